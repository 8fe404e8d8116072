package com.ralrovex.android.nissan_NCI.Objects;

/**
 * The answer to a valet alert request: the service request id, and the alert's notification
 * preferences where the answer carries them.
 */
public class ValetAlertResponse {
    private String serviceRequestId;
    private Preferences preferences;

    public String getServiceRequestId() {
        return serviceRequestId;
    }

    public Preferences getPreferences() {
        return preferences;
    }
}
