/*
 * Turns activity pause and resume calls into app-level background and foreground events for the
 * listener. A pause starts a timer on this Handler; if no resume arrives within about a second,
 * the listener hears that the app entered the background, and the next resume reports foreground.
 * Each pause by a logged-in user also stores an "AppEnd" timestamp.
 */
package com.telbetec.buzzmobile.utilities;

import android.os.Handler;

import com.telbetec.buzzmobile.app.BMAppController;
import com.telbetec.buzzmobile.interfaces.BMApplicationStateListener;

public class BMApplicationStateHandler extends Handler {

    private static final int ACTIVITY_BACKGROUND_TIMEOUT = 1000;
    private boolean mActivityPaused = false;
    private BMApplicationStateListener mListener = null;
    /**
     * Starts true so the very first resume reports foreground.
     */
    private boolean mAppDidEnterBackground = true;
    private long mLastPausedts;


    public BMApplicationStateHandler(BMApplicationStateListener listener) {
        mListener = listener;
    }

    /**
     * Example: a pause at t=0 runs this at once; elapsed 0 < 1000, so it reposts itself. A run at
     * t≥1000 with no resume reports background. A resume clears mActivityPaused, so later runs do
     * nothing.
     */
    private Runnable _activityTimer = new Runnable() {
        public void run(){
            long now = System.currentTimeMillis();
            long elapsedTime = (now - mLastPausedts);
            if (mActivityPaused){
                if (elapsedTime < ACTIVITY_BACKGROUND_TIMEOUT)
                    postDelayed(this, ACTIVITY_BACKGROUND_TIMEOUT);
                else {
                    mListener.applicationDidEnterBackground();
                    mAppDidEnterBackground = true;
                }
            }
        }
    };


    public void setActivityPaused(){
        if(BMAppController.getInstance().isLoggedIn()){
            BMUtility.addDataToSharedPrefsString("AppEnd", BMUtility.getCurrentTimeStamp()
                    .replace("am", "AM")
                    .replace("pm", "PM"));
        }

        mLastPausedts = System.currentTimeMillis();
        mActivityPaused = true;
        post(_activityTimer);
    }

    public void setActivityResumed(){
        mActivityPaused = false;
        if (mAppDidEnterBackground){
            mListener.applicationDidEnterForeground();
            mAppDidEnterBackground = false;
        }
    }
}
