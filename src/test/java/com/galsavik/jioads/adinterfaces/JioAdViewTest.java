/*
 * Checks a dynamic display spot from request to screen: closing a shown ad, handling intent links,
 * falling back to a backup ad, failing with No Fill, and attaching a fetched UID on the operator
 * network. place() wires each spot the way a feed does, adding the view and calling loadAd only
 * from onAdPrepared. Each listener callback is appended to events, so tests can assert on the
 * exact sequence. Every test gets its own ad server, whose URL is published as the ads.server
 * property. tearDown clears that property and destroys the shared UID controller, so no state
 * reaches the next test.
 */
package com.galsavik.jioads.adinterfaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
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

import app.adcontroller.UidFetchController;
import app.webview.JioWebViewController;
import stubs.ads.AdServer;

@RunWith(RobolectricTestRunner.class)
public class JioAdViewTest {

    private AdServer server;
    private Activity activity;
    /**
     * Listener callbacks in arrival order, for example prepared then closed.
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
        // The controller from getController(false) holds state across tests, so it is destroyed
        // here to keep one test's fetched UID out of the next.
        UidFetchController.Companion.getController(false).destroy();
    }

    /** Places a spot the way the home feed does: shown and loaded once prepared. */
    private JioAdView place(String spotId) {
        FrameLayout row = new FrameLayout(activity);
        // Each call replaces the activity's content with a new row, so only the latest spot is on
        // screen.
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
                // Failures are recorded by title, which is how the tests match "failed: No Fill".
                events.add("failed: " + error.getErrorTitle());
            }
        });
        // The size is set before cacheAd starts the request.
        adView.setDisplayAdSize(Collections.singletonList(Constants.DynamicDisplaySize.SIZE_300x250));
        adView.cacheAd();
        return adView;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of main-looper idling with 20 ms sleeps, about 4 s in all. It then
        // asserts, so a timeout fails the test.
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

        // No await follows, so the closed callback and the emptied view must both happen within
        // closeAd itself.
        adView.closeAd();

        assertEquals(List.of("prepared", "closed"), events);
        assertEquals(0, adView.getChildCount());
    }

    @Test
    public void anIntentLinkOpensItsDeepLinkOrElseItsFallbackPageFollowedByAnotherExtra() throws Exception {
        // A browser is registered so the https links below have an activity to resolve to.
        AdSdkExample.addBrowser(activity);
        JioAdView adView = place("YOUR_JIO_AD_SPOT_ID");
        await(() -> events.contains("prepared"));
        JioWebViewController web = (JioWebViewController) adView.getChildAt(0);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "intent://shop.example/sale#Intent;scheme=https;S.browser_fallback_url=https://shop.example/home;S.utm_source=ad;end");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://shop.example/sale", opened == null ? null : opened.getDataString());
        // no app opens the deep link: the fallback page opens
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "intent://sale#Intent;scheme=shopapp;S.browser_fallback_url=https://shop.example/home;S.utm_source=ad;end");
        // With the scheme shopapp nothing resolves the deep link, so the fallback URL, cut at the
        // ; before S.utm_source, is what opens.
        opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://shop.example/home", opened == null ? null : opened.getDataString());
    }

    @Test
    public void emptyProductionAnswerShowsTheBackupAd() throws Exception {
        JioAdView adView = place("display-backup");
        await(() -> events.contains("prepared"));
        assertTrue(adView.getChildAt(0) instanceof JioWebViewController);
        List<String> requests = server.received(AdServer.AD_PATH);
        // The first request goes out without an aui parameter and gets an empty answer. The
        // second, the backup, carries aui=display-backup, and that one fills the spot.
        assertEquals(2, requests.size());
        assertNull(Uri.parse(requests.get(0)).getQueryParameter("aui"));
        assertEquals("display-backup", Uri.parse(requests.get(1)).getQueryParameter("aui"));
    }

    @Test
    public void unknownSpotFailsWithNoFillAfterItsBackupRequest() throws Exception {
        place("NO_SUCH_SPOT");
        await(() -> !events.isEmpty());
        assertEquals(List.of("failed: No Fill"), events);
        // No Fill comes only after both the normal request and the backup request are made.
        assertEquals(2, server.received(AdServer.AD_PATH).size());
    }

    @Test
    public void unreachableAdServerFailsWithNoFill() throws Exception {
        // The server is stopped before the spot is placed, so no request can be answered.
        server.stop();
        place("YOUR_JIO_AD_SPOT_ID");
        await(() -> !events.isEmpty());
        assertEquals(List.of("failed: No Fill"), events);
    }

    @Test
    public void onTheOperatorNetworkTheAdRequestCarriesTheFetchedUid() throws Exception {
        // Setting the operator name to jionet is what selects the UID fetch path.
        shadowOf(activity.getSystemService(TelephonyManager.class)).setNetworkOperatorName("jionet");
        place("YOUR_JIO_AD_SPOT_ID");
        await(() -> events.contains("prepared"));
        List<String> calls = server.received();
        // Positions in the full ordered request log show that the UID call was received before the
        // ad request.
        int uidCall = calls.indexOf(server.received(AdServer.UID_API_PATH).get(0));
        String adRequest = server.received(AdServer.AD_PATH).get(0);
        assertTrue(calls.toString(), uidCall >= 0 && uidCall < calls.indexOf(adRequest));
        String uid = Uri.parse(adRequest).getQueryParameter("uid");
        // The ad request must carry the fetched UID, which the server hands out with the prefix
        // sub-.
        assertTrue(adRequest, uid != null && uid.startsWith("sub-"));
    }
}
