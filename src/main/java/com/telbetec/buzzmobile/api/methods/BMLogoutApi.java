/*
 * Defines a logout GET request whose reply is parsed as BMPostSuccessResponseBean. The path is
 * returned as is, without BMUtility.formatGetUrl. No constructor of its own starts the request.
 */
package com.telbetec.buzzmobile.api.methods;

import com.telbetec.buzzmobile.api.models.responsebeans.BMPostSuccessResponseBean;
import com.telbetec.buzzmobile.webservice.app.methods.BMBaseAPI;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceMethod;

public class BMLogoutApi extends BMBaseAPI {

	@Override
	protected String requestUrl() {
		return "/Services/LoginService.svc/Logout";
	}

	@Override
	protected Class< ? extends BaseResponseBean> responseClass() {
		return BMPostSuccessResponseBean.class;
	}

	@Override
	protected WebServiceMethod requestMethod() {
		return WebServiceMethod.GET;
	}
}
