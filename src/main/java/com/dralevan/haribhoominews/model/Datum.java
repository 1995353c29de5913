/*
 * Carries one record with a numeric id, a code string, a status and two timestamp strings, filled
 * by Gson from JSON. Each field carries @Expose, which only has an effect if the Gson instance is
 * built to skip fields lacking it.
 */
package com.dralevan.haribhoominews.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Datum {

    /**
     * Primitive int, so an absent key leaves 0 and absence cannot be told apart from a real 0; the
     * same holds for status.
     */
    @SerializedName("livetvid")
    @Expose
    private int livetvid;
    @SerializedName("livetv_code")
    @Expose
    private String livetv_code;
    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("createdDtm")
    @Expose
    private String createdDtm;
    @SerializedName("updatedDtm")
    @Expose
    private String updatedDtm;

    public int getLivetvid() {
        return livetvid;
    }

    public void setLivetvid(int livetvid) {
        this.livetvid = livetvid;
    }

    public String getLivetv_code() {
        return livetv_code;
    }

    public void setLivetv_code(String livetv_code) {
        this.livetv_code = livetv_code;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCreatedDtm() {
        return createdDtm;
    }

    public void setCreatedDtm(String createdDtm) {
        this.createdDtm = createdDtm;
    }

    public String getUpdatedDtm() {
        return updatedDtm;
    }

    public void setUpdatedDtm(String updatedDtm) {
        this.updatedDtm = updatedDtm;
    }
}
