/*
 * Wraps a badges reply: the outer bean holds one Data object and reads both validity and the error
 * value from it, while the BMBadgesModel entries sit in Data.TList.
 */
package com.telbetec.buzzmobile.api.models.responsebeans;

import com.telbetec.buzzmobile.api.models.BMBadgesModel;
import com.telbetec.buzzmobile.api.models.BMBaseData;
import com.telbetec.buzzmobile.webservice.app.beans.response.BMBaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceError;

import java.util.ArrayList;

public class BMBadgesResponseBean extends BMBaseResponseBean
{

    private Data Data;

    public Data getData()
    {
	return Data;
    }

    /**
     * Dereferences Data directly, so the reply must have filled Data before validity is asked.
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

    /**
     * Inner, not static, so each Data instance is tied to an enclosing bean instance.
     */
    public class Data extends BMBaseData
    {
	private ArrayList<BMBadgesModel> TList;

	public ArrayList<BMBadgesModel> getTList()
	{
	    return TList;
	}

    }
}
