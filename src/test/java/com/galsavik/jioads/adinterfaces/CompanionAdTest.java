/*
 * Checks that an in-stream video ad shows its companion banners one after another in a separate
 * display spot, and that each banner's view and click trackers are reached exactly once. The video
 * spot is given the display spot as its companion container. It is added to the layout and loaded
 * only when it reports itself prepared. The test then watches the ad server's request log and the
 * markup last loaded into the container's web view. The tracker counts and the markup are the only
 * things it asserts on.
 */
package com.galsavik.jioads.adinterfaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.LinearLayout;

import com.galsavik.jioads.util.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;
import java.util.function.BooleanSupplier;

import app.webview.JioWebViewController;
import stubs.ads.AdServer;

/** A video ad's companion banners in the spot's companion container, against the ad server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CompanionAdTest {
    private AdServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // A fresh server per test, with its URL published as the ads.server property, so request
        // counts never carry over between tests.
        server = new AdServer().start(0);
        System.setProperty("ads.server", server.url());
        // The activity is made visible because the companion container and the video are laid out
        // inside it.
        activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        // Every media source reports 20000 ms of duration and no preparation delay, so the video
        // outlasts the rotation through both companions.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20000, 0));
    }

    @After
    public void tearDown() {
        // The property is cleared as well as the server stopped, so a later test never picks up
        // this server's URL.
        System.clearProperty("ads.server");
        server.stop();
    }

    private int calls(String tracker) {
        // Counts the requests the server logged for one named companion tracker, under the VAST
        // track path with the query cut off at the ?.
        return server.received(AdServer.VAST_PATH + "track/" + tracker + "?").size();
    }

    private String shownMarkup(JioAdView container) {
        // The companion is expected as the container's first child, a JioWebViewController, and
        // its content is read from the data last passed to loadDataWithBaseURL.
        return shadowOf((JioWebViewController) container.getChildAt(0)).getLastLoadDataWithBaseURL().data;
    }

    /** Lets the main looper run, in real time, until the condition holds (at most wait ms). */
    private static void await(BooleanSupplier condition, long wait) throws InterruptedException {
        // Unlike the other tests' helpers, this one asserts nothing and simply returns at the
        // deadline, so each caller checks the outcome itself.
        long end = System.currentTimeMillis() + wait;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(15);
        }
    }

    @Test
    public void companionsShowInTurnAndRecordTheirViewsAndClick() throws Exception {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        activity.setContentView(root);
        // The companion spot is a 300x250 dynamic display spot with a refresh rate of 1, laid out
        // at 600x500 so the banner size fits inside it.
        JioAdView container = new JioAdView(activity, "companion-slot", JioAdView.AD_TYPE.DYNAMIC_DISPLAY);
        container.setDisplayAdSize(List.of(Constants.DynamicDisplaySize.SIZE_300x250));
        container.setRefreshRate(1);
        root.addView(container, new LinearLayout.LayoutParams(600, 500));
        JioAdView adView = new JioAdView(activity, "video-companions", JioAdView.AD_TYPE.INSTREAM_VIDEO);
        // Linking the container before cacheAd is what lets the video's companions be sent there.
        adView.setCompanionContainer(container);
        adView.setAdListener(new JioAdListener() {
            @Override
            public void onAdPrepared(JioAdView view) {
                // The video is placed and loaded only from onAdPrepared, the same order the other
                // spots in these tests use.
                root.addView(view, new LinearLayout.LayoutParams(640, 360));
                view.loadAd();
            }
        });
        adView.cacheAd();
        // The first wait is longer because it also covers fetching and preparing the video.
        await(() -> calls("companion-view-1") == 1, 10000);
        assertEquals(1, container.getChildCount());
        assertTrue(shownMarkup(container), shownMarkup(container).contains("Companion 1"));
        JioWebViewController web = (JioWebViewController) container.getChildAt(0);
        // A click is simulated by giving the companion's WebViewClient a landing URL, here tagged
        // companion=1.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.url() + "/landing?companion=1");
        await(() -> calls("companion-click-1") == 1, 5000);
        await(() -> calls("companion-view-2") == 1, 5000);
        // Still a single child, so the second companion has replaced the first rather than being
        // added beside it.
        assertEquals(1, container.getChildCount());
        assertTrue(shownMarkup(container), shownMarkup(container).contains("Companion 2"));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.url() + "/landing?companion=2");
        // The rotation stops at the last companion: later ticks show and report nothing more.
        await(() -> false, 2500);
        assertEquals(List.of(1, 1, 1, 1), List.of(calls("companion-view-1"), calls("companion-click-1"),
                calls("companion-view-2"), calls("companion-click-2")));
        assertTrue(shownMarkup(container).contains("Companion 2"));
    }
}
