package parser

import android.content.Context
import android.text.TextUtils
import app.adcontroller.VastErrorLogger
import app.media.util.AdUtils
import app.media.util.Logger
import callback.ParseListener
import config.AdBreakConfig
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import vast3.MediaFileSelector

class VastParserTask
/**
 * Vast parser task to parse the Vast
 * @param listener callbackListener when Vast parsed
 * @param rawXML   raw Vast to parse
 * @param context  where the VAST error calls (wrapper and schema errors) go out from; none without it
 */
    @JvmOverloads constructor(private val listener: ParseListener?, private val redirectID: String?, private val redirectUrl: String?, private val adSpotId: String?, private val advertisingId: String?, private val uid: String?, private val metaData: Map<String, String>?, private val rawXML: String, private val context: Context? = null) {
    private var parseRunnable: Runnable? = null
    // Single thread, so parse jobs run one at a time in submit order.
    private val executor: ExecutorService? = Executors.newSingleThreadExecutor()

    fun execute() {
        parseRunnable = Runnable {
            val adBreakConfig = AdBreakConfig()
            adBreakConfig.context = context
            if (adSpotId != null) {
                adBreakConfig.adSpotId = adSpotId
            }
            var vastModel: MediaFileSelector? = null
            try {
                // Any exception leaves vastModel null, so the listener is still called, with null.
                vastModel = adBreakConfig.parseVast(rawXML, null)

            } catch (e: Exception) {
                // The error is logged only when adSpotId, advertisingId and metaData are all set.
                if (null != adSpotId && null != advertisingId && null != metaData) {
                    Logger.logError("Error in parsing Vast Ad: " + AdUtils.getStackTraceString(e))
                }
            }


            // An exception thrown by the listener is caught and logged as a warning.
            try {
                if (isValid(vastModel))
                    listener?.onVastParsed(vastModel, redirectID, redirectUrl)
                else {
                    VastErrorLogger(context, null).fireVastModelErrors(vastModel, adSpotId ?: "", advertisingId ?: "",
                        uid, metaData, null, null, null)
                    listener?.onVastParsed(null, redirectID, redirectUrl)
                }
            } catch (ex: Exception) {
                Logger.logInfo("VastParserTask onPostExecute exception")
            }
        }
        executor?.submit(parseRunnable)
    }

    /**
     * Checks whether the vast is in valid state, means it has valid vast schema.
     * If it's not wrapper ad then mediaFile(s) should exit in the vast.
     *
     * @param vastModel parsed vast.
     * @return true if vast has valid schema, else false
     */
    private fun isValid(vastModel: MediaFileSelector?): Boolean {
        // A null model counts as valid. The listener receives null either way.
        return if (vastModel != null) hasValidSchema(vastModel) else true
    }

    private fun hasValidSchema(vastModel: MediaFileSelector): Boolean {
        var hasValidSchema = true
        val vastAds = vastModel.vastAds

        // An empty or null ad list leaves the schema valid.
        if (vastAds != null && vastAds.size > 0) {
            // every ad is checked; each invalid one is logged
            for (i in vastAds.indices) {

                var mediaUrl: String? = null
                // An inline ad (no wrapperUri) with an errorSource passes only if that source has
                // a non-empty url. If not, it is marked invalid and the media-file check is
                // skipped.
                if (vastAds[i] != null && vastAds[i]!!.wrapperUri == null && vastAds[i]?.errorSource != null) {
                    if (vastAds[i]?.errorSource?.url != null)
                        mediaUrl = vastAds[i]?.errorSource?.url
                    if (!TextUtils.isEmpty(mediaUrl))
                        continue

                    Logger.logError("Invalid vast schema")
                    hasValidSchema = false
                    continue
                }

                // A wrapper ad (a wrapperUri and no inline part) needs no media file.
                if (vastAds[i] != null && vastAds[i]!!.wrapperUri != null && vastAds[i]!!.mediaInfo == null)
                    continue

                // Any other ad needs a linear media file with a non-null mediaUrl. A null entry
                // falls through and counts as invalid.
                if (vastAds[i] != null && vastModel.getLinearMediaFiles(vastAds[i]!!) != null) {
                    mediaUrl = vastModel.getLinearMediaFiles(vastAds[i]!!)?.mediaUrl
                    if (mediaUrl != null)
                        continue
                }

                Logger.logError("Invalid vast schema")
                hasValidSchema = false
            }
        }
        return hasValidSchema
    }
}
