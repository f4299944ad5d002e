/*
 * Mutable record of one video tracking entry: an action id, a type name, a completion value and a
 * time. Every field has a plain getter and setter, and no value is checked or converted.
 */
package com.telbetec.buzzmobile.api.models;

public class BMTrackVideoDetailModel {

    private int ActionId;
    private String TypeName;
    /**
     * IsCompleted is an int rather than a boolean, so nothing here limits it to 0 or 1; any int
     * passes through unchanged.
     */
    private int IsCompleted;
    private String Time;

    public int getActionId() {
        return ActionId;
    }

    public void setActionId(int actionId) {
        ActionId = actionId;
    }

    public String getTypeName() {
        return TypeName;
    }

    public void setTypeName(String typeName) {
        TypeName = typeName;
    }

    public int getIsCompleted() {
        return IsCompleted;
    }

    public void setIsCompleted(int isCompleted) {
        IsCompleted = isCompleted;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }
}
