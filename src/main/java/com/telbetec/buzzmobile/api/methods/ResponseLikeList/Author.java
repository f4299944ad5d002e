/*
 * Holds the liking user's record as Gson reads it. Each field is filled only from the JSON key
 * named in its SerializedName, and Expose lets a Gson that honours that annotation include the
 * field. The class has getters but no setters, so values can only be read once parsed.
 */
package com.telbetec.buzzmobile.api.methods.ResponseLikeList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The user behind a like. UserId comes as a string.
 */
public class Author {

    @SerializedName("Id")
    @Expose
    private int id;
    /**
     * UserId is kept as the text the reply carries, separate from the numeric Id, so compare it as
     * a string.
     */
    @SerializedName("UserId")
    @Expose
    private String userId;
    @SerializedName("FirstName")
    @Expose
    private String firstName;
    @SerializedName("LastName")
    @Expose
    private String lastName;
    @SerializedName("Location")
    @Expose
    private String location;
    @SerializedName("ProfilePicUrl")
    @Expose
    private String profilePicUrl;
    @SerializedName("Status")
    @Expose
    private String status;
    @SerializedName("Role")
    @Expose
    private String role;

    public int getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getLocation() {
        return location;
    }

    public String getProfilePicUrl() {
        return profilePicUrl;
    }

    public String getStatus() {
        return status;
    }

    public String getRole() {
        return role;
    }
}
