/*
 * Holds a media file's attributes as strings, so width, height and bitrates must be parsed before
 * any numeric use.
 */
package vast3

/** One media file of a linear creative. */
class VastMediaFile {
    var url: String? = null
    var deliveryType: String? = null
    var mimeType: String? = null
    var width: String? = null
    var height: String? = null
    var bitrate: String? = null
    var minBitrate: String? = null
}
