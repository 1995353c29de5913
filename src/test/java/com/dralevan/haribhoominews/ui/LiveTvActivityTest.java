/*
 * Opens Live TV from the main screen's Menu tab and runs LiveTvActivity against a local live
 * service, whose URL reaches the player library through the PlayerManager.SERVICE_SETTING
 * property. Checks that the player loads the channel's stream, and that playWhenReady follows
 * pause and resume. Also checks that the player fills the screen height in landscape with the ad
 * container hidden, and that it is released when the activity is destroyed. setUp starts AppRun
 * before the live service; tearDown clears the property and stops the live service before closing
 * AppRun.
 */
package com.dralevan.haribhoominews.ui;

import static com.dralevan.haribhoominews.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.dralevan.haribhoominews.AppRun;
import com.dralevan.haribhoominews.MainActivity;
import com.evvolin.vidgyorlivemidroll.R;
import com.evvolin.vidgyorlivemidroll.Util;
import com.evvolin.vidgyorlivemidroll.evvolinPlayerManager.PlayerManager;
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

import stubs.live.LiveService;

/** Live TV from the side menu: the channel's live stream plays and follows the activity. */
@RunWith(RobolectricTestRunner.class)
public class LiveTvActivityTest {

    /**
     * JUnit creates a new test instance for each test, so each run gets its own service.
     */
    private final LiveService live = new LiveService();
    private AppRun app;

    @Before
    public void setUp() throws Exception {
        app = new AppRun();
        // Port 0 picks a free port. The setting must be in place before LiveTvActivity is built.
        live.start(0);
        System.setProperty(PlayerManager.SERVICE_SETTING, live.url());
    }

    @After
    public void tearDown() {
        System.clearProperty(PlayerManager.SERVICE_SETTING);
        live.stop();
        app.close();
    }

    @Test
    public void menuLiveTvPlaysTheChannelAndFollowsTheActivity() {
        MainActivity main = app.start();
        // Selecting the Menu tab shows the screen that holds the Live TV row.
        main.binding.navView.setSelectedItemId(com.dralevan.haribhoominews.R.id.navigation_menu);
        AppRun.idle();
        main.findViewById(com.dralevan.haribhoominews.R.id.ll_live_tv).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LiveTvActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<LiveTvActivity> controller = Robolectric.buildActivity(LiveTvActivity.class, next).setup();
        LiveTvActivity activity = controller.get();
        PlayerView playerView = activity.findViewById(R.id.vid_player_view);
        // Waits both for the player to be attached and for the service to receive the channel's
        // playlist request, which shows the stream was actually requested.
        waitFor(() -> playerView.getPlayer() != null && live.requests.contains("/live/odishatv/index.m3u8"));
        Player player = playerView.getPlayer();
        assertEquals(live.streamUrl("odishatv"), player.getCurrentMediaItem().playbackProperties.uri.toString());
        assertTrue(player.getPlayWhenReady());

        // Pausing the activity must clear playWhenReady, and resuming must set it again on the
        // same player.
        controller.pause();
        assertFalse(player.getPlayWhenReady());
        controller.resume();
        assertTrue(player.getPlayWhenReady());

        View container = activity.findViewById(R.id.constraintLayout);
        // The container view was read before the change and is checked after it, so the activity
        // must apply the landscape configuration in place rather than being rebuilt.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        // In landscape the container's height equals the display's full height in pixels.
        assertEquals(Util.getDisplayMetrics(activity).heightPixels, container.getLayoutParams().height);
        assertEquals(View.GONE, activity.findViewById(R.id.jioAdsContainer).getVisibility());

        // After destroy the view holds no player and the old player is idle, which shows it was
        // released.
        controller.pause().stop().destroy();
        assertNull(playerView.getPlayer());
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
    }
}
