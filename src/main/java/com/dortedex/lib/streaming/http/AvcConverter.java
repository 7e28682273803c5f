/*
 * Turns an H.264 decoder configuration record into an Annex-B byte array: a start code plus the
 * single SPS, then a start code plus each PPS. isAvcDecoderConfigurationRecord is a quick header
 * check; convert repeats those checks, reads the big-endian SPS and PPS lengths through
 * HttpStreamHelper.parseUnsignedInt16, and bounds-checks each PPS before copying it. Records with
 * more than one SPS are rejected, and convert returns null on any failure so a caller can fall
 * back to the raw data.
 */
package com.dortedex.lib.streaming.http;

import com.dortedex.lib.log.AxisLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class for converting an AVCDecoderConfigurationRecord into NAL start code prefixed byte arrays.
 */
public class AvcConverter {

    private static final int AVC_DECODER_CONFIG_REC_CONFIG_VER_POS  = 0;
    private static final int AVC_DECODER_CONFIG_REC_NUM_OF_SPS_POS  = 5;
    private static final int AVC_DECODER_CONFIG_REC_SPS_LENGTH_POS  = 6;
    private static final int AVC_DECODER_CONFIG_REC_FIRST_SPS_POS   = 8;
    private static final int AVC_DECODER_CONFIG_REC_SPS_PPS_HEADER_LENGTH = 2;

    private static final int SPS_NAL_UNIT_TYPE = 7;

    public static boolean isAvcDecoderConfigurationRecord(byte[] data) {
        // getAvcDecoderConfigurationLength(1, 1) is 1 + 8 + 1 + 2 + 1 = 13, the shortest record
        // holding a one-byte SPS and a one-byte PPS.
        if (data.length < getAvcDecoderConfigurationLength(1, 1)) {
            return false;
        }

        if (data[AVC_DECODER_CONFIG_REC_CONFIG_VER_POS] != 1) {
            return false;
        }

        // Only one SPS is supported
        if ((data[AVC_DECODER_CONFIG_REC_NUM_OF_SPS_POS] & 0x1f) != 1) {
            return false;
        }

        // Byte 8 is the first byte of the SPS, and its low five bits are the NAL unit type, which
        // is 7 for an SPS.
        return (data[AVC_DECODER_CONFIG_REC_FIRST_SPS_POS] & 0x1f) == SPS_NAL_UNIT_TYPE;
    }

    public static byte[] convert(byte[] data) {

        if (data.length < getAvcDecoderConfigurationLength(1, 1)) {
            AxisLog.e("Data too short to be a AVCDecoderConfigurationRecord: " + data.length);
            return null;
        }

        if (data[AVC_DECODER_CONFIG_REC_CONFIG_VER_POS] != 1) {
            AxisLog.e("configurationVersion != 1, byte data is not a AVCDecoderConfigurationRecord");
            return null;
        }

        // Only one SPS is supported
        int numberOfSps = data[AVC_DECODER_CONFIG_REC_NUM_OF_SPS_POS] & 0x1f;
        if (numberOfSps != 1) {
            AxisLog.e("AVCDecoderConfigurationRecord has too many SPS, only one supported: " + numberOfSps);
            return null;
        }

        // The SPS length is the big-endian 16-bit value in bytes 6 and 7, so the SPS occupies
        // bytes 8 up to 8 + spsSize.
        int spsSize = HttpStreamHelper.parseUnsignedInt16(data, AVC_DECODER_CONFIG_REC_SPS_LENGTH_POS);

        // Make sure that we have at least one PPS
        if (data.length < getAvcDecoderConfigurationLength(spsSize, 1)) {
            AxisLog.e("Data too short to be a AVCDecoderConfigurationRecord: " + data.length);
            return null;
        }

        // The byte right after the SPS holds the PPS count in its low five bits; the length check
        // above guarantees this byte exists.
        int numberOfPpses = data[AVC_DECODER_CONFIG_REC_FIRST_SPS_POS + spsSize] & 0x1f;
        List<Byte> nalBytes = new ArrayList<Byte>();
        // Each PPS entry is a two-byte length followed by the PPS bytes, starting just past the
        // count byte.
        int ppsStartPos = AVC_DECODER_CONFIG_REC_FIRST_SPS_POS + spsSize + 1;

        // Extract the PPSs and add a NAL start code before each PPS
        for (int i = 0; i < numberOfPpses; i++) {
            appendBytes(HttpStreamHelper.NALU_START_CODE, nalBytes);
            // Rejects the record when fewer than two bytes remain for the next PPS length.
            if (ppsStartPos > data.length - AVC_DECODER_CONFIG_REC_SPS_PPS_HEADER_LENGTH) {
                AxisLog.e("Data too short to be a AVCDecoderConfigurationRecord: " + data.length);
                return null;
            }
            int ppsSize = HttpStreamHelper.parseUnsignedInt16(data, ppsStartPos);
            ppsStartPos += AVC_DECODER_CONFIG_REC_SPS_PPS_HEADER_LENGTH;
            // Rejects a PPS whose stated length runs past the end of the data.
            if (ppsSize > data.length - ppsStartPos) {
                AxisLog.e("Data too short to be a AVCDecoderConfigurationRecord: " + data.length);
                return null;
            }

            // Add the current PPS to the list
            for (int ppsi = 0; ppsi < ppsSize; ppsi++) {
                nalBytes.add(data[ppsStartPos + ppsi]);
            }
            ppsStartPos += ppsSize;
        }

        // nalBytes already holds a start code before each PPS, so only the SPS start code is added
        // here; a 10-byte SPS and one 4-byte PPS give 4 + 10 + (4 + 4) = 22 bytes.
        byte[] convertedExtraData = new byte[HttpStreamHelper.NALU_START_CODE.length + spsSize + nalBytes.size()];

        // First copy the SPS start code to the front
        System.arraycopy(HttpStreamHelper.NALU_START_CODE, 0, convertedExtraData, 0,
                         HttpStreamHelper.NALU_START_CODE.length);

        // Then copy the actual SPS to the array
        System.arraycopy(data, AVC_DECODER_CONFIG_REC_FIRST_SPS_POS, convertedExtraData,
                         HttpStreamHelper.NALU_START_CODE.length, spsSize);

        // And finally copy all the PPSs to the array
        for (int i = 0; i < nalBytes.size(); i++) {
            // The PPS part starts right after the SPS start code and the SPS, at offset 4 +
            // spsSize.
            convertedExtraData[spsSize + HttpStreamHelper.NALU_START_CODE.length + i] = nalBytes.get(i);
        }

        return convertedExtraData;
    }
    private static void appendBytes(byte[] dataArray, List<Byte> list) {
        for (byte b : dataArray) {
            list.add(b);
        }
    }

    /**
     * Minimum record size: 8 header bytes before the SPS, the SPS itself, one PPS count byte, a
     * two-byte PPS length and numberOfPps further bytes.
     */
    private static int getAvcDecoderConfigurationLength(int spsLength, int numberOfPps) {
        return spsLength + AVC_DECODER_CONFIG_REC_FIRST_SPS_POS + 1 +
               AVC_DECODER_CONFIG_REC_SPS_PPS_HEADER_LENGTH + numberOfPps;
    }
}
