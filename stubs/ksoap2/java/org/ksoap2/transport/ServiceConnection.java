/*
 * Stand-in replacement of the ksoap2 members the vapix3 SOAP bindings call: the HTTP connection a
 * transport posts one request over.
 */
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public interface ServiceConnection {
    void setRequestProperty(String key, String value) throws IOException;

    void setRequestMethod(String method) throws IOException;

    void setFixedLengthStreamingMode(int length);

    void connect() throws IOException;

    OutputStream openOutputStream() throws IOException;

    int getResponseCode() throws IOException;

    /** The response headers as HeaderProperty values. */
    List getResponseProperties() throws IOException;

    /** The response body, also for an error status; may be null. */
    InputStream openInputStream() throws IOException;

    void disconnect();
}
