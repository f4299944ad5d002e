package com.telbetec.buzzmobile.api.models;

import com.telbetec.buzzmobile.webservice.app.beans.response.BMBaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceError;

/**
 * Response of the current user's profile details: {"Data": {..., "ProfileDetails": {user}}}.
 */
public class BMProfileDetails extends BMBaseResponseBean {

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

        private ProfileDetails ProfileDetails;

        public ProfileDetails getProfileDetails() {
            return ProfileDetails;
        }
    }

    /**
     * The same record as the user of the login reply.
     */
    public static class ProfileDetails extends BMUserModel {
    }
}
