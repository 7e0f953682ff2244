package com.norrara.puzzle.Requests.Models;

import java.util.List;

/**
 * One category and its sample videos. id is text because it travels as the string extra
 * "category_index"; CategoryActivity parses it back to an int for the request.
 */
public class CategoryModel {
    private String id;
    private String name;
    private List<VideoModel> videos;

    public CategoryModel() {
    }

    @Override
    public String toString() {
        return "CategoryModel{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", videos=" + videos +
                '}';
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<VideoModel> getVideos() {
        return videos;
    }
}
