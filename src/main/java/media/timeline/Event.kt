/*
 * Holds one timed event: identifier, presentation time, duration and string payload.
 */
package media.timeline

data class Event(
        val id: Long,
        val presentationTime: Long,
        val duration: Long,
        val data: String
)
