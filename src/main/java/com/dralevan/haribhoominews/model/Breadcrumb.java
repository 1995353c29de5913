/*
 * Pairs the nested category and ctype objects that Gson reads from a breadcrumb JSON object;
 * either field stays null when its key is missing from the response.
 */
package com.dralevan.haribhoominews.model;

import com.google.gson.annotations.SerializedName;

public class Breadcrumb {

    @SerializedName("category")
    private Category mCategory;
    @SerializedName("ctype")
    private Ctype mCtype;

    public Category getCategory() {
        return mCategory;
    }

    public void setCategory(Category mCategory) {
        this.mCategory = mCategory;
    }

    public Ctype getCtype() {
        return mCtype;
    }

    public void setCtype(Ctype mCtype) {
        this.mCtype = mCtype;
    }

}
