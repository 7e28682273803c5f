/*
 * Turns an HEVC decoder configuration record into an Annex-B byte array by walking its NAL unit
 * arrays and emitting each NAL unit with a start code before it, in record order. A ByteReader
 * tracks the position, and any length that runs past the data makes the reader or an array access
 * throw, which convert turns into a null result. isHevcDecoderConfigurationRecord only checks that
 * the first byte is 1.
 */
package com.dortedex.lib.streaming.http;

import com.dortedex.lib.log.AxisLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This class allows parsing of a given byte array packaged in a HEVC decoder configuration
 * record. If converted, it will produce a byte array of NAL units, each prefixed with a
 * start code, that can be fed into the decoder.
 */
public class HevcConverter {
    private static final int VPS_CODE = 32;
    private static final int SPS_CODE = 33;
    private static final int PPS_CODE = 34;
    private static final int CONFIG_VER_POS = 0;
    private static final int NAL_UNIT_START_POS = 22;

    public static boolean isHevcDecoderConfigurationRecord(byte[] extraData) {
        return (extraData.length > CONFIG_VER_POS && extraData[CONFIG_VER_POS] == 1);
    }

    public static byte[] convert(byte[] decodeConfigurationRecord) {
        try {
            ByteReader reader = new ByteReader(decodeConfigurationRecord);
            // The 22 fixed header bytes before the array count are skipped without being read.
            reader.skipBytes(NAL_UNIT_START_POS);

            int numberOfArrays = reader.readUnsignedByte();

            List<Byte> rtspStyleNalu = new ArrayList<>();
            for (int i = 0; i < numberOfArrays; i++) {
                // The low six bits of each array's first byte give the NAL unit type; it is only
                // logged, and units of every type, including ones not matched below, are copied
                // alike.
                int arrayType = reader.readUnsignedByte() & 0x3F;
                switch (arrayType) {
                    case VPS_CODE:
                        AxisLog.v("Found VPS when parsing HEVC extra data");
                        break;
                    case SPS_CODE:
                        AxisLog.v("Found SPS when parsing HEVC extra data");
                        break;
                    case PPS_CODE:
                        AxisLog.v("Found PPS when parsing HEVC extra data");
                        break;
                }
                int numberOfNalUnits = reader.readUnsignedShort();

                for (int n = 0; n < numberOfNalUnits; n++) {
                    int naluLength = reader.readUnsignedShort();
                    // copyOfRange pads with zeros when the length runs past the end, but the
                    // skipBytes below then throws, so such a record still yields null.
                    byte[] nalUnit = Arrays.copyOfRange(
                            decodeConfigurationRecord,
                            reader.getPosition(),
                            reader.getPosition() + naluLength);

                    appendBytes(HttpStreamHelper.NALU_START_CODE, rtspStyleNalu);
                    appendBytes(nalUnit, rtspStyleNalu);
                    reader.skipBytes(naluLength);
                }
            }
            byte[] result = new byte[rtspStyleNalu.size()];
            for (int i = 0; i < rtspStyleNalu.size(); i++) {
                result[i] = rtspStyleNalu.get(i);
            }
            return result;
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            AxisLog.e("Skipped out of bounds of the HEVC extra data byte array when parsing for NALUs");
            return null;
        }
    }

    private static void appendBytes(byte[] array, List<Byte> list) {
        for (byte b : array) {
            list.add(b);
        }
    }
}
