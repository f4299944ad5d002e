/*
 * Logs in with a GET request whose URL sits on a login base address: baseUrl is overridden to join
 * BuildConfig.URL_LOGIN and LOGIN_PORT_NUMBER. The username and password are kept in fields and
 * handed to the base class through requestCredentials. The reply is parsed as BMLoginResponseBean.
 * Both fields are set before the constructor calls startRequest.
 */
package com.telbetec.buzzmobile.api.methods;

import com.telbetec.buzzmobile.api.models.responsebeans.BMLoginResponseBean;
import com.telbetec.buzzmobile.utilities.BMUtility;
import com.telbetec.buzzmobile.webservice.app.methods.BMBaseAPI;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.callbacks.APIRequestCallBack;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceMethod;

import java.util.HashMap;
import java.util.Map;

public class BMLoginApi extends BMBaseAPI {

	String mUsername;
	String mPassword;

	public BMLoginApi(APIRequestCallBack callBack, String username, String password) {
		mUsername = username;
		mPassword = password;
		startRequest(null, callBack);
	}

	@Override
	protected String requestUrl() {
		return BMUtility.formatGetUrl("/_vti_bin/LoginService.svc/Home");
	}

	@Override
	protected Class< ? extends BaseResponseBean> responseClass() {
		return BMLoginResponseBean.class;
	}

	@Override
	protected WebServiceMethod requestMethod() {
		return WebServiceMethod.GET;
	}

	@Override
	protected Map<String,String> requestCredentials() {
		// A new map is built on each call, holding the keys username and password. A null value is
		// stored as given, since HashMap accepts nulls.
		Map<String, String> userCredentialsMap = new HashMap<String, String>();
		userCredentialsMap.put("username", mUsername);
		userCredentialsMap.put("password", mPassword);
		return userCredentialsMap;
	}

	@Override
	protected String baseUrl() {
		// The two values are concatenated with no separator, so any colon between host and port
		// has to be part of one of them.
		return com.telbetec.buzzmobile.BuildConfig.URL_LOGIN + com.telbetec.buzzmobile.BuildConfig.LOGIN_PORT_NUMBER;
	}
}
