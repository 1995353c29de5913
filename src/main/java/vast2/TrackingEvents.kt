package vast2

/**
 * Holds one list per playback event, from start through the quartiles to complete, plus user
 * actions such as pause, skip and mute. Gson fills them from the JSON's trackingEvents; a missing
 * event is an empty list.
 */
class TrackingEvents {

    val start: List<String> = emptyList()
    val firstQuartile: List<String> = emptyList()
    val midpoint: List<String> = emptyList()
    val thirdQuartile: List<String> = emptyList()
    val complete: List<String> = emptyList()
    val pause: List<String> = emptyList()
    val resume: List<String> = emptyList()
    val skip: List<String> = emptyList()
    val mute: List<String> = emptyList()
    val unmute: List<String> = emptyList()

}
