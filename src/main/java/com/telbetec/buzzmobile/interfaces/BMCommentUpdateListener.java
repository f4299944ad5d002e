/*
 * Callback that BMCommentUpdateManager.updateComment invokes with the changed comment's id.
 */
package com.telbetec.buzzmobile.interfaces;

public interface BMCommentUpdateListener {
    void commentUpdated(int commentId);
}
