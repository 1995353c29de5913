package com.galsavik.jioads.adinterfaces

import app.media.util.Logger
import app.webview.JioWebViewController.CompanionAdListener

/**
 * CompanionLoadCallback is the callback class which will get to know about the status of
 * body request of companion Ad
 *
 */
class CompanionLoadCallback : CompanionAdListener {
    /**
     * This function contains the the delegate method which will get response - if the body is not
     * loaded in webview.
     *
     * @param error Error message from body loading
     */
    override fun onAdError(error: String) {
        // Only logs. The rotation that uses this callback does not react to load results, so later
        // ticks still go ahead.
        Logger.logDebug("error in companion loading")
    }

    /**
     * This function contains the the delegate method which will get response - if the body is
     * loaded in webview.
     *
     */
    override fun onAdLoaded() {
        Logger.logInfo("companion loaded")
    }

}
