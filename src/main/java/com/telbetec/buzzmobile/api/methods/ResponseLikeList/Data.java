/*
 * Gson model for a reply that carries an error value, a response text and a list of TList entries,
 * each under the JSON key shown.
 */
package com.telbetec.buzzmobile.api.methods.ResponseLikeList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Data {

    @SerializedName("Error")
    @Expose
    private Object error;
    @SerializedName("ResponseText")
    @Expose
    private String responseText;
    @SerializedName("TList")
    @Expose
    private ArrayList<TList> tList = null;

    public Object getError() {
        return error;
    }

    public void setError(Object error) {
        this.error = error;
    }

    public String getResponseText() {
        return responseText;
    }

    public void setResponseText(String responseText) {
        this.responseText = responseText;
    }

    public ArrayList<TList> getTList() {
        return tList;
    }

    public void setTList(ArrayList<TList> tList) {
        this.tList = tList;
    }

}
