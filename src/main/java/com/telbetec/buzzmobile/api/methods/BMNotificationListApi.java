/*
 * Requests one page of the notification list with GET and parses the reply as
 * BMNotificationListResponseBean. The page number and page size go into the path, and both are
 * stored before the constructor starts the request.
 */
package com.telbetec.buzzmobile.api.methods;

import com.telbetec.buzzmobile.api.models.responsebeans.BMNotificationListResponseBean;
import com.telbetec.buzzmobile.utilities.BMUtility;
import com.telbetec.buzzmobile.webservice.app.methods.BMBaseAPI;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.callbacks.APIRequestCallBack;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceMethod;

public class BMNotificationListApi extends BMBaseAPI {

	private int mPageNo;

	private int mPageSize;

	public BMNotificationListApi(APIRequestCallBack callBack, int pageNo, int pageSize) {
		mPageNo = pageNo;
		mPageSize = pageSize;
		startRequest(null, callBack);
	}

	@Override
	protected String requestUrl() {
		// %d formats both ints in decimal, so page 2 of size 20 gives
		// .../GetNotificationList/2/20. The values are not checked, so zero or negative numbers
		// pass straight into the path.
		return BMUtility.formatGetUrl(String.format("/Services/BuzzAppMob.svc/GetNotificationList/%d/%d", mPageNo, mPageSize));
	}

	@Override
	protected Class< ? extends BaseResponseBean> responseClass() {
		return BMNotificationListResponseBean.class;
	}

	@Override
	protected WebServiceMethod requestMethod() {
		return WebServiceMethod.GET;
	}
}
