/*
 * Drives playback of one ad view's VAST video ads, one track at a time. Each trackList row is an
 * array: slot 2 holds the ad id, slot 9 a flag read by hasTrackText, and slot 11 a skip delay for
 * flagged rows. Calls run in this order: setUiControls wires the views, preparePlayer loads a
 * track and arms a media timeout, onPrepared cancels the timeout and may call startVideo, and
 * onProgress drives quartile, refresh and prefetch logic. skipAdDelay is shared state: a positive
 * value is seconds still to count down, 0 means skippable now and -1 means non-skippable, and the
 * skip countdown timer, the key handler and the view updates all read it. onComplete,
 * performCompletionTask, endVideoAd or performBackPress end the ad, and cleanUp then drops every
 * reference, so later calls through null-checked fields do nothing.
 */
package app.adcontroller

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import app.media.util.AdUtils
import app.media.util.Logger
import app.media.util.PrefsStore
import ads.listeners.AdEventListener
import ads.listeners.AdViewController
import ads.request.HttpRequestSender
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.galsavik.jioads.adinterfaces.JioAdError
import com.galsavik.jioads.adinterfaces.JioAdView
import com.galsavik.jioads.network.NetworkTaskListener
import com.galsavik.jioads.util.Constants
import player.VideoPlayer
import tracker.TrackerManager
import vast3.TrackingEvent
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.TimeUnit
import org.json.JSONObject

/**
 * Handles ad initialization, media playback logic, tracking, and UI updates
 * for VAST-compliant video ads.
 */
internal class VastVideoRenderer(
    context: Context,
    adspotId: String?,
    jioAdViewListener: AdViewController?,
    jioVastAdController: VastAdController?,
    jioPlayer: VideoPlayer?,
    skipHeaderval: Int,
    mCcbString: String?
) {
    /**
     * all variables related to UI controls
     */
    private var ivAdPlayback: ImageView? = null
    /**
     * Shown by startVideo and resumeAd only when controls are not hidden and the current row's
     * slot-9 flag is false; it is hidden in onError and after a pauseAd failure.
     */
    private var ivAdSizeToggle: ImageView? = null
    private var tvSkipAd: TextView? = null
    private var tvProgressCount: TextView? = null
    /**
     * tvCta and tvCtaFocused are wired only by setupCtaClickFallback, which runs when ctaBtn is
     * not visible or is null and the track has a click URL.
     */
    private var tvCta: TextView? = null
    /**
     * Each focused view (tvCtaFocused, tvSkipAdFocused, ctaBtnFocused) is swapped in for its plain
     * twin on device type 4 when the plain view gains focus, and swapped back when it loses focus,
     * so only one of each pair shows at a time.
     */
    private var tvCtaFocused: TextView? = null
    private var tvSkipAdFocused: TextView? = null
    /**
     * Filled by updateAdCounter with text such as "Ad . 2 of 3". It is shown only for pod variants
     * other than default and infinite-loop, and only if the view is already visible.
     */
    private var tvAdCounter: TextView? = null
    private var mPbMediaProgress: ProgressBar? = null
    /**
     * Loading indicator, hidden once startVideo passes its visibility gate, or when resumeAd
     * restores controls before the start.
     */
    private var mVideoAdLoader: ProgressBar? = null
    private var relMainLayout: RelativeLayout? = null
    private var ctaBtn: TextView? = null
    private var ctaBtnFocused: TextView? = null

    /**
     * pauseAd shows drawablePlay on ivAdPlayback and resumeAd shows drawablePause. drawableExpand
     * goes onto ivAdSizeToggle on resume when not fullscreen.
     */
    private var drawablePlay: Drawable? = null
    private var drawableExpand: Drawable? = null
    private var drawablePause: Drawable? = null
    /**
     * Captured once from tvSkipAd's compound drawables by updateSkipVisibility, because the
     * countdown clears them. The skip arrow can then be restored when skipAdDelay reaches 0.
     * showSkipText does nothing while this is still null.
     */
    var skipAdDrawables: Array<Drawable?>? = null
        private set

    // End of UI variables

    private var mShowProgressUp = false
    /**
     * Media timeout armed by startVideoTimeout at the end of preparePlayer. Its onFinish reports a
     * timeout unless isPrepared has become true.
     */
    private var videoFetchTimer: CountDownTimer? = null
    /**
     * At most one countdown is kept here. Each place that starts a new one first cancels or clears
     * the old one, because two timers would both decrement skipAdDelay.
     */
    private var skipAdCountDownTimer: CountDownTimer? = null

    /**
     * Whole seconds, set only in onProgress from the player's total duration. It stays 0 until the
     * first progress callback, so isNonSkippable and the non-skippable close timers see 0 before
     * then.
     */
    private var videoDurationSec: Long = 0
    /**
     * Seconds played across all loops of a native video: loopTrack * videoDurationSec + current
     * seconds.
     */
    private var trackProgress: Long = 0
    /**
     * Number of times the same native video has been replayed. creativeView and the onProgress
     * quartile pass fire only while it is 0.
     */
    private var loopTrack = 0
    /**
     * Set when refreshAd asks the listener to cache the next ad, so the request is made once.
     * onComplete clears it when it replays after an error.
     */
    private var refreshCached = false
    /**
     * Set when the looped native playback reaches refreshRate. performCompletionTask then goes on
     * to cleanUp instead of returning early.
     */
    private var refreshTimeEnded = false
    /**
     * Debounce flag for handleKeyPress, cleared one second after each handled key.
     */
    private var keyPressPending = false
    /**
     * Zero-based index of the current row in trackList. Trackers, impressions and click calls use
     * it plus one as the ad's sequence number.
     */
    private var incrementedTrack = 0
    private var vastAdEventListener: AdEventListener? = null
    /**
     * Seconds between native refreshes, read from the ad view in onPrepared for ad types other
     * than instream video and interstitial. It stays 0 for those two types.
     */
    private var refreshRate = 0
    private var mHideControls = false
    /**
     * Set inside onComplete's posted runnable so that performCompletionTask does not call
     * TrackerManager.track a second time for a primary ad. cleanUp resets it.
     */
    private var isPrimaryNotified = false
    /**
     * Sequence number used for the infinite-loop pod variant in place of incrementedTrack + 1. It
     * is set from outside through setInfiniteAdNumber.
     */
    private var infiniteAdTrackCounter = 0
    private var mHideCta = false

    @JvmField
    var videoCompleted = false
    /**
     * Guards vastAdController.onVideoComplete so it is reported at most once per track.
     * resetForAdPod clears it between pod tracks.
     */
    private var skipAdShown = false

    @JvmField
    var isPopupDismissed = false

    @JvmField
    var isCleanedUp = false

    @JvmField
    var isPrepared = false

    @JvmField
    var isStarted = false
    /**
     * Only stored and returned through setSkipEnabled and isSkipEnabled. The countdown paths set
     * it true while counting and false when done.
     */
    private var skipEnabled = false
    /**
     * True while a "Skip Ad in n Seconds" or "Ad closes in n" countdown is showing on the
     * checked-package path. toggleFocus will not move focus onto skip while it is set.
     */
    var skipCounterRunning = false
    /**
     * videoPaused, pausedByDev and resumedByDev together decide resumeAd: a pause made by the
     * developer is resumed only by a developer resume call.
     */
    private var videoPaused = false
    private var pausedByDev = false
    private var resumeRequested = false
    private var resumedByDev = false
    /**
     * VAST skip offset for the current ad, either a time string or a percentage such as "25%",
     * used when the header gives no skip value.
     */
    private var skipOffset: String? = null
    private var vastUrlValue: String? = null
    /**
     * tvSkipAd's text captured in startVideo. It may contain the placeholder SKIP_COUNTER, which
     * the countdown replaces with the seconds left.
     */
    private var skipAdText: String? = null
    /**
     * Original skip label read in setUiControls and restored by resetForAdPod before the next pod
     * track.
     */
    private var skipAdDefaultText: String? = null
    private var expandPopupWindow: PopupWindow? = null
    private var ccbString: String? = null
    /**
     * Ad id handed to TrackerManager.trackPlayback in startVideo for primary ads, and later to
     * track on completion.
     */
    private var currentAdId: String? = ""
    /**
     * Cleared when a track starts and set again after the first prefetch, so prefetchNextVideos
     * runs once per track from onProgress.
     */
    private var startPending = true
    /**
     * Ad type id from the player controller. The value 9 selects the adPosition branch in init.
     */
    private var podVariant: Int? = 0
    /**
     * Starts empty and is filled from the controller by syncTrackList. cleanUp sets it to null.
     */
    private var trackList: ArrayList<Array<Any?>>? = ArrayList()
    private var metaData: Map<String, String>? = HashMap()
    /**
     * -1 before the start event, then 1 to 4 as start, first quartile, midpoint and third quartile
     * fire. resetForAdPod sets it back to -1.
     */
    private var quartileState = -1
    /**
     * Seconds of remaining pod time at or below which onComplete delays the completion task
     * instead of running it at once.
     */
    private var dispatchDelay = 2 // In Seconds
    /**
     * Seconds before the end of the refresh window or the video at which the next native ad is
     * cached.
     */
    private val REMAINING_TIME_IN_SEC_BEFORE_VIDEO_END = 5 // In Seconds
    /**
     * Passed to onLoopAdReady when the last track of an infinite-loop pod times out while
     * preparing.
     */
    private var nextAdData: String? = ""
    /**
     * JSON from the player controller's getAdInfo for the current ad. onProgress reads its "type"
     * and "time" keys to fire onVisibility.
     */
    private var progressEventJson: String = ""
    /**
     * Remembers that focus was moved onto the skip control with right/down, so that left/up makes
     * the plain skip view visible again.
     */
    private var focusOnSkip: Boolean? = false
    private var context: Context? = null
    private var adSpotId: String? = null
    private var vastAdController: VastAdController? = null
    private var adView: JioAdView? = null
    private var adViewListener: AdViewController? = null
    /**
     * Copied from the listener's useExoPlayer. When true, the player is given every track URL at
     * once, impressions are sent only for track 0 in startVideo, and prefetching happens at
     * mid-video.
     */
    private var multiTrack = false
    private var player: VideoPlayer? = null
    /**
     * Set only in init for podVariant 9 with adPosition 0. The skip control then stays hidden and
     * interstitials do not report onVideoComplete from the skip paths.
     */
    var startFromZero = false
        private set
    /**
     * Seconds until skip is allowed. Positive values count down once per countdown tick, 0 means
     * skippable now and -1 means non-skippable. setAdSkipDelay recomputes it per track.
     */
    private var skipAdDelay = 0
    /**
     * Skip seconds from the request header, or from adPosition or the media duration for
     * podVariant 9. A positive value with several tracks keeps the countdown label hidden.
     */
    private var skipRequestHeaderValue = 0

    /**
     * initialize ad related objects and parameters required for player
     * @param context caller context
     * @param adspotId ad spot id
     * @param jioAdViewListener ad view controller
     * @param jioVastAdController VastAdController object used for ad events handling
     * @param jioPlayer player used to render the ad
     * @param skipHeaderval header value for skip duration
     */
    init {
        this.ccbString = mCcbString
        this.context = context
        this.adSpotId = adspotId
        this.vastAdController = jioVastAdController
        this.adView = jioVastAdController?.adView
        this.adViewListener = jioAdViewListener
        // jioAdViewListener must not be null: this line and the podVariant read below use !! and
        // throw otherwise.
        multiTrack = jioAdViewListener?.useExoPlayer!!
        // trackList starts empty, so this copies the controller's list whenever the controller
        // already has tracks; the sizes differ in that case.
        syncTrackList() // This method will store the trackList from vastAdController
        metaData = adView?.metaData
        this.player = jioPlayer
        podVariant = jioAdViewListener!!.playerController?.adTypeId

        // With podVariant 9 and adPosition 0, startFromZero is set and both skip values take the
        // media duration. startFromZero keeps the skip control hidden. A non-zero adPosition
        // becomes the header skip value.
        if (jioVastAdController?.adPosition != null && podVariant == 9) {
            // Example: adPosition "0" makes startFromZero true, and a 15 s media file sets both
            // skip values to 15. adPosition "5" only sets the header value to 5.
            if (jioVastAdController.adPosition.toInt() == 0) {
                startFromZero = true
                val mediaDuration = jioVastAdController.mediaFileSelector?.getDuration()
                if (mediaDuration != null) {
                    skipAdDelay = mediaDuration
                    skipRequestHeaderValue = mediaDuration
                }
            } else {
                skipRequestHeaderValue = jioVastAdController.adPosition.toInt()
            }
        } else {
            // For every other ad the constructor argument is used as the header skip value.
            skipRequestHeaderValue = skipHeaderval
            if (adView?.adType == JioAdView.AD_TYPE.INTERSTITIAL) {
                // Interstitials compute their delay here, for track 0. The player may not have a
                // duration yet, and then the header value is used unchanged.
                setAdSkipDelay()
            }
        }
    }

    /**
     * Shows "Ad . n of m" only for pod variants other than infinite-loop and default, only when
     * the counter is already visible, and only with more than one track. Example: 3 rows and
     * incrementedTrack 1 give "Ad . 2 of 3". Every other case makes the counter invisible.
     */
    private fun updateAdCounter() {
        if (adViewListener?.adPodVariant != Constants.AdPodVariant.INFINITE_AD_DURATION_WITH_LOOP &&
            adViewListener?.adPodVariant != Constants.AdPodVariant.DEFAULT_ADPOD
        ) {
            if (tvAdCounter != null && tvAdCounter!!.visibility == View.VISIBLE) {
                if (trackList != null && trackList!!.size > 1) {
                    tvAdCounter?.setText(
                        String.format(
                            Locale.ENGLISH, "Ad . %d of %d", incrementedTrack + 1,
                            trackList!!.size
                        )
                    )
                    return
                }
            }
            tvAdCounter?.setVisibility(View.INVISIBLE)
            return
        }
        tvAdCounter?.setVisibility(View.INVISIBLE)
    }

    /**
     * Wires ctaBtn unless the CTA is hidden. On device type 4 focus swaps in ctaBtnFocused. Both
     * click paths call makeClick, which reads incrementedTrack when the click happens, so the
     * listeners stay valid across track changes. With no ctaBtn, the main layout's click listener
     * is cleared except for instream video.
     */
    private fun setupCtaClick() {
        if (ctaBtn != null && !mHideCta) {
            ctaBtn?.setVisibility(View.VISIBLE)
            // This method runs again on each start and resume, so the old click listener is
            // dropped before the new one is set.
            ctaBtn!!.setOnClickListener(null)
            ctaBtn!!.setOnFocusChangeListener { _: View?, hasFocus: Boolean ->
                if (hasFocus && AdUtils.getDeviceType(context) == 4 && ctaBtnFocused != null) {
                    ctaBtn?.setVisibility(View.GONE)
                    ctaBtnFocused!!.setVisibility(View.VISIBLE)
                    // The focused twin gets its own listener, which puts the plain button back
                    // when focus leaves.
                    ctaBtnFocused!!.onFocusChangeListener =
                        View.OnFocusChangeListener { _: View?, focusedViewHasFocus: Boolean ->
                            if (!focusedViewHasFocus) {
                                ctaBtnFocused!!.setVisibility(View.GONE)
                                ctaBtn?.setVisibility(View.VISIBLE)
                            }
                        }
                    ctaBtnFocused!!.setOnClickListener { _: View? ->
                        Logger.logDebug("JioVastAdRendererUtility cta called")
                        this.makeClick(this.incrementedTrack)
                    }
                    ctaBtnFocused!!.requestFocus()
                }
            }
            ctaBtn!!.setOnClickListener { _: View? ->
                this.makeClick(
                    incrementedTrack
                )
            }
        } else if (relMainLayout != null) {
            if (adView?.adType != JioAdView.AD_TYPE.INSTREAM_VIDEO) {
                relMainLayout!!.setOnClickListener(null)
            }
        }
    }

    /**
     * Fallback CTA wiring on tvCta. A row whose slot-9 flag is set gets no CTA at all. Otherwise
     * it mirrors setupCtaClick, with tvCtaFocused as the focused twin.
     */
    private fun setupCtaClickFallback() {
        if (tvCta != null) {
            if (this.hasTrackText()) {
                tvCta?.setOnClickListener(null)
                tvCta?.setVisibility(View.GONE)
                tvCtaFocused?.setVisibility(View.GONE)
            } else {
                tvCta?.setOnClickListener(null)
                tvCta!!.setOnFocusChangeListener { _: View?, hasFocus: Boolean ->
                    if (hasFocus && AdUtils.getDeviceType(context) == 4 && tvCtaFocused != null) {
                        tvCta!!.setVisibility(View.GONE)
                        tvCtaFocused!!.setVisibility(View.VISIBLE)
                        tvCtaFocused!!.setOnFocusChangeListener { _: View?, focusedViewHasFocus: Boolean ->
                            if (!focusedViewHasFocus) {
                                tvCtaFocused!!.setVisibility(View.GONE)
                                tvCta!!.setVisibility(View.VISIBLE)
                            }
                        }
                        tvCtaFocused?.setOnClickListener { _: View? ->
                            Logger.logDebug("JioVastAdRendererUtility cta called")
                            this.makeClick(incrementedTrack)
                        }
                        tvCtaFocused?.requestFocus()
                    }
                }
                tvCta?.setOnClickListener { _: View? ->
                    this.makeClick(
                        incrementedTrack
                    )
                }
            }
        } else if (relMainLayout != null) {
            if (adView?.adType != JioAdView.AD_TYPE.INSTREAM_VIDEO) {
                relMainLayout?.setOnClickListener(null)
            }
        }
    }

    /**
     * Wires tvSkipAd and, on device type 4, its focused twin. Both click handlers recheck
     * skipAdDelay when clicked, so listeners set during a countdown only act once it has reached 0
     * or below. A click then turns skipEnabled off and calls skipAd.
     */
    private fun setupSkipClick() {
        Logger.logDebug("inside setClickListenerToSkipElement")
        if (tvSkipAd != null) {
            tvSkipAd?.setOnClickListener(null)
            tvSkipAd!!.isFocusable = true
            tvSkipAd!!.onFocusChangeListener =
                View.OnFocusChangeListener { _: View?, hasFocus: Boolean ->
                    if (hasFocus && AdUtils.getDeviceType(context) == 4 && skipAdDelay <= 0 && tvSkipAdFocused != null) {
                        tvSkipAd!!.setVisibility(View.GONE)
                        tvSkipAdFocused!!.setVisibility(View.VISIBLE)
                        tvSkipAdFocused!!.onFocusChangeListener =
                            View.OnFocusChangeListener { _: View?, focusedViewHasFocus: Boolean ->
                                if (!focusedViewHasFocus) {
                                    tvSkipAdFocused!!.setVisibility(View.GONE)
                                    tvSkipAd!!.setVisibility(View.VISIBLE)
                                } else {
                                    tvSkipAd?.setVisibility(View.GONE)
                                    tvSkipAdFocused?.setVisibility(View.VISIBLE)
                                }
                            }
                        tvSkipAdFocused!!.setOnClickListener { _: View? ->
                            if (skipAdDelay <= 0) {
                                Logger.logDebug("JioVastAdRendererUtility skip ad called")
                                this.setSkipEnabled(false)
                                skipAd()
                            }
                        }
                        tvSkipAdFocused?.requestFocus()
                    }
                }

            tvSkipAd?.setOnClickListener { _: View? ->
                if (skipAdDelay <= 0) {
                    Logger.logDebug("JioVastAdRendererUtility skip ad called")
                    this.setSkipEnabled(false)
                    this.skipAd()
                }
            }
        }
    }

    /**
     * Looks up the two skip arrow drawables by resource name at run time and attaches them to the
     * right side of the plain and focused skip views. Only the checked-package paths call it.
     */
    private fun loadSkipIcons() {
        if (this.context != null) {
            val resources = this.context!!.getResources()
            val drawable = ResourcesCompat.getDrawable(
                resources, resources.getIdentifier(
                    "jiogames_skip_arrow",
                    "drawable", this.context!!.getPackageName()
                ),
                null
            )
            if (drawable != null) {
                // setCompoundDrawables draws at the drawable's current bounds, so the bounds are
                // set to the intrinsic size first.
                drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                tvSkipAd?.setCompoundDrawables(null, null, drawable, null)
            }
            val drawableFocused = ResourcesCompat.getDrawable(
                resources, resources.getIdentifier(
                    "jiogames_skip_arrow_focused",
                    "drawable", this.context!!.getPackageName()
                ),
                null
            )
            if (drawableFocused != null) {
                drawableFocused.setBounds(
                    0, 0, drawableFocused.intrinsicWidth,
                    drawableFocused.intrinsicHeight
                )
                tvSkipAdFocused?.setCompoundDrawables(null, null, drawableFocused, null)
            }
        }
    }

    /**
     * Updates the progress bar as a percentage and the time label from the player's position and
     * duration, both in milliseconds. Durations under one second skip the update, which also keeps
     * the division below from dividing by zero.
     */
    private fun updateProgress() {
        var current = 0
        var totalDuration = 0

        if (player != null) {
            current = player!!.getCurrentPosition()
            totalDuration = player!!.getDuration()
        }
        val totalDurationAfterConversion = totalDuration / 1000

        if (totalDurationAfterConversion > 0) {
            // Example: position 15000 of 30000 ms gives 15000 * 100 / 30000 = 50.
            val progress = current * 100 / totalDuration
            mPbMediaProgress?.progress = progress

            if (tvProgressCount != null) {
                if (mShowProgressUp) {
                    // Example: position 12000 and duration 30000 show "00:12/00:30"; the countdown
                    // form below shows (30000 - 12000) / 1000 = 18 as "00:18".
                    val timeElapsed = formatTime(current / 1000)
                    val totalTime = formatTime(totalDurationAfterConversion)
                    tvProgressCount!!.text = String.format("%s/%s", timeElapsed, totalTime)
                } else {
                    val timeLeft = formatTime((totalDuration - current) / 1000)
                    tvProgressCount!!.text = String.format("%s", timeLeft)
                }
            }
        }
    }

    /**
     * Chooses the skip control's text, icons and visibility for the current skipAdDelay. On the
     * plain path the arrow icons appear only when skipAdDelay is 0. The control shows only when
     * controls are not hidden, the delay is not negative, startFromZero is false and
     * isNonSkippable is false. It also needs device type 4, a non-empty label or an interstitial.
     */
    private fun updateSkipVisibility() {
        if (tvSkipAd == null) {
            return
        }
        // Once skippable, devices other than type 4 take the label from contentDescription;
        // otherwise the label is blanked and the arrow icon alone marks the control.
        if (skipAdDelay == 0) {
            if (tvSkipAd!!.contentDescription != null && AdUtils.getDeviceType(context) != 4) {
                val mSkipAdText = tvSkipAd!!.contentDescription.toString()

                if (!TextUtils.isEmpty(mSkipAdText)) {
                    tvSkipAd!!.setText(mSkipAdText)
                } else {
                    tvSkipAd!!.setText("")
                }
            } else {
                tvSkipAd!!.setText("")
            }
        }
        // The snapshot is taken only once, before any countdown has cleared the icons, so later
        // calls can restore the original set.
        if (skipAdDrawables == null) {
            skipAdDrawables = tvSkipAd!!.compoundDrawables
        }

        val isJioGamesAppInstalled = AdUtils.isAppInstalled(context, "com.jiostb.jiogames", 4)
        // On the plain path the stored icons are resized to 32 dp squares while skippable and
        // removed during a countdown.
        if (!isJioGamesAppInstalled) {
            if (skipAdDrawables != null) {
                if (skipAdDelay == 0) {
                    tvSkipAd?.setCompoundDrawables(
                        this.sizeDrawable(skipAdDrawables!![0]),
                        this.sizeDrawable(skipAdDrawables!![1]),
                        this.sizeDrawable(skipAdDrawables!![2]), this.sizeDrawable(skipAdDrawables!![3])
                    )
                } else {
                    tvSkipAd?.setCompoundDrawables(null, null, null, null)
                }
            } else {
                tvSkipAd?.setCompoundDrawables(null, null, null, null)
            }
        } else {
            // On the checked-package path a fixed label and the named arrow icons are used instead
            // of the stored ones.
            tvSkipAd?.setText("Skip Ad")
            tvSkipAdFocused?.setText("Skip Ad")
            this.loadSkipIcons()
        }

        // Skip is never shown for hidden controls, non-skippable delays or startFromZero ads.
        if (!mHideControls && skipAdDelay >= 0 && !startFromZero) {
            // Skip is shown on STB, when a skip text is present, or for interstitial ads
            if (!isNonSkippable() &&
                ((AdUtils.getDeviceType(context) != 4 && !TextUtils.isEmpty(tvSkipAd!!.text)) ||
                        AdUtils.getDeviceType(context) == 4 ||
                        adView?.adType == JioAdView.AD_TYPE.INTERSTITIAL)
            ) {
                // When the focused twin is already showing, the plain view stays gone so the two
                // do not overlap.
                if (tvSkipAdFocused != null && tvSkipAdFocused!!.visibility == View.VISIBLE) {
                    tvSkipAd!!.setVisibility(View.GONE)
                    return
                }
                tvSkipAd!!.setVisibility(View.VISIBLE)
                return
            }
            tvSkipAd?.setVisibility(View.GONE)
        } else {
            tvSkipAd!!.setVisibility(View.GONE)
        }
    }

    /**
     * Starts or finishes the skip countdown. With skipAdDelay 0 it reports onVideoComplete once
     * through skipAdShown and refreshes the control. With a positive delay it runs a one-second
     * CountDownTimer that updates the label each tick. On the checked-package path it also moves
     * focus to the focused CTA first, unless the CTA is hidden.
     */
    private fun showSkipCountdown() {
        try {
            Logger.logDebug("JioVastAdRendererUtility showSkipText.mSkipAdDelay=" + skipAdDelay)

            if (AdUtils.isAppInstalled(context, "com.jiostb.jiogames", 4) && !mHideCta) {
                ctaBtn?.setVisibility(View.GONE)
                ctaBtnFocused?.setVisibility(View.VISIBLE)
                ctaBtnFocused?.requestFocus()
            }

            // Interstitials started with startFromZero do not report onVideoComplete here. Every
            // other type reports it once.
            if (skipAdDelay == 0) {
                if (!skipAdShown && adView != null) {
                    if (adView!!.adType != JioAdView.AD_TYPE.INTERSTITIAL ||
                        (adView!!.adType == JioAdView.AD_TYPE.INTERSTITIAL && !startFromZero)
                    ) {
                        skipAdShown = true
                        vastAdController?.onVideoComplete()
                    }
                }
                this.updateSkipVisibility()
            } else {
                // Any running countdown is cancelled first, because two timers would each
                // decrement skipAdDelay.
                if (skipAdCountDownTimer != null) {
                    skipAdCountDownTimer!!.cancel()
                    skipAdCountDownTimer = null
                }
                // Example: skipAdDelay 5 gives a 5000 ms timer that ticks about once a second.
                skipAdCountDownTimer = object : CountDownTimer((skipAdDelay * 1000).toLong(), 1000) {
                    override fun onFinish() {
                        // onFinish also runs when closePodTimer, performCompletionTask, endVideoAd
                        // or performBackPress call it directly, so this code must not rely on real
                        // time having passed.
                        skipAdDelay = 0
                        if (AdUtils.isAppInstalled(context, "com.jiostb.jiogames", 4)) {
                            skipCounterRunning = false
                        }
                        // onVideoComplete is reported at most once per track through skipAdShown.
                        // It is withheld for interstitials started with startFromZero.
                        if (!skipAdShown && adView != null) {
                            if (adView!!.adType != JioAdView.AD_TYPE.INTERSTITIAL ||
                                (adView!!.adType == JioAdView.AD_TYPE.INTERSTITIAL && !startFromZero)
                            ) {
                                skipAdShown = true
                                vastAdController?.onVideoComplete()
                            }
                        }
                        this@VastVideoRenderer.setSkipEnabled(false)
                        updateSkipVisibility()
                    }

                    // Ticks act only while the player is playing. A paused player cancels the
                    // timer and leaves skipAdDelay at the seconds still owed. On resume, resumeAd
                    // calls initSkipAndCtaBtn, which starts a new countdown for that remainder.
                    // Example: a 10 s delay paused after 4 ticks resumes as a 6000 ms timer.
                    override fun onTick(millisUntilFinished: Long) {
                        if (player != null) {
                            if (player!!.isPlaying()) {
                                val secondsLeft = millisUntilFinished / 1000
                                if (tvSkipAd != null) {
                                    if (mHideControls) {
                                        tvSkipAd!!.setVisibility(View.GONE)
                                    } else if (skipRequestHeaderValue > 0 && trackList != null && trackList!!.size > 1) {
                                        tvSkipAd!!.setVisibility(View.GONE)
                                    } else if (startFromZero) {
                                        tvSkipAd!!.setVisibility(View.GONE)
                                    } else if (!mHideControls && skipAdDelay >= 0) {
                                        if (AdUtils.getDeviceType(context) != 4 && !TextUtils.isEmpty(tvSkipAd!!.text)) {
                                            tvSkipAd!!.setVisibility(View.VISIBLE)
                                        } else if (AdUtils.getDeviceType(context) != 4) {
                                            if (adView != null && adView!!.adType == JioAdView.AD_TYPE.INTERSTITIAL) {
                                                tvSkipAd!!.setVisibility(View.VISIBLE)
                                            } else {
                                                tvSkipAd!!.setVisibility(View.GONE)
                                            }
                                        } else {
                                            tvSkipAd!!.setVisibility(View.VISIBLE)
                                        }
                                    }
                                    if (tvSkipAd!!.text != null) {
                                        if (!AdUtils.isAppInstalled(context, "com.jiostb.jiogames", 4) &&
                                            !TextUtils.isEmpty(skipAdText)
                                        ) {
                                            // Example: a captured label "Skip in SKIP_COUNTER"
                                            // with 4 seconds left becomes "Skip in 4s".
                                            tvSkipAd!!.setText(
                                                skipAdText!!.replace("SKIP_COUNTER", secondsLeft.toString() + "s")
                                            )
                                        } else if (AdUtils.isAppInstalled(context, "com.jiostb.jiogames", 4)) {
                                            skipCounterRunning = true
                                            tvSkipAd?.setText("Skip Ad in " + secondsLeft + " Seconds")
                                        }
                                    }
                                    if (!AdUtils.isAppInstalled(context, "com.jiostb.jiogames", 4)) {
                                        if (skipAdDrawables != null && skipAdDelay == 0) {
                                            tvSkipAd?.setCompoundDrawables(
                                                sizeDrawable(skipAdDrawables!![0]),
                                                sizeDrawable(skipAdDrawables!![1]),
                                                sizeDrawable(skipAdDrawables!![2]),
                                                sizeDrawable(skipAdDrawables!![3])
                                            )
                                        } else {
                                            tvSkipAd!!.setCompoundDrawables(null, null, null, null)
                                        }
                                    } else {
                                        this@VastVideoRenderer.loadSkipIcons()
                                    }
                                }
                                // skipAdDelay drops once per tick that actually ran, so the
                                // remainder carried across a pause matches what the viewer saw.
                                skipAdDelay--
                            } else {
                                cancel()
                            }
                        }
                    }
                }.start()
            }
        } catch (ex: Exception) {
            Logger.logDebug("Exception in showSkipText: " + ex.printStackTrace())
        }
    }

    /**
     * Arms videoFetchTimer for the ad view's mediaTimeout, in seconds, when the track is not yet
     * prepared. Example: 8 gives an 8000 ms timer. If preparation does not finish in time,
     * onFinish logs a media timeout error and moves on according to the ad type and the track
     * position.
     */
    private fun startVideoTimeout() {
        try {
            if (adView != null) {
                if (adView?.mediaTimeout != null && !isPrepared) {
                    Logger.logInfo("Ad timeout in seconds : " + adView?.mediaTimeout)
                    val timeoutMillis = (adView?.mediaTimeout!! * 1000).toLong()
                    videoFetchTimer = object : CountDownTimer(timeoutMillis, 1000L) {
                        override fun onFinish() {
                            // onPrepared sets isPrepared before it cancels this timer, so a late
                            // or forced finish after preparation does nothing.
                            if (isPrepared) {
                                return
                            }
                            try {
                                Logger.logDebug("JioVastAdRendererUtility Video Timed out for trackNumber: $incrementedTrack ")
                                val vastErrorUrl = vastAdController?.getVastUrl(incrementedTrack)
                                if (vastErrorUrl != null) {
                                    VastErrorLogger(
                                        context,
                                        adViewListener?.isUsingVolley
                                    ).fireMediaUriTimeoutErrorLogged(
                                        vastErrorUrl, adSpotId,
                                        adViewListener?.getAdvertisingId(),
                                        adViewListener?.getSubscriberId(),
                                        adView?.metaData, adView?.packageName,
                                        adViewListener?.getCampaignId(trackList!![incrementedTrack][2]?.toString()),
                                        adView
                                    )
                                }

                                if (adView?.adType == JioAdView.AD_TYPE.INSTREAM_VIDEO) {
                                    // For instream video, a timeout on the last track either hands
                                    // nextAdData to onLoopAdReady for the infinite-loop variant or
                                    // ends the ad through cancelVideoPreparing. An earlier track
                                    // is stopped and reported as skipped so the next one can play.
                                    if (trackList != null && incrementedTrack == trackList!!.size - 1) {
                                        if (adViewListener != null && adViewListener!!.isVideoAd &&
                                            adViewListener?.adPodVariant == Constants.AdPodVariant.INFINITE_AD_DURATION_WITH_LOOP
                                        ) {
                                            val adData = nextAdData
                                            if (adData != null) {
                                                vastAdEventListener?.onLoopAdReady(true, adData)
                                            }
                                            return
                                        }
                                        cancelVideoPreparing()
                                        return
                                    }
                                    player?.stop()
                                    vastAdEventListener?.onAdSkip()
                                } else {
                                    cancelVideoPreparing()
                                }
                            } catch (e: Exception) {
                            }
                        }

                        // Ticks only log. The timeout is acted on in onFinish.
                        override fun onTick(millisUntilFinished: Long) {
                            if (multiTrack) {
                                Logger.logDebug("JioVastAdRendererUtility ExoPlayer is getting prepared for track $incrementedTrack...")
                            } else {
                                Logger.logDebug("JioVastAdRendererUtility MediaPlayer is getting prepared for track $incrementedTrack...")
                            }
                        }
                    }.start()
                }
            }
        } catch (e: Exception) {
            Logger.logDebug(
                "JioVastAdRendererUtility Exception in cancelVideo_on_timeout: " +
                        AdUtils.getStackTraceString(e)
            )
            e.printStackTrace()
        }
    }

    fun unmute() {
        adViewListener?.setMediaPlayBack(JioAdView.MediaPlayBack.UNMUTE)
    }

    /**
     * Makes the skip control usable at once: it sets skipAdDelay to 0, blanks the label on devices
     * other than type 4, restores the stored icons on the plain path and brings the control to the
     * front. It then reports onVideoComplete if this track has not already done so.
     */
    fun showSkipText() {
        if (tvSkipAd == null || skipAdDrawables == null) {
            return
        }
        skipAdDelay = 0
        if (AdUtils.getDeviceType(context) != 4) {
            tvSkipAd?.setText("")
        }
        if (!AdUtils.isAppInstalled(context, "com.jiostb.jiogames", 4)) {
            tvSkipAd?.setCompoundDrawables(
                sizeDrawable(skipAdDrawables!![0]),
                sizeDrawable(skipAdDrawables!![1]),
                sizeDrawable(skipAdDrawables!![2]),
                sizeDrawable(skipAdDrawables!![3])
            )
        }
        if (tvSkipAdFocused == null || tvSkipAdFocused!!.visibility != View.VISIBLE) {
            tvSkipAd!!.setVisibility(View.VISIBLE)
            tvSkipAd!!.bringToFront()
        }
        if (!skipAdShown) {
            skipAdShown = true
            vastAdController?.onVideoComplete()
        }
    }

    /**
     * Interstitials report the skip position and close through the host activity's back press, so
     * context must be an Activity there. Every other type ends through performCompletionTask with
     * the skip tracker.
     */
    fun skipAd() {
        if (adView?.adType == JioAdView.AD_TYPE.INTERSTITIAL) {
            vastAdController?.onSkip(player?.getCurrentPosition())
            (context as Activity).onBackPressed()
        } else {
            performCompletionTask(true)
        }
    }

    /**
     * Hands all of the controller's video URLs to the player for preloading. vastAdController is
     * dereferenced with !!, so this throws if it has already been released while player and
     * trackList are still set.
     */
    fun prefetchNextVideos() {
        if (player != null && trackList != null) {
            player!!.loadVideoUrls(vastAdController!!.getVideoUrls())
        }
    }

    /**
     * Reads slot 9 of the current row with String.toBoolean, so only the text "true", in any
     * letter case, counts. A null slot, a short row or a missing index all give false.
     */
    private fun hasTrackText(): Boolean {
        try {
            if (trackList != null && trackList!!.size > incrementedTrack) {
                return trackList!![incrementedTrack][9].toString().toBoolean()
            }
        } catch (e: Exception) {
        }
        return false
    }

    /**
     * Asks the listener to cache the next ad at most once per renderer, through refreshCached.
     */
    private fun refreshAd() {
        if (!refreshCached) {
            Logger.logDebug("Calling refresh")
            adViewListener?.requestCacheAd()
            refreshCached = true
        }
    }

    /**
     * Clears the per-track playback and skip state between instream pod tracks and reloads the ccb
     * string for the ad spot. The skip label goes back to its original text and is hidden until
     * the next track sets it up.
     */
    private fun resetForAdPod() {
        Logger.logDebug(adView?.adSpotId + ": JioVastAdRendererUtility resetForAdPod and making mStartVideoFired=false")
        ccbString = AdUtils.getCcbString(context, adSpotId)
        Logger.logDebug("mCcbString: $ccbString")
        quartileState = -1
        videoPaused = false
        resumeRequested = false
        isStarted = false
        videoCompleted = false
        skipAdShown = false
        // skipAdDelay is left at 0 here, and onTrackChange calls setAdSkipDelay right after this
        // to compute the new track's value.
        skipAdDelay = 0
        skipAdCountDownTimer?.cancel()
        skipAdCountDownTimer = null
        if (tvSkipAd != null) {
            tvSkipAd!!.setText(skipAdDefaultText)
            tvSkipAd!!.setVisibility(View.GONE)
        }
    }

    /**
     * Sets skipAdDelay for the current row. A row with the slot-9 flag takes slot 11, or -1 for
     * the default and infinite-loop variants. For other rows those two variants are non-skippable
     * (-1). Any other variant takes the header skd value if it is non-zero, else the VAST skip
     * offset, which can be a percentage or a time. A header value at or above the video length
     * also gives -1.
     */
    private fun setAdSkipDelay() {
        if (trackList != null && trackList!!.size > incrementedTrack) {
            val adId = trackList!![incrementedTrack][2]?.toString()
            if (!hasTrackText()) {
                if (adView?.adpodVariant != Constants.AdPodVariant.DEFAULT_ADPOD &&
                    adView?.adpodVariant != Constants.AdPodVariant.INFINITE_AD_DURATION_WITH_LOOP
                ) {
                    skipRequestHeaderValue = getSkipDurationFromHeader(adId)
                    Logger.logDebug("mSkipHeaderval for trackNumber [$incrementedTrack] is $skipRequestHeaderValue , AdID: $adId")
                    // A header value of 0 means none was found, so the VAST skip offset is used
                    // instead.
                    if (skipRequestHeaderValue == 0) {
                        skipOffset = vastAdController?.getSkipOffset(adId)
                        Logger.logDebug("mSkipOffset for trackNumber [$incrementedTrack] is $skipOffset , AdID: $adId")
                        if (skipOffset != null && !TextUtils.isEmpty(skipOffset)) {
                            if (skipOffset!!.contains("%")) {
                                val videoDuration = vastAdController?.getVideoDuration(adId)
                                Logger.logDebug("videoDuration for trackNumber [$incrementedTrack] is $videoDuration ")
                                if (!TextUtils.isEmpty(videoDuration)) {
                                    val durationSec = vastAdController?.mediaFileSelector?.parseDurationSeconds(videoDuration) ?: 0
                                    val percentParts = Regex("%").split(skipOffset!!, 0).toTypedArray()
                                    // Skip offset given as a percentage of the video duration
                                    skipAdDelay = Math.ceil((durationSec * percentParts[0].toInt() / 100.0f).toDouble()).toInt()
                                }
                            } else {
                                // A non-percentage offset is read as a time string and turned into
                                // seconds, with 0 when the parser gives nothing.
                                skipAdDelay = vastAdController?.mediaFileSelector?.parseDurationSeconds(skipOffset) ?: 0
                            }
                        }
                    } else {
                        if (player != null) {
                            // A duration of -1 means the player does not know it yet, so the
                            // header value is used unchanged.
                            if (player!!.getDuration() != -1) {
                                // Example: header 30 and duration 30000 ms give 30 >= 30, so the
                                // ad becomes non-skippable (-1). Header 5 with the same duration
                                // gives 5.
                                if (skipRequestHeaderValue >= player!!.getDuration() / 1000) {
                                    skipAdDelay = -1
                                } else {
                                    skipAdDelay = skipRequestHeaderValue
                                }
                            } else {
                                skipAdDelay = skipRequestHeaderValue
                            }
                        } else {
                            skipAdDelay = skipRequestHeaderValue
                        }
                    }
                } else {
                    skipAdDelay = -1
                }
            } else {
                var mediationSkipDelay = -1
                if (adView?.adpodVariant != Constants.AdPodVariant.DEFAULT_ADPOD &&
                    adView?.adpodVariant != Constants.AdPodVariant.INFINITE_AD_DURATION_WITH_LOOP
                ) {
                    // Slot 11 must hold an integer in text form. This line is outside any try
                    // block, so other text throws out of setAdSkipDelay.
                    mediationSkipDelay = trackList!![incrementedTrack][11].toString().toInt()
                }
                skipAdDelay = mediationSkipDelay
            }
            Logger.logDebug("final mSkipAdDelay for trackNumber [$incrementedTrack] is: $skipAdDelay, AdID: $adId")
        }
    }

    fun mute() {
        adViewListener?.setMediaPlayBack(JioAdView.MediaPlayBack.MUTE)
    }

    /**
     * Cancels the media timeout without running its onFinish. cleanUp uses this form.
     * cancelVideoFetchTimer is the form that finishes first.
     */
    fun cleanupVideoFetchTimer() {
        Logger.logDebug("Inside cleanupVideoFetchTimer")
        if (videoFetchTimer != null) {
            videoFetchTimer?.cancel()
            videoFetchTimer = null
        }
    }

    /**
     * Runs the skip timer's onFinish synchronously, so a pending onVideoComplete is still reported
     * before the timer is cancelled. It then pauses, reports the pause and releases everything
     * through cleanUp.
     */
    fun closePodTimer() {
        Logger.logDebug("JioVastAdRendererUtility closePodTimer")
        try {
            if (skipAdCountDownTimer != null) {
                skipAdCountDownTimer?.onFinish()
                skipAdCountDownTimer?.cancel()
                skipAdCountDownTimer = null
            }

            player?.pause()
            vastAdController?.onAdPaused()
            cleanUp()
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.logDebug("Exception " + AdUtils.getStackTraceString(e))
        }
    }

    /**
     * Finishes the current ad: it tracks a primary ad that onComplete has not already tracked,
     * finishes the skip timer, pauses, dismisses the expand popup and fires the skip tracker (when
     * skipped) before the close tracker. It then reports the end to the controller. Native types
     * leave without cleanUp until the refresh window has ended or a refresh is cached, so their
     * looping can continue.
     */
    fun performCompletionTask(isSkipped: Boolean) {
        Logger.logDebug("JioVastAdRendererUtility performCompletionTask")
        try {
            if (adView != null) {
                // The tracker call is posted to the main looper, so it runs after this method
                // returns.
                if (adView!!.isPrimaryAd && !isPrimaryNotified) {
                    Handler(Looper.getMainLooper()).post {
                        val adId = currentAdId
                        if (adId != null) {
                            TrackerManager.getInstance()?.track(adId)
                        }
                    }
                }
            }
            if (skipAdCountDownTimer != null) {
                skipAdCountDownTimer?.onFinish()
                skipAdCountDownTimer?.cancel()
                skipAdCountDownTimer = null
            }

            player?.pause()

            if (expandPopupWindow != null && expandPopupWindow!!.isShowing) {
                // isPopupDismissed is set before dismiss, so that code reacting to the dismissal
                // can tell it was not done by the user.
                isPopupDismissed = true
                expandPopupWindow?.dismiss()
            }

            if (isSkipped) {
                fireVastEvent("skip")
            }
            fireVastEvent("close")
            Logger.logDebug("VideoAdEnd callback fired")
            vastAdController?.onVideoEnd(videoCompleted, adView?.adType)
            vastAdController?.notifyVideoDone(videoCompleted)

            if (adView?.adType != JioAdView.AD_TYPE.INSTREAM_VIDEO && !refreshTimeEnded && !refreshCached) {
                Logger.logDebug(adSpotId + ": Returning as it is not a last iteration for native video")
                return
            }
            cleanUp()
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.logDebug("Exception " + AdUtils.getStackTraceString(e))
        }
    }

    /**
     * Ends the ad for good: unlike performCompletionTask it never stops early for native types,
     * does not pause or dismiss the popup, and reports onAdFinished before cleanUp.
     */
    fun endVideoAd(isSkipped: Boolean) {
        try {
            if (skipAdCountDownTimer != null) {
                skipAdCountDownTimer?.onFinish()
                skipAdCountDownTimer?.cancel()
                skipAdCountDownTimer = null
            }
            if (isSkipped) {
                fireVastEvent("skip")
            }
            fireVastEvent("close")
            Logger.logDebug("VideoAdEnd callback fired")
            vastAdController?.onVideoEnd(videoCompleted, adView?.adType)
            vastAdController?.onAdFinished()
            cleanUp()
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.logDebug("Exception " + AdUtils.getStackTraceString(e))
        }
    }

    fun setSkipEnabled(skipEnabled: Boolean) {
        this.skipEnabled = skipEnabled
    }

    fun isSkipEnabled(): Boolean {
        return skipEnabled
    }

    /**
     * Starts or resumes the current track when the ad view is visible, the device is a TV, the ad
     * is an interstitial, it is a custom native video or the caller is fullscreen. After that gate
     * it always rewires the CTA and skip controls and sets up key handling on device type 4, even
     * when the gate failed.
     */
    fun startVideo(isFullscreen: Boolean) {
        if ((adView != null && (AdUtils.isAdViewVisible(adView!!) || AdUtils.isTvDevice(context) ||
                    adView?.adType == JioAdView.AD_TYPE.INTERSTITIAL)) ||
            (adView?.adType == JioAdView.AD_TYPE.CUSTOM_NATIVE && adView != null && adView!!.isNativeVideoAd) ||
            isFullscreen
        ) {
            // The skip delay is recomputed here, because the player may only now know the duration
            // that the header comparison needs.
            setAdSkipDelay()
            // trackList must be non-null and hold a row for incrementedTrack, or this throws.
            val adId = trackList!![incrementedTrack][2]?.toString()
            progressEventJson = adViewListener?.playerController?.getAdInfo(adId) ?: ""
            val adType = adView?.adType
            Logger.logDebug(adSpotId + ": startVideo JioVastAdRendererUtility adType," + adType + " trackIndex: " + incrementedTrack)
            if (adView != null && adView!!.isPrimaryAd && adType != JioAdView.AD_TYPE.INSTREAM_AUDIO) {
                currentAdId = adId
                // ccbString must be set for primary ads, or the !! throws.
                TrackerManager.getInstance()?.trackPlayback(currentAdId, this, ccbString!!)
            }
            if (tvProgressCount != null) {
                if (!mHideControls && !this.hasTrackText()) {
                    tvProgressCount!!.setVisibility(View.VISIBLE)
                } else {
                    tvProgressCount!!.setVisibility(View.GONE)
                }
            }
            if (ivAdSizeToggle != null) {
                if (!this.hasTrackText() && !mHideControls) {
                    ivAdSizeToggle!!.setVisibility(View.VISIBLE)
                } else {
                    ivAdSizeToggle!!.setVisibility(View.GONE)
                }
            }
            mVideoAdLoader?.setVisibility(View.GONE)
            if (mPbMediaProgress != null) {
                if (!this.hasTrackText()) {
                    mPbMediaProgress!!.setVisibility(View.VISIBLE)
                } else {
                    mPbMediaProgress!!.setVisibility(View.INVISIBLE)
                }
            }
            // A second call once playback has begun goes through resumeAd, which honours a
            // developer pause.
            if (isStarted) {
                Logger.logDebug("$adSpotId mStartVideoFired so calling resumeAd from startVideo of JioVastAdRendererUtility")
                resumeAd(resumedByDev, isFullscreen)
            } else {
                startPending = false
                Logger.logDebug(adSpotId + ": else case of startVideo() JioVastAdRendererUtility.videoAlreadyPaused= " + videoPaused + " ,mJioPlayer= " + player)
                if (!isCleanedUp) {
                    player?.setVisibility(View.VISIBLE)
                    updateAdCounter()
                    // A paused or hidden player is not started, except for custom native and
                    // content stream ads, which go ahead even when not shown.
                    if ((videoPaused || player == null || !player!!.isShown()) &&
                        adView?.adType != JioAdView.AD_TYPE.CUSTOM_NATIVE &&
                        adView?.adType != JioAdView.AD_TYPE.CONTENT_STREAM
                    ) {
                        Logger.logError("jioPlayer is null for track: $incrementedTrack")
                    } else {
                        // Start notifications go out only for the first track of the first loop
                        // when the player controller does not support the ad type, or for
                        // interstitials when it does.
                        if (vastAdController != null &&
                            ((incrementedTrack == 0 && loopTrack == 0 && adViewListener?.playerController != null &&
                                    !adViewListener!!.playerController!!.isAdTypeSupported) ||
                                    (adView?.adType == JioAdView.AD_TYPE.INTERSTITIAL &&
                                            adViewListener?.playerController != null &&
                                            adViewListener!!.playerController!!.isAdTypeSupported))
                        ) {
                            Logger.logDebug("onAdRender from VastRendererUtility")
                            // notifyAdStart fires for the first ad of an infinite-loop instream
                            // pod, or whenever podDuration, treated as -1 when absent, is at least
                            // -1.
                            if ((adView?.adType == JioAdView.AD_TYPE.INSTREAM_VIDEO &&
                                        adViewListener?.adPodVariant == Constants.AdPodVariant.INFINITE_AD_DURATION_WITH_LOOP &&
                                        infiniteAdTrackCounter == 0) ||
                                (adViewListener?.podDuration ?: -1) >= -1
                            ) {
                                vastAdController?.notifyAdStart()
                            }
                            if (adView?.adType == JioAdView.AD_TYPE.DYNAMIC_DISPLAY) {
                                adViewListener?.sendImpression(this.trackAdId)
                                adViewListener?.attachTrackedView(adView, incrementedTrack + 1)
                            }
                            if (adView?.adType == JioAdView.AD_TYPE.INSTREAM_VIDEO ||
                                adView?.adType == JioAdView.AD_TYPE.INTERSTITIAL ||
                                adView?.adType == JioAdView.AD_TYPE.DYNAMIC_DISPLAY
                            ) {
                                adViewListener?.playerController?.incrementAdSequence()
                            }
                        }
                        if (adView?.adType == JioAdView.AD_TYPE.INSTREAM_VIDEO || adView?.adType == JioAdView.AD_TYPE.INTERSTITIAL) {
                            // With multiTrack, impressions are sent here only for track 0. Later
                            // tracks get theirs from onTrackChange. Infinite-loop pods number the
                            // view by infiniteAdTrackCounter instead of the track index.
                            if (!multiTrack || (multiTrack && incrementedTrack == 0)) {
                                if (adViewListener?.adPodVariant == Constants.AdPodVariant.INFINITE_AD_DURATION_WITH_LOOP) {
                                    adViewListener?.sendImpression(this.trackAdId)
                                    adViewListener?.attachTrackedView(adView, infiniteAdTrackCounter + 1)
                                } else {
                                    adViewListener?.sendImpression(this.trackAdId)
                                    adViewListener?.attachTrackedView(adView, incrementedTrack + 1)
                                }
                            }
                        }
                        player?.destroy()
                        vastAdEventListener?.onPlaybackStart()
                        player?.start()
                        // initSkipAndCtaBtn runs once per start. onIsPlayingChanged has the same
                        // guard, so only one of the two calls it.
                        if (!isStarted) {
                            Logger.logDebug("$adSpotId: JioVastAdRendererUtility startVideo and making mStartVideoFired=true")
                            isStarted = true
                            initSkipAndCtaBtn()
                        }
                    }
                }
            }
        } else {
            Logger.logDebug("$adSpotId: JioAdView not visible / interstitial ad")
        }
        // When ctaBtn is already visible, rows with the slot-9 flag lose it and rows with a click
        // URL are wired. Otherwise the tvCta fallback is wired if a click URL exists.
        if (ctaBtn != null && ctaBtn!!.visibility == View.VISIBLE) {
            if (this.hasTrackText()) {
                ctaBtn?.setOnClickListener(null)
                ctaBtn?.setVisibility(View.GONE)
                ctaBtnFocused?.setVisibility(View.GONE)
            } else if (this.isMediationTrack()) {
                this.setupCtaClick()
            }
        } else if (this.isMediationTrack()) {
            this.setupCtaClickFallback()
        }
        if (tvSkipAd != null) {
            if (tvSkipAd!!.text != null) {
                // The label is captured before updateSkipVisibility can overwrite it, so the
                // countdown still finds the SKIP_COUNTER placeholder.
                skipAdText = tvSkipAd!!.text.toString()
            }
            this.updateSkipVisibility()
            this.setupSkipClick()
        }
        // On device type 4 instream ads, while the listener reports the media as not ready, the ad
        // view takes focus and passes key presses to handleKeyPress. Once ready, focus goes to the
        // CTA or the main layout.
        if (AdUtils.getDeviceType(context) == 4 && adView != null && adView!!.adType == JioAdView.AD_TYPE.INSTREAM_VIDEO && adViewListener != null) {
            if (!adViewListener!!.isMediaReady) {
                adView!!.isFocusable = true
                adView!!.isFocusableInTouchMode = true
                adView?.requestFocus()
                adView?.setOnKeyListener { _: View?, keyCode: Int, _: KeyEvent? ->
                    handleKeyPress(keyCode)
                }
            } else {
                this.requestFocusOnAd()
            }
        }
    }

    val skipDrawableList: Array<Drawable?>?
        get() = skipAdDrawables

    /**
     * Sets up playback controls, the CTA and the skip countdown once playback of a track begins or
     * resumes. A non-skippable ad only hides the skip control. A positive podDuration also hides
     * it. Otherwise a non-negative skipAdDelay starts showSkipCountdown, which restarts from
     * whatever seconds remain after a pause.
     */
    fun initSkipAndCtaBtn() {
        Logger.logDebug(
            "JioVastAdRendererUtility initSkipAndCtaBtn.mSkip Ad Delay: " + skipAdDelay + " for track number " + incrementedTrack +
                    "  and videoDuration = " + videoDurationSec
        )
        // skipEnabled turns on only while a countdown is still owed.
        if (skipAdDelay > 0) {
            skipEnabled = true
        }
        if (ivAdPlayback != null) {
            if (!this.hasTrackText() && !mHideControls) {
                ivAdPlayback!!.visibility = View.VISIBLE
            } else {
                ivAdPlayback!!.visibility = View.INVISIBLE
            }
        }
        if (ctaBtn != null) {
            if (this.hasTrackText()) {
                ctaBtn?.setOnClickListener(null)
                ctaBtn?.setVisibility(View.GONE)
                ctaBtnFocused?.setVisibility(View.GONE)
            } else if (this.isMediationTrack()) {
                this.setupCtaClick()
            } else {
                ctaBtn?.setVisibility(View.GONE)
                ctaBtnFocused?.setVisibility(View.GONE)
            }
        } else if (this.isMediationTrack()) {
            this.setupCtaClickFallback()
        }
        if (tvSkipAd != null) {
            // Hiding with INVISIBLE keeps the control's layout space, and the early return skips
            // both the countdown and the playback focus highlight below.
            if (isNonSkippable()) {
                Logger.logDebug("skip duration is more video duration or less then 0 so hiding skip button")
                tvSkipAd?.setVisibility(View.INVISIBLE)
                return
            }
            // A positive podDuration hides the skip control for this track.
            if ((adViewListener?.podDuration ?: -1) > 0) {
                tvSkipAd?.setVisibility(View.INVISIBLE)
            } else {
                setupSkipClick()
                if (skipAdDelay >= 0) {
                    showSkipCountdown()
                } else if (isNonSkippable() && AdUtils.isAppInstalled(context, "com.jiostb.jiogames", 4)) {
                    Logger.logDebug("ad is non skippable")
                    skipEnabled = true
                    val duration = videoDurationSec
                    val shortAdLimit: Long = 10
                    // Example: videoDurationSec 8 takes the short path with an 8000 ms timer, and
                    // 25 takes the longer path.
                    if (duration <= shortAdLimit) {
                        Logger.logDebug("duration is less than 10 seconds")
                        tvProgressCount?.setVisibility(View.GONE)
                        ctaBtn?.setVisibility(View.GONE)
                        if (isMediationTrack() || hasTrackText() && !mHideCta) {
                            ctaBtnFocused?.setVisibility(View.VISIBLE)
                            ctaBtnFocused?.requestFocus()
                        }
                        val millisInSecond: Long = 1000
                        // The timer length is the whole video duration, so this timer's finish
                        // matches the end of the video instead of a skip point.
                        skipAdCountDownTimer = object : CountDownTimer(videoDurationSec * millisInSecond, millisInSecond) {
                            override fun onFinish() {
                                loadSkipIcons()
                                skipCounterRunning = false
                                setSkipEnabled(false)
                                tvSkipAd?.setText("Close Ad")
                                tvSkipAdFocused?.setText("Close Ad")
                            }

                            // Label updates happen only while the player is playing. Unlike
                            // showSkipCountdown, this timer is not cancelled when the player
                            // stops.
                            override fun onTick(millisUntilFinished: Long) {
                                if (player != null && player!!.isPlaying()) {
                                    setSkipEnabled(true)
                                    loadSkipIcons()
                                    skipCounterRunning = true
                                    val secondsLeft = millisUntilFinished / 1000
                                    tvSkipAd?.setText("Ad closes in " + secondsLeft)
                                    tvSkipAd?.setVisibility(View.VISIBLE)
                                }
                            }
                        }.start()
                    } else if (duration > shortAdLimit) {
                        Logger.logDebug("ad duration is greater than 10 seconds")
                        if (tvProgressCount != null) {
                            if (!mHideControls && !hasTrackText()) {
                                tvProgressCount!!.setVisibility(View.VISIBLE)
                            } else {
                                tvProgressCount!!.setVisibility(View.GONE)
                            }
                        }
                        tvSkipAd?.setVisibility(View.GONE)
                        ctaBtn?.setVisibility(View.GONE)
                        if (isMediationTrack() || hasTrackText() && !mHideCta) {
                            ctaBtnFocused?.setVisibility(View.VISIBLE)
                            ctaBtnFocused?.requestFocus()
                        }
                        focusOnSkip = false
                        val millisInSecond: Long = 1000
                        skipAdCountDownTimer = object : CountDownTimer(videoDurationSec * millisInSecond, millisInSecond) {
                            override fun onFinish() {
                                loadSkipIcons()
                                skipCounterRunning = false
                                setSkipEnabled(false)
                                tvSkipAd?.setText("Close Ad")
                                tvSkipAdFocused?.setText("Close Ad")
                            }

                            // Each tick sets the label to "Close Ad" again and keeps skip enabled
                            // until the timer finishes.
                            override fun onTick(millisUntilFinished: Long) {
                                setSkipEnabled(true)
                                tvSkipAd?.setText("Close Ad")
                                tvSkipAdFocused?.setText("Close Ad")
                            }
                        }.start()
                    }
                } else {
                    updateSkipVisibility()
                }
            }
        }
        // On device type 4 the playback button gets a highlight border, looked up by resource
        // name, while it has focus, and loses it when focus leaves.
        if (ivAdPlayback != null && AdUtils.getDeviceType(context) == 4) {
            ivAdPlayback!!.setOnFocusChangeListener { _: View?, hasFocus: Boolean ->
                if (hasFocus) {
                    val resources = context?.resources
                    val highlightId: Int? = if (resources != null) {
                        resources.getIdentifier("jio_highlight_border", "drawable", context?.packageName)
                    } else {
                        null
                    }
                    if (highlightId != null) {
                        ivAdPlayback?.setBackgroundResource(highlightId)
                    } else {
                        ivAdPlayback?.background = null
                    }
                } else {
                    ivAdPlayback?.background = null
                }
            }
        }
    }

    fun isSkipFocused(): Boolean? {
        return tvSkipAdFocused != null && tvSkipAdFocused!!.visibility == View.VISIBLE
    }

    /**
     * True when the current row's ad has a non-blank companion, non-linear or video click URL
     * after trimming. The CTA is wired only in that case.
     */
    fun isMediationTrack(): Boolean {
        var hasClickUrl = false
        if (vastAdController != null && trackList != null && trackList!!.size > incrementedTrack) {
            val adId = trackList!![incrementedTrack][2]?.toString()
            var companionClkUrl: String? = null
            var nonLinearClkUrl: String? = null
            var videoClkUrl: String? = null
            if (adId != null) {
                companionClkUrl = vastAdController?.getCompanionClickUrl(adId)?.trim()
                nonLinearClkUrl = vastAdController?.getNonLinearClickUrl(adId)?.trim()
                videoClkUrl = vastAdController?.getVideoClickUrl(adId)?.trim()
            }
            if (!TextUtils.isEmpty(companionClkUrl) || !TextUtils.isEmpty(nonLinearClkUrl) || !TextUtils.isEmpty(videoClkUrl)) {
                hasClickUrl = true
            }
        }
        return hasClickUrl
    }

    /**
     * Returns false, meaning skippable, only when skipAdDelay is not -1, is below videoDurationSec
     * and the pod variant is neither default nor infinite-loop. Example: delay 5 with a 30 s video
     * and another variant is skippable. Delay 30 with a 30 s video is not. Before the first
     * onProgress, videoDurationSec is 0, so any delay counts as non-skippable.
     */
    fun isNonSkippable(): Boolean {
        if (skipAdDelay < videoDurationSec && skipAdDelay != -1) {
            if (adViewListener?.adPodVariant != Constants.AdPodVariant.DEFAULT_ADPOD &&
                adViewListener?.adPodVariant != Constants.AdPodVariant.INFINITE_AD_DURATION_WITH_LOOP
            ) {
                return false
            }
        }
        return true
    }

    /**
     * On the plain path, makes skip available now and redraws it. On the checked-package path
     * nothing happens.
     */
    fun refreshSkipButton() {
        if (tvSkipAd != null && !AdUtils.isAppInstalled(context, "com.jiostb.jiogames", 4)) {
            skipAdDelay = 0
            this.setupSkipClick()
            this.updateSkipVisibility()
        }
    }

    /**
     * Handles the end of a track. It marks completion, fires the complete tracker and the session
     * "cv" tracking, and tracks primary ads on the main looper. Then it branches by ad type:
     * interstitials close, native types finish, loop or retry, and instream pods finish only after
     * the last track. Instream state is always reset for the next track afterwards.
     */
    fun onComplete() {
        Logger.logDebug(adView?.adSpotId + ": JioVastAdRendererUtility onComplete and making mStartVideoFired=false")
        videoCompleted = true
        isStarted = false
        skipEnabled = false
        fireVastEvent("complete")
        val adSessionId = vastAdController?.getAdSessionId()
        if (adSessionId != null) {
            adViewListener?.playerController?.fireTracking(adSessionId, "cv")
        }
        if (adView != null && adView!!.isPrimaryAd) {
            Handler(Looper.getMainLooper()).post {
                this.isPrimaryNotified = true
                val adId = currentAdId
                if (adId != null) {
                    TrackerManager.getInstance()?.track(adId)
                }
            }
        }
        if (adView?.adType == JioAdView.AD_TYPE.INTERSTITIAL) {
            vastAdController?.onSkip(player?.getCurrentPosition())
            (context as Activity).onBackPressed()
        } else if (adView?.adType == JioAdView.AD_TYPE.CONTENT_STREAM ||
            adView?.adType == JioAdView.AD_TYPE.CUSTOM_NATIVE ||
            adView?.adType == JioAdView.AD_TYPE.DYNAMIC_DISPLAY
        ) {
            // Native types end once the refresh window has passed or a refresh is cached, as long
            // as the listener reports no error.
            if ((refreshTimeEnded || refreshCached) && adViewListener?.error == null) {
                Logger.logDebug("onComplete() called for Native Vast Video")
                performCompletionTask(false)
            } else if (refreshRate <= videoDurationSec && adViewListener?.error == null) {
                performCompletionTask(false)
                Logger.logDebug("onComplete() onAdRefresh Called")
            } else if (adViewListener?.error == null) {
                Logger.logDebug("As video is cached already so using same video again for next iteration of Native Vast Video")
                player?.destroy()
                val iteration = ++loopTrack
                vastAdController?.setLoopIteration(iteration)
                startVideo(false)
            } else {
                // After an error the same video restarts from loop 0, and the error and the
                // refresh flag are cleared so a new refresh can be requested.
                Logger.logDebug("JioAdError is not null so trying to play same video")
                loopTrack = 0
                player?.destroy()
                startVideo(false)
                adView?.setJioAdError(null, false)
                refreshCached = false
            }
        } else if (adView?.adType == JioAdView.AD_TYPE.INSTREAM_VIDEO) {
            player?.stop()
            if (adViewListener != null) {
                // trackList must be non-null here because of the !!. Only the last track moves on
                // to completion; earlier tracks just stop and reset.
                if (incrementedTrack == trackList!!.size - 1) {
                    mVideoAdLoader?.setVisibility(View.GONE)
                    val adSpotPodDuration = vastAdController!!.getElapsedDuration()
                    Logger.logDebug(
                        "total Adpod elapsed duration " + adSpotPodDuration +
                                " remaining time: " + (adViewListener!!.podDuration - adSpotPodDuration)
                    )
                    // podDuration is compared against the elapsed pod seconds. Example: podDuration 30,
                    // elapsed 29 gives 1 s remaining, which is at most dispatchDelay 2, so
                    // completion is posted 1000 ms later and the last frame stays on screen.
                    if (adViewListener!!.podDuration != -1 && adSpotPodDuration < adViewListener!!.podDuration) {
                        val remainingTime = adViewListener!!.podDuration - adSpotPodDuration
                        if (remainingTime <= dispatchDelay) {
                            // Delay the Completion task as few seconds are pending for pod to end
                            Logger.logDebug("freezing last frame")
                            // Handler() takes the calling thread's looper, so this must run on a
                            // looper thread. remainingTime is in seconds and becomes milliseconds
                            // here.
                            Handler().postDelayed({ this@VastVideoRenderer.performCompletionTask(false) }, remainingTime * 1000)
                        } else {
                            performCompletionTask(false)
                        }
                    } else if (trackList != null && incrementedTrack == trackList!!.size - 1) {
                        performCompletionTask(false)
                    }
                }
            }
        } else {
            performCompletionTask(false)
        }
        if (adView != null && adView?.adType == JioAdView.AD_TYPE.INSTREAM_VIDEO) {
            resetForAdPod()
        }
    }

    /**
     * Back press from the user: it finishes the skip timer, force-finishes the media timeout,
     * reports close and dismissal to the controller, fires the close tracker and releases
     * everything. If the track is not yet prepared, the forced finish also runs the timeout
     * handling.
     */
    fun performBackPress() {
        Logger.logDebug("JioVastAdRendererUtility performBackPress")
        if (skipAdCountDownTimer != null) {
            skipAdCountDownTimer?.onFinish()
            skipAdCountDownTimer?.cancel()
            skipAdCountDownTimer = null
        }
        cancelVideoFetchTimer()
        vastAdController?.onClose(1, false)
        fireVastEvent("close")
        vastAdController?.onAdFinished()
        vastAdController?.onAdDismissed()
        cleanUp()
    }

    /**
     * Marks the current track complete and reports the end, without the type-specific completion,
     * looping or cleanup that onComplete performs.
     */
    fun performMediaEnd() {
        Logger.logDebug(adView?.adSpotId + ": JioVastAdRendererUtility performMediaEnd and making mStartVideoFired=false")
        videoCompleted = true
        isStarted = false
        skipEnabled = false
        fireVastEvent("complete")
        vastAdController?.onVideoEnd(videoCompleted, adView?.adType)
    }

    /**
     * Copies the controller's track list when the sizes differ. A list of the same size is left as
     * it is, even if its contents changed. After cleanUp, trackList is null and nothing happens.
     */
    fun syncTrackList() {
        val latestTrackList = vastAdController?.getTrackList()
        if (trackList != null && latestTrackList != null) {
            if (trackList!!.size != latestTrackList.size) {
                trackList?.clear()
                trackList?.addAll(latestTrackList)
            }
        }
    }

    /**
     * Releases the player and controller and drops all references and listeners. isCleanedUp goes
     * first so a later startVideo cannot restart the player. Afterwards, calls that reach fields
     * through ?. do nothing, while calls that use !! on those fields throw. Exceptions are only
     * logged.
     */
    fun cleanUp() {
        Logger.logDebug("JioVastAdRendererUtility cleanUp")
        try {
            isCleanedUp = true
            cleanupVideoFetchTimer()
            player?.stop()
            isPrimaryNotified = false
            player?.release()
            // The controller is released before its field is cleared, because later calls find it
            // null.
            vastAdController?.release()
            vastAdController = null
            player = null
            adView?.setOnKeyListener(null)
            adView = null
            context = null
            expandPopupWindow?.dismiss()
            expandPopupWindow = null
            trackList = null
            metaData = null
            adViewListener = null
            relMainLayout = null
            drawablePlay = null
            drawableExpand = null
            drawablePause = null
            skipAdDrawables = null
            tvCta?.setOnClickListener(null)
            tvCta?.onFocusChangeListener = null
            tvCtaFocused?.setOnClickListener(null)
            tvCtaFocused?.onFocusChangeListener = null
            tvSkipAdFocused?.onFocusChangeListener = null
            tvSkipAd?.onFocusChangeListener = null
            relMainLayout?.setOnClickListener(null)
            tvSkipAd?.setOnClickListener(null)
            tvSkipAdFocused?.setOnClickListener(null)
            vastAdEventListener = null
        } catch (e: Exception) {
            Logger.logError("Exception while doing cleanUp.Error: " + e.stackTrace.toString())
        }
    }

    /**
     * Ad id text from slot 2 of the current row, or null when the row is missing or the slot is
     * empty. It is used for impressions.
     */
    val trackAdId: String?
        get() {
            if (trackList != null && trackList!!.size > incrementedTrack) {
                val adIdObj = trackList!![incrementedTrack][2]
                if (adIdObj != null) {
                    return adIdObj.toString()
                }
            }
            return null
        }

    fun setHideCta(shouldHideCTAbtn: Boolean) {
        mHideCta = shouldHideCTAbtn
    }

    fun setHideControls(shouldHideControls: Boolean) {
        mHideControls = shouldHideControls
    }

    /**
     * Handles a failed or timed-out preparation. A dynamic display ad that is not playing replays
     * its cached video from loop 0. Any other ad reports an ERROR_TIMEOUT to the controller, stops
     * the player and closes: an interstitial through back press, everything else through cleanUp.
     * Exceptions are swallowed.
     */
    private fun cancelVideoPreparing() {
        Logger.logDebug("JioVastAdRendererUtility cancelVideoPreparing")
        try {
            if (adView?.adType == JioAdView.AD_TYPE.DYNAMIC_DISPLAY && adViewListener != null && !adViewListener!!.isAdPlaying) {
                Logger.logDebug("As video is caching failed on refresh request so using same video for next iteration of Dynamic Vast Video")
                player?.destroy()
                loopTrack = 0
                vastAdController?.setLoopIteration(0)
                startVideo(false)
                return
            }
            if (vastAdController != null) {
                val jioAdError: JioAdError =
                    JioAdError.create(JioAdError.JioAdErrorType.ERROR_TIMEOUT)
                jioAdError.errorDescription = "Video Ad Timeout Error"
                vastAdController?.onError(jioAdError)
            }
            player?.stop()
            // The ad view's children are removed only for instream ads the controller already
            // considers ready.
            if (vastAdController != null && vastAdController!!.isAdReady && adView?.adType == JioAdView.AD_TYPE.INSTREAM_VIDEO) {
                adView?.removeAllViews()
            }
            if (adView?.adType == JioAdView.AD_TYPE.INTERSTITIAL) {
                (context as Activity).onBackPressed()
            } else {
                this.cleanUp()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Must run before startVideo and the other control methods, which read these views. The skip
     * view's current text is kept as the default label that resetForAdPod restores.
     */
    fun setUiControls(
        ivAdPlayback: ImageView?, ivAdSizeToggle: ImageView?, tvSkipAd: TextView?,
        mProgressCount: TextView?, mMediaProgressBar: ProgressBar?,
        shouldShowProgressUp: Boolean, playDrawable: Drawable?,
        expandDrawable: Drawable?,
        pauseDrawable: Drawable?, mainLayout: RelativeLayout?,
        videoAdLoader: ProgressBar?, tvCta: TextView?,
        tvCtaFocused: TextView?,
        skipAdElementFocused: TextView?,
        tvAdCounter: TextView?, btCTAbutton: TextView?,
        btCTAbuttonFocused: TextView?
    ) {
        Logger.logDebug("JioVastAdRendererUtility setUiControls")
        this.ivAdPlayback = ivAdPlayback
        this.ivAdSizeToggle = ivAdSizeToggle
        this.tvSkipAd = tvSkipAd
        this.skipAdDefaultText = tvSkipAd?.text?.toString()
        this.tvProgressCount = mProgressCount
        this.mPbMediaProgress = mMediaProgressBar
        this.mShowProgressUp = shouldShowProgressUp
        this.drawablePlay = playDrawable
        this.drawableExpand = expandDrawable
        this.drawablePause = pauseDrawable
        this.relMainLayout = mainLayout
        this.mVideoAdLoader = videoAdLoader
        this.tvCta = tvCta
        this.tvCtaFocused = tvCtaFocused
        this.tvSkipAdFocused = skipAdElementFocused
        this.tvAdCounter = tvAdCounter
        this.ctaBtn = btCTAbutton
        this.ctaBtnFocused = btCTAbuttonFocused
    }

    /**
     * Runs once per preparePlayer call, guarded by isPrepared. It computes the skip delay now that
     * the duration is known, reads the refresh rate for native types, and checks whether the first
     * instream track should show. It then either hands control to the player controller or starts
     * the video itself when the ad is ready and the player is shown.
     */
    fun onPrepared(isFullscreen: Boolean) {
        Logger.logDebug("JioVastAdRendererUtility onPrepared")
        if (!isPrepared) {
            Logger.logDebug("inside onPrepared")
            // isPrepared must be set before cancelVideoFetchTimer, whose forced onFinish would
            // otherwise report a timeout.
            isPrepared = true

            this.cancelVideoFetchTimer()

            setAdSkipDelay()

            if (adView != null && adView?.adType != JioAdView.AD_TYPE.INSTREAM_VIDEO && adView?.adType != JioAdView.AD_TYPE.INTERSTITIAL) {
                // Refresh cycle for other ad format types
                refreshRate = adView!!.refreshRate
            } else if (incrementedTrack == 0 && adView?.adType != JioAdView.AD_TYPE.INTERSTITIAL) {
                Logger.logDebug("calling shouldShowAd() from onPrepared of RendererUtility")
                vastAdController?.checkShouldShowAd()
            }

            if (adViewListener != null && adView?.adType != JioAdView.AD_TYPE.INTERSTITIAL) {
                // For ad types the controller supports, and for dynamic display, the controller is
                // told the video is ready and starts it. This method does not.
                if ((adViewListener?.playerController != null && adViewListener!!.playerController!!.isAdTypeSupported) ||
                    adView?.adType == JioAdView.AD_TYPE.DYNAMIC_DISPLAY
                ) {
                    Logger.logDebug("native video so calling setVideoPrepared")
                    adViewListener?.playerController?.setVideoPrepared(true)
                    return
                }
                // Content stream and custom native ads wait while the listener reports that a
                // previous native video is still playing.
                if (adView?.adType == JioAdView.AD_TYPE.CONTENT_STREAM || adView?.adType == JioAdView.AD_TYPE.CUSTOM_NATIVE) {
                    if (adViewListener != null && adViewListener!!.isWaitingForNativeVideoAdToComplete) {
                        Logger.logDebug("is Waiting For native VideoAd To Complete so returning inside onPrepared() of JioVastRendererUtility")
                        return
                    }
                }
            }

            if (vastAdController != null && vastAdController!!.isAdReady && !isStarted) {
                if (player != null && player!!.isShown()) {
                    Logger.logDebug("starting video again from JioVastRendererUtility")
                    startVideo(isFullscreen)
                }
            }
        }
    }

    /**
     * Ignored when already paused or not started. It records whether the developer asked for the
     * pause, shows the play icon, fires the pause tracker unless complete, pauses the player and
     * cancels the skip timer so the remaining seconds are kept. Rows with the slot-9 flag also
     * report onClose. A failure hides the size toggle.
     */
    fun pauseAd(isCalledByDev: Boolean) {
        Logger.logDebug(
            adView?.adSpotId + ": Pause Ad called JioVastAdRendererUtility isCalledByDev= " + isCalledByDev +
                    "  ,videoAlreadyPaused= " + videoPaused + " and mStartVideoFired= " + isStarted
        )
        try {
            if (videoPaused || !isStarted) {
                return  // Ignore the pause when already paused or not yet started
            }
            pausedByDev = isCalledByDev
            if (ivAdPlayback != null && !mHideControls) {
                if (drawablePlay != null) {
                    ivAdPlayback!!.setImageDrawable(drawablePlay)
                }
            }
            if (!videoCompleted) {
                fireVastEvent("pause")
            }
            player?.pause()
            vastAdEventListener?.onAdPaused()
            skipAdCountDownTimer?.cancel()
            // Always true at this point, because paused calls returned early above.
            // resumeRequested is cleared so that resumeAd checks the layout's visibility again.
            if (!videoPaused) {
                videoPaused = true
                resumeRequested = false
                Logger.logDebug(adView?.adSpotId + ": calling onAdInView() from pauseAd() JioVastAdRendererUtility isCalledByDev= " + isCalledByDev)
                if (hasTrackText()) {
                    vastAdController?.onClose(1, isCalledByDev)
                }
                adViewListener?.setMediaPlayBack(JioAdView.MediaPlayBack.PAUSE)
            }
        } catch (e: Exception) {
            Logger.logError("Exception in pauseAd(): " + AdUtils.getStackTraceString(e))
            if (ivAdSizeToggle != null) {
                ivAdSizeToggle!!.setVisibility(View.GONE)
            }
        }
    }

    fun getSkipAdDelayValue(): Int {
        return skipAdDelay
    }

    fun setExpandView(expandView: PopupWindow?) {
        Logger.logDebug("JioVastAdRendererUtility setExpandView")
        this.expandPopupWindow = expandView
    }

    /**
     * Resizes a drawable in place to a 32 dp square, because setCompoundDrawables uses the bounds
     * as set, and returns the same object. A null comes back as null.
     */
    private fun sizeDrawable(skipAdDrawable: Drawable?): Drawable? {
        if (skipAdDrawable != null) {
            skipAdDrawable.setBounds(0, 0, AdUtils.dpToPx(32.0f), AdUtils.dpToPx(32.0f))
        }
        return skipAdDrawable
    }

    /**
     * Retrieves the skip duration (in seconds) from the response header for the given ad ID.
     *
     * @param surrogateAdId the ad ID used to locate skip time within header data
     * @return skip duration in seconds, or 0 if not found
     */
    private fun getSkipDurationFromHeader(surrogateAdId: String?): Int {
        // Example header: {"pod":{"cmps":{"c1":{"ads":{"A1":{"skd":5}}}}}} gives 5 for ad A1.
        // "fbk" is read with the same layout when "pod" is missing. A top-level "skd" is used only
        // when neither exists. Malformed JSON, a non-object component or a missing ad gives 0.
        val headerValue = adViewListener
            ?.playerController
            ?.getResponseHeader(Constants.ResponseHeaderKeys.JIO_DATA)
        if (TextUtils.isEmpty(headerValue) || TextUtils.isEmpty(surrogateAdId)) {
            return 0
        }
        try {
            val root = JSONObject(headerValue!!)
            val podObject: JSONObject? = if (root.has("pod")) {
                root.getJSONObject("pod")
            } else if (root.has("fbk")) {
                root.getJSONObject("fbk")
            } else if (root.has("skd")) {
                // `skd` directly under root as fallback
                return root.getInt("skd")
            } else {
                null
            }
            podObject?.let {
                if (it.has("cmps")) {
                    val componentsObject = it.getJSONObject("cmps")
                    val keys = componentsObject.keys()

                    // Components are checked in the JSON object's key order, and the first one
                    // that has an skd for this ad wins.
                    while (keys.hasNext()) {
                        val key = keys.next()
                        val component = componentsObject.getJSONObject(key)

                        if (component.has("ads")) {
                            val adsObject = component.getJSONObject("ads")

                            if (adsObject.has(surrogateAdId)) {
                                val adObject = adsObject.getJSONObject(surrogateAdId)
                                if (adObject.has("skd")) {
                                    return adObject.getInt("skd")
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Logger.logDebug("Exception fetching skip duration from header")
        }
        return 0
    }

    fun setVastViewListener(jioVastViewListener: AdEventListener?) {
        this.vastAdEventListener = jioVastViewListener
    }

    /**
     * Loads one track into the player. It syncs the track list, clears isPrepared, selects the
     * track, attaches the listener and gives the player either every track URL (multiTrack, more
     * than one track, not interstitial) or this track's URL. It then asks the player to load the
     * VAST data and finally arms the media timeout. Any exception is reported as
     * ERROR_PLAYER_PREPARATION_FAILED.
     */
    fun preparePlayer(jioVastViewListener: AdEventListener?, _trackNumber: Int) {
        try {
            syncTrackList()

            Logger.logDebug(adSpotId + ": preparePlayer JioVastAdRendererUtility: trackNumber " + _trackNumber)

            // Clearing isPrepared lets onPrepared and the timeout act again for this new track.
            isPrepared = false

            incrementedTrack = _trackNumber
            this.vastAdEventListener = jioVastViewListener
            val videoUrl = vastAdController?.getMediaUrl(_trackNumber)
            if (trackList != null && trackList!!.size > incrementedTrack) {
                if (!this.hasTrackText()) {
                    Logger.logDebug(
                        "Video URL: " + videoUrl + " , JioVastAdRendererUtility, AdID: "
                                + trackList!![incrementedTrack][2]
                    )
                } else {
                    Logger.logDebug("mediation ad Video URL: $videoUrl , JioVastAdRendererUtility ")
                }
            }
            vastUrlValue = vastAdController?.getVastUrl(incrementedTrack)
            player?.setJioVastViewListener(jioVastViewListener)
            if (multiTrack && trackList != null && trackList!!.size > 1 && adView?.adType != JioAdView.AD_TYPE.INTERSTITIAL) {
                // For mediation set all URI's to the player
                val videoUrlList = vastAdController?.getVideoUrls()
                player?.setVideoURIs(videoUrlList)
            } else if (!TextUtils.isEmpty(videoUrl)) {
                // Characters up to and including space, control characters among them, are trimmed
                // from both ends of the URL.
                player?.setVideoURI(videoUrl!!.trim { it <= ' ' })
            }

            player?.loadAd(
                vastUrlValue, adSpotId,
                adViewListener?.getAdvertisingId(), adViewListener?.getSubscriberId(),
                adView?.metaData, adViewListener?.isUsingVolley,
                adViewListener?.playerController?.adContentType,
                adViewListener?.errorFlags, adView?.packageName,
                adViewListener?.getCampaignId(trackList!![incrementedTrack][2]?.toString())
            )

            // The timeout is armed last, so a failure earlier in this method goes to the catch
            // block and never starts a timer.
            startVideoTimeout()
        } catch (exception: Exception) {
            Logger.logDebug("$adSpotId: exception in preparePlayer() JioVastAdRendererUtility")
            if (vastAdController != null) {
                val jioAdError: JioAdError =
                    JioAdError.create(JioAdError.JioAdErrorType.ERROR_PLAYER_PREPARATION_FAILED)
                jioAdError.errorDescription = "Player preparation failed"
                vastAdController!!.onError(jioAdError)
            }
        }
    }

    /**
     * Opens a CTA URL for the current ad, passing the ad id, the ccb string and the one-based
     * sequence. ccbString must be set, or the !! throws; that and any other exception are
     * swallowed.
     */
    fun openCtaUrl(ctaUrl: String) {
        try {
            if (vastAdController != null && trackList != null && trackList!!.size > incrementedTrack) {
                vastAdController?.openCta(
                    context, trackList!![incrementedTrack][2]?.toString(),
                    ccbString!!, incrementedTrack + 1, ctaUrl
                )
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * Called when the player moves to another track. An index past the end completes the ad
     * through onComplete. Tracks after the first get their impression here. Instream pods reset
     * state, update the counter and compute the new skip delay. Native types treat each change as
     * another loop of track 0 and fire complete for it.
     */
    fun onTrackChange(trackNumber: Int) {
        Logger.logDebug("inside onTrackChange track number updated to: $trackNumber")
        incrementedTrack = trackNumber
        if (trackNumber < (trackList?.size ?: 0)) {
            if (trackNumber > 0 && trackNumber < (trackList?.size ?: 0)) {
                adViewListener?.sendImpression(this.trackAdId)
                adViewListener?.attachTrackedView(adView, trackNumber + 1)
            }
            if (adView?.adType == JioAdView.AD_TYPE.INSTREAM_VIDEO) {
                resetForAdPod()
                updateAdCounter()
                setAdSkipDelay()
            } else if (adView?.adType == JioAdView.AD_TYPE.CONTENT_STREAM || adView?.adType == JioAdView.AD_TYPE.CUSTOM_NATIVE) {
                // Native types keep the index at 0 because they loop one video. loopTrack counts
                // the loops instead.
                incrementedTrack = 0
                // fire complete event for each loop
                if (trackNumber > 0) {
                    loopTrack++
                    fireVastEvent("complete")
                }
            }
        } else {
            onComplete()
        }
    }

    fun requestFocusOnAd() {
        if (ctaBtn != null) {
            ctaBtn?.requestFocus()
        } else {
            relMainLayout?.requestFocus()
        }
    }

    /**
     * Hides the player and its controls, dismisses the fullscreen popup and prefetches the next
     * videos. Only instream video and interstitials go on to log the media display error,
     * force-finish the timeout and run the completion task. Other types stop there. Exceptions are
     * logged.
     */
    fun onError(isFullscreen: Boolean) {
        Logger.logDebug("JioVastAdRendererUtility onError")
        try {
            skipEnabled = false
            player?.setVisibility(View.INVISIBLE)
            ivAdSizeToggle?.setVisibility(View.GONE)
            if (expandPopupWindow != null && isFullscreen) {
                expandPopupWindow?.dismiss()
            }

            mPbMediaProgress?.visibility = View.GONE

            prefetchNextVideos()

            if (adView?.adType != JioAdView.AD_TYPE.INSTREAM_VIDEO && adView?.adType != JioAdView.AD_TYPE.INTERSTITIAL) {
                return
            }

            val vastErrorLogger = VastErrorLogger(
                context,
                adViewListener?.isUsingVolley
            )
            vastErrorLogger.fireMediaFileDisplayError(
                vastUrlValue, this.adSpotId,
                adViewListener?.getAdvertisingId(), adViewListener?.getSubscriberId(),
                adView?.metaData, adView?.packageName,
                adViewListener?.getCampaignId(trackList!![incrementedTrack][2]?.toString()), adView
            )
            this.cancelVideoFetchTimer()

            performCompletionTask(false)
        } catch (e: Exception) {
            Logger.logError("Exception in onError of JioVastAdRendererUtility: " + AdUtils.getStackTraceString(e))
        }
    }

    fun setInfiniteAdNumber(adNumberInfinite: Int) {
        this.infiniteAdTrackCounter = adNumberInfinite
    }

    /**
     * D-pad right or down moves focus to the focused skip view once the skip control is visible
     * and no countdown is running, and shows the plain CTA. Left or up hides the focused skip
     * view, shows the plain skip view again if focus had been on it, and puts focus on the focused
     * CTA unless the CTA is hidden.
     */
    fun toggleFocus(keyCode: Int) {
        Logger.logDebug("JioGamesSTB: indise toggle Focus")
        if ((keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) || (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
            Logger.logDebug("toggle focus inside right or down, IsSkipCounterRunning: " + skipCounterRunning)
            if (tvSkipAd != null && tvSkipAd!!.visibility == View.VISIBLE && !skipCounterRunning) {
                focusOnSkip = true
                if (!mHideCta) {
                    ctaBtn?.setVisibility(View.VISIBLE)
                    ctaBtnFocused?.setVisibility(View.GONE)
                }
                tvSkipAd?.setVisibility(View.GONE)
                tvSkipAdFocused?.setVisibility(View.VISIBLE)
                tvSkipAdFocused?.requestFocus()
            }
        }
        if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT) || (keyCode == KeyEvent.KEYCODE_DPAD_UP)) {
            Logger.logDebug("toggle focus inside left or up, IsSkipCounterRunning: " + skipCounterRunning)
            tvSkipAdFocused?.setVisibility(View.GONE)
            if (focusOnSkip!!) {
                tvSkipAd?.setVisibility(View.VISIBLE)
            }
            if (!mHideCta) {
                ctaBtnFocused?.setVisibility(View.VISIBLE)
                ctaBtnFocused?.requestFocus()
            }
        }
    }

    /**
     * First isPlaying signal for a track: marks it started and sets up the controls, unless
     * startVideo has already done so.
     */
    fun onIsPlayingChanged(trackNumber: Int) {
        if (!isStarted) {
            Logger.logDebug("JioVastAdRendererUtility onIsPlayingChanged for track number $trackNumber and making mStartVideoFired=true")
            isStarted = true
            initSkipAndCtaBtn()
        }
    }

    /**
     * Opens the click URL for a track whose row is not flagged in slot 9. On the checked-package
     * path a click counts only while the focused CTA is visible. Ad types the controller supports
     * open directly. Others need at least one non-empty companion, non-linear or video click URL.
     * Exceptions are swallowed.
     */
    fun makeClick(trackNumber: Int) {
        Logger.logDebug("JioVastAdRendererUtility makeClick with mCcbString $ccbString for track number: $trackNumber")
        try {
            if (trackList != null && trackList!!.size > trackNumber && !this.hasTrackText()) {
                if (AdUtils.isAppInstalled(context, "com.jiostb.jiogames", 4)) {
                    if (ctaBtnFocused == null || ctaBtnFocused!!.visibility != View.VISIBLE) {
                        return
                    }
                }
                val adId = trackList!![trackNumber][2]?.toString()
                val playerController = adViewListener?.playerController
                if (playerController != null && playerController.isAdTypeSupported && trackList != null) {
                    vastAdController?.openClickUrl(context, adId, ccbString, trackNumber + 1)
                    return
                }
                if (vastAdController != null && trackList != null && trackList!!.size > trackNumber) {
                    if (TextUtils.isEmpty(vastAdController!!.getCompanionClickUrl(adId)) &&
                        TextUtils.isEmpty(vastAdController!!.getNonLinearClickUrl(adId)) &&
                        TextUtils.isEmpty(vastAdController!!.getVideoClickUrl(adId))
                    ) {
                        return
                    }
                    vastAdController?.openClickUrl(context, adId, ccbString, trackNumber + 1)
                }
            }
        } catch (e: Exception) {
        }
    }

    fun isPauseByDev(isCalledByDev: Boolean): Boolean {
        return isCalledByDev && videoPaused
    }

    /**
     * Called with the total duration and position in milliseconds. It updates the progress views
     * (not for audio) and fires onVisibility from progressEventJson, then passes progress to the
     * listener and stores the duration in seconds. Non-native types fire quartiles and prefetch.
     * Native types track their position across loops to time caching and the end of the refresh
     * window.
     */
    fun onProgress(totalDuration: Long, progress: Long) {
        if (adView?.adType != JioAdView.AD_TYPE.INSTREAM_AUDIO) {
            this.updateProgress()
        }

        if (totalDuration < 0L) {
            return
        }
        if (!TextUtils.isEmpty(progressEventJson)) {
            try {
                val jsonObject = JSONObject(progressEventJson)
                if (jsonObject.optString("type") == "1") {
                    val trackTime = jsonObject.optString("time")
                    // Example: {"type":"1","time":"10"} fires onVisibility once progress reaches
                    // 10000 ms, and again on each later call. The player controller and its state
                    // holder must be non-null here or the !! throws; any exception is swallowed.
                    if (trackTime != null && progress / 1000 >= trackTime.toInt()) {
                        vastAdEventListener?.onVisibility(true)
                        adViewListener!!.playerController!!.adStateHolder!!.isActive = true
                    }
                }
            } catch (exception: Exception) {
            }
        }
        adViewListener?.updateProgress(totalDuration, progress)
        videoDurationSec = totalDuration / 1000
        if (adView?.adType != JioAdView.AD_TYPE.CONTENT_STREAM &&
            adView?.adType != JioAdView.AD_TYPE.CUSTOM_NATIVE &&
            adView?.adType != JioAdView.AD_TYPE.DYNAMIC_DISPLAY
        ) {
            fireQuartileEvent(totalDuration, progress)
            val timeLeftAdpod = (totalDuration - progress) / 1000
            // Prefetch the following videos once half of the current one is left
            if (multiTrack && timeLeftAdpod <= totalDuration / 2000 && !startPending) {
                prefetchNextVideos()
                startPending = true
            }
            return
        }
        adViewListener?.setWaiting(true)
        // Example: loopTrack 2, a 25 s video and progress 8000 ms give 2 * 25 + 8 = 58 seconds.
        trackProgress = loopTrack * videoDurationSec + progress / 1000

        if (videoDurationSec < refreshRate) {
            // Example: refreshRate 60 and trackProgress 58 leave 2 s, which is within 5, so the
            // next ad is cached if this is the final loop, as shouldCacheNextIteration decides.
            if (refreshRate - trackProgress <= REMAINING_TIME_IN_SEC_BEFORE_VIDEO_END && !refreshCached &&
                this.shouldCacheNextIteration(videoDurationSec)
            ) {
                Logger.logDebug(
                    "calling cacheAd() for Native Vast Video Refresh, " +
                            REMAINING_TIME_IN_SEC_BEFORE_VIDEO_END +
                            " seconds before"
                )
                refreshAd()
            }
            // Once the looped playback reaches refreshRate, the ad completes even in the middle of
            // a loop.
            if (trackProgress >= refreshRate) {
                Logger.logDebug("ad refresh time end, closing video")
                refreshTimeEnded = true
                onComplete()
            }
        } else if ((videoDurationSec - trackProgress) < REMAINING_TIME_IN_SEC_BEFORE_VIDEO_END && !refreshCached) {
            Logger.logDebug(
                "Video duration is grater then refresh time so calling cacheAd() before " +
                        REMAINING_TIME_IN_SEC_BEFORE_VIDEO_END +
                        " seconds "
            )
            refreshAd()
        }

        // Native quartiles fire only during the first loop, so replays do not report them again.
        if (loopTrack == 0) {
            fireQuartileEvent(totalDuration, progress)
        }
    }

    val remainingPodTime: Long
        get() {
            // Example: refreshRate 60 and trackProgress 58 give 2. With a 30 s video, refreshRate
            // 20 and 10 s played, the result is 30 - 5 - 10 = 15.
            return if (videoDurationSec < refreshRate) {
                refreshRate - trackProgress
            } else {
                (videoDurationSec - REMAINING_TIME_IN_SEC_BEFORE_VIDEO_END) - trackProgress
            }
        }

    /**
     * A shorter setup than initSkipAndCtaBtn with the hide flag passed in. It turns on skipEnabled
     * for any non-zero delay, -1 included. It does no non-skippable or podDuration checks and does
     * not set up the focus highlight.
     */
    fun initSkipBtn(shouldHideControls: Boolean) {
        Logger.logDebug("JioVastAdRendererUtility initSkipBtn")

        if (skipAdDelay != 0) {
            skipEnabled = true
        }
        if (ivAdPlayback != null) {
            if ((!this.hasTrackText()) && !shouldHideControls) {
                ivAdPlayback!!.visibility = View.VISIBLE
            } else {
                ivAdPlayback!!.visibility = View.INVISIBLE
            }
        }

        if (ctaBtn != null && (ctaBtn!!.visibility == View.VISIBLE)) {
            if (this.hasTrackText()) {
                ctaBtn?.setOnClickListener(null)
                ctaBtn?.setVisibility(View.GONE)
                ctaBtnFocused?.setVisibility(View.GONE)
            } else if (this.isMediationTrack()) {
                this.setupCtaClick()
            }
        } else if (this.isMediationTrack()) {
            this.setupCtaClickFallback()
        }

        if (tvSkipAd != null) {
            setupSkipClick()
            if (skipAdDelay >= 0) {
                showSkipCountdown()
            } else {
                updateSkipVisibility()
            }
        }
    }

    /**
     * Runs the timeout's onFinish synchronously and then cancels it. onFinish returns early when
     * isPrepared is already true, so before preparation this reports the timeout at once.
     */
    fun cancelVideoFetchTimer() {
        Logger.logDebug("Inside cancelVideoFetchTimer")
        if (videoFetchTimer != null) {
            videoFetchTimer?.onFinish()
            videoFetchTimer?.cancel()
            videoFetchTimer = null
        }
    }

    /**
     * Fires the VAST trackers for one event of the current row. Rows flagged in slot 9 fire
     * nothing here. Each URL is built with the ad spot, ids, size and sequence, has ASSETURI
     * replaced by the track's media URL, and is sent without waiting for the result. Failures can
     * be saved for later. The impression and complete events also go to session tracking, and most
     * events are passed on to the controller's sendEvent.
     */
    fun fireVastEvent(event: String) {
        var eventName = event
        if (adView?.adType == JioAdView.AD_TYPE.INSTREAM_VIDEO &&
            adViewListener?.adPodVariant == Constants.AdPodVariant.INFINITE_AD_DURATION_WITH_LOOP
        ) {
            Logger.logDebug(
                "JioVastAdRendererUtility fireVastEvents. event= " + event + " trackNumber= " + infiniteAdTrackCounter
                        + " with mCcbString= " + ccbString
            )
        } else {
            Logger.logDebug(
                "JioVastAdRendererUtility fireVastEvents. event= " + event + " trackNumber= " + incrementedTrack
                        + " with mCcbString= " + ccbString
            )
        }

        try {
            if (trackList != null && trackList!!.size > incrementedTrack) {
                if (!this.hasTrackText()) {
                    val adID: String? = trackList!![incrementedTrack][2]?.toString()
                    Logger.logDebug("AdID: $adID")
                    if (vastAdController != null) {
                        val trackers = vastAdController!!.getEventTrackers(event, adID)
                        // Repeated URLs within one call are sent once. Nothing is remembered
                        // between calls.
                        val firedTrackers = HashMap<String, Boolean>()
                        if (event == "creativeView") {
                            if (vastAdController!!.getCreativeTrackers(adID) != null) {
                                // creativeView also fires the impression trackers
                                trackers.addAll(vastAdController!!.getCreativeTrackers(adID)!!)
                                eventName = "impression"
                            }
                        }
                        if (trackers.size > 0) {
                            for (trackerUrl in trackers) {
                                var url: String? = trackerUrl
                                // Without a context no tracker is sent; a duplicate URL goes to
                                // the else branch and is only logged.
                                if (!firedTrackers.containsKey(trackerUrl) && this.context != null) {
                                    firedTrackers[trackerUrl] = true
                                    if (!TextUtils.isEmpty(url)) {
                                        if (adView?.adType != null) {
                                            // Infinite-loop instream pods use
                                            // infiniteAdTrackCounter as the sequence, and every
                                            // other case uses the one-based track index.
                                            val adSequence: Int = if (adView?.adType == JioAdView.AD_TYPE.INSTREAM_VIDEO) {
                                                if (adViewListener?.adPodVariant == Constants.AdPodVariant.INFINITE_AD_DURATION_WITH_LOOP) {
                                                    infiniteAdTrackCounter
                                                } else {
                                                    incrementedTrack + 1
                                                }
                                            } else {
                                                incrementedTrack + 1
                                            }
                                            val dimensions = adViewListener?.getDimensions()
                                            val creativeSize =
                                                if (dimensions != null) (dimensions[0].toString() + "x" + dimensions[1]) else null

                                            url = AdUtils.buildTrackingUrl(
                                                context, url, adSpotId, ccbString,
                                                adViewListener?.getAdvertisingId(),
                                                adViewListener?.getSubscriberId(), metaData,
                                                null, adView?.adType, creativeSize, adSequence,
                                                true, adView?.packageName,
                                                adViewListener?.getCampaignId(trackList!![incrementedTrack][2]?.toString()),
                                                adView, false
                                            )
                                            //Constructing ASSETURI for vast
                                            url = AdUtils.replaceParam(
                                                url!!, "ASSETURI",
                                                vastAdController?.getMediaUrl(incrementedTrack), true
                                            )
                                            Logger.logDebug("$adSpotId: Firing $eventName = $url")
                                            val httpRequestSender = HttpRequestSender(context!!)
                                            val trimmedUrl = url.trim { it <= ' ' }
                                            val headers = AdUtils.getRequestHeaders(context)
                                            val trackerListener = object : NetworkTaskListener {
                                                override fun onError(responseCode: Int, error: Any?) {
                                                    // Keep failed trackers for the screensaver app to retry later
                                                    if (AdUtils.isAppInstalled(context, "com.galsavik.stb.screensaver", null)) {
                                                        var trackerList = ArrayList<String?>()
                                                        val savedTrackers = PrefsStore.getString(
                                                            context!!, 0, "offline_video_cache_pref",
                                                            "onlinetrackerStats", ""
                                                        ) as String
                                                        val gson = Gson()
                                                        // An empty stored value starts a new list instead of
                                                        // being parsed.
                                                        if (savedTrackers.length > 0) {
                                                            val type = object : TypeToken<ArrayList<String?>>() {}.type
                                                            trackerList = gson.fromJson(savedTrackers, type)
                                                        }
                                                        trackerList.add(url)
                                                        val trackerListJson = gson.toJson(trackerList)
                                                        PrefsStore.setString(
                                                            context!!, 0, "offline_video_cache_pref",
                                                            "onlinetrackerStats", trackerListJson
                                                        )
                                                    }
                                                }

                                                override fun onSuccess(response: String?, headers: Map<String, String>?) {
                                                }
                                            }
                                            httpRequestSender.sendRequest(
                                                0, trimmedUrl, null, headers, 0, trackerListener,
                                                adViewListener!!.isUsingVolley, true
                                            )
                                        }
                                    }
                                } else {
                                    Logger.logDebug(adSpotId + ": tracker URL is already fired")
                                }
                            }
                        } else {
                            Logger.logDebug("$eventName url is not present in response")
                        }
                        val sessionId: String? = vastAdController?.getAdSessionId()
                        if (eventName.equals("impression", ignoreCase = true)) {
                            adViewListener?.playerController?.fireTracking(sessionId, "i")
                        } else if (eventName.equals("complete", ignoreCase = true)) {
                            adViewListener?.playerController?.fireTracking(sessionId, "cv")
                        }
                        // Mute, unmute, pause, resume and fullscreen are not sent to the
                        // controller. A creativeView with creative trackers is sent under the name
                        // impression.
                        if (eventName != "mute" && eventName != "unmute" && eventName != "pause" && eventName != "resume" && eventName != "fullscreen" && adID != null) {
                            vastAdController?.sendEvent(eventName, adID)
                        }
                    }
                } else {
                    Logger.logDebug("Mediation ad, event will be fired through IMA SDK")
                }
            }
        } catch (e: Exception) {
            Logger.logError("Exception while fireVastEvents: " + AdUtils.getStackTraceString(e))
        }
    }

    /**
     * Handles remote keys for the focused ad view while the player is playing, and returns whether
     * the key was used. Keys within one second of the last handled key are swallowed. Center
     * clicks the CTA. Otherwise only skip keys count: skipAdDelay 0 closes the ad, a positive
     * delay swallows the key, and a negative delay passes it on. Example: with skipKeyCode -1 and
     * a 3 s delay left, BACK is swallowed; at 0 it closes the ad.
     */
    private fun handleKeyPress(keyCode: Int): Boolean {
        if (player != null && player!!.isPlaying()) {
            // Ignore key presses within a second of the last handled one
            if (keyPressPending) {
                return true
            }
            if (AdUtils.isAppInstalled(context, "com.jiostb.jiogames", 4)) {
                this.toggleFocus(keyCode)
            }
            keyPressPending = true

            // Handler() takes the calling thread's looper. The flag clears one second later
            // whatever happened with the key.
            Handler().postDelayed({ this.keyPressPending = false }, 1000L)

            Logger.logDebug("JioVastAdRendererUtility Video Ads Key code: $keyCode")
            Logger.logDebug("mSkipAdDelay: $skipAdDelay")

            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                this.makeClick(incrementedTrack)
            } else {
                // Skip is triggered by the configured key, or by back keys when none is configured
                if ((adViewListener != null && adViewListener!!.skipKeyCode == -1) ||
                    adViewListener == null || keyCode != adViewListener!!.skipKeyCode
                ) {
                    // skipKeyCode holds the configured skip key code. When it is -1, BACK, BUTTON_B
                    // and BUTTON_SELECT act as skip keys instead, except for non-skippable ads
                    // (-1).
                    if (adViewListener == null || adViewListener!!.skipKeyCode != -1 ||
                        (keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_BUTTON_B && keyCode != KeyEvent.KEYCODE_BUTTON_SELECT) ||
                        skipAdDelay <= -1
                    ) {
                        return false
                    }
                }
                // The only action here is closing at delay 0. A configured skip key with delay -1
                // reaches the else branch and returns false.
                if (skipAdDelay == 0) {
                    adView?.closeVideoAd()
                } else if (skipAdDelay <= 0) {
                    return false
                }
            }
            return true
        }
        return false
    }

    /**
     * Resumes playback. Before the first start it starts the video instead, except for
     * interstitials. It returns when the player is missing or already playing. It also returns
     * when a resume was requested and the main layout is not shown, or when the developer paused
     * and this call is not from the developer. Otherwise it seeks to the current position,
     * restarts the player, fires the resume tracker and rebuilds the controls so the skip
     * countdown goes on.
     */
    fun resumeAd(isCalledByDev: Boolean, isFullscreen: Boolean) {
        Logger.logDebug(adView?.adSpotId + ": inside resumeAd of JioVastAdRendererUtility. mStartVideoFired= " + isStarted)
        if (!isStarted && adView?.adType != JioAdView.AD_TYPE.INTERSTITIAL) {
            videoPaused = false
            resumeRequested = true
            startVideo(isFullscreen)
            return
        }
        if (player == null || player!!.isPlaying()) {
            return  // If the player is already playing, nothing to do here
        }

        try {
            // Once resumeRequested is set, each later non-interstitial resume waits until the main
            // layout is actually on screen.
            if (resumeRequested || !isStarted) {
                if (adView?.adType != JioAdView.AD_TYPE.INTERSTITIAL) {
                    if (relMainLayout != null && !relMainLayout!!.isShown) {
                        return
                    }
                }
            }
            resumedByDev = isCalledByDev
            Logger.logDebug(
                adView?.adSpotId + ": isPauseCalledByDev= " + pausedByDev +
                        " ,isResumeCalledByDev= " + resumedByDev + " and videoAlreadyPaused=" + videoPaused + " from RenderUtility"
            )

            if (pausedByDev && !resumedByDev) {
                return
            }
            val videoCurrentPosition = player!!.getCurrentPosition()
            Logger.logDebug(adView?.adSpotId + ": videoCurrentPosition: " + videoCurrentPosition)
            player?.seekToPosition(videoCurrentPosition.toLong())
            player?.setVisibility(View.VISIBLE)
            if (ivAdPlayback != null && !mHideControls && drawablePause != null) {
                ivAdPlayback!!.setImageDrawable(drawablePause)
            }
            // Only a paused player is restarted and reported. For ad types the controller
            // supports, the listener's dispose runs first.
            if (videoPaused) {
                if (adViewListener?.playerController != null) {
                    if (adViewListener?.playerController!!.isAdTypeSupported) {
                        adViewListener?.dispose()
                    }
                }
                player?.start()
                vastAdEventListener?.onAdResumed()
                if (!isFullscreen && !mHideControls) {
                    if (ivAdSizeToggle != null) {
                        if (drawableExpand != null) {
                            ivAdSizeToggle?.setImageDrawable(drawableExpand)
                        }
                    }
                }
                if (isStarted) {
                    adViewListener?.setMediaPlayBack(JioAdView.MediaPlayBack.RESUME)
                    if (!videoCompleted) {
                        fireVastEvent("resume")
                    }
                } else {  // Move progress and ad elements back to visible state
                    Logger.logDebug("Video is not started, so not calling resume events")
                    if (tvProgressCount != null) {
                        if (!mHideControls && !this.hasTrackText()) {
                            tvProgressCount!!.setVisibility(View.VISIBLE)
                        } else {
                            tvProgressCount!!.setVisibility(View.GONE)
                        }
                    }
                    if (ivAdSizeToggle != null) {
                        if (!mHideControls && !this.hasTrackText()) {
                            ivAdSizeToggle!!.setVisibility(View.VISIBLE)
                        } else {
                            ivAdSizeToggle!!.setVisibility(View.GONE)
                        }
                    }
                    mVideoAdLoader?.setVisibility(View.GONE)
                    if (mPbMediaProgress != null) {
                        if (!this.hasTrackText()) {
                            mPbMediaProgress!!.setVisibility(View.VISIBLE)
                        } else {
                            mPbMediaProgress!!.setVisibility(View.INVISIBLE)
                        }
                    }
                }
            }
            videoPaused = false
            resumeRequested = true

            // Restarting the controls also restarts the skip countdown with the seconds left when
            // pauseAd cancelled it.
            this.initSkipAndCtaBtn()
        } catch (e: Exception) {
            Logger.logError("Exception in Resume ad: " + AdUtils.getStackTraceString(e))
        }
    }

    /**
     * Decides whether the current loop is the last one needed to fill refreshRate, so that caching
     * happens only then. Example: refreshRate 60 and a 25 s video give 60 / 25 = 2 loops with
     * remainder 10, so 3 loops are needed. Caching starts when loopTrack + 1 == 3, in the third
     * loop. The first loop, and videos at least as long as refreshRate, return false.
     */
    private fun shouldCacheNextIteration(videoTotalDuration: Long): Boolean {
        var shouldCache = false
        if (videoTotalDuration < refreshRate) {
            if (loopTrack == 0) {
                return false
            }
            if (loopTrack > 0) {
                // Number of loops needed to cover the refresh time, rounded up
                val fullIterations = refreshRate / videoTotalDuration
                val totalIterationToServeAd =
                    if (refreshRate % videoTotalDuration > 0L) fullIterations + 1L else fullIterations
                if (loopTrack + 1L == totalIterationToServeAd) {
                    shouldCache = true
                }
            }
        }
        return shouldCache
    }

    /**
     * Moves quartileState forward one step per call. The start step fires creativeView on the
     * first loop, notifies the first ad and fires start. Each quartile then fires only when
     * progress lands inside its window. Example: total 40000 ms gives windows starting at 10000,
     * 20000 and 30000. Exceptions are logged.
     */
    private fun fireQuartileEvent(totalDuration: Long, progress: Long) {
        val durationValue = totalDuration.toFloat()
        val timeElapsedQuarterOfDuration = durationValue / 4.0f
        val timeElapsedHalfOfDuration = durationValue / 2.0f
        // Dividing by 1.3333334 is the same as taking three quarters of the duration.
        val timeElapsedThreeQuarterOfDuration = durationValue / 1.3333334f
        try {
            when (quartileState) {
                -1 -> {
                    // This is start
                    val adContentType = adViewListener?.playerController?.adContentType

                    if (!TextUtils.isEmpty(adContentType)) {
                        val mediaType = vastAdController?.getMediaType(adContentType!!)

                        if (player != null || mediaType.equals("audio", ignoreCase = true)) {
                            // Audio and interstitial ads count as playing. Other types ask the
                            // player.
                            val isVideoPlaying =
                                if (adView?.adType != JioAdView.AD_TYPE.INSTREAM_AUDIO &&
                                    adView?.adType != JioAdView.AD_TYPE.INTERSTITIAL
                                ) {
                                    player!!.isPlaying()
                                } else {
                                    true
                                }

                            if (progress >= 0L && isVideoPlaying) {
                                if (loopTrack == 0) {
                                    fireVastEvent("creativeView")
                                }
                                quartileState = 1
                                Logger.logDebug("QuartileEvent: Ad Start Event")
                                // notifyAdPlayed goes out only for the first ad:
                                // infiniteAdTrackCounter 0 for infinite-loop instream pods,
                                // otherwise track 0.
                                if (adView?.adType == JioAdView.AD_TYPE.INSTREAM_VIDEO &&
                                    adViewListener?.adPodVariant == Constants.AdPodVariant.INFINITE_AD_DURATION_WITH_LOOP
                                ) {
                                    if (infiniteAdTrackCounter == 0) {
                                        vastAdController?.notifyAdPlayed()
                                    }
                                } else if (incrementedTrack == 0) {
                                    vastAdController?.notifyAdPlayed()
                                }

                                this.fireVastEvent("start")
                            }
                        }
                    } else {
                        Logger.logDebug("adid is null from fireEvents from JioVastAdRendererUtility")
                    }
                }

                1 -> {
                    if ((progress >= timeElapsedQuarterOfDuration) && (progress <= timeElapsedHalfOfDuration)) {
                        quartileState = 2
                        Logger.logDebug("QuartileEvent: First Quartile Event at " + (progress / 1000) + " of " + (totalDuration / 1000))
                        this.fireVastEvent("firstQuartile")
                    }
                }

                2 -> {
                    if ((progress >= timeElapsedHalfOfDuration) && (progress <= timeElapsedThreeQuarterOfDuration)) {
                        quartileState = 3
                        Logger.logDebug("QuartileEvent: Mid Quartile Event at " + (progress / 1000) + " of " + (totalDuration / 1000))
                        this.fireVastEvent("midpoint")
                    }
                }

                3 -> if ((progress >= timeElapsedThreeQuarterOfDuration) && (progress <= totalDuration)) {
                    quartileState = 4
                    Logger.logDebug("QuartileEvent: Third Quartile Event at " + (progress / 1000) + " of " + (totalDuration / 1000))
                    this.fireVastEvent("thirdQuartile")
                }
            }
        } catch (e: Exception) {
            Logger.logError("Exception while fireEvents: " + AdUtils.getStackTraceString(e))
        }
    }

    /**
     * Passes the error to the controller, and does nothing once cleanUp has cleared it.
     */
    fun onAdError(jioAdError: JioAdError?) {
        if (vastAdController != null) {
            vastAdController!!.onError(jioAdError)
        }
    }

    /**
     * Fires only the creativeView and impression entries of a companion's tracking events, with
     * the first publisher size as the creative size when one is given. Requests are sent without
     * waiting for a result. The listener and ad view are dereferenced with !!, so this throws
     * after cleanUp.
     */
    fun fireCompanionTrackEvents(
        trackingEvents: List<TrackingEvent>?,
        publisherSetDynamicDisplaySize: List<Constants.DynamicDisplaySize>?
    ) {
        if (trackingEvents != null) {
            val creativeTrackingEventList = ArrayList<TrackingEvent>()
            for (trackingEvent in trackingEvents) {
                // Separate the creativeView tracking event from the regular event
                if (trackingEvent.event.equals("creativeView", ignoreCase = true) ||
                    trackingEvent.event.equals("impression", ignoreCase = true)
                ) {
                    creativeTrackingEventList.add(trackingEvent)
                }
            }

            for (trackingEvent in creativeTrackingEventList) {
                val companionSize =
                    if (publisherSetDynamicDisplaySize != null && !publisherSetDynamicDisplaySize.isEmpty()) publisherSetDynamicDisplaySize[0]
                        .dynamicSize else null
                val trackingUrl: String? = AdUtils.buildTrackingUrl(
                    context, trackingEvent.trackingUrl, adSpotId,
                    ccbString, adViewListener!!.getAdvertisingId(), adViewListener!!.getSubscriberId(),
                    metaData, null, adView!!.adType, companionSize, incrementedTrack, false,
                    adView?.packageName, "", adView, false
                )
                if (trackingUrl != null) {
                    Logger.logDebug("fireCompanionTrackEvent url = $trackingUrl")
                    HttpRequestSender(context!!)
                        .sendRequest(
                            0, trackingUrl, null, null,
                            10, object : NetworkTaskListener {
                                override fun onError(responseCode: Int, error: Any?) {
                                }

                                override fun onSuccess(response: String?, headers: Map<String, String>?) {
                                }
                            }, true, false
                        )
                }
            }
        }
    }

    companion object {
        /**
         * Formats a duration in seconds as mm:ss, or hh:mm:ss when it has hours
         */
        fun formatTime(duration: Int): String {
            val unit = TimeUnit.SECONDS
            val durationValue = duration.toLong()
            val hours = unit.toHours(durationValue).toInt()
            val minutes = unit.toMinutes(durationValue).toInt()
            val seconds = (unit.toSeconds(durationValue) - unit.toMinutes(durationValue) * 60).toInt()

            return if (hours > 0) {
                String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds)
            } else {
                String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds)
            }
        }
    }
}
