/*
 * Fetches one page of videos. The constructor stores its arguments and starts the request. The GET
 * reply is read into BMCategoryByContentResponseBean, the same type used for non-image favourites.
 */
package com.telbetec.buzzmobile.api.methods;

import com.telbetec.buzzmobile.api.models.responsebeans.BMCategoryByContentResponseBean;
import com.telbetec.buzzmobile.utilities.BMUtility;
import com.telbetec.buzzmobile.webservice.app.methods.BMBaseAPI;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.callbacks.APIRequestCallBack;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceMethod;

public class BMGetVideosApi extends BMBaseAPI {
    private String mPagingInfo;
    private int mPageSize;
    private String mListName;

    public BMGetVideosApi(APIRequestCallBack requestCallBack, String listName, int pageSize, String pagingInfo) {
        this.mPagingInfo = pagingInfo;
        this.mPageSize = pageSize;
        this.mListName = listName;
        // All fields are assigned before startRequest, so requestUrl has the page size and token.
        startRequest( null, requestCallBack );
    }


    @Override
    protected String requestUrl() {
        // pageSize 20 with token "x" gives "GetVideoList/20?PagingInfo=x", which is then formatted
        // by formatGetUrl.
        return BMUtility.formatGetUrl(String.format("/Services/BuzzAppMob.svc/GetVideoList/%d?PagingInfo=%s",mPageSize, mPagingInfo));
    }

    @Override
    protected Class<? extends BaseResponseBean> responseClass() {
        return BMCategoryByContentResponseBean.class ;
    }

    @Override
    protected WebServiceMethod requestMethod() {
        return WebServiceMethod.GET;
    }

}
