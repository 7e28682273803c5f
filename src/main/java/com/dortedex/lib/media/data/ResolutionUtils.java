/*
 * Converts resolution text to Resolution objects and back. A "WxH" string is parsed directly. An
 * analog label such as "4cif" is first swapped for its PAL or NTSC "WxH" value, and that value is
 * then parsed. The class also derives a size from an aspect-ratio string and a pixel area, and
 * formats a Resolution as "WxH". The label map is built once, when the class loads.
 */
package com.dortedex.lib.media.data;

import static com.dortedex.lib.media.data.AnalogResolutionMapping.*;

import com.dortedex.lib.log.AxisLog;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ResolutionUtils {

    /**
     * The anchors require the whole string to match. Both groups use *, so "640x" also matches,
     * but its empty group then fails Integer.parseInt and the method returns null.
     */
    private static final Pattern DIGITAL_RESOLUTION_PATTERN = Pattern.compile("^(\\d*)x(\\d*)$");

    private static Map<String, AnalogResolutionMapping> analogResolutionMap = createAnalogResolutionMap();

    public static Resolution parseResolution(final String resolution) {
        // Without a video mode, analog labels are never looked up, so only "WxH" strings parse.
        return parseResolution(resolution, null);
    }

    public static Resolution parseResolution(String resolution, final String videoMode) {
        if (resolution == null) {
            return null;
        }

        Matcher matcher = DIGITAL_RESOLUTION_PATTERN.matcher(resolution);
        if (matcher.find()) {
            try {
                // Digits that overflow an int or an empty group throw NumberFormatException here.
                // The failure is logged and control falls through to the final null.
                int width = Integer.parseInt(matcher.group(1));
                int height = Integer.parseInt(matcher.group(2));
                return new Resolution(width, height);
            } catch (NumberFormatException e) {
                // Catch Integer.parseInt exception.
                AxisLog.d("Unable to parse resolution: " + e.getMessage());
            }
        } else if (videoMode != null && analogResolutionMap.containsKey(resolution.toLowerCase(Locale.US))) {
            // Lowercasing with Locale.US lets "4CIF" find the "4cif" entry whatever the device
            // locale.
            final AnalogResolutionMapping analogResolutionMapping = analogResolutionMap.get(resolution.toLowerCase(Locale.US));
            if (videoMode.equalsIgnoreCase(ANALOG_VIDEO_MODE_PAL)) {
                // The recursive call passes no mode, so a mapped value that is not itself "WxH"
                // ends in null instead of recursing again.
                return parseResolution(analogResolutionMapping.getPalValue());
            } else if (videoMode.equalsIgnoreCase(ANALOG_VIDEO_MODE_NTSC)) {
                return parseResolution(analogResolutionMapping.getNtscValue());
            }
        }
        // Reached on unparsable digits, an unknown label, a null mode, or a mode other than PAL or
        // NTSC.
        return null;
    }

    /**
     * Get Resolution from given aspect ratio and area.
     *
     * Format of aspect ratio is A:B, parsed as float. Example: "4:3", "16:9", "16:10", etc.
     *
     * @param aspectRatio Aspect ratio of an image
     * @param area Area of an image
     * @return proper resolution of an image. Return null if failed
     */
    public static Resolution resolution(String aspectRatio, int area) {
        if (aspectRatio == null) {
            return null;
        }

        String[] tmpStr = aspectRatio.split(":");
        // Exactly one colon is required: "16", "16:" and "16:9:1" all return null.
        if (tmpStr == null || tmpStr.length != 2) {
            return null;
        }

        float aspectRatioA;
        float aspectRatioB;
        try {
            aspectRatioA = Float.parseFloat(tmpStr[0]);
            aspectRatioB = Float.parseFloat(tmpStr[1]);
        } catch (NumberFormatException e) {
            return null;
        }

        // Rejecting zero parts avoids dividing by zero in the square root below.
        if (aspectRatioA == 0 || aspectRatioB == 0) {
            return null;
        }

        // Solves A*k by B*k = area for k. For "4:3" and area 307200: 307200 / 12 = 25600, k = 160,
        // which gives 640x480.
        float ratio = (float) Math.sqrt(area / (aspectRatioA * aspectRatioB));
        return new Resolution(Math.round(aspectRatioA * ratio), Math.round(aspectRatioB * ratio));
    }

    /**
     * Get resolution String from Resolution object
     */
    public static String resolutionString(Resolution resolution) {
        // Locale.US keeps ASCII digits in the output, so parseResolution can read the string back.
        return resolution != null ? String.format(Locale.US, "%dx%d", resolution.getWidth(), resolution.getHeight()) : null;
    }

    /**
     * Map of all known analog resolutions to their PAL and NTSC resolutions.
     */
    private static Map<String, AnalogResolutionMapping> createAnalogResolutionMap() {
        Map<String, AnalogResolutionMapping> analogResolutionMap = new HashMap<>();
        analogResolutionMap.put(ANALOG_RESOLUTION_2CIF, new AnalogResolutionMapping(ANALOG_RESOLUTION_2CIF_PAL, ANALOG_RESOLUTION_2CIF_NTSC));
        analogResolutionMap.put(ANALOG_RESOLUTION_2CIFEXP, new AnalogResolutionMapping(ANALOG_RESOLUTION_2CIF_EXPANDED_PAL, ANALOG_RESOLUTION_2CIF_EXPANDED_NTSC));
        analogResolutionMap.put(ANALOG_RESOLUTION_2CIF_EXPANDED, new AnalogResolutionMapping(ANALOG_RESOLUTION_2CIF_EXPANDED_PAL, ANALOG_RESOLUTION_2CIF_EXPANDED_NTSC));
        analogResolutionMap.put(ANALOG_RESOLUTION_4CIF, new AnalogResolutionMapping(ANALOG_RESOLUTION_4CIF_PAL, ANALOG_RESOLUTION_4CIF_NTSC));
        analogResolutionMap.put(ANALOG_RESOLUTION_16CIF, new AnalogResolutionMapping(ANALOG_RESOLUTION_16CIF_PAL, ANALOG_RESOLUTION_16CIF_NTSC));
        analogResolutionMap.put(ANALOG_RESOLUTION_CIF, new AnalogResolutionMapping(ANALOG_RESOLUTION_CIF_PAL, ANALOG_RESOLUTION_CIF_NTSC));
        analogResolutionMap.put(ANALOG_RESOLUTION_D1, new AnalogResolutionMapping(ANALOG_RESOLUTION_D1_PAL, ANALOG_RESOLUTION_D1_NTSC));
        analogResolutionMap.put(ANALOG_RESOLUTION_QCIF, new AnalogResolutionMapping(ANALOG_RESOLUTION_QCIF_PAL, ANALOG_RESOLUTION_QCIF_NTSC));
        return analogResolutionMap;
    }

}
