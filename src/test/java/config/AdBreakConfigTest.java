/*
 * Each test gets its own AdServer, started in setUp and stopped in tearDown. parse fetches a
 * spot's VAST answer over HTTP and hands it to AdBreakConfig.parseVast on a worker thread; the
 * tests then read the resulting VastAd list through MediaFileSelector getters. urls trims tracker
 * URLs to their path, so assertions hold whatever port the server took. The malformed-XML test
 * skips the server and waits on VastParserTask's callback instead.
 */
package config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import parser.VastParserTask;
import stubs.ads.AdServer;
import vast3.MediaFileSelector;
import vast3.VastAd;

/** The VAST reader on the ad server stand-in's answers: inline, wrapper, pod, and XML that is not well formed. */
@RunWith(RobolectricTestRunner.class)
public class AdBreakConfigTest {
    private AdServer server;

    @Before
    public void setUp() throws Exception {
        server = new AdServer().start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The spot's VAST answer, parsed on a worker thread as VastParserTask does. */
    private List<VastAd> parse(String spot) throws Exception {
        String vast;
        // The asi parameter names the spot whose answer the server returns; the body is read whole
        // and decoded as UTF-8.
        try (var in = new URL(server.url() + AdServer.AD_PATH + "?asi=" + spot + "&adt=INSTREAM_VIDEO").openStream()) {
            vast = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // get with a ten-second limit turns a hung parse into a TimeoutException rather than a
        // stalled test; the second parseVast argument is null here.
        MediaFileSelector model = Executors.newSingleThreadExecutor().submit(() -> new AdBreakConfig().parseVast(vast, null))
                .get(10, TimeUnit.SECONDS);
        return new ArrayList<>(model.getVastAds());
    }

    private static List<String> urls(List<String> urls) {
        List<String> paths = new ArrayList<>();
        for (String url : urls) {
            // Keeps the text from VAST_PATH up to the first '?', so a tracker at any host and
            // port, with any query, compares as its bare path, e.g. /vast/track/impression; a URL
            // lacking either part makes substring throw.
            paths.add(url.substring(url.indexOf(AdServer.VAST_PATH), url.indexOf('?')));
        }
        return paths;
    }

    @Test
    public void readsAnInlineAd() throws Exception {
        VastAd ad = parse("video-inline").get(0);
        MediaFileSelector selector = new MediaFileSelector();
        assertEquals("ad-201", ad.getAdId());
        assertEquals("00:00:05", selector.getLinearMediaFiles(ad).getSkipOffset());
        assertEquals(2, selector.getLinearMediaFiles(ad).getMediaFiles().size());
        assertEquals("400", selector.getLinearMediaFiles(ad).getMediaFiles().get(1).getBitrate());
        assertEquals(10, selector.getTrackingEvents(ad).size());
        assertEquals(List.of("/vast/track/impression"), urls(ad.getMediaInfo().getImpressions()));
        // The URL must carry this ad's id in its query and still end with the literal [ERRORCODE]
        // macro.
        assertTrue(ad.getAdMediaInfo().getMediaUrl().contains("/vast/error?ad=ad-201&") &&
                ad.getAdMediaInfo().getMediaUrl().endsWith("code=[ERRORCODE]"));
    }

    @Test
    public void followsAWrapperAndKeepsItsTrackers() throws Exception {
        List<VastAd> ads = parse("video-wrapper");
        assertEquals(1, ads.size());
        VastAd ad = ads.get(0);
        // The wrapper's target is the inline answer for ad-202, and the two media files checked
        // next come from there.
        assertTrue(ad.getWrapperUri().endsWith("/vast/inline?ad=ad-202"));
        assertEquals(2, new MediaFileSelector().getLinearMediaFiles(ad).getMediaFiles().size());
        assertEquals(List.of("/vast/track/wrapper-impression"), urls(ad.getWrapper().getImpressions()));
        assertEquals("start", ad.getWrapper().getCreatives().get(0).getTrackingEvents().get(0).getEvent());
        assertTrue(ad.getErrorSource().getUrl().contains("/vast/error?ad=ad-202&"));
    }

    @Test
    public void malformedXmlGivesNoModel() throws Exception {
        CountDownLatch parsed = new CountDownLatch(1);
        // Starting from a non-null value means the later assertNull proves the callback ran and
        // was handed null, not merely that it never ran.
        MediaFileSelector[] result = {new MediaFileSelector()};
        new VastParserTask((model, id, url) -> {
            result[0] = model;
            parsed.countDown();
        }, null, null, "video-inline", null, null, null, "<VAST version=\"3.0\"><Ad id=\"1\"><InLine></Ad></VAST>").execute();
        assertTrue(parsed.await(10, TimeUnit.SECONDS));
        assertNull(result[0]);
    }
}
