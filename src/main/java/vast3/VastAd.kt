/*
 * A mutable holder of a parsed VAST ad; its fields start null, zero or false. The nested MediaInfo
 * carries an inline or wrapper part, and ErrorSource carries the wrapper's error url.
 */
package vast3

/**
 * One ad of a VAST answer: its ids and labels, its selection state, and its creatives (inline in
 * mediaInfo, or those of the wrapper that points to it).
 */
class VastAd {
    var adId: String? = null
    var adSystem: String? = null
    var adTitle: String? = null
    var adSlot: String? = null
    var adPosition: String? = null
    var adType: String? = null
    var sequence: Int = 0
    var isQualified: Boolean = false
    var isDisabled: Boolean = false
    /**
     * Null means no priority was given, which is distinct from 0.
     */
    var priority: Int? = null
    var mediaInfo: MediaInfo? = null
    /**
     * Kept apart from mediaInfo. adMediaInfo reads only mediaInfo, so the wrapper's part is
     * reachable only through this field.
     */
    var wrapper: MediaInfo? = null
    /** The VASTAdTagURI of the wrapper this ad came through (null for a plain inline ad). */
    var wrapperUri: String? = null
    /** The wrapper's Error url (codes 300/301). */
    var errorSource: ErrorSource? = null

    /** The inline part; its mediaUrl is the ad's Error url (codes 100/101/400s). */
    val adMediaInfo: MediaInfo?
        get() = mediaInfo

    /**
     * Shared by the inline part and the wrapper part: title, url, creatives and impression urls.
     */
    class MediaInfo {
        var title: String? = null
        var mediaUrl: String? = null
        var creatives: List<VastCreative>? = null
        var impressions: List<String>? = null
    }

    class ErrorSource(val url: String?)
}
