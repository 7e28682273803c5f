/*
 * Static float helpers for converting degrees to radians, mapping ranges, scaling aspect ratios
 * and wrapping angles; the private constructor keeps the class from being instantiated.
 */
package com.dortedex.lib.streaming;

import android.renderscript.Float2;

public class StreamingMathUtils {
    public static final float PI_FLOAT = 3.1415925F;

    private StreamingMathUtils() {
    }

    public static float toRadians(float degree) {
        final double doubleRadians = Math.toRadians(degree);

        return (float) doubleRadians;
    }

    /**
     * Maps value linearly from the span of min0..max0 onto min1..max1 using absolute span widths;
     * for example, 5 in 0..10 mapped to 0..100 gives 50.
     */
    public static float normalize(float value, float min0, float max0,
                                  float min1, float max1) {
        return ((value - min0) / Math.abs(min0 - max0)) * Math.abs(min1 - max1) + min1;
    }

    /**
     * The larger of w/h and h/w goes on its own axis and the other axis is 1; for example,
     * 1920x1080 gives (1.78, 1).
     */
    public static Float2 calculateAspectRatio(double w, double h) {
        double num = w / h;
        double denom = h / w;

        if (denom > num) {
            float retX = 1;
            float retY = (float) denom;
            return new Float2(retX, retY);
        } else {
            float retX = (float) num;
            float retY = 1;
            return new Float2(retX, retY);
        }
    }

    /**
     * For example, 370 becomes 10 and -190 becomes 170; -180 and 180 are left unchanged.
     */
    public static float wrap360Degrees(float angle) {
        while (angle < -180) {
            angle += 360;
        }
        while (angle > 180) {
            angle -= 360;
        }

        return angle;
    }
}
