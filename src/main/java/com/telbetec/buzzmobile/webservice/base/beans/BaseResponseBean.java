/*
 * Abstract base for response beans, which must report their own validity and error.
 */
package com.telbetec.buzzmobile.webservice.base.beans;

import com.telbetec.buzzmobile.webservice.base.constants.WebServiceError;

public abstract class BaseResponseBean extends BaseBean {
    public abstract boolean isValid();
    public abstract WebServiceError getWebServiceError();
}
