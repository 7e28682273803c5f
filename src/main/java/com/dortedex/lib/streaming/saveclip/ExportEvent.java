/*
 * Immutable description of one clip to export: its source URL, streaming method, extra request
 * headers and its times in milliseconds. The download loop reads offsetMillis and lengthMillis to
 * set the range, and startMillis plus offsetMillis to name the file. toString is used for logging
 * and passes the URL through a masking step first.
 */
package com.dortedex.lib.streaming.saveclip;

import com.dortedex.lib.streaming.StreamingMethod;

import java.util.Map;

public class ExportEvent {
	public final String name;
	public final String rtspUrl;
	public final StreamingMethod streamingMethod;
	public final Map<String, String> additionalHeaders;
	public final long startMillis;
	public final long endMillis;
	public final long offsetMillis;
	public final long lengthMillis;

	public ExportEvent(String name, String rtspUrl, StreamingMethod streamingMethod, Map<String, String> additionalHeaders, long startMillis, long endMillis, long offsetMillis, long lengthMillis) {
		this.name = name;
		this.rtspUrl = rtspUrl;
		this.streamingMethod = streamingMethod;
		this.additionalHeaders = additionalHeaders;
		this.startMillis = startMillis;
		this.endMillis = endMillis;
		this.offsetMillis = offsetMillis;
		this.lengthMillis = lengthMillis;
	}

	@Override
	public String toString() {
		return "ExportEvent{" +
			"name='" + name + '\'' +
			", rtspUrl='" + removeSensitiveInformation(rtspUrl) +
			", streamingMethod=" + streamingMethod +
			", startMillis=" + startMillis +
			", endMillis=" + endMillis +
			", offsetMillis=" + offsetMillis +
			", lengthMillis=" + lengthMillis +
			'}';
	}

	/**
	 * Replaces everything up to a user-info "name:password@" part with a fixed masked prefix, and
	 * removes two named query parameters together with their values.
	 */
	private String removeSensitiveInformation(String rtspUrl) {
		if(rtspUrl != null)
			return this.rtspUrl.replaceAll(".*?:.*?\\@", "http://XXXX:XXX@")
					.replaceAll("&Axis-Orig-Sw=[^&]*", "")
					.replaceAll("&X_AXIS_DEVICE_SECRET=[^&]*", "");
		else
			return null;
	}
}
