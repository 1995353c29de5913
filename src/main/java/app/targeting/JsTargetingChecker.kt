package app.targeting

import android.app.Activity
import android.content.Context
import android.content.res.AssetManager
import android.graphics.Bitmap
import android.os.Build
import android.text.TextUtils
import android.webkit.JavascriptInterface
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import ads.listeners.ResultCallback
import app.media.util.Logger
import app.media.util.TargetingJsManager
import com.galsavik.jioads.adinterfaces.JioAdError
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import org.json.JSONObject

/**
 * Evaluates a targeting expression against key-value data by running a script in an offscreen
 * WebView. The answer arrives through JsBridge, through a page error, or through a two-second
 * timeout, and only the first of these reaches the callback. Because the responded flag is never
 * reset, each instance reports at most one result.
 */
class JsTargetingChecker {

    private var adspotId: String? = null
    private var scheduler: ScheduledExecutorService? = null
    private var callback: ResultCallback? = null
    private var webView: WebView? = null
    private var context: Context? = null
    /**
     * Set by the first sendResponse call and never cleared, so any later answer from the bridge,
     * an error handler or the timer only logs.
     */
    private var responded: Boolean = false
    /**
     * Name under which JsBridge is exposed to the page's script; cleanup removes the interface by
     * the same name.
     */
    private val prefix = "tvjsInterface"

    interface ScriptCallback {
        fun onScriptReady(jscript: String)
    }

    /**
     * Its annotated method can be called from the page's JavaScript through the prefix name. A
     * call reports success and passes the script's match result on.
     */
    inner class JsBridge {
        @JavascriptInterface
        fun onMatchTargetingExpression(result: Boolean) {
            Logger.logInfo("$adspotId: matchTargetingExpression returned with: $result")
            sendResponse(true, result)
        }
    }

    /**
     * The bridge is attached before any page loads so that the script can reach it. The script
     * text then comes from TargetingJsManager and is loaded as an inline HTML page. The client's
     * onPageFinished then runs the match.
     */
    private fun initWebView(context: Context, client: WebViewClient) {
        this.context = context
        webView = WebView(context)
        webView!!.webViewClient = client
        webView?.settings?.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        webView?.settings?.javaScriptEnabled = true
        webView?.addJavascriptInterface(JsBridge(), prefix)
        TargetingJsManager.readTargetingJs(context, object : ScriptCallback {
            override fun onScriptReady(jscript: String) {
                var script: String? = ""

                // An empty script from the manager falls back to the copy bundled in assets.
                if (TextUtils.isEmpty(jscript)) {
                    Logger.logInfo("$adspotId: js file is empty so reading it from assets")
                    val assetManager = context.assets
                    script = loadScriptFromAssets(assetManager)
                } else {
                    script = jscript
                }
                // WebView calls must run on the UI thread, so loading is posted there.
                if (context is Activity) {
                    context.runOnUiThread {
                        // The script sits in the head, so it has already run by the time
                        // onPageFinished calls into it.
                        val html = "<!DOCTYPE html><html><head><script>$script</script></head><body></body></html>"
                        webView?.loadDataWithBaseURL("", html, "text/html", "UTF-8", null)
                    }
                }
            }
        })
    }

    /**
     * Reads the asset line by line and rejoins the lines with '\n', without a trailing newline. On
     * any exception it returns whatever was read so far, which may be empty.
     */
    private fun loadScriptFromAssets(assets: AssetManager): String {
        val contentBuilder = StringBuilder()

        var inputStream: InputStream? = null
        var bufferedReader: BufferedReader? = null
        try {
            inputStream = assets.open("TargetingValidator.js")
            bufferedReader = BufferedReader(InputStreamReader(inputStream))

            // For an empty asset readLine returns null, and assigning it to a non-null String
            // throws. The catch then yields an empty string.
            val firstLine: String = bufferedReader.readLine()
            contentBuilder.append(firstLine)
            while (true) {
                val line = bufferedReader.readLine() ?: break
                contentBuilder.append('\n').append(line)
            }

        } catch (ex: Exception) {
            ex.printStackTrace()
        } finally {
            bufferedReader?.close()
            inputStream?.close()
        }

        return contentBuilder.toString()
    }

    /**
     * Needs an Activity context. Any other context, or null, fails at once with a rendition error.
     */
    fun checkAdLevelTargeting(
        context: Context?,
        adspotId: String,
        expressionVal: String,
        keyValueObj: JSONObject,
        jsCallback: ResultCallback
    ) {
        Logger.logInfo("$adspotId: Inside checkAdLevelTargeting()")
        this.adspotId = adspotId
        this.callback = jsCallback
        if (context is Activity) {
            context.runOnUiThread {
                // The timer starts before the WebView is built, so a load that stalls still ends
                // in failure after two seconds.
                startTimer()
                initWebView(
                    context,
                    object : WebViewClient() {
                        override fun onPageFinished(view: WebView?, url: String?) {
                            // Both values are passed as quoted JS string literals
                            val expression = JSONObject.quote(expressionVal)
                            // The key-value JSON is passed as a quoted string, and JSON.parse
                            // turns it back into an object inside the page.
                            val key = JSONObject.quote(keyValueObj.toString())
                            Logger.logInfo("javascript:cq.isTargetingExpressionMatch($expression,JSON.parse($key))")
                            // This call returns nothing. The match result comes back through
                            // JsBridge.
                            view?.loadUrl("javascript:cq.isTargetingExpressionMatch($expression,JSON.parse($key))")
                        }

                        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                            super.onPageStarted(view, url, favicon)
                            Logger.logInfo("$adspotId: JS loading started")
                        }

                        // Either error overload ends the check as a failure. Because responded is
                        // already set by then, a later bridge answer is not delivered too.
                        override fun onReceivedError(
                            view: WebView?,
                            request: WebResourceRequest?,
                            error: WebResourceError?
                        ) {
                            super.onReceivedError(view, request, error)
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                Logger.logError("$adspotId: Error while executing JS: ${error?.description}")
                            } else {
                                Logger.logError("$adspotId: Error while executing JS: ${error.toString()}")
                            }
                            sendResponse(false, null)
                        }

                        override fun onReceivedError(
                            view: WebView?,
                            errorCode: Int,
                            description: String?,
                            failingUrl: String?
                        ) {
                            super.onReceivedError(view, errorCode, description, failingUrl)
                            Logger.logError("$adspotId: Error while executing JS: $description - $errorCode")
                            sendResponse(false, null)
                        }
                    })
            }
        } else {
            sendResponse(false, null)
        }
    }

    // Fails the check if the script has not answered within two seconds
    private fun startTimer() {
        // A scheduler is created only when none exists. sendResponse shuts it down and sets it
        // back to null.
        if (scheduler == null) {
            Logger.logInfo("$adspotId: Starting jsOperationHandler Timer")
            scheduler = Executors.newScheduledThreadPool(1)
            val timeoutTask = Runnable {
                Logger.logInfo("$adspotId: Inside run of jsOperationHandler, sending response on timer end")
                sendResponse(false, null)
            }
            scheduler!!.schedule(timeoutTask, 2L, TimeUnit.SECONDS)
        }
    }

    /**
     * Delivers the single result. A true status means the script answered, and result holds its
     * match. A false status covers page errors, the timeout and a context that is not an Activity.
     * Before the callback runs, the timer is cancelled, and the bridge is removed and the WebView
     * destroyed on the UI thread.
     */
    fun sendResponse(status: Boolean, result: Boolean?) {
        if (!responded) {
            responded = true
            try {
                // Cancels the pending timeout so it cannot fire after a real answer.
                scheduler?.shutdownNow()
                scheduler = null
                if (context is Activity) {
                    (context as Activity).runOnUiThread {
                        webView?.removeJavascriptInterface(prefix)
                        webView?.destroy()
                        webView = null
                    }
                }
            } catch (e: Exception) {
                // cleanup failures are ignored
            }
            // Cleared before the callback runs, so later log lines from this instance, such as the
            // else branch below, print null.
            adspotId = null
            // Failure passes a rendition error, whatever the cause.
            if (status)
                callback?.onSuccess(result)
            else
                callback?.onFailure(JioAdError.create(JioAdError.JioAdErrorType.ERROR_RENDITION_ERROR))

        } else {
            Logger.logInfo("$adspotId: else case of sendResponse")
        }
    }
}
