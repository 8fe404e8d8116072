package com.ralrovex.android.nissan_NCI.Objects;

import java.util.List;

/**
 * The remote history answer: the vehicle's remote commands under "remoteHistoryList".
 */
public class RemoteHistoryResponse {
    private List<RemoteHistory> remoteHistoryList;

    public List<RemoteHistory> getRemoteHistoryList() {
        return remoteHistoryList;
    }
}
