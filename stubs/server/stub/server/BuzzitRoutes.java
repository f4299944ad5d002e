// Stand-in server area: buzzits (the app's tweets): lists, details, posting, editing, deleting, and file downloads.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Buzzits are data/tweets.json "Tweets": Id, AuthorId (a UserId), Subject, CreatedTime,
 * ModifiedTime, IsAnonymous, CommentCount, "LikedBy" (user ids) and Attachments
 * [{AttachmentName, AttachmentUrl}]. Lists run newest (highest Id) first; PagingInfo is the Id of
 * the last buzzit sent, "" after the last page. "Following" on a user's record holds the "Id"s of
 * the people followed. Only CEOs and Leaders post; only the author edits or deletes.
 */
final class BuzzitRoutes {

    private static final String BUZZ = "/Services/BuzzAppMob.svc/";
    private static final String UPLOAD = "/Services/BuzzMobUploadImage.svc/";

    private final BuzzServer mServer;

    private BuzzitRoutes(BuzzServer server) {
        mServer = server;
    }

    static void register(BuzzServer server) {
        BuzzitRoutes b = new BuzzitRoutes(server);
        server.route("GET", BUZZ + "GetAllTweets", call -> b.list(call, 0, t -> true));
        server.route("GET", BUZZ + "GetMyTweets", call -> b.list(call, 0, t -> author(t) == call.userId()));
        server.route("GET", BUZZ + "FollowingUserTweets", call -> b.list(call, 0, t -> b.follows(call.user(), author(t))));
        server.route("GET", BUZZ + "GetUserTweets", call -> b.list(call, 1, t -> b.listId(author(t)) == Integer.parseInt(call.rest(0))));
        server.route("GET", BUZZ + "SearchTweets", call -> b.list(call, 1,
                t -> t.get("Subject").getAsString().toLowerCase().contains(call.rest(0).trim().toLowerCase())));
        server.route("GET", BUZZ + "GetTweetDetails", b::details);
        server.route("POST", UPLOAD + "AddTweetNew", b::add);
        server.route("POST", UPLOAD + "EditTweetNew", b::edit);
        server.route("POST", BUZZ + "EditTweetNew", b::edit);
        server.route("GET", BUZZ + "DeleteTweet", b::delete);
        server.openRoute("GET", "/Services/FileDownLoadHandler.ashx", b::download);
        server.route("GET", BUZZ + "UpdateArticleAttachmentDownloadCount", b::countDownload);
    }

    private static int author(JsonObject tweet) {
        return tweet.get("AuthorId").getAsInt();
    }

    private JsonArray tweets() {
        return mServer.list("tweets", "Tweets");
    }

    private JsonObject tweet(String id) {
        for (JsonElement t : tweets()) {
            if (String.valueOf(t.getAsJsonObject().get("Id")).equals(id)) {
                return t.getAsJsonObject();
            }
        }
        return null;
    }

    /** The "Id" the app's lists and profiles use for a user (UserId when the record has none). */
    private int listId(int userId) {
        JsonObject user = mServer.user(userId);
        return user != null && user.has("Id") ? user.get("Id").getAsInt() : userId;
    }

    private boolean follows(JsonObject user, int authorId) {
        for (JsonElement id : user.has("Following") ? user.getAsJsonArray("Following") : new JsonArray()) {
            if (id.getAsInt() == listId(authorId)) {
                return true;
            }
        }
        return false;
    }

    /** A buzzit as the given user sees it. */
    static JsonObject view(BuzzServer server, JsonObject tweet, int userId) {
        JsonObject v = BuzzServer.pick(tweet, "Id", "Subject", "CreatedTime", "ModifiedTime", "IsAnonymous", "CommentCount");
        JsonObject author = server.user(author(tweet));
        JsonArray likedBy = tweet.getAsJsonArray("LikedBy");
        v.addProperty("LikeCount", likedBy.size());
        boolean liked = false;
        for (JsonElement id : likedBy) {
            liked |= id.getAsInt() == userId;
        }
        v.addProperty("HasCurrentUserLiked", liked);
        String name = author.get("FirstName").getAsString() + " " + author.get("LastName").getAsString();
        v.addProperty("Author", name);
        JsonObject details = BuzzServer.pick(author, "Status", "Role", "Location", "Designation");
        details.addProperty("UserName", name);
        details.add("PictureUrl", author.get("PictureURL"));
        details.add("Id", author.has("Id") ? author.get("Id") : author.get("UserId"));
        details.add("DbUserId", author.get("UserId"));
        v.add("userDetails", details);
        v.add("attachmentDetails", tweet.has("Attachments") ? tweet.get("Attachments").deepCopy() : new JsonArray());
        return v;
    }

    private static List<JsonObject> newestFirst(BuzzServer server, Predicate<JsonObject> filter) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement t : server.list("tweets", "Tweets")) {
            if (filter.test(t.getAsJsonObject())) {
                found.add(t.getAsJsonObject());
            }
        }
        found.sort((a, b) -> Integer.compare(b.get("Id").getAsInt(), a.get("Id").getAsInt()));
        return found;
    }

    /** The newest ten buzzits as the user sees them (the home page's "Tweets"). */
    static JsonArray latest(BuzzServer server, int userId) {
        List<JsonObject> all = newestFirst(server, t -> true);
        JsonArray page = new JsonArray();
        for (JsonObject t : all.subList(0, Math.min(10, all.size()))) {
            page.add(view(server, t, userId));
        }
        return page;
    }

    /** Path: [segment/]{pageSize}?PagingInfo=; sizeAt is the page size's segment. */
    private void list(BuzzServer.Call call, int sizeAt, Predicate<JsonObject> filter) throws IOException {
        int size = Integer.parseInt(call.rest(sizeAt));
        String paging = call.query("PagingInfo");
        List<JsonObject> found = newestFirst(mServer, filter);
        int start = 0;
        while (paging != null && !paging.isEmpty() && start < found.size() && found.get(start).get("Id").getAsInt() >= Integer.parseInt(paging)) {
            start++;
        }
        int end = Math.min(start + size, found.size());
        JsonArray page = new JsonArray();
        for (JsonObject t : found.subList(start, end)) {
            page.add(view(mServer, t, call.userId()));
        }
        JsonObject data = BuzzServer.success();
        data.addProperty("PagingInfo", end < found.size() ? found.get(end - 1).get("Id").getAsString() : "");
        data.addProperty("TotalRecords", found.size());
        data.add("TList", page);
        call.reply(data);
    }

    private void details(BuzzServer.Call call) throws IOException {
        JsonObject tweet = tweet(call.rest(0));
        if (tweet == null) {
            call.reply(BuzzServer.failure("This buzzit is no longer available"));
            return;
        }
        JsonObject data = BuzzServer.success();
        JsonArray list = new JsonArray();
        list.add(view(mServer, tweet, call.userId()));
        data.add("TList", list);
        call.reply(data);
    }

    /** Body: BMAddTweetRequestBean (Tweet, Images: JPEG bytes as ints, Extension). */
    private void add(BuzzServer.Call call) throws IOException {
        JsonObject body = call.body();
        String role = call.user().get("Role").getAsString();
        if (!role.equals("CEO") && !role.equals("Leader")) {
            call.reply(BuzzServer.failure("Only leaders can post buzzits"));
            return;
        }
        String text = body.has("Tweet") ? body.get("Tweet").getAsString().trim() : "";
        JsonArray attachments = new JsonArray();
        if (text.isEmpty() && !body.has("Images")) {
            call.reply(BuzzServer.failure("Please write a buzzit or add an image"));
            return;
        }
        addImages(body, attachments);
        int id = 0;
        for (JsonElement t : tweets()) {
            id = Math.max(id, t.getAsJsonObject().get("Id").getAsInt());
        }
        JsonObject tweet = new JsonObject();
        tweet.addProperty("Id", id + 1);
        tweet.addProperty("AuthorId", call.userId());
        tweet.addProperty("Subject", text);
        tweet.addProperty("CreatedTime", Items.now());
        tweet.addProperty("ModifiedTime", Items.now());
        tweet.addProperty("IsAnonymous", false);
        tweet.addProperty("CommentCount", 0);
        tweet.add("LikedBy", new JsonArray());
        tweet.add("Attachments", attachments);
        tweets().add(tweet);
        JsonObject data = BuzzServer.success();
        data.addProperty("UserMessage", Items.award(call.user(), 10, "your buzzit"));
        call.reply(data);
    }

    private void addImages(JsonObject body, JsonArray attachments) {
        JsonArray images = body.has("Images") ? body.getAsJsonArray("Images") : new JsonArray();
        JsonArray extensions = body.has("Extension") ? body.getAsJsonArray("Extension") : new JsonArray();
        for (int i = 0; i < images.size(); i++) {
            JsonArray values = images.get(i).getAsJsonArray();
            byte[] bytes = new byte[values.size()];
            for (int j = 0; j < bytes.length; j++) {
                bytes[j] = (byte) values.get(j).getAsInt();
            }
            String url = mServer.upload("buzzits", "image." + (i < extensions.size() ? extensions.get(i).getAsString() : "jpg"), bytes);
            JsonObject attachment = new JsonObject();
            attachment.addProperty("AttachmentName", url.substring(url.lastIndexOf('/') + 1));
            attachment.addProperty("AttachmentUrl", url);
            attachments.add(attachment);
        }
    }

    /** Body: BMAddTweetRequestBean with ID, the new Tweet text, DeletedFilesList (names) and new Images. */
    private void edit(BuzzServer.Call call) throws IOException {
        JsonObject body = call.body();
        JsonObject tweet = tweet(body.has("ID") ? body.get("ID").getAsString() : null);
        if (tweet == null) {
            call.reply(BuzzServer.failure("This buzzit is no longer available"));
            return;
        }
        if (author(tweet) != call.userId()) {
            call.reply(BuzzServer.failure("Only the author can edit this buzzit"));
            return;
        }
        Set<String> deleted = new HashSet<>();
        for (JsonElement name : body.has("DeletedFilesList") ? body.getAsJsonArray("DeletedFilesList") : new JsonArray()) {
            deleted.add(name.getAsString());
        }
        JsonArray attachments = new JsonArray();
        for (JsonElement a : tweet.getAsJsonArray("Attachments")) {
            if (!deleted.contains(a.getAsJsonObject().get("AttachmentName").getAsString())) {
                attachments.add(a);
            }
        }
        String text = body.has("Tweet") ? body.get("Tweet").getAsString().trim() : "";
        if (text.isEmpty() && attachments.isEmpty() && !body.has("Images")) {
            call.reply(BuzzServer.failure("Please write a buzzit or add an image"));
            return;
        }
        addImages(body, attachments);
        tweet.addProperty("Subject", text);
        tweet.add("Attachments", attachments);
        tweet.addProperty("ModifiedTime", Items.now());
        call.reply(BuzzServer.success());
    }

    /** Path: {id}. The buzzit's comments go with it. */
    private void delete(BuzzServer.Call call) throws IOException {
        JsonObject tweet = tweet(call.rest(0));
        if (tweet == null) {
            call.reply(BuzzServer.failure("This buzzit is no longer available"));
            return;
        }
        if (author(tweet) != call.userId()) {
            call.reply(BuzzServer.failure("Only the author can delete this buzzit"));
            return;
        }
        tweets().remove(tweet);
        JsonArray comments = mServer.list("comments", "Comments");
        for (int i = comments.size() - 1; i >= 0; i--) {
            JsonObject c = comments.get(i).getAsJsonObject();
            if ("Pings".equals(c.get("ListName").getAsString()) && c.get("ItemID").getAsInt() == tweet.get("Id").getAsInt()) {
                comments.remove(i);
            }
        }
        call.reply(BuzzServer.success());
    }

    /**
     * Counts a finished attachment download of the item (a buzzit or an article) whose id ends the path, in
     * data/downloads.json "AttachmentDownloads" (item id to count).
     */
    private void countDownload(BuzzServer.Call call) throws IOException {
        JsonObject counts = mServer.data("downloads").getAsJsonObject().getAsJsonObject("AttachmentDownloads");
        String id = call.rest(0);
        counts.addProperty(id, (counts.has(id) ? counts.get(id).getAsInt() : 0) + 1);
        call.reply(BuzzServer.success());
    }

    /**
     * ?url=<file or upload path>&UserToken=<session cookie value>: the file, as an attachment, for a
     * live session only.
     */
    private void download(BuzzServer.Call call) throws IOException {
        if (mServer.sessionUser(call.query("UserToken")) == null) {
            call.send(401, "text/plain", "Invalid Token".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String url = call.query("url");
        byte[] bytes = mServer.uploaded(url);
        Path file = mServer.file(url);
        if (bytes == null && file != null && Files.isRegularFile(file)) {
            bytes = Files.readAllBytes(file);
        }
        if (bytes == null) {
            call.send(404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = url.substring(url.lastIndexOf('/') + 1);
        String type = java.net.URLConnection.guessContentTypeFromName(name);
        call.exchange().getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + name + "\"");
        call.send(200, type != null ? type : "application/octet-stream", bytes);
    }
}
