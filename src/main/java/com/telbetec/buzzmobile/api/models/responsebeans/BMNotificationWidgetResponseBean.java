/*
 * Holds the parsed reply for the notification widget: a top-level Data object with badge and point
 * totals, a notification count, and the fields of one poll or quiz item with its answer options.
 * Gson fills each field from the JSON key named in its @SerializedName. The Options list holds one
 * Options bean per choice. The validity check and the error lookup both hand off to the nested
 * Data, which inherits them from BMBaseData, so Data must be present before either is called.
 */
package com.telbetec.buzzmobile.api.models.responsebeans;

import com.telbetec.buzzmobile.api.models.BMBaseData;
import com.telbetec.buzzmobile.webservice.app.beans.response.BMBaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceError;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Bean class to parse the notification widget response.
 *
 */
public class BMNotificationWidgetResponseBean extends BMBaseResponseBean implements Serializable {

    /**
     * Filled from the JSON key "Data"; it stays null if the reply has no such key, and isValid and
     * getWebServiceError then throw NullPointerException.
     */
    @Expose
    @SerializedName("Data")
    private Data Data;

    /**
     * @return the Data
     */
    public Data getData() {
        return Data;
    }

    /**
     * @param Data the Data to set
     */
    public void setData(Data Data) {
        this.Data = Data;
    }

    /**
     * Validity is decided wholly by the nested Data through its BMBaseData check; this bean adds
     * no check of its own.
     */
    @Override
    public boolean isValid() {
        return Data.isValid();
    }

    /**
     * Returns the error the nested Data reports, so the server error is read from the same object
     * that holds the payload.
     */
    @Override
    public WebServiceError getWebServiceError() {
        return Data.getWebServiceError();
    }

    /**
     * Bean class to parse a poll or quiz option
     */
    public static class Options implements Serializable {
        /**
         * One answer choice of the poll or quiz; Title is the choice text read from the key
         * "Title" and is null if that key is missing.
         */
        @Expose
        @SerializedName("Title")
        private String Title;
        /**
         * Read as a JSON number; a missing key leaves it at the int default of 0.
         */
        @Expose
        @SerializedName("ResponseCount")
        private int ResponseCount;
        /**
         * Identifier of this option, separate from the Id of the enclosing Data item.
         */
        @Expose
        @SerializedName("Id")
        private int Id;

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public int getResponseCount() {
            return ResponseCount;
        }

        public void setResponseCount(int ResponseCount) {
            this.ResponseCount = ResponseCount;
        }

        public int getId() {
            return Id;
        }

        public void setId(int Id) {
            this.Id = Id;
        }
    }

    /**
     * Static nested, so it can be created without an outer bean instance; it extends BMBaseData,
     * which supplies the isValid and getWebServiceError that the outer bean delegates to.
     */
    public static class Data extends BMBaseData {

        /**
         * Read from the JSON key "TotalBagdes" exactly as spelled in the annotation; the key must
         * match the server's key character for character or this count stays 0.
         */
        @Expose
        @SerializedName("TotalBagdes")
        private int totalBagdes;
        @Expose
        @SerializedName("TotalPoints")
        private int totalPoints;
        /**
         * Kept as text rather than an int, so callers must parse it before doing arithmetic with
         * it.
         */
        @Expose
        @SerializedName("NotificationCount")
        private String notificationCount;
        @Expose
        @SerializedName("QuizTitle")
        private String QuizTitle;
        @Expose
        @SerializedName("Question")
        private String question;
        /**
         * Passed through as raw text; nothing in this bean checks it against a fixed set of
         * values.
         */
        @Expose
        @SerializedName("ContentType")
        private String ContentType;
        @Expose
        @SerializedName("CommentCount")
        private int CommentCount;
        /**
         * Identifier of the poll or quiz item itself, distinct from each option's Id.
         */
        @Expose
        @SerializedName("Id")
        private int Id;
        @Expose
        @SerializedName("IsAnswered")
        private boolean IsAnswered;
        @Expose
        @SerializedName("IsLiked")
        private boolean IsLiked;
        @Expose
        @SerializedName("IsQuiz")
        private boolean IsQuiz;
        /**
         * These result flags are independent booleans; each defaults to false when its key is
         * missing, and no combination of them is checked here.
         */
        @Expose
        @SerializedName("IsResultImmediately")
        private boolean IsResultImmediately;
        @Expose
        @SerializedName("IsUserResultAvailable")
        private boolean IsUserResultAvailable;
        @Expose
        @SerializedName("LikesCount")
        private int LikesCount;
        @Expose
        @SerializedName("NoofUsers")
        private int NoofUsers;
        @Expose
        @SerializedName("ResponseViewType")
        private String ResponseViewType;
        @Expose
        @SerializedName("ShowResult")
        private boolean ShowResult;
        @Expose
        @SerializedName("ShowResultAfterClosed")
        private boolean ShowResultAfterClosed;
        /**
         * Options follow the order of the JSON array; the field is null, not an empty list, when
         * the key is absent, so callers must check before iterating.
         */
        @Expose
        @SerializedName("Options")
        private List<Options> Options;


        public int getTotalBagdes() {
            return totalBagdes;
        }

        public void setTotalBagdes(int totalBagdes) {
            this.totalBagdes = totalBagdes;
        }

        public int getTotalPoints() {
            return totalPoints;
        }

        public void setTotalPoints(int totalPoints) {
            this.totalPoints = totalPoints;
        }

        public String getNotificationCount() {
            return notificationCount;
        }

        public void setNotificationCount(String notificationCount) {
            this.notificationCount = notificationCount;
        }

        public String getQuizTitle() {
            return QuizTitle;
        }

        public void setQuizTitle(String quizTitle) {
            // No this. is needed because the parameter quizTitle differs in case from the field
            // QuizTitle.
            QuizTitle = quizTitle;
        }

        public String getQuestion() {
            return question;
        }

        public void setQuestion(String question) {
            this.question = question;
        }

        public boolean getShowResultAfterClosed() {
            return ShowResultAfterClosed;
        }

        public void setShowResultAfterClosed(boolean ShowResultAfterClosed) {
            this.ShowResultAfterClosed = ShowResultAfterClosed;
        }

        public boolean getShowResult() {
            return ShowResult;
        }

        public void setShowResult(boolean ShowResult) {
            this.ShowResult = ShowResult;
        }

        public List<Options> getOptions() {
            // Returns the stored list itself, so changes made through it alter this bean.
            return Options;
        }

        public void setOptions(List<Options> Options) {
            this.Options = Options;
        }

        public int getNoofUsers() {
            return NoofUsers;
        }

        public void setNoofUsers(int NoofUsers) {
            this.NoofUsers = NoofUsers;
        }

        public int getLikesCount() {
            return LikesCount;
        }

        public void setLikesCount(int LikesCount) {
            this.LikesCount = LikesCount;
        }

        public boolean getIsUserResultAvailable() {
            return IsUserResultAvailable;
        }

        public void setIsUserResultAvailable(boolean IsUserResultAvailable) {
            this.IsUserResultAvailable = IsUserResultAvailable;
        }

        public boolean getIsResultImmediately() {
            return IsResultImmediately;
        }

        public void setIsResultImmediately(boolean IsResultImmediately) {
            this.IsResultImmediately = IsResultImmediately;
        }

        public boolean getIsQuiz() {
            return IsQuiz;
        }

        public void setIsQuiz(boolean IsQuiz) {
            this.IsQuiz = IsQuiz;
        }

        public boolean getIsLiked() {
            return IsLiked;
        }

        public void setIsLiked(boolean IsLiked) {
            this.IsLiked = IsLiked;
        }

        public boolean getIsAnswered() {
            return IsAnswered;
        }

        public void setIsAnswered(boolean IsAnswered) {
            this.IsAnswered = IsAnswered;
        }

        public int getId() {
            return Id;
        }

        public void setId(int Id) {
            this.Id = Id;
        }

        public String getContentType() {
            return ContentType;
        }

        public void setContentType(String ContentType) {
            this.ContentType = ContentType;
        }

        public int getCommentCount() {
            return CommentCount;
        }

        public void setCommentCount(int CommentCount) {
            this.CommentCount = CommentCount;
        }

    }
}
