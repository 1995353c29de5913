/*
 * Tries the click-through targets in a fixed order and stops at the first one that an installed
 * activity can take. execute chains openBrandPage, open(clickUrl) and open(fallbackUrl), and each
 * of these ends in start, which asks NetworkUtils.canOpenIntent before launching anything. Only
 * the constructor's values are read and nothing is kept between calls, so calling execute again
 * repeats the same order.
 */
package app.media.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.webkit.URLUtil
import ads.listeners.AdViewController
import com.galsavik.jioads.adinterfaces.JioAdView
import com.galsavik.jioads.webviewhandler.InAppWebView

/**
 * Opens an ad's click-through: the brand page inside the app when there is one, else the click
 * url (a deep link, an intent: url or a web page) in the app that handles it, else the fallback
 * url. The listener hears onClick once a target opened.
 */
class ClickRequest(
    private val context: Context,
    private val adView: JioAdView,
    private val adViewController: AdViewController,
    private val brandUrl: String?,
    private val clickUrl: String?,
    private val fallbackUrl: String?,
    private val ctaText: String?,
    private val adSize: String?,
    private val clickSource: Int,
    private val isNativeVideo: Boolean,
    private val listener: ClickListener?,
    private val adId: String?
) {

    interface ClickListener {
        fun onClick()
    }

    fun execute() {
        // The or operator stops at the first true, so a brand page that opens means neither url is
        // tried. If every step gives false, opened stays false and the listener never hears
        // onClick.
        val opened = openBrandPage() || open(clickUrl) || open(fallbackUrl)
        Logger.logDebug("${adView.adSpotId}: click-through opened: $opened")
        if (opened) {
            listener?.onClick()
        }
    }

    private fun openBrandPage(): Boolean {
        if (TextUtils.isEmpty(brandUrl)) return false
        val page = try {
            // A brand url in intent: form is reduced to its data uri for the in-app page. A plain
            // url, one that parseUri rejects, or one with no data falls through the elvis to
            // brandUrl unchanged.
            Intent.parseUri(brandUrl, Intent.URI_INTENT_SCHEME).data?.toString()
        } catch (e: Exception) {
            null
        } ?: brandUrl
        // The page opens in the SDK's own web view activity, with the spot id and the player
        // session passed as extras; a missing playerController sends a null ccb.
        val intent = Intent(context, InAppWebView::class.java)
            .putExtra("url", page)
            .putExtra("asi", adView.adSpotId)
            .putExtra("ccb", adViewController.playerController?.sessionId)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return start(intent)
    }

    private fun open(url: String?): Boolean {
        if (TextUtils.isEmpty(url)) return false
        val intent = try {
            // http and https urls become a plain view intent. Anything else, such as a
            // custom-scheme deep link or an intent: url, goes through parseUri; if parsing fails,
            // the error is logged and false lets execute try the next url.
            if (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url)) {
                Intent(Intent.ACTION_VIEW, Uri.parse(url))
            } else {
                Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
            }
        } catch (e: Exception) {
            Logger.logError("${adView.adSpotId}: unreadable click url $url")
            return false
        }
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        // context need not be an activity, and starting an activity from a context that is not an
        // activity requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return start(intent)
    }

    private fun start(intent: Intent): Boolean {
        // Checking for a matching activity first means an unhandled url returns false instead of
        // throwing ActivityNotFoundException, which lets execute move on.
        if (!NetworkUtils.canOpenIntent(context, intent)) return false
        context.startActivity(intent)
        return true
    }
}
