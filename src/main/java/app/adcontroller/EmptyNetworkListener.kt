/*
 * A NetworkTaskListener whose success and error callbacks both do nothing, so a request can run
 * without handling its result.
 */
package app.adcontroller

import com.galsavik.jioads.network.NetworkTaskListener

class EmptyNetworkListener : NetworkTaskListener {
    override fun onSuccess(
        response: String?,
        headers: kotlin.collections.Map<String, String>?
    ) {
    }

    override fun onError(
        responseCode: Int,
        error: kotlin.Any?
    ) {
    }
}
