/*
 * Lazily created singleton that relays a comment id to at most one registered
 * BMCommentUpdateListener. Registering replaces any earlier listener, and updating with none
 * registered does nothing.
 */
package com.telbetec.buzzmobile.manager.broadcastManager;

import com.telbetec.buzzmobile.interfaces.BMCommentUpdateListener;

public class BMCommentUpdateManager {
    private static BMCommentUpdateManager mInstance = null;
    private BMCommentUpdateListener mListener;

    /**
     * @return the singleton instance.
     */
    public static BMCommentUpdateManager getInstance() {
        if (mInstance == null) {
            mInstance = new BMCommentUpdateManager();
        }

        return mInstance;
    }

    public void register(BMCommentUpdateListener listener) {
        mListener = listener;
    }

    /**
     * Clears only when the caller is the current listener, so a late unRegister from a replaced
     * listener cannot drop its successor.
     */
    public void unRegister(BMCommentUpdateListener listener) {
        if (mListener == listener) {
            mListener = null;
        }
    }

    public void updateComment(int commentId) {
        if (mListener != null) {
            mListener.commentUpdated(commentId);
        }
    }

}
