/*
 * A mutable holder of one creative's urls, linear part and trackers, all null until set;
 * companions use the cache's entry type.
 */
package vast3

/** A creative of a VAST ad: its click-through url, its linear part and its trackers. */
class VastCreative {
    var url: String? = null
    var adCreative: AdCreative? = null
    var trackingEvents: List<VastTracker>? = null
    var clickTrackers: List<String>? = null
    var companionClickUrl: String? = null
    var nonLinearClickUrl: String? = null
    var companions: List<cache.CompanionCacheEntry>? = null
}
