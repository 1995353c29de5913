package app.targeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;

import com.galsavik.jioads.adinterfaces.JioAdError;
import com.galsavik.jioads.adinterfaces.JioAdView;
import com.galsavik.jioads.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import ads.request.AdRequestModel;

@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {

    @Test
    public void knownHeadersAreReadWhateverTheirCase() {
        Map<String, String> headers = new HashMap<>();
        headers.put(null, "HTTP/1.1 200 OK");
        headers.put("Jio_data", "{\"pod\":{}}");
        headers.put("pgm_expiry", "3600");
        headers.put("Content-Type", "text/html");

        Map<Constants.ResponseHeaderKeys, String> parsed = AdLoader.INSTANCE.parseHeaders(headers);

        assertEquals(2, parsed.size());
        assertEquals("{\"pod\":{}}", parsed.get(Constants.ResponseHeaderKeys.JIO_DATA));
        assertEquals("3600", parsed.get(Constants.ResponseHeaderKeys.PGM_EXPIRY));
    }

    @Test
    public void requestCarriesSpotTypeSizesIdsAppAndMetadata() {
        Map<String, String> meta = new HashMap<>();
        meta.put("section", "home");
        AdRequestModel request = new AdRequestModel(null, "spot-1", null, null, null, false, "com.app", meta,
                "ifa-1", null, 0, null, false, JioAdView.AD_TYPE.DYNAMIC_DISPLAY,
                Arrays.asList(Constants.DynamicDisplaySize.SIZE_300x250, Constants.DynamicDisplaySize.SIZE_970x250),
                1, false, null);

        Uri url = Uri.parse(AdLoader.INSTANCE.buildRequestUrl(Constants.AD_REQUEST_URL,
                JioAdView.AD_TYPE.DYNAMIC_DISPLAY, "spot-1", null, false, request, "com.app", 0, false));

        assertEquals("/delivery/ad", url.getPath());
        assertEquals("spot-1", url.getQueryParameter("asi"));
        assertEquals("DYNAMIC_DISPLAY", url.getQueryParameter("adt"));
        assertEquals("300x250,970x250", url.getQueryParameter("sz"));
        assertEquals("ifa-1", url.getQueryParameter("ifa"));
        assertNull(url.getQueryParameter("uid"));
        assertEquals("com.app", url.getQueryParameter("pkg"));
        assertEquals("home", url.getQueryParameter("md_section"));
    }

    @Test
    public void everyFactoryNameGivesTheTypesTitle() {
        JioAdError error = JioAdError.a(JioAdError.JioAdErrorType.ERROR_TIMEOUT);
        error.setErrorDescription("Video Ad Timeout Error");

        assertEquals("Timeout", error.getErrorTitle());
        assertEquals(JioAdError.create(JioAdError.JioAdErrorType.ERROR_TIMEOUT).getErrorCode(), error.getErrorCode());
        assertEquals("No Fill", JioAdError.Companion.a(JioAdError.JioAdErrorType.ERROR_NOFILL).getErrorTitle());
        assertEquals("1005 Timeout: Video Ad Timeout Error", error.toString());
    }
}
