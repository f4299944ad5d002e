/*
 * Defines a GET for the current user's profile at a fixed path, returned without
 * BMUtility.formatGetUrl. The reply class is BMProfileDetails from the models package, not a
 * responsebeans type; that compiles only because it extends BaseResponseBean.
 */
package com.telbetec.buzzmobile.api.methods;

import com.telbetec.buzzmobile.api.models.BMProfileDetails;
import com.telbetec.buzzmobile.webservice.app.methods.BMBaseAPI;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceMethod;

public class BMProfileDetailsApi extends BMBaseAPI {

	@Override
	protected String requestUrl() {
		return "/Services/BuzzAppMob.svc/GetCurrentProfileDetails";
	}

	@Override
	protected Class< ? extends BaseResponseBean> responseClass() {
		return BMProfileDetails.class;
	}

	@Override
	protected WebServiceMethod requestMethod() {
		return WebServiceMethod.GET;
	}
}
