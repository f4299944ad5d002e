/*
 * Describes the profile update call for BMBaseAPI, built for each request from a phone number and
 * whether an image is attached. The phone goes into the query string before BMUtility.formatGetUrl
 * processes the path. The image flag picks a multipart request or a plain POST. Headers start from
 * the base set and then gain a Content-Type entry.
 */
package com.telbetec.buzzmobile.api.methods;

import com.telbetec.buzzmobile.api.models.responsebeans.BMEditProfileResponseBean;
import com.telbetec.buzzmobile.utilities.BMUtility;
import com.telbetec.buzzmobile.webservice.app.methods.BMBaseAPI;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceMethod;

import java.util.Map;

public class BMUpdateProfPicApi extends BMBaseAPI {

    private String mPhone;
    private boolean mHasImage;

    public BMUpdateProfPicApi(String phone, boolean hasImage) {
        this.mPhone = phone;
        this.mHasImage = hasImage;
    }

    @Override
    protected String requestUrl() {
        // String.format writes a null phone as the literal text null.
        return BMUtility.formatGetUrl(String.format("/Services/BuzzMobUploadImage.svc/UpdateUser?PhoneNumber=%s", mPhone));
    }

    @Override
    protected WebServiceMethod requestMethod() {
        // For example, new BMUpdateProfPicApi(phone, false) sends a plain POST, while true
        // switches to a multipart request.
        return mHasImage ? WebServiceMethod.MULTIPART_REQUEST : WebServiceMethod.POST;
    }

    @Override
    protected Class<? extends BaseResponseBean> responseClass() {
        return BMEditProfileResponseBean.class;
    }

    /**
     * Content-Type is image/jpeg, replacing any value already in the base headers. A multipart
     * upload sends its entity's own type instead, which carries the boundary (see WebService).
     */
    @Override
    protected Map<String, String> requestHeaders() {
        // The map from the base class must be mutable, since put below alters it in place.
        Map<String, String> headers = super.requestHeaders();
        headers.put("Content-Type", "image/jpeg");
        return headers;
    }
}
