/*
 * Callbacks forwarded by BMTweetUpdateInSearchManager: either a changed tweet, or an edit flagged
 * as a delete and/or an update.
 */
package com.telbetec.buzzmobile.interfaces;

import com.telbetec.buzzmobile.api.models.BMTweetDetailsModel;

public interface BMTweetUpdateInSearchListener {
    void tweetUpdated(BMTweetDetailsModel tweetDetailsModel);
    void tweetEdited(BMTweetDetailsModel tweetDetailsModel, boolean isDelete, boolean isUpdate);
}
