package com.galsavik.jioads.interstitial

import android.app.Activity
import android.os.Bundle
import app.adcontroller.JioVastSession
import app.interstitial.InterstitialHtmlCard

/**
 * The full-screen HTML (or native markup) interstitial: InterstitialHtmlCard shows the ad's markup
 * ("adData") with the close control after "close_delay" seconds; closing reports onAdClosed.
 */
class JioInterstitalAdActivity : Activity() {

    private var card: InterstitialHtmlCard? = null
    private var closed = false

    companion object W {
        private var alive = false

        /** Whether an interstitial activity is showing. */
        fun a(): Boolean = alive
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        alive = true
        JioVastSession.getInstance()?.interstitialAdView?.setInterstitialActivityContext(this)
        card = InterstitialHtmlCard(this, intent.getStringExtra("adData"),
            intent.getIntExtra("close_delay", 0), intent.getBooleanExtra("isEndCard", false))
        card?.createView()?.let { setContentView(it) }
    }

    fun onSkipCountdownStarted() {}

    fun onSkipCountdownFinished() {}

    fun onAdDisplayed() {}

    /** The markup didn't load: the ad closes. */
    fun onCompanionAdError() {
        closeAd()
    }

    /** Closed by another interstitial of the spot. */
    fun e() {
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
