/*
 * Describes the app-usage tracking call for BMBaseAPI: a POST to the tracking service path, with
 * the reply decoded into BMTrackResponseBean.
 */
package com.telbetec.buzzmobile.api.methods;

import com.telbetec.buzzmobile.api.models.responsebeans.BMTrackResponseBean;
import com.telbetec.buzzmobile.webservice.app.methods.BMBaseAPI;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceMethod;

public class BMTrackingApi extends BMBaseAPI {

    @Override
    protected String requestUrl() {
        return "/Services/AppTrackingService.svc/AppUsage";
    }

    @Override
    protected Class<? extends BaseResponseBean> responseClass() {
        // Unlike the other tracking calls, this one expects its own track bean rather than the
        // plain post-success bean.
        return BMTrackResponseBean.class;
    }

    @Override
    protected WebServiceMethod requestMethod() {
        return WebServiceMethod.POST;
    }

}
