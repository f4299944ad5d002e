/*
 * Posts quiz responses to a fixed save path and parses the reply as BMSaveQuizResponseBean. It
 * keeps no state and declares no constructor, so nothing in this class supplies request data or
 * starts the request.
 */
package com.telbetec.buzzmobile.api.methods;

import com.telbetec.buzzmobile.api.models.responsebeans.BMSaveQuizResponseBean;
import com.telbetec.buzzmobile.webservice.app.methods.BMBaseAPI;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceMethod;

public class BMSaveQuizApi extends BMBaseAPI {

	@Override
	protected String requestUrl() {
		return "/Services/BuzzAppMob.svc/SaveQuizResponses";
	}

	@Override
	protected Class< ? extends BaseResponseBean> responseClass() {
		return BMSaveQuizResponseBean.class;
	}

	@Override
	protected WebServiceMethod requestMethod() {
		return WebServiceMethod.POST;
	}
}
