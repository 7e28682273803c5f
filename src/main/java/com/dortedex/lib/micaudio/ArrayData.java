/*
 * Holds the same audio samples both as 16-bit shorts and as raw bytes. Whichever form is given is
 * converted into the other once, at construction, in big-endian order (high byte first).
 */
package com.dortedex.lib.micaudio;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ArrayData {
    private final short[] shorts;
    private final byte[] bytes;

    public ArrayData(short[] shorts) {
        this.shorts = shorts;
        this.bytes = shortArrayToByteArray(shorts);
    }

    public ArrayData(byte[] bytes) {
        // The given array is kept, not copied, so later writes to it show through getBytes but not
        // through getShorts.
        this.bytes = bytes;
        this.shorts = byteArrayToShortArray(bytes);
    }

    public short[] getShorts() {
        return shorts;
    }

    public byte[] getBytes() {
        return bytes;
    }

    private byte[] shortArrayToByteArray(short[] shortArray) {
        // Each short becomes two bytes, high byte first: the sample 0x0102 gives bytes 1 then 2.
        byte[] returnArray = new byte[shortArray.length * 2];
        ByteBuffer.wrap(returnArray).order(ByteOrder.BIG_ENDIAN).asShortBuffer().put(shortArray);
        return returnArray;
    }

    private short[] byteArrayToShortArray(byte[] byteArray) {
        // An odd byte count drops the last byte, because 5 / 2 rounds down to 2 shorts.
        short[] returnArray = new short[byteArray.length / 2];
        ByteBuffer.wrap(byteArray).order(ByteOrder.BIG_ENDIAN).asShortBuffer().get(returnArray);
        return returnArray;
    }
}
