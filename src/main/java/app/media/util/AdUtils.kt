package app.media.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.telephony.TelephonyManager
import android.util.Log
import app.adcontroller.UidFetchController
import com.galsavik.jioads.adinterfaces.JioAdView
import org.json.JSONObject
import tornevan.ErrorFlags
import tornevan.ErrorRequestModel
import tornevan.TorneVanLogger
import java.io.File
import java.io.InputStream
import java.net.InetSocketAddress
import java.net.Socket
import java.net.URLEncoder
import java.util.concurrent.Callable

// Checks connectivity by opening a TCP connection to a public DNS server.
internal class ConnectivityChecker : Callable<Boolean?> {
    /**
     * Performs blocking network I/O, which Android forbids on the main thread. Any connect failure
     * yields false.
     */
    override fun call(): Boolean {
        return try {
            val sock = Socket()
            val socketAddress = InetSocketAddress("8.8.8.8", 53)
            sock.connect(socketAddress)
            sock.close()
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    companion object {
        val instance = ConnectivityChecker()
    }
}

/**
 * The SDK's shared helpers.
 */
object AdUtils {

    /** Keeps the JIO_DATA header and the headers of the last ad server answer. */
    val headerStore = HeaderStore()

    class HeaderStore {
        var jioData: String? = null
            private set
        var headers: Map<String, String>? = null
            private set

        fun store(jioData: String?, headers: Map<String, String>?) {
            this.jioData = jioData
            this.headers = headers
        }
    }

    /** A fresh session string (ccb) for one ad request of a spot; trackers carry it back. */
    fun getCcbString(context: Context?, adSpotId: String?): String {
        return "${adSpotId ?: ""}-${System.currentTimeMillis()}-${(Math.random() * 100000).toInt()}"
    }

    /** 0 without a network, 1 Wi-Fi, 2 cellular, 3 another transport, 4 Ethernet. */
    fun getNetworkType(context: Context?): Int {
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return 0
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return 0
        return when {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> 1
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> 2
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> 4
            else -> 3
        }
    }

    /**
     * The connection as trackers carry it: "1" Wi-Fi, "7" Ethernet, "2" another network, "0" none.
     * (MediaFileSelector also knows "3" to "6", the cellular generations 2G to 5G, which need the
     * phone-state permission to tell apart; cellular counts as "2".)
     */
    fun getConnectionType(context: Context?): String {
        return when (getNetworkType(context)) {
            0 -> "0"
            1 -> "1"
            4 -> "7"
            else -> "2"
        }
    }

    fun isHighSpeedNetwork(context: Context?): Boolean {
        val type = getNetworkType(context)
        return type == 1 || type == 4
    }

    fun isNetworkAvailable(context: Context?): Boolean {
        return getNetworkType(context) != 0
    }

    /** Headers of every call the SDK makes. */
    fun getRequestHeaders(context: Context?): HashMap<String, String> {
        return hashMapOf("User-Agent" to (System.getProperty("http.agent") ?: "Android"))
    }

    /** Replaces the macro [name] of a url by the value, URL-encoded when asked; no value leaves it empty. */
    fun replaceParam(url: String, name: String, value: String?, encode: Boolean): String {
        val text = value ?: ""
        return url.replace("[$name]", if (encode) URLEncoder.encode(text, "UTF-8") else text)
    }

    /**
     * A tracker, click or error url with its macros filled: [ASI] spot, [CCB] session, [IFA]
     * advertising id, [UID] subscriber id, [ERRORCODE], [ADTYPE], [SIZE], [SEQ] track number,
     * [PKG] app, [CID] campaign, [CACHEBUSTING]; each [MD_key] gets the app's metadata value.
     */
    fun buildTrackingUrl(
        context: Context?, url: String?, adSpotId: String?, ccb: String?, advertisingId: String?,
        subscriberId: String?, metaData: Map<String, String>?, errorCode: Any?, adType: JioAdView.AD_TYPE?,
        adSize: String?, sequence: Int, isVast: Boolean, packageName: String?, campaignId: String?,
        adView: JioAdView?, isClick: Boolean
    ): String? {
        var built = url?.trim() ?: return null
        val values = mapOf(
            "ASI" to adSpotId, "CCB" to ccb, "IFA" to advertisingId, "UID" to subscriberId,
            "ERRORCODE" to errorCode?.toString(), "ADTYPE" to adType?.name, "SIZE" to adSize,
            "SEQ" to sequence.toString(), "PKG" to packageName, "CID" to campaignId,
            "CACHEBUSTING" to System.currentTimeMillis().toString()
        )
        for ((name, value) in values) {
            built = replaceParam(built, name, value, true)
        }
        metaData?.forEach { (key, value) -> built = replaceParam(built, "MD_$key", value, true) }
        return built
    }

    /** The throwable's stack trace as text. */
    fun getStackTraceString(e: Throwable?): String {
        return Log.getStackTraceString(e)
    }

    // Video ads (VAST): device, duration and visibility helpers

    /** 4 on a TV (set-top box), 2 on a tablet, 1 on a phone. */
    fun getDeviceType(context: Context?): Int {
        val config = context?.resources?.configuration ?: return 1
        return when {
            config.uiMode and Configuration.UI_MODE_TYPE_MASK == Configuration.UI_MODE_TYPE_TELEVISION -> 4
            config.smallestScreenWidthDp >= 600 -> 2
            else -> 1
        }
    }

    fun isTvDevice(context: Context?): Boolean = getDeviceType(context) == 4

    fun isTablet(context: Context?): Boolean = getDeviceType(context) == 2

    /** Width and height of the screen in pixels. */
    fun getScreenSize(context: Context?): Array<String?> {
        val metrics = context?.resources?.displayMetrics ?: return arrayOf(null, null)
        return arrayOf(metrics.widthPixels.toString(), metrics.heightPixels.toString())
    }

    /** Whether the package is installed; with a device type, only on that type of device. */
    fun isAppInstalled(context: Context?, packageName: String, deviceType: Int?): Boolean {
        if (context == null || (deviceType != null && getDeviceType(context) != deviceType)) return false
        return try {
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    fun isAdViewVisible(adView: JioAdView): Boolean = adView.isShown

    fun dpToPx(dp: Float): Int = Math.round(dp * Resources.getSystem().displayMetrics.density)

    /* Members for the error beacon, the UID fetch and the offline video player. */

    /** Reports an SDK error to the error beacon (TorneVanLogger), as far as its ErrorFlags let it through. */
    fun reportError(
        context: Context?, adSpotId: String?, severity: ErrorRequestModel.Severity?, title: String?,
        message: String?, errorFlags: Any?, adId: String?, methodName: String?, className: String?,
        useVolley: Boolean?, campaignId: String?
    ) {
        val model = ErrorRequestModel()
        model.severity = severity
        model.osVersion = Build.VERSION.RELEASE
        model.platform = "Android"
        model.appName = context?.packageName
        model.sessionId = adSpotId
        model.requestId = adId
        model.networkType = getConnectionType(context)
        model.carrier = getIsp(context)
        model.setErrorMessage("$title: $message (campaign $campaignId, $className.$methodName)")
        TorneVanLogger.logError(context, model, errorFlags as? ErrorFlags, useVolley)
    }

    /** The report as the beacon receives it: the model's fields as JSON. */
    fun buildErrorData(context: Context?, model: ErrorRequestModel): JSONObject {
        return JSONObject()
            .put("os", model.osVersion).put("did", model.deviceId).put("pf", model.platform)
            .put("app", model.appName ?: context?.packageName).put("sid", model.sessionId)
            .put("nt", model.networkType).put("cr", model.carrier).put("rg", model.region)
            .put("sev", model.severity?.name).put("murl", model.mediaUrl).put("rid", model.requestId)
            .put("cdn", model.cdnUrl).put("msg", model.getErrorMessage())
    }

    fun isConnected(context: Context?): Boolean = isNetworkAvailable(context)

    fun isWifiConnected(context: Context?): Boolean = getNetworkType(context) == 1

    private fun telephony(context: Context?): TelephonyManager? =
        context?.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager

    /** The name of the mobile network operator, e.g. "jionet". */
    fun getIsp(context: Context?): String? = telephony(context)?.networkOperatorName

    /** MCC and MNC of the mobile network, e.g. "405857". */
    fun getMccMnc(context: Context?): String? = telephony(context)?.networkOperator

    fun getUserAgent(context: Context?): String? = getRequestHeaders(context)["User-Agent"]

    /** The offline player's session string for one play of a file; its trackers carry it back. */
    fun generateVideoKey(context: Context?, adSpotId: String?): String = getCcbString(context, adSpotId)

    fun storePref(context: Context?, key: String, value: Any?) {
        if (context == null) return
        val type = when (value) { is Boolean -> 4; is Long -> 3; is Float -> 2; is Int -> 1; else -> 0 }
        PrefsStore.putValue(context, type, "common_prefs", key, value)
    }

    fun storeStringPref(context: Context?, key: String, value: String?) = storePref(context, key, value)

    fun saveAdvertisingId(context: Context?, advertisingId: String?, isLatEnabled: Boolean) {
        storePref(context, "advid", advertisingId)
        storePref(context, "isLatEnabled", isLatEnabled)
    }

    fun getAdvertisingIdFromPrefs(context: Context?): String? =
        context?.let { PrefsStore.getValue(it, 0, "common_prefs", "advid", null) as String? }

    fun updateSubscriberIdPref(context: Context) =
        storeStringPref(context, "subscriberId_key", UidFetchController.getSubscriberId())

    /** The subscriber id kept in preferences, and the SIM serial (not readable by apps since API 29). */
    val connectionInfo = ConnectionInfo()

    class ConnectionInfo {
        fun getStoredSubscriberId(context: Context?): String? =
            context?.let { PrefsStore.getValue(it, 0, "common_prefs", "subscriberId_key", null) as String? }

        fun getSimSerialNumber(): String? = null
    }

    /** Whether an app on the device opens the url. */
    fun isResolvable(context: Context, url: String): Boolean {
        return try {
            NetworkUtils.canOpenIntent(context, Intent.parseUri(url, Intent.URI_INTENT_SCHEME))
        } catch (e: Exception) {
            false
        }
    }

    /** How many cards of itemWidth pixels fit across the screen; at least one. */
    fun calculateColumnCount(activity: Activity, itemWidth: Int, isTv: Boolean): Int {
        val screenWidth = activity.resources.displayMetrics.widthPixels
        return if (itemWidth <= 0) 1 else maxOf(1, screenWidth / itemWidth)
    }

    /** The last segment of a url path. */
    fun getFileName(path: String?): String? = path?.substringAfterLast('/')

    fun readBytes(input: InputStream?): ByteArray = input?.readBytes() ?: ByteArray(0)

    /** Decodes an image at about width x height (halving while both stay at least that large). */
    fun decodeBitmap(data: ByteArray, offset: Int, length: Int, width: Int, height: Int): Bitmap {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeByteArray(data, offset, length, options)
        var sample = 1
        while (width > 0 && height > 0 && options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2
        }
        options.inJustDecodeBounds = false
        options.inSampleSize = sample
        return BitmapFactory.decodeByteArray(data, offset, length, options)
    }

    private fun cacheKey(url: String, key: String?): String = if (key.isNullOrEmpty()) url.substringBefore('?') else key

    /** The cached file of a url (or of key), while it has not expired. */
    fun getCachedFilePath(url: String, prefs: SharedPreferences, key: String?): String? {
        val entry = prefs.getString(cacheKey(url, key), null) ?: return null
        val expiry = entry.substringBefore('|').toLongOrNull() ?: 0L
        val path = entry.substringAfter('|')
        return if (expiry > System.currentTimeMillis() && File(path).exists()) path else null
    }

    /** Records a cached file under its key until the expiry time (epoch milliseconds). */
    fun saveCachedFile(path: String, expiry: Long, prefs: SharedPreferences, key: String) {
        prefs.edit().putString(cacheKey(key, null), "$expiry|$path").apply()
    }

    // Companion ads

    fun convertDpToPixel(dp: Float): Int = dpToPx(dp)

    fun onCompanionRefresh(adKey: String) {
        Logger.logDebug("$adKey: next companion shown")
    }
}
