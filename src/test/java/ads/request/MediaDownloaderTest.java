/*
 * Checks the cache lifetimes the media downloader records, using a throwaway HTTP server on a
 * loopback socket whose Cache-Control header is chosen by the request path. lifetime runs one
 * download on its own thread and reads the expiry stored in shared preferences. The test then runs
 * a mixed batch and expects only the cacheable file to be stored and a single completion.
 */
package ads.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.galsavik.jioads.adinterfaces.JioAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class MediaDownloaderTest {

    /**
     * 86,400,000 ms, the cap that the long max-age and the header-less answer are expected to hit.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void cachedMediaLivesForItsMaxAgeAtMostADayAndNotAtAllWhenUncacheable() throws Exception {
        // a media server whose answer carries the Cache-Control value its path names (none: no header;
        // gone: a 404); a plain socket, since the JDK's HttpServer would send the header as "Cache-control"
        ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread answers = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket socket = server.accept()) {
                    // The rule is the request line's second token without its slash: "GET
                    // /max-age=60 HTTP/1.1" gives "max-age=60".
                    String rule = new BufferedReader(new InputStreamReader(socket.getInputStream()))
                            .readLine().split(" ")[1].substring(1);
                    boolean gone = rule.equals("gone");
                    // A fixed three-byte body with Connection: close, so each download reads one
                    // short answer; try-with-resources then closes the socket.
                    socket.getOutputStream().write(("HTTP/1.1 " + (gone ? "404 Not Found" : "200 OK") + "\r\n"
                            + (rule.equals("none") || gone ? "" : "Cache-Control: " + rule + "\r\n")
                            + "Content-Length: 3\r\nConnection: close\r\n\r\nabc").getBytes(StandardCharsets.US_ASCII));
                } catch (IOException closed) {
                    // Closing the server makes accept throw, which ends this thread; an error on
                    // any single connection also ends it.
                    return;
                }
            }
        });
        answers.start();
        try {
            String base = "http://127.0.0.1:" + server.getLocalPort() + "/";
            // Each expected lifetime allows 5 s of slack for the time between start and the stored
            // expiry.
            assertEquals(60_000, lifetime(base + "max-age=60"), 5_000);
            assertEquals(90_000, lifetime(base + "max-age=90,public"), 5_000);
            // 172,800 s is two days, so the one-day cap is expected.
            assertEquals(DAY, lifetime(base + "max-age=172800"), 5_000);
            assertEquals(DAY, lifetime(base + "none"), 5_000);
            // no-store leaves no entry, so lifetime's "0|" default gives a meaningless negative
            // number; only the absent entry is asserted.
            lifetime(base + "no-store");
            assertNull(context.getSharedPreferences("image_cache_pref", 0).getString(base + "no-store", null));

            // a batch goes on past a file it may not cache and one that is gone, and answers once
            Map<String, String> files = new LinkedHashMap<>();
            // LinkedHashMap keeps insertion order, so the uncacheable file and the missing one
            // come before the cacheable file.
            files.put("uncacheable", base + "no-cache");
            files.put("gone", base + "gone");
            files.put("cacheable", base + "max-age=120");
            // A list that tolerates adds from a thread other than the test's.
            List<Object> completions = new CopyOnWriteArrayList<>();
            Thread batch = new Thread(new MediaDownloader(context, files, "", "media", true, JioAds.MediaType.IMAGE,
                    completions::add, false, "")::start);
            batch.start();
            // The assertions below expect the single completion to have arrived by the time
            // start's thread ends.
            batch.join();
            assertEquals(1, completions.size());
            assertNotNull(completions.get(0));
            assertNull(context.getSharedPreferences("image_cache_pref", 0).getString(base + "gone", null));
            assertNotNull(context.getSharedPreferences("image_cache_pref", 0).getString(base + "max-age=120", null));
        } finally {
            // Closing the server also stops the answering thread.
            server.close();
        }
    }

    /** Caches url as the X-Ray images are cached, and answers how long the cached file is kept. */
    private long lifetime(String url) throws Exception {
        long start = System.currentTimeMillis();
        MediaDownloader downloader = new MediaDownloader(context, Map.of("image", url), "", "media", true,
                JioAds.MediaType.IMAGE, null, false, "");
        Thread download = new Thread(downloader::start);
        download.start();
        download.join();
        // Entries are stored under the url as "<expiry ms>|…". The part before the first '|' minus
        // start is the lifetime: an expiry of start + 60,000 gives 60,000.
        String entry = context.getSharedPreferences("image_cache_pref", 0).getString(url, "0|");
        return Long.parseLong(entry.substring(0, entry.indexOf('|'))) - start;
    }
}
