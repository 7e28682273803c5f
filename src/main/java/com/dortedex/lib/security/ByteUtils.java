/*
 * Converts byte arrays to upper-case hex text, two characters per byte with the high nibble first,
 * and parses such text back.
 */
package com.dortedex.lib.security;

/**
 * Hex text for bytes and back, used to keep encrypted values in preferences.
 */
public final class ByteUtils {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private ByteUtils() {
    }

    public static String toHex(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask drops the sign bits that the shift keeps: byte 0xF3 is -13, -13 >> 4 is -1,
            // and -1 & 0xF is 15, giving 'F' and then '3'.
            chars[2 * i] = HEX[(bytes[i] >> 4) & 0xF];
            chars[2 * i + 1] = HEX[bytes[i] & 0xF];
        }
        return new String(chars);
    }

    public static byte[] toByte(String hex) {
        // An odd-length string loses its last character. parseInt accepts either case and throws
        // NumberFormatException on non-hex text; the cast turns "F3" (243) into -13.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
