/*
 * Callback reporting a follow state as a single followed/not-followed flag.
 */
package com.telbetec.buzzmobile.interfaces;

public interface BMFollowStateListener {
    void onFollowed(boolean isFollowed);
}
