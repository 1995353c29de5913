/*
 * Plays a looping list of downloaded ad videos in an ExoPlayer view, reports per-item tracking
 * events, and hands over to an online ad once it is ready. The constructor inflates the given
 * layout into the frame and finds the PlayerView, and initializePlayer then builds one player over
 * all entries and installs its listeners. On a ready state or an item change,
 * startQuartileTracking polls the position once a second and fires start, quartile and complete
 * URLs through CacheManager, keeping event codes that failed to fire and storing them when
 * offline. Several player callbacks check jioAdView's state: while it is not PREPARED or RECEIVED
 * they ask it to cache an ad, and otherwise they stop the offline player and pass jioAdView to the
 * AdEventHandler.
 */
package ads.videoplayer

import adsdk.AdEventHandler
import adsdk.NativeAdHandler
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import app.media.util.AdUtils
import app.media.util.Logger
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Player.STATE_BUFFERING
import com.google.android.exoplayer2.Player.STATE_ENDED
import com.google.android.exoplayer2.Player.STATE_IDLE
import com.google.android.exoplayer2.Player.STATE_READY
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.android.exoplayer2.source.LoopingMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.video.VideoListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.galsavik.jioads.adinterfaces.JioAdView
import com.galsavik.jioads.screensaver.JioAdVideoManager
import com.galsavik.jioads.util.Constants
import java.util.concurrent.TimeUnit
import vast2.TrackingEvents

/**
 * The constructor only sets up the views; nothing plays until initializePlayer is called with a
 * non-empty list.
 */
class AdVideoPlayer(context: Context, frameLayout: FrameLayout,
                    state: StateListener, val jioAdView: JioAdView, customContainer: Int) {

    private var playerView: PlayerView? = null
    /**
     * Null before initializePlayer and after release(). Callbacks that stop and release the player
     * directly leave this reference set, and the tracker's IDLE check ends polling in that case.
     */
    var player: SimpleExoPlayer? = null
        private set
    private var handler: Handler? = null
    private var context: Context? = null
    /**
     * Saved by release() together with position and passed to seekTo in initializePlayer, so a new
     * player resumes at the same item and offset. Both start at the first item and 0 ms.
     */
    private var windowIndex: Int = 0
    private var position: Long = 0
    private var frameLayout: FrameLayout? = null
    private var containerView: View? = null
    private var videoKey: String? = null

    interface StateListener {
        fun onStateChanged(state: Int)
    }

    /**
     * Window index i of the player matches mediaList[i], because buildMediaSource adds entries in
     * list order. Tracking and the click handler both index the list this way.
     */
    private var mediaList: ArrayList<DownloadEntry>? = null

    /**
     * Per-item progress flags, reset by clearFlags on every tracking start. Each later event
     * requires the earlier ones, so the events fire in order and at most once per start.
     */
    private var started = false
    private var firstQuartileReached = false
    private var midpointReached = false
    private var thirdQuartileReached = false
    private var completed = false

    /**
     * Thresholds in milliseconds of the current item, set by startQuartileTracking from the
     * content duration.
     */
    private var quartile25Time = 0.0
    private var midpointTime = 0.0
    private var quartile75Time = 0.0
    private var completeTime = 0.0
    private var trackerRunnable: Runnable? = null
    private var trackingUrls: TrackingEvents? = null
    private var trackerHandler: Handler? = null
    /**
     * Applied as the last step of initializePlayer, so playback begins as soon as the player is
     * prepared.
     */
    private var playWhenReady: Boolean = true
    /**
     * Gains one TrackerInfo per tracking start. The tracker runnable always writes to the last
     * entry, so older entries stay as they were when their item changed.
     */
    private val trackEvents: ArrayList<JioAdVideoManager.TrackerInfo> =
        ArrayList<JioAdVideoManager.TrackerInfo>()
    /**
     * Built once so that updateProgress can remove and repost the same instance.
     */
    private val progressRunnable = Runnable {
        updateProgress()
    }

    init {
        setupView(context, frameLayout, customContainer)
    }

    /**
     * Assigned after the init block runs, so setupView must not use it.
     */
    private val listener: StateListener = state

    /**
     * Also zeroes the thresholds, so the next tracking start computes them again from the current
     * item's duration.
     */
    private fun clearFlags() {
        started = false
        firstQuartileReached = false
        midpointReached = false
        thirdQuartileReached = false
        completed = false
        quartile25Time = 0.0
        midpointTime = 0.0
        quartile75Time = 0.0
        completeTime = 0.0
    }

    /**
     * Called on a STATE_READY before the item has started and on every discontinuity where the
     * online ad is not ready. Each call adds a new entry to trackEvents and posts a new runnable.
     */
    private fun startQuartileTracking() {
        clearFlags()
        if (player != null) {
            // Duration of the current item in milliseconds. It is read again on each call, so
            // every item in the list gets its own thresholds.
            val currentVideoDuration = (player!!.contentDuration).toDouble()
            Logger.logDebug(
                "JIO-Quartile: player duration= $currentVideoDuration and currentWindowIndex ${player!!.currentWindowIndex}"
            )
            if (player != null && mediaList != null && mediaList!!.size != 0) {
                // Selects the entry through the window index, which relies on the list-order
                // mapping built by buildMediaSource.
                var entry = mediaList!![player!!.currentWindowIndex]
                trackingUrls = CacheManager.parseAds(entry.mediaObject)
                videoKey = AdUtils.generateVideoKey(context, entry.adSpotId)
                trackEvents.add(JioAdVideoManager.TrackerInfo(entry.mediaFilePath, videoKey!!))
                // For a 20,000 ms item this gives 5,000, 10,000 and 15,000 ms, and completeTime
                // below gives 19,000 ms.
                quartile25Time = currentVideoDuration * 0.25
                midpointTime = currentVideoDuration * 0.5
                quartile75Time = currentVideoDuration * 0.75
                //minus 1 second from end and fire complete event
                completeTime = currentVideoDuration * 1.0 - 1000
                // Handler() binds to the calling thread's looper, so the checks run on the same
                // thread as the player callbacks that start them.
                trackerHandler = Handler()
                // Checks the playback position every second and fires each tracking event once
                trackerRunnable = Runnable() {
                    // A released or stopped player ends the polling.
                    val currentPosition = (player?.takeIf { it.playbackState != STATE_IDLE } ?: return@Runnable).currentPosition.toDouble()
                    // The record for the item being tracked is the newest entry in trackEvents.
                    var currentTrackEvent = trackEvents[computeLastTrackIndex()]
                    var currentTrackIndex = computeLastTrackIndex()
                    // Position must be above 0, so start and the impressions wait until playback
                    // has actually moved.
                    if (currentPosition > 0 && !started) {
                        Logger.logDebug("START-" + computePositionSeconds() + " and Index- " + currentWindowIndex)
                        started = true
                        CacheManager.fireImpressions(context, entry.mediaObject, videoKey)
                        if (!CacheManager.fireTrackingUrls(
                                context,
                                trackingUrls!!.start,
                                videoKey
                            )
                        ) {
                            // The codes are those JioAdVideoManager fires them by (1 start, 2, 3, 5
                            // quartiles, 6 complete), added only when firing returns false.
                            currentTrackEvent!!.trackerEvents.add(1)
                        }
                    }
                    // The checks run in sequence within one tick. A tracker that first runs at
                    // 16,000 ms of a 20,000 ms item fires start, first quartile, midpoint and
                    // third quartile in that same tick.
                    if (started && !firstQuartileReached && currentPosition >= quartile25Time) {
                        Logger.logDebug("FIRST-" + computePositionSeconds() + " and Index- " + currentWindowIndex)
                        firstQuartileReached = true
                        if (!CacheManager.fireTrackingUrls(
                                context,
                                trackingUrls!!.firstQuartile,
                                videoKey
                            )
                        ) {
                            currentTrackEvent!!.trackerEvents.add(2)
                        }
                    }
                    if (firstQuartileReached && !midpointReached && currentPosition >= midpointTime) {
                        Logger.logDebug("Midpoint-" + computePositionSeconds() + " and Index- " + currentWindowIndex)
                        midpointReached = true
                        if (!CacheManager.fireTrackingUrls(
                                context,
                                trackingUrls!!.midpoint,
                                videoKey
                            )
                        ) {
                            currentTrackEvent!!.trackerEvents.add(3)
                        }
                    }
                    if (firstQuartileReached && midpointReached && !thirdQuartileReached && currentPosition >= quartile75Time) {
                        Logger.logDebug("THIRD-" + computePositionSeconds() + " and Index- " + currentWindowIndex)
                        thirdQuartileReached = true
                        if (!CacheManager.fireTrackingUrls(
                                context,
                                trackingUrls!!.thirdQuartile,
                                videoKey
                            )
                        ) {
                            currentTrackEvent!!.trackerEvents.add(5)
                        }
                    }
                    if (firstQuartileReached && midpointReached && thirdQuartileReached && !completed && currentPosition >= completeTime) {
                        Logger.logDebug("Complete-" + computePositionSeconds() + " and Index-" + currentWindowIndex)
                        completed = true
                        if (!CacheManager.fireTrackingUrls(
                                context,
                                trackingUrls!!.complete,
                                videoKey
                            )
                        ) {
                            currentTrackEvent!!.trackerEvents.add(6)
                        }
                        // Without a network, the item's record, including any codes that failed to
                        // fire, is added to the JSON list stored under "trackerStats".
                        if (!AdUtils.isNetworkAvailable(context!!)){
                            var gson = Gson()
                            var trackerList: ArrayList<JioAdVideoManager.TrackerInfo> =
                                ArrayList<JioAdVideoManager.TrackerInfo>()
                            var storedValue = CacheManager.getStoredValue(context!!,
                                "trackerStats"
                            )
                            // If nothing is stored yet, a new list is started.
                            if (storedValue.isNotEmpty()){
                                // The TypeToken keeps the element type, so Gson rebuilds
                                // TrackerInfo objects rather than generic maps.
                                var type = object : TypeToken<ArrayList<JioAdVideoManager.TrackerInfo>>(){}.type
                                trackerList = gson.fromJson<ArrayList<JioAdVideoManager.TrackerInfo>>(storedValue,type)
                            }
                            trackerList.add(currentTrackEvent)
                            var serializedList = gson.toJson(trackerList)
                            CacheManager.saveTrackerData(context!!,serializedList)
                        }
                    }
                    // The runnable polls once per second until all four flags are set or the player
                    // is released or stopped. started is not checked, because the first-quartile
                    // flag cannot be set without it.
                    if (!firstQuartileReached || !midpointReached || !thirdQuartileReached || !completed) {
                        trackerHandler!!.postDelayed(trackerRunnable!!, 1000)
                    }
                }
                // The first check runs at once, and later checks repeat at one-second intervals.
                trackerHandler!!.postDelayed(trackerRunnable!!, 0)
            }
        }
    }

    /**
     * Reschedules itself while the player is neither idle nor ended. The formatted remaining-time
     * string is computed from duration minus position.
     */
    private fun updateProgress() {
        val duration = if (player == null) 0L else player!!.duration
        val position = if (player == null) 0L else player!!.currentPosition
        val remaining = duration - position
        val minutes = TimeUnit.MILLISECONDS.toMinutes(remaining)
        val seconds = TimeUnit.MILLISECONDS.toSeconds(remaining)
        String.format("%02d:%02d", minutes, seconds)
        // Removing the pending copy first keeps a single scheduled update when
        // onPlayerStateChanged also calls this method.
        handler!!.removeCallbacks(progressRunnable)
        val playbackState = player?.playbackState ?: STATE_IDLE
        if (playbackState != STATE_IDLE && playbackState != STATE_ENDED) {
            var delayMs: Long
            if (player!!.playWhenReady && playbackState == STATE_READY) {
                // Aims at the next whole-second mark. At 12,300 ms the delay is 700 ms, and at
                // 12,850 ms it is 150 ms, which is under 200 and becomes 1,150 ms.
                delayMs = 1000 - position % 1000
                if (delayMs < 200) {
                    delayMs += 1000
                }
            } else {
                // Paused or buffering playback uses a flat one-second interval.
                delayMs = 1000
            }
            handler!!.postDelayed(progressRunnable, delayMs)
        }
    }

    /**
     * False when no player exists.
     */
    val isPlaying: Boolean
        get() = player != null && player!!.isPlaying

    /**
     * Throws if the player is null. It is read only inside the tracker, after its own player
     * check.
     */
    private val currentWindowIndex: Int
        get() = player!!.currentWindowIndex

    /**
     * Stores the position and window before releasing, so the next initializePlayer continues from
     * there. Does nothing when no player exists.
     */
    fun release() {
        if (player != null) {
            player!!.playWhenReady = false
            position = player!!.currentPosition
            windowIndex = player!!.currentWindowIndex
            player!!.release()
            player = null
        }
    }

    private fun setupView(context: Context,
                          frameLayout: FrameLayout,
                          customContainer: Int) {
        this.context = context
        this.frameLayout = frameLayout
        val inflater = LayoutInflater.from(this.context)
        // With a null root, the layout's own root parameters are not applied, and addView gives
        // the view the FrameLayout defaults.
        containerView = inflater.inflate(customContainer, null)
        // The frame afterwards holds only this player's container.
        this.frameLayout?.removeAllViews()
        this.frameLayout?.addView(containerView)
        // The PlayerView is found by the holder tag. If the layout has no such view, it stays null
        // and every later playerView call is skipped.
        playerView =
            if (containerView != null) containerView!!.findViewWithTag(NativeAdHandler.NativeViewIds.holder.tag) else null
        // A tap passes the current item's media object to CacheManager.processAds.
        playerView?.setOnClickListener(View.OnClickListener() {
            var entry = mediaList!![player!!.currentWindowIndex]
            CacheManager.processAds(this@AdVideoPlayer.context, entry.mediaObject.toString())
        })
        clearFlags()
    }

    /**
     * Returns -1 while trackEvents is empty.
     */
    private fun computeLastTrackIndex(): Int {
        return trackEvents.size - 1
    }

    /**
     * Truncates to whole seconds: 4,999 ms gives 4.
     */
    private fun computePositionSeconds(): Long {
        if (player != null) {
            return TimeUnit.MILLISECONDS.toSeconds(this.player?.currentPosition ?: 0)
        }
        return 0
    }

    fun initializePlayer(mediaList: ArrayList<DownloadEntry>?, param: AdEventHandler) {
        // Null or empty input leaves the player null and the view without playback.
        if (mediaList == null || mediaList.isEmpty() || context == null) {
            return
        }
        this.mediaList = mediaList
        Logger.logDebug("inside initializePlayer, list size " + mediaList.size)
        player = SimpleExoPlayer.Builder(context!!).build()
        playerView?.player = player
        playerView?.hideController()
        // The saved seek is applied before prepare, and prepare is called with resetPosition false
        // so that seek is kept.
        player?.seekTo(windowIndex, position)
        player?.prepare(buildMediaSource(this.mediaList), false, false)
        // Must exist before the first READY callback, because that callback calls updateProgress,
        // which reads the handler.
        handler = Handler()
        player?.addListener(object : Player.EventListener {
            override fun onTracksChanged(
                trackGroups: TrackGroupArray,
                trackSelections: TrackSelectionArray
            ) {
                Logger.logDebug("Offline onTracksChanged() called, Online Ad State = ${jioAdView.getAdState()}")
                // While the online ad is not PREPARED or RECEIVED, the method waits if it is
                // REQUESTED and asks for a looping ad pod to be cached in any other state. The
                // offline player keeps playing in both cases.
                if(jioAdView.getAdState() != JioAdView.AdState.PREPARED && jioAdView.getAdState() != JioAdView.AdState.RECEIVED) {
                    if (jioAdView.getAdState() == JioAdView.AdState.REQUESTED){
                        return
                    }else if (jioAdView.getAdState() != JioAdView.AdState.RECEIVED){
                        Logger.logDebug("trying to cache online video")
                        jioAdView.setAdpodVariant(Constants.AdPodVariant.INFINITE_AD_DURATION_WITH_LOOP)
                        jioAdView.cacheAd()
                        return
                    }
                }
                Logger.logDebug("online video is prepared, so loading online video")
                // Once the online ad is ready, the offline player is stopped and released before
                // jioAdView is handed to the event handler.
                player?.stop()
                player?.release()
                param.handleAdView(jioAdView)
            }

            // Fires when playback moves to another item, wraps around the loop or seeks. Each
            // time, tracking restarts for the item now playing unless the online ad is ready.
            override fun onPositionDiscontinuity(reason: Int) {
                Logger.logDebug("JIO-Quartile: onPositionDiscontinuity(), Online Ad State = ${jioAdView.getAdState()}")
                if(jioAdView.getAdState() != JioAdView.AdState.PREPARED && jioAdView.getAdState() != JioAdView.AdState.RECEIVED) {
                    clearFlags()
                    startQuartileTracking()
                }else{
                    Logger.logDebug("online video is prepared, so loading online video")
                    player?.stop()
                    player?.release()
                    param.handleAdView(jioAdView)
                }
            }

            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                Logger.logError("onPlayerStateChanged() called $playWhenReady $playbackState")
                Logger.logDebug("Offline Video Playing")
                if (playbackState == STATE_READY) {

                    Logger.logDebug("JIO-Quartile: onPlayerStateChanged()")
                    updateProgress()
                    // Ready again after buffering mid-item keeps the item's tracking going.
                    if (!started) startQuartileTracking()
                } else if (playbackState == STATE_ENDED) {
                    Logger.logDebug("STATE_ENDED, Online Ad State = ${jioAdView.getAdState()}")
                    if(jioAdView.getAdState() != JioAdView.AdState.PREPARED && jioAdView.getAdState() != JioAdView.AdState.RECEIVED) {
                        if (jioAdView.getAdState() == JioAdView.AdState.REQUESTED){
                            return
                        }else if (jioAdView.getAdState() != JioAdView.AdState.RECEIVED) {
                            Logger.logDebug("trying to cache online video")
                            jioAdView.setAdpodVariant(Constants.AdPodVariant.INFINITE_AD_DURATION_WITH_LOOP)
                            jioAdView.cacheAd()
                            return
                        }
                    }
                    // Runs only once the online ad is ready. release() saves the position, the
                    // container leaves the frame, and the listener receives STATE_ENDED.
                    release()
                    frameLayout!!.removeView(containerView)
                    listener.onStateChanged(playbackState)
                }else if (playbackState == STATE_BUFFERING){
                    Logger.logDebug("STATE_CHANGES, Online Ad State = ${jioAdView.getAdState()}")
                    if(jioAdView.getAdState() != JioAdView.AdState.PREPARED && jioAdView.getAdState() != JioAdView.AdState.RECEIVED) {
                        // Every buffering state reports the first entry's media object, whichever
                        // item is playing.
                        param.handleMedia(mediaList[0].mediaObject)
                        if (jioAdView.getAdState() == JioAdView.AdState.REQUESTED){
                            return
                        }else if (jioAdView.getAdState() != JioAdView.AdState.RECEIVED) {
                            Logger.logDebug("trying to cache online video")
                            jioAdView.setAdpodVariant(Constants.AdPodVariant.INFINITE_AD_DURATION_WITH_LOOP)
                            jioAdView.cacheAd()
                            return
                        }
                    }
                    Logger.logDebug("online video is prepared, so loading online video")
                    player?.stop()
                    player?.release()
                    param.handleAdView(jioAdView)
                }
            }
            override fun onPlayerError(error: ExoPlaybackException) {
                // Playback errors are answered by retrying the same source.
                player?.retry()
            }

            override fun onTimelineChanged(timeline: Timeline, reason: Int) {
            }
        })
        player?.addVideoListener(
            object : VideoListener {
                override fun onVideoSizeChanged(
                    width: Int,
                    height: Int,
                    unappliedRotationDegrees: Int,
                    pixelWidthHeightRatio: Float
                ) {
                }
            })
        // Starts playback using the stored flag.
        player?.playWhenReady = playWhenReady
    }

    /**
     * Builds one progressive source per entry from its file path, in list order, and wraps the
     * concatenation so the whole list repeats with no set count. A null list throws here, and
     * initializePlayer rules that out first.
     */
    private fun buildMediaSource(mediaList: ArrayList<DownloadEntry>?): MediaSource {
        val concatenatingMediaSource = ConcatenatingMediaSource()
        val packageName = context!!.packageName
        val dataSourceFactory =
            DefaultDataSourceFactory(context!!,packageName)
        for (entry in mediaList!!) {
            val mediaUri = Uri.parse(entry.mediaFilePath)
            val mediaSource =
                ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaUri)
            concatenatingMediaSource.addMediaSource(mediaSource)
        }
        return LoopingMediaSource(concatenatingMediaSource)
    }

    companion object
}
