/*
 * Gives concrete stream ad schedulers their shared pieces: a main-thread handler made by
 * startSession, a VAST fetch that feeds the response body to the parser, once-only firing of start
 * and creativeView trackers, and progress reports to the listener. Subclasses supply updateAds and
 * reset. stopSession forgets which trackers have fired, so the next session fires them again.
 */
package session

import ads.request.HttpRequestSender
import android.content.Context
import android.os.Handler
import android.os.Looper
import app.media.util.AdUtils
import app.media.util.Logger
import callback.ParseListener
import com.galsavik.jioads.network.NetworkTaskListener
import com.galsavik.jioads.nordera.listeners.NordeRaListener
import parser.VastParserTask
import vast3.VastTracker

/**
 * The base of a stream ad scheduler: a session polls updateAds on the main thread every
 * pollInterval, loads VAST files, fires an ad's start trackers once and reports its progress.
 */
abstract class AdSessionManager(protected val context: Context, protected val listener: NordeRaListener) {

    /**
     * Made lazily by startSession on the main looper, so repeated starts keep the same handler.
     */
    protected var handler: Handler? = null
    protected val pollInterval: Long = 500
    /**
     * Holds keys of the form "adId url", one for each tracker already sent in this session.
     */
    private val firedTrackers = HashSet<String>()

    abstract fun updateAds()

    abstract fun reset()

    protected fun startSession() {
        if (handler == null) handler = Handler(Looper.getMainLooper())
    }

    protected fun stopSession() {
        firedTrackers.clear()
    }

    /** Fetches the VAST at url and hands its parse to parseListener (null when it can't be had). */
    protected fun loadVast(url: String, parseListener: ParseListener) {
        HttpRequestSender(context).sendRequest(0, url, null, AdUtils.getRequestHeaders(context), 0,
            object : NetworkTaskListener {
                override fun onSuccess(response: String?, headers: Map<String, String>?) {
                    // A null body becomes an empty string, and the parser then reports its result
                    // through parseListener.
                    VastParserTask(parseListener, null, null, null, null, null, null, response ?: "").execute()
                }

                override fun onError(responseCode: Int, error: Any?) {
                    Logger.logError("VAST $url not loaded: $responseCode")
                    // A failed fetch still calls back, with an all-null parse, so the caller
                    // always hears once per load.
                    parseListener.onVastParsed(null, null, null)
                }
            }, false, true)
    }

    /** Fires the start and creativeView trackers of the ad once per session. */
    protected fun sendTrackingEvents(trackingEvents: List<VastTracker>?, adId: String?, adIndex: Int) {
        // Only these two events are sent here; other events and trackers with a null event are
        // skipped.
        trackingEvents?.filter { it.event == "start" || it.event == "creativeView" }?.forEach {
            val url = it.trackingUrl
            // add returns false for a key already present, so the same url for the same ad fires
            // once. A null adId still forms a key, "null url".
            if (url != null && firedTrackers.add("$adId $url")) {
                Logger.logDebug("Firing ${it.event} of ad $adIndex")
                val tracker = AdUtils.buildTrackingUrl(context, url, null, null, null, null, null, null, null, null,
                    adIndex, true, context.packageName, null, null, false)
                HttpRequestSender(context).sendRequest(0, tracker, null, AdUtils.getRequestHeaders(context),
                    0, null, false, true)
            }
        }
    }

    /** Tells the listener how far the ad playing at time (ms) is, within its period ending at endTime. */
    protected fun reportProgress(time: Long, endTime: Long, duration: Long, adId: String?, adIndex: Int) {
        // Elapsed time of the ad, for example: endTime 30,000, time 24,000 and duration 10,000
        // give 10,000 − 6,000 = 4,000 ms played.
        listener.onAdProgress(adId, adIndex, duration - (endTime - time), duration)
    }
}
