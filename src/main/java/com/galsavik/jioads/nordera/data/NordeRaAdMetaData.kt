package com.galsavik.jioads.nordera.data

import com.galsavik.jioads.adinterfaces.AdMetaData

/** One ad of a stream's ad break: its position in the break, duration in seconds and parameters. */
data class NordeRaAdMetaData(
    val adId: String,
    val mediaUrl: String?,
    val adIndex: Int,
    val durationSeconds: Long,
    val isClickable: Boolean,
    val adParams: AdMetaData.AdParams?
)
