// Stand-in server helper: finds the item a like or comment names by list name and id.
package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The app names an item by a list name and an id: "Pings" for buzzits, otherwise the content
 * type ("Articles", "Videos", "Image Album", "Polls"...) or "Headlines". An item is an object with
 * that "Id", at any depth of data/tweets.json or data/content.json, that sits in an array whose
 * member name is the list name ("Pings" standing for "Tweets") or whose "ContentType" is the list
 * name.
 */
final class Items {

    private Items() {
    }

    static JsonObject find(BuzzServer server, String listName, int id) {
        String member = "Pings".equalsIgnoreCase(listName) ? "Tweets" : listName;
        for (String name : new String[]{"tweets", "content"}) {
            JsonObject item = find(server.data(name), null, member, id);
            if (item != null) {
                return item;
            }
        }
        return null;
    }

    private static JsonObject find(JsonElement tree, String member, String listName, int id) {
        if (tree == null || listName == null) {
            return null;
        }
        if (tree.isJsonArray()) {
            for (JsonElement e : tree.getAsJsonArray()) {
                JsonObject found = find(e, member, listName, id);
                if (found != null) {
                    return found;
                }
            }
        } else if (tree.isJsonObject()) {
            JsonObject o = tree.getAsJsonObject();
            JsonElement itemId = o.get("Id");
            JsonElement type = o.get("ContentType");
            if (itemId != null && itemId.isJsonPrimitive() && itemId.getAsJsonPrimitive().isNumber() && itemId.getAsInt() == id
                    && (listName.equalsIgnoreCase(member) || type != null && type.isJsonPrimitive() && listName.equalsIgnoreCase(type.getAsString()))) {
                return o;
            }
            for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                if (e.getValue().isJsonArray()) {
                    JsonObject found = find(e.getValue(), e.getKey(), listName, id);
                    if (found != null) {
                        return found;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Credits the user's TotalPoints and gives the UserMessage the app shows for it.
     */
    static String award(JsonObject user, int points, String deed) {
        int total = user.has("TotalPoints") ? user.get("TotalPoints").getAsInt() : 0;
        user.addProperty("TotalPoints", total + points);
        return "You earned " + points + (points == 1 ? " point" : " points") + " for " + deed + ".";
    }

    static String now() {
        return "/Date(" + System.currentTimeMillis() + "+0000)/";
    }
}
