/*
 * Sends one battery-status request off the main thread for the VIN read from secure preferences,
 * then reports the response to the AsyncTaskHandler on the main thread, tagged with the path the
 * caller gave. The VIN is read once, in the constructor, so a VIN stored later is not seen by this
 * task.
 */
package com.ralrovex.android.nissan_NCI.AsyncTasks;

import android.content.Context;
import android.os.AsyncTask;

import com.ralrovex.android.nissan_NCI.Utils;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.BatteryStatusManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

/**
 * Asks the car for its current battery and cabin temperature records ({batteryRecords,
 * temperatureRecords}) for the stored VIN, and reports under the path given to the constructor.
 */
public class HomeScreenrefreshTask extends AsyncTask<Void, APIResponse, APIResponse> {

    // Execution Data
    private BatteryStatusManager mBatteryStatusManager;
    /**
     * Passed back unchanged in both callbacks, so one handler can tell this reply from others.
     */
    private String mPath;
    private String vin;

    //Task callbacks
    private AsyncTaskHandler mAsyncTaskHandler;
    public SecurePreferences securePreferences;

    public HomeScreenrefreshTask(AsyncTaskHandler asyncTaskHandlerRef, Context ctx, String path) {
        mBatteryStatusManager = new BatteryStatusManager(ctx);
        mAsyncTaskHandler = asyncTaskHandlerRef;
        mPath = path;
        this.securePreferences = SecurePreferences.getInstance(ctx);
        vin = securePreferences.getString(Utils.USER_VIN);
    }

    @Override
    public APIResponse doInBackground(Void... params) {
        return mBatteryStatusManager.checkBatteryStatus(vin);
    }

    @Override
    public void onPostExecute(APIResponse result) {
        // A null response takes the failure branch and reaches the handler as null.
        if (result != null && result.isSuccess()) {
            mAsyncTaskHandler.onAsyncTaskSuccess(result, mPath);
        } else {
            mAsyncTaskHandler.onAsyncTaskFailure(result, mPath);
        }
    }
}
