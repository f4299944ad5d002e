/*
 * Gson model for a post-detail reply: BMBaseData's error fields plus a Data block with a record
 * count and a list of TList posts. Each TList carries counts, flags, timestamps kept as strings, a
 * subject, attachment strings and a nested UserDetails. Fields missing from the JSON keep Java
 * defaults: 0 for ints, false for booleans, and null for strings, lists and objects.
 */
package com.telbetec.buzzmobile.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BMBuzzitDetailModels extends BMBaseData implements Serializable {


  @SerializedName("Data")
  @Expose
  private Data Data;

  public Data getData() {
    return Data;
  }

  public void setData(Data Data) {
    this.Data = Data;
  }

  /**
   * Declared static, so it can be created without an enclosing BMBuzzitDetailModels instance.
   */
  public static class UserDetails implements Serializable {
    @SerializedName("UserName")
    @Expose
    private String UserName;
    @SerializedName("Status")
    @Expose
    private String Status;
    @SerializedName("Role")
    @Expose
    private String Role;
    @SerializedName("PictureUrl")
    @Expose
    private String PictureUrl;
    @SerializedName("Location")
    @Expose
    private String Location;
    /**
     * Id and DbUserId are separate JSON keys read independently; both default to 0 when absent.
     */
    @SerializedName("Id")
    @Expose
    private int Id;
    @SerializedName("Designation")
    @Expose
    private String Designation;

    @SerializedName("DbUserId")
    @Expose
    private int DbUserId;

    public String getUserName() {
      return UserName;
    }

    public void setUserName(String UserName) {
      this.UserName = UserName;
    }

    public String getStatus() {
      return Status;
    }

    public void setStatus(String Status) {
      this.Status = Status;
    }

    public String getRole() {
      return Role;
    }

    public void setRole(String Role) {
      this.Role = Role;
    }

    public String getPictureUrl() {
      return PictureUrl;
    }

    public void setPictureUrl(String PictureUrl) {
      this.PictureUrl = PictureUrl;
    }

    public String getLocation() {
      return Location;
    }

    public void setLocation(String Location) {
      this.Location = Location;
    }

    public int getId() {
      return Id;
    }

    public void setId(int Id) {
      this.Id = Id;
    }

    public String getDesignation() {
      return Designation;
    }

    public void setDesignation(String Designation) {
      this.Designation = Designation;
    }

    public int getDbUserId() {
      return DbUserId;
    }

    public void setDbUserId(int DbUserId) {
      this.DbUserId = DbUserId;
    }
  }

  public static class TList {
    @SerializedName("LikeCount")
    @Expose
    private int LikeCount;
    @SerializedName("IsAnonymous")
    @Expose
    private boolean IsAnonymous;
    @SerializedName("Id")
    @Expose
    private int Id;
    /**
     * CreatedTime and ModifiedTime stay the raw strings as sent; no date parsing happens here, so
     * callers do any formatting.
     */
    @SerializedName("CreatedTime")
    @Expose
    private String CreatedTime;
    @SerializedName("CommentCount")
    @Expose
    private int CommentCount;
    @SerializedName("Author")
    @Expose
    private String Author;
    @SerializedName("ModifiedTime")
    @Expose
    private String ModifiedTime;
    /**
     * LikeCount and HasCurrentUserLiked have independent setters, so changing one leaves the other
     * as received.
     */
    @SerializedName("HasCurrentUserLiked")
    @Expose
    private boolean HasCurrentUserLiked;
    /**
     * userDetails and attachmentDetails use lower-camel JSON keys, unlike the rest, so renaming a
     * key means editing the annotation, not the field name.
     */
    @SerializedName("userDetails")
    @Expose
    private UserDetails userDetails;
    @SerializedName("attachmentDetails")
    @Expose
    private List<String> attachmentDetails;
    @SerializedName("Subject")
    @Expose
    private String Subject;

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
      return Subject;
    }

    public void setSubject(String Subject) {
      this.Subject = Subject;
    }

    public String getModifiedTime() {
      return ModifiedTime;
    }

    public void setModifiedTime(String ModifiedTime) {
      this.ModifiedTime = ModifiedTime;
    }

    public int getLikeCount() {
      return LikeCount;
    }

    public void setLikeCount(int LikeCount) {
      this.LikeCount = LikeCount;
    }

    public boolean getIsAnonymous() {
      return IsAnonymous;
    }

    public void setIsAnonymous(boolean IsAnonymous) {
      this.IsAnonymous = IsAnonymous;
    }

    public int getId() {
      return Id;
    }

    public void setId(int Id) {
      this.Id = Id;
    }

    public boolean getHasCurrentUserLiked() {
      return HasCurrentUserLiked;
    }

    public void setHasCurrentUserLiked(boolean HasCurrentUserLiked) {
      this.HasCurrentUserLiked = HasCurrentUserLiked;
    }

    public String getCreatedTime() {
      return CreatedTime;
    }

    public void setCreatedTime(String CreatedTime) {
      this.CreatedTime = CreatedTime;
    }

    public int getCommentCount() {
      return CommentCount;
    }

    public void setCommentCount(int CommentCount) {
      this.CommentCount = CommentCount;
    }

    public String getAuthor() {
      return Author;
    }

    public void setAuthor(String Author) {
      this.Author = Author;
    }

  }

  public static class Data {
    @SerializedName("TotalRecords")
    @Expose
    private int TotalRecords;
    @SerializedName("TList")
    @Expose
    private List<TList> TList;

    public int getTotalRecords() {
      return TotalRecords;
    }

    public void setTotalRecords(int TotalRecords) {
      this.TotalRecords = TotalRecords;
    }

    public List<TList> getTList() {
      return TList;
    }

    public void setTList(List<TList> TList) {
      this.TList = TList;
    }
  }
}
