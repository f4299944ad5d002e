package com.telbetec.buzzmobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telbetec.buzzmobile.activities.BMLoginActivity;
import com.telbetec.buzzmobile.webservice.base.WebServiceThreadPool;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import stub.server.BuzzServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in server on the port the -Plocal build points the app at, and drives screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class BuzzTestBase {
    protected BuzzServer server;

    @Before
    public void startServer() throws Exception {
        resetSingletons();
        server = BuzzServer.start(Integer.parseInt(com.telbetec.buzzmobile.BuildConfig.GENERAL_PORT_NUMBER.substring(1)));
    }

    /**
     * Lets the test's requests still on the app's pool finish first: the JDK server's stop can leave a connection
     * it has just accepted open and unanswered, and the request then holds a pool thread until its 200 s timeout.
     */
    @After
    public void stopServer() throws Exception {
        WebServiceThreadPool pool = WebServiceThreadPool.getSharedInstance();
        for (long end = System.currentTimeMillis() + 15000; (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        server.stop();
        resetSingletons();
    }

    /** Runs the main looper until the condition holds (the web service answers on a pool thread). */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = intent == null ? Robolectric.buildActivity(type) : Robolectric.buildActivity(type, intent);
        return c.setup().get();
    }

    /** The next activity the given one started, or null. */
    protected static Intent nextStarted(Activity activity) {
        // Home asks for the phone-state permission after login; that request is not a screen the test opened.
        while (shadowOf(activity).peekNextStartedActivity() != null
                && "android.content.pm.action.REQUEST_PERMISSIONS".equals(shadowOf(activity).peekNextStartedActivity().getAction())) {
            shadowOf(activity).getNextStartedActivity();
        }
        return shadowOf(activity).peekNextStartedActivity();
    }

    protected static BMLoginActivity typeLogin(String user, String password) {
        BMLoginActivity login = start(BMLoginActivity.class, null);
        ((EditText) login.findViewById(R.id.usernameEditText)).setText(user);
        ((EditText) login.findViewById(R.id.passwordEditText)).setText(password);
        login.findViewById(R.id.loginButton).performClick();
        return login;
    }

    /** Logs in through the login screen (password: user + "-pass") and starts the screen it opens. */
    protected static Activity loginToHome(String user) {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        BMLoginActivity login = typeLogin(user, user + "-pass");
        await(() -> nextStarted(login) != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        try {
            Activity home = start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
            await(() -> true);
            return home;
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** The message of the latest alert dialog (BMUtility's dialog_alert), or null. */
    protected static String alertText() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : (TextView) dialog.findViewById(R.id.alertMessage);
        return message == null ? null : message.getText().toString();
    }

    /** How many finished attachment downloads of this item the app reported to the stand-in. */
    protected int downloads(int id) {
        com.google.gson.JsonElement count = server.data("downloads").getAsJsonObject().getAsJsonObject("AttachmentDownloads").get(String.valueOf(id));
        return count == null ? 0 : count.getAsInt();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the drawer row of the home screen with this title. */
    protected static void openMenu(Activity home, String title) {
        android.widget.ListView drawer = home.findViewById(R.id.listDrawer);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            if (title.equals(((com.telbetec.buzzmobile.models.BMSlideMenuItemModel) drawer.getAdapter().getItem(i)).getName())) {
                drawer.getAdapter().getView(i, null, drawer).performClick();
            }
        }
        await(() -> true);
    }

    /**
     * Drops the app's singletons (caches, managers, the tracking service), which otherwise outlive a
     * test in Robolectric's shared class loader; a new process starts without them.
     */
    protected static void resetSingletons() throws Exception {
        for (String name : new String[]{"services.BMPollTrackApiService", "utilities.BMBadgeNotificationManager",
                "manager.cacheManager.BMAppUsageListManager", "manager.cacheManager.BMTrackingCacheManager",
                "manager.cacheManager.BMContentByCategoryApiCacheManager", "manager.cacheManager.BMTweetCacheManager",
                "manager.cacheManager.BMSearchFilterListCacheManager", "manager.cacheManager.BMDataCache",
                "manager.cacheManager.BMHomeApiCacheManager", "manager.cacheManager.BMBannerCacheManager",
                "manager.broadcastManager.BMSingleImageUpdateManager", "manager.broadcastManager.BMTweetUpdateInSearchManager",
                "manager.broadcastManager.BMFontSizeManager", "manager.broadcastManager.BMTweetUpdateManager",
                "manager.broadcastManager.BMInteractionUpdateManager", "manager.broadcastManager.BMCommentUpdateManager"}) {
            java.lang.reflect.Field field = Class.forName("com.telbetec.buzzmobile." + name).getDeclaredField("mInstance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Waits until the app starts a screen of this type (the latest start of the whole app) and takes it off the record. */
    protected static Intent awaitStarted(Activity any, Class<? extends Activity> type) {
        await(() -> nextStarted(any) != null && nextStarted(any).getComponent() != null
                && type.getName().equals(nextStarted(any).getComponent().getClassName()));
        return shadowOf(any).getNextStartedActivity();
    }
}
