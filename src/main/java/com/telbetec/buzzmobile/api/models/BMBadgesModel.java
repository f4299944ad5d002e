/*
 * Plain serializable holder of a badge's image, name, description and action. The capitalized
 * field names stand as written, so anything that maps fields by name sees exactly these spellings.
 */
package com.telbetec.buzzmobile.api.models;

import java.io.Serializable;

/**
 * A badge that can be earned, with the action that earns it.
 */
public class BMBadgesModel implements Serializable {
    private static final long serialVersionUID = 1518237919707069L;
    private String ImageUrl;
    private String Name;
    private String Description;
    /**
     * Action has a setter but no getter, so it can be set but not read back through this class.
     */
    private String Action;

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setAction(String action) {
        Action = action;
    }
}
