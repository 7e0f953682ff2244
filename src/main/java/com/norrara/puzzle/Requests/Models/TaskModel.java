/*
 * Holds one task's state as strings, such as ID, insert_time, share_key, statusename, video name
 * and address, share_url, queue_count and statuscode, plus a nullable show_ad_mob flag. It carries
 * a subset of the fields in the parcelable task list item, without the remaining-time, thumbnail,
 * id and category fields, and is not itself Parcelable.
 */
package com.norrara.puzzle.Requests.Models;

public class TaskModel {

    private String ID;
    private String insert_time;
    private String share_key;
    private String statusename;
    private String videoname;
    private String video_address;
    private String share_url;
    private String queue_count;
    private String statuscode;
    /**
     * A boxed Boolean, so it may be null when unset; testing it directly in an if statement
     * unboxes it and throws NullPointerException on null.
     */
    private Boolean show_ad_mob;

    /**
     * Starts with every field null, including show_ad_mob.
     */
    public TaskModel() {
    }

    /**
     * All ten arguments are positional and nine are String, so swapping two string arguments
     * compiles without warning; show_ad_mob comes last and is the only Boolean.
     */
    public TaskModel(String ID, String insert_time, String share_key, String statusename, String videoname, String video_address, String share_url, String queue_count, String statuscode, Boolean show_ad_mob) {
        this.ID = ID;
        this.insert_time = insert_time;
        this.share_key = share_key;
        this.statusename = statusename;
        this.videoname = videoname;
        this.video_address = video_address;
        this.share_url = share_url;
        this.queue_count = queue_count;
        this.statuscode = statuscode;
        this.show_ad_mob = show_ad_mob;
    }

    @Override
    public String toString() {
        // Quotes each string value and prints show_ad_mob bare, so a missing flag shows as
        // show_ad_mob=null.
        return "TaskModel{" +
                "ID='" + ID + '\'' +
                ", insert_time='" + insert_time + '\'' +
                ", share_key='" + share_key + '\'' +
                ", statusename='" + statusename + '\'' +
                ", videoname='" + videoname + '\'' +
                ", video_address='" + video_address + '\'' +
                ", share_url='" + share_url + '\'' +
                ", queue_count='" + queue_count + '\'' +
                ", statuscode='" + statuscode + '\'' +
                ", show_ad_mob=" + show_ad_mob +
                '}';
    }

    public Boolean getShow_ad_mob() {
        return show_ad_mob;
    }

    public void setShow_ad_mob(Boolean show_ad_mob) {
        this.show_ad_mob = show_ad_mob;
    }

    public String getStatuscode() {
        return statuscode;
    }

    public void setStatuscode(String statuscode) {
        this.statuscode = statuscode;
    }

    /**
     * Returns queue_count as the raw string; callers parse it themselves and must handle null.
     */
    public String getQueue_count() {
        return queue_count;
    }

    public void setQueue_count(String queue_count) {
        this.queue_count = queue_count;
    }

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

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }
}
