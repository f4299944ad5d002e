/*
 * Parses the reply to saving a poll: the nested Data holds the saved options as a list of
 * BMPollQuizOptionsModel beside the BMBaseData status. isValid and getWebServiceError pass through
 * to Data, so it must be set before they are called.
 */
package com.telbetec.buzzmobile.api.models.responsebeans;

import com.telbetec.buzzmobile.api.models.BMBaseData;
import com.telbetec.buzzmobile.api.models.BMPollQuizOptionsModel;
import com.telbetec.buzzmobile.webservice.app.beans.response.BMBaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceError;

import java.util.ArrayList;

/**
 * Bean class to parse the response of saving a poll
 *
 */
public class BMSavePollResponseBean extends BMBaseResponseBean {

    /**
     * @return the Data
     */
    public Data getData() {
        return Data;
    }

    private Data Data;


    public class Data extends BMBaseData {
        /**
         * Public, so it can be read directly; getTList returns this same list, not a copy.
         */
        public ArrayList<BMPollQuizOptionsModel> TList;

        /**
         * @return the tList
         */
        public ArrayList<BMPollQuizOptionsModel> getTList() {
            return TList;
        }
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
