/*
 * Describes the about-content endpoint for BMBaseAPI: its path, the bean the reply maps to, and
 * GET. The path is returned as is, without BMUtility.formatGetUrl.
 */
package com.telbetec.buzzmobile.api.methods;

import com.telbetec.buzzmobile.api.models.responsebeans.BMAboutBuzzResponseBean;
import com.telbetec.buzzmobile.webservice.app.methods.BMBaseAPI;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceMethod;

public class BMAboutBuzzApi extends BMBaseAPI {

    @Override
    protected String requestUrl() {
        return "/Services/BuzzAppMob.svc/GetAboutBuzz";
    }

    @Override
    protected Class<? extends BaseResponseBean> responseClass() {
        return BMAboutBuzzResponseBean.class;
    }

    @Override
    protected WebServiceMethod requestMethod() {
        return WebServiceMethod.GET;
    }

}
