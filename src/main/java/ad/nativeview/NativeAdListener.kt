/*
 * JioAdViewController calls onAdParsed while filling the layout, and onAdLoaded once the ad is
 * half visible.
 */
package ad.nativeview

import ads.parser.NativeAdParser

/** What the controller of a native ad tells the ad's handler: parsed, shown (loaded), display changed. */
interface NativeAdListener {
    fun onAdParsed(nativeAdParser: NativeAdParser)
    fun onAdLoaded()
    fun onDisplayChanged(shouldDisplay: Boolean)
}
