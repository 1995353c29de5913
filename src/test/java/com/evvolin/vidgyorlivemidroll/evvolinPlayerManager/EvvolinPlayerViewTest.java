/*
 * Builds LiveTvActivity against a LiveService whose URL is passed through the
 * PlayerManager.SERVICE_SETTING system property. It checks what happens to the player when the
 * user leaves the activity and when back is pressed. Each test waits in startPlayer until the
 * PlayerView has a player, then drives the lifecycle through the ActivityController. The property
 * is cleared and the service stopped after every test so neither carries into the next.
 */
package com.evvolin.vidgyorlivemidroll.evvolinPlayerManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Looper;

import com.dralevan.haribhoominews.ui.LiveTvActivity;
import com.evvolin.vidgyorlivemidroll.R;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import stubs.live.LiveService;

/** The lifecycle rules the live player view follows inside its activity. */
@RunWith(RobolectricTestRunner.class)
public class EvvolinPlayerViewTest {

    private final LiveService live = new LiveService();
    private ActivityController<LiveTvActivity> controller;
    private PlayerView playerView;

    @Before
    public void openLiveTv() throws Exception {
        // Port 0 lets the service take any free port, which url() then reports.
        live.start(0);
        System.setProperty(PlayerManager.SERVICE_SETTING, live.url());
    }

    @After
    public void stopLiveService() {
        System.clearProperty(PlayerManager.SERVICE_SETTING);
        live.stop();
    }

    private Player startPlayer() throws InterruptedException {
        controller = Robolectric.buildActivity(LiveTvActivity.class).setup();
        playerView = controller.get().findViewById(R.id.vid_player_view);
        // Both the main looper and real time are advanced, as setting the player may wait on other
        // threads. 500 rounds of 10 ms allow about five seconds before the assertion fails.
        for (int i = 0; i < 500 && playerView.getPlayer() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertNotNull(playerView.getPlayer());
        return playerView.getPlayer();
    }

    @Test
    public void leavingFloatsThePlayerWhichPlaysOnWhilePausedAndIsReleasedWhenStopped() throws Exception {
        // The feature is reported before the activity is built, since leaving is expected to enter
        // picture-in-picture.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true);
        Player player = startPlayer();
        LiveTvActivity activity = controller.get();

        controller.userLeaving();
        assertTrue(activity.isInPictureInPictureMode());
        // The mode change callback is called directly before pause, so the pause happens in
        // picture-in-picture mode and must keep playback on.
        activity.onPictureInPictureModeChanged(true, new Configuration());
        controller.pause();
        assertTrue(player.getPlayWhenReady());

        controller.stop();
        // 2.5 s of looper time lets the release after stop run; the player must then be detached
        // from the view, idle, and the activity finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertNull(playerView.getPlayer());
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backLeavesFullScreenFirstThenReleasesThePlayer() throws Exception {
        Player player = startPlayer();
        LiveTvActivity activity = controller.get();
        // Landscape qualifiers plus a configuration change put the activity in full screen, so the
        // first back press only requests portrait and keeps the same player.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();

        activity.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertSame(player, playerView.getPlayer());

        // A second back press, now in portrait, releases the player and finishes the activity.
        activity.onBackPressed();
        assertNull(playerView.getPlayer());
        assertTrue(activity.isFinishing());
    }
}
