package com.ralrovex.android.nissan_NCI.Objects;

/**
 * One remote command of the activity history: its status (SUCCESS, FAILED, INITIATED, ...), the
 * service type (REMOTE_DOOR_LOCK, REMOTE_HORNBLOW_LIGHTFLASH, ...), the horn and lights command
 * where there is one, and when the status last changed.
 */
public class RemoteHistory {
    private String status;
    private String serviceType;
    private String statusChangeDateTime;
    private String command;

    public String getStatus() {
        return status;
    }

    public String getServiceType() {
        return serviceType;
    }

    public String getStatusChangeDateTime() {
        return statusChangeDateTime;
    }

    public String getCommand() {
        return command;
    }
}
