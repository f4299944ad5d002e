/*
 * Wraps a single BMPollModel parsed from a poll details reply. Validity and the server error both
 * come from that model, so Data must be non-null before isValid or getWebServiceError runs.
 */
package com.telbetec.buzzmobile.api.models.responsebeans;

import com.telbetec.buzzmobile.api.models.BMPollModel;
import com.telbetec.buzzmobile.webservice.app.beans.response.BMBaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceError;

/**
 * Bean class to parse the response of a poll's details
 *
 */
public class BMPollDetailsResponseBean extends BMBaseResponseBean {

    private BMPollModel Data;

    /**
     * @return the Data
     */
    public BMPollModel getData() {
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
