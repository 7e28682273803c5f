/*
 * Two callbacks: one is given a time as a long, the other takes no arguments.
 */
package com.dortedex.lib.timeline.listeners;

public interface TimeChangedListener {
	void onTimeChanged(long time);
	
	void onEndTimeReached();
}
