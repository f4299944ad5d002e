/*
 * Serializable profile of the signed-in user, with a getter and a setter for each of its six
 * fields, so the whole record can be written out and rebuilt field by field.
 */
package com.telbetec.buzzmobile.api.models;

import java.io.Serializable;

/**
 * The signed-in user ("ProfileDetails" in the login and home replies), kept in the "User_Details" file.
 */
public class BMUserModel implements Serializable {
    private static final long serialVersionUID = 1370420919707069L;
    /**
     * UserId is a number here, unlike the string UserId of the like list's Author.
     */
    private int UserId;
    private String FirstName;
    private String LastName;
    private String Email;
    private String PictureURL;
    /**
     * Role is kept as the server's text; BMCelebrationWallFragment passes it on as the user_role
     * extra, using "" when no user is cached.
     */
    private String Role;

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public String getLastName() {
        return LastName;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getPictureURL() {
        return PictureURL;
    }

    public void setPictureURL(String pictureURL) {
        PictureURL = pictureURL;
    }

    public String getRole() {
        return Role;
    }

    public void setRole(String role) {
        Role = role;
    }
}
