/*
 * Maps timeboxes to rows of a content-provider table and back: each row holds a start and end
 * time, a serial, a video source and a partial flag. Static lookups find a row either by a time
 * that falls inside it or by the exact four-column key. An instance's save either updates the row
 * with its key or inserts a new one and records the row id. Each single lookup, save and delete
 * runs inside a synchronized block on one static lock. getCursor binds four values into whichever
 * selection it is given, and createTimeboxDb turns a positioned cursor into a new instance and
 * closes the cursor.
 */
package com.dortedex.lib.timeline;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.dortedex.lib.log.AxisLog;
import com.dortedex.lib.log.LogFormat;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class TimeboxDb {
    /**
     * Marks an id not yet read from or assigned by the provider; instances built from a Timebox
     * keep this value until save sets the id.
     */
    private static final int INIT_VALUE = -999;
    private int id = INIT_VALUE;
    private long startTimeMillis;
    private long endTimeMillis;
    private String serialNumber;
    private int videoSource;
    private boolean partial;
    /**
     * The four columns treated as a row's identity; update, delete and the exact lookups all bind
     * start, end, serial and video source in this order, matching getCursor's parameter order.
     */
    private static final String UNIQUE_SELECTION =
            "start_time= ? AND end_time= ? AND serial_number= ? AND video_source= ?";

    /**
     * Static, so it is shared by every instance; this keeps save's query followed by an update or
     * insert from interleaving with other lookups, saves or deletes made through this class.
     */
    private static final Object LOCK = new Object();

    /**
     * Used by createTimeboxDb to carry the provider row id along with the row's column values.
     */
    private TimeboxDb(int id, long start, long end, String serial, int videoSource, boolean partial) {
        this.id = id;
        this.startTimeMillis = start;
        this.endTimeMillis = end;
        this.serialNumber = serial;
        this.videoSource = videoSource;
        this.partial = partial;
    }

    /**
     * Copies the bounds from the Timebox's start and end fields; the id stays INIT_VALUE.
     */
    public TimeboxDb(Timebox timebox, String serial, int videoSource) {
        startTimeMillis = timebox.start;
        endTimeMillis = timebox.end;
        this.serialNumber = serial;
        this.videoSource = videoSource;
        this.partial = timebox.isPartial();
    }

    /**
     * Get a timeboxdb from database matching the selection.
     *
     * @param timeInMillis to match if it's between start- and end time
     * @param serial to match
     * @param videoSrc to match
     *
     * @return timeboxDb matching the selection or null if no match was found.
     * @throws IllegalStateException if more than one match was found.
     */
    public static TimeboxDb get(long timeInMillis, String serial, int videoSrc) {
        synchronized (LOCK) {
            TimeboxDb tBox = null;
            // The interval is half-open, start <= time < end, so a time on a shared border matches
            // only the later box. For example, with boxes 0–1000 and 1000–2000, time 1000 matches
            // only the second. The same time is bound to both the first and second placeholders.
            String selection = "start_time <= ? AND end_time > ? AND serial_number = ? AND video_source = ? ";

            Cursor cursor = getCursor(selection, timeInMillis, timeInMillis, serial, videoSrc);
            if (cursor != null && cursor.moveToFirst()) {
                // More than one row containing the same time throws, so overlapping rows for one
                // serial and video source surface as an error to the caller.
                if (1 < cursor.getCount())
                    throw new IllegalStateException("Timeboxes should be unique.");

                // createTimeboxDb closes the cursor; the close below then runs on an already-closed
                // cursor.
                tBox = createTimeboxDb(cursor);
            }

            if (cursor != null) {
                cursor.close();
            }
            return tBox;
        }
    }

    /**
     * Find all timeboxes for a certain device, video source and time.
     *
     * @param times time to match to start and end time.
     * @param serial matching serial.
     * @param videoSrc matching video source.
     * @return matching timeboxes or an empty list if no timeboxes were found.
     */
    @NonNull
    public static List<TimeboxDb> get(@NonNull Set<Long> times, @NonNull String serial,
                                      int videoSrc) {
        // Each time is looked up separately, each under the lock on its own. Times that match no
        // row are skipped, and two times inside the same box give two equal entries in the list.
        List<TimeboxDb> res = new ArrayList<>();

        for (Long time : times) {
            TimeboxDb tb = get(time.longValue(), serial, videoSrc);
            if (tb != null)
                res.add(tb);
        }

        return res;
    }

    /**
     * Get a timeboxdb from database matching the selection.
     *
     * @param timebox to match timebox
     * @param serial to match
     * @param videoSrc to match
     * @return timeboxDb matching the selection or null if no match was found
     */
    public static TimeboxDb get(Timebox timebox, String serial, int videoSrc) {
        synchronized (LOCK) {
            Cursor cursor = getCursor(UNIQUE_SELECTION, timebox.start, timebox.end, serial, videoSrc);
            // On the no-row path the cursor is closed here, since createTimeboxDb, which closes it
            // otherwise, is not reached.
            if (!cursor.moveToFirst()) {
                AxisLog.d("Timebox not in content provider.");
                cursor.close();
                return null;
            }

            // The cursor sits on the first matching row; unlike get by time, further rows with the
            // same key are not counted here.
            return createTimeboxDb(cursor);
        }
    }

    /**
     * Save the timeboxdb to database, updating a matching row or inserting a new one.
     *
     * @return true if saved, false otherwise
     */
    public boolean save() {
        synchronized (LOCK) {
            ContentValues values = new ContentValues();
            values.put("start_time", startTimeMillis);
            values.put("end_time", endTimeMillis);
            values.put("serial_number", serialNumber);
            values.put("video_source", videoSource);
            values.put("partial", partial ? 1 : 0);
            // Queries by the key to choose between update and insert; column 0 is read as the row
            // id, the same column createTimeboxDb reads.
            Cursor cursor = getCursor(UNIQUE_SELECTION, startTimeMillis, endTimeMillis, serialNumber,
                videoSource);
            boolean result = cursor.moveToFirst();
            if (result) {
                id = cursor.getInt(0);
            }

            cursor.close();

            ContentResolver contentResolver = ContextInfo.getContext().getContentResolver();
            // Update
            if (result) {
                // Succeeds only if exactly one row changed; zero or several matched rows return
                // false, even though id was already set from the query above.
                if (update(values, contentResolver) != 1) {
                    AxisLog.e("Error updating Timebox in Content Provider.");
                    return false;
                }

                // Insert
            } else {
                Uri indexUri = contentResolver.insert(TimelineContract.TIMEBOX.getContentUri(), values);
                if (indexUri == null) {
                    AxisLog.e("Failed to insert timebox to content provider.");
                    return false;
                }
                // The new id is parsed from the last path segment of the URI the provider returns;
                // a segment that is not a number throws NumberFormatException.
                id = Integer.parseInt(indexUri.getLastPathSegment());
            }

            return true;
        }
    }

    /**
     * Deletes the row/rows with the same start, end, serial and video source as this
     * database item.
     *
     * @return true if delete is successful, false otherwise
     */
    public boolean delete() {
        synchronized (LOCK) {
            ContentResolver contentResolver = ContextInfo.getContext().getContentResolver();
            // Matches by key rather than by id, so this also works on instances whose id is still
            // INIT_VALUE. It reports success only when exactly one row was removed, but any
            // matching rows are deleted either way.
            String[] whereVars = new String[]{Long.toString(startTimeMillis), Long.toString(endTimeMillis),
                    serialNumber, Integer.toString(videoSource)};
            int deleted = contentResolver.delete(TimelineContract.TIMEBOX.getContentUri(), UNIQUE_SELECTION,
                    whereVars);
            if (deleted != 1) {
                AxisLog.e("Failed to delete timebox from content provider.");
                return false;
            }

            return true;
        }
    }

    /**
     * Delete timeboxes that end at or after a given time.
     * @param endTimeMillis which should match the end time for the boxes that will be deleted.
     */
    public static void deleteAll(long endTimeMillis, String serialNumber, int videoSource) {
        synchronized (LOCK) {
            ContentResolver contentResolver = ContextInfo.getContext().getContentResolver();
            // Removes rows ending at or after the given time for one serial and source. For
            // example, time 5000 removes a box ending at 5000 but keeps one ending at 4999.
            String selection = "end_time >= ? AND serial_number = ? AND video_source = ? ";
            String[] vars = new String[]{Long.toString(endTimeMillis), serialNumber, Integer.toString
                (videoSource)};
            int deletedRows = contentResolver.delete(TimelineContract.TIMEBOX.getContentUri(), selection, vars);

            AxisLog.d("Deleted " + deletedRows + " row(s) from time box database.");
        }
    }

    public static int deleteAll() {
        synchronized (LOCK) {
            ContentResolver contentResolver = ContextInfo.getContext().getContentResolver();
            // A null selection and null arguments apply no filter, so every row in the table is
            // deleted; returns the provider's count of deleted rows.
            return contentResolver.delete(TimelineContract.TIMEBOX.getContentUri(), null, null);
        }
    }

    public void setPartial(boolean partial) {
        this.partial = partial;
    }

    public int getId() {
        return id;
    }

    public long getStartTimeMillis() {
        return startTimeMillis;
    }

    public void setStartTimeMillis(long startTimeMillis) {
        this.startTimeMillis = startTimeMillis;

    }

    public long getEndTimeMillis() {
        return endTimeMillis;
    }

    public void setEndTimeMillis(long endTimeMillis) {
        this.endTimeMillis = endTimeMillis;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public int getVideoSource() {
        return videoSource;
    }

    public void setVideoSource(int videoSource) {
        this.videoSource = videoSource;

    }

    public boolean isPartial() {
        return partial;
    }

    /**
     * Binds the four values as strings, in order, to the selection's placeholders; the parameter
     * names fit UNIQUE_SELECTION, while get by time passes one time for both. The null projection
     * requests all columns.
     */
    private static Cursor getCursor(String selection, long startTime, long endTime, String serial,
                                    int videoSrc) {
        ContentResolver contentResolver = ContextInfo.getContext().getContentResolver();
        String[] whereVars = new String[]{Long.toString(startTime), Long.toString(endTime),
                serial, Integer.toString(videoSrc)};
        return contentResolver.query(TimelineContract.TIMEBOX.getContentUri(), null, selection, whereVars,
            null);
    }

    private int update(ContentValues values, ContentResolver contentResolver) {
        String[] whereVars = new String[]{
                Long.toString(startTimeMillis), Long.toString(endTimeMillis),
                serialNumber, Integer.toString(videoSource)};
        return contentResolver.update(TimelineContract.TIMEBOX.getContentUri(), values, UNIQUE_SELECTION,
                whereVars);
    }

    /**
     * The caller must already have moved the cursor to a row. The id comes from column 0 and the
     * other fields from named columns, and the cursor is closed afterwards, so the caller must not
     * read from it again.
     */
    private static TimeboxDb createTimeboxDb(Cursor cursor) {
        int id = cursor.getInt(0);
        long start = cursor.getLong(cursor.getColumnIndex("start_time"));
        long end = cursor.getLong(cursor.getColumnIndex("end_time"));
        String serial = cursor.getString(cursor.getColumnIndex("serial_number"));
        int videoSrc = cursor.getInt(cursor.getColumnIndex("video_source"));
        boolean isPartial = cursor.getInt(cursor.getColumnIndex("partial")) != 0;

        cursor.close();
        return new TimeboxDb(id, start, end, serial, videoSrc, isPartial);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Both hashCode and equals include the id, so an unsaved instance still holding INIT_VALUE
        // is not equal to the row read back with the same key.
        result = prime * result + (int) (endTimeMillis ^ (endTimeMillis >>> 32));
        result = prime * result + id;
        result = prime * result + (partial ? 1231 : 1237);
        result = prime * result + ((serialNumber == null) ? 0 : serialNumber.hashCode());
        result = prime * result + (int) (startTimeMillis ^ (startTimeMillis >>> 32));
        result = prime * result + videoSource;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        TimeboxDb other = (TimeboxDb) obj;
        if (endTimeMillis != other.endTimeMillis)
            return false;
        if (id != other.id)
            return false;
        if (partial != other.partial)
            return false;
        if (serialNumber == null) {
            if (other.serialNumber != null)
                return false;
        } else if (!serialNumber.equals(other.serialNumber))
            return false;
        if (startTimeMillis != other.startTimeMillis)
            return false;
        if (videoSource != other.videoSource)
            return false;
        return true;
    }

    @Override
    public String toString() {
        // Times are formatted through LogFormat; the partial flag is not included.
        return "TimeboxDb [id=" + id + ", startTimeMillis=" + LogFormat.millisToString
                (startTimeMillis) + ", endTimeMillis="
                + LogFormat.millisToString(endTimeMillis) + ", serialNumber=" + serialNumber
                + ", videoSource=" + videoSource + "]";
    }
}
