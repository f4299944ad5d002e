/*
 * Holds a reply to an existing comment: the same text, list name, item ID and anonymity fields as
 * a new comment, plus the parent comment's ID.
 */
package com.telbetec.buzzmobile.api.models.requestbeans;

import com.telbetec.buzzmobile.webservice.base.beans.BaseRequestBean;

public class BMReplyCommentRequestBean extends BaseRequestBean {

    private String comment;
    private String listName;
    private int itemID;
    private boolean isPostAnonymous;

    //In Reply Type, need to pass in Parent Comment ID
    private int parentID;

    /**
     * Unlike the add-comment bean, parentID is a fifth constructor argument, so arguments must be
     * passed in this exact order; swapping itemID and parentID compiles but targets the wrong
     * records.
     */
    public BMReplyCommentRequestBean(String comment, String listName, int itemID, boolean isPostAnonymous, int parentID) {
        this.comment = comment;
        this.listName = listName;
        this.itemID = itemID;
        this.isPostAnonymous = isPostAnonymous;
        this.parentID = parentID;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Returns the isPostAnonymous field; the getter's "getIs" prefix does not affect a field-based
     * serializer.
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

    public int getParentID() {
        return parentID;
    }

    public void setParentID(int parentID) {
        this.parentID = parentID;
    }
}
