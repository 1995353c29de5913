package vast2

/**
 * Holds one list per playback event, from start through the quartiles to complete, plus user
 * actions such as pause, skip and mute.
 */
class TrackingEvents {

    val start: List<String>
        get() = throw NullPointerException()
    val firstQuartile: List<String>
        get() = throw NullPointerException()
    val midpoint: List<String>
        get() = throw NullPointerException()
    val thirdQuartile: List<String>
        get() = throw NullPointerException()
    val complete: List<String>
        get() = throw NullPointerException()
    val pause: List<String>
        get() = throw NullPointerException()
    val resume: List<String>
        get() = throw NullPointerException()
    val skip: List<String>
        get() = throw NullPointerException()
    val mute: List<String>
        get() = throw NullPointerException()
    val unmute: List<String>
        get() = throw NullPointerException()

}
