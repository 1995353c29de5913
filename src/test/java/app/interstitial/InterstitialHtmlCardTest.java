/*
 * Tests interstitial ads requested through a JioAdView of type INTERSTITIAL, covering an HTML
 * page, an HTML page with an impression script, and a native layout. show caches the spot, calls
 * loadAd from onAdPrepared, then takes the Intent the host activity fired and builds
 * JioInterstitalAdActivity from it, since Robolectric records started activities rather than
 * launching them. Listener callbacks append to events in call order, and each test compares that
 * list against the expected sequence at each stage. The WebView shadow loads no page, so tests
 * fire onPageFinished themselves where rendering depends on it.
 */
package app.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralevan.haribhoominews.R;
import com.galsavik.jioads.adinterfaces.AdSdkExample;
import com.galsavik.jioads.adinterfaces.JioAdListener;
import com.galsavik.jioads.adinterfaces.JioAdView;
import com.galsavik.jioads.interstitial.JioInterstitalAdActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.webview.JioWebViewController;
import stubs.ads.AdServer;

@RunWith(RobolectricTestRunner.class)
public class InterstitialHtmlCardTest {

    private AdServer server;
    private Activity activity;
    /**
     * JUnit builds a fresh instance per test, so this list starts empty in every test.
     */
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

    /** The app's activity asks for the spot's ad and loads it once prepared; the interstitial it opens. */
    private JioInterstitalAdActivity show(String spot) throws Exception {
        JioAdView adView = new JioAdView(activity, spot, JioAdView.AD_TYPE.INTERSTITIAL);
        adView.setAdListener(new JioAdListener() {
            @Override
            public void onAdPrepared(JioAdView view) {
                events.add("prepared");
                view.loadAd();
            }

            @Override
            public void onAdRender(JioAdView view) {
                events.add("render");
            }

            @Override
            public void onAdClosed(JioAdView view, boolean isVideoCompleted, boolean isEligibleForReward) {
                events.add("closed");
            }
        });
        adView.cacheAd();
        // Waits only for the first callback, "prepared"; the interstitial Intent has been fired by
        // then.
        await(() -> !events.isEmpty());
        // getNextStartedActivity removes the Intent it returns, so a later call on the same
        // activity sees the next one, such as the browser Intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(JioInterstitalAdActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(JioInterstitalAdActivity.class, intent).setup().visible().get();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // 300 rounds of 20 ms give about 6 s of real time, and unlike an assertion this just
        // stops, leaving failure to the caller's checks.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void htmlInterstitialShowsTheMarkupCountsItsImpressionOnceLoadedAndOffersCloseAfterTheCountdown()
            throws Exception {
        JioInterstitalAdActivity ad = show("interstitial-html");
        ViewGroup html = ad.findViewById(R.id.jio_interstitial_html);
        JioWebViewController page = (JioWebViewController) html.getChildAt(0);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Ad ad-601"));
        // For plain HTML, render is not reported until the page has finished loading.
        assertEquals(List.of("prepared"), events);
        // Finishing the page by hand is what triggers render and the impression request.
        shadowOf(page).getWebViewClient().onPageFinished(page, "about:blank");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("prepared", "render"), events);
        await(() -> !server.received(AdServer.TRACK_PATH + "i").isEmpty());
        // The impression must reach the server exactly once, with ad and spot ids as its query.
        assertEquals(1, server.received(AdServer.TRACK_PATH + "i?ad=ad-601&asi=interstitial-html").size());
        TextView close = ad.getWindow().getDecorView().findViewWithTag("VideoAdSkipElement");
        assertEquals("Close in 5s", close.getText().toString());
        // Index 2 of the compound drawables is the right-hand one, empty while the countdown runs.
        assertNull(close.getCompoundDrawables()[2]);

        // After the full 5 s countdown the close control gains its right-hand drawable but does
        // not close the ad by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNotNull(close.getCompoundDrawables()[2]);
        assertEquals(List.of("prepared", "render"), events);
        AdSdkExample.tap(close);
        assertEquals(List.of("prepared", "render", "closed"), events);
        assertTrue(ad.isFinishing());
    }

    @Test
    public void anImpressionScriptRunsInThePageLoadedAheadAndBackClosesTheAd() throws Exception {
        JioInterstitalAdActivity ad = show("interstitial-im");
        ViewGroup html = ad.findViewById(R.id.jio_interstitial_html);
        JioWebViewController page = (JioWebViewController) html.getChildAt(0);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Ad ad-603"));
        // This spot counts its impression through evaluated JavaScript carrying the tracker URL,
        // and render is already reported without any onPageFinished.
        assertTrue(shadowOf(page).getLastEvaluatedJavascript(),
                shadowOf(page).getLastEvaluatedJavascript().contains("track/im?ad=ad-603&asi=interstitial-im"));
        assertEquals(List.of("prepared", "render"), events);

        // Both halves of the key press are sent, and the close happens by the time the up event
        // returns.
        ad.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ad.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(List.of("prepared", "render", "closed"), events);
        assertTrue(ad.isFinishing());
    }

    @Test
    public void aNativeAnswerShowsInTheNativeInterstitialWithItsImageImpressionAndClick() throws Exception {
        // a browser for the click-through
        AdSdkExample.addBrowser(activity);
        // The native layout's views are looked up by their tags on the decor view.
        JioInterstitalAdActivity ad = show("interstitial-native");
        View screen = ad.getWindow().getDecorView();
        assertEquals("Monsoon sale on interstitial-native",
                ((TextView) screen.findViewWithTag("NativeTitle")).getText().toString());
        assertEquals("Umbrellas and raincoats", ((TextView) screen.findViewWithTag("NativeDescription")).getText().toString());
        TextView cta = screen.findViewWithTag("NativeCTA");
        assertEquals("Shop now", cta.getText().toString());
        ImageView image = screen.findViewWithTag("NativeCustomImageLayout");
        // The image is fetched asynchronously, so the test waits until a bitmap is set.
        await(() -> image.getDrawable() instanceof BitmapDrawable);
        assertEquals(List.of("prepared", "render"), events);
        await(() -> !server.received(AdServer.TRACK_PATH + "i").isEmpty());
        assertTrue(server.received(AdServer.TRACK_PATH + "i").get(0).contains("ad=ad-604&asi=interstitial-native"));

        AdSdkExample.tap(cta);
        await(() -> !server.received(AdServer.TRACK_PATH + "c").isEmpty());
        assertTrue(server.received(AdServer.TRACK_PATH + "c").get(0).contains("ad=ad-604"));
        // The host activity's next started Intent is the click-through, whose URL carries the ad
        // id.
        assertEquals("https://shop.example/sale?ad=ad-604", shadowOf(activity).getNextStartedActivity().getDataString());
        AdSdkExample.tap(screen.findViewWithTag("VideoAdSkipElement"));
        assertEquals(List.of("prepared", "render", "closed"), events);
        assertTrue(ad.isFinishing());
    }
}
