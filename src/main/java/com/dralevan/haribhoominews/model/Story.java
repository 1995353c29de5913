/*
 * Data holder for one story. Gson fills it from the keys named in each @SerializedName, and
 * setters let code build or adjust a Story without parsing. Lists are null, not empty, when their
 * key is absent.
 */
package com.dralevan.haribhoominews.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One story of a home block or a list page (section, city, videos, bookmarks). Keys as in
 * StoryDetailPojo; nid is boxed, so it is null when absent.
 */
public class Story {

    @SerializedName("nid")
    private Long mNid;
    @SerializedName("type")
    private String mType;
    @SerializedName("english_headline")
    private String mEnglishHeadline;
    @SerializedName("summary")
    private Summary mSummary;
    @SerializedName("images")
    private List<Image> mImages;
    @SerializedName("keyword_tags")
    private List<KeywordTag> mKeywordTags;
    /**
     * geography is a list of plain strings, unlike images and keyword_tags, which parse into their
     * own types.
     */
    @SerializedName("geography")
    private List<String> mGeography;
    /**
     * Kept as the raw string from the JSON; nothing here parses it into a date.
     */
    @SerializedName("updatedDtm")
    private String mUpdatedDtm;
    @SerializedName("publishDtm")
    private String mPublishDtm;
    @SerializedName("url")
    private String mUrl;
    @SerializedName("web_content")
    private String mWebContent;

    public Long getNid() {
        return mNid;
    }

    /**
     * The setters let a Story be filled without Gson; setNid(null) leaves the story without an id,
     * the same as a missing "nid" key.
     */
    public void setNid(Long nid) {
        mNid = nid;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public String getEnglishHeadline() {
        return mEnglishHeadline;
    }

    public void setEnglishHeadline(String englishHeadline) {
        mEnglishHeadline = englishHeadline;
    }

    public Summary getSummary() {
        return mSummary;
    }

    public void setSummary(Summary summary) {
        mSummary = summary;
    }

    public List<Image> getImages() {
        return mImages;
    }

    public void setImages(List<Image> images) {
        mImages = images;
    }

    /**
     * keyword_tags and geography can only be read; unlike most fields they have no setter.
     */
    public List<KeywordTag> getKeywordTags() {
        return mKeywordTags;
    }

    public List<String> getGeography() {
        return mGeography;
    }

    public String getUpdatedDtm() {
        return mUpdatedDtm;
    }

    public void setUpdatedDtm(String updatedDtm) {
        mUpdatedDtm = updatedDtm;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    /**
     * web_content has no setter either, so only Gson sets it.
     */
    public String getWebContent() {
        return mWebContent;
    }

}
