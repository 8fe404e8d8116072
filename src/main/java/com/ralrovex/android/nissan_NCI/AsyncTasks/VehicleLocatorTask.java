package com.ralrovex.android.nissan_NCI.AsyncTasks;

import android.content.Context;
import android.os.AsyncTask;

import com.ralrovex.android.nissan_NCI.Utilities.WearableServiceUtils;
import com.ralrovex.android.nissan_NCI.Utils;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.MapsManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

/**
 * Fetches the last known location of the stored VIN and reports under REQUEST_VEHICLE_LOCATOR.
 * requestType names the asking screen ("MyCarFinder" on the phone, "MyCarFinderWatch" for the
 * watch); both get the same request.
 */
public class VehicleLocatorTask extends AsyncTask<Void, APIResponse, APIResponse> {

    // Execution Data
    private MapsManager mMapsManager;
    private String vin;
    public String accountId;

    //Task callbacks
    private AsyncTaskHandler mAsyncTaskHandler;
    public SecurePreferences securePreferences;

    public VehicleLocatorTask(AsyncTaskHandler asyncTaskHandlerRef, Context ctx, String requestType) {
        mMapsManager = new MapsManager(ctx);
        mAsyncTaskHandler = asyncTaskHandlerRef;
        this.securePreferences = SecurePreferences.getInstance(ctx);
        vin = securePreferences.getString(Utils.USER_VIN);
        accountId = securePreferences.getString(Utils.ACCOUNT_ID);
    }

    @Override
    public APIResponse doInBackground(Void... params) {
        return mMapsManager.getVehicleLocatorRequest(vin, accountId);
    }

    @Override
    public void onPostExecute(APIResponse result) {
        if (result != null && result.isSuccess()) {
            mAsyncTaskHandler.onAsyncTaskSuccess(result, WearableServiceUtils.REQUEST_VEHICLE_LOCATOR);
        } else {
            mAsyncTaskHandler.onAsyncTaskFailure(result, WearableServiceUtils.REQUEST_VEHICLE_LOCATOR);
        }
    }
}
