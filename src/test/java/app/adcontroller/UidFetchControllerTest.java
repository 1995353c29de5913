/*
 * Tests the uid fetch against the stub server. On the expected operator network, a fetch stores a
 * subscriber id, returns it through the callback, and sends a hit beacon then a success beacon; a
 * repeat fetch answers from storage. On any other operator, the fetch fails at once and sends no
 * request.
 */
package app.adcontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import ads.listeners.ResultCallback;
import com.galsavik.jioads.adinterfaces.JioAdError;
import stubs.ads.AdServer;

@RunWith(RobolectricTestRunner.class)
public class UidFetchControllerTest {

    private AdServer server;
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new AdServer().start(0);
        System.setProperty("ads.server", server.url());
        // The operator name is checked before anything is asked; otherNetworkAsksNoUid overrides
        // it.
        shadowOf(context.getSystemService(TelephonyManager.class)).setNetworkOperatorName("jionet");
    }

    @After
    public void tearDown() {
        System.clearProperty("ads.server");
        server.stop();
        // Destroys the shared controller so one test's state cannot reach the next.
        UidFetchController.Companion.getController(false).destroy();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 150 rounds of idling and a 20 ms sleep, about 3 s.
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private final ResultCallback callback = new ResultCallback() {
        @Override
        public void onSuccess(Object data) {
            results.add("uid " + data);
        }

        @Override
        public void onFailure(JioAdError error) {
            results.add("failed " + error.getErrorDescription());
        }
    };

    @Test
    public void uidFetchStoresTheSubscriberIdAndSendsItsBeacon() throws Exception {
        UidFetchController.Companion.getController(false).fetchUid(context, callback);
        // The second beacon marks the fetch as finished.
        await(() -> server.received("/beacon/").size() == 2);

        // substring(4) drops the "uid " prefix, so "uid sub-42" becomes "sub-42".
        String uid = results.get(0).substring(4);
        assertTrue(uid, uid.startsWith("sub-"));
        assertEquals(uid, context.getSharedPreferences("common_prefs", 0).getString("subscriberId_key", null));
        List<String> beacons = server.received("/beacon/anb.gif?bst=");
        assertTrue(beacons.toString(), beacons.get(0).startsWith("/beacon/anb.gif?bst=hit&timestamp="));
        // The success beacon carries the uid that was stored.
        assertTrue(beacons.toString(), beacons.get(1).startsWith("/beacon/anb.gif?bst=success&uid=" + uid + "&"));

        // a later fetch answers from the stored id, without a call
        UidFetchController.Companion.getController(false).destroy();
        // No await follows, so the answer from the stored id must already be in results when
        // fetchUid returns.
        UidFetchController.Companion.getController(false).fetchUid(context, callback);
        assertEquals(List.of("uid " + uid, "uid " + uid), results);
        // Both fetches together made only one request to the user endpoint.
        assertEquals(1, server.received("/v2/users/me").size());
    }

    @Test
    public void otherNetworkAsksNoUid() {
        shadowOf(context.getSystemService(TelephonyManager.class)).setNetworkOperatorName("other");
        UidFetchController.Companion.getController(false).fetchUid(context, callback);
        // The failure arrives synchronously, so no await is needed.
        assertEquals(List.of("failed Not connected with Jio network so can't fetch uid"), results);
        // Not even a beacon is sent on another network.
        assertTrue(server.received().isEmpty());
    }
}
