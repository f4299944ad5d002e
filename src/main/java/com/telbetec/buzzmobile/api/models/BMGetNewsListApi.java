/*
 * Describes the request for the home headlines list to its BMBaseAPI base. It supplies the service
 * path formatted through BMUtility.formatGetUrl, the GET method, and BMHeadlinesResponseBean as
 * the class to read the response into.
 */
package com.telbetec.buzzmobile.api.models;

import com.telbetec.buzzmobile.api.models.responsebeans.BMHeadlinesResponseBean;
import com.telbetec.buzzmobile.utilities.BMUtility;
import com.telbetec.buzzmobile.webservice.app.methods.BMBaseAPI;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceMethod;

public class BMGetNewsListApi extends BMBaseAPI {

    @Override
    protected String requestUrl() {
        return BMUtility
                .formatGetUrl("/Services/BuzzAppMob.svc/GetHomeHeadLinesList");
    }

    @Override
    protected Class<? extends BaseResponseBean> responseClass() {
        // The base class receives this class object, not an instance.
        return BMHeadlinesResponseBean.class;
    }

    @Override
    protected WebServiceMethod requestMethod() {
        return WebServiceMethod.GET;
    }
}
