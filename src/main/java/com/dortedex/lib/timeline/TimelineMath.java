/*
 * Clamps val between min and max (given max first) and maps val to its fraction from min to max.
 */
package com.dortedex.lib.timeline;

public class TimelineMath {

    public static float clamp(float val, float max, float min) {
        return Math.max(Math.min(val, max), min);
    }
    
    public static float interpolate(float val, float min, float max) {
        return (val - min) / (max - min);
    }
}
