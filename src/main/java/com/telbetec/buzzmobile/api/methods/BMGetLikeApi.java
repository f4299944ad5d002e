/*
 * Describes the likes call, sent as POST to a formatted path, with the reply read into LikeList, a
 * type nested in ResponseLikeList.
 */
package com.telbetec.buzzmobile.api.methods;

import com.telbetec.buzzmobile.api.methods.ResponseLikeList.LikeList;
import com.telbetec.buzzmobile.utilities.BMUtility;
import com.telbetec.buzzmobile.webservice.app.methods.BMBaseAPI;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceMethod;

public class BMGetLikeApi extends BMBaseAPI {
    @Override
    protected String requestUrl() {
        return BMUtility.formatGetUrl("/Services/BuzzAppMob.svc/GetLikes");
    }

    @Override
    protected Class<? extends BaseResponseBean> responseClass() {
        return LikeList.class;
    }

    @Override
    protected WebServiceMethod requestMethod() {
        // This is POST even though the path passes through formatGetUrl, so the call's parameters
        // must travel in the body.
        return WebServiceMethod.POST;
    }
}
