/*
 * Sends a notification id to the view-status path with GET and parses the reply as
 * BMTweetsResponseBean. The constructor stores the id and then immediately starts the request with
 * the caller's callback.
 */
package com.telbetec.buzzmobile.api.methods;

import com.telbetec.buzzmobile.api.models.responsebeans.BMTweetsResponseBean;
import com.telbetec.buzzmobile.utilities.BMUtility;
import com.telbetec.buzzmobile.webservice.app.methods.BMBaseAPI;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.callbacks.APIRequestCallBack;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceMethod;

public class BMIsNotificationViewed extends BMBaseAPI {

	private String mId;

	public BMIsNotificationViewed(String listId, APIRequestCallBack callBack) {
		// The listId parameter becomes mId, which requestUrl inserts with %s. For example, id 42
		// gives .../UpdateNotificationViewStatus/42.
		mId = listId;
		startRequest(null, callBack);
	}

	@Override
	protected String requestUrl() {
		return BMUtility.formatGetUrl(String.format("/Services/BuzzAppMob.svc/UpdateNotificationViewStatus/%s", mId));
	}

	@Override
	protected WebServiceMethod requestMethod() {
		return WebServiceMethod.GET;
	}

	@Override
	protected Class< ? extends BaseResponseBean> responseClass() {
		return BMTweetsResponseBean.class;
	}
}
