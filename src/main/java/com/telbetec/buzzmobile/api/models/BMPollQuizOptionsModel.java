/*
 * One answer option, used by both polls and quiz questions. Id, Title and ResponseCount have
 * getters but no setters, so no method here can change them. totalParticipants, middleAngle,
 * startAngle, label and scaledValue can be read and written freely, and they start as null or
 * zero.
 */
package com.telbetec.buzzmobile.api.models;

import java.io.Serializable;

public class BMPollQuizOptionsModel implements Serializable {

    /**
     * Fixed serialization id, so serialized options still load after compatible class changes.
     */
    private static final long serialVersionUID = 441245271349707069L;

    private int Id;
    private String Title;
    private int ResponseCount;
    private String totalParticipants;
    private double middleAngle;
    /**
     * Three float fields in one declaration, each with its own getter and setter, and each 0f
     * until set.
     */
    private float startAngle,label,scaledValue;

    public String getTotalParticipants() {
        return totalParticipants;
    }

    public void setTotalParticipants(String totalParticipants) {
        this.totalParticipants = totalParticipants;
    }

    public int getId() {
        return Id;
    }

    public String getTitle() {
        return Title;
    }

    public int getResponseCount() {
        return ResponseCount;
    }

    public double getMiddleAngle() {
        return middleAngle;
    }

    public void setMiddleAngle(double middleAngle) {
        this.middleAngle = middleAngle;
    }

    public float getStartAngle() {
        return startAngle;
    }

    public void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
    }

    public float getLabel() {
        return label;
    }

    public void setLabel(float label) {
        this.label = label;
    }

    public float getScaledValue() {
        return scaledValue;
    }

    public void setScaledValue(float scaledValue) {
        this.scaledValue = scaledValue;
    }
}
