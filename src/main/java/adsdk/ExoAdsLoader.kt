/*
 * Meets the ExoPlayer AdsLoader contract with members that do nothing. Player binding, release,
 * content types, start, stop and the prepare callbacks all return without acting, and no
 * Player.EventListener method is overridden, so that interface's defaults apply.
 */
package adsdk

import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.ads.AdsLoader
import com.google.android.exoplayer2.source.ads.AdsMediaSource
import com.google.android.exoplayer2.ui.AdViewProvider
import com.google.android.exoplayer2.upstream.DataSpec

import java.io.IOException

class ExoAdsLoader : AdsLoader, Player.EventListener {

    override fun setPlayer(player: Player?) {
    }

    override fun release() {
    }

    override fun setSupportedContentTypes(vararg contentTypes: Int) {
    }

    /**
     * Takes the media source, ad tag spec, ads id, view provider and listener but keeps none of
     * them, so later stop or prepare calls have no stored state to use.
     */
    override fun start(
        adsMediaSource: AdsMediaSource,
        adTagDataSpec: DataSpec,
        adsId: Any,
        adViewProvider: AdViewProvider,
        eventListener: AdsLoader.EventListener
    ) {
    }

    override fun stop(adsMediaSource: AdsMediaSource, eventListener: AdsLoader.EventListener) {
    }

    override fun handlePrepareComplete(
        adsMediaSource: AdsMediaSource,
        adGroupIndex: Int,
        adIndexInAdGroup: Int
    ) {
    }

    override fun handlePrepareError(
        adsMediaSource: AdsMediaSource,
        adGroupIndex: Int,
        adIndexInAdGroup: Int,
        exception: IOException
    ) {
    }
}
