/*
 * Holds the list name and item ID that identify what a like applies to.
 */
package com.telbetec.buzzmobile.api.models.requestbeans;

import com.telbetec.buzzmobile.webservice.base.beans.BaseRequestBean;

public class BMAddLikeRequestBean extends BaseRequestBean {

    private String listName;
    private int itemID;

    /**
     * Both values are required at construction; there is no no-arg constructor in this class.
     */
    public BMAddLikeRequestBean(String listName, int itemID) {
        this.listName = listName;
        this.itemID = itemID;
    }

    public String getListName() {
        return listName;
    }

    public void setListName(String listName) {
        this.listName = listName;
    }

    public int getItemID() {
        return itemID;
    }

    public void setItemID(int itemID) {
        this.itemID = itemID;
    }
}
