/*
 * Collects comment text, list name, comment ID and anonymity flag for an edit; every field is
 * write-only from outside.
 */
package com.telbetec.buzzmobile.api.models.requestbeans;

import com.telbetec.buzzmobile.webservice.base.beans.BaseRequestBean;

public class BMEditCommentRequestBean extends BaseRequestBean {

    private String comment;
    private String listName;
    private int commentID;
    private boolean isPostAnonymous;

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Sets the isPostAnonymous field although the setter name lacks "Is"; the serialized key still
     * follows the field name.
     */
    public void setPostAnonymous(boolean postAnonymous) {
        isPostAnonymous = postAnonymous;
    }

    public void setListName(String listName) {
        this.listName = listName;
    }

    public void setCommentID(int commentID) {
        this.commentID = commentID;
    }
}
