/*
 * Uploads app-tracking entries stored in the "track_object_file" file and, once the server
 * confirms them, deletes the sent entries from that file. A Handler runnable drives polling:
 * onCreate posts it after 40 s, and each run reposts itself 180 s later. forceTrackRequest and
 * postPendingData cancel the pending run, send at once and post it again. Forced sends are gated
 * by a last-call time kept on BMAppController. The shared mRequestBean field carries the sent
 * batch to removeTrackedList, which subtracts it from a fresh read of the file.
 */
package com.telbetec.buzzmobile.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.telbetec.buzzmobile.api.methods.BMTrackingApi;
import com.telbetec.buzzmobile.api.models.requestbeans.BMTrackRequestBean;
import com.telbetec.buzzmobile.api.models.responsebeans.BMTrackResponseBean;
import com.telbetec.buzzmobile.app.BMAppController;
import com.telbetec.buzzmobile.interfaces.BMTaskCompleteListener;
import com.telbetec.buzzmobile.utilities.BMFileManger;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.callbacks.APIRequestCallBack;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceError;

public class BMPollTrackApiService extends Service {

    /**
     * Delay before the first poll after onCreate: 40000 ms, i.e. 40 s.
     */
    private static final int INITIAL_INTERVAL = 40000;
    /**
     * Delay between polls: 180000 ms, i.e. 3 minutes; also used when a manual send reschedules
     * polling.
     */
    private static final int POLL_INTERVAL = 180000;
    /**
     * forceTrackRequest sends only when strictly more than this many ms have passed since the last
     * recorded send.
     */
    private static final int MINIMUM_INTERVAL = 60000; // 60*1000
    /**
     * Set true in onCreate and false in onDestroy; postPendingDataFromNotification sends only
     * while it is false.
     */
    private boolean isServiceRunning;
    private Handler mHandler = new Handler();
    private Runnable mPollRunnable;
    /**
     * Batch read by the latest send attempt; each success callback sets it back to the batch that
     * callback sent before removeTrackedList reads it.
     */
    private BMTrackRequestBean mRequestBean;


    private static BMPollTrackApiService mInstance;

    /**
     * Creates an instance lazily when none exists; once the system creates the service, onCreate
     * replaces mInstance with that running instance.
     */
    public static synchronized BMPollTrackApiService getTrackServiceInstance() {
        if (mInstance == null) {
            mInstance = new BMPollTrackApiService();
        }
        return mInstance;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        isServiceRunning = true;
        initPollRunnable();
        // Schedules only the first poll; later polls are scheduled by the runnable itself.
        mHandler.postDelayed(mPollRunnable, INITIAL_INTERVAL);
    }

    /**
     * The runnable reposts itself only if requestTrack returns without throwing; an exception
     * skips the repost, so polling resumes only when forceTrackRequest or postPendingData
     * schedules it again.
     */
    private void initPollRunnable() {
        mPollRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    requestTrack();
                    mHandler.postDelayed(this, POLL_INTERVAL);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Sends at once if the last recorded send is older than MINIMUM_INTERVAL. For example, with
     * the last send at 0 ms and now at 50000 ms, 50000 > 60000 is false and nothing happens, while
     * at 61000 ms it sends. The timestamp is updated only when a non-empty batch goes out.
     */
    public void forceTrackRequest() {
        long lastCallTime = BMAppController.getInstance().getmLastTrackApiCallTime();
        if ((System.currentTimeMillis() - lastCallTime) > MINIMUM_INTERVAL) {
            // Removing the pending run before reposting keeps a single scheduled poll and restarts
            // the 180 s gap from this send.
            mHandler.removeCallbacks(mPollRunnable);
            requestTrack();
            mHandler.postDelayed(mPollRunnable, POLL_INTERVAL);
        }
    }

    private void requestTrack() {
        mRequestBean = (BMTrackRequestBean) BMFileManger.getInstance().readFromFile(BMAppController.getInstance(), "track_object_file");
        // Returns without sending and without touching the last-call time when the file yields no
        // bean or an empty tracking list.
        if (mRequestBean == null || mRequestBean.getAppTrackingList() == null || mRequestBean.getAppTrackingList().size() == 0) {
            return;
        }
        // Recorded before the request starts, so the minimum-interval check counts from send time,
        // not reply time.
        BMAppController.getInstance().setmLastTrackApiCallTime(System.currentTimeMillis());
        // Captured so the callback can restore mRequestBean to this batch even if another send has
        // overwritten the field in the meantime.
        final BMTrackRequestBean sentBean = mRequestBean;
        BMTrackingApi api = new BMTrackingApi();
        api.startRequest(mRequestBean, new APIRequestCallBack() {
            @Override
            public void requestCompleted(BaseResponseBean response, WebServiceError error) {
                if (error == WebServiceError.NONE) {
                    try {
                        BMTrackResponseBean bean = ((BMTrackResponseBean) response);
                        // Only a response text exactly equal to "Success" clears the sent entries;
                        // any other text or an error leaves the file as it is for the next poll.
                        if(bean.getUpdateAppUsageResult().getResponseText().equals("Success")) {
                            mRequestBean = sentBean;
                            removeTrackedList();
                        }
                    } catch (ClassCastException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Re-reads the file rather than reusing mRequestBean, so entries appended after the send
     * survive. removeAll drops each stored entry that equals, by its equals method, one in the
     * sent batch, and the remainder is written back. Requires mRequestBean to hold the sent batch.
     */
    private void removeTrackedList() {
        BMTrackRequestBean updatedBean = (BMTrackRequestBean) BMFileManger.getInstance().readFromFile(BMAppController.getInstance(), "track_object_file");
        updatedBean.getAppTrackingList().removeAll(mRequestBean.getAppTrackingList());
        BMFileManger.getInstance().writeToFile(BMAppController.getInstance(), "track_object_file", updatedBean);
    }

    @Override
    public void onDestroy() {
        isServiceRunning = false;
        // Cancels the pending poll so the handler no longer runs this service's runnable after
        // destruction.
        mHandler.removeCallbacks(mPollRunnable);
        super.onDestroy();
    }

    /**
     * Cancels the scheduled poll and sends the stored batch at once. The listener is called
     * immediately when there is nothing to send, otherwise from the request callback. Polling is
     * reposted 180 s later on both paths.
     */
    public void postPendingData(final BMTaskCompleteListener bmTaskCompleteListener) {
        mHandler.removeCallbacks(mPollRunnable);
        mRequestBean = (BMTrackRequestBean) BMFileManger.getInstance().readFromFile(BMAppController.getInstance(), "track_object_file");
        if (mRequestBean == null || mRequestBean.getAppTrackingList() == null || mRequestBean.getAppTrackingList().size() == 0) {
            mHandler.postDelayed(mPollRunnable, POLL_INTERVAL);
            bmTaskCompleteListener.onTaskComplete();
            return;
        }
        BMAppController.getInstance().setmLastTrackApiCallTime(System.currentTimeMillis());
        final BMTrackRequestBean sentBean = mRequestBean;
        BMTrackingApi api = new BMTrackingApi();
        api.startRequest(mRequestBean, new APIRequestCallBack() {
            @Override
            public void requestCompleted(BaseResponseBean response, WebServiceError error) {
                // Here the sent entries are cleared only on a "Success" response, as in requestTrack.
                if (error == WebServiceError.NONE) {
                    try {
                        BMTrackResponseBean bean = ((BMTrackResponseBean) response);
                        if (bean.getUpdateAppUsageResult().getResponseText().equals("Success")) {
                            mRequestBean = sentBean;
                            removeTrackedList();
                        }
                    } catch (ClassCastException e) {
                        e.printStackTrace();
                    }
                }
                // Runs whatever the error or response text, so polling restarts and the listener
                // hears back once the request ends either way.
                mHandler.postDelayed(mPollRunnable, POLL_INTERVAL);
                bmTaskCompleteListener.onTaskComplete();
            }
        });

    }

    /**
     * Sends only while isServiceRunning is false, without using the handler or recording the
     * last-call time; the sent entries are cleared on any error-free response, with no
     * response-text check.
     */
    public void postPendingDataFromNotification() {
        if (!isServiceRunning) {
            mRequestBean = (BMTrackRequestBean) BMFileManger.getInstance().readFromFile(BMAppController.getInstance(), "track_object_file");
            if (mRequestBean == null || mRequestBean.getAppTrackingList() == null || mRequestBean.getAppTrackingList().size() == 0) {
                return;
            }
            final BMTrackRequestBean sentBean = mRequestBean;
            BMTrackingApi api = new BMTrackingApi();
            api.startRequest(mRequestBean, new APIRequestCallBack() {
                @Override
                public void requestCompleted(BaseResponseBean response, WebServiceError error) {
                    if (error == WebServiceError.NONE) {
                        mRequestBean = sentBean;
                        removeTrackedList();
                    }
                }
            });
        }
    }
}
