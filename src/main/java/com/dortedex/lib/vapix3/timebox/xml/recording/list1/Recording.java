/*
 * Maps one recording element of the list response. Its attributes become fields and optional video
 * and audio child elements become nested objects. Getters return the parsed values unchanged, and
 * times stay as the server's text.
 */
package com.dortedex.lib.vapix3.timebox.xml.recording.list1;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

public class Recording implements Serializable {

	/**
	 * Every attribute uses Simple's default required setting, so a recording missing any one of
	 * them makes the whole response fail to parse.
	 */
	@Attribute
	private String diskid;

	@Attribute
	private String recordingid;

	@Attribute
	private String starttime;

	@Attribute
	private String starttimelocal;

	@Attribute
	private String stoptime;

	@Attribute
	private String stoptimelocal;

	/**
	 * Simple matches the attribute text to an enum constant by exact name. A value outside
	 * RecordingType fails the parse.
	 */
	@Attribute
	private RecordingType recordingtype;

	@Attribute
	private String eventid;

	@Attribute
	private String eventtrigger;

	/**
	 * Likewise, a status text that is not a RecordingStatus constant name makes parsing fail.
	 */
	@Attribute
	private RecordingStatus recordingstatus;

	@Attribute
	private String source;

	@Attribute
	private String locked;

	/**
	 * Video and audio are optional and stay null when the element is absent, so callers must check
	 * before use.
	 */
	@Element(required = false)
	private Video video;

	@Element(required = false)
	private Audio audio;

	public String getDiskId() {
		return diskid;
	}

	public String getRecordingId() {
		return recordingid;
	}

	public String getStartTime() {
		return starttime;
	}

	public String getStartTimeLocal() {
		return starttimelocal;
	}

	public String getStopTime() {
		return stoptime;
	}

	public String getStopTimeLocal() {
		return stoptimelocal;
	}

	public RecordingType getRecordingType() {
		return recordingtype;
	}

	public String getEventId() {
		return eventid;
	}

	public String getEventTrigger() {
		return eventtrigger;
	}

	public RecordingStatus getRecordingStatus() {
		return recordingstatus;
	}

	public String getSource() {
		return source;
	}

	public String getLocked() {
		return locked;
	}

	public Video getVideo() {
		return video;
	}

	public Audio getAudio() {
		return audio;
	}

	@Override
	public String toString() {
		return "Recording [diskid=" + diskid + ", recordingid=" + recordingid + ", starttime=" + starttime
				+ ", starttimelocal=" + starttimelocal + ", stoptime=" + stoptime + ", stoptimelocal=" + stoptimelocal
				+ ", recordingtype=" + recordingtype + ", eventid=" + eventid + ", eventtrigger=" + eventtrigger
				+ ", recordingstatus=" + recordingstatus + ", source=" + source + ", locked=" + locked + ", video="
				+ video + ", audio=" + audio + "]";
	}

}
