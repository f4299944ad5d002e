/*
 * Returns a single BMContentByCategoryModel as Data rather than a wrapper around a list, and takes
 * isValid and getWebServiceError straight from that model, so the content item itself carries the
 * status.
 */
package com.telbetec.buzzmobile.api.models.responsebeans;

import com.telbetec.buzzmobile.api.models.BMContentByCategoryModel;
import com.telbetec.buzzmobile.webservice.app.beans.response.BMBaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceError;

/**
 * @Description : Response Model for Content Details API
 */
public class BMContentDetailsResponseBean extends BMBaseResponseBean {

    private BMContentByCategoryModel Data;

    public BMContentByCategoryModel getData() {
	return Data;
    }

    @Override
    public boolean isValid() {
	return Data.isValid();
    }

    @Override
    public WebServiceError getWebServiceError() {
	return Data.getWebServiceError();
    }
}
