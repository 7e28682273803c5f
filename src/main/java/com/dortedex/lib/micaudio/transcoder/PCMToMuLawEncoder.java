/*
 * Turns 16-bit PCM samples into mu-law bytes, one byte per sample. At class load the static block
 * runs pcmToMulaw once for each of the 65536 short values. After that, transcode only looks each
 * sample up in that table.
 */
package com.dortedex.lib.micaudio.transcoder;

import com.dortedex.lib.micaudio.ArrayData;

/**
 * PCM to MuLaw encoder.
 */
public class PCMToMuLawEncoder implements AudioTranscoder {

    // Pre-computed mu-law byte for every 16-bit PCM sample
    private static final byte[] lookupTable = new byte[65536];

    static {
        for (int i = Short.MIN_VALUE; i <= Short.MAX_VALUE; i++) {
            lookupTable[i & 0xffff] = pcmToMulaw(i);
        }
    }

    @Override
    public AudioEncoding getPreEncoding() {
        return AudioEncoding.PCM;
    }

    @Override
    public AudioEncoding getPostEncoding() {
        return AudioEncoding.MU_LAW;
    }

    @Override
    public ArrayData transcode(ArrayData arrayData) {
        byte[] bytes = encode(arrayData.getShorts());
        return new ArrayData(bytes);
    }

    private static byte[] encode(short[] pcm) {
        final byte[] data = new byte[pcm.length];
        for (int i = 0; i < pcm.length; i++) {
            data[i] = encode(pcm[i]);
        }
        return data;
    }

    private static byte encode(short pcmVal) {
        // Masking with 0xffff maps negative samples to 32768..65535, the same index the static
        // block used when filling the table.
        return lookupTable[pcmVal & 0xffff];
    }

    private static final int BIAS = 132;
    private static final int MAX = 32635;

    private static byte pcmToMulaw(int pcm) {
        int mask = 0x8000 & pcm;
        mask >>= 8;

        if (mask != 0) {
            pcm = -pcm;
        }

        // Clipping at MAX keeps MAX plus BIAS at exactly 32767, below the sign bit.
        if (pcm > MAX) {
            pcm = MAX;
        }

        pcm += BIAS;

        return calculatePcmToMulaw(mask, pcm);
    }

    private static byte calculatePcmToMulaw(int mask, int pcm) {
        byte exp = 7;
        for (int expMask = 0x4000; (pcm & expMask) == 0; exp--, expMask >>= 1) ;

        byte mantissa = (byte) ((pcm >> (exp + 3)) & 0x0F);
        // Example: PCM 0 biases to 132, which gives exponent 0 and mantissa 0, and complementing
        // 0x00 yields 0xFF.
        return (byte) ~(mask | (exp << 4) | mantissa);
    }
}
