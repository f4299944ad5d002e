/*
 * Drives the user search screen under Robolectric: log in, open search from the side menu, type
 * queries, then check result rows, follow labels, the profile screen and the filter screen. The
 * helpers build on each other. searchScreen gives the search layout's root, type sets the query
 * and runs the delayed search, row waits for a bound list item, and results waits for the progress
 * view to hide before reading the count. The server's in-memory user data is shared with the app,
 * so tests check both the screen and the records a follow changes.
 */
package com.telbetec.buzzmobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.telbetec.buzzmobile.activities.BMSearchUserFilterActivity;
import com.telbetec.buzzmobile.activities.BMUserProfileActivity;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserSearchTest extends BuzzTestBase {

    /** Opens "Search users" from the side menu; returns the search screen's root. */
    private static View searchScreen(Activity home) {
        openMenu(home, home.getString(R.string.search_users));
        // The search layout is looked up inside the home activity, so search is part of that
        // screen rather than a new activity.
        await(() -> home.findViewById(R.id.searchActivityLayout) != null);
        return home.findViewById(R.id.searchActivityLayout);
    }

    /** Types into the search field and lets the search's delay pass. */
    private static void type(View screen, String text) {
        ((EditText) screen.findViewById(R.id.searchText)).setText(text);
        // Robolectric's paused main looper runs posted tasks only when idled; advancing its clock
        // one second runs any task due within that second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static View row(View screen, int listId, int i) {
        RecyclerView list = screen.findViewById(listId);
        // A view holder exists only once its row is bound, so the lookup is repeated after the
        // wait.
        await(() -> list.findViewHolderForAdapterPosition(i) != null);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    private static String results(View screen) {
        // Reading the count while the progress view is still showing could return the previous
        // search's text.
        await(() -> screen.findViewById(R.id.userSearchProgress).getVisibility() == View.GONE);
        return text(screen, R.id.resultsCountText);
    }

    @Test
    public void searchByNameFromThreeLettersAndOpenAProfile() {
        Activity home = loginToHome("alice");
        View screen = searchScreen(home);
        type(screen, "li");
        // With two letters the progress stays hidden, no adapter is set and the info text shows,
        // so no search ran.
        assertEquals(View.GONE, screen.findViewById(R.id.userSearchProgress).getVisibility());
        assertNull(((RecyclerView) screen.findViewById(R.id.userList)).getAdapter());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.search_info_text).getVisibility());

        type(screen, "lia");
        await(() -> text(screen, R.id.resultsCountText).equals("1 result found"));
        View liam = row(screen, R.id.userList, 0);
        assertEquals("Liam Dorsey", text(liam, R.id.firstNameText));
        // alice already follows Liam, so the row shows "Following" rather than "Follow".
        assertEquals("Following", text(liam, R.id.followText));

        liam.performClick();
        // Robolectric only records started intents, so the profile is built from the recorded
        // intent here.
        Intent intent = nextStarted(home);
        assertEquals(BMUserProfileActivity.class.getName(), intent.getComponent().getClassName());
        BMUserProfileActivity profile = start(BMUserProfileActivity.class, intent);
        await(() -> text(profile.findViewById(R.id.profileContentLayout), R.id.nameText).equals("Liam Dorsey"));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.followersTextView).getVisibility());
    }

    @Test
    public void followALeaderFromTheResults() {
        Activity home = loginToHome("bob");
        View screen = searchScreen(home);
        type(screen, "dorsey");
        View liam = row(screen, R.id.userList, 0);
        assertEquals("Follow", text(liam, R.id.followText));

        liam.findViewById(R.id.followText).performClick();
        // The row is looked up again on each poll, since the list may rebind after the follow.
        await(() -> text(row(screen, R.id.userList, 0), R.id.followText).equals("Following"));
        // After the tap, the Following array of user id 4 in the server data starts with 12.
        assertEquals(12, server.user(4).getAsJsonArray("Following").get(0).getAsInt());
    }

    @Test
    public void followALeaderFromTheProfileAndTheListFollows() {
        Activity home = loginToHome("bob");
        View screen = searchScreen(home);
        type(screen, "dorsey");
        row(screen, R.id.userList, 0).performClick();
        Intent intent = nextStarted(home);
        BMUserProfileActivity leader = start(BMUserProfileActivity.class, intent);
        View content = leader.findViewById(R.id.profileContentLayout);
        await(() -> content.findViewById(R.id.followTextView).isShown());
        int followers = 0;
        for (JsonElement user : server.users()) {
            // Counts the users already following 12 before the click; for example two followers
            // give an expected "3\nfollowers label" after it.
            followers += user.getAsJsonObject().has("Following")
                    && user.getAsJsonObject().getAsJsonArray("Following").contains(new JsonPrimitive(12)) ? 1 : 0;
        }
        String expected = (followers + 1) + "\n" + home.getString(R.string.followers);

        content.findViewById(R.id.followTextView).performClick();
        await(() -> text(content, R.id.followersTextView).equals(expected));
        // The follow button is hidden once the user follows.
        assertFalse(content.findViewById(R.id.followTextView).isShown());
        assertEquals(12, server.user(4).getAsJsonArray("Following").get(0).getAsInt());

        leader.onBackPressed();
        // The profile's result is passed to home by hand, since Robolectric does not deliver
        // results between activities. That result refreshes the list row's label.
        shadowOf(home).receiveResult(intent, shadowOf(leader).getResultCode(), shadowOf(leader).getResultIntent());
        await(() -> text(row(screen, R.id.userList, 0), R.id.followText).equals("Following"));
    }

    /** Opens the filter, ticks the named rows of the given tab, applies, and hands the result back. */
    private static void filter(Activity home, boolean departments, String... names) {
        assertTrue(home.findViewById(R.id.actionLayout).isShown());
        home.findViewById(R.id.actionLayout).performClick();
        Intent intent = nextStarted(home);
        assertEquals(BMSearchUserFilterActivity.class.getName(), intent.getComponent().getClassName());
        BMSearchUserFilterActivity filter = start(BMSearchUserFilterActivity.class, intent);
        // Without this click the filter stays on its first tab.
        if (departments) {
            filter.findViewById(R.id.department).performClick();
        }
        View screen = filter.getWindow().getDecorView();
        await(() -> screen.findViewById(R.id.filterList).getVisibility() == View.VISIBLE);
        // Each name must appear in the filter list; rows are scanned from position 0 until the
        // text matches.
        for (String name : names) {
            int i = 0;
            while (!text(row(screen, R.id.filterList, i), R.id.filterText).equals(name)) {
                i++;
            }
            row(screen, R.id.filterList, i).performClick();
        }
        filter.findViewById(R.id.apply).performClick();
        assertTrue(filter.isFinishing());
        // Hands the filter's result code and intent back to home, which reruns the search with the
        // ticked rows.
        shadowOf(home).receiveResult(intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
    }

    @Test
    public void filterByLocationAndDepartment() {
        Activity home = loginToHome("alice");
        View screen = searchScreen(home);
        EditText search = screen.findViewById(R.id.searchText);
        search.setText("e");
        // The editor action searches at once, even with one letter, which is below the three
        // letters typing needs.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The pattern accepts a single digit from 3 to 9, so three to nine results.
        assertTrue(results(screen).matches("[3-9] results found"));

        filter(home, false, "Head Office");
        assertEquals("2 results found", results(screen));
        assertEquals("Clara Evans", text(row(screen, R.id.userList, 0), R.id.firstNameText));
        assertEquals("Head Office", text(row(screen, R.id.userList, 1), R.id.locationText));

        filter(home, true, "Engineering");
        assertEquals("1 result found", results(screen));
        assertEquals("Liam Dorsey", text(row(screen, R.id.userList, 0), R.id.firstNameText));

        filter(home, true, "Engineering", "Sales");
        assertEquals("No users found", results(screen));
        // When nothing matches, the list has no adapter, as with the two-letter query.
        assertNull(((RecyclerView) screen.findViewById(R.id.userList)).getAdapter());
    }
}
