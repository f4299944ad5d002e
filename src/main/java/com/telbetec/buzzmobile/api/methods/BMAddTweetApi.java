/*
 * Describes the add-tweet endpoint on the image-upload service path, using BMBaseAPI's default
 * method and the shared post-success bean.
 */
package com.telbetec.buzzmobile.api.methods;

import com.telbetec.buzzmobile.api.models.responsebeans.BMPostSuccessResponseBean;
import com.telbetec.buzzmobile.webservice.app.methods.BMBaseAPI;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;

public class BMAddTweetApi extends BMBaseAPI {

    @Override
    protected String requestUrl() {
        return "/Services/BuzzMobUploadImage.svc/AddTweetNew";
    }

    @Override
    protected Class<? extends BaseResponseBean> responseClass() {
        return BMPostSuccessResponseBean.class;
    }
}
