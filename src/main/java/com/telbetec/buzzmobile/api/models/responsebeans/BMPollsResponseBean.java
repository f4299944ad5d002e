/*
 * Holds one page of polls: the nested Data keeps a list of BMPollModel items and a paging string
 * next to the status inherited from BMBaseData. isValid and getWebServiceError pass straight
 * through to that Data, so it must be present before either is called.
 */
package com.telbetec.buzzmobile.api.models.responsebeans;

import com.telbetec.buzzmobile.api.models.BMBaseData;
import com.telbetec.buzzmobile.api.models.BMPollModel;
import com.telbetec.buzzmobile.webservice.app.beans.response.BMBaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceError;

import java.util.ArrayList;

/**
 * Bean class to parse the response of a list of polls
 *
 */
public class BMPollsResponseBean extends BMBaseResponseBean {

    private Data Data;


    /**
     * @return the Data
     */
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
     * An inner class, not static, so each instance belongs to an outer bean; its fields are public
     * and can be read directly as well as through the getters, which return the same references.
     */
    public class Data extends BMBaseData {
        public String PagingInfo;
        public ArrayList<BMPollModel> TList;

        /**
         * @return the tList
         */
        public ArrayList<BMPollModel> getTList() {
            return TList;
        }


        public String getPagingInfo() {
            return PagingInfo;
        }

    }
}
