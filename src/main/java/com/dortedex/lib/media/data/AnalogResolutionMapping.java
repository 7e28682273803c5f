/*
 * Defines the analog resolution labels and the two video mode names as lowercase strings. It also
 * gives each label's pixel size as a "WxH" string for PAL and for NTSC. An instance pairs one PAL
 * value with one NTSC value. ResolutionUtils keys its lookup map on the label constants and picks
 * a value through getPalValue or getNtscValue, depending on the mode.
 */
package com.dortedex.lib.media.data;

public class AnalogResolutionMapping {

    /**
     * ResolutionUtils.parseResolution compares mode names case-insensitively, so "PAL" also
     * selects the PAL value.
     */
    public static final String ANALOG_VIDEO_MODE_PAL = "pal";
    public static final String ANALOG_VIDEO_MODE_NTSC = "ntsc";

    /**
     * Labels must stay lowercase, because lookups lowercase the input with Locale.US before
     * searching the map.
     */
    public static final String ANALOG_RESOLUTION_CIF = "cif";
    public static final String ANALOG_RESOLUTION_CIF_PAL = "352x288";
    public static final String ANALOG_RESOLUTION_CIF_NTSC = "352x240";
    public static final String ANALOG_RESOLUTION_2CIF = "2cif";
    public static final String ANALOG_RESOLUTION_2CIF_PAL = "704x288";
    public static final String ANALOG_RESOLUTION_2CIF_NTSC = "704x240";
    /**
     * "2cif expanded" and "2cifexp" both map to the same pair of sizes, and that pair also equals
     * the 4CIF sizes.
     */
    public static final String ANALOG_RESOLUTION_2CIF_EXPANDED = "2cif expanded";
    public static final String ANALOG_RESOLUTION_2CIFEXP = "2cifexp";
    public static final String ANALOG_RESOLUTION_2CIF_EXPANDED_PAL = "704x576";
    public static final String ANALOG_RESOLUTION_2CIF_EXPANDED_NTSC = "704x480";
    public static final String ANALOG_RESOLUTION_4CIF = "4cif";
    public static final String ANALOG_RESOLUTION_4CIF_PAL = "704x576";
    public static final String ANALOG_RESOLUTION_4CIF_NTSC = "704x480";
    public static final String ANALOG_RESOLUTION_16CIF = "16cif";
    public static final String ANALOG_RESOLUTION_16CIF_PAL = "1408x1152";
    public static final String ANALOG_RESOLUTION_16CIF_NTSC = "1408x960";
    public static final String ANALOG_RESOLUTION_QCIF = "qcif";
    public static final String ANALOG_RESOLUTION_QCIF_NTSC = "176x120";
    public static final String ANALOG_RESOLUTION_QCIF_PAL = "176x144";
    public static final String ANALOG_RESOLUTION_D1 = "d1";
    public static final String ANALOG_RESOLUTION_D1_PAL = "720x576";
    public static final String ANALOG_RESOLUTION_D1_NTSC = "720x480";

    private String palValue;
    private String ntscValue;

    /**
     * Values are fed back into the "WxH" digit pattern of ResolutionUtils, so a value not in that
     * form resolves to null there.
     */
    public AnalogResolutionMapping(String palValue, String ntscValue) {
        this.palValue = palValue;
        this.ntscValue = ntscValue;
    }

    public String getPalValue() {
        return palValue;
    }

    public String getNtscValue() {
        return ntscValue;
    }
}
