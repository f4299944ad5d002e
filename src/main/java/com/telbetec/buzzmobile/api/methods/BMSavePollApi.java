/*
 * Posts to the poll-response save path and parses the reply as BMSavePollResponseBean. The path is
 * fixed and unformatted, and no constructor starts the request. BMPollSubmitApi posts to the same
 * path but reads BMPollSubmitResponseBean.
 */
package com.telbetec.buzzmobile.api.methods;

import com.telbetec.buzzmobile.api.models.responsebeans.BMSavePollResponseBean;
import com.telbetec.buzzmobile.webservice.app.methods.BMBaseAPI;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceMethod;

public class BMSavePollApi extends BMBaseAPI {

	@Override
	protected String requestUrl() {
		return "/Services/BuzzAppMob.svc/SavePollResponse";
	}

	@Override
	protected Class< ? extends BaseResponseBean> responseClass() {
		return BMSavePollResponseBean.class;
	}

	@Override
	protected WebServiceMethod requestMethod() {
		return WebServiceMethod.POST;
	}
}
