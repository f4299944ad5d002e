package com.telbetec.buzzmobile.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.telbetec.buzzmobile.activities.BMLoginActivity;
import com.telbetec.buzzmobile.interfaces.BMApplicationStateListener;
import com.telbetec.buzzmobile.manager.cacheManager.BMAppUsageListManager;
import com.telbetec.buzzmobile.manager.cacheManager.BMBannerCacheManager;
import com.telbetec.buzzmobile.manager.cacheManager.BMContentByCategoryApiCacheManager;
import com.telbetec.buzzmobile.manager.cacheManager.BMDataCache;
import com.telbetec.buzzmobile.manager.cacheManager.BMHomeApiCacheManager;
import com.telbetec.buzzmobile.manager.cacheManager.BMTweetCacheManager;
import com.telbetec.buzzmobile.utilities.BMApplicationStateHandler;

/**
 * The application: session state, the activity on top and whether the app is in the background.
 * The session is the cookie captured at login.
 */
public class BMAppController extends Application implements Application.ActivityLifecycleCallbacks, BMApplicationStateListener {

    private static BMAppController mInstance;

    /**
     * True until an activity comes to the foreground, so messages arriving before that are posted as notifications.
     */
    public boolean isAppInBackground = true;

    private Activity mCurrentActivityOnTop;
    private BMApplicationStateHandler mApplicationStateHandler;
    private String mLastNotificationMessage = "";
    /**
     * Starts as no push's id (content ids are numbers), not "": an id-less push saves "", and the first one after a
     * start must not be taken for a repeat of it.
     */
    private String mLastNotificationMessageId = "none yet";
    private long mLastTrackApiCallTime;

    public static BMAppController getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        mApplicationStateHandler = new BMApplicationStateHandler(this);
        registerActivityLifecycleCallbacks(this);
    }

    public boolean isLoggedIn() {
        return BMDataCache.getInstance().getCookie() != null;
    }

    public Activity getCurrentActivityOnTop() {
        return mCurrentActivityOnTop;
    }

    /**
     * Drops the session and every cached list.
     */
    public void clearData() {
        BMDataCache.getInstance().clearAllData();
        BMHomeApiCacheManager.getInstance().clearData();
        BMBannerCacheManager.getInstance().clearData();
        BMTweetCacheManager.getInstance().clearData();
        BMContentByCategoryApiCacheManager.getInstance().clearData();
    }

    /**
     * The server no longer accepts the session: clears it and opens the login screen, which shows the
     * authentication error. May be called from any thread.
     */
    public void forceLogout() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                clearData();
                Intent intent = new Intent(BMAppController.this, BMLoginActivity.class);
                intent.putExtra("is_force_logout", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }

    public String getmLastNotificationMessage() {
        return mLastNotificationMessage;
    }

    public void setmLastNotificationMessage(String mLastNotificationMessage) {
        this.mLastNotificationMessage = mLastNotificationMessage;
    }

    public String getmLastNotificationMessageId() {
        return mLastNotificationMessageId;
    }

    public void setmLastNotificationMessageId(String mLastNotificationMessageId) {
        this.mLastNotificationMessageId = mLastNotificationMessageId;
    }

    public long getmLastTrackApiCallTime() {
        return mLastTrackApiCallTime;
    }

    public void setmLastTrackApiCallTime(long mLastTrackApiCallTime) {
        this.mLastTrackApiCallTime = mLastTrackApiCallTime;
    }

    @Override
    public void applicationDidEnterBackground() {
        isAppInBackground = true;
        BMAppUsageListManager.getInstance().updateAppUsageList(false);
    }

    @Override
    public void applicationDidEnterForeground() {
        isAppInBackground = false;
        BMAppUsageListManager.getInstance().updateAppUsageList(true);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mCurrentActivityOnTop = activity;
        mApplicationStateHandler.setActivityResumed();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        mApplicationStateHandler.setActivityPaused();
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (mCurrentActivityOnTop == activity)
            mCurrentActivityOnTop = null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
