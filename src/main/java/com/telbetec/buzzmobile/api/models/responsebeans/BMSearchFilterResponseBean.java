/*
 * isValid and getWebServiceError both defer to the Data object, whose TList holds the filter names
 * as plain strings.
 */
package com.telbetec.buzzmobile.api.models.responsebeans;

import com.telbetec.buzzmobile.api.models.BMBaseData;
import com.telbetec.buzzmobile.webservice.app.beans.response.BMBaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceError;

import java.util.ArrayList;

/**
 * The names a user search can be filtered by (locations or departments).
 */
public class BMSearchFilterResponseBean extends BMBaseResponseBean {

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

    public class Data extends BMBaseData {
        /**
         * The getter returns this same list, so a caller that changes it changes the bean's copy
         * too.
         */
        private ArrayList<String> TList;

        public ArrayList<String> getTList() {
            return TList;
        }
    }
}
