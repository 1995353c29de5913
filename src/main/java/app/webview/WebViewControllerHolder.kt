/*
 * Process-wide holder that pairs one ad view with its web view controller. getInstance creates the
 * holder lazily, and release destroys the controller and drops the singleton.
 */
package app.webview

import com.galsavik.jioads.adinterfaces.JioAdView

class WebViewControllerHolder private constructor() {

    private var adView: JioAdView? = null
    var controller: JioWebViewController? = null
        private set

    companion object {
        private var instance: WebViewControllerHolder? = null

        @Synchronized
        fun getInstance(): WebViewControllerHolder {
            return instance ?: WebViewControllerHolder().also { instance = it }
        }
    }

    fun bind(adView: JioAdView, controller: JioWebViewController) {
        this.adView = adView
        this.controller = controller
    }

    /**
     * Clearing instance means the next getInstance returns a fresh, unbound holder.
     */
    fun release() {
       controller?.setOnTouchListener(null)

        controller?.destroy()
        controller = null
        adView = null
        instance = null
    }
}
