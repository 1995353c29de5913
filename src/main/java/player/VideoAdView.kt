/*
 * Wraps an ExoPlayer instance in a SurfaceView so it can play one or more ad video URLs back to
 * back, reporting progress, preparation, completion, track changes and errors to an
 * AdEventListener. The constructor builds the player, its PlayerView and its listeners.
 * setVideoURI or setVideoURIs then turn the URLs into a ConcatenatingMediaSource and prepare it,
 * and start() attaches this surface and begins playback plus a once-a-second progress loop. An
 * integer playerState, written by the public calls and the player callbacks, decides which getters
 * report live values. releasePlayer clears the player, source, listeners and handler together,
 * which also stops the progress loop.
 */
package player

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Handler
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.SurfaceView
import app.adcontroller.VastErrorLogger
import app.media.util.Logger
import app.media.util.NetworkUtils
import ads.listeners.AdEventListener
import tornevan.ErrorFlags
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.video.VideoListener
import com.galsavik.jioads.adinterfaces.JioAdView

class VideoAdView(mContext: Context?) : SurfaceView(mContext!!), VideoPlayer {
    /**
     * Starts from the system display metrics in initView and is then replaced by the decoded size
     * in onVideoSizeChanged; onMeasure uses it as the aspect ratio to fit.
     */
    var videoWidth = 0
        private set
    var videoHeight = 0
        private set
    private var player: SimpleExoPlayer? = null
    private var mediaUrls: ArrayList<String>? = null
    private var mediaSource: ConcatenatingMediaSource? = null
    private var context: Context? = mContext
    private var displayMetrics: DisplayMetrics? = null
    /**
     * Values the code writes: -1 after an error, 0 before preparing or when ExoPlayer goes idle, 1
     * after prepare, 2 on first ready, 3 on start, 4 on pause, 5 on end, 8 after release.
     */
    private var playerState = 0
    private var vastViewListener: AdEventListener? = null
    private var playerView: PlayerView? = null
    private var playerListener: Player.EventListener? = null
    private var videoListener: VideoListener? = null
    private var handler: Handler? = null
    /**
     * Set to null by releasePlayer, which makes updateProgress do nothing and so ends the progress
     * loop for good.
     */
    private var progressRunnable: Runnable? = Runnable { updateProgress() }
    private var vastErrorUrl: String? = null
    private var metaData: Map<String, String>? = null
    private var advertisingId: String? = null
    private var subscriberId: String? = null
    private var adspotId: String? = null
    private var adId: String? = null
    private var usingVolley: Boolean? = false
    private var errorFlags: ErrorFlags? = null
    private var packageName: String? = null
    private var cid: String? = null
    /**
     * Holds -1 until getDuration reads a positive value; prepareMedia and onTracksChanged reset it
     * so that each new item's duration is read fresh.
     */
    private var cachedDuration: Long = 0
    /**
     * Holds the last requested seek position in milliseconds, stored whether or not the seek was
     * passed on to the player.
     */
    var mSeekWhenPrepared = 0
    /**
     * Counts onTracksChanged callbacks, which stand in for the index of the item now playing in
     * the concatenated list.
     */
    private var currentIndex = 0
    private var fullScreen = false
    fun getObjectNo(): Int {
        return 1
    }

    /**
     * True only when a player exists and the state is past preparation and not an error (2, 3, 4,
     * 5 or 8); the position, duration, seek and release calls act on the player only then.
     */
    private fun isPlayerActive(): Boolean {
        return if (player != null && playerState != -1) playerState != 0 && playerState != 1 else false
    }

    /**
     * Replaces any earlier list with a single URL, or with an empty list when adUrl is null, and
     * then rebuilds and prepares the source at once.
     */
    override fun setVideoURI(adUrl: String?) {
        mediaUrls = ArrayList()
        if (adUrl != null) {
            mediaUrls!!.add(adUrl)
        }
        invalidate()
        requestLayout()
        prepareMedia()
    }

    /**
     * Builds a fresh concatenated source each time. After reset() the context is null, so the
     * source stays empty.
     */
    private fun buildMediaSources() {
        mediaSource = ConcatenatingMediaSource()
        if (context != null && mediaUrls != null) {
            for (url in mediaUrls!!) {
                mediaSource!!.addMediaSource(buildMediaSource(url))
            }
        }
    }

    /**
     * Does nothing until initView has created the player. Any exception from building or preparing
     * the source marks the state as -1 instead of propagating.
     */
    private fun prepareMedia() {
        try {
            Logger.logDebug("prepareMedia")
            if (player != null) {
                //media source is set here.
                cachedDuration = -1
                player!!.playWhenReady = false
                buildMediaSources()
                // resetPosition is true, so playback starts at the first item's default position;
                // resetState is false, so the player keeps its existing playlist state until the
                // new source replaces it.
                player!!.prepare(mediaSource!!, true, false)
                playerState = 1
            }
        } catch (e: Exception) {
            Logger.logDebug("prepareMedia Exception")
            e.printStackTrace()
            playerState = -1
        }
    }

    /**
     * Drops the listener, source, handler and view references along with the player, so this view
     * cannot play again without constructing a new one.
     */
    private fun releasePlayer() {
        if (player != null) {
            player?.setVideoTextureView(null)
            vastViewListener = null
            player?.release()
            if (mediaSource != null) {
                mediaSource!!.clear()
            }
            mediaSource = null
            playerListener = null
            videoListener = null
            player = null
            playerState = 0
            progressRunnable = null
            handler = null
            playerView = null
        }
    }

    /**
     * When the player is not active, the position is only stored and not applied; when it is
     * active, repeating the last stored position skips the seek.
     */
    override fun seekToPosition(seekTo: Long) {
        mSeekWhenPrepared = if (isPlayerActive() && mSeekWhenPrepared != seekTo.toInt()) {
            player?.seekTo(seekTo)
            seekTo.toInt()
        } else {
            seekTo.toInt()
        }
    }

    /**
     * Binds this surface and the PlayerView to the player and requests playback. The state becomes
     * 3 even if the player is null, and the first progress report goes out at once.
     */
    override fun start() {
        Logger.logDebug("exoplayer start ")
        if (playerView != null) playerView!!.player = player
        invalidate()
        requestLayout()
        if (player != null) player!!.setVideoSurfaceView(this)
        if (player != null) player!!.playWhenReady = true
        playerState = 3
        Logger.logDebug("mVideoHeight: $videoHeight")
        Logger.logDebug("mVideoWidth: $videoWidth")
        updateProgress()
    }

    // Reports progress to the listener and reschedules itself every second while playback is active.
    private fun updateProgress() {
        // The loop continues only while both the runnable and the listener exist. Removing the
        // pending callback before posting again keeps exactly one tick queued, even when start()
        // calls this directly while a tick is still scheduled.
        if (progressRunnable != null) {
            if (vastViewListener != null) {
                val duration = if (player == null) 0L else player!!.duration
                val currentPosition = if (player == null) 0L else player!!.currentPosition
                if (vastViewListener != null) {
                    vastViewListener!!.onTimeUpdate(duration, currentPosition)
                }
                if (handler != null) {
                    handler!!.removeCallbacks(progressRunnable!!)
                }
                val playbackState = if (player == null) Player.STATE_IDLE else player!!.playbackState
                if (playbackState != Player.STATE_IDLE && playbackState != Player.STATE_ENDED) {
                    if (handler != null) {
                        handler!!.postDelayed(progressRunnable!!, 1000)
                    }
                }
            } else {
                if (handler != null) handler!!.removeCallbacks(progressRunnable!!)
            }
        }
    }

    /**
     * Releases only an active player; in states -1, 0 or 1 this call leaves the player in place.
     */
    override fun release() {
        if (isPlayerActive()) {
            releasePlayer()
            playerState = 8
            Logger.logDebug("Unable to suspend video. Release Exo Player.")
        }
    }

    /**
     * For CUSTOM_NATIVE and CONTENT_STREAM ad types, sets the current item to repeat rather than
     * tearing the player down; for other types this does nothing.
     */
    override fun destroy() {
        if (vastViewListener?.getAdType()== JioAdView.AD_TYPE.CUSTOM_NATIVE
            || vastViewListener?.getAdType()== JioAdView.AD_TYPE.CONTENT_STREAM) {
            Logger.logDebug("setLooping of ExoPlayer is called")
            player?.repeatMode = Player.REPEAT_MODE_ONE
        }
    }

    /**
     * Clears only references. The player stays alive, and because context is now null, later
     * source builds add no media.
     */
    override fun reset() {
        displayMetrics = null
        mediaUrls = null
        context = null
        metaData = null
    }

    /**
     * Runs once from the constructor and creates everything the other methods rely on, in this
     * order: the view, the player, the handler, then the listeners attached to the player.
     */
    private fun initView(context: Context) {
        displayMetrics = Resources.getSystem().displayMetrics
        if (displayMetrics != null) {
            videoWidth = displayMetrics!!.heightPixels
            videoHeight = displayMetrics!!.widthPixels
        }
        playerView = PlayerView(context)
        playerState = 0
        this.context = context
        playerView!!.background = ColorDrawable(Color.BLACK)
        playerView!!.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FILL
        player = SimpleExoPlayer.Builder(context).build()
        playerView!!.player = player
        playerView!!.useController = false
        // Handler() binds to the looper of the thread that builds this view, so the view must be
        // constructed on a thread with a looper, normally the main thread.
        handler = Handler()
        playerListener = object : Player.EventListener {
            override fun onTimelineChanged(
                timeline: Timeline,
                reason: Int
            ) {
            }

            // With three URLs and an INSTREAM_VIDEO listener: the first call reports
            // onTrackProgress(0); the second sends "complete", then onTrackProgress(1); the third
            // sends "complete", then onTrackProgress(2). currentIndex ends at 3.
            override fun onTracksChanged(
                trackGroups: TrackGroupArray,
                trackSelections: TrackSelectionArray
            ) {
                cachedDuration = -1
                if (mediaUrls != null) {
                    Logger.logDebug("onTracksChanged " + currentIndex)
                    if (vastViewListener?.getAdType() == JioAdView.AD_TYPE.INSTREAM_VIDEO) {
                        // The lower bound stops a "complete" event when the first item starts,
                        // since nothing has finished yet.
                        if (currentIndex > 0 && currentIndex < mediaUrls!!.size) {
                            if (vastViewListener != null) {
                                vastViewListener!!.onEvent("complete")
                            }
                        }
                        if (vastViewListener != null) {
                            vastViewListener!!.onTrackProgress(currentIndex)
                        }
                        currentIndex++
                    }
                    else if (vastViewListener?.getAdType() == JioAdView.AD_TYPE.CONTENT_STREAM
                        || vastViewListener?.getAdType() == JioAdView.AD_TYPE.CUSTOM_NATIVE) {
                        if (vastViewListener != null) {
                            vastViewListener!!.onTrackProgress(currentIndex)
                        }
                        currentIndex++
                    }
                }
            }

            override fun onLoadingChanged(isLoading: Boolean) {}
            // Moves from 0 or 1 to 2 and calls onPrepared only once per preparation. Later READY
            // transitions after buffering or a seek leave the state alone, and nothing happens
            // here unless a listener is set.
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                when (playbackState) {
                    Player.STATE_IDLE -> playerState = 0
                    Player.STATE_BUFFERING -> {}
                    Player.STATE_READY -> if (vastViewListener != null && (playerState == 0 || playerState == 1)) {
                        playerState = 2
                        vastViewListener?.onPrepared()
                    }
                    Player.STATE_ENDED -> {
                        playerState = 5
                        if (vastViewListener != null) {
                            vastViewListener!!.onCompletion()
                        }
                    }
                }
            }

            override fun onIsPlayingChanged(isPlaying: Boolean) {}
            // The listener's onPlayerError is called for every error type before the type is
            // examined. Renderer and unexpected errors get no further handling.
            override fun onPlayerError(error: ExoPlaybackException) {
                Logger.logDebug("Exoplayer Error")
                playerState = -1
                error.printStackTrace()
                if (vastViewListener != null) vastViewListener!!.onPlayerError()
                when (error.type) {
                    // For a source error with an error URL, a context and a list, the code sends
                    // the media timeout beacon when metadata exists and then moves on to the next
                    // item. Without those values it reports the error again.
                    ExoPlaybackException.TYPE_SOURCE -> if (vastErrorUrl != null && !TextUtils.isEmpty(
                            vastErrorUrl
                        ) && context != null && mediaUrls != null
                    ) {
                        if (metaData != null) {
                            VastErrorLogger(
                                context!!,
                                usingVolley
                            ).fireMediaUriTimeoutError(
                                vastErrorUrl,
                                adspotId,
                                advertisingId,
                                subscriberId,
                                metaData!!,
                                packageName,
                                cid,
                                null
                            )
                        }
                        if (player != null) {
                            // Jumping to the next window lets the rest of a multi-ad list keep
                            // playing past a broken URL; when no next window exists, the sequence
                            // is reported as completed.
                            val nextIndex = player!!.nextWindowIndex
                            Logger.logDebug("Playing next track :$nextIndex")
                            if (nextIndex != C.INDEX_UNSET) {
                                player!!.seekTo(nextIndex, C.TIME_UNSET)
                            } else {
                                playerState = 5
                                if (vastViewListener != null) vastViewListener!!.onCompletion()
                            }
                        }
                    } else {
                        playerState = -1
                        error.printStackTrace()
                        if (vastViewListener != null) vastViewListener!!.onPlayerError()
                    }
                    ExoPlaybackException.TYPE_RENDERER, ExoPlaybackException.TYPE_UNEXPECTED -> {}
                }
            }
        }
        if (player != null) player!!.addListener(playerListener!!)
        videoListener = object : VideoListener {
            override fun onVideoSizeChanged(
                width: Int,
                height: Int,
                unappliedRotationDegrees: Int,
                pixelWidthHeightRatio: Float
            ) {
                videoHeight = height
                videoWidth = width
                Logger.logDebug("mVideoHeight in exo size change $videoHeight")
                Logger.logDebug("mVideoWidth in exo size change $videoWidth")
            }
        }
        if (player != null) player!!.addVideoListener(videoListener!!)
    }

    override fun loadAd(
        vastErrorUrl: String?, adspotId: String?, advertisingId: String?,
        subscriberId: String?, metaData: Map<String, String>?, usingVolley: Boolean?,
        adId: String?,
        errorFlags: ErrorFlags?,
        packageName: String?,
        cid: String?
    ) {
        this.vastErrorUrl = vastErrorUrl
        this.adspotId = adspotId
        this.advertisingId = advertisingId
        this.subscriberId = subscriberId
        this.metaData = metaData
        this.usingVolley = usingVolley
        this.adId = adId
        this.errorFlags = errorFlags
        this.packageName = packageName
        this.cid = cid
    }

    /**
     * The aspect-fit branch runs when NetworkUtils asks for it, or in portrait when fullScreen is
     * set; otherwise the raw measure specs are passed straight through.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (NetworkUtils.shouldKeepAspectRatio(context)) {
            var width = getDefaultSize(videoWidth, widthMeasureSpec)
            var height = getDefaultSize(videoHeight, heightMeasureSpec)
            if (videoWidth > 0 && videoHeight > 0) {
                // Shrinks whichever side is too long. For a 1280x720 video in a 1080x1920 space,
                // 1280*1920 > 1080*720, so the height becomes 1080*720/1280 = 607.
                if (videoWidth * height > width * videoHeight) {
                    height = width * videoHeight / videoWidth
                } else if (videoWidth * height < width * videoHeight) {
                    width = videoWidth * height / videoHeight
                }
            }
            setMeasuredDimension(width, height)
        } else {
            if (context != null && context!!.resources != null && context!!.resources.configuration != null && context!!.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT && fullScreen) {
                var newWidth = getDefaultSize(videoWidth, widthMeasureSpec)
                var newHeight = getDefaultSize(videoHeight, heightMeasureSpec)
                if (videoWidth > 0 && videoHeight > 0) {
                    if (videoWidth * newHeight > newWidth * videoHeight) {
                        newHeight = newWidth * videoHeight / videoWidth
                    } else if (videoWidth * newHeight < newWidth * videoHeight) {
                        newWidth = videoWidth * newHeight / videoHeight
                    }
                }
                setMeasuredDimension(newWidth, newHeight)
            } else {
                setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
            }
        }
    }

    override fun stop() {}
    /**
     * Stops and fully releases the player rather than preparing it, and logs any exception from
     * that instead of throwing it.
     */
    override fun prepare() {
        try {
            if (player != null) {
                if (player!!.isPlaying) {
                    player!!.stop()
                }
                releasePlayer()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.logDebug("Error while releasing exo player")
        }
    }

    override fun isPlaying(): Boolean {
        return if (isPlayerActive() && player != null && player!!.isPlaying) {
            true
        } else false
    }

    override fun pause() {
        if (player != null && player!!.isPlaying) {
            Logger.logDebug("exoplayer pause ")
            player!!.playWhenReady = false
            playerState = 4
        }
    }

    /**
     * Returns the duration in milliseconds, or -1 when the player is inactive. A non-positive
     * value from the player is cached but read again on the next call, because the cache check is
     * <= 0.
     */
    override fun getDuration(): Int {
        var duration: Long = -1
        if (isPlayerActive()) {
            duration = cachedDuration
            if (duration <= 0) {
                if (player != null) {
                    duration = player!!.duration
                    cachedDuration = duration
                }
            }
        } else {
            cachedDuration = duration
        }
        return duration.toInt()
    }

    override fun setVideoURIs(adUrl: ArrayList<String>?) {
        mSeekWhenPrepared = 0
        mediaUrls = ArrayList()
        if (adUrl != null) {
            mediaUrls!!.addAll(adUrl)
        }
        invalidate()
        requestLayout()
        prepareMedia()
    }

    /**
     * Appends only URLs at positions past the current list length, so the item now playing and its
     * source are left untouched. For example, an existing list of 2 and a new list of 4 add items
     * 2 and 3; lists of equal size add nothing.
     */
    override fun loadVideoUrls(videoUrlList: ArrayList<String>?) {
        Logger.logDebug("Inside update media. existing list size: " + mediaUrls?.size + " updated list size: " + videoUrlList?.size)
        try {
            if (videoUrlList != null && player != null && (mediaUrls == null || mediaUrls!!.size != videoUrlList.size)) {
                for (i in videoUrlList.indices) {
                    val url = videoUrlList[i]
                    if (mediaUrls == null) {
                        mediaUrls = ArrayList()
                        mediaSource!!.addMediaSource(buildMediaSource(url))
                        mediaUrls!!.add(url)
                    } else if (i >= mediaUrls!!.size) {
                        mediaSource!!.addMediaSource(buildMediaSource(url))
                        mediaUrls!!.add(url)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun isHlsUrl(url: String?): Boolean {
        if (!TextUtils.isEmpty(url)) {
            val hlsLinkExt: List<String> = ArrayList(listOf("m3u8"))
            val urlList = url!!.split("\\?".toRegex()).toTypedArray()
            val urlNoQuery = urlList[0]
            val urlQueryList = urlNoQuery.split("/".toRegex()).toTypedArray()
            val fileName = urlQueryList[urlQueryList.size - 1]
            val fileNameList = fileName.split("\\.".toRegex()).toTypedArray()
            if (fileNameList.size > 1) {
                return hlsLinkExt.contains(fileNameList[1])
            }
        }
        return false
    }
    /**
     * HLS URLs get an HlsMediaSource and all other URLs a ProgressiveMediaSource, both over a
     * default data source that uses the package name as the user agent.
     */
    private fun buildMediaSource(mediaUrl: String): MediaSource {
        return if (isHlsUrl(mediaUrl)) {
            HlsMediaSource.Factory(
                DefaultDataSourceFactory(context!!, context!!.packageName)
            ).createMediaSource(Uri.parse(mediaUrl))
        } else ProgressiveMediaSource.Factory(
            DefaultDataSourceFactory(
                context!!, context!!
                    .packageName
            )
        ).createMediaSource(Uri.parse(mediaUrl))
    }

    override fun setVolume(level: Float) {
        if (player != null) {
            player!!.volume = level
        }
    }

    /**
     * The player's float volume is truncated, so 0.5 is returned as 0 and only 1.0 as 1.
     */
    override fun getVolume(): Int? {
        return if (player != null) {
            player!!.volume.toInt()
        } else 0
    }

    override fun getPlayerState(): Int {
        return playerState
    }

    override fun setJioVastViewListener(jioVastViewListener: AdEventListener?) {
        vastViewListener = jioVastViewListener
    }

    override fun getCurrentPosition(): Int {
        return if (isPlayerActive() && player != null) player!!.currentPosition.toInt() else 0
    }

    override fun onTrackballEvent(ev: MotionEvent): Boolean {
        return false
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    override fun setObjectNo(i: Int) {}
    override fun setFullScreen(fullScreen: Boolean) {
        this.fullScreen = fullScreen
    }

    /**
     * Placed after every property initializer because Kotlin runs initializers and init blocks in
     * textual order. Moved higher, later initializers such as handler = null would overwrite what
     * initView sets.
     */
    init {
        initView(context!!)
    }

    companion object
}
