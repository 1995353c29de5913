package com.galsavik.jioads.interstitial

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import app.adcontroller.JioVastSession
import player.VideoPlayer

/**
 * The full-screen video interstitial: plays the player InterstitialAdView handed over through
 * JioVastSession; closing reports onAdClosed.
 */
class JioVastInterstitialActivity : Activity() {

    private var player: VideoPlayer? = null
    private var closed = false

    companion object m0 {
        private var alive = false

        /** Whether a video interstitial activity is showing. */
        fun a(): Boolean = alive
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        alive = true
        val session = JioVastSession.getInstance()
        session?.interstitialAdView?.setVastActivityContext(this)
        player = session?.vastVideoView ?: session?.instreamVideoView
        (player as? View)?.let { view ->
            (view.parent as? ViewGroup)?.removeView(view)
            setContentView(view)
        }
        val controller = session?.adListener?.playerController
        if (controller != null && player != null) controller.playInterstitialVideo(player!!) else player?.start()
    }

    /** Closed by another interstitial of the spot. */
    fun j() {
        closeAd()
    }

    /** The user closed the ad: the app hears onAdClosed and the activity ends. */
    fun closeAd() {
        if (closed) return
        closed = true
        JioVastSession.getInstance()?.onInterstitialClosed()
        finish()
    }

    override fun onDestroy() {
        alive = false
        super.onDestroy()
    }
}
