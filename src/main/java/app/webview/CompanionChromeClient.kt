/*
 * Overrides one WebChromeClient callback to copy the page's console messages into the debug log.
 */
package app.webview

import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import app.media.util.Logger

/**
 * Chrome client of the ad web views: the ad markup's console output goes to the SDK's log.
 */
class CompanionChromeClient : WebChromeClient() {

    override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
        Logger.logDebug("ad console: ${consoleMessage.message()} (${consoleMessage.sourceId()}:${consoleMessage.lineNumber()})")
        // Returning true marks the message as handled, so the WebView does not log it again
        // itself.
        return true
    }
}
