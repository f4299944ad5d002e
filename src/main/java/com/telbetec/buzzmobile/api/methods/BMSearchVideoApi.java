/*
 * Describes the search-videos service call for BMBaseAPI. It supplies the relative path, a POST
 * request, and the bean that the reply is parsed into.
 */
package com.telbetec.buzzmobile.api.methods;

import com.telbetec.buzzmobile.api.models.responsebeans.BMCategoryByContentResponseBean;
import com.telbetec.buzzmobile.webservice.app.methods.BMBaseAPI;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceMethod;

public class BMSearchVideoApi extends BMBaseAPI {

    @Override
    protected String requestUrl() {
        return "/Services/SearchService.svc/SearchVideos";
    }

    @Override
    protected Class<? extends BaseResponseBean> responseClass() {
        // Search results are parsed into the category-by-content bean, so both calls share one
        // response shape.
        return BMCategoryByContentResponseBean.class;
    }

    @Override
    protected WebServiceMethod requestMethod() {
        return WebServiceMethod.POST;
    }
}
