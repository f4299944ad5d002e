/*
 * Posts to the quiz search path, with results parsed as BMQuizzesResponseBean. No query data or
 * constructor is declared, so nothing in this class supplies search terms or starts the request.
 */
package com.telbetec.buzzmobile.api.methods;

import com.telbetec.buzzmobile.api.models.responsebeans.BMQuizzesResponseBean;
import com.telbetec.buzzmobile.webservice.app.methods.BMBaseAPI;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceMethod;

public class BMSearchQuizApi extends BMBaseAPI {

	@Override
	protected String requestUrl() {
		return "/Services/SearchService.svc/SearchQuiz";
	}

	@Override
	protected Class< ? extends BaseResponseBean> responseClass() {
		return BMQuizzesResponseBean.class;
	}

	@Override
	protected WebServiceMethod requestMethod() {
		return WebServiceMethod.POST;
	}

}
