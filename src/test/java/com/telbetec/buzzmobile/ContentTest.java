/*
 * Tests the content screens (category lists, detail pagers, banners, headlines, videos, albums,
 * attachments, likes and comments) with Robolectric against the stub BuzzServer. The helpers here
 * differ from BuzzitTest's: row scrolls once and then waits, rows gives -1 for a list without an
 * adapter, and open taps a view, checks the class of the started intent and starts that activity.
 * page finds the pager fragment that is visible, resumed and has a view, so reads after a swipe
 * see the new page. content and headline look items up by Id in the server's JSON lists; content
 * also searches the album images nested in each item.
 */
package com.telbetec.buzzmobile;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.VideoView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telbetec.buzzmobile.activities.BMCommentActivity;
import com.telbetec.buzzmobile.activities.BMConfidentialViewActivity;
import com.telbetec.buzzmobile.activities.BMContentByCategoryDetailsActivity;
import com.telbetec.buzzmobile.activities.BMContentDetailsActivity;
import com.telbetec.buzzmobile.activities.BMHeadLinesDetailsActivity;
import com.telbetec.buzzmobile.activities.BMLikeActivity;
import com.telbetec.buzzmobile.activities.BMLoadMoreContentActivity;
import com.telbetec.buzzmobile.activities.BMNotificationActivity;
import com.telbetec.buzzmobile.activities.BMVideoPlayerActivity;
import com.telbetec.buzzmobile.activities.BMViewImageActivity;
import com.telbetec.buzzmobile.manager.cacheManager.BMDataCache;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.server.BuzzServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ContentTest extends BuzzTestBase {

    /**
     * Scrolls once and then waits for the holder; BuzzitTest.row instead scrolls again on every
     * poll.
     */
    static View row(RecyclerView list, int i) {
        list.scrollToPosition(i);
        await(() -> list.findViewHolderForAdapterPosition(i) != null);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    static int rows(RecyclerView list) {
        // -1 marks a list whose adapter is not set yet, which keeps it apart from an empty list.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    static List<String> titles(RecyclerView list, int id) {
        List<String> titles = new ArrayList<>();
        // Binds each row by scrolling to it, so rows off screen are read too. rows is evaluated
        // again on every pass.
        for (int i = 0; i < rows(list); i++) titles.add(text(row(list, i), id));
        return titles;
    }

    /** Taps the view and starts the screen it opens from the given activity. */
    static <T extends Activity> T open(Activity from, View tap, Class<T> type) {
        tap.performClick();
        await(() -> nextStarted(from) != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails at once if the tap started a different screen than the one expected.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return start(type, next);
    }

    /** The shown page of a detail pager, once its view exists. */
    static View page(FragmentActivity details) {
        await(() -> visible(details) != null);
        return visible(details).getView();
    }

    private static Fragment visible(FragmentActivity details) {
        for (Fragment f : details.getSupportFragmentManager().getFragments()) {
            // A ViewPager also resumes its neighbouring pages, so all three conditions are needed
            // to single out the page that is showing.
            if (f.getUserVisibleHint() && f.isResumed() && f.getView() != null) return f;
        }
        return null;
    }

    /** Logs in and opens a category from the drawer; returns the home screen once the list shows. */
    static Activity category(String user, int title) {
        Activity home = loginToHome(user);
        openMenu(home, home.getString(title));
        // Waits until the category list has at least one row.
        await(() -> rows(home.findViewById(R.id.listRecycler)) > 0);
        return home;
    }

    /** Opens row i of the home screen's category list in the detail pager. */
    static BMContentByCategoryDetailsActivity details(Activity home, int i) {
        return open(home, row(home.findViewById(R.id.listRecycler), i), BMContentByCategoryDetailsActivity.class);
    }

    /** Taps the home banner with this title and starts the detail screen it opens. */
    static BMContentDetailsActivity banner(Activity home, String title) {
        ViewPager banners = home.findViewById(R.id.image_viewer);
        await(() -> banners.getAdapter() != null && banners.getChildCount() > 0);
        // Looks at the banner pages currently attached. If none carries the title, it moves one
        // page on without animation and tries again, giving up with an AssertionError after ten
        // turns.
        for (int turn = 0; turn < 10; turn++) {
            for (int i = 0; i < banners.getChildCount(); i++) {
                View page = banners.getChildAt(i);
                if (title.equals(text(page, R.id.viewPager_labels))) {
                    return open(home, page.findViewById(R.id.viewpager_imageView), BMContentDetailsActivity.class);
                }
            }
            banners.setCurrentItem(banners.getCurrentItem() + 1, false);
            await(() -> true);
        }
        throw new AssertionError("no banner " + title);
    }

    static JsonObject content(BuzzServer server, int id) {
        for (JsonElement e : server.list("content", "Contents")) {
            JsonObject item = e.getAsJsonObject();
            if (item.get("Id").getAsInt() == id) return item;
            // Items without AlbumImages iterate over an empty array, so an album image's Id
            // resolves to that image's own object.
            for (JsonElement image : item.has("AlbumImages") ? item.getAsJsonArray("AlbumImages") : new JsonArray()) {
                if (image.getAsJsonObject().get("Id").getAsInt() == id) return image.getAsJsonObject();
            }
        }
        return null;
    }

    JsonObject content(int id) {
        return content(server, id);
    }

    JsonObject headline(int id) {
        for (JsonElement e : server.list("content", "Headlines")) {
            if (e.getAsJsonObject().get("Id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    static byte[] served(String name) throws Exception {
        return Files.readAllBytes(Paths.get("stubs/server/files", name));
    }

    static byte[] fetch(String url) throws Exception {
        // try-with-resources closes the stream after readAllBytes reads the whole response.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void categoryListsItsContentAndTheDetailsSwipe() {
        Activity home = category("alice", R.string.workplace_guru);
        // The order of the titles in the list is part of what is checked.
        assertEquals(Arrays.asList("Ergonomics at your desk", "Running calm meetings", "Writing a good project brief", "Five habits of focused teams"),
                titles(home.findViewById(R.id.listRecycler), R.id.articleHeader));

        BMContentByCategoryDetailsActivity details = details(home, 1);
        assertEquals("Workplace Guru", details.getIntent().getStringExtra("category"));
        assertEquals(details.getString(R.string.article_details), text(details.getWindow().getDecorView(), R.id.titleTextView));
        // Tapping row 1 opens the pager at that same item.
        await(() -> "Running calm meetings".equals(text(page(details), R.id.articleHeader)));

        ((ViewPager) details.findViewById(R.id.articleDetailViewpager)).setCurrentItem(2);
        // Page 2 is ready only once its first attachment name has loaded, not just its header.
        await(() -> "Writing a good project brief".equals(text(page(details), R.id.articleHeader))
                && "handbook.pdf".equals(text(page(details), R.id.attachmentFile1)));
        ((ViewPager) details.findViewById(R.id.articleDetailViewpager)).setCurrentItem(0);
        // Page 0 is a video, so it shows the video header and the screen title switches to
        // video_details.
        await(() -> "Ergonomics at your desk".equals(text(page(details), R.id.videoHeader)));
        assertEquals(details.getString(R.string.video_details), text(details.getWindow().getDecorView(), R.id.titleTextView));
    }

    @Test
    public void loadMoreFromHomePagesTheBuzzPicksTenAtATime() {
        Activity home = loginToHome("bob");
        ViewPager feeds = home.findViewById(R.id.newsFeedsViewpager);
        // The feed for this login has 13 rows; the last one, index 12, is the load-more row.
        await(() -> feeds.findViewById(R.id.listRecycler) != null && rows(feeds.findViewById(R.id.listRecycler)) == 13);
        View loadMore = row(feeds.findViewById(R.id.listRecycler), 12);

        BMLoadMoreContentActivity more = open(home, loadMore.findViewById(R.id.loadMore), BMLoadMoreContentActivity.class);
        assertEquals("Buzz Picks", text(more.getWindow().getDecorView(), R.id.titleTextView));
        RecyclerView picks = more.findViewById(R.id.listRecycler);
        await(() -> rows(picks) >= 10);
        row(picks, 9);
        // Binding row 9 fetches the second page, taking the list to 12 rows.
        await(() -> rows(picks) == 12);
        assertTrue(text(row(picks, 11), R.id.albumDescription).startsWith("Summer picnic"));
    }

    @Test
    public void articleAttachmentDownloadsFromTheServer() throws Exception {
        grantStorage();
        BMContentByCategoryDetailsActivity details = details(category("alice", R.string.workplace_guru), 2);
        // Waits for the second attachment name so the page's attachments have loaded before the
        // first one is tapped.
        await(() -> "minutes.txt".equals(text(page(details), R.id.attachmentFile2)));
        page(details).findViewById(R.id.attachmentFile1).performClick();

        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "handbook.pdf");
        await(() -> nextStarted(details) != null);
        // nextStarted is read without consuming the intent, so it can be asserted on after the
        // wait.
        Intent viewer = nextStarted(details);
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        assertArrayEquals(served("handbook.pdf"), Files.readAllBytes(saved.toPath()));
        // The server's download count for item 104 must reach 1.
        await(() -> downloads(104) == 1);
    }

    @Test
    public void confidentialAttachmentOpensInTheViewerThroughAShortAddress() throws Exception {
        BMContentByCategoryDetailsActivity details = details(category("alice", R.string.general), 3);
        await(() -> "Salary bands for next year".equals(text(page(details), R.id.articleHeader)));
        // The confidential attachment's name is shown with its extension in square brackets.
        assertEquals("handbook[.pdf]", text(page(details), R.id.attachmentFileName));
        BMConfidentialViewActivity viewer = open(details, page(details).findViewById(R.id.attachmentFileName), BMConfidentialViewActivity.class);

        WebView web = viewer.findViewById(R.id.webView);
        await(() -> shadowOf(web).getLastLoadedUrl() != null);
        String prefix = "https://docs.google.com/gview?embedded=true&url=";
        String loaded = shadowOf(web).getLastLoadedUrl();
        // The viewer loads a document-viewer prefix followed by a short address on the stub
        // server.
        assertTrue(loaded, loaded.startsWith(prefix + server.url() + "/shortener/"));

        HttpURLConnection shortUrl = (HttpURLConnection) new URL(loaded.substring(prefix.length())).openConnection();
        // Redirects are not followed, so the 302 status and its Location header can be read.
        shortUrl.setInstanceFollowRedirects(false);
        assertEquals(302, shortUrl.getResponseCode());
        String longUrl = shortUrl.getHeaderField("Location");
        // The long address carries the session cookie's value as UserToken.
        assertEquals(server.url() + "/Services/FileDownLoadHandler.ashx?url=/handbook.pdf&UserToken="
                + BMDataCache.getInstance().getCookie().get("cookie_value"), longUrl);
        assertArrayEquals(served("handbook.pdf"), fetch(longUrl));
    }

    @Test
    public void videosAreListedSearchedAndOpened() {
        Activity home = loginToHome("alice");
        openMenu(home, home.getString(R.string.Videos));
        RecyclerView videos = home.findViewById(R.id.videoList);
        // Three videos are listed, in the order asserted below.
        await(() -> rows(videos) == 3);
        assertEquals(Arrays.asList("Highlights of the charity run", "Ergonomics at your desk", "Welcome tour of the campus"), titles(videos, R.id.articleHeader));

        EditText search = home.findViewById(R.id.searchText);
        search.setText("nowhere");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A search term with no match shows the no-data view.
        await(() -> home.findViewById(R.id.txt_no_data).getVisibility() == View.VISIBLE);
        search.setText("CHARITY");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The upper-case term still finds the lower-case title, so the search ignores case.
        await(() -> rows(videos) == 1 && "Highlights of the charity run".equals(text(row(videos, 0), R.id.articleHeader)));

        BMContentByCategoryDetailsActivity details = open(home, row(videos, 0), BMContentByCategoryDetailsActivity.class);
        assertEquals("Highlights of the charity run", text(page(details), R.id.videoHeader));
    }

    @Test
    public void aBannerWithoutAPictureStillOpens() {
        for (JsonElement banner : server.list("content", "Banners")) {
            // The image URL is removed from banner 103 before login, so Home loads the banner
            // without a picture.
            if (banner.getAsJsonObject().get("Id").getAsInt() == 103) banner.getAsJsonObject().remove("BannerImageWebFriendlyUrl");
        }
        BMContentDetailsActivity details = banner(loginToHome("alice"), "Quarterly town hall highlights");
        await(() -> text(details.getWindow().getDecorView(), R.id.articleHeader).equals("Quarterly town hall highlights"));
    }

    @Test
    public void videoFromABannerPlaysFromTheServerAndIsReportedWatched() throws Exception {
        Activity home = loginToHome("bob");
        BMContentDetailsActivity details = banner(home, "Welcome tour of the campus");
        assertEquals(details.getString(R.string.video_details), text(details.getWindow().getDecorView(), R.id.titleTextView));
        View video = details.findViewById(R.id.videoHeader).getRootView();
        // A filled posted date shows that the details have loaded.
        await(() -> !text(video, R.id.postedDateTime).isEmpty());

        BMVideoPlayerActivity player = open(details, video.findViewById(R.id.videoCoverImage), BMVideoPlayerActivity.class);
        VideoView view = player.findViewById(R.id.myVideo);
        // The video URI set on the player is fetched from the server and must match welcome.mp4.
        assertArrayEquals(served("welcome.mp4"), fetch(shadowOf(view).getVideoURIString()));

        // Invokes the completion listener directly, with a null player.
        shadowOf(view).getOnCompletionListener().onCompletion(null);
        // Server user 4 gets a VideoTracking record for item 501 under "Videos", with IsCompleted
        // set to 1.
        await(() -> server.user(4).has("VideoTracking"));
        JsonObject watched = server.user(4).getAsJsonArray("VideoTracking").get(0).getAsJsonObject();
        assertEquals(501, watched.get("ActionId").getAsInt());
        assertEquals("Videos", watched.get("TypeName").getAsString());
        assertEquals(1, watched.get("IsCompleted").getAsInt());
        assertTrue(player.isFinishing());
    }

    @Test
    public void albumFromABannerShowsItsGridAndTheViewerSwipesAndSaves() throws Exception {
        grantStorage();
        Activity home = loginToHome("bob");
        BMContentDetailsActivity details = banner(home, "Summer picnic");
        GridView grid = details.findViewById(R.id.imagesGridView);
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        // The grid holds 2 cells while the text reports 3 images. The viewer still pages to
        // position 2, the third image.
        assertTrue(text(details.getWindow().getDecorView(), R.id.imageDetailsTextView).endsWith("(3 images)"));

        // The first cell is built straight from the adapter, outside of layout.
        View first = grid.getAdapter().getView(0, null, grid);
        BMViewImageActivity viewer = open(details, first.findViewById(R.id.albumImageView), BMViewImageActivity.class);
        assertEquals("Tug of war", text(page(viewer), R.id.pagerTitleText));
        ((ViewPager) viewer.findViewById(R.id.imageViewpager)).setCurrentItem(2);
        await(() -> "Sunset".equals(text(page(viewer), R.id.pagerTitleText)));

        page(viewer).findViewById(R.id.download).performClick();
        // The file path is built from the folder_name and buzzImages strings plus "BuzzImage" and
        // the image Id 613.
        File saved = new File(Environment.getExternalStorageDirectory(), viewer.getString(R.string.folder_name)
                + File.separator + viewer.getString(R.string.buzzImages) + File.separator + "BuzzImage613.jpg");
        await(() -> viewer.getString(R.string.image_downloaded).equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(served("orange.png"), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void headlinesPageAndTheDetailsSwipeOrOpenById() {
        // Home's headline tab holds the ten newest, then the load-more row that opens the whole list.
        Activity home = loginToHome("alice");
        home.findViewById(R.id.latestHeadlines).performClick();
        RecyclerView tab = ((ViewPager) home.findViewById(R.id.newsFeedsViewpager)).findViewById(R.id.headLineRecycler);
        // Eleven rows: the ten newest headlines followed by the load-more row at index 10.
        await(() -> rows(tab) == 11);
        BMLoadMoreContentActivity more = open(home, row(tab, 10).findViewById(R.id.loadMore), BMLoadMoreContentActivity.class);
        RecyclerView list = more.findViewById(R.id.headLineRecycler);
        await(() -> rows(list) >= 10 && "New cafeteria menu".equals(text(row(list, 0), R.id.head_line)));
        row(list, 9);
        // Binding row 9 brings the second page, for 12 headlines in all.
        await(() -> rows(list) == 12);

        // Opening row 1 starts the pager at that headline, and page 2 then shows the next one.
        BMHeadLinesDetailsActivity details = open(more, row(list, 1), BMHeadLinesDetailsActivity.class);
        assertEquals("Office closed on Friday", text(page(details), R.id.headlinesHeader));
        ((ViewPager) details.findViewById(R.id.headLineDetailViewpager)).setCurrentItem(2);
        await(() -> "Parking level B reopens".equals(text(page(details), R.id.headlinesHeader)));

        Intent byId = new Intent(RuntimeEnvironment.getApplication(), BMNotificationActivity.class)
                .putExtra("is_from_notification", true).putExtra("content_type", "Latest News").putExtra("content_id", "205")
                .putExtra("notification_type", "share").putExtra("is_from_banner", false);
        // The notification extras open headline 205 directly, without going through any list.
        BMNotificationActivity one = start(BMNotificationActivity.class, byId);
        await(() -> "New travel desk hours".equals(text(page(one), R.id.headlinesHeader)));
    }

    @Test
    public void contentIsLikedOnceSeenByLikersAndCommentedByListName() {
        Activity home = category("alice", R.string.workplace_guru);
        BMContentByCategoryDetailsActivity details = details(home, 1);
        await(() -> "Running calm meetings".equals(text(page(details), R.id.articleHeader)));
        page(details).findViewById(R.id.likeImageButton).performClick();
        // One like is stored for item 106, and the page shows a count of 1.
        await(() -> content(106).getAsJsonArray("LikedBy").size() == 1 && "1".equals(text(page(details), R.id.likeCount)));
        page(details).findViewById(R.id.likeImageButton).performClick();
        await(() -> true);
        assertEquals(details.getString(R.string.already_liked), ShadowToast.getTextOfLatestToast());
        // The second tap only shows the already_liked toast, and LikedBy stays at one entry.
        assertEquals(1, content(106).getAsJsonArray("LikedBy").size());

        BMLikeActivity likers = open(details, page(details).findViewById(R.id.likeLayout), BMLikeActivity.class);
        RecyclerView likes = likers.findViewById(R.id.recycler_like_list);
        // The likers screen lists exactly one user.
        await(() -> rows(likes) == 1);
        assertTrue(text(row(likes, 0), R.id.name).startsWith("Alice"));

        BMCommentActivity comments = open(details, page(details).findViewById(R.id.commentButton), BMCommentActivity.class);
        comments.findViewById(R.id.actionLayout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText comment = dialog.findViewById(R.id.commentText);
        comment.requestFocus();
        comment.setText("Agendas help");
        dialog.findViewById(R.id.submit).performClick();
        await(() -> content(106).get("CommentCount").getAsInt() == 1);
        JsonArray all = server.list("comments", "Comments");
        // The newest comment is the last entry in the array. It is stored under the "Articles"
        // list name with item Id 106.
        JsonObject posted = all.get(all.size() - 1).getAsJsonObject();
        assertEquals("Articles", posted.get("ListName").getAsString());
        assertEquals(106, posted.get("ItemID").getAsInt());

        // An album image and a headline are liked under their own list names.
        Intent image = new Intent(RuntimeEnvironment.getApplication(), BMNotificationActivity.class)
                .putExtra("is_from_notification", true).putExtra("content_type", "Image").putExtra("content_id", "613")
                .putExtra("notification_type", "share").putExtra("is_from_banner", false);
        View single = page(start(BMNotificationActivity.class, image));
        single.findViewById(R.id.likeImageButton).performClick();
        await(() -> content(613).getAsJsonArray("LikedBy").size() == 1);
        // The copy keeps the image intent's other extras and replaces only the content type and
        // Id.
        Intent news = new Intent(image).putExtra("content_type", "Latest News").putExtra("content_id", "203");
        BMNotificationActivity headline = start(BMNotificationActivity.class, news);
        await(() -> "Parking level B reopens".equals(text(page(headline), R.id.headlinesHeader)));
        page(headline).findViewById(R.id.likeImageButton).performClick();
        // Headline 203's like lands in the server's Headlines list, not in Contents.
        await(() -> headline(203).getAsJsonArray("LikedBy").size() == 1);
    }

    @Test
    public void anUnknownContentTypeOpensAsAnArticleAndTheServerRefusesIt() {
        JsonObject podcast = new JsonObject();
        podcast.addProperty("Id", 901);
        podcast.addProperty("ContentType", "Podcasts");
        podcast.addProperty("Category", "Knowledge Gateway");
        podcast.addProperty("Title", "Our first podcast");
        podcast.addProperty("ModifiedDate", "/Date(1800000000000+0530)/");
        // Adds an item whose ContentType the app has no screen for.
        server.list("content", "Contents").add(podcast);

        // The new item is expected at position 0 of the category list.
        BMContentByCategoryDetailsActivity details = details(category("alice", R.string.knowledge_gateway), 0);
        assertEquals(details.getString(R.string.article_details), text(details.getWindow().getDecorView(), R.id.titleTextView));
        assertEquals("Our first podcast", text(page(details), R.id.articleHeader));
        // alertText comes from the base class; the wait ends once it shows the server's refusal
        // for the unknown type.
        await(() -> "Unknown content type: Podcasts".equals(alertText()));
    }
}
