/*
 * Tests an INTERSTITIAL spot whose server answer is a VAST video, shown in
 * JioVastInterstitialActivity. showInterstitial caches the spot, loads it from onAdPrepared and
 * builds the activity from the Intent the host fired, while every media source reports 20 s of
 * video. play moves the looper clock in 250 ms steps so the player, its countdown and the tracker
 * requests keep pace, and trackers reads the tracker names the server received, in order. The
 * tests follow the skip control from its countdown to a working skip, and check that the video's
 * end closes only the interstitial.
 */
package app.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galsavik.jioads.adinterfaces.AdSdkExample;
import com.galsavik.jioads.adinterfaces.JioAdListener;
import com.galsavik.jioads.adinterfaces.JioAdView;
import com.galsavik.jioads.interstitial.JioVastInterstitialActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import player.VideoPlayer;
import stubs.ads.AdServer;

/** An INTERSTITIAL spot whose answer is VAST, against the ad server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VideoInterstitialTest {
    private AdServer server;
    /**
     * Listener callbacks in call order; a fresh list for every test instance.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new AdServer().start(0);
        System.setProperty("ads.server", server.url());
        // No preparation delay, so playback can start as soon as the activity is shown.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20000, 0));
    }

    @After
    public void tearDown() {
        System.clearProperty("ads.server");
        server.stop();
    }

    private List<String> trackers() {
        List<String> names = new ArrayList<>();
        for (String call : server.received(AdServer.VAST_PATH + "track/")) {
            // Takes the text between the tracker prefix and '?', so each tracker call must carry a
            // query.
            names.add(call.substring((AdServer.VAST_PATH + "track/").length(), call.indexOf('?')));
        }
        return names;
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // The limit is wall-clock time; on timeout this returns quietly and leaves failure to the
        // assertions.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(15);
        }
    }

    /** Lets the clock run on by ms, a quarter second at a time, so the player and its timers keep up. */
    private static void play(long ms) throws InterruptedException {
        // Rounds up to whole 250 ms steps, e.g. 5000 ms is 20 steps.
        for (long t = 0; t < ms; t += 250) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(15);
        }
    }

    /** The app's activity asks for the spot's ad and loads it once prepared; the interstitial it opens. */
    private JioVastInterstitialActivity showInterstitial(Activity activity) throws Exception {
        JioAdView adView = new JioAdView(activity, "interstitial-video", JioAdView.AD_TYPE.INTERSTITIAL);
        adView.setAdListener(new JioAdListener() {
            @Override
            public void onAdPrepared(JioAdView view) {
                events.add("prepared");
                view.loadAd();
            }

            @Override
            public void onAdClosed(JioAdView view, boolean isVideoCompleted, boolean isEligibleForReward) {
                events.add("closed");
            }
        });
        adView.cacheAd();
        await(() -> !events.isEmpty());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The VAST answer opens the video activity, not the HTML one, even though the spot type is
        // INTERSTITIAL.
        assertEquals(JioVastInterstitialActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(JioVastInterstitialActivity.class, intent).setup().visible().get();
    }

    @Test
    public void videoInterstitialPlaysFullScreenWithItsTrackersAndItsSkipControlClosesIt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JioVastInterstitialActivity ad = showInterstitial(activity);
        ViewGroup content = ad.findViewById(android.R.id.content);
        // The content view holds the player first and the skip control second, which the cast on
        // the next line relies on.
        assertTrue(content.getChildAt(0) instanceof VideoPlayer);
        TextView skip = (TextView) content.getChildAt(1);
        await(() -> trackers().containsAll(List.of("impression", "creativeView", "start")));
        play(2000);
        assertEquals(View.VISIBLE, skip.getVisibility());
        // At about 2 s the label still counts down, so the skip offset is still ahead.
        assertTrue(skip.getText().toString(), skip.getText().toString().matches("Skip in [1-4]s"));
        AdSdkExample.tap(skip);
        // A tap during the countdown neither closes the ad nor reports closed.
        assertEquals(List.of("prepared"), events);
        // Now at least 7 s in, past the 5000 ms first quartile and past the skip offset.
        play(5000);
        await(() -> trackers().contains("firstQuartile"));
        assertTrue(trackers().toString(), trackers().containsAll(List.of("impression", "start", "firstQuartile")));
        assertEquals("Skip Ad", skip.getText().toString());
        AdSdkExample.tap(skip);
        await(() -> trackers().contains("close"));
        assertEquals(List.of("prepared", "closed"), events);
        assertTrue(ad.isFinishing());
    }

    @Test
    public void theVideosEndClosesTheInterstitialAndLeavesTheAppsScreenOpen() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JioVastInterstitialActivity ad = showInterstitial(activity);
        await(() -> trackers().contains("start"));
        // 22000 ms runs past the 20000 ms duration, so the video reaches its end.
        play(22000);
        await(() -> trackers().contains("close"));
        assertTrue(trackers().toString(), trackers().containsAll(List.of("complete", "close")));
        assertEquals(List.of("prepared", "closed"), events);
        assertTrue(ad.isFinishing());
        // Only the interstitial finishes, and the activity that requested it stays open.
        assertFalse(activity.isFinishing());
    }
}
