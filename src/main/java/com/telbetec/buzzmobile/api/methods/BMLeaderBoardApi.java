/*
 * Requests the leaderboard from a fixed GET path and parses the reply as
 * BMLeaderBoardResponseBean. It takes no parameters, and constructing it starts the request
 * immediately with the given callback.
 */
package com.telbetec.buzzmobile.api.methods;

import com.telbetec.buzzmobile.api.models.responsebeans.BMLeaderBoardResponseBean;
import com.telbetec.buzzmobile.utilities.BMUtility;
import com.telbetec.buzzmobile.webservice.app.methods.BMBaseAPI;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.callbacks.APIRequestCallBack;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceMethod;

public class BMLeaderBoardApi extends BMBaseAPI {

	public BMLeaderBoardApi(APIRequestCallBack callBack ) {
		// Because the request starts here, each construction sends one request. Nothing else in
		// the class can trigger another.
		startRequest(null, callBack);
	}

	@Override
	protected String requestUrl() {
		return BMUtility.formatGetUrl("/Services/BuzzAppMob.svc/GetLeaderBoardDetails");
	}

	@Override
	protected Class< ? extends BaseResponseBean> responseClass() {
		return BMLeaderBoardResponseBean.class;
	}

	@Override
	protected WebServiceMethod requestMethod() {
		return WebServiceMethod.GET;
	}
}
