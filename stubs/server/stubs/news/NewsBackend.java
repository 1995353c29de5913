// Stand-in for the news back end (home feed, story by nid, section/city/video lists, cities, menu,
// user register with OTP). Plain JDK HttpServer on 127.0.0.1; the app reaches it through the
// system property news.backend (AppController rewrites scheme and host of every news request).
// It answers from the small data set data.json beside this class, each answer built from the
// request, and records what it receives.
package stubs.news;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class NewsBackend {

    /** What a route answers: status, content type and body. */
    public static final class Answer {
        final int status;
        final String type;
        final byte[] body;

        public Answer(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Answer json(JsonElement json) {
            return new Answer(200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
        }

        public static Answer notFound() {
            JsonObject o = new JsonObject();
            o.addProperty("status", false);
            return new Answer(404, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** One request as a route sees it: method, path, query and form parameters. */
    public static final class Req {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final String body;

        Req(String method, String path, Map<String, String> params, String body) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.body = body;
        }

        /** The number after the last '/', used as the list offset ("/section/national/10"), else 0. */
        public int offset() {
            String last = path.substring(path.lastIndexOf('/') + 1);
            return last.matches("\\d+") ? Integer.parseInt(last) : 0;
        }

        /** The path segment after prefix ("/city/raipur/10" after "/city/" gives "raipur"). */
        public String segment(String prefix) {
            return path.substring(prefix.length()).split("/")[0];
        }
    }

    public interface Route {
        Answer answer(Req req) throws IOException;
    }

    public static final int PAGE_SIZE = 10;
    /**
     * The news site, on the app's host that its manifest takes links on: a story's link there is
     * "/section/slug-nid", the form the app reads the nid from.
     */
    public static final String SITE = "https://news.example";

    /** Every request received, as "METHOD /path?query" (form bodies after a space). */
    public final List<String> received = new CopyOnWriteArrayList<>();
    /** The last OTP sent to a mobile number by /userRegister. */
    public volatile String lastOtp;

    private final JsonObject data;
    /** Routes by path prefix; the longest matching prefix answers. */
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;
    private int readerIds = 1000;

    public NewsBackend() {
        try (InputStream in = NewsBackend.class.getResourceAsStream("data.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        route("/homeApp", this::home);
        route("/appnews", this::story);
        route("/section/", r -> list(r, s -> r.segment("/section/").equals(str(s, "section"))));
        route("/tags/", r -> list(r, s -> tagSlugs(s).contains(r.segment("/tags/"))));
        route("/videos/app", r -> list(r, s -> "videos".equals(str(s, "type"))));
        route("/city/", r -> list(r, s -> cityOf(r.segment("/city/")).equals(city(s))));
        route("/cityListApp", this::cities);
        route("/hbmMenu", r -> {
            JsonObject appMenu = new JsonObject();
            appMenu.add("menu", data.get("menu"));
            JsonObject o = new JsonObject();
            o.add("appMenu", appMenu);
            return Answer.json(o);
        });
        route("/userRegister", this::register);
        route("/images/", r -> new Answer(200, "image/png", resource("placeholder.png")));
        route("/web-stories/", this::webStory);
        // The bare host (the city screen's first page): every story that names a city.
        route("/", r -> r.path.matches("/\\d*") ? list(r, s -> !city(s).isEmpty()) : Answer.notFound());
    }

    /** Adds or replaces the route for a path prefix. */
    public void route(String prefix, Route route) {
        routes.put(prefix, route);
    }

    public NewsBackend start(int port) throws IOException {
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

    private void handle(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String path = ex.getRequestURI().getPath();
        received.add(ex.getRequestMethod() + " " + path + (query == null ? "" : "?" + query) + (body.isEmpty() ? "" : " " + body));
        Map<String, String> params = new LinkedHashMap<>();
        parse(query, params);
        String ctype = ex.getRequestHeaders().getFirst("Content-Type");
        if (ctype != null && ctype.startsWith("application/x-www-form-urlencoded")) {
            parse(body, params);
        }
        String best = null;
        for (String prefix : routes.keySet()) {
            if (path.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                best = prefix;
            }
        }
        Answer a;
        try {
            a = best == null ? Answer.notFound() : routes.get(best).answer(new Req(ex.getRequestMethod(), path, params, body));
        } catch (RuntimeException e) {
            a = new Answer(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", a.type);
        ex.sendResponseHeaders(a.status, a.body.length == 0 ? -1 : a.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(a.body);
        }
    }

    // ---- home feed: each block of data.json "home" filled with the newest stories it selects ----

    private Answer home(Req r) {
        JsonArray blocks = new JsonArray();
        int id = 1;
        for (JsonElement e : data.getAsJsonArray("home")) {
            JsonObject def = e.getAsJsonObject();
            JsonObject block = new JsonObject();
            block.addProperty("block_id", String.valueOf(id++));
            block.addProperty("block_machine_name", str(def, "block_machine_name"));
            block.addProperty("block_type", str(def, "block_type"));
            block.addProperty("eng_title", str(def, "eng_title"));
            JsonArray story = new JsonArray();
            if (def.has("no_of_news")) {
                int n = def.get("no_of_news").getAsInt();
                block.addProperty("no_of_news", n);
                String section = str(def, "section");
                String type = str(def, "type");
                if (!section.isEmpty()) {
                    block.addProperty("section_machine_name", section);
                    block.addProperty("sectionUrl", "/section/" + section);
                }
                stories(s -> (section.isEmpty() || section.equals(str(s, "section")))
                        && (type.isEmpty() || type.equals(str(s, "type"))))
                        .stream().limit(n).forEach(s -> story.add(toApp(s, false)));
            }
            block.add("story", story);
            blocks.add(block);
        }
        JsonObject o = new JsonObject();
        o.addProperty("baseurl", url());
        o.add("blocks", blocks);
        return Answer.json(o);
    }

    // ---- one story by nid (news, video and gallery screens all ask /appnews) ----

    private Answer story(Req r) {
        JsonObject s = byNid(r.params.get("nid"));
        return s == null ? Answer.notFound() : Answer.json(toApp(s, true));
    }

    // ---- lists with paging: {"status":..,"data":{"storylist":[..]}} ----

    private Answer list(Req r, Predicate<JsonObject> which) {
        List<JsonObject> all = stories(which);
        JsonArray page = new JsonArray();
        all.stream().skip(r.offset()).limit(PAGE_SIZE).forEach(s -> page.add(toApp(s, false)));
        JsonObject d = new JsonObject();
        d.add("storylist", page);
        JsonObject o = new JsonObject();
        o.addProperty("status", page.size() > 0);
        o.add("data", d);
        return Answer.json(o);
    }

    private Answer cities(Req r) {
        JsonArray cities = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("cities")) {
            JsonObject c = new JsonObject();
            c.addProperty("name", str(e.getAsJsonObject(), "name"));
            c.addProperty("path", url() + "/city/" + str(e.getAsJsonObject(), "slug"));
            cities.add(c);
        }
        JsonObject o = new JsonObject();
        o.add("cities", cities);
        return Answer.json(o);
    }

    // ---- register: a mobile number gets an OTP (its SHA-1 in the answer); a social sign-in
    // (POST form) is registered at once ----

    private Answer register(Req r) {
        String mobile = r.params.getOrDefault("mobile_no", "");
        boolean social = "POST".equals(r.method);
        JsonObject d = new JsonObject();
        if (!social) {
            if (!mobile.matches("\\d{10}")) {
                JsonObject reg = new JsonObject();
                reg.addProperty("status", false);
                reg.addProperty("message", "Invalid mobile number");
                JsonObject o = new JsonObject();
                o.add("register", reg);
                return Answer.json(o);
            }
            lastOtp = String.format("%04d", random.nextInt(10000));
            d.addProperty("otp", sha1(lastOtp));
        }
        synchronized (this) {
            d.addProperty("reader_id", readerIds++);
        }
        d.addProperty("mobile_no", mobile);
        d.addProperty("email_id", r.params.getOrDefault("email_id", ""));
        d.addProperty("name", r.params.getOrDefault("name", ""));
        JsonObject reg = new JsonObject();
        reg.addProperty("status", true);
        reg.add("data", d);
        JsonObject o = new JsonObject();
        o.add("register", reg);
        return Answer.json(o);
    }

    private Answer webStory(Req r) {
        JsonObject s = byNid(r.segment("/web-stories/"));
        if (s == null) {
            return Answer.notFound();
        }
        String html = "<html><body><h1>" + str(s, "english_headline") + "</h1>" + str(s, "web_content") + "</body></html>";
        return new Answer(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // ---- the stored stories in the app's JSON form ----

    /** Stories that match, newest first. */
    public List<JsonObject> stories(Predicate<JsonObject> which) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("stories")) {
            if (which.test(e.getAsJsonObject())) {
                all.add(e.getAsJsonObject());
            }
        }
        all.sort((a, b) -> str(b, "updatedDtm").compareTo(str(a, "updatedDtm")));
        return all;
    }

    /** Publishes a story, given in the form of data.json's "stories", to the data set. */
    public void add(String story) {
        data.getAsJsonArray("stories").add(JsonParser.parseString(story));
    }

    private JsonObject byNid(String nid) {
        return stories(s -> s.get("nid").getAsString().equals(nid)).stream().findFirst().orElse(null);
    }

    /**
     * The stored story as the app reads it: image keys hs1..hs5 and links made absolute on this
     * server, tags with their list URL, the author under "user", the video under "video" and
     * "daily_motion_video"; with detail, the related stories of the same section.
     */
    private JsonObject toApp(JsonObject s, boolean detail) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"nid", "type", "english_headline", "english_description", "geography", "updatedDtm", "web_content"}) {
            if (s.has(k)) {
                o.add(k, s.get(k));
            }
        }
        o.addProperty("publishDtm", str(s, "updatedDtm"));
        o.addProperty("language", "en");
        JsonObject summary = new JsonObject();
        summary.addProperty("en", str(s, "summary"));
        o.add("summary", summary);
        String nid = s.get("nid").getAsString();
        o.addProperty("url", "web_stories".equals(str(s, "type")) ? url() + "/web-stories/" + nid
                : SITE + "/" + str(s, "section") + "/" + slug(str(s, "english_headline")) + "-" + nid);
        o.add("images", images(s));
        JsonArray tags = new JsonArray();
        List<String> slugs = tagSlugs(s);
        if (s.has("tags")) {
            for (int i = 0; i < slugs.size(); i++) {
                JsonObject t = new JsonObject();
                t.addProperty("tid", i + 1);
                t.addProperty("name", s.getAsJsonArray("tags").get(i).getAsString());
                t.addProperty("url", "/tags/" + slugs.get(i));
                tags.add(t);
            }
        }
        o.add("keyword_tags", tags);
        if (s.has("video_url")) {
            JsonObject img = new JsonObject();
            img.addProperty("video_url", str(s, "video_url"));
            JsonArray imgs = new JsonArray();
            imgs.add(img);
            JsonObject video = new JsonObject();
            video.add("images", imgs);
            o.add("video", video);
            o.add("daily_motion_video", video);
        }
        if (detail) {
            JsonObject author = new JsonObject();
            author.addProperty("name", str(s, "author"));
            author.addProperty("image_path", url() + "/images/author.png");
            JsonObject user = new JsonObject();
            user.add("author", author);
            o.add("user", user);
            o.addProperty("author", str(s, "author"));
            JsonArray related = new JsonArray();
            stories(x -> str(x, "section").equals(str(s, "section")) && !x.get("nid").getAsString().equals(nid))
                    .stream().limit(3).forEach(x -> {
                        JsonObject l = new JsonObject();
                        l.add("id", x.get("nid"));
                        l.add("title", x.get("english_headline"));
                        l.add("type", x.get("type"));
                        l.add("images", images(x));
                        related.add(l);
                    });
            o.add("related_links", related);
        }
        return o;
    }

    private JsonArray images(JsonObject s) {
        JsonArray out = new JsonArray();
        if (!s.has("images")) {
            return out;
        }
        for (JsonElement e : s.getAsJsonArray("images")) {
            JsonObject in = e.getAsJsonObject();
            JsonObject img = new JsonObject();
            String src = url() + "/images/" + str(in, "src") + ".png";
            for (int i = 1; i <= 5; i++) {
                img.addProperty("hs" + i, src);
            }
            img.addProperty("desc", str(in, "desc"));
            img.addProperty("alt", str(in, "desc"));
            img.addProperty("title", in.has("title") ? str(in, "title") : str(s, "english_headline"));
            img.addProperty("courtesy", str(in, "courtesy"));
            if (s.has("video_url")) {
                img.addProperty("video_url", str(s, "video_url"));
            }
            out.add(img);
        }
        return out;
    }

    private static List<String> tagSlugs(JsonObject s) {
        List<String> out = new ArrayList<>();
        if (s.has("tags")) {
            for (JsonElement t : s.getAsJsonArray("tags")) {
                out.add(slug(t.getAsString()));
            }
        }
        return out;
    }

    private static String slug(String text) {
        return text.toLowerCase().replaceAll("[^a-z0-9]+", "-");
    }

    private static String city(JsonObject s) {
        return s.has("geography") ? s.getAsJsonArray("geography").get(0).getAsString() : "";
    }

    private String cityOf(String slug) {
        for (JsonElement e : data.getAsJsonArray("cities")) {
            if (str(e.getAsJsonObject(), "slug").equals(slug)) {
                return str(e.getAsJsonObject(), "name");
            }
        }
        return "\u0000";
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** Lower-case hex SHA-1, as the app hashes the OTP the reader types. */
    public static String sha1(String text) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
            return java.util.stream.IntStream.range(0, d.length).mapToObj(i -> String.format("%02x", d[i]))
                    .collect(Collectors.joining());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] resource(String name) throws IOException {
        try (InputStream in = NewsBackend.class.getResourceAsStream(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }
}
