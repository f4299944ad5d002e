/*
 * Fetches one user's profile details by user id. The constructor stores the id and starts the
 * request. The call is a GET that reads into BMGetProfileResponseBean.
 */
package com.telbetec.buzzmobile.api.methods;

import com.telbetec.buzzmobile.api.models.responsebeans.BMGetProfileResponseBean;
import com.telbetec.buzzmobile.utilities.BMUtility;
import com.telbetec.buzzmobile.webservice.app.methods.BMBaseAPI;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.callbacks.APIRequestCallBack;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceMethod;

public class BMGetProfileApi extends BMBaseAPI {

    private String mUserId;


    public BMGetProfileApi( APIRequestCallBack requestCallBack, String userId ){
        this.mUserId = userId;
        // The id must be set before startRequest, since requestUrl builds the path from it.
        this.startRequest( null, requestCallBack );
    }

    @Override
    protected String requestUrl() {
        // A user id of "abc" gives ".../GetUserProfileDetails/abc". The id is placed in the path
        // as given.
        return BMUtility.formatGetUrl(String.format("/Services/BuzzAppMob.svc/GetUserProfileDetails/%s", mUserId));
    }

    @Override
    protected Class<? extends BaseResponseBean> responseClass() {
        return BMGetProfileResponseBean.class;
    }

    @Override
    protected WebServiceMethod requestMethod() {
        return WebServiceMethod.GET;
    }
}
