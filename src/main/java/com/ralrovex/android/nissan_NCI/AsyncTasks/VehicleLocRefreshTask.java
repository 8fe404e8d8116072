/*
 * Asks for a fresh vehicle position off the main thread for the VIN and account id read once from
 * secure preferences, and reports the response to the AsyncTaskHandler on the main thread. The
 * reporting path comes from AppSettings, not from WearableServiceUtils as for the plain locator
 * fetch.
 */
package com.ralrovex.android.nissan_NCI.AsyncTasks;

import android.content.Context;
import android.os.AsyncTask;

import com.ralrovex.android.nissan_NCI.Utils;

import tornevio.cts.com.nissanlibrary.Connectivity.AppSettings;
import tornevio.cts.com.nissanlibrary.Connectivity.Managers.MapsManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

/**
 * Asks the car of the stored VIN for a fresh position and reports under
 * AppSettings.REQUEST_VEHICLE_LOCATOR_REFRESH, which the locator screen tells apart from the
 * first fetch.
 */
public class VehicleLocRefreshTask extends AsyncTask<Void, APIResponse, APIResponse> {

    // Execution Data
    private MapsManager mMapsManager;
    private String vin;
    public String accountId;

    //Task callbacks
    private AsyncTaskHandler mAsyncTaskHandler;
    public SecurePreferences securePreferences;

    public VehicleLocRefreshTask(AsyncTaskHandler asyncTaskHandlerRef, Context ctx) {
        mMapsManager = new MapsManager(ctx);
        mAsyncTaskHandler = asyncTaskHandlerRef;
        this.securePreferences = SecurePreferences.getInstance(ctx);
        vin = securePreferences.getString(Utils.USER_VIN);
        accountId = securePreferences.getString(Utils.ACCOUNT_ID);
    }

    @Override
    public APIResponse doInBackground(Void... params) {
        // This is the refresh call, separate from getVehicleLocatorRequest, which the plain
        // locator task uses for the last known position.
        return mMapsManager.refreshVehicleLocatorRequest(vin, accountId);
    }

    @Override
    public void onPostExecute(APIResponse result) {
        // A null response takes the failure branch and reaches the handler as null.
        if (result != null && result.isSuccess()) {
            mAsyncTaskHandler.onAsyncTaskSuccess(result, AppSettings.REQUEST_VEHICLE_LOCATOR_REFRESH);
        } else {
            mAsyncTaskHandler.onAsyncTaskFailure(result, AppSettings.REQUEST_VEHICLE_LOCATOR_REFRESH);
        }
    }
}
