/*
 * Holds the quiz, question and chosen option ids of one answer, all set in the constructor and
 * never exposed through getters.
 */
package com.telbetec.buzzmobile.api.models;

import java.io.Serializable;

/**
 * One answer of a quiz submission.
 */
public class BMSaveQuizModel implements Serializable {
    private int QuizId;
    private int QuestionId;
    private int SelectedOptionId;

    public BMSaveQuizModel(int quizId, int questionId, int selectedOptionId) {
        QuizId = quizId;
        QuestionId = questionId;
        SelectedOptionId = selectedOptionId;
    }
}
