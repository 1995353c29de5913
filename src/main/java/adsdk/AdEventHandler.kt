/*
 * Subclasses must handle both a JioAdView instance and a media string.
 */
package adsdk

import com.galsavik.jioads.adinterfaces.JioAdView

abstract class AdEventHandler {
    abstract fun handleAdView(jioAdView: JioAdView)
    abstract fun handleMedia(media: String)
}
