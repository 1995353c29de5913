/*
 * Builds an ad request url from the spot and the request model, sends it through
 * HttpRequestSender, and turns each answer into exactly one call on the given listener. The
 * skipped-ad and skipped-campaign maps are process-wide and shared by every spot. recordSkipped
 * adds to them, loadAd hands the current lists along with each answer, and removeAdSpot drops
 * them, so a spot's lists grow until it is removed.
 */
package app.targeting

import android.content.Context
import android.net.Uri
import ads.request.AdRequestModel
import ads.request.HttpRequestSender
import app.media.util.AdUtils
import app.media.util.Logger
import com.galsavik.jioads.adinterfaces.JioAdView
import com.galsavik.jioads.network.NetworkTaskListener
import com.galsavik.jioads.util.Constants
import org.json.JSONObject
import java.net.HttpURLConnection
import java.util.TreeMap

/**
 * Asks the ad server for an ad of one ad spot and hands the selected ad to an
 * AdResponseListener.AdListener. It also keeps, per spot, the ads and campaigns skipped during
 * selection.
 */
object AdLoader {

    private val skippedAds = HashMap<String, ArrayList<String>>()
    private val skippedCampaigns = HashMap<String, ArrayList<String>>()

    /**
     * A null spot id records nothing. Null lists are ignored, and repeated ids are appended again.
     */
    fun recordSkipped(adspotId: String?, ads: ArrayList<String>?, campaigns: ArrayList<String>?) {
        if (adspotId == null) return
        ads?.let { skippedAds.getOrPut(adspotId) { ArrayList() }.addAll(it) }
        campaigns?.let { skippedCampaigns.getOrPut(adspotId) { ArrayList() }.addAll(it) }
    }

    fun removeAdSpot(adspotId: String?) {
        skippedAds.remove(adspotId)
        skippedCampaigns.remove(adspotId)
    }

    /**
     * Requests an ad from adUrl with the request's parameters. The answer's known headers are put
     * into responseHeaders; a body starting with "{" is a JSON ad, any other non-empty body is ad
     * markup, and an empty body (or 204) means no ad.
     */
    fun loadAd(
        context: Context,
        adType: JioAdView.AD_TYPE,
        adspotId: String,
        adUnitId: String?,
        startTime: Long,
        responseHeaders: HashMap<Constants.ResponseHeaderKeys, String>,
        adUrl: String?,
        isInterstitial: Boolean,
        listener: AdResponseListener.AdListener,
        adRequest: AdRequestModel?,
        packageName: String,
        selectedIndex: Int,
        customAd: Boolean = false
    ) {
        // A null adUrl falls back to the SDK's default request url.
        val url = buildRequestUrl(adUrl ?: Constants.AD_REQUEST_URL, adType, adspotId, adUnitId, isInterstitial,
            adRequest, packageName, selectedIndex, customAd)
        Logger.logDebug("$adspotId: requesting ad: $url")
        // Without a request model the timeout is 0 and shouldUseVolley is null.
        HttpRequestSender(context).sendRequest(0, url, null, AdUtils.getRequestHeaders(context),
            adRequest?.requestTimeOut ?: 0, object : NetworkTaskListener {
                override fun onSuccess(response: String?, headers: Map<String, String>?) {
                    Logger.logDebug("$adspotId: ad answer in ${System.currentTimeMillis() - startTime} ms")
                    // The headers are merged into the caller's own map, so they stay visible there
                    // afterwards. named rekeys them by wire name for the listener.
                    responseHeaders.putAll(parseHeaders(headers))
                    val named = responseHeaders.mapKeys { it.key.getResponseHeader() }
                    val body = response?.trim()
                    // For example, the body {"id":1} gives selectedAd and leaves ad null, and
                    // <div> gives ad as markup. A blank or null body leaves both null, meaning no
                    // ad. A body that starts with { but is not valid JSON makes the JSONObject
                    // constructor throw.
                    val selectedAd = if (body != null && body.startsWith("{")) JSONObject(body) else null
                    val ad = if (selectedAd == null && !body.isNullOrEmpty()) body else null
                    listener.onAdSelected(selectedAd, JSONObject(named), null, null, ad, named,
                        skippedAds[adspotId], skippedCampaigns[adspotId])
                }

                override fun onError(responseCode: Int, error: Any?) {
                    Logger.logInfo("$adspotId: ad request answered $responseCode")
                    // 204 alone counts as an empty answer with the skipped lists attached. Any
                    // other code goes to onAdRequestFailed.
                    if (responseCode == HttpURLConnection.HTTP_NO_CONTENT) {
                        listener.onAdSelected(null, null, null, null, null, null, skippedAds[adspotId],
                            skippedCampaigns[adspotId])
                    } else {
                        listener.onAdRequestFailed(responseCode, error)
                    }
                }
            }, adRequest?.shouldUseVolley, true)
    }

    /**
     * The known headers of an answer, whatever the case of their names on the wire.
     */
    fun parseHeaders(headers: Map<String, String>?): HashMap<Constants.ResponseHeaderKeys, String> {
        // The case-insensitive map makes Content-Type and content-type one entry; a later
        // duplicate name overwrites an earlier one.
        val byName = TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER)
        // HttpURLConnection lists the status line under a null name
        headers?.forEach { (name: String?, value: String?) -> if (name != null && value != null) byName[name] = value }
        val parsed = HashMap<Constants.ResponseHeaderKeys, String>()
        // Only names listed in ResponseHeaderKeys are kept, and a key absent from the answer gets
        // no entry rather than an empty value.
        for (key in Constants.ResponseHeaderKeys.values()) {
            byName[key.getResponseHeader()]?.let { parsed[key] = it }
        }
        return parsed
    }

    /**
     * The ad request: the spot, the ad type, the sizes asked for, the session, the ids, the app
     * and the app's metadata (each as md_<key>), as query parameters. A custom ad asks for its pod as
     * JSON (fmt=json), which the app shows itself.
     */
    fun buildRequestUrl(
        adUrl: String, adType: JioAdView.AD_TYPE, adspotId: String, adUnitId: String?, isInterstitial: Boolean,
        adRequest: AdRequestModel?, packageName: String, selectedIndex: Int, customAd: Boolean
    ): String {
        val builder = Uri.parse(adUrl).buildUpon()
            .appendQueryParameter("asi", adspotId)
            .appendQueryParameter("adt", adType.name)
        adUnitId?.let { builder.appendQueryParameter("aui", it) }
        if (isInterstitial) builder.appendQueryParameter("int", "1")
        if (customAd) builder.appendQueryParameter("fmt", "json")
        // When both dynamic sizes and a custom size are set, sz is appended twice and Uri.Builder
        // keeps both, for example sz=300x250,320x50&sz=728x90.
        adRequest?.dynamicSizes?.takeIf { it.isNotEmpty() }?.let { sizes ->
            builder.appendQueryParameter("sz", sizes.joinToString(",") { it.dynamicSize })
        }
        adRequest?.customAdSize?.let { builder.appendQueryParameter("sz", it) }
        // ac is sent for every request model, whatever its count.
        adRequest?.let { builder.appendQueryParameter("ac", it.adCount.toString()) }
        adRequest?.advId?.let { builder.appendQueryParameter("ifa", it) }
        adRequest?.subscriberId?.let { builder.appendQueryParameter("uid", it) }
        builder.appendQueryParameter("pkg", packageName)
        // idx appears only for a positive index, for example idx=2; 0 or less is left out.
        if (selectedIndex > 0) builder.appendQueryParameter("idx", selectedIndex.toString())
        // Each metadata pair becomes its own parameter, so key genre with value news gives
        // md_genre=news, encoded by appendQueryParameter.
        adRequest?.mMetaData?.forEach { (key, value) -> builder.appendQueryParameter("md_$key", value) }
        return builder.build().toString()
    }
}
