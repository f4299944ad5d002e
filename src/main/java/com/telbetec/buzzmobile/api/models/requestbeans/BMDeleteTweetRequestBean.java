/*
 * Holds the ID of a tweet to delete as a string.
 */
package com.telbetec.buzzmobile.api.models.requestbeans;

import com.telbetec.buzzmobile.webservice.base.beans.BaseRequestBean;

public class BMDeleteTweetRequestBean extends BaseRequestBean {

    /**
     * Package-private with a capital I, so Gson's default naming emits the key "Id".
     */
    String Id;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        this.Id = id;
    }
}
