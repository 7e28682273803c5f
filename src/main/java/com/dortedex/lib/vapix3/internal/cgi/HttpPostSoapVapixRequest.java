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

/**
 * SOAP 1.2 POST: the body is sent verbatim and the action goes in a SOAPAction header.
 */
class HttpPostSoapVapixRequest extends AbstractVapixRequest {

    private final static String SOAP_V1_2_CONTENT_TYPE = "application/soap+xml;charset=utf-8";

    private String soapAction;

    private final VapixDevice device;
    private final CancellationToken cancellationToken;
    private URL requestUrl;

    private final byte[] data;

    HttpPostSoapVapixRequest(VapixDevice device,
            String cgiPath,
            String soapAction,
            byte[] data,
            int connectionTimeoutMillis,
            CancellationToken cancellationToken) throws MalformedURLException {
        this(device, cgiPath, soapAction, data, cancellationToken);
        setConnectionTimeoutMillis(connectionTimeoutMillis);
    }

    /**
     * A POST SOAP 1.2 request requires a 'SOAPAction' in the HTTP header, and is by default made using the
     * 'application/soap+xml;charset=utf-8' Content-Type.
     * @param device The device this request is intended for (i.e. where to POST the request to).
     * @param cgiPath The path on the device that we should request (will be encoded).
     * @param soapAction Added to the HTTP header as 'SOAPAction'.
     * @param data The data that should be POSTed.
     * @param cancellationToken Allows cancellation of the request.
     * @throws MalformedURLException If the URL cannot be constructed
     */
    HttpPostSoapVapixRequest(VapixDevice device,
            String cgiPath,
            String soapAction,
            byte[] data,
            CancellationToken cancellationToken) throws MalformedURLException {
        this.soapAction = soapAction;
        // The SOAP envelope carries everything, so no query parameters are added.
        this.requestUrl = CgiUrlBuilder.createUrl(device, cgiPath, null);
        this.data = data;
        this.device = device;
        this.cancellationToken = cancellationToken;
    }

    @Override
    public void logRequest(int id) {
        try {
            // The body is decoded as UTF-8, and carriage returns are removed so the logged body
            // has plain newlines.
            String body = new String(data, "UTF-8").replaceAll("\r", "");
            AxisLog.d("POSTing (request #" + id + ") to " + requestUrl + ", action: " + soapAction + ", body: " + body);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public HttpURLConnection createAndConfigureRequest() throws IOException {
        HttpURLConnection httpRequest = openConnection(requestUrl);

        // Setup header
        httpRequest.setRequestProperty("SOAPAction", soapAction);
        httpRequest.setRequestProperty("Content-Type", SOAP_V1_2_CONTENT_TYPE);
        httpRequest.setRequestMethod("POST");
        httpRequest.setDoOutput(true);
        // The length is the raw byte count, which can differ from the character count for
        // multibyte UTF-8.
        httpRequest.setFixedLengthStreamingMode(data.length);

        VapixGlobalConfig.getConnectionConfigurationInstance()
                .customConfiguration(httpRequest, device, cancellationToken);

        return httpRequest;
    }

    @Override
    public void makeRequest(HttpURLConnection request) throws IOException {
        OutputStream out = request.getOutputStream();

        // Post data
        out.write(data);
    }

    @Override
    public void reconfigureRequestUrl() {
        requestUrl = VapixGlobalConfig.getUrlConfigurationInstance().configureUrl(requestUrl, device);
    }
}
