/*
 * Describes the follow call, sent as POST to a fixed path with a BMPostSuccessResponseBean reply.
 */
package com.telbetec.buzzmobile.api.methods;

import com.telbetec.buzzmobile.api.models.responsebeans.BMPostSuccessResponseBean;
import com.telbetec.buzzmobile.webservice.app.methods.BMBaseAPI;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceMethod;

public class BMFollowLeaderApi extends BMBaseAPI {

    @Override
    protected String requestUrl() {
        // The path carries no id, so any data on who to follow must come from the request body the
        // caller supplies.
        return "/Services/BuzzAppMob.svc/Follow";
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
