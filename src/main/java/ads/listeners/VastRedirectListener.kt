/*
 * Notified when a VAST redirect occurs, with its model, id and URL.
 */
package ads.listeners

import vast3.MediaFileSelector

interface VastRedirectListener {
    fun onRedirect(vastModel: MediaFileSelector, redirectID: String, redirectUrl: String)
}
