/*
 * One level of a menu tree. Gson parses "children" into further Menu objects, so entries can nest
 * to any depth. A null getChildren marks a leaf, and text, title and href come straight from the
 * keys of the same names.
 */
package com.dralevan.haribhoominews.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One menu entry; "children" is null when the entry has no sub-entries.
 */
public class Menu {

    @SerializedName("text")
    private String mText;
    @SerializedName("title")
    private String mTitle;
    @SerializedName("href")
    private String mHref;
    @SerializedName("children")
    private List<Menu> mChildren;

    public String getText() {
        return mText;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getHref() {
        return mHref;
    }

    public List<Menu> getChildren() {
        return mChildren;
    }

}
