/*
 * Hosts an interstitial in its own activity. The ad's view and controller come from the shared
 * JioVastSession, while the markup and timings come from intent extras. Every way out ends in
 * closeAd, which reports through the session once and then finishes.
 */
package com.galsavik.jioads.interstitial

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import adsdk.NativeAdHandler
import app.adcontroller.JioVastSession
import app.interstitial.InterstitialHtmlCard
import com.evvolin.vidgyorlivemidroll.R

/**
 * The full-screen HTML interstitial: InterstitialHtmlCard shows the ad's markup ("adData") with the
 * close control after "close_delay" seconds. A native one ("adType" native) shows the spot's view with the
 * native layout jio_native_interstitial_layout, which its controller fills. Closing, or Back, reports
 * onAdClosed.
 */
class JioInterstitalAdActivity : Activity() {

    private var card: InterstitialHtmlCard? = null
    /**
     * Makes closeAd act only once, although Back, forceClose and a load error can all reach it.
     */
    private var closed = false

    companion object {
        /**
         * Shared by all instances of this activity: set in onCreate and cleared in onDestroy.
         */
        private var alive = false

        /** Whether an interstitial activity is showing. */
        fun isShowing(): Boolean = alive
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        alive = true
        val session = JioVastSession.getInstance()
        // Registered first, so that the session's interstitial view can call back into this
        // activity.
        session?.interstitialAdView?.setInterstitialActivityContext(this)
        val adView = session?.jioAdView
        if (intent.getStringExtra("adType") == "native" && adView != null) {
            (adView.parent as? ViewGroup)?.removeView(adView)
            // The view is detached from its old parent first, because setContentView on a view
            // that still has a parent throws IllegalStateException; its old children are then
            // cleared to make room for the native layout.
            adView.removeAllViews()
            layoutInflater.inflate(R.layout.jio_native_interstitial_layout, adView)
            setContentView(adView)
            // Runs after inflation so the controller fills the layout that now sits inside the
            // spot's view.
            session?.jioAdViewController?.showNativeInterstitial()
            adView.findViewWithTag<View>(NativeAdHandler.NativeViewIds.holder.getCloseAdTag()).setOnClickListener { closeAd() }
            // Returning here leaves card null, so Back on a native ad only runs closeAd.
            return
        }
        card = InterstitialHtmlCard(this, intent.getStringExtra("adData"),
            intent.getIntExtra("close_delay", 0), intent.getBooleanExtra("isEndCard", false))
        card?.createView()?.let { setContentView(it) }
    }

    fun onSkipCountdownStarted() {}

    fun onSkipCountdownFinished() {}

    fun onAdDisplayed() {
        JioVastSession.getInstance()?.jioAdViewController?.onInterstitialShown()
    }

    /** The markup didn't load: the ad closes. */
    fun onCompanionAdError() {
        closeAd()
    }

    /** Closed by another interstitial of the spot. */
    fun forceClose() {
        closeAd()
    }

    /** Back closes the ad as its close control does. */
    override fun onBackPressed() {
        card?.finishAd()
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
