/*
 * Robolectric tests covering favourites: adding an item from its detail page, listing favourites
 * by type tab, removing one from a page opened from Favourites, and removing several at once in
 * remove mode. Each test checks the screen and also the fake server held in the inherited server
 * field. In that server, each content item keeps a FavouredBy array of user ids. The helpers read
 * that array, read which drawable the favourite button shows, open a Favourites tab from the
 * drawer, and wait for the shared list to fill.
 */
package com.telbetec.buzzmobile;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;

import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;
import com.telbetec.buzzmobile.activities.BMContentByCategoryDetailsActivity;
import com.telbetec.buzzmobile.activities.BMHomeActivity;
import com.telbetec.buzzmobile.activities.BMLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import static com.telbetec.buzzmobile.ContentTest.details;
import static com.telbetec.buzzmobile.ContentTest.open;
import static com.telbetec.buzzmobile.ContentTest.page;
import static com.telbetec.buzzmobile.ContentTest.row;
import static com.telbetec.buzzmobile.ContentTest.rows;
import static com.telbetec.buzzmobile.ContentTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FavouriteTest extends BuzzTestBase {

    /**
     * True only when the content item has a FavouredBy array that holds userId as a JSON number; a
     * missing array counts as not favoured.
     */
    private boolean favourite(int id, int userId) {
        JsonArray favouredBy = ContentTest.content(server, id).getAsJsonArray("FavouredBy");
        return favouredBy != null && favouredBy.contains(new JsonPrimitive(userId));
    }

    private static int icon(View page) {
        // Returns the drawable resource the favourite button's image was made from; the tests read
        // the button's state as add_favourite, added_favourite or favorite_remove.
        return shadowOf(((ImageButton) page.findViewById(R.id.addToFavImage)).getDrawable()).getCreatedFromResId();
    }

    /** Opens Favourites from the drawer and then the tab with this id. */
    private static Activity favourites(Activity home, int tab) {
        openMenu(home, home.getString(R.string.favourites));
        home.findViewById(tab).performClick();
        // The always-true condition serves only as a pause after the tab click, before callers
        // read the tab.
        await(() -> true);
        return home;
    }

    private static RecyclerView list(Activity home) {
        RecyclerView list = home.findViewById(R.id.favouritesRecycler);
        // Waits for at least one row, so this helper suits only tabs expected to hold favourites.
        await(() -> rows(list) > 0);
        return list;
    }

    @Test
    public void anItemIsAddedFromItsPageAndListedUnderItsTab() {
        Activity home = ContentTest.category("alice", R.string.knowledge_gateway);
        BMContentByCategoryDetailsActivity details = details(home, 0);
        await(() -> "A short guide to our wiki".equals(text(page(details), R.id.articleHeader)));
        // The button starts in the add state. The wait needs both the server record for user 3 and
        // the icon change, and user 4 is checked so that only the tapping user is added.
        assertEquals(R.drawable.add_favourite, icon(page(details)));
        page(details).findViewById(R.id.addToFavImage).performClick();
        await(() -> favourite(107, 3) && icon(page(details)) == R.drawable.added_favourite);
        assertFalse(favourite(107, 4));

        // Outside Favourites the page offers no removal.
        page(details).findViewById(R.id.addToFavImage).performClick();
        await(() -> true);
        assertEquals(details.getString(R.string.already_favourite), ShadowToast.getTextOfLatestToast());
        assertTrue(favourite(107, 3));

        favourites(home, R.id.articles);
        // The new article is expected between alice's two earlier favourites, not appended at the
        // end.
        assertEquals(Arrays.asList("Photos wanted for the yearbook", "A short guide to our wiki", "Running calm meetings"),
                titles(list(home), R.id.articleHeader));
    }

    @Test
    public void favouritesAreListedByTab() {
        Activity home = favourites(loginToHome("alice"), R.id.articles);
        assertEquals(Arrays.asList("Photos wanted for the yearbook", "Running calm meetings"), titles(list(home), R.id.articleHeader));

        home.findViewById(R.id.images).performClick();
        // The images tab fills a GridView rather than the recycler, so its count comes from the
        // adapter, which stays null until loaded.
        await(() -> ((GridView) home.findViewById(R.id.imagesGridView)).getAdapter() != null
                && ((GridView) home.findViewById(R.id.imagesGridView)).getAdapter().getCount() == 2);

        home.findViewById(R.id.albums).performClick();
        // Albums and videos reuse favouritesRecycler, so each tab must replace the rows left by
        // the previous tab; the field read differs per tab layout.
        await(() -> rows(home.findViewById(R.id.favouritesRecycler)) == 1
                && text(row(home.findViewById(R.id.favouritesRecycler), 0), R.id.albumDescription).startsWith("Offsite in pictures"));

        home.findViewById(R.id.videos).performClick();
        await(() -> rows(home.findViewById(R.id.favouritesRecycler)) == 1
                && "Ergonomics at your desk".equals(text(row(home.findViewById(R.id.favouritesRecycler), 0), R.id.articleHeader)));
    }

    @Test
    public void anItemOpenedFromFavouritesIsRemovedOnItsPage() {
        BMLoginActivity login = typeLogin("alice", "alice-pass");
        await(() -> nextStarted(login) != null);
        // Home is built through a kept controller so that its pause and resume can be driven
        // later.
        ActivityController<BMHomeActivity> controller = Robolectric.buildActivity(BMHomeActivity.class, nextStarted(login)).setup();
        Activity home = favourites(controller.get(), R.id.articles);
        BMContentByCategoryDetailsActivity details = open(home, row(list(home), 0), BMContentByCategoryDetailsActivity.class);
        // Opening from the Favourites list passes category "Favorites", and the page then shows
        // the remove icon instead of add.
        assertEquals("Favorites", details.getIntent().getStringExtra("category"));
        await(() -> icon(page(details)) == R.drawable.favorite_remove);

        page(details).findViewById(R.id.addToFavImage).performClick();
        // Row 0 is item 109, so only that item leaves user 3's favourites, while 106 stays.
        await(() -> !favourite(109, 3) && icon(page(details)) == R.drawable.add_favourite);
        assertTrue(favourite(106, 3));
        ShadowDialog.getLatestDialog().dismiss();
        await(details::isFinishing);

        // The home list is only expected to drop the removed row after home goes through pause and
        // resume.
        controller.pause().resume();
        await(() -> rows(home.findViewById(R.id.favouritesRecycler)) == 1);
        assertEquals(Collections.singletonList("Running calm meetings"), titles(home.findViewById(R.id.favouritesRecycler), R.id.articleHeader));
    }

    @Test
    public void severalAreRemovedAtOnceInRemoveMode() {
        Activity home = favourites(loginToHome("alice"), R.id.images);
        GridView images = home.findViewById(R.id.imagesGridView);
        await(() -> images.getChildCount() == 2);

        // actionLayout turns on remove mode, shown by selectedCountLayout; taps then select cells,
        // and the counter reads "2 " plus the selected text.
        home.findViewById(R.id.actionLayout).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.selectedCountLayout).getVisibility());
        images.getChildAt(0).performClick();
        images.getChildAt(1).performClick();
        assertEquals("2 " + home.getString(R.string.selected), text(home.getWindow().getDecorView(), R.id.countTextView));
        home.findViewById(R.id.remove).performClick();

        // Both selected ids must leave user 3's favourites and the grid must empty, while
        // unselected 602 stays.
        await(() -> !favourite(612, 3) && !favourite(613, 3) && images.getAdapter().getCount() == 0);
        assertEquals(home.getString(R.string.removed_from_favourites), alertText());
        assertTrue(favourite(602, 3));
    }
}
