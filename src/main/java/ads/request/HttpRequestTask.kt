/*
 * Runs one HTTP request through HttpURLConnection and reports the result to a NetworkTaskListener.
 * execute decides the thread: a new single-thread executor when background work is requested or
 * when called on the main looper, otherwise the caller's own thread. performRequest configures the
 * connection, follows one 301/302/303 redirect, stores the response headers, reads a body that may
 * be gzip-encoded and then chooses onSuccess or onError. Whenever the work left the caller's
 * thread, listener callbacks are posted back to the main looper. cancel reaches the running work
 * through the executor field that createExecutor fills.
 */
package ads.request

import android.os.Handler
import android.os.Looper
import app.media.util.AdUtils
import app.media.util.Logger
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import com.galsavik.jioads.network.NetworkTaskListener
import com.galsavik.jioads.util.Constants
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.SocketTimeoutException
import java.net.URL
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.zip.GZIPInputStream
import javax.net.ssl.SSLPeerUnverifiedException

/**
 * requestMethod is an integer code that methodToString turns into a verb, and requestTimeOut is in
 * seconds; only a true isBackgroundThread forces the executor path.
 */
class HttpRequestTask(
    private val requestMethod: Int,
    private val requestData: String?,
    private val mRequestHeaders: HashMap<String, String>?,
    requestTimeOut: Int?,
    private var networkTaskListener: NetworkTaskListener?,
    private val isBackgroundThread: Boolean?
) {
    companion object {
        private var tag = ""
    }


    private var responseHeaders: Map<String, List<String>>? = mutableMapOf()
    /**
     * Stays 0 when the request fails before a status is read; the error branches test this to
     * choose between responseBody and errorMessage.
     */
    private var responseCode = 0
    /**
     * For example, 15 becomes 15000 ms; null or 0 gives 20000 ms. The value is used for both the
     * connect and the read timeout.
     */
    private val requestTimeout: Int =
        if (requestTimeOut != null && requestTimeOut != 0) requestTimeOut * 1000 else 20000
    /**
     * Set only by the catch blocks in performRequest.
     */
    private var errorMessage: String? = null
    private var responseBody: Any? = null
    private var pendingRunnable: Runnable? = null

    /**
     * Must be called once per instance, because the response fields and the listener are not reset
     * between runs.
     */
    fun execute(urlString: String) {
        if (isBackgroundThread == true) {
            val executor = createExecutor()
            pendingRunnable = Runnable { performRequest(urlString) }
            executor?.submit(pendingRunnable)
            // shutdown lets the submitted request finish but accepts no further tasks, so the
            // thread ends once the request is done.
            executor?.shutdown()
        } else {
            // Network calls are not allowed on Android's main thread, so the work moves to an
            // executor and the flag makes the results post back to the main looper.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                isRunOnMainThread = true
                val runnable = Runnable {
                    performRequest(urlString)
                }
                val executor = createExecutor()
                executor?.submit(runnable)
                executor?.shutdown()
            } else {
                // Called from a worker thread, the request runs synchronously and the listener is
                // invoked on that same thread.
                performRequest(urlString)
            }
        }
    }

    private var isRunOnMainThread = false

    /** The executor running this task's request, shut down once the request is done. */
    private var executor: ExecutorService? = null

    /**
     * Stores the executor in the field so cancel can reach it; each call replaces the previous
     * one.
     */
    private fun createExecutor(): ExecutorService? {
        executor = Executors.newSingleThreadExecutor()
        return executor
    }

    private fun performRequest(urlString: String) {
        var inputStream: InputStream? = null
        var responseStream: InputStream? = null
        var urlConnection: HttpURLConnection? = null
        var url: URL? = null
        var listenerCalled = false
        try {
            // This return leaves the method entirely, so for an empty URL the listener is never
            // called.
            if (urlString.isEmpty()) {
                return
            }

            val startTimeNetwork = System.currentTimeMillis()
            url = URL(urlString)
            urlConnection = FirebasePerfUrlConnection.instrument(url.openConnection()) as HttpURLConnection
            //configure for input and output
            urlConnection.apply {
                // An unknown code throws IllegalStateException here, which lands in the generic
                // Exception catch.
                requestMethod = methodToString(this@HttpRequestTask.requestMethod)
                connectTimeout = requestTimeout
                readTimeout = requestTimeout
                instanceFollowRedirects = true
                useCaches = false
                mRequestHeaders?.run {
                    for (entry in entries) {
                        setRequestProperty(entry.key, entry.value)
                    }
                }
                doInput = true
                // Writing the body opens the connection, so the method, timeouts and headers above
                // must be set before this step.
                requestData?.let { data ->
                    doOutput = true
                    OutputStreamWriter(outputStream).run {
                        write(data)
                        flush()
                        close()

                    }
                }
            }

            // Reading the status code sends the request and waits for the response.
            val firstResponseCode = urlConnection.responseCode

            //logic to follow redirect url in case of a 301, 302 or 303 response code
            if (firstResponseCode != HttpURLConnection.HTTP_OK) {
                // Only one hop is followed. The new connection receives the request headers again
                // but not the method, timeouts or body. A missing or relative Location makes URL()
                // throw MalformedURLException.
                if (firstResponseCode == HttpURLConnection.HTTP_MOVED_TEMP || firstResponseCode == HttpURLConnection.HTTP_MOVED_PERM || firstResponseCode == HttpURLConnection.HTTP_SEE_OTHER) {
                    val uri = urlConnection.getHeaderField("Location")
                    urlConnection.inputStream.close()
                    urlConnection.disconnect()
                    urlConnection = FirebasePerfUrlConnection.instrument(URL(uri).openConnection()) as HttpURLConnection
                    //re-apply the request headers on the redirected connection
                    mRequestHeaders?.run {
                        for (entry in entries) {
                            urlConnection?.setRequestProperty(entry.key, entry.value)
                        }
                    }
                }
            }
            // Has no effect on a connection that is already open; on the redirected connection it
            // opens it.
            urlConnection.connect()


            responseCode = urlConnection.responseCode
            Logger.logDebug("N/w Latency in MS: " + (System.currentTimeMillis() - startTimeNetwork))
            Logger.logDebug("Requested URL HTTP statusCode = $responseCode")
            // For a status of 400 or above HttpURLConnection throws here. For example, a 404
            // leaves responseCode at 404 and responseBody null, and the listener receives
            // onError(404, "IOException while network call. ").
            inputStream = urlConnection.inputStream
            responseHeaders = urlConnection.headerFields
            jioDataHeader = urlConnection.getHeaderField(Constants.ResponseHeaderKeys.JIO_DATA.responseHeader)
            val headers = flattenHeaders(responseHeaders)
            // The JIO_DATA header value is stored together with the flattened copy of all response
            // headers.
            AdUtils.headerStore.store(jioDataHeader, headers)
            responseStream = when {
                // The encoding check ignores case, so "GZIP" is decompressed as well.
                urlConnection.contentEncoding != null && urlConnection.contentEncoding.equals(
                    "gzip",
                    true
                ) -> {
                    GZIPInputStream(inputStream)
                }
                else -> {
                    inputStream
                }
            }
            responseStream?.run {
                responseBody = readStream(this)
            }


            if (isBackgroundThread == true || isRunOnMainThread) {
                val mainHandler = Handler(Looper.getMainLooper())
                mainHandler.post {
                    networkTaskListener?.run {
                        when {
                            // The branches are checked in order: 200 with a body succeeds, any
                            // other nonzero status with a body reports that body as the error, and
                            // everything else reports errorMessage.
                            responseCode == HttpURLConnection.HTTP_OK && responseBody != null -> {
                                onSuccess(responseBody.toString(), headers)
                            }
                            responseCode != 0 && responseBody != null -> {
                                onError(responseCode, responseBody.toString())
                            }
                            else -> {
                                onError(responseCode, errorMessage)
                            }
                        }
                    }
                }
            } else {
                networkTaskListener?.run {
                    when {
                        responseCode == HttpURLConnection.HTTP_OK && responseBody != null -> {
                            onSuccess(responseBody.toString(), headers)
                        }
                        responseCode != 0 && responseBody != null -> {
                            onError(responseCode, responseBody.toString())
                        }
                        else -> {
                            onError(responseCode, errorMessage)

                        }
                    }

                }
            }

            // On the posting path this is reached once the callback is queued, before it runs. If
            // a listener call throws, this line is skipped and the exception falls into the catch
            // blocks below.
            listenerCalled = true

        } catch (socketTimeoutException: SocketTimeoutException) {
            errorMessage =
                "Socket Timeout while network call " + socketTimeoutException.message
        } catch (connectException: ConnectException) {
            errorMessage =
                "Unable to connect while network call. " + connectException.message
        } catch (se: SSLPeerUnverifiedException) {
            errorMessage =
                "SSLPeerUnverifiedException while network call. " + se.message
        } catch (me: MalformedURLException) {
            errorMessage = "Malformed URL Observed: $url"
        } catch (e: IOException) {
            errorMessage = "IOException while network call. "
        } catch (ex: Exception) {
            errorMessage =
                "Unknown exception while network call." + AdUtils.getStackTraceString(ex) + " "
        } finally {
            // Runs on both success and failure, so the connection is always disconnected before
            // any error is reported.
            inputStream?.close()
            responseStream?.close()
            urlConnection?.disconnect()
        }

        // listenerCalled is set only after the listener was called, so every exception before that point
        // is reported once through this block.
        if (!listenerCalled) {
            if (isBackgroundThread == true || isRunOnMainThread) {
                // the listener is cleared below, so the posted callback keeps its own reference
                val listener = networkTaskListener
                val mainHandler = Handler(Looper.getMainLooper())
                mainHandler.post {
                    listener?.run {
                        if (responseCode != 0 && responseBody != null) {
                            onError(responseCode, responseBody.toString())
                        } else {
                            onError(responseCode, errorMessage)
                        }
                    }
                }
            } else {
                networkTaskListener?.run {
                    if (responseCode != 0 && responseBody != null) {
                        onError(responseCode, responseBody.toString())
                    } else {
                        onError(responseCode, errorMessage)
                    }
                }
            }
            // The listener is cleared only on the error path; after a success the reference is
            // kept.
            networkTaskListener = null
        }

    }

    /**
     * Both -1 and 1 map to POST; for example 3 gives "DELETE".
     */
    fun methodToString(method: Int): String {
        return when (method) {
            -1 -> "POST"
            0 -> "GET"
            1 -> "POST"
            2 -> "PUT"
            3 -> "DELETE"
            4 -> "HEAD"
            5 -> "OPTIONS"
            6 -> "TRACE"
            7 -> "PATCH"
            else -> throw IllegalStateException("Unknown method type.")
        }
    }

    /**
     * Reads line by line and appends "\n" after each line, so CRLF endings become LF and any
     * non-empty result ends with a newline. An IOException partway through returns the text read
     * so far.
     */
    private fun readStream(inputStream: InputStream): String {
        val sb = StringBuilder()
        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(InputStreamReader(inputStream))
            var line: String?
            line = reader.readLine()
            while (line != null) {
                sb.append(line).append("\n")
                line = reader.readLine()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                reader?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        return sb.toString()
    }

    private var jioDataHeader: String? = ""

    /**
     * Keeps only the first value of each header; for example, two Set-Cookie values reduce to the
     * first one. The status line, which HttpURLConnection lists under a null key, is copied under
     * that null key.
     */
    private fun flattenHeaders(responseHeaders: Map<String, List<String>>?): HashMap<String, String>  {
        val headers = HashMap<String, String>()
        responseHeaders?.run {
            for (header in keys) {
                if (responseHeaders[header] != null && responseHeaders[header]!!.isNotEmpty()) {
                    headers[header] = responseHeaders[header]!![0]
                }
            }
        }
        return headers
    }

    /**
     * With true, shutdownNow interrupts the thread of the most recently created executor; with
     * false, nothing happens.
     */
    fun cancel(mayInterruptRunning: Boolean) {
        if (mayInterruptRunning) {
            try {
                executor?.shutdownNow()
            } catch (interruptedException: InterruptedException) {
                Logger.logError("Interrupted exception in Network task cancel")
            } catch (e: Exception) {
                Logger.logError("Exception in Network task cancel")
            }
        }
    }
}
