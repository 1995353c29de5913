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
    var priority: Int? = null
    var mediaInfo: MediaInfo? = null
    var wrapper: MediaInfo? = null

    class MediaInfo {
        var title: String? = null
        var mediaUrl: String? = null
        var creatives: List<VastCreative>? = null
    }
}
