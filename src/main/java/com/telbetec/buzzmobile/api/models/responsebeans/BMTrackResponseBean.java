package com.telbetec.buzzmobile.api.models.responsebeans;

import com.telbetec.buzzmobile.api.models.BMBaseData;
import com.telbetec.buzzmobile.webservice.app.beans.response.BMBaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceError;

/**
 * Bean class to parse the response of an app usage tracking update.
 *
 */
public class BMTrackResponseBean extends BMBaseResponseBean {

    /**
     * Data - Object which has some information indicating the track status
     */

    public BMBaseData Data;

    /**
     * The getter and setter names differ from the field, but both act on the public Data field.
     * isValid and getWebServiceError read the same field, so assigning Data directly has the same
     * effect.
     */
    public BMBaseData getUpdateAppUsageResult() {
        return Data;
    }

    @SuppressWarnings("unused")
    public void setUpdateAppUsageResult(BMBaseData updateAppUsageResult) {
        Data = updateAppUsageResult;
    }


    @Override
    public boolean isValid() {
        return Data.isValid();
    }

    @Override
    public WebServiceError getWebServiceError() {
        return Data.getWebServiceError();
    }


}
