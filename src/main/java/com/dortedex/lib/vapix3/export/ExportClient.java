/*
 * Exports a recording from a device into a local file. It builds the export query from the
 * recording, the disk and an optional time range, and asks CgiClient for an open HTTP connection
 * to the export CGI. The continuation then streams the response body to the given path through
 * FileSaver. Errors from opening the connection skip the continuation and reach the returned task
 * unchanged.
 */
package com.dortedex.lib.vapix3.export;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import bolts.CancellationToken;
import bolts.Continuation;
import bolts.Task;

import com.dortedex.lib.log.AxisLog;
import com.dortedex.lib.vapix3.VapixDevice;
import com.dortedex.lib.vapix3.internal.cgi.CgiClient;

import java.net.HttpURLConnection;
import java.util.Map;

public class ExportClient {

    private final static String EXPORT_CGI_PATH = "axis-cgi/record/export/exportrecording.cgi";
    private final CgiClient cgiClient;

    public ExportClient() {
        this(new CgiClient());
    }

    @VisibleForTesting
    ExportClient(CgiClient cgiClient) {
        this.cgiClient = cgiClient;
    }

    public Task<String> exportEventAsync(
            @NonNull final VapixDevice device,
            @NonNull final String recordingId,
            @NonNull final String diskId,
            @Nullable Long startTime,
            @Nullable Long stopTime,
            @NonNull final String pathToStoreFetchedRecording,
            final CancellationToken token) {
        // Passing null as the filename leaves that parameter out, and a null start or stop time
        // likewise leaves out its bound.
        Map<String, String> parameters = RequestBuilder.makeExportParameters(
                recordingId,
                diskId,
                startTime,
                stopTime,
                null
        );
        return cgiClient.getExportConnectionAsync(device, EXPORT_CGI_PATH, parameters, token)
                .onSuccess(new Continuation<HttpURLConnection, String>() {
                    @Override
                    public String then(Task<HttpURLConnection> task) throws Exception {
                        //Having the HttpUrlConnection object gives control when user can stop
                        // the operation and disconnect from the url
                        HttpURLConnection conn = task.getResult();
                        try {
                            AxisLog.d("Connected successfully, starting to save stream.");
                            // FileSaver catches its own I/O errors and returns null, so the task
                            // can succeed with a null path.
                            return new FileSaver().saveToFile(
                                    conn.getInputStream(), pathToStoreFetchedRecording);
                        } finally {
                            conn.disconnect();
                            // This runs after disconnect, so a cancelled token throws
                            // CancellationException in place of the result even when the file was
                            // saved.
                            token.throwIfCancellationRequested();
                        }
                    }
                });
    }
}
