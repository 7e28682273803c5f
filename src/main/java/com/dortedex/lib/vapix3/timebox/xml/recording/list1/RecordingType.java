/*
 * Allowed recordingtype attribute values, matched to the XML text by constant name.
 */
package com.dortedex.lib.vapix3.timebox.xml.recording.list1;

public enum RecordingType {
	triggered, scheduled, continuous;
}
