/*
 * Wraps an ExoPlayer instance in a TextureView so an ad component can play one or more video urls
 * as a single concatenated playlist and receive lifecycle callbacks through an AdEventListener.
 * The constructor builds the player and registers its listeners. setVideoURI or setVideoURIs then
 * builds the playlist and prepares it without playing. start attaches this view as the render
 * surface and begins a once-per-second progress loop, and loadVideoUrls can append urls later.
 * Player callbacks keep the integer playerState current and report preparation, track changes,
 * completion and errors to the listener; prepare and release tear the player down for good.
 */
package player

import ads.listeners.AdEventListener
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
import android.view.TextureView
import app.adcontroller.VastErrorLogger
import app.media.util.Logger
import app.media.util.NetworkUtils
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
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.video.VideoListener
import com.galsavik.jioads.adinterfaces.JioAdView

/**
 * The context is force-unwrapped in the supertype call, so passing null throws before init runs.
 */
class VastVideoView(mContext: Context?) : TextureView(mContext!!), VideoPlayer {

    /**
     * Member variables
     **/
    private var playerView: PlayerView? = null
    /**
     * Created with the no-argument constructor in initPlayer, so it posts to the looper of the
     * thread that built this view; the progress loop runs there.
     */
    private var handler: Handler? = null
    private var exoPlayer: SimpleExoPlayer? = null
    private var playlist: ConcatenatingMediaSource? = null
    private var eventListener: Player.EventListener? = null
    private var fullScreen = false
    private var listener: AdEventListener? = null
    private var videoListener: VideoListener? = null
    /**
     * Holds -1 while the duration is unknown. prepareMedia and every track change reset it, so
     * getDuration reads the duration again from the player.
     */
    private var cachedDuration: Long = 0
    /**
     * The constructor seeds these from the screen metrics, and onVideoSizeChanged overwrites them
     * with the real video size. onMeasure uses them to fit the view.
     */
    var videoHeight = 0
        private set
    var videoWidth = 0
        private set
    private var videoUrls: ArrayList<String>? = null
    private var vastErrorUrl: String? = null
    private var advertisingId: String? = null
    private var adspotId: String? = null
    private var adId: String? = null
    private var metaData: Map<String, String>? = null
    private var errorFlags: ErrorFlags? = null
    private var context: Context? = null
    private var startOffset = 0
    /**
     * Advanced on each onTracksChanged for the handled ad types. Nothing in this class resets it
     * when a new url list is set.
     */
    private var adIndex = 0
    private var displayMetrics: DisplayMetrics? = null
    /**
     * The last position, in ms and truncated to Int, passed to seekToPosition. It is compared
     * against the next request so that repeated seeks are skipped.
     */
    var mSeekWhenPrepared = 0
    private var usingVolley: Boolean? = null
    private var packageName: String? = null
    private var subscriberId: String? = null
    private var cid: String? = null

    /**
     * Player state values:
     * -1: error, 0: idle, 1: preparing, 2: prepared, 3: playing,
     * 4: paused, 5: completed, 8: released.
     */
    private var playerState = 0

    /**
     * Set to null by releasePlayer. updateProgress checks it first, so clearing it ends the
     * progress loop.
     */
    private var progressRunnable: Runnable? = null

    init {
        context = mContext
        usingVolley = false
        progressRunnable = Runnable { updateProgress() }

        // initPlayer needs a non-null context. The force-unwrap throws for null.
        initPlayer(context!!)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Fits the video's aspect ratio inside the measured box by shrinking one side. Example: a
        // 1920x1080 video in a 1000x1000 box gives 1920*1000 > 1080*1000, so the height becomes
        // 1000*1080/1920 = 562.
        if (NetworkUtils.shouldKeepAspectRatio(context)) {
            var newWidth = getDefaultSize(videoWidth, widthMeasureSpec)
            var newHeight = getDefaultSize(videoHeight, heightMeasureSpec)
            if (videoWidth > 0 && videoHeight > 0) {
                if (videoWidth * newHeight > videoHeight * newWidth) {
                    newHeight = newWidth * videoHeight / videoWidth
                } else if (videoWidth * newHeight < videoHeight * newWidth) {
                    newWidth = newHeight * videoWidth / videoHeight
                }
            }
            setMeasuredDimension(newWidth, newHeight)
        } else if (context != null && context!!.resources != null && context!!.resources.configuration != null && context!!.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT && fullScreen) {
            var newWidth = getDefaultSize(videoWidth, widthMeasureSpec)
            var newHeight = getDefaultSize(videoHeight, heightMeasureSpec)
            if (videoWidth > 0 && videoHeight > 0) {
                if (videoWidth * newHeight > videoHeight * newWidth) {
                    newHeight = newWidth * videoHeight / videoWidth
                } else if (videoWidth * newHeight < videoHeight * newWidth) {
                    newWidth = newHeight * videoWidth / videoHeight
                }
            }
            setMeasuredDimension(newWidth, newHeight)
        } else {
            setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    override fun onTrackballEvent(ev: MotionEvent): Boolean {
        // Trackball events are never consumed by this view.
        return false
    }

    /**
     * Reports duration and position to the listener, then schedules itself again one second later.
     * Because it removes any pending copy before reposting, at most one tick is queued. The loop
     * stops when the listener is null, when the runnable has been released, or when the player is
     * idle or ended. Only start begins it again.
     */
    private fun updateProgress() {
        if (progressRunnable != null) {
            if (listener != null) {
                val duration = if (exoPlayer == null) 0L else exoPlayer!!.duration
                val currentPosition = if (exoPlayer == null) 0L else exoPlayer!!.currentPosition
                if (listener != null) {
                    listener!!.onTimeUpdate(duration, currentPosition)
                }
                handler?.removeCallbacks(progressRunnable!!)
                val playbackState = if (exoPlayer == null) Player.STATE_IDLE else exoPlayer!!.playbackState
                // Paused playback stays in STATE_READY, so the ticks continue while paused, and
                // they continue while buffering.
                if (playbackState != Player.STATE_IDLE && playbackState != Player.STATE_ENDED) {
                    handler?.postDelayed(progressRunnable!!, 1000.toLong())
                }
            } else {
                handler?.removeCallbacks(progressRunnable!!)
            }
        }
    }

    override fun setJioVastViewListener(jioVastViewListener: AdEventListener?) {
        listener = jioVastViewListener
    }

    /**
     * Usage: Resets the metaData, Context and VideoUrl Mapping.
     */
    override fun reset() {
        // Clearing the context makes later buildPlaylist calls produce an empty playlist, and it
        // stops onPlayerError from filing error reports.
        displayMetrics = null
        videoUrls = null
        metaData = null
        context = null
    }

    /**
     * Used for setting up the ExoPlayer exoPlayer with appropriate configurations.
     *
     * @param context Context for which player is linked.
     */
    private fun initPlayer(context: Context) {
        /** Maintain screen specific properties to enable content scaling */
        displayMetrics = Resources.getSystem().displayMetrics
        if (displayMetrics != null) {
            // Screen height goes into videoWidth and screen width into videoHeight. These values
            // hold until the player reports the real size.
            videoWidth = (displayMetrics as DisplayMetrics).heightPixels
            videoHeight = (displayMetrics as DisplayMetrics).widthPixels
        }

        /** Setup Player View for Exo Player */
        playerView = PlayerView(context)
        playerState = 0
        this.context = context
        // This PlayerView is not attached to any layout here. Frames reach the screen through this
        // TextureView once start calls setVideoTextureView.
        playerView!!.background = ColorDrawable(Color.BLACK)

        /** Set Resize Mode for the Player View */
        playerView!!.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FILL

        /** Initialize Exo Player with required configurations */
        exoPlayer = SimpleExoPlayer.Builder(context).build()
        playerView!!.player = exoPlayer

        /** Disable the default controls of ExoPlayer */
        playerView!!.useController = false

        /** Enable listeners for Exoplayer to respond */
        handler = Handler()
        eventListener = object : Player.EventListener {
            override fun onTimelineChanged(timeline: Timeline, reason: Int) {}
            override fun onIsPlayingChanged(isPlaying: Boolean) {}
            override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {
                // A track change means a new playlist item has started. For instream ads with
                // three urls, the first change only reports onTrackProgress(0). The second and
                // third first emit "complete" for the previous ad, then report indexes 1 and 2.
                // The last ad's completion comes from STATE_ENDED.
                cachedDuration = -1
                if (videoUrls != null) {
                    Logger.logDebug("onTracksChanged $adIndex")
                    if (listener?.getAdType() == JioAdView.AD_TYPE.INSTREAM_VIDEO) {
                        if (adIndex > 0 && adIndex < videoUrls!!.size + startOffset) {
                            listener?.onEvent("complete")
                        }
                        listener?.onTrackProgress(adIndex)
                        adIndex++
                    } else if (listener?.getAdType() == JioAdView.AD_TYPE.CONTENT_STREAM || listener?.getAdType() == JioAdView.AD_TYPE.CUSTOM_NATIVE) {
                        listener?.onTrackProgress(adIndex)
                        adIndex++
                    }
                }
            }

            override fun onLoadingChanged(isLoading: Boolean) {}
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                when (playbackState) {
                    Player.STATE_READY -> {
                        // onPrepared fires once per preparation, only on a move out of idle or
                        // preparing. READY events after buffering during play (state 3) do not
                        // repeat it.
                        if (listener != null && (playerState == 0 || playerState == 1)) {
                            playerState = 2
                            listener!!.onPrepared()
                        }
                    }
                    Player.STATE_IDLE -> {
                        // Idle makes isPlayerActive false, so position, duration and seek requests
                        // are ignored until the player is ready again.
                        playerState = 0
                    }
                    Player.STATE_ENDED -> {
                        playerState = 5
                        if (listener != null) {
                            listener!!.onCompletion()
                        }
                    }
                }
            }

            /**
             * Player Error Events Handling
             */
            override fun onPlayerError(error: ExoPlaybackException) {
                Logger.logDebug("Exoplayer Error")
                // Every error is reported to the listener first. Only source errors also go on to
                // the reporting and skipping below.
                playerState = -1
                error.printStackTrace()
                if (listener != null) {
                    listener!!.onPlayerError()
                }
                if (error.type == ExoPlaybackException.TYPE_SOURCE) {
                    // Logging and skipping need the error url, advertisingId, adspotId and the
                    // context (reset clears it). Without them only the onPlayerError calls are made.
                    if (vastErrorUrl != null && !TextUtils.isEmpty(vastErrorUrl) && advertisingId != null && adspotId != null && context != null) {
                        VastErrorLogger(context!!, usingVolley)
                                .fireMediaUriTimeoutError(vastErrorUrl, adspotId, advertisingId,
                                        subscriberId, metaData, packageName, cid, null)
                        if (exoPlayer != null) {
                            // The next window is the next url in the concatenated playlist.
                            // C.INDEX_UNSET means the failed item was the last one, so the error
                            // is treated as completion. Seeking with C.TIME_UNSET starts the next
                            // item at its default position.
                            val nextWindowIndex: Int = exoPlayer!!.getNextWindowIndex()
                            if (nextWindowIndex != C.INDEX_UNSET) {
                                exoPlayer?.seekTo(
                                        nextWindowIndex,
                                        C.TIME_UNSET
                                )
                            } else {
                                playerState = 5
                                if (listener != null) {
                                    listener!!.onCompletion()
                                }
                            }
                        }
                    } else {
                        playerState = -1
                        error.printStackTrace()
                        if (listener != null) {
                            listener!!.onPlayerError()
                        }
                    }
                }
            }
        }
        if (exoPlayer != null) {
            exoPlayer!!.addListener((eventListener)!!)
        }
        videoListener = object : VideoListener {
            override fun onVideoSizeChanged(width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {
                videoHeight = height
                videoWidth = width
                Logger.logDebug("mVideoHeight in exo size change $videoHeight")
                Logger.logDebug("mVideoWidth in exo size change $videoWidth")
            }
        }
        if (exoPlayer != null) {
            exoPlayer!!.addVideoListener((videoListener)!!)
        }
    }

    /**
     * Method for releasing ExoPlayer, removing listeners.
     */
    private fun releasePlayer() {
        // Clears the listener before releasing the player, so no further callbacks reach it.
        // Afterwards exoPlayer is null and most methods do nothing. Nothing in this class builds a
        // new player.
        if (exoPlayer != null) {
            if (exoPlayer != null) {
                exoPlayer!!.setVideoTextureView(null)
            }
            listener = null
            if (exoPlayer != null) {
                exoPlayer!!.release()
            }
            if (playlist != null) {
                playlist!!.clear()
            }
            playlist = null
            eventListener = null
            videoListener = null
            exoPlayer = null
            // release() overwrites this with 8 straight after.
            playerState = 0
            progressRunnable = null
            handler = null
            playerView = null
        }
    }

    /**
     * Checks whether the player exists and is past the idle, preparing and error states.
     */
    private val isPlayerActive: Boolean
        get() = if (exoPlayer != null && (playerState != -1 && playerState != 0 && playerState != 1)) {
            true
        } else false

    /**
     * Builds mediasource for ExoPlayer
     */
    private fun buildPlaylist() {
        // The old playlist is always replaced, even when returning early, so a missing context or
        // url list prepares an empty playlist.
        playlist = ConcatenatingMediaSource()
        if (context == null || videoUrls == null) return
        for (mediaUrl in (videoUrls)!!) {
            playlist!!.addMediaSource(createMediaSource(mediaUrl))
        }
    }

    /**
     * Prepare Media for the ExoPlayer.
     */
    private fun prepareMedia() {
        try {
            Logger.logDebug("prepareMedia")
            if (exoPlayer != null) {
                cachedDuration = -1
                // Playback stays off during preparation until start sets playWhenReady. prepare
                // resets the position to the start of the new playlist.
                exoPlayer!!.playWhenReady = false
                buildPlaylist()
                exoPlayer!!.prepare(playlist!!, true, false)
                // If exoPlayer is already null, none of this runs and playerState keeps its
                // previous value.
                playerState = 1
            }
        } catch (ex: Exception) {
            Logger.logDebug("prepareMedia Exception")
            ex.printStackTrace()
            playerState = -1
        }
    }

    /**
     * Assigns a single video uri and prepares the player with it.
     *
     * @param adUrl Uri of the video to play.
     */
    override fun setVideoURI(adUrl: String?) {
        // A null url yields an empty list and an empty playlist. Unlike setVideoURIs, this keeps
        // the remembered seek position.
        videoUrls = ArrayList()
        if (adUrl != null) {
            videoUrls!!.add(adUrl)
        }
        invalidate()
        requestLayout()

        /** Prepare Exoplayer with the video url */
        prepareMedia()
    }

    override fun seekToPosition(seekTo: Long) {
        if (isPlayerActive) {
            // A request made while the player is inactive is only recorded. A later request for
            // the same position is then skipped as a repeat.
            if (mSeekWhenPrepared != seekTo.toInt()) {
                if (exoPlayer != null) exoPlayer!!.seekTo(seekTo)
            }
        }
        mSeekWhenPrepared = seekTo.toInt()
    }

    /**
     * Assigns a set of video uris and prepares the player with them.
     *
     * @param adUrl Uris of the videos to play.
     */
    override fun setVideoURIs(adUrl: ArrayList<String>?) {
        // Clears the remembered seek so the first seekToPosition on the new list is not skipped as a
        // repeat.
        mSeekWhenPrepared = 0
        videoUrls = ArrayList()
        if (adUrl != null) {
            videoUrls!!.addAll(adUrl)
        }
        invalidate()
        requestLayout()

        /** Prepare Exoplayer with the video urls */
        prepareMedia()
    }

    /**
     * Appends the urls that are not yet in the playlist.
     */
    override fun loadVideoUrls(videoUrlList: ArrayList<String>?) {
        // Treats the new list as the old list with items appended and adds only the indexes past
        // the current size. Example: existing [a, b] and new [a, b, c, d] add c and d. A list of
        // equal or smaller size adds nothing. The playlist must already exist; otherwise the
        // null-unwrap throws and the exception is caught below.
        Logger.logDebug("Inside update media. existing list size: " + videoUrls?.size + " updated list size: " + videoUrlList?.size)
        if (videoUrlList != null) {
            try {
                if (exoPlayer != null && (videoUrls == null || videoUrls!!.size != videoUrlList.size)) {
                    for ((i, vastAdUrl) in videoUrlList.withIndex()) {
                        if (videoUrls != null) {
                            if (i >= videoUrls!!.size) {
                                playlist!!.addMediaSource(createMediaSource(vastAdUrl))
                                videoUrls!!.add(vastAdUrl)
                            }
                        } else {
                            // Only the first item takes this branch. After it, the list has size
                            // 1, so the remaining items go through the index check above.
                            videoUrls = ArrayList()
                            playlist!!.addMediaSource(createMediaSource(vastAdUrl))
                            videoUrls!!.add(vastAdUrl)
                        }
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * Start or Resume video play after it is being paused or buffering.
     */
    override fun start() {
        Logger.logDebug("exoplayer start ")
        playerView?.player = exoPlayer
        invalidate()
        requestLayout()
        // The surface is attached on every start. playerState becomes 3 even if preparation has
        // not finished.
        exoPlayer?.setVideoTextureView(this)
        exoPlayer?.playWhenReady = true
        playerState = 3
        Logger.logDebug("mVideoHeight: $videoHeight")
        Logger.logDebug("mVideoWidth: $videoWidth")
        updateProgress()
    }

    /**
     * Pause play after it is being started or buffering.
     */
    override fun pause() {
        if (exoPlayer != null) {
            // Pausing acts only while the player is actually playing, so a call during buffering
            // or before start leaves the state unchanged.
            if (exoPlayer!!.isPlaying) {
                Logger.logDebug("exoplayer pause ")
                exoPlayer!!.playWhenReady = false
                playerState = 4
            }
        }
    }

    override fun stop() {}

    /**
     * Stops playback if it is running and releases the player.
     */
    override fun prepare() {
        // Stops playback if it is running and then releases the player, which leaves this view
        // unable to play again.
        try {
            if (exoPlayer != null) {
                if (exoPlayer!!.isPlaying) exoPlayer!!.stop()
                releasePlayer()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.logDebug("Error while releasing exo player")
        }
    }

    /**
     * Releases the player if it is active.
     */
    override fun release() {
        // A player that is idle, preparing or in error is left unreleased here.
        if (isPlayerActive) {
            releasePlayer()
            playerState = 8
            Logger.logDebug("Unable to suspend video. Release Exo Player.")
        }
    }

    fun getObjectNo(): Int{
        return 1
    }
    override fun setObjectNo(objectNo: Int) {

    }

    /**
     * To check if video is playing or not.
     *
     * @return A boolean variable stating the same.
     */
    override fun isPlaying(): Boolean {
        // Requires both the tracked state and the player's own isPlaying, so a buffering player
        // reports false.
        return if (isPlayerActive && (exoPlayer != null) && exoPlayer!!.isPlaying) {
            true
        } else false
    }

    override fun getCurrentPosition(): Int {
        return if (isPlayerActive && exoPlayer != null) {
            exoPlayer!!.currentPosition.toInt()
        } else 0
    }

    override fun setFullScreen(fullScreen: Boolean) {
        this.fullScreen = fullScreen
    }

    override fun getDuration(): Int {
        return if (isPlayerActive) {
            // Only positive durations are cached. Any other value is read again from the player on
            // the next call.
            if (cachedDuration > 0) {
                cachedDuration.toInt()
            } else {
                cachedDuration = exoPlayer?.duration ?: -1
                cachedDuration.toInt()
            }
        } else {
            cachedDuration = -1
            -1
        }
    }

    /**
     * Returns the player volume converted to an integer.
     */
    override fun getVolume(): Int? {
        return if (exoPlayer != null) {
            exoPlayer!!.volume.toInt()
        } else 0
    }

    override fun getPlayerState(): Int {
        return playerState
    }

    override fun setVolume(level: Float) {
        if (exoPlayer != null) {
            // Passed straight through to ExoPlayer, whose volume is a gain from 0 to 1.
            exoPlayer!!.volume = level
        }
    }

    override fun loadAd(
        vastErrorUrl: String?,
        adspotId: String?,
        advertisingId: String?,
        subscriberId: String?,
        metaData: Map<String, String>?,
        usingVolley: Boolean?,
        adId: String?,
        errorFlags: ErrorFlags?,
        packageName: String?,
        cid: String?
    ) {
        // Only stores these values; nothing loads here. onPlayerError uses them for its error
        // report, so they must be set before an error occurs.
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
     * Checks the url type.
     *
     * @param url the url to check.
     * @return True if the url is HLS, false otherwise.
     */
    private fun isHlsUrl(url: String): Boolean {
        var retVal = false
        var fileExtension: List<String?>? = null
        if (!TextUtils.isEmpty(url)) {
            fileExtension = ArrayList(listOf("m3u8"))
            val urlParts = url.split("\\?".toRegex()).toTypedArray()
            val urlNoQuery = urlParts[0]
            val pathSegments = urlNoQuery.split("/".toRegex()).toTypedArray()
            val fileNameParts = pathSegments[pathSegments.size - 1].split("\\.".toRegex()).toTypedArray()
            if (fileNameParts.size > 1) {
                retVal = fileExtension.contains(fileNameParts[1])
            }
        }
        return retVal
    }

    private fun createMediaSource(mediaUrl: String): MediaSource {
        // Builds a new data source factory for each url, using the package name as the user agent.
        // It throws if reset has cleared the context.
        val mediaDataSourceFactory: DataSource.Factory = DefaultDataSourceFactory((context)!!, (context)!!.packageName)
        return if (isHlsUrl(mediaUrl)) {
            HlsMediaSource.Factory(mediaDataSourceFactory).createMediaSource(Uri.parse(mediaUrl))
        } else {
            ProgressiveMediaSource.Factory(mediaDataSourceFactory).createMediaSource(Uri.parse(mediaUrl))
        }
    }

    override fun destroy() {
        // For these two ad types the current item repeats indefinitely, so STATE_ENDED and its
        // onCompletion are not reached. Nothing is released here.
        if (listener?.getAdType() == JioAdView.AD_TYPE.CUSTOM_NATIVE || listener?.getAdType() == JioAdView.AD_TYPE.CONTENT_STREAM) {
            Logger.logDebug("setLooping of ExoPlayer is called")
            exoPlayer?.repeatMode = Player.REPEAT_MODE_ONE
        }
    }

}
