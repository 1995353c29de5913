/*
 * Drives NordeRaAdScheduler against a live AdServer. setUp points the ads.server property and the
 * static AdConfig at the server. Each test loads periods whose single SCTE-35 event carries a
 * vast: reference and waits until the tracking listener reports the ad loaded; it then seeks a
 * SimpleExoPlayer and idles the main looper so the scheduler sees each position. Both listeners
 * append to events, so one list records the full order of callbacks with positions.
 */
package nordera.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.galsavik.jioads.nordera.data.NordeRaAdMetaData;
import com.galsavik.jioads.nordera.listeners.NordeRaListener;
import com.google.android.exoplayer2.SimpleExoPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import media.timeline.Event;
import media.timeline.EventStream;
import media.timeline.Period;
import session.AdConfig;
import stubs.ads.AdServer;
import vast3.MediaFileSelector;
import vast3.VastAd;

@RunWith(RobolectricTestRunner.class)
public class NordeRaAdSchedulerTest {

    private AdServer server;
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Callbacks append to it while await reads it through contains and toString, which a
     * copy-on-write list allows.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    /**
     * Only onAdLoaded is recorded; the waits in the tests depend on its "loaded <id>" entries.
     */
    private final AdConfig.TrackingListener tracking = new AdConfig.TrackingListener() {
        @Override
        public String getClickUrl(String adId) {
            return null;
        }

        @Override
        public void onAdLoaded(VastAd vastAd, MediaFileSelector vastModel) {
            events.add("loaded " + vastAd.getAdId());
        }

        @Override
        public void onAdReady(VastAd vastAd, MediaFileSelector vastModel) {
        }

        @Override
        public void onAdPrepared(VastAd vastAd, MediaFileSelector vastModel) {
        }

        @Override
        public void onAdSelected(VastAd vastAd) {
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new AdServer().start(0);
        System.setProperty("ads.server", server.url());
        // The second argument false is the live flag that the second test leaves null; tearDown
        // passes null to start so no config outlives the test.
        AdConfig.start(new AdConfig(server.url() + "/stream", false, tracking));
    }

    @After
    public void tearDown() {
        AdConfig.start(null);
        System.clearProperty("ads.server");
        server.stop();
    }

    /**
     * Polls up to 150 times, each round advancing the main looper by 100 ms of virtual time and
     * sleeping 20 ms so work on other threads can land; if done is still false, the assertion
     * fails with the events so far as its message.
     */
    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(events.toString(), done.getAsBoolean());
    }

    private static Period period(String id, long start, long end, String vast) {
        // For example, period("p1", 10_000, 19_999, "ad-1") spans 10000 to 19999 and holds one
        // event starting at 10000, lasting 9999, with message vast:ad-1.
        return new Period(id, start, end, List.of(new EventStream("urn:scte:scte35", 1000,
                List.of(new Event(1, start, end - start, "vast:" + vast)))));
    }

    /** The scheduler's listener: each callback as an event, with the player's position. */
    private NordeRaListener listener(SimpleExoPlayer player) {
        return new NordeRaListener() {
            @Override
            public void onAdMediaStart(NordeRaAdMetaData ad) {
                events.add("start " + ad.getAdId() + " #" + ad.getAdIndex() + " at " + player.getCurrentPosition());
            }

            @Override
            public void onAdChange(NordeRaAdMetaData ad) {
                events.add("change " + ad.getAdId() + " #" + ad.getAdIndex() + " at " + player.getCurrentPosition());
            }

            @Override
            public void onAdProgress(String adId, int adIndex, long position, long duration) {
            }

            @Override
            public void onAdMediaEnd() {
                events.add("end at " + player.getCurrentPosition());
            }
        };
    }

    @Test
    public void periodOfTwoAdsReportsStartChangeAndEndAsThePositionMoves() throws Exception {
        SimpleExoPlayer player = new SimpleExoPlayer.Builder(context).build();
        NordeRaAdScheduler scheduler = new NordeRaAdScheduler(player, listener(player), context);
        // Each load waits for its loaded entry before the next starts, so the event order in the
        // final assertion is fixed.
        scheduler.loadPeriodVast(period("p1", 10_000, 19_999, "ad-1"));
        await(() -> events.contains("loaded ad-1"));
        scheduler.loadPeriodVast(period("p2", 20_000, 29_999, "ad-2"));
        await(() -> events.contains("loaded ad-2"));

        // Traced: 5000 is before p1, so nothing; 12000 is inside p1, so start ad-1 #1; 15000 is
        // still in p1, so nothing new; 25000 is inside p2, so change to ad-2 #2; 31000 is past
        // both, so end. A second of looper time after each seek lets the scheduler act.
        for (long position : new long[] {5_000, 12_000, 15_000, 25_000, 31_000}) {
            player.seekTo(position);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals(List.of("loaded ad-1", "loaded ad-2", "start ad-1 #1 at 12000", "change ad-2 #2 at 25000",
                "end at 31000"), events);
        // the ads' start trackers, once each
        await(() -> server.received(AdServer.VAST_PATH + "track/start").size() == 2);
    }

    @Test
    public void periodWhoseVastIsNotServedIsSkippedAndTheSessionEnds() throws Exception {
        SimpleExoPlayer player = new SimpleExoPlayer.Builder(context).build();
        NordeRaAdScheduler scheduler = new NordeRaAdScheduler(player, listener(player), context);
        scheduler.loadPeriodVast(period("p1", 10_000, 19_999, "ad-1"));
        await(() -> events.contains("loaded ad-1"));
        // the next period's VAST is not on the server, and the config doesn't say whether the stream is live
        AdConfig.start(new AdConfig(server.url() + "/gone", null, tracking));
        scheduler.loadPeriodVast(period("p2", 20_000, 29_999, "ad-2"));
        await(() -> !server.received("/gone/").isEmpty());
        // Extra looper time and sleeps let the failed load be fully handled before any seek, so
        // its outcome is settled when positions are checked.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }

        // 12000 starts ad-1; at 25000, inside p2 whose ad never loaded, the session ends instead
        // of changing ads; 31000 then adds nothing.
        for (long position : new long[] {12_000, 25_000, 31_000}) {
            player.seekTo(position);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals(List.of("loaded ad-1", "start ad-1 #1 at 12000", "end at 25000"), events);
    }
}
