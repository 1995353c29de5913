package com.galsavik.jioads.adinterfaces;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.galsavik.jioads.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.Collections;

import stubs.ads.AdServer;

/**
 * The README's ad SDK example: places one ad spot (-Dad.type, -Dad.spot) in an activity against the
 * ad server stand-in, loads the ad once prepared, and prints the listener's callbacks and what the
 * stand-in received.
 */
@RunWith(RobolectricTestRunner.class)
public class AdSdkExample {

    @Test
    public void placeAdSpot() throws Exception {
        AdServer server = new AdServer().start(0);
        System.setProperty("ads.server", server.url());
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
            FrameLayout container = new FrameLayout(activity);
            activity.setContentView(container);
            JioAdView adView = new JioAdView(activity, System.getProperty("ad.spot", "YOUR_JIO_AD_SPOT_ID"),
                    JioAdView.AD_TYPE.valueOf(System.getProperty("ad.type", "DYNAMIC_DISPLAY")));
            adView.setAdListener(new JioAdListener() {
                @Override
                public void onAdReceived(JioAdView view) {
                    System.out.println("onAdReceived");
                }

                @Override
                public void onAdPrepared(JioAdView view) {
                    System.out.println("onAdPrepared");
                    container.addView(view);
                    view.loadAd();
                    if (view.getChildAt(0) instanceof WebView) {
                        WebView webView = (WebView) view.getChildAt(0);
                        System.out.println("  web view markup: " + shadowOf(webView).getLastLoadDataWithBaseURL().data);
                        // the web engine finishing the page
                        shadowOf(webView).getWebViewClient().onPageFinished(webView, "about:blank");
                    }
                }

                @Override
                public void onAdRender(JioAdView view) {
                    System.out.println("onAdRender");
                }

                @Override
                public void onAdClicked(JioAdView view) {
                    System.out.println("onAdClicked");
                }

                @Override
                public void onAdMediaEnd(JioAdView view) {
                    System.out.println("onAdMediaEnd");
                }

                @Override
                public void onAdClosed(JioAdView view, boolean isVideoCompleted, boolean isEligibleForReward) {
                    System.out.println("onAdClosed");
                }

                @Override
                public void onAdFailedToLoad(JioAdView view, JioAdError error) {
                    System.out.println("onAdFailedToLoad: " + error);
                }
            });
            adView.setDisplayAdSize(Collections.singletonList(Constants.DynamicDisplaySize.SIZE_300x250));
            // a video ad's media file plays as 20 s of video in Robolectric's MediaPlayer
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20000, 0));
            System.out.println("cacheAd " + adView.getAdType() + " spot " + adView.getAdSpotId());
            adView.cacheAd();
            for (int i = 0; i < 250; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                Thread.sleep(20);
            }
            System.out.println("ad server stand-in received:");
            for (String request : server.received()) {
                System.out.println("  " + request);
            }
        } finally {
            System.clearProperty("ads.server");
            server.stop();
        }
    }
}
