/*
 * Wraps a single BMQuizModel from a quiz details reply. isValid and getWebServiceError take their
 * answers from that model, so both need Data set, and getData hands back the same instance.
 */
package com.telbetec.buzzmobile.api.models.responsebeans;

import com.telbetec.buzzmobile.api.models.BMQuizModel;
import com.telbetec.buzzmobile.webservice.app.beans.response.BMBaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceError;

/**
 * Bean class to parse the response of a quiz's details
 *
 */
public class BMQuizDetailsResponseBean extends BMBaseResponseBean {

    private BMQuizModel Data;

    /**
     * @return the Data
     */
    public BMQuizModel getData() {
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
