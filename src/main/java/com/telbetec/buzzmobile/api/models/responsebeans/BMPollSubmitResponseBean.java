/*
 * Carries the outcome of a poll submission as a bare BMBaseData with no payload fields.
 * getDataResult returns it, and isValid and getWebServiceError delegate to it, so each needs Data
 * to be set first.
 */
package com.telbetec.buzzmobile.api.models.responsebeans;

import com.telbetec.buzzmobile.api.models.BMBaseData;
import com.telbetec.buzzmobile.webservice.app.beans.response.BMBaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceError;

/**
 * Bean class to parse the response of a poll submission
 *
 */
public class BMPollSubmitResponseBean extends BMBaseResponseBean {
    /**
     * @return the Data
     */
    public BMBaseData getDataResult() {
        return Data;
    }

    private BMBaseData Data;

    @Override
    public boolean isValid() {
        return Data.isValid();
    }

    @Override
    public WebServiceError getWebServiceError() {
        return Data.getWebServiceError();
    }

}
