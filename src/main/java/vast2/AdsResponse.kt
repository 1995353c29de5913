/*
 * Ad response that Gson maps from the JSON keys in each SerializedName: meta config, media,
 * impression strings, a videoClicks AdLoader and tracking events. Gson sets the val fields by
 * reflection despite their null defaults. Meta and media are private with no accessors, so outside
 * code sees only the other three.
 */
package vast2

import config.AdBreakConfig

import com.google.gson.annotations.SerializedName

class AdsResponse {
    @SerializedName(value = "meta")
    private var meta: AdBreakConfig? = null
    @SerializedName(value = "media")
    private var media: Media? = null
    @SerializedName(value = "impression")
    val impression: List<String>? = null
    @SerializedName(value = "videoClicks")
    val videoClicks: AdLoader? = null
    @SerializedName(value = "trackingEvents")
    val trackingEvents: TrackingEvents? = null


    override fun equals(o: Any?): Boolean {
        if (this === o){
            return true
        } else if (o !is AdsResponse) {
            return false
        }
        // Kotlin's == is null-safe and calls each field's own equals, so two responses match only
        // when all five fields match.
        return meta == o.meta && media == o.media && impression == o.impression && videoClicks == o.videoClicks && trackingEvents == o.trackingEvents
    }

    override fun hashCode(): Int {
        val impressionHash = impression?.hashCode() ?: 0
        val trackingEventsHash = trackingEvents?.hashCode() ?: 0
        // Uses only impression and trackingEvents, a subset of what equals compares, so equal
        // objects still share a hash. For example, hashes 2 and 5 give 2*961+5 = 1927.
        return impressionHash * 31 * 31 + trackingEventsHash
    }

    override fun toString(): String {
        return "Ads(meta=${this.meta}, media=${this.media}, impression=${this.impression}, videoClicks=${this.videoClicks}, trackingEvents=${this.trackingEvents})"
    }
}
