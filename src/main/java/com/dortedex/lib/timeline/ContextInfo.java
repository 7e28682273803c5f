package com.dortedex.lib.timeline;

import android.content.Context;

public class ContextInfo {
	/**
	 * Holds the one process-wide context; getContext throws until setContext has run, so set it
	 * before any other class here is loaded or queried.
	 */
	private static Context context = null;

	/**
	 * @return The context that will be used by the Timeline library.
	 * @see ContextInfo#setContext(Context)
	 */
	static Context getContext() {
		if (context == null) {
			throw new IllegalStateException("Context havn't been set from time line library.");
		}
		return context;
	}

	/**
	 * Sets the Android context that the Timeline library will use for its purposes, i.e accessing the {@link ContentProvider} under the hood.
	 * @param context The Android context for the library to use.
	 */
	public static void setContext(Context context) {
		ContextInfo.context = context;
	}
}
