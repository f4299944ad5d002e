// Stand-in for the outside URL shortener the app reaches at BuildConfig.URL_SHORTENER (-Plocal: <server>/shortener).
package stub.server;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * POST /shortener {"longUrl": u} answers {"kind", "id": short address, "longUrl": u}; the same
 * long address keeps its short one. GET on a short address redirects to its long one. Kept in
 * memory.
 */
final class ShortenerRoutes {

    private static final String PATH = "/shortener";

    /**
     * Short codes map to long addresses here only while the server runs, so every short address
     * stops working after a restart, unlike an outside shortener's, which keep resolving.
     */
    private final Map<String, String> mLongUrls = new ConcurrentHashMap<>();

    static void register(BuzzServer server) {
        ShortenerRoutes s = new ShortenerRoutes();
        server.openRoute("POST", PATH, s::shorten);
        server.openRoute("GET", PATH, s::follow);
    }

    private static void json(BuzzServer.Call call, int status, JsonObject reply) throws IOException {
        call.send(status, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void shorten(BuzzServer.Call call) throws IOException {
        JsonObject body = call.body();
        String longUrl = body.has("longUrl") ? body.get("longUrl").getAsString() : "";
        if (!longUrl.matches("(?i)https?://\\S+")) {
            JsonObject error = new JsonObject();
            error.addProperty("code", 400);
            error.addProperty("message", "Required longUrl");
            JsonObject reply = new JsonObject();
            reply.add("error", error);
            json(call, 400, reply);
            return;
        }
        String code = null;
        for (Map.Entry<String, String> e : mLongUrls.entrySet()) {
            code = e.getValue().equals(longUrl) ? e.getKey() : code;
        }
        if (code == null) {
            code = Integer.toString(0x10000 + mLongUrls.size(), 36);
            mLongUrls.put(code, longUrl);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("kind", "urlshortener#url");
        reply.addProperty("id", "http://" + call.header("Host") + PATH + "/" + code);
        reply.addProperty("longUrl", longUrl);
        json(call, 200, reply);
    }

    private void follow(BuzzServer.Call call) throws IOException {
        String longUrl = mLongUrls.get(call.rest());
        if (longUrl == null) {
            call.send(404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        call.exchange().getResponseHeaders().set("Location", longUrl);
        call.send(302, null, new byte[0]);
    }
}
