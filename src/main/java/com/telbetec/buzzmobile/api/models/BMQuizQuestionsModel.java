/*
 * One quiz question with its title, options and answer state. Id, Title, CorrectOptionId,
 * IsPassed, IsMandatory and Options have only getters. Only SelectedOptionId, IsAnswered and
 * selectedRadioId can be changed through methods here. Setting a selection therefore does not
 * recompute IsPassed or compare it with CorrectOptionId.
 */
package com.telbetec.buzzmobile.api.models;

import java.io.Serializable;
import java.util.ArrayList;

public class BMQuizQuestionsModel implements Serializable {

    private static final long serialVersionUID = 175362412452707069L;

    private int Id,SelectedOptionId,CorrectOptionId;
    private String Title;

    private boolean IsAnswered,IsPassed,IsMandatory;

    /**
     * Separate from SelectedOptionId; neither setter updates the other.
     */
    private int selectedRadioId;

    /**
     * getOptions hands out this list itself, so edits to the returned list change the question.
     */
    private ArrayList<BMPollQuizOptionsModel> Options;


    public int getId() {
        return Id;
    }

    public String getTitle() {
        return Title;
    }

    public int getSelectedOptionId() {
        return SelectedOptionId;
    }

    public void setSelectedOptionId(int selectedOptionId) {
        SelectedOptionId = selectedOptionId;
    }

    public int getCorrectOptionId() {
        return CorrectOptionId;
    }

    public boolean isAnswered() {
        return IsAnswered;
    }

    public boolean isPassed() {
        return IsPassed;
    }

    public boolean isMandatory() {
        return IsMandatory;
    }

    public void setIsAnswered(boolean isAnswered) {
        IsAnswered = isAnswered;
    }

    public int getSelectedRadioId() {
        return selectedRadioId;
    }

    public void setSelectedRadioId(int selectedRadioId) {
        this.selectedRadioId = selectedRadioId;
    }

    public ArrayList<BMPollQuizOptionsModel> getOptions() {
        return Options;
    }
}
