/*
 * Maps one entry of a version_ids array to a language, a story id and a URL, as read by Gson;
 * storyid is boxed, so an absent key leaves it null, not 0.
 */
package com.dralevan.haribhoominews.model;

import com.google.gson.annotations.SerializedName;

public class VersionId {

    @SerializedName("language")
    private String mLanguage;
    @SerializedName("storyid")
    private Long mStoryid;
    @SerializedName("url")
    private String mUrl;

    public String getLanguage() {
        return mLanguage;
    }

    public void setLanguage(String language) {
        mLanguage = language;
    }

    public Long getStoryid() {
        return mStoryid;
    }

    public void setStoryid(Long storyid) {
        mStoryid = storyid;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

}
