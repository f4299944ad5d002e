/*
 * Serializable record of one home banner, holding its id, title, image address and TypeIdentified.
 */
package com.telbetec.buzzmobile.api.models;

import java.io.Serializable;

/**
 * One home banner. TypeIdentified is the content type the banner opens.
 */
public class BMBannerModel implements Serializable {
    private static final long serialVersionUID = 1492706919707069L;
    /**
     * Id and TypeIdentified have getters but no setters, so only code that writes the fields
     * directly, such as deserialization, fills them.
     */
    private int Id;
    private String Title;
    private String BannerImageWebFriendlyUrl;
    private String TypeIdentified;

    public int getId() {
        return Id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getBannerImageWebFriendlyUrl() {
        return BannerImageWebFriendlyUrl;
    }

    public void setBannerImageWebFriendlyUrl(String bannerImageWebFriendlyUrl) {
        BannerImageWebFriendlyUrl = bannerImageWebFriendlyUrl;
    }

    public String getTypeIdentified() {
        return TypeIdentified;
    }
}
