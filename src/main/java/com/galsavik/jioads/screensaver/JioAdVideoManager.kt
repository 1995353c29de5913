/*
 * Plays instream video ads for one adspot, and falls back to locally cached videos when the online
 * ad fails to load. cacheAd sets up the online JioAdView and its listener. Once that ad is
 * prepared, a second JioAdView fetches the pod's ad data one ad at a time, and videos not yet on
 * disk are queued with the system DownloadManager into the public Downloads folder. Finished
 * downloads are recorded as a JSON list under the mediaTrackers key; playOfflineAd later reads
 * that list to drive AdVideoPlayer until it hands control back to an online view. Pending tracker
 * URLs stored by CacheManager are sent on background threads from cacheAd, playVideo and
 * playOfflineAd when a network is available, and the setters take effect only if called before
 * cacheAd or the offline fallback reads them.
 */
package com.galsavik.jioads.screensaver

import adsdk.AdEventHandler
import ads.videoplayer.AdVideoPlayer
import ads.videoplayer.CacheManager
import ads.videoplayer.DownloadEntry
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.MutableContextWrapper
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import app.media.util.AdUtils
import app.media.util.Logger
import app.media.util.PrefsStore
import com.google.android.exoplayer2.Player
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.galsavik.jioads.adinterfaces.JioAd
import com.galsavik.jioads.adinterfaces.JioAdError
import com.galsavik.jioads.adinterfaces.JioAdListener
import com.galsavik.jioads.adinterfaces.JioAdView
import com.galsavik.jioads.util.Constants
import java.io.File
import vast2.TrackingEvents
import org.json.JSONException
import org.json.JSONObject

class JioAdVideoManager(context: Context, adspotId: String){
    /**
     * Nullable and assigned once in init; most methods dereference it with !!, so they need the
     * manager to have been built with a real context.
     */
    private var context: Context?
    private var adLayout: FrameLayout? = null
    private var currentAdspotId: String = adspotId
    /**
     * Starts true and is overwritten by every onAdDataPrepared. While it is false, the offline
     * view's onAdPrepared asks for the next ad; once it is true, prepareOfflineAd starts the
     * downloads.
     */
    private var lastAd: Boolean = true
    /**
     * Created in init only when the context is non-null and the adspot id is non-empty. loadAd and
     * playOfflineAd dereference it with !!, and playOfflineAd hands it to AdVideoPlayer.
     */
    private var onlineJioAdView: JioAdView? = null
    /**
     * Replaced with a new view on every loadOfflineAd call. It is used to fetch ad data for
     * downloading, and it is closed and destroyed when the offline player hands over to an online
     * view.
     */
    private var offlineJioAdView: JioAdView? = null
    private var adLoaderListener: JioAdVideoListener? = null
    /**
     * Assigned in enqueueDownload and read by the completion receivers to query the status of a
     * finished download.
     */
    private var downloadManager: DownloadManager? = null
    private var jioAdListener: JioAdListener? = null
    private var videoAdController: AdVideoPlayer? = null
    /**
     * Set true once the offline player is initialised and false when it hands control back to an
     * online view. While it is true, a further online load failure does not start a second offline
     * player.
     */
    private var offlinePlaying: Boolean = false
    /**
     * Filled by prepareOfflineAd with entries whose file is not yet on disk, and replaced
     * wholesale by playOfflineAd with the list stored under mediaTrackers; allAdsDownloaded checks
     * this field.
     */
    private var mediaList = ArrayList<DownloadEntry>()
    /**
     * The latest ad reported by onAdDataPrepared, passed to CacheManager.isAlreadyDownloaded for
     * every entry checked.
     */
    private var offlineJioAd: JioAd? = null
    private var trackerInfos = ArrayList<TrackerInfo>()
    /**
     * Zero means unset; cacheAd passes the container id to the online view only when it is
     * non-zero.
     */
    private var customInstreamAdContainer = 0
    /**
     * Passed as the last argument to AdVideoPlayer in playOfflineAd, so it must be set before the
     * offline fallback runs.
     */
    private var offlinePlayerLayout = 0
    /**
     * Zero means unset, in which case the yellow programme key applied by cacheAd stays in force.
     */
    private var clickEventKey = 0
    private var downloadCompleted: Boolean = false
    private var allAdsCached: Boolean = false
    /**
     * Holds each receiver registered by enqueueDownload that has not yet unregistered itself, so
     * onDestory can unregister the rest.
     */
    private val downloadReceivers = ArrayList<BroadcastReceiver>()
    private val adspotId: String = adspotId
    /**
     * Returns the id given to the constructor; currentAdspotId starts with the same value.
     */
    fun getAdspotId(): String {
        return this.adspotId
    }
    init {
        this.context = context
        // TextUtils.isEmpty is true for null as well as an empty id, so either one leaves
        // onlineJioAdView null and takes the error branch.
        if (this.context != null && !TextUtils.isEmpty(currentAdspotId)) {
            onlineJioAdView = JioAdView(
                this.context!!,
                this.currentAdspotId,
                JioAdView.AD_TYPE.INSTREAM_VIDEO
            )
        } else {
            val error: JioAdError =
                JioAdError.create(JioAdError.JioAdErrorType.ERROR_MANDATORY_PARAM_MISSING)
            error.setErrorDescription("adspot is null")
            adLoaderListener?.onAdFailedToLoad(onlineJioAdView, error)
        }
    }

    /**
     * Clears the offline list and stops listening for downloads, then destroys the online view and
     * releases the offline player if one was built.
     */
    fun onDestory(){
        mediaList.clear()
        // Downloads still running are no longer heard once the manager is gone.
        for (receiver in downloadReceivers) context?.unregisterReceiver(receiver)
        downloadReceivers.clear()
        onlineJioAdView?.onDestroy()
        videoAdController?.release()
    }

    /**
     * Must run before loadAd, because it stores the layout that loadAd plays into. It first sends
     * any pending trackers, then builds the online listener. Next it applies the yellow click key,
     * the looping pod variant, the listener and any container or click key set earlier, and last
     * it asks the online view to cache its ad.
     */
    fun cacheAd(adLayout: FrameLayout) {
        this.adLayout = adLayout
        firePendingTrackers()
        jioAdListener = object : JioAdListener {
            override fun onAdChange(jioAdView: JioAdView?, adNumber: Int) {
                adLoaderListener?.onAdChange(jioAdView)
            }

            override fun onAdClicked(jioAdView: JioAdView?) {
                Logger.logDebug("Inside onAdClicked() of JioAdLoader")
                adLoaderListener?.onAdClicked(jioAdView)
            }

            override fun onAdClosed(
                jioAdView: JioAdView?,
                isVideoCompleted: Boolean,
                isEligibleForReward: Boolean
            ) {
            }

            // An online failure starts the offline fallback in the stored layout. The original
            // online error reaches adLoaderListener only if the offline player also reports an
            // error; an offline media-complete event is just logged.
            override fun onAdFailedToLoad(jioAdView: JioAdView?, jioAdError: JioAdError?) {
                Logger.logError("$currentAdspotId On Ad Failed Called of online Video")
                Logger.logDebug("Offline video status ${videoAdController == null} and ${videoAdController?.isPlaying}")
                if (!offlinePlaying) {
                    playOfflineAd(
                        adLayout,
                        object :
                            AdPlaybackListener{
                            override fun onAdError(title: String, description: String) {
                                Logger.logDebug("offline video onAdError() called")
                                adLoaderListener?.onAdFailedToLoad(jioAdView, jioAdError)
                            }

                            override fun onMediaCompleted() {
                                Logger.logDebug("offline video onAdMediaCompleted()")
                            }

                        })
                }else{
                    Logger.logError("Offline video already playing")
                }
            }

            override fun onAdMediaEnd(jioAdView: JioAdView?) {
                Logger.logDebug("Inside onAdMediaEnd() of JioAdLoader")
            }

            override fun onAdPrepared(jioAdView: JioAdView?) {
                Logger.logDebug("Inside onAdPrepared() of JioAdLoader On Online")
                adLoaderListener?.onAdPrepared(jioAdView)
                // One second after the online ad is prepared, the offline pod is fetched on the
                // main thread, so offline ad data and downloads start only after an online ad has
                // been prepared.
                val handler = Handler(Looper.getMainLooper())
                val delayMillis: Long = 1000
                handler.postDelayed(object : Runnable {
                    override fun run() {
                        loadOfflineAd()
                    }
                }, delayMillis)
            }

            override fun onAdReceived(jioAdView: JioAdView?) {
                Logger.logDebug("Inside onAdReceived() of onAdReceived")
                adLoaderListener?.onAdReceived(jioAdView)
            }

            override fun onAdRender(jioAdView: JioAdView?) {
                Logger.logDebug("Inside onAdRender() of JioAdLoader")
                adLoaderListener?.onAdRender(jioAdView)
            }
        }

        // The yellow programme key is the default; the clickEventKey step further down replaces it
        // when setClickEventKey supplied a non-zero code.
        if (onlineJioAdView != null)
            onlineJioAdView?.setClickEventKey(KeyEvent.KEYCODE_PROG_YELLOW)

        if (onlineJioAdView != null) onlineJioAdView?.setAdpodVariant(Constants.AdPodVariant.INFINITE_AD_DURATION_WITH_LOOP)

        if (onlineJioAdView != null)
            onlineJioAdView?.setAdListener(jioAdListener)

        if (customInstreamAdContainer != 0 && onlineJioAdView != null) onlineJioAdView?.setCustomInstreamAdContainer(
            customInstreamAdContainer
        )

        if (clickEventKey != 0 && onlineJioAdView != null) onlineJioAdView?.setClickEventKey(clickEventKey)
        // Its outcome arrives through the listener set above, as onAdPrepared or onAdFailedToLoad.
        onlineJioAdView?.cacheAd()
    }

    /**
     * Forwards straight to the online view, so it has no effect when init could not create one.
     */
    fun setMetaData(metaData: HashMap<String, String>?) {
        if (onlineJioAdView != null) onlineJioAdView?.setMetaData(metaData)
    }

    /**
     * Read only by cacheAd, so it must be called before cacheAd to matter.
     */
    fun setClickEventKey(keycode: Int) {
        clickEventKey = keycode
    }

    /**
     * Read only by cacheAd, so it must be called before cacheAd to matter.
     */
    fun setCustomInstreamAdContainer(container: Int) {
        customInstreamAdContainer = container
    }

    /**
     * Read by playOfflineAd when it builds the AdVideoPlayer.
     */
    fun setOfflineInstreamAdContainer(offlinePlayerLayout: Int) {
        this.offlinePlayerLayout = offlinePlayerLayout
    }

    /**
     * Every forwarded online and offline event goes to this listener; events raised before it is
     * set are dropped by the ?. calls.
     */
    fun setAdLoaderListener(adListener: JioAdVideoListener?) {
        adLoaderListener = adListener
    }

    /**
     * Needs cacheAd to have stored the layout, and plays the online view, which starts only if it
     * has reached PREPARED. The !! on onlineJioAdView throws when init could not create the view.
     */
    fun loadAd() {

        Logger.logDebug("$currentAdspotId: JioAdLoader loadAd() is called")
        if(adLayout != null){
            playVideo(adLayout!!, onlineJioAdView!!)
        }else{
            Logger.logError("Layout is null")
        }

    }

    /**
     * Creates a fresh offline view each time and loads the pod with loadCustomAd. Each ad arrives
     * through onAdDataPrepared, which records it and calls prepareOfflineAd. onAdPrepared then
     * fetches the next ad until the last one, and onAllAdsExhausted retries downloads for whatever
     * is listed.
     */
    private fun loadOfflineAd() {
        offlineJioAdView = JioAdView(
            context!!,
            adspotId,
            JioAdView.AD_TYPE.INSTREAM_VIDEO
        )

        offlineJioAdView?.setAdListener(object : JioAdListener {
            override fun onAdClosed(
                jioAdView: JioAdView?,
                videoCompleted: Boolean,
                completionPercent: Boolean
            ) {
                Logger.logDebug("$currentAdspotId: Offline ad onAdClosed")
            }

            // lastAd and offlineJioAd are stored first, because prepareOfflineAd reads lastAd and
            // the download check reads offlineJioAd.
            override fun onAdDataPrepared(jioAd: JioAd?, isLastAd: Boolean) {
                Logger.logDebug("$currentAdspotId: Offline ad onAdDataPrepared.isLastAd: $isLastAd")
                lastAd = isLastAd
                offlineJioAd = jioAd
               prepareOfflineAd(jioAd)
            }

            override fun onAdFailedToLoad(jioAdView: JioAdView?, jioAdError: JioAdError?) {
                Logger.logDebug(
                    "$currentAdspotId: Error while fetching offline ads.Error= " + jioAdError?.errorDescription
                )
                adLoaderListener?.onAdFailedToLoad(jioAdView, jioAdError)
            }

            // The end of an offline ad's media is reported to the listener as a render event.
            override fun onAdMediaEnd(jioAdView: JioAdView?) {
                Logger.logDebug("$currentAdspotId: Offline ad onAdMediaEnd")
                adLoaderListener?.onAdRender(jioAdView)
            }

            override fun onAdMediaProgress(totalDuration: Long, mediaProgress: Long) {
                Logger.logDebug(
                    "$currentAdspotId: onAdMediaProgress() callback totalDuration = $totalDuration, progress = $mediaProgress"
                )
            }

            override fun onAdPrepared(jioAdView: JioAdView?) {
                Logger.logDebug("$currentAdspotId: Offline ad onAdPrepared, $lastAd")
                // Asking for the next ad makes onAdDataPrepared run again. A pod of three ads
                // therefore goes through prepareOfflineAd three times, the third time with
                // isLastAd true.
                if (!lastAd && jioAdView != null) {
                    jioAdView.fetchNextAdData()
                }
                adLoaderListener?.onAdPrepared(jioAdView)
            }

            override fun onAdReceived(jioAdView: JioAdView?) {
                Logger.logDebug("$currentAdspotId: Offline ad onAdReceived")
                adLoaderListener?.onAdReceived(jioAdView)
            }

            override fun onAdRender(jioAdView: JioAdView?) {
                Logger.logDebug("$currentAdspotId: Offline ad onAdRender")
                adLoaderListener?.onAdRender(jioAdView)
            }

            override fun onAllAdsExhausted() {
                Logger.logDebug("$currentAdspotId: Offline ad onAllAdsExhausted")
                // downloadOfflineAds skips entries that CacheManager reports as already
                // downloaded, so repeating this only queues the missing ones.
                if (!mediaList.isEmpty()) {
                    downloadOfflineAds(mediaList)
                }
            }
        })
        offlineJioAdView?.loadCustomAd()
    }

    /**
     * True when every entry has isDownloaded set, and also when the list is empty; one pending
     * entry among three gives false.
     */
    fun allAdsDownloaded(): Boolean {
        if (!mediaList.isEmpty()) {
            for (i in mediaList.indices) {
                if (!mediaList[i].isDownloaded) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * Sends pending trackers, empties the layout, makes it visible and attaches the view. The view
     * starts playing only in the PREPARED state; in any other state it is attached but nothing
     * starts.
     */
    fun playVideo(adLayout: FrameLayout, jioAdView: JioAdView) {
        firePendingTrackers()
        adLayout.removeAllViews()
        adLayout.visibility = View.VISIBLE
        adLayout.addView(jioAdView)
        if (jioAdView.adState == JioAdView.AdState.PREPARED) {
            Logger.logDebug("Online Video Playing")
            jioAdView.loadAd()
        } else {
            Logger.logDebug("JioadView is not prepared " + jioAdView.adState + " " + offlineJioAdView?.adState)
        }
    }

    /**
     * Runs only when AdUtils reports a network. On a new thread, it takes the JSON array of URL
     * strings stored under onlinetrackerStats and passes each to CacheManager.fireTrackers. For
     * ["u1","u2"], fireTrackers is called twice, in that order.
     */
    fun fireOnlinePendingTrackers() {
        if(AdUtils.isNetworkAvailable(context!!)){
            Thread(object : Runnable {
                override fun run() {
                    // The queue is taken and emptied at once, so a sender started meanwhile finds it empty.
                    val trackerData = synchronized(CacheManager) {
                        CacheManager.getStoredValue(context!!, "onlinetrackerStats").also { CacheManager.saveTrackerStats(context!!, "") }
                    }
                    if (trackerData.isEmpty() || trackerData.length == 0) {
                        Logger.logDebug("No Offline Trackers Found")
                        return
                    }
                    Logger.logDebug("Tracker stats of Online Ads: $trackerData")
                    val gson = Gson()
                    val type =
                        object : TypeToken<ArrayList<String>>() {}.type
                    var trackerList: ArrayList<String> = ArrayList()
                    if (trackerData.length > 0) {
                        trackerList = gson.fromJson<ArrayList<String>>(trackerData, type)
                    }
                    for(url in trackerList){
                        CacheManager.fireTrackers(context!!, url)
                    }
                }
            }).start()
        }
    }

    /**
     * Online queue first, then offline. Each one runs on its own thread, so their sends may
     * interleave.
     */
    fun firePendingTrackers() {
        fireOnlinePendingTrackers()
        fireOfflinePendingTrackers()
    }

    /**
     * Runs only with a network. On a new thread, it takes the TrackerInfo list stored under
     * trackerStats and reads the DownloadEntry list under mediaTrackers. For each TrackerInfo, it
     * parses the VAST tracking events of the entry whose mediaFilePath equals its mediaUrl,
     * ignoring case, then fires the URLs for each recorded event code.
     */
    fun fireOfflinePendingTrackers() {
        if(AdUtils.isNetworkAvailable(context!!)){
            Thread(object : Runnable {
                override fun run() {
                    // The queue is taken and emptied at once, so a sender started meanwhile finds it empty.
                    val trackerData = synchronized(CacheManager) {
                        CacheManager.getStoredValue((context)!!, "trackerStats").also { CacheManager.saveTrackerData(context!!, "") }
                    }
                    if (trackerData.isEmpty() || trackerData.length == 0) {
                        return
                    }
                    Logger.logDebug("Tracker stats of Offline Ads: $trackerData")
                    val gson = Gson()
                    val type =
                        object : TypeToken<ArrayList<TrackerInfo?>?>() {}.type
                    // This thread keeps its own lists; the manager's fields stay with the main thread.
                    var trackerInfos = ArrayList<TrackerInfo>()
                    if (trackerData.length > 0) {
                        trackerInfos = gson.fromJson<ArrayList<TrackerInfo>>(trackerData, type)
                    }
                    // Without the stored media list no tracker can be matched, so the thread stops
                    // here.
                    val mediaData = CacheManager.getStoredString((context)!!, "mediaTrackers")
                    if (mediaData.isEmpty() || mediaData.length == 0) {
                        Logger.logError("Tracker stats are pending but Media URLs not available")
                        return
                    }
                    val mediaType =
                        object : TypeToken<ArrayList<DownloadEntry?>?>() {}.type
                    var mediaList = ArrayList<DownloadEntry>()
                    if (mediaData.length > 0) {
                        mediaList = gson.fromJson<ArrayList<DownloadEntry>>(mediaData, mediaType)
                    }
                    for (i in trackerInfos.indices) {
                        Logger.logDebug("12345 Firing offline video trackers")
                        var tracker : TrackingEvents? = null
                        // There is no break, so if several entries share the media path, the last
                        // one's VAST data is used.
                        for(j in mediaList.indices) {
                            if (trackerInfos[i].mediaUrl.equals(mediaList[j].mediaFilePath, true)
                            ) {
                                tracker = CacheManager.parseAds(mediaList[j].mediaObject)
                            }
                        }
                        // A tracker entry whose media is not in mediaList is skipped; the stored
                        // tracker data was already cleared above.
                        if (tracker != null) {
                            for (j in trackerInfos[i].trackerEvents.indices) {
                                val ccb = trackerInfos[i].ccb
                                // A TrackerInfo with events [1,6] fires its start and complete
                                // URLs, each with its ccb; codes that no branch below names, 4
                                // included, fire nothing.
                                when (trackerInfos[i].trackerEvents[j]) {
                                    1 -> CacheManager.fireTrackingUrls(context, tracker.start, ccb)
                                    2 -> CacheManager.fireTrackingUrls(context, tracker.firstQuartile, ccb)
                                    3 -> CacheManager.fireTrackingUrls(context, tracker.midpoint, ccb)
                                    5 -> CacheManager.fireTrackingUrls(context, tracker.thirdQuartile, ccb)
                                    6 -> CacheManager.fireTrackingUrls(context, tracker.complete, ccb)
                                    7 -> CacheManager.fireTrackingUrls(context, tracker.mute, ccb)
                                    8 -> CacheManager.fireTrackingUrls(context, tracker.pause, ccb)
                                    9 -> CacheManager.fireTrackingUrls(context, tracker.resume, ccb)
                                    10 -> CacheManager.fireTrackingUrls(context, tracker.unmute, ccb)
                                }
                            }
                        }
                    }
                }
            }).start()
        }
    }

    /**
     * Turns one offline ad into a download entry. It flattens the media URL path into a file name
     * in public Downloads, and deletes a file found there when nothing is recorded under
     * mediaTrackers. It adds an entry to mediaList when the file is absent, and starts the
     * downloads once the last ad of the pod has arrived.
     */
    private fun prepareOfflineAd(jioAd: JioAd?) {
        try {
            val videoAd = jioAd?.videoAd
            val mediaFileURL = videoAd?.media?.mediaUrl
            val uri = Uri.parse(mediaFileURL)
            // Flatten the URL path into a single file name
            var urlPath = uri.path
            if (!TextUtils.isEmpty(urlPath)) {
                if (urlPath!!.contains("/")) {
                    // For the path /media/v1/ad.mp4 this gives media_v1_ad.mp4: every slash
                    // becomes an underscore and the leading one is dropped.
                    urlPath = urlPath.replace("/", "_").removePrefix("_")
                }
            }
            Logger.logDebug(currentAdspotId + ": Final urlPath= " + urlPath)
            val file = File(urlPath)
            val publicTarget = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS
            )
            val publicPath = (Uri.fromFile(publicTarget).toString() + "/"
                    + file)
            // The flattened file inside public Downloads, where the download puts it, on every
            // Android version.
            val filePath: String? = publicTarget.toString() + "/" + file
            val fileCheck = File(filePath)
            Logger.logDebug(currentAdspotId + ": Is " + filePath + " exist: " + fileCheck.exists())
            val data = CacheManager.getStoredString((context)!!, "mediaTrackers")
            // A file on disk with no stored record is removed, so the code below lists it for
            // download again. deleteFile also removes a same-named file from the app's private
            // files directory.
            if (data.isEmpty() && data.length == 0 && fileCheck.exists()) {
                Logger.logDebug(currentAdspotId + ": Deleting files from download folder")
                fileCheck.delete()
                context?.deleteFile(fileCheck.name)
            }

            if(!fileCheck.exists()){
                var videoId = ""
                // videoId ends up as the meta.id of the last "ads" entry that has one. For ads
                // [{meta:{id:"a"}}, {meta:{id:"b"}}] it is "b".
                val adPodInfo = JSONObject(jioAd?.metadata.toString())
                val array = adPodInfo.getJSONArray("ads")
                for (i in 0 until array.length()) {
                    val adInfo = array.getJSONObject(i)
                    if (adInfo.has("meta")) {
                        val metaInfo = adInfo.getJSONObject("meta")
                        if (metaInfo.has("id")) videoId = metaInfo.getString("id")
                    }
                }

                val downloadEntry = DownloadEntry(publicPath, jioAd?.metadata.toString(), currentAdspotId, videoId)

                mediaList.add(downloadEntry)
            }

            // While lastAd is false, the entry waits in mediaList until the last ad arrives or the
            // pod is exhausted.
            if (lastAd && !mediaList.isEmpty()) {
                Logger.logError("$currentAdspotId: last ad and mMediaList is not null so trying to download videos")
                downloadOfflineAds(mediaList)
            }
        } catch (e: Exception) {
            Logger.logError("Error while preparing for offline video download: " + AdUtils.getStackTraceString(e))
        }
    }

    /**
     * For each entry, CacheManager.isAlreadyDownloaded is asked about its metaId against the
     * mediaTrackers record, and only the others are downloaded. An exception ends the loop, so
     * later entries wait for the next call.
     */
    private fun downloadOfflineAds(entries: ArrayList<DownloadEntry>) {
        try {
            Logger.logDebug("list size : " + entries.size)
            for (i in entries.indices) {
                val adData = entries[i]
                val alreadyDownloadedFile: Boolean =
                    CacheManager.isAlreadyDownloaded(context!!, "mediaTrackers", adData.metaId, offlineJioAd)
                Logger.logError("Video id " + adData.metaId + " already downloded : " + alreadyDownloadedFile)
                if (!alreadyDownloadedFile) {
                    downloadMedia(adData)
                }
            }
        } catch (e: java.lang.Exception) {
            Logger.logError("Error while downloading offline video: " + AdUtils.getStackTraceString(e))
        }
    }

    /**
     * The download URL is the media.url of the first element of ads in the entry's metadata JSON.
     * When parsing throws a JSONException or the URL is empty, nothing is queued.
     */
    private fun downloadMedia(entry: DownloadEntry) {
        Logger.logError("downloading started")
        val adPodInfo = entry.mediaObject
        val url = try {
            JSONObject(adPodInfo).optJSONArray("ads").optJSONObject(0).optJSONObject("media")
                .optString("url")
        } catch (e: JSONException) {
            e.printStackTrace()
            ""
        }
        if (!TextUtils.isEmpty(url)) {
            Logger.logError("media url : $url")
            enqueueDownload(context!!, url, entry, mediaList,
                object : DownloadCompleteListener{
                    override fun onDownloadComplete() {
                        Logger.logDebug("Offline Video download " + entry.metaId)
                    }

                })
        }
    }

    /**
     * Registers a completion receiver, then queues the request so the media is written to the
     * entry's mediaFilePath. The id returned by enqueue is kept in sizeBytes, and the receiver
     * compares it with the broadcast's download id to find the entry.
     */
    private fun enqueueDownload(
        ctx: Context,
        url: String,
        adData: DownloadEntry,
        entries: ArrayList<DownloadEntry>,
        listener: DownloadCompleteListener
    ) {
        downloadManager = ctx
            .getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // A receiver is registered for every enqueued download, and each one gets every
        // ACTION_DOWNLOAD_COMPLETE broadcast. Any receiver can mark any entry as downloaded.
        ctx.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val downloadId = intent.getLongExtra(
                    DownloadManager.EXTRA_DOWNLOAD_ID, -1
                )
                // -1 is the default returned when the broadcast carries no download id.
                if (downloadId == -1L) return
                for (i in entries.indices) {
                    if (entries[i].sizeBytes == downloadId) {
                        // The broadcast also comes for a failed download; only a successful one
                        // marks its entry as downloaded.
                        val cursor = downloadManager?.query(DownloadManager.Query().setFilterById(downloadId))
                        val successful = cursor?.moveToFirst() == true && cursor.getInt(
                            cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL
                        cursor?.close()
                        if (!successful) continue
                        entries[i].isDownloaded = true
                        downloadCompleted = true
                        // The whole list is serialized, including the downloaded flags, under the
                        // key mediaTrackers. This is the key name read back by prepareOfflineAd,
                        // playOfflineAd and fireOfflinePendingTrackers.
                        val json = Gson().toJson(entries)
                        Logger.logDebug("Offline Video Download complete, Storing video trackers in SP")
                        PrefsStore.putValue(
                            ctx,
                            0,
                            "offline_video_cache_pref",
                            "mediaTrackers",
                            json
                        )
                        listener.onDownloadComplete()
                    }
                }
                // A receiver unregisters itself once every entry in mediaList reports isDownloaded
                // (an empty list also counts as all downloaded), or else at onDestory.
                if (allAdsDownloaded()) {
                    allAdsCached = true
                    downloadReceivers.remove(this)
                    ctx.unregisterReceiver(this)
                }
            }
        }.also { downloadReceivers.add(it) }, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
        val request: DownloadManager.Request =
            DownloadManager.Request(Uri.parse(url))
        // The system notification shows only once the download has finished.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_ONLY_COMPLETION)
        Logger.logDebug("Downloading offline video to following location: " + adData.mediaFilePath)
        request.setDestinationUri(Uri.parse((adData.mediaFilePath)))
        // The receiver is already registered before this id is stored.
        adData.sizeBytes = downloadManager!!.enqueue(request)
    }

    /**
     * Called by the receiver for each successful download that matches one of its entries.
     */
    interface DownloadCompleteListener {
        fun onDownloadComplete()
    }

    /**
     * Bridges AdVideoPlayer state changes to an AdPlaybackListener. Only Player.STATE_ENDED is
     * forwarded, as onMediaCompleted; every other state is just logged.
     */
    class PlayerStateListener(private val adPlaybackListener: AdPlaybackListener) :
        AdVideoPlayer.StateListener {
        override fun onStateChanged(state: Int) {
            Logger.logDebug("Player state change: $state")
            when (state) {
                Player.STATE_ENDED -> adPlaybackListener.onMediaCompleted()
            }
        }
    }

    /**
     * Pending tracking for one offline video. mediaUrl is matched against
     * DownloadEntry.mediaFilePath, ccb goes with each fired URL, and trackerEvents holds the event
     * codes handled in fireOfflinePendingTrackers. Lists of these are read back from JSON with
     * Gson.
     */
    class TrackerInfo(mediaURL: String, mCCB: String) {
        var trackerEvents: ArrayList<Int> = ArrayList()
        val mediaUrl: String
        val ccb: String
        init {
            mediaUrl = mediaURL
            ccb = mCCB
        }
    }

    /**
     * The offline fallback needs a non-null context and a stored, non-empty mediaTrackers list. An
     * empty record goes to adPlaybackListener.onAdError, while an empty parsed list goes straight
     * to adLoaderListener as a no-fill error. On success, the parsed list replaces mediaList and
     * drives a new AdVideoPlayer in the given layout.
     */
    private fun playOfflineAd(
        adLayout: FrameLayout,
        adPlaybackListener: AdPlaybackListener
    ) {
        Logger.logDebug("Inside playOfflineAd()")
        if (context != null) {
            firePendingTrackers()
            val gson = Gson()
            val data = CacheManager.getStoredString((context)!!, "mediaTrackers")
            if (data.isEmpty()) {
                adPlaybackListener.onAdError("EMPTY MEDIA", "Media is not yet downloaded")
                return
            }
            try {
                mediaList = gson.fromJson<ArrayList<DownloadEntry>>(
                    data,
                    object : TypeToken<ArrayList<DownloadEntry?>?>() {}.type
                )
            } catch (ex: java.lang.Exception) {
                val error: JioAdError =
                    JioAdError.create(JioAdError.JioAdErrorType.ERROR_NOFILL)
                error.setErrorDescription("Offline video are not downloaded")
                adLoaderListener?.onAdFailedToLoad(onlineJioAdView, error)
            }
            if (mediaList.size == 0) {
                val error: JioAdError =
                    JioAdError.create(JioAdError.JioAdErrorType.ERROR_NOFILL)
                error.setErrorDescription("Offline video are not downloaded")
                adLoaderListener?.onAdFailedToLoad(onlineJioAdView, error)
                return
            }
            adLayout.visibility = View.VISIBLE
            // The player needs an activity. A MutableContextWrapper is unwrapped to its base
            // context, and the cast below throws ClassCastException unless the result is an
            // AppCompatActivity.
            var context = context
            if (context is MutableContextWrapper) {
                context = context.baseContext
            }
            videoAdController = AdVideoPlayer(
                context as AppCompatActivity,
                adLayout,
                PlayerStateListener(adPlaybackListener),
                onlineJioAdView!!,
                offlinePlayerLayout
            )
            Logger.logError("mMediaList Size : " + mediaList.size)
            Logger.logError("mMediaList Size : initializePlayer")
            videoAdController?.initializePlayer(mediaList, object : AdEventHandler(){
                // Each change of offline media is reported as an ad change with no view.
                override fun handleMedia(mediaObject: String) {
                    adLoaderListener?.onAdChange(null)
                }

                // When the player hands over to an online view, the offline fetch view is closed
                // and destroyed. The flag is cleared so a later online failure can fall back
                // again, and the view is played in the same layout.
                override fun handleAdView(jioAdView: JioAdView) {
                    offlineJioAdView?.closeAd()
                    offlineJioAdView?.onDestroy()
                    offlinePlaying = false
                    playVideo(adLayout, jioAdView)
                }
            })
            offlinePlaying = true
        } else {
            adPlaybackListener.onAdError("Mandatory parameters missing", "context is null")
        }
    }

    /**
     * Outcome of offline playback: onMediaCompleted when the player reaches STATE_ENDED, onAdError
     * when no stored media or no context is available.
     */
    interface AdPlaybackListener {
        fun onMediaCompleted()
        fun onAdError(title: String, description: String)
    }
}
