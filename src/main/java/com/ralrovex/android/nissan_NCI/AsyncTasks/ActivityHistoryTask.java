/*
 * Fetches the report and activity history for the VIN and account id stored in secure preferences,
 * on a worker thread, and reports the outcome to an AsyncTaskHandler under the vehicle-history
 * request path. The constructor reads both identifiers once. A change to the stored values after
 * construction therefore does not reach a task that is already built. doInBackground keeps the
 * response in a field, and onPostExecute reads that field rather than its parameter; both hold the
 * same object.
 */
package com.ralrovex.android.nissan_NCI.AsyncTasks;

import android.content.Context;
import android.os.AsyncTask;

import com.ralrovex.android.nissan_NCI.Utilities.WearableServiceUtils;
import com.ralrovex.android.nissan_NCI.Utils;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.ReportActivityManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Managers.VehicleControlManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONObject;

public class ActivityHistoryTask extends AsyncTask<Void, APIResponse, APIResponse> {

    // Execution Data
    private APIResponse mGetReportsAndActivtyInfoResponse;
    private ReportActivityManager mReportActivityManager;
    private VehicleControlManager mVehicleControl;
    private Context context;
    private JSONObject jsonObject;
    private String vin;
    public String accountId;

    //Task callbacks
    private AsyncTaskHandler mAsyncTaskHandler;
    public SecurePreferences securePreferences;

    /**
     * Runs on the caller's thread, so the preference reads happen before execute, and their values
     * become the fixed inputs for the single request this task makes.
     */
    public ActivityHistoryTask(AsyncTaskHandler asyncTaskHandlerRef, Context ctx) {
        mReportActivityManager = new ReportActivityManager(ctx);
        mAsyncTaskHandler = asyncTaskHandlerRef;
        this.securePreferences = SecurePreferences.getInstance(ctx);
        vin = securePreferences.getString(Utils.USER_VIN);
        accountId = securePreferences.getString(Utils.ACCOUNT_ID);

    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public APIResponse doInBackground(Void... params) {
        // This is a blocking network call on the AsyncTask worker thread. The result is both
        // stored and returned, so onPostExecute sees the same object either way.
        mGetReportsAndActivtyInfoResponse = mReportActivityManager.getReportsAndActivityRequest(vin, accountId);
        return mGetReportsAndActivtyInfoResponse;
    }

    @Override
    public void onPostExecute(APIResponse result) {

        // A null response triggers neither callback, so in that case the handler is never told
        // that the request finished.
        if (mGetReportsAndActivtyInfoResponse != null) {
            if (mGetReportsAndActivtyInfoResponse.isSuccess()) {
                mAsyncTaskHandler.onAsyncTaskSuccess(mGetReportsAndActivtyInfoResponse, WearableServiceUtils.REQUEST_VEHICLE_HISTORY);
            } else if (!mGetReportsAndActivtyInfoResponse.isSuccess()) {
                mAsyncTaskHandler.onAsyncTaskFailure(mGetReportsAndActivtyInfoResponse, WearableServiceUtils.REQUEST_VEHICLE_HISTORY);
            }

        }
    }
}
