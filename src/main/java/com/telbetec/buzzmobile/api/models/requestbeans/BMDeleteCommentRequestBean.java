/*
 * Holds a comment ID and list name that can only be set; with no getters, the values are read back
 * only through reflection, as Gson does.
 */
package com.telbetec.buzzmobile.api.models.requestbeans;

import com.telbetec.buzzmobile.webservice.base.beans.BaseRequestBean;

public class BMDeleteCommentRequestBean extends BaseRequestBean {

    private int commentID;
    private String listName;

    public void setCommentID(int commentID) {
        this.commentID = commentID;
    }

    public void setListName(String listName) {
        this.listName = listName;
    }
}
