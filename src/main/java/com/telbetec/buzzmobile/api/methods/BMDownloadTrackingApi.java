/*
 * Describes a GET call that reports an attachment download for one article, with the article id in
 * the path and a BMPostSuccessResponseBean reply.
 */
package com.telbetec.buzzmobile.api.methods;

import com.telbetec.buzzmobile.api.models.responsebeans.BMPostSuccessResponseBean;
import com.telbetec.buzzmobile.utilities.BMUtility;
import com.telbetec.buzzmobile.webservice.app.methods.BMBaseAPI;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceMethod;

public class BMDownloadTrackingApi extends BMBaseAPI {

    private int mArticleId;

    /**
     * Unlike the classes in this package that take a callback, this constructor only stores the id
     * and never calls startRequest, so the caller must start the request.
     */
    public BMDownloadTrackingApi(int articleId) {
        mArticleId = articleId;

    }

    @Override
    protected String requestUrl() {
        // For articleId 17 the path is ".../UpdateArticleAttachmentDownloadCount/17", which is
        // then passed through BMUtility.formatGetUrl.
        return BMUtility.formatGetUrl(String.format("/Services/BuzzAppMob.svc/UpdateArticleAttachmentDownloadCount/%d", mArticleId));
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
