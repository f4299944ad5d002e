/*
 * A serializable headline record holding a title, body, modified time, like and comment counts, an
 * anonymity flag and whether the current user liked it. Each field is exposed through a plain
 * getter and setter, and equality is decided by Id alone.
 */
package com.telbetec.buzzmobile.api.models;

import java.io.Serializable;

public class BMHeadlineModel implements Serializable {
    private static final long serialVersionUID = 4436542590919707069L;

    private String Body;
    private int CommentCount;
    private boolean HasCurrentUserLiked;
    private int Id;
    private int LikesCount;
    private String Modified;
    private String Title;
    private boolean IsAnonymous;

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

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getBody() {
        return Body;
    }

    public void setBody(String body) {
        Body = body;
    }

    public int getLikesCount() {
        return LikesCount;
    }

    public void setLikesCount(int likesCount) {
        LikesCount = likesCount;
    }

    public String getModified() {
        return Modified;
    }

    public void setModified(String modified) {
        Modified = modified;
    }

    public int getCommentCount() {
        return CommentCount;
    }

    public void setCommentCount(int commentCount) {
        CommentCount = commentCount;
    }

    /**
     * The getter is named isCurrentUserLiked, while the setter is setHasCurrentUserLiked. Both use
     * the HasCurrentUserLiked field.
     */
    public boolean isCurrentUserLiked() {
        return HasCurrentUserLiked;
    }

    public void setHasCurrentUserLiked(boolean hasCurrentUserLiked) {
        HasCurrentUserLiked = hasCurrentUserLiked;
    }

    /**
     * Only Id is compared. Two headlines with Id 7 but different titles or LikesCount are equal,
     * and null or another type gives false.
     */
    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o instanceof BMHeadlineModel) {
            final BMHeadlineModel other = (BMHeadlineModel) o;
            if (this.Id == other.Id)
                result = true;
        }
        return result;
    }
}
