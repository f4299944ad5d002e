/*
 * Describes the add-comment endpoint. It has no requestMethod override, so the HTTP method is
 * BMBaseAPI's default, and the reply maps to the shared post-success bean.
 */
package com.telbetec.buzzmobile.api.methods;

import com.telbetec.buzzmobile.api.models.responsebeans.BMPostSuccessResponseBean;
import com.telbetec.buzzmobile.webservice.app.methods.BMBaseAPI;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;

public class BMAddCommentsApi extends BMBaseAPI {

    @Override
    protected String requestUrl() {
        return "/Services/BuzzAppMob.svc/AddComment";
    }

    @Override
    protected Class<? extends BaseResponseBean> responseClass() {
        return BMPostSuccessResponseBean.class;
    }
}
