/*
 * Sends VAST error tracking requests and reports each one as an error. Each public method checks a
 * VAST model, an ad or a raw error URL, chooses a fixed VAST error code (100, 101, 300, 301, 303,
 * 402 or 405) and passes the URL to fireApiCall. fireApiCall turns the URL into a tracking URL
 * through AdUtils, logs it, sends it with HttpRequestSender and files a HIGH severity error
 * report. The context and volleyEnabled given at construction are used by every call. When the
 * context is null, nothing is sent or reported; only a log line with a null URL is written. The
 * methods keep no state between calls, so they can be called in any order.
 */
package app.adcontroller

import android.content.Context
import ads.request.HttpRequestSender
import app.media.util.AdUtils
import app.media.util.Logger
import tornevan.ErrorFlags
import tornevan.ErrorRequestModel
import com.galsavik.jioads.adinterfaces.JioAdView
import vast3.MediaFileSelector
import vast3.VastAd

/**
 * Fires VAST error tracking URLs with the matching VAST error code
 * and reports the error.
 */
internal class VastErrorLogger(
    private val context: Context?,
    private val volleyEnabled: Boolean?,
) {

    /**
     * Error code- 100
     * Fire the Errors of vastModel if any
     */
    fun fireVastModelErrors(vastModel: MediaFileSelector?, adSpotId: String,
                            advertisingId: String, uid: String?,
                            metaData: Map<String, String>?,
                            packageName: String?, cid: String?, jioAdView: JioAdView?) {
        // Each ad in the list is handled on its own, so one model can fire several code 100
        // requests. A null model or a null ad list fires nothing.
        vastModel?.vastAds?.let { vastAds ->
            repeat(vastAds.size) { position ->
                val vastAd = vastAds[position]
                // An ad that has media info fires only to its media URL. The error source URL is
                // used only when media info is absent, so each ad fires at most one request.
                if (vastAd?.adMediaInfo != null) {
                    // If media info exists but its URL is null or empty, nothing fires for this
                    // ad. The error source is not tried in that case.
                    vastAd.adMediaInfo?.mediaUrl?.let { mediaUrl ->
                        if (mediaUrl.isNotEmpty()) {
                            fireApiCall(mediaUrl, "100",
                                adSpotId, advertisingId, uid, metaData,
                                packageName, cid, jioAdView)
                        }
                    }
                } else if (vastAd?.errorSource != null) {
                    // The !! follows the null check on errorSource just above. An empty or null
                    // URL fires nothing.
                    vastAd.errorSource!!.url?.let { url ->
                        if (url.isNotEmpty()) {
                            fireApiCall(url, "100",
                                adSpotId, advertisingId, uid, metaData,
                                packageName, cid, jioAdView)
                        }
                    }
                }
            }
        }
    }

    /**
     * Error code- 301
     * Fire wrapper redirect error event
     */
    fun fireWrapperRedirectError(vastAd: VastAd?, adSpotId: String?, advertisingId: String?,
                                 uid: String?, metaData: Map<String, String>?,
                                 packageName: String?, cid: String?, jioAdView: JioAdView?) {
        // This fires only when the ad has an error source with a non-empty URL. Otherwise nothing
        // is logged and nothing is sent.
        if (vastAd?.errorSource != null && !vastAd.errorSource!!.url.isNullOrEmpty()) {
            Logger.logInfo("Firing Wrapper Redirect Error Event 301")
            fireApiCall(vastAd.errorSource!!.url, "301",
                adSpotId, advertisingId, uid, metaData,
                packageName, cid, jioAdView)
        }
    }

    /**
     * Error code- 300
     * Fire wrapper error event
     */
    fun fireWrapperError(vastAd: VastAd?, adSpotId: String, advertisingId: String, uid: String?,
                         metaData: Map<String, String>?,
                         packageName: String?, cid: String?, jioAdView: JioAdView?) {
        // The guard is the same as in the 301 case; only the error code passed on differs.
        if (vastAd?.errorSource != null && !vastAd.errorSource!!.url.isNullOrEmpty()) {
            Logger.logInfo("Firing Wrapper Error Event 300")
            fireApiCall(vastAd.errorSource!!.url, "300",
                adSpotId, advertisingId, uid, metaData, packageName, cid, jioAdView)
        }
    }

    /**
     * Error code- 303
     * Fire wrapper Empty error event
     */
    fun fireWrapperEmptyError(errorUrl: String?, adSpotId: String?, advertisingId: String?,
                              uid: String?, metaData: Map<String, String>?,
                              packageName: String?, cid: String?, jioAdView: JioAdView?) {
        // Unlike the other methods that take a URL, this one also sends nothing when the ad spot
        // id is null.
        if (!errorUrl.isNullOrEmpty() && adSpotId != null) {
            Logger.logInfo("Firing Wrapper Empty Error Event 303")
            fireApiCall(errorUrl, "303",
                adSpotId, advertisingId, uid, metaData,
                packageName, cid, jioAdView)
        }
    }

    /**
     * Error code- 402
     * Fire media file URI request time out error event
     */
    fun fireMediaUriTimeoutError(errorUrl: String?, adSpotId: String?, advertisingId: String?,
                                 uid: String?, metaData: Map<String, String>?,
                                 packageName: String?, cid: String?, jioAdView: JioAdView?) {
        // The log line is written before the request. fireMediaUriTimeoutErrorLogged sends the
        // same code 402 but logs afterwards.
        if (!errorUrl.isNullOrEmpty()) {
            Logger.logInfo("Firing Media URI Request TimeOut Error 402")
            fireApiCall(errorUrl, "402",
                adSpotId, advertisingId, uid, metaData,
                packageName, cid, jioAdView)
        }
    }

    /**
     * Error code- 402
     * Fire media file URI request time out error event, logging after the call
     */
    fun fireMediaUriTimeoutErrorLogged(errorUrl: String?,
                                       adSpotId: String?,
                                       advertisingId: String?,
                                       uid: String?,
                                       metaData: Map<String, String>?,
                                       packageName: String?,
                                       cid: String?,
                                       jioAdView: JioAdView?) {
        // This behaves like fireMediaUriTimeoutError, except that the log line comes after the
        // request.
        if (!errorUrl.isNullOrEmpty()) {
            fireApiCall(errorUrl, "402",
                adSpotId, advertisingId, uid, metaData,
                packageName, cid, jioAdView)
            Logger.logInfo("Firing Media URI Request TimeOut Error 402")
        }
    }

    /**
     * Error code- 101
     * Fire not valid schema error event
     */
    fun fireNotValidSchemaError(vastAd: VastAd?, adSpotId: String, advertisingId: String,
                                uid: String?, metaData: Map<String, String>?,
                                packageName: String?, cid: String?, jioAdView: JioAdView?) {
        // Error 101 is sent to the ad's media URL, not to an error source URL. A null ad, null
        // media info or empty media URL fires nothing.
        if (vastAd?.adMediaInfo != null && !vastAd.adMediaInfo?.mediaUrl.isNullOrEmpty()) {
            Logger.logInfo("Firing Not Valid Schema Error 101")
            fireApiCall(vastAd.adMediaInfo?.mediaUrl, "101",
                adSpotId, advertisingId, uid, metaData, packageName, cid, jioAdView)
        }
    }

    /**
     * Error code- 405
     * Fire media file display error event
     */
    fun fireMediaFileDisplayError(errorUrl: String?,
                                  adSpotId: String?,
                                  advertisingId: String?,
                                  uid: String?,
                                  metaData: Map<String, String>?,
                                  packageName: String?,
                                  cid: String?,
                                  jioAdView: JioAdView?) {
        // The log line records the raw error URL, not the built tracking URL.
        if (!errorUrl.isNullOrEmpty()) {
            fireApiCall(errorUrl, "405",
                adSpotId, advertisingId, uid, metaData,
                packageName, cid, jioAdView)
            Logger.logInfo("Firing MediaFile Display Error = $errorUrl")
        }
    }

    /**
     * Builds the error URL, fires it and reports the error
     */
    private fun fireApiCall(errorUrl: String?,
                            errorCode: String?,
                            adSpotId: String?,
                            advertisingId: String?,
                            uid: String?,
                            metaData: Map<String, String>?,
                            packageName: String?,
                            cid: String?,
                            jioAdView: JioAdView?) {
        // Building the tracking URL needs a context. errorUrl!! holds because every caller first
        // checks that the URL is not null or empty. The ad type is fixed to INSTREAM_VIDEO, and
        // the error code is passed in alongside the ad spot, advertising id, uid and metadata.
        val httpUrlFromErrorUrl = if (context != null) {
            AdUtils.buildTrackingUrl(context,
                errorUrl!!, adSpotId, AdUtils.getCcbString(context, adSpotId), advertisingId,
                uid, metaData, errorCode, JioAdView.AD_TYPE.INSTREAM_VIDEO,
                "", 1, false, packageName, cid, jioAdView, false)
        } else {
            // Without a context the URL stays null, and the block below is skipped, so no request
            // is sent.
            null
        }
        // This line is written even when the context is null.
        Logger.logInfo("Error Logging : $errorCode ,Error Url->$httpUrlFromErrorUrl")
        if (context != null) {
            // A new sender is created for every error, and no sender is kept between calls.
            val httpRequestSender = HttpRequestSender(context)
            // The built URL is trimmed before it is sent, and the request headers come from
            // AdUtils.
            httpRequestSender.sendRequest(0, httpUrlFromErrorUrl?.trim(), null,
                AdUtils.getRequestHeaders(context), 0, null, volleyEnabled, true)
            // Every error that reaches this point with a context also produces one HIGH severity
            // report, whose message carries the error code.
            AdUtils.reportError(context, adSpotId, ErrorRequestModel.Severity.HIGH, "VAST Error",
                "Error in VAST ad.ErrorCode:$errorCode", ErrorFlags(),
                "adId", "fireApiCall", "ErrorLoggingController", volleyEnabled, null)
        }

    }

}
