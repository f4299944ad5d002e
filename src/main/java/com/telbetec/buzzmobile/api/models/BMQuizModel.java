/*
 * Holds one quiz. Its fields are sharing and like flags, whether the current user took part, cover
 * image addresses, title and description, end and modified dates, counts, score figures, and its
 * list of questions, each behind a getter and setter. It extends BMBaseData and is Serializable,
 * so its BMQuizQuestionsModel list, and each question's options with it, goes through Java
 * serialization together. Equality uses only Id and ContentType, the same rule BMPollModel uses.
 * Each class's equals demands its own type, so a quiz and a poll never compare equal even when
 * their keys match.
 */
package com.telbetec.buzzmobile.api.models;

import java.io.Serializable;
import java.util.ArrayList;

public class BMQuizModel extends BMBaseData implements Serializable {

    /**
     * Fixed serialization id, so serialized quizzes still load after compatible class changes.
     */
    private static final long serialVersionUID = 754515275919707069L;

    /**
     * HasCurrentUserParticipated is read by isParticipated and written by setIsParticipated, whose
     * names differ from the field's.
     */
    private boolean Allowsharing,HasCurrentUserParticipated,IsLiked;
    private String CoverImageUrl,CoverImageThumbnailUrl,CoverImageWebFriendlyUrl,ContentType,Message,QuizEndDate,Title,Description,ModifiedDate;
    private int Id,LikesCount,TotalPassed,TotalQuestions;
    /**
     * No method here derives one score from another or from TotalQuestions; each float is stored
     * exactly as its setter receives it.
     */
    private float MaximumScore,ScorePerQuestion,TotalScore;
    /**
     * Held by reference: getQuestions returns this same list and setQuestions stores the caller's
     * list, so edits made through either side are shared.
     */
    private ArrayList<BMQuizQuestionsModel> Questions;

    public boolean isAllowsharing() {
        return Allowsharing;
    }

    public void setAllowsharing(boolean allowsharing) {
        Allowsharing = allowsharing;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getCoverImageUrl() {
        return CoverImageUrl;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        CoverImageUrl = coverImageUrl;
    }

    public String getCoverImageThumbnailUrl() {
        return CoverImageThumbnailUrl;
    }

    public void setCoverImageThumbnailUrl(String coverImageThumbnailUrl) {
        CoverImageThumbnailUrl = coverImageThumbnailUrl;
    }

    public String getCoverImageWebFriendlyUrl() {
        return CoverImageWebFriendlyUrl;
    }

    public void setCoverImageWebFriendlyUrl(String coverImageWebFriendlyUrl) {
        CoverImageWebFriendlyUrl = coverImageWebFriendlyUrl;
    }

    public String getContentType() {
        return ContentType;
    }

    public void setContentType(String contentType) {
        ContentType = contentType;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getQuizEndDate() {
        return QuizEndDate;
    }

    public void setQuizEndDate(String quizEndDate) {
        QuizEndDate = quizEndDate;
    }

    public String getModifiedDate() {
        return ModifiedDate;
    }

    public void setModifiedDate(String modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public boolean isLiked() {
        return IsLiked;
    }

    public int getLikesCount() {
        return LikesCount;
    }

    public void setLikesCount(int likesCount) {
        LikesCount = likesCount;
    }

    public float getMaximumScore() {
        return MaximumScore;
    }

    public void setMaximumScore(float maximumScore) {
        MaximumScore = maximumScore;
    }

    public float getScorePerQuestion() {
        return ScorePerQuestion;
    }

    public void setScorePerQuestion(float scorePerQuestion) {
        ScorePerQuestion = scorePerQuestion;
    }

    public int getTotalPassed() {
        return TotalPassed;
    }

    public void setTotalPassed(int totalPassed) {
        TotalPassed = totalPassed;
    }

    public int getTotalQuestions() {
        return TotalQuestions;
    }

    public void setTotalQuestions(int totalQuestions) {
        TotalQuestions = totalQuestions;
    }

    public float getTotalScore() {
        return TotalScore;
    }

    public void setTotalScore(float totalScore) {
        TotalScore = totalScore;
    }

    public boolean isParticipated() {
        return HasCurrentUserParticipated;
    }

    public void setIsParticipated(boolean isParticipated) {
        HasCurrentUserParticipated = isParticipated;
    }

    public ArrayList<BMQuizQuestionsModel> getQuestions() {
        return Questions;
    }

    public void setQuestions(ArrayList<BMQuizQuestionsModel> questions) {
        Questions = questions;
    }

    public void setIsLiked(boolean isLiked) {
        IsLiked = isLiked;
    }

    /**
     * Returns the same IsLiked value as isLiked; setIsLiked is the only method that writes it.
     */
    public boolean getIsLiked(){
        return IsLiked;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    @Override
    public boolean equals(Object o) {

        boolean isEqual = false;

        if (o instanceof BMQuizModel) {

            BMQuizModel quizData = (BMQuizModel) o;

            // Example: Id 5 on both sides with the same ContentType text gives true, and a
            // different Id gives false whatever the type. This object's ContentType must be
            // non-null or the call throws NullPointerException; a null ContentType on the other
            // object just yields false.
            if (Id == quizData.Id && ContentType.equals(quizData.ContentType)) {
                isEqual = true;
            }

        }

        return isEqual;
    }
}
