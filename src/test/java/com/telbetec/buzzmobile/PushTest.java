/*
 * Robolectric tests that drive the app's push handling by handing data maps straight to its
 * messaging service, then checking what the app does with each one. While the app is in front and
 * logged in, a push shows a snackbar. While the app is in the background or logged out, it posts a
 * tray notification. A badge push shows a dialog, and duplicate or incomplete pushes are dropped.
 * Small helpers read shadowed application state (started activities, posted notifications, the
 * current snackbar), so each test can follow a push to the content screen it opens. Other tests
 * cover token-refresh registration on the stub server and a campaign page shown in a web view.
 */
package com.telbetec.buzzmobile;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonArray;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.telbetec.buzzmobile.activities.BMHomeActivity;
import com.telbetec.buzzmobile.activities.BMLoginActivity;
import com.telbetec.buzzmobile.activities.BMNotificationActivity;
import com.telbetec.buzzmobile.activities.BMUserProfileActivity;
import com.telbetec.buzzmobile.app.BMAppController;
import com.telbetec.buzzmobile.fragments.BMArticleDetailsFragment;
import com.telbetec.buzzmobile.fragments.BMHeadlineDetailFragment;
import com.telbetec.buzzmobile.fragments.BMTweetListingFragment;
import com.telbetec.buzzmobile.pushnotifications.BMFirebaseInstanceIDService;
import com.telbetec.buzzmobile.pushnotifications.BMFirebaseMessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends BuzzTestBase {

    /**
     * Shared article message. Tests compare snackbar text to it exactly, and the duplicate test
     * depends on sending it twice with the same content id.
     */
    private static final String ARTICLE = "Liam Dorsey has shared the article \"Five habits of focused teams\" with you.";

    /** Hands a data message to the app's messaging service, as the push service does. */
    private static void push(String... keysAndValues) {
        // Arguments are read in pairs: the key at an even index, its value right after it. An odd
        // count throws on the last key, and a repeated key keeps its later value.
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        // A fresh service is built and created for each push, and onMessageReceived is called with
        // a RemoteMessage made from the map, so no Firebase transport is involved.
        Robolectric.buildService(BMFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        // The always-true condition makes this an await pass with nothing to wait for, giving work
        // the service posted a chance to run before the caller asserts.
        await(() -> true);
    }

    private static void pushArticle(String message, String id) {
        // An article push as the service expects it: type NewContent, content type Articles, and
        // keys written with spaces.
        push("notification type", "NewContent", "content type", "Articles", "content Id", id, "message", message);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static Intent lastStarted() {
        // Reads the next started activity intent from the shadowed application without consuming
        // it.
        return shadowOf(app()).peekNextStartedActivity();
    }

    private static List<Notification> tray() {
        // Every notification the shadowed NotificationManager has posted; the list is empty when
        // nothing was posted.
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** The snackbar showing in this test's app (the manager's record outlives a test). */
    private static Snackbar shownSnackbar() {
        // SnackbarManager keeps a static current snackbar that survives from one test to the next.
        // It counts only if it is showing and its context's application is this test's instance,
        // compared by identity; otherwise null comes back.
        Snackbar bar = SnackbarManager.getCurrentSnackbar();
        return bar != null && bar.isShowing() && bar.getContext().getApplicationContext() == app() ? bar : null;
    }

    /** Opens BMNotificationActivity with the intent and waits for the content fragment. */
    private static BMNotificationActivity openContent(Intent intent, Class<?> fragment) {
        // Fails early if the intent targets any screen other than BMNotificationActivity.
        assertEquals(BMNotificationActivity.class.getName(), intent.getComponent().getClassName());
        BMNotificationActivity note = start(BMNotificationActivity.class, intent);
        // isInstance accepts the fragment class or a subclass placed in contentLayout.
        await(() -> fragment.isInstance(note.getSupportFragmentManager().findFragmentById(R.id.contentLayout)));
        return note;
    }

    /** Logs in to Home, keeping its controller so the test can send the app to the background. */
    private static ActivityController<BMHomeActivity> homeController(String user) {
        // The password is derived from the user name: for user x it is "x-pass".
        BMLoginActivity login = typeLogin(user, user + "-pass");
        await(() -> nextStarted(login) != null);
        // Home is built through an ActivityController and set up, and the controller is returned
        // so the caller can later pause and stop it.
        ActivityController<BMHomeActivity> home = Robolectric.buildActivity(BMHomeActivity.class, nextStarted(login)).setup();
        await(() -> true);
        return home;
    }

    private static void waitForBackground() {
        // Ten-second real-time deadline for the app controller's background flag.
        long end = System.currentTimeMillis() + 10000;
        while (!BMAppController.getInstance().isAppInBackground) {
            assertTrue("still in front", System.currentTimeMillis() < end);
            // Each round idles the main looper by 500 ms of virtual time and sleeps 100 ms of real
            // time, so both posted main-thread work and other threads can move the flag. The
            // assertion ends the test once the deadline has passed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            try { Thread.sleep(100); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    @Test
    public void inFrontThePushShowsASnackbarWhoseActionOpensTheContent() {
        // Logged in with Home in front, so the push should take the snackbar path and leave the
        // tray empty.
        loginToHome("alice");
        pushArticle(ARTICLE, "102");
        Snackbar bar = shownSnackbar();
        assertEquals(ARTICLE, bar.getText().toString());
        bar.findViewById(R.id.sb__action).performClick();
        Intent open = lastStarted();
        // The default is true, so this fails both when the extra is missing and when it is true.
        assertFalse(open.getBooleanExtra("is_from_notification", true));
        BMNotificationActivity note = openContent(open, BMArticleDetailsFragment.class);
        assertEquals(note.getString(R.string.article_details), text(note.getWindow().getDecorView(), R.id.titleTextView));
        assertTrue(tray().isEmpty());
    }

    @Test
    public void inTheBackgroundThePushPostsATrayNotificationWhoseTapOpensTheContent() {
        ActivityController<BMHomeActivity> home = homeController("alice");
        // Pausing and stopping Home moves it out of the foreground; the push must wait until the
        // app controller reports the background state.
        home.pause().stop();
        waitForBackground();
        push("notification type", "NewContent", "content type", "Latest News", "content Id", "202", "message", "New headline: New cafeteria menu");
        assertNull(shownSnackbar());
        // get(0) throws if nothing was posted, so this also checks that a notification exists.
        Notification posted = tray().get(0);
        assertEquals("New headline: New cafeteria menu", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The shadowed PendingIntent's saved intent is what a tap on the notification would send.
        BMNotificationActivity note = openContent(shadowOf(posted.contentIntent).getSavedIntent(), BMHeadlineDetailFragment.class);
        // Backing out of content opened from the tray starts Home again.
        note.onBackPressed();
        assertEquals(BMHomeActivity.class.getName(), lastStarted().getComponent().getClassName());
    }

    @Test
    public void loggedOutTheTrayTapAsksForLoginThenOpensTheContent() {
        // No login has happened, so this push goes to the tray.
        pushArticle(ARTICLE, "102");
        Intent tap = shadowOf(tray().get(0).contentIntent).getSavedIntent();
        // Opening the tapped content while logged out starts the login screen instead of showing
        // it.
        start(BMNotificationActivity.class, tap);
        Intent login = lastStarted();
        assertEquals(BMLoginActivity.class.getName(), login.getComponent().getClassName());

        // In front and logged out, a push is dropped.
        pushArticle("Clara Evans has shared the headline \"Office closed on Friday\" with you.", "201");
        // Still one notification, so the second push posted nothing, and the snackbar check below
        // shows it displayed nothing either.
        assertEquals(1, tray().size());
        assertNull(shownSnackbar());

        // The login screen is started with the very intent the notification screen produced.
        BMLoginActivity screen = start(BMLoginActivity.class, login);
        ((EditText) screen.findViewById(R.id.usernameEditText)).setText("alice");
        ((EditText) screen.findViewById(R.id.passwordEditText)).setText("alice-pass");
        screen.findViewById(R.id.loginButton).performClick();
        // Reference comparison: waits until the login screen has started a different intent from
        // the one it was opened with.
        await(() -> nextStarted(screen) != login);
        // After login, the content from the original push opens directly.
        openContent(nextStarted(screen), BMArticleDetailsFragment.class);
    }

    @Test
    public void aBadgePushShowsItsDialogWhichOpensTheProfile() {
        // A badge push may carry no content id; the first one after the app starts shows, its repeat does not.
        Activity home = loginToHome("alice");
        // This push carries no content Id key.
        push("notification type", "Badge", "content type", "Badge", "message", "Congratulations! You have earned the Pollster badge.");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Congratulations! You have earned the Pollster badge.", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> true);
        Intent profile = nextStarted(home);
        assertEquals(BMUserProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The default is -1, so the profile intent must carry user_id 0.
        assertEquals(0, profile.getIntExtra("user_id", -1));
        assertNull(shownSnackbar());
        push("notification type", "Badge", "content type", "Badge", "message", "Congratulations! You have earned the Pollster badge.");
        // The first dialog was dismissed by its button click. If the repeat push had shown a
        // dialog, the latest dialog would be that new one and would be showing.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void duplicateIncompleteAndLeaderOnlyPushesAreDropped() {
        loginToHome("alice");
        pushArticle(ARTICLE, "102");
        // The first article push's snackbar is dismissed and gone before the repeat is sent, so a
        // null afterwards cannot be the old snackbar.
        SnackbarManager.dismiss();
        await(() -> shownSnackbar() == null);
        // Same message and same content id as before, so this push is dropped.
        pushArticle(ARTICLE, "102");
        assertNull(shownSnackbar());
        // Another message on the same content is new.
        pushArticle("Bob Okafor has shared the article \"Five habits of focused teams\" with you.", "102");
        assertEquals("Bob Okafor has shared the article \"Five habits of focused teams\" with you.", shownSnackbar().getText().toString());
        SnackbarManager.dismiss();
        await(() -> shownSnackbar() == null);
        // The next three pushes lack, in turn, a content Id, a notification type, and, for the
        // TweetComment, a leader account; none should show anything.
        push("notification type", "NewContent", "content type", "Articles", "message", "No id");
        push("content type", "Articles", "content Id", "101", "message", "No notification type");
        push("notification type", "TweetComment", "content type", "BuZZits", "content Id", "512", "message", "Comments are for leaders only");
        assertNull(shownSnackbar());
        // A valid push afterwards still shows, so the nulls above came from dropping, not from a
        // snackbar that could no longer appear.
        pushArticle("Clara Evans has shared the article \"Welcome to the new intranet\" with you.", "101");
        assertEquals("Clara Evans has shared the article \"Welcome to the new intranet\" with you.", shownSnackbar().getText().toString());
    }

    @Test
    public void aNewTokenIsRegisteredForTheUser() {
        // Granting READ_PHONE_STATE and setting a device id lets the app read the id it registers
        // with the token.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        loginToHome("bob");
        String first = FirebaseInstanceId.getInstance().getToken();
        // The preferences under that name are cleared, and the test then expects getToken to
        // return a different token.
        app().getSharedPreferences("com.google.firebase.iid", Context.MODE_PRIVATE).edit().clear().commit();
        String refreshed = FirebaseInstanceId.getInstance().getToken();
        assertNotEquals(first, refreshed);
        Intent refresh = null;
        // Drains every started service intent and keeps the last one carrying the token-refresh
        // action; refresh stays null if none was started.
        for (Intent started; (started = shadowOf(app()).getNextStartedService()) != null; ) {
            refresh = FirebaseInstanceId.ACTION_TOKEN_REFRESH.equals(started.getAction()) ? started : refresh;
        }
        assertEquals(BMFirebaseInstanceIDService.class.getName(), refresh.getComponent().getClassName());
        // Runs the refresh service by hand with start flags 0 and start id 1.
        Robolectric.buildService(BMFirebaseInstanceIDService.class, refresh).create().startCommand(0, 1);
        // Waits until the stub server's user record 4 lists the refreshed token on its first
        // device.
        await(() -> refreshed.equals(server.user(4).getAsJsonArray("Devices").get(0).getAsJsonObject().get("deviceRegToken").getAsString()));
        JsonArray devices = server.user(4).getAsJsonArray("Devices");
        // Still exactly one device after the refresh, holding the id set above.
        assertEquals(1, devices.size());
        assertEquals("356938035643809", devices.get(0).getAsJsonObject().get("deviceId").getAsString());
    }

    private static String fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Any status other than 200 fails the test before the body is read.
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            // The body is read whole and decoded as UTF-8.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void getSocialShowsTheCampaignPageWithTheUserPayloadAndBackWalksItsHistory() throws Exception {
        Activity home = loginToHome("alice");
        openMenu(home, home.getString(R.string.get_social));
        // Waits for the Get Social screen's empty-content text before the campaign push arrives.
        await(() -> home.findViewById(R.id.noContentText) != null && home.findViewById(R.id.noContentText).isShown());
        String campaign = server.url() + "/GetSocial?campaign=1";
        // A SocioAdvocacy push whose campaign URL points at the stub server.
        push("notification type", "SocioAdvocacy", "content type", "SocioAdvocacy", "content Id", "1",
                "message", "Share our product launch", "SocioAdvocacyURL", campaign);
        shownSnackbar().findViewById(R.id.sb__action).performClick();
        await(() -> home.findViewById(R.id.webView) != null && shadowOf((WebView) home.findViewById(R.id.webView)).getLastLoadedUrl() != null);
        WebView web = home.findViewById(R.id.webView);
        String loaded = shadowOf(web).getLastLoadedUrl();
        // The shadow web view's back history is filled in by hand: this entry and the one pushed
        // after the link become two steps that back can walk.
        shadowOf(web).pushEntryToHistory(loaded);
        // The loaded URL is the campaign URL with a payloadtc parameter appended, and it ends with
        // a dom parameter.
        assertTrue(loaded, loaded.startsWith(campaign + "&payloadtc=") && loaded.endsWith("&dom=samplecorp"));

        // The page as the web view gets it (a URL loses its line breaks).
        String page = fetch(loaded.replace("\n", ""));
        assertTrue(page, page.contains("<h1>Our new product launch</h1><p>Hello Alice Moreno (alice.moreno@corp.example)</p>"));
        Matcher link = Pattern.compile("<a href=\"([^\"]*)\">Click Here</a>").matcher(page);
        assertTrue(link.find());
        // The relative link is resolved against the loaded page, after turning the HTML-escaped
        // &amp; back into &.
        String next = new URL(new URL(loaded.replace("\n", "")), link.group(1).replace("&amp;", "&")).toString();
        assertTrue(fetch(next).contains("<h1>We are hiring</h1><p>Hello Alice Moreno"));
        // Calls the web view client as a link tap would, then records the link in history.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, next);
        shadowOf(web).pushEntryToHistory(next);
        assertEquals(next, web.getUrl());

        // The first back steps back through web history, so the page and the Get Social title
        // stay.
        home.onBackPressed();
        assertEquals(loaded, web.getUrl());
        assertEquals(home.getString(R.string.get_social), text(home.getWindow().getDecorView(), R.id.titleTextView));
        // The second back has no web history left and returns to Home.
        home.onBackPressed();
        await(() -> text(home.getWindow().getDecorView(), R.id.titleTextView).equals(home.getString(R.string.home)));
    }

    /** Opens the buzzit push's snackbar action and returns the buzzit list it shows. */
    private static RecyclerView openBuzzits() {
        // Taps the action of the currently shown snackbar and opens the screen it started.
        shownSnackbar().findViewById(R.id.sb__action).performClick();
        BMNotificationActivity note = openContent(lastStarted(), BMTweetListingFragment.class);
        // Waits until the buzzit list exists and has at least one row.
        await(() -> BuzzitTest.list(note) != null && BuzzitTest.rows(BuzzitTest.list(note)) > 0);
        return BuzzitTest.list(note);
    }

    @Test
    public void aBuzzitPushOpensTheFollowedBuzzitsOrTheLeadersOwn() {
        homeController("ceo");
        // Buzzit 512 is announced as a NewContent push.
        push("notification type", "NewContent", "content type", "BuZZits", "content Id", "512", "message", "Liam Dorsey posted a buzzit");
        // The CEO follows Liam: his seven buzzits, newest first.
        RecyclerView list = openBuzzits();
        assertEquals(7, BuzzitTest.rows(list));
        assertEquals(BuzzitTest.tweet(this, 512).get("Subject").getAsString(), BuzzitTest.rowText(list, 0));

        // The second push arrives while the first one's screen is in front.
        push("notification type", "TweetComment", "content type", "BuZZits", "content Id", "511", "message", "Alice Moreno commented on your buzzit");
        list = openBuzzits();
        assertEquals(5, BuzzitTest.rows(list));
        assertEquals(BuzzitTest.tweet(this, 511).get("Subject").getAsString(), BuzzitTest.rowText(list, 0));
    }
}
