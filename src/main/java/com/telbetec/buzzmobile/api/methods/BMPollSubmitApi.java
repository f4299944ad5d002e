/*
 * Posts to the poll-response save path and parses the reply as BMPollSubmitResponseBean. The path
 * is fixed and unformatted, and the class holds no data or constructor, so nothing here starts the
 * request. BMSavePollApi targets the same path but reads BMSavePollResponseBean.
 */
package com.telbetec.buzzmobile.api.methods;

import com.telbetec.buzzmobile.api.models.responsebeans.BMPollSubmitResponseBean;
import com.telbetec.buzzmobile.webservice.app.methods.BMBaseAPI;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceMethod;

public class BMPollSubmitApi extends BMBaseAPI {

	@Override
	protected String requestUrl() {
		return "/Services/BuzzAppMob.svc/SavePollResponse";
	}

	@Override
	protected Class< ? extends BaseResponseBean> responseClass() {
		return BMPollSubmitResponseBean.class;
	}

	@Override
	protected WebServiceMethod requestMethod() {
		return WebServiceMethod.POST;
	}
}
