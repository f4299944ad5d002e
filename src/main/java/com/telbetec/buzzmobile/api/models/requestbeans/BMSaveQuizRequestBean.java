/*
 * Wraps the list of quiz answers to be saved in one request.
 */
package com.telbetec.buzzmobile.api.models.requestbeans;

import com.telbetec.buzzmobile.api.models.BMSaveQuizModel;
import com.telbetec.buzzmobile.webservice.base.beans.BaseRequestBean;

import java.util.ArrayList;

public class BMSaveQuizRequestBean extends BaseRequestBean{

    /**
     * Stores the caller's list reference directly, so later changes to that list show up here.
     */
    private ArrayList<BMSaveQuizModel> answers;

    public BMSaveQuizRequestBean(ArrayList<BMSaveQuizModel> answers) {
        this.answers = answers;
    }

    public ArrayList<BMSaveQuizModel> getAnswers() {
        return answers;
    }

    public void setAnswers(ArrayList<BMSaveQuizModel> answers) {
        this.answers = answers;
    }
}
