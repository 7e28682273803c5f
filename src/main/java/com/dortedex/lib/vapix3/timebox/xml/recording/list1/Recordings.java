/*
 * Holds the required count attributes and the recording elements. It exposes them so that the list
 * is never null.
 */
package com.dortedex.lib.vapix3.timebox.xml.recording.list1;

import java.util.Collections;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;

public class Recordings {

	@Attribute
	private int totalnumberofrecordings;

	@Attribute
	private int numberofrecordings;

	/**
	 * Inline means the recording elements sit directly under this element without a wrapper. Being
	 * optional, zero of them leaves the field null.
	 */
	@ElementList(inline = true, required = false)
	private List<Recording> recording;

	public int getTotalNumberOfRecordings() {
		return totalnumberofrecordings;
	}

	public int getNumberOfRecordings() {
		return numberofrecordings;
	}

	public List<Recording> getRecordingList() {
		List<Recording> recordingList = recording;
		// A null list becomes an immutable empty list, so callers can iterate without a null
		// check.
		if (recordingList == null) {
			recordingList = Collections.emptyList();
		}
		return recordingList;
	}

	@Override
	public String toString() {
		return "Recordings [totalnumberofrecordings=" + totalnumberofrecordings + ", numberofrecordings="
				+ numberofrecordings + ", recording=" + recording + "]";
	}
	
	
}
