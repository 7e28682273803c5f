package com.dortedex.lib.vapix3.image;

import bolts.CancellationToken;
import bolts.Continuation;
import bolts.Task;

import com.dortedex.lib.vapix3.InvalidServerResponseVapixException;
import com.dortedex.lib.vapix3.VapixDevice;
import com.dortedex.lib.vapix3.internal.cgi.CgiClient;

public class ImageClient {

    private final CgiClient cgiClient;

    public ImageClient() {
        this(new CgiClient());
    }

    /**
     * Specify the CgiClient object that will be used by the ImageClient.
     *
     * @param cgiClient the CgiClient used by ImageClient
     */
    public ImageClient(final CgiClient cgiClient) {
        this.cgiClient = cgiClient;
    }

    /**
     * Fetches one JPEG snapshot. An empty body is turned into a failure, so a successful task
     * always carries at least one byte.
     */
    public Task<byte[]> getSnapshotAsync(
            final VapixDevice device,
            final SnapshotOptions options,
            final int cameraIndex,
            final CancellationToken ct) {
        return cgiClient.getDataAsync(
                device,
                VapixImageApi.IMAGE_CGI_PATH,
                RequestBuilder.makeCgiParameters(options, cameraIndex),
                ct).onSuccess(new Continuation<byte[], byte[]>() {
            @Override
            public byte[] then(Task<byte[]> task) throws Exception {
                if (task.getResult().length == 0) { // check if it's empty, and create exception if it is
                    // The server can answer without error yet send no image bytes, which is
                    // reported as an invalid response rather than an empty array.
                    throw new InvalidServerResponseVapixException("Server returns zero length snapshot");
                } else {
                    return task.getResult(); // return image as byte array.
                }
            }
        });
    }

}
