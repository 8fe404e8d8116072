package com.ralrovex.android.nissan_NCI.Settings;

/**
 * One row of the alerts list: the alert's name and its status text.
 */
public class AlertType {
    private String alertName;
    private String alertStatus;

    public AlertType(String alertName, String alertStatus) {
        this.alertName = alertName;
        this.alertStatus = alertStatus;
    }

    public String getAlertName() {
        return alertName;
    }
}
