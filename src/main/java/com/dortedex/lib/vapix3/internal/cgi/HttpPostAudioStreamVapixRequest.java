package com.dortedex.lib.vapix3.internal.cgi;

import bolts.CancellationToken;

import com.dortedex.lib.vapix3.VapixDevice;
import com.dortedex.lib.vapix3.configuration.VapixGlobalConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

/**
 * POST whose body is copied from an InputStream in 4 kB chunks; the parameters stay in the URL.
 */
class HttpPostAudioStreamVapixRequest extends AbstractVapixRequest {

    private final VapixDevice device;
    private final CancellationToken cancellationToken;
    private URL requestUrl;

    private final int contentLength;
    private final String contentType;
    private final InputStream requestAsStream;

    private static final int WRITE_BUFFER_SIZE = 0x1000; // 4kB
    private static final int EOF = -1;

    /** See #HttpPostAudioStreamVapixRequest(VapixDevice, String, Map<String,String>, int, String, InputStream, CancellationToken)
     * for details. */
    HttpPostAudioStreamVapixRequest(VapixDevice device,
            String cgiPath,
            Map<String, String> parameters,
            int contentLength,
            String contentType,
            InputStream requestAsStream,
            int connectionTimeoutMillis,
            CancellationToken cancellationToken) throws MalformedURLException {
        this(device, cgiPath, parameters, contentLength, contentType, requestAsStream, cancellationToken);
        setConnectionTimeoutMillis(connectionTimeoutMillis);
    }

    /**
     * A POST request made from an InputStream. This request only supports simple parameters and generates a url from
     * these (ie not as application/x-www-form-urlencoded).
     *
     * @param device The device this request is intended for (i.e. where to POST the request to).
     * @param cgiPath The path on the device that we should request (will be encoded).
     * @param parameters Parameters to the cgiPath url (will be encoded using standard url formatting: " " -> "%20").
     * @param contentLength The length of the data that should be POSTed.
     * @param contentType The content-type of the data that should be POSTed.
     * @param requestAsStream The POST data will be read from this InputStream while streaming.
     * @param cancellationToken Allows cancellation of the request.
     * @throws MalformedURLException If the URL cannot be constructed
     */
    HttpPostAudioStreamVapixRequest(VapixDevice device,
            String cgiPath,
            Map<String, String> parameters,
            int contentLength,
            String contentType,
            InputStream requestAsStream,
            CancellationToken cancellationToken) throws MalformedURLException {
        this.requestUrl = CgiUrlBuilder.createUrl(device, cgiPath, parameters);
        this.device = device;
        this.cancellationToken = cancellationToken;

        this.contentLength = contentLength;
        this.contentType = contentType;
        this.requestAsStream = requestAsStream;
    }

    @Override
    public HttpURLConnection createAndConfigureRequest() throws IOException {
        HttpURLConnection httpRequest = openConnection(requestUrl);

        // Setup header
        httpRequest.setRequestMethod("POST");
        httpRequest.setRequestProperty("Content-Type", contentType);
        httpRequest.setRequestProperty("Connection", "Keep-Alive");
        httpRequest.setRequestProperty("Cache-Control", "no-cache");
        httpRequest.setDoOutput(true);
        // The device gets a fixed Content-Length; the stream must yield exactly contentLength
        // bytes, otherwise HttpURLConnection throws while writing or on close.
        httpRequest.setFixedLengthStreamingMode(contentLength);

        // Global connection configuration runs last, so it can override any header set above.
        VapixGlobalConfig.getConnectionConfigurationInstance()
                .customConfiguration(httpRequest, device, cancellationToken);

        return httpRequest;
    }

    @Override
    public void makeRequest(HttpURLConnection request) throws IOException {
        OutputStream out = request.getOutputStream();
        byte[] buffer = new byte[WRITE_BUFFER_SIZE];
        int read;

        // Stream the input to the device until the end of the stream is reached.
        while ((read = requestAsStream.read(buffer, 0, buffer.length)) != EOF) {
            out.write(buffer, 0, read);
            // Flushing each chunk pushes audio out as it is read instead of buffering it.
            out.flush();
        }
    }

    @Override
    public void reconfigureRequestUrl() {
        requestUrl = VapixGlobalConfig.getUrlConfigurationInstance().configureUrl(requestUrl, device);
    }
}
