/*
 * Represents one recorded event row tied to a timebox and maps it to and from the event table of
 * the timeline content provider. Static query methods build selections on start_time, end_time and
 * timebox_id and hand the cursor to getEvents, which turns each row into an instance and closes
 * the cursor. Instances are written back through toContentValues by save or the bulk save.
 * Provider calls made here run under one static lock; getAllEventsBetween takes it only through
 * getAllInInterval.
 */
package com.dortedex.lib.timeline;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortedex.lib.log.AxisLog;
import com.dortedex.lib.log.LogFormat;
import com.dortedex.lib.timeline.content.UiEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class EventDb implements Comparable<EventDb> {

	/**
	 * Static and shared by all instances, so the provider calls made in this class run one at a
	 * time.
	 */
	private static final Object LOCK = new Object();
	/**
	 * Half-width of the window around a timebox start that isStartTimeTruncated checks.
	 */
	private static final int TRUNCATE_MARGIN_MILLIS = 3000;

	private String id;
	/**
	 * The original times feed getLengthMillis and mergeEvents. The plain start and end times are
	 * the ones queried, compared and passed to the UI event.
	 */
	private long originalStartTimeMillis;
	private long originalEndTimeMillis;
	private long startTimeMillis;
	private long endTimeMillis;
	private UiEventType uiEventType;
	private TimeboxDb timeboxDb;
	private String metadata = "";
	private int width;
	private int height;
	private int frameRate;

	public EventDb(String id, long originalStartTimeMillis, long originalEndTimeMillis, long startTimeMillis,
				   long endTimeMillis, UiEventType uiEventType, TimeboxDb timeboxDb, String metadata, int width, int height,
				   int frameRate) {
		this.timeboxDb = timeboxDb;
		this.id = id;
		this.originalStartTimeMillis = originalStartTimeMillis;
		this.originalEndTimeMillis = originalEndTimeMillis;
		this.startTimeMillis = startTimeMillis;
		this.endTimeMillis = endTimeMillis;
		this.uiEventType = uiEventType;
		this.metadata = metadata;
		this.width = width;
		this.height = height;
		this.frameRate = frameRate;
	}

	public EventDb(String id, long originalStartTimeMillis, long originalEndTimeMillis, long startTimeMillis,
				   long endTimeMillis, UiEventType uiEventType, TimeboxDb timeboxDb, int width, int height, int frameRate) {
		this(id, originalStartTimeMillis, originalEndTimeMillis, startTimeMillis, endTimeMillis, uiEventType,
				timeboxDb, "", width, height, frameRate);
	}

	/**
	 * Each time string goes through toMillis, so null becomes -1 and an empty string becomes the
	 * current time.
	 */
	public EventDb(TimeboxDb timeboxDb, String id, String originalStartTimeString, String originalEndTimeString,
				   String startTimeString, String endTimeString, UiEventType uiEventType, int width, int height,
				   int frameRate) {
		this(id, toMillis(originalStartTimeString), toMillis(originalEndTimeString),
				toMillis(startTimeString), toMillis(endTimeString), uiEventType, timeboxDb, width, height, frameRate);
	}

	/**
	 * Returns every event stored for the timebox in the order the provider yields them, or an
	 * empty list when there are none.
	 */
	public static List<EventDb> getAll(final TimeboxDb timeboxDb) {
		synchronized (LOCK) {
			Cursor cursor = ContextInfo.getContext().getContentResolver().query(
					TimelineContract.EVENT.getContentUri(),
					null,
					"timebox_id = ?",
					new String[]{Integer.toString(timeboxDb.getId())},
					null
			);
			return getEvents(cursor, timeboxDb);
		}
	}

	/**
	 * Matches events that contain the instant, inclusive at both ends. With time 5000, an event
	 * 4000-5000 matches and one at 5001-6000 does not.
	 */
	public static List<EventDb> getAll(final long time, final TimeboxDb timeboxDb) {
		synchronized (LOCK) {
			Cursor cursor = ContextInfo.getContext().getContentResolver().query(
					TimelineContract.EVENT.getContentUri(),
					null,
					"start_time <= ? AND end_time >= ? AND timebox_id = ? ",
					new String[]{Long.toString(time), Long.toString(time), Long.toString(timeboxDb.getId())},
					null
			);
			return getEvents(cursor, timeboxDb);
		}
	}

	/**
	 * Collects events overlapping the span across every timebox found for the device and source.
	 * Timeboxes with no overlap return null from getAllInInterval and are skipped. Rows sharing an
	 * id from different timeboxes are all kept.
	 */
	@NonNull
	static List<EventDb> getAllEventsBetween(final long startTimeMillis, final long endTimeMillis,
			@NonNull final String serialNumber, final int vSourceId) {
		Set<Long> timeboxStartTimes = TimelineUtil.findTimeboxStartTimeKeys(startTimeMillis, endTimeMillis, endTimeMillis);
		List<TimeboxDb> timeboxes = TimeboxDb.get(timeboxStartTimes, serialNumber, vSourceId);
		List<EventDb> events = new ArrayList<>();
		for (TimeboxDb timeboxDb : timeboxes) {
			List<EventDb> eventsBetween = getAllInInterval(startTimeMillis, endTimeMillis, timeboxDb);
			if (eventsBetween != null) {
				events.addAll(eventsBetween);
			}
		}
		AxisLog.d("Found + " + events.size() + " events between " + startTimeMillis + " and " + endTimeMillis);
		return events;
	}

	/**
	 * Sends every event in one bulkInsert and returns the count the provider reports; an empty
	 * list sends an empty array.
	 */
	public static int save(final List<EventDb> events) {
		synchronized (LOCK) {
			List<ContentValues> inserts = new ArrayList<>();
			for (EventDb eventDb : events) {
				inserts.add(eventDb.toContentValues());
			}
			ContentValues[] contentValues = inserts.toArray(new ContentValues[0]);
			return ContextInfo.getContext().getContentResolver()
					.bulkInsert(TimelineContract.EVENT.getContentUri(), contentValues);
		}
	}

	/**
	 * Returns null, not an empty list, when nothing overlaps, so callers must check for null.
	 */
	@Nullable
	public static List<EventDb> getAllInInterval(final long startTimeMillis, final long endTimeMillis,
			final TimeboxDb timeboxDb) {
		synchronized (LOCK) {
			List<EventDb> events = new ArrayList<>();
			// Selects events overlapping the span: the first NOT drops events ending before the
			// start, and the second drops events starting after the end. With 100-200, events at
			// 50-80 and 250-300 are dropped, while 50-150 and 150-300 are kept.
			Cursor cursor = ContextInfo.getContext().getContentResolver().query(
					TimelineContract.EVENT.getContentUri(),
					null,
					"NOT (start_time < ? AND end_time < ? ) AND NOT (start_time > ? AND end_time > ? ) AND timebox_id = ? ",
					new String[]{
							Long.toString(startTimeMillis), Long.toString(startTimeMillis),
							Long.toString(endTimeMillis), Long.toString(endTimeMillis),
							Long.toString(timeboxDb.getId())
					},
					null
			);
			events = getEvents(cursor, timeboxDb);
			if (events.size() == 0) {
				AxisLog.v("No events found for time:" + LogFormat.millisToString(startTimeMillis));
				return null;
			}
			return events;
		}
	}

	/**
	 * Finds the earliest event in the timebox starting at or after millis, using the limit-one URI
	 * with ascending start order; returns null when there is none.
	 */
	public static EventDb getFirst(TimeboxDb timebox, long millis) {
		synchronized (LOCK) {
			Cursor cursor = ContextInfo.getContext().getContentResolver().query(
					TimelineContract.EVENT.getContentUriLimitOne(),
					null,
					"timebox_id = ? AND start_time >= ? ",
					new String[]{Integer.toString(timebox.getId()), Long.toString(millis)},
					"start_time ASC"
			);
			List<EventDb> events = getEvents(cursor, timebox);
			return events.isEmpty() ? null : events.get(0);
		}
	}

	/**
	 * Inserts this single event; a null URI from the provider is logged and reported as false.
	 */
	public boolean save() {
		synchronized (LOCK) {
			Uri insert = ContextInfo.getContext().getContentResolver().insert(TimelineContract.EVENT.getContentUri(),
					toContentValues());
			if (insert == null) {
				AxisLog.e("Falied to insert event to content provider.");
				return false;
			}
			return true;
		}
	}

	public void setOriginalStartTimeMillis(long originalStartTimeMillis) {
		this.originalStartTimeMillis = originalStartTimeMillis;
	}

	public void setStartTimeMillis(long startTimeMillis) {
		this.startTimeMillis = startTimeMillis;
	}

	public void setEndTimeMillis(long endTimeMillis) {
		this.endTimeMillis = endTimeMillis;
	}

	public String getId() {
		return id;
	}

	public UiEventType getUiEventType() {
		return uiEventType;
	}

	public int getTimeboxId() {
		return timeboxDb.getId();
	}

	public TimeboxDb getTimeboxDb() {
		return timeboxDb;
	}

	public String getMetadata() {
		return metadata;
	}

	public long getOriginalStartTimeMillis() {
		return originalStartTimeMillis;
	}

	public long getOriginalEndTimeMillis() {
		return originalEndTimeMillis;
	}

	public long getStartTimeMillis() {
		return startTimeMillis;
	}

	public long getEndTimeMillis() {
		return endTimeMillis;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getFrameRate() {
		return frameRate;
	}

	/**
	 * Length comes from the original times, so moving start or end with the setters does not
	 * change it.
	 */
	public long getLengthMillis() {
		return originalEndTimeMillis - originalStartTimeMillis;
	}

	/**
	 * Builds instances from each row by column name and attaches the given timebox rather than
	 * reading one. The cursor is closed here, and a null or empty cursor yields an empty list.
	 */
	private static List<EventDb> getEvents(Cursor cursor, TimeboxDb timebox) {
		List<EventDb> events = new ArrayList<>();
		if (cursor != null && cursor.moveToFirst()) {
			do {
				String id = cursor.getString(cursor.getColumnIndex("id"));
				long originalStartTimeMillis = cursor.getLong(cursor
						.getColumnIndex("original_start_time"));
				long originalEndTimeMillis = cursor.getLong(cursor
						.getColumnIndex("original_end_time"));
				long startTimeMillis = cursor.getLong(cursor.getColumnIndex("start_time"));
				long endTimeMillis = cursor.getLong(cursor.getColumnIndex("end_time"));
				// ui_type holds the enum text written by toContentValues; valueOf throws if the
				// stored text matches no constant.
				UiEventType uiEventType = UiEventType.valueOf(cursor.getString(cursor
						.getColumnIndex("ui_type")));
				String metadata = cursor.getString(cursor.getColumnIndex("metadata"));
				int width = cursor.getInt(cursor.getColumnIndex("width"));
				int height = cursor.getInt(cursor.getColumnIndex("height"));
				int frameRate = cursor.getInt(cursor.getColumnIndex("frame_rate"));

				events.add(new EventDb(
						id,
						originalStartTimeMillis,
						originalEndTimeMillis,
						startTimeMillis,
						endTimeMillis,
						uiEventType,
						timebox,
						metadata,
						width,
						height,
						frameRate
				));
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return events;
	}

	/**
	 * Carries only the type, the current start and end, and the id into the UI model.
	 */
	public UiEvent toUiEvent() {
		return new UiEvent(uiEventType, startTimeMillis, endTimeMillis, id);
	}

	/**
	 * Since timeboxes are added on a regular interval but huge events can be recorded and prolonged
	 * over two, three or more timeboxes, they are likely to be found in timeboxes where they don't belong.
	 *
	 * By finding events where start time and end time are in different timeboxes, we can make sure that we
	 * actually find all events from that timebox in the database.
	 *
	 * @return true if this event is truncated and should be found when looking up the timebox for it's previous
	 * 			interval recorded, i.e belonging to the previous timebox.
	 */
	public boolean isStartTimeTruncated() {
		AxisLog.v("timeboxDb start=" + LogFormat.millisToString(timeboxDb.getStartTimeMillis())
				+ ", event start=" + LogFormat.millisToString(getStartTimeMillis()));
		// True when the event start lies strictly within 3000 ms either side of the timebox start.
		// For a timebox starting at 10000, starts from 7001 to 12999 qualify.
		return timeboxDb.getStartTimeMillis() - TRUNCATE_MARGIN_MILLIS < startTimeMillis
				&& startTimeMillis < timeboxDb.getStartTimeMillis() + TRUNCATE_MARGIN_MILLIS;
	}

	/**
	 * Null maps to -1 and an empty string to the current clock time; any other string is parsed by
	 * TimelineUtil.parse3339Date.
	 */
	public static long toMillis(String timeString) {
		if (timeString == null) {
			return -1;
		}
		if (timeString.isEmpty()) {
			return System.currentTimeMillis();
		}
		return TimelineUtil.parse3339Date(timeString).getTime();
	}

	/**
	 * Column names here must match the ones getEvents reads; timebox_id comes from the attached
	 * timebox.
	 */
	private ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("timebox_id", timeboxDb.getId());
		values.put("original_start_time", originalStartTimeMillis);
		values.put("original_end_time", originalEndTimeMillis);
		values.put("start_time", startTimeMillis);
		values.put("end_time", endTimeMillis);
		values.put("ui_type", uiEventType.toString());
		values.put("metadata", metadata);
		values.put("width", width);
		values.put("height", height);
		values.put("frame_rate", frameRate);
		return values;
	}

	@Override
	public int compareTo(EventDb o) {
		// Compares the other event's start to this one's, so sorting puts later starts first:
		// starts 100 and 200 sort as 200, then 100.
		return Long.valueOf(o.startTimeMillis).compareTo(startTimeMillis);
	}

	@Override
	public String toString() {
		return "EventDb{" +
				"id='" + id + '\'' +
				", originalStartTimeMillis=" + originalStartTimeMillis +
				", originalEndTimeMillis=" + originalEndTimeMillis +
				", startTimeMillis=" + startTimeMillis +
				", endTimeMillis=" + endTimeMillis +
				", timeboxDb=" + timeboxDb +
				", uiEventType=" + uiEventType +
				", metadata='" + metadata + '\'' +
				", width=" + width +
				", height=" + height +
				", frameRate=" + frameRate +
				'}';
	}

	/**
	 * Compares every field, including the timebox through its equals. Two rows with the same id
	 * but different times or timeboxes are therefore unequal. hashCode uses the same fields.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		EventDb eventDb = (EventDb) o;
		return originalStartTimeMillis == eventDb.originalStartTimeMillis &&
				originalEndTimeMillis == eventDb.originalEndTimeMillis &&
				startTimeMillis == eventDb.startTimeMillis &&
				endTimeMillis == eventDb.endTimeMillis &&
				width == eventDb.width &&
				height == eventDb.height &&
				frameRate == eventDb.frameRate &&
				Objects.equals(id, eventDb.id) &&
				Objects.equals(timeboxDb, eventDb.timeboxDb) &&
				uiEventType == eventDb.uiEventType &&
				Objects.equals(metadata, eventDb.metadata);
	}

	@Override
	public int hashCode() {
		return Objects.hash(id, originalStartTimeMillis, originalEndTimeMillis, startTimeMillis, endTimeMillis,
				timeboxDb, uiEventType, metadata, width, height, frameRate);
	}
}
