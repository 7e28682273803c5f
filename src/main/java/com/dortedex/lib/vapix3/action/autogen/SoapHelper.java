/*
 * Converts between Date and xsd:dateTime text, and offers the reverse map lookup the envelope uses
 * to turn a class back into its namespace^^name key.
 */
package com.dortedex.lib.vapix3.action.autogen;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers shared by the generated action1 SOAP classes.
 */
public class SoapHelper {
	/**
	 * xsd:dateTime: date and time, an optional fraction of a second and an optional zone (Z or an
	 * offset such as +01:00).
	 */
	private static final Pattern DATE_TIME = Pattern.compile(
			"(\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}:\\d{2})(?:\\.(\\d+))?(Z|[+-]\\d{2}:?\\d{2})?");

	/**
	 * The format used to write xsd:dateTime values: UTC with milliseconds, for example
	 * 2015-03-01T12:00:00.000Z. A new instance each call, as SimpleDateFormat is not thread safe.
	 */
	public static DateFormat getDateTimeFormat() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format;
	}

	/**
	 * Parses an xsd:dateTime. A value without a zone is taken as UTC; fractions finer than a
	 * millisecond are dropped. Returns null for text that is not an xsd:dateTime.
	 */
	public static Date ConvertFromWebService(String strDate) {
		// strDate must not be null, since trim is called on it; leading and trailing spaces are
		// ignored.
		Matcher m = DATE_TIME.matcher(strDate.trim());
		if (!m.matches()) {
			return null;
		}
		String zone = m.group(3);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
		// Example: a '+01:00' zone becomes GMT+01:00 and '+0100' becomes GMT+0100, both accepted
		// by TimeZone; no zone or Z gives UTC.
		format.setTimeZone(TimeZone.getTimeZone(zone == null || zone.equals("Z") ? "UTC" : "GMT" + zone));
		try {
			long millis = format.parse(m.group(1)).getTime();
			if (m.group(2) != null) {
				// The fraction is padded with zeros and cut to three digits: '.5' adds 500 ms and
				// '.123456' adds 123 ms.
				millis += Long.parseLong((m.group(2) + "00").substring(0, 3));
			}
			return new Date(millis);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * The first key mapped to value, or null when no key is.
	 */
	public static <T, E> T getKeyByValue(Map<T, E> map, E value) {
		for (Map.Entry<T, E> entry : map.entrySet()) {
			// value must not be null; when several keys match, HashMap iteration order decides
			// which one is returned.
			if (value.equals(entry.getValue())) {
				return entry.getKey();
			}
		}
		return null;
	}
}
