package com.dortedex.lib.streaming;

import androidx.annotation.NonNull;

/**
 * Prepends the H.264 parameter sets to frame data and rewrites
 * the level byte of the parameter data.
 */
public class MediaCodecConfigurator {

    /**
     * Concatenates the SPS and PPS data with the frame data, after
     * rewriting the level in the SPS and PPS data.
     * @param data byte[] of frame data
     * @param spsAndPpsData byte[] containing SPS and PPS
     * @return byte[] with SPS and PPS followed by the frame data
     */
    @NonNull
    public byte[] addH264ParametersToFrameData(@NonNull final byte[] data,
                                               @NonNull final byte[] spsAndPpsData) {
        // The caller's array is modified in place, so the level rewrite is visible to them as well
        // as in the returned copy.
        rewriteH264Level(spsAndPpsData);
        final int newConfigurationDataSize = spsAndPpsData.length;
        final int newDataSize = data.length;
        // Parameter data must come first so the decoder is configured before it reads the frame.
        byte[] combinedData = new byte[newConfigurationDataSize + newDataSize];
        System.arraycopy(spsAndPpsData, 0, combinedData, 0, newConfigurationDataSize);
        System.arraycopy(data, 0, combinedData, newConfigurationDataSize, newDataSize);
        return combinedData;
    }

    /**
     * Overwrites the level byte (index 7) of the H.264 parameter data with 0x20.
     * @param data byte[] that is the correct data to index modify
     */
    public void rewriteH264Level(@NonNull final byte[] data) {
        // Assumes at least 8 bytes; shorter data throws ArrayIndexOutOfBoundsException.
        data[7] = (byte) 0x20;
    }
}
