package com.telbetec.buzzmobile.interfaces;

/**
 * The target of BMTweetUpdateManager, where tweetEdited receives the tweet's text and whether it
 * was deleted.
 */
public interface BMTweetUpdateListner {
    void tweetAdded(String userMessage);
    void tweetEdited(String updatedTweet, boolean isDelete);
}
