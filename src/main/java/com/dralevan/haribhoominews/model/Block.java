/*
 * Holds one entry of the blocks list in HomePojo, as Gson fills it from JSON: each field takes the
 * value of the JSON key named in its annotation, and the story key nests a further list of Story
 * objects. The class does no checking or derivation; every accessor only reads or writes one
 * field.
 */
package com.dralevan.haribhoominews.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Block {

    @SerializedName("block_id")
    private String mBlockId;
    @SerializedName("block_machine_name")
    private String mBlockMachineName;
    @SerializedName("block_type")
    private String mBlockType;
    /**
     * Boxed Long, so a response without this key leaves it null rather than 0, and unboxing it
     * into a long needs a null check first; a fractional JSON value such as 2.5 makes Gson fail
     * the whole parse.
     */
    @SerializedName("no_of_news")
    private Long mNoOfNews;
    @SerializedName("eng_title")
    private String mEngTitle;
    /**
     * Kept as the raw string from the response; nothing here parses or runs it.
     */
    @SerializedName("script_data")
    private String mScriptData;
    @SerializedName("section_eng_name")
    private String mSectionEngName;
    /**
     * Same null rule as mNoOfNews: absent key gives null, not 0.
     */
    @SerializedName("section_id")
    private Long mSectionId;
    @SerializedName("section_machine_name")
    private String mSectionMachineName;
    @SerializedName("section_odia_name")
    private String mSectionOdiaName;
    /**
     * This key is camel case while the others are snake case; Gson matches the annotation value
     * exactly, so it must stay as the response spells it or the field stays null.
     */
    @SerializedName("sectionUrl")
    private String mSectionUrl;
    /**
     * Gson builds each element as a Story; a missing key leaves the list null, while an empty JSON
     * array gives an empty list.
     */
    @SerializedName("story")
    private List<Story> mStory;

    public String getBlockId() {
        return mBlockId;
    }

    public void setBlockId(String mBlockId) {
        this.mBlockId = mBlockId;
    }

    public String getBlockMachineName() {
        return mBlockMachineName;
    }

    public void setBlockMachineName(String mBlockMachineName) {
        this.mBlockMachineName = mBlockMachineName;
    }

    public String getBlockType() {
        return mBlockType;
    }

    public void setBlockType(String mBlockType) {
        this.mBlockType = mBlockType;
    }

    public Long getNoOfNews() {
        return mNoOfNews;
    }

    public void setNoOfNews(Long mNoOfNews) {
        this.mNoOfNews = mNoOfNews;
    }

    public String getEngTitle() {
        return mEngTitle;
    }

    public void setEngTitle(String mEngTitle) {
        this.mEngTitle = mEngTitle;
    }

    public String getScriptData() {
        return mScriptData;
    }

    public void setScriptData(String mScriptData) {
        this.mScriptData = mScriptData;
    }

    public String getSectionEngName() {
        return mSectionEngName;
    }

    public void setSectionEngName(String mSectionEngName) {
        this.mSectionEngName = mSectionEngName;
    }

    public Long getSectionId() {
        return mSectionId;
    }

    public void setSectionId(Long mSectionId) {
        this.mSectionId = mSectionId;
    }

    public String getSectionMachineName() {
        return mSectionMachineName;
    }

    public void setSectionMachineName(String mSectionMachineName) {
        this.mSectionMachineName = mSectionMachineName;
    }

    public String getSectionOdiaName() {
        return mSectionOdiaName;
    }

    public void setSectionOdiaName(String mSectionOdiaName) {
        this.mSectionOdiaName = mSectionOdiaName;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this block.
     */
    public List<Story> getStory() {
        return mStory;
    }

    /**
     * Keeps the given reference without copying; null is accepted.
     */
    public void setStory(List<Story> mStory) {
        this.mStory = mStory;
    }

    public String getSectionUrl() {
        return mSectionUrl;
    }

    public void setSectionUrl(String mSectionUrl) {
        this.mSectionUrl = mSectionUrl;
    }
}
