/*
 * Models an image details reply. The outer bean answers isValid and getWebServiceError from its
 * Data, and Data keeps the details as BMContentByCategoryModel entries in TList.
 */
package com.telbetec.buzzmobile.api.models.responsebeans;

import com.telbetec.buzzmobile.api.models.BMBaseData;
import com.telbetec.buzzmobile.api.models.BMContentByCategoryModel;
import com.telbetec.buzzmobile.webservice.app.beans.response.BMBaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceError;

import java.util.ArrayList;

public class BMImageDetailsResponseBean extends BMBaseResponseBean
{

    private Data Data;

    public Data getData()
    {
        return Data;
    }

    /**
     * Reads straight through Data, so the reply must have filled it before this call.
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
         * Public, so it can be replaced directly even though only a getter is declared.
         */
        public ArrayList<BMContentByCategoryModel> TList;
        public ArrayList<BMContentByCategoryModel> getTList()
        {
            return TList;
        }
    }
}
