/*
 * Describes a period by its id, start and end times, and its event streams.
 */
package media.timeline

data class Period(
        val id: String,
        val startTime: Long,
        val endTime: Long,
        val eventStreams: List<EventStream>
)
