/*
 * Describes a GET call to SearchService.svc for the department list.
 */
package com.telbetec.buzzmobile.api.methods;

import com.telbetec.buzzmobile.api.models.responsebeans.BMSearchFilterResponseBean;
import com.telbetec.buzzmobile.webservice.app.methods.BMBaseAPI;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceMethod;

public class BMGetDepartmentApi extends BMBaseAPI {
    @Override
    protected String requestUrl() {
        return "/Services/SearchService.svc/GetDepartments";
    }

    @Override
    protected WebServiceMethod requestMethod() {
        return WebServiceMethod.GET;
    }

    @Override
    protected Class<? extends BaseResponseBean> responseClass() {
        // BMGetLocationsApi uses this same bean, so both filter lists share one reply shape.
        return BMSearchFilterResponseBean.class;
    }
}
