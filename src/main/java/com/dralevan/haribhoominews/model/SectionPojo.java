/*
 * Gson maps the list-page answer onto a status flag and a nested Data that holds "storylist" as
 * Story objects. A missing status reads as false, and a missing data or storylist leaves its
 * getter null.
 */
package com.dralevan.haribhoominews.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of a section, city or videos list page: "status" and "data".
 */
public class SectionPojo {

    @SerializedName("status")
    private boolean mStatus;
    @SerializedName("data")
    private Data mData;

    public boolean isStatus() {
        return mStatus;
    }

    public Data getData() {
        return mData;
    }

    public static class Data {

        @SerializedName("storylist")
        private List<Story> mStorylist;

        public List<Story> getStorylist() {
            return mStorylist;
        }
    }

}
