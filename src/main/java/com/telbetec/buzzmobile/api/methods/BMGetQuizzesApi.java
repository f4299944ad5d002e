/*
 * Fetches one page of quizzes. The constructor stores the page size and paging token, then starts
 * the request as GET with a BMQuizzesResponseBean reply.
 */
package com.telbetec.buzzmobile.api.methods;

import com.telbetec.buzzmobile.api.models.responsebeans.BMQuizzesResponseBean;
import com.telbetec.buzzmobile.utilities.BMUtility;
import com.telbetec.buzzmobile.webservice.app.methods.BMBaseAPI;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.callbacks.APIRequestCallBack;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceMethod;

public class BMGetQuizzesApi extends BMBaseAPI {
    private String mPagingInfo;
    private int mPageSize;


    public BMGetQuizzesApi(APIRequestCallBack requestCallBack, int pageSize, String pagingInfo) {
        this.mPagingInfo = pagingInfo;
        this.mPageSize = pageSize;
        // The fields are set before startRequest, so the URL built in requestUrl has both values.
        startRequest(null, requestCallBack);
    }

    @Override
    protected String requestUrl() {
        // Same order as the polls call: formatGetUrl first, then String.format. pageSize 10 with
        // token "t1" gives "GetQuizList/10?PagingInfo=t1".
        return String.format(BMUtility.formatGetUrl("/Services/BuzzAppMob.svc/GetQuizList/%d?PagingInfo=%s"), mPageSize, mPagingInfo);
    }

    @Override
    protected Class<? extends BaseResponseBean> responseClass() {
        return BMQuizzesResponseBean.class;
    }

    @Override
    protected WebServiceMethod requestMethod() {
        return WebServiceMethod.GET;
    }
}
