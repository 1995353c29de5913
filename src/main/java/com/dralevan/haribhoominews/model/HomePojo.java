/*
 * Top-level shape of a home response: a base URL string and the ordered list of Block entries,
 * each holding its own stories, all filled by Gson from the matching JSON keys.
 */
package com.dralevan.haribhoominews.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomePojo {

    @SerializedName("baseurl")
    private String mBaseurl;
    @SerializedName("blocks")
    private List<Block> mBlocks;

    public String getBaseurl() {
        return mBaseurl;
    }

    public void setBaseurl(String mBaseurl) {
        this.mBaseurl = mBaseurl;
    }

    public List<Block> getBlocks() {
        return mBlocks;
    }

    public void setBlocks(List<Block> mBlocks) {
        this.mBlocks = mBlocks;
    }

}
