/*
 * Formats epoch-millisecond timestamps into time and date strings for the timeline, using the
 * device's locale formats and its 12/24-hour setting. The formatters and one Date are static and
 * shared, and each call sets that Date before formatting it. Static initialization reads
 * ContextInfo.getContext(), so ContextInfo.setContext must run before this class is first used.
 */
package com.dortedex.lib.timeline;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Utility class for working with date time conversion.
 */
public class DateTimeUtil {
	private static final int INVALID_INTERVAL_BETWEEN_MARKERS = -1;
	private static final int MINUTE_MILLIS = 60 * 1000;
	private static final String TWENTY_FOUR_HOUR_PATTERN = "HH:mm:ss";
	private static final String TWELVE_HOUR_PATTERN = "hh:mm:ss a";
	private static final String WEEK_DAY_PATTERN = "EEE, ";
	/**
	 * Resolved once at class load, so a context that is not set yet makes getContext throw and
	 * class initialization fail.
	 */
	private static final Context CONTEXT = ContextInfo.getContext();
	private static java.text.DateFormat dateFormat = DateFormat.getDateFormat(CONTEXT);
	private static java.text.DateFormat timeFormat = DateFormat.getTimeFormat(CONTEXT);
	private static SimpleDateFormat twentyFourHourFormat = new SimpleDateFormat(TWENTY_FOUR_HOUR_PATTERN,
			Locale.getDefault());
	private static SimpleDateFormat twelveHourFormat = new SimpleDateFormat(TWELVE_HOUR_PATTERN, Locale.getDefault());
	private static SimpleDateFormat weekDayFormat = new SimpleDateFormat(WEEK_DAY_PATTERN, Locale.getDefault());
	private static boolean weekDayModeEnabled;
	private static Date date = new Date();

	public static String convertToTime(final long millis, final int intervalBetweenMarkers) {
		date.setTime(millis);
		// Spacing under one minute shows seconds. For example, 30000 ms picks HH:mm:ss or hh:mm:ss
		// a by the device setting, while 60000 ms or more uses the locale's default time format.
		if (intervalBetweenMarkers < MINUTE_MILLIS) {
			return DateFormat.is24HourFormat(CONTEXT) ? twentyFourHourFormat.format(date) : twelveHourFormat
					.format(date);
		}
		return timeFormat.format(date);
	}

	/**
	 * Passes -1, which is below one minute, so this form always shows seconds.
	 */
	public static String convertToTime(final long millis) {
		return convertToTime(millis, INVALID_INTERVAL_BETWEEN_MARKERS);
	}

	public static String convertToDate(final long millis) {
		date.setTime(millis);
		String weekDay = weekDayModeEnabled ? weekDayFormat.format(date) : "";
		return String.format(Locale.getDefault(), "%s%s", weekDay, dateFormat.format(date));
	}

	public static void setWeekDayModeEnabled(boolean weekDayModeEnabled) {
		DateTimeUtil.weekDayModeEnabled = weekDayModeEnabled;
	}
}
