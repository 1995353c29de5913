/*
 * Plays one ad video on a TextureView through an Android MediaPlayer and reports its lifecycle to
 * an AdEventListener. setVideoURI parses the address and calls prepareMedia, which creates or
 * resets the player and submits a single-thread executor task that sets the data source and calls
 * prepareAsync. onPrepared then caches duration and size, applies a pending seek and starts
 * playback if start() was asked for earlier. playerState records what the player has reached and
 * targetState what callers requested, so calls made while preparing are replayed or dropped
 * accordingly. While playing, updateProgress reposts itself every second, buffering callbacks
 * watch for a stalled position, and reset or prepare tear the player down.
 */
package player

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.SurfaceTexture
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.text.TextUtils
import android.view.MotionEvent
import android.view.Surface
import android.view.TextureView
import android.widget.MediaController
import app.adcontroller.VastErrorLogger
import app.media.util.AdUtils
import app.media.util.Logger
import ads.listeners.AdEventListener
import tornevan.ErrorFlags
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The context must be non-null: both the superclass call and the init block dereference it with
 * !!, so a null context throws NullPointerException during construction.
 */
class InstreamVideoView(mContext: Context?) : TextureView(mContext!!), TextureView.SurfaceTextureListener, MediaController.MediaPlayerControl, VideoPlayer {
    private var hostContext: Context? = mContext
    /**
     * Appears only in log messages; callers number their views through setObjectNo.
     */
    private var objectNo = 1
    /**
     * State the MediaPlayer has actually reached, one of the PLAYER_STATE_ constants;
     * isInPlayableState gates every control call on it.
     */
    private var playerState = PLAYER_STATE_IDLE
    /**
     * State callers have asked for; onPrepared reads it to decide whether to start, so a start()
     * made while preparing is honoured once preparation ends.
     */
    private var targetState = PLAYER_STATE_IDLE
    private var mediaPlayer: MediaPlayer? = null
    private var videoUri: Uri? = null
    private var videoWidth = 0
    private var videoHeight = 0
    private var bufferPercentage = 0
    /**
     * Set to -1 when a player is created or when getDuration is called outside a playable state;
     * onPrepared fills it from mp.duration and updateProgress reports it as the duration.
     */
    private var cachedDuration = 0
    private var surface: Surface? = null
    private var vastViewListener: AdEventListener? = null
    /**
     * Milliseconds to seek to once prepared; 0 means no pending seek. seekTo clears it after
     * seeking immediately, seekToPosition does not.
     */
    private var seekWhenPrepared = 0
    private var canPause = false
    private var canSeekBackward = false
    private var canSeekForward = false
    /**
     * A new single-thread pool is made on each prepareMedia call; releasePlayer shuts down only
     * the one held at that time.
     */
    private var executor: ExecutorService? = null
    private var isFullscreen = false
    private var usingVolley: Boolean? = false
    private var adId: String? = null
    private var errorFlags: ErrorFlags? = null
    private var vastErrorUrl: String? = null
    private var adspotId: String? = null
    private var advertisingId: String? = null
    private var subscriberId: String? = null
    private var metaData: Map<String, String>? = null
    private var packageName: String? = null
    /**
     * These values are stored by loadAd and read only on onPrepared's error path, where they are
     * passed to VastErrorLogger.
     */
    private var cid: String? = null

    /**
     * Reposted by updateProgress once a second while playing; reset nulls it, after which
     * updateProgress neither reports nor reschedules.
     */
    private var progressRunnable: Runnable? = object : Runnable {
        override fun run() {
            updateProgress()
        }
    }
    /**
     * Created in initView on the constructing thread's looper; carries progress ticks and errors
     * from the data-source thread. reset nulls it, so later posts become no-ops.
     */
    private var handler: Handler? = null
    private var onPreparedListener: MediaPlayer.OnPreparedListener? = object : MediaPlayer.OnPreparedListener {
        // Runs on the player's callback thread after prepareAsync succeeds; playerState must be
        // set first, because the seekTo and start calls below only act in a playable state.
        override fun onPrepared(mp: MediaPlayer) {
            playerState = PLAYER_STATE_PREPARED
            cachedDuration = mp.duration
            Logger.logDebug("OnPreparedListener: Media Duration $cachedDuration")
            try {
                canPause = true
                canSeekForward = true
                canSeekBackward = true
                if (vastViewListener != null) {
                    vastViewListener!!.onPrepared()
                }
                videoWidth = mp.videoWidth
                videoHeight = mp.videoHeight

                // Seek video to the position requested before it was prepared.
                if (seekWhenPrepared != 0) seekTo(seekWhenPrepared)
                // start() succeeds here because PREPARED is playable; if pause() was called while
                // preparing, targetState is PAUSED and the video waits.
                if (targetState == PLAYER_STATE_PLAYING) {
                    mp.duration
                    start()
                }
            } catch (e: Exception) {
                // A failure in the listener, seek or start leaves playerState at PREPARED; a
                // timeout error is reported only when vastErrorUrl is non-empty and both
                // hostContext and metaData are set.
                e.printStackTrace()
                Logger.logDebug("Video Media player exception")
                if (vastErrorUrl != null && !TextUtils.isEmpty(vastErrorUrl) && hostContext != null && metaData != null) {
                    VastErrorLogger(hostContext!!, usingVolley).fireMediaUriTimeoutError(vastErrorUrl!!, adspotId, advertisingId, subscriberId,
                            metaData!!, packageName, cid, null)
                }
            }
        }
    }
    private var onCompletionListener: MediaPlayer.OnCompletionListener? = object : MediaPlayer.OnCompletionListener {
        // Setting both states to completed lets updateProgress stop rescheduling on its next tick.
        override fun onCompletion(mp: MediaPlayer) {
            Logger.logDebug("Media player " + objectNo + " OnComplete listener")
            surface?.release()
            playerState = PLAYER_STATE_PLAYBACK_COMPLETED
            targetState = PLAYER_STATE_PLAYBACK_COMPLETED
            if (vastViewListener != null) {
                vastViewListener!!.onCompletion()
            }
        }
    }
    private var onErrorListener: MediaPlayer.OnErrorListener? = object : MediaPlayer.OnErrorListener {
        // Always returns true, so MediaPlayer treats the error as handled and does not go on to
        // call onCompletion.
        override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
            Logger.logDebug("Error: $what,$extra")
            playerState = PLAYER_STATE_ERROR
            targetState = PLAYER_STATE_ERROR
            if (vastViewListener != null) {
                vastViewListener!!.onPlayerError()
                return true
            } else if (windowToken != null && hostContext != null) {
                hostContext!!.resources
                val builder: AlertDialog.Builder = AlertDialog.Builder(hostContext)
                builder.setTitle("Video")
                        .setMessage("error message")
                        .setPositiveButton("OK", object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface, id: Int) {
                                if (vastViewListener != null) {
                                    vastViewListener!!.onCompletion()
                                }
                            }
                        })
                        .setCancelable(false)
                        .show() // This will show up the dialog
            }
            return true
        }
    }
    /**
     * Separate from handler and never cleared by reset; it runs only the stall check. The
     * no-argument Handler binds to the constructing thread's looper.
     */
    private var mainHandler = Handler()
    /**
     * Last playback position seen by the buffering checks, in ms; 0 is treated as not yet known.
     */
    private var lastPosition = 0
    /**
     * True while a stall check is posted, so at most one bufferRunnable is pending from buffering
     * updates.
     */
    private var isBufferUpdateInitiated = false

    // Reports the video as stuck if the position has not moved since the last buffering update
    val bufferRunnable: Runnable = object : Runnable {
        override fun run() {
            isBufferUpdateInitiated = false
            if (mediaPlayer != null) {
                // Example: lastPosition 12000 and current position 12000 after three seconds means
                // no progress, so onBlacklist(false, "") is called; a current position of 12400 is
                // just recorded.
                if (lastPosition == 0 || mediaPlayer!!.currentPosition == 0 || lastPosition != mediaPlayer!!.currentPosition) {
                    lastPosition = mediaPlayer!!.currentPosition
                    isBufferUpdateInitiated = false
                } else {
                    if (vastViewListener != null) {
                        Logger.logDebug("After 3 Seconds, the video is still stuck. Going for onStartPrepare")
                        vastViewListener!!.onBlacklist(false, "")
                    }
                }
            } else {
                Logger.logDebug("MediaPlayer is empty inside Runnable")
            }
        }
    }
    private var onBufferingUpdateListener: MediaPlayer.OnBufferingUpdateListener? = object : MediaPlayer.OnBufferingUpdateListener {
        // A stall check is scheduled only when both positions are non-zero and equal, the buffer
        // reports 100 percent and no check is already pending. Any position change cancels a
        // pending check.
        override fun onBufferingUpdate(mp: MediaPlayer, percent: Int) {
            bufferPercentage = percent
            if (lastPosition != 0 && mp.currentPosition != 0) {
                if (lastPosition == mp.currentPosition) {
                    Logger.logDebug("Media Player " + objectNo + " OnBufferingUpdateListener(), Percent = " + percent + ", Position = " + mp.currentPosition)
                    Logger.logDebug("Stucked Video !!!")
                    if (percent == 100 && !isBufferUpdateInitiated) {
                        isBufferUpdateInitiated = true
                        // The check runs three seconds later and compares positions again, so a
                        // short hitch with a full buffer does not count as a stall.
                        mainHandler.postDelayed(bufferRunnable, 3000L)
                    } else {
                        Logger.logDebug("Handler is already initiated or buffer percent is not 100")
                    }
                } else {
                    lastPosition = mp.currentPosition
                    mainHandler.removeCallbacks(bufferRunnable)
                }

            } else {
                lastPosition = mp.currentPosition
                mainHandler.removeCallbacks(bufferRunnable)
            }
        }
    }
    private var onVideoSizeChangedListener: MediaPlayer.OnVideoSizeChangedListener? = object : MediaPlayer.OnVideoSizeChangedListener {
        // Only stores the new size for onMeasure; it does not request a new layout itself.
        override fun onVideoSizeChanged(mp: MediaPlayer, width: Int, height: Int) {
            Logger.logDebug("Media Player " + objectNo + " OnVideoSizeChangedListener() " + width + ", " + height)
            videoWidth = mp.videoWidth
            videoHeight = mp.videoHeight
        }
    }

    override fun canPause(): Boolean {
        return canPause
    }

    override fun canSeekBackward(): Boolean {
        return canSeekBackward
    }

    override fun canSeekForward(): Boolean {
        return canSeekForward
    }

    /**
     * Returns the last percentage from onBufferingUpdate, or 0 when no player exists.
     */
    override fun getBufferPercentage(): Int {
        return if (mediaPlayer != null) {
            bufferPercentage
        } else {
            0
        }
    }

    /**
     * Returns 0 outside a playable state or when the player throws IllegalStateException.
     */
    override fun getCurrentPosition(): Int {
        if (isInPlayableState) {
            try {
                if (mediaPlayer != null) {
                    return mediaPlayer!!.currentPosition
                }
            } catch (exception: IllegalStateException) {
                exception.printStackTrace()
            }
        }
        return 0
    }

    /**
     * A positive cached value is returned without asking the player; outside a playable state the
     * cache is set to -1 and returned, so the next playable call re-reads the player.
     */
    override fun getDuration(): Int {
        if (isInPlayableState) {
            if (cachedDuration > 0) {
                return cachedDuration
            }
            if (mediaPlayer != null) {
                cachedDuration = mediaPlayer!!.duration
            }
            return cachedDuration
        }
        cachedDuration = -1
        return cachedDuration
    }

    override fun getAudioSessionId(): Int {
        return 0
    }

    fun getObjectNo(): Int {
        return objectNo
    }

    override fun getPlayerState(): Int {
        return playerState
    }

    /**
     * False while preparing, idle, in error or without a player, without querying MediaPlayer.
     */
    override fun isPlaying(): Boolean {
        return if (isInPlayableState && mediaPlayer != null) {
            mediaPlayer!!.isPlaying
        } else false
    }

    /**
     * Make the video to resize according to screen Size for Portrait and Landscape both modes
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Tablets always fit the video inside the measured area keeping its aspect ratio. Example:
        // video 1280x720 in 1000x1000 gives 1280*1000 > 1000*720, so height becomes 1000*720/1280
        // = 562 and width stays 1000.
        if (AdUtils.isTablet(hostContext)) {
            var width: Int = getDefaultSize(videoWidth, widthMeasureSpec)
            var height: Int = getDefaultSize(videoHeight, heightMeasureSpec)
            if (videoWidth > 0 && videoHeight > 0) {
                if (videoWidth * height > width * videoHeight) {
                    height = width * videoHeight / videoWidth
                } else if (videoWidth * height < width * videoHeight) {
                    width = height * videoWidth / videoHeight
                }
            }
            setMeasuredDimension(width, height)
            return
        }
        // Portrait and not fullscreen: a landscape or square video passes the measure spec values
        // straight to setMeasuredDimension, and a portrait video is measured at its own pixel
        // size.
        if (hostContext != null && hostContext!!.resources != null
                && hostContext!!.resources.configuration != null
                && hostContext!!.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT && !isFullscreen) {
            if (videoWidth >= videoHeight) {
                setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
            } else {
                setMeasuredDimension(videoWidth, videoHeight)
            }
            return
        }
        // Reached in portrait only when isFullscreen is true; uses the same aspect fit as the
        // tablet branch.
        if (hostContext != null && hostContext!!.resources != null
                && hostContext!!.resources.configuration != null
                && hostContext!!.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            var width: Int = getDefaultSize(videoWidth, widthMeasureSpec)
            var height: Int = getDefaultSize(videoHeight, heightMeasureSpec)
            if (videoWidth > 0 && videoHeight > 0) {
                if (videoWidth * height > width * videoHeight) {
                    height = width * videoHeight / videoWidth
                } else if (videoWidth * height < width * videoHeight) {
                    width = height * videoWidth / videoHeight
                }
            }
            setMeasuredDimension(width, height)
            return
        }
        // Any other orientation: a landscape or square video takes the screen size from AdUtils,
        // entry 0 as width and entry 1 as height, while a portrait video takes its own pixel size.
        if (videoWidth >= videoHeight) {
            val screenDimension: Array<String?> = AdUtils.getScreenSize(hostContext)
            val width: Int? = screenDimension[0]?.toInt()
            if (width != null) {
                val height: Int? = screenDimension[1]?.toInt()
                if (height != null) {
                    setMeasuredDimension(width, height)
                }
            }
        } else {
            setMeasuredDimension(videoWidth, videoHeight)
        }
    }

    /**
     * Wraps the view's own surfaceTexture property rather than the parameter, and hands it to the
     * player only if one already exists; any exception puts both states in ERROR.
     */
    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        Logger.logDebug("Inside onSurfaceTextureAvailable")

        try {
            this.surface = Surface(surfaceTexture)
            if (mediaPlayer != null) {
                mediaPlayer!!.setSurface(this.surface)
                this.surface?.release()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            playerState = PLAYER_STATE_ERROR
            targetState = PLAYER_STATE_ERROR
        }
    }

    /**
     * Returning false tells TextureView not to release the SurfaceTexture itself; the player is
     * detached so it stops rendering to it.
     */
    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        Logger.logDebug("Inside onSurfaceTextureDestroyed")

        if (this.surface != null) {
            this.surface!!.release()
        }
        if (mediaPlayer != null) {
            mediaPlayer!!.setSurface(null)
        }
        return false
    }

    /**
     * Replaces the stored Surface with a fresh wrapper, releasing the previous one; the player is
     * not given the new Surface here.
     */
    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        this.surface?.release()
        this.surface = Surface(surface)
        Logger.logDebug("onSurfaceTextureSizeChanged && hashcode = " + surface.hashCode())
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
        this.surface?.release()
        this.surface = Surface(surface)
    }

    /**
     * Trackball events are not consumed and pass on to other handlers.
     */
    override fun onTrackballEvent(ev: MotionEvent): Boolean {
        return false
    }

    /**
     * Pauses only a player that is actually playing, but always records PAUSED as the target so a
     * pending onPrepared does not auto-start.
     */
    override fun pause() {
        if (isInPlayableState) {
            if (mediaPlayer != null && mediaPlayer!!.isPlaying) {
                Logger.logDebug("mediaplayer pause")
                mediaPlayer?.pause()
                playerState = PLAYER_STATE_PAUSED
            }
        }
        targetState = PLAYER_STATE_PAUSED
    }

    /**
     * When playable, seeks at once and clears the pending value; otherwise stores it. Example:
     * seekTo(5000) while preparing keeps 5000, then onPrepared calls seekTo(5000), which now seeks
     * and resets it to 0.
     */
    override fun seekTo(msec: Int) {
        var msec = msec
        if (isInPlayableState) {
            // SEEK_CLOSEST exists from API 26 and lands on the exact frame; older releases use the
            // plain seek, which may land on a nearby sync frame.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mediaPlayer?.seekTo(msec.toLong(), MediaPlayer.SEEK_CLOSEST)
            } else {
                mediaPlayer?.seekTo(msec)
            }
            msec = 0
        }
        seekWhenPrepared = msec
    }

    /**
     * Unlike seekTo, keeps the position pending even after seeking, so a later onPrepared seeks to
     * it again; positions above Int.MAX_VALUE ms lose their high bits in toInt.
     */
    override fun seekToPosition(msec: Long) {
        if (isInPlayableState) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mediaPlayer?.seekTo(msec, MediaPlayer.SEEK_CLOSEST)
            } else {
                mediaPlayer?.seekTo(msec.toInt())
            }
        }
        seekWhenPrepared = msec.toInt()
    }

    override fun setFullScreen(isFullscreen: Boolean) {
        this.isFullscreen = isFullscreen
    }

    override fun setJioVastViewListener(jioVastViewListener: AdEventListener?) {
        this.vastViewListener = jioVastViewListener
    }

    override fun setObjectNo(objectNo: Int) {
        this.objectNo = objectNo
    }

    /**
     * Clears any pending seek before preparing, so a seek requested before this call is dropped.
     */
    override fun setVideoURI(url: String?) {
        videoUri = Uri.parse(url)
        seekWhenPrepared = 0
        invalidate()
        requestLayout()
        prepareMedia()
    }

    override fun setVideoURIs(adUrl: ArrayList<String>?) {}

    fun setVolleyEnabled(usingVolley: Boolean?) {
        this.usingVolley = usingVolley
    }

    /**
     * Applies the same level to both channels; does nothing before a player exists.
     */
    override fun setVolume(volume: Float) {
        mediaPlayer?.setVolume(volume, volume)
    }

    /**
     * In a playable state, starts playback and begins the one-second progress loop; otherwise only
     * records the target so onPrepared starts it.
     */
    override fun start() {
        if (isInPlayableState) {
            invalidate()
            requestLayout()
            mediaPlayer?.start()
            Logger.logDebug("default mediaplayer started")
            playerState = PLAYER_STATE_PLAYING
            updateProgress()
        }
        targetState = PLAYER_STATE_PLAYING
    }

    /**
     * Sets the data source and prepares it, on the executor's thread. A source that can't be opened
     * fails as the player's own errors do, on the view's thread.
     */
    private fun prepareSource() {
        try {
            if (mediaPlayer != null) {
                // A null hostContext or videoUri throws here and is reported through
                // reportSourceError like any other source failure.
                mediaPlayer!!.setDataSource(hostContext!!, videoUri!!)
            }
            if (mediaPlayer != null) {
                mediaPlayer!!.prepareAsync()
            }
        } catch (e: Exception) {
            reportSourceError(e)
        }
    }

    /**
     * Copies the player to a local so the posted task reports the instance that failed; nothing is
     * posted when the player or handler is null.
     */
    private fun reportSourceError(e: Exception) {
        Logger.logDebug("prepareMedia error " + e.message)
        val mp = mediaPlayer
        // Posting moves the failure onto the handler's thread, where onError marks both states
        // ERROR and notifies the listener.
        if (mp != null) handler?.post { onErrorListener?.onError(mp, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO) }
    }

    /**
     * Creates the MediaPlayer object and an executor that sets its data source and prepares it in the background
     */
    private fun prepareMedia() {
        try {
            Logger.logDebug("prepareMedia MediaPlayer =  $objectNo")
            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer()
                cachedDuration = -1
                bufferPercentage = 0
                attachListeners()
                try {
                    executor = Executors.newFixedThreadPool(1)
                    val run: Runnable = object : Runnable {
                        override fun run() {
                            prepareSource()
                        }
                    }
                    executor!!.submit(run)
                } catch (e: Exception) {
                    Logger.logDebug("prepareMedia error " + e.message)
                    e.printStackTrace()
                    playerState = PLAYER_STATE_ERROR
                    targetState = PLAYER_STATE_ERROR
                    if (vastViewListener != null) {
                        vastViewListener!!.onPlayerError()
                    }
                    return
                }
                // PREPARING is set only after the task is submitted, so start, pause and seek
                // calls are deferred until onPrepared.
                playerState = PLAYER_STATE_PREPARING
            } else {
                try {
                    playerState = PLAYER_STATE_IDLE
                    targetState = PLAYER_STATE_IDLE
                    // reset returns the player to its idle state, which MediaPlayer requires
                    // before setDataSource can be called again.
                    mediaPlayer?.reset()
                    executor = Executors.newFixedThreadPool(1)
                    val run: Runnable = object : Runnable {
                        override fun run() {
                            prepareSource()
                        }
                    }
                    executor!!.submit(run)
                } catch (e: Exception) {
                    Logger.logDebug("prepareMedia error " + e.message)
                    e.printStackTrace()
                    playerState = PLAYER_STATE_ERROR
                    targetState = PLAYER_STATE_ERROR
                    if (vastViewListener != null) {
                        vastViewListener!!.onPlayerError()
                    }
                    return
                }
                playerState = PLAYER_STATE_PREPARING
            }
        } catch (exception: Exception) {
            Logger.logDebug("prepareMedia Exception")
            exception.printStackTrace()
            playerState = PLAYER_STATE_ERROR
            targetState = PLAYER_STATE_ERROR
        }
    }

    /**
     * clearing the media player object and listeners
     */
    private fun releasePlayer() {
        // Does nothing without a player. The executor is shut down and listeners are detached
        // before reset and release, so no callback reaches the listener while the player is torn
        // down.
        Logger.logDebug("Inside JioInstreamMediaPlayer release")
        if (mediaPlayer != null) {
            if (executor != null) {
                executor!!.shutdown()
            }
            executor = null

            vastViewListener = null
            clearListeners()
            mediaPlayer!!.reset()
            mediaPlayer!!.setSurface(null)
            mediaPlayer!!.release()
            mediaPlayer = null
            playerState = PLAYER_STATE_IDLE
            targetState = PLAYER_STATE_IDLE
        }
    }

    /**
     * clearing listeners
     */
    private fun clearListeners() {
        // Requires a non-null player; it is called only from releasePlayer after that check.
        mediaPlayer!!.setOnCompletionListener(null)
        mediaPlayer!!.setOnBufferingUpdateListener(null)
        mediaPlayer!!.setOnPreparedListener(null)
        mediaPlayer!!.setOnErrorListener(null)
        mediaPlayer!!.setOnVideoSizeChangedListener(null)
    }

    /**
     * attaching listeners
     */
    private fun attachListeners() {
        // After reset() the listener fields are null, so a player created later is given no
        // callbacks.
        mediaPlayer!!.setOnPreparedListener(onPreparedListener)
        mediaPlayer!!.setOnCompletionListener(onCompletionListener)
        mediaPlayer!!.setOnErrorListener(onErrorListener)
        mediaPlayer!!.setOnBufferingUpdateListener(onBufferingUpdateListener)
        mediaPlayer!!.setOnVideoSizeChangedListener(onVideoSizeChangedListener)
    }

    /**
     * listening video progress time for every one second while the video is playing
     */
    private fun updateProgress() {
        // Reports the cached duration and current position, then reschedules itself in 1000 ms
        // unless the state is IDLE or completed. Example: at 4200 ms of a 30000 ms video it sends
        // onTimeUpdate(30000, 4200).
        if (progressRunnable != null
                && vastViewListener != null
                && mediaPlayer != null
                && mediaPlayer!!.isPlaying) {
            val duration = if (mediaPlayer == null) 0L else cachedDuration.toLong()
            val position = if (mediaPlayer == null) 0L else mediaPlayer!!.currentPosition.toLong()
            vastViewListener!!.onTimeUpdate(duration, position)
            // Removing before reposting keeps at most one tick queued, even when start() calls
            // this while a tick is already pending.
            handler?.removeCallbacks(progressRunnable!!)
            val playerStateNow = if (mediaPlayer == null) PLAYER_STATE_IDLE else playerState
            if (playerStateNow != PLAYER_STATE_IDLE && playerStateNow != PLAYER_STATE_PLAYBACK_COMPLETED) {
                handler?.postDelayed(progressRunnable!!, 1000)
            }
        } else if (progressRunnable != null && (vastViewListener == null || mediaPlayer == null)) {
            handler?.removeCallbacks(progressRunnable!!)
        }
    }

    /**
     * checks if the player is in a state where it can be controlled
     */
    private val isInPlayableState: Boolean
        /**
         * True in PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED while a player exists.
         */
        private get() = mediaPlayer != null && playerState != PLAYER_STATE_ERROR && playerState != PLAYER_STATE_IDLE && playerState != PLAYER_STATE_PREPARING

    /**
     * Function to release the all media content
     */
    override fun release() {
        // Releases only a player in a playable state; one still preparing or in error is left as
        // it is, and the state becomes END afterwards.
        if (isInPlayableState) {
            releasePlayer()
            playerState = PLAYER_STATE_END
            Logger.logDebug("Released MediaPlayer $objectNo")
        }
    }

    fun getUsingVolley(): Boolean? {
        return usingVolley
    }

    /**
     * Reads the device's music stream volume index, not the level given to setVolume; returns 0 if
     * the lookup throws. Uses the view's context, which reset does not clear.
     */
    override fun getVolume(): Int? {
        var average = 0
        try {
            val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            average = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        } catch (e: Exception) {
        }
        return average
    }

    /**
     * stop followed by reset leaves the player idle, so it needs a new data source before it can
     * play again.
     */
    override fun stop() {
        if (mediaPlayer != null) {
            mediaPlayer!!.stop()
            mediaPlayer?.reset()
        }
    }

    /**
     * Drops the surface, detaches this view as its own texture listener and nulls every listener,
     * the context, metadata, progress runnable and handler before releasing the player, so no
     * later callback or tick can reach them.
     */
    override fun reset() {
        Logger.logDebug("Inside JioInstreamMediaPlayer cleanup")
        if (surface != null) {
            surface!!.release()
            surface = null
            playerState = PLAYER_STATE_IDLE
        }
        surfaceTextureListener = null
        surface = null
        onBufferingUpdateListener = null
        onPreparedListener = null
        onCompletionListener = null
        onErrorListener = null
        onVideoSizeChangedListener = null
        hostContext = null
        metaData = null
        vastViewListener = null
        progressRunnable = null
        handler = null
        releasePlayer()
    }

    override fun destroy() {
        // Only seeks to the start, or stores 0 as the pending position; the player is not
        // released.
        seekTo(0)
    }

    /**
     * Default constructor
     */
    init {
        // Runs after all property initializers above; creates handler on the constructing thread,
        // which must have a Looper or Handler() throws.
        this.initView(hostContext!!)
        setSurfaceTextureListener(this)
    }

    private fun initView(context: Context) {
        // Initialize all the members variables
        videoWidth = 0
        videoHeight = 0
        playerState = PLAYER_STATE_IDLE
        targetState = PLAYER_STATE_IDLE
        hostContext = context
        handler = Handler()
    }

    /**
     * Stores the error-report values; they are used only when onPrepared's work throws, and
     * nothing is reported unless vastErrorUrl is non-empty and metaData is non-null.
     */
    override fun loadAd(vastErrorUrl: String?, adspotId: String?, advertisingId: String?, subscriberId: String?, metaData: Map<String, String>?,
                        usingVolley: Boolean?, adId: String?, errorFlags: ErrorFlags?, packageName: String?, cid: String?) {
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

    override fun loadVideoUrls(videoUrlList: ArrayList<String>?) {
    }

    /**
     * Stops a running player and releases it without touching the listener fields, so the next
     * setVideoURI builds a fresh MediaPlayer with listeners attached; errors during release are
     * logged and swallowed.
     */
    override fun prepare() {
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer!!.isPlaying) {
                    mediaPlayer!!.stop()
                }
                releasePlayer()
            }
        } catch (e: Exception) {
            Logger.logError("Error while releasing media player: " + AdUtils.getStackTraceString(e))
        }
    }

    /**
     * Only ERROR, IDLE and PREPARING make isInPlayableState false; END is set by release after the
     * player is gone.
     */
    companion object {
        // Player states
        private const val PLAYER_STATE_ERROR = -1
        private const val PLAYER_STATE_IDLE = 0
        private const val PLAYER_STATE_PREPARING = 1
        private const val PLAYER_STATE_PREPARED = 2
        private const val PLAYER_STATE_PLAYING = 3
        private const val PLAYER_STATE_PAUSED = 4
        private const val PLAYER_STATE_PLAYBACK_COMPLETED = 5
        private const val PLAYER_STATE_END = 8
    }
}
