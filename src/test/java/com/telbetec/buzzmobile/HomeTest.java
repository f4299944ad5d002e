/*
 * Robolectric tests of the home screen reached after login. They cover the banner pager and its
 * images, the three news feed tabs, the notification badge, the poll or quiz popup shown at login,
 * drawer navigation with back, the text-size seek bar on a detail screen, and the timer threads
 * started for banners. Expected values come from the fake server in the inherited server field.
 * Static helpers texts and tapBanner are package-visible for reuse. The last test drives the
 * activity lifecycle step by step through an ActivityController so that a banner reply lands at
 * chosen moments.
 */
package com.telbetec.buzzmobile;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telbetec.buzzmobile.activities.BMContentDetailsActivity;
import com.telbetec.buzzmobile.activities.BMHomeActivity;
import com.telbetec.buzzmobile.activities.BMLoginActivity;
import com.telbetec.buzzmobile.activities.BMQuizQuestionsActivity;
import com.telbetec.buzzmobile.activities.BMUserProfileActivity;
import com.telbetec.buzzmobile.api.models.BMBannerModel;
import com.telbetec.buzzmobile.enumerations.BMCategory;
import com.telbetec.buzzmobile.fragments.BMAboutBuzzFragment;
import com.telbetec.buzzmobile.fragments.BMArticleDetailsFragment;
import com.telbetec.buzzmobile.fragments.BMContentByCategoryFragment;
import com.telbetec.buzzmobile.fragments.BMFavouritesFragment;
import com.telbetec.buzzmobile.fragments.BMHomeFragment;
import com.telbetec.buzzmobile.fragments.BMPollQuizFragment;
import com.telbetec.buzzmobile.fragments.BMSearchUserFragment;
import com.telbetec.buzzmobile.fragments.BMShareAppFragment;
import com.telbetec.buzzmobile.fragments.BMSocioAdvocacyFragment;
import com.telbetec.buzzmobile.fragments.BMTweetsFragment;
import com.telbetec.buzzmobile.fragments.BMVideosListFragment;
import com.telbetec.buzzmobile.manager.cacheManager.BMBannerCacheManager;
import com.telbetec.buzzmobile.webservice.base.WebServiceThreadPool;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends BuzzTestBase {

    /** The texts of the shown TextViews under v. */
    static List<String> texts(View v) {
        List<String> texts = new ArrayList<>();
        // A hidden view returns before recursing, so nothing under it is collected, even visible
        // children.
        if (v.getVisibility() != View.VISIBLE) return texts;
        if (v instanceof TextView) texts.add(((TextView) v).getText().toString());
        // Recursion is depth-first in child order, so texts appear in on-screen tree order.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return texts;
    }

    /** Taps the home banner with this title and returns the screen it starts. */
    static Intent tapBanner(BMHomeActivity home, String title) {
        ViewPager banners = home.findViewById(R.id.image_viewer);
        // The wait comes first, so the loop runs only once some visible page shows the title.
        await(() -> texts(banners).contains(title));
        for (int i = 0; i < banners.getChildCount(); i++) {
            // Only the first page whose label equals the title is clicked; nextStarted is read
            // afterwards whether or not a click happened.
            if (text(banners.getChildAt(i), R.id.viewPager_labels).equals(title)) {
                banners.getChildAt(i).findViewById(R.id.viewpager_imageView).performClick();
                break;
            }
        }
        return nextStarted(home);
    }

    private static boolean bannerImagesLoaded(ViewPager banners) {
        for (int i = 0; i < banners.getChildCount(); i++) {
            android.graphics.drawable.Drawable image = ((ImageView) banners.getChildAt(i).findViewById(R.id.viewpager_imageView)).getDrawable();
            // A page with no drawable or still showing banner_placeholder means loading is not
            // done; a pager with no children passes.
            if (image == null || shadowOf(image).getCreatedFromResId() == R.drawable.banner_placeholder) return false;
        }
        return true;
    }

    private static DialogFragment popup(BMHomeActivity home) {
        await(() -> home.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        DialogFragment popup = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("dialog");
        await(() -> popup.getView() != null);
        return popup;
    }

    /** The banner timers (java.util.Timer threads) alive now that were not among these threads. */
    private static long newTimers(java.util.Set<Thread> before) {
        // java.util.Timer names its threads "Timer-" plus a number. Only living ones absent from
        // the earlier snapshot are counted, so timers from other tests are ignored.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-") && t.isAlive() && !before.contains(t)).count();
    }

    private JsonObject poll(int id) {
        for (JsonElement poll : server.list("content", "Polls")) {
            // Linear scan of the server's Polls list by integer Id; null when none matches.
            if (poll.getAsJsonObject().get("Id").getAsInt() == id) return poll.getAsJsonObject();
        }
        return null;
    }

    @Test
    public void homeShowsBannersFeedsAndNotificationCount() {
        BMHomeActivity home = (BMHomeActivity) loginToHome("ceo");
        ViewPager banners = home.findViewById(R.id.image_viewer);
        await(() -> texts(banners).contains("Welcome to the new intranet") && bannerImagesLoaded(banners));
        ViewPager feeds = home.findViewById(R.id.newsFeedsViewpager);
        await(() -> texts(feeds.getChildAt(0)).contains("Welcome to the new intranet"));

        home.findViewById(R.id.latestHeadlines).performClick();
        RecyclerView headlines = feeds.findViewById(R.id.headLineRecycler);
        await(() -> feeds.getCurrentItem() == 1 && headlines.getChildCount() == 2);
        assertEquals("New cafeteria menu", text(headlines.getChildAt(0), R.id.head_line));

        // The ceo follows the leader, whose buzzits make the third tab.
        home.findViewById(R.id.latestTweets).performClick();
        RecyclerView tweets = feeds.findViewById(R.id.tweetList);
        await(() -> feeds.getCurrentItem() == 2 && tweets.getChildCount() > 0);
        for (int i = 0; i < tweets.getChildCount(); i++) {
            assertEquals("Liam Dorsey", text(tweets.getChildAt(i), R.id.name));
        }

        int unread = 0;
        for (JsonElement n : server.list("notifications", "Notifications")) {
            // The sum counts notifications for user id 1 whose IsViewed is false, and the badge
            // text must equal that count as a string, for example 3 unread gives "3".
            unread += n.getAsJsonObject().get("UserId").getAsInt() == 1 && !n.getAsJsonObject().get("IsViewed").getAsBoolean() ? 1 : 0;
        }
        String count = String.valueOf(unread);
        await(() -> text(home.getWindow().getDecorView(), R.id.tv_noti_count).equals(count));
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_noti_count).getVisibility());

        Intent open = tapBanner(home, "Quarterly town hall highlights");
        assertEquals(BMContentDetailsActivity.class.getName(), open.getComponent().getClassName());
        // The banner's model travels as the serializable "article_bean" extra, so its id
        // identifies the article opened.
        assertEquals(103, ((BMBannerModel) open.getSerializableExtra("article_bean")).getId());
        BMContentDetailsActivity details = start(BMContentDetailsActivity.class, open);
        await(() -> details.getSupportFragmentManager().findFragmentById(R.id.contentLayout) instanceof BMArticleDetailsFragment);
        assertEquals(details.getString(R.string.article_details), text(details.getWindow().getDecorView(), R.id.titleTextView));
        await(() -> text(details.getWindow().getDecorView(), R.id.articleHeader).equals("Quarterly town hall highlights"));
    }

    @Test
    public void loginPopupTakesAPollVote() {
        BMHomeActivity home = (BMHomeActivity) loginToHome("bob");
        DialogFragment popup = popup(home);
        assertEquals("Which day suits the team lunch?", text(popup.getView(), R.id.txt_notification_widget_question));
        assertEquals("Friday", text(popup.getView(), R.id.radioOption1));
        // Choosing the first option (Friday) and submitting must close the popup and show the
        // success toast.
        popup.getView().findViewById(R.id.radioOption1).performClick();
        popup.getView().findViewById(R.id.txt_submit).performClick();
        await(() -> !popup.isAdded());
        assertEquals(home.getString(R.string.updated_sucessfully), ShadowToast.getTextOfLatestToast());
        JsonObject poll = poll(301);
        // The stored poll is expected to gain the entry 2 under key "4" in Responses, and option
        // index 1 a ResponseCount of 1.
        assertEquals(2, poll.getAsJsonObject("Responses").get("4").getAsInt());
        assertEquals(1, poll.getAsJsonArray("Options").get(1).getAsJsonObject().get("ResponseCount").getAsInt());
    }

    @Test
    public void pollPopupOutlivesTheAppLeavingTheScreen() {
        ActivityController<BMHomeActivity> home = SessionTest.home("bob");
        popup(home.get());
        Bundle state = new Bundle();
        // State is saved after pause and stop, as the platform does when the app leaves the
        // screen.
        home.pause().stop().saveInstanceState(state);
        Parcel kept = Parcel.obtain();
        state.writeToParcel(kept, 0);
        // The parcel is rewound to 0 before reading; otherwise reading would start past the
        // written data. The round trip makes the popup's saved state go through real parcelling.
        kept.setDataPosition(0);
        // A fresh activity with the same intent is restored from the parcelled bundle, and popup
        // must find the dialog again under its "dialog" tag.
        BMHomeActivity back = Robolectric.buildActivity(BMHomeActivity.class, home.getIntent()).setup(Bundle.CREATOR.createFromParcel(kept)).get();
        assertEquals("Which day suits the team lunch?", text(popup(back).getView(), R.id.txt_notification_widget_question));
    }

    @Test
    public void popupWithoutAnOptionAsksForOne() {
        BMHomeActivity home = (BMHomeActivity) loginToHome("bob");
        DialogFragment popup = popup(home);
        popup.getView().findViewById(R.id.txt_submit).performClick();
        // Submitting with nothing chosen only shows the toast; the popup stays and no key "4"
        // appears in Responses.
        await(() -> "choose option".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(popup.isAdded());
        assertFalse(poll(301).getAsJsonObject("Responses").has("4"));
    }

    @Test
    public void loginPopupInvitesToTheLatestQuiz() {
        BMHomeActivity home = (BMHomeActivity) loginToHome("alice");
        DialogFragment popup = popup(home);
        assertEquals(home.getString(R.string.latest_quiz), text(popup.getView(), R.id.txt_latest_title));
        assertEquals("How well do you know our workplace?", text(popup.getView(), R.id.txt_notification_widget_question));
        popup.getView().findViewById(R.id.txt_submit).performClick();
        // For a quiz the submit button starts the questions screen with the quiz id 401 in the
        // "id" extra.
        Intent quiz = nextStarted(home);
        assertEquals(BMQuizQuestionsActivity.class.getName(), quiz.getComponent().getClassName());
        assertEquals(401, quiz.getIntExtra("id", 0));
        BMQuizQuestionsActivity questions = start(BMQuizQuestionsActivity.class, quiz);
        RecyclerView list = questions.findViewById(R.id.quizRecycler);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        assertEquals("How well do you know our workplace?", text(questions.getWindow().getDecorView(), R.id.quizTitleText));
    }

    @Test
    public void sideMenuShowsTheUserAndOpensTheOwnProfile() {
        BMHomeActivity home = (BMHomeActivity) loginToHome("alice");
        View menu = home.findViewById(R.id.drawerFragment);
        await(() -> text(menu, R.id.nameTextView).equals("Alice Moreno")
                && text(menu, R.id.txt_total_badges).equals("2") && text(menu, R.id.txt_total_points).equals("120"));
        ImageView photo = menu.findViewById(R.id.profileImageView);
        // The drawer photo must move off placeholder_menu once the user's picture loads.
        await(() -> shadowOf(photo.getDrawable()).getCreatedFromResId() != R.drawable.placeholder_menu);

        menu.findViewById(R.id.userProfileLayout).performClick();
        Intent profile = nextStarted(home);
        assertEquals(BMUserProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The own profile is opened with user_id 0 and role "Normal"; the wait then checks that
        // the profile screen shows alice's name.
        assertEquals(0, profile.getIntExtra("user_id", -1));
        assertEquals("Normal", profile.getStringExtra("user_role"));
        BMUserProfileActivity own = start(BMUserProfileActivity.class, profile);
        await(() -> texts(own.getWindow().getDecorView()).contains("Alice Moreno"));
    }

    @Test
    public void drawerItemsOpenTheirSectionsAndBackReturnsHome() {
        BMHomeActivity home = (BMHomeActivity) loginToHome("leader");
        // Each row holds a drawer title resource, the fragment class expected in contentLayout,
        // and the expected "bean_type" argument, or null when the section has none to check.
        Object[][] sections = {
                {R.string.workplace_guru, BMContentByCategoryFragment.class, BMCategory.WORKPLACE_GURU},
                {R.string.leadership_circles, BMContentByCategoryFragment.class, BMCategory.LEADERSHIP_CIRCLES},
                {R.string.knowledge_gateway, BMContentByCategoryFragment.class, BMCategory.KNOWLEDGE_GATEWAY},
                {R.string.general, BMContentByCategoryFragment.class, BMCategory.GENERAL},
                {R.string.poll_quiz, BMPollQuizFragment.class, null},
                {R.string.Videos, BMVideosListFragment.class, null},
                {R.string.tweets, BMTweetsFragment.class, null},
                {R.string.socio_advocacy, BMSocioAdvocacyFragment.class, null},
                {R.string.search_users, BMSearchUserFragment.class, null},
                {R.string.share_app, BMShareAppFragment.class, null},
                {R.string.favourites, BMFavouritesFragment.class, null},
                {R.string.about_buzz, BMAboutBuzzFragment.class, null}};
        for (Object[] section : sections) {
            String title = home.getString((Integer) section[0]);
            openMenu(home, title);
            await(() -> ((Class<?>) section[1]).isInstance(home.getSupportFragmentManager().findFragmentById(R.id.contentLayout)));
            assertEquals(title, text(home.getWindow().getDecorView(), R.id.titleTextView));
            if (section[2] != null) {
                Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.contentLayout);
                // The title is the assertion message, so a failure names the section.
                assertEquals(title, section[2], shown.getArguments().getSerializable("bean_type"));
            }
            // Back from any section must return to BMHomeFragment with the home title; this keeps
            // each loop pass starting from home.
            home.onBackPressed();
            await(() -> home.getSupportFragmentManager().findFragmentById(R.id.contentLayout) instanceof BMHomeFragment);
            assertEquals(home.getString(R.string.home), text(home.getWindow().getDecorView(), R.id.titleTextView));
        }
        // Back pressed on the home fragment itself finishes the activity.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void seekBarChangesTheTextSizeOfADetailScreen() {
        BMHomeActivity home = (BMHomeActivity) loginToHome("ceo");
        BMContentDetailsActivity details = start(BMContentDetailsActivity.class, tapBanner(home, "Welcome to the new intranet"));
        await(() -> details.getSupportFragmentManager().findFragmentById(R.id.contentLayout) instanceof BMArticleDetailsFragment);
        TextView header = details.findViewById(R.id.articleHeader);
        details.findViewById(R.id.actionLayout).performClick();
        assertEquals(View.VISIBLE, details.findViewById(R.id.seekBarLayout).getVisibility());
        SeekBar bar = details.findViewById(R.id.seekBar);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        bar.setProgress(18);
        drag.onStopTrackingTouch(bar);
        // Releasing the thumb at 18 must snap it to 20, and the header must then measure 22 sp,
        // converted to pixels with the screen's metrics.
        assertEquals(20, bar.getProgress());
        float expected = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16 + 6, details.getResources().getDisplayMetrics());
        assertEquals(expected, header.getTextSize(), 0.01f);
    }

    @Test
    public void aBannerReplyBeforeTheFirstResumeOrAfterTheScreenEndsLeavesNoSpareTimer() {
        BMLoginActivity login = typeLogin("ceo", "ceo-pass");
        await(() -> nextStarted(login) != null);
        Intent intent = nextStarted(login);
        // Snapshot of threads alive before any home screen exists, against which newTimers counts.
        java.util.Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<BMHomeActivity> home = Robolectric.buildActivity(BMHomeActivity.class, intent).create().start();
        // Waits, with the screen only created and started, until the banner cache holds images, so
        // the reply arrives before the first resume.
        await(() -> BMBannerCacheManager.getInstance().getBannerImages() != null);
        home.postCreate(null).resume().visible();
        // After resume exactly one new timer must run, and pause must stop it.
        await(() -> newTimers(before) == 1);
        home.pause();
        await(() -> newTimers(before) == 0);

        // The screen ends unresumed after its banner reply, then before it.
        ActivityController<BMHomeActivity> unresumed = Robolectric.buildActivity(BMHomeActivity.class, intent).create().start();
        // A screen that is never resumed still gets one timer from its banner reply, which stop
        // and destroy must end.
        await(() -> newTimers(before) == 1);
        unresumed.stop().destroy();
        await(() -> newTimers(before) == 0);
        // This screen is destroyed at once, before its banner reply. The waits then let the shared
        // web service pool go idle so the late reply has been handled before the final count.
        Robolectric.buildActivity(BMHomeActivity.class, intent).create().start().stop().destroy();
        WebServiceThreadPool pool = WebServiceThreadPool.getSharedInstance();
        await(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        await(() -> true);
        assertEquals(0, newTimers(before));
    }
}
