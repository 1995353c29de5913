package com.dralevan.haribhoominews.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;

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
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import stubs.live.LiveService;

@RunWith(RobolectricTestRunner.class)
public class LiveTvActivityTest {

    private final LiveService live = new LiveService();

    @Before
    public void startLiveService() throws Exception {
        live.start(0);
        System.setProperty(PlayerManager.SERVICE_SETTING, live.url());
    }

    @After
    public void stopLiveService() {
        System.clearProperty(PlayerManager.SERVICE_SETTING);
        live.stop();
    }

    @Test
    public void liveTvPlaysTheChannelAndFollowsTheActivity() throws Exception {
        ActivityController<LiveTvActivity> controller = Robolectric.buildActivity(LiveTvActivity.class).setup();
        LiveTvActivity activity = controller.get();
        PlayerView playerView = activity.findViewById(R.id.vid_player_view);
        for (int i = 0; i < 500 && (playerView.getPlayer() == null
                || !live.requests.contains("/live/odishatv/index.m3u8")); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        Player player = playerView.getPlayer();
        assertNotNull(player);
        assertEquals(live.streamUrl("odishatv"), player.getCurrentMediaItem().playbackProperties.uri.toString());
        assertTrue(live.requests.contains("/live/odishatv/index.m3u8"));
        assertTrue(player.getPlayWhenReady());

        controller.pause();
        assertFalse(player.getPlayWhenReady());
        controller.resume();
        assertTrue(player.getPlayWhenReady());

        View container = activity.findViewById(R.id.constraintLayout);
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertEquals(Util.getDisplayMetrics(activity).heightPixels, container.getLayoutParams().height);
        assertEquals(View.GONE, activity.findViewById(R.id.jioAdsContainer).getVisibility());

        controller.pause().stop().destroy();
        assertNull(playerView.getPlayer());
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
    }
}
