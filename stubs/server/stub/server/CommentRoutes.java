// Stand-in server area: comments and replies on buzzits and on every content item.
package stub.server;

import static stub.server.BuzzServer.num;
import static stub.server.BuzzServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

/**
 * Comments are data/comments.json "Comments": Id, ListName, ItemID (the item, see Items), ParentID
 * (0 for a comment, else the comment replied to), Body, AuthorId, isPostAnonymous, CreatedDate,
 * ModifiedDate. The item's CommentCount (replies included) follows every change. The app sends
 * the text Uri-encoded. Only the author edits or deletes; deleting a comment deletes its replies.
 */
final class CommentRoutes {

    private static final String BUZZ = "/Services/BuzzAppMob.svc/";

    private final BuzzServer mServer;

    private CommentRoutes(BuzzServer server) {
        mServer = server;
    }

    static void register(BuzzServer server) {
        CommentRoutes c = new CommentRoutes(server);
        server.route("POST", BUZZ + "GetComments", c::list);
        server.route("POST", BUZZ + "AddComment", c::add);
        server.route("POST", BUZZ + "EditComment", c::edit);
        server.route("POST", BUZZ + "DeleteComment", c::delete);
    }

    private JsonArray comments() {
        return mServer.list("comments", "Comments");
    }

    /** Percent-decodes the text as Uri.encode made it ("+" stays "+"); null when malformed. */
    private static String text(JsonObject body) {
        try {
            return URLDecoder.decode(str(body, "comment").replace("+", "%2B"), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private boolean on(JsonObject comment, String listName, int itemId) {
        return str(comment, "ListName").equalsIgnoreCase(listName) && num(comment, "ItemID") == itemId;
    }

    private JsonObject comment(String listName, int id) {
        for (JsonElement c : comments()) {
            if (num(c.getAsJsonObject(), "Id") == id && str(c.getAsJsonObject(), "ListName").equalsIgnoreCase(listName)) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    private void recount(String listName, int itemId) {
        JsonObject item = Items.find(mServer, listName, itemId);
        if (item != null) {
            int count = 0;
            for (JsonElement c : comments()) {
                count += on(c.getAsJsonObject(), listName, itemId) ? 1 : 0;
            }
            item.addProperty("CommentCount", count);
        }
    }

    /** Body: {listName, itemID}. Oldest first. */
    private void list(BuzzServer.Call call) throws IOException {
        JsonObject body = call.body();
        String listName = str(body, "listName");
        int itemId = num(body, "itemID");
        if (Items.find(mServer, listName, itemId) == null) {
            call.reply(BuzzServer.failure("This item is no longer available"));
            return;
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : comments()) {
            JsonObject c = e.getAsJsonObject();
            if (on(c, listName, itemId)) {
                JsonObject v = BuzzServer.pick(c, "Id", "ParentID", "Body", "CreatedDate", "ModifiedDate", "isPostAnonymous");
                JsonObject user = mServer.user(num(c, "AuthorId"));
                JsonObject author = BuzzServer.pick(user, "UserId", "FirstName", "LastName", "Location", "Status");
                author.add("Id", user.has("Id") ? user.get("Id") : user.get("UserId"));
                author.add("ProfilePicUrl", user.get("PictureURL"));
                author.add("UserRole", user.get("Role"));
                v.add("Author", author);
                list.add(v);
            }
        }
        JsonObject data = BuzzServer.success();
        data.add("TList", list);
        call.reply(data);
    }

    /** Body: {comment, listName, itemID, isPostAnonymous[, parentID]}. */
    private void add(BuzzServer.Call call) throws IOException {
        JsonObject body = call.body();
        String listName = str(body, "listName");
        int itemId = num(body, "itemID");
        int parentId = num(body, "parentID");
        String text = text(body);
        if (Items.find(mServer, listName, itemId) == null) {
            call.reply(BuzzServer.failure("This item is no longer available"));
            return;
        }
        if (text == null || text.trim().isEmpty()) {
            call.reply(BuzzServer.failure("Please enter a comment"));
            return;
        }
        JsonObject parent = parentId == 0 ? null : comment(listName, parentId);
        if (parentId != 0 && (parent == null || !on(parent, listName, itemId))) {
            call.reply(BuzzServer.failure("The comment you replied to is no longer available"));
            return;
        }
        int id = 0;
        for (JsonElement c : comments()) {
            id = Math.max(id, num(c.getAsJsonObject(), "Id"));
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("Id", id + 1);
        comment.addProperty("ListName", listName);
        comment.addProperty("ItemID", itemId);
        comment.addProperty("ParentID", parent == null ? 0 : num(parent, "ParentID") == 0 ? parentId : num(parent, "ParentID"));
        comment.addProperty("Body", text);
        comment.addProperty("AuthorId", call.userId());
        comment.addProperty("isPostAnonymous", body.has("isPostAnonymous") && body.get("isPostAnonymous").getAsBoolean());
        comment.addProperty("CreatedDate", Items.now());
        comment.addProperty("ModifiedDate", Items.now());
        comments().add(comment);
        recount(listName, itemId);
        JsonObject data = BuzzServer.success();
        data.addProperty("UserMessage", Items.award(call.user(), 5, parent == null ? "your comment" : "your reply"));
        call.reply(data);
    }

    /** Body: {comment, listName, commentID, isPostAnonymous}. */
    private void edit(BuzzServer.Call call) throws IOException {
        JsonObject body = call.body();
        JsonObject comment = comment(str(body, "listName"), num(body, "commentID"));
        String text = text(body);
        if (comment == null) {
            call.reply(BuzzServer.failure("This comment is no longer available"));
        } else if (num(comment, "AuthorId") != call.userId()) {
            call.reply(BuzzServer.failure("Only the author can edit this comment"));
        } else if (text == null || text.trim().isEmpty()) {
            call.reply(BuzzServer.failure("Please enter a comment"));
        } else {
            comment.addProperty("Body", text);
            comment.addProperty("isPostAnonymous", body.has("isPostAnonymous") && body.get("isPostAnonymous").getAsBoolean());
            comment.addProperty("ModifiedDate", Items.now());
            call.reply(BuzzServer.success());
        }
    }

    /** Body: {commentID, listName}. */
    private void delete(BuzzServer.Call call) throws IOException {
        JsonObject body = call.body();
        String listName = str(body, "listName");
        JsonObject comment = comment(listName, num(body, "commentID"));
        if (comment == null) {
            call.reply(BuzzServer.failure("This comment is no longer available"));
            return;
        }
        if (num(comment, "AuthorId") != call.userId()) {
            call.reply(BuzzServer.failure("Only the author can delete this comment"));
            return;
        }
        Set<Integer> gone = new HashSet<>();
        gone.add(num(comment, "Id"));
        JsonArray comments = comments();
        for (int i = comments.size() - 1; i >= 0; i--) {
            JsonObject c = comments.get(i).getAsJsonObject();
            if (gone.contains(num(c, "Id")) || on(c, listName, num(comment, "ItemID")) && gone.contains(num(c, "ParentID"))) {
                comments.remove(i);
            }
        }
        recount(listName, num(comment, "ItemID"));
        call.reply(BuzzServer.success());
    }
}
