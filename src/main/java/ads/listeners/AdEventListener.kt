package ads.listeners

import com.galsavik.jioads.adinterfaces.JioAdView

/**
 * Receives playback and interaction events from the ad view. onEvent gets its event only as a
 * plain string.
 */
interface AdEventListener {
    /** The player's media failed (prepare or playback). */
    fun onPlayerError()
    fun onVisibility(shouldDisplay: Boolean)
    /** The renderer resumed the ad. */
    fun onAdResumed()
    /** The renderer paused the ad. */
    fun onAdPaused()
    fun onAdSkip()
    /** The player prepared its media. */
    fun onPrepared()
    fun onEvent(event: String?)
    fun getAdType(): JioAdView.AD_TYPE
    /** The player played its media to the end. */
    fun onCompletion()
    fun onBlacklist(shouldBlackListed: Boolean, videoUrl: String)
    fun onTrackProgress(trackNumber: Int)
    fun onTimeUpdate(totalDuration: Long, progress: Long)
    /** The next ad of an endless pod (its data) is ready. */
    fun onLoopAdReady(isReady: Boolean, adData: String)
    /** The renderer is about to start the player. */
    fun onPlaybackStart()
}
