/*
 * Describes the delete-comment endpoint with a formatGetUrl path, BMBaseAPI's default method and
 * the shared post-success bean.
 */
package com.telbetec.buzzmobile.api.methods;

import com.telbetec.buzzmobile.api.models.responsebeans.BMPostSuccessResponseBean;
import com.telbetec.buzzmobile.utilities.BMUtility;
import com.telbetec.buzzmobile.webservice.app.methods.BMBaseAPI;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;

public class BMDeleteCommentApi extends BMBaseAPI {

    @Override
    protected String requestUrl() {
        return BMUtility.formatGetUrl("/Services/BuzzAppMob.svc/DeleteComment");
    }

    @Override
    protected Class<? extends BaseResponseBean> responseClass() {
        return BMPostSuccessResponseBean.class;
    }

}
