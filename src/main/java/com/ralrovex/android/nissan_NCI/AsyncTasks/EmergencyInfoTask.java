/*
 * Requests emergency information from the profile manager for one key and value pair on a worker
 * thread. It reports to an AsyncTaskHandler using the literal path "EmergencyInfo".
 */
package com.ralrovex.android.nissan_NCI.AsyncTasks;

import android.content.Context;
import android.os.AsyncTask;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.ProfileManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;

public class EmergencyInfoTask extends AsyncTask<Void, APIResponse, APIResponse> {


    private ProfileManager mProfileManager;
    private AsyncTaskHandler mAsyncTaskHandler;
    private Context mContext;
    public String emergencyInfoKey;
    public String emergencyInfoValue;

    public EmergencyInfoTask(AsyncTaskHandler asyncTaskHandlerRef, Context ctx, String key, String value) {
        mAsyncTaskHandler = asyncTaskHandlerRef;
        mContext = ctx;
        mProfileManager = new ProfileManager(ctx);
        emergencyInfoKey = key;
        emergencyInfoValue = value;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    public APIResponse doInBackground(Void... params) {
             // The key and value are passed through exactly as given at construction; the task
             // itself checks neither.
             return mProfileManager.getEmergencyInfoRequest(emergencyInfoKey ,emergencyInfoValue);

    }

    @Override
    public void onPostExecute(APIResponse result) {
        // Null and unsuccessful responses both reach onAsyncTaskFailure, which therefore must
        // accept null.
        if (result != null && result.isSuccess()) {

            mAsyncTaskHandler.onAsyncTaskSuccess(result, "EmergencyInfo");
        } else {

            mAsyncTaskHandler.onAsyncTaskFailure(result, "EmergencyInfo");

        }
    }
}
