/*
 * Builds an HTML interstitial ad view and manages its close and skip controls. createView inflates
 * a layout chosen by device type and attaches a web view controller. If the session's response
 * carries a non-empty impression header, it reuses the shared preloaded controller and runs that
 * script. Otherwise it loads adData into a new controller and waits for its load or error
 * callback. setupSkipAd then shows the close control at once or after a skipDelay-second
 * countdown, and finishAd closes the host activity and drops every held reference. createView must
 * run before the skip and close helpers, because they read views and drawables that it captures.
 */
package app.interstitial

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import adsdk.NativeAdHandler
import app.media.util.AdUtils
import app.media.util.Logger
import app.adcontroller.JioVastSession
import app.webview.JioWebViewController
import app.webview.WebViewControllerHolder
import ads.listeners.AdViewController
import com.galsavik.jioads.adinterfaces.JioAdView
import com.galsavik.jioads.interstitial.JioInterstitalAdActivity
import com.galsavik.jioads.interstitial.JioVastInterstitialActivity
import com.galsavik.jioads.util.Constants

/**
 * skipDelay is in seconds, and 0 shows the close control with no countdown. isEndCard is used only
 * when a new JioWebViewController is built.
 */
class InterstitialHtmlCard(context: Context?, private val adData: String?, private val skipDelay: Int, private val isEndCard: Boolean) {
    private var context: Context? = null
    private var adSession: AdViewController? = null
    private var rootView: View? = null
    private var webView: JioWebViewController? = null
    private var closeAdView: TextView? = null
    private var skipAdView: TextView? = null
    private var closeAdText: String? = null
    private var adView: JioAdView? = null
    private var impressionScript: String? = null
    /**
     * Set only when a close view is found, so setupCloseAd depends on createView or setupSkipAd
     * having run first. It holds the four compound drawables in start, top, end, bottom order, as
     * getCompoundDrawables returns them.
     */
    private lateinit var skipAdDrawables: Array<Drawable?>

    init {
        this.context = context
        initAdSession()
    }

    private fun fireImpression() {
        try {
            Logger.logDebug("impressionHeader: " + impressionScript)
            // Runs only on the preloaded path, after the web view is attached. The !! and any
            // other exception fall into the empty catch, so a failed impression is silently
            // ignored.
            webView?.evaluateJavascript(impressionScript!!, null)
        } catch (e: Exception) {
        }
    }

    private fun setupCloseAd() {
        closeAdView?.text = ""
        // Restores the icons captured before the countdown cleared them, each sized to 32dp
        // square, and drops any leftover countdown text.
        closeAdView?.setCompoundDrawables(scaleDrawable(skipAdDrawables[0]),scaleDrawable(skipAdDrawables[1]),scaleDrawable(skipAdDrawables[2]),scaleDrawable(skipAdDrawables[3]))
        closeAdView?.visibility = View.VISIBLE
        closeAdView?.isFocusable = true
        // Focus handoff for remote navigation. When the close view gains focus it hides and the
        // skip view takes over. When the skip view loses focus, the close view comes back. The
        // skip listeners are set again on every focus gain, which replaces the earlier ones.
        closeAdView?.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                if (hasFocus) {
                    closeAdView?.visibility = View.GONE
                    skipAdView?.visibility = View.VISIBLE
                    skipAdView?.onFocusChangeListener = object : View.OnFocusChangeListener {
                        override fun onFocusChange(v: View, hasFocus: Boolean) {
                            if (!hasFocus) {
                                skipAdView?.visibility = View.GONE
                                closeAdView?.visibility = View.VISIBLE
                            }
                        }
                    }
                    skipAdView?.setOnClickListener {
                        finishAd()
                    }
                    skipAdView?.requestFocus()
                    skipAdView?.bringToFront()
                }
            }
        }
        closeAdView?.setOnClickListener {
            finishAd()
        }
        closeAdView?.bringToFront()
    }

    private fun scaleDrawable(skipAdDrawable: Drawable?): Drawable? {
        // Mutates the given drawable's bounds in place and returns the same instance. A null input
        // is passed through unchanged.
        skipAdDrawable?.setBounds(0, 0, AdUtils.dpToPx(32f), AdUtils.dpToPx(32f))
        return skipAdDrawable
    }

    private fun setupSkipAd() {
        // Without a close view there is nothing to show or count down, so the timer and close
        // setup are both skipped.
        if (closeAdView == null) {
            return
        }
        // device type 4 is the set-top box
        if (context != null && AdUtils.getDeviceType(context!!) == 4) {
            val mArrowdrawable: Drawable? = ResourcesCompat.getDrawable(context!!.resources, context!!.resources.getIdentifier("jio_back_arrow", "drawable", context?.packageName), null)
            if (mArrowdrawable != null) {
                val h: Int = mArrowdrawable.getIntrinsicHeight()
                val w: Int = mArrowdrawable.getIntrinsicWidth()
                mArrowdrawable.setBounds(0, 0, w, h)
                closeAdView?.setCompoundDrawables(null, null, mArrowdrawable, null)
            }
            // Captured again after the arrow is set, so setupCloseAd later restores the arrow
            // rather than the layout's original icons.
            skipAdDrawables = closeAdView!!.getCompoundDrawables()
            skipAdView = rootView?.findViewWithTag(NativeAdHandler.NativeViewIds.holder.getSkipAdTag())
            // On this device type the close control moves from the end edge to the start edge.
            val layoutParams = closeAdView?.layoutParams as RelativeLayout.LayoutParams
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END)
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE)
            closeAdView?.layoutParams = layoutParams
        }
        // No delay means the close control is usable immediately and onAdSkipped is never
        // reported.
        if (skipDelay == 0) {
            setupCloseAd()
        } else {
            // Icons are cleared so only the countdown text shows until onFinish restores them.
            closeAdView?.setCompoundDrawables(null, null, null, null)
            if (context is JioInterstitalAdActivity) {
                (context as JioInterstitalAdActivity).onSkipCountdownStarted()
            }

            // For example, skipDelay 5 gives a 5000 ms timer with ticks about once per second. The
            // seconds shown come from integer division, so 4300 ms left displays as 4.
            object : CountDownTimer((skipDelay * 1000).toLong(), 1000) {
                /**
                 * Tells the activity, reports the skip to the session, and only then turns the
                 * countdown view into the close control.
                 */
                override fun onFinish() {
                    if (context is JioInterstitalAdActivity) {
                        (context as JioInterstitalAdActivity).onSkipCountdownFinished()
                    }
                    adSession?.onAdSkipped()
                    setupCloseAd()
                }

                override fun onTick(millisUntilFinished: Long) {
                    val secondsLeft = millisUntilFinished / 1000
                    var closeText: String
                    // closeAdText is the layout's original label. "Skip in SKIP_COUNTER" with 3
                    // seconds left becomes "Skip in 3s", a label without the placeholder such as
                    // "Close" becomes "Close 3s", and an empty label gives "3s".
                    if (closeAdText != null && !TextUtils.isEmpty(closeAdText)) {
                        closeText = if (closeAdText!!.contains("SKIP_COUNTER")) {
                            closeAdText!!.replace("SKIP_COUNTER", "" + secondsLeft + "s")
                        } else {
                            "$closeAdText $secondsLeft" + "s"
                        }
                    } else {
                        closeText = secondsLeft.toString() + "s"
                    }
                    (closeAdView as TextView).text = closeText
                }
            }.start()
        }

        closeAdView?.visibility = View.VISIBLE
        closeAdView?.bringToFront()
    }

    private fun initAdSession() {
        // If the singleton or its fields are null, adView and adSession stay null and every later
        // call on them is skipped.
        val session = JioVastSession.getInstance()
        adView = session?.jioAdView
        adSession = session?.adListener
    }

    fun createView(): View? {
        // Device type 4 selects the set-top layout. Both layouts are resolved by name at runtime.
        rootView = if (AdUtils.getDeviceType(context) == 4) {
            LayoutInflater.from(context!!).inflate(context!!.resources.getIdentifier("jio_html_interstitial_stb_layout", "layout", context?.packageName), null)
        } else {
            LayoutInflater.from(context!!).inflate(context!!.resources.getIdentifier("jio_html_interstitial_layout", "layout", context?.packageName), null)
        }
        // Kept hidden while the web view is being attached, then made visible below.
        rootView?.visibility = View.INVISIBLE
        val layout: ViewGroup? = rootView?.findViewById(context?.resources!!.getIdentifier("jio_interstitial_html", "id", context?.packageName))
        closeAdView = rootView?.findViewWithTag(NativeAdHandler.NativeViewIds.holder.getCloseAdTag())
        if (closeAdView != null) {
            skipAdDrawables = closeAdView!!.getCompoundDrawables()
            // The label text is saved as the countdown template and then cleared from the view.
            closeAdText = closeAdView!!.text.toString()
            closeAdView?.text = ""
        }

        // A non-empty Jio_IM header marks the ad as already loaded in the shared controller.
        impressionScript = adSession?.playerController?.getResponseHeader(Constants.ResponseHeaderKeys.Jio_IM)
        webView = if (!TextUtils.isEmpty(impressionScript)) {
            WebViewControllerHolder.getInstance().controller
        } else {
            JioWebViewController(context, adSession, isEndCard)
        }
        val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
        webView?.layoutParams = layoutParams
        webView?.setAdView(adView)
        layout?.addView(webView)
        webView?.visibility = View.VISIBLE
        rootView?.visibility = View.VISIBLE
        // Preloaded path. The ad is counted as displayed right away: skip setup, frequency-cap
        // count, session release and hide, then a sequence increment. The impression script runs
        // last.
        if (!TextUtils.isEmpty(impressionScript)) {
            setupSkipAd()
            if (context is JioInterstitalAdActivity) {
                (context as JioInterstitalAdActivity).onAdDisplayed()
            }
            adSession?.playerController?.addFcapCount(adSession?.playerController?.adRenderer, "i")
            adSession?.release()
            adSession?.hideAd()
            adSession?.playerController?.incrementAdSequence()
            fireImpression()
        } else {
            // Fresh path. Skip setup and counting wait until the controller reports a successful
            // load. The session is not released or hidden here.
            webView?.loadAd(adData, object : JioWebViewController.CompanionAdListener {
                override fun onAdLoaded() {
                    setupSkipAd()
                    if (context is JioInterstitalAdActivity) {
                        (context as JioInterstitalAdActivity).onAdDisplayed()
                    }
                    adSession?.playerController?.addFcapCount(adSession?.playerController?.adRenderer, "i")
                    adSession?.playerController?.incrementAdSequence()
                }

                override fun onAdError(errorString: String) {
                    Logger.logError(adView?.adSpotId.toString() + ": Error while showing companion ad so showing default companion.Error: " + errorString)
                    // Dropping the controller makes later dispatchTouchEvent calls do nothing. The
                    // fallback is left to the activity.
                    webView = null
                    if (context != null && context is JioInterstitalAdActivity) {
                        (context as JioInterstitalAdActivity).onCompanionAdError()
                    }
                }
            })
        }
        return rootView
    }

    fun dispatchTouchEvent(motionEvent: MotionEvent) {
        // Forwards touches only while a controller is held, so nothing is forwarded after an error
        // or after finishAd.
        webView?.dispatchTouchEvent(motionEvent)
    }

    fun finishAd() {
        Logger.logDebug("Inside finishAd of JioInterstitialHTMLCard")
        // The host activity is asked to close before references are cleared, because the context
        // is still needed for the type check.
        if (context is JioVastInterstitialActivity) {
            (context as JioVastInterstitialActivity).closeAd()
        } else if (context is JioInterstitalAdActivity) {

            (context as JioInterstitalAdActivity).closeAd()
        }
        adSession = null
        adView = null
        webView = null
        context = null
        // Releases the shared controller on both paths, including the one that was preloaded and
        // reused.
        WebViewControllerHolder.getInstance().release()
    }
}
