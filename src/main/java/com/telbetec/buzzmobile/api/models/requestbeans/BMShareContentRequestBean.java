/*
 * Adds the content type, the content id and an int active flag to the share request of
 * BMShareAppRequestBean, each set through its own setter.
 */
package com.telbetec.buzzmobile.api.models.requestbeans;

/**
 * Shares a content item with the recipients.
 */
public class BMShareContentRequestBean extends BMShareAppRequestBean {

    private String contentType;
    private String contentId;
    /**
     * Stays 0 unless setIsActive is called.
     */
    private int isActive;

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setIsActive(int isActive) {
        this.isActive = isActive;
    }
}
