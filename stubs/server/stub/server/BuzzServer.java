// Stand-in for the app's intranet server (/_vti_bin and /Services paths): the core that the *Routes area classes plug into.
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves the paths that the area classes (every class named *Routes in this package, each with a
 * static register(BuzzServer)) register. State lives in memory: the JSON trees loaded from
 * data/*.json are read and changed in place, and sessions map a cookie to a user.
 * Requests are handled one at a time on a single thread.
 */
public class BuzzServer {

    public static final String COOKIE_NAME = "FedAuth";
    public static final int DEFAULT_PORT = 8089;

    public interface Handler {
        void handle(Call call) throws IOException;
    }

    private static final class Route {
        final String method;
        final String path;
        final boolean open;
        final Handler handler;

        Route(String method, String path, boolean open, Handler handler) {
            this.method = method;
            this.path = path;
            this.open = open;
            this.handler = handler;
        }
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Path mDir;
    private final List<Route> mRoutes = new ArrayList<>();
    private final Map<String, Integer> mSessions = new ConcurrentHashMap<>();
    private final Map<String, JsonElement> mData = new HashMap<>();
    private HttpServer mHttp;
    private ExecutorService mExecutor;

    /**
     * dir holds data/ and files/; relative to the working directory (the project root).
     */
    public BuzzServer(Path dir) {
        mDir = dir;
        registerAreas();
    }

    /**
     * Starts a server on the loopback address; port 0 picks a free port. The folder comes from
     * the system property stub.server.dir, or stubs/server.
     */
    public static BuzzServer start(int port) throws IOException {
        BuzzServer server = new BuzzServer(Paths.get(System.getProperty("stub.server.dir", "stubs/server")));
        server.listen(port);
        return server;
    }

    public synchronized void listen(int port) throws IOException {
        mHttp = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mExecutor = Executors.newSingleThreadExecutor();
        mHttp.setExecutor(mExecutor);
        mHttp.createContext("/", this::dispatch);
        mHttp.start();
    }

    public synchronized void stop() {
        if (mHttp != null) {
            mHttp.stop(0);
            mExecutor.shutdownNow();
            mHttp = null;
        }
    }

    public int port() {
        return mHttp.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0])
                : Integer.getInteger("stub.server.port", DEFAULT_PORT);
        BuzzServer server = start(port);
        System.out.println("BuzzServer listening on " + server.url() + " (data: " + server.mDir.toAbsolutePath() + ")");
    }

    // ---- routes

    /**
     * Registers a path that needs a live session cookie. The route also serves sub-paths
     * (path + "/..."), which the handler reads with Call.rest().
     */
    public void route(String method, String path, Handler handler) {
        mRoutes.add(new Route(method, path, false, handler));
    }

    /**
     * Registers a path that is served without a session.
     */
    public void openRoute(String method, String path, Handler handler) {
        mRoutes.add(new Route(method, path, true, handler));
    }

    private void registerAreas() {
        try {
            File dir = new File(BuzzServer.class.getResource("BuzzServer.class").toURI()).getParentFile();
            String[] names = dir.list((d, name) -> name.endsWith("Routes.class"));
            Arrays.sort(names);
            for (String name : names) {
                Class<?> area = Class.forName(BuzzServer.class.getPackage().getName() + "." + name.substring(0, name.length() - 6));
                area.getDeclaredMethod("register", BuzzServer.class).invoke(null, this);
            }
        } catch (ReflectiveOperationException | java.net.URISyntaxException e) {
            throw new IllegalStateException("Cannot register the route areas", e);
        }
    }

    private static boolean matches(String routePath, String path) {
        return path.equals(routePath) || path.startsWith(routePath.endsWith("/") ? routePath : routePath + "/");
    }

    private void dispatch(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath();
            Route found = null;
            boolean otherMethod = false;
            for (Route route : mRoutes) {
                if (matches(route.path, path)) {
                    if (!route.method.equalsIgnoreCase(exchange.getRequestMethod())) {
                        otherMethod = true;
                    } else if (found == null || route.path.length() > found.path.length()) {
                        found = route;
                    }
                }
            }
            Call call = new Call(exchange, found == null ? "" : path.substring(Math.min(path.length(), found.path.length())));
            if (found == null) {
                call.send(otherMethod ? 405 : 404, "text/plain", (otherMethod ? "Method not allowed" : "Not found").getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (!found.open) {
                call.mSession = sessionToken(exchange);
                call.mUser = sessionUser(call.mSession);
                if (call.mUser == null) {
                    call.reply(failure("Invalid Token"));
                    return;
                }
            }
            found.handler.handle(call);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                byte[] body = GSON.toJson(envelope(failure(String.valueOf(e)))).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(500, body.length);
                exchange.getResponseBody().write(body);
            } catch (IOException | RuntimeException ignored) {
                // the headers were already sent
            }
        } finally {
            exchange.close();
        }
    }

    // ---- sessions

    /**
     * The app sends "cookie: name=value; domain"; AQuery sends "Cookie: name=value".
     */
    private static String sessionToken(HttpExchange exchange) {
        List<String> headers = exchange.getRequestHeaders().get("Cookie");
        if (headers != null) {
            for (String header : headers) {
                for (String part : header.split(";")) {
                    part = part.trim();
                    if (part.startsWith(COOKIE_NAME + "=")) {
                        return part.substring(COOKIE_NAME.length() + 1);
                    }
                }
            }
        }
        return null;
    }

    public String newSession(JsonObject user) {
        byte[] bytes = new byte[24];
        RANDOM.nextBytes(bytes);
        String token = java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        mSessions.put(token, user.get("UserId").getAsInt());
        return token;
    }

    /**
     * The user of a live session (also for handlers given the token as UserToken=...); null if none.
     */
    public JsonObject sessionUser(String token) {
        Integer userId = token == null ? null : mSessions.get(token);
        return userId == null ? null : user(userId);
    }

    public void endSession(String token) {
        if (token != null) {
            mSessions.remove(token);
        }
    }

    // ---- data

    /**
     * The tree of data/name.json, loaded on first use and then kept (and changed) in memory;
     * null when there is no such file.
     */
    public synchronized JsonElement data(String name) {
        if (!mData.containsKey(name)) {
            Path file = mDir.resolve("data").resolve(name + ".json");
            JsonElement tree = null;
            if (Files.isRegularFile(file)) {
                try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                    tree = JsonParser.parseReader(reader);
                } catch (IOException e) {
                    throw new IllegalStateException("Cannot read " + file, e);
                }
            }
            mData.put(name, tree);
        }
        return mData.get(name);
    }

    /**
     * An array member of data/name.json's top object, or an empty array.
     */
    public JsonArray list(String name, String member) {
        JsonElement tree = data(name);
        JsonElement list = tree != null && tree.isJsonObject() ? tree.getAsJsonObject().get(member) : null;
        return list != null && list.isJsonArray() ? list.getAsJsonArray() : new JsonArray();
    }

    /**
     * A file under files/, from a path or URL as the app sends it; null if it leaves files/.
     */
    public Path file(String url) {
        if (url == null) {
            return null;
        }
        String path = url.replaceFirst("^[a-zA-Z]+://[^/]*", "").replaceFirst("^/+", "");
        Path root = mDir.resolve("files").toAbsolutePath().normalize();
        Path file = root.resolve(path).normalize();
        return file.startsWith(root) ? file : null;
    }

    private final Map<String, byte[]> mUploads = new ConcurrentHashMap<>();

    /**
     * Keeps an uploaded file in memory (files/ is left as it is) and returns the URL, like
     * "/uploads/3/ab12.jpg", under which uploaded() and the image handler give it back.
     */
    public String upload(String owner, String name, byte[] bytes) {
        byte[] id = new byte[6];
        RANDOM.nextBytes(id);
        String ext = name != null && name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.')) : "";
        String url = "/uploads/" + owner + "/" + java.util.HexFormat.of().formatHex(id) + ext;
        mUploads.put(url, bytes);
        return url;
    }

    /**
     * An uploaded file by the URL upload() gave; null if there is none.
     */
    public byte[] uploaded(String url) {
        return url == null ? null : mUploads.get(url.replaceFirst("^[a-zA-Z]+://[^/]*", ""));
    }

    /**
     * The parts of a multipart/form-data body: name to bytes, and name + ".filename" to the part's
     * file name. The boundary is the one the multipart Content-Type names; without it there are
     * no parts.
     */
    public static Map<String, byte[]> multipart(String contentType, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int eol = text.indexOf("\r\n");
        java.util.regex.Matcher boundary = java.util.regex.Pattern.compile("(?i)^multipart/form-data;.*boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
        if (!boundary.find() || eol < 0 || !text.substring(0, eol).equals("--" + boundary.group(1))) {
            return parts;
        }
        String delimiter = "\r\n" + text.substring(0, eol);
        int start = eol + 2;
        int end;
        while ((end = text.indexOf(delimiter, start)) >= 0) {
            int split = text.indexOf("\r\n\r\n", start);
            if (split >= 0 && split < end) {
                String headers = text.substring(start, split);
                java.util.regex.Matcher name = java.util.regex.Pattern.compile("(?i)(?<!file)name=\"([^\"]*)\"").matcher(headers);
                java.util.regex.Matcher file = java.util.regex.Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(headers);
                if (name.find()) {
                    parts.put(name.group(1), Arrays.copyOfRange(body, split + 4, end));
                    if (file.find()) {
                        parts.put(name.group(1) + ".filename", file.group(1).getBytes(StandardCharsets.ISO_8859_1));
                    }
                }
            }
            start = end + delimiter.length() + 2;
        }
        return parts;
    }

    public JsonArray users() {
        return list("users", "Users");
    }

    /**
     * The user with this login name, ignoring case and any "DOMAIN\" prefix; null if none.
     */
    public JsonObject user(String loginName) {
        String name = loginName == null ? "" : loginName.substring(loginName.lastIndexOf('\\') + 1);
        for (JsonElement user : users()) {
            if (user.getAsJsonObject().get("LoginName").getAsString().equalsIgnoreCase(name)) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    public JsonObject user(int userId) {
        for (JsonElement user : users()) {
            if (user.getAsJsonObject().get("UserId").getAsInt() == userId) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    // ---- JSON helpers

    /** The member as text: "" when it is missing or null. */
    static String str(JsonObject o, String member) {
        JsonElement e = o.get(member);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** The member as a number: 0 when it is missing or null. */
    static int num(JsonObject o, String member) {
        JsonElement e = o.get(member);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    /**
     * The fields every reply's Data carries on success.
     */
    public static JsonObject success() {
        JsonObject data = new JsonObject();
        data.addProperty("ResponseText", "Success");
        data.add("Error", JsonNull.INSTANCE);
        return data;
    }

    /**
     * A failed reply's Data; the app shows the message.
     */
    public static JsonObject failure(String message) {
        JsonObject text = new JsonObject();
        text.addProperty("Lang", "en-US");
        text.addProperty("Value", message);
        JsonObject error = new JsonObject();
        error.add("Message", text);
        JsonObject data = new JsonObject();
        data.addProperty("ResponseText", "Error");
        data.add("Error", error);
        return data;
    }

    public static JsonObject envelope(JsonObject data) {
        JsonObject reply = new JsonObject();
        reply.add("Data", data);
        return reply;
    }

    /**
     * The given members of source, those it has.
     */
    public static JsonObject pick(JsonObject source, String... members) {
        JsonObject copy = new JsonObject();
        for (String member : members) {
            if (source.has(member)) {
                copy.add(member, source.get(member).deepCopy());
            }
        }
        return copy;
    }

    /**
     * The User shape (ProfileDetails of the login, home and profile-details replies).
     */
    public static JsonObject profileDetails(JsonObject user) {
        return pick(user, "UserId", "FirstName", "LastName", "Email", "PictureURL", "Role");
    }

    /**
     * An item as one user sees it: server-side state is dropped, "LikedBy" (user ids) gives
     * LikesCount and the current user's like flags, "FavouredBy" (user ids) IsFavourite; an
     * album's "AlbumImages" are seen the same way.
     */
    public static JsonObject view(JsonObject item, int userId) {
        JsonObject copy = item.deepCopy();
        JsonArray likedBy = copy.has("LikedBy") ? copy.remove("LikedBy").getAsJsonArray() : null;
        if (likedBy != null) {
            boolean liked = false;
            for (JsonElement id : likedBy) {
                liked |= id.getAsInt() == userId;
            }
            copy.addProperty("LikesCount", likedBy.size());
            copy.addProperty("HasCurrentUserLiked", liked);
            copy.addProperty("IsLiked", liked);
        }
        JsonArray favouredBy = copy.has("FavouredBy") ? copy.remove("FavouredBy").getAsJsonArray() : null;
        if (favouredBy != null) {
            copy.addProperty("IsFavourite", favouredBy.contains(new com.google.gson.JsonPrimitive(userId)));
        }
        if (copy.has("AlbumImages")) {
            JsonArray images = new JsonArray();
            for (JsonElement image : copy.getAsJsonArray("AlbumImages")) {
                images.add(view(image.getAsJsonObject(), userId));
            }
            copy.add("AlbumImages", images);
        }
        copy.remove("Responses");
        return copy;
    }

    /**
     * The ms of a WCF date "/Date(ms[+hhmm])/"; Long.MAX_VALUE when absent or unreadable.
     */
    public static long wcfDate(JsonElement date) {
        if (date == null || date.isJsonNull()) {
            return Long.MAX_VALUE;
        }
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("/Date\\((-?\\d+)").matcher(date.getAsString());
        return m.find() ? Long.parseLong(m.group(1)) : Long.MAX_VALUE;
    }

    // ---- one request

    public final class Call {
        private final HttpExchange mExchange;
        private final String mRest;
        private String mSession;
        private JsonObject mUser;
        private Map<String, String> mQuery;

        Call(HttpExchange exchange, String rest) {
            mExchange = exchange;
            mRest = rest.startsWith("/") ? rest.substring(1) : rest;
        }

        public HttpExchange exchange() {
            return mExchange;
        }

        public BuzzServer server() {
            return BuzzServer.this;
        }

        /**
         * The path after the route's path, without the leading "/"; "" when none.
         */
        public String rest() {
            return mRest;
        }

        /**
         * Segment i of rest(), decoded; null when missing.
         */
        public String rest(int i) {
            String[] parts = mRest.isEmpty() ? new String[0] : mRest.split("/");
            return i < parts.length ? decode(parts[i]) : null;
        }

        public String header(String name) {
            return mExchange.getRequestHeaders().getFirst(name);
        }

        /**
         * A query parameter, decoded ("+" stays "+"); null when absent.
         */
        public String query(String name) {
            if (mQuery == null) {
                mQuery = new HashMap<>();
                String raw = mExchange.getRequestURI().getRawQuery();
                if (raw != null) {
                    for (String pair : raw.split("&")) {
                        int eq = pair.indexOf('=');
                        mQuery.putIfAbsent(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
                    }
                }
            }
            return mQuery.get(name);
        }

        /**
         * The posted JSON object (UTF-8, JSON's own encoding, unless a charset is named); empty when
         * there is no body. A body sent under another type than JSON is refused.
         */
        public JsonObject body() throws IOException {
            String type = header("Content-Type");
            if (type != null && !type.toLowerCase().contains("json")) {
                throw new IOException("The body is sent as " + type + ", not JSON");
            }
            Charset charset = StandardCharsets.UTF_8;
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("charset=([\\w-]+)").matcher(type == null ? "" : type);
            if (m.find()) {
                charset = Charset.forName(m.group(1));
            }
            String text = new String(mExchange.getRequestBody().readAllBytes(), charset).trim();
            return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        }

        /**
         * The signed-in user's record in users.json (null on open routes).
         */
        public JsonObject user() {
            return mUser;
        }

        public int userId() {
            return mUser.get("UserId").getAsInt();
        }

        public String session() {
            return mSession;
        }

        /**
         * Answers HTTP 200 with {"Data": data}.
         */
        public void reply(JsonObject data) throws IOException {
            send(200, "application/json; charset=utf-8", GSON.toJson(envelope(data)).getBytes(StandardCharsets.UTF_8));
        }

        public void send(int status, String contentType, byte[] body) throws IOException {
            if (contentType != null) {
                mExchange.getResponseHeaders().set("Content-Type", contentType);
            }
            mExchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            if (body.length > 0) {
                try (OutputStream out = mExchange.getResponseBody()) {
                    out.write(body);
                }
            }
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }
}
