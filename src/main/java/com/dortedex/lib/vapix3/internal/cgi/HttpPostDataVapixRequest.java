package com.dortedex.lib.vapix3.internal.cgi;

import bolts.CancellationToken;

import com.dortedex.lib.log.AxisLog;
import com.dortedex.lib.vapix3.VapixDevice;
import com.dortedex.lib.vapix3.configuration.VapixGlobalConfig;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * POST whose body is the URL-encoded parameters followed by raw data, built once at construction
 * so the length is known before connecting.
 */
class HttpPostDataVapixRequest extends AbstractVapixRequest {

    private final VapixDevice device;
    private final CancellationToken cancellationToken;
    private URL requestUrl;

    private final Map<String, String> parameters;
    private final byte[] data;
    private final String contentType;
    private final byte[] body;

    HttpPostDataVapixRequest(VapixDevice device,
            String cgiPath,
            Map<String, String> parameters,
            byte[] data,
            String contentType,
            int connectionTimeoutMillis,
            CancellationToken cancellationToken) throws MalformedURLException {
        this(device, cgiPath, parameters, data, contentType, cancellationToken);
        setConnectionTimeoutMillis(connectionTimeoutMillis);
    }

    /**
     * A POST request made with actual data, not just key,value-parameters. The parameters are url encoded and
     * posted as key,value-pairs first in the request body, after which the data is added to the same POST request.
     *
     * @param device The device this request is intended for (i.e. where to POST the request to).
     * @param cgiPath The path on the device that we should request (will be encoded).
     * @param parameters Parameters posted in the request body (will be encoded using standard url formatting: " " -> "%20").
     * @param data The data that should be POSTed.
     * @param contentType The content-type of the data that should be POSTed.
     * @param cancellationToken Allows cancellation of the request.
     * @throws MalformedURLException If the URL cannot be constructed
     */
    HttpPostDataVapixRequest(VapixDevice device,
            String cgiPath,
            Map<String, String> parameters,
            byte[] data,
            String contentType,
            CancellationToken cancellationToken)
                throws MalformedURLException {
        // Null parameters keep the query string empty, because the parameters go into the body.
        this.requestUrl = CgiUrlBuilder.createUrl(device, cgiPath, null);
        this.device = device;
        this.cancellationToken = cancellationToken;
        this.parameters = parameters;
        this.data = data;
        this.body = createRequestBody(parameters, data);
        this.contentType = contentType;
    }

    /**
     * Convert parameters to CGI-parameters and append data to those.
     *
     * @param parameters Parameters converted to CGI url data.
     * @param data Data to be appended to the parameters.
     * @return The combination of parameters and data.
     * @throws MalformedURLException If there is something wrong with the constructed URL
     */
    private static byte[] createRequestBody(Map<String, String> parameters, byte[] data)
            throws MalformedURLException {
        String parameterStr = CgiUrlBuilder.getCgiParameterString(parameters);
        // A newline separates the parameters from the data only when both are present, e.g. "a=1"
        // plus 3 data bytes gives 4 + 3 = 7 bytes.
        if (data != null && !parameterStr.isEmpty()) {
            parameterStr += "\n";
        }
        byte[] parameterData;
        try {
            // UTF-8 support is required on every JVM, so the catch cannot fire in practice.
            parameterData = parameterStr.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }

        if (data == null) {
            // Null data is treated as empty, so the body can be just the parameters, or zero bytes
            // when there are none either.
            data = new byte[0];
        }
        ByteBuffer bb = ByteBuffer.allocate(parameterData.length + data.length);
        bb.put(parameterData);
        bb.put(data);

        // allocate() gives a heap buffer whose backing array has exactly the summed length, so
        // array() returns the whole body.
        return bb.array();
    }

    @Override
    public void logRequest(int id) {
        StringBuilder builder = new StringBuilder("POSTing (request #")
                .append(id)
                .append(") to ")
                .append(requestUrl)
                .append(", ");

        if (parameters == null || parameters.isEmpty()) {
            builder.append("no params");
        } else {
            // Masks "pwd" in a copy so the caller's map is untouched. The data bytes below are
            // logged in full.
            Map<String, String> param = new HashMap<>(parameters);
            if (param.containsKey("pwd")) {
                param.put("pwd", "<redacted>");
            }

            builder.append("params: ").append(param);
        }

        builder.append(", ");
        if (data == null) {
            builder.append("no data");
        } else {
            builder.append("data: ").append(Arrays.toString(data));
        }
        AxisLog.d(builder.toString());
    }

    @Override
    public HttpURLConnection createAndConfigureRequest() throws IOException {
        HttpURLConnection httpRequest = openConnection(requestUrl);

        // Setup header
        httpRequest.setRequestMethod("POST");
        httpRequest.setRequestProperty("Content-Type", contentType);
        httpRequest.setDoOutput(true);
        // The length comes from the precomputed body, which makeRequest writes in one call.
        httpRequest.setFixedLengthStreamingMode(body.length);

        VapixGlobalConfig.getConnectionConfigurationInstance()
                .customConfiguration(httpRequest, device, cancellationToken);

        return httpRequest;
    }

    @Override
    public void makeRequest(HttpURLConnection request) throws IOException {
        OutputStream out = request.getOutputStream();

        // Post data
        out.write(body);
    }

    @Override
    public void reconfigureRequestUrl() {
        requestUrl = VapixGlobalConfig.getUrlConfigurationInstance().configureUrl(requestUrl, device);
    }
}
