package app.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralevan.haribhoominews.R;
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

import app.webview.JioWebViewController;
import stubs.ads.AdServer;

@RunWith(RobolectricTestRunner.class)
public class InterstitialHtmlCardTest {

    private AdServer server;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new AdServer().start(0);
        System.setProperty("ads.server", server.url());
    }

    @After
    public void tearDown() {
        System.clearProperty("ads.server");
        server.stop();
    }

    @Test
    public void htmlInterstitialShowsTheMarkupOffersCloseAfterTheCountdownAndReportsTheClose() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JioAdView adView = new JioAdView(activity, "interstitial-html", JioAdView.AD_TYPE.INTERSTITIAL);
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
        for (int i = 0; i < 300 && events.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(JioInterstitalAdActivity.class.getName(), intent.getComponent().getClassName());

        JioInterstitalAdActivity ad = Robolectric.buildActivity(JioInterstitalAdActivity.class, intent).setup().get();
        ViewGroup html = ad.findViewById(R.id.jio_interstitial_html);
        JioWebViewController page = (JioWebViewController) html.getChildAt(0);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Ad ad-601"));
        shadowOf(page).getWebViewClient().onPageFinished(page, "about:blank");
        shadowOf(Looper.getMainLooper()).idle();
        TextView close = ad.getWindow().getDecorView().findViewWithTag("VideoAdSkipElement");
        assertEquals("Close in 5s", close.getText().toString());
        assertNull(close.getCompoundDrawables()[2]);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNotNull(close.getCompoundDrawables()[2]);
        assertEquals(List.of("prepared"), events);
        close.performClick();
        assertEquals(List.of("prepared", "closed"), events);
        assertTrue(ad.isFinishing());
    }
}
