/*
 * Callback contract used by HomeScreenAutorefreshTask to report a user-info refresh. Each method
 * receives the APIResponse, which may be null on failure, and the path the task was constructed
 * with.
 */
package com.ralrovex.android.nissan_NCI.AsyncTasks;

import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;

/**
 * Callbacks for auto-refresh task results.
 */

public interface AsyncTaskHandlerAutoRefresh  {
    void onAsyncAutoRefreshTaskSuccess(APIResponse callBackresponse, String path);

    void onAsyncAutoRefreshTaskFailure(APIResponse callBackresponse, String path);
    
    void onAsyncAutoRefreshTaskSuccessOff(APIResponse callBackresponse, String path);
    void onAsyncAutoRefreshTaskFailureOff(APIResponse callBackresponse, String path);
}
