/*
 * Holds a stream's time base and creation time without changing them; every field is set once in
 * the constructor and only read back afterwards.
 */
package com.dortedex.mobileapps.rtspclient.lib;

/**
 * Time base and creation time of one stream, as reported by the stream client. A timestamp t in
 * time base units is t * numerator / denominator seconds.
 */
public class RtspStreamTimeInfo {
    /**
     * With numerator 1 and denominator 90000, a timestamp of 180000 is 180000 * 1 / 90000 = 2
     * seconds.
     */
    private final int timebaseNumerator;
    private final int timebaseDenominator;
    /**
     * Kept as the string that was given; it is not parsed here and may be null.
     */
    private final String creationTime;

    /**
     * @param creationTime UTC time of the stream start, e.g. "2020-01-02T03:04:05.000000Z", or
     *                     null when the stream does not tell it.
     */
    public RtspStreamTimeInfo(int timebaseNumerator, int timebaseDenominator, String creationTime) {
        this.timebaseNumerator = timebaseNumerator;
        this.timebaseDenominator = timebaseDenominator;
        this.creationTime = creationTime;
    }

    public int getTimebaseNumerator() {
        return timebaseNumerator;
    }

    public int getTimebaseDenominator() {
        return timebaseDenominator;
    }

    public String getCreationTime() {
        return creationTime;
    }
}
