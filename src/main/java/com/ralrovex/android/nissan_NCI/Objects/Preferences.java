package com.ralrovex.android.nissan_NCI.Objects;

import java.util.List;

/**
 * The notification preferences of one service (for example REMOTE_DOOR_LOCK or GEOFENCE): the
 * service name and its notification channels.
 */
public class Preferences {
    private String serviceName;
    private List<NotificationTypes> notificationTypes;

    public String getServiceName() {
        return serviceName;
    }

    public List<NotificationTypes> getNotificationTypes() {
        return notificationTypes;
    }
}
