/*
 * Describes a call that deletes one tweet by id. The constructor stores the id and starts the
 * request at once. requestUrl puts the id into the path, and the call is sent as GET with a
 * BMPostSuccessResponseBean reply.
 */
package com.telbetec.buzzmobile.api.methods;

import com.telbetec.buzzmobile.api.models.responsebeans.BMPostSuccessResponseBean;
import com.telbetec.buzzmobile.utilities.BMUtility;
import com.telbetec.buzzmobile.webservice.app.methods.BMBaseAPI;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.callbacks.APIRequestCallBack;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceMethod;

public class BMDeleteTweetApi extends BMBaseAPI {

    private String mTweetId;


    public BMDeleteTweetApi(String tweetId, APIRequestCallBack requestCallBack) {
        mTweetId = tweetId;
        // mTweetId is assigned before startRequest runs, so any use of requestUrl during that call
        // already sees the id.
        startRequest( null, requestCallBack );
    }

    @Override
    protected String requestUrl() {
        // An id of "42" gives "/Services/BuzzAppMob.svc/DeleteTweet/42" before formatGetUrl runs.
        // A null id is written as "null".
        return BMUtility.formatGetUrl(String.format("/Services/BuzzAppMob.svc/DeleteTweet/%s", mTweetId));
    }

    @Override
    protected Class<? extends BaseResponseBean> responseClass() {
        return BMPostSuccessResponseBean.class;
    }

    @Override
    protected WebServiceMethod requestMethod() {
        return WebServiceMethod.GET;
    }
}
