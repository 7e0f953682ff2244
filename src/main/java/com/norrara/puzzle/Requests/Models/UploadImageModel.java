/*
 * Holds a single image_id string, passed to the constructor or set later after the empty
 * constructor leaves it null.
 */
package com.norrara.puzzle.Requests.Models;

public class UploadImageModel {
    private String image_id;

    public UploadImageModel(String image_id) {
        this.image_id = image_id;
    }

    public UploadImageModel() {
    }

    public String getImage_id() {
        return image_id;
    }

    public void setImage_id(String image_id) {
        this.image_id = image_id;
    }
}
