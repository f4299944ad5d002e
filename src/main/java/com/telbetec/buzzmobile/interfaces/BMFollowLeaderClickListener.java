package com.telbetec.buzzmobile.interfaces;

import com.telbetec.buzzmobile.api.models.BMSearchUserModel;

/**
 * Click callback for following a user shown in a list.
 */
public interface BMFollowLeaderClickListener {
    /**
     *
     * @param position position of user in the list
     * @param model returns user details
     */
    void onFollowLeader( int position, BMSearchUserModel model);

}
