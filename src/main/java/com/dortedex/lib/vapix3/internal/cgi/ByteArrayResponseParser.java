/*
 * Reads a whole response body into memory and logs its length, as a stateless singleton that
 * CgiClient uses for its byte-array GET requests.
 */
package com.dortedex.lib.vapix3.internal.cgi;

import com.dortedex.lib.log.AxisLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;

enum ByteArrayResponseParser implements ResponseParser<byte[]> {

    INSTANCE;

    private static final int MAX_BUFFER_SIZE = 1024;

    @Override
    public byte[] parseResponse(final HttpURLConnection connection,
                        final int requestNumber) throws IOException {
        final byte[] rawBytesResponse = readBodyAsByteArray(connection);
        AxisLog.d("Response length"
                        + " (request #" + requestNumber + "): "
                        + rawBytesResponse.length
        );
        return rawBytesResponse;
    }

    private byte[] readBodyAsByteArray(
            final HttpURLConnection connection) throws IOException {
        final ByteArrayOutputStream responseBuilder = new ByteArrayOutputStream();
        byte[] buffer = new byte[MAX_BUFFER_SIZE];
        int bytesRead;

        // Reads in chunks of 1024 bytes until the end of the stream, and an empty body yields a
        // zero-length array, which ImageClient rejects.
        while ((bytesRead = connection.getInputStream().read(buffer)) != -1) {
            responseBuilder.write(buffer, 0, bytesRead);
        }
        // Closing a ByteArrayOutputStream has no effect, so toByteArray still works afterwards.
        responseBuilder.close();
        return responseBuilder.toByteArray();
    }
}
