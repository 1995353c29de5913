package vast3

/** A tracker of a creative: the event it reports and the url it calls. */
class VastTracker(val event: String?, val trackingUrl: String?)

/** A companion's tracker has the same form. */
typealias TrackingEvent = VastTracker
