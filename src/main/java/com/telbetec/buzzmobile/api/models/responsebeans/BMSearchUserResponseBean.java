/*
 * Parses a user search reply: the nested Data holds the matching BMSearchUserModel entries, a
 * total record count and a share-app title and text, along with the BMBaseData status. isValid and
 * getWebServiceError read from Data, so a reply without it cannot be checked. All fields are
 * private and have getters only, so nothing in these classes changes them after parsing.
 */
package com.telbetec.buzzmobile.api.models.responsebeans;

import com.telbetec.buzzmobile.api.models.BMBaseData;
import com.telbetec.buzzmobile.api.models.BMSearchUserModel;
import com.telbetec.buzzmobile.webservice.app.beans.response.BMBaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceError;

import java.util.ArrayList;

/**
 * Bean class to parse the response of a user search
 *
 */
public class BMSearchUserResponseBean extends BMBaseResponseBean {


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
        private ArrayList<BMSearchUserModel> TList;
        /**
         * Separate from TList.size(); this bean never compares the two, and it stays 0 when the
         * key is absent.
         */
        private int TotalRecordsCount;

        public ArrayList<BMSearchUserModel> getTList() {
            return TList;
        }

        public int getTotalRecordsCount() {
            return TotalRecordsCount;
        }

        /**
         * @return the share App Message data
         */
        public ShareAppMessage getShareAppMessage() {
            return ShareAppMessage;
        }

        private ShareAppMessage ShareAppMessage;


        /**
         * An inner class, so each instance is tied to an enclosing Data; Content and Title stay
         * null when the reply omits them.
         */
        public class ShareAppMessage {


            public String getContent() {
                return Content;
            }

            public String getTitle() {
                return Title;
            }

            private String Content;
            private String Title;
        }
    }
}
