// Stand-in server area: app usage (AppStart/AppEnd) and content view tracking.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;

/**
 * Entries are kept on the user's record: "UserActivity" (AddUserActivity entries) and
 * "ContentViews" (AppUsage entries). An entry already kept (same ActivityGuid and kind) is not
 * kept twice. A batch with an entry the server cannot take is refused whole, so nothing of it is
 * kept: an entry of an unknown kind or without a time, or a view of an item the server does not have.
 */
final class TrackingRoutes {

    private static final String TRACKING = "/Services/AppTrackingService.svc/";

    private final BuzzServer mServer;

    private TrackingRoutes(BuzzServer server) {
        mServer = server;
    }

    static void register(BuzzServer server) {
        TrackingRoutes tracking = new TrackingRoutes(server);
        server.route("POST", TRACKING + "AddUserActivity", tracking::userActivity);
        server.route("POST", TRACKING + "AppUsage", tracking::appUsage);
    }

    private void userActivity(BuzzServer.Call call) throws IOException {
        JsonArray entries = entries(call.body(), "userActivityList");
        for (JsonElement entry : entries) {
            String type = string(entry, "ActivityType");
            if (!("AppStart".equals(type) || "AppEnd".equals(type)) || string(entry, "Time") == null || string(entry, "ActivityGuid") == null) {
                call.reply(BuzzServer.failure("Invalid user activity entry"));
                return;
            }
        }
        keep(call.user(), "UserActivity", entries, "ActivityType");
        call.reply(BuzzServer.success());
    }

    private void appUsage(BuzzServer.Call call) throws IOException {
        JsonArray entries = entries(call.body(), "appTrackingList");
        for (JsonElement entry : entries) {
            String kind = string(entry, "StartOrEnd");
            if (!("S".equals(kind) || "E".equals(kind)) || string(entry, "Time") == null || string(entry, "ActivityGuid") == null) {
                call.reply(BuzzServer.failure("Invalid tracking entry"));
                return;
            }
            JsonObject e = entry.getAsJsonObject();
            if (!e.has("Id") || string(entry, "TypeName") == null || !known(e.get("Id").getAsInt())) {
                call.reply(BuzzServer.failure("Unknown content: " + e.get("TypeName") + " " + e.get("Id")));
                return;
            }
        }
        keep(call.user(), "ContentViews", entries, "StartOrEnd");
        call.reply(BuzzServer.success());
    }

    private static JsonArray entries(JsonObject body, String member) {
        JsonElement list = body.get(member);
        return list != null && list.isJsonArray() ? list.getAsJsonArray() : new JsonArray();
    }

    private static String string(JsonElement entry, String member) {
        JsonElement value = entry.isJsonObject() ? entry.getAsJsonObject().get(member) : null;
        return value == null || value.isJsonNull() || value.getAsString().isEmpty() ? null : value.getAsString();
    }

    /**
     * Whether any item of the server's content or buzzits has this id.
     */
    private boolean known(int id) {
        return has(mServer.data("content"), id) || has(mServer.data("tweets"), id);
    }

    private static boolean has(JsonElement tree, int id) {
        if (tree == null) {
            return false;
        }
        if (tree.isJsonArray()) {
            for (JsonElement e : tree.getAsJsonArray()) {
                if (has(e, id)) {
                    return true;
                }
            }
        } else if (tree.isJsonObject()) {
            JsonElement itemId = tree.getAsJsonObject().get("Id");
            if (itemId != null && itemId.isJsonPrimitive() && itemId.getAsJsonPrimitive().isNumber() && itemId.getAsInt() == id) {
                return true;
            }
            for (java.util.Map.Entry<String, JsonElement> e : tree.getAsJsonObject().entrySet()) {
                if (e.getValue().isJsonArray() && has(e.getValue(), id)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void keep(JsonObject user, String member, JsonArray entries, String kind) {
        if (!user.has(member)) {
            user.add(member, new JsonArray());
        }
        JsonArray kept = user.getAsJsonArray(member);
        for (JsonElement entry : entries) {
            boolean seen = false;
            for (JsonElement old : kept) {
                seen |= string(old, "ActivityGuid").equals(string(entry, "ActivityGuid")) && String.valueOf(string(old, kind)).equals(string(entry, kind));
            }
            if (!seen) {
                kept.add(entry.deepCopy());
            }
        }
    }
}
