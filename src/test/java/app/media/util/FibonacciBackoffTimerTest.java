/*
 * Measures FibonacciBackoffTimer's successive waits by advancing the main looper a minute at a
 * time until the scheduled callback runs, and checks one SemverParser case.
 */
package app.media.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FibonacciBackoffTimerTest {

    private int finished;

    /** Minutes the timer's next wait lasts. */
    private int nextWait(FibonacciBackoffTimer timer) {
        // Counts whole minutes until the callback bumps finished, so a wait is rounded up to
        // minutes, capped at 100; the callback only runs because the looper is idled here.
        int before = finished;
        timer.scheduleNext("pkg", () -> finished++);
        int minutes = 0;
        while (finished == before && minutes < 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
            minutes++;
        }
        return minutes;
    }

    @Test
    public void waitsGrowAsFibonacciNumbers() {
        // One timer serves all six calls, so each scheduleNext moves it one step along its
        // sequence.
        FibonacciBackoffTimer timer = new FibonacciBackoffTimer();
        int[] waits = new int[6];
        for (int i = 0; i < waits.length; i++) {
            waits[i] = nextWait(timer);
        }
        assertEquals("[1, 1, 2, 3, 5, 8]", java.util.Arrays.toString(waits));
    }

    @Test
    public void semverTakesTheFirstVersionInTheTextAndKeepsItWhenNoneFollows() {
        SemverParser parser = new SemverParser();
        parser.parse("v1.12.7-beta");
        // A text with no version leaves the values from the previous parse in place.
        parser.parse("none");
        assertEquals("1.12.7", parser.getMajor() + "." + parser.getMinor() + "." + parser.getPatch());
    }
}
