package ads.request;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galsavik.jioads.network.NetworkTaskListener;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTaskTest {

    /** The SDK's request goes through the FirebasePerfUrlConnection hand-on and still reaches the server. */
    @Test
    public void requestThroughPerformanceInstrumentationReachesLoopbackServer() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = ("got " + exchange.getRequestURI()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String[] answer = new String[1];
        try {
            new HttpRequestTask(0, null, null, 5, new NetworkTaskListener() {
                @Override
                public void onSuccess(String response, Map<String, String> headers) {
                    answer[0] = response;
                }

                @Override
                public void onError(int responseCode, Object error) {
                    answer[0] = "error " + responseCode;
                }
            }, false).execute("http://127.0.0.1:" + server.getAddress().getPort() + "/ping?x=1");
            for (int i = 0; i < 500 && answer[0] == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            server.stop(0);
        }
        assertEquals("got /ping?x=1", answer[0].trim());
    }
}
