/*
 * Sends an updated set of remote notification preferences off the main thread and reports the
 * response to the AsyncTaskHandler on the main thread under a literal path string. The caller
 * supplies the body, while the VIN and account id are read from secure preferences once, when the
 * task is built.
 */
package com.ralrovex.android.nissan_NCI.AsyncTasks;

import android.os.AsyncTask;

import com.ralrovex.android.nissan_NCI.BaseActivity;
import com.ralrovex.android.nissan_NCI.Utils;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.SettingsManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONObject;

/**
 * Saves the remote-command notification preferences ({"preferences":[...]}) of the stored VIN and
 * account, and reports under the fixed path "UpdateRemotePrefs".
 */
public class UpdateRemotePrefsTask extends AsyncTask<Void, APIResponse, APIResponse> {

    // Execution Data
    private SettingsManager mSettingsManager;
    /**
     * Held by reference and sent as given; the task does not check its shape.
     */
    private JSONObject requestJSON;
    private String vin;
    public String accountId;

    //Task callbacks
    private AsyncTaskHandler mAsyncTaskHandler;
    public SecurePreferences securePreferences;

    public UpdateRemotePrefsTask(AsyncTaskHandler asyncTaskHandlerRef, BaseActivity activity, JSONObject requestJSON) {
        mSettingsManager = new SettingsManager(activity);
        mAsyncTaskHandler = asyncTaskHandlerRef;
        this.requestJSON = requestJSON;
        this.securePreferences = SecurePreferences.getInstance(activity);
        vin = securePreferences.getString(Utils.USER_VIN);
        accountId = securePreferences.getString(Utils.ACCOUNT_ID);
    }

    @Override
    public APIResponse doInBackground(Void... params) {
        // The argument order differs from the fetch call: vin, then the body, then the account id.
        return mSettingsManager.updateRemoteNotificationPreferenceRequest(vin, requestJSON, accountId);
    }

    @Override
    public void onPostExecute(APIResponse result) {
        if (result != null && result.isSuccess()) {
            // The handler must match this literal exactly; a null response goes to the failure
            // branch as null.
            mAsyncTaskHandler.onAsyncTaskSuccess(result, "UpdateRemotePrefs");
        } else {
            mAsyncTaskHandler.onAsyncTaskFailure(result, "UpdateRemotePrefs");
        }
    }
}
