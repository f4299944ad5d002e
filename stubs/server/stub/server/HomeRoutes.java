// Stand-in server area: the home screen (profile details, home content, banners, widget, device registration, images).
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Content comes from data/content.json: "Contents" (Content items, ids unique), "BuzzPicks" (ids
 * of Contents shown on the home page), "Banners", "Headlines", "Polls" and "Quizzes"; buzzits come from BuzzitRoutes.
 * Per-user state kept on the items: "LikedBy" (user ids) and "Responses" (user id to option id).
 * Devices registered for push are kept on the user's record as "Devices".
 */
final class HomeRoutes {

    private static final String BUZZ = "/Services/BuzzAppMob.svc/";
    private static final int LATEST_HEADLINES = 10;

    private final BuzzServer mServer;

    private HomeRoutes(BuzzServer server) {
        mServer = server;
    }

    static void register(BuzzServer server) {
        HomeRoutes home = new HomeRoutes(server);
        server.route("GET", BUZZ + "GetCurrentProfileDetails", home::profileDetails);
        server.route("GET", BUZZ + "GetHomePageContent", home::homePage);
        server.route("GET", BUZZ + "GetBannerImages", home::banners);
        server.route("GET", BUZZ + "GetHomeHeadLinesList", home::latestHeadlines);
        server.route("GET", BUZZ + "GetNotificationWidget", home::notificationWidget);
        server.route("POST", BUZZ + "RegisterDevice", home::registerDevice);
        server.route("GET", "/Services/SPImageHandler.ashx", home::image);
    }

    private JsonArray content(String member, int userId) {
        JsonArray items = new JsonArray();
        for (JsonElement item : mServer.list("content", member)) {
            items.add(BuzzServer.view(item.getAsJsonObject(), userId));
        }
        return items;
    }

    private void profileDetails(BuzzServer.Call call) throws IOException {
        JsonObject data = BuzzServer.success();
        data.add("ProfileDetails", BuzzServer.profileDetails(call.user()));
        call.reply(data);
    }

    private void homePage(BuzzServer.Call call) throws IOException {
        int userId = call.userId();
        JsonObject data = BuzzServer.success();
        data.add("Tweets", "true".equalsIgnoreCase(call.query("excludeBuzzits")) ? new JsonArray() : BuzzitRoutes.latest(mServer, userId));
        data.add("TList", latestHeadlines(userId));
        data.add("ProfileDetails", BuzzServer.profileDetails(call.user()));
        data.add("BannerImages", bannerList(call));
        JsonArray picks = new JsonArray();
        for (JsonElement id : mServer.list("content", "BuzzPicks")) {
            for (JsonElement item : mServer.list("content", "Contents")) {
                if (item.getAsJsonObject().get("Id").getAsInt() == id.getAsInt()) {
                    picks.add(BuzzServer.view(item.getAsJsonObject(), userId));
                }
            }
        }
        JsonObject buzzPicks = new JsonObject();
        buzzPicks.add("ArticleDetails", picks);
        data.add("BuzzPicks", buzzPicks);
        call.reply(data);
    }

    /**
     * The app loads BannerImageWebFriendlyUrl as it is, so an image of files/ is given as the full
     * address of the image handler.
     */
    private JsonArray bannerList(BuzzServer.Call call) {
        JsonArray banners = content("Banners", call.userId());
        for (JsonElement banner : banners) {
            JsonElement url = banner.getAsJsonObject().get("BannerImageWebFriendlyUrl");
            if (url != null && url.getAsString().startsWith("/")) {
                banner.getAsJsonObject().addProperty("BannerImageWebFriendlyUrl", "http://" + call.header("Host") + "/Services/SPImageHandler.ashx?url=" + url.getAsString());
            }
        }
        return banners;
    }

    private void banners(BuzzServer.Call call) throws IOException {
        JsonObject data = BuzzServer.success();
        data.add("TList", bannerList(call));
        call.reply(data);
    }

    /**
     * The newest headlines, at most LATEST_HEADLINES of them: as many as Home's list shows before its load-more row.
     */
    private JsonArray latestHeadlines(int userId) {
        java.util.List<JsonElement> headlines = new java.util.ArrayList<>();
        content("Headlines", userId).forEach(headlines::add);
        headlines.sort((a, b) -> Long.compare(BuzzServer.wcfDate(b.getAsJsonObject().get("Modified")), BuzzServer.wcfDate(a.getAsJsonObject().get("Modified"))));
        JsonArray latest = new JsonArray();
        headlines.stream().limit(LATEST_HEADLINES).forEach(latest::add);
        return latest;
    }

    private void latestHeadlines(BuzzServer.Call call) throws IOException {
        JsonObject data = BuzzServer.success();
        data.addProperty("PagingInfo", "");
        data.add("TList", latestHeadlines(call.userId()));
        call.reply(data);
    }

    /**
     * The user's badges, points and unread notifications (data/notifications.json "Notifications"
     * with UserId and IsViewed, when that area exists), plus the first open quiz, or else the
     * first open poll, that the user has not answered.
     */
    private void notificationWidget(BuzzServer.Call call) throws IOException {
        JsonObject user = call.user();
        int userId = call.userId();
        JsonObject data = BuzzServer.success();
        data.addProperty("TotalBagdes", user.has("BadgesReceived") ? user.getAsJsonArray("BadgesReceived").size() : 0);
        data.addProperty("TotalPoints", user.has("TotalPoints") ? user.get("TotalPoints").getAsInt() : 0);
        int unread = 0;
        for (JsonElement note : mServer.list("notifications", "Notifications")) {
            JsonObject n = note.getAsJsonObject();
            if (n.get("UserId").getAsInt() == userId && !(n.has("IsViewed") && n.get("IsViewed").getAsBoolean())) {
                unread++;
            }
        }
        data.addProperty("NotificationCount", String.valueOf(unread));
        JsonObject quiz = firstOpen("Quizzes", "QuizEndDate", userId);
        JsonObject poll = quiz == null ? firstOpen("Polls", "PollEndDate", userId) : null;
        JsonObject item = quiz != null ? quiz : poll;
        if (item != null) {
            JsonObject view = BuzzServer.view(item, userId);
            data.addProperty("IsQuiz", quiz != null);
            data.addProperty("IsAnswered", false);
            for (String member : new String[]{"Id", "ContentType", "LikesCount", "CommentCount", "IsLiked", "ResponseViewType", "ShowResult", "IsUserResultAvailable"}) {
                if (view.has(member)) {
                    data.add(member, view.get(member));
                }
            }
            if (quiz != null) {
                data.add("QuizTitle", view.get("Title"));
            } else {
                data.add("Question", view.get("Question"));
                JsonArray options = new JsonArray();
                int users = 0;
                for (JsonElement option : view.has("Options") ? view.getAsJsonArray("Options") : new JsonArray()) {
                    options.add(BuzzServer.pick(option.getAsJsonObject(), "Id", "Title", "ResponseCount"));
                    users += option.getAsJsonObject().has("ResponseCount") ? option.getAsJsonObject().get("ResponseCount").getAsInt() : 0;
                }
                data.add("Options", options);
                data.addProperty("NoofUsers", users);
            }
        }
        call.reply(data);
    }

    private JsonObject firstOpen(String member, String endDate, int userId) {
        for (JsonElement element : mServer.list("content", member)) {
            JsonObject item = element.getAsJsonObject();
            boolean answered = item.has("Responses") && item.getAsJsonObject("Responses").has(String.valueOf(userId));
            if (!answered && BuzzServer.wcfDate(item.get(endDate)) > System.currentTimeMillis()) {
                return item;
            }
        }
        return null;
    }

    /**
     * Keeps the push token per device on the user's record; a device registering again replaces
     * its token.
     */
    private void registerDevice(BuzzServer.Call call) throws IOException {
        JsonObject body = call.body();
        JsonElement token = body.get("deviceRegToken");
        if (token == null || token.isJsonNull() || token.getAsString().isEmpty()) {
            call.reply(BuzzServer.failure("Device token is missing"));
            return;
        }
        JsonObject device = BuzzServer.pick(body, "deviceId", "deviceRegToken", "deviceType");
        JsonObject user = call.user();
        if (!user.has("Devices")) {
            user.add("Devices", new JsonArray());
        }
        JsonArray devices = user.getAsJsonArray("Devices");
        for (int i = devices.size() - 1; i >= 0; i--) {
            if (String.valueOf(devices.get(i).getAsJsonObject().get("deviceId")).equals(String.valueOf(device.get("deviceId")))) {
                devices.remove(i);
            }
        }
        devices.add(device);
        call.reply(BuzzServer.success());
    }

    private void image(BuzzServer.Call call) throws IOException {
        byte[] upload = mServer.uploaded(call.query("url"));
        if (upload != null) {
            String type = java.net.URLConnection.guessContentTypeFromName(call.query("url"));
            call.send(200, type != null ? type : "application/octet-stream", upload);
            return;
        }
        Path file = mServer.file(call.query("url"));
        if (file == null || !Files.isRegularFile(file)) {
            call.send(404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = Files.probeContentType(file);
        call.send(200, type != null ? type : "application/octet-stream", Files.readAllBytes(file));
    }
}
