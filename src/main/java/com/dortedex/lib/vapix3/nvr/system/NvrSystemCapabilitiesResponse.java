/*
 * Value object for an NVR capabilities reply, filled by Simple XML through its annotated
 * constructor, which also derives the Wi-Fi flag from the raw Wifi text.
 */
package com.dortedex.lib.vapix3.nvr.system;

import android.text.TextUtils;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "GetCapabilitiesSuccess", strict = false)
public class NvrSystemCapabilitiesResponse {

    /**
     * All five elements are required, and the four numeric ones must parse as int; otherwise the
     * Simple XML read fails.
     */
    @Element(name = "MaxDevices")
    private final int maxNbrOfDevices;
    @Element(name = "SwitchSpeed")
    private final int switchSpeed;
    @Element(name = "RecordingCapacity")
    private final int recordingCapacity;
    @Element(name = "PoeMax")
    private final int poeMax;
    @Element(name = "Wifi")
    private final String wifiString;

    /**
     * Not annotated, so it is never read from or written to XML; it holds only the value computed
     * in the constructor.
     */
    private final boolean hasWifi;

    public NvrSystemCapabilitiesResponse(
            @Element(name = "MaxDevices") int maxNbrOfDevices,
            @Element(name = "SwitchSpeed") int switchSpeed,
            @Element(name = "RecordingCapacity") int recordingCapacity,
            @Element(name = "PoeMax") int poeMax,
            @Element(name = "Wifi") String wifiString) {

        this.maxNbrOfDevices = maxNbrOfDevices;
        this.switchSpeed = switchSpeed;
        this.recordingCapacity = recordingCapacity;
        this.poeMax = poeMax;
        this.wifiString = wifiString;
        // TextUtils.equals is null-safe and exact, so only "yes" gives true, while "Yes", "no" or
        // null give false.
        this.hasWifi = TextUtils.equals("yes", wifiString);
    }

    public int getMaxNbrOfDevices() {
        return maxNbrOfDevices;
    }

    public int getSwitchSpeed() {
        return switchSpeed;
    }

    public int getRecordingCapacity() {
        return recordingCapacity;
    }

    public int getPoeMax() {
        return poeMax;
    }

    /**
     * Returns the flag fixed at construction rather than re-checking the raw string.
     */
    public boolean hasWifi() {
        return hasWifi;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof NvrSystemCapabilitiesResponse)) return false;

        NvrSystemCapabilitiesResponse that = (NvrSystemCapabilitiesResponse) o;

        if (maxNbrOfDevices != that.maxNbrOfDevices) return false;
        if (switchSpeed != that.switchSpeed) return false;
        if (recordingCapacity != that.recordingCapacity) return false;
        if (poeMax != that.poeMax) return false;
        // hasWifi is derived from wifiString, so comparing both agrees with comparing wifiString
        // alone.
        if (hasWifi != that.hasWifi) return false;
        return wifiString != null ? wifiString.equals(that.wifiString) : that.wifiString == null;

    }

    @Override
    public int hashCode() {
        // Starts from maxNbrOfDevices and folds in the other fields with the multiplier 31,
        // covering the same fields as equals.
        int result = maxNbrOfDevices;
        result = 31 * result + switchSpeed;
        result = 31 * result + recordingCapacity;
        result = 31 * result + poeMax;
        result = 31 * result + (wifiString != null ? wifiString.hashCode() : 0);
        result = 31 * result + (hasWifi ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "NvrSystemCapabilitiesResponse{" +
                "maxNbrOfDevices=" + maxNbrOfDevices +
                ", switchSpeed=" + switchSpeed +
                ", recordingCapacity=" + recordingCapacity +
                ", poeMax=" + poeMax +
                ", wifiString='" + wifiString + '\'' +
                ", hasWifi=" + hasWifi +
                '}';
    }
}
