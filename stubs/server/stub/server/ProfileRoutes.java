// Stand-in server area: profiles, following, leaderboard, badges, profile updates and user search.
package stub.server;

import static stub.server.BuzzServer.num;
import static stub.server.BuzzServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Pattern;

/**
 * Users (data/users.json) carry "Id", the list id the app sends for following (UserId is the
 * account id), and "Following", the Ids of the leaders they follow. Ranks come from TotalPoints
 * (CEOs are not ranked). The badge catalogue is data/badges.json "Badges". Activity counts are
 * taken from every data/*.json tree: items whose "LikedBy" holds the user, "Polls"/"Quizzes" items
 * whose "Responses" hold the user, "Tweets"/"Comments" items with the user's "AuthorId" (not
 * anonymous) and "Shares" items with the user's "SharedBy".
 */
final class ProfileRoutes {

    private static final String BUZZ = "/Services/BuzzAppMob.svc/";
    private static final String SEARCH = "/Services/SearchService.svc/";
    private static final Pattern PHONE = Pattern.compile("^([0-9]{10,14})?$");
    private static final Comparator<JsonObject> BY_NAME =
            Comparator.comparing((JsonObject u) -> str(u, "FirstName")).thenComparing(u -> str(u, "LastName"));

    private final BuzzServer mServer;

    private ProfileRoutes(BuzzServer server) {
        mServer = server;
    }

    static void register(BuzzServer server) {
        ProfileRoutes p = new ProfileRoutes(server);
        server.route("GET", BUZZ + "GetUserProfileDetails", p::profileDetails);
        server.route("GET", BUZZ + "GetFollowingList", call -> p.follows(call, true));
        server.route("GET", BUZZ + "GetFollowedList", call -> p.follows(call, false));
        server.route("POST", BUZZ + "Follow", p::follow);
        server.route("GET", BUZZ + "GetLeaderBoardDetails", p::leaderBoard);
        server.route("GET", BUZZ + "GetBadges", p::badges);
        server.route("POST", "/Services/BuzzMobUploadImage.svc/UpdateUser", p::updateUser);
        server.route("POST", SEARCH + "SearchUser", p::searchUser);
        server.route("GET", SEARCH + "GetLocations", call -> p.filterValues(call, "Location"));
        server.route("GET", SEARCH + "GetDepartments", call -> p.filterValues(call, "Department"));
    }

    private JsonObject byId(int id) {
        for (JsonElement u : mServer.users()) {
            if (num(u.getAsJsonObject(), "Id") == id) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean follows(JsonObject follower, JsonObject leader) {
        if (follower.has("Following")) {
            for (JsonElement id : follower.getAsJsonArray("Following")) {
                if (id.getAsInt() == num(leader, "Id")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 1 for the most points; users with equal points share a rank; 0 for a CEO.
     */
    int rank(JsonObject user) {
        if ("CEO".equals(str(user, "Role"))) {
            return 0;
        }
        int rank = 1;
        for (JsonElement u : mServer.users()) {
            JsonObject other = u.getAsJsonObject();
            if (!"CEO".equals(str(other, "Role")) && num(other, "TotalPoints") > num(user, "TotalPoints")) {
                rank++;
            }
        }
        return rank;
    }

    /**
     * The SearchUser shape (search results and follow lists), as the viewer sees it.
     */
    static JsonObject searchUser(JsonObject user, JsonObject viewer) {
        JsonObject o = BuzzServer.pick(user, "FirstName", "LastName", "Location", "LoginName", "Role", "Designation",
                "Status", "PhoneNumber", "Function", "Department", "UserId");
        o.add("PicutureURL", user.get("PictureURL"));
        o.add("ID", user.get("Id"));
        o.addProperty("IsShared", false);
        o.addProperty("FollowStatus", follows(viewer, user));
        return o;
    }

    private static JsonObject page(List<JsonObject> users, JsonObject viewer, int index, int size) {
        JsonArray list = new JsonArray();
        for (int i = Math.max(0, (index - 1) * size); i < users.size() && i < index * size; i++) {
            list.add(searchUser(users.get(i), viewer));
        }
        JsonObject data = BuzzServer.success();
        data.add("TList", list);
        data.addProperty("TotalRecordsCount", users.size());
        return data;
    }

    private void profileDetails(BuzzServer.Call call) throws IOException {
        int userId = Integer.parseInt(call.rest(0) == null ? "0" : call.rest(0));
        JsonObject user = userId == 0 ? call.user() : mServer.user(userId);
        if (user == null) {
            call.reply(BuzzServer.failure("User not found"));
            return;
        }
        JsonObject p = BuzzServer.pick(user, "FirstName", "LastName", "Location", "Email", "Designation", "PhoneNumber",
                "AboutMe", "Function", "Department", "TotalPoints");
        p.add("ProfilePicUrl", user.get("PictureURL"));
        p.add("UserRole", user.get("Role"));
        int followers = 0;
        for (JsonElement u : mServer.users()) {
            followers += follows(u.getAsJsonObject(), user) ? 1 : 0;
        }
        p.addProperty("NoOfFollowers", followers);
        int[] counts = new int[6];
        Path data = mServer.file("/").getParent().resolve("data");
        try (java.util.stream.Stream<Path> files = Files.list(data)) {
            for (Path f : (Iterable<Path>) files.sorted()::iterator) {
                String name = f.getFileName().toString();
                if (name.endsWith(".json")) {
                    count(mServer.data(name.substring(0, name.length() - 5)), null, num(user, "UserId"), counts);
                }
            }
        }
        p.addProperty("NoOfLikes", counts[0]);
        p.addProperty("NoOfpolls", counts[1]);
        p.addProperty("NoOfQuizzes", counts[2]);
        p.addProperty("NoOfTweets", counts[3]);
        p.addProperty("NoOfComments", counts[4]);
        p.addProperty("NoOfShares", counts[5]);
        p.addProperty("Rank", rank(user));
        p.addProperty("FollowStatus", follows(call.user(), user));
        p.add("BadgesReceived", user.has("BadgesReceived") ? user.get("BadgesReceived").deepCopy() : new JsonArray());
        JsonObject reply = BuzzServer.success();
        reply.add("TList", p);
        call.reply(reply);
    }

    /**
     * Adds to counts (likes, poll answers, quiz answers, buzzits, comments, shares) what the tree
     * holds for the user, leaving out anonymous posts; member is the name of the array the tree
     * sits in.
     */
    private static void count(JsonElement tree, String member, int userId, int[] counts) {
        if (tree == null) {
            return;
        }
        if (tree.isJsonArray()) {
            for (JsonElement e : tree.getAsJsonArray()) {
                count(e, member, userId, counts);
            }
        } else if (tree.isJsonObject()) {
            JsonObject o = tree.getAsJsonObject();
            if (o.has("LikedBy") && o.get("LikedBy").isJsonArray()) {
                for (JsonElement id : o.getAsJsonArray("LikedBy")) {
                    counts[0] += id.getAsInt() == userId ? 1 : 0;
                }
            }
            if (o.has("Responses") && o.get("Responses").isJsonObject() && o.getAsJsonObject("Responses").has(String.valueOf(userId))) {
                counts[1] += "Polls".equals(member) ? 1 : 0;
                counts[2] += "Quizzes".equals(member) ? 1 : 0;
            }
            boolean mine = num(o, "AuthorId") == userId && !"true".equals(str(o, "IsAnonymous")) && !"true".equals(str(o, "isPostAnonymous"));
            counts[3] += "Tweets".equals(member) && mine ? 1 : 0;
            counts[4] += "Comments".equals(member) && mine ? 1 : 0;
            counts[5] += "Shares".equals(member) && num(o, "SharedBy") == userId ? 1 : 0;
            for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                if (e.getValue().isJsonArray()) {
                    count(e.getValue(), e.getKey(), userId, counts);
                }
            }
        }
    }

    /**
     * Path: {pageIndex}/{pageSize}/{Id}; Id 0 means the signed-in user. The following list holds
     * the leaders the user follows, the followed list the users who follow the leader.
     */
    private void follows(BuzzServer.Call call, boolean following) throws IOException {
        int index = Integer.parseInt(call.rest(0));
        int size = Integer.parseInt(call.rest(1));
        int id = Integer.parseInt(call.rest(2));
        JsonObject user = id == 0 ? call.user() : byId(id);
        if (user == null) {
            call.reply(BuzzServer.failure("User not found"));
            return;
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement u : mServer.users()) {
            JsonObject other = u.getAsJsonObject();
            if (following ? follows(user, other) : follows(other, user)) {
                list.add(other);
            }
        }
        list.sort(BY_NAME);
        call.reply(page(list, call.user(), index, size));
    }

    private void follow(BuzzServer.Call call) throws IOException {
        JsonElement id = call.body().get("leaderUserId");
        JsonObject leader = id == null || id.isJsonNull() ? null : byId(id.getAsInt());
        JsonObject user = call.user();
        if (leader == null) {
            call.reply(BuzzServer.failure("User not found"));
        } else if (!"Leader".equals(str(leader, "Role"))) {
            call.reply(BuzzServer.failure("Only leaders can be followed"));
        } else if (leader == user) {
            call.reply(BuzzServer.failure("You cannot follow yourself"));
        } else {
            if (!follows(user, leader)) {
                if (!user.has("Following")) {
                    user.add("Following", new JsonArray());
                }
                user.getAsJsonArray("Following").add(num(leader, "Id"));
            }
            call.reply(BuzzServer.success());
        }
    }

    private void leaderBoard(BuzzServer.Call call) throws IOException {
        List<JsonObject> ranked = new ArrayList<>();
        for (JsonElement u : mServer.users()) {
            if (rank(u.getAsJsonObject()) > 0) {
                ranked.add(u.getAsJsonObject());
            }
        }
        ranked.sort(Comparator.comparingInt(this::rank).thenComparing(u -> str(u, "FirstName")));
        JsonArray list = new JsonArray();
        for (JsonObject u : ranked) {
            JsonObject o = BuzzServer.pick(u, "Id", "FirstName", "LastName", "TotalPoints", "UserId", "Status");
            o.addProperty("LastUpdatedTime", "/Date(" + System.currentTimeMillis() + ")/");
            o.add("ProfilePicUrl", u.get("PictureURL"));
            o.addProperty("Rank", rank(u));
            o.add("UserRole", u.get("Role"));
            list.add(o);
        }
        JsonObject data = BuzzServer.success();
        data.add("TList", list);
        call.reply(data);
    }

    private void badges(BuzzServer.Call call) throws IOException {
        JsonObject data = BuzzServer.success();
        data.add("TList", mServer.list("badges", "Badges").deepCopy());
        call.reply(data);
    }

    /**
     * Query PhoneNumber: empty, or 10 to 14 digits. A multipart body with a "file" part also
     * replaces the picture.
     */
    private void updateUser(BuzzServer.Call call) throws IOException {
        String phone = call.query("PhoneNumber");
        byte[] body = call.exchange().getRequestBody().readAllBytes();
        Map<String, byte[]> parts = BuzzServer.multipart(call.header("Content-Type"), body);
        if (phone == null || !PHONE.matcher(phone).matches()) {
            call.reply(BuzzServer.failure("Please enter a valid phone number"));
            return;
        }
        if (body.length > 0 && (!parts.containsKey("file") || parts.get("file").length == 0)) {
            call.reply(BuzzServer.failure("The picture is missing"));
            return;
        }
        JsonObject user = call.user();
        user.addProperty("PhoneNumber", phone);
        if (parts.containsKey("file")) {
            byte[] name = parts.get("file.filename");
            user.addProperty("PictureURL", mServer.upload(String.valueOf(call.userId()),
                    name == null ? "picture.jpg" : new String(name, StandardCharsets.ISO_8859_1), parts.get("file")));
        }
        JsonObject data = BuzzServer.success();
        data.add("ProfilePictureUrl", user.get("PictureURL"));
        call.reply(data);
    }

    /**
     * keyword is a pattern with "*" wildcards, matched without case against the first, last and
     * full name; the locations and departments lists, when not empty, filter the users.
     */
    private void searchUser(BuzzServer.Call call) throws IOException {
        JsonObject body = call.body();
        List<String> parts = new ArrayList<>();
        for (String part : str(body, "keyword").split("\\*", -1)) {
            parts.add(part.isEmpty() ? "" : Pattern.quote(part));
        }
        Pattern keyword = Pattern.compile(String.join(".*", parts), Pattern.CASE_INSENSITIVE);
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement u : mServer.users()) {
            JsonObject user = u.getAsJsonObject();
            String first = str(user, "FirstName");
            String last = str(user, "LastName");
            if ((keyword.matcher(first).matches() || keyword.matcher(last).matches() || keyword.matcher(first + " " + last).matches())
                    && in(body, "locations", str(user, "Location")) && in(body, "departments", str(user, "Department"))) {
                found.add(user);
            }
        }
        found.sort(BY_NAME);
        call.reply(page(found, call.user(), Integer.parseInt(str(body, "pageIndex")), Integer.parseInt(str(body, "pageSize"))));
    }

    private static boolean in(JsonObject body, String member, String value) {
        JsonElement list = body.get(member);
        if (list == null || !list.isJsonArray() || list.getAsJsonArray().isEmpty()) {
            return true;
        }
        for (JsonElement e : list.getAsJsonArray()) {
            if (e.getAsString().equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    private void filterValues(BuzzServer.Call call, String member) throws IOException {
        TreeSet<String> values = new TreeSet<>();
        for (JsonElement u : mServer.users()) {
            if (!str(u.getAsJsonObject(), member).isEmpty()) {
                values.add(str(u.getAsJsonObject(), member));
            }
        }
        JsonArray list = new JsonArray();
        values.forEach(list::add);
        JsonObject data = BuzzServer.success();
        data.add("TList", list);
        call.reply(data);
    }
}
