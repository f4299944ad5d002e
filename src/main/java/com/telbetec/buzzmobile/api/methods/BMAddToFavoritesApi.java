/*
 * Describes the add-to-favourites endpoint. The item type and id go into the URL path, and the
 * request is a GET.
 */
package com.telbetec.buzzmobile.api.methods;

import com.telbetec.buzzmobile.api.models.responsebeans.BMPostSuccessResponseBean;
import com.telbetec.buzzmobile.utilities.BMUtility;
import com.telbetec.buzzmobile.webservice.app.methods.BMBaseAPI;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceMethod;

public class BMAddToFavoritesApi extends BMBaseAPI {

    private String mType;
    private int mId;

    public BMAddToFavoritesApi(String type, int id) {
        this.mType = type;
        this.mId = id;
    }

    /**
     * The type is inserted raw with %s and the id with %d. For example, type "Videos" and id 42
     * give "/Services/BuzzAppMob.svc/AddToFavourite/Videos/42" before formatGetUrl.
     */
    @Override
    protected String requestUrl() {
        return BMUtility.formatGetUrl(String.format("/Services/BuzzAppMob.svc/AddToFavourite/%s/%d",
                mType, mId));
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
