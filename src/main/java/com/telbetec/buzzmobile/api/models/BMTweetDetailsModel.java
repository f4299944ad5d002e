/*
 * Buzzit record whose like count, comment count and liked flag have setters, so they can change
 * after parsing. Id, which alone decides equality and the hash, has none. The remaining fields are
 * read-only apart from Subject.
 */
package com.telbetec.buzzmobile.api.models;

import java.io.Serializable;
import java.util.List;

/**
 * One buzzit (tweet). It carries the record of BMBuzzitDetailModels.TList, reusing its UserDetails for
 * "userDetails"; Id is kept as a string and attachments are {AttachmentName, AttachmentUrl} objects.
 * Two instances are equal when their Ids are.
 */
public class BMTweetDetailsModel implements Serializable {
    private static final long serialVersionUID = 1285930919707069L;
    private String Id;
    private String Subject;
    private String Author;
    private String CreatedTime;
    private String ModifiedTime;
    private int LikeCount;
    private int CommentCount;
    private boolean HasCurrentUserLiked;
    private boolean IsAnonymous;
    /**
     * Typed as the nested UserDetails of BMBuzzitDetailModels. The lowercase field name differs
     * from the capitalized names around it, so it maps to a key of that exact spelling.
     */
    private BMBuzzitDetailModels.UserDetails userDetails;
    private List<BMContentByCategoryModel.Attachments> attachmentDetails;

    public String getId() {
        return Id;
    }

    public String getSubject() {
        return Subject;
    }

    public void setSubject(String subject) {
        Subject = subject;
    }

    public String getAuthor() {
        return Author;
    }

    public String getCreatedTime() {
        return CreatedTime;
    }

    public String getModifiedTime() {
        return ModifiedTime;
    }

    public int getLikeCount() {
        return LikeCount;
    }

    public void setLikeCount(int likeCount) {
        LikeCount = likeCount;
    }

    public int getCommentCount() {
        return CommentCount;
    }

    public void setCommentCount(int commentCount) {
        CommentCount = commentCount;
    }

    public boolean isHasCurrentUserLiked() {
        return HasCurrentUserLiked;
    }

    /**
     * Changes only the flag; LikeCount is a separate field and must be updated through its own
     * setter.
     */
    public void setHasCurrentUserLiked(boolean hasCurrentUserLiked) {
        HasCurrentUserLiked = hasCurrentUserLiked;
    }

    public boolean isAnonymous() {
        return IsAnonymous;
    }

    public BMBuzzitDetailModels.UserDetails getUserDetails() {
        return userDetails;
    }

    public List<BMContentByCategoryModel.Attachments> getAttachmentDetails() {
        return attachmentDetails;
    }

    @Override
    public boolean equals(Object o) {
        // Compares only Id, and a null Id matches only another null Id. For example, two records
        // with Id "42" but different LikeCount are equal, so a list or set holding the older copy
        // finds it when given the newer one.
        return o instanceof BMTweetDetailsModel && (Id == null ? ((BMTweetDetailsModel) o).Id == null : Id.equals(((BMTweetDetailsModel) o).Id));
    }

    @Override
    public int hashCode() {
        // Agrees with equals: equal Ids give equal hashes, and every null Id hashes to 0.
        return Id == null ? 0 : Id.hashCode();
    }
}
