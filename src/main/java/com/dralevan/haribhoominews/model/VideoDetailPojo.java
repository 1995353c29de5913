/*
 * Holds one video item's detail parsed from JSON by Gson, with each field keyed by its
 * @SerializedName string. It carries the same fields and nested model classes as StoryDetailPojo,
 * minus geography and keyword_tags, plus amp, extra, a daily_motion_video object and a video
 * object. The two classes share no base type, so code handling both must read each one separately.
 * Getters and setters only pass values through, and absent keys stay null.
 */
package com.dralevan.haribhoominews.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VideoDetailPojo {

    /**
     * Kept as a String, so Gson coerces a number or boolean under amp into text, but a JSON object
     * or array there fails the whole parse.
     */
    @SerializedName("amp")
    private String mAmp;
    @SerializedName("author")
    private String mAuthor;
    @SerializedName("breadcrumb")
    private Breadcrumb mBreadcrumb;
    @SerializedName("createdDtm")
    private String mCreatedDtm;
    @SerializedName("ctypeid")
    private Long mCtypeid;
    /**
     * This nested object and the one under video are parsed independently; either may be null when
     * its key is missing, so callers check each before use.
     */
    @SerializedName("daily_motion_video")
    private DailyMotionVideo mDailyMotionVideo;
    @SerializedName("display_home")
    private Long mDisplayHome;
    @SerializedName("english_description")
    private String mEnglishDescription;
    @SerializedName("english_headline")
    private String mEnglishHeadline;
    @SerializedName("english_sub_headline")
    private String mEnglishSubHeadline;
    /**
     * Untyped like imortant_links and otherinfo: Gson turns JSON objects inside it into maps,
     * numbers into Double and text into String, so callers must cast every element.
     */
    @SerializedName("extra")
    private List<Object> mExtra;
    @SerializedName("images")
    private List<Image> mImages;
    @SerializedName("imortant_links")
    private List<Object> mImortantLinks;
    @SerializedName("language")
    private String mLanguage;
    @SerializedName("meta_data")
    private MetaData mMetaData;
    @SerializedName("news_flag")
    private String mNewsFlag;
    /**
     * Boxed so that a missing nid stays null rather than 0; unboxing without a null check throws
     * NullPointerException.
     */
    @SerializedName("nid")
    private Long mNid;
    @SerializedName("otherinfo")
    private List<Object> mOtherinfo;
    @SerializedName("primary_category")
    private PrimaryCategory mPrimaryCategory;
    @SerializedName("publishDtm")
    private String mPublishDtm;
    @SerializedName("related_links")
    private List<RelatedLink> mRelatedLinks;
    @SerializedName("status")
    private Long mStatus;
    @SerializedName("summary")
    private Summary mSummary;
    /**
     * Read as a number, so a non-numeric value under thumbimage makes Gson throw and aborts
     * parsing of the whole video item.
     */
    @SerializedName("thumbimage")
    private Long mThumbimage;
    @SerializedName("type")
    private String mType;
    /**
     * Timestamps stay as the raw strings from the response; ordering or displaying them needs
     * parsing wherever they are used.
     */
    @SerializedName("updatedDtm")
    private String mUpdatedDtm;
    @SerializedName("url")
    private String mUrl;
    @SerializedName("url_text")
    private String mUrlText;
    @SerializedName("user")
    private User mUser;
    /**
     * Entries keep the order of the version_ids array; nothing here deduplicates them or picks one
     * by language.
     */
    @SerializedName("version_ids")
    private List<VersionId> mVersionIds;
    @SerializedName("video")
    private Video mVideo;

    public String getAmp() {
        return mAmp;
    }

    public void setAmp(String amp) {
        mAmp = amp;
    }

    public String getAuthor() {
        return mAuthor;
    }

    public void setAuthor(String author) {
        mAuthor = author;
    }

    public Breadcrumb getBreadcrumb() {
        return mBreadcrumb;
    }

    public void setBreadcrumb(Breadcrumb breadcrumb) {
        mBreadcrumb = breadcrumb;
    }

    public String getCreatedDtm() {
        return mCreatedDtm;
    }

    public void setCreatedDtm(String createdDtm) {
        mCreatedDtm = createdDtm;
    }

    public Long getCtypeid() {
        return mCtypeid;
    }

    public void setCtypeid(Long ctypeid) {
        mCtypeid = ctypeid;
    }

    public DailyMotionVideo getDailyMotionVideo() {
        return mDailyMotionVideo;
    }

    public void setDailyMotionVideo(DailyMotionVideo dailyMotionVideo) {
        mDailyMotionVideo = dailyMotionVideo;
    }

    public Long getDisplayHome() {
        return mDisplayHome;
    }

    public void setDisplayHome(Long displayHome) {
        mDisplayHome = displayHome;
    }

    public String getEnglishDescription() {
        return mEnglishDescription;
    }

    public void setEnglishDescription(String englishDescription) {
        mEnglishDescription = englishDescription;
    }

    public String getEnglishHeadline() {
        return mEnglishHeadline;
    }

    public void setEnglishHeadline(String englishHeadline) {
        mEnglishHeadline = englishHeadline;
    }

    public String getEnglishSubHeadline() {
        return mEnglishSubHeadline;
    }

    public void setEnglishSubHeadline(String englishSubHeadline) {
        mEnglishSubHeadline = englishSubHeadline;
    }

    public List<Object> getExtra() {
        return mExtra;
    }

    public void setExtra(List<Object> extra) {
        mExtra = extra;
    }

    /**
     * Returns the held list itself rather than a copy, so changes made through it alter this
     * object.
     */
    public List<Image> getImages() {
        return mImages;
    }

    /**
     * Stores the caller's list by reference, so the caller's later edits to it show through
     * getImages.
     */
    public void setImages(List<Image> images) {
        mImages = images;
    }

    public List<Object> getImortantLinks() {
        return mImortantLinks;
    }

    public void setImortantLinks(List<Object> imortantLinks) {
        mImortantLinks = imortantLinks;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public void setLanguage(String language) {
        mLanguage = language;
    }

    public MetaData getMetaData() {
        return mMetaData;
    }

    public void setMetaData(MetaData metaData) {
        mMetaData = metaData;
    }

    public String getNewsFlag() {
        return mNewsFlag;
    }

    public void setNewsFlag(String newsFlag) {
        mNewsFlag = newsFlag;
    }

    public Long getNid() {
        return mNid;
    }

    public void setNid(Long nid) {
        mNid = nid;
    }

    public List<Object> getOtherinfo() {
        return mOtherinfo;
    }

    public void setOtherinfo(List<Object> otherinfo) {
        mOtherinfo = otherinfo;
    }

    public PrimaryCategory getPrimaryCategory() {
        return mPrimaryCategory;
    }

    public void setPrimaryCategory(PrimaryCategory primaryCategory) {
        mPrimaryCategory = primaryCategory;
    }

    public String getPublishDtm() {
        return mPublishDtm;
    }

    public void setPublishDtm(String publishDtm) {
        mPublishDtm = publishDtm;
    }

    public List<RelatedLink> getRelatedLinks() {
        return mRelatedLinks;
    }

    public void setRelatedLinks(List<RelatedLink> relatedLinks) {
        mRelatedLinks = relatedLinks;
    }

    public Long getStatus() {
        return mStatus;
    }

    public void setStatus(Long status) {
        mStatus = status;
    }

    public Summary getSummary() {
        return mSummary;
    }

    public void setSummary(Summary summary) {
        mSummary = summary;
    }

    public Long getThumbimage() {
        return mThumbimage;
    }

    public void setThumbimage(Long thumbimage) {
        mThumbimage = thumbimage;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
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

    public String getUrlText() {
        return mUrlText;
    }

    public void setUrlText(String urlText) {
        mUrlText = urlText;
    }

    public User getUser() {
        return mUser;
    }

    public void setUser(User user) {
        mUser = user;
    }

    public List<VersionId> getVersionIds() {
        return mVersionIds;
    }

    public void setVersionIds(List<VersionId> versionIds) {
        mVersionIds = versionIds;
    }

    /**
     * Returns null when the response had no video key; nothing here falls back to the
     * daily_motion_video object in that case.
     */
    public Video getVideo() {
        return mVideo;
    }

    public void setVideo(Video video) {
        mVideo = video;
    }

}
