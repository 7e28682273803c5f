/*
 * Callback interface with the single no-argument method onTimeboxDone.
 */
package com.dortedex.lib.timeline.listeners;

public interface TimeboxDoneListener {
	void onTimeboxDone();
}
