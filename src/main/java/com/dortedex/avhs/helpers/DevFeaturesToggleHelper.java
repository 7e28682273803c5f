/*
 * Holds a process-wide switch that starts false and, once enabled, stays on.
 */
package com.dortedex.avhs.helpers;

public class DevFeaturesToggleHelper {
    private static boolean isEnabled;

    public static void enable() {
        isEnabled = true;
    }

    public static boolean isEnabled() {
        return isEnabled;
    }
}
