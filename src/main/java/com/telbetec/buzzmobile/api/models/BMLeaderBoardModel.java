/*
 * A serializable leaderboard entry holding a user's names, profile picture URL, rank, total
 * points, user id, role, last update time and status. Status is the only field with a setter, and
 * every other field has only a getter. equals is not overridden, so two entries are equal only
 * when they are the same object.
 */
package com.telbetec.buzzmobile.api.models;

import java.io.Serializable;

public class BMLeaderBoardModel implements Serializable {
    private static final long serialVersionUID = 1764625919707069L;
    private int Id;
    private String FirstName;
    private String LastName;
    private String LastUpdatedTime;
    private String ProfilePicUrl;
    private int Rank;
    private int TotalPoints;
    private int UserId;
    private String UserRole;
    private String Status;

    /**
     * Static, so it returns the class-wide serialVersionUID constant without needing an instance.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public int getId() {
        return Id;
    }

    public String getFirstName() {
        return FirstName;
    }

    public String getLastName() {
        return LastName;
    }

    public String getLastUpdatedTime() {
        return LastUpdatedTime;
    }

    public String getProfilePicUrl() {
        return ProfilePicUrl;
    }

    public int getRank() {
        return Rank;
    }

    public int getTotalPoints() {
        return TotalPoints;
    }

    public int getUserId() {
        return UserId;
    }

    public String getUserRole() {
        return UserRole;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }
}
