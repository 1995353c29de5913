package vast3

/** The linear part of a creative: its duration (HH:MM:SS) and its media files. */
class AdCreative {
    var duration: String? = null
    var mediaFiles: List<VastMediaFile?>? = null
}
