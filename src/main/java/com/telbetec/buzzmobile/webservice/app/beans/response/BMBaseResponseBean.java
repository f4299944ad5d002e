package com.telbetec.buzzmobile.webservice.app.beans.response;

import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceError;

/**
 * Base response bean for app. This will be used as a base class to handle all web service requests.
 */

public class BMBaseResponseBean extends BaseResponseBean {

    /**
     * Always reports the response as valid. Subclasses that need real checks must override this.
     */
    @Override
    public boolean isValid() {
        return true;
    }

    /**
     * Always reports no error, whatever the response holds.
     */
    @Override
    public WebServiceError getWebServiceError() {
        return WebServiceError.NONE;
    }
}
