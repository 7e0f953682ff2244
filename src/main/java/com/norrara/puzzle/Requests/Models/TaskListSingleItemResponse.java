/*
 * Holds sixteen string values for one task entry, from ID and insert_time through share and video
 * addresses to queue_count and statuscode, and implements Parcelable so an entry can be flattened
 * into an Android Parcel and rebuilt. writeToParcel writes the fields one after another, and the
 * Parcel constructor, reached through CREATOR, reads them back in the same order. The two lists
 * must stay aligned, since a Parcel stores values by position and not by name. Every field is a
 * string, including counts and time parts.
 */
package com.norrara.puzzle.Requests.Models;

import android.os.Parcel;
import android.os.Parcelable;

public class TaskListSingleItemResponse implements Parcelable {


    private String ID;
    private String insert_time;
    /**
     * Remaining time is kept as three separate strings for minutes, hours and days; nothing here
     * combines or converts them.
     */
    private String left_minutes;
    private String left_hours;
    private String left_days;
    private String share_key;
    private String statusename;
    private String videoname;
    private String video_address;
    private String video_thumbnail_address;
    private String share_url;
    private String video_id;
    private String image_id;
    private String category_name;
    /**
     * Stored as a string even though it is a count, so callers must parse it and handle null or
     * non-numeric text.
     */
    private String queue_count;
    private String statuscode;

    /**
     * Arguments follow the field declaration order, with statuscode last; positional callers must
     * keep that order because every parameter is a String, so a swap still compiles.
     */
    public TaskListSingleItemResponse(String ID, String insert_time, String left_minutes, String left_hours, String left_days, String share_key, String statusename, String videoname, String video_address, String video_thumbnail_address, String share_url, String video_id, String image_id, String category_name, String queue_count, String statuscode) {
        this.ID = ID;
        this.insert_time = insert_time;
        this.left_minutes = left_minutes;
        this.left_hours = left_hours;
        this.left_days = left_days;
        this.share_key = share_key;
        this.statusename = statusename;
        this.videoname = videoname;
        this.video_address = video_address;
        this.video_thumbnail_address = video_thumbnail_address;
        this.share_url = share_url;
        this.video_id = video_id;
        this.image_id = image_id;
        this.category_name = category_name;
        this.queue_count = queue_count;
        this.statuscode = statuscode;

    }

    /**
     * Leaves all sixteen fields null; values then come through the setters.
     */
    public TaskListSingleItemResponse() {
    }

    public String getStatuscode() {
        return statuscode;
    }

    public void setStatuscode(String statuscode) {
        this.statuscode = statuscode;
    }

    /**
     * Reads the sixteen strings in exactly the order writeToParcel writes them; a new field has to
     * be added at the same position in both methods, otherwise every later field receives its
     * neighbour's value. readString returns null for a string written as null, so unset fields
     * survive the round trip as null.
     */
    protected TaskListSingleItemResponse(Parcel in) {
        ID = in.readString();
        insert_time = in.readString();
        left_minutes = in.readString();
        left_hours = in.readString();
        left_days = in.readString();
        share_key = in.readString();
        statusename = in.readString();
        videoname = in.readString();
        video_address = in.readString();
        video_thumbnail_address = in.readString();
        share_url = in.readString();
        video_id = in.readString();
        image_id = in.readString();
        category_name = in.readString();
        queue_count = in.readString();
        statuscode = in.readString();
    }

    /**
     * Android looks up this public static CREATOR field by name when unparcelling, so it must keep
     * that name and stay public static final.
     */
    public static final Creator<TaskListSingleItemResponse> CREATOR = new Creator<TaskListSingleItemResponse>() {
        @Override
        public TaskListSingleItemResponse createFromParcel(Parcel in) {
            // Delegates to the Parcel constructor, which consumes the next sixteen strings from
            // the current read position.
            return new TaskListSingleItemResponse(in);
        }

        @Override
        public TaskListSingleItemResponse[] newArray(int size) {
            // Returns an array of the requested length with every slot null.
            return new TaskListSingleItemResponse[size];
        }
    };

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getInsert_time() {
        return insert_time;
    }

    public void setInsert_time(String insert_time) {
        this.insert_time = insert_time;
    }

    public String getLeft_minutes() {
        return left_minutes;
    }

    public void setLeft_minutes(String left_minutes) {
        this.left_minutes = left_minutes;
    }

    public String getLeft_hours() {
        return left_hours;
    }

    public void setLeft_hours(String left_hours) {
        this.left_hours = left_hours;
    }

    public String getLeft_days() {
        return left_days;
    }

    public void setLeft_days(String left_days) {
        this.left_days = left_days;
    }

    public String getShare_key() {
        return share_key;
    }

    public void setShare_key(String share_key) {
        this.share_key = share_key;
    }

    public String getStatusename() {
        return statusename;
    }

    public void setStatusename(String statusename) {
        this.statusename = statusename;
    }

    public String getVideoname() {
        return videoname;
    }

    public void setVideoname(String videoname) {
        this.videoname = videoname;
    }

    public String getVideo_address() {
        return video_address;
    }

    public void setVideo_address(String video_address) {
        this.video_address = video_address;
    }

    public String getVideo_thumbnail_address() {
        return video_thumbnail_address;
    }

    public void setVideo_thumbnail_address(String video_thumbnail_address) {
        this.video_thumbnail_address = video_thumbnail_address;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getVideo_id() {
        return video_id;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public String getImage_id() {
        return image_id;
    }

    public void setImage_id(String image_id) {
        this.image_id = image_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getQueue_count() {
        return queue_count;
    }

    public void setQueue_count(String queue_count) {
        this.queue_count = queue_count;
    }

    @Override
    public String toString() {
        return "TaskListSingleItemResponse{" +
                "ID='" + ID + '\'' +
                ", insert_time='" + insert_time + '\'' +
                ", left_minutes='" + left_minutes + '\'' +
                ", left_hours='" + left_hours + '\'' +
                ", left_days='" + left_days + '\'' +
                ", share_key='" + share_key + '\'' +
                ", statusename='" + statusename + '\'' +
                ", videoname='" + videoname + '\'' +
                ", video_address='" + video_address + '\'' +
                ", video_thumbnail_address='" + video_thumbnail_address + '\'' +
                ", share_url='" + share_url + '\'' +
                ", video_id='" + video_id + '\'' +
                ", image_id='" + image_id + '\'' +
                ", category_name='" + category_name + '\'' +
                ", queue_count='" + queue_count + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings are written and no file descriptors, so no
        // CONTENTS_FILE_DESCRIPTOR flag applies.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the fields in declaration order and ignores flags, since plain strings need no
        // special write mode. For example, an entry with ID "7" and every other field null writes
        // "7" followed by fifteen nulls, and the Parcel constructor reads that same sequence back.
        dest.writeString(ID);
        dest.writeString(insert_time);
        dest.writeString(left_minutes);
        dest.writeString(left_hours);
        dest.writeString(left_days);
        dest.writeString(share_key);
        dest.writeString(statusename);
        dest.writeString(videoname);
        dest.writeString(video_address);
        dest.writeString(video_thumbnail_address);
        dest.writeString(share_url);
        dest.writeString(video_id);
        dest.writeString(image_id);
        dest.writeString(category_name);
        dest.writeString(queue_count);
        dest.writeString(statuscode);
    }
}
