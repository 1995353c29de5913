/*
 * Hosts the video interstitial in its own activity, taking the player view and its controller from
 * the shared JioVastSession. Every way out ends in closeAd, which acts only once.
 */
package com.galsavik.jioads.interstitial

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import app.adcontroller.JioVastSession
import player.VideoPlayer

/**
 * The full-screen video interstitial: plays the player InterstitialAdView handed over through
 * JioVastSession, with a skip control after "close_delay" seconds. The renderer closes it through
 * onBackPressed (skip, end of the video), as Back does: the ad's close tracker fires and the app hears
 * onAdClosed.
 */
class JioVastInterstitialActivity : Activity() {

    private var player: VideoPlayer? = null
    private var closed = false

    companion object {
        private var alive = false

        /** Whether a video interstitial activity is showing. */
        fun isShowing(): Boolean = alive
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        alive = true
        val session = JioVastSession.getInstance()
        session?.interstitialAdView?.setVastActivityContext(this)
        // The VAST video view is preferred and the instream one is the fallback; both may be null.
        player = session?.vastVideoView ?: session?.instreamVideoView
        (player as? View)?.let { view ->
            (view.parent as? ViewGroup)?.removeView(view)
            // Detached first, because a view that still has a parent can't become the content
            // view.
            setContentView(view)
        }
        val controller = session?.adListener?.playerController
        // With a controller, the video plays with the close delay, which is 0 when the extra is
        // missing; without one, the player only starts.
        if (controller != null && player != null) controller.playInterstitialVideo(this, player!!, intent.getIntExtra("close_delay", 0)) else player?.start()
    }

    /** Closed by another interstitial of the spot. */
    fun forceClose() {
        closeAd()
    }

    override fun onBackPressed() = closeAd()

    /** The ad closes through its controller (close tracker, onAdClosed) and the activity ends. */
    fun closeAd() {
        if (closed) return
        // Set before anything else so that a second call, such as Back after forceClose, returns
        // at once.
        closed = true
        val session = JioVastSession.getInstance()
        // The controller closes first, before the interstitial view cleans up.
        session?.adListener?.playerController?.closeAd()
        session?.interstitialAdView?.cleanUp()
        finish()
    }

    override fun onDestroy() {
        alive = false
        super.onDestroy()
    }
}
