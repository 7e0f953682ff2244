package com.norrara.puzzle.Requests.Models;

/**
 * One image the user uploaded: its id and the absolute address it can be loaded from.
 */
public class ImageModel {
    private String image_id;
    private String image_url;

    public ImageModel() {
    }

    @Override
    public String toString() {
        return "ImageModel{" +
                "image_id='" + image_id + '\'' +
                ", image_url='" + image_url + '\'' +
                '}';
    }

    public String getImage_id() {
        return image_id;
    }

    public String getImage_url() {
        return image_url;
    }
}
