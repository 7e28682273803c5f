/*
 * Names the two audio encodings and gives each a fixed chunk size: 1 for MU_LAW and 2 for PCM.
 */
package com.dortedex.lib.micaudio.transcoder;

public enum AudioEncoding {
    MU_LAW(1), PCM(2);

    private final int chunkSize;

    AudioEncoding(int chunkSize) {
        this.chunkSize = chunkSize;
    }

    public int getChunkSize() {
        return chunkSize;
    }
}
