/*
 * Holds the inputs for adding a comment: the text, a list name, the target item's ID and an
 * anonymity flag, all set at construction and changeable through setters.
 */
package com.telbetec.buzzmobile.api.models.requestbeans;

import com.telbetec.buzzmobile.webservice.base.beans.BaseRequestBean;

/**
 * When serialized by Gson without annotations, each field name becomes the JSON key as written, so
 * renaming a field changes the request body.
 */
public class BMAddCommentRequestBean extends BaseRequestBean {

    private String comment;
    private String listName;
    private int itemID;
    private boolean isPostAnonymous;

    public BMAddCommentRequestBean(String comment, String listName, int itemID, boolean isPostAnonymous) {
        this.comment = comment;
        this.listName = listName;
        this.itemID = itemID;
        this.isPostAnonymous = isPostAnonymous;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * The getter drops the field's "is" prefix only partly; the field itself is isPostAnonymous,
     * and that is the name a field-based serializer emits.
     */
    public boolean getIsPostAnonymous() {
        return isPostAnonymous;
    }

    public void setIsPostAnonymous(boolean isPostAnonymous) {
        this.isPostAnonymous = isPostAnonymous;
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
