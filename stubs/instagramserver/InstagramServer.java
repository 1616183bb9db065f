/*
 * Unlike Instagram, which serves its API over HTTPS and its media from separate content hosts,
 * this stub answers both over plain HTTP on loopback.
 */
package instagramserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in Instagram server, which the Instagram client stand-in (dev.daltalor.com.instagram4android)
 * talks to: a small HTTP server on loopback that answers from the data set beside it (data.json) and
 * serves its media files (media/). It checks password and Facebook logins, keeps sessions, answers
 * each account's reels tray, stories, paged timeline and finished broadcasts from whom it follows,
 * and records follows.
 */
public final class InstagramServer {
    private static final Gson GSON = new Gson();
    private static final String MPD = "urn:mpeg:dash:schema:mpd:2011";

    private final HttpServer http;
    private final File dataDir;
    private final Data data;
    private final Map<String, Account> sessions = new ConcurrentHashMap<>();

    private InstagramServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        try (Reader reader = new InputStreamReader(Files.newInputStream(new File(dataDir, "data.json").toPath()), StandardCharsets.UTF_8)) {
            data = GSON.fromJson(reader, Data.class);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/api/v1/", this::api);
        http.createContext("/media/", this::media);
    }

    /**
     * Starts the server on the given port (0 takes a free one) with the data set in dataDir.
     */
    public static InstagramServer start(int port, File dataDir) throws IOException {
        InstagramServer server = new InstagramServer(port, dataDir);
        server.http.start();
        return server;
    }

    public String getAddress() {
        return "http://localhost:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * Whether the account follower follows the account followed.
     */
    public boolean follows(String follower, String followed) {
        Account account = byName(followed);
        return account != null && byName(follower).following.contains(account.pk);
    }

    private void api(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath().substring("/api/v1/".length());
        Map<String, String> query = parameters(exchange.getRequestURI().getRawQuery());
        Map<String, Object> answer;
        int status = 200;
        try {
            if (path.equals("accounts/login/") || path.equals("fb/facebook_signup/")) {
                answer = login(exchange, path);
            } else {
                Account self = sessions.get(String.valueOf(exchange.getRequestHeaders().getFirst("Cookie")));
                if (self == null) {
                    throw new Refused(403, "login_required");
                }
                answer = request(exchange, self, path, query);
            }
        } catch (Refused refused) {
            status = refused.status;
            answer = Map.of("status", "fail", "message", refused.getMessage());
        }
        byte[] body = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Map<String, Object> login(HttpExchange exchange, String path) throws IOException {
        Map<?, ?> form;
        try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            form = GSON.fromJson(reader, Map.class);
        }
        for (Account account : data.accounts) {
            boolean matches = path.equals("accounts/login/")
                    ? account.username.equals(form.get("username")) && account.password.equals(form.get("password"))
                    : account.facebook_token != null && account.facebook_token.equals(form.get("fb_access_token"));
            if (matches) {
                String session = "sessionid=" + UUID.randomUUID();
                sessions.put(session, account);
                exchange.getResponseHeaders().set("Set-Cookie", session + "; Path=/");
                return ok("logged_in_user", user(exchange, account));
            }
        }
        throw new Refused(400, "The username or password you entered is incorrect.");
    }

    private Map<String, Object> request(HttpExchange exchange, Account self, String path, Map<String, String> query) {
        Matcher matcher;
        if ((matcher = Pattern.compile("users/([^/]+)/usernameinfo/").matcher(path)).matches()) {
            Account account = byName(URLDecoder.decode(matcher.group(1), StandardCharsets.UTF_8));
            if (account == null) {
                throw new Refused(404, "User not found");
            }
            return ok("user", user(exchange, account));
        }
        if ((matcher = Pattern.compile("friendships/create/(\\d+)/").matcher(path)).matches()) {
            Account account = byPk(Long.parseLong(matcher.group(1)));
            if (account == null) {
                throw new Refused(404, "User not found");
            }
            if (!self.following.contains(account.pk)) {
                self.following.add(account.pk);
            }
            // Always reports following; Instagram answers a follow of a private account with a
            // pending request instead, and this stub knows no private accounts.
            return ok("friendship_status", Map.of("following", true));
        }
        if ((matcher = Pattern.compile("feed/user/(\\d+)/story/").matcher(path)).matches()) {
            List<Object> items = new ArrayList<>();
            for (Media story : data.stories) {
                if (story.owner == Long.parseLong(matcher.group(1))) {
                    items.add(item(exchange, story));
                }
            }
            return ok("reel", Map.of("items", items));
        }
        if (path.equals("feed/reels_tray/")) {
            List<Object> tray = new ArrayList<>();
            List<Object> broadcasts = new ArrayList<>();
            for (long pk : self.following) {
                if (data.stories.stream().anyMatch(story -> story.owner == pk)) {
                    tray.add(Map.of("user", user(exchange, byPk(pk))));
                }
            }
            for (Broadcast broadcast : data.broadcasts) {
                if (self.following.contains(broadcast.owner)) {
                    broadcasts.add(Map.of("broadcasts", List.of(broadcast(exchange, broadcast))));
                }
            }
            Map<String, Object> answer = ok("tray", tray);
            answer.put("post_live", Map.of("post_live_items", broadcasts));
            return answer;
        }
        if (path.equals("feed/timeline/")) {
            return timeline(exchange, self, query);
        }
        throw new Refused(404, "Page not found");
    }

    /**
     * Pages the posts of the followed accounts; next_max_id is the position of the first row of the
     * next page, and media already seen are left out.
     */
    private Map<String, Object> timeline(HttpExchange exchange, Account self, Map<String, String> query) {
        List<Media> rows = new ArrayList<>();
        for (Media post : data.posts) {
            if (post.owner == 0 || self.following.contains(post.owner)) {
                rows.add(post);
            }
        }
        Set<String> seen = Set.of(query.getOrDefault("seen_posts", "").split(","));
        int next = Integer.parseInt(query.getOrDefault("max_id", "0"));
        List<Object> page = new ArrayList<>();
        while (next < rows.size() && page.size() < data.page_size) {
            Media post = rows.get(next++);
            if (post.media_type == 0) {
                page.add(Map.of("suggested_users", Map.of()));
            } else if (!seen.contains(post.id)) {
                page.add(Map.of("media_or_ad", item(exchange, post)));
            }
        }
        Map<String, Object> answer = ok("feed_items", page);
        answer.put("next_max_id", String.valueOf(next));
        return answer;
    }

    private Map<String, Object> item(HttpExchange exchange, Media media) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", media.id);
        item.put("media_type", media.media_type);
        item.put("user", user(exchange, byPk(media.owner)));
        if (media.caption != null) {
            item.put("caption", Map.of("text", media.caption));
        }
        if (media.image != null) {
            item.put("image_versions2", Map.of("candidates", List.of(Map.of(
                    "url", url(exchange, media.image), "height", height(media.image)))));
        }
        if (media.video != null) {
            item.put("video_versions", List.of(Map.of("url", url(exchange, media.video))));
        }
        if (media.carousel != null) {
            List<Object> pages = new ArrayList<>();
            for (Media page : media.carousel) {
                page.owner = media.owner;
                pages.add(item(exchange, page));
            }
            item.put("carousel_media", pages);
        }
        return item;
    }

    /**
     * A finished broadcast whose DASH manifest names its video and its audio file; the manifest
     * holds no whitespace, so each element stands at a fixed child position.
     */
    private Map<String, Object> broadcast(HttpExchange exchange, Broadcast broadcast) {
        String manifest = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><MPD xmlns=\"" + MPD + "\" type=\"static\"><Period>"
                + "<AdaptationSet contentType=\"video\" mimeType=\"video/mp4\"><Representation id=\"video\">"
                + "<BaseURL>" + url(exchange, broadcast.video) + "</BaseURL></Representation></AdaptationSet>"
                + "<AdaptationSet contentType=\"audio\" mimeType=\"audio/mp4\"><Representation id=\"audio\">"
                + "<AudioChannelConfiguration schemeIdUri=\"urn:mpeg:dash:23003:3:audio_channel_configuration:2011\" value=\"1\"/>"
                + "<BaseURL>" + url(exchange, broadcast.audio) + "</BaseURL></Representation></AdaptationSet>"
                + "</Period></MPD>";
        return Map.of("cover_frame_url", url(exchange, broadcast.cover), "dash_manifest", manifest,
                "broadcast_owner", user(exchange, byPk(broadcast.owner)));
    }

    private Map<String, Object> user(HttpExchange exchange, Account account) {
        return Map.of("pk", account.pk, "username", account.username, "profile_pic_url", url(exchange, account.profile_pic));
    }

    private void media(HttpExchange exchange) throws IOException {
        File file = new File(dataDir, "media/" + new File(exchange.getRequestURI().getPath()).getName());
        if (!file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", file.getName().endsWith(".png") ? "image/png" : "video/mp4");
        exchange.sendResponseHeaders(200, file.length());
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(file.toPath(), out);
        }
    }

    /**
     * Media URLs point at the address the client reached this server under.
     */
    private String url(HttpExchange exchange, String name) {
        return "http://" + exchange.getRequestHeaders().getFirst("Host") + "/media/" + name;
    }

    /**
     * The height of a PNG file, read from its header.
     */
    private int height(String name) {
        try {
            return ByteBuffer.wrap(Files.readAllBytes(new File(dataDir, "media/" + name).toPath()), 20, 4).getInt();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private Account byName(String username) {
        return data.accounts.stream().filter(account -> account.username.equals(username)).findFirst().orElse(null);
    }

    private Account byPk(long pk) {
        return data.accounts.stream().filter(account -> account.pk == pk).findFirst().orElse(null);
    }

    private static Map<String, String> parameters(String query) {
        Map<String, String> parameters = new LinkedHashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] parts = Arrays.copyOf(pair.split("=", 2), 2);
            parameters.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                    parts[1] == null ? "" : URLDecoder.decode(parts[1], StandardCharsets.UTF_8));
        }
        return parameters;
    }

    private static Map<String, Object> ok(String key, Object value) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put(key, value);
        answer.put("status", "ok");
        return answer;
    }

    /**
     * A request the server answers with an error status and a "fail" body.
     */
    private static final class Refused extends RuntimeException {
        final int status;

        Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static final class Data {
        int page_size;
        List<Account> accounts;
        List<Media> stories;
        List<Media> posts;
        List<Broadcast> broadcasts;
    }

    private static final class Account {
        long pk;
        String username;
        String password;
        String facebook_token;
        String profile_pic;
        List<Long> following;
    }

    /**
     * A story item, a post or an album page; a post without media_type is a row that holds no post.
     */
    private static final class Media {
        String id;
        long owner;
        int media_type;
        String image;
        String video;
        String caption;
        List<Media> carousel;
    }

    private static final class Broadcast {
        long owner;
        String cover;
        String video;
        String audio;
    }
}
