/*
 * Carries a search keyword, filter items and paging values for one page of results.
 */
package com.telbetec.buzzmobile.api.models.requestbeans;

import com.telbetec.buzzmobile.webservice.base.beans.BaseRequestBean;

import java.util.ArrayList;

public class BMSearchRequestBean extends BaseRequestBean {

    private ArrayList<String> filterItems;
    private String keyword;

    private int pageIndex;
    private int pageSize;

    /**
     * Takes keyword before filterItems, the reverse of the field order, so check argument order
     * when calling; for example pageIndex 2 with pageSize 20 asks for the page at index 2 of size
     * 20.
     */
    public BMSearchRequestBean(String keyword, ArrayList<String> filterItems, int pageIndex, int pageSize) {
        this.keyword = keyword;
        this.filterItems = filterItems;

        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    /**
     * filterItems, pageIndex and pageSize have no setters and are fixed at construction, though
     * the list itself is the caller's reference and can still be changed through it.
     */
    public ArrayList<String> getFilterItems() {
        return filterItems;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }
}
