/*
 * Runs the app from its splash screen to the home feed, with a news back end and an ad server
 * started for each test and their URLs published through system properties that setUp sets and
 * tearDown clears. The test scrolls the feed until an ad view with content appears. It then checks
 * that view's spot id and placement and the markup loaded into its web view, and that finishing
 * the page sends an impression to the ad server's track path. adView() searches the view tree
 * depth first, and waitFor() polls the main looper.
 */
package com.dralevan.haribhoominews.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dralevan.haribhoominews.MainActivity;
import com.dralevan.haribhoominews.R;
import com.dralevan.haribhoominews.SplashActivity;
import com.galsavik.jioads.adinterfaces.JioAdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import app.webview.JioWebViewController;
import stubs.ads.AdServer;
import stubs.news.NewsBackend;

/** The home feed's ad row from the app's start, against the news back end's and the ad server's stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedAdTest {

    private NewsBackend backend;
    private AdServer adServer;

    @Before
    public void setUp() throws Exception {
        backend = new NewsBackend().start(0);
        adServer = new AdServer().start(0);
        // Set before any activity is built, so the app run below can see the server addresses.
        System.setProperty("news.backend", backend.url());
        System.setProperty("ads.server", adServer.url());
    }

    @After
    public void tearDown() {
        backend.stop();
        adServer.stop();
        // Cleared so one test's server addresses do not carry over into the next test in the same
        // JVM.
        System.clearProperty("news.backend");
        System.clearProperty("ads.server");
    }

    @Test
    public void adRowShowsTheAdServersDisplayAdAndFiresItsImpression() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the main looper by two seconds so the splash screen's pending work runs; the
        // intent it starts is then used to build MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        RecyclerView rvHome = main.findViewById(R.id.rvHome);
        waitFor(() -> rvHome.getAdapter() != null);

        // the ad rows bind as the reader scrolls; each shows its spot once the ad is prepared
        for (int i = 0; i < rvHome.getAdapter().getItemCount() && adView(main.getWindow().getDecorView()) == null; i++) {
            rvHome.scrollToPosition(i);
            // A condition that is already true makes waitFor idle the looper just once, which lets
            // the newly scrolled row bind.
            waitFor(() -> true);
        }
        // If the loop ended before an ad was bound, this waits up to the poll limit for it.
        waitFor(() -> adView(main.getWindow().getDecorView()) != null);
        JioAdView adView = adView(main.getWindow().getDecorView());
        assertEquals("YOUR_JIO_AD_SPOT_ID", adView.getAdSpotId());
        // The ad view must sit directly inside the feed row's placeholder frame.
        assertEquals(R.id.placeholder, ((View) adView.getParent()).getId());

        // The first child must be the web view that renders the ad; otherwise the cast fails.
        JioWebViewController webView = (JioWebViewController) adView.getChildAt(0);
        String markup = shadowOf(webView).getLastLoadDataWithBaseURL().data;
        // The markup is the failure message, so a failing run shows what was loaded.
        assertTrue(markup, markup.contains("Ad ad-101 300x250"));
        // the web engine finishing the page
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "about:blank");
        // The impression is expected only after the page finishes; the test waits for a request on
        // the track path with the suffix i.
        waitFor(() -> !adServer.received(AdServer.TRACK_PATH + "i").isEmpty());
        List<String> impressions = adServer.received(AdServer.TRACK_PATH + "i");
        assertTrue(impressions.toString(), impressions.get(0).contains("ad=ad-101&asi=YOUR_JIO_AD_SPOT_ID&ccb="));
        // The ad request asked for a dynamic display ad of 300x250, the same size that appears in
        // the markup.
        assertTrue(adServer.received(AdServer.AD_PATH).get(0).contains("adt=DYNAMIC_DISPLAY&sz=300x250"));
    }

    private static JioAdView adView(View v) {
        // Only an ad view that has a child counts, so an empty ad view laid out before its ad
        // arrives is skipped.
        if (v instanceof JioAdView && ((JioAdView) v).getChildCount() > 0) {
            return (JioAdView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                JioAdView found = adView(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls up to 200 times, idling the looper and then sleeping 25 ms, which is about 5
        // seconds at most; the sleep gives work on other threads, such as server answers, time to
        // arrive.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // A final idle and check, so a condition that became true during the last sleep still
        // passes; otherwise it fails with "timed out".
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }
}
