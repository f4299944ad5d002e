/*
 * Describes the badges endpoint as a GET with a formatGetUrl path.
 */
package com.telbetec.buzzmobile.api.methods;

import com.telbetec.buzzmobile.api.models.responsebeans.BMBadgesResponseBean;
import com.telbetec.buzzmobile.utilities.BMUtility;
import com.telbetec.buzzmobile.webservice.app.methods.BMBaseAPI;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.callbacks.APIRequestCallBack;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceMethod;

public class BMBadgesApi extends BMBaseAPI {
    /**
     * Constructing the object sends the request right away, with no request data and with the
     * given callback. A caller therefore never calls startRequest on it.
     */
    public BMBadgesApi(APIRequestCallBack callBack) {
        startRequest(null, callBack);
    }

    @Override
    protected String requestUrl() {
        return BMUtility.formatGetUrl("/Services/BuzzAppMob.svc/GetBadges");
    }

    @Override
    protected Class<? extends BaseResponseBean> responseClass() {
        return BMBadgesResponseBean.class;
    }

    @Override
    protected WebServiceMethod requestMethod() {
        return WebServiceMethod.GET;
    }
}
