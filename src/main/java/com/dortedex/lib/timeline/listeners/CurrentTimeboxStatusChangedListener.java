/*
 * Callback that receives a TimeboxStatus value through its single method.
 */
package com.dortedex.lib.timeline.listeners;

import com.dortedex.lib.timeline.TimeboxStatus;

public interface CurrentTimeboxStatusChangedListener {
	void onCurrentTimeboxStatusChanged(TimeboxStatus newStatus);
}
