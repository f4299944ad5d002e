/*
 * Requests the home page content from a fixed GET path and reads the reply as BMHomeResponseBean.
 * Constructing the object is enough to send the request, because the constructor calls
 * startRequest straight away.
 */
package com.telbetec.buzzmobile.api.methods;

import com.telbetec.buzzmobile.api.models.responsebeans.BMHomeResponseBean;
import com.telbetec.buzzmobile.utilities.BMUtility;
import com.telbetec.buzzmobile.webservice.app.methods.BMBaseAPI;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.callbacks.APIRequestCallBack;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceMethod;

public class BMHomeApi extends BMBaseAPI {

	public BMHomeApi(APIRequestCallBack callBack) {
		// Every construction sends exactly one request, since nothing else in this class calls
		// startRequest. The class has no fields, so requestUrl depends on nothing from the
		// instance.
		startRequest(null, callBack);
	}

	@Override
	protected String requestUrl() {
		return BMUtility.formatGetUrl("/Services/BuzzAppMob.svc/GetHomePageContent?excludeBuzzits=true");
	}

	@Override
	protected Class< ? extends BaseResponseBean> responseClass() {
		return BMHomeResponseBean.class;
	}

	@Override
	protected WebServiceMethod requestMethod() {
		return WebServiceMethod.GET;
	}
}
