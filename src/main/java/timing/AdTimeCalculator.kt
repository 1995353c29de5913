/*
 * Reads the position from the player's current timeline. A null player gives 0, and a non-live or
 * empty timeline gives the raw position.
 */
package timing

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline

/** The player's position on the stream timeline, in ms: for a live stream from the window's start time. */
class AdTimeCalculator {
    fun calculate(player: SimpleExoPlayer?, isLive: Boolean): Long {
        if (player == null) return 0
        val timeline = player.currentTimeline
        if (!isLive || timeline.isEmpty) return player.currentPosition
        val window = timeline.getWindow(player.currentWindowIndex, Timeline.Window())
        // A live window with an unknown start falls back to the raw position. Otherwise, for
        // example, a start of 10,000 plus a position of 2,500 gives 12,500.
        return if (window.windowStartTimeMs == C.TIME_UNSET) player.currentPosition
        else window.windowStartTimeMs + player.currentPosition
    }
}
