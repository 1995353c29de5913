/*
 * Wraps one parsed native ad so host code can read its fields, wire up clicks and report
 * impressions and clicks. The host calls registerNativeAd with the ad view, a container and the
 * clickable views. That binds click listeners (or a key listener, or hands the views to the
 * controller's view registrar) and starts scroll tracking on the container. Scroll events measure
 * how much of the container is visible, and at 50% or more a one-shot refresh check runs. Clicks
 * go through performClick, whose ClickRequest callback fires click trackers on a new thread;
 * impression trackers fire when the controller's listener reports the ad loaded. Getters read the
 * current NativeAdParser, which onAdParsed can replace, and destroy drops every reference.
 */
package adsdk

import ad.nativeview.AdAttachListener
import ad.nativeview.ImageElement
import ad.nativeview.NativeAdListener
import ads.parser.NativeAdParser
import ads.request.HttpRequestSender
import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import app.adcontroller.JioAdViewController
import app.adcontroller.VastAdController
import app.media.util.AdUtils
import app.media.util.ClickRequest
import app.media.util.Logger
import app.media.util.TrackingUtils
import tornevan.ErrorRequestModel
import com.galsavik.jioads.adinterfaces.JioAdError
import com.galsavik.jioads.adinterfaces.JioAdView
import com.galsavik.jioads.adinterfaces.JioAdView.AD_TYPE.CONTENT_STREAM
import com.galsavik.jioads.adinterfaces.JioAdView.AD_TYPE.CUSTOM_NATIVE
import com.galsavik.jioads.adinterfaces.JioAdView.AD_TYPE.DYNAMIC_DISPLAY
import com.galsavik.jioads.util.Constants
import org.json.JSONArray
import org.json.JSONException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.Locale

/**
 * Constructor arguments are copied into fields by the init block. The parser given here is only a
 * starting value, since setNativeAdParser or the controller's onAdParsed callback can replace it
 * later.
 */
class NativeAdHandler(context: Context?, nativeAdParser: NativeAdParser?, adspotId: String?, ccbString: String?, advId: String?, uid: String?, metaData: MutableMap<String, String>?, jioAdViewController: JioAdViewController?) : ViewTreeObserver.OnScrollChangedListener, View.OnAttachStateChangeListener {

    private var context: Context? = null
    private var adView: JioAdView? = null

    /**
     * Starts as "" and keeps that value when the constructor gets null. The value is passed
     * straight to buildTrackingUrl and appended to the "ccb:" part of tracking logs.
     */
    private var ccbString: String = ""
    private val adspotId: String?
    private val advId: String?
    private val uid: String?
    private var metaData: MutableMap<String, String>? = null
    private var adContainer: ViewGroup? = null
    private var controller: JioAdViewController? = null
    /**
     * Impression tracker URLs already sent, used as a set: only containsKey is checked and the
     * value is always true. After destroy sets it to null, containsKey(...) == false evaluates to
     * false, so no further impression URL is sent.
     */
    private var impressionUrls: HashMap<String, Boolean>? = null
    /**
     * Click tracker URLs sent during the current fireClickTrackers pass. The map is cleared at the
     * end of each pass, so the clickTrackersFired flag is what stops repeat passes.
     */
    private var clickUrls: HashMap<String, Boolean>? = null
    private var callback: NativeAdListener? = null
    /**
     * Expected as [width, height] from setAdSize, for example [300, 250], which becomes "300x250"
     * in click requests, tracking URLs and the custom image lookup.
     */
    private var adSize: IntArray? = null
    /**
     * Becomes true once any click tracker URL has been sent. After that, every fireClickTrackers
     * call only logs.
     */
    private var clickTrackersFired = false
    private var nativeAdParser: NativeAdParser? = null
    /**
     * -1 until registerClick checks a view list, then 0 if some listed view is not found under the
     * root view and 1 if all are found. Listeners are bound only when it is 1.
     */
    private var viewCheckResult: Int = -1
    /**
     * Set after the first impression URL is sent. It stops further frequency-cap "i" counts and
     * makes startTracking return early.
     */
    private var impressionFired: Boolean = false

    /**
     * Chosen by registerClick or resolveClickUrl, then handed to ClickRequest when a click is
     * performed.
     */
    private var clickUrl: String? = null
    private var brandPage: String? = null
    /**
     * Set true when registerClick had to fall back to the CTA URL because the click URL was null
     * or empty.
     */
    private var fallbackClickUsed: Boolean = false

    /**
     * One-shot guard for scheduleRefresh, so that later scroll events at 50% or more visibility do
     * not start more refresh threads.
     */
    private var refreshScheduled = false
    private var adListener: AdAttachListener? = null



    /**
     * Visibility helper shared by onScrollChanged and startTracking, with no per-instance state.
     */
    companion object ViewVisibility {
        /**
         * @param [v] Target view to check
         * @return Visible size of the view as the percentage
         */
        fun getVisiblePercent(v: View?): Int {
            // isShown is true only when the view and all its ancestors are visible; a null view
            // gives null == true, which is false, so the result is -1.
            if (v?.isShown() == true) {
                val r = Rect()
                val isVisible: Boolean = v.getGlobalVisibleRect(r)

                if (isVisible) {
                    val maxVisibleArea = v.width * v.height
                    val actualVisibleArea = r.width() * r.height()
                    // Multiplying by 100.0 makes the division floating point before truncating.
                    // Example: a 300x250 view with a visible rect of 300x125 gives 37500 * 100.0 /
                    // 75000 = 50.
                    return (actualVisibleArea * 100.0 / maxVisibleArea).toInt()
                }
            }
            // -1 means not visible. onVisibilityChanged treats it like any value below 50 and does
            // nothing.
            return -1
        }

    }

    /**
     * Field setup must come before registerAdListener on the last line, because that call reads
     * the controller field.
     */
    init {
        this.context = context
        this.ccbString = ""
        this.viewCheckResult = -1
        this.nativeAdParser = nativeAdParser
        impressionUrls = HashMap<String, Boolean>()
        clickUrls = HashMap<String, Boolean>()
        this.adspotId = adspotId
        // A null ccbString leaves the "" set just above rather than storing null.
        if (ccbString != null) {
            this.ccbString = ccbString
        }
        this.advId = advId
        this.uid = uid
        this.metaData = metaData
        clickUrls = HashMap()
        this.controller = jioAdViewController
        // Runs after controller is assigned; with a null controller no listener is created and
        // impressions are not triggered by load events.
        registerAdListener()
    }

    /**
     * Builds the "WxH" size string and runs a ClickRequest with the ad config, brand page, click
     * URL and CTA URL. When the request reports a click, adView is notified and click trackers
     * fire on a new thread. If context, adView or the controller's ad config is null, nothing
     * happens and nothing is logged.
     */
    private fun performClick() {
        try {
            val adSize = this.adSize
            // Uses the first two entries whenever there are at least two: [320, 50] gives
            // "320x50", and null or shorter arrays give "".
            val adSizeString: String = if (adSize != null && adSize.isNotEmpty() && adSize.size >= 2) {
                adSize[0].toString() +
                        "x" + adSize[1].toString()
            } else {
                ""
            }
            // Local copies let the null checks smart-cast, since the mutable fields could change
            // between check and use.
            val context: Context? = context
            val adView: JioAdView? = adView
            if (context != null && adView != null && controller?.getAdConfig() != null) {
                val clickRequest = ClickRequest(
                    context, adView, controller!!.getAdConfig()!!, brandPage, clickUrl,
                    getCtaUrl2(), null, adSizeString, 1, false,
                    object : ClickRequest.ClickListener {
                        override fun onClick() {
                            // The qualified this is needed inside the anonymous listener. It reads
                            // the field when the click arrives, so after destroy the call is
                            // skipped.
                            this@NativeAdHandler.adView?.adClicked()

                            // Tracker firing sends network requests, so it runs on its own thread
                            // instead of the click callback's thread.
                            val thread = object : Thread() {
                                override fun run() {
                                    fireClickTrackers()
                                }
                            }
                            thread.start()
                        }
                    }, null
                )

                clickRequest.execute()
            }
        } catch (e: java.lang.Exception) {
            // Any exception while building or running the click request is logged and, when
            // context and adView are still set, reported as a HIGH severity error for this ad
            // spot.
            Logger.logError("Exception while native ad click: " + AdUtils.getStackTraceString(e))

            val context: Context? = context
            val adView: JioAdView? = adView
            if (context != null && adView != null) {
                AdUtils.reportError(
                    context,
                    adView.getAdSpotId(),
                    ErrorRequestModel.Severity.HIGH,
                    "NATIVE AD CLICK ERROR",
                    "exception:" + e.stackTrace.toString(),
                    adView.getCSLValue(),
                    controller!!.getVastAdId(),
                    "handleNativeAdClick",
                    "JiiBaseNativeAd",
                    adView.isUsingVolley(),
                    adView.getCampaignId()
                )
            }
        }
    }

    /**
     * Only with a controller: creates a NativeAdListener that swaps in each newly parsed parser
     * and fires impression trackers on load, then registers it with the controller. Display
     * changes are ignored.
     */
    private fun registerAdListener(){
        val controller = controller
        if(controller != null){
            callback = object : NativeAdListener {
                // Replacing the parser here changes what every getter and tracker method of this
                // handler reads from now on.
                override fun onAdParsed(nativeAdParser: NativeAdParser) {
                    setNativeAdParser(nativeAdParser)
                }

                // This is the only path in this class that fires impression trackers.
                override fun onAdLoaded() {
                    fireImpressionTrackers()
                }

                override fun onDisplayChanged(shouldDisplay: Boolean) {
                }
            }
            if (controller != null) {
                callback?.let { controller.setNativeAdListener(it) }
            }
        }
    }
    /**
     * True only when a parser is set and it reports a native video for the ad view's current type;
     * with no parser the comparison with true fails and false is returned.
     */
    fun isNativeVideoAd(): Boolean {
        Logger.logDebug("isNativeVideoAd: " + (nativeAdParser?.isNativeVideo(adView?.getAdType())))
        if (nativeAdParser?.isNativeVideo(adView?.getAdType()) == true) {
            return true
        }
        return false
    }

    /**
     * Tears the handler down. The scroll and attach listeners are removed while adContainer is
     * still set; later calls then find null parser, maps and views and do nothing.
     */
    fun destroy() {
        Logger.logDebug("Inside onDestroy of JioNativeAd")
        // Must run before adContainer is nulled below, since it removes the scroll listener
        // through that container's ViewTreeObserver.
        detachContainer(adContainer)
        context = null
        Logger.logDebug("Removed statechange list")
        // Removes the attach-state listener added in startTracking, so reattaching the container
        // cannot add the scroll listener back.
        adContainer?.removeOnAttachStateChangeListener(this)
        nativeAdParser = null
        controller = null
        callback = null
        adView = null
        adContainer = null
        adListener = null
        impressionUrls = null
        clickUrls = null
        metaData = null
    }

    /*
   * This method scans the click tracker array list , fires the click urls , once it has been called.
   */
    fun fireClickTrackers() {
        // Gathers the parser's click trackers, adds VAST click trackers when the controller
        // supports this ad type, counts a frequency-cap click, then sends each URL not yet sent in
        // this pass.
        if (!clickTrackersFired) {
            try {
                // VAST tracker URLs found below are appended to this array before sending.
                var clickArray = nativeAdParser?.getClickTrackerArray()
                if (controller?.isAdTypeSupported() == true) {
                    try {
                        // Both the type check and a non-null VAST ad id are needed before the cast
                        // and the lookup.
                        if (controller?.getVastController() is VastAdController && controller?.getVastAdId() != null) {
                            val vastClickTrackers = (controller?.getVastController() as VastAdController)
                                .getClickTrackerUrls(controller?.getVastAdId())
                            if (vastClickTrackers != null) {
                                // A new array is created only when the parser gave none, so VAST
                                // trackers can still be sent alone.
                                if (clickArray == null) {
                                    clickArray = JSONArray()
                                }
                                for (trackerUrl in vastClickTrackers) {
                                    Logger.logDebug("Vast click tracker URL: " + trackerUrl)
                                    clickArray.put(trackerUrl)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        Logger.logError("Exception while getting Vast url " + AdUtils.getStackTraceString(e))
                    }
                }
                // The "c" count is added on every call that gets here while no click tracker has
                // been sent yet, before any URL goes out.
                if (!clickTrackersFired && controller != null && nativeAdParser != null) {
                    controller?.addFcapCount(nativeAdParser?.getFcapKey(), "c")
                }

                if (clickArray != null && clickArray.length() > 0) {
                    val size = clickArray.length()
                    var i = 0
                    while (i < size) {
                        // getString can throw JSONException, which ends the loop and skips the
                        // remaining URLs through the outer catch.
                        val clickURL = clickArray.getString(i)
                        // fire url only when it not already fired
                        if (clickUrls?.containsKey(clickURL) == false) {

                            // Put it in click urls map
                            clickUrls?.put(clickURL, true)
                            sendClick(clickURL)
                            // Set inside the loop, so a pass in which every URL was already
                            // registered leaves it false and a later call may run again.
                            clickTrackersFired = true
                            // The log line has the form "TS: dd-MM-yyyy HH:mm:ss.SSS | AdvID: … |
                            // SubscriberID: … | Adspot:… | event: CLK_FIRED | ccb: …", with the
                            // timestamp in the device locale.
                            TrackingUtils.sendTrackingLog(
                                context, "TS: " + SimpleDateFormat("dd-MM-yyyy HH:mm:ss.SSS", Locale.getDefault())
                                    .format(Date()) + " | " + "AdvID: " +
                                        controller?.getAdConfig()?.getAdvertisingId() + " | " + "SubscriberID: " +
                                        controller?.getAdConfig()?.getSubscriberId() + " | " + "Adspot:" + adView?.getAdSpotId() + " | " +
                                        "event: CLK_FIRED | ccb: " + (ccbString)
                            )
                        } else {
                            Logger.logDebug(adView?.getAdSpotId() + ": click URL already registered")
                        }
                        i++
                    }
                    // empty the click url list , so that no more url can be fired
                    clickUrls?.clear()
                }
            } catch (e: JSONException) {
                Logger.logError(AdUtils.getStackTraceString(e))
            }
        } else {
            Logger.logDebug(adView?.getAdSpotId() + ": Click tracker is already fired")
        }
    }

    /*
   * This method scans the impression tracker array list , fires the impression urls , once it has been called.
   */
    fun fireImpressionTrackers() {
        // Triggered by the controller's onAdLoaded. It counts a frequency-cap impression while
        // none has fired yet, then sends each impression URL not already in impressionUrls.
        try {
            val impressionArray = nativeAdParser?.getImpressionTrackerArray()

            // The "i" count is added on each call until impressionFired becomes true, including
            // calls that send nothing because the tracker array is empty.
            if (!impressionFired && nativeAdParser != null && controller != null) {
                controller?.addFcapCount(nativeAdParser?.getFcapKey(), "i")
            }
            if (impressionArray != null && impressionArray.length() > 0) {
                val size = impressionArray.length()
                var i = 0
                while (i < size) {
                    val impressionUrl = impressionArray.getString(i)
                    // The == false comparison also skips sending when impressionUrls is null after
                    // destroy.
                    if (impressionUrls?.containsKey(impressionUrl) == false) {
                        impressionUrls?.put(impressionUrl, true)
                        sendImpression(impressionUrl)
                        // From here on startTracking returns early and no further "i" counts are
                        // added.
                        impressionFired = true
                        TrackingUtils.sendTrackingLog(
                            context, "TS: " + SimpleDateFormat("dd-MM-yyyy HH:mm:ss.SSS", Locale.getDefault())
                                .format(Date()) + " | " + "AdvID: " + controller?.getAdConfig()?.getAdvertisingId() +
                                    " | " + "SubscriberID: " + controller?.getAdConfig()?.getSubscriberId() + " | " +
                                    "Adspot:" + adView?.getAdSpotId() + " | " + "event: IMP_FIRED | ccb: " + ccbString
                        )
                    } else {
                        Logger.logDebug(adView?.getAdSpotId() + ": impression URL already registered")
                    }
                    i++
                }
            }
        } catch (e: java.lang.Exception) {
            AdUtils.getStackTraceString(e)
        }
    }

    /**
     * Returns null when no parser is set or the parser throws, logging the error in the second
     * case.
     */
    fun getBrandPage(): String? {
        try {
            return if (nativeAdParser != null) nativeAdParser?.getBrandPage() else null
        } catch (e: java.lang.Exception) {
            Logger.logError("Error in cTABrandPage(): " + AdUtils.getStackTraceString(e))
            return null
        }
    }

    /**
     * Same pattern as getBrandPage, but for the parser's CTA URL.
     */
    fun getCtaUrl2(): String? {

        var ctaUrl: String? = null

        try {
            if (nativeAdParser != null) {
                ctaUrl = nativeAdParser?.getCtaUrl2()
            }

            return ctaUrl
        } catch (e: java.lang.Exception) {
            Logger.logError("Error in getCtaUrl(): " + AdUtils.getStackTraceString(e))
            return null
        }
    }

    /**
     * Prefers the parser's click URL when it is non-empty and AdUtils.isResolvable accepts it for
     * this context; otherwise it returns the parser's CTA URL. A null context makes the !! throw,
     * which is caught, and null is returned.
     */
    fun getClickUrl(): String? {

        var clickUrl: String? = null
        try {
            if (nativeAdParser != null) {
                clickUrl = nativeAdParser?.getClickUrl()
            }

            Logger.logInfo(adView?.getAdSpotId() + ": Native click url: " + clickUrl)

            // Empty strings are filtered out here, so only a non-empty, resolvable URL returns
            // early.
            clickUrl?.takeUnless{TextUtils.isEmpty(it)}?.let {
                if (TextUtils.isEmpty(it) || AdUtils.isResolvable(context!!, it)) {
                    return it
                }
            }

            // Reached when the click URL was null, empty or not resolvable.
            clickUrl = if (nativeAdParser != null) nativeAdParser?.getCtaUrl2() else null // fallback to CtaUrl2

            Logger.logInfo(adView?.getAdSpotId() + ": Native fallback click url: " + clickUrl)

            return clickUrl
        } catch (e: Exception) {
            Logger.logError("Error in getCtaUrl(): " + AdUtils.getStackTraceString(e))
        }
        return null
    }

    /**
     * Plain delegate returning null when no parser is set; the getters below follow the same
     * pattern.
     */
    fun getHeadline(): String? {
        return if (nativeAdParser != null) nativeAdParser?.getHeadline() else null
    }

    fun getSubtitle(): String? {
        return if (nativeAdParser != null) nativeAdParser?.getSubtitle() else null
    }

    fun getRating(): String? {
        return if (nativeAdParser != null) nativeAdParser?.getRating() else null
    }

    /**
     * Returns the same array given to setAdSize, not a copy.
     */
    fun getAdSize(): IntArray? {
        return adSize
    }

    /**
     * Looks up the key "WxH" from adSize in the parser's custom images JSON; for [300, 250] the
     * key is "300x250". With no custom images at all and a non-video ad, no-fill is reported and
     * the ad view hidden. Returns null when adSize is unset, the key is missing, or an error
     * occurs.
     */
    fun getCustomImage(): String? {
        var customImage: String? = null
        try {
            if (adSize != null) {
                val customImages = if(nativeAdParser != null) nativeAdParser?.getCustomImages() else null
                // adSize needs at least two entries; a shorter array throws here and is caught by
                // the outer catch, returning null.
                val size = adSize!![0].toString() + "x" + adSize!![1]
                if (customImages != null) {
                    if (customImages.has(size)) {
                        try {
                            customImage = customImages.getString(size)
                        } catch (e: JSONException) {
                            Logger.logError(AdUtils.getStackTraceString(e))
                        }
                    }
                } else if (!nativeAdParser?.isNativeVideo(adView?.getAdType())!!) {
                    val error = JioAdError.create(JioAdError.JioAdErrorType.ERROR_NOFILL)
                    error.errorDescription = "Custom image is not available"
                    adView?.adFailedToLoad(
                        error,
                        false,
                        ErrorRequestModel.Severity.MED,
                        controller?.getVastAdId(),
                        "getCustomImage",
                        "JioBaseNativeAd"
                    )

                    // The view is hidden after reporting the failure, so the unfilled slot takes
                    // no layout space.
                    adView?.setVisibility(View.GONE)
                }
            }
        } catch (e: Exception) {
            Logger.logError("Error in getCustomImage(): " + AdUtils.getStackTraceString(e))
        }
        return customImage
    }

    fun getLogoUrl(): String? {
        return if (nativeAdParser != null) nativeAdParser?.getLogoUrl() else null
    }

    fun getImageUrl(): String? {
        return if (nativeAdParser != null) nativeAdParser?.getImageUrl() else null
    }

    fun getVideoUrl(): String? {
       return if (nativeAdParser != null) nativeAdParser?.getVideoUrl() else null
    }

    fun getSponsorLabel(): String? {
        return if (nativeAdParser != null) nativeAdParser?.getSponsorLabel() else null
    }

    /**
     * On each scroll, checks the parser config flag "onConfigChangeHappened". When the flag is
     * set, this event is skipped and the flag is cleared after a one-second delay. Otherwise the
     * container's visible percent may schedule a refresh, and the ad view is told 2 when AdUtils
     * finds it visible or 1 when it does not.
     */
    override fun onScrollChanged() {
        try{
            var cfgChange = false
            if (nativeAdParser != null && nativeAdParser?.getMetaJson() != null) {
                val metaJson = nativeAdParser?.getMetaJson()
                if (metaJson != null && metaJson.has("onConfigChangeHappened")) {
                    // The cast requires the stored value to be a Boolean; anything else throws and
                    // is caught below, skipping this event.
                    cfgChange = nativeAdParser?.getConfigValue("onConfigChangeHappened") as Boolean
                }
            }
            if (!cfgChange) {
                onVisibilityChanged(ViewVisibility.getVisiblePercent(adContainer))
                if (adView != null) {
                    if (AdUtils.isAdViewVisible(adView!!)) {
                        adView?.onAdView(2, false)
                    } else {
                        adView?.onAdView(1, false)
                    }
                }
            } else {
                // Handler() with no arguments posts to the calling thread's Looper, here the
                // thread delivering scroll callbacks.
                val handler = Handler()
                // The flag is cleared 1000 ms later, so scroll events inside that window are also
                // skipped.
                handler.postDelayed(object : Runnable {
                    override fun run() {
                        try {
                            nativeAdParser?.clearConfigValue("onConfigChangeHappened")
                        } catch (e: Exception) {}
                    }
                }, 1000)
            }
        }catch (e: Exception) {
            Logger.logError(AdUtils.getStackTraceString(e))
        }
    }

    /**
     * Registered in startTracking: reattaching the container restores scroll tracking, and
     * detaching below removes it.
     */
    override fun onViewAttachedToWindow(v: View) {
        attachContainer(adContainer)
    }

    override fun onViewDetachedFromWindow(v: View) {
        detachContainer(adContainer)
    }

    fun getPrivacyUrl(): String? {
        return if (nativeAdParser != null) nativeAdParser?.getPrivacyUrl() else null
    }

    fun getMediaUrl(): String? {
        return if (nativeAdParser != null) nativeAdParser?.getMediaUrl() else null
    }

    fun getAdvertiserName(): String? {
        return if (nativeAdParser != null) nativeAdParser?.getAdvertiserName() else null
    }

    /**
     * Returns the parser's click tracker strings only when the meta JSON has a "clktrackers" key;
     * otherwise it returns an empty list, never null.
     */
    fun getClickTrackers(): List<String> {
        val clickList: MutableList<String> = ArrayList()
        try {
            val metaJson = if(nativeAdParser != null) nativeAdParser?.getMetaJson() else null
            if (metaJson != null && metaJson.has("clktrackers")) {
                // Fills clickList and returns that same list.
                return collectClickUrls(clickList)
            }
        } catch (e: java.lang.Exception) {
            AdUtils.getStackTraceString(e)
        }

        return clickList
    }

    /**
     * Resolves and stores clickUrl and brandPage. For CONTENT_STREAM or CUSTOM_NATIVE ads with a
     * supported ad type, the VAST video click URL comes first, then the parser click URL, then the
     * CTA URL. Other types start from the parser click URL. Any exception, such as a failed cast,
     * is caught and the current clickUrl field is returned.
     */
    fun resolveClickUrl(): String? {
        try {
            // === compares enum constants by identity, which matches equality for enums.
            if ((controller != null) && (adView?.getAdType() === CONTENT_STREAM || adView?.getAdType() === CUSTOM_NATIVE) && controller!!.isAdTypeSupported()) {
                Logger.logDebug(adView?.getAdSpotId() + ": Native video ad so trying to get VAST click URL first")
                clickUrl = (controller?.getVastController() as VastAdController).getVideoClickUrl(
                    controller!!.getVastAdId()
                )
                if (clickUrl == null) {
                    Logger.logDebug(adView?.getAdSpotId() + ":VAST click url is null so considering json clickUrl")
                    clickUrl = if (nativeAdParser != null) nativeAdParser?.getClickUrl() else null
                    brandPage = if (nativeAdParser != null) nativeAdParser?.getBrandPage() else null
                    // An empty string counts as missing, so an empty click URL falls back to the
                    // CTA URL.
                    if (clickUrl == null || TextUtils.isEmpty(clickUrl)) {
                        clickUrl = if (nativeAdParser != null) nativeAdParser?.getCtaUrl2() else null
                    }
                }
            } else {
                clickUrl = if (nativeAdParser != null) nativeAdParser?.getClickUrl() else null

                brandPage = if (nativeAdParser != null) nativeAdParser?.getBrandPage() else null

                if (clickUrl == null || TextUtils.isEmpty(clickUrl)) {
                    clickUrl = if (nativeAdParser != null) nativeAdParser?.getCtaUrl2() else null
                }
            }
        } catch (e: java.lang.Exception) {
            Logger.logError("Error while getting native click URL")
            AdUtils.getStackTraceString(e)
        }
        return clickUrl
    }

    /**
     * Returns the parser's deep link, or null when no parser is set or the parser throws.
     */
    fun getDeepLink(): String? {
        try {
            return if (nativeAdParser != null) nativeAdParser?.getDeepLink() else null
        } catch (e: java.lang.Exception) {
            Logger.logError("Error in getCtaUrl(): " + AdUtils.getStackTraceString(e))
            return null
        }
    }

    fun getAdChoicesUrl(): String? {
        return if (nativeAdParser != null) nativeAdParser?.getAdChoicesUrl() else null
    }

    fun getPrice(): String? {
        return if (nativeAdParser != null) nativeAdParser?.getPrice() else null
    }

    fun getDiscount(): String? {
        return if (nativeAdParser != null) nativeAdParser?.getDiscount() else null
    }

    fun getPhone(): String? {
        return if (nativeAdParser != null) nativeAdParser?.getPhone() else null
    }

    fun getAddress(): String? {
        return if (nativeAdParser != null) nativeAdParser?.getAddress() else null
    }

    /**
     * Builds a full impression tracking URL through AdUtils.buildTrackingUrl from the ad spot,
     * ids, metadata and size, then sends it with HttpRequestSender. It needs context, adView and a
     * non-empty URL, and otherwise only logs.
     */
    private fun sendImpression(impressionURL: String?) {
        Logger.logDebug(adView?.getAdSpotId() + ": Inside makeImpressionRequest()")
        if (context != null && adView != null && impressionURL != null && !TextUtils.isEmpty(
                impressionURL
            )
        ) {
            // Unlike performClick, exactly two entries are required: [300, 250] gives "300x250",
            // while [300, 250, 1] gives "".
            val adSizeString = adSize?.takeIf {
                it.size == 2
            }?.let{
                it[0].toString() + "x" + it[1]
            }?:""
            val impressionTrackingUrl: String? = AdUtils.buildTrackingUrl(
                context!!,
                impressionURL,
                adspotId,
                ccbString,
                advId,
                uid,
                metaData,
                null,
                adView?.getAdType(),
                adSizeString,
                1,
                false,
                adView?.getPackageName(),
                controller?.getClickId(null),
                adView, false
            )
            Logger.logDebug(adView?.getAdSpotId() + ": Informing impression to server.Impression url = " + impressionTrackingUrl)
            val httpRequestSender = HttpRequestSender(context!!)

            // send Impression url
            httpRequestSender.sendRequest(0, impressionTrackingUrl?.trim { it <= ' ' }, null, null,
                0, null, adView?.isUsingVolley(), true
            )
        } else {
            Logger.logDebug(adView?.getAdSpotId() + ": Context or AdView is null or no urls available to fire for impression")
        }
    }

    fun getAdId(): String? {
        return if (nativeAdParser != null) nativeAdParser?.getAdId() else null
    }

    /**
     * Creation of ImageElement
     *
     * @param url
     * @param imgContainer
     * @param imgWidth
     * @param imageHeight
     * @return
     */
    fun createImageRequest(
        url: String?,
        imgContainer: View?,
        imgWidth: Int,
        imageHeight: Int,
        isGif: Boolean
    ): ImageElement {
        // Only constructs the element; loading happens wherever the ImageElement is used.
        return ImageElement(url, imgContainer, imgWidth, imageHeight, isGif)
    }

    /**
     * This method is used to set the NativeAdParser instance
     * to this class.
     *
     * @param nativeAdParser
     */
    fun setNativeAdParser(nativeAdParser: NativeAdParser?) {
        // Also called from the controller's onAdParsed callback; a null here makes every getter
        // return null and the tracker methods do nothing.
        this.nativeAdParser = nativeAdParser
    }

    fun setAdView(adView: JioAdView?) {
        this.adView = adView
    }

    /**
     * Threshold of 50 percent, one time only: 49 or -1 does nothing, while 50 or more starts
     * scheduleRefresh if none has been started.
     */
    private fun onVisibilityChanged(visibility: Int) {
        if (visibility >= 50 && !refreshScheduled) {
            scheduleRefresh()
        }
    }

    /**
     * Needs a container and returns early once an impression has fired. It checks visibility
     * immediately, then listens for attach and detach. If the container is already attached (it
     * has a window token), the scroll listener is added now, because the attach callback will not
     * arrive for a view that is already attached.
     */
    private fun startTracking() {
        if (adContainer == null) {
            Logger.logDebug("Oops! requesting view group is null")
            return
        }
        if (impressionFired) {
            return
        }
        onVisibilityChanged(ViewVisibility.getVisiblePercent(adContainer))

        adContainer!!.addOnAttachStateChangeListener(this)
        if (adContainer!!.windowToken != null) {
            attachContainer(adContainer)
        }
    }

    private fun detachContainer(viewGroup: ViewGroup?) {
        viewGroup?.viewTreeObserver?.removeOnScrollChangedListener(this)
    }

    fun attachContainer(viewGroup: ViewGroup?) {
        viewGroup?.viewTreeObserver?.addOnScrollChangedListener(this)
    }

    /**
     * Entry point for host code. With a null jioAdView only the context is stored. Otherwise it
     * clears old click and touch listeners on the listed views, hands the views either to the
     * controller's view registrar (when isPrismDummy) or to registerClick, and then starts
     * visibility tracking.
     */
    fun registerNativeAd(
        context: Context,
        jioAdView: JioAdView?,
        vgroup: ViewGroup?,
        view: View?,
        listview: List<View>?
    ) {
        this.context = context
        if (jioAdView == null) {
            return
        }
        try {
            this.adView = jioAdView
            adContainer = vgroup
            if(listview != null){
                val sizeList = listview.size
                for(i in 0 until sizeList){
                    // Clearing first means a view left out by the new registration does not keep a
                    // click handler from an earlier one.
                    listview[i]?.setOnClickListener (null)
                    listview[i]?.setOnTouchListener (null)
                }
            }

            // if this call is coming from the mediation NativeAd then register the views through its view registrar
            if (controller != null && controller!!.isPrismDummy()) {
                Logger.logDebug("registerImpression from mediation NativeAd")
                controller?.getViewRegistrar()?.registerViews(vgroup, view, listview)
            } else {
                registerClick(view, listview)
            }

            // Runs after click setup on both paths; any exception before it skips tracking and is
            // only logged.
            startTracking()
        } catch (e: java.lang.Exception) {
            Logger.logError(AdUtils.getStackTraceString(e))
        }
    }

    /**
     * Same flow as sendImpression, but it also needs the ad view to report an ad type and passes
     * true as the last buildTrackingUrl argument, where impressions pass false.
     */
    private fun sendClick(clickURL: String?) {
        if (context != null && clickURL != null && !TextUtils.isEmpty(clickURL)) {
            if (adView?.getAdType() != null) {
                val adSizeString = adSize?.takeIf {
                    it.size == 2
                }?.let{
                    it[0].toString() + "x" + it[1]
                }?:""
                val clickTrackingUrl: String? = AdUtils.buildTrackingUrl(context!!, clickURL, adspotId, ccbString, advId, uid, metaData, null,
                        adView?.getAdType(), adSizeString, 1, false, adView?.getPackageName(),
                        controller?.getClickId(null),adView, true
                )
                // adView!! holds here because getAdType() returned non-null just above, which
                // needs a non-null adView.
                Logger.logDebug(adView!!.getAdSpotId() + ": Reporting click to server.Click url = " + clickTrackingUrl)
                HttpRequestSender(context!!)
                    .sendRequest(
                        0, clickTrackingUrl?.trim { it <= ' ' }, null, null,
                        0, null, adView?.isUsingVolley(), true
                    )
            }
        }
    }

    /**
     * Appends each parser click tracker string to the given list and returns that same list; after
     * an error it holds whatever was added before the failure.
     */
    private fun collectClickUrls(clickList: MutableList<String>): MutableList<String> {
        try {
            val clickTrackers = if(nativeAdParser != null ) nativeAdParser?.getClickTrackerArray() else null
            if (clickTrackers != null) {
                val size = clickTrackers.length()
                for (i in 0 until size) {
                    val clickURL = clickTrackers.getString(i)
                    clickList.add(clickURL)
                }
            } else {
                Logger.logError("clickTrackers is null")
            }
        } catch (e: java.lang.Exception) {
            AdUtils.getStackTraceString(e)
        }
        return clickList
    }

    /**
     * Resolves the click URL, then binds input. A controller key code wins: the ad view gets focus
     * and a key listener. Otherwise a non-empty view list must be entirely found under the root
     * view before each view gets a click listener. With no list, each direct child of a ViewGroup,
     * or else the view itself, gets one. Outside the key path, nothing is bound without a
     * non-empty click URL.
     */
    private fun registerClick(view: View?, listOfView: List<View>?) {
        try {
            Logger.logDebug(
                adView?.getAdSpotId() + ": " + "registerClick on view " + view
            )
            Logger.logDebug(
                adView?.getAdSpotId() + ": " + "registerClick on list of views: " + listOfView
            )
            // A null root view stops registration before any URL is resolved or any listener is
            // set.
            if (view == null) {
                Logger.logDebug("Must provide a View")
                return
            }
            // Dynamic display ads count as video-capable here only when the controller's sizes
            // include 300x600, 300x250 or 970x250.
            if ((controller != null) && controller!!.isAdTypeSupported() &&
                (adView?.getAdType() == CONTENT_STREAM || adView?.getAdType() == CUSTOM_NATIVE ||
                        (adView?.getAdType() === DYNAMIC_DISPLAY && controller!!.getDynamicDisplaySizes() != null &&
                                (controller!!.getDynamicDisplaySizes()!!.contains(Constants.DynamicDisplaySize.SIZE_300x600) ||
                                        controller!!.getDynamicDisplaySizes()!!.contains(Constants.DynamicDisplaySize.SIZE_300x250) ||
                                        controller!!.getDynamicDisplaySizes()!!.contains(Constants.DynamicDisplaySize.SIZE_970x250))))
            ) {
                Logger.logDebug("Native video ad so trying to get VAST click URL first")
                // The VAST URL is read only when the controller's VAST controller is a
                // VastAdController; otherwise clickUrl keeps its current value.
                if (controller != null && controller!!.getVastController() is VastAdController) {
                    clickUrl = (controller?.getVastController() as VastAdController)
                        .getVideoClickUrl(controller!!.getVastAdId())
                }
                if (clickUrl == null) {
                    Logger.logDebug("VAST click url is null so considering json clickUrl")
                    clickUrl = if(nativeAdParser !=null) nativeAdParser?.getClickUrl() else null
                    brandPage = if (nativeAdParser != null)  nativeAdParser?.getBrandPage() else null
                }
            } else {
                Logger.logDebug("Not a native video so considering json ctaUrl")
                clickUrl = if(nativeAdParser !=null) nativeAdParser?.getClickUrl() else null
                brandPage = if (nativeAdParser != null)  nativeAdParser?.getBrandPage() else null
            }
            Logger.logDebug(adView?.getAdSpotId() + ": " + "Native ad click url: " + clickUrl)
            // Null or empty URLs from either branch fall back to the parser's CTA URL.
            if (clickUrl == null || TextUtils.isEmpty(clickUrl)) {
                clickUrl = if(nativeAdParser != null) nativeAdParser?.getCtaUrl2() else null
                fallbackClickUsed = true
                Logger.logDebug(adView?.getAdSpotId() + "Native ad fallback click url: " + clickUrl)
            }

            Logger.logDebug((adView != null).toString() + " --- " + controller?.getKeyCode())


            // A non-null key code selects this path; handleDpadKey then also rejects -1.
            if (adView != null && controller?.getKeyCode() != null) {
                Logger.logDebug("Setting key listener")

                // The view must be focusable and focused for key events to reach its key listener.
                adView!!.setFocusable(true)
                adView!!.setFocusableInTouchMode(true)
                adView!!.requestFocus()

                adView!!.setOnKeyListener(object : View.OnKeyListener {
                    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean =
                        handleDpadKey(keyCode)
                })
            } else if (listOfView != null && !listOfView.isEmpty()) {
                if (clickUrl != null && clickUrl != "") {
                    val size = listOfView.size
                    for (i in 0 until size) {
                        // findViewById searches the root view and its descendants. For three
                        // listed views where the second is not inside the root, the result becomes
                        // 0 at the second view and no listener is bound.
                        if (view.findViewById<View?>(listOfView[i].getId()) == null) {
                            viewCheckResult = 0
                            break
                        } else {
                            viewCheckResult = 1
                        }
                    }
                    if (viewCheckResult != 1) {
                        Logger.logDebug(adView?.getAdSpotId() + ": " + "Invalid view provided for registering click")
                        return
                    }

                    // Every listed view shares the same click path through performClick.
                    for (i in 0 until size) {
                            listOfView[i].setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    performClick()
                                }
                            })
                    }
                }
            } else if (clickUrl != null && clickUrl != "") {
                // Only direct children get listeners; the ViewGroup itself and deeper descendants
                // do not.
                if (view is ViewGroup) {
                    val count = view.childCount
                        for (i in 0 until count) {
                            view.getChildAt(i).setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View) {
                                    Logger.logDebug(adView?.getAdSpotId() + ": onClick list of viewgroup1: " + v)
                                    performClick()
                                }
                            })
                        }

                } else {
                    view.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            Logger.logDebug(adView?.getAdSpotId() + ": onClick list of viewgroup2= " + v)
                            performClick()
                        }
                    })
                }
            }
        } catch (e: Exception) {
            Logger.logError(AdUtils.getStackTraceString(e))
        }
    }

    /**
     * Sets the size for the native ad ie width and height
     *
     * @param nativeAdSize
     */
    fun setAdSize(nativeAdSize: IntArray?) {
        // Stores the array reference; callers are expected to pass [width, height], and the
        // size-string code reads only the first two entries.
        adSize = nativeAdSize
    }


    /**
     * Performs a click when the pressed key equals the controller's key code and that code is not
     * -1. Example: with a key code of 66, key 66 clicks and returns true, consuming the event; any
     * other key returns false so normal handling continues.
     */
    private fun handleDpadKey(keyCode: Int): Boolean {
        Logger.logDebug("Inside applyDPadKeyListener key clicked: $keyCode")

        if ((controller?.getKeyCode() != -1) && (keyCode == controller?.getKeyCode())) {
            Logger.logDebug("handling click as valid key pressed")
            performClick()
            return true
        }

        Logger.logDebug("Inside applyDPadKeyListener key clicked: returning false: " + controller?.getKeyCode())

        return false
    }

    /**
     * Starts a thread that skips refresh for native video ads of the three supported types and
     * otherwise calls setRefreshTimerOnRender on the ad view. The guard flag is set on the calling
     * thread right after start.
     */
    private fun scheduleRefresh() {
        val thread = object : Thread() {
            override fun run() {
                if (adView != null
                ) {   val nativeParser = nativeAdParser
                    // All three parts must hold: a supported ad type, a parser present, and the
                    // parser reporting native video for that type.
                    if ((adView?.getAdType() === CONTENT_STREAM ||
                        adView?.getAdType() === CUSTOM_NATIVE ||
                        adView?.getAdType() === DYNAMIC_DISPLAY) &&
                        nativeParser != null && nativeParser.isNativeVideo(adView?.getAdType())
                    ) {
                        Logger.logDebug("NativeVideo ad so not calling refresh")
                    } else {
                        Logger.logDebug("Not Native video ad so calling refresh")
                        adView!!.setRefreshTimerOnRender()
                    }
                }
            }
        }
        thread.start()
        // Set on the calling thread after the thread starts, so onVisibilityChanged will not
        // schedule again.
        refreshScheduled = true
    }

    /**
     * Names of the elements a native ad layout can contain; views are looked up by these tags.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class NativeViewIds {
        /**
         * Read-only aliases over the fixed tag strings below; holder returns this companion
         * itself, and the two functions expose the private video skip tags.
         */
        companion object {
            val titleId get() = nativeTitle
            val priceId get() = price
            val ctaViewId get() = nativeCta
            val iconLayoutId get() = nativeIconLayout
            val xrayIconLayoutId get() = xrayIconLayout
            val discountId get() = discount
            val holder: Companion get() = this
            val tag get() = exoPlayer
            fun getSkipAdTag() = videoAdSkipElementFocused
            fun getCloseAdTag() = videoAdSkipElement

            /**
             * Unlike most entries below, this one is a plain val, while the others use private
             * setters and so cannot be changed from outside.
             */
            val xrayIconLayout: String = "XrayIconLayout"
            var nativeCustomImageLayout: String = "NativeCustomImageLayout"
                private set
            var nativeIconLayout: String = "NativeIconLayout"
                private set
            var nativeTitle: String = "NativeTitle"
                private set
            var nativeDescription: String = "NativeDescription"
                private set
            var nativeCta: String = "NativeCTA"
                private set
            var nativeDescription2: String = "NativeDescription2"
                private set
            var rating: String = "Rating"
                private set
            var downloads: String = "Downloads"
                private set
            var salePrice: String = "SalePrice"
                private set
            var likes: String = "Likes"
                private set
            var price: String = "Price"
                private set
            var discount: String = "Discount"
                private set
            var phone: String = "Phone"
                private set
            var address: String = "Address"
                private set
            var displayUrl: String = "DisplayUrl"
                private set
            var nativeMediaLayout: String = "NativeMediaLayout"
                private set
            var adSource: String = "AdSource"
                private set
            var sponsoredLabel: String = "JioSponsored"
                private set
            private var nativeAdChoice: String = "NativeAdchoice"
            var nativeAdSkipElement: String = "NativeAdSkipElement"
                private set
            var nativeAdSkipElementFocused: Any = "NativeAdSkipElementFocused"
                private set
            private var videoAdSkipElement: String = "VideoAdSkipElement"
            private var videoAdSkipElementFocused: String = "VideoAdSkipElementFocused"
            val exoPlayer: String = "ExoPlayer"
        }
    }
}
