package com.ralrovex.android.nissan_NCI.Objects;

/**
 * The valet alert status answer: the request status, whether the alert is active on the vehicle,
 * and its radius.
 */
public class ValetAlertStatus {
    private String status;
    private boolean onDeviceStatus;
    private Distance radius;

    public String getStatus() {
        return status;
    }

    public boolean isOnDeviceStatus() {
        return onDeviceStatus;
    }

    public Distance getRadius() {
        return radius;
    }
}
