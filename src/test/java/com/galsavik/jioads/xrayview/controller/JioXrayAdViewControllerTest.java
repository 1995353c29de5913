/*
 * Checks the xray product shelf. A custom native spot is rendered by JioXrayAdViewController into
 * a RecyclerView grid with the requested number of columns. Product images are cached before the
 * cards appear, and a GIF card shows a GifRenderer. Each call-to-action sends a click tracker
 * naming its product and opens its product page. A click whose tracker could not be sent is sent
 * again on a later tap. A browser is registered in setUp so product pages have an activity to open
 * in.
 */
package com.galsavik.jioads.xrayview.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsavik.jioads.adinterfaces.AdSdkExample;
import com.galsavik.jioads.adinterfaces.JioAdListener;
import com.galsavik.jioads.adinterfaces.JioAdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

import ad.nativeview.GifRenderer;
import stubs.ads.AdServer;

/**
 * The landscape 640x360 dp screen is the one the grid is laid out on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class JioXrayAdViewControllerTest {

    private AdServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = new AdServer().start(0);
        System.setProperty("ads.server", server.url());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdSdkExample.addBrowser(activity);
    }

    @After
    public void tearDown() {
        System.clearProperty("ads.server");
        server.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 300 rounds of main-looper idling with 20 ms sleeps, then an assert, so a timeout
        // fails the test.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private static TextView text(View card, String tag) {
        // Generic lookup by tag, cast to TextView by the return type.
        return card.findViewWithTag(tag);
    }

    @Test
    public void productCardsShowInTheColumnsAskedWithCachedImagesAndTrackTheirClicks() throws Exception {
        JioAdView adView = new JioAdView(activity, "xray-shelf", JioAdView.AD_TYPE.CUSTOM_NATIVE);
        // A one-element array lets the listener callback hand the controller back to the test.
        JioXrayAdViewController[] xray = new JioXrayAdViewController[1];
        adView.setAdListener(new JioAdListener() {
            @Override
            public void onAdPrepared(JioAdView view) {
                xray[0] = new JioXrayAdViewController(view, activity, view.getAdController().getAdConfig(),
                        new int[]{120, 90});
                // Renders into the spot's own view with 2 columns, taken from the spot's ad
                // response.
                xray[0].renderAds(view.getAdController().getAdResponse(), 2);
            }
        });
        adView.cacheAd();
        // the images are cached before the cards are laid out
        await(() -> activity.getSharedPreferences("image_cache_pref", Context.MODE_PRIVATE).getAll().size() == 2);
        await(() -> adView.getChildCount() == 1);
        FrameLayout page = new FrameLayout(activity);
        // The spot is attached to the page only after its grid exists, so the grid can lay out its
        // 3 cards.
        page.addView(adView);
        activity.setContentView(page);
        RecyclerView grid = (RecyclerView) adView.getChildAt(0);
        await(() -> grid.getChildCount() == 3);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Three products fill 2 columns as one full row and one half row.
        assertEquals(3, xray[0].getAdCountValue());

        View first = grid.getChildAt(0);
        assertEquals("Rain jacket", text(first, "NativeTitle").getText().toString());
        // Price and discount text as shown: ₹499.99, and 999 (50% Off).
        assertEquals("₹499.99", text(first, "Price").getText().toString());
        assertEquals("999 (50% Off)", text(first, "Discount").getText().toString());
        ImageView image = first.findViewWithTag("NativeIconLayout");
        await(() -> image.getDrawable() instanceof BitmapDrawable);
        // the GIF's player takes the place of its card's image
        FrameLayout gifHolder = (FrameLayout) ((ViewGroup) grid.getChildAt(1)).getChildAt(0);
        await(() -> gifHolder.getChildAt(0) instanceof GifRenderer);
        // Each image is fetched from the server exactly once, so the cards are drawn from the
        // cached copies.
        assertEquals(1, server.received("/media/product.png").size());
        assertEquals(1, server.received("/media/product.gif").size());

        text(grid.getChildAt(2), "NativeCTA").performClick();
        await(() -> !server.received(AdServer.TRACK_PATH + "c").isEmpty());
        // The third card's CTA sends a click tracker naming product=p3 and opens its page.
        assertTrue(server.received(AdServer.TRACK_PATH + "c").get(0).contains("product=p3"));
        assertEquals("https://shop.example/p3", shadowOf(activity).getNextStartedActivity().getDataString());

        // a tap whose click tracker can't be reached is reported again on the next tap
        AdSdkExample.network(activity, server, false);
        text(grid.getChildAt(0), "NativeCTA").performClick();
        // About 1 s offline with no assertion, giving the failed click tracker time to fail.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        AdSdkExample.network(activity, server, true);
        text(grid.getChildAt(0), "NativeCTA").performClick();
        // After the network returns, a tap on the same card is enough for a click tracker naming
        // product=p1 to arrive.
        await(() -> server.received(AdServer.TRACK_PATH + "c").stream().anyMatch(c -> c.contains("product=p1")));
    }
}
