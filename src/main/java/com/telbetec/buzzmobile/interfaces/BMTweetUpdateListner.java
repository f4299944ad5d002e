package com.telbetec.buzzmobile.interfaces;

/**
 * The target of BMTweetUpdateManager, where tweetEdited receives the tweet id as a string.
 */
public interface BMTweetUpdateListner {
    void tweetAdded(String userMessage);
    void tweetEdited(String tweetId, boolean isEditClicked);
}
