/*
 * Wraps the single level1 object of a category in the JSON; Gson leaves it null when the key is
 * missing.
 */
package com.dralevan.haribhoominews.model;

import com.google.gson.annotations.SerializedName;

public class Category {

    @SerializedName("level1")
    private Level1 mLevel1;

    public Level1 getLevel1() {
        return mLevel1;
    }

    public void setLevel1(Level1 mLevel1) {
        this.mLevel1 = mLevel1;
    }

}
