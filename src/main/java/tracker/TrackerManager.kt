/*
 * One shared instance maps an ad id to its renderer and session. trackPlayback adds or replaces an
 * entry, and track removes it, logging only when an entry was there.
 */
package tracker

import app.adcontroller.VastVideoRenderer
import app.media.util.Logger

/**
 * Keeps, per ad id, the renderer playing a primary spot's video ad and its session (ccb), until
 * track(adId) reports the ad done.
 */
internal class TrackerManager private constructor() {
    private val playing = HashMap<String, Pair<VastVideoRenderer, String>>()

    fun trackPlayback(adId: String?, renderer: VastVideoRenderer, ccb: String) {
        // Null ids are never stored, so track can never find them.
        if (adId != null) {
            // A second call for the same id replaces the earlier pair.
            playing[adId] = renderer to ccb
        }
    }

    fun track(adId: String) {
        playing.remove(adId)?.let { Logger.logDebug("ad $adId done (session ${it.second})") }
    }

    companion object {
        private val instance = TrackerManager()

        fun getInstance(): TrackerManager? = instance
    }
}
