/*
 * Called by UiTimebox.cancel, or at once when registered after cancellation.
 */
package com.dortedex.lib.timeline.listeners;

public interface TimeboxCancelListener {
	void onTimeboxCancel();
}
