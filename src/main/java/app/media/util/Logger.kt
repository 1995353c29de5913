/*
 * Routes SDK log output to Android Log under the tag "merc", filtered by the log level set on the
 * JioAds instance: debug messages appear only at DEBUG, while errors and info appear at any level
 * except NONE. logLong splits long text into chunks that it passes to logDebug.
 */
package app.media.util

import android.util.Log
import com.galsavik.jioads.adinterfaces.JioAds

class Logger {
    companion object LoggerCompanion {
        @JvmStatic
        fun logDebug(message: String?) {
            if (JioAds.getInstance()!!.logLevel == JioAds.LogLevel.DEBUG) {
                Log.d("merc", message ?: "")
            }
        }

        @JvmStatic
        fun logException(message: String?, tr: Throwable?) {
            if (JioAds.getInstance()!!.logLevel != JioAds.LogLevel.NONE) {
                Log.e("merc", message, tr)
            }
        }

        @JvmStatic
        fun logError(message: String?) {
            if (JioAds.getInstance()!!.logLevel != JioAds.LogLevel.NONE) {
                Log.e("merc", message ?: "")
            }
        }

        @JvmStatic
        fun logInfo(message: String?) {
            if (JioAds.getInstance()!!.logLevel != JioAds.LogLevel.NONE) {
                Log.i("merc", message ?: "")
            }
        }

        @JvmStatic
        fun logLong(message: String?) {
            try {
                if (message != null) {
                    // Text is cut into 4000-character pieces; for example, 9000 characters give
                    // two full pieces from numOfLoop plus a 1000-character remainder piece.
                    val MAX_LENGTH = 4000
                    val numOfLoop = message.length / MAX_LENGTH
                    val remainder = message.length % MAX_LENGTH
                    var i = 0
                    while (i < numOfLoop) {
                        // The start index is read before ++i increments, so pass i covers i*4000
                        // up to (i+1)*4000.
                        logDebug(message.substring(i * MAX_LENGTH, MAX_LENGTH * ++i) + "")
                    }
                    if (remainder > 0) {
                        logDebug(message.substring(numOfLoop * MAX_LENGTH, message.length) + "")
                    }
                } else {
                    logDebug("")
                }
            } catch (exception: Exception) {
                logError("Error while printing long Response: " + AdUtils.getStackTraceString(exception))
            }
        }
    }
}
