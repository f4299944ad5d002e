package com.telbetec.buzzmobile.api.models.requestbeans;

/**
 * The vote of the notification widget, whose question is a poll: the same request as BMSavePollRequestBean.
 */
public class BMPollSubmitRequeatBean extends BMSavePollRequestBean {

    public BMPollSubmitRequeatBean(int questionId, int optionId) {
        super(questionId, optionId);
    }
}
