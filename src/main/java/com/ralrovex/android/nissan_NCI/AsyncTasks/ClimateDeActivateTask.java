/*
 * Turns off the vehicle's remote climate control for the VIN stored in secure preferences. It
 * reports through the Off variants of AsyncTaskHandler under the climate-off path, so a handler
 * shared with ClimateActivateTask receives the two outcomes on separate methods. The request
 * carries no body: deactivateHVACRequest gets null together with the VIN.
 */
package com.ralrovex.android.nissan_NCI.AsyncTasks;

import android.content.Context;
import android.os.AsyncTask;

import com.ralrovex.android.nissan_NCI.Utilities.WearableServiceUtils;
import com.ralrovex.android.nissan_NCI.Utils;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.VehicleControlManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONObject;

public class ClimateDeActivateTask extends AsyncTask<Void, APIResponse, APIResponse> {

    // Execution Data
    private APIResponse response;
    private VehicleControlManager mVehicleControlManager;
    private Context context;
    private String vin;
    public String accountId;
    public String modelYear;
    public String hornLight = "HORN_LIGHT";
    private JSONObject jsonObject;
    private String mTemperatureSet;
    private String mTimerSelected;


    //Task callbacks
    private AsyncTaskHandler mAsyncTaskHandler;

    public SecurePreferences securePreferences;

    /**
     * The VIN is read at construction, so the request targets whichever vehicle was stored at that
     * moment, even if the preference changes before execution.
     */
    public ClimateDeActivateTask(AsyncTaskHandler asyncTaskHandlerRef, Context ctx) {
        mVehicleControlManager = new VehicleControlManager(ctx);
        mAsyncTaskHandler = asyncTaskHandlerRef;
        this.securePreferences = SecurePreferences.getInstance(ctx);
        vin = securePreferences.getString(Utils.USER_VIN);
        accountId = securePreferences.getString(Utils.ACCOUNT_ID);
        modelYear = securePreferences.getString(Utils.MODEL_YEAR);

    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    public APIResponse doInBackground(Void... params) {
            response = mVehicleControlManager.deactivateHVACRequest(null, vin);
        return response;
    }

    @Override
    public void onPostExecute(APIResponse result) {
            // Any null or unsuccessful response goes to onAsyncTaskFailureOff, so that callback
            // must handle a null argument.
            if (result != null && result.isSuccess())
                    mAsyncTaskHandler.onAsyncTaskSuccessOff(result, WearableServiceUtils.REQUEST_VEHICLE_CLIMATE_OFF_PATH);
                else
                    mAsyncTaskHandler.onAsyncTaskFailureOff(result, WearableServiceUtils.REQUEST_VEHICLE_CLIMATE_OFF_PATH);

    }

}
