/*
 * Sends each request to the url that redirect returns. Volley is used only when useVolley is true
 * and the library is present. Otherwise a new HttpRequestTask runs for each call and gets its own
 * copy of the headers.
 */
package ads.request

import android.content.Context
import com.galsavik.jioads.network.NetworkTaskListener

/**
 * The SDK's one dispatcher of network calls: through Volley when the caller asks for it and Volley
 * is there, else through HttpRequestTask. With the setting "ads.server" (a system property such as
 * http://127.0.0.1:8080) every http(s) call goes to that scheme and host instead, path and query kept.
 */
class HttpRequestSender(private val context: Context) {

    fun sendRequest(
        method: Int,
        url: String?,
        body: String?,
        headers: Map<String, String>?,
        timeout: Int,
        listener: NetworkTaskListener?,
        useVolley: Boolean?,
        isBackground: Boolean
    ) {
        // redirect returns null only for a null url, so only that case ends here; an empty url
        // still goes on to be sent.
        val target = redirect(url) ?: return
        if (useVolley == true && VolleyClient.isVolleyAvailable()) {
            // When getInstance gives null, the safe call sends nothing, and this call does not
            // fall back to HttpRequestTask.
            VolleyClient.getInstance(context)?.sendRequest(method, target, body, headers, timeout, listener)
        } else {
            // The headers are copied into a fresh HashMap, so later changes to the caller's map
            // don't reach the task.
            HttpRequestTask(method, body, headers?.let { HashMap(it) }, timeout, listener, isBackground)
                .execute(target)
        }
    }

    companion object {
        /**
         * Replaces scheme, host and port of an http(s) url by those of the setting "ads.server";
         * without the setting, or for another scheme, the url stays as it is.
         */
        @JvmStatic
        fun redirect(url: String?): String? {
            val server = System.getProperty("ads.server")
            if (url.isNullOrEmpty() || server.isNullOrEmpty()) return url
            return Regex("^https?://[^/?#]*", RegexOption.IGNORE_CASE).replaceFirst(url, server.trimEnd('/'))
        }
    }
}
