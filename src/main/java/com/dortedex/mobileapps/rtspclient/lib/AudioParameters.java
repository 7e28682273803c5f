/*
 * Unpacks a four-value int array into named audio settings.
 */
package com.dortedex.mobileapps.rtspclient.lib;

public class AudioParameters {
    public final int sampleRate;
    public final int bitRate;
    public final int channels;
    public final int codecId;

    /**
     * The order is fixed: index 0 sample rate, 1 bit rate, 2 channels, 3 codec id. A shorter array
     * throws ArrayIndexOutOfBoundsException.
     */
    public AudioParameters(int[] parameters) {
        this.sampleRate = parameters[0];
        this.bitRate = parameters[1];
        this.channels = parameters[2];
        this.codecId = parameters[3];
    }
}
