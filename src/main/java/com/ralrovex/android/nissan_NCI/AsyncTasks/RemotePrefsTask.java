/*
 * Fetches the remote notification preferences off the main thread and reports the response to the
 * AsyncTaskHandler on the main thread under a literal path string. The VIN and account id are read
 * from secure preferences once, when the task is built, with the passed activity serving as the
 * context.
 */
package com.ralrovex.android.nissan_NCI.AsyncTasks;

import android.os.AsyncTask;

import com.ralrovex.android.nissan_NCI.BaseActivity;
import com.ralrovex.android.nissan_NCI.Utils;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.SettingsManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

/**
 * Fetches the remote-command notification preferences of the stored VIN and account, and reports
 * under the fixed path "RemotePrefs".
 */
public class RemotePrefsTask extends AsyncTask<Void, APIResponse, APIResponse> {

    // Execution Data
    private SettingsManager mSettingsManager;
    private String vin;
    public String accountId;

    //Task callbacks
    private AsyncTaskHandler mAsyncTaskHandler;
    public SecurePreferences securePreferences;

    /**
     * The activity is used only as the context for SettingsManager and SecurePreferences.
     */
    public RemotePrefsTask(AsyncTaskHandler asyncTaskHandlerRef, BaseActivity activity) {
        mSettingsManager = new SettingsManager(activity);
        mAsyncTaskHandler = asyncTaskHandlerRef;
        this.securePreferences = SecurePreferences.getInstance(activity);
        vin = securePreferences.getString(Utils.USER_VIN);
        accountId = securePreferences.getString(Utils.ACCOUNT_ID);
    }

    @Override
    public APIResponse doInBackground(Void... params) {
        return mSettingsManager.getRemoteNotificationPrefsRequest(vin, accountId);
    }

    @Override
    public void onPostExecute(APIResponse result) {
        if (result != null && result.isSuccess()) {
            // The handler must match this exact literal, case included, to recognise the reply; a
            // null response goes to the failure branch as null.
            mAsyncTaskHandler.onAsyncTaskSuccess(result, "RemotePrefs");
        } else {
            mAsyncTaskHandler.onAsyncTaskFailure(result, "RemotePrefs");
        }
    }
}
