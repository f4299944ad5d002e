package com.telbetec.buzzmobile.api.models;

import java.io.Serializable;

/**
 * A recipient of a share, by user id.
 */
public class BMShareUserModel implements Serializable {
    private int Id;

    public void setId(int id) {
        Id = id;
    }
}
