/*
 * file builds media files whose URL is delivery-bitrate, so each assertion names the chosen file.
 * select puts the requested bitrate on a JioAdView and asks selectBestMediaFile to choose.
 * duration wraps creatives in a one-ad model and reads MediaFileSelector.getDuration.
 */
package vast3;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.galsavik.jioads.adinterfaces.JioAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The media-file selection rule: supported types, the preferred delivery, the bitrate within the limit. */
@RunWith(RobolectricTestRunner.class)
public class MediaFileSelectorTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static VastMediaFile file(String delivery, String type, String bitrate) {
        VastMediaFile file = new VastMediaFile();
        file.setUrl(delivery + "-" + bitrate);
        file.setDeliveryType(delivery);
        file.setMimeType(type);
        file.setBitrate(bitrate);
        return file;
    }

    private String select(Integer requestedBitrate, boolean streamingPreferred, VastMediaFile... files) {
        JioAdView adView = new JioAdView(context, "video-inline", JioAdView.AD_TYPE.INSTREAM_VIDEO);
        adView.setVideoBitRate(requestedBitrate);
        return new MediaFileSelector().selectBestMediaFile(List.of(files), context, adView, streamingPreferred).getUrl();
    }

    @Test
    public void takesTheHighestSupportedBitrateWithinTheRequestedOne() {
        // Requested 1000: flv is skipped, and of mp4 1500, mp4 400 and webm 800 the highest within
        // 1000 is 800. Requested 2000 takes 1500. Requested 100 fits nothing, so 400, the lowest
        // supported, is taken.
        VastMediaFile[] files = {file("progressive", "video/mp4", "1500"), file("progressive", "video/x-flv", "900"),
                file("progressive", "video/mp4", "400"), file("progressive", "video/webm", "800")};
        assertEquals("progressive-800", select(1000, false, files));
        assertEquals("progressive-1500", select(2000, false, files));
        assertEquals("progressive-400", select(100, false, files));
    }

    @Test
    public void prefersTheAskedDeliveryAndFallsBackToAnySupportedFile() {
        VastMediaFile hls = file("streaming", "application/x-mpegurl", "1500");
        VastMediaFile mp4 = file("progressive", "video/mp4", "400");
        // With no requested bitrate, preferring streaming picks the HLS file though it is listed
        // second, and preferring progressive picks mp4. When the only progressive file is flv, the
        // HLS file is the fallback.
        assertEquals("streaming-1500", select(null, true, mp4, hls));
        assertEquals("progressive-400", select(null, false, mp4, hls));
        assertEquals("streaming-1500", select(null, false, hls, file("progressive", "video/x-flv", "400")));
    }

    /** The duration of a model whose first ad has these creatives. */
    private static int duration(VastCreative... creatives) {
        VastAd ad = new VastAd();
        ad.setMediaInfo(new VastAd.MediaInfo());
        ad.getMediaInfo().setCreatives(List.of(creatives));
        MediaFileSelector selector = new MediaFileSelector();
        selector.setVastAds(List.of(ad));
        return selector.getDuration();
    }

    private static VastCreative linear(String duration) {
        VastCreative creative = new VastCreative();
        creative.setAdCreative(new AdCreative());
        creative.getAdCreative().setDuration(duration);
        return creative;
    }

    @Test
    public void durationIsTheFirstCreativesInSecondsAndZeroWithoutAReadableOne() {
        // 01:02:05.250 is 1*3600 + 2*60 + 5 = 3725 with the fraction dropped; "00:30" has no hour
        // field and gives 0, as does having no creative at all.
        assertEquals(3725, duration(linear("01:02:05.250")));
        assertEquals(0, duration(linear("00:30")));
        assertEquals(0, duration());
    }
}
