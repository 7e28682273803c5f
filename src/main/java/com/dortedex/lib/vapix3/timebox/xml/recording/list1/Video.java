/*
 * Maps a recording's video element. Width and height are read as ints; mimetype, framerate and
 * resolution stay as strings.
 */
package com.dortedex.lib.vapix3.timebox.xml.recording.list1;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;

public class Video implements Serializable {

	@Attribute
	private String mimetype;

	/**
	 * Width and height attributes must be integer text, or Simple fails the whole parse.
	 */
	@Attribute
	private int width;

	@Attribute
	private int height;

	@Attribute
	private String framerate;

	@Attribute
	private String resolution;

	public String getMimetype() {
		return mimetype;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public String getFramerate() {
		return framerate;
	}

	public String getResolution() {
		return resolution;
	}

	@Override
	public String toString() {
		return "Video [mimetype=" + mimetype + ", width=" + width + ", height=" + height + ", framerate=" + framerate
				+ ", resolution=" + resolution + "]";
	}
}
