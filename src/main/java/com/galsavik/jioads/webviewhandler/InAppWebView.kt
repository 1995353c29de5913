/*
 * Opens a URL from its start intent in a full-screen WebView with JavaScript enabled.
 */
package com.galsavik.jioads.webviewhandler

import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Shows an ad's brand page (the extra "url") inside the app, in the orientation the ad asks for
 * ("screen_orientation": 0 portrait, 1 landscape).
 */
class InAppWebView : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Any other value, or no extra at all, leaves the orientation to the system.
        when (intent.getStringExtra("screen_orientation")) {
            "0" -> requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            "1" -> requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
        val webView = WebView(this)
        webView.settings.javaScriptEnabled = true
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.webViewClient = WebViewClient()
        setContentView(webView)
        // Without a url extra, the page stays blank.
        intent.getStringExtra("url")?.let { webView.loadUrl(it) }
    }
}
