/*
 * Groups a list of events under a scheme URI and a timescale value.
 */
package media.timeline

data class EventStream(
        val schemeIdUri: String,
        val timescale: Long,
        val events: List<Event>
)
