/*
 * Builds a GET request for one page of headlines and parses the reply as BMHeadlinesResponseBean.
 * The page size goes into the path and the paging token into the PagingInfo query value. The
 * constructor only stores the two values and does not start the request.
 */
package com.telbetec.buzzmobile.api.methods;

import com.telbetec.buzzmobile.api.models.responsebeans.BMHeadlinesResponseBean;
import com.telbetec.buzzmobile.utilities.BMUtility;
import com.telbetec.buzzmobile.webservice.app.methods.BMBaseAPI;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceMethod;

public class BMHeadlinesApi extends BMBaseAPI {

	private final String mPagingInfo;
	private final int mPageSize;

	public BMHeadlinesApi(int pageSize, String pagingInfo) {
		mPagingInfo = pagingInfo;
		mPageSize = pageSize;
	}

	@Override
	protected String requestUrl() {
		// For pageSize 10 and pagingInfo abc, the path before formatGetUrl is
		// /Services/BuzzAppMob.svc/GetHeadlineslist/10?PagingInfo=abc. The token is not
		// URL-encoded here.
		return BMUtility.formatGetUrl(String.format("/Services/BuzzAppMob.svc/GetHeadlineslist/%d?PagingInfo=%s", mPageSize, mPagingInfo));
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
