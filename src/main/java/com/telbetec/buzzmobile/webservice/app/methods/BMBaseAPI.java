/*
 * Supplies the app-wide settings that BaseAPI leaves open: the server address from build
 * configuration, the application context, the raw key store resource for SSL, POST as the method,
 * and no Authorization header. It also attaches the stored cookie string to the headers of every
 * request except the login call.
 */
package com.telbetec.buzzmobile.webservice.app.methods;

import android.content.Context;

import com.telbetec.buzzmobile.R;
import com.telbetec.buzzmobile.app.BMAppController;
import com.telbetec.buzzmobile.utilities.BMUtility;
import com.telbetec.buzzmobile.webservice.app.beans.response.BMBaseResponseBean;
import com.telbetec.buzzmobile.webservice.app.constants.BMNetworkConstants;
import com.telbetec.buzzmobile.webservice.base.BaseAPI;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceError;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceMethod;

import java.util.Map;

public abstract class BMBaseAPI extends BaseAPI implements BMNetworkConstants {

	@Override
	protected String baseUrl() {
		// Plain string concatenation adds no separator between BASE_URL and GENERAL_PORT_NUMBER,
		// and BaseAPI then appends requestUrl() to the result.
		return com.telbetec.buzzmobile.BuildConfig.BASE_URL + com.telbetec.buzzmobile.BuildConfig.GENERAL_PORT_NUMBER;
	}

	@Override
	protected Context getApplicationContext() {
		return BMAppController.getInstance();
	}

	@Override
	protected int getSSLKeyStoreResourceId() {
		return R.raw.mystore;
	}

	@Override
	protected WebServiceMethod requestMethod() {
		return WebServiceMethod.POST;
	}

	@Override
	protected boolean isAuthenticationNeeded() {
		return false;
	}

	@Override
	protected String authenticationHeader() {
		return "";
	}

	@Override
	protected Map<String, String> requestHeaders() {
		Map<String, String> headers = super.requestHeaders();
		// The login path is the one request sent without the cookie. WebService checks the same
		// literal to register NTLM credentials, so both strings must change together.
		if (!requestUrl().equals("/_vti_bin/LoginService.svc/Home")){
			headers.put("cookie", BMUtility.getCookieString());
		}
		return headers;
	}

	/**
	 * Returns an empty BMBaseResponseBean whatever the error value is; the error argument is not
	 * read.
	 */
	protected BaseResponseBean getResponseBeanForError(WebServiceError error) {
		return new BMBaseResponseBean();
	}
}
