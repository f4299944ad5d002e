/*
 * Tests sharing: sharing an article found through search, sharing an album image, sending SMS to
 * colleagues who cannot get the item in the app, refusing a share when nobody is picked, and Share
 * App from the side menu. The helpers read the names on the laid-out rows of a user list and click
 * a row by its name. Results are checked through the fake server's notification and share lists
 * and through the intents the screens start. openShare keeps the share intent so a test can open
 * the same share screen again.
 */
package com.telbetec.buzzmobile;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telbetec.buzzmobile.activities.BMContentDetailsActivity;
import com.telbetec.buzzmobile.activities.BMNotificationActivity;
import com.telbetec.buzzmobile.activities.BMNotificationListActivity;
import com.telbetec.buzzmobile.activities.BMSearchActivity;
import com.telbetec.buzzmobile.activities.BMShareContentActivity;
import com.telbetec.buzzmobile.activities.BMShareViaMessageActivity;
import com.telbetec.buzzmobile.activities.BMViewImageActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * names and pick only walk laid-out child views, so the tall-screen qualifier lets every row of
 * these lists lay out without scrolling.
 */
@Config(qualifiers = "h1200dp")
public class ShareTest extends BuzzTestBase {

    private static final String ARTICLE = "Five habits of focused teams";
    /**
     * Set by openShare and reused to open a second share screen for the same article.
     */
    private Intent mShareIntent;

    /** Searches for the article, opens it and taps its share icon; waits for the colleague list. */
    private BMShareContentActivity openShare(String user) {
        BMSearchActivity search = SearchTest.openSearch(user);
        SearchTest.search(search, "habits");
        // The article is the first result, and row 0 is on screen, so it can be clicked without
        // scrolling.
        SearchTest.results(search).getLayoutManager().findViewByPosition(0).performClick();
        BMContentDetailsActivity details = start(BMContentDetailsActivity.class, nextStarted(search));
        // The share icon is clicked only once a fragment is attached to the details screen.
        await(() -> !details.getSupportFragmentManager().getFragments().isEmpty());
        details.findViewById(R.id.shareImage).performClick();
        mShareIntent = nextStarted(details);
        assertEquals(BMShareContentActivity.class.getName(), mShareIntent.getComponent().getClassName());
        BMShareContentActivity share = start(BMShareContentActivity.class, mShareIntent);
        awaitRows(share);
        return share;
    }

    private static void awaitRows(Activity screen) {
        await(() -> !names(screen).isEmpty());
    }

    /** The names on the rows of the colleague list. */
    private static List<String> names(Activity screen) {
        List<String> names = new ArrayList<>();
        RecyclerView list = screen.findViewById(R.id.userList);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.userName);
            // Share-screen rows show userName; message-screen rows lack it and show their text
            // under name instead.
            names.add(name != null ? name.getText().toString() : text(list.getChildAt(i), R.id.name));
        }
        return names;
    }

    private static void pick(Activity screen, String name) {
        RecyclerView list = screen.findViewById(R.id.userList);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only laid-out rows are matched, and the text must match exactly. A miss throws with
            // the names seen, so a failure shows what was listed.
            if (text(list.getChildAt(i), R.id.userName).equals(name)) {
                list.getChildAt(i).performClick();
                await(() -> true);
                return;
            }
        }
        throw new AssertionError(name + " not in " + names(screen));
    }

    private static List<JsonObject> entries(JsonElement list, String member, int value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : list.getAsJsonArray()) {
            // Values are compared as ints, and every entry is expected to have the member.
            if (e.getAsJsonObject().get(member).getAsInt() == value) {
                found.add(e.getAsJsonObject());
            }
        }
        return found;
    }

    /** The user's notifications of the shared article. */
    private List<JsonObject> shares(int userId) {
        List<JsonObject> notes = entries(server.list("notifications", "Notifications"), "UserId", userId);
        // Only notifications for content 102 are kept, so other notifications of the same user do
        // not count.
        notes.removeIf(n -> n.get("ContentId").getAsInt() != 102);
        return notes;
    }

    @Test
    public void shareAnArticleWithAColleagueFoundBySearch() {
        BMShareContentActivity share = openShare("alice");
        // The full colleague list, in this order, shows before any search.
        assertEquals(Arrays.asList("Bob Okafor", "Carol Nguyen", "Clara Evans", "Dave Fischer", "Liam Dorsey"), names(share));

        EditText search = share.findViewById(R.id.searchText);
        search.setText("oka");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search narrows the list to one row. After the pick, the list returns to all five
        // rows and the counter shows one selected.
        await(() -> names(share).equals(Collections.singletonList("Bob Okafor")));
        pick(share, "Bob Okafor");
        await(() -> names(share).size() == 5);
        assertEquals("1 " + share.getString(R.string.selected), text(share.getWindow().getDecorView(), R.id.selectCount));

        share.findViewById(R.id.actionTextButton).performClick();
        SearchTest.awaitReply();
        // The confirmation alert comes first. Its OK button finishes the screen, and the screen
        // returns the points message in its result.
        assertEquals("Article \"" + ARTICLE + "\" shared with the selected user.", alertText());
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
        await(share::isFinishing);
        assertEquals("You earned 5 points for sharing.", shadowOf(share).getResultIntent().getStringExtra("user_message"));

        // Reopening with the same intent marks row 0, the colleague just shared with, as already
        // shared, and leaves row 1 unmarked.
        BMShareContentActivity again = start(BMShareContentActivity.class, mShareIntent);
        awaitRows(again);
        RecyclerView list = again.findViewById(R.id.userList);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.alreadyShared).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.alreadyShared).getVisibility());

        while (shadowOf(share).getNextStartedActivity() != null) {
            // drops the screens started so far, so that the next login reads its own
        }
        assertEquals("Alice Moreno has shared the article \"" + ARTICLE + "\" with you.", text(bobsBell().getChildAt(0), R.id.txt_notifc_desc));
        // Exactly one notification about the article went to user 4.
        assertEquals(1, shares(4).size());
    }

    /** Bob logs in and opens his bell; gives its list once it shows. */
    private static RecyclerView bobsBell() {
        Activity bobsHome = loginToHome("bob");
        // The bell opens the notification list, which fills asynchronously, so the caller gets it
        // only once it has rows.
        bobsHome.findViewById(R.id.rel_notification_layout).performClick();
        Activity bell = start(BMNotificationListActivity.class, nextStarted(bobsHome));
        RecyclerView list = bell.findViewById(R.id.recyler_notic_list);
        await(() -> list.getChildCount() > 0);
        return list;
    }

    @Test
    public void anAlbumsImageSharedWithAColleagueOpensAsThatImage() {
        Activity home = loginToHome("leader");
        BMContentDetailsActivity album = ContentTest.banner(home, "Summer picnic");
        GridView grid = album.findViewById(R.id.imagesGridView);
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        // The grid's first cell is built with getView, and its image is clicked to open the
        // viewer.
        BMViewImageActivity viewer = ContentTest.open(album, grid.getAdapter().getView(0, null, grid).findViewById(R.id.albumImageView), BMViewImageActivity.class);
        // The share icon is on the viewer's current page, not on the activity's root view.
        BMShareContentActivity share = ContentTest.open(viewer, ContentTest.page(viewer).findViewById(R.id.shareImage), BMShareContentActivity.class);
        awaitRows(share);
        pick(share, "Bob Okafor");
        share.findViewById(R.id.actionTextButton).performClick();
        SearchTest.awaitReply();
        assertEquals("image \"Tug of war\" shared with the selected user.", alertText());

        RecyclerView bell = bobsBell();
        assertEquals("Liam Dorsey has shared the image \"Tug of war\" with you.", text(bell.getChildAt(0), R.id.txt_notifc_desc));
        bell.getChildAt(0).performClick();
        // The list's context is the notification list screen, which is the activity that started
        // the detail screen.
        BMNotificationActivity note = start(BMNotificationActivity.class, nextStarted((Activity) bell.getContext()));
        assertEquals("Tug of war", text(ContentTest.page(note), R.id.pagerTitleText));
    }

    @Test
    public void inactiveColleaguesGetTheItemBySms() {
        BMShareContentActivity share = openShare("alice");
        // Two colleagues are picked. Per the checks below, user 4 gets an in-app notification,
        // while user 5 is listed for SMS and gets no notification.
        pick(share, "Bob Okafor");
        pick(share, "Carol Nguyen");
        share.findViewById(R.id.actionTextButton).performClick();
        SearchTest.awaitReply();
        // When a picked colleague needs an SMS, the share screen starts the message screen and
        // finishes itself.
        Intent intent = nextStarted(share);
        assertEquals(BMShareViaMessageActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(share.isFinishing());

        BMShareViaMessageActivity message = start(BMShareViaMessageActivity.class, intent);
        await(() -> !names(message).isEmpty());
        // The message screen numbers its rows and lists only the colleague who needs an SMS.
        assertEquals("1. Carol Nguyen", names(message).get(0));
        assertEquals("Article \"" + ARTICLE + "\" shared with the selected user.",
                text(message.getWindow().getDecorView(), R.id.sharedInfoText));
        message.findViewById(R.id.sendButton).performClick();
        Intent sms = nextStarted(message);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:2025550104", sms.getDataString());
        assertEquals("Alice Moreno has shared the Article \"" + ARTICLE + "\" with you.", sms.getStringExtra("sms_body"));
        // The share record for recipient 5 is written after the send, so the test waits for it.
        await(() -> !entries(server.list("share", "Shares"), "Recipient", 5).isEmpty());

        assertEquals(1, shares(4).size());
        assertTrue(shares(5).isEmpty());
    }

    @Test
    public void sharingWithNobodyPickedIsRefused() {
        BMShareContentActivity share = openShare("bob");
        // With nobody picked, the share is refused: an alert shows, the screen stays open and no
        // share record is written.
        share.findViewById(R.id.actionTextButton).performClick();
        await(() -> true);
        assertEquals(share.getString(R.string.no_users_selected_info), alertText());
        assertFalse(share.isFinishing());
        assertTrue(server.list("share", "Shares").isEmpty());
    }

    /** Logs in and opens Share App from the side menu; waits for the list of inactive colleagues. */
    private static Activity openShareApp(String user) {
        Activity home = loginToHome(user);
        openMenu(home, home.getString(R.string.share_app));
        // Share App shows its list inside Home, so the test waits for that list to exist and have
        // rows.
        await(() -> home.findViewById(R.id.userList) != null && !names(home).isEmpty());
        return home;
    }

    @Test
    public void shareTheAppBySms() {
        Activity home = openShareApp("alice");
        // Only these two colleagues are listed for Share App.
        assertEquals(Arrays.asList("Carol Nguyen", "Dave Fischer"), names(home));
        pick(home, "Carol Nguyen");
        home.findViewById(R.id.actionTextButton).performClick();
        Intent sms = nextStarted(home);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:2025550104", sms.getDataString());
        assertEquals("Hi, this is Alice Moreno. Get company news, polls and quizzes on your phone: apps.corp.example/intranet",
                sms.getStringExtra("sms_body").trim());
        // The AppShares record for recipient 5 is written after the SMS intent, so the test waits
        // for it.
        await(() -> !entries(server.list("share", "AppShares"), "Recipient", 5).isEmpty());
    }

    @Test
    public void shareTheAppWithAColleagueFoundOnlyBySearch() {
        // Every server user gets Status A, so the test does not wait for rows; it waits for the
        // search progress to hide and finds the colleague through search.
        for (JsonElement user : server.users()) {
            user.getAsJsonObject().addProperty("Status", "A");
        }
        Activity home = loginToHome("alice");
        openMenu(home, home.getString(R.string.share_app));
        await(() -> home.findViewById(R.id.userList) != null && home.findViewById(R.id.userSearchProgress).getVisibility() != View.VISIBLE);
        EditText search = home.findViewById(R.id.searchText);
        search.setText("Carol");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> names(home).equals(Collections.singletonList("Carol Nguyen")));
        pick(home, "Carol Nguyen");
        home.findViewById(R.id.actionTextButton).performClick();
        assertEquals("Hi, this is Alice Moreno. Get company news, polls and quizzes on your phone: apps.corp.example/intranet",
                nextStarted(home).getStringExtra("sms_body").trim());
    }

    @Test
    public void aColleagueWithoutAPhoneNumberGoesToTheMessageScreen() {
        Activity home = openShareApp("alice");
        // This colleague has no phone number, so Share App opens the message screen instead of an
        // SMS, and no AppShares record exists yet.
        pick(home, "Dave Fischer");
        home.findViewById(R.id.actionTextButton).performClick();
        Intent intent = nextStarted(home);
        assertEquals(BMShareViaMessageActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(server.list("share", "AppShares").isEmpty());

        BMShareViaMessageActivity message = start(BMShareViaMessageActivity.class, intent);
        await(() -> !names(message).isEmpty());
        RecyclerView list = message.findViewById(R.id.userList);
        assertEquals("1. Dave Fischer", text(list.getChildAt(0), R.id.name));
        // The phone cell shows the not-available string in place of a number.
        assertEquals(message.getString(R.string.number_not_available), text(list.getChildAt(0), R.id.phone));
        message.findViewById(R.id.sendButton).performClick();
        Intent sms = nextStarted(message);
        // With no number, the SMS intent has an empty recipient.
        assertEquals("smsto:", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").startsWith("Hi, this is Alice Moreno. Get company news"));
        // Sending still records an app share, here for recipient 6.
        await(() -> !entries(server.list("share", "AppShares"), "Recipient", 6).isEmpty());
    }
}
