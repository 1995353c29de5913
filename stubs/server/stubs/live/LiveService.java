/*
 * Stand-in for the live-video service the live player asks for a channel's stream (out of reach here): on
 * 127.0.0.1 it answers a known channel's stream address and serves that channel's live HLS stream, a
 * sliding media playlist of 2-second segments of MPEG-TS null packets (a stream that carries no
 * programme). It records each request path so a run can show what the player fetched.
 */
package stubs.live;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class LiveService {

    /** The channels this service carries. */
    private static final List<String> CHANNELS = Arrays.asList("odishatv");
    private static final int SEGMENT_SECONDS = 2;
    private static final int WINDOW = 3;

    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;
    private long startMillis;

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/live/", this::handle);
        server.start();
        startMillis = System.currentTimeMillis();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The address of a channel's stream. */
    public String streamUrl(String channel) {
        return url() + "/live/" + channel + "/index.m3u8";
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(path);
        String[] parts = path.substring("/live/".length()).split("/");
        if (!CHANNELS.contains(parts[0]) || parts.length > 2) {
            send(exchange, 404, "text/plain", "no such channel".getBytes(StandardCharsets.UTF_8));
        } else if (parts.length == 1) {
            String body = "{\"channel\":\"" + parts[0] + "\",\"url\":\"" + streamUrl(parts[0]) + "\"}";
            send(exchange, 200, "application/json", body.getBytes(StandardCharsets.UTF_8));
        } else if (parts[1].equals("index.m3u8")) {
            long first = (System.currentTimeMillis() - startMillis) / 1000 / SEGMENT_SECONDS;
            StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:"
                    + SEGMENT_SECONDS + "\n#EXT-X-MEDIA-SEQUENCE:" + first + "\n");
            for (long i = first; i < first + WINDOW; i++) {
                playlist.append("#EXTINF:").append(SEGMENT_SECONDS).append(".0,\n").append(i).append(".ts\n");
            }
            send(exchange, 200, "application/vnd.apple.mpegurl", playlist.toString().getBytes(StandardCharsets.UTF_8));
        } else if (parts[1].matches("\\d+\\.ts")) {
            byte[] segment = new byte[188 * 16];
            Arrays.fill(segment, (byte) 0xFF);
            for (int i = 0; i < segment.length; i += 188) {
                segment[i] = 0x47;          // sync byte
                segment[i + 1] = 0x1F;      // PID 0x1FFF: null packet
                segment[i + 3] = 0x10;      // payload only
            }
            send(exchange, 200, "video/mp2t", segment);
        } else {
            send(exchange, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
