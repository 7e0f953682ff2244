/*
 * Carries three string values for a banner, banner_address, URL and ad_id, either set together
 * through the three-argument constructor or one by one through setters after the empty
 * constructor.
 */
package com.norrara.puzzle.Requests.Models;

public class BannerResponseModel {
    private String banner_address;
    private String URL;
    private String ad_id;

    public BannerResponseModel(String banner_address, String URL, String ad_id) {
        this.banner_address = banner_address;
        this.URL = URL;
        this.ad_id = ad_id;
    }

    public BannerResponseModel() {


    }

    /**
     * Wraps each value in single quotes, so a null field prints as null without quotes and an
     * empty one as ''.
     */
    @Override
    public String toString() {
        return "BannerResponseModel{" +
                "banner_address='" + banner_address + '\'' +
                ", URL='" + URL + '\'' +
                ", ad_id='" + ad_id + '\'' +
                '}';
    }

    public String getBanner_address() {
        return banner_address;
    }

    public void setBanner_address(String banner_address) {
        this.banner_address = banner_address;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    public String getAd_id() {
        return ad_id;
    }

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }

}
