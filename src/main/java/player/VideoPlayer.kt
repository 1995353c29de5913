package player

import ads.listeners.AdEventListener
import android.view.ViewParent
import tornevan.ErrorFlags

/**
 * Playback contract that accepts one URL or a list of URLs. loadAd also carries the error URL, ad
 * spot and subscriber identifiers.
 */
interface VideoPlayer {
    fun setVideoURI(adUrl: String)
    fun setVideoURIs(adUrl: ArrayList<String>)
    val duration: Int
    fun setJioVastViewListener(jioVastViewListener: AdEventListener)
    fun prepare()
    fun setObjectNo(no: Int)
    fun start()
    fun loadAd(
        vastErrorUrl: String?,
        mAdspotId: String?,
        advertisingId: String?,
        subscriberId: String?,
        metaData: Map<String, String>?,
        usingVolley: Boolean?,
        adId: String?,
        errorFlags: ErrorFlags?,
        packageName: String?,
        cid: String?
    )

    fun loadVideoUrls(videoUrlList: ArrayList<String>)
    fun stop()
    fun reset()
    fun destroy()
    fun release()
    val currentPosition: Int
    val playerState: Int
    fun pause()
    val parent: ViewParent?
    fun setFullScreen(isFullScreen: Boolean)
    /**
     * duration and currentPosition are Int, while seekTo2 takes a Long.
     */
    fun seekTo2(seekTo: Long)
    fun setVolume(level: Float)
    fun setVisibility(visibility: Int)
    fun getVolume(): Int?
    val isPlaying: Boolean
    val isShown: Boolean
}
