// Stand-in server area: content by category, article, album, video and image details, videos and their search, headlines, video streaming and video tracking.
package stub.server;

import static stub.server.BuzzServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Content is data/content.json "Contents" (ContentType "Articles", "Videos" or "Image Album"; an
 * album's "AlbumImages" carry ContentType "Image Album" too, as the app likes, comments and
 * favours an image under its album's type), "BuzzPicks" (ids) and "Headlines". Lists come
 * newest first, by page number ({page}/{size}, from 0) or by PagingInfo, the offset of the next
 * item ("" after the last). Videos watched are kept on the user's record as "VideoTracking".
 */
final class ContentRoutes {

    private static final String BUZZ = "/Services/BuzzAppMob.svc/";
    static final List<String> TYPES = Arrays.asList("Articles", "Videos", "Image Album");

    private final BuzzServer mServer;

    private ContentRoutes(BuzzServer server) {
        mServer = server;
    }

    static void register(BuzzServer server) {
        ContentRoutes c = new ContentRoutes(server);
        server.route("GET", BUZZ + "GetBuzzPicks", c::buzzPicks);
        server.route("GET", BUZZ + "GetContentsforaCategory", c::category);
        server.route("GET", BUZZ + "GetBuzzPicksDetails", c::details);
        server.route("GET", BUZZ + "GetAlbumVideoDetails", c::details);
        server.route("GET", BUZZ + "GetSingleImageDetails", c::image);
        server.route("GET", BUZZ + "GetVideoList", c::videos);
        server.route("POST", "/Services/SearchService.svc/SearchVideos", c::searchVideos);
        server.route("GET", BUZZ + "GetHeadlineslist", c::headlines);
        server.route("GET", BUZZ + "GetHeadLinesDetails", c::headline);
        server.route("POST", "/Services/AppTrackingService.svc/AddVideoTrackingActivity", c::trackVideo);
        server.openRoute("GET", "/Services/VideoStreamHandler.ashx", c::stream);
    }

    static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Items of data/content.json's member that pass, newest first by the date member. */
    static List<JsonObject> items(BuzzServer server, String member, String date, Predicate<JsonObject> pass) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : server.list("content", member)) {
            if (pass.test(e.getAsJsonObject())) {
                found.add(e.getAsJsonObject());
            }
        }
        found.sort(Comparator.comparingLong((JsonObject o) -> BuzzServer.wcfDate(o.get(date))).reversed());
        return found;
    }

    /** Every image of every album. */
    static List<JsonObject> images(BuzzServer server) {
        List<JsonObject> images = new ArrayList<>();
        for (JsonElement album : server.list("content", "Contents")) {
            JsonElement list = album.getAsJsonObject().get("AlbumImages");
            for (JsonElement image : list == null ? new JsonArray() : list.getAsJsonArray()) {
                images.add(image.getAsJsonObject());
            }
        }
        return images;
    }

    /**
     * Replies {TList, PagingInfo, TotalRecords} with size items from offset; PagingInfo is the
     * next offset, "" when none is left.
     */
    static void page(BuzzServer.Call call, List<JsonObject> items, int offset, int size) throws IOException {
        JsonArray list = new JsonArray();
        for (int i = Math.max(0, offset); i < items.size() && list.size() < size; i++) {
            list.add(BuzzServer.view(items.get(i), call.userId()));
        }
        int next = Math.max(0, offset) + list.size();
        JsonObject data = BuzzServer.success();
        data.addProperty("TotalRecords", items.size());
        data.addProperty("PagingInfo", next < items.size() ? String.valueOf(next) : "");
        data.add("TList", list);
        call.reply(data);
    }

    /** Path .../{page}/{size} from segment i. */
    private static void pageOf(BuzzServer.Call call, List<JsonObject> items, int i) throws IOException {
        int size = Math.max(1, num(String.valueOf(call.rest(i + 1))));
        page(call, items, num(String.valueOf(call.rest(i))) * size, size);
    }

    private void buzzPicks(BuzzServer.Call call) throws IOException {
        List<JsonObject> picks = new ArrayList<>();
        for (JsonElement id : mServer.list("content", "BuzzPicks")) {
            for (JsonElement item : mServer.list("content", "Contents")) {
                if (item.getAsJsonObject().get("Id").getAsInt() == id.getAsInt()) {
                    picks.add(item.getAsJsonObject());
                }
            }
        }
        pageOf(call, picks, 0);
    }

    private void category(BuzzServer.Call call) throws IOException {
        String category = String.valueOf(call.rest(0));
        pageOf(call, items(mServer, "Contents", "ModifiedDate", o -> str(o, "Category").equalsIgnoreCase(category)), 1);
    }

    /** .../{content type}/{id}: the item itself is the reply's Data. */
    private void details(BuzzServer.Call call) throws IOException {
        String type = String.valueOf(call.rest(0));
        int id = num(String.valueOf(call.rest(1)));
        if (!TYPES.contains(type)) {
            call.reply(BuzzServer.failure("Unknown content type: " + type));
            return;
        }
        List<JsonObject> found = items(mServer, "Contents", "ModifiedDate", o -> str(o, "ContentType").equals(type) && o.get("Id").getAsInt() == id);
        if (found.isEmpty()) {
            call.reply(BuzzServer.failure("This content is no longer available"));
            return;
        }
        JsonObject data = BuzzServer.view(found.get(0), call.userId());
        BuzzServer.success().entrySet().forEach(e -> data.add(e.getKey(), e.getValue()));
        call.reply(data);
    }

    /** One album image as a Content of type "Image". */
    private void image(BuzzServer.Call call) throws IOException {
        int id = num(String.valueOf(call.rest(0)));
        for (JsonObject image : images(mServer)) {
            if (image.get("Id").getAsInt() == id) {
                JsonObject seen = BuzzServer.view(image, call.userId());
                JsonObject content = BuzzServer.pick(seen, "Id", "Title", "LikesCount", "CommentCount", "HasCurrentUserLiked", "IsLiked", "IsFavourite");
                content.addProperty("ContentType", "Image");
                content.add("ImageUrl", seen.get("EncodedImageUrl"));
                content.add("CoverImageWebFriendlyUrl", seen.get("ImageWebFriendlyUrl"));
                content.add("ModifiedDate", seen.get("Modified"));
                JsonArray list = new JsonArray();
                list.add(content);
                JsonObject data = BuzzServer.success();
                data.add("TList", list);
                call.reply(data);
                return;
            }
        }
        call.reply(BuzzServer.failure("This image is no longer available"));
    }

    private List<JsonObject> videos(Predicate<JsonObject> pass) {
        return items(mServer, "Contents", "ModifiedDate", o -> str(o, "ContentType").equals("Videos") && pass.test(o));
    }

    /** .../{size}?PagingInfo=offset */
    private void videos(BuzzServer.Call call) throws IOException {
        page(call, videos(o -> true), num(String.valueOf(call.query("PagingInfo"))), Math.max(1, num(String.valueOf(call.rest(0)))));
    }

    /** Body BMSearchRequestBean {keyword, pageIndex, pageSize}: videos whose title or description holds the keyword. */
    private void searchVideos(BuzzServer.Call call) throws IOException {
        JsonObject body = call.body();
        String keyword = str(body, "keyword").trim().toLowerCase(Locale.ROOT);
        if (keyword.isEmpty()) {
            call.reply(BuzzServer.failure("Please enter a keyword to search"));
            return;
        }
        int size = Math.max(1, num(str(body, "pageSize")));
        List<JsonObject> found = videos(o -> (str(o, "Title") + " " + str(o, "Description")).toLowerCase(Locale.ROOT).contains(keyword));
        page(call, found, num(str(body, "pageIndex")) * size, size);
    }

    private List<JsonObject> headlines(Predicate<JsonObject> pass) {
        return items(mServer, "Headlines", "Modified", pass);
    }

    /** .../{size}?PagingInfo=offset */
    private void headlines(BuzzServer.Call call) throws IOException {
        page(call, headlines(o -> true), num(String.valueOf(call.query("PagingInfo"))), Math.max(1, num(String.valueOf(call.rest(0)))));
    }

    private void headline(BuzzServer.Call call) throws IOException {
        int id = num(String.valueOf(call.rest(0)));
        List<JsonObject> found = headlines(o -> o.get("Id").getAsInt() == id);
        if (found.isEmpty()) {
            call.reply(BuzzServer.failure("This headline is no longer available"));
            return;
        }
        page(call, found, 0, 1);
    }

    /** Body {videoTrackingActivityList: [{ActionId, TypeName, IsCompleted, Time}]}. */
    private void trackVideo(BuzzServer.Call call) throws IOException {
        JsonElement list = call.body().get("videoTrackingActivityList");
        JsonArray entries = list != null && list.isJsonArray() ? list.getAsJsonArray() : new JsonArray();
        for (JsonElement entry : entries) {
            JsonObject e = entry.getAsJsonObject();
            if (Items.find(mServer, str(e, "TypeName"), num(str(e, "ActionId"))) == null) {
                call.reply(BuzzServer.failure("This video is no longer available"));
                return;
            }
        }
        JsonObject user = call.user();
        if (!user.has("VideoTracking")) {
            user.add("VideoTracking", new JsonArray());
        }
        user.getAsJsonArray("VideoTracking").addAll(entries);
        call.reply(BuzzServer.success());
    }

    /** ?url=..&UserToken=..: the file, or the byte range asked for. */
    private void stream(BuzzServer.Call call) throws IOException {
        if (mServer.sessionUser(call.query("UserToken")) == null) {
            call.send(401, "text/plain", "Invalid Token".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Path file = mServer.file(call.query("url"));
        if (file == null || !Files.isRegularFile(file)) {
            call.send(404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] bytes = Files.readAllBytes(file);
        String type = Files.probeContentType(file);
        call.exchange().getResponseHeaders().set("Accept-Ranges", "bytes");
        Matcher range = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(String.valueOf(call.header("Range")));
        if (range.matches() && Long.parseLong(range.group(1)) < bytes.length) {
            int from = Integer.parseInt(range.group(1));
            int to = range.group(2).isEmpty() ? bytes.length - 1 : (int) Math.min(Long.parseLong(range.group(2)), bytes.length - 1);
            call.exchange().getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
            call.send(206, type != null ? type : "video/mp4", Arrays.copyOfRange(bytes, from, to + 1));
            return;
        }
        call.send(200, type != null ? type : "video/mp4", bytes);
    }
}
