/*
 * Wraps the GetLikes reply under its "Data" key and reports success or failure to the shared
 * response handling through isValid and getWebServiceError.
 */
package com.telbetec.buzzmobile.api.methods.ResponseLikeList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.telbetec.buzzmobile.webservice.app.beans.response.BMBaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceError;

/**
 * Reply of GetLikes. Valid when Data carries a ResponseText; any Error is a service failure.
 */
public class LikeList extends BMBaseResponseBean {

    @SerializedName("Data")
    @Expose
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    @Override
    public boolean isValid() {
        // Both checks read data directly, so they expect the reply to have carried a Data object;
        // an empty ResponseText counts the same as a missing one.
        return data.getResponseText() != null && !data.getResponseText().equals("");
    }

    @Override
    public WebServiceError getWebServiceError() {
        // NONE comes back whenever Error is absent, even when isValid is false because
        // ResponseText is empty.
        return data.getError() == null ? WebServiceError.NONE : WebServiceError.SERVICE_FAILURE;
    }
}
