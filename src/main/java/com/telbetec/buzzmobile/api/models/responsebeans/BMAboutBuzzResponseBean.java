/*
 * Parses the About Buzz reply and hands validity and error reporting to its Data, which inherits
 * both from BMBaseData.
 */
package com.telbetec.buzzmobile.api.models.responsebeans;

import com.telbetec.buzzmobile.api.models.BMBaseData;
import com.telbetec.buzzmobile.webservice.app.beans.response.BMBaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceError;

/**
 * The About Buzz page: {"Data": {..., "AboutBuzz": html}}.
 */
public class BMAboutBuzzResponseBean extends BMBaseResponseBean {

    private Data Data;

    public Data getData() {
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

    /**
     * An inner class, not a static one; its only own field is the AboutBuzz HTML string that the
     * fragment checks and shows.
     */
    public class Data extends BMBaseData {
        private String AboutBuzz;

        public String getAboutBuzz() {
            return AboutBuzz;
        }
    }
}
