/*
 * Runs HTTP requests in the background and reports each outcome through a callback. enqueue wraps
 * the arguments in a RequestTask and submits it to a single-thread executor, so requests run one
 * at a time in submission order. performRequest opens a connection instrumented by Firebase
 * Performance, reads the whole body, and turns the outcome into a NetworkResult.Success or a
 * NetworkResult.Failure. The callback runs on the executor thread, not on the caller's thread.
 */
package net.garrobex

import app.media.util.AdUtils
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.SocketTimeoutException
import java.net.URL
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.net.ssl.SSLPeerUnverifiedException

object NetworkClient {
    /**
     * With one worker thread, a slow request delays every request queued behind it.
     */
    private val executor: ExecutorService? = Executors.newSingleThreadExecutor()

    private var pendingTask: Runnable? = null

    /**
     * requestTimeout is in seconds and applies separately to connecting and reading; requestType
     * is a numeric code that toHttpMethodName maps to an HTTP method.
     */
    fun enqueue(url: String?, requestTimeout: Int = 8, requestType: Int, networkResult: (NetworkResult) -> Unit) {
        val rTask =
                RequestTask(url, requestTimeout, requestType, networkResult)

        pendingTask = rTask
        executor?.submit(rTask)
    }

    private class RequestTask(private val url: String?, private val requestTimeout: Int, private val requestType: Int, private val networkResult: (NetworkResult) -> Unit) : Runnable {
        override fun run() {
            performRequest(url, requestTimeout, requestType, networkResult)
        }
    }

    /**
     * Http call to server.
     */
    private fun performRequest(url: String?, requestTimeout: Int, requestType: Int, networkResult: (NetworkResult) -> Unit) {
        var conn: HttpURLConnection? = null
        var errorMessage:String? = null
        try {
            val instrumentedUrlConnection = FirebasePerfUrlConnection.instrument(URL(url).openConnection())
            conn = instrumentedUrlConnection as HttpURLConnection
            conn.requestMethod = requestType.toHttpMethodName()
            // Converts seconds to milliseconds, so the default of 8 becomes 8000 ms.
            conn.connectTimeout = requestTimeout * 1000
            conn.readTimeout = requestTimeout * 1000
            conn.instanceFollowRedirects = true
            conn.useCaches = false
            val reader = BufferedReader(InputStreamReader(conn.inputStream))
            val sb = StringBuffer()
            var inputLine = reader.readLine()

            // readLine strips line terminators, so the collected body has its lines joined with no
            // separators.
            while (inputLine != null) {
                sb.append(inputLine)

                inputLine = reader.readLine()
            }
            reader.close()

            // Only status 200 counts as success; for example, 201 or 204 yields a Failure carrying
            // that code and the body that was read.
            if(conn.responseCode != HttpURLConnection.HTTP_OK){
                networkResult.invoke(NetworkResult.Failure(conn.responseCode, sb.toString()))
            } else {
                networkResult.invoke(NetworkResult.Success(sb.toString()))
            }

        } catch (e: MalformedURLException) {
            errorMessage = "Malformed URL Observed: $url"
        } catch (e: SocketTimeoutException) {
            errorMessage = "Socket Timeout while network call ${e.message}"
        } catch (e: ConnectException) {
            errorMessage = "Unable to connect while network call. ${e.message}"
        } catch (e: SSLPeerUnverifiedException) {
            errorMessage = "SSLPeerUnverifiedException while network call. ${e.message}"
        } catch (e: IOException) {
            errorMessage = "IOException while network call. ${e.message}"
        } catch (e: Exception) {
            errorMessage = "Unknown exception while network call." +  AdUtils.getStackTraceString(e) + " "
        } finally {
            // Runs on success and on failure alike, releasing the connection.
            conn?.disconnect()
        }

        // errorMessage is non-null only when an exception was caught; such failures carry code 0
        // in place of an HTTP status.
        errorMessage?.let {
            networkResult.invoke(NetworkResult.Failure(0, errorMessage))
        }
    }

    /**
     * -1 and 1 both map to POST. An unknown code throws here, inside performRequest's try block,
     * so requestType 9, for example, ends as a Failure with code 0 and an "Unknown exception"
     * message.
     */
    private fun Int.toHttpMethodName() : String {
        return when(this){
            -1, 1 ->"POST"
            0 -> "GET"
            2 -> "PUT"
            3 -> "DELETE"
            4 -> "HEAD"
            5 -> "OPTIONS"
            6 -> "TRACE"
            7 -> "PATCH"
            else -> throw IllegalStateException("Unknown method type.")
        }
    }
}
