/*
 * Tests the screensaver video manager's offline cycle. Its two pod files are downloaded through
 * DownloadManager and then played in a loop by an ExoPlayer view tagged ExoPlayer while the
 * network is off. A tap opens the playing ad's landing page. Play events are kept in the
 * trackerStats preference and sent once the network returns. Other tests cover when a pod counts
 * as downloaded, how stray or failed downloads are retried, how queued tracker codes become
 * tracker URLs, and cleanup on destruction. Each test uses its own ad server. AdSdkExample helpers
 * switch the network and finish the shadowed downloads.
 */
package com.galsavik.jioads.screensaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ads.videoplayer.CacheManager;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.dralevan.haribhoominews.R;
import com.google.android.exoplayer2.ui.PlayerView;
import com.galsavik.jioads.adinterfaces.AdSdkExample;
import com.galsavik.jioads.adinterfaces.JioAd;
import com.galsavik.jioads.adinterfaces.JioAdError;
import com.galsavik.jioads.adinterfaces.JioAdView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubs.ads.AdServer;

@RunWith(RobolectricTestRunner.class)
public class JioAdVideoManagerTest {

    private AdServer server;
    private AppCompatActivity activity;
    /**
     * Copy-on-write so await can build its failure message from the list while listener callbacks
     * may still be adding to it.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new AdServer().start(0);
        System.setProperty("ads.server", server.url());
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        System.clearProperty("ads.server");
        server.stop();
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        // Up to 600 rounds, each advancing the main looper 100 ms and sleeping 10 ms of real time,
        // so up to 60 s of looper time. A failure reports events, all requests and the stored
        // tracker stats.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(events + " " + server.received() + " " + trackerStats(), done.getAsBoolean());
    }

    private final JioAdVideoListener listener = new JioAdVideoListener() {
        @Override public void onAdReceived(JioAdView view) { }
        @Override public void onAdPrepared(JioAdView view) { events.add("prepared"); }
        @Override public void onAdRender(JioAdView view) { }
        @Override public void onAdChange(JioAdView view) { }
        @Override public void onAdClicked(JioAdView view) { }
        @Override public void onAdFailedToLoad(JioAdView view, JioAdError error) { events.add("failed " + error); }
    };

    /** A manager of the screensaver spot, its offline player in frame, that has asked for its ads. */
    private JioAdVideoManager cache(FrameLayout frame) {
        // Order matters here: the offline layout and the listener are set before cacheAd, which
        // starts the work that reports through them.
        JioAdVideoManager manager = new JioAdVideoManager(activity, "screensaver-spot");
        manager.setOfflineInstreamAdContainer(R.layout.jio_offline_video_player);
        manager.setAdLoaderListener(listener);
        manager.cacheAd(frame);
        return manager;
    }

    private String trackerStats() {
        // Returns an empty string when nothing is queued, which is what the tests compare against.
        return activity.getSharedPreferences("offline_video_cache_pref", 0).getString("trackerStats", "");
    }

    @Test
    public void podIsCachedPlayedOfflineInALoopOpensItsAdOnATapAndItsTrackersSentOnceOnline() throws Exception {
        FrameLayout frame = new FrameLayout(activity);
        activity.setContentView(frame);
        // the online ad's media file plays as 20 s of video in Robolectric's MediaPlayer
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20000, 0));
        JioAdVideoManager manager = cache(frame);

        ShadowDownloadManager downloads = shadowOf(activity.getSystemService(DownloadManager.class));
        // Two download requests, one per pod file, must exist before the downloads can be
        // completed.
        await(() -> downloads.getRequestCount() == 2);
        AdSdkExample.completeDownloads(activity, downloads);
        assertTrue(manager.allAdsDownloaded());
        for (int i = 0; i < 2; i++) {
            // Each destination file must exist with content, not just be marked successful.
            assertTrue(new File(shadowOf(downloads.getRequest(i)).getDestination().getPath()).length() > 0);
        }

        AdSdkExample.network(activity, server, false);
        // A second cacheAd with the network off starts the offline player on the downloaded files.
        manager.cacheAd(frame);
        // a tap on the offline player opens the landing page of the ad it is playing, in a browser
        AdSdkExample.addBrowser(activity);
        await(() -> frame.findViewWithTag("ExoPlayer") != null);
        PlayerView player = frame.findViewWithTag("ExoPlayer");
        // The player's window index maps to the ad id: index 0 is vid-201, index 1 is vid-202.
        String playing = "vid-20" + (player.getPlayer().getCurrentWindowIndex() + 1);
        // A down then up at (10,10) counts as a tap on the player.
        player.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        player.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://ads.example/landing/" + playing, opened.getDataString());
        // both files played, then the first again; their start to complete events wait
        await(() -> trackerStats().split("vid-201").length > 2 && trackerStats().contains("vid-202"));
        // Codes 1, 2, 3, 5 and 6 are kept. Nothing has been sent while offline.
        assertTrue(trackerStats(), trackerStats().contains("\"trackerEvents\":[1,2,3,5,6]"));
        assertTrue(server.received(AdServer.TRACK_PATH).isEmpty());
        // each kept event: its tracker and the key (ccb) of the play that kept it
        String[] names = {null, "start", "firstQuartile", "midpoint", null, "thirdQuartile", "complete"};
        List<String[]> kept = new ArrayList<>();
        JSONArray plays = new JSONArray(trackerStats());
        for (int i = 0; i < plays.length(); i++) {
            JSONObject play = plays.getJSONObject(i);
            JSONArray codes = play.getJSONArray("trackerEvents");
            for (int j = 0; j < codes.length(); j++) {
                // For example, a play with ccb k and codes [1,6] yields the pairs (track path
                // start?, &ccb=k) and (track path complete?, &ccb=k).
                kept.add(new String[] {AdServer.TRACK_PATH + names[codes.getInt(j)] + "?", "&ccb=" + play.getString("ccb")});
            }
        }

        AdSdkExample.network(activity, server, true);
        // loadAd twice at once: each call sends the kept queue, the two sends overlap
        manager.loadAd();
        manager.loadAd();
        for (String[] event : kept) {
            // Each kept event must arrive at least once, matched by its tracker path and its
            // play's ccb suffix.
            await(() -> sent(event) > 0);
        }
        // the online ad, prepared again, takes over from the offline player (and sends the queue again)
        await(() -> !server.received(AdServer.VAST_PATH + "track/impression").isEmpty());
        // About 1 s more of both looper time and real time, so any late duplicate sends have a
        // chance to arrive.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        for (String[] event : kept) {
            // Despite the two overlapping loadAd calls and the later resend, every kept event
            // arrives exactly once.
            assertEquals(event[0] + event[1], 1, sent(event));
        }
    }

    @Test
    public void offlinePlayerDestroyedMidVideoEndsItsTracking() throws Exception {
        FrameLayout frame = new FrameLayout(activity);
        activity.setContentView(frame);
        JioAdVideoManager manager = cache(frame);
        ShadowDownloadManager downloads = shadowOf(activity.getSystemService(DownloadManager.class));
        await(() -> downloads.getRequestCount() == 2);
        AdSdkExample.completeDownloads(activity, downloads);
        AdSdkExample.network(activity, server, false);
        manager.cacheAd(frame);
        // Waits until the offline player is more than 1000 ms into a video, so destruction happens
        // mid-play.
        await(() -> frame.findViewWithTag("ExoPlayer") != null
                && ((PlayerView) frame.findViewWithTag("ExoPlayer")).getPlayer().getCurrentPosition() > 1000);

        // the screen goes away mid-video: the player is released, and its tracking ends with it
        manager.onDestory();
        // There is no assertion: the test passes when 3 s of looper time after destruction runs
        // without an exception.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void aPodAdCountsAsDownloadedOnlyWhileItsMediaFileIsThere() throws Exception {
        activity.getSharedPreferences("offline_video_cache_pref", 0).edit()
                .putString("mediaTrackers", "[{\"metaId\":\"m1\",\"isDownloaded\":true}]").commit();
        JioAd ad = new JioAd("{\"ads\":[{\"media\":{\"url\":\"https://ads.example/offline-media/m1-2s.wav\"}}]}");
        // The stored flag alone says m1 is downloaded, yet the check is false while the file is
        // absent.
        assertFalse(CacheManager.CacheOps.isAlreadyDownloaded(activity, "mediaTrackers", "m1", ad));
        File media = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "offline-media_m1-2s.wav");
        media.getParentFile().mkdirs();
        Files.write(media.toPath(), new byte[] {1});
        assertTrue(CacheManager.CacheOps.isAlreadyDownloaded(activity, "mediaTrackers", "m1", ad));
        // no ad, or a media URL without a path: no file to find
        assertFalse(CacheManager.CacheOps.isAlreadyDownloaded(activity, "mediaTrackers", "m1", null));
        assertFalse(CacheManager.CacheOps.isAlreadyDownloaded(activity, "mediaTrackers", "m1",
                new JioAd("{\"ads\":[{\"media\":{\"url\":\"https://ads.example\"}}]}")));
    }

    @Test
    public void aFileLeftInDownloadsWithNoPodStoredIsDownloadedAgain() throws Exception {
        File left = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "offline-media_vid-201-8s.wav");
        left.getParentFile().mkdirs();
        Files.write(left.toPath(), new byte[] {1});
        // No pod is stored in the preferences, so the leftover file does not count as a cached
        // download.
        cache(new FrameLayout(activity));
        ShadowDownloadManager downloads = shadowOf(activity.getSystemService(DownloadManager.class));
        await(() -> downloads.getRequestCount() == 2);
        // The leftover file is deleted once both downloads are requested again.
        assertFalse(left.exists());
    }

    private long sent(String[] event) {
        // Counts the requests under the tracker path whose URL ends with the play's ccb part.
        return server.received(event[0]).stream().filter(r -> r.endsWith(event[1])).count();
    }

    @Test
    public void queuedTrackersAreSentByTheirEventCodesAndCleared() throws Exception {
        String media = "file:///sdcard/Download/media_q.wav";
        // The ad's trackers carry ccb=0. Sent trackers must have it replaced by the play's key,
        // for example start?ad=q&ccb=0 becomes start?ad=q&ccb=key-1.
        String ad = "{\"ads\":[{\"trackingEvents\":{\"start\":[\"https://ads.example/track/start?ad=q&ccb=0\"],"
                + "\"thirdQuartile\":[\"https://ads.example/track/thirdQuartile?ad=q&ccb=0\"],"
                + "\"complete\":[\"https://ads.example/track/complete?ad=q&ccb=0\"],"
                + "\"mute\":[\"https://ads.example/track/mute?ad=q&ccb=0\"]}}]}";
        activity.getSharedPreferences("offline_video_cache_pref", 0).edit()
                .putString("mediaTrackers", "[{\"mediaFilePath\":\"" + media + "\",\"mediaObject\":"
                        + org.json.JSONObject.quote(ad) + ",\"isDownloaded\":true}]")
                // 1 start, 5 third quartile, 6 complete; 4 is no event
                .putString("trackerStats", "[{\"mediaUrl\":\"" + media + "\",\"ccb\":\"key-1\",\"trackerEvents\":[1,4,5,6]}]")
                .putString("onlinetrackerStats", "[\"https://ads.example/track/online?ad=o\"]")
                .commit();

        // A new manager sends the stored queue on its own, with no caching or playback first.
        new JioAdVideoManager(activity, "screensaver-spot").firePendingTrackers();
        await(() -> server.received(AdServer.TRACK_PATH).size() == 4 && trackerStats().isEmpty());
        // A short extra wait, so any fifth request, such as the mute tracker, would also be
        // counted.
        Thread.sleep(200);
        List<String> sent = server.received(AdServer.TRACK_PATH);
        // Sorted because the four sends have no fixed order.
        java.util.Collections.sort(sent);
        assertEquals(List.of("/track/complete?ad=q&ccb=key-1", "/track/online?ad=o", "/track/start?ad=q&ccb=key-1",
                "/track/thirdQuartile?ad=q&ccb=key-1"), sent);
        // The online queue is emptied to "" rather than removed, since the default null would show
        // a missing key.
        assertEquals("", activity.getSharedPreferences("offline_video_cache_pref", 0).getString("onlinetrackerStats", null));
    }

    @Test
    public void failedDownloadLeftAtDestroyIsQueuedAgainByTheNextCaching() throws Exception {
        FrameLayout frame = new FrameLayout(activity);
        activity.setContentView(frame);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20000, 0));
        JioAdVideoManager manager = cache(frame);
        ShadowDownloadManager downloads = shadowOf(activity.getSystemService(DownloadManager.class));
        await(() -> downloads.getRequestCount() == 2);
        // the first file arrives, the second fails, and the manager is destroyed
        File first = new File(shadowOf(downloads.getRequest(0)).getDestination().getPath());
        first.getParentFile().mkdirs();
        java.nio.file.Files.write(first.toPath(), new byte[] {1});
        shadowOf(downloads.getRequest(0)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        shadowOf(downloads.getRequest(1)).setStatus(DownloadManager.STATUS_FAILED);
        // Completion broadcasts are sent for ids 0 and 1, the ids the two requests are taken to
        // have.
        for (long id = 0; id < 2; id++) {
            activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(manager.allAdsDownloaded());
        manager.onDestory();
        Intent complete = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // After onDestory no receiver is left registered for download completion.
        assertTrue(shadowOf(activity.getApplication()).getReceiversForIntent(complete).isEmpty());

        JioAdVideoManager next = new JioAdVideoManager(activity, "screensaver-spot");
        next.setAdLoaderListener(listener);
        next.cacheAd(frame);
        await(() -> downloads.getRequestCount() == 3);
        // The third request is the retry of the failed second, identified by the same URI.
        assertEquals(shadowOf(downloads.getRequest(1)).getUri(), shadowOf(downloads.getRequest(2)).getUri());
    }
}
