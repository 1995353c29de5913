/*
 * Picks one playable media file per VAST ad and builds the per-ad entry list that a player reads
 * by index. buildMediaList walks vastAds. Ads flagged qualified get an entry holding only
 * metadata, while the other ads have their linear creative's files narrowed by selectBestMediaFile
 * into a twelve-slot entry: a mime filter, then a delivery filter, then a bitrate choice through a
 * sort and a binary search. Entries build up in qualifiedMediaFiles across calls, and after
 * markFinished the next build copies them into selectedMediaFiles. Later calls return that copy
 * unchanged until updatePending forces a rebuild, and getDeliveryTypeAt reads slot 1 from
 * whichever list is current.
 */
package vast3

import android.content.Context
import android.text.TextUtils
import app.media.util.AdUtils
import app.media.util.Logger
import com.galsavik.jioads.adinterfaces.JioAdView
import com.galsavik.jioads.util.Constants

class MediaFileSelector {
    /**
     * Input for buildMediaList and getDuration; a null list and null elements are tolerated and
     * skipped.
     */
    var vastAds: List<VastAd?>? = ArrayList()
    /**
     * Frozen result, filled only when finished is set; once it is non-empty, buildMediaList
     * returns it directly without rebuilding.
     */
    private val selectedMediaFiles = mutableListOf<Array<Any?>>()

    var mediaUrl: String? = null
    var contentType: String = ""
    var active: Boolean = false

    /**
     * Working list built up across buildMediaList calls; it becomes null once the frozen list is
     * returned and is recreated only through updatePending.
     */
    private var qualifiedMediaFiles: MutableList<Array<Any?>>? = mutableListOf()
    /**
     * Set by callers to discard both lists; buildMediaList clears them and resets this flag before
     * building anything.
     */
    var updatePending: Boolean = false
    /**
     * Only markFinished sets it and nothing here clears it, so every build from then on freezes
     * its result into selectedMediaFiles.
     */
    var finished: Boolean = false
        private set
    
    /**
     * Holds the delivery type of the most recent file chosen by buildMediaList, which is copied
     * into slot 1 of that ad's entry.
     */
    private var deliveryType: String? = "streaming"

    fun getDuration(): Int {
        val ads = vastAds
        // Only the first creative of the first ad supplies the duration. With no ads, no
        // creatives or no duration, the result is 0.
        val adDuration: String? = if (!ads.isNullOrEmpty()) {
            ads[0]?.mediaInfo?.creatives?.firstOrNull()?.adCreative?.duration
        } else {
            null
        }
        return adDuration?.let { parseDurationSeconds(it) } ?: 0
    }

    /**
     * Builds the list of media files that qualify based on creatives.
     */
    @Synchronized
    fun buildMediaList(
        context: Context?,
        jioAdView: JioAdView?,
        isStreamingPreferred: Boolean
    ): List<Array<Any?>>? {
        // Must run before the cache check below, or a frozen selectedMediaFiles would keep being
        // returned after an update was requested.
        if (updatePending) {
            if (qualifiedMediaFiles == null) {
                qualifiedMediaFiles = mutableListOf()
            } else {
                qualifiedMediaFiles?.clear()
            }
            selectedMediaFiles.clear()
            updatePending = false
        }

        // Cached path: the working list is dropped, so from now on getDeliveryTypeAt falls back to
        // selectedMediaFiles.
        if (selectedMediaFiles.isNotEmpty()) {
            qualifiedMediaFiles?.clear()
            qualifiedMediaFiles = null
            return selectedMediaFiles
        }

        try {
            // Counts, in order, the ads that earn an entry. An entry is appended only while the
            // list is shorter than this count, so on a repeated call the entries already present
            // are kept and only later ads are added. Example: with two entries left from an
            // earlier call and three eligible ads, only the third ad is appended.
            var qualifiedCount = 0
            val ads = vastAds
            if (!ads.isNullOrEmpty()) {
                for (vastAd in ads) {
                    var linearCreative: AdCreative? = null

                    // Qualified ads skip media-file selection; their entry holds adId in slot 0,
                    // adSystem and adTitle in slots 4 and 5, true in slot 9, and adSlot and
                    // adPosition in slots 10 and 11.
                    if (vastAd != null && vastAd.isQualified) {
                        qualifiedCount++
                        if (qualifiedMediaFiles != null && qualifiedMediaFiles!!.size < qualifiedCount) {
                            val qualifiedItem = arrayOf<Any?>(
                                vastAd.adId,
                                null,
                                null,
                                null,
                                vastAd.adSystem,
                                vastAd.adTitle,
                                null,
                                null,
                                null,
                                true,
                                vastAd.adSlot,
                                vastAd.adPosition
                            )
                            Logger.logDebug(" added in qualifiedVideoUrlList " + vastAd.adId)
                            qualifiedMediaFiles?.add(qualifiedItem)
                        }
                        continue
                    } else {
                        // A null ad reaches this point too; getLinearMediaFiles returns null for
                        // it, so the check below skips it without counting it.
                        linearCreative = getLinearMediaFiles(vastAd)
                    }

                    // Only an ad whose linear creative has at least one media file counts. The
                    // count rises even when selectBestMediaFile later returns null and no entry is
                    // added.
                    if (vastAd != null && linearCreative != null && linearCreative.mediaFiles?.isNotEmpty() == true) {
                        qualifiedCount++
                        if (qualifiedMediaFiles != null && qualifiedMediaFiles!!.size < qualifiedCount) {
                            val creativeFileList = linearCreative.mediaFiles
                            val selectedFile =
                                selectBestMediaFile(
                                    creativeFileList,
                                    context,
                                    jioAdView,
                                    isStreamingPreferred
                                )
                            if (selectedFile != null) {
                                val streamUrl: String? = selectedFile.url
                                deliveryType = selectedFile.deliveryType
                                var adTitle: String =
                                    if (!vastAd.mediaInfo?.title.isNullOrEmpty()) {
                                        vastAd.mediaInfo?.title.toString()
                                    } else {
                                        ""
                                    }
                                // The click URL comes from the first creative of mediaInfo, not
                                // from the linear creative chosen above, which may be the second
                                // one.
                                var clickUrl: String =
                                    if (!vastAd.mediaInfo?.creatives.isNullOrEmpty() &&
                                        !vastAd.mediaInfo?.creatives?.get(0)?.url.isNullOrEmpty()
                                    ) {
                                        vastAd.mediaInfo?.creatives?.get(0)?.url.toString()
                                    } else {
                                        ""
                                    }

                                // Slot layout for media-file entries: 0 stream URL, 1 delivery
                                // type (read by getDeliveryTypeAt), 2 adId, 3 ad error URL, 4
                                // width, 5 height, 6 sequence as text, 7 title, 8 click URL, 9
                                // false.
                                val filteredItem = arrayOf<Any?>(
                                    streamUrl,
                                    deliveryType,
                                    vastAd.adId,
                                    getAdMediaUrl(vastAd),
                                    selectedFile.width,
                                    selectedFile.height,
                                    vastAd.sequence.toString(),
                                    adTitle,
                                    clickUrl,
                                    false,
                                    null,
                                    null
                                )
                                Logger.logDebug("added in qualifiedVideoUrlList " + streamUrl)
                                qualifiedMediaFiles?.add(
                                    filteredItem
                                )
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception, such as a non-numeric bitrate thrown from findClosestBitrate, ends
            // the loop early; entries added before it stay in the list.
            Logger.logError(AdUtils.getStackTraceString(e))
        }

        // The entries are copied into a separate list, so clearing qualifiedMediaFiles later does
        // not empty selectedMediaFiles; nothing is copied if the working list is null.
        if (finished) {
            qualifiedMediaFiles?.let {
                selectedMediaFiles.clear()
                selectedMediaFiles.addAll(it)
            }
        }

        // Returns the working list itself rather than a copy, so callers see it grow on later
        // calls.
        return qualifiedMediaFiles
    }

    fun markFinished() {
        // Takes effect at the end of the next buildMediaList call, not immediately.
        this.finished = true
    }

    /**
     * Logs the bitrate list of the media files.
     */
    private fun logBitrateList(mediaFileList: List<VastMediaFile?>) {
        // Shows minBitrate when it is set and bitrate otherwise, the same rate the comparator and
        // the binary search use, so the logs before and after sorting show the new order.
        val sb = StringBuilder()
        for (file in mediaFileList) {
            if (file != null) {
                if (!TextUtils.isEmpty(file.minBitrate)) {
                    sb.append(file.minBitrate).append(" - ")
                } else {
                    sb.append(file.bitrate).append(" - ")
                }
            }
        }
        Logger.logDebug("BitrateList-->$sb")
    }

    /**
     * Gets the ad media URL from the provided VastAd.
     */
    private fun getAdMediaUrl(vastAd: VastAd?): String {
        // Both a null and an empty mediaUrl become an empty string, which fills slot 3 of the
        // entry.
        return vastAd?.mediaInfo?.mediaUrl?.takeIf { it.isNotEmpty() } ?: ""
    }

    /**
     * Sorts the list of VastMedia files by bitrate.
     */
    private fun sortByBitrate(mediaFileList: MutableList<VastMediaFile>) {
        // Sorts in place; selectBestMediaFile passes in a copy made by toMutableList, so its
        // candidate list keeps its order.
        mediaFileList.sortWith(BitrateComparator)
    }

    /**
     * Method to get the wrapper Media files
     */
    fun getWrapperMediaFiles(vastAd: VastAd?): AdCreative? {
        // Takes the first wrapper creative's adCreative. Only when that is null and a second
        // creative exists is the second one used, and creatives past the second are never
        // examined.
        var adCreative: AdCreative? = null
        if (vastAd?.wrapper?.creatives?.isNotEmpty() == true) {
            val creativeList = vastAd.wrapper?.creatives!!
            val creative = creativeList[0]
            adCreative = creative.adCreative
        }
        if (adCreative == null && (vastAd?.wrapper?.creatives?.size ?: 0) > 1) {
            val creativeList = vastAd?.wrapper?.creatives!!
            val creative = creativeList[1]
            adCreative = creative.adCreative
        }
        return adCreative
    }

    /**
     * Method to get the Linear Media files
     */
    fun getLinearMediaFiles(vastAd: VastAd?): AdCreative? {
        // Same first-then-second rule as getWrapperMediaFiles, applied to the mediaInfo creatives;
        // buildMediaList uses it for every ad not flagged qualified.
        var adCreative: AdCreative? = null
        if (vastAd?.mediaInfo?.creatives?.isNotEmpty() == true) {
            val creativeList = vastAd.mediaInfo?.creatives
            val creative = creativeList!![0]
            adCreative = creative.adCreative
        }
        if (adCreative == null && (vastAd?.mediaInfo?.creatives?.size ?: 0) > 1) {
            val creativeList = vastAd?.mediaInfo?.creatives
            val creative = creativeList!![1]
            adCreative = creative.adCreative
        }
        return adCreative
    }

    /**
     * Method to get the Tracking Events for VastAd object.
     */
    fun getTrackingEvents(vastAd: VastAd?): List<VastTracker>? {
        // Tracking events come from the first media creative. The second creative is consulted
        // when the first has a null or empty list and there are at least two creatives.
        var trackerList: List<VastTracker>? = null
        if (vastAd?.mediaInfo?.creatives?.isNotEmpty() == true) {
            val mediaCreatives = vastAd.mediaInfo?.creatives
            trackerList = mediaCreatives?.get(0)?.trackingEvents
        }

        if (trackerList.isNullOrEmpty() && (vastAd?.mediaInfo?.creatives?.size ?: 0) > 1) {
            val mediaCreatives = vastAd?.mediaInfo?.creatives
            val tracker = mediaCreatives?.get(1)

            // The second creative's list replaces the first only when it is non-null, so an empty
            // list from the first creative can still be returned.
            if (tracker?.trackingEvents != null) {
                trackerList = tracker.trackingEvents
            }
        }

        return trackerList
    }

    /**
     * Finds the media file with the closest bitrate to the requested bitrate.
     */
    private fun findClosestBitrate(
        requestedBitRate: Int,
        mediaFileList: MutableList<VastMediaFile>
    ): VastMediaFile? {
        Logger.logDebug("Checking for requestedBitRate: $requestedBitRate")
        logBitrateList(mediaFileList)
        // The sort puts the rates in the ascending order the binary search needs; rates that
        // cannot be parsed count as 0 and end up first.
        sortByBitrate(mediaFileList)
        logBitrateList(mediaFileList)

        // The search gives an exact match, or else the index just below where the rate would fit.
        // Example with sorted rates 300, 600 and 1200: a request of 640 lands on 600, a request of
        // 2000 lands on 1200, and a request of 100 lands on index 0 (300) because nothing is
        // lower.
        val binarySearchIndex =
            binarySearchBitrate(mediaFileList, 0, mediaFileList.size - 1, requestedBitRate)
        // mediaFileList must hold at least one file; selectBestMediaFile calls this only with two
        // or more.
        var selectedMediaFile: VastMediaFile? = mediaFileList[binarySearchIndex]
        Logger.logDebug(
            "BitRate at index: $binarySearchIndex bitrate: ${selectedMediaFile?.bitrate} minbitrate: ${selectedMediaFile?.minBitrate}"
        )

        // The rates here are parsed with toInt and no catch, so a non-numeric value throws to the
        // caller. The check needs bitrate to be non-empty even when minBitrate is the value
        // compared.
        if (selectedMediaFile?.bitrate?.isNotEmpty() == true) {
            val bitrate = if (!TextUtils.isEmpty(selectedMediaFile.minBitrate)) {
                selectedMediaFile.minBitrate?.toInt()
            } else {
                selectedMediaFile.bitrate?.toInt()
            }

            // If the landed file is still above the request, the next lower file is taken. Index 0
            // is kept, so when every file exceeds the request the lowest one wins.
            if (bitrate != null && bitrate > requestedBitRate && binarySearchIndex != 0) {
                selectedMediaFile = mediaFileList[binarySearchIndex - 1]
                Logger.logDebug(
                    "Bitrate at index: ${binarySearchIndex - 1} : ${selectedMediaFile?.bitrate} and url: ${selectedMediaFile?.deliveryType}"
                )
            }
        }
        return selectedMediaFile
    }

    /**
     * Orders files by minBitrate when it is set and by bitrate otherwise, ascending; a null file,
     * a missing value or non-integer text counts as 0 through the catch.
     */
    private object BitrateComparator : Comparator<VastMediaFile?> {
        override fun compare(item1: VastMediaFile?, item2: VastMediaFile?): Int {
            val rate1 = try {
                if (!TextUtils.isEmpty(item1?.minBitrate)) item1!!.minBitrate!!.toInt() else item1!!.bitrate!!.toInt()
            } catch (e: Exception) {
                0
            }
            val rate2 = try {
                if (!TextUtils.isEmpty(item2?.minBitrate)) item2!!.minBitrate!!.toInt() else item2!!.bitrate!!.toInt()
            } catch (e: Exception) {
                0
            }
            return rate1 - rate2
        }
    }

    /**
     * Returns the delivery type at the given index.
     */
    fun getDeliveryTypeAt(index: Int): String {
        // Reads slot 1 of the entry at index, from the frozen list when it is non-empty and from
        // the working list otherwise.
        var type: String? = null
        try {
            type = if (selectedMediaFiles.isNotEmpty() && selectedMediaFiles.size > index) {
                selectedMediaFiles[index][1].toString()
            } else if (qualifiedMediaFiles != null && qualifiedMediaFiles?.size!! > index) {
                qualifiedMediaFiles!![index][1].toString()
            } else {
                null
            }
        } catch (e: Exception) {
            type = null
        }
        // An index that is out of range or negative, an empty value, or no usable list all yield
        // progressive; a negative index throws inside the try and is handled there.
        return if (type.isNullOrEmpty()) "progressive" else type
    }

    /**
     * Performs a binary search to find the index for the requested bitrate.
     */
    private fun binarySearchBitrate(
        mediaFileList: List<VastMediaFile?>,
        startIndex: Int,
        endIndex: Int,
        requestedBitrate: Int
    ): Int {
        // When the range is empty, this initial value is what gets returned: the index just left
        // of startIndex, which is the last file found below the request, or 0 at the left edge.
        var mid = if (startIndex == 0) startIndex else startIndex - 1
        if (endIndex >= startIndex) {
            mid = startIndex + (endIndex - startIndex) / 2
            try {
                val fileBitrate = if (!TextUtils.isEmpty(mediaFileList[mid]?.minBitrate))
                    mediaFileList[mid]?.minBitrate
                else
                    mediaFileList[mid]?.bitrate

                // A null rate counts as below the request, so the search moves right.
                if (fileBitrate != null && fileBitrate.toInt() == requestedBitrate) return mid
                return if (fileBitrate != null && fileBitrate.toInt() > requestedBitrate) {
                    binarySearchBitrate(mediaFileList, startIndex, mid - 1, requestedBitrate)
                } else {
                    binarySearchBitrate(mediaFileList, mid + 1, endIndex, requestedBitrate)
                }
            } catch (e: Exception) {
                // A non-numeric rate ends the search, and the current midpoint becomes the result.
                return mid
            }
        }
        return mid
    }

    /**
     * The seconds of a duration string in HH:MM:SS(.mmm) format; 0 for one with fewer parts.
     */
    fun parseDurationSeconds(duration: String?): Int {
        // Only the first three parts are read and any extra parts are ignored. Example:
        // 00:01:30.500 gives 0 + 60 + 30 = 90. A non-numeric part throws NumberFormatException,
        // which getDuration does not catch.
        val durationParts = duration?.split(":")
        if (durationParts == null || durationParts.size < 3) return 0
        // For hours
        val hours = if (durationParts?.get(0) != "00") durationParts!![0].toInt() else 0
        val minutes = if (durationParts?.get(1) != "00") durationParts!![1].toInt() else 0
        // Fractional seconds are cut off before parsing, so 30.999 counts as 30.
        val seconds = if (durationParts?.get(2) != "00") durationParts!![2].substringBefore('.').toInt() else 0
        return hours * 3600 + minutes * 60 + seconds
    }

    /**
     * Filters the media files by supported mime type.
     */
    private fun filterSupportedMimeTypes(allMediaFiles: List<VastMediaFile?>?): List<VastMediaFile> {
        // Null entries and files without a mime type are dropped along with unsupported types; the
        // kept files stay in their original order.
        val supported = mutableListOf<VastMediaFile>()
        allMediaFiles?.forEach { mediaFile ->
            val mt = mediaFile?.mimeType

            if (mediaFile != null && mt != null && Constants.SupportedMimeTypes.contains(mt)) {
                supported.add(mediaFile)
                return@forEach
            } else {
                Logger.logDebug("Unsupported type: ${mediaFile?.mimeType}")
                return@forEach
            }
        }
        return supported.toList()
    }

    /**
     * Keeps the media files matching the preferred delivery type.
     */
    private fun filterByDelivery(
        allMediaFiles: List<VastMediaFile?>?,
        isStreamingPreferred: Boolean
    ): List<VastMediaFile> {
        val filtered = mutableListOf<VastMediaFile>()
        allMediaFiles?.forEach { mediaFile ->
            if (mediaFile == null) return@forEach
            // The match is exact and case-sensitive against streaming or progressive, so files
            // with any other delivery type, or none, are left out.
            if (isStreamingPreferred && "streaming" == mediaFile.deliveryType) {
                filtered.add(mediaFile)
                return@forEach
            }
            if (!isStreamingPreferred && "progressive" == mediaFile.deliveryType) {
                filtered.add(mediaFile)
                return@forEach
            }
        }

        return filtered.toList()
    }

    /**
     * Selects the best media file based on delivery preference and connection type.
     */
    fun selectBestMediaFile(
        allMediaFiles: List<VastMediaFile?>?,
        context: Context?,
        jioAdView: JioAdView?,
        isStreamingPreferred: Boolean
    ): VastMediaFile? {
        var selectedMediaFile: VastMediaFile? = null

        // The mime filter runs first, so the delivery preference only chooses among files of
        // supported types.
        val supportedFiles = filterSupportedMimeTypes(allMediaFiles)
        val preferredFiles = filterByDelivery(supportedFiles, isStreamingPreferred)

        // When no supported file has the preferred delivery type, all supported files are used
        // instead of returning nothing.
        val candidates = if (preferredFiles.isNotEmpty()) preferredFiles else supportedFiles

        if (!candidates.isNullOrEmpty()) {
            // Choosing by bitrate needs at least two candidates and a context; with a null context
            // the first candidate is taken below even when there are several.
            if (candidates.size > 1 && context != null) {

                val connectionType = AdUtils.getConnectionType(context)
                var maxBitrate = 0
                // A rate above 1 requested through the view overrides the cap that comes from the
                // connection type.
                var bitrateRequested = jioAdView?.getVideoBitRate()

                // Case 1: Developer requested specific bitrate
                if (bitrateRequested != null && bitrateRequested > 1) {
                    Logger.logDebug("Developer requested bitrate: $bitrateRequested")
                    selectedMediaFile = findClosestBitrate(bitrateRequested, candidates.toMutableList())

                } else {
                    // Case 2: Derive maxBitrate from connection type
                    when (connectionType) {

                        "1", "7" -> {
                            // Each connection code sets a cap, which is raised whenever
                            // getNetworkType returns 4. A code not listed leaves the cap at 0, so
                            // findClosestBitrate then picks the file with the lowest rate.
                            maxBitrate = if (AdUtils.getNetworkType(context) == 4) {
                                3500
                            } else {
                                640
                            }
                            Logger.logDebug("Connection type is LAN/wifi and max bit rate is: $maxBitrate")
                        }

                        "3" -> {
                            maxBitrate = if (AdUtils.getNetworkType(context) == 4) {
                                160
                            } else if (AdUtils.isHighSpeedNetwork(context)) {
                                128
                            } else {
                                64
                            }
                            Logger.logDebug("Connection type is 2G and max bit rate is: $maxBitrate")
                        }

                        "4" -> {
                            maxBitrate = if (AdUtils.getNetworkType(context) == 4) {
                                320
                            } else if (AdUtils.isHighSpeedNetwork(context)) {
                                160
                            } else {
                                128
                            }
                            Logger.logDebug("Connection type is 3G and max bit rate is: $maxBitrate")
                        }

                        "5" -> {
                            maxBitrate = if (AdUtils.getNetworkType(context) == 4) {
                                2000
                            } else {
                                500
                            }
                            Logger.logDebug("Connection type is 4G and max bit rate is: $maxBitrate")
                        }

                        "6" -> {
                            maxBitrate = if (AdUtils.getNetworkType(context) == 4) {
                                3500
                            } else {
                                1200
                            }
                            Logger.logDebug("Connection type is 5G and max bit rate is: $maxBitrate")
                        }
                    }

                    // The cap works as a target: the file at or just below it is chosen, or the
                    // lowest file when all of them exceed it.
                    selectedMediaFile = findClosestBitrate(maxBitrate, candidates.toMutableList())
                }

            } else {
                Logger.logDebug("only 1 media file present")
                // Also reached with a single candidate; candidates holds no nulls, so its first
                // entry is always taken here.
                if (candidates[0] !== null) selectedMediaFile = candidates[0]
            }
        }
        return selectedMediaFile
    }



}
