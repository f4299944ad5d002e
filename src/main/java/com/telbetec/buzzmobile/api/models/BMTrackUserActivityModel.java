/*
 * Mutable record of one user activity: a type, an activity GUID and a time, all kept as strings
 * exactly as set, with no parsing or checks. It declares no equals, so two instances are equal
 * only when they are the same object.
 */
package com.telbetec.buzzmobile.api.models;

import java.io.Serializable;

public class BMTrackUserActivityModel implements Serializable {


    private String ActivityType;
    private String ActivityGuid;
    private String Time;

    public String getActivityType() {
        return ActivityType;
    }

    public void setActivityType(String activityType) {
        ActivityType = activityType;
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
}
