/*
 * Defines a GET request for the notification widget at a fixed path, used without
 * BMUtility.formatGetUrl, with the reply parsed as BMNotificationWidgetResponseBean. It declares
 * no constructor, so nothing here starts the request.
 */
package com.telbetec.buzzmobile.api.methods;

import com.telbetec.buzzmobile.api.models.responsebeans.BMNotificationWidgetResponseBean;
import com.telbetec.buzzmobile.webservice.app.methods.BMBaseAPI;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceMethod;

public class BMNotificationWidgetApi extends BMBaseAPI {

	@Override
	protected String requestUrl() {
		return "/Services/BuzzAppMob.svc/GetNotificationWidget";
	}

	@Override
	protected Class< ? extends BaseResponseBean> responseClass() {
		return BMNotificationWidgetResponseBean.class;
	}

	@Override
	protected WebServiceMethod requestMethod() {
		return WebServiceMethod.GET;
	}
}
