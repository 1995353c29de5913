/*
 * Logs a debug line with the ad key when the companion web view loads; load errors are ignored.
 */
package com.galsavik.jioads.adinterfaces

import app.media.util.Logger
import app.webview.JioWebViewController.CompanionAdListener

class CompanionLoadListener(private val adKey: String) : CompanionAdListener {

    override fun onAdLoaded() {
        Logger.logDebug("companion webview loaded ::$adKey")
    }

    override fun onAdError(error: String) {
    }
}
