/*
 * Stand-in replacement of the ksoap2 members the vapix3 SOAP bindings call: posts the envelope to
 * an http(s) URL with HttpURLConnection. A SOAP 1.2 request goes as application/soap+xml with the
 * action in the content type, 1.1 as text/xml with a SOAPAction header. An error status whose body
 * is XML (a Fault) is parsed like a normal answer; any other error status throws IOException.
 */
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParserException;

public class HttpTransportSE extends Transport {

    public HttpTransportSE(String url) {
        this(url, 20000);
    }

    public HttpTransportSE(String url, int timeout) {
        super(url, timeout);
    }

    @Override
    public List call(String soapAction, SoapEnvelope envelope, List headers, File outputFile)
            throws IOException, XmlPullParserException {
        String action = soapAction == null ? "\"\"" : soapAction;
        byte[] data = createRequestData(envelope, "UTF-8");
        ServiceConnection connection = getServiceConnection();
        try {
            if (envelope.version >= SoapEnvelope.VER12) {
                connection.setRequestProperty("Content-Type", "application/soap+xml;charset=utf-8;action=\"" + action + "\"");
            } else {
                connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            }
            // This stub sends SOAPAction for SOAP 1.2 as well, while ksoap2 sets this header only
            // for SOAP 1.1.
            connection.setRequestProperty("SOAPAction", action);
            if (headers != null) {
                for (Object header : headers) {
                    HeaderProperty property = (HeaderProperty) header;
                    connection.setRequestProperty(property.getKey(), property.getValue());
                }
            }
            connection.setRequestMethod("POST");
            connection.setFixedLengthStreamingMode(data.length);
            connection.connect();
            OutputStream os = connection.openOutputStream();
            os.write(data);
            os.close();

            int status = connection.getResponseCode();
            List responseHeaders = connection.getResponseProperties();
            InputStream is = connection.openInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            // The body is copied as it comes; unlike ksoap2, this stub neither asks for gzip nor
            // unpacks a gzip-encoded answer.
            for (int n; is != null && (n = is.read(chunk)) > 0; ) {
                body.write(chunk, 0, n);
            }
            if (is != null) {
                is.close();
            }
            if (status >= 300 && !isXml(responseHeaders)) {
                // This stub throws a plain IOException where ksoap2 throws its
                // HttpResponseException, which carries the status code and the response headers.
                throw new IOException("HTTP request failed, HTTP status: " + status);
            }
            if (outputFile != null) {
                try (FileOutputStream fos = new FileOutputStream(outputFile)) {
                    body.writeTo(fos);
                }
            }
            parseResponse(envelope, new ByteArrayInputStream(body.toByteArray()));
            return responseHeaders;
        } finally {
            connection.disconnect();
        }
    }

    private static boolean isXml(List headers) {
        for (Object header : headers) {
            HeaderProperty property = (HeaderProperty) header;
            if ("Content-Type".equalsIgnoreCase(property.getKey()) && property.getValue() != null
                    && property.getValue().contains("xml")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public ServiceConnection getServiceConnection() throws IOException {
        final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setDoOutput(true);
        connection.setUseCaches(false);
        return new ServiceConnection() {
            public void setRequestProperty(String key, String value) { connection.setRequestProperty(key, value); }
            public void setRequestMethod(String method) throws IOException { connection.setRequestMethod(method); }
            public void setFixedLengthStreamingMode(int length) { connection.setFixedLengthStreamingMode(length); }
            public void connect() throws IOException { connection.connect(); }
            public OutputStream openOutputStream() throws IOException { return connection.getOutputStream(); }
            public int getResponseCode() throws IOException { return connection.getResponseCode(); }

            public List getResponseProperties() {
                List<HeaderProperty> result = new ArrayList<HeaderProperty>();
                for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
                    for (String value : entry.getValue()) {
                        if (entry.getKey() != null) {
                            result.add(new HeaderProperty(entry.getKey(), value));
                        }
                    }
                }
                return result;
            }

            public InputStream openInputStream() throws IOException {
                return connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
            }

            public void disconnect() { connection.disconnect(); }
        };
    }
}
