/*
 * Reads the edit profile reply, whose Data holds the ProfilePictureUrl string; validity and the
 * error value are both taken from that Data object.
 */
package com.telbetec.buzzmobile.api.models.responsebeans;

import com.telbetec.buzzmobile.api.models.BMBaseData;
import com.telbetec.buzzmobile.webservice.app.beans.response.BMBaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceError;

public class BMEditProfileResponseBean extends BMBaseResponseBean {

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
	 * Public, so it can be read or overwritten without going through the getter below.
	 */
	public String ProfilePictureUrl;

	public String getProfilePictureUrl() {
	    return ProfilePictureUrl;
	}
    }
}
