/*
 * Drives the buzzit screens with Robolectric against the stub server held by the base class. Each
 * test logs in, reaches a screen by tapping views, starts the intent that screen queued as a new
 * activity, and then checks both the views and the server's JSON lists. The static helpers here
 * are shared with CommentTest. openBuzzits returns a controller so a test can pause and resume
 * Home, opened takes the next started intent off the queue, and row scrolls a RecyclerView until a
 * holder is bound at a position. tweet reads buzzits straight from the server by Id, so assertions
 * compare the UI with live server data rather than with copied literals.
 */
package com.telbetec.buzzmobile;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telbetec.buzzmobile.activities.BMAddUpdateTweetActivity;
import com.telbetec.buzzmobile.activities.BMBuzzitDetailsActivity;
import com.telbetec.buzzmobile.activities.BMHomeActivity;
import com.telbetec.buzzmobile.activities.BMLikeActivity;
import com.telbetec.buzzmobile.activities.BMSearchTweetsActivity;
import com.telbetec.buzzmobile.activities.BMUserProfileActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Uses the inherited server field and the base helpers start, text, await, openMenu, typeLogin,
 * nextStarted, loginToHome and downloads, none of which are defined here.
 */
public class BuzzitTest extends BuzzTestBase {

    /**
     * Logs in and opens Buzzits from the side menu; the controller lets a test bring Home back to
     * the front, as when a screen opened from it closes.
     */
    static ActivityController<BMHomeActivity> openBuzzits(String user) {
        // The password is the user name followed by "-pass". opened waits for the login screen to
        // queue Home and hands that intent to a fresh Home controller.
        Intent next = opened(typeLogin(user, user + "-pass"));
        // setup() takes the activity through create, start and resume, so Home is live before the
        // drawer is used.
        ActivityController<BMHomeActivity> controller = Robolectric.buildActivity(BMHomeActivity.class, next).setup();
        BMHomeActivity home = controller.get();
        openMenu(home, home.getString(R.string.tweets));
        // list returns null until the tweet list is visible, so both the list and its adapter are
        // awaited before any caller reads rows.
        await(() -> list(home) != null && list(home).getAdapter() != null);
        return controller;
    }

    /**
     * Pausing and then resuming the same controller replays the callbacks Home gets when a screen
     * above it closes, so whatever Home does on resume runs; the always-true await then gives
     * queued work a turn.
     */
    static void backTo(ActivityController<?> controller) {
        controller.pause().resume();
        await(() -> true);
    }

    /** Waits for the next screen started (by any screen) and takes it off the queue. */
    static Intent opened(Activity from) {
        // Waits until some intent is queued for the screen. getNextStartedActivity then removes
        // it, so a second call waits for a newer intent.
        await(() -> nextStarted(from) != null);
        return shadowOf(from).getNextStartedActivity();
    }

    static RecyclerView list(Activity screen) {
        View list = screen.findViewById(R.id.tweetList);
        // A list that is present but not VISIBLE counts as absent, which lets callers poll for a
        // tab's list to appear.
        return list != null && list.getVisibility() == View.VISIBLE ? (RecyclerView) list : null;
    }

    static int rows(RecyclerView list) {
        // A list without an adapter counts as zero rows here, whereas ContentTest.rows gives -1 in
        // that case.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The row view at a position, scrolled into sight. */
    static View row(RecyclerView list, int position) {
        // Polls for a bound holder; each miss asks the list to scroll to the position again, so a
        // list that scrolls itself elsewhere in the meantime is brought back.
        await(() -> {
            if (list.findViewHolderForAdapterPosition(position) != null) {
                return true;
            }
            // A screen may scroll its list itself meanwhile (the comments screen does, after a delay).
            list.scrollToPosition(position);
            return false;
        });
        // The holder is looked up again after the wait, because the poll only tested for it.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String rowText(RecyclerView list, int position) {
        return text(row(list, position), R.id.tweetContent);
    }

    static JsonObject tweet(BuzzTestBase test, int id) {
        // Scans the server's live Tweets array, so posts, edits and deletes made through the app
        // show up. The result is null for an Id that was deleted or never created, such as 513
        // after a refused post.
        for (JsonElement t : test.server.list("tweets", "Tweets")) {
            if (t.getAsJsonObject().get("Id").getAsInt() == id) {
                return t.getAsJsonObject();
            }
        }
        return null;
    }

    static void tab(BMHomeActivity home, int id, String firstRowText) {
        home.findViewById(id).performClick();
        // The wait also requires the expected first row, so rows still showing from the previous
        // tab cannot satisfy it.
        await(() -> list(home) != null && rows(list(home)) > 0 && rowText(list(home), 0).equals(firstRowText));
    }

    /** The message of the latest dialog shown, other than a progress dialog. */
    static String dialogText() {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks the shown dialogs newest first. Only the newest dialog that is not a progress
        // dialog is read; older ones are never reached.
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            // This check must come before the AlertDialog one, because ProgressDialog is a
            // subclass of AlertDialog and would otherwise have its message read.
            if (dialog instanceof android.app.ProgressDialog) {
                continue;
            }
            if (dialog instanceof AlertDialog) {
                // String.valueOf turns a missing message into the text "null" rather than a null
                // result.
                return String.valueOf(shadowOf((AlertDialog) dialog).getMessage());
            }
            // Any other dialog is read from its alertMessage view. A dialog without that view
            // yields null.
            TextView message = dialog.findViewById(R.id.alertMessage);
            return message == null ? null : message.getText().toString();
        }
        return null;
    }

    @Test
    public void allBuzzitsComeTenAtATimeUntilTheLastPage() {
        BMHomeActivity home = openBuzzits("alice").get();
        // A normal user gets the All list only, without tabs or the add button.
        assertEquals(View.GONE, home.findViewById(R.id.firstTab).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.addTweetButton).getVisibility());
        RecyclerView list = list(home);
        // The first page holds ten buzzits, newest first, starting at Id 512.
        assertEquals(10, rows(list));
        assertEquals(tweet(this, 512).get("Subject").getAsString(), rowText(list, 0));
        assertEquals("Liam Dorsey", text(row(list, 0), R.id.name));
        // Binding row 9, the last row of the first page, asks for more. Twelve rows means the
        // second page brought two, fewer than ten, so that page was the last one.
        row(list, 9);
        await(() -> rows(list) == 12);
        assertEquals(tweet(this, 501).get("Subject").getAsString(), rowText(list, 11));
        // After the last page no more is asked for, even when older buzzits turn up.
        JsonObject older = tweet(this, 501).deepCopy();
        older.addProperty("Id", 400);
        server.list("tweets", "Tweets").add(older);
        // Scrolling to the end, back to the top and to the end again gives the list two more
        // chances to ask for a page. The count staying at 12 shows it never asks.
        row(list, 11);
        row(list, 0);
        row(list, 11);
        await(() -> true);
        assertEquals(12, rows(list));
    }

    @Test
    public void leaderTabsListOwnFollowedAndAllBuzzits() {
        BMHomeActivity home = openBuzzits("ceo").get();
        RecyclerView self = list(home);
        // This leader's own tab shows first: five buzzits headed by Id 511, each carrying the self
        // edit control.
        assertEquals(5, rows(self));
        assertEquals(tweet(this, 511).get("Subject").getAsString(), rowText(self, 0));
        assertEquals(View.VISIBLE, row(self, 0).findViewById(R.id.editTweetSelf).getVisibility());
        // The CEO follows Liam (Id 12): the Following tab lists his seven buzzits.
        tab(home, R.id.following, tweet(this, 512).get("Subject").getAsString());
        assertEquals(7, rows(list(home)));
        for (int i = 0; i < 7; i++) {
            assertEquals("Liam Dorsey", text(row(list(home), i), R.id.name));
        }
        tab(home, R.id.all, tweet(this, 512).get("Subject").getAsString());
        // The All tab shows ten rows, one full page.
        assertEquals(10, rows(list(home)));
    }

    @Test
    public void buzzitOpensInFullAndItsAttachmentDownloads() throws Exception {
        BMHomeActivity home = openBuzzits("alice").get();
        // Tapping the content of the top row (buzzit 512) is expected to open the details screen.
        row(list(home), 0).findViewById(R.id.tweetContent).performClick();
        Intent open = opened(home);
        assertEquals(BMBuzzitDetailsActivity.class.getName(), open.getComponent().getClassName());
        BMBuzzitDetailsActivity details = start(BMBuzzitDetailsActivity.class, open);
        View root = details.getWindow().getDecorView();
        assertEquals("Liam Dorsey", text(root, R.id.name));
        assertEquals("Head of Engineering", text(root, R.id.designation));
        assertEquals("Roadmap.pdf", text(root, R.id.attachmentFile1));
        assertEquals("Team.png", text(root, R.id.attachmentFile2));
        assertEquals(View.GONE, root.findViewById(R.id.attachmentFile3).getVisibility());

        // The download writes to the public Downloads folder, so the write-storage permission is
        // granted before the tap.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File pdf = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Roadmap.pdf");
        // Deleting the file first means the byte comparison below proves that this run wrote it.
        pdf.delete();
        root.findViewById(R.id.attachmentFile1).performClick();
        Intent view = opened(details);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The saved file must match the stub server's source file byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/files/roadmap.pdf")), Files.readAllBytes(pdf.toPath()));

        // An image attachment is saved to the gallery folder (the PDF showed the same toast: wait for a new one).
        ShadowToast.reset();
        root.findViewById(R.id.attachmentFile2).performClick();
        await(() -> details.getString(R.string.image_downloaded).equals(ShadowToast.getTextOfLatestToast()));
        // The server's download count for buzzit 512 must reach 2, one for each attachment tapped.
        await(() -> downloads(512) == 2);
        // Without a live session the handler sends nothing.
        server.endSession(com.telbetec.buzzmobile.manager.cacheManager.BMDataCache.getInstance().getCookie().get("cookie_value"));
        pdf.delete();
        root.findViewById(R.id.attachmentFile1).performClick();
        // After the session ends, the third tap shows the failure dialog, leaves no file and
        // leaves the count at 2.
        await(() -> details.getString(R.string.failed_to_download_attachment).equals(dialogText()));
        assertFalse(pdf.exists());
        assertEquals(2, downloads(512));
    }

    @Test
    public void buzzitOpenedByIdIsFetchedOrReportedGone() {
        loginToHome("alice");
        Intent byId = new Intent(RuntimeEnvironment.getApplication(), BMBuzzitDetailsActivity.class);
        // The Id travels as a string extra, not an int.
        byId.putExtra("content_id", "507");
        BMBuzzitDetailsActivity details = start(BMBuzzitDetailsActivity.class, byId);
        await(() -> text(details.getWindow().getDecorView(), R.id.name).equals("Liam Dorsey"));
        assertEquals(View.GONE, details.findViewById(R.id.attachmentFile1).getVisibility());

        // The same intent is reused with Id 999, which the server does not hold, and must produce
        // the gone message.
        byId.putExtra("content_id", "999");
        start(BMBuzzitDetailsActivity.class, byId);
        await(() -> "This buzzit is no longer available".equals(dialogText()));
    }
    @Test
    public void leaderPostsBuzzitsWithAndWithoutAnImage() throws Exception {
        ActivityController<BMHomeActivity> controller = openBuzzits("leader");
        BMHomeActivity home = controller.get();
        // The leader's list starts with seven buzzits.
        assertEquals(7, rows(list(home)));
        home.findViewById(R.id.addTweetButton).performClick();
        Intent add = opened(home);
        assertEquals(BMAddUpdateTweetActivity.class.getName(), add.getComponent().getClassName());

        BMAddUpdateTweetActivity writer = start(BMAddUpdateTweetActivity.class, add);
        ((EditText) writer.findViewById(R.id.tweetEditText)).setText("Hack day on Friday!");
        writer.findViewById(R.id.postButton).performClick();
        await(writer::isFinishing);
        assertEquals(writer.getString(R.string.tweet_successful), ShadowToast.getTextOfLatestToast());
        // The new post must appear at the top, taking the list from 7 to 8 rows.
        await(() -> rows(list(home)) == 8 && rowText(list(home), 0).equals("Hack day on Friday!"));
        backTo(controller);
        // The points message is read only after backTo, so it is checked once Home has come
        // through its resume.
        assertEquals("You earned 10 points for your buzzit.", dialogText());

        home.findViewById(R.id.addTweetButton).performClick();
        writer = start(BMAddUpdateTweetActivity.class, opened(home));
        pickImage(writer, new File("stubs/server/files/green.png"));
        assertEquals(1, ((android.view.ViewGroup) writer.findViewById(R.id.attachmentsLayout)).getChildCount());
        writer.findViewById(R.id.postButton).performClick();
        await(writer::isFinishing);
        await(() -> rows(list(home)) == 9);
        // The text post took Id 513, so the image-only post is 514. Its Subject is empty, and its
        // attachment URL must name bytes the server actually received.
        JsonObject posted = tweet(this, 514);
        assertEquals("", posted.get("Subject").getAsString());
        String url = posted.getAsJsonArray("Attachments").get(0).getAsJsonObject().get("AttachmentUrl").getAsString();
        assertTrue(server.uploaded(url).length > 0);
    }

    /** Picks a picture for the add/edit screen from the gallery, as the gallery app would answer. */
    static void pickImage(BMAddUpdateTweetActivity writer, File picture) {
        // Registers a gallery activity for the image pick intent, so a package manager query for
        // that intent finds one.
        Intent pick = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*");
        android.content.pm.ResolveInfo gallery = new android.content.pm.ResolveInfo();
        gallery.activityInfo = new android.content.pm.ActivityInfo();
        gallery.activityInfo.packageName = "gallery.example";
        gallery.activityInfo.name = "Gallery";
        shadowOf(writer.getPackageManager()).addResolveInfoForIntent(pick, gallery);
        writer.findViewById(R.id.addImageLayout).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        await(() -> true);
        org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(writer).getNextStartedActivityForResult();
        // The request is answered with RESULT_OK and a file URI for the picture, which is the
        // reply a gallery would send.
        shadowOf(writer).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picture.getAbsoluteFile())));
    }

    @Test
    public void onlyLeadersMayPostAndAnEmptyBuzzitIsRefused() {
        BMHomeActivity home = openBuzzits("alice").get();
        assertEquals(View.GONE, home.findViewById(R.id.addTweetButton).getVisibility());
        // A leader's profile offers the add button to everyone; the server refuses a normal user.
        BMUserProfileActivity profile = start(BMUserProfileActivity.class, new Intent(home, BMUserProfileActivity.class)
                .putExtra("user_id", 2).putExtra("sp_id", 12).putExtra("user_role", "Leader"));
        // The profile's tweets tab lists the seven buzzits of user 12.
        profile.findViewById(R.id.tweetsTextView).performClick();
        await(() -> list(profile) != null && rows(list(profile)) == 7);
        profile.findViewById(R.id.addTweetButtons).performClick();
        BMAddUpdateTweetActivity writer = start(BMAddUpdateTweetActivity.class, opened(profile));
        ((EditText) writer.findViewById(R.id.tweetEditText)).setText("   ");
        writer.findViewById(R.id.postButton).performClick();
        await(() -> true);
        assertEquals(writer.getString(R.string.tweet_empty), dialogText());
        ((EditText) writer.findViewById(R.id.tweetEditText)).setText("Can I post?");
        writer.findViewById(R.id.postButton).performClick();
        // Text that is not blank reaches the server, which refuses a normal user.
        await(() -> "Only leaders can post buzzits".equals(dialogText()));
        // The writer stays open, and no buzzit 513 is created.
        assertFalse(writer.isFinishing());
        assertNull(tweet(this, 513));
    }

    @Test
    public void authorEditsThenDeletesABuzzit() {
        ActivityController<BMHomeActivity> controller = openBuzzits("leader");
        BMHomeActivity home = controller.get();
        row(list(home), 0).findViewById(R.id.editTweetSelf).performClick();
        Intent edit = opened(home);
        // The edit intent carries the buzzit Id as the string "512".
        assertEquals("512", edit.getStringExtra("tweet_id"));
        BMAddUpdateTweetActivity editor = start(BMAddUpdateTweetActivity.class, edit);
        assertEquals(tweet(this, 512).get("Subject").getAsString(), text(editor.getWindow().getDecorView(), R.id.tweetEditText));
        ((EditText) editor.findViewById(R.id.tweetEditText)).setText("Roadmap moved to the wiki.");
        // Remove the first attachment (Roadmap.pdf) and confirm.
        ((android.view.ViewGroup) editor.findViewById(R.id.attachmentsLayout)).getChildAt(0).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The wait ends once the confirmed removal leaves one attachment in the layout.
        await(() -> ((android.view.ViewGroup) editor.findViewById(R.id.attachmentsLayout)).getChildCount() == 1);
        editor.findViewById(R.id.postButton).performClick();
        await(editor::isFinishing);
        await(() -> rowText(list(home), 0).equals("Roadmap moved to the wiki."));
        JsonArray attachments = tweet(this, 512).getAsJsonArray("Attachments");
        assertEquals(1, attachments.size());
        // Only Team.png remains on the server's copy of 512.
        assertEquals("Team.png", attachments.get(0).getAsJsonObject().get("AttachmentName").getAsString());

        // A change of the text alone.
        backTo(controller);
        row(list(home), 0).findViewById(R.id.editTweetSelf).performClick();
        BMAddUpdateTweetActivity retyper = start(BMAddUpdateTweetActivity.class, opened(home));
        ((EditText) retyper.findViewById(R.id.tweetEditText)).setText("Roadmap is on the wiki.");
        retyper.findViewById(R.id.postButton).performClick();
        await(retyper::isFinishing);
        await(() -> rowText(list(home), 0).equals("Roadmap is on the wiki."));
        // Saving a text-only change leaves the remaining attachment in place.
        assertEquals(1, tweet(this, 512).getAsJsonArray("Attachments").size());

        backTo(controller);
        row(list(home), 0).findViewById(R.id.editTweetSelf).performClick();
        BMAddUpdateTweetActivity deleter = start(BMAddUpdateTweetActivity.class, opened(home));
        deleter.findViewById(R.id.deleteButton).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(deleter::isFinishing);
        // The delete takes the list from seven rows to six, and buzzit 510 moves to the top.
        await(() -> rows(list(home)) == 6);
        assertNull(tweet(this, 512));
        assertEquals(tweet(this, 510).get("Subject").getAsString(), rowText(list(home), 0));
        // After buzzit 512 is deleted, the server's Comments list is empty.
        assertEquals(0, server.list("comments", "Comments").size());
    }

    @Test
    public void onlyTheAuthorMayEditABuzzit() {
        BMHomeActivity home = openBuzzits("ceo").get();
        // In the CEO's All tab, row 0 is buzzit 512 and row 1 is the CEO's own buzzit.
        tab(home, R.id.all, tweet(this, 512).get("Subject").getAsString());
        // Liam's buzzit offers the CEO no edit button; her own does.
        assertEquals(View.GONE, row(list(home), 0).findViewById(R.id.editTweet).getVisibility());
        assertEquals(View.VISIBLE, row(list(home), 1).findViewById(R.id.editTweet).getVisibility());
        // The server refuses an edit of someone else's buzzit all the same.
        Intent edit = new Intent(home, BMAddUpdateTweetActivity.class).putExtra("tweet_id", "512").putExtra("tweet_message", "Mine now");
        BMAddUpdateTweetActivity editor = start(BMAddUpdateTweetActivity.class, edit);
        editor.findViewById(R.id.postButton).performClick();
        await(() -> "Only the author can edit this buzzit".equals(dialogText()));
        assertFalse(editor.isFinishing());
        // The editor stays open, and the stored Subject is left unchanged.
        assertFalse(tweet(this, 512).get("Subject").getAsString().equals("Mine now"));
    }

    @Test
    public void searchFindsBuzzitsTenAtATime() {
        BMHomeActivity home = openBuzzits("alice").get();
        home.findViewById(R.id.actionLayout).performClick();
        Intent open = opened(home);
        assertEquals(BMSearchTweetsActivity.class.getName(), open.getComponent().getClassName());
        BMSearchTweetsActivity search = start(BMSearchTweetsActivity.class, open);
        EditText key = search.findViewById(R.id.searchText);
        key.setText("team");
        // The search is triggered through the keyboard action, the same way the search key would
        // trigger it.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = search.findViewById(R.id.userList);
        await(() -> rows(results) == 10);
        // Ten rows show, while the count label reports all 11 matches.
        assertEquals("11 " + search.getString(R.string.results_found), text(search.getWindow().getDecorView(), R.id.resultsCountText));
        row(results, 9);
        // Binding row 9 fetches the eleventh result, which is buzzit 501.
        await(() -> rows(results) == 11);
        assertEquals(tweet(this, 501).get("Subject").getAsString(), rowText(results, 10));

        key.setText("holiday");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> search.getString(R.string.no_search_results_found).equals(dialogText()));
        // A search with no hits shows its dialog and leaves the results list empty.
        assertEquals(0, rows(results));
    }

    @Test
    public void likeIsCountedOnceAndLikersAreListed() {
        BMHomeActivity home = openBuzzits("alice").get();
        View first = row(list(home), 0);
        // Buzzit 512 starts with one like.
        assertEquals("1", text(first, R.id.txtlikeCount));
        first.findViewById(R.id.likeCountText).performClick();
        await(() -> "You earned 1 point for your like.".equals(dialogText()));
        assertEquals("2", text(row(list(home), 0), R.id.txtlikeCount));
        // The liker's user Id 3 is appended after the existing 1 in LikedBy.
        assertEquals("[1,3]", tweet(this, 512).get("LikedBy").toString());
        row(list(home), 0).findViewById(R.id.likeCountText).performClick();
        // A second tap only shows the already_liked toast; the count stays at 2.
        assertEquals(home.getString(R.string.already_liked), ShadowToast.getTextOfLatestToast());

        row(list(home), 0).findViewById(R.id.tweetContent).performClick();
        BMBuzzitDetailsActivity details = start(BMBuzzitDetailsActivity.class, opened(home));
        assertEquals("2", text(details.getWindow().getDecorView(), R.id.txt_buzzit_detail_like_count));
        details.findViewById(R.id.likeCommentLayout).performClick();
        Intent likers = opened(details);
        assertEquals(BMLikeActivity.class.getName(), likers.getComponent().getClassName());
        BMLikeActivity likes = start(BMLikeActivity.class, likers);
        // The likers screen title combines the count 2 with the likes label.
        await(() -> text(likes.getWindow().getDecorView(), R.id.titleTextView).equals("2 " + likes.getString(R.string.likess)));
        RecyclerView list = likes.findViewById(R.id.recycler_like_list);
        View alice = row(list, 0);
        assertEquals("Alice Moreno", text(alice, R.id.name));
        assertEquals("Clara Evans", text(row(list, 1), R.id.name));
        alice.findViewById(R.id.name).performClick();
        Intent profile = opened(likes);
        assertEquals(BMUserProfileActivity.class.getName(), profile.getComponent().getClassName());
        // Tapping the first liker's name opens user 3's profile with sp_id 13.
        assertEquals(3, profile.getIntExtra("user_id", 0));
        assertEquals(13, profile.getIntExtra("sp_id", 0));
    }

    @Test
    public void authorProfileOpensFromABuzzit() {
        BMHomeActivity home = openBuzzits("alice").get();
        row(list(home), 0).findViewById(R.id.name).performClick();
        Intent profile = opened(home);
        assertEquals(BMUserProfileActivity.class.getName(), profile.getComponent().getClassName());
        // Tapping the author name opens user 2's profile with sp_id 12 and the Leader role.
        assertEquals(2, profile.getIntExtra("user_id", 0));
        assertEquals(12, profile.getIntExtra("sp_id", 0));
        assertEquals("Leader", profile.getStringExtra("user_role"));
        BMUserProfileActivity page = start(BMUserProfileActivity.class, profile);
        page.findViewById(R.id.tweetsTextView).performClick();
        await(() -> list(page) != null && rows(list(page)) == 7);
        // On that profile, the tweets tab lists the author's seven buzzits, with 512 first.
        assertEquals(tweet(this, 512).get("Subject").getAsString(), rowText(list(page), 0));
    }
}
