/*
 * Carries a batch of app tracking entries, exposed both as a public field and through accessors.
 */
package com.telbetec.buzzmobile.api.models.requestbeans;

import com.telbetec.buzzmobile.api.models.BMTrackingDetailsModel;
import com.telbetec.buzzmobile.webservice.base.beans.BaseRequestBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Java serialization of this object succeeds only if every list element is Serializable as well.
 */
public class BMTrackRequestBean extends BaseRequestBean implements Serializable {
    public ArrayList<BMTrackingDetailsModel> appTrackingList;

    public ArrayList<BMTrackingDetailsModel> getAppTrackingList() {
        return appTrackingList;
    }

    public void setAppTrackingList(ArrayList<BMTrackingDetailsModel> appTrackingList) {
        this.appTrackingList = appTrackingList;
    }
}
