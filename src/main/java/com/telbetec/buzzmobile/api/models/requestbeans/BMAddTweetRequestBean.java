/*
 * Carries a tweet's text and ID together with uploaded images, their extensions and names of files
 * to delete.
 */
package com.telbetec.buzzmobile.api.models.requestbeans;

import com.telbetec.buzzmobile.webservice.base.beans.BaseRequestBean;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BMAddTweetRequestBean extends BaseRequestBean {

    /**
     * The capitalized public field names become the JSON keys "Tweet" and "ID" under Gson's
     * default naming.
     */
    public String Tweet;
    public String ID;

    @SerializedName("Extension")
    public List<String> Extension;

    /**
     * Serialized under "Images"; each int[] becomes a JSON array of numbers, so one image is sent
     * as a number array.
     */
    @SerializedName("Images")
    private List<int[]> bytesArray;

    /**
     * Left null unless set, in which case a Gson instance with default settings omits the key.
     */
    @SerializedName("DeletedFilesList")
    public List<String> deletedFilesList;

    public String getTweet() {
        return Tweet;
    }

    public void setTweet(String tweet) {
        this.Tweet = tweet;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public List<String> getExtension() {
        return Extension;
    }

    public void setExtension(List<String> extension) {
        this.Extension = extension;
    }

    public List<String> getDeletedFilesList() {
        return deletedFilesList;
    }

    public void setDeletedFilesList(List<String> deletedFilesList) {
        this.deletedFilesList = deletedFilesList;
    }

    public List<int[]> getBytesArray() {
        return bytesArray;
    }

    public void setBytesArray(List<int[]> bytesArray) {
        this.bytesArray = bytesArray;
    }
}
