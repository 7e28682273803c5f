/*
 * Handles frames whose NAL units each follow a four-byte big-endian length, checking that the
 * lengths exactly cover a frame and rewriting them in place as start codes. It also holds the
 * start code and the 16-bit reader that the converters use.
 */
package com.dortedex.lib.streaming.http;

public class HttpStreamHelper {

    private static final int NALU_START_CODE_LENGTH = 4;
    static final byte[] NALU_START_CODE = {0, 0, 0, 0x01};

    public static boolean isHttpStreamingFrame(byte[] frame) {
        if (frame.length < NALU_START_CODE_LENGTH) {
            return false;
        }

        ByteReader reader = new ByteReader(frame);
        try {
            while (reader.hasMoreData()) {
                int naluLength = reader.readUnsignedWord();
                // A first length half of 0x8000 or more makes the word negative.
                if (naluLength < 0) {
                    return false;
                }
                // A too-large length makes setPosition throw, and that rejects the
                // frame.
                reader.skipBytes(naluLength);
            }
        } catch (IllegalArgumentException  | IndexOutOfBoundsException e) {
            return false;
        }

        return frame.length == reader.getPosition();
    }

    public static void convertHttpNaluToRtspNalu(byte[] frame) {
        ByteReader reader = new ByteReader(frame);
        while (reader.hasMoreData()) {
            int currentPos = reader.getPosition();
            int naluLength = reader.readUnsignedWord();

            // The length is read before its four bytes are overwritten, so 00 00 00 05 plus five
            // bytes becomes 00 00 00 01 plus the same bytes; a bad length throws uncaught here.
            System.arraycopy(NALU_START_CODE, 0, frame, currentPos, NALU_START_CODE_LENGTH);
            reader.skipBytes(naluLength);
        }
    }

    /**
     * Big-endian, so bytes 0x01 and 0x2C give 300.
     */
    static int parseUnsignedInt16(byte[] intAsByteArray, int offset) {
        return ((intAsByteArray[offset] & 0xff) << 8) +
                (intAsByteArray[offset + 1] & 0xff);
    }
}
