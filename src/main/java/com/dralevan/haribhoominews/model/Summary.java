/*
 * Wraps the JSON summary object, reading only its en key into one string.
 */
package com.dralevan.haribhoominews.model;

import com.google.gson.annotations.SerializedName;

public class Summary {

    @SerializedName("en")
    private String mEn;

    public String getEn() {
        return mEn;
    }

    public void setEn(String en) {
        mEn = en;
    }

}
