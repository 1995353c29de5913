package ads.request

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import app.media.util.AdUtils
import app.media.util.Logger
import app.media.util.PrefsStore
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import com.galsavik.jioads.adinterfaces.JioAds
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * fileUrls maps each result key to the URL to fetch. prefKey, when not empty, replaces the URL as
 * the preferences key for a cached file. With isCacheRequest, files are stored and the returned
 * data is a path for video and audio.
 */
class MediaDownloader(private val context: Context, private val fileUrls: Map<String, String?>,
                      private val adId: String, private val dirName: String, private val isCacheRequest: Boolean,
                      private val mediaType: JioAds.MediaType, private val callback: DownloadCallback?,
                      private val useExecutor: Boolean, private val prefKey: String?) {

    /**
     * Set only by start when it was called on the main looper without useExecutor. It tells
     * downloadFiles to post the callback back to the main thread.
     */
    private var isMainThreadCall = false

    /*
     * Creates a new single-thread executor.
     */
    private fun createExecutor(): ExecutorService {
        // A new executor is made for each call, so separate downloaders do not share a queue.
        return Executors.newSingleThreadExecutor()
    }

    /**
     * Downloads the files, off the main thread when needed.
     */
    fun start() {
        // Each start builds its own single-thread executor, so files within one downloader are
        // fetched in sequence; it is shut down once its one task is done.
        if (useExecutor) {
            // With useExecutor the work always runs on the executor thread, and the callback is
            // posted to the main looper (see the end of downloadFiles).
            createExecutor().run { submit(Runnable { downloadFiles() }); shutdown() }
        } else {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // Prevent network operation on the main thread.
                isMainThreadCall = true
                createExecutor().run { submit(Runnable { downloadFiles() }); shutdown() }
            } else {
                // Called from a background thread, this runs the downloads on that same thread,
                // which blocks until every file is done.
                downloadFiles()
            }
        }
    }

    /*
     * Downloads each file, or reads it from the cache or local storage, and reports the results.
     */
    private fun downloadFiles() {
        // Gathers one CacheResponse per handled entry, keyed by the fileUrls key and not by the
        // URL.
        var cachedResponse: HashMap<String, CacheResponse> = HashMap()
        try {
            // Only VIDEO uses the video preferences. AUDIO and every other type look up and record
            // files in the image preferences.
            val prefs = if (mediaType == JioAds.MediaType.VIDEO) {
                PrefsStore.Companion.getSharedPreferences(context, "video_cache_pref")
            } else {
                PrefsStore.Companion.getSharedPreferences(context, "image_cache_pref")
            }
            var error: String? = null
            for (fileUrl in fileUrls.keys) {
                var response: Any? = null
                val urlString = fileUrls[fileUrl] ?: ""
                // An empty or malformed URL makes URL() throw MalformedURLException, an
                // IOException. That ends the whole loop at the outer catch, and the entries
                // gathered so far are still delivered.
                val url = URL(urlString)
                val file = AdUtils.getCachedFilePath(urlString, prefs, prefKey)
                if (file != null) {
                    Logger.logDebug("File already fetched during cache")
                    // For a cache request the file is already stored, so response stays null.
                    if (!isCacheRequest) {
                        var fileInputStream: FileInputStream? = null
                        try {
                            fileInputStream = FileInputStream(File(file))
                            response = AdUtils.readBytes(fileInputStream)
                        } catch (e: Exception) {
                            AdUtils.getStackTraceString(e)
                            response = null
                        } finally {
                            fileInputStream?.close()
                        }
                        Logger.logDebug("image picked from local storage")
                    }
                } else {
                    if (!TextUtils.isEmpty(urlString) && urlString.lowercase(Locale.getDefault()).contains("file:///")) {
                        if (!isCacheRequest) {
                            var inputStream: InputStream? = null
                            try {
                                inputStream = (FirebasePerfUrlConnection.instrument(url.openConnection()) as URLConnection).inputStream
                                response = AdUtils.readBytes(inputStream)
                            } catch (e: Exception) {
                                AdUtils.getStackTraceString(e)
                                response = null
                            } finally {
                                inputStream?.close()
                            }
                            Logger.logDebug("image picked from local storage")
                        }
                    } else {
                        var connection: HttpURLConnection? = null
                        try {
                            connection = FirebasePerfUrlConnection.instrument(url.openConnection()) as HttpURLConnection
                            connection.requestMethod = "GET"
                            // Both timeouts are 20,000 ms, that is 20 seconds for the connect and
                            // for each read.
                            connection.readTimeout = 20000
                            connection.connectTimeout = 20000
                            connection.instanceFollowRedirects = true
                            connection.doOutput = false
                            connection.connect()
                            var maxAge: Long = 24 * 60 * 60 * 1000L
                            // Read the video files cache control header.
                            if (isCacheRequest) {
                                if (connection.headerFields.containsKey("Cache-Control")) {
                                    // Once the header is present, caching is off unless a max-age
                                    // is found. "Cache-Control: public" alone leaves 0, and the
                                    // file is skipped.
                                    maxAge = 0L
                                    try {
                                        val values = connection.headerFields["Cache-Control"]
                                        values?.let {
                                            for (value in it) {
                                                // A later header value with max-age can still
                                                // override a no-cache from an earlier value, because
                                                // each value is checked in order.
                                                if (value.contains("no-cache") || value.contains("no-store") || value.contains("must-revalidate") || value.contains("proxy-revalidate")) {
                                                    maxAge = 0L
                                                    continue
                                                }
                                                if (value.contains("max-age")) {
                                                    // Takes the number after "max-age=", up to the next
                                                    // directive, so "max-age=3600, public" gives
                                                    // 3,600,000 ms.
                                                    val durationString = value.substringAfter("max-age=").substringBefore(",").trim()
                                                    // A value that is not a number throws here. maxAge
                                                    // then keeps what an earlier value set, or else 0.
                                                    maxAge = 1000 * durationString.toLong()
                                                    Logger.logDebug("Media Max Age value = $maxAge")
                                                }
                                            }
                                        }
                                    } catch (e: Exception) {
                                        // A malformed header value stops the parsing.
                                    }

                                } else {
                                    Logger.logDebug("cache-control header absent")
                                    // Default 24 hours cache timeout.
                                    maxAge = 24 * 60 * 60 * 1000L
                                }

                                // This file is not cached; the remaining files in fileUrls still
                                // are, and the callback is still invoked.
                                if (maxAge == 0L) {
                                    // Disable the caching.
                                    continue
                                }
                                // The cap is 86,400,000 ms. "max-age=172800" gives 172,800,000 ms,
                                // which is cut down to one day.
                                if (maxAge > 24 * 60 * 60 * 1000L) {
                                    maxAge = 24 * 60 * 60 * 1000L
                                }
                                var videoUrl: String?
                                videoUrl = prefKey

                                if (TextUtils.isEmpty(videoUrl)) {
                                    videoUrl = urlString
                                    if (urlString.contains("?")) {
                                        videoUrl = urlString.substring(0, urlString.indexOf("?", 0))
                                    }
                                }

                                // Save the video file in internal storage.
                                val videoCacheDir: String = context.filesDir?.absolutePath + File.separator + dirName
                                val folder = File(videoCacheDir)
                                if (!folder.exists()) {
                                    folder.mkdir()
                                }
                                // The millisecond prefix keeps two downloads of the same path from
                                // writing over each other.
                                val fileName: String = System.currentTimeMillis().toString() + "__" + AdUtils.getFileName(url.path)
                                val fileToCache: File = File(folder, fileName)
                                var fos: BufferedOutputStream? = null
                                var inputStream: InputStream? = null
                                try {
                                    // An error status or a failed read drops the file and fails
                                    // this entry, so it is never recorded in the preferences.
                                    fos = BufferedOutputStream(FileOutputStream(fileToCache))
                                    // On HttpURLConnection, getting the inputStream for an error
                                    // status throws. This applies the drop-and-fail rule above,
                                    // since no response code is checked on this path.
                                    inputStream = connection.inputStream
                                    val bytes = AdUtils.readBytes(inputStream)
                                    response = bytes
                                    fos.write(bytes)
                                    fos.flush()
                                } catch (e: Exception) {
                                    AdUtils.getStackTraceString(e)
                                    fileToCache.delete()
                                    // The rethrow reaches the catch below, which logs it and
                                    // records the error for this entry.
                                    throw e
                                } finally {
                                    fos?.close()
                                    inputStream?.close()
                                }
                                connection.disconnect()
                                Logger.logDebug("$mediaType File Cached at : $videoUrl")
                                // The expiry is absolute. With maxAge of 3,600,000 the entry
                                // expires one hour after this line runs.
                                val timeToExpire: Long = maxAge + System.currentTimeMillis()
                                videoUrl?.let { AdUtils.saveCachedFile(fileToCache.absolutePath, timeToExpire, prefs, it) }
                                // Append ad id in postfix.
                                if (mediaType == JioAds.MediaType.VIDEO || mediaType == JioAds.MediaType.AUDIO) {
                                    // The bytes read above are replaced by "path#adId", for
                                    // example "/files/media/123__a.mp4#ad7". Image results keep
                                    // the raw bytes.
                                    response = fileToCache.absolutePath + "#" + adId
                                }

                            } else {
                                // Reading responseCode finishes the request if needed. Any status
                                // other than 200, redirects included once followed, gives null
                                // data.
                                if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                                    response = null
                                } else {
                                    var inputStream: InputStream? = null
                                    try {
                                        inputStream = connection.inputStream

                                        // Read the whole stream into bytes.
                                        response = AdUtils.readBytes(inputStream)
                                    } catch (e: Exception) {
                                        AdUtils.getStackTraceString(e)
                                        response = null
                                    } finally {
                                        inputStream?.close()
                                    }
                                    connection.disconnect()
                                }
                            }
                        } catch (e: Exception) {
                            Logger.logError("Exception while downloading file: " + AdUtils.getStackTraceString(e))
                            // The error message is stored in the CacheResponse built after this
                            // branch.
                            error = e.message
                            // The loop continues; the failed entry is delivered with the others,
                            // with null data.
                        } finally {
                            // This also runs when the zero-max-age continue leaves the try, so
                            // skipped files still release their connection.
                            connection?.disconnect()
                        }
                    }
                }
                // Files skipped by continue never get here, so they have no entry in the map.
                cachedResponse[fileUrl] = CacheResponse(fileUrl, response, error)
            }
        } catch (e: IOException) {
            // A malformed URL lands here and stops the remaining entries, but the callback still
            // runs with the partial map.
            Logger.logDebug("Exception while downloading file: " + AdUtils.getStackTraceString(e))
        }

        // The callback runs on the current thread only when start ran downloadFiles directly.
        // Otherwise it is posted to the main looper.
        if (!useExecutor && !isMainThreadCall) {
            callback?.onComplete(cachedResponse)
        } else {
            Handler(Looper.getMainLooper()).post { callback?.onComplete(cachedResponse) }
        }
    }

    /**
     * data holds a ByteArray, a "path#adId" String, or null. error is private, so code outside
     * this class cannot read it. Being an inner class, each CacheResponse holds a reference to its
     * MediaDownloader.
     */
    inner class CacheResponse(val key: String, val data: Any?, private val error: String?)

    /**
     * Callback interface delivered when [MediaDownloader.start] completes.
     */
    interface DownloadCallback {
        /**
         * Called once with the results of the files; a file that failed has null data.
         */
        fun onComplete(response: Map<String, CacheResponse>?)
    }

}
