/*
 * Drives one VAST video ad spot from ad selection to close. AdLoadCallback receives the ad
 * server's choice and falls back to a backup request through SelectedAdCallback when no production
 * ad comes. Either path hands the chosen ad to the player controller through processSelectedAd.
 * The player then calls setVastModel with the parsed VAST. After that, the getters read tracks,
 * trackers, click urls and companions of each ad by its id from the selector's parsed ads.
 * Playback events flow back through the on/notify methods to the AdViewController and the app's
 * listener, and release clears the tracks.
 */
package app.adcontroller

import android.content.Context
import ads.listeners.AdViewController
import ads.request.HttpRequestSender
import app.media.util.AdUtils
import app.media.util.ClickRequest
import app.media.util.Logger
import app.targeting.AdLoader
import app.targeting.AdResponseListener
import cache.CompanionCacheEntry
import com.galsavik.jioads.adinterfaces.JioAdError
import com.galsavik.jioads.adinterfaces.JioAdView
import com.galsavik.jioads.util.Constants
import kotlin.jvm.internal.Ref
import org.json.JSONArray
import org.json.JSONObject
import tornevan.ErrorRequestModel
import vast3.MediaFileSelector
import vast3.VastAd
import vast3.VastCreative

class VastAdController {

    var context: Context? = null
    var adView: JioAdView? = null
    var adViewController: AdViewController? = null
    var mediaFileSelector: MediaFileSelector? = null
    /**
     * The cached ad list and its limit decide, in AdLoadCallback, whether a mediation spot stays
     * on the production path.
     */
    var cachedAdsArray: JSONArray? = null
    var maxCachedAds = 0
    /**
     * Passed along with the backup load; the value -100 also triggers a no-fill check in
     * AdLoadCallback before any backup request.
     */
    var selectedIndex = 0
    /**
     * Handed to AdLoader.loadAd as startMs for the backup request.
     */
    var startTime = 0L

    /** When the selected ad expires (ms, -1 for never). */
    var adExpiry = -1L
        private set

    /** Whether the parsed VAST ad (or pod) has a track to play. */
    var isAdReady = false
        private set

    /** The pod position (s) the ad server gives ads of pod variant 9; requests here ask none. */
    val adPosition: String? = null

    // One track per ad of the pod: the media file the selection rule picks (slot 0), the ad id
    // (slot 2) and the VAST Error url (slot 3).
    private var trackList: ArrayList<Array<Any?>>? = null
    /**
     * Written only by setLoopIteration and read only by sendEvent's debug log.
     */
    private var loopIteration = 0
    /**
     * Set by onVideoEnd; onAdFinished and onAdDismissed report it to the app.
     */
    private var videoCompleted = false
    /**
     * Guards notifyVideoDone so the CLOSED state and onAdClosed happen once; nothing in this class
     * clears it again.
     */
    private var closed = false

    /**
     * Hands the selected ad (VAST or JSON text) to the spot's controller. expiryTime is in seconds,
     * -1 without one.
     */
    fun processSelectedAd(
        selectedAd: JSONObject?,
        adspotHeaders: JSONObject?,
        ad: String?,
        expiryTime: Long,
        adUnitId: String
    ) {
        // Seconds become an absolute deadline in ms. For example, expiryTime 300 at now =
        // 1,000,000 gives 1,300,000. Zero or a negative value leaves -1, which checkShouldShowAd
        // treats as never expiring.
        adExpiry = if (expiryTime > 0) {
            System.currentTimeMillis() + expiryTime * 1000
        } else {
            -1L
        }
        // The raw ad text wins, and the selected JSON's text is passed only when the raw text is
        // null. Nothing happens when the controller or its player controller is not set.
        adViewController?.playerController?.onAdSelected(this, ad ?: selectedAd?.toString())
    }

    /**
     * Reports a no-fill error with no severity or ad id; called when neither a production nor a
     * backup ad exists.
     */
    fun onNoAdAvailable() {
        val error = JioAdError.create(JioAdError.JioAdErrorType.ERROR_NOFILL)
        error.setErrorDescription("No production or backup ad")
        adViewController?.onAdError(error, false, null, null, "onNoAdAvailable", "VastAdController")
    }

    /** A click on the ad's companion (end card) counts as a click on the ad. */
    fun trackCompanionClick(context: Context?, adId: String?, sessionId: String?, trackNumber: Int) {
        // Only the session id and the event code "c" reach the player controller's tracker.
        adViewController?.playerController?.fireTracking(sessionId, "c")
    }

    /** Takes the parsed VAST: one track per ad, each with the media file the selection rule picks. */
    fun setVastModel(selector: MediaFileSelector?, isStreamingPreferred: Boolean): Boolean {
        // The selector is kept so that the later getters can find parsed ads by id.
        mediaFileSelector = selector
        selector?.markFinished()
        val mediaList = selector?.buildMediaList(context, adView, isStreamingPreferred)
        trackList = if (mediaList != null) ArrayList(mediaList) else null
        // isAdReady is true only when at least one track came back; a null selector or an empty
        // list leaves it false, and that value is returned.
        isAdReady = !trackList.isNullOrEmpty()
        return isAdReady
    }

    /**
     * Returns the held list itself, so a caller's changes alter what the other getters see.
     */
    fun getTrackList(): ArrayList<Array<Any?>>? {
        return trackList
    }

    /** The media url of a track. */
    fun getMediaUrl(track: Int): String? {
        // A missing list or an index outside it yields null rather than throwing.
        val entry = trackList?.getOrNull(track) ?: return null
        return entry[0]?.toString()
    }

    fun getVideoUrls(): ArrayList<String> {
        val urls = ArrayList<String>()
        for (entry in trackList.orEmpty()) {
            // Tracks without a media file are skipped, so indexes here may not match track
            // numbers: tracks [a, null, b] give [a, b].
            val url = entry[0] ?: continue
            urls.add(url.toString())
        }
        return urls
    }

    /** The VAST Error url of a track's ad; null when it has none. */
    fun getVastUrl(track: Int): String? {
        val entry = trackList?.getOrNull(track) ?: return null
        val url = entry[3]?.toString()
        // An empty Error url counts as none.
        return if (url.isNullOrEmpty()) null else url
    }

    /**
     * Linear search for the first parsed ad with an equal id, where a null id matches an ad whose
     * id is null. No selector or no match gives null.
     */
    private fun vastAd(adId: String?): VastAd? {
        val ads = mediaFileSelector?.vastAds ?: return null
        for (ad in ads) {
            if (ad?.adId == adId) {
                return ad
            }
        }
        return null
    }

    /** The creatives of an ad, its wrappers' ones included. */
    private fun creatives(adId: String?): List<VastCreative> {
        val ad = vastAd(adId) ?: return emptyList()
        val creatives = ArrayList<VastCreative>()
        // The ad's own creatives come before its wrapper's, so the first-non-null lookups below
        // prefer the inline ad's urls.
        ad.mediaInfo?.creatives?.let { creatives.addAll(it) }
        ad.wrapper?.creatives?.let { creatives.addAll(it) }
        return creatives
    }

    fun getSkipOffset(adId: String?): String? {
        // The skip offset text as the VAST gives it, unparsed; null when there is no selector.
        return mediaFileSelector?.getLinearMediaFiles(vastAd(adId))?.skipOffset
    }

    fun getVideoDuration(adId: String?): String? {
        // Raw duration text; getElapsedDuration turns it into seconds through the selector.
        return mediaFileSelector?.getLinearMediaFiles(vastAd(adId))?.duration
    }

    /** "video" or "audio", from the mime type of the ad's media files. */
    fun getMediaType(adId: String): String {
        val mediaFiles = mediaFileSelector?.getLinearMediaFiles(vastAd(adId))?.mediaFiles
        // Only the first media file's mime type counts; with none, "video" is assumed.
        val mimeType = mediaFiles?.firstOrNull()?.mimeType ?: return "video"
        // "video/mp4" gives "video"; a mime type without a slash is returned whole.
        return mimeType.substringBefore('/')
    }

    /** The tracker urls of one VAST event (start, firstQuartile, skip, …) of an ad. */
    fun getEventTrackers(event: String, adId: String?): MutableList<String> {
        val urls = ArrayList<String>()
        // Event names match exactly and case-sensitively. Trackers without a url are dropped,
        // duplicates are kept, and an unknown ad gives an empty list.
        for (creative in creatives(adId)) {
            for (tracking in creative.trackingEvents.orEmpty()) {
                val url = tracking.trackingUrl
                if (tracking.event == event && url != null) {
                    urls.add(url)
                }
            }
        }
        return urls
    }

    /** The ad's Impression urls, fired with creativeView. */
    fun getCreativeTrackers(adId: String?): List<String>? {
        // Null only for an unknown ad; a known ad without impressions gives an empty list. Inline
        // impressions come before the wrapper's.
        val ad = vastAd(adId) ?: return null
        val urls = ArrayList<String>()
        ad.mediaInfo?.impressions?.let { urls.addAll(it) }
        ad.wrapper?.impressions?.let { urls.addAll(it) }
        return urls
    }

    fun getVideoClickUrl(adId: String?): String? {
        // The first creative that has a click-through url supplies it; null when none has one.
        return creatives(adId).firstNotNullOfOrNull { it.url }
    }

    fun getCompanionClickUrl(adId: String?): String? {
        return creatives(adId).firstNotNullOfOrNull { it.companionClickUrl }
    }

    /** The ad's companion banners, in the order of its answer. */
    fun getCompanions(adId: String?): List<CompanionCacheEntry> {
        // Companions of every creative, joined in creative order; empty for an unknown ad.
        return creatives(adId).flatMap { it.companions.orEmpty() }
    }

    fun getNonLinearClickUrl(adId: String?): String? {
        return creatives(adId).firstNotNullOfOrNull { it.nonLinearClickUrl }
    }

    fun getClickTrackerUrls(adId: String?): List<String>? {
        // Collected from every creative; never null, and empty for an unknown ad.
        return creatives(adId).flatMap { it.clickTrackers.orEmpty() }
    }

    fun getAdSessionId(): String? {
        return adViewController?.playerController?.sessionId
    }

    /** Seconds of the pod's ads (each ad's VAST duration). */
    fun getElapsedDuration(): Long {
        var seconds = 0L
        for (entry in trackList.orEmpty()) {
            // Slot 2 holds the ad id. Tracks whose ad has no duration add nothing, and a missing
            // selector adds 0. If two ads parse to 15 and 30 seconds, the result is 45.
            val duration = getVideoDuration(entry[2]?.toString()) ?: continue
            seconds += mediaFileSelector?.parseDurationSeconds(duration) ?: 0
        }
        return seconds
    }

    fun setLoopIteration(iteration: Int) {
        loopIteration = iteration
    }

    /** An ad past its expiry (PGM_EXPIRY) is not shown. */
    fun checkShouldShowAd() {
        // An expiry of -1 never passes the first test, so ads without one always show. Once past
        // the deadline, the ad is marked not ready and reported as a timeout through onError.
        if (adExpiry > 0 && System.currentTimeMillis() > adExpiry) {
            isAdReady = false
            val error = JioAdError.create(JioAdError.JioAdErrorType.ERROR_TIMEOUT)
            error.setErrorDescription("Ad expired")
            onError(error)
        }
    }

    /** The first ad of the spot shows. */
    fun notifyAdStart() {
        // Skipped when no view is attached; onAdRender reaches the app only if it set a listener.
        val view = adView ?: return
        view.adListener?.onAdRender(view)
    }

    /** The first ad of the spot started playing. */
    fun notifyAdPlayed() {
        adViewController?.onAdStarted()
    }

    /** The ad can be closed (skipped) now. */
    fun onVideoComplete() {
        // Completion only makes the ad closeable; closing itself happens through the notify and
        // close methods.
        adViewController?.setCloseable(true)
    }

    fun onVideoEnd(isVideoCompleted: Boolean, adType: JioAdView.AD_TYPE?) {
        // Kept so that later onAdFinished or onAdDismissed calls report the same completion;
        // without this call first, they report false.
        videoCompleted = isVideoCompleted
        // A completed interstitial video earns its reward.
        val eligibleForReward = isVideoCompleted && adType == JioAdView.AD_TYPE.INTERSTITIAL
        adViewController?.onVideoFinished(isVideoCompleted, eligibleForReward)
    }

    /** The ad (pod) is over: the app hears onAdClosed once. */
    fun notifyVideoDone(isVideoCompleted: Boolean) {
        // A second call from any of onAdFinished, onAdDismissed or onClose returns here.
        if (closed) {
            return
        }
        closed = true
        // The state becomes CLOSED even when no view is attached; only the listener call needs the
        // view, and its third argument is always false.
        adViewController?.setAdState(JioAdView.AdState.CLOSED)
        val view = adView ?: return
        view.adListener?.onAdClosed(view, isVideoCompleted, false)
    }

    fun onAdFinished() {
        notifyVideoDone(videoCompleted)
    }

    fun onAdDismissed() {
        notifyVideoDone(videoCompleted)
    }

    fun onClose(reason: Int, isVideoCompleted: Boolean) {
        // Unlike onAdFinished, this reports the caller's completion flag rather than the one
        // onVideoEnd stored.
        notifyVideoDone(isVideoCompleted)
    }

    fun onAdPaused() {
        adViewController?.pauseAd()
    }

    fun onSkip(position: Int?) {
        // Logs the skip position for debugging, then lets the controller handle the skip.
        Logger.logDebug("${adView?.adSpotId}: skipped at $position ms")
        adViewController?.onAdSkipped()
    }

    fun onError(jioAdError: JioAdError?) {
        // Every error from here goes out as HIGH severity with the controller's current ad id.
        adViewController?.onAdError(
            jioAdError, false, ErrorRequestModel.Severity.HIGH, adViewController?.adId, "onError", "VastAdController"
        )
    }

    fun sendEvent(eventName: String, adId: String) {
        // Only logs; no tracker fires from here.
        Logger.logDebug("${adView?.adSpotId}: VAST event $eventName of ad $adId (loop $loopIteration)")
    }

    /** A click on the video: its click trackers fire and its click-through opens. */
    fun openClickUrl(context: Context?, adId: String?, ccb: String?, trackNumber: Int) {
        // The click-through url comes from the first creative that has one and may be null.
        openCta(context, adId, ccb, trackNumber, getVideoClickUrl(adId))
    }

    fun openCta(context: Context?, adId: String?, ccb: String?, trackNumber: Int, url: String?) {
        // Without a view, a controller or a context the click is dropped: no trackers, no callback
        // and no url.
        val adView = adView ?: return
        val adViewController = adViewController ?: return
        if (context == null) {
            return
        }
        // The click trackers fire first, then the app hears the click and the url opens.
        for (tracker in getClickTrackerUrls(adId).orEmpty()) {
            // A tracker that the url builder returns null for is skipped; the others still fire.
            val trackingUrl = AdUtils.buildTrackingUrl(
                context, tracker, adView.adSpotId, ccb, adViewController.getAdvertisingId(),
                adViewController.getSubscriberId(), adView.metaData, null, adView.adType, null, trackNumber, true,
                adView.packageName, adViewController.getCampaignId(adId), adView, true
            ) ?: continue
            // Each tracker goes out as its own request, with its url trimmed and the SDK's request
            // headers.
            HttpRequestSender(context).sendRequest(
                0, trackingUrl.trim(), null, AdUtils.getRequestHeaders(context), 0, null,
                adViewController.isUsingVolley, true
            )
        }
        adViewController.onAdClicked()
        ClickRequest(
            context, adView, adViewController, null, url, null, null, null, trackNumber, false, null, adId
        ).execute()
    }

    fun release() {
        // Afterwards the track getters return null or empty; the selector and the closed flag stay
        // as they were.
        isAdReady = false
        trackList = null
    }

    /**
     * Receives the ad selection for adspotId; headersRef supplies the header map for any backup
     * request.
     */
    inner class AdLoadCallback(
        private val adspotId: String,
        private val adUnitId: String,
        private val headersRef: Ref.ObjectRef<*>
    ) : AdResponseListener.AdListener {

        override fun onAdSelected(
            selectedAd: JSONObject?,
            adspotHeaders: JSONObject?,
            campaignHeaders: JSONObject?,
            masterConfigHeaders: JSONObject?,
            ad: String?,
            pgmServerHeaders: Map<String, String>?,
            skippedAd: ArrayList<String>?,
            skippedCampaigns: ArrayList<String>?
        ) {
            // Skipped ads and campaigns are recorded first, whatever the outcome.
            AdLoader.recordSkipped(adspotId, skippedAd, skippedCampaigns)

            // A production ad exists when either the JSON or the raw text came back; an empty
            // string counts as none.
            val hasProd = (selectedAd != null || !ad.isNullOrEmpty())
            // A mediation ad spot whose cached ad list is full stays on the production path
            val noAdsInBackupSlot =
                adspotHeaders?.has(
                    Constants.ResponseHeaderKeys.Jio_ADS_MED.getResponseHeader()
                ) == true &&
                        cachedAdsArray?.let { it.length() >= maxCachedAds } == true

            if (!hasProd && !noAdsInBackupSlot) {
                // When selectedIndex is -100 and the selector still yields media, the spot is
                // removed and reported as no-fill instead of requesting a backup. adView must then
                // be set, or the !! throws.
                if (selectedIndex == -100 && mediaFileSelector != null) {
                    val list = mediaFileSelector?.buildMediaList(
                        context, adView, adViewController?.playerController?.isPriorityStreaming == true
                    )
                    if (!list.isNullOrEmpty()) {
                        AdLoader.removeAdSpot(adView!!.adSpotId)
                        mediaFileSelector?.markFinished()
                        onNoAdAvailable()
                        return
                    }
                }

                Logger.logInfo("$adspotId: Trying to get Backup Ad")
                val context = context
                val adView = adView
                val adViewController = adViewController
                // If the context, view or controller is missing, no backup is requested and the
                // method ends without any callback.
                if (context != null && adView != null && adViewController != null) {
                    // The view's adType must be set, or this throws.
                    val adType = adView.adType!!
                    val loadCallback = SelectedAdCallback()

                    // headersRef.element must be a non-null HashMap, or the cast throws.
                    @Suppress("UNCHECKED_CAST")
                    val headerMap = headersRef.element as HashMap<Constants.ResponseHeaderKeys, String>

                    val startMs = startTime
                    val adEndpoint = adViewController.playerController?.adUrl
                    val isInterstitial = adViewController.isInterstitial

                    // The backup answer arrives in SelectedAdCallback. The player's built request
                    // and selectedIndex go along, with an empty package name when none is known.
                    AdLoader.loadAd(
                        context,
                        adType,
                        adspotId,
                        adUnitId,
                        startMs,
                        headerMap,
                        adEndpoint,
                        isInterstitial,
                        loadCallback,
                        adViewController.playerController?.buildAdRequest(),
                        adViewController.playerController?.appPackageName ?: "",
                        selectedIndex
                    )
                    return
                }
            } else {
                Logger.logInfo("$adspotId: Selected Production Ad from locally saved ad data")
                // PGM_EXPIRY is read as whole seconds: "300" gives 300. A missing map, a missing
                // header or non-numeric text gives -1, meaning no expiry.
                val expiryTime = pgmServerHeaders?.let {
                    val key = Constants.ResponseHeaderKeys.PGM_EXPIRY
                    if (it.containsKey(key.getResponseHeader())) {
                        try {
                            it[key.getResponseHeader()] !!.toLong()
                        } catch (e: Exception) {
                            -1L
                        }
                    } else -1L
                } ?: -1L

                // Also reached without any ad when a mediation spot's cache is full;
                // processSelectedAd then passes the null text on.
                processSelectedAd(selectedAd, adspotHeaders, ad, expiryTime, adUnitId)
            }
        }

        /**
         * Inner to AdLoadCallback, so it shares adspotId and the outer controller's state.
         */
        internal inner class SelectedAdCallback : AdResponseListener.AdListener {
            override fun onAdSelected(
                selectedAd: JSONObject?,
                adspotHeaders: JSONObject?,
                campaignHeaders: JSONObject?,
                masterConfigHeaders: JSONObject?,
                ad: String?,
                pgmServerHeaders: Map<String, String>?,
                skippedAd: ArrayList<String>?,
                skippedCampaigns: ArrayList<String>?
            ) {
                AdLoader.recordSkipped(adspotId, skippedAd, skippedCampaigns)

                val hasBackup = (selectedAd != null || !ad.isNullOrEmpty())
                // With no backup either, the spot is removed, the selector marked finished and a
                // no-fill reported.
                if (!hasBackup) {
                    adView?.let { AdLoader.removeAdSpot(it.adSpotId) }
                    mediaFileSelector?.markFinished()
                    onNoAdAvailable()
                    return
                }

                Logger.logInfo("$adspotId: Selected Backup Ad from locally saved config")
                // Expiry is parsed the same way as on the production path.
                val expiryTime = pgmServerHeaders?.let {
                    val key = Constants.ResponseHeaderKeys.PGM_EXPIRY
                    if (it.containsKey(key.getResponseHeader())) {
                        try {
                            it[key.getResponseHeader()] !!.toLong()
                        } catch (e: Exception) {
                            -1L
                        }
                    } else -1L
                } ?: -1L

                processSelectedAd(selectedAd, adspotHeaders, ad, expiryTime, adUnitId)
            }
        }
    }
    /**
     * Priority sorting for ads based on Priority Order
     */
    class AdPriorityComparator<T> : Comparator<VastAd> {
        override fun compare(o1: VastAd?, o2: VastAd?): Int {
            // Returns 0 (order kept) when o1 is disabled or either priority is missing. Otherwise
            // lower priority numbers sort first: 2 against 5 gives -3.
            return if (! (o1 == null || ! o1.isDisabled) || o1?.priority == null || o2?.priority == null) {
                0
            } else {
                o1.priority !! - o2.priority!!
            }
        }

        companion object {
            /**
             * A single shared instance, which works because the comparator holds no state.
             */
            val priorityOrder: AdPriorityComparator<*> = AdPriorityComparator<Any>()
        }
    }
}
