/*
 * Holds one companion banner's data. The size is fixed at construction, while the markup and the
 * tracker collections are filled in later through the mutable members.
 */
package cache

import vast3.CompanionClick
import vast3.TrackingEvent

/**
 * One companion banner of a video ad, as the rotation shows it: its markup and size (dp, -1 to fill),
 * its click trackers under the size they were given for ("300x250") and its creativeView trackers.
 */
class CompanionCacheEntry(val width: Int, val height: Int) {
    var html: String? = null
    val clickUrls = HashMap<String?, List<CompanionClick>?>()
    val trackingEvents = ArrayList<TrackingEvent>()
}
