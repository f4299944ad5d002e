/*
 * Describes a GET call for banner images on a fixed path, read into BMBannerImagesResponseBean.
 */
package com.telbetec.buzzmobile.api.methods;

import com.telbetec.buzzmobile.api.models.responsebeans.BMBannerImagesResponseBean;
import com.telbetec.buzzmobile.webservice.app.methods.BMBaseAPI;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceMethod;

public class BMGetBannerImagesApi extends BMBaseAPI {

    @Override
    protected String requestUrl() {
        // The path is returned raw, without BMUtility.formatGetUrl, and carries no parameters.
        return "/Services/BuzzAppMob.svc/GetBannerImages";
    }

    @Override
    protected WebServiceMethod requestMethod() {
        return WebServiceMethod.GET;
    }

    @Override
    protected Class<? extends BaseResponseBean> responseClass() {
        return BMBannerImagesResponseBean.class;
    }

}
