/*
 * Carries a batch of user activity entries in one request.
 */
package com.telbetec.buzzmobile.api.models.requestbeans;

import com.telbetec.buzzmobile.api.models.BMTrackUserActivityModel;
import com.telbetec.buzzmobile.webservice.base.beans.BaseRequestBean;

import java.util.ArrayList;

public class BMUserActivityTrackRequestBean extends BaseRequestBean {

    /**
     * Public and also wrapped by accessors, so it can be set either way; it stays null until one
     * of them assigns it.
     */
    public ArrayList<BMTrackUserActivityModel> userActivityList;

    public ArrayList<BMTrackUserActivityModel> getUserActivityList() {
        return userActivityList;
    }

    public void setUserActivityList(ArrayList<BMTrackUserActivityModel> userActivityList) {
        this.userActivityList = userActivityList;
    }
}
