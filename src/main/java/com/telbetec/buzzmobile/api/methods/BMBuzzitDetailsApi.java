/*
 * Fetches details for one tweet by id as a GET. The request starts as soon as the object is built.
 */
package com.telbetec.buzzmobile.api.methods;

import com.telbetec.buzzmobile.api.models.responsebeans.BMTweetsResponseBean;
import com.telbetec.buzzmobile.utilities.BMUtility;
import com.telbetec.buzzmobile.webservice.app.methods.BMBaseAPI;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.callbacks.APIRequestCallBack;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceMethod;

public class BMBuzzitDetailsApi extends BMBaseAPI {

    private String mId;

    public BMBuzzitDetailsApi(String listId, APIRequestCallBack callBack) {
        // The id is stored before startRequest, so it is already set if requestUrl is read during
        // that call.
        mId = listId;
        startRequest(null, callBack);
    }

    @Override
    protected String requestUrl() {
        // For example, id "105" gives ".../GetTweetDetails/105". A null id becomes the text "null"
        // in the path.
        return BMUtility.formatGetUrl(String.format("/Services/BuzzAppMob.svc/GetTweetDetails/%s", mId));
    }

    @Override
    protected WebServiceMethod requestMethod() {
        return WebServiceMethod.GET;
    }

    @Override
    protected Class<? extends BaseResponseBean> responseClass() {
        return BMTweetsResponseBean.class;
    }

}
