package com.telbetec.buzzmobile.api.models;

/**
 * A badge a user has received (BMProfileModel.BadgesReceived), with its Type.
 */
public class BMProfileBadgesModel extends BMBadgesModel {
    private static final long serialVersionUID = 1630129919707069L;
    private String Type;

    public void setType(String type) {
        Type = type;
    }
}
