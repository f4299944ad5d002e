// Stand-in server area: the notification list and its viewed state, About Buzz, and the Get social page.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

/**
 * data/notifications.json: "Notifications", one entry per recipient (UserId,
 * NotificationRecipientMappingId unique, Message, IsViewed, IsMobileUser, ContentType, ContentId,
 * CreatedDate, PictureURL); other areas add entries in that shape (a share, for one). "AboutBuzz"
 * is the About page's HTML; "SocialCampaigns" ({Id, Title, Text}) are the Get social pages.
 */
final class NotificationRoutes {

    private static final String BUZZ = "/Services/BuzzAppMob.svc/";
    private static final String[] FIELDS = {"PictureURL", "NotificationRecipientMappingId", "Message", "IsViewed",
            "IsMobileUser", "CreatedDate", "ContentType", "ContentId"};

    private final BuzzServer mServer;

    private NotificationRoutes(BuzzServer server) {
        mServer = server;
    }

    static void register(BuzzServer server) {
        NotificationRoutes n = new NotificationRoutes(server);
        server.route("GET", BUZZ + "GetNotificationList", n::list);
        server.route("GET", BUZZ + "UpdateNotificationViewStatus", n::viewed);
        server.route("GET", BUZZ + "GetAboutBuzz", n::about);
        server.openRoute("GET", "/GetSocial", n::social);
    }

    private List<JsonObject> mine(int userId) {
        List<JsonObject> notes = new ArrayList<>();
        for (JsonElement e : mServer.list("notifications", "Notifications")) {
            if (e.getAsJsonObject().get("UserId").getAsInt() == userId) {
                notes.add(e.getAsJsonObject());
            }
        }
        return notes;
    }

    /**
     * GetNotificationList/{page}/{size}: the user's notifications, newest first; page 0 is the first.
     */
    private void list(BuzzServer.Call call) throws IOException {
        int page;
        int size;
        try {
            page = Integer.parseInt(call.rest(0));
            size = Integer.parseInt(call.rest(1));
        } catch (NumberFormatException e) {
            call.reply(BuzzServer.failure("Invalid page"));
            return;
        }
        List<JsonObject> notes = mine(call.userId());
        notes.sort(Comparator.comparingLong((JsonObject n) -> BuzzServer.wcfDate(n.get("CreatedDate"))).reversed());
        JsonArray items = new JsonArray();
        for (int i = Math.max(0, page * size); i < notes.size() && i < (page + 1) * size; i++) {
            items.add(BuzzServer.pick(notes.get(i), FIELDS));
        }
        JsonObject data = BuzzServer.success();
        data.add("TList", items);
        call.reply(data);
    }

    /**
     * UpdateNotificationViewStatus/{NotificationRecipientMappingId}: marks one of the user's own
     * notifications viewed; viewing it again changes nothing.
     */
    private void viewed(BuzzServer.Call call) throws IOException {
        for (JsonObject note : mine(call.userId())) {
            if (note.get("NotificationRecipientMappingId").getAsString().equals(call.rest(0))) {
                note.addProperty("IsViewed", true);
                call.reply(BuzzServer.success());
                return;
            }
        }
        call.reply(BuzzServer.failure("Notification not found"));
    }

    private void about(BuzzServer.Call call) throws IOException {
        JsonElement tree = mServer.data("notifications");
        JsonObject data = BuzzServer.success();
        data.add("AboutBuzz", tree == null ? null : tree.getAsJsonObject().get("AboutBuzz"));
        call.reply(data);
    }

    /**
     * /GetSocial?campaign=id&payloadtc=Base64 {"first_name","last_name","email","click_text"}: the
     * campaign page, greeting the user the payload names; its link (labelled click_text) opens the
     * campaign after it with the same payload.
     */
    private void social(BuzzServer.Call call) throws IOException {
        JsonArray campaigns = mServer.list("notifications", "SocialCampaigns");
        JsonObject campaign = null;
        int at = 0;
        for (int i = 0; i < campaigns.size(); i++) {
            if (campaigns.get(i).getAsJsonObject().get("Id").getAsString().equals(call.query("campaign"))) {
                campaign = campaigns.get(i).getAsJsonObject();
                at = i;
            }
        }
        JsonObject user;
        try {
            user = JsonParser.parseString(new String(Base64.getMimeDecoder().decode(call.query("payloadtc")), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            user = null;
        }
        if (campaign == null || user == null) {
            call.send(404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject next = campaigns.get((at + 1) % campaigns.size()).getAsJsonObject();
        String page = "<html><body><h1>" + html(campaign.get("Title").getAsString()) + "</h1>"
                + "<p>Hello " + html(user.get("first_name").getAsString() + " " + user.get("last_name").getAsString())
                + " (" + html(user.get("email").getAsString()) + ")</p><p>" + html(campaign.get("Text").getAsString()) + "</p>"
                + "<a href=\"/GetSocial?campaign=" + next.get("Id").getAsString() + "&amp;payloadtc="
                + html(URLEncoder.encode(call.query("payloadtc"), StandardCharsets.UTF_8)) + "\">"
                + html(user.get("click_text").getAsString()) + "</a></body></html>";
        call.send(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
