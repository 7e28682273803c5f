/*
 * Builds the Android MediaFormat for a video decoder from what the FFmpeg extractor reports: frame
 * size, codec name and codec configuration bytes. createMediaFormat sets width and height, then
 * picks the H.265 or H.264 routine by codec name. Each routine sets the mime type, an optional
 * maximum input buffer size and the csd-0 buffer. The H.264 routine also checks that the
 * configuration data holds at least two start-code-prefixed units and passes it through
 * MediaCodecConfigurator's level rewrite before wrapping it. Any other codec name ends in
 * InvalidCodecException.
 */
package com.dortedex.lib.streaming.internal.ffmpeg;

import android.media.MediaFormat;
import android.os.Build;

import com.dortedex.lib.log.AxisLog;
import com.dortedex.lib.media.data.Resolution;
import com.dortedex.lib.streaming.MediaCodecConfigurator;

import java.nio.ByteBuffer;

/**
 * Responsible for creating a MediaFormat according to what we get from ffmpeg.
 */
public class FFmpegMediaFormatFactory {
    private static final String H264_MIME = "video/avc";
    private static final String H265_MIME = "video/hevc";
    public static final String H264_DECODER_NAME = "h264";
    public static final String H265_DECODER_NAME = "hevc";

    /**
     * Device model and manufacturer values for which getCodecMaxInputSize leaves
     * KEY_MAX_INPUT_SIZE unset, so the codec keeps its own default.
     */
    private static final String SONY_BRAVIA_MODEL = "BRAVIA 4K 2015";
    private static final String AMAZON = "Amazon";
    private static final String KINDLE_SOHO_MODEL = "KFSOWI";
    private static final int NO_VALUE = -1;

    /**
     * Assumed minimum compression ratios: a higher ratio gives a smaller input buffer.
     */
    private static final int H264_MIN_COMPRESSION_RATE = 2;
    private static final int H265_MIN_COMPRESSION_RATE = 4;

    public MediaFormat createMediaFormat(FFmpegMediaExtractor mediaExtractor, Resolution res) throws InvalidCodecException {
        MediaFormat mVideoFormat = new MediaFormat();

        int[] streamRes = mediaExtractor.getStreamResolution();

        // The stream's own size is used only when the extractor returns exactly two positive
        // values; otherwise, e.g. for {0, 0}, the requested resolution is used.
        if (streamRes.length == 2 && streamRes[0] > 0 && streamRes[1] > 0) {
            mVideoFormat.setInteger(MediaFormat.KEY_WIDTH, streamRes[0]);
            mVideoFormat.setInteger(MediaFormat.KEY_HEIGHT, streamRes[1]);
        } else {
            mVideoFormat.setInteger(MediaFormat.KEY_WIDTH, res.getWidth());
            mVideoFormat.setInteger(MediaFormat.KEY_HEIGHT, res.getHeight());
        }



        // The match is case-sensitive and tries H.265 first; any other name, including null,
        // reaches the throw below.
        if (H265_DECODER_NAME.equals(mediaExtractor.getVideoCodecName())) {
           return configureH265MediaFormat(mediaExtractor, mVideoFormat);

        } else if (H264_DECODER_NAME.equals(mediaExtractor.getVideoCodecName())) {
            return configureH264MediaFormat(mVideoFormat, mediaExtractor);
        }
        AxisLog.d("Invalid codec: " + mediaExtractor.getVideoCodecName());
        throw new InvalidCodecException("Unknown Codec:" + mediaExtractor.getVideoCodecName());
    }

    private MediaFormat configureH265MediaFormat(FFmpegMediaExtractor mediaExtractor,
                                                 MediaFormat videoFormat) {
        videoFormat.setString(MediaFormat.KEY_MIME, H265_MIME);
        int[] streamRes = mediaExtractor.getStreamResolution();
        // Reads the stream size again rather than the width and height set above, so a fallback
        // resolution never sizes the buffer; non-positive values give NO_VALUE and the key stays
        // unset.
        if (streamRes.length == 2) {
            int maxSize = getCodecMaxInputSize(H265_MIME, streamRes[0], streamRes[1]);
            if (maxSize != NO_VALUE) {
                videoFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, maxSize);
            }
        }

        videoFormat.setByteBuffer("csd-0", ByteBuffer.wrap(mediaExtractor.getVideoCodecConfigurationParameters()));

        return videoFormat;
    }

    private MediaFormat configureH264MediaFormat(MediaFormat videoFormat,
                                                    FFmpegMediaExtractor mediaExtractor) {
        videoFormat.setString(MediaFormat.KEY_MIME, H264_MIME);
        int[] streamRes = mediaExtractor.getStreamResolution();
        if (streamRes.length == 2) {
            int maxSize = getCodecMaxInputSize(H264_MIME, streamRes[0], streamRes[1]);
            if (maxSize != NO_VALUE) {
                videoFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, maxSize);
            }
        }
        byte[] confData = mediaExtractor.getVideoCodecConfigurationParameters();
        // Runs before the level rewrite, so malformed data throws IllegalArgumentException out of
        // createMediaFormat.
        validateH264Parameters(confData);
        // Rewrite level dynamically
        (new MediaCodecConfigurator()).rewriteH264Level(confData);
        videoFormat.setByteBuffer("csd-0", ByteBuffer.wrap(confData));

        return videoFormat;
    }

    /**
     * Calculates the maximum size of a compressed input buffer for the codec.
     *
     * The buffer size is width * height * 3 / (2 * compressionRatio), where H264 dimensions are
     * rounded up to whole 16x16 macroblocks.
     *
     * @return the maximum input size, or -1 when the dimensions are unknown, the mime type is not
     * supported or the device is known to need the codec's default value.
     */
    private static int getCodecMaxInputSize(String mime, int width, int height) {
        if (width >= 1 && height >= 1) {
            int pixelCount;
            int compressionRate;
            switch (mime) {
                case H264_MIME:
                    // Because && binds tighter than ||, this matches the first model on any
                    // manufacturer, or the second model only with the named manufacturer.
                    if (SONY_BRAVIA_MODEL.equals(Build.MODEL) || AMAZON.equals(Build.MANUFACTURER)
                            && KINDLE_SOHO_MODEL.equals(Build.MODEL)) {
                        return NO_VALUE;
                    }

                    // Rounds up to whole 16x16 blocks: 1920x1080 becomes 120 x 68 blocks = 2088960
                    // pixels, and 2088960 * 3 / (2 * 2) = 1566720 bytes.
                    pixelCount = (int) (Math.ceil(width / 16.0D)
                            * Math.ceil(height / 16.0D) * 16.0D * 16.0D);
                    compressionRate = H264_MIN_COMPRESSION_RATE;
                    break;
                case H265_MIME:
                    // Uses the exact area: 1920x1080 gives 2073600 * 3 / (2 * 4) = 777600 bytes.
                    pixelCount = width * height;
                    compressionRate = H265_MIN_COMPRESSION_RATE;
                    break;
                default:
                    return NO_VALUE;
            }
            return pixelCount * 3 / (2 * compressionRate);
        }
        return NO_VALUE;
    }

    private void validateH264Parameters(byte[] confData) {
        // Each byte becomes two lowercase hex digits, so the prefix is searched for in text form.
        String confStr = bytesToHexString(confData);
        AxisLog.d("H264 configuration data is " + confStr);

        /*
         * The result of split is one too big, and it is ok.
         * The leading "00000001" produces an empty first element.
         */
        int splitCount = confStr.split("00000001").length;
        // Two prefixed units, as in prefix + A + prefix + B, split into "", A and B, a count of 3;
        // a single prefixed unit gives 2 and throws.
        if (splitCount < 3) {
            throw new IllegalArgumentException(
                    "Could not find header prefix in configuration data");
        }
    }

    private static String bytesToHexString(byte[] bytes) {
        StringBuffer stringbuffer = new StringBuffer();
        for (byte aByte : bytes) {
            // Masking with 255 maps negative bytes to 0..255 first, so -1 prints as "ff".
            stringbuffer.append(String.format("%02x", aByte & 255));
        }
        return stringbuffer.toString();
    }
}
