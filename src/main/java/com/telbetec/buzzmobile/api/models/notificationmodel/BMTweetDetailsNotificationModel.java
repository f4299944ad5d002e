/*
 * Maps a tweet-details JSON response into nested objects through Gson annotations: the outer model
 * holds one Data block, Data holds a record total and a list of TList entries, and each TList
 * entry holds one UserDetails. Gson fills the fields by reflection using the @SerializedName keys,
 * so field names can change freely but the annotation strings must match the JSON keys exactly,
 * case included. Absent keys leave fields at Java defaults: null for objects and lists, 0 for
 * ints, false for booleans. A reader reaches an author's details by walking getData(), getTList()
 * and then each entry's getUserDetails(), checking each step for null.
 */
package com.telbetec.buzzmobile.api.models.notificationmodel;

import com.telbetec.buzzmobile.api.models.BMBaseData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Inherits whatever BMBaseData declares and adds only the Data block.
 */
public class BMTweetDetailsNotificationModel extends BMBaseData {


    @SerializedName("Data")
    @Expose
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * As a member type, this Data shadows the empty top-level Data class in the same package, so
     * every bare Data inside this file means this nested class.
     */
    public static class Data {

        /**
         * TotalRecords is parsed independently of TList and nothing ties them together, so a count
         * of 5 with a two-entry list parses without error.
         */
        @SerializedName("TotalRecords")
        @Expose
        private int totalRecords;
        /**
         * The explicit null equals the default; Gson replaces it only when a TList key is present,
         * and an absent key or a JSON null leaves it null rather than empty, so null-check before
         * iterating.
         */
        @SerializedName("TList")
        @Expose
        private List<TList> tList = null;

        public int getTotalRecords() {
            return totalRecords;
        }

        public void setTotalRecords(int totalRecords) {
            this.totalRecords = totalRecords;
        }

        public List<TList> getTList() {
            return tList;
        }

        public void setTList(List<TList> tList) {
            this.tList = tList;
        }

    }

    /**
     * One post in the list, carrying its author, attachments, text, times and counters.
     */
    public static class TList {

        @SerializedName("userDetails")
        @Expose
        private UserDetails userDetails;
        /**
         * Attachments arrive as plain strings and are not interpreted here.
         */
        @SerializedName("attachmentDetails")
        @Expose
        private List<String> attachmentDetails;
        @SerializedName("Subject")
        @Expose
        private String subject;
        /**
         * Times are kept as the raw strings sent; nothing here parses them or applies a time zone.
         */
        @SerializedName("ModifiedTime")
        @Expose
        private String modifiedTime;
        /**
         * Primitive counters and flags fall back to 0 and false when the key is missing, so a
         * missing LikeCount looks the same as zero likes.
         */
        @SerializedName("LikeCount")
        @Expose
        private int likeCount;
        @SerializedName("IsAnonymous")
        @Expose
        private boolean isAnonymous;
        /**
         * This Id belongs to the post and is separate from the Id inside UserDetails, although
         * both use the key "Id".
         */
        @SerializedName("Id")
        @Expose
        private int id;
        @SerializedName("HasCurrentUserLiked")
        @Expose
        private boolean hasCurrentUserLiked;
        @SerializedName("CreatedTime")
        @Expose
        private String createdTime;
        @SerializedName("CommentCount")
        @Expose
        private int commentCount;
        @SerializedName("Author")
        @Expose
        private String author;

        public UserDetails getUserDetails() {
            return userDetails;
        }

        public void setUserDetails(UserDetails userDetails) {
            this.userDetails = userDetails;
        }

        public List<String> getAttachmentDetails() {
            return attachmentDetails;
        }

        public void setAttachmentDetails(List<String> attachmentDetails) {
            this.attachmentDetails = attachmentDetails;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public String getModifiedTime() {
            return modifiedTime;
        }

        public void setModifiedTime(String modifiedTime) {
            this.modifiedTime = modifiedTime;
        }

        public int getLikeCount() {
            return likeCount;
        }

        public void setLikeCount(int likeCount) {
            this.likeCount = likeCount;
        }

        /**
         * Gson reads and writes fields directly, so the getIsAnonymous getter name has no effect
         * on the JSON key, which comes from the field's annotation.
         */
        public boolean getIsAnonymous() {
            return isAnonymous;
        }

        public void setIsAnonymous(boolean isAnonymous) {
            this.isAnonymous = isAnonymous;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public boolean getHasCurrentUserLiked() {
            return hasCurrentUserLiked;
        }

        public void setHasCurrentUserLiked(boolean hasCurrentUserLiked) {
            this.hasCurrentUserLiked = hasCurrentUserLiked;
        }

        public String getCreatedTime() {
            return createdTime;
        }

        public void setCreatedTime(String createdTime) {
            this.createdTime = createdTime;
        }

        public int getCommentCount() {
            return commentCount;
        }

        public void setCommentCount(int commentCount) {
            this.commentCount = commentCount;
        }

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }


    }

    /**
     * Author profile nested under each TList entry by the lowercase key userDetails, while its own
     * keys are capitalized, so each must be matched exactly as written.
     */
    public static class UserDetails {

        @SerializedName("UserName")
        @Expose
        private String userName;
        @SerializedName("Status")
        @Expose
        private String status;
        @SerializedName("Role")
        @Expose
        private String role;
        @SerializedName("PictureUrl")
        @Expose
        private String pictureUrl;
        @SerializedName("Location")
        @Expose
        private String location;
        @SerializedName("Id")
        @Expose
        private int id;
        @SerializedName("Designation")
        @Expose
        private String designation;
        /**
         * Id and DbUserId come from separate keys and neither is derived from the other here.
         */
        @SerializedName("DbUserId")
        @Expose
        private int dbUserId;

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getRole() {
            return role;
        }

        public void setRole(String role) {
            this.role = role;
        }

        public String getPictureUrl() {
            return pictureUrl;
        }

        public void setPictureUrl(String pictureUrl) {
            this.pictureUrl = pictureUrl;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getDesignation() {
            return designation;
        }

        public void setDesignation(String designation) {
            this.designation = designation;
        }

        public int getDbUserId() {
            return dbUserId;
        }

        public void setDbUserId(int dbUserId) {
            this.dbUserId = dbUserId;
        }

    }

}
