/*
 * Declares the video manager's callbacks to the app; every parameter is nullable, so each callback
 * must cope with a null view or error.
 */
package com.galsavik.jioads.screensaver

import com.galsavik.jioads.adinterfaces.JioAdError
import com.galsavik.jioads.adinterfaces.JioAdView

/** What JioAdVideoManager tells the app about its online and offline ads. */
interface JioAdVideoListener {
    fun onAdReceived(jioAdView: JioAdView?)
    fun onAdPrepared(jioAdView: JioAdView?)
    fun onAdRender(jioAdView: JioAdView?)
    fun onAdChange(jioAdView: JioAdView?)
    fun onAdClicked(jioAdView: JioAdView?)
    fun onAdFailedToLoad(jioAdView: JioAdView?, jioAdError: JioAdError?)
}
