/*
 * Carries the login reply: the outer bean answers isValid and getWebServiceError from Data, and
 * Data holds the user's BMUserModel under ProfileDetails.
 */
package com.telbetec.buzzmobile.api.models.responsebeans;

import com.telbetec.buzzmobile.api.models.BMBaseData;
import com.telbetec.buzzmobile.api.models.BMUserModel;
import com.telbetec.buzzmobile.webservice.app.beans.response.BMBaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceError;

/**
 * @Description : Response Model for Login API
 */
public class BMLoginResponseBean extends BMBaseResponseBean {
    private Data Data;

    public Data getData() {
	return Data;
    }

    /**
     * Dereferences Data directly, so a reply without Data cannot be checked here.
     */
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
	 * Public and also settable through setProfileDetails, which stores the given reference without
	 * copying it.
	 */
	public BMUserModel ProfileDetails;

	/**
	 * @return the ProfileDetails
	 */
	public BMUserModel getProfileDetails() {
	    return ProfileDetails;
	}

	/**
	 * @param profileDetails
	 *            the ProfileDetails to set
	 */
	public void setProfileDetails(BMUserModel profileDetails) {
	    ProfileDetails = profileDetails;
	}

    }

}
