/*
 * Gson fills the name and path from the keys of the same names; either getter returns null when
 * its key is absent.
 */
package com.dralevan.haribhoominews.model;

import com.google.gson.annotations.SerializedName;

/**
 * One city of the city list: its name and the path of its story list.
 */
public class City {

    @SerializedName("name")
    private String mName;
    @SerializedName("path")
    private String mPath;

    public String getName() {
        return mName;
    }

    public String getPath() {
        return mPath;
    }

}
