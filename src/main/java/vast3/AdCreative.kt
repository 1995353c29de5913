package vast3

/** The linear part of a creative: its duration (HH:MM:SS) and its media files. */
class AdCreative {
    var duration: String? = null
    var mediaFiles: List<VastMediaFile?>? = null
    /** The Linear's skipoffset (HH:MM:SS or a percentage). */
    var skipOffset: String? = null
    /** The url of its first media file. */
    val mediaUrl: String?
        get() = mediaFiles?.firstOrNull()?.url
}
