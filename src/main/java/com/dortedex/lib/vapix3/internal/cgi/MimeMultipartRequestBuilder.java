/*
 * Wraps an octet-stream part in a multipart/form-data envelope. One boundary, made once per
 * instance, feeds the Content-Type header, the opening and closing delimiter lines and the byte
 * count, so all three agree. setOctetStreamBuilder must be called before
 * writeHttpBodyToOutputStream or getContentLength, since both read the part builder.
 */
package com.dortedex.lib.vapix3.internal.cgi;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

class MimeMultipartRequestBuilder {

    private static final String DOUBLE_HYPHENS = "--";
    private static final String NEW_LINE = "\r\n";
    private static final String BOUNDARY_PREFIX = DOUBLE_HYPHENS + "----axis";

    private static final String MULTIPART_CONTENT_TYPE =
            "multipart/form-data;boundary=%s";

    private MimeOctetStreamRequestBuilder octetStreamBuilder;
    /**
     * Fixed at construction, for example "------axis" followed by the current millisecond count,
     * so every later call reuses the same value.
     */
    private final String multipartBoundaryParameter = generateFileBoundary();

    void writeHttpBodyToOutputStream(OutputStream os) throws IOException {
        final String preBoundary = getPreBoundary();
        final String postBoundary = getPostBoundary();

        os.write(preBoundary.getBytes());
        octetStreamBuilder.writeHttpBodyToOutputStream(os);
        os.write(postBoundary.getBytes());
    }

    void setOctetStreamBuilder(MimeOctetStreamRequestBuilder builder) {
        octetStreamBuilder = builder;
    }

    String getContentType() {
        return String.format(Locale.US, MULTIPART_CONTENT_TYPE, multipartBoundaryParameter);
    }

    /**
     * The boundary text is ASCII letters, hyphens and digits, so its char length equals the bytes
     * written for it.
     */
    int getContentLength() {
        return getPreBoundary().length()
                + getPostBoundary().length()
                + octetStreamBuilder.getContentLength();
    }

    private static String generateFileBoundary() {
        return BOUNDARY_PREFIX + System.currentTimeMillis();
    }

    private String getPreBoundary() {
        return DOUBLE_HYPHENS + multipartBoundaryParameter + NEW_LINE;
    }

    private String getPostBoundary() {
        // Closing delimiter: a CRLF ends the part data, then the boundary with a trailing "--"
        // marks the last part.
        return NEW_LINE + DOUBLE_HYPHENS + multipartBoundaryParameter + DOUBLE_HYPHENS + NEW_LINE;
    }

}
