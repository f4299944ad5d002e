// Stand-in server area: content search, the colleague list for sharing, and sharing content or the app.
package stub.server;

import static stub.server.BuzzServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Search looks through every list of data/content.json but "Banners" and "Tweets"; an item's type
 * is its ContentType, or for Headlines, Polls and Quizzes the list's own (a quiz is "Quiz" to the app). Shares are kept in
 * data/share.json ("Shares", "AppShares", with the app's invitation "ShareAppMessage"); a content
 * share adds, for each recipient whose Status is "A", an entry to data/notifications.json
 * "Notifications". Recipients are named by the users' list "Id".
 */
final class SearchShareRoutes {

    private static final String BUZZ = "/Services/BuzzAppMob.svc/";
    private static final String SEARCH = "/Services/SearchService.svc/";
    private static final Map<String, String> LIST_TYPES = Map.of("Headlines", "Headlines", "Polls", "Polls", "Quizzes", "Quiz");

    private final BuzzServer mServer;

    private SearchShareRoutes(BuzzServer server) {
        mServer = server;
    }

    static void register(BuzzServer server) {
        SearchShareRoutes s = new SearchShareRoutes(server);
        server.route("POST", SEARCH + "Search", s::search);
        server.route("POST", SEARCH + "SearchUserForShare", s::searchUserForShare);
        server.route("POST", BUZZ + "ShareContent", s::shareContent);
        server.route("POST", BUZZ + "ShareApp", s::shareApp);
    }

    private static int num(JsonObject o, String member) {
        JsonElement e = o.get(member);
        return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? 0 : e.getAsInt();
    }

    /**
     * The type names the app sends for the same kind of item ("Latest News" for a headline,
     * "Image Album" for an image, "Quizzes" for a quiz) made one.
     */
    private static String kind(String type) {
        switch (type) {
            case "Latest News":
                return "Headlines";
            case "Image":
                return "Image Album";
            case "Quizzes":
                return "Quiz";
            default:
                return type;
        }
    }

    /**
     * Every searchable item, each with its ContentType.
     */
    private List<JsonObject> items() {
        List<JsonObject> items = new ArrayList<>();
        JsonElement tree = mServer.data("content");
        if (tree == null || !tree.isJsonObject()) {
            return items;
        }
        for (Map.Entry<String, JsonElement> list : tree.getAsJsonObject().entrySet()) {
            if (!list.getValue().isJsonArray() || list.getKey().equals("Banners") || list.getKey().equals("Tweets")) {
                continue;
            }
            for (JsonElement e : list.getValue().getAsJsonArray()) {
                if (e.isJsonObject()) {
                    JsonObject item = e.getAsJsonObject();
                    String type = item.has("ContentType") ? str(item, "ContentType") : LIST_TYPES.getOrDefault(list.getKey(), "");
                    if (!type.isEmpty() && find(items, type, num(item, "Id")) == null) {
                        JsonObject typed = item.deepCopy();
                        typed.addProperty("ContentType", kind(type).equals("Quiz") ? "Quiz" : type);
                        items.add(typed);
                    }
                }
            }
        }
        return items;
    }

    private static JsonObject find(List<JsonObject> items, String type, int id) {
        for (JsonObject item : items) {
            if (kind(str(item, "ContentType")).equals(kind(type)) && num(item, "Id") == id) {
                return item;
            }
        }
        return null;
    }

    private static boolean matches(JsonObject item, String keyword) {
        for (String member : new String[]{"Title", "Question", "Description", "Body", "Caption", "AuthorName"}) {
            String text = str(item, member).replaceAll("<[^>]*>", " ").replace("&nbsp;", " ");
            if (text.toLowerCase(Locale.ROOT).contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    private static long date(JsonObject item) {
        long date = BuzzServer.wcfDate(item.has("ModifiedDate") ? item.get("ModifiedDate") : item.get("Modified"));
        return date == Long.MAX_VALUE ? 0 : date;
    }

    /**
     * An item in the Content shape, as the user sees it: headlines give Body and Modified as
     * Description and ModifiedDate, and polls and quizzes tell whether the user has answered.
     */
    private static JsonObject content(JsonObject item, int userId) {
        JsonElement responses = item.has("Responses") ? item.get("Responses") : null;
        JsonObject view = BuzzServer.view(item, userId);
        if (!view.has("Description") && view.has("Body")) {
            view.add("Description", view.get("Body"));
        }
        if (!view.has("ModifiedDate") && view.has("Modified")) {
            view.add("ModifiedDate", view.get("Modified"));
        }
        if (responses != null && responses.isJsonObject()) {
            JsonElement mine = responses.getAsJsonObject().get(String.valueOf(userId));
            view.addProperty("IsAnswered", mine != null);
            view.addProperty("HasCurrentUserParticipated", mine != null);
            if (mine != null && mine.isJsonPrimitive()) {
                view.add("SelectedOptionId", mine);
            }
        }
        return view;
    }

    /**
     * Items whose text holds the keyword (without case), of the types in filterItems when any
     * are given, newest first, one page (pageIndex from 0) at a time.
     */
    private void search(BuzzServer.Call call) throws IOException {
        JsonObject body = call.body();
        String keyword = str(body, "keyword").trim().toLowerCase(Locale.ROOT);
        if (keyword.isEmpty()) {
            call.reply(BuzzServer.failure("Please enter a keyword to search"));
            return;
        }
        List<String> types = new ArrayList<>();
        if (body.has("filterItems") && body.get("filterItems").isJsonArray()) {
            for (JsonElement type : body.getAsJsonArray("filterItems")) {
                types.add(kind(type.getAsString()));
            }
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject item : items()) {
            if ((types.isEmpty() || types.contains(kind(str(item, "ContentType")))) && matches(item, keyword)) {
                found.add(item);
            }
        }
        found.sort(Comparator.comparingLong(SearchShareRoutes::date).reversed());
        int size = Math.max(1, num(body, "pageSize"));
        JsonArray page = new JsonArray();
        for (int i = num(body, "pageIndex") * size; i >= 0 && i < found.size() && page.size() < size; i++) {
            page.add(content(found.get(i), call.userId()));
        }
        JsonObject data = BuzzServer.success();
        data.addProperty("TotalRecords", found.size());
        data.addProperty("PagingInfo", "");
        data.add("TList", page);
        call.reply(data);
    }

    private JsonArray list(String name, String member) {
        JsonObject tree = mServer.data(name).getAsJsonObject();
        if (!tree.has(member)) {
            tree.add(member, new JsonArray());
        }
        return tree.getAsJsonArray(member);
    }

    private boolean shared(int sharer, int recipient, String type, String id) {
        for (JsonElement e : list("share", "Shares")) {
            JsonObject share = e.getAsJsonObject();
            if (num(share, "SharedBy") == sharer && num(share, "Recipient") == recipient
                    && kind(str(share, "ContentType")).equals(kind(type)) && str(share, "ContentId").equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Colleagues other than the user, A-Z, whose name fits keyword ("*" wildcards, without case);
     * inActive "I" keeps only inactive ones. IsShared tells whether the user has shared the item
     * with them already. Pages count from 1.
     */
    private void searchUserForShare(BuzzServer.Call call) throws IOException {
        JsonObject body = call.body();
        List<String> parts = new ArrayList<>();
        for (String part : str(body, "keyword").split("\\*", -1)) {
            parts.add(part.isEmpty() ? "" : Pattern.quote(part));
        }
        Pattern keyword = Pattern.compile(String.join(".*", parts), Pattern.CASE_INSENSITIVE);
        boolean inactiveOnly = "I".equalsIgnoreCase(str(body, "inActive"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement u : mServer.users()) {
            JsonObject user = u.getAsJsonObject();
            String first = str(user, "FirstName");
            String last = str(user, "LastName");
            if (num(user, "UserId") != call.userId() && (!inactiveOnly || "I".equalsIgnoreCase(str(user, "Status")))
                    && (keyword.matcher(first).matches() || keyword.matcher(last).matches() || keyword.matcher(first + " " + last).matches())) {
                found.add(user);
            }
        }
        found.sort(Comparator.comparing((JsonObject u) -> (str(u, "FirstName") + " " + str(u, "LastName")).toLowerCase(Locale.ROOT)));
        int size = Math.max(1, num(body, "pageSize"));
        JsonArray page = new JsonArray();
        for (int i = (num(body, "pageIndex") - 1) * size; i >= 0 && i < found.size() && page.size() < size; i++) {
            JsonObject user = ProfileRoutes.searchUser(found.get(i), call.user());
            user.addProperty("IsShared", shared(call.userId(), num(found.get(i), "UserId"), str(body, "contentType"), str(body, "contentId")));
            page.add(user);
        }
        JsonObject data = BuzzServer.success();
        data.add("TList", page);
        data.addProperty("TotalRecordsCount", found.size());
        data.add("ShareAppMessage", mServer.data("share").getAsJsonObject().get("ShareAppMessage").deepCopy());
        call.reply(data);
    }

    /**
     * The users named by the recepients' Ids; null (after a failure reply) when there are none or
     * one is unknown.
     */
    private List<JsonObject> recipients(BuzzServer.Call call, JsonObject body) throws IOException {
        List<JsonObject> users = new ArrayList<>();
        JsonElement list = body.get("recepients");
        for (JsonElement e : list != null && list.isJsonArray() ? list.getAsJsonArray() : new JsonArray()) {
            JsonObject user = null;
            for (JsonElement u : mServer.users()) {
                if (num(u.getAsJsonObject(), "Id") == num(e.getAsJsonObject(), "Id")) {
                    user = u.getAsJsonObject();
                }
            }
            if (user == null) {
                call.reply(BuzzServer.failure("User not found"));
                return null;
            }
            users.add(user);
        }
        if (users.isEmpty()) {
            call.reply(BuzzServer.failure("Please select at least one user."));
            return null;
        }
        return users;
    }

    /**
     * Records the share with each recipient (an item, or an image of an album); each active one gets
     * a notification that opens the item. The sharer earns points.
     */
    private void shareContent(BuzzServer.Call call) throws IOException {
        JsonObject body = call.body();
        String type = str(body, "contentType");
        String id = str(body, "contentId");
        int itemId = id.matches("\\d+") ? Integer.parseInt(id) : -1;
        JsonObject item = find(items(), type, itemId);
        if (item == null) {
            item = Items.find(mServer, type, itemId);
            // The app sends an album's image under the album's type; it is shared, and opened, as an image.
            if (item != null && kind(type).equals("Image Album") && !item.has("AlbumImages")) {
                type = "Image";
            }
        }
        if (item == null) {
            call.reply(BuzzServer.failure("Content not found"));
            return;
        }
        List<JsonObject> users = recipients(call, body);
        if (users == null) {
            return;
        }
        JsonObject sharer = call.user();
        String title = str(item, "Title").isEmpty() ? str(item, "Question") : str(item, "Title");
        String name = kind(type).equals("Headlines") ? "headline" : type.equals("Image") ? "image" : kind(type).equals("Image Album") ? "image album"
                : kind(type).replaceFirst("s$", "").toLowerCase(Locale.ROOT);
        String message = str(sharer, "FirstName") + " " + str(sharer, "LastName") + " has shared the " + name
                + " \"" + title.replaceAll("<[^>]*>", "") + "\" with you.";
        JsonArray notes = list("notifications", "Notifications");
        for (JsonObject user : users) {
            JsonObject share = new JsonObject();
            share.addProperty("SharedBy", call.userId());
            share.addProperty("Recipient", num(user, "UserId"));
            share.addProperty("ContentType", type);
            share.addProperty("ContentId", id);
            share.addProperty("CreatedDate", Items.now());
            list("share", "Shares").add(share);
            if ("A".equalsIgnoreCase(str(user, "Status"))) {
                int next = 1;
                for (JsonElement n : notes) {
                    next = Math.max(next, num(n.getAsJsonObject(), "NotificationRecipientMappingId") + 1);
                }
                JsonObject note = new JsonObject();
                note.addProperty("UserId", num(user, "UserId"));
                note.addProperty("NotificationRecipientMappingId", next);
                note.addProperty("Message", message);
                note.addProperty("IsViewed", false);
                note.addProperty("ContentType", type);
                note.addProperty("ContentId", itemId);
                note.addProperty("CreatedDate", Items.now());
                note.add("PictureURL", sharer.get("PictureURL"));
                note.addProperty("IsMobileUser", true);
                notes.add(note);
            }
        }
        JsonObject data = BuzzServer.success();
        data.addProperty("UserMessage", Items.award(sharer, 5, "sharing"));
        call.reply(data);
    }

    /**
     * Records that the user invited these colleagues to the app; the user earns points.
     */
    private void shareApp(BuzzServer.Call call) throws IOException {
        List<JsonObject> users = recipients(call, call.body());
        if (users == null) {
            return;
        }
        for (JsonObject user : users) {
            JsonObject share = new JsonObject();
            share.addProperty("SharedBy", call.userId());
            share.addProperty("Recipient", num(user, "UserId"));
            share.addProperty("CreatedDate", Items.now());
            list("share", "AppShares").add(share);
        }
        JsonObject data = BuzzServer.success();
        data.addProperty("UserMessage", Items.award(call.user(), 5, "inviting colleagues"));
        call.reply(data);
    }
}
