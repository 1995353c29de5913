// Stand-in for the ad server the SDK asks for ads. Plain JDK HttpServer on 127.0.0.1; the SDK
// reaches it through the system property ads.server (HttpRequestSender replaces scheme and host of
// its calls). It answers an ad request for a spot from the spots in spots.properties beside this
// class, in the form the SDK reads: the response headers of Constants.ResponseHeaderKeys (JIO_DATA
// names the ad, its campaign and its trackers) and the body (HTML for display). It records every
// request, so runs can show the ad requests and the impression, click and error calls.
package stubs.ads;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class AdServer {

    /** Path of the ad request (Constants.AD_REQUEST_URL). */
    public static final String AD_PATH = "/delivery/ad";
    /** Prefix of the tracker calls named in JIO_DATA: /track/i, /track/c, /track/cv, /track/error. */
    public static final String TRACK_PATH = "/track/";

    private final Properties spots = new Properties();
    private final List<String> received = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;

    public AdServer() {
        try (InputStream in = AdServer.class.getResourceAsStream("spots.properties")) {
            spots.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("spots.properties unreadable", e);
        }
    }

    public AdServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Every request received, as "path?query", in order. */
    public List<String> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** The received requests whose path starts with prefix. */
    public List<String> received(String prefix) {
        List<String> found = new ArrayList<>();
        for (String r : received()) {
            if (r.startsWith(prefix)) {
                found.add(r);
            }
        }
        return found;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        received.add(path + (query == null ? "" : "?" + query));
        Map<String, String> params = params(query);
        if (path.equals(AD_PATH)) {
            answerAd(exchange, params);
        } else if (path.startsWith(VAST_PATH)) {
            answerVastPath(exchange, path, params);
        } else if (path.startsWith(TRACK_PATH)) {
            send(exchange, 200, "text/plain", new byte[0]);
        } else if (path.startsWith(MEDIA_PATH)) {
            answerMedia(exchange, path.substring(MEDIA_PATH.length()));
        } else if (!answerSdkServices(exchange, path, params)) {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    /**
     * The ad of the requested spot, if the spot is known for the requested ad type (and, for a backup spot, the
     * request is a backup request, naming an ad unit); else no ad (204).
     */
    private void answerAd(HttpExchange exchange, Map<String, String> params) throws IOException {
        String spot = spots.getProperty(String.valueOf(params.get("asi")));
        String[] ad = spot == null ? null : spot.split(",");
        if (ad == null || !ad[0].equals(params.get("adt")) || (ad.length > 4 && !params.containsKey("aui"))) {
            send(exchange, 204, null, null);
            return;
        }
        switch (ad[0]) {
            case "DYNAMIC_DISPLAY":
                answerDisplay(exchange, params, ad[1], ad[2], ad[3]);
                break;
            case "INTERSTITIAL":
                if (ad[3].endsWith(".json")) {
                    answerNative(exchange, params, ad[1], ad[2], ad[3]);
                    break;
                }
                if (!ad[3].endsWith(".html")) {
                    answerVideo(exchange, ad[1], ad[3]);
                    break;
                }
                answerInterstitial(exchange, params, ad[1], ad[2], ad[3], ad.length > 4);
                break;
            case "CUSTOM_NATIVE":
                if (ad[3].startsWith("xray")) {
                    answerXray(exchange, params, ad[1], ad[2], ad[3]);
                } else {
                    answerNative(exchange, params, ad[1], ad[2], ad[3]);
                }
                break;
            case "INSTREAM_VIDEO":
                if (ad[3].endsWith(".json")) {
                    if ("json".equals(params.get("fmt"))) {
                        answerPod(exchange, ad[1], ad[2], ad[3]);
                    } else {
                        answerVideo(exchange, ad[1], "inline");
                    }
                    break;
                }
                answerVideo(exchange, ad[1], ad[3]);
                break;
            default:
                send(exchange, 204, null, null);
        }
    }

    /** HTML sized from the first size asked for (sz), and JIO_DATA with the ad's trackers. */
    private void answerDisplay(HttpExchange exchange, Map<String, String> params, String adId, String campaignId,
                               String creative) throws IOException {
        String size = params.getOrDefault("sz", "300x250").split(",")[0];
        String[] wh = size.split("x");
        String html = new String(read(creative), StandardCharsets.UTF_8)
                .replace("{{AD}}", adId).replace("{{W}}", wh[0]).replace("{{H}}", wh[1]);
        String trackers = "{\"i\":[\"" + tracker("i", adId) + "\"],\"c\":[\"" + tracker("c", adId) + "\"]}";
        exchange.getResponseHeaders().add("JIO_DATA",
                "{\"pod\":{\"cmps\":{\"" + campaignId + "\":{\"ads\":{\"" + adId + "\":" + trackers + "}}}}}");
        exchange.getResponseHeaders().add("PGM_EXPIRY", "3600");
        send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** A tracker url on the ad server's own host, with the SDK's macros for spot and session. */
    private static String tracker(String event, String adId) {
        return "https://ads.example" + TRACK_PATH + event + "?ad=" + adId + "&asi=[ASI]&ccb=[CCB]&cid=[CID]";
    }

    private static byte[] read(String name) throws IOException {
        try (InputStream in = AdServer.class.getResourceAsStream(name)) {
            return in.readAllBytes();
        }
    }

    private static Map<String, String> params(String query) {
        Map<String, String> params = new LinkedHashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        if (type != null) {
            exchange.getResponseHeaders().add("Content-Type", type);
        }
        exchange.sendResponseHeaders(status, body == null || body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null && body.length > 0) {
                out.write(body);
            }
        }
    }

    /**
     * An HTML interstitial: the display answer with the seconds before it can be closed (Jio_SKIP_DURATION)
     * and, if asked, an impression script (Jio_IM) that reports the ad and spot to TRACK_PATH + "im".
     */
    private void answerInterstitial(HttpExchange exchange, Map<String, String> params, String adId, String campaignId,
                                    String creative, boolean impressionScript) throws IOException {
        exchange.getResponseHeaders().add("Jio_SKIP_DURATION", "5");
        if (impressionScript) {
            exchange.getResponseHeaders().add("Jio_IM", "new Image().src='https://ads.example" + TRACK_PATH + "im?ad="
                    + adId + "&asi=" + params.get("asi") + "';");
        }
        answerDisplay(exchange, params, adId, campaignId, creative);
    }

    // Native and X-Ray answers (CUSTOM_NATIVE spots) and the media they name.

    /** Prefix of the media (images) the native and X-Ray answers name, served from media/ beside this class. */
    public static final String MEDIA_PATH = "/media/";

    /** A native ad: its assets, click-through and trackers, as JSON from the spot's template. */
    private void answerNative(HttpExchange exchange, Map<String, String> params, String adId, String campaignId,
                              String template) throws IOException {
        sendJson(exchange, fillJson(template, params, adId), adId, campaignId);
    }

    /** An X-Ray product list ("products": title, prices, discount, image, CTA, trackers) from the spot's template. */
    private void answerXray(HttpExchange exchange, Map<String, String> params, String adId, String campaignId,
                            String template) throws IOException {
        sendJson(exchange, fillJson(template, params, adId), adId, campaignId);
    }

    /** The template with the ad, the requested spot, the tracker prefix and this server's media url filled in. */
    private String fillJson(String template, Map<String, String> params, String adId) throws IOException {
        return new String(read(template), StandardCharsets.UTF_8).replace("{{AD}}", adId)
                .replace("{{ASI}}", params.get("asi")).replace("{{TRACK}}", "https://ads.example" + TRACK_PATH)
                .replace("{{MEDIA}}", url() + MEDIA_PATH);
    }

    /** JSON ad with JIO_DATA naming its campaign; its trackers are in the JSON. */
    private void sendJson(HttpExchange exchange, String json, String adId, String campaignId) throws IOException {
        exchange.getResponseHeaders().add("JIO_DATA",
                "{\"pod\":{\"cmps\":{\"" + campaignId + "\":{\"ads\":{\"" + adId + "\":{}}}}}}");
        send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    /** An image of media/, cacheable for an hour; 404 for another name. */
    private void answerMedia(HttpExchange exchange, String name) throws IOException {
        InputStream in = name.matches("[\\w.-]+") ? AdServer.class.getResourceAsStream("media/" + name) : null;
        if (in == null) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        try (InputStream media = in) {
            exchange.getResponseHeaders().add("Cache-Control", "max-age=3600");
            send(exchange, 200, name.endsWith(".gif") ? "image/gif" : "image/png", media.readAllBytes());
        }
    }

    // Video ads (VAST). A spot's form is inline (one ad), wrapper (a Wrapper whose tag is the inline
    // ad), wrapper-empty (its tag answers VAST without an ad), wrapper-missing (its tag answers 404),
    // pod (two ads), broken (its media file is missing) or nomedia (an inline ad without media files).
    // Each ad has two progressive mp4 files, 1500 and 400 kbps, served under /vast/media/, and
    // trackers under /vast/track/<event>; its Error url is /vast/error?code=[ERRORCODE].

    /** Prefix of the VAST calls: /vast/inline and /vast/empty (wrapper tags), /vast/media/, /vast/track/, /vast/error. */
    public static final String VAST_PATH = "/vast/";

    private void answerVideo(HttpExchange exchange, String adId, String form) throws IOException {
        String ads;
        switch (form) {
            case "wrapper":
            case "wrapper-empty":
            case "wrapper-missing":
                ads = "<Ad id=\"" + adId + "\"><Wrapper><AdSystem>stand-in</AdSystem><VASTAdTagURI><![CDATA["
                        + url() + VAST_PATH + (form.equals("wrapper") ? "inline" : form.substring(8)) + "?ad=" + adId
                        + "]]></VASTAdTagURI>"
                        + "<Error><![CDATA[" + vastUrl("error", adId) + "&code=[ERRORCODE]]]></Error>"
                        + "<Impression><![CDATA[" + vastUrl("track/wrapper-impression", adId) + "]]></Impression>"
                        + "<Creatives><Creative><Linear><TrackingEvents>" + tracking("start", "wrapper-start", adId)
                        + "</TrackingEvents></Linear></Creative></Creatives></Wrapper></Ad>";
                break;
            case "pod":
                ads = inlineAd(adId + "-2", 2, "video") + inlineAd(adId + "-1", 1, "video");
                break;
            case "companions":
                ads = companionAd(adId);
                break;
            case "nomedia":
                ads = inlineAd(adId, 0, "video").replaceAll("<MediaFiles>.*</MediaFiles>", "");
                break;
            default:
                ads = inlineAd(adId, 0, form.equals("broken") ? "missing" : "video");
        }
        sendVast(exchange, ads);
    }

    /**
     * /vast/inline?ad=… answers a wrapper's tag with the ad, /vast/empty with no ad; /vast/media/video… serves a
     * media file; /vast/track/… and /vast/error are trackers; any other path is not found.
     */
    private void answerVastPath(HttpExchange exchange, String path, Map<String, String> params) throws IOException {
        if (path.equals(VAST_PATH + "inline")) {
            sendVast(exchange, inlineAd(params.get("ad"), 0, "video"));
        } else if (path.equals(VAST_PATH + "empty")) {
            sendVast(exchange, "");
        } else if (path.startsWith(VAST_PATH + "media/video")) {
            send(exchange, 200, "video/mp4", ("stand-in media " + path).getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith(VAST_PATH + "track/") || path.equals(VAST_PATH + "error")) {
            send(exchange, 200, "text/plain", new byte[0]);
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private void sendVast(HttpExchange exchange, String ads) throws IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><VAST version=\"3.0\">" + ads + "</VAST>";
        send(exchange, 200, "application/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    /** An inline linear ad of 20 s, skippable after 5 s, with the full tracker set. */
    private String inlineAd(String adId, int sequence, String media) {
        StringBuilder trackers = new StringBuilder();
        for (String event : new String[]{"creativeView", "start", "firstQuartile", "midpoint", "thirdQuartile",
                "complete", "pause", "resume", "skip", "close"}) {
            trackers.append(tracking(event, event, adId));
        }
        return "<Ad id=\"" + adId + "\"" + (sequence > 0 ? " sequence=\"" + sequence + "\"" : "") + "><InLine>"
                + "<AdSystem>stand-in</AdSystem><AdTitle>Video " + adId + "</AdTitle>"
                + "<Error><![CDATA[" + vastUrl("error", adId) + "&code=[ERRORCODE]]]></Error>"
                + "<Impression><![CDATA[" + vastUrl("track/impression", adId) + "]]></Impression>"
                + "<Creatives><Creative id=\"" + adId + "-c\"><Linear skipoffset=\"00:00:05\">"
                + "<Duration>00:00:20</Duration><TrackingEvents>" + trackers + "</TrackingEvents>"
                + "<VideoClicks><ClickThrough><![CDATA[" + url() + "/landing?ad=" + adId + "]]></ClickThrough>"
                + "<ClickTracking><![CDATA[" + vastUrl("track/click", adId) + "]]></ClickTracking></VideoClicks>"
                + "<MediaFiles>" + mediaFile(adId, media, 1500, 1280, 720) + mediaFile(adId, media, 400, 640, 360)
                + "</MediaFiles></Linear></Creative></Creatives></InLine></Ad>";
    }

    private String mediaFile(String adId, String media, int bitrate, int width, int height) {
        return "<MediaFile delivery=\"progressive\" type=\"video/mp4\" bitrate=\"" + bitrate + "\" width=\"" + width
                + "\" height=\"" + height + "\"><![CDATA[" + url() + VAST_PATH + "media/" + media + "-" + adId + "-"
                + bitrate + ".mp4]]></MediaFile>";
    }

    private String tracking(String event, String name, String adId) {
        return "<Tracking event=\"" + event + "\"><![CDATA[" + vastUrl("track/" + name, adId) + "]]></Tracking>";
    }

    /** A VAST call on this server, with the SDK's macros for spot and session. */
    private String vastUrl(String call, String adId) {
        return url() + VAST_PATH + call + "?ad=" + adId + "&asi=[ASI]&ccb=[CCB]";
    }

    // The SDK's other services: error and UID beacons, UID API, targeting script, offline video pods
    // (a JSON pod whose media are WAV files) and the VAST of a stream's ad periods.

    /** Error beacon (/err/PACKAGE/an_err.gif) and UID beacon (/beacon/anb.gif): recorded, answered empty. */
    public static final String ERROR_BEACON_PATH = "/err/";
    public static final String UID_BEACON_PATH = "/beacon/";
    /** The UID API: the subscriber of the calling app (app-name), as {"sessionAttributes":{"user":{...}}}. */
    public static final String UID_API_PATH = "/v2/users/me";
    /** The targeting script the SDK fetches once a day: the app's own asset. */
    public static final String TARGETING_JS_PATH = "/mdt/TargetingValidator.js";
    /** Media files of the offline pods: NAME-Ns.wav is a WAV of N seconds of silence. */
    public static final String OFFLINE_MEDIA_PATH = "/offline-media/";
    /** The VAST of a stream's ad period: /stream/ID.xml is the inline ad ID. */
    public static final String STREAM_VAST_PATH = "/stream/";

    private boolean answerSdkServices(HttpExchange exchange, String path, Map<String, String> params)
            throws IOException {
        if (path.startsWith(ERROR_BEACON_PATH) || path.startsWith(UID_BEACON_PATH)) {
            send(exchange, 200, "image/gif", new byte[0]);
        } else if (path.equals(UID_API_PATH)) {
            String subscriber = "sub-" + Integer.toHexString(String.valueOf(params.get("app-name")).hashCode());
            send(exchange, 200, "application/json", ("{\"sessionAttributes\":{\"user\":{\"subscriberId\":\""
                    + subscriber + "\"}}}").getBytes(StandardCharsets.UTF_8));
        } else if (path.equals(TARGETING_JS_PATH)) {
            send(exchange, 200, "application/javascript",
                    java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("src/main/assets/TargetingValidator.js")));
        } else if (path.startsWith(OFFLINE_MEDIA_PATH) && path.endsWith("s.wav")) {
            send(exchange, 200, "audio/wav", wav(Integer.parseInt(path.replaceAll(".*?(\\d+)s\\.wav$", "$1"))));
        } else if (path.startsWith(STREAM_VAST_PATH) && path.endsWith(".xml")) {
            sendVast(exchange, inlineAd(path.substring(STREAM_VAST_PATH.length(), path.length() - 4), 0, "video"));
        } else {
            return false;
        }
        return true;
    }

    /** The pod of an offline video spot (a JSON file beside this class) and JIO_DATA naming its first ad. */
    private void answerPod(HttpExchange exchange, String adId, String campaignId, String pod) throws IOException {
        exchange.getResponseHeaders().add("JIO_DATA",
                "{\"pod\":{\"cmps\":{\"" + campaignId + "\":{\"ads\":{\"" + adId + "\":{}}}}}}");
        send(exchange, 200, "application/json", read(pod));
    }

    /** A mono 8 kHz 16-bit WAV of silence lasting seconds. */
    private static byte[] wav(int seconds) {
        int data = seconds * 8000 * 2;
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + data).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + data).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2)
                .putShort((short) 16).put("data".getBytes(StandardCharsets.US_ASCII)).putInt(data);
        return b.array();
    }

    /** The inline ad with two 300x250 companion banners, each with its creativeView and click trackers. */
    private String companionAd(String adId) {
        StringBuilder companions = new StringBuilder();
        for (int i = 1; i <= 2; i++) {
            companions.append("<Companion id=\"").append(adId).append("-c").append(i)
                    .append("\" width=\"300\" height=\"250\"><HTMLResource><![CDATA[<a href=\"").append(url())
                    .append("/landing?companion=").append(i).append("\">Companion ").append(i)
                    .append("</a>]]></HTMLResource><TrackingEvents>")
                    .append(tracking("creativeView", "companion-view-" + i, adId))
                    .append("</TrackingEvents><CompanionClickTracking><![CDATA[")
                    .append(vastUrl("track/companion-click-" + i, adId)).append("]]></CompanionClickTracking></Companion>");
        }
        return inlineAd(adId, 0, "video").replace("</Creatives>",
                "<Creative><CompanionAds>" + companions + "</CompanionAds></Creative></Creatives>");
    }
}
