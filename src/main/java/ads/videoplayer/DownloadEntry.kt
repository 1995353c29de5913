/*
 * Records one cached media download; CacheManager stores these as a Gson JSON list.
 */
package ads.videoplayer

import java.util.Date

class DownloadEntry(val mediaFilePath: String, val mediaObject: String, mAdSpotID: String, metaID: String) {
    var isDownloaded: Boolean = false
    var sizeBytes: Long = 0
    val adSpotId: String = mAdSpotID
    val metaId: String = metaID
    var createdDate: Date = Date()
}
