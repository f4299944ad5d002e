/*
 * Fetches one quiz's details by id with GET and parses the reply as BMQuizDetailsResponseBean. The
 * id is stored before startRequest is called, and the request begins as soon as the object is
 * constructed.
 */
package com.telbetec.buzzmobile.api.methods;

import com.telbetec.buzzmobile.api.models.responsebeans.BMQuizDetailsResponseBean;
import com.telbetec.buzzmobile.utilities.BMUtility;
import com.telbetec.buzzmobile.webservice.app.methods.BMBaseAPI;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.callbacks.APIRequestCallBack;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceMethod;

public class BMQuizDetailsApi extends BMBaseAPI {

	private String mId;

	public BMQuizDetailsApi(String listId, APIRequestCallBack callBack) {
		mId = listId;
		startRequest(null, callBack);
	}

	@Override
	protected String requestUrl() {
		// For id 12 the path is /Services/BuzzAppMob.svc/GetQuizDetails/12 before
		// BMUtility.formatGetUrl is applied.
		return BMUtility.formatGetUrl(String.format("/Services/BuzzAppMob.svc/GetQuizDetails/%s", mId));
	}

	@Override
	protected WebServiceMethod requestMethod() {
		return WebServiceMethod.GET;
	}

	@Override
	protected Class< ? extends BaseResponseBean> responseClass() {
		return BMQuizDetailsResponseBean.class;
	}
}
