/*
 * Carries a batch of video tracking entries and can be passed by Java serialization.
 */
package com.telbetec.buzzmobile.api.models.requestbeans;

import com.telbetec.buzzmobile.api.models.BMTrackVideoDetailModel;
import com.telbetec.buzzmobile.webservice.base.beans.BaseRequestBean;

import java.io.Serializable;
import java.util.ArrayList;

public class BMVideoTrackingRequestBean extends BaseRequestBean implements Serializable {
    /**
     * The setter's parameter name differs from this field, but it assigns this field, so the
     * serialized key is videoTrackingActivityList.
     */
    private ArrayList<BMTrackVideoDetailModel> videoTrackingActivityList;

    public ArrayList<BMTrackVideoDetailModel> getVideoTrackingActivityList() {
        return videoTrackingActivityList;
    }

    /**
     * Stores the passed list reference itself; a null argument leaves the field null.
     */
    public void setVideoTrackingActivityList(ArrayList<BMTrackVideoDetailModel> videoTrackingDetailModels) {
        this.videoTrackingActivityList = videoTrackingDetailModels;
    }
}
