/*
 * Describes a GET call to SearchService.svc for the location list, read into the same
 * BMSearchFilterResponseBean as departments.
 */
package com.telbetec.buzzmobile.api.methods;

import com.telbetec.buzzmobile.api.models.responsebeans.BMSearchFilterResponseBean;
import com.telbetec.buzzmobile.webservice.app.methods.BMBaseAPI;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceMethod;

public class BMGetLocationsApi extends BMBaseAPI {
    @Override
    protected String requestUrl() {
        return "/Services/SearchService.svc/GetLocations";
    }

    @Override
    protected WebServiceMethod requestMethod() {
        return WebServiceMethod.GET;
    }

    @Override
    protected Class<? extends BaseResponseBean> responseClass() {
        return BMSearchFilterResponseBean.class;
    }
}
