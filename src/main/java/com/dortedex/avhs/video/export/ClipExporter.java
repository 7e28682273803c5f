package com.dortedex.avhs.video.export;

import androidx.annotation.NonNull;

import com.dortedex.avhs.GuardianApplication;
import com.dortedex.avhs.video.VideoActivity;
import com.dortedex.lib.log.AxisLog;
import com.dortedex.lib.media.MediaHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import kotlin.Pair;

/**
 * Unzips and saves clips from a zip-file.
 */
@SuppressWarnings("WeakerAccess")
class ClipExporter {

    /**
     * Matched as a name suffix, so case matters and a name merely ending in these letters also
     * passes.
     */
    private static final String APPROVED_FILE_TYPE = "mp4";

    interface ProgressListener {
        void onProgress(double progress);
    }

    private ProgressListener listener;
    private MediaHelper mediaHelper = new MediaHelper(GuardianApplication.getContext().getPackageName() + ".fileprovider", VideoActivity.GUARDIAN_MEDIA_DIRECTORY_NAME);

    /**
     * Set a listener which will receive information about the saving progress.
     */
    public void setProgressListener(ProgressListener listener) {
        this.listener = listener;
    }

    /**
     * Saves all video files from a zip-file.
     *
     * @param mediaContainer pair with stream of a zip file containing media assets, and the file size.
     * @return The number of successfully exported clips, or -1 on failure.
     */
    int saveExportClips(@NonNull final Pair<InputStream, Long> mediaContainer) {
        InputStream inputStream = mediaContainer.getFirst();
        if (inputStream == null) {
            return -1;
        }
        // A missing size becomes 0, which turns progress reporting into a constant 0.
        double fileSize = mediaContainer.getSecond() != null ? mediaContainer.getSecond() : 0;

        File cacheDir = GuardianApplication.getContext().getCacheDir();
        Random rand = new Random();

        try (ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(inputStream))) {
            byte[] buffer = new byte[1024];

            int bytesRead = 0;
            int savedClips = 0;
            long readBytes = 0;
            // One temp name is reused for every entry; each file is deleted after copying, so
            // entries never coexist.
            String tempFileName = String.valueOf(rand.nextInt());
            ZipEntry zipEntry;

            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                File unzippedFile = new File(cacheDir, tempFileName);
                if (zipEntry.isDirectory()) {
                    // mkdirs fails if the path already exists, so the empty directory is removed
                    // again before the next entry reuses the path.
                    if (!unzippedFile.mkdirs()) {
                        return -1;
                    }
                    //noinspection ResultOfMethodCallIgnored
                    unzippedFile.delete();
                } else {
                    if (!zipEntry.getName().endsWith(APPROVED_FILE_TYPE)) {
                        AxisLog.d("Skipped " + zipEntry.getName());
                        continue;
                    }

                    try (OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(unzippedFile))) {
                        while ((bytesRead = zipInputStream.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, bytesRead);
                            // Counts uncompressed bytes while fileSize is the compressed size, so
                            // progress can exceed 1.0.
                            readBytes += bytesRead;

                            if (listener != null) {
                                double progress = fileSize > 0 ? (readBytes / fileSize) : 0;
                                listener.onProgress(progress);
                            }
                        }
                        zipInputStream.closeEntry();
                        // The file is copied while still open, so its buffer is written out first.
                        outputStream.flush();
                        // Entry name is used as the stored file name.
                        if (mediaHelper.copyVideoFileToMediaStore(GuardianApplication.getContext(), unzippedFile, zipEntry.getName()) != null) {
                            AxisLog.d("Successfully saved " + zipEntry.getName());
                            ++savedClips;
                        } else {
                            AxisLog.e("Exported video file failed to be copied to MediaStore");
                        }
                        MediaHelper.deleteIfExists(unzippedFile.getAbsolutePath());
                    }
                }
            }
            // Zero means the archive held no saved mp4 entries, which callers treat as success.
            return savedClips;
        } catch (IOException e) {
            AxisLog.exception(e);
            return -1;
        }
    }
}
