package com.dortedex.lib.media.data;

import android.graphics.Bitmap;

/**
 *  Simple data class for handling snapshots.
 */
public class Snapshot {

    /**
     * Timestamp the moment the snapshot was captured.
     */
    private Long timestamp;

    /**
     * The bitmap is kept as passed in, and it can be null.
     */
    private Bitmap bitmap;

    public Snapshot(Long timestamp, Bitmap bitmap) {
        this.timestamp = timestamp;
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Long getTimestamp() {
        return timestamp;
    }
}
