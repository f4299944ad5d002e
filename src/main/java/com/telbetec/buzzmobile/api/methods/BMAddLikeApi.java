/*
 * Describes the add-like endpoint as a POST that returns the shared post-success bean. It has no
 * fields and no starting constructor, so the caller starts the request and supplies the data to
 * send.
 */
package com.telbetec.buzzmobile.api.methods;

import com.telbetec.buzzmobile.api.models.responsebeans.BMPostSuccessResponseBean;
import com.telbetec.buzzmobile.webservice.app.methods.BMBaseAPI;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceMethod;

public class BMAddLikeApi extends BMBaseAPI {

    @Override
    protected String requestUrl() {
        return "/Services/BuzzAppMob.svc/AddLike";
    }

    @Override
    protected Class<? extends BaseResponseBean> responseClass() {
        return BMPostSuccessResponseBean.class;
    }

    @Override
    protected WebServiceMethod requestMethod() {
        return WebServiceMethod.POST;
    }

}
