/*
 * Turns epoch milliseconds into a timestamp in the default time zone for log lines.
 */
package com.dortedex.lib.log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats values for log lines.
 */
public final class LogFormat {

    private LogFormat() {
    }

    public static String millisToString(long millis) {
        // A new formatter per call, since SimpleDateFormat instances are not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(millis));
    }
}
