/*
 * Describes one media entry in a gallery item's images list, with alt, courtesy, desc and title
 * text, five hs fields and three video fields, all strings filled by Gson from the matching JSON
 * keys. Every value stays null when its key is absent.
 */
package com.dralevan.haribhoominews.model;

import com.google.gson.annotations.SerializedName;

public class Image {

    @SerializedName("alt")
    private String mAlt;
    @SerializedName("courtesy")
    private String mCourtesy;
    @SerializedName("desc")
    private String mDesc;
    /**
     * The five hs fields are separate strings with no shared logic; this class never reads or
     * combines them.
     */
    @SerializedName("hs1")
    private String mHs1;
    @SerializedName("hs2")
    private String mHs2;
    @SerializedName("hs3")
    private String mHs3;
    @SerializedName("hs4")
    private String mHs4;
    @SerializedName("hs5")
    private String mHs5;
    /**
     * Plain string from the image_from key; no set of allowed values is enforced.
     */
    @SerializedName("image_from")
    private String mImageFrom;
    @SerializedName("title")
    private String mTitle;
    /**
     * Kept as the response's string, so any arithmetic on the duration needs parsing by the
     * caller.
     */
    @SerializedName("video_duration")
    private String mVideoDuration;
    /**
     * Tags arrive as one string rather than a list; any splitting is left to callers.
     */
    @SerializedName("video_tags")
    private String mVideoTags;
    /**
     * Stored verbatim; nothing here checks its format.
     */
    @SerializedName("video_url")
    private String mVideoUrl;

    public String getAlt() {
        return mAlt;
    }

    public void setAlt(String mAlt) {
        this.mAlt = mAlt;
    }

    public String getCourtesy() {
        return mCourtesy;
    }

    public void setCourtesy(String mCourtesy) {
        this.mCourtesy = mCourtesy;
    }

    public String getDesc() {
        return mDesc;
    }

    public void setDesc(String mDesc) {
        this.mDesc = mDesc;
    }

    public String getHs1() {
        return mHs1;
    }

    public void setHs1(String mHs1) {
        this.mHs1 = mHs1;
    }

    public String getHs2() {
        return mHs2;
    }

    public void setHs2(String mHs2) {
        this.mHs2 = mHs2;
    }

    public String getHs3() {
        return mHs3;
    }

    public void setHs3(String mHs3) {
        this.mHs3 = mHs3;
    }

    public String getHs4() {
        return mHs4;
    }

    public void setHs4(String mHs4) {
        this.mHs4 = mHs4;
    }

    public String getHs5() {
        return mHs5;
    }

    public void setHs5(String mHs5) {
        this.mHs5 = mHs5;
    }

    public String getImageFrom() {
        return mImageFrom;
    }

    public void setImageFrom(String mImageFrom) {
        this.mImageFrom = mImageFrom;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getVideoDuration() {
        return mVideoDuration;
    }

    public void setVideoDuration(String mVideoDuration) {
        this.mVideoDuration = mVideoDuration;
    }

    public String getVideoTags() {
        return mVideoTags;
    }

    public void setVideoTags(String mVideoTags) {
        this.mVideoTags = mVideoTags;
    }

    public String getVideoUrl() {
        return mVideoUrl;
    }

    public void setVideoUrl(String mVideoUrl) {
        this.mVideoUrl = mVideoUrl;
    }

}
