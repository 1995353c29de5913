/*
 * Drives one full-screen interstitial ad. For STATIC, COMPANION and NATIVE types, showAd launches
 * JioInterstitalAdActivity. For VIDEO, setAdView first prepares a player: it caches the first
 * media URL and starts a countdown that reports a timeout and tears everything down if preparation
 * does not finish. showVideoAd then launches JioVastInterstitialActivity. Before any launch, the
 * instance writes itself, its controllers and its views into the JioVastSession singleton so the
 * new activity can reach them. The activity hands its own context back through the two setters,
 * which lets forceCloseAd close it later, and cleanUp releases the players, cancels the timer and
 * drops every reference.
 */
package app.interstitial

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.MutableContextWrapper
import android.os.CountDownTimer
import android.text.TextUtils
import app.adcontroller.JioAdViewController
import app.adcontroller.JioVastSession
import app.adcontroller.VastAdController
import app.adcontroller.VastErrorLogger
import app.media.util.Logger
import ads.listeners.AdEventListener
import ads.listeners.AdProgressListener
import ads.listeners.AdViewController
import com.galsavik.jioads.adinterfaces.JioAdError
import com.galsavik.jioads.adinterfaces.JioAdView
import com.galsavik.jioads.interstitial.JioInterstitalAdActivity
import com.galsavik.jioads.interstitial.JioVastInterstitialActivity
import com.galsavik.jioads.util.Constants
import player.InstreamVideoView
import player.VastVideoView
import player.VideoPlayer
import java.io.Serializable

class InterstitialAdView {
    private val context: Context
    /**
     * Set by the launched activity through setInterstitialActivityContext and later cast to
     * JioInterstitalAdActivity in forceCloseAd, so only that activity may register here;
     * vastActivityContext below follows the same rule for JioVastInterstitialActivity.
     */
    private var interstitialActivityContext: Context? = null
    private var vastActivityContext: Context? = null
    private var adSpotId: String? = null
    private var adType: InterstitialType? = null
    private var adView: JioAdView? = null
    private var adData: Any? = null
    private var adViewController: JioAdViewController? = null
    private var adViewListener: AdViewController? = null
    private var vastAdController: VastAdController? = null
    private var vastView: VideoPlayer? = null
    private var exoPlayerView: VastVideoView? = null
    private var mediaPlayerView: InstreamVideoView? = null
    /**
     * Captured in initPlayer; launchVideoActivity and launchNativeActivity read it again to pick
     * which prepared view goes into the session.
     */
    private var useExoPlayer = false
    private var videoListener: AdProgressListener? = null
    /**
     * Set to true when the player reports it is prepared, not when playback ends; the timer's
     * onFinish reads it to decide whether to report a timeout.
     */
    private var videoCompleted = false
    private var timeoutTimer: CountDownTimer? = null
    /**
     * Both layout ids stay -1 until showVideoAd stores them, and they are passed as extras to the
     * video activity.
     */
    private var portraitLayoutId = -1
    private var landscapeLayoutId = -1
    /**
     * launchVideoActivity refuses to start unless this list is non-empty, and it is sent as a
     * Serializable extra.
     */
    private var videoUrlList: List<Array<Any?>?>? = null
    /**
     * Sent to the activity only when the controller has a rewarded duration.
     */
    private var rewardAmount: Long? = 0L
    private var ccbString: String

    /**
     * Used for non-video ads: vastAdController and videoUrlList stay null, so any error path here
     * that goes through vastAdController?.onError reports nothing.
     */
    constructor(
        context: Context,
        adspotId: String?,
        interstitialType: InterstitialType?,
        jioAdViewController: JioAdViewController,
        jioAdViewListener: AdViewController?,
        ccbString: String,
    ) {
        this.context = context
        adSpotId = adspotId
        adType = interstitialType
        adViewController = jioAdViewController
        adViewListener = jioAdViewListener
        this.ccbString = ccbString
    }

    /**
     * Used for video ads; it also takes the VAST controller that supplies media and VAST URLs and
     * receives error reports.
     */
    constructor(
        context: Context,
        adspotId: String?,
        interstitialType: InterstitialType?,
        jioAdViewController: JioAdViewController,
        jioAdViewListener: AdViewController?,
        jioVastAdController: VastAdController?,
        videoUrlList: List<Array<Any?>?>?,
        rewardAmount: Long?,
        ccbString: String,
    ) {
        this.context = context
        adSpotId = adspotId
        adType = interstitialType
        adViewController = jioAdViewController
        adViewListener = jioAdViewListener
        vastAdController = jioVastAdController
        this.videoUrlList = videoUrlList
        this.rewardAmount = rewardAmount
        this.ccbString = ccbString
    }

    /**
     * Reached directly, from cancelVideoPreparing after a timeout, and from onPlayerError. After
     * it runs, adViewListener is null, so a later initPlayer would throw on its !!, and this
     * instance cannot prepare again. Exceptions are logged and swallowed.
     */
    fun cleanUp() {
        Logger.logDebug("$adSpotId: JioInterstitialAdView cleanUp")
        try {
            // The activity contexts are cleared first, so a forceCloseAd after cleanUp closes
            // nothing.
            vastActivityContext = null
            interstitialActivityContext = null
            if (timeoutTimer != null) {
                timeoutTimer?.cancel()
                timeoutTimer = null
            }
            vastView?.prepare()
            vastView?.release()
            vastAdController = null
            vastView = null
            exoPlayerView?.prepare()
            exoPlayerView?.release()
            exoPlayerView = null
            mediaPlayerView?.prepare()
            mediaPlayerView?.release()
            mediaPlayerView = null
            adViewController = null
            // Detaches the key listener from the ad view before the reference is dropped.
            if (null != adView) {
                adView!!.setOnKeyListener(null)
            }
            adView = null
            videoUrlList = null
            adViewListener = null
            videoListener = null
        } catch (e: Exception) {
            Logger.logError("Exception while doing cleanUp.Error: " + e.stackTrace.toString())
        }
    }

    /**
     * An activity is closed only when its class reports it is showing and it has registered its
     * context. Each context is cleared after closing, so a second call does nothing.
     */
    fun forceCloseAd() {
        Logger.logDebug("${adView?.getAdSpotId()} : inside forceCloseAd()")
        if (JioInterstitalAdActivity.isShowing() && interstitialActivityContext != null) {
            (interstitialActivityContext as JioInterstitalAdActivity).forceClose()
            interstitialActivityContext = null
        }
        if (JioVastInterstitialActivity.isShowing() && vastActivityContext != null) {
            (vastActivityContext as JioVastInterstitialActivity).forceClose()
            vastActivityContext = null
        }
    }

    /**
     * Must run after the ad type is set and before showVideoAd. It builds the player for VIDEO
     * every time, for NATIVE only when the controller reports the ad type as supported, and for
     * STATIC, COMPANION, AUDIO or a null type not at all.
     */
    fun setAdView(jioAdView: JioAdView?) {
        adView = jioAdView
        if (null != adType) {
            when (adType) {
                InterstitialType.VIDEO -> initPlayer()
                InterstitialType.NATIVE -> {
                    // If isAdTypeSupported is null, the !! throws out of setAdView.
                    if (adViewController != null && adViewController?.isAdTypeSupported!!) {
                        initPlayer()
                    }
                }

                else -> {}
            }
        }
    }

    /**
     * Any interstitial already on screen is closed first, so only one is up at a time. VIDEO and
     * AUDIO do nothing here; VIDEO goes through showVideoAd.
     */
    fun showAd(adData: Any?) {
        this.adData = adData
        if (JioInterstitalAdActivity.isShowing() ||
            JioVastInterstitialActivity.isShowing()
        ) {
            forceCloseAd()
        }
        if (adType == InterstitialType.STATIC ||
            adType == InterstitialType.COMPANION
        ) {
            launchHtmlActivity()
        } else if (adType == InterstitialType.NATIVE) {
            launchNativeActivity()
        }
    }

    /**
     * The layout ids are stored and the activity launched only for VIDEO; other types just have
     * any showing interstitial closed.
     */
    fun showVideoAd(vastPortraitLayoutId: Int, vastLandscapeLayoutId: Int) {
        if (JioInterstitalAdActivity.isShowing() ||
            JioVastInterstitialActivity.isShowing()
        ) {
            forceCloseAd()
        }
        if (adType == InterstitialType.VIDEO) {
            portraitLayoutId = vastPortraitLayoutId
            landscapeLayoutId = vastLandscapeLayoutId
            launchVideoActivity()
        }
    }

    fun setAdType(interstitialType: InterstitialType) {
        adType = interstitialType
    }

    /**
     * This listener receives progress, visibility, start and end events from the player listener
     * built in initPlayer.
     */
    fun setVideoListener(jioInterstitialVideoListener: AdProgressListener) {
        videoListener = jioInterstitialVideoListener
    }

    /**
     * Reached only from the timer's onFinish when the player has not reported prepared. It sends
     * ERROR_TIMEOUT to the VAST controller, then tears everything down; exceptions are dropped
     * without logging.
     */
    private fun cancelVideoPreparing() {
        Logger.logDebug("$adSpotId: JioInterstitialAdView cancelVideoPreparing")
        try {
            if (vastAdController != null) {
                val jioAdError =
                    JioAdError.create(JioAdError.JioAdErrorType.ERROR_TIMEOUT)
                jioAdError.setErrorDescription("Video Ad Timeout Error")
                vastAdController?.onError(jioAdError)
            }
            cleanUp()
        } catch (e: Exception) {
        }
    }

    /**
     * Called by JioVastInterstitialActivity so forceCloseAd can close it later.
     */
    fun setVastActivityContext(context: Context) {
        Logger.logDebug("$adSpotId: setting aliveVastActivityContext")
        vastActivityContext = context
    }

    fun setInterstitialActivityContext(context: Context) {
        Logger.logDebug("$adSpotId: setting aliveInterstitialActivityContext")
        interstitialActivityContext = context
    }

    /**
     * adViewListener must be non-null here, because the !! on useExoPlayer throws otherwise. The same
     * useExoPlayer flag later decides which view is handed to the session, so it must not change
     * between here and the launch.
     */
    private fun initPlayer() {
        // Resetting this lets a new timer report a timeout even after an earlier preparation
        // succeeded.
        videoCompleted = false
        useExoPlayer = adViewListener?.useExoPlayer!!
        if (useExoPlayer) {
            exoPlayerView = VastVideoView(context)
            vastView = exoPlayerView
        } else {
            mediaPlayerView = InstreamVideoView(context)
            vastView = mediaPlayerView
        }
        if (null != vastView) {
            // Bridges player events to videoListener, the ad listener and the timeout timer.
            vastView!!.setJioVastViewListener(object : AdEventListener {
                override fun getAdType(): JioAdView.AD_TYPE = JioAdView.AD_TYPE.INTERSTITIAL

                // videoListener always gets onAdEnd. The error report, timer cancel and cleanUp
                // happen only when full screen is not allowed; otherwise the timer keeps running
                // and the views are kept.
                override fun onPlayerError() {
                    if (videoListener != null) {
                        videoListener!!.onAdEnd()
                    }
                    if (adViewListener != null && !adViewListener!!.isFullScreenAllowed) {
                        if (timeoutTimer != null) {
                            timeoutTimer?.cancel()
                            timeoutTimer = null
                        }
                        if (vastAdController != null) {
                            Logger.logDebug("prepareVideo error")
                            val jioAdError =
                                JioAdError.create(JioAdError.JioAdErrorType.ERROR_PLAYER_PREPARATION_FAILED)
                            jioAdError.setErrorDescription("Player preparation failed")
                            vastAdController?.onError(jioAdError)
                        }
                        cleanUp()
                    }
                }

                override fun onAdResumed() {}

                override fun onAdPaused() {}
                // videoCompleted is set before onFinish is called by hand, so that call takes the
                // no-timeout branch; cancel then stops further ticks.
                override fun onPrepared() {
                    videoCompleted = true
                    if (timeoutTimer != null) {
                        timeoutTimer?.onFinish()
                        timeoutTimer?.cancel()
                        timeoutTimer = null
                    }
                    adViewListener?.resetAd()
                }

                override fun onAdSkip() {}
                override fun onTimeUpdate(totalDuration: Long, progress: Long) {
                    if (videoListener != null) {
                        videoListener!!.onProgress(totalDuration, progress)
                    }
                }

                override fun onCompletion() {
                    if (videoListener != null) {
                        videoListener!!.onAdStart()
                    }
                }

                override fun onVisibility(shouldDisplay: Boolean) {
                    if (videoListener != null) {
                        videoListener!!.onVisibilityChanged(shouldDisplay)
                    }
                }

                override fun onEvent(event: String?) {}
                override fun onBlacklist(shouldBlackListed: Boolean, videoUrl: String) {}
                override fun onTrackProgress(trackNumber: Int) {}
                override fun onLoopAdReady(isReady: Boolean, adData: String) {}
                override fun onPlaybackStart() {}
            })
        }
        // Only the first media URL is cached. A null or empty URL leaves the player without a
        // source, but the timer still starts, so that case ends in a timeout report. The trim
        // removes leading and trailing characters at or below a space, such as a trailing newline.
        val videoUrl = vastAdController?.getMediaUrl(0)
        Logger.logDebug("$adSpotId: JioInterstitialAdView caching with $videoUrl")
        if (!TextUtils.isEmpty(videoUrl)) {
            if (null != vastView) {
                vastView!!.setVideoURI(videoUrl!!.trim { it <= ' ' })
            }
        }
        startTimeoutTimer()
    }

    /**
     * With no ad view or no media timeout, no timer exists and preparation never times out.
     */
    private fun startTimeoutTimer() {
        if (adView == null) return
        if (adView?.getMediaTimeout() == null) {
            return
        }

        Logger.logInfo("Ad timeout in seconds : " + adView?.getMediaTimeout())
        // The media timeout is treated as seconds: a timeout of 10 gives 10000 ms, with a tick
        // about once a second.
        val duration = adView?.getMediaTimeout()!!.times(1000).toLong()
        timeoutTimer = object : CountDownTimer(duration, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                if (useExoPlayer) {
                    Logger.logDebug("$adSpotId: JioInterstitialAdView ExoPlayer is getting prepared...")
                } else {
                    Logger.logDebug("JioInterstitialAdView MediaPlayer is getting prepared...")
                }
            }

            // Runs when the countdown expires and also when onPrepared calls it directly; the
            // videoCompleted check tells the two apart.
            override fun onFinish() {
                if (!videoCompleted) {
                    Logger.logDebug("$adSpotId: JioInterstitialAdView Video Timed out")
                    // The timeout error is logged against the first VAST URL only when one exists;
                    // the teardown happens either way.
                    val vastUrl = vastAdController?.getVastUrl(0)
                    if (vastUrl != null) {
                        VastErrorLogger(
                            context,
                            adViewListener?.isUsingVolley
                        ).fireMediaUriTimeoutErrorLogged(
                            vastUrl,
                            adSpotId,
                            adViewListener?.getAdvertisingId(),
                            adViewListener?.getSubscriberId(),
                            adView?.getMetaData(),
                            adView?.getPackageName(),
                            adViewListener?.getCampaignId(null),
                            adView
                        )
                    }
                    cancelVideoPreparing()
                }
            }
        }.start()
    }

    /**
     * Requires a non-empty videoUrlList. It publishes the listener, ad view, this instance and the
     * prepared player view to the session, then starts the activity with the first media URL, the
     * layout ids and the response-header values. Any exception is reported as
     * ERROR_RENDITION_ERROR.
     */
    private fun launchVideoActivity() {
        try {
            Logger.logDebug("Inside initVideoView")
            if (!videoUrlList.isNullOrEmpty()) {
                val jioVastSession = JioVastSession.getInstance()
                jioVastSession?.adListener = adViewListener
                jioVastSession?.jioAdView = adView
                jioVastSession?.interstitialAdView = this
                // Only one of the two session view fields is set, matching the view initPlayer
                // created. If initPlayer never ran, useExoPlayer is false and mediaPlayerView is
                // null.
                if (useExoPlayer) {
                    jioVastSession?.vastVideoView = exoPlayerView
                } else {
                    jioVastSession?.instreamVideoView = mediaPlayerView
                }
                val intent = Intent(
                    context, JioVastInterstitialActivity::class.java
                )
                intent.putExtra("video_url", vastAdController?.getMediaUrl(0))
                intent.putExtra("adSpotId", adView?.getAdSpotId())
                intent.putExtra(
                    "close_delay",
                    adViewController?.getIntResponseHeader(Constants.ResponseHeaderKeys.Jio_SKIP_DURATION)
                )
                intent.putExtra("videoUrlList", videoUrlList as Serializable?)
                intent.putExtra("vastPortraitLayoutId", portraitLayoutId)
                intent.putExtra("vastLandscapeLayoutId", landscapeLayoutId)
                // The orientation of the launching context at launch time goes to the activity as
                // prevOrientation.
                intent.putExtra(
                    "prevOrientation",
                    context.resources.configuration.orientation
                )
                intent.putExtra(
                    "screen_orientation",
                    adViewController?.getIntResponseHeader(Constants.ResponseHeaderKeys.Jio_AD_ORIENTATION)
                )
                // When the controller has no rewarded duration, the rewardAmount extra is absent
                // rather than zero.
                if (adViewController?.rewardedDuration != null) {
                    intent.putExtra("rewardAmount", rewardAmount)
                }
                intent.putExtra("ccbString", ccbString)
                // NEW_TASK is needed because Android requires it when the context is not an
                // Activity. REORDER_TO_FRONT brings an existing instance of the activity forward.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                context.startActivity(intent)
                Logger.logDebug("$adSpotId startActivity fired")

                // remove transition animation for Activity
                var launchingContext = context
                // overridePendingTransition exists only on Activity, so a MutableContextWrapper is
                // unwrapped one level; other contexts skip the animation override.
                if (launchingContext is MutableContextWrapper) {
                    launchingContext = launchingContext.baseContext
                    if (launchingContext is Activity) {
                        launchingContext.overridePendingTransition(0, 0)
                    }
                } else if (launchingContext is Activity) {
                    launchingContext.overridePendingTransition(0, 0)
                }
            } else {
                // With no video URLs, no activity starts and a preparation failure is reported
                // instead.
                Logger.logError("$adSpotId: Video list empty")
                val jioAdError =
                    JioAdError.create(JioAdError.JioAdErrorType.ERROR_PLAYER_PREPARATION_FAILED)
                jioAdError.setErrorDescription("Player preparation failed")
                vastAdController?.onError(jioAdError)
            }
        } catch (e: Exception) {
            val jioAdError =
                JioAdError.create(JioAdError.JioAdErrorType.ERROR_RENDITION_ERROR)
            jioAdError.setErrorDescription("Interstitial Video Ad Error")
            vastAdController?.onError(jioAdError)
        }
    }

    /**
     * It sends adData through String.valueOf, so a null becomes the text "null", and isEndCard is
     * true only for COMPANION. Orientation is sent as the raw header value here, while the video
     * launch sends the integer form.
     */
    private fun launchHtmlActivity() {
        try {
            Logger.logDebug("Inside initWebview")
            val jioVastSession = JioVastSession.getInstance()
            jioVastSession?.jioAdViewController = adViewController
            jioVastSession?.jioAdView = adView
            jioVastSession?.adListener = adViewListener
            jioVastSession?.interstitialAdView = this
            val intent = Intent(context, JioInterstitalAdActivity::class.java)
            intent.putExtra("adType", "html")
            intent.putExtra("adData", java.lang.String.valueOf(adData))
            intent.putExtra("isEndCard", adType == InterstitialType.COMPANION)
            intent.putExtra("ccbString", ccbString)
            intent.putExtra(
                "close_delay",
                adViewController?.getIntResponseHeader(Constants.ResponseHeaderKeys.Jio_SKIP_DURATION)
            )
            intent.putExtra(
                "screen_orientation", adViewController?.getResponseHeader(
                    Constants.ResponseHeaderKeys.Jio_AD_ORIENTATION
                )
            )
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            context.startActivity(intent)
            Logger.logDebug("$adSpotId startActivity fired")

            // remove transition animation for Activity
            var launchingContext = context
            if (launchingContext is MutableContextWrapper) {
                launchingContext = launchingContext.baseContext
                if (launchingContext is Activity) {
                    launchingContext.overridePendingTransition(0, 0)
                }
            } else if (launchingContext is Activity) {
                launchingContext.overridePendingTransition(0, 0)
            }
        } catch (e: Exception) {
            val jioAdError =
                JioAdError.create(JioAdError.JioAdErrorType.ERROR_RENDITION_ERROR)
            jioAdError.setErrorDescription("Interstitial HTML Ad Error")
            vastAdController?.onError(jioAdError)
        }
    }

    /**
     * The activity starts before the session receives a player view. Afterwards an unsupported ad
     * type hides the ad through the listener, while a supported type publishes the view prepared
     * in setAdView.
     */
    private fun launchNativeActivity() {
        try {
            val jioVastSession = JioVastSession.getInstance()
            // Unlike the other launchers, a null session is checked once, and the activity still
            // starts without one.
            if (jioVastSession != null) {
                jioVastSession.jioAdViewController = adViewController
                jioVastSession.jioAdView = adView
                jioVastSession.adListener = adViewListener
                jioVastSession.interstitialAdView = this
            }
            val intent = Intent(
                context, JioInterstitalAdActivity::class.java
            )
            intent.putExtra("adType", "native")
            intent.putExtra("adSpotId", adSpotId)
            intent.putExtra("ccbString", ccbString)
            intent.putExtra(
                "screen_orientation", adViewController?.getResponseHeader(
                    Constants.ResponseHeaderKeys.Jio_AD_ORIENTATION
                )
            )
            intent.putExtra(
                "close_delay",
                adViewController?.getIntResponseHeader(Constants.ResponseHeaderKeys.Jio_SKIP_DURATION)
            )
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            context.startActivity(intent)
            // A null isAdTypeSupported makes the !! throw after the activity has started; the
            // catch below reports that as ERROR_RENDITION_ERROR.
            if (adViewListener != null && adViewController != null && !adViewController?.isAdTypeSupported!!) {
                adViewListener?.hideAd()
            } else if (adViewController != null && adViewController?.isAdTypeSupported!!) {
                if (useExoPlayer) {
                    jioVastSession?.vastVideoView = exoPlayerView
                } else {
                    jioVastSession?.instreamVideoView = mediaPlayerView
                }
            }

            // remove transition animation for Activity
            var launchingContext = context
            if (launchingContext is MutableContextWrapper) {
                launchingContext = launchingContext.baseContext
                if (launchingContext is Activity) {
                    launchingContext.overridePendingTransition(0, 0)
                }
            } else if (launchingContext is Activity) {
                launchingContext.overridePendingTransition(0, 0)
            }
        } catch (e: Exception) {
            val jioAdError =
                JioAdError.create(JioAdError.JioAdErrorType.ERROR_RENDITION_ERROR)
            jioAdError.setErrorDescription("Interstitial native Ad Error")
            vastAdController?.onError(jioAdError)
        }
    }

    /**
     * AUDIO has no branch in setAdView, showAd or showVideoAd, so an AUDIO instance never launches
     * anything.
     */
    enum class InterstitialType {
        NATIVE,
        STATIC,
        VIDEO,
        COMPANION,
        AUDIO
    }
}
