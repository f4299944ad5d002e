/*
 * Request body whose six fields each have a setter and no getter. A field left unset keeps its
 * Java default, which is null for the strings and 0 for the page values.
 */
package com.telbetec.buzzmobile.api.models.requestbeans;

import com.telbetec.buzzmobile.webservice.base.beans.BaseRequestBean;

/**
 * A search for users to share a content item with.
 */
public class BMSearchUserForShareRequestBean extends BaseRequestBean {

    private String contentId;
    private String contentType;
    /**
     * inActive is a string here, while BMShareContentRequestBean carries isActive as an int.
     */
    private String inActive;
    private int pageIndex;
    private int pageSize;
    private String keyword;

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setInActive(String inActive) {
        this.inActive = inActive;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
