/*
 * Describes an edit-tweet call on the BuzzMobUploadImage.svc service rather than BuzzAppMob.svc,
 * with a BMPostSuccessResponseBean reply and the method taken from BMBaseAPI.
 */
package com.telbetec.buzzmobile.api.methods;

import com.telbetec.buzzmobile.api.models.responsebeans.BMPostSuccessResponseBean;
import com.telbetec.buzzmobile.webservice.app.methods.BMBaseAPI;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;

public class BMEditTweetApiNew extends BMBaseAPI {
    @Override
    protected String requestUrl() {
        return "/Services/BuzzMobUploadImage.svc/EditTweetNew";
    }

    @Override
    protected Class<? extends BaseResponseBean> responseClass() {
        return BMPostSuccessResponseBean.class;
    }
}
