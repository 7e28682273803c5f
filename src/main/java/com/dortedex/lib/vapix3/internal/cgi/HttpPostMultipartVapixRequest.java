package com.dortedex.lib.vapix3.internal.cgi;

import bolts.CancellationToken;

import com.dortedex.lib.log.AxisLog;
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
 * Multipart POST; the parameters go in the URL and the single part is an octet stream read from
 * the given stream.
 */
class HttpPostMultipartVapixRequest extends AbstractVapixRequest {

    private final MimeMultipartRequestBuilder multiPartRequestBuilder;

    private final VapixDevice device;
    private final CancellationToken cancellationToken;
    private URL requestUrl;

    HttpPostMultipartVapixRequest(VapixDevice device,
            String cgiPath,
            Map<String, String> parameters,
            InputStream requestAsStream,
            int contentLength,
            int connectionTimeoutMillis,
            CancellationToken cancellationToken) throws MalformedURLException {
        this(device, cgiPath, parameters, requestAsStream, contentLength, cancellationToken);
        setConnectionTimeoutMillis(connectionTimeoutMillis);
    }

    /**
     * A POST request made using the MIME Multipart protocol. The request can contain both regular request parameters,
     * and data. Data is passed using a stream.
     * @param device The device this request is intended for (i.e. where to POST the request to).
     * @param cgiPath The path on the device that we should request (will be encoded).
     * @param parameters Parameters to the cgiPath url (will be encoded using standard url formatting: " " -> "%20").
     * @param requestAsStream The POST data will be read from this InputStream while streaming.
     * @param contentLength The number of bytes available on the requestAsStream InputStream.
     * @param cancellationToken Allows cancellation of the request.
     * @throws MalformedURLException If the URL cannot be constructed
     */
    HttpPostMultipartVapixRequest(VapixDevice device,
            String cgiPath,
            Map<String, String> parameters,
            InputStream requestAsStream,
            int contentLength,
            CancellationToken cancellationToken) throws MalformedURLException {
        this.requestUrl = CgiUrlBuilder.createUrl(device, cgiPath, parameters);
        this.multiPartRequestBuilder = new MimeMultipartRequestBuilder();

        // contentLength must match the bytes on the stream, because the builder's total length
        // becomes the fixed Content-Length.
        multiPartRequestBuilder.setOctetStreamBuilder(new MimeOctetStreamRequestBuilder(requestAsStream, contentLength));

        this.device = device;
        this.cancellationToken = cancellationToken;
    }

    @Override
    public void logRequest(int id) {
        AxisLog.d("POSTing (request #" + id + ") MIME multipart to " + requestUrl);
    }

    @Override
    public HttpURLConnection createAndConfigureRequest() throws IOException {
        HttpURLConnection httpRequest = openConnection(requestUrl);

        // Setup header
        httpRequest.setDoOutput(true);
        httpRequest.setRequestMethod("POST");
        // Fixed-length mode needs the full multipart size, boundaries included, before any byte is
        // written.
        httpRequest.setFixedLengthStreamingMode(multiPartRequestBuilder.getContentLength());
        httpRequest.setRequestProperty("Content-Type", multiPartRequestBuilder.getContentType());

        // Runs after the multipart headers, so the configuration can still change them.
        VapixGlobalConfig.getConnectionConfigurationInstance()
                .customConfiguration(httpRequest, device, cancellationToken);

        return httpRequest;
    }

    @Override
    public void makeRequest(HttpURLConnection request) throws IOException {
        OutputStream out = request.getOutputStream();

        // Write the MIME data
        multiPartRequestBuilder.writeHttpBodyToOutputStream(out);
    }

    @Override
    public void reconfigureRequestUrl() {
        requestUrl = VapixGlobalConfig.getUrlConfigurationInstance().configureUrl(requestUrl, device);
    }
}
