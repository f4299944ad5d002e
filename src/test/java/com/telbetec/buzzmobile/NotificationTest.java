/*
 * Exercises the notification bell against the stub server: the paged list, each notification type
 * opening its own screen, the server-side viewed flag and the home badge, plus the celebration
 * wall tab and the About page. The helpers chain: openList taps the bell on a logged-in home and
 * starts the list, rows waits until an adapter reaches a count and lays the list out at a fixed
 * size, and row scrolls and lays out again so a view holder exists. viewed reads the IsViewed flag
 * straight from the server's store, so assertions check the server and not only the screen.
 */
package com.telbetec.buzzmobile;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.JsonElement;
import com.telbetec.buzzmobile.activities.BMBuzzitDetailsActivity;
import com.telbetec.buzzmobile.activities.BMNotificationActivity;
import com.telbetec.buzzmobile.activities.BMNotificationListActivity;
import com.telbetec.buzzmobile.activities.BMUserProfileActivity;
import com.telbetec.buzzmobile.fragments.BMArticleDetailsFragment;
import com.telbetec.buzzmobile.fragments.BMHeadlineDetailFragment;
import com.telbetec.buzzmobile.fragments.BMImageAlbumDetailsFragment;
import com.telbetec.buzzmobile.fragments.BMPollDetailsFragment;
import com.telbetec.buzzmobile.fragments.BMQuizDetailsFragment;
import com.telbetec.buzzmobile.fragments.BMSingleImageDetailsFragment;
import com.telbetec.buzzmobile.fragments.BMVideoDetailFragment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NotificationTest extends BuzzTestBase {

    /** Home (logged in as user), then the bell: the notification list. */
    private static BMNotificationListActivity openList(Activity home) {
        home.findViewById(R.id.rel_notification_layout).performClick();
        // The tap only records the intent; the test checks its target and starts the screen
        // itself.
        Intent list = nextStarted(home);
        assertEquals(BMNotificationListActivity.class.getName(), list.getComponent().getClassName());
        return start(BMNotificationListActivity.class, list);
    }

    /**
     * Waits for at least count rows: a layout that shows the end of a page asks for the next one by
     * itself, so the following page may already have arrived.
     */
    private static RecyclerView rows(Activity list, int id, int count) {
        await(() -> {
            RecyclerView rv = list.findViewById(id);
            return rv != null && rv.getAdapter() != null && rv.getAdapter().getItemCount() >= count;
        });
        RecyclerView rv = list.findViewById(id);
        // Laying out gives the list a size so it binds holders for visible positions; without it
        // findViewHolderForAdapterPosition may return null.
        layout(rv);
        return rv;
    }

    private static void layout(RecyclerView rv) {
        // Exact 480 by 800 pixel specs; this size decides how many rows get holders without
        // scrolling.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
    }

    /** The row at this position, scrolled into view. */
    private static View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        // Scrolling does not bind the holder until the next layout, hence the layout before the
        // lookup; a position still unbound would throw a NullPointerException on itemView.
        layout(rv);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String unread(Activity home) {
        return text(home.getWindow().getDecorView(), R.id.tv_noti_count);
    }

    private boolean viewed(int mappingId) {
        // Scans the server's Notifications list by mapping id; an id that is not there fails the
        // test rather than reading as not viewed.
        for (JsonElement n : server.list("notifications", "Notifications")) {
            if (n.getAsJsonObject().get("NotificationRecipientMappingId").getAsInt() == mappingId) {
                return n.getAsJsonObject().get("IsViewed").getAsBoolean();
            }
        }
        throw new AssertionError("no notification " + mappingId);
    }

    @Test
    public void bellListsTenAtATimeAndOpeningOneShowsItAndMarksItViewed() {
        Activity home = loginToHome("alice");
        // The badge starts at seven unread.
        await(() -> unread(home).equals("7"));
        BMNotificationListActivity list = openList(home);
        RecyclerView rv = rows(list, R.id.recyler_notic_list, 10);
        assertEquals("Liam Dorsey has shared the article \"Welcome to the new intranet\" with you.", text(row(rv, 0), R.id.txt_notifc_desc));
        // Showing the tenth row reaches the page end, which makes the list fetch the next page and
        // grow to 12 rows.
        row(rv, 9);
        assertEquals(12, rows(list, R.id.recyler_notic_list, 12).getAdapter().getItemCount());
        row(rv, 0).performClick();
        Intent open = nextStarted(list);
        assertEquals(BMNotificationActivity.class.getName(), open.getComponent().getClassName());
        BMNotificationActivity note = start(BMNotificationActivity.class, open);
        await(() -> note.getSupportFragmentManager().findFragmentById(R.id.contentLayout) instanceof BMArticleDetailsFragment);
        assertEquals(note.getString(R.string.article_details), text(note.getWindow().getDecorView(), R.id.titleTextView));
        // The server gets the viewed flag asynchronously, so it is polled.
        await(() -> viewed(1));

        note.onBackPressed();
        assertTrue(note.isFinishing());
        list.onBackPressed();
        // Backing out to home must lower the badge by the one notification just opened.
        await(() -> unread(home).equals("6"));
    }

    @Test
    public void eachTypeOpensItsOwnScreenAndAViewedOneOpensAsWell() {
        Activity home = loginToHome("alice");
        BMNotificationListActivity list = openList(home);
        RecyclerView rv = rows(list, R.id.recyler_notic_list, 10);
        // The screen tells the list, by this broadcast, once the server took the viewed status.
        List<Integer> marked = new ArrayList<>();
        LocalBroadcastManager.getInstance(list).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                marked.add(intent.getIntExtra(list.getString(R.string.id), 0));
            }
        }, new IntentFilter(list.getString(R.string.poll)));
        // Pairs of list position and the fragment that notification opens in
        // BMNotificationActivity; row 8 is checked separately because it opens
        // BMBuzzitDetailsActivity instead.
        Object[][] types = {{0, BMArticleDetailsFragment.class}, {2, BMHeadlineDetailFragment.class}, {3, BMPollDetailsFragment.class},
                {4, BMQuizDetailsFragment.class}, {5, BMVideoDetailFragment.class}, {6, BMImageAlbumDetailsFragment.class},
                {7, BMSingleImageDetailsFragment.class}};
        for (Object[] type : types) {
            row(rv, (Integer) type[0]).performClick();
            BMNotificationActivity note = start(BMNotificationActivity.class, nextStarted(list));
            // Waits for both the right fragment and exactly one broadcast, so each broadcast is
            // matched to the screen that sent it.
            await(() -> ((Class<?>) type[1]).isInstance(note.getSupportFragmentManager().findFragmentById(R.id.contentLayout))
                    && marked.size() == 1);
            // The broadcast's id must equal the content_id the screen was started with, parsed
            // from its string; removing it leaves marked empty for the next round.
            assertEquals((Integer) Integer.parseInt(note.getIntent().getStringExtra("content_id")), marked.remove(0));
            note.onBackPressed();
        }
        row(rv, 8).performClick();
        Intent buzzit = nextStarted(list);
        assertEquals(BMBuzzitDetailsActivity.class.getName(), buzzit.getComponent().getClassName());
        BMBuzzitDetailsActivity details = start(BMBuzzitDetailsActivity.class, buzzit);
        WebView text = details.findViewById(R.id.description);
        // The post text goes into the WebView through loadDataWithBaseURL, so the shadow's last
        // such call is polled until it holds the expected text.
        await(() -> shadowOf(text).getLastLoadDataWithBaseURL() != null
                && shadowOf(text).getLastLoadDataWithBaseURL().data.contains("Welcome to our new team space for short updates."));
        // This screen also sends one viewed broadcast, with content id 501.
        await(() -> marked.equals(Collections.singletonList(501)));
        list.onBackPressed();
        // Back on home, the badge must count only the notifications still unread after all these
        // openings.
        await(() -> unread(home).equals("1"));
    }

    @Test
    public void celebrationWallShowsTheUsersBadgesAndOpensTheProfile() {
        BMNotificationListActivity list = openList(loginToHome("alice"));
        list.findViewById(R.id.txt_celeb_wall_tab).performClick();
        // The celebration tab fills a separate list, waited on for two rows.
        RecyclerView rv = rows(list, R.id.recyclerCelebrationWall, 2);
        assertEquals("Congratulations! You have earned the Commentator badge.",
                text(row(rv, 0), R.id.txt_celeb_message));
        assertEquals("Congratulations! You have earned the Early Bird badge.",
                text(row(rv, 1), R.id.txt_celeb_message));
        row(rv, 0).performClick();
        Intent profile = nextStarted(list);
        assertEquals(BMUserProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The default of -1 makes a missing user_id extra fail the check instead of passing as 0.
        assertEquals(0, profile.getIntExtra("user_id", -1));
    }

    @Test
    public void aboutBuzzShowsTheServersText() {
        Activity home = loginToHome("bob");
        openMenu(home, home.getString(R.string.about_buzz));
        WebView page = home.findViewById(R.id.aboutWebView);
        // The About text is loaded into the WebView as data, so the test waits for the first load
        // before checking its HTML.
        await(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<p>Share what you read with colleagues, earn badges and points, and follow the leaders.</p>"));
        assertEquals(home.getString(R.string.about_buzz), text(home.getWindow().getDecorView(), R.id.titleTextView));
    }
}
