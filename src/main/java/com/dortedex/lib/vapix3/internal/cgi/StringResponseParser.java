/*
 * Reads the whole response body as text in a chosen charset. A single shared instance serves
 * "UTF-8", and each call with another encoding creates a new parser.
 */
package com.dortedex.lib.vapix3.internal.cgi;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Scanner;

class StringResponseParser implements ResponseParser<String> {
    private static final StringResponseParser UTF_8_RESPONSE_PARSER = new StringResponseParser("UTF-8");
    private final String encoding;

    private StringResponseParser(String encoding) {
        this.encoding = encoding;
    }

    public static StringResponseParser forEncoding(String encoding) {
        if ("UTF-8".equals(encoding))
            return UTF_8_RESPONSE_PARSER;
        else
            return new StringResponseParser(encoding);
    }

    /**
     * The request number is not used here.
     */
    @Override public String parseResponse(HttpURLConnection connection, int requestNumber) throws IOException {
        return readStreamAsString(connection.getInputStream());
    }

    private String readStreamAsString(InputStream inputStream) {
        // "\A" matches only at the start of input, so the one token is the entire stream; an empty
        // body has no token and gives "".
        Scanner s = new Scanner(inputStream, encoding).useDelimiter("\\A");
        return s.hasNext() ? s.next() : "";
    }
}
