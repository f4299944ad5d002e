/*
 * Records app foreground and background transitions as alternating AppStart/AppEnd entries, keeps
 * them in the "App_usage_file" file, and uploads complete pairs through BMUserActivityTrackApi.
 * The single, lazily created instance loads the saved list and repairs an unpaired trailing start.
 * After that, updateAppUsageList feeds createUserActivityModel results into addToUsageList or
 * invokeTrackAppApi. mUserActivityList is the state every method reads or rewrites, and it is
 * written back to the file when entries are added or cleared. While mIsSyncProgress is set, new
 * entries wait in mPendingList and are merged back by the request callback; postPendingList closes
 * the open session with an AppEnd, sends the list and clears it.
 */
package com.telbetec.buzzmobile.manager.cacheManager;

import com.telbetec.buzzmobile.api.methods.BMUserActivityTrackApi;
import com.telbetec.buzzmobile.api.models.BMTrackUserActivityModel;
import com.telbetec.buzzmobile.api.models.requestbeans.BMUserActivityTrackRequestBean;
import com.telbetec.buzzmobile.app.BMAppController;
import com.telbetec.buzzmobile.interfaces.BMTaskCompleteListener;
import com.telbetec.buzzmobile.utilities.BMFileManger;
import com.telbetec.buzzmobile.utilities.BMUtility;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.callbacks.APIRequestCallBack;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceError;

import java.util.ArrayList;
import java.util.UUID;

public class BMAppUsageListManager {

    /**
     * File key shared by every read and write of the session log.
     */
    private static final String APP_USAGE_LIST = "App_usage_file";
    private static BMAppUsageListManager mInstance;
    /**
     * Session log; when valid, even indices hold AppStart and odd indices hold AppEnd.
     */
    private ArrayList<BMTrackUserActivityModel> mUserActivityList = null;
    /**
     * Entries created while an upload is in flight, merged into mUserActivityList by the upload
     * callback.
     */
    private ArrayList<BMTrackUserActivityModel> mPendingList = new ArrayList<>();
    /**
     * True for the span of an upload, and routes new entries to mPendingList instead of the list
     * being sent.
     */
    private boolean mIsSyncProgress = false;


    public BMAppUsageListManager() {
        mUserActivityList = (ArrayList<BMTrackUserActivityModel>) BMFileManger.getInstance().readFromFile(BMAppController.getInstance(), APP_USAGE_LIST);
        if (mUserActivityList == null)
            mUserActivityList = new ArrayList<>();
        // An odd count means the last session has a start but no recorded end
        if (mUserActivityList.size() % 2 == 1) {
            // A stored AppEnd time closes the open session with that time; otherwise the unmatched
            // start is dropped so the count is even again. Example: [S,E,S] with a stored time
            // becomes [S,E,S,E], and the preference is then reset to empty.
            String lastAppEnd = BMUtility.getDataFromSharedPrefString("AppEnd");
            if (BMUtility.isValid(lastAppEnd)) {
                BMTrackUserActivityModel lastModel = new BMTrackUserActivityModel();
                lastModel.setActivityType("AppEnd");
                lastModel.setActivityGuid(UUID.randomUUID().toString());
                lastModel.setTime(lastAppEnd);
                addToUsageList(lastModel);
                // Reset so the same end time is not applied again at a later startup.
                BMUtility.addDataToSharedPrefsString("AppEnd", "");
            } else {
                mUserActivityList.remove(mUserActivityList.size() - 1);
            }
        }

    }

    /**
     * Created on first call, which is also when the saved log is read from file.
     */
    public static BMAppUsageListManager getInstance() {
        if (mInstance == null) {
            mInstance = new BMAppUsageListManager();
        }
        return mInstance;
    }


    /**
     * With no logged-in user the log is wiped instead of recorded. Going to the background appends
     * an AppEnd. Coming to the foreground builds an AppStart and hands it to invokeTrackAppApi,
     * wiping the log first if it no longer alternates.
     */
    public void updateAppUsageList(boolean isEnterForeground) {
        if (!BMAppController.getInstance().isLoggedIn()) {
            clearUsageList();
        } else {
            BMTrackUserActivityModel model;
            if (!isEnterForeground) {
                model = createUserActivityModel("AppEnd");
                // The stored AppEnd preference is reset to empty before the entry is added.
                BMUtility.addDataToSharedPrefsString("AppEnd", "");
                addToUsageList(model);
            } else {
                model = createUserActivityModel("AppStart");
                if (validData()) {
                    invokeTrackAppApi(model);
                } else {
                    clearUsageList();
                    invokeTrackAppApi(model);
                }
            }
        }
    }

    private BMTrackUserActivityModel createUserActivityModel(String activityType) {
        BMTrackUserActivityModel model = new BMTrackUserActivityModel();
        model.setActivityType(activityType);
        model.setActivityGuid(UUID.randomUUID().toString());
        // Lower-case "am"/"pm" markers in the timestamp are made upper-case, so a time ending in
        // "pm" is stored ending in "PM".
        model.setTime(BMUtility.getCurrentTimeStamp().replace("am", "AM").replace("pm", "PM"));
        return model;
    }

    private void addToUsageList(BMTrackUserActivityModel model) {
        // An out-of-order log, or an AppEnd with no preceding start, wipes the whole list and
        // discards model rather than storing a broken sequence. Example: adding AppEnd to []
        // clears; adding AppEnd to [S] gives [S,E], which is saved.
        if (!validData() || (mUserActivityList.size() == 0 && model.getActivityType().equals("AppEnd"))) {
            clearUsageList();
        } else {
            // During an upload the entry waits in mPendingList so the list being sent is left
            // unchanged.
            if (mIsSyncProgress)
                mPendingList.add(model);
            else {
                mUserActivityList.add(model);
                BMFileManger.getInstance().writeToFile(BMAppController.getInstance(), APP_USAGE_LIST, mUserActivityList);
            }
        }
    }

    // Entries must alternate AppStart / AppEnd
    private boolean validData() {
        // Checked by position: index 0 must be AppStart, index 1 AppEnd, and so on. [S,E,E] fails
        // at index 2, and an empty list passes.
        for (int i = 0; i < mUserActivityList.size(); i++) {
            if (i % 2 == 0) {
                if (!mUserActivityList.get(i).getActivityType().equals("AppStart")) {
                    return false;
                }
            } else if (i % 2 == 1) {
                if (!mUserActivityList.get(i).getActivityType().equals("AppEnd")) {
                    return false;
                }
            }
        }
        return true;
    }

    private void invokeTrackAppApi(BMTrackUserActivityModel model) {
        // A start that arrives during an upload is queued and merged by that upload's callback.
        if (mIsSyncProgress)
            mPendingList.add(model);
        else {
            // A trailing AppStart with no end is dropped so only complete pairs are sent; [S,E,S]
            // is sent as [S,E].
            if (mUserActivityList.size() % 2 != 0)
                mUserActivityList.remove(mUserActivityList.size() - 1);
            // With nothing to send, the new start is only stored locally and opens the first
            // session.
            if (mUserActivityList.isEmpty()) {
                addToUsageList(model);
            } else {
                // Set before the request starts so that entries added meanwhile go to
                // mPendingList.
                mIsSyncProgress = true;
                BMUserActivityTrackRequestBean requestBean = new BMUserActivityTrackRequestBean();
                requestBean.setUserActivityList(mUserActivityList);
                BMUserActivityTrackApi trackApi = new BMUserActivityTrackApi();
                trackApi.startRequest(requestBean, new APIRequestCallBack() {
                    @Override
                    public void requestCompleted(BaseResponseBean response, WebServiceError error) {
                        // model goes to the head of mPendingList, ahead of entries queued
                        // during the request. On success the sent pairs are cleared first; on any
                        // error they stay for the next attempt.
                        if (error == WebServiceError.NONE) {
                            clearUsageList();
                            mPendingList.add(0, model);
                        } else {
                            mPendingList.add(0, model);
                        }
                        if (!mPendingList.isEmpty()) {
                            // Pending entries, including model, are appended after the sent
                            // data and then persisted.
                            mUserActivityList.addAll(mPendingList);
                            mPendingList.clear();
                            BMFileManger.getInstance().writeToFile(BMAppController.getInstance(), APP_USAGE_LIST, mUserActivityList);
                        }
                        // Reset only after the merge, so later entries go straight into
                        // mUserActivityList.
                        mIsSyncProgress = false;

                    }
                });
            }
        }
    }

    /**
     * Empties the in-memory log and overwrites the file with the resulting empty list.
     */
    public void clearUsageList() {
        if (mUserActivityList != null)
            mUserActivityList.clear();
        BMFileManger.getInstance().writeToFile(BMAppController.getInstance(), APP_USAGE_LIST, mUserActivityList);
    }

    /**
     * Does nothing when the log is empty or an upload is running. An AppEnd is appended, and the
     * list is sent only if it then alternates and has an even length; otherwise that AppEnd is
     * removed again. bmTaskCompleteListener is called only from the request callback, never on
     * these early exits.
     */
    public void postPendingList(final BMTaskCompleteListener bmTaskCompleteListener) {
        if (!mUserActivityList.isEmpty() && !mIsSyncProgress) {
            mIsSyncProgress = true;
            BMTrackUserActivityModel model = createUserActivityModel("AppEnd");
            mUserActivityList.add(model);
            if (validData() && mUserActivityList.size() % 2 == 0) {
                BMUserActivityTrackRequestBean requestBean = new BMUserActivityTrackRequestBean();
                requestBean.setUserActivityList(mUserActivityList);
                BMUserActivityTrackApi trackApi = new BMUserActivityTrackApi();
                trackApi.startRequest(requestBean, new APIRequestCallBack() {
                    @Override
                    public void requestCompleted(BaseResponseBean response, WebServiceError error) {
                        // The log is cleared whether or not the request returned an error, and
                        // only then is the listener notified.
                        clearUsageList();
                        mIsSyncProgress = false;
                        bmTaskCompleteListener.onTaskComplete();
                    }
                });
            } else {
                // Takes the appended AppEnd back out and releases the sync flag without sending
                // anything.
                mUserActivityList.remove(model);
                mIsSyncProgress = false;
            }
        }
    }
}
