/*
 * Stand-in replacement of the ksoap2 members the vapix3 SOAP bindings call: HttpTransportSE to
 * https://host:port/file.
 */
package org.ksoap2.transport;

public class HttpsTransportSE extends HttpTransportSE {

    public HttpsTransportSE(String host, int port, String file, int timeout) {
        super("https://" + host + ":" + port + file, timeout);
    }
}
