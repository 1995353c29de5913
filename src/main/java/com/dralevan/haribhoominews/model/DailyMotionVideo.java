/*
 * Gson fills only "images"; getImages is null when the key is absent, so reading the first entry
 * needs both a null check and an empty check.
 */
package com.dralevan.haribhoominews.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The "daily_motion_video" object of a video story; images[0].video_url is the video.
 */
public class DailyMotionVideo {

    @SerializedName("images")
    private List<Image> mImages;

    public List<Image> getImages() {
        return mImages;
    }

}
