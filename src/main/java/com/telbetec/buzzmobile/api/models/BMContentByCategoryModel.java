/*
 * A serializable record for one content item that carries fields for several kinds of content at
 * once: text and cover images, a single attachment, video and image URLs, an album of BMImageModel
 * entries, a question with options and an end date, quiz questions with scores, and per-user flags
 * such as liked, favourite and answered. Most members are plain getters and setters over these
 * fields. Several fields have only a getter, so within this class only the copy constructor writes
 * them. The copy constructor duplicates another instance field by field, and equals identifies an
 * item by its Id together with its ContentType. Attachments nests a small record with a URL, a
 * name and a numeric file status.
 */
package com.telbetec.buzzmobile.api.models;

import com.telbetec.buzzmobile.utilities.BMUtility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BMContentByCategoryModel extends BMBaseData implements Serializable {
    /**
     * Changing this constant makes instances serialized under the old value fail to deserialize
     * with InvalidClassException, so keep it fixed while the stored form must stay readable.
     */
    private static final long serialVersionUID = 1512456197071669L;

    private String AuthorName;
    private String Description;
    private String CoverImageUrl;
    private String CoverImageThumbnailUrl;
    private String CoverImageWebFriendlyUrl;
    private int Id;
    private String Title;
    private String ContentType;
    private String Caption;
    private String ModifiedDate;
    private String AttachmentFileName;
    private String AttachmentURL;
    private boolean HasCurrentUserParticipated;
    private String VideoThumbnailUrl;
    private String VideoUrl;
    private String ImageUrl;
    /**
     * There is no setter for this list. getAlbumImages returns the field itself, so a caller that
     * adds or removes images changes this model directly.
     */
    private ArrayList<BMImageModel> AlbumImages;
    private String Question;
    private String PollEndDate;
    private String ResponseViewType;
    private ArrayList<BMPollQuizOptionsModel> Options;
    private String Message;
    private String QuizEndDate;
    private ArrayList<BMQuizQuestionsModel> Questions;
    private int CommentCount;
    private int LikesCount;
    private int SelectedOptionId;
    private int TotalPassed;
    private int TotalQuestions;

    /**
     * The three scores are independent floats. No code here keeps them consistent with each other
     * or with TotalQuestions, so each must be set on its own.
     */
    private float MaximumScore;
    private float ScorePerQuestion;
    private float TotalScore;
    private boolean Confidential;
    private boolean HasCurrentUserLiked;
    private boolean IsFavourite;
    private boolean IsLiked;
    private boolean IsAnswered;
    private boolean ShowResult;


    /**
     * This is the only field with an initializer. The explicit false matches the default, so a
     * no-arg instance starts unselected. Its accessors are isSelected and setIsSelected.
     */
    private boolean isSelected = false;
    private boolean IsAnonymous;
    private boolean IsUserResultAvailable;
    private int NoofUsers;
    private boolean Allowsharing;
    private String Category;
    private String SubCategory;

    /**
     * The copy constructor makes a shallow copy of this list, as with the other lists.
     */
    private List<Attachments> Attachments;

    /**
     * Returns the stored list, not a copy, and null until setAttachments is called or a copy
     * constructor source had a list.
     */
    public List<Attachments> getAttachments() {
        return Attachments;
    }

    public void setAttachments(List<Attachments> attachments) {
        Attachments = attachments;
    }

    /**
     * Static, so an attachment can exist without an enclosing model. It implements Serializable so
     * that a list of them can be serialized along with the outer model.
     */
    public static class Attachments implements Serializable {

        private String AttachmentUrl;
        private String AttachmentName;
        private int FileStatus;

        public int getFileStatus() {
            return FileStatus;
        }

        public void setFileStatus(int fileStatus) {
            FileStatus = fileStatus;
        }

        public String getAttachmentUrl() {
            return AttachmentUrl;
        }

        public void setAttachmentUrl(String attachmentUrl) {
            AttachmentUrl = attachmentUrl;
        }

        public String getAttachmentName() {
            return AttachmentName;
        }

        public void setAttachmentName(String attachmentName) {
            AttachmentName = attachmentName;
        }
    }

    public boolean isAllowsharing() {
        return Allowsharing;
    }

    public void setAllowsharing(boolean allowsharing) {
        Allowsharing = allowsharing;
    }

    public boolean isAnonymous() {
        return IsAnonymous;
    }

    /**
     * The setter name drops the "Is" prefix but writes IsAnonymous. The matching getter is
     * isAnonymous.
     */
    public void setAnonymous(boolean anonymous) {
        IsAnonymous = anonymous;
    }

    public String getCategory() {
        return Category;
    }

    public void setCategory(String category) {
        Category = category;
    }

    public String getSubCategory() {
        return SubCategory;
    }

    public void setSubCategory(String subCategory) {
        SubCategory = subCategory;
    }


    /**
     * Leaves every reference field null, every number 0 and every boolean false.
     */
    public BMContentByCategoryModel() {
    }

    // Copies only valid strings; lists are shallow copies
    public BMContentByCategoryModel(BMContentByCategoryModel copyInstance) {
        // Fields are read straight from copyInstance, so passing null throws NullPointerException
        // here. A string that fails BMUtility.isValid leaves the target field null. A string that
        // passes gets a new String with equal content.
        if (BMUtility.isValid(copyInstance.AuthorName))
            this.AuthorName = new String(copyInstance.AuthorName);
        if (BMUtility.isValid(copyInstance.Description))
            this.Description = new String(copyInstance.Description);
        if (BMUtility.isValid(copyInstance.CoverImageUrl))
            this.CoverImageUrl = new String(copyInstance.CoverImageUrl);
        if (BMUtility.isValid(copyInstance.CoverImageThumbnailUrl))
            this.CoverImageThumbnailUrl = new String(copyInstance.CoverImageThumbnailUrl);
        if (BMUtility.isValid(copyInstance.CoverImageWebFriendlyUrl))
            this.CoverImageWebFriendlyUrl = new String(copyInstance.CoverImageWebFriendlyUrl);
        // Primitive fields such as Id are copied unconditionally, with no validity check.
        this.Id = copyInstance.Id;
        if (BMUtility.isValid(copyInstance.Title))
            this.Title = new String(copyInstance.Title);
        if (BMUtility.isValid(copyInstance.ContentType))
            this.ContentType = new String(copyInstance.ContentType);
        if (BMUtility.isValid(copyInstance.Caption))
            this.Caption = new String(copyInstance.Caption);
        if (BMUtility.isValid(copyInstance.ModifiedDate))
            this.ModifiedDate = new String(copyInstance.ModifiedDate);
        if (BMUtility.isValid(copyInstance.AttachmentFileName))
            this.AttachmentFileName = new String(copyInstance.AttachmentFileName);
        if (BMUtility.isValid(copyInstance.AttachmentURL))
            this.AttachmentURL = new String(copyInstance.AttachmentURL);
        this.HasCurrentUserParticipated = copyInstance.HasCurrentUserParticipated;
        if (BMUtility.isValid(copyInstance.VideoThumbnailUrl))
            this.VideoThumbnailUrl = new String(copyInstance.VideoThumbnailUrl);
        if (BMUtility.isValid(copyInstance.VideoUrl))
            this.VideoUrl = new String(copyInstance.VideoUrl);
        if (BMUtility.isValid(copyInstance.ImageUrl))
            this.ImageUrl = new String(copyInstance.ImageUrl);
        // The new ArrayList is a separate list that holds the same BMImageModel objects. For
        // example, calling setIsSelected(true) on an image taken from the copy also shows in the
        // original, but removing that image from the copy's list leaves the original's list
        // unchanged.
        if (copyInstance.AlbumImages != null)
            this.AlbumImages = new ArrayList<BMImageModel>(
                    copyInstance.AlbumImages);
        if (BMUtility.isValid(copyInstance.Question))
            this.Question = new String(copyInstance.Question);
        if (BMUtility.isValid(copyInstance.PollEndDate))
            this.PollEndDate = new String(copyInstance.PollEndDate);
        if (BMUtility.isValid(copyInstance.ResponseViewType))
            this.ResponseViewType = new String(copyInstance.ResponseViewType);
        if (copyInstance.Options != null)
            this.Options = new ArrayList<BMPollQuizOptionsModel>(
                    copyInstance.Options);
        // Message and QuizEndDate are tested only for null, not through BMUtility.isValid like the
        // other strings, so any non-null value is copied.
        if (copyInstance.Message != null)
            this.Message = new String(copyInstance.Message);
        if (copyInstance.QuizEndDate != null)
            this.QuizEndDate = new String(copyInstance.QuizEndDate);
        if (copyInstance.Questions != null)
            this.Questions = new ArrayList<BMQuizQuestionsModel>(
                    copyInstance.Questions);
        this.CommentCount = copyInstance.CommentCount;
        this.LikesCount = copyInstance.LikesCount;
        this.SelectedOptionId = copyInstance.SelectedOptionId;
        this.TotalPassed = copyInstance.TotalPassed;
        this.TotalQuestions = copyInstance.TotalQuestions;
        this.MaximumScore = copyInstance.MaximumScore;
        this.ScorePerQuestion = copyInstance.ScorePerQuestion;
        this.TotalScore = copyInstance.TotalScore;
        this.Confidential = copyInstance.Confidential;
        this.HasCurrentUserLiked = copyInstance.HasCurrentUserLiked;
        this.IsFavourite = copyInstance.IsFavourite;
        this.IsLiked = copyInstance.IsLiked;
        // The selection flag is carried over, so a copy of a selected item starts out selected.
        this.isSelected = copyInstance.isSelected;
        this.IsAnswered = copyInstance.IsAnswered;
        this.ShowResult = copyInstance.ShowResult;
        this.IsAnonymous = copyInstance.IsAnonymous;
        this.IsUserResultAvailable = copyInstance.IsUserResultAvailable;
        this.NoofUsers = copyInstance.NoofUsers;
        this.Allowsharing = copyInstance.Allowsharing;
        if (BMUtility.isValid(copyInstance.Category))
            this.Category = new String(copyInstance.Category);
        if (BMUtility.isValid(copyInstance.SubCategory))
            this.SubCategory = new String(copyInstance.SubCategory);
        // Each Attachments element is shared between the original and the copy, so setFileStatus
        // on one is visible through both.
        if (copyInstance.Attachments != null)
            this.Attachments = new ArrayList<Attachments>(copyInstance.Attachments);
    }

    public String getAuthorName() {
        return AuthorName;
    }

    public String getCoverImageUrl() {
        return CoverImageUrl;
    }

    public String getCoverImageWebFriendlyUrl() {
        return CoverImageWebFriendlyUrl;
    }

    public void setCoverImageWebFriendlyUrl(String coverImageWebFriendlyUrl) {
        CoverImageWebFriendlyUrl = coverImageWebFriendlyUrl;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public int getCommentCount() {
        return CommentCount;
    }

    public void setCommentCount(int commentCount) {
        CommentCount = commentCount;
    }

    public int getLikesCount() {
        return LikesCount;
    }

    public void setLikesCount(int likesCount) {
        LikesCount = likesCount;
    }

    public String getCaption() {
        return Caption;
    }

    public String getModifiedDate() {
        return ModifiedDate;
    }

    /**
     * Returns the live list, or null when none was set.
     */
    public ArrayList<BMImageModel> getAlbumImages() {
        return AlbumImages;
    }

    public String getDescription() {
        return Description;
    }

    public String getContentType() {
        return ContentType;
    }

    public void setContentType(String contentType) {
        ContentType = contentType;
    }

    public String getAttachmentFileName() {
        return AttachmentFileName;
    }

    public String getAttachmentURL() {
        return AttachmentURL;
    }

    public boolean isConfidential() {
        return Confidential;
    }

    public boolean isHasCurrentUserLiked() {
        return HasCurrentUserLiked;
    }

    public void setHasCurrentUserLiked(boolean hasCurrentUserLiked) {
        HasCurrentUserLiked = hasCurrentUserLiked;
    }

    public boolean isFavourite() {
        return IsFavourite;
    }

    /**
     * Pairs with the getter isFavourite.
     */
    public void setIsFavourite(boolean isFavourite) {
        IsFavourite = isFavourite;
    }

    public String getVideoUrl() {
        return VideoUrl;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public int getSelectedOptionId() {
        return SelectedOptionId;
    }

    public void setSelectedOptionId(int selectedOptionId) {
        SelectedOptionId = selectedOptionId;
    }

    public String getQuestion() {
        return Question;
    }

    public boolean isAnswered() {
        return IsAnswered;
    }

    public boolean isShowResult() {
        return ShowResult;
    }

    public String getPollEndDate() {
        return PollEndDate;
    }

    public String getResponseViewType() {
        return ResponseViewType;
    }

    public boolean isLiked() {
        return IsLiked;
    }

    public void setIsLiked(boolean isLiked) {
        IsLiked = isLiked;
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

    public boolean isHasCurrentUserParticipated() {
        return HasCurrentUserParticipated;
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

    public void setIsAnswered(boolean isAnswered) {
        IsAnswered = isAnswered;
    }

    /**
     * Despite its name, this writes HasCurrentUserParticipated. The matching getter is
     * isHasCurrentUserParticipated.
     */
    public void setIsParticipated(boolean isParticipated) {
        HasCurrentUserParticipated = isParticipated;
    }

    public ArrayList<BMQuizQuestionsModel> getQuestions() {
        return Questions;
    }

    /**
     * Stores the caller's list reference, so later changes the caller makes to that list show
     * through getQuestions.
     */
    public void setQuestions(ArrayList<BMQuizQuestionsModel> questions) {
        Questions = questions;
    }

    public ArrayList<BMPollQuizOptionsModel> getOptions() {
        return Options;
    }

    public void setOptions(ArrayList<BMPollQuizOptionsModel> options) {
        Options = options;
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
        // Stays false when o is null or not a BMContentByCategoryModel, because instanceof is
        // false for both.
        boolean result = false;
        // ContentType is compared with String.equals, which is case-sensitive. Id 4 with "Poll"
        // and Id 4 with "poll" are therefore not equal.
        if (o instanceof BMContentByCategoryModel) {
            final BMContentByCategoryModel other = (BMContentByCategoryModel) o;
            // Two null content types match. If only one ContentType is null, the result is
            // false. The same Id under two content types counts as two different items.
            if (this.Id == other.Id && (this.ContentType == null ? other.ContentType == null
                    : this.ContentType.equals(other.ContentType)))
                result = true;
        }
        return result;
    }
}
