package com.dortedex.lib.micaudio;

/**
 * Resamples by repeating or skipping samples (nearest earlier sample), without interpolation.
 */
class AudioResampler {

    private static final int SAMPLE_RATE_RATIO_MATCH = 1;

    static short[] resample(short[] inputSamples, int size, double sourceSampleRate, double sinkSampleRate) {

        if (sinkSampleRate == sourceSampleRate) {
            // The input array itself is returned and size is ignored.
            return inputSamples; // Don't do anything if the sample rates match
        }

        double sampleRateRatio = sinkSampleRate / sourceSampleRate;
        // The output length is truncated. For example, 100 samples from 8000 to 16000 gives ratio
        // 2.0, so 200 samples, each input repeated twice.
        short[] resampledSamples = new short[(int) (size * sampleRateRatio)];

        int sinkIndex = 0;
        float n = 0;
        for (int sourceIndex = 0; sourceIndex < size; sourceIndex++) {
            n += sampleRateRatio;
            // The accumulator is a float. For ratios like 16000 to 44100, rounding can reach one
            // more sample than the truncated length allows, so writing stops at the array end.
            while (n >= SAMPLE_RATE_RATIO_MATCH && sinkIndex < resampledSamples.length) {
                resampledSamples[sinkIndex] = inputSamples[sourceIndex];
                n -= SAMPLE_RATE_RATIO_MATCH;
                sinkIndex++;
            }
        }

        return resampledSamples;
    }

    static byte[] resample(byte[] inputBytes, int size, double sourceSampleRate, double sinkSampleRate) {

        if (sinkSampleRate == sourceSampleRate) {
            return inputBytes; // Don't do anything if the sample rates match
        }

        double sampleRateRatio = sinkSampleRate / sourceSampleRate;
        // This is the same length rule as the short version. For example, 160 bytes from 16000 to
        // 8000 gives 80 bytes, keeping every second input byte.
        byte[] resampledBytes = new byte[(int) (size * sampleRateRatio)];

        int sinkIndex = 0 ;
        float n = 0 ;
        for (int sourceIndex = 0; sourceIndex < size; sourceIndex++) {
            n += sampleRateRatio;
            while (n >= SAMPLE_RATE_RATIO_MATCH && sinkIndex < resampledBytes.length) {
                resampledBytes[sinkIndex] = inputBytes[sourceIndex];
                n -= SAMPLE_RATE_RATIO_MATCH;
                sinkIndex++;
            }
        }

        return resampledBytes;
    }
}
