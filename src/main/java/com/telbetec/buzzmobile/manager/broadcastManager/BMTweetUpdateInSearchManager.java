/*
 * Lazily created singleton that forwards tweet changes to a single BMTweetUpdateInSearchListener.
 * Register overwrites any earlier listener, and unRegister clears it only when called with that
 * same listener.
 */
package com.telbetec.buzzmobile.manager.broadcastManager;

import com.telbetec.buzzmobile.api.models.BMTweetDetailsModel;
import com.telbetec.buzzmobile.interfaces.BMTweetUpdateInSearchListener;

public class BMTweetUpdateInSearchManager {
    private static BMTweetUpdateInSearchManager mInstance = null;
    private BMTweetUpdateInSearchListener mListener;
    /**
     * @return the singleton instance.
     */
    public static BMTweetUpdateInSearchManager getInstance() {
        if (mInstance == null) {
            mInstance = new BMTweetUpdateInSearchManager();
        }

        return mInstance;
    }

    public void register(BMTweetUpdateInSearchListener listner) {
        mListener = listner;
    }

    public void unRegister(BMTweetUpdateInSearchListener listner) {
        if(mListener == listner) {
            mListener = null;
        }
    }

    /**
     * Silently dropped when no listener is registered, and editTweet behaves the same way.
     */
    public void updateTweet(BMTweetDetailsModel tweetDetailsModel) {
        if (mListener != null) {
            mListener.tweetUpdated(tweetDetailsModel);
        }
    }

    /**
     * Both flags are passed through as given, and the manager does not check them against each
     * other.
     */
    public void editTweet(BMTweetDetailsModel tweetDetailsModel, boolean isDelete, boolean isUpdate) {
        if (mListener != null) {
            mListener.tweetEdited(tweetDetailsModel, isDelete, isUpdate);
        }
    }

}
