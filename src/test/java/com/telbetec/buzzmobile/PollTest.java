/*
 * Tests the polls list against the stub server: listing, case-insensitive search, opening a poll
 * into a swipeable pager, voting and the results screen, answered and expired polls, and a refused
 * second vote. The package-private static helpers chain: pollList opens the list, row and openRow
 * tap a row and start the detail screen, and page finds the pager's visible fragment. options
 * reads the result lines of a results layout and poll reads a poll's record from the server, so
 * votes are checked where they are stored. userMessage and alert read the two kinds of dialog the
 * app shows.
 */
package com.telbetec.buzzmobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telbetec.buzzmobile.activities.BMNotificationActivity;
import com.telbetec.buzzmobile.activities.BMPollDetailsActivity;
import com.telbetec.buzzmobile.activities.BMPollResultsActivity;
import com.telbetec.buzzmobile.fragments.BMPastPollDetailsFragment;
import com.telbetec.buzzmobile.fragments.BMPollDetailsFragment;
import com.telbetec.buzzmobile.views.BMPieChart;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.server.BuzzServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PollTest extends BuzzTestBase {

    /** Logs in and opens "Polls and quizzes" from the drawer; returns the home screen once the poll list is shown. */
    static Activity pollList(String user) {
        Activity home = loginToHome(user);
        openMenu(home, home.getString(R.string.poll_quiz));
        // Waits until the list exists, has an adapter and has at least one child, so callers can
        // read rows at once.
        await(() -> list(home) != null && list(home).getAdapter() != null && list(home).getChildCount() > 0);
        return home;
    }

    static RecyclerView list(Activity home) {
        return home.findViewById(R.id.listRecycler);
    }

    static View row(Activity home, int i) {
        RecyclerView list = list(home);
        list.scrollToPosition(i);
        // The scrolled row is bound only on a later layout pass, so its holder is polled.
        await(() -> list.findViewHolderForAdapterPosition(i) != null);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Taps row i of the list and starts the screen it opens. */
    static <T extends Activity> T openRow(Activity home, int i, Class<T> type) {
        row(home, i).performClick();
        // The test starts the intent the tap produced itself and returns the live screen.
        return start(type, awaitStarted(home, type));
    }

    /** The pager's current page. */
    static Fragment page(FragmentActivity details) {
        await(() -> true);
        for (Fragment f : details.getSupportFragmentManager().getFragments()) {
            // The pager marks its current page with a true user-visible hint; fragments without a
            // view are skipped, and null means no page matched.
            if (f.getUserVisibleHint() && f.getView() != null) return f;
        }
        return null;
    }

    static List<String> options(View past) {
        LinearLayout rows = past.findViewById(R.id.optionsLayout);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Each child of optionsLayout is one result line; a child that is not a TextView would
            // throw ClassCastException.
            texts.add(((TextView) rows.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    static JsonObject poll(BuzzServer server, int id) {
        // Scans the server's Polls list; null when no poll has the id.
        for (JsonElement p : server.list("content", "Polls")) {
            if (p.getAsJsonObject().get("Id").getAsInt() == id) return p.getAsJsonObject();
        }
        return null;
    }

    /** The server's UserMessage, which the results screens show 50 ms after they open. */
    static String userMessage() {
        // Advancing the clock 100 ms passes the 50 ms delay, so the dialog exists before it is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** The message of the alert the app shows, which is then closed. */
    static String alert() {
        // Waits for a showing dialog that has the alertMessage view; dismissing it makes a later
        // call wait for a new dialog, since a dismissed one no longer reports showing.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.alertMessage) != null);
        String message = text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.alertMessage);
        ShadowDialog.getLatestDialog().dismiss();
        return message;
    }

    @Test
    public void browseSearchOpenAndSwipePolls() {
        Activity home = pollList("alice");
        RecyclerView list = list(home);
        // Three polls; row 2 is the expired one.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Which day suits the team lunch?", text(row(home, 0), R.id.questionText));
        assertEquals(home.getString(R.string.expired), text(row(home, 2), R.id.statusText));

        EditText search = home.findViewById(R.id.searchText);
        search.setText("OFFSITE");
        // The search runs on the keyboard's search action; the uppercase query still finds the
        // lowercase title.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Where should the annual offsite be?", text(row(home, 0), R.id.questionText));
        // Clearing the text brings back all three polls without any search action.
        search.setText("");
        await(() -> list.getAdapter().getItemCount() == 3);

        BMPollDetailsActivity details = openRow(home, 0, BMPollDetailsActivity.class);
        Fragment first = page(details);
        assertTrue(first instanceof BMPollDetailsFragment);
        assertEquals("Wednesday", text(first.getView(), R.id.radioOption0));
        ((ViewPager) details.findViewById(R.id.articleDetailViewpager)).setCurrentItem(1);
        Fragment second = page(details);
        assertEquals("Should the daily stand-up move to 10am?", text(second.getView(), R.id.questionText));
    }

    @Test
    public void voteIsCountedAndResultsShowWithThanks() {
        Activity home = pollList("alice");
        BMPollDetailsActivity details = openRow(home, 0, BMPollDetailsActivity.class);
        View form = page(details).getView();
        ((RadioButton) form.findViewById(R.id.radioOption1)).performClick();
        form.findViewById(R.id.submitButton).performClick();
        Intent next = awaitStarted(details, BMPollResultsActivity.class);
        assertTrue(details.isFinishing());
        // The vote is checked on the server record of poll 301, where the count under key 3
        // becomes 2.
        assertEquals(2, poll(server, 301).getAsJsonObject("Responses").get("3").getAsInt());

        BMPollResultsActivity results = start(BMPollResultsActivity.class, next);
        assertEquals("You earned 5 points for your vote.", userMessage());
        assertEquals(View.VISIBLE, results.findViewById(R.id.thanksText).getVisibility());
        View past = results.findViewById(R.id.pastPollLayout);
        // Two votes split one each give 50% per option; the chosen option carries the
        // your_response marker.
        assertEquals(List.of("\u25A0  Wednesday  50%", "\u25A0  Friday  50%  (" + results.getString(R.string.your_response) + ")"),
                options(past));
        assertEquals(results.getString(R.string.no_of_users) + " 2", text(past, R.id.noOfUsersTV));
        assertTrue(((FrameLayout) past.findViewById(R.id.chartLayout)).getChildAt(0) instanceof BMPieChart);
    }

    @Test
    public void answeredPollMarksOnlyItselfInALaterSearch() {
        Activity home = pollList("alice");
        BMPollDetailsActivity details = openRow(home, 0, BMPollDetailsActivity.class);
        View form = page(details).getView();
        ((RadioButton) form.findViewById(R.id.radioOption1)).performClick();
        form.findViewById(R.id.submitButton).performClick();
        awaitStarted(details, BMPollResultsActivity.class);

        EditText search = home.findViewById(R.id.searchText);
        search.setText("stand-up");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> list(home).getAdapter().getItemCount() == 1);
        // The other open poll must still open as a votable form, so the vote marked only poll 301
        // as answered.
        assertTrue(page(openRow(home, 0, BMPollDetailsActivity.class)) instanceof BMPollDetailsFragment);
    }

    @Test
    public void answeredPollOpenedByIdShowsItsResults() {
        loginToHome("bob");
        // Opens poll 302 straight through the extras BMNotificationActivity reads, with the
        // content id passed as a string.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BMNotificationActivity.class).putExtra("content_type", "Polls").putExtra("content_id", "302")
                .putExtra("notification_type", "Poll").putExtra("is_from_notification", false).putExtra("is_from_banner", false);
        BMNotificationActivity activity = start(BMNotificationActivity.class, intent);
        await(() -> activity.findViewById(R.id.pastPollLayout) != null);
        View past = activity.findViewById(R.id.pastPollLayout);
        assertEquals(View.VISIBLE, past.findViewById(R.id.takenText).getVisibility());
        // The user bob already answered 302 and every answer is Yes, so the line shows 100% with
        // his response marker.
        assertEquals("\u25A0  Yes  100%  (" + activity.getString(R.string.your_response) + ")", options(past).get(0));
        assertTrue(((FrameLayout) past.findViewById(R.id.chartLayout)).getChildAt(0) instanceof BMPieChart);
    }

    @Test
    public void closedPollShowsResultsNotOptions() {
        Activity home = pollList("alice");
        BMPollDetailsActivity details = openRow(home, 2, BMPollDetailsActivity.class);
        Fragment page = page(details);
        assertTrue(page instanceof BMPastPollDetailsFragment);
        // An expired poll shows results instead of a radio group; percentages keep two decimals,
        // as in 66.67%.
        assertNull(page.getView().findViewById(R.id.optionsRadioGroup));
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.expiredText).getVisibility());
        assertEquals("\u25A0  Beach  66.67%", options(page.getView()).get(1));
    }

    @Test
    public void secondVoteIsRefused() {
        Activity home = pollList("alice");
        row(home, 0).performClick();
        Parcel stale = Parcel.obtain();
        // The intent is written to a parcel once, before any vote, so both opens see the poll as
        // not yet answered.
        awaitStarted(home, BMPollDetailsActivity.class).writeToParcel(stale, 0);
        for (int vote = 0; vote < 2; vote++) {
            // The same poll opened twice from the list as it was before the first vote (as
            // another device would have it): each start gets its own copy, as Android marshals it.
            stale.setDataPosition(0);
            BMPollDetailsActivity details = start(BMPollDetailsActivity.class, Intent.CREATOR.createFromParcel(stale));
            View form = page(details).getView();
            ((RadioButton) form.findViewById(R.id.radioOption0)).performClick();
            form.findViewById(R.id.submitButton).performClick();
            // Only the first vote leads to results; the second must end in the refusal alert
            // checked below.
            if (vote == 0) awaitStarted(details, BMPollResultsActivity.class);
        }
        assertEquals("You have already answered this poll", alert());
        // The server count of the first option shows the refused vote was not added.
        assertEquals(2, poll(server, 301).getAsJsonArray("Options").get(0).getAsJsonObject().get("ResponseCount").getAsInt());
    }
}
