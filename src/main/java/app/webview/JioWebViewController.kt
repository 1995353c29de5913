/*
 * A WebView subclass that shows one HTML or URL creative at a time, either as a companion view or
 * as a full ad or end card, and routes taps on it to apps, custom tabs or an in-app page. loadAd
 * resets the per-ad state and installs a WebViewClient: it shows the view when the page finishes,
 * reports the load or error to a CompanionAdListener, and sends each tapped URL to openClickUrl
 * for companion views or to handleUrl for all other views. openClickUrl resolves the URL itself
 * and falls back to the browser_fallback_url target at most once per instance, using
 * fallbackAttempted. handleUrl splits the URL into its deep link, fallback and brand parts and
 * passes them to ClickRequest. setAdView and setCompanionWebview should be called before the page
 * finishes and before any tap, because those callbacks read both values.
 */
package app.webview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat

import app.adcontroller.VastAdController
import app.media.util.ClickRequest
import app.media.util.AdUtils
import app.media.util.Logger
import app.media.util.NetworkUtils

import ads.listeners.AdViewController
import ads.request.HttpRequestSender
import vast3.CompanionClick

import com.galsavik.jioads.adinterfaces.JioAdView
import com.galsavik.jioads.util.Constants
import com.galsavik.jioads.webviewhandler.InAppWebView

import java.net.URISyntaxException

/**
 * mContext is forced non-null when it is passed to WebView, so a null context throws here. endCard
 * decides whether a finished full-screen page fires companion tracking or hides the ad.
 * adViewListener is cleared by destroy, which makes every later listener call a no-op.
 */
class JioWebViewController(
    mContext: Context?,
    private var adViewListener: AdViewController?,
    private val endCard: Boolean
) : WebView(mContext!!) {

    /**
     * This keeps its own nullable copy of the constructor context, which is used for tracking
     * URLs, intent checks and startActivity calls.
     */
    private val context = mContext
    /**
     * This is reset by loadAd and set true only in onPageFinished when the listener allows full
     * screen. In any other case it stays false, so onAdLoaded can fire again on every page finish.
     */
    private var adLoaded = false
    private var destroyed = false
    /**
     * Nothing in this class sets this back to false. Across all clicks on one instance,
     * openClickUrl therefore follows a fallback URL only once.
     */
    private var fallbackAttempted = false
    /**
     * These are the companion click-tracking entries that fireCompanionClickTracking sends. If the
     * list is null, tracking is only logged and skipped.
     */
    var companionClickList: List<CompanionClick>? = null
    /**
     * This is reset by each loadAd. It limits click tracking and the frequency-cap count to the
     * first click on each loaded ad, while onAdClicked may still fire on every click.
     */
    private var clickHandled: Boolean = false
    /**
     * This selects the click path: true sends taps to openClickUrl plus companion tracking, false
     * sends them to handleUrl. On page finish it also skips the load callbacks.
     */
    private var companionWebview = false
    private var adView: JioAdView? = null


    /**
     * Kotlin assigns the constructor properties before this block runs, so configureWebView can
     * already read adViewListener.
     */
    init {

        configureWebView()
    }

    /**
     * onAdLoaded comes only from a non-companion onPageFinished. onAdError comes from
     * onReceivedError, with a text prefix that depends on the ad type.
     */
    interface CompanionAdListener {
        fun onAdLoaded()
        fun onAdError(error: String)
    }

    /**
     * This drops adView and adViewListener first, so any callback that arrives later sees nulls
     * and launches or tracks nothing. Any exception from detaching or destroying is logged and
     * swallowed.
     */
    override fun destroy() {
        Logger.logDebug("Inside JioWebViewController destroy")
        destroyed = true
        try {
            adView = null
            adViewListener = null
            (this.parent as? ViewGroup)?.removeView(this)
            super.destroy()
        } catch (e: Exception) {
            Logger.logDebug("Error while destroying JioWebViewController$e")
        }
    }


    fun setAdView(adView: JioAdView?) {
        this.adView = adView
    }

    /**
     * onPageFinished and both shouldOverrideUrlLoading overrides read this flag, so it has to be
     * set before the page loads.
     */
    fun setCompanionWebview(companionWebview: Boolean) {
        this.companionWebview = companionWebview
    }

    fun setDestroyed(destroyed: Boolean) {
        this.destroyed = destroyed
    }

    fun isEndCard(): Boolean {
        return this.endCard
    }

    fun isCompanionWebview(): Boolean {
        return this.companionWebview
    }

    /**
     * This runs once, from init. Any later call to loadAd reuses these settings.
     */
    private fun configureWebView() {

        // setting visibility to INVISIBLE
        this.setVisibility(View.INVISIBLE)
        context?.let {
            setBackgroundColor(
                ContextCompat.getColor(
                    getContext(),
                    android.R.color.transparent
                )
            )
        }
        val webViewSettings: WebSettings = getSettings()
        webViewSettings.javaScriptEnabled = true
        // Caching is off, so every load fetches the creative fresh from the network.
        webViewSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        isVerticalScrollBarEnabled = false
        isFocusableInTouchMode = true
        isFocusable = true
        // Mixed content is always allowed, so http resources still load inside an https creative.
        webViewSettings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW

        // The wide viewport and the 100 percent initial scale apply only when a listener was given
        // at construction.
        if (adViewListener != null) {

            webViewSettings.useWideViewPort = true
            setInitialScale(100)

        }
        webViewSettings.setSupportZoom(false)
        webChromeClient = CompanionChromeClient()

    }

    /**
     * Returns true when an activity or custom tab was launched, or when the flow reaches the end
     * of the try block without an exception, even if nothing was launched. Returns false on an
     * intent URI syntax error, a failed package lookup, or any exception caught at the bottom. A
     * fallback is handled by calling this method again with the fallback URL, guarded by
     * fallbackAttempted.
     */
    private fun openClickUrl(clickUrl: String?): Boolean {
        var url = clickUrl
        var handled = false
        try {
            // The connection type is used here only as the ccb extra for the brand page.
            val ccb = AdUtils.getConnectionType(context)

            // The rewritten tracking URL, not the raw clickUrl, is what every scheme check and
            // string split below works on.
            url = AdUtils.buildTrackingUrl(
                context,
                url,
                adView?.getAdSpotId(),
                adViewListener?.playerController?.getSessionId(),
                adViewListener?.getAdvertisingId(),
                adViewListener?.getSubscriberId(),
                adView?.getMetaData(),
                null,
                adView?.getAdType(),
                null,
                1,
                false,
                adViewListener?.playerController?.getAppPackageName(),
                adViewListener?.playerController?.getClickId(null),
                adView,
                true
            )

            Logger.logDebug("url: $url")
            val webpage = Uri.parse(url)
            val scheme = webpage.scheme

            Logger.logDebug("scheme: $scheme")
            // An intent: URI is parsed into an Intent. A URI the parser rejects ends the method
            // with false.
            if ("intent" == scheme) {
                val intent: Intent
                try {
                    intent = Intent.parseUri(webpage.toString(), Intent.URI_INTENT_SCHEME)
                } catch (e: URISyntaxException) {
                    e.printStackTrace()
                    return false
                }
                // Adding the BROWSABLE category and clearing component and selector means the URI
                // cannot name an explicit target, so resolution goes only through activities that
                // accept browsable intents.
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                intent.component = null
                intent.selector = null
                val isBrandPage = intent.getStringExtra("is_brand_page")
                Logger.logDebug("isBrandPage= $isBrandPage")
                // Only the exact extra value "1" opens the in-app brand page. That page gets the
                // intent's data URL plus the ad and user identifiers as extras.
                if (!TextUtils.isEmpty(isBrandPage) && "1" == isBrandPage) {
                    val brandUrl = intent.data
                    Logger.logDebug(adView?.getAdSpotId() + ":: brandUrl: " + brandUrl)
                    val extras = Bundle()
                    extras.putString("url", brandUrl.toString())
                    val orientation =
                        adViewListener?.playerController
                            ?.getResponseHeader(Constants.ResponseHeaderKeys.Jio_AD_ORIENTATION)
                    extras.putString("screen_orientation", orientation)
                    extras.putString("asi", adView?.getAdSpotId())
                    extras.putString("ccb", ccb)
                    extras.putString("ifa", adViewListener?.getAdvertisingId())
                    extras.putString("uid", adViewListener?.getSubscriberId())
                    extras.putString("Package_Name", adView?.getPackageName())
                    extras.putSerializable("adType", adView?.getAdType())
                    extras.putBoolean("isInterstitialVideo", false)
                    extras.putString("cid", adViewListener?.getCampaignId(null))
                    val brandIntent = Intent(context, InAppWebView::class.java)
                    brandIntent.putExtras(extras)
                    // NEW_TASK is needed because the stored context may not be an Activity.
                    brandIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    if (NetworkUtils.canOpenIntent(context, brandIntent)) {
                        context?.startActivity(brandIntent)
                        return true
                    } else if (!fallbackAttempted) {
                        Logger.logDebug("inside isFallbackUrlAttempted case")
                        fallbackAttempted = true
                        val backupUrl = intent.getStringExtra("browser_fallback_url")
                        openClickUrl(backupUrl)
                    }
                } else {
                    // For a deep link, onAdClicked fires only when an app can resolve the intent
                    // and it is started.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    val isIntentSuccess = NetworkUtils.canOpenIntent(context, intent)
                    Logger.logInfo(
                        adView?.getAdSpotId() + ": DeepLink deviceCanHandleIntent = " + isIntentSuccess
                    )
                    if (isIntentSuccess) {
                        adViewListener?.onAdClicked()
                        context?.startActivity(intent)
                        return true
                    } else {
                        Logger.logInfo("No app to handle intent")
                        try {
                            if (!fallbackAttempted) {
                                Logger.logDebug("inside isFallbackUrlAttempted case")
                                fallbackAttempted = true
                                val backupUrl = intent.getStringExtra("browser_fallback_url")
                                openClickUrl(backupUrl)
                            }
                        } catch (e: Exception) {
                            Logger.logError("Error While performing fallback")
                        }
                    }
                }
            } else {

                // A URL that is not an intent: URI can still carry intent-style extras. For
                // example, "A;S.browser_fallback_url=B;S.is_brand_page=1;end" gives backupUrl
                // "B;S.is_brand_page=1", fallbackUrl "B" and deepLinkUrl "A". If ";end" is
                // missing, lastIndexOf returns -1, the substring throws, and the outer catch
                // returns false.
                var fallbackUrl = ""
                var deepLinkUrl = ""

                if (!TextUtils.isEmpty(url) && url!!.contains("S.browser_fallback_url")) {
                    val backupUrl =
                        url.substring(
                            url.indexOf("S.browser_fallback_url=") + "S.browser_fallback_url=".length,
                            url.lastIndexOf(";end")
                        )
                    if (backupUrl.contains("S.is_brand_page")) {
                        val index = backupUrl.indexOf(";S.is_brand_page")
                        val validUrl = backupUrl.substring(0, index)
                        fallbackUrl = validUrl
                    } else {
                        fallbackUrl = backupUrl
                    }
                    deepLinkUrl =
                        url.substring(0, url.indexOf(";S.browser_fallback_url"))
                    Logger.logDebug("fallbackUrl: ${fallbackUrl.trim()} deepLinkUrl: ${deepLinkUrl.trim()}")
                }

                // When a deep link was split out, it is opened in place of the full URL.
                val validClickUrl: String? = if (deepLinkUrl != "") {
                    deepLinkUrl
                } else {
                    url
                }

                // For http(s) links, this first tries an ACTION_VIEW restricted to this app's own
                // package name. If an activity of this app can handle the URL, it opens there and
                // nothing else runs.
                if (URLUtil.isHttpsUrl(validClickUrl) || URLUtil.isHttpUrl(validClickUrl)) {
                    val appPackageName: String? = try {
                        context?.let { it.packageManager.getPackageInfo(it.packageName, 0) }?.packageName
                    } catch (e: PackageManager.NameNotFoundException) {
                        e.printStackTrace()
                        return false
                    }

                    val openIntent = Intent(Intent.ACTION_VIEW)
                    openIntent.setPackage(appPackageName)
                    openIntent.data = Uri.parse(validClickUrl)
                    openIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

                    if (NetworkUtils.canOpenIntent(context, openIntent)) {

                        Logger.logInfo(adView?.getAdSpotId() + ": App itself can handle this intent")
                        adViewListener?.onAdClicked()
                        context?.startActivity(openIntent)
                        return true
                    }
                }
                // The launch target depends on the open-in-app response header. An Intent is used
                // as it is, a CustomTabsIntent is used only for http(s) URLs, and any other result
                // becomes an empty Intent.
                val chromeTabAvailable = NetworkUtils.isChromeTabAvailable(context, validClickUrl)
                val openUrlIntent = NetworkUtils.resolveLaunchTarget(
                    context,
                    validClickUrl,
                    adViewListener?.playerController
                        ?.getIntResponseHeader(Constants.ResponseHeaderKeys.Jio_OPEN_IN_APP)
                )
                var customTab = false
                val intent: Intent = when (openUrlIntent) {
                    is Intent -> openUrlIntent
                    is CustomTabsIntent -> {
                        if (URLUtil.isHttpsUrl(validClickUrl) || URLUtil.isHttpUrl(validClickUrl)) {
                            customTab = true
                            openUrlIntent.intent.apply {
                                customTab = true
                            }
                        } else {
                            Intent()
                        }
                    }
                    else -> Intent()
                }
                // A custom tab is launched only when one is available, the target is a
                // CustomTabsIntent, the header equals 1, and the context is an Activity. Otherwise
                // the chosen intent is started with the URL as its data.
                if (chromeTabAvailable) {
                    try {
                        Logger.logInfo(adView?.getAdSpotId() + ": isChrometab available: " + customTab)
                        // open in native chrome tab
                        if (customTab && adViewListener != null
                            && adViewListener?.playerController
                                ?.getIntResponseHeader(Constants.ResponseHeaderKeys.Jio_OPEN_IN_APP) == 1
                            && context is Activity
                        ) {
                            val customTabsIntent = openUrlIntent as CustomTabsIntent
                            Logger.logInfo(adView?.getAdSpotId() + ": Opening on chrome tab")
                            adViewListener?.onAdClicked()
                            customTabsIntent.launchUrl(context, Uri.parse(validClickUrl))
                            // early exit as action is done
                            return true
                        } else {
                            Logger.logDebug(adView?.getAdSpotId() + ": opening click url in available app for: $validClickUrl")
                            intent.data = Uri.parse(validClickUrl)
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK


                            adViewListener?.onAdClicked()
                            context?.startActivity(intent)
                            handled = true
                        }
                    } catch (ex: Exception) {
                        Logger.logError("Exception while opening Custom tab.Exception= $ex")
                        if (openUrlIntent is Intent) {
                            with(intent) {
                                action = Intent.ACTION_VIEW
                                data = Uri.parse(validClickUrl)
                                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            }
                            adViewListener?.onAdClicked()
                            getContext()?.startActivity(intent)
                            handled = true

                        } else {
                            if (!fallbackAttempted) {
                                Logger.logDebug("inside isFallbackUrlAttempted case")
                                fallbackAttempted = true
                                openClickUrl(fallbackUrl)
                            }
                        }
                    }
                } else if (!fallbackAttempted) {
                    Logger.logDebug("inside isFallbackUrlAttempted case")
                    fallbackAttempted = true
                    openClickUrl(fallbackUrl)
                }

            }
            handled = true
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.logError("Exception while handling companion webview click->$e")
        }
        return handled
    }

    /**
     * Each call resets adLoaded and clickHandled and installs a new client, which also starts
     * redirectHandled from false. A null adText changes nothing beyond those resets. No new client
     * is installed and no page is loaded.
     */
    fun loadAd(
        adText: String?, adListener: CompanionAdListener?
    ) {
        adLoaded = false
        // Each ad shown (each companion of a rotation) has its own click.
        clickHandled = false
        adText?.let {
            // A valid URL is loaded directly. Any other text is treated as inline HTML in UTF-8.
            if (URLUtil.isValidUrl(adText)) {
                loadUrl(adText)
            } else {
                loadDataWithBaseURL(
                    "",
                    adText,
                    "text/html",
                    "UTF-8",
                    null
                )
            }

            // Focus is requested so the creative receives input, relying on the focusable flags
            // set in configureWebView.
            requestFocus()
            webViewClient = object : WebViewClient() {

                // This is set while a one-second click debounce is active. It lives only as long
                // as this client instance.
                var redirectHandled = false
                override fun onPageFinished(
                    webView: WebView,
                    url: String
                ) {
                    Logger.logDebug("onPageFinished")
                    // A companion view only becomes visible. It calls no listener and leaves
                    // adLoaded unchanged.
                    if (isCompanionWebview()) {
                        Logger.logDebug("companion view making visible")
                        setVisibility(View.VISIBLE)

                    } else {
                        // A load is reported only while adLoaded is false, an ad view is attached,
                        // and its state is not FAILED. Nothing else changes until the listener
                        // allows full screen.
                        if (!adLoaded && adView != null && adView?.getAdState() !== JioAdView.AdState.FAILED) {
                            Logger.logInfo("${adView?.getAdSpotId()} :HTML ad is loaded successfully")
                            adListener?.onAdLoaded()
                            setVisibility(View.VISIBLE)
                            // When full screen is allowed, adLoaded is latched and the listener is
                            // released. An end card then fires companion tracking, while any other
                            // ad is hidden.
                            if (adViewListener != null && adViewListener?.isFullScreenAllowed!!) {
                                adLoaded = true
                                adViewListener?.release()

                                if (isEndCard()) {
                                    adViewListener?.playerController?.fireCompanionTracking()
                                } else {
                                    adViewListener?.hideAd()
                                }

                            }
                        }

                    }

                }

                override fun onPageStarted(
                    view: WebView?,
                    url: String?,
                    favicon: Bitmap?
                ) {
                    super.onPageStarted(view, url, favicon)
                    Logger.logDebug("onPageStarted")


                }


                // Only interstitial and audio-companion ads get a prefix. For other ad types
                // errorPrefix stays null, and the string template writes "null" before the
                // description.
                override fun onReceivedError(
                    view: WebView,
                    request: WebResourceRequest,
                    error: WebResourceError
                ) {
                    super.onReceivedError(view, request, error)
                    var errorPrefix: String? = null
                    if (adView?.getAdType() === JioAdView.AD_TYPE.INTERSTITIAL) {
                        errorPrefix = "Error in loading Interstitial Ad."
                    } else if (adView?.getAdType() === JioAdView.AD_TYPE.INSTREAM_AUDIO) {
                        errorPrefix = "Error in loading Audio companion Ad."
                    }

                    Logger.logError(adView?.getAdSpotId() + ": in OnReceivedError " + error.description)
                    adListener?.onAdError("$errorPrefix${error.description}")
                }

                // Method for android version less than 7(API Level 24)
                override fun shouldOverrideUrlLoading(
                    webView: WebView,
                    url: String
                ): Boolean {
                    // This override reports a click even without a user gesture. It always returns
                    // true, so the WebView never navigates by itself.
                    Logger.logDebug(adView?.getAdSpotId() + ": click URL = " + url.trim())
                    if (isCompanionWebview()) {
                        // Companion clicks open the URL on every tap, but fire the tracking URLs
                        // only once per loaded ad.
                        openClickUrl(url.trim())
                        if (!clickHandled) {
                            fireCompanionClickTracking(context)
                            clickHandled = true
                        }

                    } else {
                        handleUrl(url.trim())
                    }
                    return true
                }

                // Method for android version greater or equal to 7 (API Level 24)
                override fun shouldOverrideUrlLoading(
                    webView: WebView,
                    request: WebResourceRequest
                ): Boolean {
                    try {
                        // This override runs on API 24 and above and has access to the gesture
                        // flag.
                        Logger.logDebug(adView?.getAdSpotId() + " :url for API >= 24:: " + request.hasGesture())
                        // for network type 4, repeated clicks within one second are ignored
                        if (AdUtils.getNetworkType(context) == 4) {
                            // if already handled in last 1 second
                            if (redirectHandled) {
                                // A click that arrives while the debounce is active is consumed
                                // without any action.
                                return true
                            }
                            redirectHandled = true
                            // The no-argument Handler binds to the current thread's looper. That
                            // is the UI thread here, because WebViewClient callbacks run on it.
                            val timerHandler = Handler()
                            val timerRunnable: Runnable = object : Runnable {
                                override fun run() {
                                    redirectHandled = false
                                }
                            }
                            // After 1000 ms the flag is cleared and the next click is accepted
                            // again.
                            timerHandler.postDelayed(timerRunnable, 1000)
                        }
                        // Only navigations caused by a gesture are intercepted. Redirects and
                        // scripted loads return false and load normally inside the WebView.
                        if (request.hasGesture()) {
                            val url = request.url.toString()
                            Logger.logDebug(
                                "${adView?.getAdSpotId()}: click URL = ${request.url}"
                            )
                            if (isCompanionWebview()) {

                                openClickUrl(url.trim())
                                if (!clickHandled) {
                                    fireCompanionClickTracking(context)
                                    clickHandled = true
                                }
                            } else {
                                handleUrl(url.trim())
                            }
                            return true
                        } else return false
                    } catch (e: Exception) {
                        // Any failure lets the WebView handle the navigation itself.
                        return false
                    }
                }
            }
        }

    }

    /**
     * The URL is classified first. intent: URIs are parsed with the intent scheme, plain http(s)
     * links get a null intent, and anything else is parsed as an android-app URI. A parse failure
     * still yields an empty Intent, so the fallback splitting below still runs.
     */
    private fun handleUrl(url: String) {
        try {
            val webpage = Uri.parse(url)

            val scheme = webpage.scheme
            Logger.logDebug(adView?.getAdSpotId() + ": scheme: " + scheme)
            var intent: Intent?
            if ("intent" == scheme) {
                try {
                    intent = Intent.parseUri(
                        webpage.toString(),
                        Intent.URI_INTENT_SCHEME
                    )
                } catch (e: URISyntaxException) {
                    e.printStackTrace()
                    intent = Intent()
                }
            } else if (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url)) {
                intent = null
            } else {
                try {
                    intent = Intent.parseUri(
                        webpage.toString(),
                        Intent.URI_ANDROID_APP_SCHEME
                    )
                } catch (e: URISyntaxException) {
                    e.printStackTrace()
                    intent = Intent()
                }
            }
            var deepLinkUrl: String? = null
            var fallbackUrl: String? = null
            var brandUrl: String? = null
            var clickUrl = url
            // A plain web link is treated entirely as the deep link, with no fallback or brand
            // parts.
            if (intent == null) {
                deepLinkUrl = clickUrl
            } else {
                if (!TextUtils.isEmpty(url) && url.contains(";end")) {
                    clickUrl = url.replace(";end", "")
                }
                if (!TextUtils.isEmpty(clickUrl) && clickUrl.contains("S.browser_fallback_url")) {
                    val fallbackUrlWithOtherPart =
                        clickUrl.substring(
                            clickUrl.indexOf("S.browser_fallback_url=") + "S.browser_fallback_url=".length,
                            clickUrl.length
                        )
                    if (fallbackUrlWithOtherPart.contains(";")) {
                        fallbackUrl = fallbackUrlWithOtherPart.substring(
                            0,
                            fallbackUrlWithOtherPart.indexOf(";")
                        )
                    } else {
                        fallbackUrl = fallbackUrlWithOtherPart
                    }
                    // The deep link keeps the ";end" that closes its intent extras, or it can't be read.
                    deepLinkUrl = clickUrl.substring(
                        0,
                        clickUrl.indexOf(";S.browser_fallback_url")
                    ) + (if (url.contains(";end")) ";end" else "")
                } else {
                    Logger.logDebug("fallback url unavailable")
                }
            }
            if (!TextUtils.isEmpty(clickUrl) && clickUrl.contains("S.is_brand_page=1")) {
                if (clickUrl.contains("S.browser_fallback_url")) {
                    brandUrl = clickUrl.substring(
                        0,
                        clickUrl.indexOf(";S.browser_fallback_url")
                    )
                } else if (clickUrl.contains("S.is_brand_page")) {
                    brandUrl = clickUrl.substring(
                        0,
                        clickUrl.indexOf(";S.is_brand_page")
                    )
                }
            }
            // The deep link, when present, becomes the URL passed to ClickRequest as the click
            // URL.
            if (!TextUtils.isEmpty(deepLinkUrl)) {
                clickUrl = deepLinkUrl!!
            }
            Logger.logDebug(
                adView?.getAdSpotId() + ": fallbackUrl: " + fallbackUrl?.trim() +
                        " deepLinkUrl: " + clickUrl.trim() + " ,brandUrl: " + brandUrl
            )
            // After destroy, adView and adViewListener are null, so the click is ignored.
            if (context != null && adView != null && adViewListener != null) {
                val clickRequest = ClickRequest(
                    context,
                    adView!!,
                    adViewListener!!,
                    brandUrl,
                    clickUrl,
                    fallbackUrl,
                    null, null,
                    1,
                    false,
                    object : ClickRequest.ClickListener {
                        // The first click per loaded ad records the VAST companion click for end
                        // cards and adds a "c" entry to the frequency cap. onAdClicked fires on
                        // every click.
                        override fun onClick() {
                            if (!clickHandled) {
                                clickHandled = true
                                if (isEndCard()) {
                                    val vastController =
                                        adViewListener?.playerController?.getVastController() as VastAdController
                                    vastController.trackCompanionClick(
                                        context, adViewListener?.playerController?.getVastAdId(),
                                        adViewListener?.playerController?.getSessionId(), 1
                                    )
                                }
                                if (adViewListener != null && adViewListener?.playerController != null) {
                                    adViewListener?.playerController?.addFcapCount(
                                        adViewListener?.playerController?.getFcapKey(), "c"
                                    )
                                }
                            }
                            adViewListener?.onAdClicked()

                        }

                    },
                    null
                )

                // ClickRequest takes over from here and chooses between the brand, deep link and
                // fallback URLs.
                clickRequest.execute()

            }

        } catch (e: Exception) {
            // Any exception, including one from the substring splits, is logged and the click is
            // dropped.
            Logger.logException("Exception while handling webview click ", e)
        }
    }

    /**
     * Each companion tracking entry is expanded into a full tracking URL and sent as a separate
     * HTTP request. The context and listener are forced non-null with !!, so a null for either
     * throws once the list is non-null.
     */
    fun fireCompanionClickTracking(
        context: Context?
    ) {

        Logger.logDebug(
            "inside fireVastCompanionClickTrackRequest().....ccb= "
                    + adViewListener?.playerController?.getSessionId()
        )
        if (companionClickList != null) {

            for (clickTracking in companionClickList!!) {
                val clickUrl: String? = clickTracking.trackingUrl
                val finalClickTrackUrl =
                    AdUtils.buildTrackingUrl(
                        context,
                        clickUrl,
                        adView?.getAdSpotId(),
                        AdUtils.getConnectionType(context),
                        adViewListener?.getAdvertisingId(),
                        adViewListener?.getSubscriberId(),
                        adView?.getMetaData(),
                        null,
                        adView?.getAdType(),
                        null,
                        0,
                        false,
                        adViewListener?.playerController?.getAppPackageName(),
                        adViewListener?.playerController?.getClickId(null),
                        adView,
                        true
                    )
                Logger.logDebug("${adView?.getAdSpotId()}: Firing Companion Click tracking= $finalClickTrackUrl")
                val httpRequestSender = HttpRequestSender(context!!)
                httpRequestSender.sendRequest(
                    0,
                    finalClickTrackUrl?.trim { it <= ' ' },
                    null,
                    AdUtils.getRequestHeaders(context),
                    0,
                    null,
                    adViewListener!!.isUsingVolley,
                    true
                )

            }
        } else {
            Logger.logDebug("companion click tracking url is null")
        }
    }

}
