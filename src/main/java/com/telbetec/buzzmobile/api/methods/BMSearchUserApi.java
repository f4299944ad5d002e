/*
 * Posts to the user search path and parses results as BMSearchUserResponseBean.
 * BMSearchUserForShareApi reads the same bean from a different path. Nothing here supplies search
 * terms or starts the request.
 */
package com.telbetec.buzzmobile.api.methods;

import com.telbetec.buzzmobile.api.models.responsebeans.BMSearchUserResponseBean;
import com.telbetec.buzzmobile.webservice.app.methods.BMBaseAPI;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceMethod;

public class BMSearchUserApi extends BMBaseAPI {

	@Override
	protected String requestUrl() {
		return "/Services/SearchService.svc/SearchUser";
	}

	@Override
	protected Class< ? extends BaseResponseBean> responseClass() {
		return BMSearchUserResponseBean.class;
	}

	@Override
	protected WebServiceMethod requestMethod() {
		return WebServiceMethod.POST;
	}
}
