/*
 * Targets the share-user search path and parses results as BMSearchUserResponseBean, like
 * BMSearchUserApi. requestMethod is not overridden, so the HTTP method comes from BMBaseAPI.
 */
package com.telbetec.buzzmobile.api.methods;

import com.telbetec.buzzmobile.api.models.responsebeans.BMSearchUserResponseBean;
import com.telbetec.buzzmobile.webservice.app.methods.BMBaseAPI;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;

public class BMSearchUserForShareApi extends BMBaseAPI {

	@Override
	protected String requestUrl() {
		return "/Services/SearchService.svc/SearchUserForShare";
	}

	@Override
	protected Class< ? extends BaseResponseBean> responseClass() {
		return BMSearchUserResponseBean.class;
	}
}
