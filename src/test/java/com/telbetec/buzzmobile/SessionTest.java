/*
 * Tests the logged-in session: logout, a forced logout when the server no longer knows the
 * session, push token registration, and how content views and app usage reach the tracking server.
 * The helpers keep Home's ActivityController, so a test can pause, stop and resume it and fire the
 * lifecycle callbacks that drive tracking. Queued tracking entries are read back from the file the
 * app stores them in, and the fake server's user records show what was delivered. Scheduled sends
 * run when the test advances the main looper's virtual time.
 */
package com.telbetec.buzzmobile;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telbetec.buzzmobile.activities.BMContentDetailsActivity;
import com.telbetec.buzzmobile.activities.BMHomeActivity;
import com.telbetec.buzzmobile.activities.BMLoginActivity;
import com.telbetec.buzzmobile.api.models.requestbeans.BMTrackRequestBean;
import com.telbetec.buzzmobile.app.BMAppController;
import com.telbetec.buzzmobile.manager.cacheManager.BMDataCache;
import com.telbetec.buzzmobile.services.BMPollTrackApiService;
import com.telbetec.buzzmobile.utilities.BMFileManger;
import com.telbetec.buzzmobile.webservice.base.WebServiceThreadPool;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SessionTest extends BuzzTestBase {

    /** Logs in and keeps the home screen's controller, so it can be paused and resumed. */
    static ActivityController<BMHomeActivity> home(String user) {
        BMLoginActivity login = typeLogin(user, user + "-pass");
        // Login finishes asynchronously, so the test waits for the started Home intent before
        // building Home from that intent.
        await(() -> nextStarted(login) != null);
        // setup() takes the activity through create, start and resume, and the returned controller
        // lets the caller run later lifecycle steps.
        ActivityController<BMHomeActivity> home = Robolectric.buildActivity(BMHomeActivity.class, nextStarted(login)).setup();
        await(() -> true);
        return home;
    }

    /** Opens a home banner's detail screen over home and goes back from it. */
    private static void viewBanner(ActivityController<BMHomeActivity> home, String title) {
        Intent open = HomeTest.tapBanner(home.get(), title);
        // The steps follow the platform's order for a covering screen: Home pauses, details opens
        // and goes back, details pauses, Home resumes, and only then is details stopped and
        // destroyed.
        home.pause();
        ActivityController<BMContentDetailsActivity> details = Robolectric.buildActivity(BMContentDetailsActivity.class, open).setup();
        // Going back only after the content fragment is attached means the screen has loaded
        // content when the view ends.
        await(() -> details.get().getSupportFragmentManager().findFragmentById(R.id.contentLayout) != null);
        details.get().onBackPressed();
        details.pause();
        home.resume();
        details.stop().destroy();
    }

    /** Creates the tracking service that home asked for, as the system does. */
    private static BMPollTrackApiService trackingService() {
        boolean asked = false;
        // Robolectric records service starts without running them, so the test first checks that
        // some started intent named the tracking service and then creates the service by hand.
        for (Intent started : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            asked |= started.getComponent().getClassName().equals(BMPollTrackApiService.class.getName());
        }
        assertTrue(asked);
        // The service is only created, not started with an intent or bound.
        return Robolectric.buildService(BMPollTrackApiService.class).create().get();
    }

    private static JsonArray queued() {
        // This reads the queue the app stores under that file name. A null result means nothing is
        // stored and gives an empty array.
        BMTrackRequestBean queue = (BMTrackRequestBean) BMFileManger.getInstance().readFromFile(BMAppController.getInstance(), "track_object_file");
        JsonArray entries = new JsonArray();
        // Each entry is turned into a Gson tree so tests can read fields such as StartOrEnd and Id
        // by name.
        if (queue != null) for (Object entry : queue.getAppTrackingList()) entries.add(new com.google.gson.Gson().toJsonTree(entry));
        return entries;
    }

    /** Waits until no request is running or waiting and their answers have been handled. */
    private static void awaitRequests() {
        WebServiceThreadPool pool = WebServiceThreadPool.getSharedInstance();
        // A task can sit queued while none is active, so both conditions must hold. The second
        // wait then lets replies posted back from the pool be handled.
        await(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        await(() -> true);
    }

    private static int count(JsonObject user, String member, String key, String value) {
        int n = 0;
        // A user without the member counts as zero matches, not as an error.
        for (JsonElement e : user.has(member) ? user.getAsJsonArray(member) : new JsonArray()) {
            n += value.equals(e.getAsJsonObject().get(key).getAsString()) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void logoutSendsPendingUsageAndViewsThenShowsLogin() {
        ActivityController<BMHomeActivity> home = home("alice");
        trackingService();
        viewBanner(home, "Welcome to the new intranet");
        // Viewing the banner queues two entries, its start and its end.
        assertEquals(2, queued().size());
        // The session cookie is kept so the test can check afterwards that the server no longer
        // maps it to a user.
        String session = BMDataCache.getInstance().getCookie().get("cookie_value");

        openMenu(home.get(), home.get().getString(R.string.logout));
        await(() -> home.get().isFinishing());
        assertEquals(BMLoginActivity.class.getName(), nextStarted(home.get()).getComponent().getClassName());
        JsonObject alice = server.user(3);
        // Logout delivers exactly one AppStart, one AppEnd, one start view and one end view before
        // the login screen shows, and it leaves the queue empty.
        assertEquals(1, count(alice, "UserActivity", "ActivityType", "AppStart"));
        assertEquals(1, count(alice, "UserActivity", "ActivityType", "AppEnd"));
        assertEquals(1, count(alice, "ContentViews", "StartOrEnd", "S"));
        assertEquals(1, count(alice, "ContentViews", "StartOrEnd", "E"));
        assertEquals(0, queued().size());
        assertEquals(null, server.sessionUser(session));
        assertFalse(BMAppController.getInstance().isLoggedIn());
    }

    @Test
    public void invalidTokenEndsTheSessionAndShowsLoginWithTheError() {
        ActivityController<BMHomeActivity> home = home("alice");
        // The server ends the session without the app knowing, so the next request, made by
        // opening the poll menu, is refused.
        server.endSession(BMDataCache.getInstance().getCookie().get("cookie_value"));
        openMenu(home.get(), home.get().getString(R.string.poll_quiz));
        Application app = RuntimeEnvironment.getApplication();
        Intent[] started = new Intent[1];
        await(() -> {
            // Each pass drains every activity started so far and keeps only the login intent;
            // others, such as the poll screen, are skipped. The pass repeats inside await until a
            // login intent appears.
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(BMLoginActivity.class.getName())) started[0] = i;
            }
            return started[0] != null;
        });
        Intent login = started[0];
        assertTrue(login.getBooleanExtra("is_force_logout", false));
        // The CLEAR_TASK flag means the login screen replaces the task's earlier screens rather
        // than sitting on top of them.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(BMAppController.getInstance().isLoggedIn());
        BMLoginActivity screen = start(BMLoginActivity.class, login);
        assertEquals(screen.getString(R.string.authentication_error),
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.alertMessage));
    }

    @Test
    public void deviceRegistersItsPushTokenOnce() {
        Application app = RuntimeEnvironment.getApplication();
        // The device id is set on the shadow telephony service before login so that it is in place
        // when the device is registered.
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
        ActivityController<BMHomeActivity> home = home("bob");
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(home.get()).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Permission is granted in the shadow application first, so any check made after the
        // callback also succeeds. Request code 44 is passed to the callback unchanged.
        home.get().onRequestPermissionsResult(44, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
        await(() -> server.user(4).has("Devices"));
        JsonObject device = server.user(4).getAsJsonArray("Devices").get(0).getAsJsonObject();
        assertEquals(FirebaseInstanceId.getInstance().getToken(), device.get("deviceRegToken").getAsString());
        assertEquals("356938035643809", device.get("deviceId").getAsString());
        assertEquals("AND", device.get("deviceType").getAsString());

        // The stored device is removed and pending requests are settled before the second login.
        // If Devices then stays absent, the second login did not register the device again.
        server.user(4).remove("Devices");
        awaitRequests();
        home("bob");
        awaitRequests();
        assertFalse(server.user(4).has("Devices"));
    }

    @Test
    public void viewsAndAppUsageReachTheTrackingServer() {
        ActivityController<BMHomeActivity> home = home("alice");
        BMPollTrackApiService service = trackingService();
        viewBanner(home, "Welcome to the new intranet");
        // The queue holds the start entry at index 0 and the end entry at index 1, both for
        // content id 101.
        assertEquals("S", queued().get(0).getAsJsonObject().get("StartOrEnd").getAsString());
        assertEquals("E", queued().get(1).getAsJsonObject().get("StartOrEnd").getAsString());
        assertEquals(101, queued().get(1).getAsJsonObject().get("Id").getAsInt());

        // Forty seconds of virtual time lets the service's scheduled send run; the test then waits
        // until the file queue is empty.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        await(() -> queued().size() == 0);
        JsonObject alice = server.user(3);
        assertEquals(2, alice.getAsJsonArray("ContentViews").size());
        assertEquals(101, alice.getAsJsonArray("ContentViews").get(0).getAsJsonObject().get("Id").getAsInt());

        // The app goes to the background for over a second (its handler reads the wall clock) and comes back.
        home.pause().stop();
        // Idling the looper only moves virtual time, so a real sleep is needed; 1100 ms passes the
        // one-second mark.
        try { Thread.sleep(1100); } catch (InterruptedException e) { throw new RuntimeException(e); }
        // Two seconds of virtual time runs what was posted while the app was in the background.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        home.restart().resume();
        // Returning from the background delivers one AppEnd, and AppStart stays at one.
        await(() -> count(alice, "UserActivity", "ActivityType", "AppEnd") == 1);
        assertEquals(1, count(alice, "UserActivity", "ActivityType", "AppStart"));
    }

    @Test
    public void trackingEntriesTheServerRefusesStayQueued() {
        ActivityController<BMHomeActivity> home = home("alice");
        trackingService();
        viewBanner(home, "Quarterly town hall highlights");
        // The article is withdrawn before the views are sent: the server refuses them.
        JsonArray contents = server.list("content", "Contents");
        JsonArray banners = server.list("content", "Banners");
        // Id 103 is taken out of both the content and the banner lists, and the removed elements
        // are kept so they can be put back.
        JsonElement article = remove(contents, 103);
        JsonElement banner = remove(banners, 103);

        // After 40 seconds and with all requests settled, both entries are still queued and the
        // server has recorded no views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        awaitRequests();
        assertEquals(2, queued().size());
        assertFalse(server.user(3).has("ContentViews"));

        contents.add(article);
        banners.add(banner);
        // With the article restored, three minutes of virtual time gives the service time to send
        // again, and both views then arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        await(() -> queued().size() == 0);
        assertEquals(2, server.user(3).getAsJsonArray("ContentViews").size());
    }

    /**
     * Removes and returns the first element whose Id matches, or returns null when none matches.
     */
    private static JsonElement remove(JsonArray items, int id) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getAsJsonObject().get("Id").getAsInt() == id) return items.remove(i);
        }
        return null;
    }
}
