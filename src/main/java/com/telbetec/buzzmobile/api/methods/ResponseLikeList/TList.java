/*
 * Maps one entry of the like list: the Author object nested under "Author" and two timestamps,
 * kept as the raw strings of the reply rather than parsed dates.
 */
package com.telbetec.buzzmobile.api.methods.ResponseLikeList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One like: who liked and when.
 */
public class TList {

    /**
     * Parsed into the Author type of this package, so author.getUserId() gives the string form of
     * the user id.
     */
    @SerializedName("Author")
    @Expose
    private Author author;
    @SerializedName("CreatedDate")
    @Expose
    private String createdDate;
    @SerializedName("ModifiedDate")
    @Expose
    private String modifiedDate;

    public Author getAuthor() {
        return author;
    }

    public void setAuthor(Author author) {
        this.author = author;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(String modifiedDate) {
        this.modifiedDate = modifiedDate;
    }
}
