/*
 * UiTimebox.setStatus calls this with the timebox itself after each status change.
 */
package com.dortedex.lib.timeline.listeners;

import com.dortedex.lib.timeline.content.UiTimebox;

public interface TimeboxStatusChangedListener {
	void onTimeboxStatusChanged(UiTimebox timebox);
}
