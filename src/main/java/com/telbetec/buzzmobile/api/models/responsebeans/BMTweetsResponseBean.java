/*
 * Parses a paged list of posts: TweetData holds the BMTweetDetailsModel entries, a paging string
 * and a total record count beside the BMBaseData status. Unlike most beans here it has setters, so
 * a caller can replace Data, its list or its paging string after parsing. isValid and
 * getWebServiceError read from TweetData, so it must be set first.
 */
package com.telbetec.buzzmobile.api.models.responsebeans;

import com.telbetec.buzzmobile.api.models.BMBaseData;
import com.telbetec.buzzmobile.api.models.BMTweetDetailsModel;
import com.telbetec.buzzmobile.webservice.app.beans.response.BMBaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceError;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Bean class to parse the response of a paged list of posts
 *
 */
public class BMTweetsResponseBean extends BMBaseResponseBean implements Serializable {

    private TweetData Data;


    public TweetData getData() {
        return Data;
    }

    public void setData(TweetData data) {
        this.Data = data;
    }

    @Override
    public boolean isValid() {
        return Data.isValid();
    }

    @Override
    public WebServiceError getWebServiceError() {
        return Data.getWebServiceError();
    }

    public class TweetData extends BMBaseData {

        private String PagingInfo;

        private ArrayList<BMTweetDetailsModel> TList;
        /**
         * Has no setter, so nothing in this class changes it after parsing, and it stays 0 if the
         * key is absent.
         */
        private int TotalRecords;

        public String getPagingInfo() {
            return PagingInfo;
        }

        public void setPagingInfo(String pagingInfo) {
            PagingInfo = pagingInfo;
        }

        /**
         * Returns the stored list itself, so edits made by the caller change this bean.
         */
        public ArrayList<BMTweetDetailsModel> getTList() {
            return TList;
        }

        public void setTList(ArrayList<BMTweetDetailsModel> TList) {
            this.TList = TList;
        }

        public int getTotalRecords() {
            return TotalRecords;
        }
    }
}
