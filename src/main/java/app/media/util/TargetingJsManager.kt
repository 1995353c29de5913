/*
 * Keeps a cached copy of a targeting script on local storage and hands its text to callers.
 * fetchTargetingJs downloads the script only when the stored deadline has passed. JsFetchListener
 * writes a successful body through saveTargetingJs and moves the deadline 24 hours ahead, and
 * readTargetingJs reads the saved file on a background thread. The deadline is shared through the
 * "jsStoreTime" preference, and its default of -1 makes the first call fetch.
 */
package app.media.util

import ads.request.HttpRequestSender
import android.content.Context
import android.text.TextUtils
import app.targeting.JsTargetingChecker
import com.galsavik.jioads.network.NetworkTaskListener
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileInputStream
import java.io.FileWriter
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

object TargetingJsManager {
    private var useVolley: Boolean? = null

    fun fetchTargetingJs(context: Context, useVolley: Boolean) {
        this.useVolley = useVolley
        val nextJsFetchTime: Long = PrefsStore.instance[context, 3, "master_config_pref", "jsStoreTime", -1L] as Long

        if (AdUtils.isNetworkAvailable(context)) {
            if (System.currentTimeMillis() >= nextJsFetchTime) {
                HttpRequestSender(context).sendRequest(
                    0,
                    "https://targeting.example/mdt/TargetingValidator.js",
                    null,
                    null,
                    0,
                    JsFetchListener(context),
                    useVolley,
                    false
                )
            } else {
                Logger.logInfo("Next js will be fetched after: " + formatDuration(nextJsFetchTime - System.currentTimeMillis()))
            }
        } else {
            Logger.logError("Internet is not available")
        }
    }

    /**
     * Renders a span as hours:minutes:seconds without wrapping the hours, so 5400000 ms gives
     * 01:30:00 and 90000000 ms gives 25:00:00.
     */
    private fun formatDuration(millis: Long): String {
        return String.format(
            "%02d:%02d:%02d",
            TimeUnit.MILLISECONDS.toHours(millis),
            TimeUnit.MILLISECONDS.toMinutes(millis) % TimeUnit.HOURS.toMinutes(1),
            TimeUnit.MILLISECONDS.toSeconds(millis) % TimeUnit.MINUTES.toSeconds(1)
        )
    }


    /**
     * Replaces any previous file with response plus a trailing newline. I/O and other failures are
     * only logged, so callers get no signal that the write failed.
     */
    fun saveTargetingJs(context: Context, response: String) {
        var fileWriter: FileWriter? = null
        var bufferedWriter: BufferedWriter? = null
        val directory = File(context.filesDir.absolutePath, "jio_js")
        if (!directory.exists())
            directory.mkdir()

        val path = directory.absolutePath + File.separator + "TargetingValidator.js"
        val file = File(path)


        if (file.exists())
            file.delete()

        try {
            file.createNewFile()
            fileWriter = FileWriter(file)

            bufferedWriter = BufferedWriter(fileWriter)

            bufferedWriter.append(response)
            bufferedWriter.newLine()
            bufferedWriter.close()
            fileWriter.close()

            Logger.logInfo("Targeting js file is saved properly")
        } catch (e: IOException) {
            Logger.logError("IOException while creating targeting file: ${AdUtils.getStackTraceString(e)}")
        } catch (e: Exception) {
            Logger.logError("Exception while creating targeting file: ${AdUtils.getStackTraceString(e)}")
        }
    }

    class JsFetchListener(private val context: Context) : NetworkTaskListener {
        /**
         * A null or empty body leaves both the file and the deadline untouched, so the earlier
         * deadline still governs the next fetch.
         */
        override fun onSuccess(response: String?, headers: Map<String, String>?) {
            response?.let {
                if (!TextUtils.isEmpty(response)) {
                    saveTargetingJs(context, response)
                    val calendar = Calendar.getInstance(Locale.ENGLISH)
                    val hours = 24L
                    // The next fetch becomes allowed 24 hours after this response, measured from
                    // the current wall-clock time.
                    val nextJsFetchTime: Long = calendar.timeInMillis + TimeUnit.HOURS.toMillis(hours)
                    Logger.logInfo("Targeting js Response received.nextJsFetchTime: $nextJsFetchTime")

                    PrefsStore.instance.put(context, 3, "master_config_pref", "jsStoreTime", nextJsFetchTime)
                }
            }
        }

        /**
         * A failure leaves the deadline as it was, so a later call can retry.
         */
        override fun onError(errorCode: Int, response: Any?) {
            Logger.logError("error while downloading targeting js file")
        }
    }

    /**
     * Runs the read on a one-thread pool and calls callback.onScriptReady on that worker thread,
     * not on the caller's thread. Lines are appended without separators. If the file is missing or
     * reading fails, the callback still runs with whatever was collected, which is an empty string
     * when opening fails.
     */
    @JvmStatic
    fun readTargetingJs( context: Context,  callback: JsTargetingChecker.ScriptCallback ) {
        val executor: ExecutorService = Executors.newFixedThreadPool(1)
        executor.submit(object : Runnable {
            var sb: StringBuilder = StringBuilder()
            override fun run() {
                try {
                    val file = File(context.filesDir.absolutePath, "jio_js")
                    val path = file.absolutePath + File.separator + "TargetingValidator.js"
                    val scriptFile = File(path)

                    val inputStream: InputStream = FileInputStream(scriptFile)
                    Logger.logInfo("Reading targeting from file path=" + file.absolutePath)

                    val reader: BufferedReader
                    val inputStreamReader = InputStreamReader(inputStream)
                    reader = BufferedReader(inputStreamReader)
                    var line: String?
                    while ((reader.readLine()).also { line = it } != null) {
                        sb.append(line)
                    }
                    inputStreamReader.close()
                    reader.close()

                } catch (e: Exception) {
                    Logger.logError("Exception while reading targeting file: ${AdUtils.getStackTraceString(e)}")
                }
                callback.onScriptReady(sb.toString())
            }
        })
        // shutdown lets the already submitted read finish but accepts no new tasks, so the pool's
        // thread ends after the callback.
        executor.shutdown()
    }

}
