/*
 * Holds one page of content for a category. The bean keeps a Data object and forwards validity and
 * error queries to it. Data carries the BMContentByCategoryModel list, a PagingInfo string and a
 * TotalRecords count.
 */
package com.telbetec.buzzmobile.api.models.responsebeans;

import com.telbetec.buzzmobile.api.models.BMBaseData;
import com.telbetec.buzzmobile.api.models.BMContentByCategoryModel;
import com.telbetec.buzzmobile.webservice.app.beans.response.BMBaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceError;

import java.util.ArrayList;

/**
 * @Description : Response Model for Content By Category API
 */
public class BMCategoryByContentResponseBean extends BMBaseResponseBean
{
    private Data Data;

    public Data getData()
    {
        return Data;
    }

    /**
     * Reads straight through Data, which nothing in this class assigns, so it must already be
     * populated.
     */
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
         * A primitive int, so it reads 0 when never set, the same as a real count of zero.
         */
        private int TotalRecords;
        private ArrayList<BMContentByCategoryModel> TList;
        private String PagingInfo;

        public ArrayList<BMContentByCategoryModel> getTList()
        {
            return TList;
        }

        public String getPagingInfo()
        {
            return PagingInfo;
        }

        public int getTotalRecords()
        {
            return TotalRecords;
        }
    }
}
