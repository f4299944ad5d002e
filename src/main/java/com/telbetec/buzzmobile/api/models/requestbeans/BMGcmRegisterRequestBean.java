/*
 * Holds the device registration token, device ID and device type sent when registering a device
 * for push messages.
 */
package com.telbetec.buzzmobile.api.models.requestbeans;

import com.telbetec.buzzmobile.webservice.base.beans.BaseRequestBean;

public class BMGcmRegisterRequestBean extends BaseRequestBean {

    /**
     * All three strings stay null until their setters run; nothing here checks that they are
     * filled.
     */
    private String deviceRegToken;
    private String deviceId;
    private String deviceType;

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceRegToken() {
        return deviceRegToken;
    }

    public void setDeviceRegToken(String deviceRegToken) {
        this.deviceRegToken = deviceRegToken;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
