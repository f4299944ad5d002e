/*
 * Holds the recipients to share the app with.
 */
package com.telbetec.buzzmobile.api.models.requestbeans;

import com.telbetec.buzzmobile.api.models.BMShareUserModel;
import com.telbetec.buzzmobile.webservice.base.beans.BaseRequestBean;

import java.util.ArrayList;

public class BMShareAppRequestBean extends BaseRequestBean {

    /**
     * The field name is spelled "recepients", and that exact spelling becomes the key under
     * default serialization.
     */
    private ArrayList<BMShareUserModel> recepients;

    public ArrayList<BMShareUserModel> getRecepients() {
        return recepients;
    }

    public void setRecepients(ArrayList<BMShareUserModel> recepients) {
        this.recepients = recepients;
    }
}
