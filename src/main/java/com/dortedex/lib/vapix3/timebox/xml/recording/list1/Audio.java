/*
 * Holds one recording's audio attributes as read by Simple XML. All three attributes are required
 * and are kept as raw strings, not parsed numbers.
 */
package com.dortedex.lib.vapix3.timebox.xml.recording.list1;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;

public class Audio implements Serializable {

	@Attribute
	private String mimetype;

	@Attribute
	private String bitrate;

	@Attribute
	private String samplerate;

	public String getMimetype() {
		return mimetype;
	}

	public String getBitrate() {
		return bitrate;
	}

	public String getSamplerate() {
		return samplerate;
	}

	@Override
	public String toString() {
		return "Audio [mimetype=" + mimetype + ", bitrate=" + bitrate + ", samplerate=" + samplerate + "]";
	}

}
