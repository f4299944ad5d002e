/*
 * Wraps the get profile reply, with Data supplying validity and the error value and holding the
 * user's BMProfileModel.
 */
package com.telbetec.buzzmobile.api.models.responsebeans;

import com.telbetec.buzzmobile.api.models.BMBaseData;
import com.telbetec.buzzmobile.api.models.BMProfileModel;
import com.telbetec.buzzmobile.webservice.app.beans.response.BMBaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceError;

/**
 * @Description : Response Model for Get Profile API
 */
public class BMGetProfileResponseBean extends BMBaseResponseBean {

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
         * Despite the name, this is one BMProfileModel, not a list; it is public and is also
         * returned by getTList.
         */
        public BMProfileModel TList;

        public BMProfileModel getTList() {
            return TList;
        }
    }
}
