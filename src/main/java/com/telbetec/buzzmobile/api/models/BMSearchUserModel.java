/*
 * One user entry in search results: name, login, role, organisation and contact strings, two
 * integer ids, a shared flag and follow state. Every field is read-only through methods except
 * FollowStatus, which setIsFollowing changes. Equality looks only at ID, not UserId.
 */
package com.telbetec.buzzmobile.api.models;

import java.io.Serializable;

public class BMSearchUserModel implements Serializable {

    /**
     * Fixed serialization id, so serialized entries still load after compatible class changes.
     */
    private static final long serialVersionUID = 1301524512038707860L;

    private String FirstName, LastName, Location, LoginName,Role,Designation,PicutureURL,Status,PhoneNumber,Function,
            Department;
    /**
     * ID and UserId are distinct fields; only ID takes part in equals.
     */
    private int ID,UserId;
    private boolean IsShared, FollowStatus;

    public String getFirstName() {
        return FirstName;
    }

    public String getLastName() {
        return LastName;
    }

    public String getRole() {
        return Role;
    }

    public String getDesignation() {
        return Designation;
    }

    public String getLocation() {
        return Location;
    }

    public String getLoginName() {
        return LoginName;
    }

    public String getPicutureURL() {
        return PicutureURL;
    }

    public String getStatus() {
        return Status;
    }


    public int getID() {
        return ID;
    }

    public int getUserId() {
        return UserId;
    }

    public boolean getIsShared() {
        return IsShared;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public String getFunction() {
        return Function;
    }

    public String getDepartment() {
        return Department;
    }

    /**
     * Reads FollowStatus; the accessor names differ from the field's.
     */
    public boolean isFollowing() {
        return FollowStatus;
    }

    public void setIsFollowing(boolean isFollowing) {
        this.FollowStatus = isFollowing;
    }

    @Override
    public boolean equals(Object o) {

        boolean isEqual = false;

        if (o instanceof BMSearchUserModel) {

            BMSearchUserModel searchUser = (BMSearchUserModel) o;

            // Example: two entries with ID 12 but different UserId, names or follow state compare
            // equal. The comparison is of primitive ints, so null fields cannot make it throw.
            if (ID == searchUser.ID) {
                isEqual = true;
            }
        }

        return isEqual;
    }
}
