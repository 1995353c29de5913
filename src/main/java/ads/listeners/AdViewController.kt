/*
 * Declares the contract an ad view controller offers to renderers, players and views: lifecycle
 * calls such as loadAd, showAd, pauseAd, resumeAd, destroyAd and release, state setters, and
 * queries for playback, pod, companion, reward and error state. Events go back through the
 * nullable JioAdListener, and errors are forwarded with their severity and where they arose. Call
 * order and threading are left to implementations.
 */
package ads.listeners

import android.view.ViewGroup
import app.adcontroller.JioAdViewController
import tornevan.ErrorFlags
import tornevan.ErrorRequestModel
import com.galsavik.jioads.adinterfaces.JioAd
import com.galsavik.jioads.adinterfaces.JioAdError
import com.galsavik.jioads.adinterfaces.JioAdListener
import com.galsavik.jioads.adinterfaces.JioAdView
import com.galsavik.jioads.adinterfaces.JioAds
import com.galsavik.jioads.util.Constants

interface AdViewController {
    /**
     * Nullable, so event callbacks must cope with a controller that has no listener attached.
     */
    val listener: JioAdListener?
    fun getCampaignId(adId: String?): String?
    fun handleResponse(responseType: Int)
    fun setAdStatus(adStatus: Int, isCalledByDev: Boolean)
    fun updateProgress(totalDuration: Long, progress: Long)
    fun setAdState(newAdState: JioAdView.AdState)
    fun setMediaPlayBack(mediaPlayback: JioAdView.MediaPlayBack)
    fun attachView(jioAdView: JioAdView?)
    fun attachTrackedView(jioAdView: JioAdView?, trackNumber: Int)
    fun isAutoPlay(): Boolean
    fun setAutoPlay(flag: Boolean)
    /**
     * The two flags are independent, so a video can finish without counting as completed, and
     * completion need not mean reward eligibility.
     */
    fun onVideoFinished(isVideoCompleted: Boolean, isEligibleForReward: Boolean)
    fun getAdType(): Int
    val headers: Map<String, String>
    val repeatCount: Int
    /**
     * Unlike repeatCount this is nullable, so callers must handle an ad with no index.
     */
    val adIndex: Int?
    fun sendImpression(adId: String?)
    fun setReplay(replay: Boolean)
    fun isNonLinear(): Boolean
    fun onAdReady(jioAd: JioAd?, isLastAd: Boolean)
    /**
     * Every argument except shouldStartFiboTimer is nullable, so implementations must accept a
     * call that carries only the flag.
     */
    fun onAdError(jioAdError: JioAdError?, shouldStartFiboTimer: Boolean, severity: ErrorRequestModel.Severity?,
                  adId: String?, methodName: String?, className: String?)
    val timestamp: Long
    fun setUid(uid: String)
    fun setWaiting(isWaiting: Boolean)
    fun resetTimer()
    fun setProductId(productId: String?)
    fun setCloseable(closeable: Boolean)
    fun isClickable(): Boolean
    fun getCurrentPosition(): Int
    fun isFullscreen(): Boolean
    /**
     * May return null instead of an array, so check it before indexing.
     */
    fun getDimensions(): IntArray?
    fun getAdContainer(): ViewGroup?
    fun getTrackingListener(): ErrorFlags?
    fun getAdvertisingId(): String?
    fun onAdSkipped()
    fun onAdCompleted()
    fun onAdCollapsed()
    fun onAdExpand()
    fun setCtaUrl(ctaUrl: String?)
    fun setMute(muteVideo: Boolean)
    fun isMuted(): Boolean
    fun isCompleted(): Boolean
    fun isCompanionShown(): Boolean
    val errorFlags: ErrorFlags?
    fun getSkipCount(): Int
    val isInterstitial: Boolean
    fun isEligibleForReward(): Boolean
    fun releaseAd()
    fun onAdStarted()
    fun getSkipOffset(): Int
    fun isLoaded(): Boolean
    val useExoPlayer: Boolean
    fun pauseAd()
    fun resumeAd()
    val error: JioAdError?
    fun getErrorCode(): Int?
    fun loadAd()
    fun showAd()
    fun hideAd()
    fun isPrepared(): Boolean
    fun isVisible(): Boolean
    fun verifyRewardEligible()
    fun destroyAd()
    fun resetAd()
    /**
     * getAdDuration returns a nullable Long while getVideoDuration returns a plain Int, so
     * comparing them needs a null check and a conversion.
     */
    fun getAdDuration(): Long?
    fun getMediaType(): JioAds.MediaType?
    fun getSubscriberId(): String?
    val isMediaReady: Boolean
    fun getVideoDuration(): Int
    val isEnded: Boolean
    val isUsingVolley: Boolean
    fun setCompletedView(isCompletedView: Boolean)
    val playerController: JioAdViewController?
    val isVideoAd: Boolean
    fun allowFullscreen(): Boolean
    val adId: String?
    fun isRendered(): Boolean
    val isAdPlaying: Boolean
    val isCompanionDisplayed: Boolean
    fun isError(): Boolean
    /**
     * Pod queries; adPodVariant and getAdCount may return null, so callers must handle an
     * absent value.
     */
    fun isPodAd(): Boolean
    val podDuration: Int
    val adPodVariant: Constants.AdPodVariant?
    fun getAdCount(): Int?
    val skipKeyCode: Int
    val isFullScreenAllowed: Boolean
    val isWaitingForNativeVideoAdToComplete: Boolean
    fun requestCacheAd()
    fun dispose()
    fun release()
    fun onAdClicked()
}
