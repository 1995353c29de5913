/*
 * Models one gallery item as returned in JSON, read by Gson into plain fields, nested model
 * objects such as Breadcrumb, MetaData, PrimaryCategory, Summary and User, and typed lists of
 * images, keyword tags, related links and version ids. Three lists, extra, imortant_links and
 * otherinfo, have no element type, so their contents stay in Gson's untyped form. Timestamps are
 * stored as the raw strings from the response. Nothing is checked or derived; every accessor reads
 * or writes exactly one field.
 */
package com.dralevan.haribhoominews.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GalleryPojo {

    @SerializedName("amp")
    private String mAmp;
    @SerializedName("author")
    private String mAuthor;
    /**
     * Nested objects like this one are built recursively by Gson; a missing or JSON null key
     * leaves the field null, so chains such as getBreadcrumb().getCategory().getLevel1() need a
     * null check at each step.
     */
    @SerializedName("breadcrumb")
    private Breadcrumb mBreadcrumb;
    /**
     * Stored as the raw string; no date parsing happens here, so comparing or sorting by time
     * needs the caller to parse it first.
     */
    @SerializedName("createdDtm")
    private String mCreatedDtm;
    /**
     * Boxed Long like the other numeric fields here, so absent keys give null, and a JSON number
     * with a fraction, such as 1.5, makes Gson throw during parsing.
     */
    @SerializedName("ctypeid")
    private Long mCtypeid;
    @SerializedName("display_home")
    private Long mDisplayHome;
    @SerializedName("english_headline")
    private String mEnglishHeadline;
    @SerializedName("english_sub_headline")
    private String mEnglishSubHeadline;
    /**
     * Declared with Object elements, so Gson fills it with maps for JSON objects, Double for
     * numbers, and plain strings, booleans or lists otherwise; casting an element to a model class
     * fails at runtime.
     */
    @SerializedName("extra")
    private List<Object> mExtra;
    /**
     * Elements are full Image objects; an empty JSON array yields an empty list, a missing key
     * yields null.
     */
    @SerializedName("images")
    private List<Image> mImages;
    /**
     * Gson matches this key character for character against the response, so changing the
     * annotation value would leave the list null; its elements are untyped like those of mExtra.
     */
    @SerializedName("imortant_links")
    private List<Object> mImortantLinks;
    @SerializedName("keyword_tags")
    private List<KeywordTag> mKeywordTags;
    @SerializedName("language")
    private String mLanguage;
    @SerializedName("meta_data")
    private MetaData mMetaData;
    @SerializedName("news_flag")
    private String mNewsFlag;
    @SerializedName("nid")
    private Long mNid;
    /**
     * Untyped like mExtra, so elements come back as maps, numbers, strings or lists.
     */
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
     * Read as a number, not an Image or a URL; nothing in this class ties it to mImages.
     */
    @SerializedName("thumbimage")
    private Long mThumbimage;
    @SerializedName("type")
    private String mType;
    @SerializedName("updatedDtm")
    private String mUpdatedDtm;
    @SerializedName("url")
    private String mUrl;
    @SerializedName("url_text")
    private String mUrlText;
    @SerializedName("user")
    private User mUser;
    @SerializedName("version_ids")
    private List<VersionId> mVersionIds;

    public String getAmp() {
        return mAmp;
    }

    public void setAmp(String mAmp) {
        this.mAmp = mAmp;
    }

    public String getAuthor() {
        return mAuthor;
    }

    public void setAuthor(String mAuthor) {
        this.mAuthor = mAuthor;
    }

    public Breadcrumb getBreadcrumb() {
        return mBreadcrumb;
    }

    public void setBreadcrumb(Breadcrumb mBreadcrumb) {
        this.mBreadcrumb = mBreadcrumb;
    }

    public String getCreatedDtm() {
        return mCreatedDtm;
    }

    public void setCreatedDtm(String mCreatedDtm) {
        this.mCreatedDtm = mCreatedDtm;
    }

    public Long getCtypeid() {
        return mCtypeid;
    }

    public void setCtypeid(Long mCtypeid) {
        this.mCtypeid = mCtypeid;
    }

    public Long getDisplayHome() {
        return mDisplayHome;
    }

    public void setDisplayHome(Long mDisplayHome) {
        this.mDisplayHome = mDisplayHome;
    }

    public String getEnglishHeadline() {
        return mEnglishHeadline;
    }

    public void setEnglishHeadline(String mEnglishHeadline) {
        this.mEnglishHeadline = mEnglishHeadline;
    }

    public String getEnglishSubHeadline() {
        return mEnglishSubHeadline;
    }

    public void setEnglishSubHeadline(String mEnglishSubHeadline) {
        this.mEnglishSubHeadline = mEnglishSubHeadline;
    }

    /**
     * Returns the stored list itself rather than a copy, as every list getter here does, so edits
     * through it change this object.
     */
    public List<Object> getExtra() {
        return mExtra;
    }

    /**
     * Keeps the given reference; the same holds for every list setter here.
     */
    public void setExtra(List<Object> mExtra) {
        this.mExtra = mExtra;
    }

    public List<Image> getImages() {
        return mImages;
    }

    public void setImages(List<Image> mImages) {
        this.mImages = mImages;
    }

    public List<Object> getImortantLinks() {
        return mImortantLinks;
    }

    public void setImortantLinks(List<Object> mImortantLinks) {
        this.mImortantLinks = mImortantLinks;
    }

    public List<KeywordTag> getKeywordTags() {
        return mKeywordTags;
    }

    public void setKeywordTags(List<KeywordTag> mKeywordTags) {
        this.mKeywordTags = mKeywordTags;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public void setLanguage(String mLanguage) {
        this.mLanguage = mLanguage;
    }

    public MetaData getMetaData() {
        return mMetaData;
    }

    public void setMetaData(MetaData mMetaData) {
        this.mMetaData = mMetaData;
    }

    public String getNewsFlag() {
        return mNewsFlag;
    }

    public void setNewsFlag(String mNewsFlag) {
        this.mNewsFlag = mNewsFlag;
    }

    public Long getNid() {
        return mNid;
    }

    public void setNid(Long mNid) {
        this.mNid = mNid;
    }

    public List<Object> getOtherinfo() {
        return mOtherinfo;
    }

    public void setOtherinfo(List<Object> mOtherinfo) {
        this.mOtherinfo = mOtherinfo;
    }

    public PrimaryCategory getPrimaryCategory() {
        return mPrimaryCategory;
    }

    public void setPrimaryCategory(PrimaryCategory mPrimaryCategory) {
        this.mPrimaryCategory = mPrimaryCategory;
    }

    public String getPublishDtm() {
        return mPublishDtm;
    }

    public void setPublishDtm(String mPublishDtm) {
        this.mPublishDtm = mPublishDtm;
    }

    public List<RelatedLink> getRelatedLinks() {
        return mRelatedLinks;
    }

    public void setRelatedLinks(List<RelatedLink> mRelatedLinks) {
        this.mRelatedLinks = mRelatedLinks;
    }

    public Long getStatus() {
        return mStatus;
    }

    public void setStatus(Long mStatus) {
        this.mStatus = mStatus;
    }

    public Summary getSummary() {
        return mSummary;
    }

    public void setSummary(Summary mSummary) {
        this.mSummary = mSummary;
    }

    public Long getThumbimage() {
        return mThumbimage;
    }

    public void setThumbimage(Long mThumbimage) {
        this.mThumbimage = mThumbimage;
    }

    public String getType() {
        return mType;
    }

    public void setType(String mType) {
        this.mType = mType;
    }

    public String getUpdatedDtm() {
        return mUpdatedDtm;
    }

    public void setUpdatedDtm(String mUpdatedDtm) {
        this.mUpdatedDtm = mUpdatedDtm;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    public String getUrlText() {
        return mUrlText;
    }

    public void setUrlText(String mUrlText) {
        this.mUrlText = mUrlText;
    }

    public User getUser() {
        return mUser;
    }

    public void setUser(User mUser) {
        this.mUser = mUser;
    }

    public List<VersionId> getVersionIds() {
        return mVersionIds;
    }

    public void setVersionIds(List<VersionId> mVersionIds) {
        this.mVersionIds = mVersionIds;
    }

}
