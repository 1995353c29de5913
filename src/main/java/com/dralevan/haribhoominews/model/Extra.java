/*
 * Holds an update timestamp string and a numeric story id read from JSON by Gson.
 */
package com.dralevan.haribhoominews.model;

import com.google.gson.annotations.SerializedName;

public class Extra {

    @SerializedName("updatedDtm")
    private String mUpdatedDtm;
    /**
     * Boxed Long, so it stays null when the key is missing.
     */
    @SerializedName("wp_story_id")
    private Long mWpStoryId;

    public String getUpdatedDtm() {
        return mUpdatedDtm;
    }

    public void setUpdatedDtm(String mUpdatedDtm) {
        this.mUpdatedDtm = mUpdatedDtm;
    }

    public Long getWpStoryId() {
        return mWpStoryId;
    }

    public void setWpStoryId(Long mWpStoryId) {
        this.mWpStoryId = mWpStoryId;
    }

}
