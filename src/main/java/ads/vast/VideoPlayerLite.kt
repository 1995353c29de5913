/*
 * Smaller player contract: one video url, Int duration and position, start and pause, and a loadAd
 * that carries targeting data and a Volley choice.
 */
package ads.vast

import ads.listeners.AdEventListener

interface VideoPlayerLite {
    fun setVideoURI(url: String?)
    val duration: Int
    fun setJioVastViewListener(jioVastViewListener: AdEventListener?)
    fun prepare()
    fun start()
    fun loadAd(
        vastErrorUrl: String?,
        mAdspotId: String?,
        advertisingId: String?,
        subscriberId: String?,
        customData: Map<String, String>?,
        usingVolley: Boolean
    )

    val currentPosition: Int
    fun pause()
}
