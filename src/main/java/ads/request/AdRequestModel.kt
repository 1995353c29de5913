/*
 * Carries every input for one ad request as a single value: the constructor holds the request
 * parameters, and the body holds values that can be set after construction.
 */
package ads.request

import android.content.Context
import com.galsavik.jioads.adinterfaces.JioAdView
import com.galsavik.jioads.util.Constants

/**
 * Generated equals, hashCode and copy use only constructor properties, and removeMetaKeys, being
 * an array, compares by reference.
 */
data class AdRequestModel(
    val context: Context?,
    val adspotId : String?,
    val predefinedMetadata: HashMap<String, String>?,
    val removeMetaKeys: Array<String>?,
    val prevOrientation: JioAdView.ORIENTATION_TYPE?,
    val isRefreshRequest: Boolean?,
    val packageName: String?,
    val mMetaData : Map<String, String>?,
    val advId: String?,
    val subscriberId: String?,
    val requestTimeOut: Int?,
    val localStore: String?,
    val shouldUseVolley: Boolean?,
    val adType : JioAdView.AD_TYPE?,
    val dynamicSizes : List<Constants.DynamicDisplaySize>?,
    val adCount: Int,
    val isSetAsSystemApp: Boolean?,
    val customAdSize : String?
) {
    /**
     * Body properties are left out of equality, and copy() resets them to their defaults.
     */
    var startTime: Long = 0
    var adUnitId : String? = null
    var cacheKey : String? = null
    var mediaUrl : String? = null
    var templateId : String? = null
    var maxRetries : Int? = null
    /**
     * Only code inside this class can assign it.
     */
    var expiryTime : Long? = null
        private set
}
