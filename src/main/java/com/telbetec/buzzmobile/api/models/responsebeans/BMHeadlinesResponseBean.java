/*
 * Carries a page of headlines. The outer bean keeps Data and asks it for isValid and
 * getWebServiceError, while Data holds the BMHeadlineModel list and a PagingInfo string.
 */
package com.telbetec.buzzmobile.api.models.responsebeans;

import com.telbetec.buzzmobile.api.models.BMBaseData;
import com.telbetec.buzzmobile.api.models.BMHeadlineModel;
import com.telbetec.buzzmobile.webservice.app.beans.response.BMBaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceError;

import java.util.ArrayList;

/**
 * @Description : Response Model for Headlines API
 */

public class BMHeadlinesResponseBean extends BMBaseResponseBean
{

    private Data Data;

    public Data getData()
    {
        return Data;
    }

    @Override
    public boolean isValid()
    {
        return Data.isValid();
    }

    @Override
    public WebServiceError getWebServiceError()
    {
        return Data.getWebServiceError();
    }

    public class Data extends BMBaseData
    {
        /**
         * Public and also writable through setPagingInfo; TList beside it is public as well but
         * has no setter.
         */
        public String PagingInfo;
        public ArrayList<BMHeadlineModel> TList;

        public String getPagingInfo()
        {
            return PagingInfo;
        }

        public void setPagingInfo(String pagingInfo)
        {
            PagingInfo = pagingInfo;
        }

        public ArrayList<BMHeadlineModel> getTList()
        {
            return TList;
        }

    }
}
