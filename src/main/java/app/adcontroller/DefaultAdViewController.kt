/*
 * Keeps its own copy of the ad's state and player flags, and mirrors each state change onto the
 * JioAdView. Events go to the app listener, which is looked up from the current view on every
 * call, so after attachView the new view's listener hears them. Trackers, frequency counts,
 * release and rendering all go through the JioAdViewController that created it, and loadAd and
 * showAd both ask that controller to render. Many members give fixed answers: no companion, no
 * pod, no skip offset, one ad.
 */
package app.adcontroller

import android.view.ViewGroup
import ads.listeners.AdViewController
import app.media.util.Logger
import com.galsavik.jioads.adinterfaces.JioAd
import com.galsavik.jioads.adinterfaces.JioAdError
import com.galsavik.jioads.adinterfaces.JioAdListener
import com.galsavik.jioads.adinterfaces.JioAdView
import com.galsavik.jioads.adinterfaces.JioAds
import com.galsavik.jioads.util.Constants
import tornevan.ErrorFlags
import tornevan.ErrorRequestModel

/**
 * The AdViewController of one ad spot: the state of its ad, reported to the app's JioAdListener,
 * and the ad's trackers fired through its JioAdViewController.
 */
class DefaultAdViewController(
    private var adView: JioAdView,
    private val controller: JioAdViewController
) : AdViewController {

    /**
     * Starts at NOT_REQUESTED. isLoaded, isPrepared, isClickable, isRendered and isAdPlaying read
     * this copy, not the view's state.
     */
    private var adState = JioAdView.AdState.NOT_REQUESTED
    private var subscriberId: String? = null
    private var advertisingId: String? = null
    /**
     * The ad's index as set by attachTrackedView, returned by adIndex; it stays 0 until that call.
     */
    private var trackNumber = 0
    private var autoPlay = true
    private var replay = false
    private var muted = false
    private var paused = false
    private var waiting = false
    private var closeable = false
    private var completed = false
    private var completedView = false
    private var rewardEligible = false
    private var ctaUrl: String? = null
    private var productId: String? = null
    private var progress = 0L
    private var duration = 0L
    /**
     * Ad ids whose impression has already fired; a null id also counts once. resetAd empties the
     * set, so the same id can fire again afterwards.
     */
    private val impressions = HashSet<String?>()
    private var adError: JioAdError? = null

    override val listener: JioAdListener?
        get() = adView.adListener

    /**
     * Only the ad the controller shows, or a null id, has a campaign. Any other id gives null, as
     * does every id before JIO_DATA is read.
     */
    override fun getCampaignId(adId: String?): String? = controller.getClickId(adId)

    override fun handleResponse(responseType: Int) {
        Logger.logDebug("${adView.adSpotId}: response type $responseType")
    }

    override fun setAdStatus(adStatus: Int, isCalledByDev: Boolean) {
        Logger.logDebug("${adView.adSpotId}: ad status $adStatus")
    }

    override fun updateProgress(totalDuration: Long, progress: Long) {
        // Stored for getCurrentPosition, getVideoDuration and getAdDuration before the app hears
        // the progress.
        this.duration = totalDuration
        this.progress = progress
        listener?.onAdMediaProgress(totalDuration, progress)
    }

    /**
     * Writes both copies: the controller reads adView.adState, while this class reads its own
     * field.
     */
    override fun setAdState(newAdState: JioAdView.AdState) {
        adState = newAdState
        adView.adState = newAdState
    }

    override fun setMediaPlayBack(mediaPlayback: JioAdView.MediaPlayBack) {
        when (mediaPlayback) {
            JioAdView.MediaPlayBack.MUTE -> muted = true
            JioAdView.MediaPlayBack.UNMUTE -> muted = false
            JioAdView.MediaPlayBack.PAUSE -> paused = true
            JioAdView.MediaPlayBack.RESUME -> paused = false
        }
    }

    /**
     * A null view keeps the current one, so the listener, dimensions and container stay those of
     * the earlier view.
     */
    override fun attachView(jioAdView: JioAdView?) {
        jioAdView?.let { adView = it }
    }

    override fun attachTrackedView(jioAdView: JioAdView?, trackNumber: Int) {
        attachView(jioAdView)
        this.trackNumber = trackNumber
    }

    override fun isAutoPlay(): Boolean = autoPlay

    override fun setAutoPlay(flag: Boolean) {
        autoPlay = flag
    }

    /**
     * onAdMediaEnd fires whether or not the video completed; isVideoCompleted only sets what
     * isCompleted and verifyRewardEligible see.
     */
    override fun onVideoFinished(isVideoCompleted: Boolean, isEligibleForReward: Boolean) {
        completed = isVideoCompleted
        rewardEligible = isEligibleForReward
        listener?.onAdMediaEnd(adView)
    }

    /**
     * This is the enum's ordinal, so the number follows the declaration order of AD_TYPE.
     */
    override fun getAdType(): Int = adView.adType.ordinal

    /**
     * Walks every ResponseHeaderKeys value, keeps only those the controller stored, and keys each
     * by its getResponseHeader name. For example, only JIO_DATA stored gives a one-entry map.
     */
    override val headers: Map<String, String>
        get() = Constants.ResponseHeaderKeys.values().mapNotNull { key ->
            controller.getResponseHeader(key)?.let { key.getResponseHeader() to it }
        }.toMap()

    override val repeatCount: Int
        get() = if (replay) 1 else 0

    override val adIndex: Int?
        get() = trackNumber

    /** Fires the impression trackers of an ad once. */
    override fun sendImpression(adId: String?) {
        // add is false for an id already in the set, so a repeated call fires nothing. The
        // trackers and the fcap key come from the controller, so adId only decides whether this is
        // the first call.
        if (impressions.add(adId)) {
            // "i" picks the impression urls of the JIO_DATA trackers, and the count goes under the
            // controller's fcap key, which is its ad id.
            controller.fireTracking(controller.sessionId, "i")
            controller.addFcapCount(controller.fcapKey, "i")
        }
    }

    override fun setReplay(replay: Boolean) {
        this.replay = replay
    }

    override fun isNonLinear(): Boolean = false

    override fun onAdReady(jioAd: JioAd?, isLastAd: Boolean) {
        listener?.onAdDataPrepared(jioAd, isLastAd)
    }

    override fun onAdError(
        jioAdError: JioAdError?, shouldStartFiboTimer: Boolean, severity: ErrorRequestModel.Severity?,
        adId: String?, methodName: String?, className: String?
    ) {
        Logger.logError("${adView.adSpotId}: $jioAdError in $className.$methodName")
        // Kept for error, getErrorCode and isError until resetAd clears it; the state moves to
        // FAILED before the app hears the failure.
        adError = jioAdError
        setAdState(JioAdView.AdState.FAILED)
        listener?.onAdFailedToLoad(adView, jioAdError)
    }

    /**
     * Set once when this object is built, not renewed for each request.
     */
    override val timestamp: Long = System.currentTimeMillis()

    override fun setUid(uid: String) {
        subscriberId = uid
    }

    override fun setWaiting(isWaiting: Boolean) {
        waiting = isWaiting
    }

    override fun resetTimer() {
        progress = 0
    }

    override fun setProductId(productId: String?) {
        this.productId = productId
    }

    override fun setCloseable(closeable: Boolean) {
        this.closeable = closeable
    }

    /**
     * Clicks count only while the ad is STARTED, which is also what isRendered requires.
     */
    override fun isClickable(): Boolean = adState == JioAdView.AdState.STARTED

    /**
     * The last progress from updateProgress, cut to Int; resetTimer sets it back to 0.
     */
    override fun getCurrentPosition(): Int = progress.toInt()

    override fun isFullscreen(): Boolean = isFullScreenAllowed

    /**
     * The view's current size, which is 0 by 0 before layout.
     */
    override fun getDimensions(): IntArray? = intArrayOf(adView.width, adView.height)

    override fun getAdContainer(): ViewGroup? = adView

    override fun getTrackingListener(): ErrorFlags? = errorFlags

    override fun getAdvertisingId(): String? = advertisingId

    override fun onAdSkipped() {
        // an interstitial's countdown ending makes it closable; its activity reports the close
        if (!isInterstitial) listener?.onAdClosed(adView, false, false)
    }

    override fun onAdCompleted() {
        // Sets completed before the app hears the end, so isCompleted and isEnded are already true
        // inside onAdMediaEnd.
        completed = true
        listener?.onAdMediaEnd(adView)
    }

    override fun onAdCollapsed() {}

    override fun onAdExpand() {}

    override fun setCtaUrl(ctaUrl: String?) {
        this.ctaUrl = ctaUrl
    }

    override fun setMute(muteVideo: Boolean) {
        muted = muteVideo
    }

    override fun isMuted(): Boolean = muted

    override fun isCompleted(): Boolean = completed

    override fun isCompanionShown(): Boolean = false

    override val errorFlags: ErrorFlags? = null

    override fun getSkipCount(): Int = 0

    override val isInterstitial: Boolean
        get() = adView.adType == JioAdView.AD_TYPE.INTERSTITIAL

    override fun isEligibleForReward(): Boolean = rewardEligible

    override fun releaseAd() {
        controller.release()
    }

    override fun onAdStarted() {
        setAdState(JioAdView.AdState.STARTED)
    }

    override fun getSkipOffset(): Int = -1

    /**
     * Only PREPARED or STARTED count as loaded; RECEIVED is not enough. isMediaReady reads the
     * same.
     */
    override fun isLoaded(): Boolean = adState == JioAdView.AdState.PREPARED || adState == JioAdView.AdState.STARTED

    override val useExoPlayer: Boolean
        get() = controller.isPriorityStreaming

    override fun pauseAd() {
        paused = true
    }

    override fun resumeAd() {
        paused = false
    }

    override val error: JioAdError?
        get() = adError

    override fun getErrorCode(): Int? = adError?.errorCode

    override fun loadAd() {
        controller.showAd()
    }

    override fun showAd() {
        controller.showAd()
    }

    override fun hideAd() {}

    override fun isPrepared(): Boolean = adState == JioAdView.AdState.PREPARED

    override fun isVisible(): Boolean = adView.isShown

    override fun verifyRewardEligible() {
        // Eligibility follows completion: an ad not completed loses any eligibility that
        // onVideoFinished set.
        rewardEligible = completed
    }

    override fun destroyAd() {
        // The controller tears down first, then both state copies move to DESTROYED.
        controller.release()
        setAdState(JioAdView.AdState.DESTROYED)
    }

    override fun resetAd() {
        // Clears the impressions, error and completion; state, mute, pause and reward flags stay
        // as they are.
        impressions.clear()
        adError = null
        completed = false
    }

    override fun getAdDuration(): Long? = duration

    /**
     * VIDEO only for INSTREAM_VIDEO spots, through isVideoAd; every other ad type reports IMAGE.
     */
    override fun getMediaType(): JioAds.MediaType? = if (isVideoAd) JioAds.MediaType.VIDEO else JioAds.MediaType.IMAGE

    override fun getSubscriberId(): String? = subscriberId

    override val isMediaReady: Boolean
        get() = isLoaded()

    /**
     * Whole seconds by integer division: a duration of 15999 gives 15.
     */
    override fun getVideoDuration(): Int = (duration / 1000).toInt()

    override val isEnded: Boolean
        get() = completed

    override val isUsingVolley: Boolean
        get() = adView.isUsingVolley

    override fun setCompletedView(isCompletedView: Boolean) {
        completedView = isCompletedView
    }

    override val playerController: JioAdViewController?
        get() = controller

    override val isVideoAd: Boolean
        get() = adView.adType == JioAdView.AD_TYPE.INSTREAM_VIDEO

    override fun allowFullscreen(): Boolean = isFullScreenAllowed

    override val adId: String?
        get() = controller.vastAdId

    override fun isRendered(): Boolean = adState == JioAdView.AdState.STARTED

    /**
     * Playing means STARTED and not paused. pauseAd, setMediaPlayBack(PAUSE), resumeAd and dispose
     * change paused.
     */
    override val isAdPlaying: Boolean
        get() = adState == JioAdView.AdState.STARTED && !paused

    override val isCompanionDisplayed: Boolean = false

    override fun isError(): Boolean = adError != null

    override fun isPodAd(): Boolean = false

    override val podDuration: Int = -1

    override val adPodVariant: Constants.AdPodVariant?
        get() = adView.adpodVariant

    override fun getAdCount(): Int? = 1

    override val skipKeyCode: Int = -1

    /**
     * Only interstitials allow full screen; isFullscreen and allowFullscreen both answer with
     * this.
     */
    override val isFullScreenAllowed: Boolean
        get() = isInterstitial

    override val isWaitingForNativeVideoAdToComplete: Boolean
        get() = waiting

    override fun requestCacheAd() {
        adView.cacheAd()
    }

    override fun dispose() {
        // Only clears the pause flag; state and trackers are untouched.
        paused = false
    }

    override fun release() {}

    /** A click on the ad: its click trackers fire and the app hears onAdClicked. */
    override fun onAdClicked() {
        // "c" picks the click urls, and buildTrackingUrl gets its click flag for this event. There
        // is no repeat check, so every click fires and counts.
        controller.fireTracking(controller.sessionId, "c")
        controller.addFcapCount(controller.fcapKey, "c")
        listener?.onAdClicked(adView)
    }
}
