/*
 * Holds one poll as a mutable bean with a getter and setter for each field. The fields cover
 * sharing, result and anonymity flags, cover image addresses, description and question text, like
 * and comment counts, dates, the user's selection, and the list of answer options. It extends
 * BMBaseData and is Serializable, so a whole poll, including its Options list of
 * BMPollQuizOptionsModel entries, can be written out and read back with Java serialization. Two
 * polls count as equal when they share Id and ContentType, and no other field takes part.
 */
package com.telbetec.buzzmobile.api.models;

import java.io.Serializable;
import java.util.ArrayList;

public class BMPollModel extends BMBaseData implements Serializable {

    /**
     * Fixed serialization id, so serialized polls still load after changes that Java treats as
     * compatible; changing this number makes earlier serialized forms fail to load.
     */
    private static final long serialVersionUID = 441245275919707069L;

    private boolean Allowsharing;
    private boolean ShowNoofUserinPoll;
    private boolean IsAnonymous;
    private int Id;
    private String CoverImageUrl;
    private String CoverImageThumbnailUrl;
    private String CoverImageWebFriendlyUrl;
    private String Description;
    private String Question;
    private boolean IsAnswered;
    private boolean IsLiked;
    private int LikesCount;
    private int CommentCount;
    private String PollEndDate;
    private String ModifiedDate;
    private boolean ShowResult;
    /**
     * SelectedOptionId and selectedRadioId are independent ints; neither setter touches the other,
     * so a caller that needs both to agree must set both.
     */
    private int SelectedOptionId;
    private int selectedRadioId;
    private String ContentType;
    private String ResponseViewType;
    private boolean IsUserResultAvailable;
    private int NoofUsers;

    /**
     * Held by reference: getOptions returns this same list and setOptions stores the caller's
     * list, so a change made through either side shows in the poll; it stays null until setOptions
     * is called.
     */
    private ArrayList<BMPollQuizOptionsModel> Options;


    public boolean isAllowsharing() {
        return Allowsharing;
    }

    public void setAllowsharing(boolean allowsharing) {
        Allowsharing = allowsharing;
    }

    public boolean isShowNoofUserinPoll() {
        return ShowNoofUserinPoll;
    }

    public void setShowNoofUserinPoll(boolean showNoofUserinPoll) {
        ShowNoofUserinPoll = showNoofUserinPoll;
    }

    public boolean isAnonymous() {
        return IsAnonymous;
    }

    public void setAnonymous(boolean anonymous) {
        IsAnonymous = anonymous;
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

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getQuestion() {
        return Question;
    }

    public void setQuestion(String question) {
        Question = question;
    }

    public boolean isAnswered() {
        return IsAnswered;
    }

    public void setIsAnswered(boolean isAnswered) {
        IsAnswered = isAnswered;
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

    public void setIsLiked(boolean isLiked) {
        IsLiked = isLiked;
    }

    /**
     * Returns the same IsLiked value as isLiked; setIsLiked is the only method that writes it.
     */
    public boolean getIsLiked() {
        return IsLiked;
    }

    public int getCommentCount() {
        return CommentCount;
    }

    public void setCommentCount(int commentCount) {
        CommentCount = commentCount;
    }

    public String getPollEndDate() {
        return PollEndDate;
    }

    public void setPollEndDate(String pollEndDate) {
        PollEndDate = pollEndDate;
    }

    public String getModifiedDate() {
        return ModifiedDate;
    }

    public void setModifiedDate(String modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public boolean isShowResult() {
        return ShowResult;
    }

    public void setShowResult(boolean showResult) {
        ShowResult = showResult;
    }

    public int getSelectedOptionId() {
        return SelectedOptionId;
    }

    public void setSelectedOptionId(int selectedOptionId) {
        SelectedOptionId = selectedOptionId;
    }

    public String getContentType() {
        return ContentType;
    }

    public void setContentType(String contentType) {
        ContentType = contentType;
    }

    public String getResponseViewType() {
        return ResponseViewType;
    }

    public void setResponseViewType(String responseViewType) {
        ResponseViewType = responseViewType;
    }

    public ArrayList<BMPollQuizOptionsModel> getOptions() {
        return Options;
    }

    public void setOptions(ArrayList<BMPollQuizOptionsModel> options) {
        Options = options;
    }

    public int getSelectedRadioId() {
        return selectedRadioId;
    }

    public void setSelectedRadioId(int selectedRadioId) {
        this.selectedRadioId = selectedRadioId;
    }

    public boolean isUserResultAvailable() {
        return IsUserResultAvailable;
    }

    public void setUserResultAvailable(boolean userResultAvailable) {
        IsUserResultAvailable = userResultAvailable;
    }

    public int getNoofUsers() {
        return NoofUsers;
    }

    public void setNoofUsers(int noofUsers) {
        NoofUsers = noofUsers;
    }

    @Override
    public boolean equals(Object o) {

        boolean isEqual = false;

        if (o instanceof BMPollModel) {

            BMPollModel pollData = (BMPollModel) o;

            // Example: Id 7 on both sides with the same ContentType text gives true, while Id 7
            // against Id 8 gives false whatever the type. ContentType on this object must be
            // non-null or this line throws NullPointerException, but a null on the other object
            // just yields false.
            if (Id == pollData.Id && ContentType.equals(pollData.ContentType)) {
                isEqual = true;
            }

        }

        return isEqual;
    }
}
