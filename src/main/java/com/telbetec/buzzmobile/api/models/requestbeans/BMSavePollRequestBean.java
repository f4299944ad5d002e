package com.telbetec.buzzmobile.api.models.requestbeans;

import com.telbetec.buzzmobile.webservice.base.beans.BaseRequestBean;

/**
 * A vote: the option chosen in a poll (SavePollResponse).
 */
public class BMSavePollRequestBean extends BaseRequestBean {

    private int pollId;
    private int optionId;

    public BMSavePollRequestBean(int pollId, int optionId) {
        this.pollId = pollId;
        this.optionId = optionId;
    }
}
