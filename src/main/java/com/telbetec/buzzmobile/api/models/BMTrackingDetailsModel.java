/*
 * Record of one tracking event with five fields: an id, a type name, a start-or-end marker, a time
 * and an activity GUID. The fields are public as well as wrapped by getters and setters, so code
 * can also change them directly. Two records are equal only when all five fields match.
 */
package com.telbetec.buzzmobile.api.models;

import java.io.Serializable;

public class BMTrackingDetailsModel implements Serializable {

    /**
     * Public fields, so direct writes bypass the setters; equals reads the fields directly either
     * way.
     */
    public int Id;
    public String TypeName;
    public String StartOrEnd;
    public String Time;
    public String ActivityGuid;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getTypeName() {
        return TypeName;
    }

    public void setTypeName(String typeName) {
        TypeName = typeName;
    }

    public String getStartOrEnd() {
        return StartOrEnd;
    }

    public void setStartOrEnd(String startOrEnd) {
        StartOrEnd = startOrEnd;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public String getActivityGuid() {
        return ActivityGuid;
    }

    public void setActivityGuid(String activityGuid) {
        ActivityGuid = activityGuid;
    }

    @Override
    public boolean equals(Object o) {

        boolean isEqual = false;

        if (o instanceof BMTrackingDetailsModel) {

            BMTrackingDetailsModel trackingUser = (BMTrackingDetailsModel) o;

            // && stops at the first mismatch, so Id 3 against Id 4 returns false without reading
            // any string. When the Ids match, this object's StartOrEnd, Time, TypeName and
            // ActivityGuid must each be non-null when reached, or NullPointerException is thrown.
            // Strings are compared as exact text, so times written in different formats never
            // match.
            if (Id == trackingUser.Id && StartOrEnd.equals(trackingUser.StartOrEnd) && Time.equals(trackingUser.Time) && TypeName.equals(trackingUser.TypeName) && ActivityGuid.equals(trackingUser.ActivityGuid)) {
                isEqual = true;
            }
        }

        return isEqual;
    }
}
