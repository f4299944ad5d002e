/*
 * Nests a whole BMTweetsResponseBean under Data and answers isValid and getWebServiceError by
 * asking that inner bean, so the inner bean's own rules decide the outcome here.
 */
package com.telbetec.buzzmobile.api.models.responsebeans;

import com.telbetec.buzzmobile.webservice.app.beans.response.BMBaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceError;

public class BMBuzzitDetailsResponseBean extends BMBaseResponseBean {

    private BMTweetsResponseBean Data;

    public BMTweetsResponseBean getData() {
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
