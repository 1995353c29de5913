/*
 * Keeps one process-wide AdConfig in the companion. start sets or clears it and current reads it,
 * so code anywhere can reach the running session's base url, live flag and tracking listener
 * without passing them along. The nested listener collects the callbacks for an ad's click url,
 * load, readiness, preparation and selection.
 */
package session

import vast3.MediaFileSelector
import vast3.VastAd

/**
 * The settings of the stream ad session in progress: where the periods' VAST files are (baseUrl),
 * whether the stream is live, and who hears about the loaded ads.
 */
class AdConfig(val baseUrl: String?, val isLive: Boolean?, val trackingListener: TrackingListener?) {

    interface TrackingListener {
        fun getClickUrl(adId: String?): String?
        fun onAdLoaded(vastAd: VastAd, vastModel: MediaFileSelector)
        fun onAdReady(vastAd: VastAd, vastModel: MediaFileSelector)
        fun onAdPrepared(vastAd: VastAd, vastModel: MediaFileSelector)
        fun onAdSelected(vastAd: VastAd)
    }

    companion object {
        private var current: AdConfig? = null

        /**
         * Null before the first start and again after start(null).
         */
        fun current(): AdConfig? = current

        /** Makes config the session's settings; null ends them. */
        @JvmStatic
        fun start(config: AdConfig?) {
            current = config
        }
    }
}
