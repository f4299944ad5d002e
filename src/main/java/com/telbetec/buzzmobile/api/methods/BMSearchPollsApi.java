/*
 * Posts to the poll search path, with results parsed as BMPollsResponseBean. No query data or
 * constructor is declared, so nothing in this class supplies search terms or starts the request.
 */
package com.telbetec.buzzmobile.api.methods;

import com.telbetec.buzzmobile.api.models.responsebeans.BMPollsResponseBean;
import com.telbetec.buzzmobile.webservice.app.methods.BMBaseAPI;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceMethod;

public class BMSearchPollsApi extends BMBaseAPI {

	@Override
	protected String requestUrl() {
		return "/Services/SearchService.svc/SearchPolls";
	}

	@Override
	protected Class< ? extends BaseResponseBean> responseClass() {
		return BMPollsResponseBean.class;
	}

	@Override
	protected WebServiceMethod requestMethod() {
		return WebServiceMethod.POST;
	}

}
