package app.adcontroller

import ads.listeners.AdViewController
import ads.vast.CompanionAdRenderer
import config.AdBreakConfig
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

    var adListener: AdViewController? = null

    var jioAdView: JioAdView? = null

    var jioAdViewController: JioAdViewController? = null

    var interstitialAdView: InterstitialAdView? = null

    var vastVideoView: VastVideoView? = null

    var instreamVideoView: InstreamVideoView? = null

    var companionAdRenderer: CompanionAdRenderer? = null

    /** The shown interstitial was closed: the app hears onAdClosed and the interstitial cleans up. */
    fun onInterstitialClosed() {
        val adView = jioAdView
        adView?.adListener?.onAdClosed(adView, false, false)
        interstitialAdView?.cleanUp()
    }

    companion object {

        /**
         * One session per process, shared by every caller until reset() clears it.
         */
        private var instance: JioVastSession? = null

        @Synchronized
        fun getInstance(): JioVastSession? {
            if (instance == null) {
                instance = JioVastSession()
            }
            return instance
        }

        /**
         * Fields are nulled on the old object first, so code still holding that reference sees
         * nulls. The next getInstance() then builds a new, empty session. Does nothing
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

                session.adListener?.let {
                    session.adListener = null
                }

                session.jioAdView?.let {
                    session.jioAdView = null
                }

                session.jioAdViewController = null

                session.interstitialAdView?.let {
                    session.interstitialAdView = null
                }

                session.vastVideoView?.let {
                    session.vastVideoView = null
                }

                session.instreamVideoView?.let {
                    session.instreamVideoView = null
                }

                session.companionAdRenderer?.let {
                    session.companionAdRenderer = null
                }

                instance = null
            }
        }
    }
}
