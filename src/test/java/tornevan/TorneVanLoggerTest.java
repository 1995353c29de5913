/*
 * Checks error reporting through the beacons the AdServer records under /err/. setUp points the
 * ads.server property at the server, and beacons idles the main looper while polling until enough
 * have arrived. One test sends a long message through AdUtils.reportError and reassembles the
 * numbered parts. The other calls TorneVanLogger.logError with several severity and flag pairs and
 * counts what is sent.
 */
package tornevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.media.util.AdUtils;
import stubs.ads.AdServer;

@RunWith(RobolectricTestRunner.class)
public class TorneVanLoggerTest {

    private AdServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = new AdServer().start(0);
        System.setProperty("ads.server", server.url());
    }

    @After
    public void tearDown() {
        System.clearProperty("ads.server");
        server.stop();
    }

    /**
     * Gives up after 150 rounds of about 20 ms and returns whatever has arrived, possibly fewer
     * than count, so callers check the size themselves.
     */
    private List<String> beacons(int count) throws InterruptedException {
        for (int i = 0; i < 150 && server.received("/err/").size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return server.received("/err/");
    }

    private static ErrorFlags flags(boolean high, boolean med, boolean low) {
        ErrorFlags flags = new ErrorFlags();
        flags.setHigh(high);
        flags.setMed(med);
        flags.setLow(low);
        return flags;
    }

    @Test
    public void reportedErrorReachesTheBeaconInNumberedParts() throws Exception {
        // 600 copies of "a&b " make 2400 characters whose '&' and spaces need escapes, so the
        // encoded data outgrows one part and splits into three.
        String message = String.join("", Collections.nCopies(600, "a&b "));
        AdUtils.INSTANCE.reportError(context, "spot-1", ErrorRequestModel.Severity.HIGH, "VAST Error", message,
                flags(true, false, false), "ad-1", "fireApiCall", "ErrorLoggingController", false, "cmp-1");

        List<String> chunks = beacons(3);
        assertEquals(3, chunks.size());
        String prefix = "/err/" + context.getPackageName() + "/an_err.gif?data=";
        String[] parts = new String[3];
        for (String chunk : chunks) {
            // Each beacon must be the prefix, its slice of encoded data, then &part=N&parts=3 with
            // a one-digit N.
            Matcher part = Pattern.compile(Pattern.quote(prefix) + "(.*)&part=(\\d)&parts=3").matcher(chunk);
            assertTrue(chunk, part.matches());
            assertTrue(chunk, part.group(1).length() <= 1536);
            // each part decodes alone: no escape is cut in two
            URLDecoder.decode(part.group(1), "UTF-8");
            // Parts are stored by their number, not by arrival order.
            parts[Integer.parseInt(part.group(2)) - 1] = part.group(1);
        }
        // the parts in their order make the report
        String msg = new JSONObject(URLDecoder.decode(String.join("", parts), "UTF-8")).getString("msg");
        // The report's msg is the summary, a colon, the full message, then the campaign id in
        // parentheses.
        assertTrue(msg, msg.startsWith("VAST Error: " + message + " (campaign cmp-1"));
    }

    @Test
    public void severityGatesTheReport() throws Exception {
        ErrorRequestModel high = new ErrorRequestModel();
        high.setSeverity(ErrorRequestModel.Severity.HIGH);
        ErrorRequestModel low = new ErrorRequestModel();
        low.setSeverity(ErrorRequestModel.Severity.LOW);
        // high needs high (or all); low needs low (or all); no flag at all sends nothing
        TorneVanLogger.INSTANCE.logError(context, high, flags(false, true, true), false);
        TorneVanLogger.INSTANCE.logError(context, low, flags(false, false, false), false);
        TorneVanLogger.INSTANCE.logError(context, low, flags(false, false, true), false);
        List<String> sent = beacons(1);
        // The extra 300 ms gives any beacon that should not have been sent time to arrive before
        // the exact count is checked.
        Thread.sleep(300);
        assertEquals(1, server.received("/err/").size());
        // %22sev%22%3A%22LOW%22 is "sev":"LOW" percent-encoded, so the single beacon is the low
        // report.
        assertTrue(sent.get(0), sent.get(0).contains("%22sev%22%3A%22LOW%22"));
    }
}
