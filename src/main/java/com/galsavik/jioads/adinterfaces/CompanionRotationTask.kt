/*
 * Timer task that, on each tick, posts a CompanionDisplayRunnable to the main looper so companion
 * view changes run on the UI thread. The shared IntRefs carry the index and size between ticks.
 */
package com.galsavik.jioads.adinterfaces

import android.os.Handler
import android.os.Looper
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask
import kotlin.jvm.internal.Ref
import cache.CompanionCacheEntry

class CompanionRotationTask(
    val adView: JioAdView,
    val timer: Timer,
    val companionCacheList: ArrayList<CompanionCacheEntry>?,
    val companionIndex: Ref.IntRef,
    val adKey: String,
    val width: Ref.IntRef,
    val height: Ref.IntRef
) : TimerTask() {

    override fun run() {
        // Cancelling the timer stops later ticks once the ad view is destroyed.
        if (adView.isDestroyed) {
            timer.cancel()
        }
        Handler(Looper.getMainLooper()).post(CompanionDisplayRunnable(this))
    }
}
