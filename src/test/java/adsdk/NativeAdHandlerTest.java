/*
 * Runs one custom native ad end to end under Robolectric against the stub ad server. The SDK is
 * expected to fill the app's tagged views, fetch each image once, send one impression only once
 * the ad is more than half in view, and count one click that opens the landing page. await and
 * scrollTo idle the main looper by hand, since Robolectric runs posted work only then.
 */
package adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galsavik.jioads.adinterfaces.AdSdkExample;
import com.galsavik.jioads.adinterfaces.JioAdListener;
import com.galsavik.jioads.adinterfaces.JioAdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import stubs.ads.AdServer;

@RunWith(RobolectricTestRunner.class)
public class NativeAdHandlerTest {

    private AdServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = new AdServer().start(0);
        // Set before the activity and ad view are built so that ad requests go to the stub;
        // tearDown clears it so later tests do not inherit it.
        System.setProperty("ads.server", server.url());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // a browser for the click-through
        AdSdkExample.addBrowser(activity);
    }

    @After
    public void tearDown() {
        System.clearProperty("ads.server");
        server.stop();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 300 rounds of idling plus a 20 ms sleep, about 6 s, before the final assert fails.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private void scrollTo(ScrollView scroll, int y) throws InterruptedException {
        scroll.scrollTo(0, y);
        // Calls dispatchOnScrollChanged through reflection so listeners on the view tree observer
        // hear the scroll.
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(scroll.getViewTreeObserver(), "dispatchOnScrollChanged");
        // The sleep gives background work time to finish, and the idle then runs whatever it
        // posted.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void nativeAdShowsItsAssetsCountsOneImpressionHalfInViewAndOneClick() throws Exception {
        // the app's native layout, tagged as the SDK names its elements, below a screenful of news
        LinearLayout card = new LinearLayout(activity);
        TextView title = new TextView(activity);
        title.setTag("NativeTitle");
        TextView cta = new TextView(activity);
        cta.setTag("NativeCTA");
        TextView sponsor = new TextView(activity);
        sponsor.setTag("JioSponsored");
        FrameLayout icon = new FrameLayout(activity);
        icon.setTag("NativeIconLayout");
        ImageView image = new ImageView(activity);
        image.setTag("NativeCustomImageLayout");
        card.addView(title);
        card.addView(cta);
        card.addView(sponsor);
        card.addView(icon);
        card.addView(image);
        // The slot id "native-card" comes back in the title text and as asi in the impression url.
        JioAdView adView = new JioAdView(activity, "native-card", JioAdView.AD_TYPE.CUSTOM_NATIVE);
        adView.addView(card, new RelativeLayout.LayoutParams(-1, -1));
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        // The 2000 px spacer puts the 200 px ad just below the first screen, so nothing is in view
        // at first.
        column.addView(new TextView(activity), new LinearLayout.LayoutParams(-1, 2000));
        column.addView(adView, new LinearLayout.LayoutParams(-1, 200));
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(column);
        activity.setContentView(scroll, new ViewGroup.LayoutParams(-1, -1));
        adView.setAdListener(new JioAdListener() {
            @Override
            public void onAdPrepared(JioAdView view) {
                // loadAd runs only once cacheAd's fetch reports the ad prepared, so the assets
                // appear after both steps.
                view.loadAd();
            }
        });
        adView.cacheAd();
        await(() -> title.getText().length() > 0);
        assertEquals("Monsoon sale on native-card", title.getText().toString());
        assertEquals("Shop now", cta.getText().toString());
        assertEquals("Rainwear Co", sponsor.getText().toString());
        // The icon tag marks a container that the SDK fills with exactly one ImageView.
        await(() -> image.getDrawable() != null && icon.getChildCount() == 1
                && ((ImageView) icon.getChildAt(0)).getDrawable() != null);
        // Each image asset must be requested exactly once.
        assertEquals(1, server.received(AdServer.MEDIA_PATH + "icon.png").size());
        assertEquals(1, server.received(AdServer.MEDIA_PATH + "product.png").size());

        int viewport = scroll.getHeight();
        scrollTo(scroll, 2000 - viewport + 60); // 60 of 200 px in view
        // With 30% of the ad in view, no impression may be sent.
        assertTrue(server.received(AdServer.TRACK_PATH + "i").isEmpty());
        // Now 110 of 200 px, 55%, is in view, which is past half, so an impression is expected.
        scrollTo(scroll, 2000 - viewport + 110);
        await(() -> !server.received(AdServer.TRACK_PATH + "i").isEmpty());
        // Bringing the whole ad into view must not add a second impression.
        scrollTo(scroll, 2000);
        assertEquals(1, server.received(AdServer.TRACK_PATH + "i").size());
        // The impression url carries the ad id, the slot id and a ccb value.
        assertTrue(server.received(AdServer.TRACK_PATH + "i").get(0).contains("ad=ad-501&asi=native-card&ccb="));

        cta.performClick();
        await(() -> !server.received(AdServer.TRACK_PATH + "c").isEmpty());
        // The click must start an activity whose data is the landing page with the ad id appended.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://shop.example/sale?ad=ad-501", opened.getDataString());
        title.performClick();
        // A second click, on another tagged element, gets 300 ms to send anything; the click count
        // must stay at one.
        Thread.sleep(300);
        assertEquals(1, server.received(AdServer.TRACK_PATH + "c").size());
    }
}
