/*
 * Describes the edit-tweet call, where a flag given at construction chooses how the request body
 * is sent. The URL and reply type stay the same either way.
 */
package com.telbetec.buzzmobile.api.methods;

import com.telbetec.buzzmobile.api.models.responsebeans.BMPostSuccessResponseBean;
import com.telbetec.buzzmobile.webservice.app.methods.BMBaseAPI;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceMethod;

public class BMEditTweetApi extends BMBaseAPI {

    private boolean mHasImage;

    public BMEditTweetApi(boolean hasImage) {
        mHasImage = hasImage;
    }

    @Override
    protected String requestUrl() {
        return "/Services/BuzzAppMob.svc/EditTweetNew";
    }

    @Override
    protected WebServiceMethod requestMethod() {
        // With hasImage true the request is sent as MULTIPART_REQUEST, and with false as plain
        // POST. The flag cannot change after construction.
        return mHasImage? WebServiceMethod.MULTIPART_REQUEST : WebServiceMethod.POST;
    }

    @Override
    protected Class<? extends BaseResponseBean> responseClass() {
        return BMPostSuccessResponseBean.class;
    }
}
