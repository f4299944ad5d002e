/*
 * Describes the comments endpoint. Its path goes through formatGetUrl, the request is sent as a
 * POST, and the reply maps to BMCommentsResponseBean.
 */
package com.telbetec.buzzmobile.api.methods;

import com.telbetec.buzzmobile.api.models.responsebeans.BMCommentsResponseBean;
import com.telbetec.buzzmobile.utilities.BMUtility;
import com.telbetec.buzzmobile.webservice.app.methods.BMBaseAPI;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceMethod;

public class BMCommentsApi extends BMBaseAPI {

    @Override
    protected String requestUrl() {
        return BMUtility.formatGetUrl("/Services/BuzzAppMob.svc/GetComments");
    }

    @Override
    protected Class<? extends BaseResponseBean> responseClass() {
        return BMCommentsResponseBean.class;
    }

    @Override
    protected WebServiceMethod requestMethod() {
        return WebServiceMethod.POST;
    }
}
