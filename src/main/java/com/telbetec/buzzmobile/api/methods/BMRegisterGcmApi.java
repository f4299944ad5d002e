/*
 * Targets the device registration path and reads the reply as BMPostSuccessResponseBean. Neither
 * requestMethod nor a constructor is overridden, so the HTTP method is whatever BMBaseAPI
 * supplies.
 */
package com.telbetec.buzzmobile.api.methods;

import com.telbetec.buzzmobile.api.models.responsebeans.BMPostSuccessResponseBean;
import com.telbetec.buzzmobile.webservice.app.methods.BMBaseAPI;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;

public class BMRegisterGcmApi extends BMBaseAPI {

	@Override
	protected String requestUrl() {
		return "/Services/BuzzAppMob.svc/RegisterDevice";
	}

	@Override
	protected Class< ? extends BaseResponseBean> responseClass() {
		return BMPostSuccessResponseBean.class;
	}
}
