/*
 * Drives a JioAdView in INSTREAM_VIDEO mode end to end against a local AdServer, with playback
 * handled by Robolectric's MediaPlayer shadow. Each test starts the server, exports its URL as the
 * ads.server property and builds a visible activity before any ad view exists. showAd caches the
 * spot, attaches and loads the view once prepared, and waits until the start trackers or an error
 * report reach the server. play then advances the main looper's clock in 250 ms steps with short
 * real sleeps, so both the player's timed events and the tracker HTTP calls land. events reads
 * tracker names back from the server's request log in arrival order.
 */
package app.adcontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galsavik.jioads.adinterfaces.JioAdListener;
import com.galsavik.jioads.adinterfaces.JioAdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.ads.AdServer;

/** A JioAdView INSTREAM_VIDEO spot against the ad server's stand-in, played by MediaPlayer (Robolectric's). */
@RunWith(RobolectricTestRunner.class)
public class VastVideoAdTest {
    private AdServer server;
    private Activity activity;
    private JioAdView adView;

    @Before
    public void setUp() throws Exception {
        server = new AdServer().start(0);
        System.setProperty("ads.server", server.url());
        activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        // What a media player learns of a stand-in media file: 20 s of video when it is served, else an
        // I/O error as soon as it plays.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            // Every data source reports a 20000 ms duration and no preparation delay, so the
            // quartiles fall at 5000, 10000 and 15000 ms of media time.
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(20000, 0);
            // The nested loops build all eight candidate media URLs (two forms, two ads, two
            // rates) to compare against the source the player was given.
            for (String form : new String[]{"video", "missing"}) {
                for (String ad : new String[]{"ad-201", "ad-204"}) {
                    for (int rate : new int[]{400, 1500}) {
                        String url = server.url() + AdServer.VAST_PATH + "media/" + form + "-" + ad + "-" + rate + ".mp4";
                        if (source.equals(DataSource.toDataSource(activity, Uri.parse(url))) && !served(url)) {
                            // The error fires 100 ms into playback, so a test must advance the
                            // clock past that point before the error report can appear.
                            info.scheduleErrorAtOffset(100, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
                        }
                    }
                }
            }
            return info;
        });
    }

    @After
    public void tearDown() {
        System.clearProperty("ads.server");
        server.stop();
    }

    private static boolean served(String url) {
        // Any failure to connect or to read the status counts as not served, so an unreachable
        // file also gets the scheduled error.
        try {
            return ((HttpURLConnection) new URL(url).openConnection()).getResponseCode() == 200;
        } catch (Exception e) {
            return false;
        }
    }

    /** The README's example with an INSTREAM_VIDEO spot: cacheAd, then show it and loadAd once prepared. */
    private void showAd(String spot) {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        adView = new JioAdView(activity, spot, JioAdView.AD_TYPE.INSTREAM_VIDEO);
        adView.setAdListener(new JioAdListener() {
            @Override
            public void onAdPrepared(JioAdView view) {
                // The view is attached and loadAd is called only from onAdPrepared, so nothing
                // plays until cacheAd has finished preparing the spot.
                container.addView(view, new ViewGroup.LayoutParams(640, 360));
                view.loadAd();
            }
        });
        adView.cacheAd();
        // Ending on either the three start trackers or any error report lets the failure tests
        // return early instead of waiting out the full 10 s.
        await(() -> events().containsAll(List.of("impression", "creativeView", "start"))
                || !server.received(AdServer.VAST_PATH + "error").isEmpty());
    }

    /** Lets the main looper run, in real time, until the condition holds (at most 10 s). */
    private static void await(BooleanSupplier condition) {
        // The deadline is wall-clock time, and on timeout the loop just returns, so the caller's
        // assertions report the failure.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // idle runs only tasks already due and does not move the looper clock, so media time
            // stands still while this waits.
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
    }

    /** Plays on for ms of media time, a quarter second at a time, letting the tracker calls land. */
    private void play(long ms) {
        // Steps round up to whole quarters: 1250 gives 5 steps, and 1000 gives 4 steps, which is
        // 1000 ms.
        for (long t = 0; t < ms; t += 250) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            sleep();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(15);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The VAST tracker events the stand-in recorded, in order. */
    private List<String> events() {
        List<String> events = new ArrayList<>();
        for (String call : server.received(AdServer.VAST_PATH + "track/")) {
            // A recorded call such as the start tracker with its query yields "start"; every call
            // must carry a '?' or indexOf returns -1 and substring throws.
            events.add(call.substring((AdServer.VAST_PATH + "track/").length(), call.indexOf('?')));
        }
        return events;
    }

    @Test
    public void playsTheSelectedMediaFileToTheEndWithItsTrackersInOrder() {
        showAd("video-inline");
        // Two files of 1500 and 400 kbps: the rule takes the one within the connection's bitrate.
        assertEquals(List.of(AdServer.VAST_PATH + "media/video-ad-201-400.mp4"), server.received(AdServer.VAST_PATH + "media/"));
        List<String> started = events();
        assertEquals(3, started.size());
        // 4500 ms is still short of the first quartile at 5000 ms.
        play(4500);
        assertTrue(events().toString(), !events().contains("firstQuartile"));
        // Now at 5750 ms, past 5000 but short of the midpoint at 10000.
        play(1250);
        assertTrue(events().toString(), events().contains("firstQuartile") && !events().contains("midpoint"));
        // Now at 20750 ms, past the 20000 ms end.
        play(15000);
        await(() -> events().contains("complete"));
        List<String> rest = new ArrayList<>(events().subList(started.size(), events().size()));
        // remove(Object) drops one "close", so its presence or position does not affect the
        // ordered check.
        rest.remove("close");
        assertEquals(List.of("firstQuartile", "midpoint", "thirdQuartile", "complete"), rest);
    }

    @Test
    public void playsThePodsAdsInSequence() {
        showAd("video-pod");
        // 41000 ms covers two 20 s ads back to back with a second to spare.
        play(41000);
        await(() -> server.received(AdServer.VAST_PATH + "track/complete").size() == 2);
        List<String> completed = new ArrayList<>();
        for (String call : server.received(AdServer.VAST_PATH + "track/complete")) {
            // The ad id is read from "ad=" up to the first '&', e.g. "ad=ad-203-1&asi=..." gives
            // "ad-203-1"; this relies on ad being the first query parameter.
            completed.add(call.substring(call.indexOf("ad=") + 3, call.indexOf('&')));
        }
        assertEquals(List.of("ad-203-1", "ad-203-2"), completed);
    }

    @Test
    public void clickAndSkipAfterTheOffsetRecordTheirTrackers() {
        showAd("video-inline");
        adView.getChildAt(0).performClick();
        await(() -> events().contains("click"));
        TextView skip = skipControl();
        // The tap at 3250 ms records no skip, while the one at 6500 ms does, which places the skip
        // offset between the two.
        play(3000);
        skip.performClick();
        play(250);
        assertTrue(events().toString(), !events().contains("skip"));
        play(3250);
        assertEquals(View.VISIBLE, skip.getVisibility());
        skip.performClick();
        await(() -> events().containsAll(List.of("skip", "close")));
        assertTrue(events().toString(), events().contains("skip") && !events().contains("complete"));
    }

    @Test
    public void failingMediaRecordsTheErrorUrlWithItsCode() {
        showAd("video-broken");
        // One second of play passes the I/O error scheduled at 100 ms for this spot's unserved
        // media.
        play(1000);
        await(() -> !server.received(AdServer.VAST_PATH + "error").isEmpty());
        List<String> errors = server.received(AdServer.VAST_PATH + "error");
        assertEquals(1, errors.size());
        assertTrue(errors.get(0), errors.get(0).startsWith(AdServer.VAST_PATH + "error?ad=ad-204&asi=video-broken&") &&
                errors.get(0).endsWith("&code=405"));
    }

    @Test
    public void mediaThatCannotBeOpenedRecordsTheErrorUrl() {
        String media = server.url() + AdServer.VAST_PATH + "media/video-ad-201-400.mp4";
        // setDataSource throws for this file, so the failure comes before playback and showAd's
        // own wait already sees the error report.
        ShadowMediaPlayer.addException(DataSource.toDataSource(activity, Uri.parse(media)), new IOException("unreachable"));
        showAd("video-inline");
        List<String> errors = server.received(AdServer.VAST_PATH + "error");
        assertEquals(1, errors.size());
        assertTrue(errors.get(0), errors.get(0).startsWith(AdServer.VAST_PATH + "error?ad=ad-201&") &&
                errors.get(0).endsWith("&code=405"));
    }

    @Test
    public void wrapperAndSchemaFaultsRecordTheErrorUrlWithTheirCodes() {
        for (String spot : new String[]{"video-wrapper-missing", "video-wrapper-empty", "video-nomedia"}) {
            // These views are never attached or loaded: the faults surface from cacheAd alone.
            new JioAdView(activity, spot, JioAdView.AD_TYPE.INSTREAM_VIDEO).cacheAd();
        }
        await(() -> server.received(AdServer.VAST_PATH + "error").size() == 3);
        List<String> codes = new ArrayList<>();
        for (String call : server.received(AdServer.VAST_PATH + "error")) {
            // Each key reads as the ad id plus the code parameter, e.g. "ad-206 code=303".
            codes.add(call.substring(call.indexOf("ad=") + 3, call.indexOf('&')) + " " + call.substring(call.indexOf("code=")));
        }
        // Sorting makes the check independent of the order in which the three requests arrived.
        Collections.sort(codes);
        assertEquals(List.of("ad-206 code=303", "ad-207 code=301", "ad-208 code=100"), codes);
    }

    private TextView skipControl() {
        for (int i = 0; i < adView.getChildCount(); i++) {
            if (adView.getChildAt(i) instanceof TextView) {
                return (TextView) adView.getChildAt(i);
            }
        }
        // Failing here reports a missing control directly instead of a later NullPointerException.
        throw new AssertionError("no skip control");
    }
}
