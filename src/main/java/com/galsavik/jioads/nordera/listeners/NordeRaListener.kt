/*
 * Reports ad-break events from a stream's scheduler; the metadata may be null, and onAdProgress
 * gives each ad's position and duration.
 */
package com.galsavik.jioads.nordera.listeners

import com.galsavik.jioads.nordera.data.NordeRaAdMetaData

/** What the stream's ad scheduler reports as the player moves through the ad periods. */
interface NordeRaListener {
    fun onAdMediaStart(adMetaData: NordeRaAdMetaData?)
    fun onAdChange(adMetaData: NordeRaAdMetaData?)
    fun onAdProgress(adId: String?, adIndex: Int, position: Long, duration: Long)
    fun onAdMediaEnd()
}
