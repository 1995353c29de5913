/*
 * Works with offline video ad data kept in the "offline_video_cache_pref" store: it reads stored
 * strings, saves tracker stats, and parses stored ad JSON whose first "ads" element is an
 * AdsResponse. Impression and tracking URLs have their "ccb" value replaced and are sent one at a
 * time through HttpRequestSender, with FiringListener receiving the results. processAds opens the
 * ad's click-through target. isAlreadyDownloaded checks the stored download list and then the
 * media file in the public Downloads directory, overwriting the shared entries list as it goes.
 */
package ads.videoplayer

import ads.request.HttpRequestSender
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import app.media.util.AdUtils
import app.media.util.Logger
import app.media.util.NetworkUtils
import app.media.util.PrefsStore
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.galsavik.jioads.adinterfaces.JioAd
import com.galsavik.jioads.network.NetworkTaskListener
import com.galsavik.jioads.webviewhandler.InAppWebView
import vast2.AdsResponse
import vast2.TrackingEvents
import java.io.File

class CacheManager {


    companion object CacheOps {

        /**
         * Holds the download list last read by isAlreadyDownloaded; it starts empty and each read
         * replaces it rather than merging into it.
         */
        var entries: ArrayList<DownloadEntry> = ArrayList()

        fun fireTrackers(context: Context, url: String) {
            Logger.logInfo("Firing trackers")
            val httpRequestSender = HttpRequestSender(context)
            // The trim removes leading and trailing spaces and control characters, since it strips
            // every char up to ' '.
            httpRequestSender.sendRequest(
                0,
                url.trim { it <= ' ' },
                null,
                AdUtils.getRequestHeaders(context),
                0,
                FiringListener(), false, true
            )
        }

        /**
         * All three getters do the same lookup: a missing key gives "", and the stored value must
         * be a String for the cast to succeed.
         */
        fun getStoredString(context: Context, key: String): String {

            return PrefsStore.getValue(context, 0, "offline_video_cache_pref", key, "") as String

        }

        fun getStoredValue(context: Context, key: String): String {
            return PrefsStore.getValue(context, 0, "offline_video_cache_pref", key, "") as String
        }

        fun getStoredText(context: Context, key: String): String {
            return PrefsStore.getValue(context, 0, "offline_video_cache_pref", key, "") as String
        }

        /**
         * Written under "onlinetrackerStats", separate from the "trackerStats" key that
         * saveTrackerData writes.
         */
        fun saveTrackerStats(mContext: Context, trackerStats: String) {

            PrefsStore.putValue(
                mContext, 0, "offline_video_cache_pref", "onlinetrackerStats",
                trackerStats
            )
        }

        /**
         * Reads only the first element of "ads"; data with no "ads" array, or an empty one, makes
         * this throw.
         */
        fun parseAds(data: String?): TrackingEvents {

            val jsonObject = Gson().fromJson(data, JsonObject::class.java)
            val jsonMedia = jsonObject.getAsJsonArray("ads").get(0)
            val adsResponse: AdsResponse = Gson().fromJson(jsonMedia, AdsResponse::class.java)
            return adsResponse.trackingEvents!!
        }

        fun processAds(context: Context?, data: String?) {

            val jsonObject = Gson().fromJson(data, JsonObject::class.java)
            val jsonMedia = jsonObject.getAsJsonArray("ads").get(0)
            val adsResponse = Gson().fromJson(jsonMedia, AdsResponse::class.java)
            val videoclick = adsResponse.videoClicks

            // The brand name wins over the landing page: when both are set, only the in-app web
            // view opens, with the brand value as its "url" extra. The landing page goes to
            // whatever app handles ACTION_VIEW.
            when (true) {
                (!videoclick?.getBrandName().isNullOrEmpty()) -> {
                    // the brand page, inside the app
                    open(context, Intent(context, InAppWebView::class.java).putExtra("url", videoclick?.getBrandName()))
                }
                (!videoclick?.getLandingPage().isNullOrEmpty()) -> {
                    open(context, Intent(Intent.ACTION_VIEW, Uri.parse(videoclick?.getLandingPage())))
                }
                else -> {
                    Logger.logDebug("The offline ad has no click-through")
                }
            }
        }

        private fun open(context: Context?, intent: Intent) {
            // NEW_TASK lets a non-Activity context, such as the application, start the activity.
            // Nothing opens when canOpenIntent rejects the intent or the context is null.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            if (NetworkUtils.canOpenIntent(context, intent)) {
                context?.startActivity(intent)
            }
        }

        fun fireImpressions(context: Context?, data: String?, ccb: String?) {

            val jsonObject = Gson().fromJson(data, JsonObject::class.java)
            val jsonMedia = jsonObject.getAsJsonArray("ads").get(0)
            val adsResponse = Gson().fromJson(jsonMedia, AdsResponse::class.java)
            val impressions = adsResponse.impression.orEmpty()
            // With a null context or no network, no impression is sent.
            if (context != null && AdUtils.isNetworkAvailable(context)) {
                for (s in impressions) {
                    val uri = Uri.parse(s)
                    val params = uri.queryParameterNames
                    // The URL is rebuilt with every query parameter except "ccb", which takes
                    // ccb, e.g. "?a=1&ccb=x" with "7" becomes "?a=1&ccb=7". A repeated name keeps
                    // only its first value.
                    val urlBuilder = uri.buildUpon().clearQuery()
                    // A URL with no "ccb" parameter gets none added. The log line below runs once
                    // per parameter, so a URL without a query is still sent but never logged.
                    for (p in params) {
                        if (p != "ccb") {
                            urlBuilder.appendQueryParameter(p, uri.getQueryParameter(p))
                        } else {
                            urlBuilder.appendQueryParameter(
                                "ccb", ccb
                            )
                        }
                        Logger.logInfo("Impression URL: $s")
                    }
                    fireTrackers(context, urlBuilder.build().toString())
                }
            }
        }

        /**
         * Returns true once the URLs have been handed to fireTrackers, even when the list is
         * empty. It returns false only for a null context or no network, and says nothing about
         * whether the requests succeed.
         */
        fun fireTrackingUrls(context: Context?, trackingUrl: List<String>, ccb: String?): Boolean {

            if (context != null && AdUtils.isNetworkAvailable(context)) {
                for (s in trackingUrl) {
                    val uri = Uri.parse(s)
                    val params = uri.queryParameterNames
                    val urlBuilder = uri.buildUpon().clearQuery()
                    for (p in params) {
                        if (p != "ccb") {
                            urlBuilder.appendQueryParameter(p, uri.getQueryParameter(p))
                        } else {
                            urlBuilder.appendQueryParameter(
                                "ccb", ccb
                            )
                        }
                        Logger.logInfo("Tracking URL: $s")
                    }
                    fireTrackers(context, urlBuilder.build().toString())
                }
                return true
            }
            return false
        }

        fun saveTrackerData(mContext: Context, trackerStats: Any) {
            PrefsStore.putValue(
                mContext, 0, "offline_video_cache_pref", "trackerStats",
                trackerStats
            )
        }

        fun isAlreadyDownloaded(context: Context, key: String, metaID: String, jioAd: JioAd?): Boolean {
            val jsonString = getStoredString(context, key)
            if (jsonString.isEmpty()) return false
            val item: ArrayList<DownloadEntry>? = Gson().fromJson(jsonString, object : TypeToken<ArrayList<DownloadEntry>>() {}.type)
            entries = item!!
            for (i in 0 until entries.size) {
                Log.e("TAG", "checkAlreadyDownloded: from stored " + entries.get(i).metaId)
                // The first entry whose metaId equals metaID and is marked downloaded decides the
                // result through the file check. That check uses jioAd's media URL, not the
                // entry's mediaFilePath.
                if (entries.get(i).metaId.equals(metaID) && entries.get(i).isDownloaded) {
                    return isMediaDownloaded(context, jioAd)
                }
            }

            return false

        }

        class FiringListener : NetworkTaskListener {

            override fun onError(responseCode: Int, error: Any?) {
            }

            override fun onSuccess(response: String, headers: Map<String, String>) {
                Logger.logInfo("Firing Success")
            }
        }

        private fun isMediaDownloaded(mContext: Context?, jioAd: JioAd?): Boolean {
            // A null jioAd, or any missing step on the way to the media URL, gives false.
            val mediaUrl = jioAd?.getVideoAd()?.getMedia()?.getMediaUrl() ?: return false
            val uri = Uri.parse(mediaUrl)
            var path = uri.path
            // A media URL without a path names no file.
            if (TextUtils.isEmpty(path)) return false
            // Flattens the path into one file name: "/v/ad.mp4" becomes "_v_ad.mp4" and then
            // "v_ad.mp4".
            if (path!!.contains("/")) {
                path = path.replace("/", "_")
                path = path.removePrefix("_")
            }

            val cachedFile = File(path)

            // The media file itself, where the download put it: the public Downloads path plus the
            // flattened name, on every Android version.
            val filePath = (android.os.Environment.getExternalStoragePublicDirectory(
                android.os.Environment.DIRECTORY_DOWNLOADS
            ).toString() +
                    "/" + cachedFile)

            if (File(filePath).exists()) {
                return true
            }


            return false
        }

    }


}
