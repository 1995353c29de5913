package app.adcontroller

import ads.listeners.AdViewController
import ads.vast.CompanionAdRenderer
import app.interstitial.InterstitialAdView
import com.galsavik.jioads.adinterfaces.JioAdView
import player.InstreamVideoView
import player.VastVideoView

/**
 * this class for singleton wrapper to store instances of vast objects during process
 */
class JioVastSession private constructor() {

    /**
     * Callers set these fields. reset() clears all of them before dropping the session.
     */
    var vastController: VastAdController? = null

    var adBreakConfig: AdBreakConfig? = null

    var adPlayerView: AdViewController? = null

    var jioAdView: JioAdView? = null

    var adTracker: InterstitialAdView? = null

    var adRequest: VastVideoView? = null

    var adListener: InstreamVideoView? = null

    var eventLogger: CompanionAdRenderer? = null

    companion object {

        /**
         * One session per process, shared by every caller until reset() clears it.
         */
        private var instance: JioVastSession? = null

        @Synchronized
        fun getOrCreateInstance(): JioVastSession? {
            if (instance == null) {
                instance = JioVastSession()
            }
            return instance
        }

        /**
         * Fields are nulled on the old object first, so code still holding that reference sees
         * nulls. The next getOrCreateInstance() then builds a new, empty session. Does nothing
         * when no session exists.
         */
        fun reset() {
            instance?.let { session ->
                session.vastController?.let {
                    session.vastController = null
                }

                session.adBreakConfig?.let {
                    session.adBreakConfig = null
                }

                session.adPlayerView?.let {
                    session.adPlayerView = null
                }

                session.jioAdView?.let {
                    session.jioAdView = null
                }

                session.adTracker?.let {
                    session.adTracker = null
                }

                session.adRequest?.let {
                    session.adRequest = null
                }

                session.adListener?.let {
                    session.adListener = null
                }

                session.eventLogger?.let {
                    session.eventLogger = null
                }

                instance = null
            }
        }
    }
}
