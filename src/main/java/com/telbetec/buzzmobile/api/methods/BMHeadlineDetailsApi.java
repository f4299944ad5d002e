/*
 * Builds a GET request for a single headline: the id passed to the constructor fills the path,
 * BMUtility.formatGetUrl finishes the URL, and the reply is parsed as BMHeadlinesResponseBean. The
 * constructor does not call startRequest.
 */
package com.telbetec.buzzmobile.api.methods;

import com.telbetec.buzzmobile.api.models.responsebeans.BMHeadlinesResponseBean;
import com.telbetec.buzzmobile.utilities.BMUtility;
import com.telbetec.buzzmobile.webservice.app.methods.BMBaseAPI;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceMethod;

public class BMHeadlineDetailsApi extends BMBaseAPI {

	private String mHeadLineId;

	public BMHeadlineDetailsApi(String headlineId) {
		mHeadLineId = headlineId;
	}

	@Override
	protected String requestUrl() {
		// %s inserts the id unchanged, and a null id yields the literal text null, for example
		// .../GetHeadLinesDetails/null.
		return BMUtility.formatGetUrl(String.format("/Services/BuzzAppMob.svc/GetHeadLinesDetails/%s", mHeadLineId));
	}

	@Override
	protected Class< ? extends BaseResponseBean> responseClass() {
		return BMHeadlinesResponseBean.class;
	}

	@Override
	protected WebServiceMethod requestMethod() {
		return WebServiceMethod.GET;
	}
}
