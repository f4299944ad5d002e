/*
 * Identifies which item's comments to fetch by list name and item ID.
 */
package com.telbetec.buzzmobile.api.models.requestbeans;

import com.telbetec.buzzmobile.webservice.base.beans.BaseRequestBean;

public class BMGetCommentsRequestBean extends BaseRequestBean {


    private String listName;
    private int itemID;

    /**
     * Both values are required at construction, matching the pair used by the add-comment and
     * add-like beans.
     */
    public BMGetCommentsRequestBean(String listName, int itemID) {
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
