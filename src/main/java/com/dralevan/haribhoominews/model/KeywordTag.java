/*
 * Represents one keyword tag attached to a gallery item: a Hindi name, a name, a numeric tid and a
 * URL, each filled by Gson from the same-named JSON key.
 */
package com.dralevan.haribhoominews.model;

import com.google.gson.annotations.SerializedName;

public class KeywordTag {

    @SerializedName("hindi_name")
    private String mHindiName;
    @SerializedName("name")
    private String mName;
    /**
     * Boxed Long, so it is null when the response lacks tid.
     */
    @SerializedName("tid")
    private Long mTid;
    @SerializedName("url")
    private String mUrl;

    public String getHindiName() {
        return mHindiName;
    }

    public void setHindiName(String mHindiName) {
        this.mHindiName = mHindiName;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public Long getTid() {
        return mTid;
    }

    public void setTid(Long mTid) {
        this.mTid = mTid;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String mUrl) {
        this.mUrl = mUrl;
    }

}
