/*
 * Callback contract through which the background tasks return an APIResponse and a path naming the
 * request. The climate-deactivate task uses the Off pair.
 */
package com.ralrovex.android.nissan_NCI.AsyncTasks;

import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;

public interface AsyncTaskHandler {
    void onAsyncTaskSuccess(APIResponse callBackresponse, String path);

    void onAsyncTaskFailure(APIResponse callBackresponse, String path);

    void onAsyncTaskSuccessOff(APIResponse callBackresponse, String path);
    void onAsyncTaskFailureOff(APIResponse callBackresponse, String path);
}
