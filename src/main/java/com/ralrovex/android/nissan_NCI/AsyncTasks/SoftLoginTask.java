/*
 * Posts a login body off the main thread and reports the response to the AsyncTaskHandler on the
 * main thread under the login path. Unlike the other tasks here it reads nothing from secure
 * preferences, so the caller builds the whole body.
 */
package com.ralrovex.android.nissan_NCI.AsyncTasks;

import android.content.Context;
import android.os.AsyncTask;

import com.ralrovex.android.nissan_NCI.Utilities.WearableServiceUtils;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.LoginManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;

import org.json.JSONObject;

/**
 * Signs in again in the background with the stored credentials in loginObj and reports under
 * REQUEST_LOGIN_PATH.
 */
public class SoftLoginTask extends AsyncTask<Void, APIResponse, APIResponse> {

    // Execution Data
    private LoginManager mLoginManager;
    /**
     * Stored by reference, not copied, so edits the caller makes before the task runs become part
     * of what is sent.
     */
    private JSONObject loginObj;

    //Task callbacks
    private AsyncTaskHandler mAsyncTaskHandler;

    public SoftLoginTask(AsyncTaskHandler asyncTaskHandlerRef, Context ctx, JSONObject loginObj) {
        mLoginManager = new LoginManager(ctx);
        mAsyncTaskHandler = asyncTaskHandlerRef;
        this.loginObj = loginObj;
    }

    @Override
    public APIResponse doInBackground(Void... params) {
        return mLoginManager.loginPostRequest(loginObj);
    }

    @Override
    public void onPostExecute(APIResponse result) {
        // A null response reaches onAsyncTaskFailure as null.
        if (result != null && result.isSuccess()) {
            mAsyncTaskHandler.onAsyncTaskSuccess(result, WearableServiceUtils.REQUEST_LOGIN_PATH);
        } else {
            mAsyncTaskHandler.onAsyncTaskFailure(result, WearableServiceUtils.REQUEST_LOGIN_PATH);
        }
    }
}
