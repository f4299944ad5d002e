/*
 * Holds a user's profile: name, contact and organisation strings, activity counters, total points
 * and rank, follow state, and the list of badges received. Most fields have only getters. Setters
 * exist just for ProfilePicUrl, PhoneNumber, NoOfFollowers and FollowStatus, so those four are the
 * only fields callers can change through methods. The class declares no constructor, so a fresh
 * instance returns null from every String getter and 0 from every counter.
 */
package com.telbetec.buzzmobile.api.models;

import java.io.Serializable;
import java.util.ArrayList;

public class BMProfileModel implements Serializable {

	/**
	 * Fixed serialization id, so serialized profiles still load after compatible class changes.
	 */
	private static final long serialVersionUID = 169369512038707860L;

	private String FirstName, LastName, Location, Email, Designation, ProfilePicUrl, UserRole, PhoneNumber, AboutMe, Function,
    Department;
	private int NoOfComments, NoOfFollowers,NoOfLikes,NoOfQuizzes,NoOfShares,NoOfTweets,NoOfpolls,TotalPoints,Rank;
    private boolean FollowStatus;
    /**
     * Returned by reference from getBadgesReceived, so changes to that list change the profile; it
     * is null unless filled in by means outside this class's methods.
     */
    private ArrayList<BMProfileBadgesModel> BadgesReceived;

	public String getFirstName() {
		return FirstName;
	}

	public String getLastName() {
		return LastName;
	}

	public String getLocation() {
		return Location;
	}

	public String getEmail() {
		return Email;
	}

	public String getDesignation() {
		return Designation;
	}

	public String getProfilePicUrl() {
		return ProfilePicUrl;
	}

    public void setProfilePicUrl(String profilePicUrl) {
        ProfilePicUrl = profilePicUrl;
    }

	public String getUserRole() {
		return UserRole;
	}

	public String getPhoneNumber() {
		return PhoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		PhoneNumber = phoneNumber;
	}


	public String getAboutMe() {
		return AboutMe;
	}

	public int getNoOfComments() {
		return NoOfComments;
	}

	public int getNoOfFollowers() {
		return NoOfFollowers;
	}

    /**
     * The follower count is not tied to FollowStatus; setting either one leaves the other
     * unchanged.
     */
    public void setNoOfFollowers(int noOfFollowers) {
        NoOfFollowers = noOfFollowers;
    }

    public int getNoOfLikes() {
        return NoOfLikes;
    }

    public int getNoOfQuizzes() {
        return NoOfQuizzes;
    }

    public int getNoOfShares() {
        return NoOfShares;
    }

    public int getNoOfTweets() {
        return NoOfTweets;
    }

    public int getNoOfpolls() {
        return NoOfpolls;
    }

    public int getTotalPoints() {
        return TotalPoints;
    }

    public int getRank() {
        return Rank;
    }

    public String getFunction() {
        return Function;
    }

    public String getDepartment() {
        return Department;
    }

    public boolean isFollowStatus() {
        return FollowStatus;
    }

    public void setFollowStatus(boolean followStatus) {
        FollowStatus = followStatus;
    }

    public ArrayList<BMProfileBadgesModel> getBadgesReceived() {
        return BadgesReceived;
    }

}
