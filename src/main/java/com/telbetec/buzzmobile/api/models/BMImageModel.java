/*
 * A serializable record for one image, with its Id, an encoded URL, a web-friendly URL, a title, a
 * modified time, like and comment counts, a cover-image marker, and flags for liked, favourite and
 * selected. equals treats two images as the same when their Ids match and their encoded URLs match
 * ignoring case.
 */
package com.telbetec.buzzmobile.api.models;

import java.io.Serializable;

public class BMImageModel implements Serializable {
    private static final long serialVersionUID = 87462695476624L;

    private int Id;
    /**
     * There is no setter. Within this class the field is never written, yet equals reads it.
     */
    private String EncodedImageUrl;
    private String Title;
    private String Modified;
    private int LikesCount;
    private int CommentCount;
    /**
     * Held as a String, not a boolean, and returned by getIsCoverImage exactly as stored.
     */
    private String IsCoverImage;
    private boolean HasCurrentUserLiked;
    private String ImageWebFriendlyUrl;
    private boolean IsFavourite;
    /**
     * Defaults to false. It is the only flag whose accessors are named isSelected and
     * setIsSelected.
     */
    private boolean isSelected = false;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getEncodedImageUrl() {
        return EncodedImageUrl;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getModified() {
        return Modified;
    }

    public void setModified(String modified) {
        Modified = modified;
    }

    public int getLikesCount() {
        return LikesCount;
    }

    public void setLikesCount(int likesCount) {
        LikesCount = likesCount;
    }

    public int getCommentCount() {
        return CommentCount;
    }

    public void setCommentCount(int commentCount) {
        CommentCount = commentCount;
    }

    public String getIsCoverImage() {
        return IsCoverImage;
    }

    public boolean isHasCurrentUserLiked() {
        return HasCurrentUserLiked;
    }

    public void setHasCurrentUserLiked(boolean hasCurrentUserLiked) {
        HasCurrentUserLiked = hasCurrentUserLiked;
    }

    public String getImageWebFriendlyUrl() {
        return ImageWebFriendlyUrl;
    }

    public boolean isFavourite() {
        return IsFavourite;
    }

    public void setIsFavourite(boolean isFavourite) {
        IsFavourite = isFavourite;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Both conditions must hold. Id 3 with "Pic.JPG" equals Id 3 with "pic.jpg" because
     * equalsIgnoreCase ignores case, but Id 3 against Id 4 with the same URL is not equal.
     */
    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o instanceof BMImageModel) {
            final BMImageModel other = (BMImageModel) o;
            if (this.Id == other.Id && this.EncodedImageUrl.equalsIgnoreCase(other.EncodedImageUrl))
                result = true;
        }
        return result;
    }
}
