/*
 * Gson fills the two private fields from the "name" and "image_path" keys; there are no setters,
 * so the values stay as parsed.
 */
package com.dralevan.haribhoominews.model;

import com.google.gson.annotations.SerializedName;

/**
 * The author under "user": name and picture.
 */
public class Author {

    @SerializedName("name")
    private String mName;
    @SerializedName("image_path")
    private String mImagePath;

    public String getName() {
        return mName;
    }

    public String getImagePath() {
        return mImagePath;
    }

}
