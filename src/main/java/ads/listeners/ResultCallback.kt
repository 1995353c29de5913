/*
 * Callback reporting either untyped success data or a non-null JioAdError.
 */
package ads.listeners

import com.galsavik.jioads.adinterfaces.JioAdError

interface ResultCallback {
    fun onSuccess(data: Any?)
    fun onFailure(error: JioAdError)
}
