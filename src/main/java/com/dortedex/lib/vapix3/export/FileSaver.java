package com.dortedex.lib.vapix3.export;

import androidx.annotation.Nullable;

import com.dortedex.lib.log.AxisLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Class responsible for saving a data from the device to file.
 */
class FileSaver {

    private boolean stopDownload;

    /**
     * Saves the data to files
     * @param dataStream incoming stream
     * @param filePath path to the file
     * @return file path when it's saved,
     *         null if exception occurs or cancel is called
     */
    String saveToFile(final InputStream dataStream, final String filePath) {
        // Not thread safe: a single instance tracks one download through the stopDownload flag.
        AxisLog.d("Save file started, saving to: " + filePath);
        // Reset on entry so an earlier cancel does not abort a new save on the same instance.
        stopDownload = false;
        try {
            FileOutputStream fos = new FileOutputStream(filePath);

            final byte[] buffer = new byte[1024];
            int count;
            // The flag is checked only after a read returns, so a cancel takes effect at most one
            // buffer of 1024 bytes later, or once a blocked read completes.
            while ((count = dataStream.read(buffer)) != -1) {
                if (stopDownload) {
                    break;
                }
                fos.write(buffer, 0, count);
            }
            fos.flush();
            fos.close();
            dataStream.close();
            // A cancelled download leaves a partial file, which is deleted so callers never see a
            // truncated recording at the returned path.
            if (stopDownload) {
                AxisLog.d("Save file failed, stopped by aborting operation: " + filePath);
                deleteIfExists(filePath);
                return null;
            }
            AxisLog.d("Save file complete, saved to: " + filePath);
            return filePath;
        } catch (IOException e) {
            AxisLog.d("Save file failed with exception", e);
            deleteIfExists(filePath);
            return null;
        }
    }

    /**
     * Notifies that the saving process should stop
     */
    void cancel() {
        stopDownload = true;
    }

    /**
     * Tries to delete file on a given path
     * @param path file path to be deleted
     */
    private static void deleteIfExists(@Nullable final String path) {
        if (path == null) return;

        try {
            File file = new File(path);
            // The result of delete is ignored; a file that cannot be removed stays on disk without
            // any log entry.
            if (file.exists()) file.delete();
        } catch (SecurityException e) {
            AxisLog.d("Failed to delete file on path: " + path, e);
        }
    }
}
