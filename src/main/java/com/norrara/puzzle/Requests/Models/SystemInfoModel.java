/*
 * Groups eight string settings, among them app_mode, image_quality, app_version and playstore_url,
 * plus text fields such as terms_of_conditions, privacy_policy, about_us and cautions. Each value
 * is only stored and returned; nothing here parses or checks it, so callers interpret strings such
 * as app_version or image_quality themselves and must allow for null.
 */
package com.norrara.puzzle.Requests.Models;

public class SystemInfoModel {

    private String app_mode;
    private String image_quality;
    private String terms_of_conditions;
    private String privacy_policy;
    private String about_us;
    private String app_version;
    private String playstore_url;

    private String cautions;

    /**
     * Leaves every field null; values then have to come through the setters.
     */
    public SystemInfoModel() {
    }

    /**
     * Argument order differs from field declaration order: it starts with terms_of_conditions,
     * privacy_policy and about_us, then puts image_quality before app_mode. Positional callers
     * must follow this list, because all eight are strings and swapping two still compiles without
     * error.
     */
    public SystemInfoModel(String terms_of_conditions, String privacy_policy, String about_us, String image_quality, String app_mode, String app_version, String playstore_url, String cautions) {
        this.terms_of_conditions = terms_of_conditions;
        this.privacy_policy = privacy_policy;
        this.about_us = about_us;
        this.image_quality = image_quality;
        this.app_mode = app_mode;
        this.app_version = app_version;
        this.playstore_url = playstore_url;
        this.cautions = cautions;

    }

    @Override
    public String toString() {
        // Lists the fields in the constructor's argument order rather than declaration order,
        // quoting each value so null prints bare and an empty string prints as ''.
        return "SystemInfoModel{" +
                "terms_of_conditions='" + terms_of_conditions + '\'' +
                ", privacy_policy='" + privacy_policy + '\'' +
                ", about_us='" + about_us + '\'' +
                ", image_quality='" + image_quality + '\'' +
                ", app_mode='" + app_mode + '\'' +
                ", app_version='" + app_version + '\'' +
                ", playstore_url='" + playstore_url + '\'' +
                ", cautions='" + cautions + '\'' +
                '}';
    }

    public String getCautions() {
        return cautions;
    }

    public void setCautions(String cautions) {
        this.cautions = cautions;
    }

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public String getPlaystore_url() {
        return playstore_url;
    }

    public void setPlaystore_url(String playstore_url) {
        this.playstore_url = playstore_url;
    }

    public String getApp_mode() {
        return app_mode;
    }

    public void setApp_mode(String app_mode) {
        this.app_mode = app_mode;
    }

    public String getImage_quality() {
        return image_quality;
    }

    public void setImage_quality(String image_quality) {
        this.image_quality = image_quality;
    }

    public String getTerms_of_conditions() {
        return terms_of_conditions;
    }

    public void setTerms_of_conditions(String terms_of_conditions) {
        this.terms_of_conditions = terms_of_conditions;
    }

    public String getPrivacy_policy() {
        return privacy_policy;
    }

    public void setPrivacy_policy(String privacy_policy) {
        this.privacy_policy = privacy_policy;
    }

    public String getAbout_us() {
        return about_us;
    }

    public void setAbout_us(String about_us) {
        this.about_us = about_us;
    }
}
