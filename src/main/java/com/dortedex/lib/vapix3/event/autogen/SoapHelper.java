/*
 * Reverse lookup of a map entry by its value.
 */
package com.dortedex.lib.vapix3.event.autogen;

import java.util.Map;

/**
 * Helpers shared by the generated event1 SOAP classes.
 */
public class SoapHelper {

	/**
	 * The first key mapped to value, or null when no key is.
	 */
	public static <T, E> T getKeyByValue(Map<T, E> map, E value) {
		// Scans linearly in the map's iteration order; value must not be null, because equals is
		// called on it.
		for (Map.Entry<T, E> entry : map.entrySet()) {
			if (value.equals(entry.getValue())) {
				return entry.getKey();
			}
		}
		return null;
	}
}
