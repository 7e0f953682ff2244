package com.norrara.puzzle.Requests.Models;

import java.util.List;

/**
 * The categories with their sample videos, and the user's images with the selected one first.
 */
public class MainVideosModel {
    private List<CategoryModel> category;
    private List<ImageModel> user_images;

    public MainVideosModel() {
    }

    @Override
    public String toString() {
        return "MainVideosModel{" +
                "category=" + category +
                ", user_images=" + user_images +
                '}';
    }

    public List<CategoryModel> getCategory() {
        return category;
    }

    public List<ImageModel> getUser_images() {
        return user_images;
    }
}
