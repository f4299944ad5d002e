/*
 * Wraps the user ID of the leader to follow.
 */
package com.telbetec.buzzmobile.api.models.requestbeans;

import com.telbetec.buzzmobile.webservice.base.beans.BaseRequestBean;

public class BMFollowLeaderRequestBean extends BaseRequestBean {

    private int leaderUserId;

    /**
     * The ID is fixed at construction but can be replaced through setLeaderUserId.
     */
    public BMFollowLeaderRequestBean(int leaderUserId) {
        this.leaderUserId = leaderUserId;
    }

    public int getLeaderUserId() {
        return leaderUserId;
    }

    public void setLeaderUserId(int leaderUserId) {
        this.leaderUserId = leaderUserId;
    }
}
