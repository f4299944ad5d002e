/*
 * Describes the delete-favourite call to BMBaseAPI: requestUrl gives the service path and
 * responseClass names BMPostSuccessResponseBean as the type the reply is read into, with the HTTP
 * method left to the base class.
 */
package com.telbetec.buzzmobile.api.methods;

import com.telbetec.buzzmobile.api.models.responsebeans.BMPostSuccessResponseBean;
import com.telbetec.buzzmobile.webservice.app.methods.BMBaseAPI;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;

public class BMDeleteFavouritesApi extends BMBaseAPI {
    @Override
    protected String requestUrl() {
        return "/Services/BuzzAppMob.svc/DelFav";
    }

    @Override
    protected Class<? extends BaseResponseBean> responseClass() {
        return BMPostSuccessResponseBean.class;
    }
}
