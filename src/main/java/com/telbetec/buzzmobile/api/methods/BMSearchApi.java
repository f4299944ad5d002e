/*
 * Posts to the general search path and parses results as BMCategoryByContentResponseBean. It holds
 * no query and declares no constructor, so nothing here supplies search terms or starts the
 * request.
 */
package com.telbetec.buzzmobile.api.methods;

import com.telbetec.buzzmobile.api.models.responsebeans.BMCategoryByContentResponseBean;
import com.telbetec.buzzmobile.webservice.app.methods.BMBaseAPI;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceMethod;

public class BMSearchApi extends BMBaseAPI {

	@Override
	protected String requestUrl() {
		return "/Services/SearchService.svc/Search";
	}

	@Override
	protected Class< ? extends BaseResponseBean> responseClass() {
		return BMCategoryByContentResponseBean.class;
	}

	@Override
	protected WebServiceMethod requestMethod() {
		return WebServiceMethod.POST;
	}

}
