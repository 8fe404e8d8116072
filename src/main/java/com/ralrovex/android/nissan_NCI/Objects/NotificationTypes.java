package com.ralrovex.android.nissan_NCI.Objects;

/**
 * One notification channel of a service preference: its type (PushNotificationAddress,
 * EmailContact or TelephoneNumber), its category (DEFAULT, HTML or SMS) and whether the user
 * opted in.
 */
public class NotificationTypes {
    private String type;
    private String category;
    private Boolean optIn;

    public String getType() {
        return type;
    }

    public String getCategory() {
        return category;
    }

    public Boolean isOptIn() {
        return optIn;
    }
}
