/*
 * Search request filled in one constructor call, with the paging values passed as strings rather
 * than ints.
 */
package com.telbetec.buzzmobile.api.models.requestbeans;

import com.telbetec.buzzmobile.webservice.base.beans.BaseRequestBean;

import java.util.ArrayList;

/**
 * A user search, filtered by the chosen locations and departments.
 */
public class BMSearchUserRequestBean extends BaseRequestBean {

    private String keyword;
    private String pageIndex;
    private String pageSize;
    /**
     * The lists are stored as given, without copying, so later changes the caller makes to them
     * show through in this bean.
     */
    private ArrayList<String> locations;
    private ArrayList<String> departments;

    public BMSearchUserRequestBean(String keyword, String pageIndex, String pageSize, ArrayList<String> locations, ArrayList<String> departments) {
        this.keyword = keyword;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.locations = locations;
        this.departments = departments;
    }
}
