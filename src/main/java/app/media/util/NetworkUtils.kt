/*
 * Answers device questions for the click path. canOpenIntent is the check that ClickRequest.start
 * relies on, and resolveLaunchTarget uses isChromeTabAvailable to choose between a custom tab and
 * a plain view intent.
 */
package app.media.util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsService

/**
 * How a click-through url can be opened on this device.
 */
object NetworkUtils {

    fun canOpenIntent(context: Context?, intent: Intent): Boolean {
        // MATCH_DEFAULT_ONLY limits the query to activities that accept CATEGORY_DEFAULT, the set
        // startActivity picks from for an implicit intent. A null context always gives false.
        return context != null &&
                context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isNotEmpty()
    }

    /** Whether a browser offering custom tabs can show the url. */
    fun isChromeTabAvailable(context: Context?, url: String?): Boolean {
        if (context == null || url == null) return false
        val service = Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION)
        // Any installed service that answers the custom tabs connection action makes this true.
        return context.packageManager.queryIntentServices(service, 0).isNotEmpty()
    }

    /**
     * A CustomTabsIntent when the ad asks to open in the app (openInApp 1) and custom tabs are
     * there, else an ACTION_VIEW Intent for the url.
     */
    fun resolveLaunchTarget(context: Context?, url: String?, openInApp: Int?): Any {
        return if (openInApp == 1 && isChromeTabAvailable(context, url)) {
            CustomTabsIntent.Builder().build()
        } else {
            // A null url gives a view intent with no data.
            Intent(Intent.ACTION_VIEW, url?.let { Uri.parse(it) })
        }
    }

    /** Whether a video ad keeps its aspect ratio in its view; on a TV it fills the screen. */
    fun shouldKeepAspectRatio(context: Context?): Boolean = !AdUtils.isTvDevice(context)
}
