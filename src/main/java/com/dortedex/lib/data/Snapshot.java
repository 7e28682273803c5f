/*
 * Pairs a bitmap with its timestamp; both are stored as given, with no setters and no null checks.
 */
package com.dortedex.lib.data;

import android.graphics.Bitmap;

public class Snapshot {
    private Long timestamp;
    private Bitmap bitmap;

    public Snapshot(Long timestamp, Bitmap bitmap){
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
