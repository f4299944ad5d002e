/*
 * Drives the search screen through its own views in Robolectric tests. The tests log in, open
 * search from Home, submit a keyword through the keyboard's search action, then read the results
 * list and its count label. The static helpers are reused by other test classes; ShareTest calls
 * openSearch, search, results and awaitReply. Every request is followed by awaitReply, which
 * watches the most recent progress dialog, so it must run right after the action that shows that
 * dialog. The tests cover filtering and clearing, results arriving in pages, an accented keyword
 * and the empty-result alert.
 */
package com.telbetec.buzzmobile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telbetec.buzzmobile.activities.BMContentDetailsActivity;
import com.telbetec.buzzmobile.activities.BMSearchActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SearchTest extends BuzzTestBase {

    /** Logs in, taps the search icon on Home and starts the search screen it opens. */
    static BMSearchActivity openSearch(String user) {
        Activity home = loginToHome(user);
        home.findViewById(R.id.actionLayout).performClick();
        // nextStarted gives the intent the click launched, and the class check makes a wrong
        // destination fail here rather than in a later step.
        Intent intent = nextStarted(home);
        assertEquals(BMSearchActivity.class.getName(), intent.getComponent().getClassName());
        return start(BMSearchActivity.class, intent);
    }

    /** Types the keyword, presses the keyboard's search key and waits for the reply. */
    static void search(BMSearchActivity search, String keyword) {
        EditText text = search.findViewById(R.id.searchText);
        text.setText(keyword);
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        awaitReply();
    }

    /** Waits until the progress dialog a request just showed is gone. */
    static void awaitReply() {
        // The dialog is captured when this is called, so this must follow the action that shows
        // it; a dialog that is already closed ends the wait at once.
        Dialog progress = ShadowDialog.getLatestDialog();
        await(() -> !progress.isShowing());
    }

    static RecyclerView results(Activity search) {
        return search.findViewById(R.id.userList);
    }

    /** Titles (poll questions, headlines) of the result rows, in order. */
    static List<String> titles(Activity search) {
        List<String> titles = new ArrayList<>();
        RecyclerView list = results(search);
        // The adapter check makes an unset list give an empty result instead of throwing. The item
        // count is read again on each pass, so rows added by a later page are included.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            // A RecyclerView only lays out rows near the visible area, so row i is scrolled into
            // view before findViewByPosition can return it.
            list.scrollToPosition(i);
            // The condition holds at once, so this wait only gives await its own turn of
            // processing and lets the scroll lay out before the row is read.
            await(() -> true);
            View row = list.getLayoutManager().findViewByPosition(i);
            // Row layouts differ by content type, and the first of these ids found in the row
            // wins. A row with none of them adds no title, so the list can be shorter than the
            // item count.
            for (int id : new int[]{R.id.articleHeader, R.id.questionText, R.id.head_line, R.id.albumDescription}) {
                if (row.findViewById(id) != null) {
                    titles.add(((TextView) row.findViewById(id)).getText().toString());
                    break;
                }
            }
        }
        return titles;
    }

    /** Opens the filter dialog, ticks the given rows (none: Clear all) and applies. */
    static void filter(BMSearchActivity search, int... rows) {
        search.findViewById(R.id.actionLayout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.filterList);
        // Clear runs first, so rows ticked by an earlier call do not stay on; with no rows passed,
        // only Clear all is applied.
        dialog.findViewById(R.id.clear).performClick();
        for (int row : rows) {
            // The filter list may not be bound yet when the dialog opens, so each row's holder is
            // awaited before its layout is clicked.
            await(() -> list.findViewHolderForAdapterPosition(row) != null);
            list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.filterLayout).performClick();
        }
        dialog.findViewById(R.id.apply).performClick();
        awaitReply();
    }

    static String count(Activity search) {
        return text(search.getWindow().getDecorView(), R.id.resultsCountText);
    }

    @Test
    public void searchFilterAndOpenAResult() {
        BMSearchActivity search = openSearch("alice");
        search(search, "offsite");
        assertEquals("3 results found", count(search));
        assertEquals(Arrays.asList("Offsite in pictures (2 images)", "Notes from the leadership offsite", "Where should the annual offsite be?"),
                titles(search));

        // Ticking filter row 4 leaves only the question, and calling filter with no rows restores
        // all three results.
        filter(search, 4);
        assertEquals("1 result found", count(search));
        assertEquals(Arrays.asList("Where should the annual offsite be?"), titles(search));

        filter(search);
        assertEquals("3 results found", count(search));
        // Position 1 is the second result, the article, and it is scrolled into view first so its
        // row exists to be clicked.
        results(search).scrollToPosition(1);
        await(() -> true);
        results(search).getLayoutManager().findViewByPosition(1).performClick();
        Intent intent = nextStarted(search);
        assertEquals(BMContentDetailsActivity.class.getName(), intent.getComponent().getClassName());
        BMContentDetailsActivity details = start(BMContentDetailsActivity.class, intent);
        // The details screen fills its header asynchronously, so the test waits for the text
        // rather than asserting it at once.
        await(() -> text(details.getWindow().getDecorView(), R.id.articleHeader).equals("Notes from the leadership offsite"));
        assertEquals(search.getString(R.string.article_details), text(details.getWindow().getDecorView(), R.id.titleTextView));
    }

    @Test
    public void resultsComePageByPage() {
        // Twelve matching articles, with ids 901 to 912 and ModifiedDate values 1000 ms apart, so
        // every item has a distinct date and position.
        for (int i = 1; i <= 12; i++) {
            JsonObject item = new JsonObject();
            item.addProperty("Id", 900 + i);
            item.addProperty("ContentType", "Articles");
            item.addProperty("Title", "Zebra crossing notice " + i);
            item.addProperty("ModifiedDate", "/Date(" + (1700000000000L + i * 1000L) + "+0000)/");
            item.addProperty("Allowsharing", true);
            server.list("content", "Contents").add(item);
        }
        BMSearchActivity search = openSearch("bob");
        search(search, "zebra");
        assertEquals("12 results found", count(search));
        // The label counts all 12 results, but only the first 10 are in the adapter. Scrolling to
        // position 9, the last loaded row, makes the next page load and raises the count to 12.
        assertEquals(10, results(search).getAdapter().getItemCount());
        results(search).scrollToPosition(9);
        await(() -> results(search).getAdapter().getItemCount() == 12);
        // Index 11 is item 1, the one with the earliest date (base plus 1000 ms), which shows that
        // rows come newest first.
        assertEquals("Zebra crossing notice 1", titles(search).get(11));
    }

    @Test
    public void aKeywordWithAnAccentFindsItsArticle() {
        JsonObject item = new JsonObject();
        item.addProperty("Id", 950);
        item.addProperty("ContentType", "Articles");
        // The title and the keyword use the same escaped accented character, so the match depends
        // on the accent being kept end to end.
        item.addProperty("Title", "Caf\u00e9 opening hours");
        item.addProperty("ModifiedDate", "/Date(1700000000000+0000)/");
        server.list("content", "Contents").add(item);
        BMSearchActivity search = openSearch("alice");
        search(search, "caf\u00e9");
        assertEquals(Arrays.asList("Caf\u00e9 opening hours"), titles(search));
    }

    @Test
    public void aSearchWithNoResultSaysSo() {
        BMSearchActivity search = openSearch("alice");
        search(search, "xylophone");
        // No match shows an alert dialog, and the results list keeps no adapter at all.
        assertEquals(search.getString(R.string.no_search_results_found),
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.alertMessage));
        assertTrue(results(search).getAdapter() == null);
    }
}
