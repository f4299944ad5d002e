// Stand-in server area: favourites (add, list by type, list images, remove).
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.util.List;
import java.util.function.Predicate;

/**
 * A favourite is the user's id in the item's "FavouredBy" (articles, videos, albums, and album
 * images, which the app names by the album type "Image Album"; see ContentRoutes).
 */
final class FavouriteRoutes {

    private static final String BUZZ = "/Services/BuzzAppMob.svc/";

    private final BuzzServer mServer;

    private FavouriteRoutes(BuzzServer server) {
        mServer = server;
    }

    static void register(BuzzServer server) {
        FavouriteRoutes f = new FavouriteRoutes(server);
        server.route("GET", BUZZ + "AddToFavourite", f::add);
        server.route("POST", BUZZ + "DelFav", f::delete);
        server.route("GET", BUZZ + "GetFavList", f::list);
        server.route("GET", BUZZ + "GetFavImages", f::images);
    }

    private static JsonArray favouredBy(JsonObject item) {
        if (!item.has("FavouredBy")) {
            item.add("FavouredBy", new JsonArray());
        }
        return item.getAsJsonArray("FavouredBy");
    }

    private static Predicate<JsonObject> favouredBy(int userId) {
        return o -> o.has("FavouredBy") && o.getAsJsonArray("FavouredBy").contains(new JsonPrimitive(userId));
    }

    /** .../{content type}/{id} */
    private void add(BuzzServer.Call call) throws IOException {
        String type = String.valueOf(call.rest(0));
        JsonObject item = ContentRoutes.TYPES.contains(type) ? Items.find(mServer, type, ContentRoutes.num(String.valueOf(call.rest(1)))) : null;
        if (item == null) {
            call.reply(BuzzServer.failure("This item cannot be added to favourites"));
            return;
        }
        if (!favouredBy(call.userId()).test(item)) {
            favouredBy(item).add(call.userId());
        }
        call.reply(BuzzServer.success());
    }

    /** Body {listIds: [id], itemType}. */
    private void delete(BuzzServer.Call call) throws IOException {
        JsonObject body = call.body();
        String type = BuzzServer.str(body, "itemType");
        JsonElement ids = body.get("listIds");
        if (!ContentRoutes.TYPES.contains(type) || ids == null || !ids.isJsonArray()) {
            call.reply(BuzzServer.failure("Nothing to remove from favourites"));
            return;
        }
        for (JsonElement id : ids.getAsJsonArray()) {
            JsonObject item = Items.find(mServer, type, id.getAsInt());
            if (item != null) {
                favouredBy(item).remove(new JsonPrimitive(call.userId()));
            }
        }
        call.reply(BuzzServer.success());
    }

    /** .../{content type}/{size}?PagingInfo=offset */
    private void list(BuzzServer.Call call) throws IOException {
        String type = String.valueOf(call.rest(0));
        Predicate<JsonObject> mine = favouredBy(call.userId());
        List<JsonObject> found = ContentRoutes.items(mServer, "Contents", "ModifiedDate", o -> BuzzServer.str(o, "ContentType").equals(type) && mine.test(o));
        ContentRoutes.page(call, found, ContentRoutes.num(String.valueOf(call.query("PagingInfo"))), Math.max(1, ContentRoutes.num(String.valueOf(call.rest(1)))));
    }

    /** .../{size}?PagingInfo=offset */
    private void images(BuzzServer.Call call) throws IOException {
        List<JsonObject> found = ContentRoutes.images(mServer);
        found.removeIf(favouredBy(call.userId()).negate());
        ContentRoutes.page(call, found, ContentRoutes.num(String.valueOf(call.query("PagingInfo"))), Math.max(1, ContentRoutes.num(String.valueOf(call.rest(0)))));
    }
}
