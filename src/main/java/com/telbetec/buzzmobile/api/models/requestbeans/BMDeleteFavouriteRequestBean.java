/*
 * Carries the IDs of favourites to remove and the item type they belong to.
 */
package com.telbetec.buzzmobile.api.models.requestbeans;

import com.telbetec.buzzmobile.webservice.base.beans.BaseRequestBean;

import java.util.ArrayList;

public class BMDeleteFavouriteRequestBean extends BaseRequestBean {

    /**
     * Boxed Integer list; stays null until setListIds is called, and the caller's list reference
     * is stored as is.
     */
    private ArrayList<Integer> listIds;
    private String itemType;

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public ArrayList<Integer> getListIds() {
        return listIds;
    }

    public void setListIds(ArrayList<Integer> listIds) {
        this.listIds = listIds;
    }
}
