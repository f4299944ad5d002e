/*
 * Models a comments reply: the outer bean's field Data, of type HeadlineCommentResult, supplies
 * isValid and getWebServiceError, and holds the BMCommentModel list exposed by getTList and
 * replaced by setTList.
 */
package com.telbetec.buzzmobile.api.models.responsebeans;

import com.telbetec.buzzmobile.api.models.BMBaseData;
import com.telbetec.buzzmobile.api.models.BMCommentModel;
import com.telbetec.buzzmobile.webservice.app.beans.response.BMBaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceError;

import java.util.ArrayList;

public class BMCommentsResponseBean extends BMBaseResponseBean
{
    private HeadlineCommentResult Data;

    public HeadlineCommentResult getHeadLinesCommentsResult()
    {
        return Data;
    }

    /**
     * Dereferences Data directly, so the result object must be present before validity is asked.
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

    public class HeadlineCommentResult extends BMBaseData
    {
        private ArrayList<BMCommentModel> TList;

        public ArrayList<BMCommentModel> getTList()
        {
            return TList;
        }

        /**
         * Keeps the given list reference as is, without copying it.
         */
        public void setTList(ArrayList<BMCommentModel> tList)
        {
            TList = tList;
        }
    }
}
