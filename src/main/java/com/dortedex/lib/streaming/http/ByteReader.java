/*
 * Big-endian sequential reader over a byte array; each read advances position, reads past the end
 * throw from the array access, and setPosition and skipBytes reject positions outside 0 to the
 * array length with IllegalArgumentException.
 */
package com.dortedex.lib.streaming.http;

public class ByteReader {

    private byte[] data;
    private int position;
    private int limit;

    public ByteReader(byte[] data) {
        this.data = data;
        this.position = 0;
        limit = data.length;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) throws IllegalArgumentException {
        if (position < 0 | position > limit) {
            throw new IllegalArgumentException();
        }
        this.position = position;
    }

    public boolean hasMoreData() {
        return position < limit;
    }

    public void skipBytes(int amount) {
        setPosition(position + amount);
    }

    public int readUnsignedByte() {
        return data[position++] & 0xff;
    }

    public int readUnsignedShort() {
        return (data[position++] & 0xff) << 8 | (data[position++] & 0xff);
    }

    public int readUnsignedWord() {
        // The first short is shifted into the top 16 bits, so a first short of 0x8000 or more
        // yields a negative int.
        return (readUnsignedShort() << 16) + readUnsignedShort();
    }
}
