/*
 * Tracker lines go only to the debug log; the context is not read.
 */
package app.media.util

import android.content.Context

/** The tracking log: one line per tracker the SDK fires. */
object TrackingUtils {
    fun sendTrackingLog(context: Context?, message: String) {
        Logger.logDebug(message)
    }
}
