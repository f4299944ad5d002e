/*
 * Lazily created singleton that relays added or edited tweet text to at most one
 * BMTweetUpdateListner. Each register call replaces the previous listener, and unRegister clears
 * it only on a matching reference.
 */
package com.telbetec.buzzmobile.manager.broadcastManager;

import com.telbetec.buzzmobile.interfaces.BMTweetUpdateListner;

public class BMTweetUpdateManager {
    private static BMTweetUpdateManager mInstance = null;
    private BMTweetUpdateListner mListener;

    /**
     * @return the singleton instance.
     */
    public static BMTweetUpdateManager getInstance() {
        if (mInstance == null) {
            mInstance = new BMTweetUpdateManager();
        }

        return mInstance;
    }

    public void register(BMTweetUpdateListner listner) {
        mListener = listner;
    }

    public void unRegister(BMTweetUpdateListner listner) {
        if(mListener == listner) {
            mListener = null;
        }
    }

    /**
     * Does nothing when no listener is registered, and the same holds for editTweet.
     */
    public void tweetAdded( String userMessage ){
        if (mListener != null) {
            mListener.tweetAdded(userMessage);
        }
    }

    public void editTweet(String updatedTweet, boolean isDelete) {
        if (mListener != null) {
            mListener.tweetEdited(updatedTweet, isDelete);
        }
    }

}
