/*
 * Uploads an error report to an endpoint for this app, with the data in a query parameter,
 * filtered by ErrorFlags and severity. logError checks the flags first, then the report's severity
 * against them, then the network. It then builds the endpoint from the package name and hands off
 * to sendErrorData. That method URL-encodes the data from AdUtils and sends it as one request, or
 * as numbered parts when it is longer than 1536 characters. Each request goes through postToCdn to
 * HttpRequestSender, with a listener that only logs the outcome.
 */
package tornevan

import ads.request.HttpRequestSender
import android.content.Context
import app.media.util.AdUtils
import app.media.util.Logger
import com.galsavik.jioads.network.NetworkTaskListener
import java.io.IOException
import java.net.URLEncoder

object TorneVanLogger{

    /**
     * Returns without logging anything when errorFlags or errorRequestModel is null, unlike the
     * disabled, offline and null-context cases, which each write a log line.
     */
    fun logError(
        context: Context?,
        errorRequestModel: ErrorRequestModel?,
        errorFlags: ErrorFlags?,
        shouldUseVolley: Boolean?
    ) {
        if (errorFlags != null) {
            if (!errorFlags.all && !errorFlags.high && !errorFlags.med && !errorFlags.low) {
                Logger.logInfo("CDN Error logging is disabled")
                return
            }
            if (errorRequestModel != null) {
                // A set all flag lets every severity through. Otherwise HIGH needs high, MED needs
                // med and LOW needs low. A null severity skips all three checks and is sent.
                if (errorRequestModel.severity == ErrorRequestModel.Severity.HIGH) {
                    if (!errorFlags.all && !errorFlags.high) {
                        Logger.logInfo("CDN Error logging is disabled for high severity errors")
                        return
                    }
                }
                if (errorRequestModel.severity == ErrorRequestModel.Severity.MED) {
                    if (!errorFlags.all && !errorFlags.med) {
                        Logger.logInfo("CDN Error logging is disabled for Mid severity errors")
                        return
                    }
                }
                if (errorRequestModel.severity == ErrorRequestModel.Severity.LOW) {
                    if (!errorFlags.all && !errorFlags.low) {
                        Logger.logInfo("CDN Error logging is disabled for low severity errors")
                        return
                    }
                }
                // Context is checked only after all flag filtering, so a null context with every
                // flag off logs the disabled message, not this connectivity error.
                if (context != null && AdUtils.isConnected(context)) {
                    val packageName = context.packageName
                    Logger.logInfo("Inside syncError().packageName: $packageName")
                    // Only the package-name placeholder is replaced, and the package name goes
                    // into the path without encoding.
                    val url: String = "https://cdn-errors.example/err/<PACKAGE_NAME>/an_err.gif"
                        .replace("<PACKAGE_NAME>", packageName)
                    sendErrorData(
                        context, errorRequestModel, url,
                        shouldUseVolley
                    )
                } else {
                    Logger.logError("internet is not available or context is null")
                }
            }
        }
    }

    private fun sendErrorData(
        context: Context,
        errorRequestModel: ErrorRequestModel?,
        serverUrl: String,
        shouldUseVolley: Boolean?
    ) {
        try {
            if (errorRequestModel != null && context.packageName != null) {
                val dataValues = AdUtils.buildErrorData(context, errorRequestModel)
                val data = URLEncoder
                    .encode(dataValues.toString(), "UTF-8")
                // Length is measured after encoding, so each escape counts as three characters.
                // Exactly 1536 encoded characters still go out as one request with no part fields.
                if (data.length <= 1536) {
                    val errorUrl = serverUrl + "?data=" + data
                    postToCdn(context, errorUrl, shouldUseVolley)
                } else {
                    // Long payloads are sent in parts of at most 1536 characters each
                    val strSeparator = "?data="
                    // Each part ends before a percent escape it would cut (such as %2F), so 4000
                    // encoded characters go out as parts of about 1536, 1536 and 928.
                    val strSegments = Regex("(?s).{1,1536}(?<!%)(?<!%.)").findAll(data).map { it.value }.toList()
                    // Each part carries its number and the count, so the parts can be put together.
                    for ((index, str) in strSegments.withIndex()) {
                        // Parts are numbered from 1, so three parts send part=1&parts=3 through
                        // part=3&parts=3, each as its own request issued in turn.
                        val errorUrl = serverUrl + strSeparator + str + "&part=${index + 1}&parts=${strSegments.size}"
                        postToCdn(context, errorUrl, shouldUseVolley)
                    }
                }
            }
        } catch (e: IOException) {
            // Encoding by charset name declares UnsupportedEncodingException, an IOException. That
            // and any other IOException in the try are logged with their stack trace instead of
            // reaching logError's caller.
            Logger.logError(AdUtils.getStackTraceString(e))
        }
    }


    /**
     * A new HttpRequestSender and listener are created for every request, including each part.
     */
    private fun postToCdn(
        context: Context,
        errorUrl: String,
        shouldUseVolley: Boolean?
    ) {
        Logger.logInfo("CDN Error URL: $errorUrl")
        val sender = HttpRequestSender(context)
        sender.sendRequest(
            0,
            errorUrl.trim { it <= ' ' },
            null,
            null,
            0,
            ErrorLogListener(),
            shouldUseVolley,
            true
        )
    }

    /**
     * Only logs success or failure; neither callback retries or reports back to logError's caller.
     */
    class ErrorLogListener : NetworkTaskListener {
        override fun onSuccess(response: String?, headers: Map<String, String>?) {
            Logger.logInfo("CDN error logging success")
        }

        override fun onError(responseCode: Int, error: Any?) {
            Logger.logInfo("Error while CDN logging.Response code: $responseCode ,error: $error")
        }
    }

}
