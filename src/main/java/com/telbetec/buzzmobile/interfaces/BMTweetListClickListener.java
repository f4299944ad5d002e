/*
 * Row-level tweet list actions, each identifying the tapped tweet by its list position.
 */
package com.telbetec.buzzmobile.interfaces;

public interface BMTweetListClickListener {
    void onProfileClick(int position);
    void onPostClick(int position);
    void likeTweet(int position);
    void commentTweet(int position);
    void editTweet(int position);
}
