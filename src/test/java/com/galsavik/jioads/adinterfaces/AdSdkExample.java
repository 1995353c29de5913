/*
 * Runs one ad placement under Robolectric as a printed walkthrough with no assertions. It starts
 * an AdServer on a free port, points the ads.server system property at it, then either runs the
 * screensaver flow or builds a JioAdView of the chosen type in a plain activity. The view is
 * loaded from the listener's onAdPrepared, interstitials are built from the intents the activity
 * starts, and the requests the server received are printed at the end. The public static helpers
 * complete queued downloads, tap views, register a browser and switch the network, and other tests
 * can call them.
 */
package com.galsavik.jioads.adinterfaces;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.dralevan.haribhoominews.R;
import com.galsavik.jioads.screensaver.JioAdVideoListener;
import com.galsavik.jioads.screensaver.JioAdVideoManager;
import com.galsavik.jioads.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Collections;

import ads.request.HttpRequestSender;
import app.adcontroller.VastAdController;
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
        // The finally block clears this property and stops the server whichever path ran.
        System.setProperty("ads.server", server.url());
        try {
            if ("SCREENSAVER".equals(System.getProperty("ad.type"))) {
                screensaver(server);
                // The screensaver flow has its own setup, so this return skips the JioAdView path
                // while finally still runs.
                return;
            }
            // visible() attaches the activity's window, so views added later are laid out.
            Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
            FrameLayout container = new FrameLayout(activity);
            activity.setContentView(container);
            // Spot id and ad type come from -Dad.spot and -Dad.type, with placeholders otherwise;
            // an ad.type that is not an AD_TYPE name makes valueOf throw IllegalArgumentException.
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
                    // The view is added and loaded only here, once cacheAd has produced a prepared
                    // ad.
                    container.addView(view);
                    view.loadAd();
                    // A display ad shows as a WebView first child; its markup is read from the
                    // last loadDataWithBaseURL call, and onPageFinished is then called on its
                    // client directly.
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
            // Asks for the 300x250 display size only.
            adView.setDisplayAdSize(Collections.singletonList(Constants.DynamicDisplaySize.SIZE_300x250));
            // a video ad's media file plays as 20 s of video in Robolectric's MediaPlayer when the stand-in
            // serves it; one it doesn't have fails as soon as it plays
            ShadowMediaPlayer.setMediaInfoProvider(source -> {
                // Every source reports a 20000 ms duration. Sources equal to one of the VAST video
                // URLs that the server does not answer with 200 also get an IO error scheduled 100
                // ms into playback.
                ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(20000, 0);
                // Read when a source is prepared, by which time the fetched ad's video URLs are
                // known.
                VastAdController vast = (VastAdController) adView.getAdController().getVastController();
                for (String url : vast.getVideoUrls()) {
                    if (source.equals(DataSource.toDataSource(activity, Uri.parse(url))) && !served(url)) {
                        info.scheduleErrorAtOffset(100, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
                    }
                }
                return info;
            });
            System.out.println("cacheAd " + adView.getAdType() + " spot " + adView.getAdSpotId());
            adView.cacheAd();
            Activity interstitial = null;
            // 250 rounds of 200 ms looper time plus 20 ms real sleep, about 50 s of looper time,
            // let network threads answer and timers fire; each round checks for a newly started
            // activity.
            for (int i = 0; i < 250; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                Thread.sleep(20);
                Intent opened = shadowOf(activity).getNextStartedActivity();
                if (opened != null) {
                    // an interstitial opens its own full-screen activity, as Android starts it
                    System.out.println("  opens " + opened.getComponent().getShortClassName());
                    // The started class is built with the same intent so its extras reach it;
                    // asSubclass throws if the class is not an Activity.
                    interstitial = Robolectric.buildActivity(Class.forName(opened.getComponent().getClassName())
                            .asSubclass(Activity.class), opened).setup().visible().get();
                    ViewGroup html = interstitial.findViewById(R.id.jio_interstitial_html);
                    if (html != null && html.getChildAt(0) instanceof WebView) {
                        WebView page = (WebView) html.getChildAt(0);
                        shadowOf(page).getWebViewClient().onPageFinished(page, "about:blank");
                    }
                }
            }
            // Back, as a key down then up, is sent only when an interstitial opened and has not
            // finished on its own.
            if (interstitial != null && !interstitial.isFinishing()) {
                System.out.println("Back pressed on the interstitial");
                interstitial.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                interstitial.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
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

    /**
     * The screensaver (-Dad.type=SCREENSAVER -Dad.spot=screensaver-spot): JioAdVideoManager caches the
     * spot's online ad and downloads its offline pod; then, with the network off, it plays the pod in a
     * loop and keeps the trackers it could not send, which go out once the network is back, when the online
     * ad takes over.
     */
    private static void screensaver(AdServer server) throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().visible().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        JioAdVideoManager manager = new JioAdVideoManager(activity, System.getProperty("ad.spot", "screensaver-spot"));
        manager.setOfflineInstreamAdContainer(R.layout.jio_offline_video_player);
        manager.setAdLoaderListener(new JioAdVideoListener() {
            @Override public void onAdReceived(JioAdView view) { System.out.println("onAdReceived"); }
            @Override public void onAdPrepared(JioAdView view) { System.out.println("onAdPrepared"); }
            @Override public void onAdRender(JioAdView view) { System.out.println("onAdRender"); }
            @Override public void onAdChange(JioAdView view) { System.out.println("onAdChange"); }
            @Override public void onAdClicked(JioAdView view) { System.out.println("onAdClicked"); }
            @Override public void onAdFailedToLoad(JioAdView view, JioAdError error) {
                System.out.println("onAdFailedToLoad: " + error);
            }
        });
        // All media play as 20 s with no errors, for online and offline ads alike.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20000, 0));
        System.out.println("cacheAd (online)");
        manager.cacheAd(container);
        // About 10 s of looper time for the online fetch and the download requests to be queued
        // before they are completed below.
        run(100);
        completeDownloads(activity, shadowOf(activity.getSystemService(DownloadManager.class)));
        System.out.println("all ads downloaded: " + manager.allAdsDownloaded());
        System.out.println("network off, cacheAd");
        // Off means no active network and an ads.server that cannot be reached.
        network(activity, server, false);
        manager.cacheAd(container);
        run(250);
        // Prints the trackerStats kept in the offline_video_cache_pref preferences, or an empty
        // string if none were kept.
        System.out.println("trackers kept offline: "
                + activity.getSharedPreferences("offline_video_cache_pref", 0).getString("trackerStats", ""));
        System.out.println("network on, loadAd");
        // The network returns before loadAd, so the kept trackers can be sent and the online ad
        // can play.
        network(activity, server, true);
        manager.loadAd();
        run(200);
        System.out.println("ad server stand-in received:");
        for (String request : server.received()) {
            System.out.println("  " + request);
        }
    }

    /**
     * True only when a GET to the URL answers 200; any IOException counts as not served.
     */
    private static boolean served(String url) {
        try {
            return ((HttpURLConnection) new URL(url).openConnection()).getResponseCode() == 200;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Each step advances the main looper by 100 ms and sleeps 10 ms of real time, so background
     * threads can post results between steps.
     */
    private static void run(int steps) throws InterruptedException {
        for (int i = 0; i < steps; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** The download service: fetches each enqueued file to its destination and broadcasts its completion. */
    public static void completeDownloads(Context context, ShadowDownloadManager downloads) throws Exception {
        // Ids are scanned upward from 0, skipping those with no request, until as many requests as
        // the shadow holds are done. Each file is fetched, written whole to its destination,
        // marked successful and announced with ACTION_DOWNLOAD_COMPLETE carrying its id.
        for (long id = 0, done = 0; done < downloads.getRequestCount(); id++) {
            DownloadManager.Request request = downloads.getRequest(id);
            if (request == null) continue;
            File file = new File(shadowOf(request).getDestination().getPath());
            // The destination's folders are created first; the result of mkdirs is not checked.
            file.getParentFile().mkdirs();
            // The request URL is passed through HttpRequestSender.redirect before it is opened.
            try (InputStream in = new URL(HttpRequestSender.redirect(shadowOf(request).getUri().toString())).openStream();
                 FileOutputStream out = new FileOutputStream(file)) {
                out.write(in.readAllBytes());
            }
            shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
            context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            done++;
        }
        // Idles the main looper so the receivers of the completion broadcasts run before this
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Network on or off: off, the device has no connection and the ad server is out of reach. */
    /** A finger's tap on the view: down, then up. */
    public static void tap(View view) {
        // Both events share one down time; the up is stamped 50 ms later, at the point (1, 1) in
        // the view's coordinates with meta state 0.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        // Idling lets any click posted from the up event run before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Installs a browser, so that a click-through (a VIEW intent of an https page) has an app to open it. */
    public static void addBrowser(Context context) {
        // Registers a browser activity and a filter for https VIEW intents with the DEFAULT and
        // BROWSABLE categories, so resolving such an intent finds it.
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addCategory(Intent.CATEGORY_BROWSABLE);
        web.addDataScheme("https");
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(browser, web);
    }

    public static void network(Context context, AdServer server, boolean on) {
        // On, the active network is a connected Wi-Fi one; off, the active network info is null.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(on
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, NetworkInfo.State.CONNECTED) : null);
        // Off points ads.server at an address that cannot be reached, so requests fail even where
        // code ignores the network info.
        System.setProperty("ads.server", on ? server.url() : "http://127.0.0.1:1");
    }
}
