/*
 * Sets up Logback so log calls are written asynchronously to a size-capped rolling file in the
 * app's private files directory, and packages that log for sharing. The constructor resets the
 * process-wide Logback context and wires an encoder, size trigger, fixed-window rolling policy,
 * rolling file appender and async wrapper onto the root logger; log maps each AxisLog level to an
 * SLF4J call. A share request starts a background task that concatenates the rolled and current
 * log into one file and zips it with device details appended. It deletes that combined file and
 * hands the callback a chooser for a LogFileProvider content URI, or reports failure.
 */
package com.dortedex.lib.log;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import ch.qos.logback.classic.AsyncAppender;
import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.core.rolling.FixedWindowRollingPolicy;
import ch.qos.logback.core.rolling.RollingFileAppender;
import ch.qos.logback.core.rolling.SizeBasedTriggeringPolicy;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.WritableByteChannel;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logback implementation for logging
 */
class FileLogger {

    /**
     * Has slashes on both ends so it can sit between the getFilesDir path and a bare file name.
     */
    private static final String LOG_FILES_DIRECTORY = "/logs/";
    /**
     * Temporary concatenation of the rolled and current logs; it is rewritten on each share and
     * deleted once zipped or found empty.
     */
    private static final String FILENAME_COMBINED_LOG_FILE = "logs.txt";
    private static final String FILENAME_LOG_FILE = "log.txt";
    // %d is replaced with the index of the rolled log file
    private static final String FILENAME_ROLLED_LOG_FILE_PATTERN = FILENAME_LOG_FILE.replace(".", "%d.");

    /**
     * Name of the single entry inside the archive: %1$s is the package name and %2$s is the time
     * formatted with ZIP_ARCHIVE_DATE_PATTERN.
     */
    private static final String FILENAME_ZIP_LOG_PATTERN = "log_%1$s_%2$s.txt";
    /**
     * Archive file name built from the same two arguments, so the archive and its entry share a
     * base name.
     */
    private static final String FILENAME_ZIP_PATTERN = "log_%1$s_%2$s.zip";
    /**
     * Appended to the package name to form the FileProvider authority, which must match the one
     * LogFileProvider is registered under.
     */
    private static final String AUTHORITY_SUFFIX = ".log";
    private static final String MIME_TYPE = "application/zip";
    private static final String ZIP_ARCHIVE_DATE_PATTERN = "yyyy-MM-dd_HH-mm";
    /**
     * Each line holds a millisecond timestamp, the level padded to five characters, the thread
     * name in brackets and the message.
     */
    private static final String LOG_MESSAGE_PATTERN = "%d{yyyy-MM-dd;HH:mm:ss.SSS} %-5level [%thread]: %msg%n";

    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes, handed to the trigger as the string "5242880".
     */
    private static final int MAX_SIZE_PER_FILE = 5 * 1024 * 1024;
    /**
     * Only one rolled file (log1.txt) is kept, so at most log.txt plus log1.txt, roughly 10 MB,
     * sit on disk.
     */
    private static final int MAX_INDEX = 1;

    /**
     * Has no level of its own after the reset, so it inherits the root logger's DEBUG level and
     * async appender.
     */
    private Logger logger = LoggerFactory.getLogger(FileLogger.class);
    private String pathToLogsDirectory;

    /**
     * Every new instance reconfigures the whole process-wide Logback context again.
     */
    FileLogger(Context context) {
        pathToLogsDirectory = context.getFilesDir().getPath() + LOG_FILES_DIRECTORY;
        configureLogger();
    }

    /**
     * Writes the message, and the throwable if given, to the file log at the given level.
     */
    void log(AxisLog.Level level, String message, Throwable throwable) {
        // Verbose maps to trace, which the root DEBUG level drops, so Verbose messages never reach
        // the file; a null throwable selects the message-only overload.
        switch (level) {
            case Verbose:
                if (throwable != null) {
                    logger.trace(message, throwable);
                } else {
                    logger.trace(message);
                }
                break;
            case Debug:
                if (throwable != null) {
                    logger.debug(message, throwable);
                } else {
                    logger.debug(message);
                }
                break;
            case Error:
                if (throwable != null) {
                    logger.error(message, throwable);
                } else {
                    logger.error(message);
                }
                break;
            case Info:
                if (throwable != null) {
                    logger.info(message, throwable);
                } else {
                    logger.info(message);
                }
                break;
            case Warning:
                if (throwable != null) {
                    logger.warn(message, throwable);
                } else {
                    logger.warn(message);
                }
                break;
        }
    }

    /**
     * Each component gets the context and is started before the component that uses it, and the
     * file appender is started last.
     */
    private void configureLogger() {
        LoggerContext loggerContext = (LoggerContext) LoggerFactory.getILoggerFactory();
        // Drops any existing appenders and levels, so only the ones added below are active.
        loggerContext.reset();

        PatternLayoutEncoder encoder = new PatternLayoutEncoder();
        encoder.setContext(loggerContext);
        encoder.setPattern(LOG_MESSAGE_PATTERN);
        encoder.start();

        SizeBasedTriggeringPolicy triggeringPolicy = new SizeBasedTriggeringPolicy<>();
        triggeringPolicy.setMaxFileSize(String.valueOf(MAX_SIZE_PER_FILE));
        triggeringPolicy.start();

        RollingFileAppender fileAppender = new RollingFileAppender<>();
        fileAppender.setContext(loggerContext);
        fileAppender.setFile(pathToLogsDirectory + FILENAME_LOG_FILE);

        // The %d in the rolled name becomes Logback's %i index token, giving log%i.txt; on
        // rollover log.txt is renamed to log1.txt, replacing the previous one.
        FixedWindowRollingPolicy rollingPolicy = new FixedWindowRollingPolicy();
        rollingPolicy.setContext(loggerContext);
        rollingPolicy.setMaxIndex(MAX_INDEX);
        // CHECKSTYLE.OFF
        rollingPolicy.setFileNamePattern(pathToLogsDirectory + FILENAME_ROLLED_LOG_FILE_PATTERN.replace("%d", "%i"));
        // CHECKSTYLE.ON
        rollingPolicy.setParent(fileAppender);
        rollingPolicy.start();

        fileAppender.setEncoder(encoder);
        fileAppender.setTriggeringPolicy(triggeringPolicy);
        fileAppender.setRollingPolicy(rollingPolicy);
        fileAppender.start();

        AsyncAppender asyncAppender = new AsyncAppender();
        asyncAppender.setContext(loggerContext);
        asyncAppender.setName("ASYNC");
        // A threshold of 0 keeps events of every level even when the queue is nearly full, instead
        // of discarding lower levels.
        asyncAppender.setDiscardingThreshold(0);
        // Disk writes happen on the async appender's worker thread rather than in the caller of
        // log.
        asyncAppender.addAppender(fileAppender);
        asyncAppender.start();

        ch.qos.logback.classic.Logger rootLogger =
                (ch.qos.logback.classic.Logger) LoggerFactory.getLogger(Logger.ROOT_LOGGER_NAME);
        rootLogger.setLevel(Level.DEBUG);
        // Attached only to root; the javax.jmdns logger is then set to OFF, overriding the
        // inherited level so that package writes nothing.
        rootLogger.addAppender(asyncAppender);

        ((ch.qos.logback.classic.Logger) LoggerFactory.getLogger("javax.jmdns"))
                .setLevel(Level.OFF);
    }

    /**
     * Creates an {@link Intent#ACTION_SEND} intent chooser. Provide chooser to
     * the third-party applications such as Mail app to share the log file. If OK - delivers
     * {@link AxisLog.OnShareLogCallback#onSuccess(Intent)} with intent chooser ready,
     * otherwise - {@link AxisLog.OnShareLogCallback#onFailure()}
     * @param context which will use to access application package and file storage
     * @param onShareLogCallback is a callback, which will deliver the result
     */
    void createShareLogIntentChooser(Context context, AxisLog.OnShareLogCallback onShareLogCallback) {
        // Zipping runs off the main thread; the callback is invoked from onPostExecute on the main
        // thread.
        new ShareZipArchiveTask(context, onShareLogCallback).execute();
    }

    private class ShareZipArchiveTask extends AsyncTask<Void, Void, Void> {

        /**
         * Written in doInBackground and read in onPostExecute; Uri.EMPTY marks failure.
         */
        private Uri archivedLogUri;
        private Context context;
        private AxisLog.OnShareLogCallback callback;

        ShareZipArchiveTask(Context context, AxisLog.OnShareLogCallback callback) {
            this.context = context;
            this.callback = callback;
        }

        @Override
        protected Void doInBackground(Void... params) {
            archivedLogUri = createZipArchive();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // A reference comparison works because every failure path returns the Uri.EMPTY
            // constant itself.
            if (archivedLogUri == Uri.EMPTY) {
                callback.onFailure();
            } else {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType(MIME_TYPE);
                shareIntent.putExtra(Intent.EXTRA_STREAM, archivedLogUri);
                // A null title leaves the chooser with the system default title.
                callback.onSuccess(Intent.createChooser(shareIntent, null));
            }
        }

        private Uri createZipArchive() {
            // Minute precision: two shares in the same minute get the same zip name, and the
            // second overwrites the first.
            SimpleDateFormat sdf = new SimpleDateFormat(ZIP_ARCHIVE_DATE_PATTERN);
            Date currentDate = new Date();
            String zipFileName = String.format(Locale.US, FILENAME_ZIP_PATTERN, context.getPackageName(),
                    sdf.format(currentDate));
            ZipOutputStream zipOutputStream = null;
            FileInputStream inputStream = null;
            FileChannel sourceChannel = null;
            WritableByteChannel targetChannel = null;
            try {
                // If combining fails or yields an empty file, no archive is created.
                if (combineLogFiles()) {
                    inputStream = new FileInputStream(new File(pathToLogsDirectory + FILENAME_COMBINED_LOG_FILE));
                    sourceChannel = inputStream.getChannel();
                } else {
                    return Uri.EMPTY;
                }

                File zipFile = new File(pathToLogsDirectory, zipFileName);
                // The archive is written inside the logs directory, which is where the
                // FileProvider URI below points.
                zipOutputStream = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)));
                zipOutputStream.putNextEntry(new ZipEntry(String.format(Locale.US,
                        FILENAME_ZIP_LOG_PATTERN, context.getPackageName(), sdf.format(currentDate))));
                // Bytes written through this channel go into the current zip entry and are
                // compressed.
                targetChannel = Channels.newChannel(zipOutputStream);

                sourceChannel.transferTo(0, sourceChannel.size(), targetChannel);

                // Device details follow the log text in the same entry.
                appendDeviceInfo(context, targetChannel);

                // The combined file is removed once its bytes are in the archive; its stream is
                // closed in finally.
                deleteCombinedLog();

                try {
                    zipOutputStream.closeEntry();
                } catch (IOException ignored) {
                    AxisLog.exception(ignored);
                }

                // The authority is the package name plus ".log", pointing at the zip just written.
                return LogFileProvider.getUriForFile(context, context.getPackageName() + AUTHORITY_SUFFIX,
                        new File(pathToLogsDirectory, zipFileName));
            } catch (IOException e) {
                AxisLog.exception(e);
                return Uri.EMPTY;
            } finally {
                if (zipOutputStream != null) {
                    try {
                        // Also finishes the entry on error paths before close writes the archive's
                        // directory.
                        zipOutputStream.closeEntry();
                    } catch (IOException ignored) {
                        AxisLog.exception(ignored);
                    }
                }
                // Null handles from earlier failures are skipped by close.
                close(inputStream, zipOutputStream, sourceChannel, targetChannel);
            }

        }

        /**
         * Writes the oldest rolled file first and then the current log, so the combined text reads
         * in time order; returns true only if the result is non-empty.
         */
        private boolean combineLogFiles() {

            BufferedWriter bufferedWriter = null;
            BufferedReader bufferedReader = null;

            try {
                // false truncates any combined file left from an earlier run.
                bufferedWriter = new BufferedWriter(new FileWriter(pathToLogsDirectory + FILENAME_COMBINED_LOG_FILE, false));

                // Counts down so higher (older) indexes come first; format("log%d.txt", 1) gives
                // "log1.txt".
                for (int index = MAX_INDEX; index >= 1; index--) {
                    File file = new File(pathToLogsDirectory, String.format(Locale.US,
                            FILENAME_ROLLED_LOG_FILE_PATTERN, index));
                    if (file.exists()) {
                        bufferedReader = new BufferedReader(new FileReader(file));
                        String line;
                        while ((line = bufferedReader.readLine()) != null) {
                            // readLine strips line endings, so each line is rewritten with "\n",
                            // turning "\r\n" into "\n".
                            bufferedWriter.write(line + "\n");
                        }
                        // Closed per file here; the reader for the current log is closed in
                        // finally.
                        bufferedReader.close();
                    }
                }

                File currentLogFile = new File(pathToLogsDirectory, FILENAME_LOG_FILE);
                if (currentLogFile.exists()) {
                    bufferedReader = new BufferedReader(new FileReader(currentLogFile));
                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        bufferedWriter.write(line + "\n");
                    }
                }

            } catch (IOException ignored) {
                // Any read or write error makes the share fail without an archive.
                AxisLog.exception(ignored);
                return false;
            } finally {
                close(bufferedWriter, bufferedReader);
            }

            File combinedLogFile = new File(pathToLogsDirectory, FILENAME_COMBINED_LOG_FILE);
            // length() is 0 when both logs were missing or empty; the empty file is removed and no
            // archive is made.
            if (combinedLogFile.length() == 0) {
                deleteCombinedLog();
                return false;
            } else {
                return true;
            }

        }

        private void deleteCombinedLog() {
            File combinedLogFile = new File(pathToLogsDirectory, FILENAME_COMBINED_LOG_FILE);
            if (combinedLogFile.exists()) {
                combinedLogFile.delete();
            }
        }

        private void appendDeviceInfo(Context context, WritableByteChannel targetChannel) throws IOException {
            // Stays "unknown" if the package lookup fails.
            String appVersion = "unknown";
            try {
                appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException ignored) { /*Ignore error*/ }

            String deviceInfo = "---Device info---\n" +
                    "Manufacturer: " + Build.MANUFACTURER + "\n" +
                    "Model: " + Build.MODEL + "\n" +
                    "Android version: " + Build.VERSION.RELEASE + "\n" +
                    "Application version: " + appVersion;
            // No trailing newline follows the version; getBytes uses the platform default charset.
            targetChannel.write(ByteBuffer.wrap(deviceInfo.getBytes()));
        }

        /**
         * Closes each non-null item on its own, so one failing close does not skip the rest.
         */
        private void close(Closeable... closeables) {
            for (Closeable closeable : closeables) {
                if (closeable != null) {
                    try {
                        closeable.close();
                    } catch (IOException ignored) {
                        AxisLog.exception(ignored);
                    }
                }
            }
        }

    }

}
