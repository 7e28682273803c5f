/*
 * Rewrites URLs so they carry an explicit port, and strips an http or https prefix from an
 * address.
 */
package com.dortedex.avhs.helpers;

import java.net.URI;
import java.net.URISyntaxException;

public class URLHelper {

    private static final String HTTPS_SCHEME = "https";

    private static final int HTTPS_PORT = 443;
    private static final int HTTP_PORT = 80;

    public String createHttpUrlWithPortIfNeeded(String urlWithoutPort, boolean isHttps) {
        try {
            URI uri = new URI(urlWithoutPort);
            int port = uri.getPort();

            // isHttps forces 443 even for an http scheme, but only when no port is given.
            if (-1 == port && (isHttps || HTTPS_SCHEME.equals(uri.getScheme()))) {
                port = HTTPS_PORT;
            }

            if (-1 == port) {
                port = HTTP_PORT;
            }

            String baseUrl = uri.getScheme() + "://";
            if (uri.getRawUserInfo() != null) {
                baseUrl += uri.getRawUserInfo() + "@";
            }
            baseUrl += uri.getHost() + ":" + port + uri.getRawPath();
            if (uri.getRawQuery() != null) {
                baseUrl += "?" + uri.getRawQuery();
            }
            return baseUrl;
        } catch (URISyntaxException ignored) {}
        return urlWithoutPort;
    }

	public String getHostFromAddress(String address) {
		if (address.startsWith("https://")) {
			address = address.replaceFirst("https://", "");
		} else if (address.startsWith("http://")) {
			address = address.replaceFirst("http://", "");
		}
		return address;
	}
}
