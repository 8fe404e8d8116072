package com.ralrovex.android.nissan_NCI.Objects;

import java.util.ArrayList;

/**
 * The activity history of a vehicle as last loaded: its remote commands and the date and time of
 * the update.
 */
public class ActivityHistory {
    private ArrayList<RemoteHistory> remoteHistoryList;
    private String updatedDateTime;

    public ArrayList<RemoteHistory> getRemoteHistoryList() {
        return remoteHistoryList;
    }

    public void setRemoteHistoryList(ArrayList<RemoteHistory> remoteHistoryList) {
        this.remoteHistoryList = remoteHistoryList;
    }

    public String getUpdatedDateTime() {
        return updatedDateTime;
    }

    public void setUpdatedDateTime(String updatedDateTime) {
        this.updatedDateTime = updatedDateTime;
    }
}
