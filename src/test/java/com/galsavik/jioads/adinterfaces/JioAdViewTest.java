package com.galsavik.jioads.adinterfaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.galsavik.jioads.util.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.webview.JioWebViewController;
import stubs.ads.AdServer;

@RunWith(RobolectricTestRunner.class)
public class JioAdViewTest {

    private AdServer server;
    private Activity activity;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new AdServer().start(0);
        System.setProperty("ads.server", server.url());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        System.clearProperty("ads.server");
        server.stop();
    }

    /** Places a spot the way the home feed does: shown and loaded once prepared. */
    private JioAdView place(String spotId) {
        FrameLayout row = new FrameLayout(activity);
        activity.setContentView(row);
        JioAdView adView = new JioAdView(activity, spotId, JioAdView.AD_TYPE.DYNAMIC_DISPLAY);
        adView.setAdListener(new JioAdListener() {
            @Override
            public void onAdPrepared(JioAdView view) {
                events.add("prepared");
                row.addView(view);
                view.loadAd();
            }

            @Override
            public void onAdClosed(JioAdView view, boolean isVideoCompleted, boolean isEligibleForReward) {
                events.add("closed");
            }

            @Override
            public void onAdFailedToLoad(JioAdView view, JioAdError error) {
                events.add("failed: " + error.getErrorTitle());
            }
        });
        adView.setDisplayAdSize(Collections.singletonList(Constants.DynamicDisplaySize.SIZE_300x250));
        adView.cacheAd();
        return adView;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void closingAShownAdEmptiesTheViewAndReportsOnAdClosed() throws Exception {
        JioAdView adView = place("YOUR_JIO_AD_SPOT_ID");
        await(() -> events.contains("prepared"));
        assertTrue(adView.getChildAt(0) instanceof JioWebViewController);

        adView.closeAd();

        assertEquals(List.of("prepared", "closed"), events);
        assertEquals(0, adView.getChildCount());
    }

    @Test
    public void unknownSpotFailsWithNoFill() throws Exception {
        place("NO_SUCH_SPOT");
        await(() -> !events.isEmpty());
        assertEquals(List.of("failed: No Fill"), events);
    }

    @Test
    public void unreachableAdServerFailsWithNetworkError() throws Exception {
        server.stop();
        place("YOUR_JIO_AD_SPOT_ID");
        await(() -> !events.isEmpty());
        assertEquals(List.of("failed: Network Error"), events);
    }
}
