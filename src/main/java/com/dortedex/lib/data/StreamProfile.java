/*
 * Describes one video stream setup: id, name, resolution text and size, frame rate and codec. It
 * can travel between Android components as a Parcel or through Java serialization. Width and
 * height are copied out of a Resolution at construction, and equals and hashCode cover all seven
 * fields.
 */
package com.dortedex.lib.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class StreamProfile implements Serializable, Parcelable {
    /**
     * Fixed so serialized instances stay readable; changing it makes earlier serialized data fail
     * to deserialize.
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
     * res must be non-null; resolutionString is stored as given and not checked against its width
     * and height.
     */
    public StreamProfile(int id, String name, String resolutionString, int fps, String codec, Resolution res){
        this.id = id;
        this.name = name;
        this.framerate = fps;
        this.videoCodec = codec;

        this.resolutionString = resolutionString;
        this.resolutionWidth = res.getWidth();
        this.resolutionHeight = res.getHeight();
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
     * The only setter; since videoCodec feeds equals and hashCode, changing it while the profile
     * sits in a hash-based collection makes it unfindable there.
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

    /**
     * Fields must be read in exactly the order writeToParcel writes them: id, name, codec, width,
     * height, framerate, resolutionString.
     */
    public StreamProfile(Parcel in) {
        id = in.readInt();
        name = in.readString();
        videoCodec = in.readString();
        resolutionWidth = in.readInt();
        resolutionHeight = in.readInt();
        framerate = in.readInt();
        resolutionString = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild profiles from a Parcel.
     */
    public static final Parcelable.Creator<StreamProfile> CREATOR = new Parcelable.Creator<StreamProfile>() {
        public StreamProfile createFromParcel(Parcel in) {
            return new StreamProfile(in);
        }

        public StreamProfile[] newArray(int size) {
            return new StreamProfile[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero because the profile holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // A Parcel stores no field names, so a new field must be written and read at the same
        // position in both methods.
        out.writeInt(id);
        out.writeString(name);
        out.writeString(videoCodec);
        out.writeInt(resolutionWidth);
        out.writeInt(resolutionHeight);
        out.writeInt(framerate);
        out.writeString(resolutionString);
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
        if (o == null || getClass() != o.getClass()) return false;

        StreamProfile that = (StreamProfile) o;

        if (id != that.id) return false;
        if (framerate != that.framerate) return false;
        if (resolutionWidth != that.resolutionWidth) return false;
        if (resolutionHeight != that.resolutionHeight) return false;
        // Null-safe: two null names count as equal, one null and one non-null do not.
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (resolutionString != null ? !resolutionString.equals(that.resolutionString) : that.resolutionString != null)
            return false;
        return videoCodec != null ? videoCodec.equals(that.videoCodec) : that.videoCodec == null;
    }

    @Override
    public int hashCode() {
        // Mixes the same fields as equals with the usual 31 multiplier; null strings add 0, so
        // equal profiles always share a hash.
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
