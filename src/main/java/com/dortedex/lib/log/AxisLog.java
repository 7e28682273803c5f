package com.dortedex.lib.log;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import java.util.Arrays;

/**
 * The purpose of this class is to provide support for logging. There are several log levels
 * to use depending on what type of information that is wanted to log.
 */
public final class AxisLog {

    /**
     * Every console line uses this one tag; the caller's tag or class:line is put in front of the
     * message text instead.
     */
    private static final String AXIS_TAG = "Axis";

    /**
     * Console and file logging are switched independently; either one alone is enough for log() to
     * format messages.
     */
    private static boolean isConsoleLoggingEnabled;
    private static FileLogger fileLogger;

    enum Level {
        Error,
        Warning,
        Info,
        Debug,
        Verbose
    }

    /**
     * Enable logging.
     */
    public static void enable() {
        isConsoleLoggingEnabled = true;
    }

    /**
     * Enable file logging.
     */
    public static void enableFileLogging(Context context) {
        // Repeated calls keep the first FileLogger and ignore the new context.
        if (fileLogger == null) {
            fileLogger = new FileLogger(context);
        }
    }


    /**
     * Disable console logging.
     */
    public static void disable() {
        isConsoleLoggingEnabled = false;
    }


    /**
     * Disable file logging.
     */
    public static void disableFileLogging() {
        if (fileLogger != null) {
            fileLogger = null;
        }
    }

    /**
     * Returns true if console logging is enabled.
     */
    public static boolean isEnabled() {
        return isConsoleLoggingEnabled;
    }

    /**
     * Returns true if file logging is enabled.
     */
    public static boolean isFileLoggingEnabled() {
        return fileLogger != null;
    }

    /**
     * Log information.
     *
     * @param message text to log.
     */
    public static void i(@NonNull String message) {
        log(Level.Info, null, message, null);
    }

    /**
     * Log an exception and associated info message.
     *
     * @param message   text to log.
     * @param throwable throwable to report.
     */
    public static void i(@NonNull String message, @NonNull Throwable throwable) {
        log(Level.Info, null, message, throwable);
    }

    /**
     * Log information that is useful to debug
     *
     * @param message text to log.
     */
    public static void d(@NonNull String message) {
        log(Level.Debug, null, message, null);
    }

    /**
     * Log an exception and associated debug message.
     *
     * @param message   text to log.
     * @param throwable throwable to report.
     */
    public static void d(@NonNull String message, @NonNull Throwable throwable) {
        log(Level.Debug, null, message, throwable);
    }

    /**
     * Log error message.
     *
     * @param message text to log.
     */
    public static void e(@NonNull String message) {
        log(Level.Error, null, message, null);
    }


    /**
     * Log an exception and associated error message.
     *
     * @param message   text to log.
     * @param throwable throwable to report.
     */
    public static void e(@NonNull String message, @NonNull Throwable throwable) {
        log(Level.Error, null, message, throwable);
    }

    /**
     * Log an exception.
     *
     * @param exception exception to log.
     */
    public static void exception(@NonNull Exception exception) {
        log(Level.Error, null, getExceptionText(exception), null);
    }

    /**
     * Log an exception and it's stack trace.
     *
     * @param exception exception to log.
     */
    public static void exceptionWithStackTrace(@NonNull Exception exception) {
        log(Level.Error, null, getExceptionText(exception), exception);
    }


    /**
     * Log non standard error message.
     *
     * @param message text to log.
     */
    public static void w(@NonNull String message) {
        log(Level.Warning, null, message, null);
    }

    /**
     * Log an exception and associated warning message.
     *
     * @param message   text to log.
     * @param throwable throwable to report.
     */
    public static void w(@NonNull String message, @NonNull Throwable throwable) {
        log(Level.Warning, null, message, throwable);
    }


    /**
     * Log an error message.
     *
     * @param tag     class identifier, or application context identifier, if null tag
     *                will be created from context of caller.
     * @param message text to log.
     */
    public static void e(@NonNull String tag, @NonNull String message) {
        log(Level.Error, tag, message, null);
    }

    /**
     * Log an exception and associated error message.
     *
     * @param tag       class identifier, or application context identifier, if null tag
     *                  will be created from context of caller
     * @param message   text to log.
     * @param throwable throwable to report.
     */
    public static void e(@NonNull String tag, @NonNull String message, @NonNull Throwable throwable) {
        log(Level.Error, tag, message, throwable);
    }

    /**
     * Log a warning message.
     *
     * @param tag     class identifier, or application context identifier, if null tag
     *                will be created from context of caller
     * @param message text to log.
     */
    public static void w(@NonNull String tag, @NonNull String message) {
        log(Level.Warning, tag, message, null);
    }

    /**
     * Log an exception and associated warning message.
     *
     * @param tag       class identifier, or application context identifier, if null tag
     *                  will be created from context of caller.
     * @param message   text to log.
     * @param throwable throwable to report.
     */
    public static void w(@NonNull String tag, @NonNull String message, @NonNull Throwable throwable) {
        log(Level.Warning, tag, message, throwable);
    }

    /**
     * Log an info message.
     *
     * @param tag     class identifier, or application context identifier.
     * @param message text to log.
     */
    public static void i(@NonNull String tag, @NonNull String message) {
        log(Level.Info, tag, message, null);
    }

    /**
     * Log an exception and associated info message.
     *
     * @param tag       class identifier, or application context identifier.
     * @param message   text to log.
     * @param throwable throwable to report.
     */
    public static void i(@NonNull String tag, @NonNull String message, @NonNull Throwable throwable) {
        log(Level.Info, tag, message, throwable);
    }

    /**
     * Log a debug message.
     *
     * @param tag     class identifier, or application context identifier.
     * @param message text to log.
     */
    public static void d(@NonNull String tag, @NonNull String message) {
        log(Level.Debug, tag, message, null);
    }

    /**
     * Log an exception and associated debug message.
     *
     * @param tag       class identifier, or application context identifier.
     * @param message   text to log.
     * @param throwable throwable to report.
     */
    public static void d(@NonNull String tag, @NonNull String message, @NonNull Throwable throwable) {
        log(Level.Debug, tag, message, throwable);
    }

    /**
     * Log a verbose message.
     *
     * @param tag     class identifier, or application context identifier.
     * @param message text to log.
     */
    public static void v(@NonNull String tag, @NonNull String message) {
        log(Level.Verbose, tag, message, null);
    }

    /**
     * Log an exception and associated verbose message.
     *
     * @param tag       class identifier, or application context identifier.
     * @param message   text to log.
     * @param throwable throwable to report.
     */
    public static void v(@NonNull String tag, @NonNull String message, @NonNull Throwable throwable) {
        log(Level.Verbose, tag, message, throwable);
    }

    /**
     * Log verbose level logging.
     *
     * @param message text to log.
     */
    public static void v(@NonNull String message) {
        log(Level.Verbose, null, message, null);
    }

    /**
     * Log an exception and associated verbose message.
     *
     * @param message   text to log.
     * @param throwable throwable to report.
     */
    public static void v(@NonNull String message, @NonNull Throwable throwable) {
        log(Level.Verbose, null, message, throwable);
    }

    /**
     * Log stack trace with default log level Debug. Should be used for debug
     * purpose only.
     */
    public static void logStackTrace() {
        // Each frame's separating comma becomes a line break, so the frames print one per line;
        // commas inside a frame's text are split as well.
        String stackTrace = "Stack trace: " + Arrays.toString(Thread.currentThread().getStackTrace());
        stackTrace = stackTrace.replace(",", "\n");
        log(Level.Debug, null, stackTrace, null);
    }

    /**
     * Creates a share intent for the file log and hands it to the callback.
     * Does nothing when file logging is disabled.
     *
     * @param context  context used to create the share intent.
     * @param callback receives the share intent, or is notified of failure.
     */
    public static void shareLog(Context context, OnShareLogCallback callback) {
        if (isFileLoggingEnabled()) {
            fileLogger.createShareLogIntentChooser(context, callback);
        }
    }

    /**
     * Returns "SimpleClassName:line" for the first frame outside sourceClass. For example,
     * "com.a.Foo" at line 42 gives "Foo:42". When no frame is found it returns ":-1".
     */
    static String getCalleeInfo(Class sourceClass) {
        final StackTraceElement element = getStackTraceElementCalling(sourceClass);
        String fullClassName = "";
        int lineNumber = -1;
        if (element != null) {
            fullClassName = element.getClassName();
            lineNumber = element.getLineNumber();
        }
        // lastIndexOf gives -1 when there is no dot, so beginIndex is 0 and the whole name is
        // kept.
        final int beginIndex = fullClassName.lastIndexOf(".") + 1;
        final String className = fullClassName.substring(beginIndex);

        return className + ":" + lineNumber;
    }

    static String getExceptionText(Exception e) {
        // getMessage() may be null, which appends the text "null".
        return e.getClass().getSimpleName() + ": " + e.getMessage();
    }

    private static String getCalleeInfo() {
        return getCalleeInfo(AxisLog.class);
    }

    private static StackTraceElement getStackTraceElementCalling(Class source) {
        final StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        final String currentClassName = source.getName();
        // The search starts by assuming the frame before index 0 was the log class, so a stack
        // whose top frame is already outside it is not returned.
        boolean nextClassAfterLogFound = stackTraceElements[0]
                .getClassName()
                .equals(currentClassName);
        for (StackTraceElement element : stackTraceElements) {
            final String className = element.getClassName();
            final boolean isLogClass = className.equals(currentClassName);


            // Returns the first frame that directly follows a run of source-class frames, which is
            // the caller of the logger. Frames from Thread.getStackTrace itself come before that
            // run and are skipped.
            if (nextClassAfterLogFound && isLogClass == false) {
                return element;
            }
            nextClassAfterLogFound = isLogClass;
        }

        // This recursion ends because the explicit tag skips the stack walk. It still logs only if
        // some logging is enabled.
        AxisLog.e("AxisLog", "StackTraceElement not found!");
        return null;
    }

    private static void log(Level logLevel, String tag, String message, Throwable exception) {

        // Returning early avoids the stack walk when both outputs are off.
        if (!isConsoleLoggingEnabled && !isFileLoggingEnabled()) {
            return;
        }

        String calleeInfo;
        // A null tag triggers the stack walk to find the calling class and line; an explicit tag
        // skips it.
        if (tag == null) {
            calleeInfo = getCalleeInfo();
        } else {
            calleeInfo = tag;
        }


        // The prefix is added once, so console and file receive identical text.
        message = makeTitleMessage(calleeInfo, message);

        if (isConsoleLoggingEnabled) {
            logToConsole(logLevel, message, exception);
        }

        if (isFileLoggingEnabled()) {
            fileLogger.log(logLevel, message, exception);
        }
    }


    /**
     * Maps each level onto the matching android.util.Log call. The overload with a throwable also
     * prints its stack trace.
     */
    private static void logToConsole(Level logLevel, String message, Throwable exception) {
        switch (logLevel) {
            case Error:
                if (exception != null) {
                    android.util.Log.e(AXIS_TAG, message, exception);
                } else {
                    android.util.Log.e(AXIS_TAG, message);
                }
                break;
            case Warning:
                if (exception != null) {
                    android.util.Log.w(AXIS_TAG, message, exception);
                } else {
                    android.util.Log.w(AXIS_TAG, message);
                }
                break;
            case Info:
                if (exception != null) {
                    android.util.Log.i(AXIS_TAG, message, exception);
                } else {
                    android.util.Log.i(AXIS_TAG, message);
                }
                break;
            case Debug:
                if (exception != null) {
                    android.util.Log.d(AXIS_TAG, message, exception);
                } else {
                    android.util.Log.d(AXIS_TAG, message);
                }
                break;
            case Verbose:
                if (exception != null) {
                    android.util.Log.v(AXIS_TAG, message, exception);
                } else {
                    android.util.Log.v(AXIS_TAG, message);
                }
                break;
        }
    }

    private static String makeTitleMessage(String calleeInfo, String message) {
        return calleeInfo + " " + message;
    }


    /**
     * Interface for handling share log callbacks.
     */
    public interface OnShareLogCallback {
        /**
         * Called when sharing of logs succeeded.
         *
         * @param shareLogIntent Share log intent which can be started by client.
         */
        void onSuccess(Intent shareLogIntent);

        /**
         * Called when sharing of logs failed.
         */
        void onFailure();
    }
}
