/*
 * Describes the edit-comment call: a fixed path passed through BMUtility.formatGetUrl and a
 * BMPostSuccessResponseBean reply.
 */
package com.telbetec.buzzmobile.api.methods;

import com.telbetec.buzzmobile.api.models.responsebeans.BMPostSuccessResponseBean;
import com.telbetec.buzzmobile.utilities.BMUtility;
import com.telbetec.buzzmobile.webservice.app.methods.BMBaseAPI;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;

public class BMEditCommentApi extends BMBaseAPI {
    @Override
    protected String requestUrl() {
        // No requestMethod override exists here, so the HTTP method is whatever BMBaseAPI
        // supplies.
        return BMUtility.formatGetUrl("/Services/BuzzAppMob.svc/EditComment");
    }

    @Override
    protected Class<? extends BaseResponseBean> responseClass() {
        return BMPostSuccessResponseBean.class;
    }
}
