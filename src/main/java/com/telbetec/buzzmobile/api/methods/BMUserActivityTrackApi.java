/*
 * Describes the user-activity tracking call on the app tracking service. The reply is decoded as
 * BMPostSuccessResponseBean, and the request uses BMBaseAPI's default method.
 */
package com.telbetec.buzzmobile.api.methods;

import com.telbetec.buzzmobile.api.models.responsebeans.BMPostSuccessResponseBean;
import com.telbetec.buzzmobile.webservice.app.methods.BMBaseAPI;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;

public class BMUserActivityTrackApi extends BMBaseAPI {

    @Override
    protected String requestUrl() {
        return "/Services/AppTrackingService.svc/AddUserActivity";
    }

    @Override
    protected Class<? extends BaseResponseBean> responseClass() {
        return BMPostSuccessResponseBean.class;
    }
}
