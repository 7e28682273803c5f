package com.dortedex.lib.streaming;

import androidx.annotation.NonNull;

import com.dortedex.mobileapps.rtspclient.lib.NativeRemuxing;

public class Remuxing {

    /**
     * Takes an MP4 file and remuxes it as a new MP4 file
     *
     * @param sourcePath path to source file.
     * @param targetPath path to new file.
     * @return the result code of the native remuxing
     */
    public static int remux(@NonNull final String sourcePath,
                            @NonNull final String targetPath) {
        // Returns the native result code unchanged; its meaning is defined by NativeRemuxing.
        return NativeRemuxing.remux(sourcePath, targetPath);
    }
}
