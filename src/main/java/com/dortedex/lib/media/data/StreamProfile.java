/*
 * Holds one stream configuration: id, name, resolution text, frame rate, codec, and pixel width
 * and height. It can travel between Android components as a Parcelable or through Java
 * serialization. Width and height are copied out of a Resolution at construction, so no Resolution
 * reference is kept. Parcel writing and reading use the same field order, and equals and hashCode
 * cover every field, so an unparceled copy equals and hashes like its source.
 */
package com.dortedex.lib.media.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class StreamProfile implements Serializable, Parcelable {
    /**
     * A fixed serialVersionUID stops the stream id from shifting with unrelated edits. Field
     * changes still need care to keep stored copies readable.
     */
    private static final long serialVersionUID = -5017229944332750827L;

    private int id;
    private String name;
    private String resolutionString;
    private int framerate;
    private String videoCodec;
    private int resolutionWidth;
    private int resolutionHeight;

    /**
     * resolution must not be null, since its width and height are read here. resolutionString is
     * stored as given and is not checked against them.
     */
    public StreamProfile(int id, String name, String resolutionString, int framerate, String videoCodec, Resolution resolution) {
        this.id = id;
        this.name = name;
        this.framerate = framerate;
        this.videoCodec = videoCodec;
        this.resolutionString = resolutionString;
        this.resolutionWidth = resolution.getWidth();
        this.resolutionHeight = resolution.getHeight();
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getVideoCodec() {
        return videoCodec;
    }

    /**
     * videoCodec is the only field that can change after construction. Changing it changes equals
     * and hashCode, so a profile held in a hash-based collection should not be edited.
     */
    public void setVideoCodec(String videoCodec) {
        this.videoCodec = videoCodec;
    }

    public String getResolutionString() {
        return resolutionString;
    }

    public int getResolutionWidth() {
        return resolutionWidth;
    }

    public int getResolutionHeight() {
        return resolutionHeight;
    }

    public int getFramerate() {
        return framerate;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * The read order must match writeToParcel exactly. resolutionString is parceled too, so an
     * unparceled copy equals the original.
     */
    public StreamProfile(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.videoCodec = in.readString();
        this.resolutionWidth = in.readInt();
        this.resolutionHeight = in.readInt();
        this.framerate = in.readInt();
        this.resolutionString = in.readString();
    }

    /**
     * Android looks up CREATOR by name to rebuild instances from a Parcel. It delegates to the
     * Parcel constructor.
     */
    public static final Parcelable.Creator<StreamProfile> CREATOR = new Parcelable.Creator<StreamProfile>() {
        public StreamProfile createFromParcel(Parcel in) {
            return new StreamProfile(in);
        }

        // Only allocates the array; its elements stay null.
        public StreamProfile[] newArray(int size) {
            return new StreamProfile[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Swapping two writeInt calls here without the same change in the reader would silently
        // exchange width and height on the receiving side.
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(videoCodec);
        dest.writeInt(resolutionWidth);
        dest.writeInt(resolutionHeight);
        dest.writeInt(framerate);
        dest.writeString(resolutionString);
    }

    @Override
    public String toString() {
        return "StreamProfile{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", resolutionString='" + resolutionString + '\'' +
                ", framerate=" + framerate +
                ", videoCodec='" + videoCodec + '\'' +
                ", resolutionWidth=" + resolutionWidth +
                ", resolutionHeight=" + resolutionHeight +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing with getClass means a subclass instance never equals a StreamProfile.
        if (o == null || getClass() != o.getClass()) return false;

        StreamProfile that = (StreamProfile) o;

        if (id != that.id) return false;
        if (framerate != that.framerate) return false;
        if (resolutionWidth != that.resolutionWidth) return false;
        if (resolutionHeight != that.resolutionHeight) return false;
        // resolutionString takes part in equality; it is parceled, so a parceled copy equals its
        // source.
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (resolutionString != null ? !resolutionString.equals(that.resolutionString) : that.resolutionString != null)
            return false;
        return videoCodec != null ? videoCodec.equals(that.videoCodec) : that.videoCodec == null;

    }

    @Override
    public int hashCode() {
        // Combines the same seven fields that equals compares, using the multiply-by-31 pattern,
        // so equal profiles hash alike.
        int result = id;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (resolutionString != null ? resolutionString.hashCode() : 0);
        result = 31 * result + framerate;
        result = 31 * result + (videoCodec != null ? videoCodec.hashCode() : 0);
        result = 31 * result + resolutionWidth;
        result = 31 * result + resolutionHeight;
        return result;
    }
}
