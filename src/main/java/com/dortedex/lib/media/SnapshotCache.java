/*
 * Keeps bitmaps in memory, keyed by widget ID and stamped with the time they were added, in an LRU
 * cache whose budget and entry sizes are both counted in bytes. A single instance is built lazily
 * from ContextProvider's static context on the first getInstance call. Entries older than one
 * minute are dropped only when validateSnapshot is called for that key; until then the getters
 * still return them.
 */
package com.dortedex.lib.media;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.util.LruCache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortedex.lib.log.AxisLog;
import com.dortedex.lib.media.data.Snapshot;

public class SnapshotCache extends LruCache<String, Snapshot> {

    private static final int CACHE_TIMEOUT_MILLIS = 60 * 1000;

    /**
     * The holder class is initialized only when getInstance first reads INSTANCE, and JVM class
     * initialization builds it once, even across threads.
     */
    private static class LazySnapShotCacheHolder {
        private static final SnapshotCache INSTANCE =
            new SnapshotCache(ContextProvider.context);
    }

    private SnapshotCache(@NonNull Context context) {
        super(calculateCacheSize(context));
    }

    public static SnapshotCache getInstance() {
        return LazySnapShotCacheHolder.INSTANCE;
    }

    public boolean addSnapshotToMemoryCache(@Nullable String widgetID, @Nullable Bitmap snapshot) {
        AxisLog.v("Adding Snapshot for: " + widgetID);
        if (widgetID != null && snapshot != null) {
            put(widgetID, new Snapshot(System.currentTimeMillis(), snapshot));
            return true;
        } else
            return false;
    }

    public Bitmap getBitmap(@Nullable String widgetID) {
        if (get(widgetID) == null) {
            return null;
        } else {
            return get(widgetID).getBitmap();
        }
    }

    public Snapshot getSnapshot(@Nullable String widgetID) {
        return get(widgetID);
    }

    public void validateSnapshot(@Nullable String widgetID) {
        if (get(widgetID) == null) return;
        // A snapshot added at time t is still kept at t plus 60000 ms and is removed from t plus
        // 60001 ms on.
        if (System.currentTimeMillis() - getSnapshot(widgetID).getTimestamp() > CACHE_TIMEOUT_MILLIS) {
            AxisLog.v("Snapshot has Expired   " + widgetID);
            remove(widgetID);
        }
    }

    @Override
    protected int sizeOf(@Nullable String key, @NonNull Snapshot value) {
        // Counts bitmap bytes so entries match the byte budget from calculateCacheSize; a
        // 1920x1080 ARGB_8888 bitmap counts 8,294,400.
        return value.getBitmap().getByteCount();
    }

    // A seventh of the app's available heap, measured in bytes
    private static int calculateCacheSize(Context context) {
        ActivityManager activityManager =
            (ActivityManager) getService(context, Context.ACTIVITY_SERVICE);

        boolean largeHeapRequested = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0;
        long bytesPerMegabyte = 1024 * 1024;
        // A memory class of 192 gives 201,326,592 bytes and a budget of 28,760,941 after integer
        // division by 7.
        int memoryClass = largeHeapRequested ? activityManager.getLargeMemoryClass() : activityManager.getMemoryClass();
        long cacheSize = bytesPerMegabyte * memoryClass;
        return (int) (cacheSize / 7);
    }

    @SuppressWarnings("unchecked")
    private static <T> T getService(Context context, String serviceName) {
        return (T) context.getSystemService(serviceName);
    }
}
