// Stand-in server area: likes on buzzits and on every content item, and who liked.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * A like is the user's id in the item's "LikedBy" (the item as Items finds it), once per user;
 * the time of each like made here is kept in memory.
 */
final class LikeRoutes {

    private static final String BUZZ = "/Services/BuzzAppMob.svc/";

    private final BuzzServer mServer;
    private final Map<String, String> mLikedOn = new HashMap<>();

    private LikeRoutes(BuzzServer server) {
        mServer = server;
    }

    static void register(BuzzServer server) {
        LikeRoutes l = new LikeRoutes(server);
        server.route("POST", BUZZ + "AddLike", l::add);
        server.route("POST", BUZZ + "GetLikes", l::list);
    }

    private static int number(JsonElement e) {
        return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? 0 : Integer.parseInt(e.getAsString());
    }

    private static JsonArray likedBy(JsonObject item) {
        if (!item.has("LikedBy")) {
            item.add("LikedBy", new JsonArray());
        }
        return item.getAsJsonArray("LikedBy");
    }

    /** Body: {listName, itemID}. */
    private void add(BuzzServer.Call call) throws IOException {
        JsonObject body = call.body();
        String listName = body.has("listName") ? body.get("listName").getAsString() : null;
        JsonObject item = Items.find(mServer, listName, number(body.get("itemID")));
        if (item == null) {
            call.reply(BuzzServer.failure("This item is no longer available"));
            return;
        }
        JsonArray likedBy = likedBy(item);
        for (JsonElement id : likedBy) {
            if (id.getAsInt() == call.userId()) {
                call.reply(BuzzServer.failure("You have already liked this"));
                return;
            }
        }
        likedBy.add(call.userId());
        mLikedOn.put(listName + "/" + item.get("Id") + "/" + call.userId(), Items.now());
        JsonObject data = BuzzServer.success();
        data.addProperty("UserMessage", Items.award(call.user(), 1, "your like"));
        call.reply(data);
    }

    /** Body: BMLikeFilterModel {contentType, contentId}. Oldest like first. */
    private void list(BuzzServer.Call call) throws IOException {
        JsonObject body = call.body();
        String listName = body.has("contentType") ? body.get("contentType").getAsString() : null;
        JsonObject item = Items.find(mServer, listName, number(body.get("contentId")));
        if (item == null) {
            call.reply(BuzzServer.failure("This item is no longer available"));
            return;
        }
        JsonArray list = new JsonArray();
        for (JsonElement id : likedBy(item)) {
            JsonObject user = mServer.user(id.getAsInt());
            JsonObject author = BuzzServer.pick(user, "FirstName", "LastName", "Location", "Status", "Role");
            author.add("Id", user.has("Id") ? user.get("Id") : user.get("UserId"));
            author.addProperty("UserId", user.get("UserId").getAsString());
            author.add("ProfilePicUrl", user.get("PictureURL"));
            JsonObject like = new JsonObject();
            like.add("Author", author);
            String date = mLikedOn.get(listName + "/" + item.get("Id") + "/" + id.getAsInt());
            if (date != null) {
                like.addProperty("CreatedDate", date);
            }
            list.add(like);
        }
        JsonObject data = BuzzServer.success();
        data.add("TList", list);
        call.reply(data);
    }
}
