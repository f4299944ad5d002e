/*
 * Holds favourite images: Data carries a BMImageModel list plus a PagingInfo string, and the outer
 * bean forwards isValid and getWebServiceError to Data, which therefore must be set first.
 */
package com.telbetec.buzzmobile.api.models.responsebeans;

import com.telbetec.buzzmobile.api.models.BMBaseData;
import com.telbetec.buzzmobile.api.models.BMImageModel;
import com.telbetec.buzzmobile.webservice.app.beans.response.BMBaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceError;

import java.util.ArrayList;

public class BMFavoriteImagesResponseBean extends BMBaseResponseBean {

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
	 * Kept as an opaque string; nothing here reads or parses it.
	 */
	private String PagingInfo;
	private ArrayList<BMImageModel> TList;

	public ArrayList<BMImageModel> getTList() {
	    return TList;
	}

	public String getPagingInfo() {
	    return PagingInfo;
	}

    }
}
