/*
 * Fetches the details of a single image by id with GET and parses the reply as
 * BMImageDetailsResponseBean. The constructor stores the id and then starts the request at once
 * with the caller's callback.
 */
package com.telbetec.buzzmobile.api.methods;

import com.telbetec.buzzmobile.api.models.responsebeans.BMImageDetailsResponseBean;
import com.telbetec.buzzmobile.utilities.BMUtility;
import com.telbetec.buzzmobile.webservice.app.methods.BMBaseAPI;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.callbacks.APIRequestCallBack;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceMethod;

public class BMImageDetailsApi extends BMBaseAPI {

	private String mListId;

	public BMImageDetailsApi(String listId, APIRequestCallBack callBack) {
		// Assigned before startRequest, so the id is already in place if requestUrl runs while the
		// request starts. Swapping the two lines could put null into the path.
		mListId = listId;
		startRequest(null, callBack);
	}

	@Override
	protected String requestUrl() {
		return BMUtility.formatGetUrl(String.format("/Services/BuzzAppMob.svc/GetSingleImageDetails/%s", mListId));
	}

	@Override
	protected WebServiceMethod requestMethod() {
		return WebServiceMethod.GET;
	}

	@Override
	protected Class< ? extends BaseResponseBean> responseClass() {
		return BMImageDetailsResponseBean.class;
	}
}
