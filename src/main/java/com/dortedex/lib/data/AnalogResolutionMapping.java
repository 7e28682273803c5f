/*
 * Holds the PAL and NTSC resolution strings for one analog resolution setting. It also defines
 * shared constants for the video mode names, the analog resolution names and each one's
 * width-by-height text per mode.
 */
package com.dortedex.lib.data;

/** Class used for mapping analog resolution on axis model where an Analog option is present
*/
public class AnalogResolutionMapping {
    public static final String ANALOG_VIDEO_MODE_PAL = "pal";
    public static final String ANALOG_VIDEO_MODE_NTSC = "ntsc";

    /**
     * Two spellings of the same resolution name, both matched by the 2CIF expanded values below.
     */
    public static final String ANALOG_RESOLUTION_2CIF_EXPANDED = "2cif expanded";
    public static final String ANALOG_RESOLUTION_2CIFEXP = "2cifexp";
    /**
     * Same text as the 4CIF values for each mode, so a pixel string alone cannot tell 2CIF
     * expanded from 4CIF.
     */
    public static final String ANALOG_RESOLUTION_2CIF_EXPANDED_PAL = "704x576";
    public static final String ANALOG_RESOLUTION_2CIF_EXPANDED_NTSC = "704x480";

    public static final String ANALOG_RESOLUTION_2CIF = "2cif";
    public static final String ANALOG_RESOLUTION_2CIF_NTSC = "704x240";
    public static final String ANALOG_RESOLUTION_2CIF_PAL = "704x288";

    public static final String ANALOG_RESOLUTION_4CIF = "4cif";
    public static final String ANALOG_RESOLUTION_4CIF_NTSC = "704x480";
    public static final String ANALOG_RESOLUTION_4CIF_PAL = "704x576";

    public static final String ANALOG_RESOLUTION_16CIF = "16cif";
    public static final String ANALOG_RESOLUTION_16CIF_NTSC = "1408x960";
    public static final String ANALOG_RESOLUTION_16CIF_PAL = "1408x1152";

    public static final String ANALOG_RESOLUTION_D1 = "d1";
    public static final String ANALOG_RESOLUTION_D1_NTSC = "720x480";
    public static final String ANALOG_RESOLUTION_D1_PAL = "720x576";

    public static final String ANALOG_RESOLUTION_QCIF = "qcif";
    public static final String ANALOG_RESOLUTION_QCIF_NTSC = "176x120";
    public static final String ANALOG_RESOLUTION_QCIF_PAL = "176x144";

    public static final String ANALOG_RESOLUTION_CIF = "cif";
    public static final String ANALOG_RESOLUTION_CIF_NTSC = "352x240";
    public static final String ANALOG_RESOLUTION_CIF_PAL = "352x288";

    /**
     * Both strings are set once in the constructor and have no setters; null is not checked.
     */
    private String palValue;
    private String ntscValue;

    /**
     * Argument order is PAL then NTSC, e.g. (ANALOG_RESOLUTION_CIF_PAL,
     * ANALOG_RESOLUTION_CIF_NTSC) gives "352x288" and "352x240"; swapped arguments are not
     * detected.
     */
    public AnalogResolutionMapping(String palValue, String ntscValue){
        this.palValue = palValue;
        this.ntscValue = ntscValue;
    }
    /**
     * @return the palValue
     */
    public String getPalValue() {
        return palValue;
    }

    /**
     * @return the ntscValue
     */
    public String getNtscValue() {
        return ntscValue;
    }
}
