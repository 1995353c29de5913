/*
 * Sends HTTP requests through one shared Volley queue and reports each outcome to a
 * NetworkTaskListener. The companion keeps a single VolleyClient, built with the first context it
 * is given, and can check whether Volley is on the classpath. sendRequest wraps the call in a
 * PairRequest, whose parseNetworkResponse turns the raw reply into a body string plus headers.
 * Volley then hands that pair to SuccessAdapter, or any failure to ErrorAdapter, and each adapter
 * calls onSuccess or onError on the listener.
 */
package ads.request

import android.content.Context
import android.util.Pair
import app.media.util.Logger
import com.android.volley.DefaultRetryPolicy
import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.Response.ErrorListener
import com.android.volley.Response.Listener
import com.android.volley.VolleyError
import com.android.volley.toolbox.HttpHeaderParser
import com.android.volley.toolbox.Volley
import com.galsavik.jioads.network.NetworkTaskListener
import java.nio.charset.Charset
import java.util.HashMap

class VolleyClient private constructor(context: Context) {

    private val appContext: Context = context

    private var requestQueue: RequestQueue? = null

    init {
        // requestQueue is still null at this point, so this call builds the queue during
        // construction.
        requestQueue = getRequestQueue()
    }

    // Creates the queue lazily on first use
    fun getRequestQueue(): RequestQueue? {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(appContext.applicationContext)
        }
        return requestQueue
    }

    private fun <T> addToQueue(req: Request<T>) {
        getRequestQueue()?.add(req)
    }

    fun sendRequest(
        method: Int,
        url: String?,
        data: String?,
        requestHeaders: Map<String, String>?,
        requestTimeOut: Int?,
        networkTaskListener: NetworkTaskListener?
    ) {

        val request = PairRequest(
            method, url, requestHeaders,
            data, SuccessAdapter(networkTaskListener), ErrorAdapter(networkTaskListener)
        )

        // requestTimeOut is taken in seconds and turned into milliseconds: null or 0 gives 20000,
        // and 5 gives 5000.
        val timeout = when {
            requestTimeOut == null -> 20 * 1000
            requestTimeOut == 0 -> 20 * 1000
            else -> requestTimeOut * 1000
        }

        // Allows one retry, and the backoff multiplier of 1.0 gives that retry the same timeout as
        // the first try.
        request.setRetryPolicy(DefaultRetryPolicy(timeout, 1, 1.0f))
        addToQueue(request)
    }

    inner class PairRequest(
        method: Int,
        url: String?,
        private val requestHeaders: Map<String, String>?,
        private val requestBody: String?,
        private var listener: Listener<Pair<String, Map<String, String>>>,
        errorListener: ErrorListener?
    ) : Request<Pair<String, Map<String, String>>>(method, url, errorListener) {

        override fun deliverResponse(response: Pair<String, Map<String, String>>) {
            listener.onResponse(response)
        }

        override fun getBody(): ByteArray? {
            // Kotlin's toByteArray encodes as UTF-8, and a null body sends no body.
            return requestBody?.toByteArray()
        }

        override fun getHeaders(): Map<String, String> {
            // An empty map stands in when no headers were given, because this override must return
            // a non-null map.
            return requestHeaders ?: HashMap()
        }

        override fun parseNetworkResponse(response: NetworkResponse):
                Response<Pair<String, Map<String, String>>> {
            return try {
                // parseCharset takes the charset from Content-Type and falls back to ISO-8859-1
                // when none is named. An unknown name makes forName throw, and the catch turns
                // that into a ParseError that reaches ErrorAdapter.
                val charsetName = HttpHeaderParser.parseCharset(response.headers)
                val charset = Charset.forName(charsetName)
                val responseString = String(response.data, charset).trim()
                Response.success(
                    Pair(responseString, response.headers),
                    HttpHeaderParser.parseCacheHeaders(response)
                )

            } catch (e: Exception) {
                Response.error(ParseError(e))
            }
        }
    }

    private class SuccessAdapter(private val listener: NetworkTaskListener?) :
        Listener<Pair<String, Map<String, String>>> {

        override fun onResponse(response: Pair<String, Map<String, String>>) {
            // first is the trimmed body and second is the response headers.
            listener?.onSuccess(response.first, response.second)
        }
    }

    private class ErrorAdapter(private val listener: NetworkTaskListener?) : ErrorListener {

        override fun onErrorResponse(error: VolleyError) {
            if (null != listener) {
                // With a server reply, onError gets the HTTP status and the raw body bytes.
                // Without one, as on a timeout, it gets 0 and the error message, so the error
                // argument is either a ByteArray or a String.
                val networkResponse = error.networkResponse
                if (null != networkResponse) {
                    listener.onError(networkResponse.statusCode, networkResponse.data)
                } else {
                    listener.onError(0, error.message)
                }
            }
        }
    }

    companion object VolleyClientFactory {

        private var instance: VolleyClient? = null

        @JvmStatic
        fun isVolleyAvailable(): Boolean {

            return try {
                // Only looks the class up by name, so a missing Volley library returns false
                // instead of crashing.
                Class.forName("com.android.volley.toolbox.Volley")
                Logger.logInfo("Volley library is available")
                true
            } catch (e: ClassNotFoundException) {
                Logger.logInfo("Using Default network library for network call")
                false
            }
        }

        @JvmStatic
        @Synchronized
        fun getInstance(applicationContext: Context): VolleyClient? {
            // Synchronized so that concurrent first calls create a single instance; later calls
            // ignore their context and return that instance.
            if (instance == null) {
                // service is not initiated, let's create it
                instance = VolleyClient(applicationContext)
            }
            return instance
        }
    }


}
