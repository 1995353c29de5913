/*
 * Schedules ad events over timeline periods that carry a VAST reference. loadPeriodVast fetches
 * and parses a period's VAST, stores its first ad under the period id, adds the period to the
 * timeline and starts polling. A handler-posted runnable then calls updateAds every pollInterval.
 * Each tick finds the period holding the player's time, builds metadata, fires a start or change
 * callback once per period, and sends tracking and progress. When time leaves all periods after
 * the expected number of ads, it fires the end callback and resets; the maps, flags and adIndex
 * persist across ticks and are cleared together by reset.
 */
package nordera.ads

import android.content.Context
import app.media.util.Logger
import callback.ParseListener
import com.google.android.exoplayer2.SimpleExoPlayer
import com.galsavik.jioads.adinterfaces.AdMetaData
import com.galsavik.jioads.nordera.data.NordeRaAdMetaData
import com.galsavik.jioads.nordera.listeners.NordeRaListener
import media.timeline.Period
import session.AdConfig
import session.AdSessionManager
import timing.AdTimeCalculator
import vast3.MediaFileSelector
import vast3.VastAd
import vast3.VastCreative

internal class NordeRaAdScheduler(
    exoPlayer: SimpleExoPlayer,
    nordeRaListener: NordeRaListener,
    context: Context
) : AdSessionManager(context, nordeRaListener) {

    /**
     * Set once in init from the constructor argument and read on each tick to compute the current
     * time.
     */
    private var player: SimpleExoPlayer?
    private var currentAdMetaData: NordeRaAdMetaData? = null
    /**
     * Guards onAdMediaEnd so it fires at most once until reset clears the flag.
     */
    private var adMediaEnded = false
    /**
     * Becomes true only when pollRunnable first runs, not when startPolling posts it; stopPolling
     * and reset clear it.
     */
    private var polling = false

    // periods with timeline on which ads are played
    private val periods = ArrayList<Period>()
    /**
     * Holds the periods whose start or change callback has fired. reset removes exactly these from
     * periods, so periods that are loaded but not yet played stay scheduled.
     */
    private var playedPeriods = ArrayList<Period>()
    /**
     * One-based position in periods of the period holding the current time; 1 marks the first ad
     * of a sequence.
     */
    private var adIndex = 1

    // vast ads by period id
    private val vastModels: MutableMap<String, VastAd> = LinkedHashMap()

    // started ads
    private val startedAds: MutableMap<String, Boolean> = LinkedHashMap()

    // changed ads
    private val changedAds: MutableMap<String, Boolean> = LinkedHashMap()

    init {
        player = exoPlayer
    }

    /**
     * Starts polling when the current time already falls inside a known period, counting both ends
     * as inside.
     */
    internal fun checkPeriodStart() {
        // Without a current AdConfig, or one that doesn't say, the stream counts as not live.
        val time = AdTimeCalculator()
            .calculate(player, AdConfig.current()?.isLive == true)

        if (periods.any { it.startTime <= time && it.endTime >= time })
            startPolling()
    }

    // check time with period
    override fun updateAds() {
        try {
            val time = AdTimeCalculator()
                .calculate(player, AdConfig.current()?.isLive == true)

            if (periods.any { it.startTime <= time && it.endTime >= time }) {
                // check current period
                val current = periods.filter { it.startTime <= time && it.endTime >= time }
                if (current.isNotEmpty()) {
                    // If several periods contain the time, the first in list order wins. vast is
                    // null when no ad was stored for that id; the adId!! below then throws, and
                    // the catch turns that into a skipped tick.
                    val vast = vastModels[current[0].id]
                    // store current vast index
                    adIndex = periods.indexOfFirst { it.id == current[0].id } + 1

                    // check playback time
                    if (time >= current[0].startTime && time <= current[0].endTime) {
                        // check if clickable
                        val isClickable: Boolean =
                            AdConfig.current()?.trackingListener?.getClickUrl(vast?.adId).isNullOrEmpty().not()
                        var vastAdParams: AdMetaData.AdParams? = null

                        // Each creative with adParams overwrites the previous one, so the last
                        // such creative's params are used.
                        vast?.mediaInfo?.creatives?.forEach { creative: VastCreative ->
                            val adParams = creative.adCreative?.adParams
                            if (adParams != null) {
                                vastAdParams = adParams
                            }
                        }

                        // create ad metadata
                        currentAdMetaData = NordeRaAdMetaData(
                            vast?.adId!!,
                            vast.mediaInfo?.creatives?.firstOrNull()?.adCreative?.mediaUrl,
                            adIndex,
                            (current[0].endTime - current[0].startTime) / 1000,
                            isClickable,
                            vastAdParams
                        )

                        // check ad_started event at start of ad_media
                        if (adIndex == 1) {
                            // Only the first period of a sequence triggers onAdMediaStart, and
                            // startedAds limits it to once per period id. Later periods take the
                            // else branch and fire onAdChange once each, tracked by changedAds.
                            if (startedAds.containsKey(current[0].id).not()) {
                                playedPeriods.add(current[0])
                                startedAds[current[0].id] = true
                                Logger.logDebug("isClickable: $isClickable")
                                Logger.logDebug("vastadparams: $vastAdParams")
                                listener.onAdMediaStart(currentAdMetaData)
                                Logger.logDebug("SDK onAdMediaStart: $currentAdMetaData")
                            }
                        } else if (changedAds.containsKey(current[0].id).not()) {
                            Logger.logDebug("isClickable: $isClickable")
                            Logger.logDebug("vastadparams: $vastAdParams")
                            // next ad_started event in case of sequence
                            playedPeriods.add(current[0])
                            changedAds[current[0].id] = true
                            listener.onAdChange(currentAdMetaData)
                            Logger.logDebug("SDK onAdChange: $currentAdMetaData")
                        }

                        // Runs on every tick while time is inside the period, with the tracking
                        // events of all creatives merged into one list. reportProgress also
                        // receives the current time, end time and span on every tick.
                        sendTrackingEvents(vast.mediaInfo?.creatives?.flatMap { it.trackingEvents.orEmpty() }, vast.adId, adIndex)

                        // public callback -> send progress
                        reportProgress(
                            time,
                            current[0].endTime,
                            current[0].endTime - current[0].startTime,
                            currentAdMetaData?.adId,
                            currentAdMetaData?.adIndex!!
                        )

                    }
                }
            } else {
                // check for completed ad session
                if (!adMediaEnded) {
                    // Example: three periods played in order leave one entry in startedAds, two in
                    // changedAds and adIndex at 3, so 1 + 2 matches. A single played period
                    // matches because startedAds.size is 1. Before any ad starts, adIndex 1
                    // matches neither 0 nor 0 + 0.
                    if (adIndex == startedAds.size || adIndex == startedAds.size + changedAds.size) {
                        adMediaEnded = true
                        listener.onAdMediaEnd()
                        Logger.logDebug("SDK onAdMediaEnd")
                        reset()
                    }
                }
            }
        } catch (e: Exception) {
            // errors during a polling tick are ignored
        }
    }

    // reset ads
    override fun reset() {
        stopSession()
        currentAdMetaData = null
        startedAds.clear()
        changedAds.clear()
        // Removing the played periods shifts the rest forward, so the next remaining period gets
        // adIndex 1 and triggers onAdMediaStart again.
        periods.removeAll(playedPeriods)
        stopPolling()
        polling = false
        adMediaEnded = false
        // Back to 1 so the next sequence counts from its first period.
        adIndex = 1
    }

    fun stopPolling() {
        if (polling) {
            polling = false
            // Drops the pending poll and all other queued messages, then nulls handler, so later
            // handler?. calls do nothing while it stays null.
            handler?.removeCallbacks(pollRunnable)
            handler?.removeCallbacksAndMessages(null)
            handler = null
        }
    }

    fun startPolling() {
        // Needs at least one period with a loaded ad. The polling flag is set only by the
        // runnable, so this guard takes effect once the first tick has run.
        if (!polling && periods.isNotEmpty()) {
            startSession()
            handler?.post(pollRunnable)
        }
    }

    private var pollRunnable = object :
        Runnable {
        override fun run() {
            polling = true
            updateAds()
            // Reschedules itself after pollInterval and keeps repeating until stopPolling removes
            // it or handler is null.
            handler?.postDelayed(this, pollInterval)
        }
    }

    fun loadPeriodVast(period: Period) {
        // Reads the first event of the first event stream, which must exist. For the data "x
        // vast:abc" the split gives "x " and "abc", and the URL becomes baseUrl followed by
        // /abc.xml. Data without "vast:" loads nothing and does not start polling.
        val vasts = period.eventStreams[0].events[0].data.split("vast:")
        if (vasts.size > 1) {
            val vastUrl = "${AdConfig.current()?.baseUrl}/" + vasts[1] + ".xml"
            loadVast(vastUrl, object :
                ParseListener {
                override fun onVastParsed(
                    vastModel: MediaFileSelector?,
                    redirectID: String?,
                    redirectUrl: String?
                ) {
                    Logger.logDebug("VastAds size for vastUrl $vastUrl is ${vastModel?.vastAds?.size}")
                    // Polling is started below even when no ad was parsed; startPolling returns
                    // early while periods is empty.
                    if (vastModel != null) {
                        // add model
                        val vast = vastModel.vastAds?.get(0)
                        if (vast != null) {
                            Logger.logDebug("VastAd info: ${vast.mediaInfo?.mediaUrl} ")

                            // add vast model; only a period with an ad goes on the timeline
                            vastModels[period.id] = vast
                            periods.add(period)

                            // callback
                            AdConfig.current()?.trackingListener?.onAdLoaded(vast, vastModel)
                            AdConfig.current()?.trackingListener?.onAdReady(vast, vastModel)
                            AdConfig.current()?.trackingListener?.onAdPrepared(vast, vastModel)
                            AdConfig.current()?.trackingListener?.onAdSelected(vast)
                        }
                    }

                    // start polling
                    startPolling()
                }
            })
        }
    }

}
