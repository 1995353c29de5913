/*
 * Parses the answer once into a JSONObject at construction and reads each asset from it on demand.
 * text turns absent, JSON-null and empty values into null, so callers test only for null. A null
 * or empty answer gives an empty object, so every getter returns null; answer text that isn't JSON
 * throws from the constructor. Two getters fall back: getFcapKey to the ad id, and getMediaUrl
 * from video to image.
 */
package ads.parser

import com.galsavik.jioads.adinterfaces.JioAdView
import org.json.JSONArray
import org.json.JSONObject

/**
 * The assets of a native ad answer, a JSON object such as
 * {"adId", "headline", "subtitle", "ctaText", "clickUrl", "imp": [urls], "clk": [urls], "meta": {...}, ...}.
 * A missing asset reads as null.
 */
class NativeAdParser(response: String?) {

    private val ad: JSONObject = if (response.isNullOrEmpty()) JSONObject() else JSONObject(response)

    /**
     * isNull covers both a missing key and a JSON null; without it, optString would turn a JSON
     * null into the text "null".
     */
    private fun text(key: String): String? = if (ad.isNull(key)) null else ad.optString(key).takeIf { it.isNotEmpty() }

    /** A native video ad carries a video url; only native types can be one. */
    fun isNativeVideo(adType: JioAdView.AD_TYPE?): Boolean =
        adType != JioAdView.AD_TYPE.INTERSTITIAL && getVideoUrl() != null

    fun getClickTrackerArray(): JSONArray? = ad.optJSONArray("clk")

    fun getImpressionTrackerArray(): JSONArray? = ad.optJSONArray("imp")

    fun getFcapKey(): String? = text("fcapKey") ?: getAdId()

    fun getBrandPage(): String? = text("brandPage")

    fun getCtaUrl2(): String? = text("ctaUrl2")

    fun getCtaText(): String? = text("ctaText")

    fun getClickUrl(): String? = text("clickUrl")

    fun getHeadline(): String? = text("headline")

    fun getSubtitle(): String? = text("subtitle")

    fun getRating(): String? = text("rating")

    /** Custom images keyed by size, as {"300x250": url}. */
    fun getCustomImages(): JSONObject? = ad.optJSONObject("customImages")

    fun getLogoUrl(): String? = text("logo")

    fun getImageUrl(): String? = text("image")

    fun getVideoUrl(): String? = text("video")

    fun getSponsorLabel(): String? = text("sponsor")

    fun getMetaJson(): JSONObject? = ad.optJSONObject("meta")

    /**
     * Returns the stored meta value of any JSON type, or false when meta or the key is absent. For
     * example, {"meta":{"skip":5}} gives 5 for "skip" and false for any other key.
     */
    fun getConfigValue(key: String): Any = getMetaJson()?.opt(key) ?: false

    fun clearConfigValue(key: String) {
        // Removes the key from the parsed meta object itself, so later getConfigValue calls on
        // this parser return false for it.
        getMetaJson()?.remove(key)
    }

    fun getPrivacyUrl(): String? = text("privacyUrl")

    /**
     * An answer with both a video and an image gives the video url; with neither it gives null.
     */
    fun getMediaUrl(): String? = getVideoUrl() ?: getImageUrl()

    fun getAdvertiserName(): String? = text("advertiser")

    fun getDeepLink(): String? = text("deepLink")

    fun getAdChoicesUrl(): String? = text("adChoicesUrl")

    fun getPrice(): String? = text("price")

    fun getDiscount(): String? = text("discount")

    fun getPhone(): String? = text("phone")

    fun getAddress(): String? = text("address")

    fun getAdId(): String? = text("adId")
}
