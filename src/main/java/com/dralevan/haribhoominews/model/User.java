/*
 * Groups the user object of a story or video response. Gson fills each of its four fields from the
 * matching key, and each is its own nested model class, so a missing key leaves only that field
 * null while the rest parse normally.
 */
package com.dralevan.haribhoominews.model;

import com.google.gson.annotations.SerializedName;

public class User {

    @SerializedName("author")
    private Author mAuthor;
    @SerializedName("createdBy")
    private CreatedBy mCreatedBy;
    @SerializedName("publishedBy")
    private PublishedBy mPublishedBy;
    @SerializedName("updatedBy")
    private UpdatedBy mUpdatedBy;

    public Author getAuthor() {
        return mAuthor;
    }

    public void setAuthor(Author author) {
        mAuthor = author;
    }

    public CreatedBy getCreatedBy() {
        return mCreatedBy;
    }

    public void setCreatedBy(CreatedBy createdBy) {
        mCreatedBy = createdBy;
    }

    public PublishedBy getPublishedBy() {
        return mPublishedBy;
    }

    public void setPublishedBy(PublishedBy publishedBy) {
        mPublishedBy = publishedBy;
    }

    public UpdatedBy getUpdatedBy() {
        return mUpdatedBy;
    }

    public void setUpdatedBy(UpdatedBy updatedBy) {
        mUpdatedBy = updatedBy;
    }

}
