/*
 * Starts vehicle charging for the VIN stored in secure preferences and passes the response to an
 * AsyncTaskHandler under the vehicle-charge path. In demo mode it calls the manager's demo charge
 * routine instead. The VIN is read once, in the constructor. AppConstants.isDemoMode is read only
 * when doInBackground runs, so a mode change between building and executing the task still takes
 * effect.
 */
package com.ralrovex.android.nissan_NCI.AsyncTasks;

import android.content.Context;
import android.os.AsyncTask;

import com.ralrovex.android.nissan_NCI.AppConstants;
import com.ralrovex.android.nissan_NCI.Utilities.WearableServiceUtils;
import com.ralrovex.android.nissan_NCI.Utils;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.VehicleControlManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONObject;

public class ChargingTask extends AsyncTask<Void, APIResponse, APIResponse> {

    // Execution Data
    private APIResponse mChargeStatusResponseString;
    private VehicleControlManager mVehicleControl;
    private Context context;
    private String vin;
    public String accountId;
    public String hornLight = "HORN_LIGHT";
    private JSONObject jsonObject;
    //Task callbacks
    private AsyncTaskHandler mAsyncTaskHandler;
    public SecurePreferences securePreferences;

    public ChargingTask(AsyncTaskHandler asyncTaskHandlerRef, Context ctx) {
        mVehicleControl = new VehicleControlManager(ctx);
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
        // Demo mode routes to chargeDemo with the same VIN. Callers therefore see the same
        // callback flow and path in both modes.
        if (AppConstants.isDemoMode) {

            mChargeStatusResponseString = mVehicleControl.chargeDemo(vin);
        } else {
            mChargeStatusResponseString = mVehicleControl.chargeStartRequest(vin);


        }
        return mChargeStatusResponseString;
    }

    @Override
    public void onPostExecute(APIResponse result) {
        // The stored field and the result parameter are the same object. A null response produces
        // no callback, leaving the caller with neither a success nor a failure signal.
        if (mChargeStatusResponseString != null) {
            if (mChargeStatusResponseString.isSuccess()) {
                mAsyncTaskHandler.onAsyncTaskSuccess(mChargeStatusResponseString, WearableServiceUtils.REQUEST_VEHICLE_CHARGE_PATH);
            } else if (!mChargeStatusResponseString.isSuccess()) {
                mAsyncTaskHandler.onAsyncTaskFailure(mChargeStatusResponseString, WearableServiceUtils.REQUEST_VEHICLE_CHARGE_PATH);
            }

        }
    }
}
