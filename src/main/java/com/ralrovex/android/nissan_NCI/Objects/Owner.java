package com.ralrovex.android.nissan_NCI.Objects;

/**
 * The "owner" object of the notification preferences answer. Its alert switches are under the
 * key "notificationPrefences".
 */
public class Owner {
    private NotificationPrefences notificationPrefences;

    public NotificationPrefences getNotificationPrefences() {
        return notificationPrefences;
    }
}
