/*
 * Wraps one media frame with its timestamp, status code, payload bytes and media type.
 */
package com.dortedex.mobileapps.rtspclient.lib;

public class MediaFrame {
    /**
     * Negative status codes mean errors or end of stream, 0 means OK, and 1 marks a sync frame.
     */
    public static int MEDIASTATUS_IO_ERROR = -2;
    public static int MEDIASTATUS_UNKNOWN_ERROR = -1;
    public static int MEDIASTATUS_MEDIASTATE_OK = 0;
    public static int MEDIASTATUS_SYNC_FRAME = 1;
    public static int MEDIASTATUS_STREAM_EOF = -3;

    /**
     * Note that audio is 0 and video is 1, while -1 means the type is unknown.
     */
    public static int MEDIATYPE_UNKNOWN = -1;
    public static int MEDIATYPE_VIDEO = 1;
    public static int MEDIATYPE_AUDIO = 0;

    private final long timeStamp;
    private final int mediaStatus;
    private final byte[] frameData;
    private int mediaType;

    public MediaFrame(long timeStamp, int mediaStatus, byte[] bytes, int mediaType) {
        this.timeStamp = timeStamp;
        this.mediaStatus = mediaStatus;
        // The array is stored as given, so later changes by the caller show through getFrameData.
        this.frameData = bytes;
        this.mediaType = mediaType;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public int getMediaStatus() {
        return mediaStatus;
    }

    public byte[] getFrameData() {
        return frameData;
    }

    public int getMediaType() {
        return mediaType;
    }
}
