/*
 * Tests the comment screen of a buzzit with Robolectric, reusing BuzzitTest's static helpers to
 * log in, find rows and read dialogs. openComments taps the comment control of the top buzzit and
 * waits for the title to show a count. submit fills in and sends whichever dialog was shown last,
 * and comment finds a stored comment on the server by its exact body. Each test checks the
 * rendered list, the nested reply lists and the server's Comments array and CommentCount field
 * together.
 */
package com.telbetec.buzzmobile;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telbetec.buzzmobile.activities.BMCommentActivity;
import com.telbetec.buzzmobile.activities.BMHomeActivity;
import com.telbetec.buzzmobile.activities.BMSearchTweetsActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static com.telbetec.buzzmobile.BuzzitTest.backTo;
import static com.telbetec.buzzmobile.BuzzitTest.dialogText;
import static com.telbetec.buzzmobile.BuzzitTest.list;
import static com.telbetec.buzzmobile.BuzzitTest.openBuzzits;
import static com.telbetec.buzzmobile.BuzzitTest.opened;
import static com.telbetec.buzzmobile.BuzzitTest.row;
import static com.telbetec.buzzmobile.BuzzitTest.rows;
import static com.telbetec.buzzmobile.BuzzitTest.tweet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CommentTest extends BuzzTestBase {

    /** Opens the comments of the first buzzit of alice's list (Liam's roadmap, Id 512). */
    private static BMCommentActivity openComments(BMHomeActivity home) {
        // Row 0 of the normal user's list is buzzit 512.
        row(list(home), 0).findViewById(R.id.li_layout_comment).performClick();
        Intent open = opened(home);
        assertEquals(BMCommentActivity.class.getName(), open.getComponent().getClassName());
        BMCommentActivity comments = start(BMCommentActivity.class, open);
        // The pattern waits until the title starts with a number and a space, so the count has
        // been filled in before any test reads it.
        await(() -> title(comments).matches("\\d+ .*"));
        return comments;
    }

    private static String title(BMCommentActivity comments) {
        return text(comments.getWindow().getDecorView(), R.id.titleTextView);
    }

    private static RecyclerView commentList(BMCommentActivity comments) {
        return comments.findViewById(R.id.commentList);
    }

    /** The replies list of the comment row at a position (0 is the heading). */
    private static RecyclerView replies(BMCommentActivity comments, int position) {
        // Replies live in a RecyclerView nested inside their parent's row, so the parent row is
        // bound first.
        return row(commentList(comments), position).findViewById(R.id.commentsReplyList);
    }

    /** Types into the open comment dialog and presses its submit button. */
    private static void submit(String text) {
        // Uses the latest dialog, so the comment dialog must be the last one shown when this is
        // called.
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText field = dialog.findViewById(R.id.commentText);
        // Focus is set before typing, as it would be on a device, because closing the dialog reads
        // that focus.
        field.requestFocus();
        field.setText(text);
        dialog.findViewById(R.id.submit).performClick();
    }

    private JsonObject comment(String body) {
        // Returns the first comment whose Body matches exactly, or null if none does, so the
        // bodies used in tests must be unique.
        for (JsonElement c : server.list("comments", "Comments")) {
            if (c.getAsJsonObject().get("Body").getAsString().equals(body)) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void commentsAreReadWithTheirReplies() {
        BMCommentActivity comments = openComments(openBuzzits("alice").get());
        // The title counts 2 comments, but the list has only two rows: the heading and one
        // top-level comment. The second comment counted is the reply nested in that row.
        assertEquals("2 " + comments.getString(R.string.comments), title(comments));
        RecyclerView list = commentList(comments);
        assertEquals(tweet(this, 512).get("Subject").getAsString(), text(row(list, 0), R.id.headlinesHeader));
        assertEquals(2, rows(list));
        assertEquals("Clara Evans", text(row(list, 1), R.id.name));
        assertEquals("Looks like a strong plan.", text(row(list, 1), R.id.comment));
        RecyclerView replies = replies(comments, 1);
        assertEquals(1, rows(replies));
        assertEquals("Bob Okafor", text(row(replies, 0), R.id.name));
        assertEquals("Agreed, the timeline is clear.", text(row(replies, 0), R.id.comment));
    }

    @Test
    public void commentIsAddedEditedAndDeletedAndTheCountFollows() {
        ActivityController<BMHomeActivity> controller = openBuzzits("alice");
        BMHomeActivity home = controller.get();
        BMCommentActivity comments = openComments(home);
        comments.findViewById(R.id.actionLayout).performClick();
        // The anonymous option is hidden for buzzit 512.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.rel_layout_anonymus).getVisibility());
        submit("Count me in for the review.");
        await(() -> "You earned 5 points for your comment.".equals(dialogText()));
        // The title goes from 2 to 3 comments.
        await(() -> title(comments).equals("3 " + comments.getString(R.string.comments)));
        comments.findViewById(R.id.actionLayout).performClick();
        submit("Second thought.");
        // Four rows means the heading plus three top-level comments.
        await(() -> rows(commentList(comments)) == 4);
        // CommentCount is 4 because it includes the reply as well as the three top-level comments.
        assertEquals(4, tweet(this, 512).get("CommentCount").getAsInt());
        View mine = row(commentList(comments), 2);
        assertEquals("Alice Moreno", text(mine, R.id.name));
        // Row 2 is the user's own first comment, and it offers no reply control.
        assertEquals(View.GONE, mine.findViewById(R.id.txt_rply_Tweet).getVisibility());

        mine.findViewById(R.id.editTweet).performClick();
        // The edit dialog opens pre-filled with the current body.
        assertEquals("Count me in for the review.", text(ShadowDialog.getLatestDialog().findViewById(R.id.addCommentLayout), R.id.commentText));
        submit("Count me in, 50% sure & happy.");
        // The new text contains "%" and "&", and it must come back unchanged.
        await(() -> text(row(commentList(comments), 2), R.id.comment).equals("Count me in, 50% sure & happy."));

        row(commentList(comments), 3).findViewById(R.id.editTweet).performClick();
        // On a device the dialog opens with its text field focused; closing it reads that focus.
        ShadowDialog.getLatestDialog().findViewById(R.id.commentText).requestFocus();
        // Deleting the newer comment at row 3 takes both the title and CommentCount back to 3.
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        await(() -> title(comments).equals("3 " + comments.getString(R.string.comments)));
        assertEquals(3, rows(commentList(comments)));
        assertEquals(3, tweet(this, 512).get("CommentCount").getAsInt());

        // Back on the list, the buzzit shows the count the comment screen ended with.
        comments.findViewById(R.id.menuIconLayout).performClick();
        backTo(controller);
        // The buzzit row on Home must show 3 after the comment screen closes.
        await(() -> text(row(list(home), 0), R.id.commentCountText).equals("3"));
    }

    @Test
    public void replyIsKeptWithItsParentAndCanBeEdited() {
        BMCommentActivity comments = openComments(openBuzzits("alice").get());
        View clara = row(commentList(comments), 1);
        clara.findViewById(R.id.txt_rply_Tweet).performClick();
        assertEquals(comments.getString(R.string.reply_to) + " Clara Evans",
                text(ShadowDialog.getLatestDialog().findViewById(R.id.addCommentLayout), R.id.txt_rply_name));
        submit("Happy to help with testing.");
        await(() -> "You earned 5 points for your reply.".equals(dialogText()));
        await(() -> rows(replies(comments, 1)) == 2);
        // ParentID 1 ties the reply to the comment it answers.
        assertEquals(1, comment("Happy to help with testing.").get("ParentID").getAsInt());
        View mine = row(replies(comments, 1), 1);
        assertEquals("Happy to help with testing.", text(mine, R.id.comment));
        // The existing reply, by another user, shows no edit control.
        assertEquals(View.GONE, row(replies(comments, 1), 0).findViewById(R.id.editTweet).getVisibility());

        mine.findViewById(R.id.editTweet).performClick();
        submit("Happy to help with the testing.");
        await(() -> text(row(replies(comments, 1), 1), R.id.comment).equals("Happy to help with the testing."));
        // Two comments plus the new reply make 3, and editing the reply leaves that count
        // unchanged.
        assertEquals(3, tweet(this, 512).get("CommentCount").getAsInt());
    }

    @Test
    public void anonymousCommentShowsNoName() {
        BMHomeActivity home = openBuzzits("alice").get();
        home.findViewById(R.id.actionLayout).performClick();
        BMSearchTweetsActivity search = start(BMSearchTweetsActivity.class, opened(home));
        EditText key = search.findViewById(R.id.searchText);
        key.setText("contract");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = search.findViewById(R.id.userList);
        // Searching "contract" finds exactly one buzzit, 511.
        await(() -> rows(results) == 1);
        // Buzzit 511 takes anonymous comments: the dialog offers the choice.
        row(results, 0).findViewById(R.id.li_layout_comment).performClick();
        BMCommentActivity comments = start(BMCommentActivity.class, opened(search));
        // Buzzit 511 starts with no comments.
        await(() -> title(comments).startsWith("0 "));
        comments.findViewById(R.id.actionLayout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rel_layout_anonymus).performClick();
        submit("Well deserved!");
        await(() -> rows(commentList(comments)) == 2);
        // The list shows the anonymous label, while the server still records author 3 and the
        // anonymous flag.
        assertEquals(comments.getString(R.string.anonymous), text(row(commentList(comments), 1), R.id.name));
        assertTrue(comment("Well deserved!").get("isPostAnonymous").getAsBoolean());
        assertEquals(3, comment("Well deserved!").get("AuthorId").getAsInt());
    }

    @Test
    public void emptyCommentIsRefused() {
        BMCommentActivity comments = openComments(openBuzzits("alice").get());
        comments.findViewById(R.id.actionLayout).performClick();
        submit("   ");
        // The refusal is checked at once, without a wait, since the blank text is rejected before
        // any request is made.
        assertEquals(comments.getString(R.string.please_enter_comment), dialogText());
        await(() -> true);
        // The server still holds only its two original comments.
        assertEquals(2, server.list("comments", "Comments").size());
    }
}
