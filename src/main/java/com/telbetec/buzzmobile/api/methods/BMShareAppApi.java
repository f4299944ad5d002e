/*
 * Describes the share-app service call for BMBaseAPI with its relative path and its
 * BMPostSuccessResponseBean reply. With no requestMethod override, the HTTP method is whatever
 * BMBaseAPI supplies by default.
 */
package com.telbetec.buzzmobile.api.methods;

import com.telbetec.buzzmobile.api.models.responsebeans.BMPostSuccessResponseBean;
import com.telbetec.buzzmobile.webservice.app.methods.BMBaseAPI;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;

public class BMShareAppApi extends BMBaseAPI {

    @Override
    protected String requestUrl() {
        return "/Services/BuzzAppMob.svc/ShareApp";
    }

    @Override
    protected Class<? extends BaseResponseBean> responseClass() {
        return BMPostSuccessResponseBean.class;
    }
}
