/*
 * Carries one sample video's id, name, video address, category name and thumbnail address as plain
 * strings. Gson fills it through the no-argument constructor, and code can fill it through the
 * five-argument one. Putting it in a Bundle writes it with writeToParcel; reading it back goes
 * through CREATOR, which calls the Parcel constructor.
 */
package com.norrara.puzzle.Requests.Models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One sample video. Implements Parcelable so it can travel in a Bundle to the preview screens.
 */
public class VideoModel implements Parcelable {
    private String ID;
    private String name;
    private String video_address;
    private String category_name;
    private String thumbnail_address;

    public VideoModel(String ID, String name, String video_address, String category_name, String thumbnail_address) {
        this.ID = ID;
        this.name = name;
        this.video_address = video_address;
        this.category_name = category_name;
        this.thumbnail_address = thumbnail_address;
    }

    /**
     * Gson uses this constructor to create the instance before it sets the fields from the JSON.
     */
    public VideoModel() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected VideoModel(Parcel in) {
        ID = in.readString();
        name = in.readString();
        video_address = in.readString();
        category_name = in.readString();
        thumbnail_address = in.readString();
    }

    /**
     * Android looks this field up by name when it reads a VideoModel from a Parcel, as
     * getParcelable("video") does in the tests, so it must stay public static final.
     */
    public static final Creator<VideoModel> CREATOR = new Creator<VideoModel>() {
        @Override
        public VideoModel createFromParcel(Parcel in) {
            return new VideoModel(in);
        }

        @Override
        public VideoModel[] newArray(int size) {
            return new VideoModel[size];
        }
    };

    @Override
    public String toString() {
        return "VideoModel{" +
                "ID='" + ID + '\'' +
                ", name='" + name + '\'' +
                ", video_address='" + video_address + '\'' +
                ", category_name='" + category_name + '\'' +
                ", thumbnail_address='" + thumbnail_address + '\'' +
                '}';
    }

    public String getID() {
        return ID;
    }

    public String getName() {
        return name;
    }

    public String getVideo_address() {
        return video_address;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getThumbnail_address() {
        return thumbnail_address;
    }

    /**
     * Zero because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here is the contract with the Parcel constructor: a field that is added or
     * moved must change the same way there, or every later string lands in the wrong field. A null
     * string comes back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ID);
        dest.writeString(name);
        dest.writeString(video_address);
        dest.writeString(category_name);
        dest.writeString(thumbnail_address);
    }
}
