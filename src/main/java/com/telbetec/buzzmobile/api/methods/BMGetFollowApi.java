/*
 * Fetches a page of users for an id, from either the following list or the followed list depending
 * on a flag. The constructor stores the paging values and starts the request. Both lists are read
 * into BMSearchUserResponseBean.
 */
package com.telbetec.buzzmobile.api.methods;

import com.telbetec.buzzmobile.api.models.responsebeans.BMSearchUserResponseBean;
import com.telbetec.buzzmobile.utilities.BMUtility;
import com.telbetec.buzzmobile.webservice.app.methods.BMBaseAPI;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.callbacks.APIRequestCallBack;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceMethod;

public class BMGetFollowApi extends BMBaseAPI {
    private int mPageIndex;
    private int mPageSize;
    private int mId;
    private boolean mIsFollowing;


    public BMGetFollowApi(APIRequestCallBack requestCallBack, int pageIndex, int pageSize, int id, boolean isFollowing) {
        this.mPageIndex = pageIndex;
        this.mPageSize = pageSize;
        this.mId = id;
        this.mIsFollowing = isFollowing;
        // The fields are set before startRequest, so requestUrl sees them if it is used during the
        // call.
        startRequest(null, requestCallBack);
    }

    @Override
    protected String requestUrl() {
        // Here the template goes through formatGetUrl first, and String.format fills the three %d
        // slots afterwards. With pageIndex 2, pageSize 20, id 5 and isFollowing true, the template
        // path becomes "GetFollowingList/2/20/5".
        return mIsFollowing ?
                String.format(BMUtility.formatGetUrl("/Services/BuzzAppMob.svc/GetFollowingList/%d/%d/%d"), mPageIndex, mPageSize, mId) :
                String.format(BMUtility.formatGetUrl("/Services/BuzzAppMob.svc/GetFollowedList/%d/%d/%d"), mPageIndex, mPageSize, mId);
    }

    @Override
    protected Class<? extends BaseResponseBean> responseClass() {
        return BMSearchUserResponseBean.class;
    }

    @Override
    protected WebServiceMethod requestMethod() {
        return WebServiceMethod.GET;
    }
}
