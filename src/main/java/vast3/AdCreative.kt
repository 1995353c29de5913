/*
 * A plain mutable holder whose values stay null until set.
 */
package vast3

import com.galsavik.jioads.adinterfaces.AdMetaData

/** The linear part of a creative: its duration (HH:MM:SS) and its media files. */
class AdCreative {
    var duration: String? = null
    /**
     * Entries may be null. mediaUrl looks only at the first entry, so a null first entry gives
     * null even when later entries have urls.
     */
    var mediaFiles: List<VastMediaFile?>? = null
    /** The Linear's skipoffset (HH:MM:SS or a percentage). */
    var skipOffset: String? = null
    /** The Linear's AdParameters, handed to the app with the ad. */
    var adParams: AdMetaData.AdParams? = null
    /** The url of its first media file. */
    val mediaUrl: String?
        get() = mediaFiles?.firstOrNull()?.url
}
