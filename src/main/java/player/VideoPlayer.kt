/*
 * Contract for a video view that plays one url or a list of ad urls and reports events to an
 * AdEventListener. It also exposes playback control, seeking, volume, visibility, full screen and
 * state queries. loadAd carries the ad's VAST error url along with targeting, error flag and
 * package data.
 */
package player

import ads.listeners.AdEventListener
import android.view.ViewParent
import tornevan.ErrorFlags

interface VideoPlayer {
    fun setVideoURI(adUrl: String?)
    fun setVideoURIs(adUrl: ArrayList<String>?)
    fun getDuration(): Int
    fun setJioVastViewListener(jioVastViewListener: AdEventListener?)
    fun prepare()
    fun setObjectNo(no: Int)
    fun start()
    fun loadAd(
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
    )

    fun loadVideoUrls(videoUrlList: ArrayList<String>?)
    fun stop()
    fun reset()
    fun destroy()
    fun release()
    fun getCurrentPosition(): Int
    /**
     * The state is an Int whose values the implementer defines.
     */
    fun getPlayerState(): Int
    fun pause()
    fun getParent(): ViewParent?
    fun setFullScreen(isFullScreen: Boolean)
    /**
     * duration and currentPosition are Int, while seekToPosition takes a Long.
     */
    fun seekToPosition(seekTo: Long)
    fun setVolume(level: Float)
    fun setVisibility(visibility: Int)
    /**
     * Nullable and Int, unlike the Float level that setVolume takes.
     */
    fun getVolume(): Int?
    fun isPlaying(): Boolean
    fun isShown(): Boolean
}
