/*
 * Shows the next cached companion creative on the main thread. It takes the entry at the shared
 * index, sets its click URLs, loads its HTML and swaps the companion view in at the entry's size.
 * Each shown entry advances the index, so successive runs step through the list and stop once the
 * index reaches the list's size.
 */
package com.galsavik.jioads.adinterfaces

import android.widget.RelativeLayout
import app.media.util.AdUtils

class CompanionDisplayRunnable(private val task: CompanionRotationTask) : Runnable {
    override fun run() {
        val size = task.companionCacheList?.size
        val index = task.companionIndex.element

        // The !! throws if the cache list is null; an index at or past the size does nothing.
        if (size!! > index) {
            task.companionCacheList?.get(index)!!.let { companionCacheEntry ->
                if (task.adView.adController?.trackingListener != null) {
                    AdUtils.onCompanionRefresh(task.adKey)
                }

                // Click URLs are keyed by companionClickKey when it is set, otherwise by the first
                // publisher dynamic size; with neither, the click list stays as it was.
                if (!task.adView.companionClickKey.isNullOrEmpty()) {
                    task.adView.companionView?.companionClickList =
                        companionCacheEntry.clickUrls.get(task.adView.companionClickKey)
                } else if (!task.adView.publisherSetDynamicDisplaySize.isNullOrEmpty()) {
                    val key = task.adView.publisherSetDynamicDisplaySize?.get(0)?.dynamicSize
                    task.adView.companionView?.companionClickList =
                        companionCacheEntry.clickUrls.get(key)
                }

                task.companionIndex.element++
                task.adView.companionView!!.loadAd(
                    companionCacheEntry?.html,
                    CompanionLoadCallback()
                )

                // A size of -1 passes through unchanged and LayoutParams reads it as MATCH_PARENT;
                // any other value is treated as dp and converted to pixels.
                task.width.element = companionCacheEntry.width
                task.width.element =
                    if (task.width.element == -1) -1 else AdUtils.convertDpToPixel(
                        task.width.element.toFloat()
                    )

                task.height.element = companionCacheEntry.height
                task.height.element =
                    if (task.height.element == -1) -1 else AdUtils.convertDpToPixel(
                        task.height.element.toFloat()
                    )

                val layoutParams = RelativeLayout.LayoutParams(
                    task.width.element,
                    task.height.element
                )
                layoutParams.addRule(RelativeLayout.END_OF)
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
                // Whatever view is at child index 0 is removed before the companion view is added.
                task.adView.companionChildView = task.adView.getChildAt(0)
                if (task.adView.companionChildView != null) {
                    task.adView.removeView(task.adView.companionChildView)
                }
                task.adView.addView(task.adView.companionView, layoutParams)

                task.adView.rendererUtility?.onCompanionShown()
            }

        }
    }
}
