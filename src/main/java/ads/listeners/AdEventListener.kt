package ads.listeners

import com.galsavik.jioads.adinterfaces.JioAdView

/**
 * Receives playback and interaction events from the ad view. onEvent gets its event only as a
 * plain string.
 */
interface AdEventListener {
    fun onAdReady()
    fun onVisibility(shouldDisplay: Boolean)
    fun onAdError()
    fun onAdStarted()
    fun onAdSkip()
    fun onAdFinished()
    fun onEvent(eventClose: String)
    fun getAdType(): JioAdView.AD_TYPE
    fun onAdClick()
    fun onBlacklist(shouldBlackListed: Boolean, videoUrl: String)
    fun onTrackProgress(trackNumber: Int)
    fun onTimeUpdate(totalDuration: Long, progress: Long)
}
