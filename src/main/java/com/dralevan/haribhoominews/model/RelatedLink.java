/*
 * Gson parses each related_links entry into these four fields. The id is a boxed Long, so an
 * absent key leaves it null rather than 0.
 */
package com.dralevan.haribhoominews.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One story of "related_links"; id is the story's nid.
 */
public class RelatedLink {

    @SerializedName("id")
    private Long mId;
    @SerializedName("title")
    private String mTitle;
    @SerializedName("type")
    private String mType;
    @SerializedName("images")
    private List<Image> mImages;

    public Long getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getType() {
        return mType;
    }

    public List<Image> getImages() {
        return mImages;
    }

}
