/*
 * Holds one pod ad as a JSON string together with the Media parsed from its first ad;
 * JioAdView.fetchNextAdData builds one per ad it hands over.
 */
package com.galsavik.jioads.adinterfaces;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import vast2.Media;

/** One ad of a spot's answer, as handed to JioAdListener.onAdDataPrepared. */
public class JioAd {

    /* A custom (pod) ad: its JSON, {"ads": [ad]}, and its media file. */

    private String metadata;
    private VideoAd videoAd;

    public JioAd() {
    }

    public JioAd(String metadata) {
        this.metadata = metadata;
        // Only element 0 of "ads" is read; a string without an "ads" array, or with an empty one,
        // makes this constructor throw.
        JsonObject ad = new Gson().fromJson(metadata, JsonObject.class).getAsJsonArray("ads").get(0).getAsJsonObject();
        this.videoAd = new VideoAd(new Gson().fromJson(ad.get("media"), Media.class));
    }

    public String getMetadata() {
        return metadata;
    }

    public VideoAd getVideoAd() {
        return videoAd;
    }

    public static class VideoAd {
        private final Media media;

        public VideoAd(Media media) {
            this.media = media;
        }

        public Media getMedia() {
            return media;
        }
    }
}
