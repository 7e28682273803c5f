package com.dortedex.lib.streaming.http;

import com.dortedex.lib.log.AxisLog;

public class HttpStreamConverter {

    /**
     * Will attempt to convert the extra config data passed in to an annex-B byte stream
     * if the extra data is in decoder configuration record form, represented by codec.
     * @return extra data as annex-B byte stream if it could be converted. If it couldn't,
     *         it will return the extra data exactly as supplied.
     */
    public static byte[] attemptConvertVideoExtraData(String codec, byte[] extraData) {
        // A codec other than h264 or hevc, or data not in record form, leaves this null, so the
        // input is returned unchanged.
        byte[] result = null;
        if ("h264".equals(codec) && AvcConverter.isAvcDecoderConfigurationRecord(extraData)) {
            AxisLog.v("Extra config data is in AvcDecoderConfigurationRecord form, converting it");
            result = AvcConverter.convert(extraData);
        } else if ("hevc".equals(codec) && HevcConverter.isHevcDecoderConfigurationRecord(extraData)) {
            AxisLog.v("Extra config data is in HEVCDecoderConfigurationRecord form, converting it.");
            result = HevcConverter.convert(extraData);
        }

        // Null here also covers the case where no conversion was tried, so this error line is
        // logged for plain annex-B data too.
        if (result == null) {
            AxisLog.e("Failed to convert extra data to NALUs, leaving it as is");
            result = extraData;
        } else {
            AxisLog.v("Successfully converted extra config data to NALUs");
        }

        return result;
    }
}
