/*
 * Writes one form-data part: a fixed header naming a file field, then the raw bytes copied from
 * the supplied stream. Its length is the header length plus a byte count that the caller states up
 * front.
 */
package com.dortedex.lib.vapix3.internal.cgi;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class MimeOctetStreamRequestBuilder {

    private static final int WRITE_BUFFER_SIZE = 4096;
    private static final String NEW_LINE = "\r\n";

    private static final String OCTET_STREAM_HEADER =
            "Content-Disposition: form-data; name=\"file\"; filename=\"datafile.bin\"" +
                    NEW_LINE +
                    "Content-Type: application/octet-stream" +
                    NEW_LINE +
                    NEW_LINE;

    private final InputStream bodyAsStream;
    /**
     * Taken from the caller and never checked against the stream, so it must match the bytes the
     * stream actually yields.
     */
    private final int contentLength;

    MimeOctetStreamRequestBuilder(InputStream bodyAsStream, int contentLength) {
        this.bodyAsStream = bodyAsStream;
        this.contentLength = contentLength;
    }

    void writeHttpBodyToOutputStream(OutputStream os) throws IOException {
        final byte[] buffer = new byte[WRITE_BUFFER_SIZE];

        // reset() rewinds to the last mark, so the part can be written again on a later call; by
        // the InputStream contract it throws IOException when marking is unsupported.
        bodyAsStream.reset();
        os.write(getOctetStreamDescriptionHeader().getBytes());

        // Copies in chunks of at most 4096 bytes until read returns -1 at end of stream.
        for (int numRead = bodyAsStream.read(buffer, 0, buffer.length);
             numRead != -1;
             numRead = bodyAsStream.read(buffer, 0, buffer.length)) {
            os.write(buffer, 0, numRead);
        }
    }

    int getContentLength() {
        return getOctetStreamDescriptionHeader().length() + contentLength;
    }

    private String getOctetStreamDescriptionHeader() {
        return OCTET_STREAM_HEADER;
    }
}
