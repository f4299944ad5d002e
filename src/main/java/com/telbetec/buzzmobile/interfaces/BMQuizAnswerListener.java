/*
 * Callback delivering the quiz questions list when a quiz is answered.
 */
package com.telbetec.buzzmobile.interfaces;

import com.telbetec.buzzmobile.api.models.BMQuizQuestionsModel;

import java.util.ArrayList;

public interface BMQuizAnswerListener {
    void onAnswerQuiz(ArrayList<BMQuizQuestionsModel> questionsModels);
}
