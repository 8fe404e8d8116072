/*
 * Turns on the vehicle's remote climate control on a worker thread and reports to an
 * AsyncTaskHandler under the climate-on path. The constructor captures the requested temperature
 * and timer, plus the stored VIN, model year and temperature units. doInBackground then picks one
 * of three requests: the demo call; a schedule body with timer, unit and temperature, used when
 * the model year is "2018" and a temperature was given; or a body wrapping only the timer under
 * remoteHVAC. Both request bodies come from the two private builders.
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

import org.json.JSONException;
import org.json.JSONObject;

public class ClimateActivateTask extends AsyncTask<Void, APIResponse, APIResponse> {

    // Execution Data
    private APIResponse response;
    private VehicleControlManager mVehicleControlManager;
    private Context context;
    private String vin;

    private String tempUnit;
    public String accountId;
    public String modelYear;
    public String hornLight = "HORN_LIGHT";
    private JSONObject jsonObject;
    private String mTemperatureSet = "";
    private String mTimerSelected = "";
    private String mTempUnits;
    private String mtempSet = "";
    private String mTimerSet = "";

    //Task callbacks
    private AsyncTaskHandler mAsyncTaskHandler;
    public SecurePreferences securePreferences;

    /**
     * A null temperature or timer keeps the empty-string default, so the JSON bodies carry ""
     * rather than null. Integer.parseInt throws NumberFormatException if the stored model year is
     * missing or not numeric, so construction fails before any request exists.
     */
    public ClimateActivateTask(AsyncTaskHandler asyncTaskHandlerRef, Context ctx, String temp_val, String timer_val) {
        mVehicleControlManager = new VehicleControlManager(ctx);
        mAsyncTaskHandler = asyncTaskHandlerRef;
        if (temp_val != null)
            mTemperatureSet = temp_val;
        if (timer_val != null)
            mTimerSelected = timer_val;




        this.securePreferences = SecurePreferences.getInstance(ctx);
        vin = securePreferences.getString(Utils.USER_VIN);
        accountId = securePreferences.getString(Utils.ACCOUNT_ID);
        int year = Integer.parseInt(securePreferences.getString(Utils.MODEL_YEAR));


        modelYear = securePreferences.getString(Utils.MODEL_YEAR);

        mTempUnits = securePreferences.getString(Utils.TEMPRATURE_UNITS);
        // Stored units map to the single letters "C" or "F". Any other value leaves tempUnit null
        // for scheduleACRequest.
        if (mTempUnits.equals(Utils.CELCIUS_UNIT)) {
            tempUnit = "C";
        } else if (mTempUnits.equals(Utils.FAHRENHEIT_UNIT)) {
            tempUnit = "F";
        } else {
            return;
        }


    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    public APIResponse doInBackground(Void... params) {
        if (AppConstants.isDemoMode) {
            response = mVehicleControlManager.activateRemoteAcRequestDemo(scheduleACRequest(), vin);
        } else if (modelYear.equalsIgnoreCase("2018") && mTemperatureSet != null && !mTemperatureSet.isEmpty()) {
            response = mVehicleControlManager.activateRemoteAcRequest(scheduleACRequest(), vin);
            System.out.println("ResinscheduleChecest" + scheduleACRequest());
        } else {
            response = mVehicleControlManager.activateRemoteAcRequest(hvacACRequest(), vin);
            System.out.println("ResinsCheckkkkRequest" + hvacACRequest());
        }

        System.out.println("CheckkkkRequest" + scheduleACRequest());
        System.out.println("CheckkkkRequest" + hvacACRequest());
        return response;
    }

    @Override
    public void onPostExecute(APIResponse result) {



        // Unlike ChargingTask, a null result here goes to onAsyncTaskFailure, so the handler must
        // accept a null response.
        if (result != null && result.isSuccess()) {
            mAsyncTaskHandler.onAsyncTaskSuccess(result, WearableServiceUtils.REQUEST_VEHICLE_CLIMATE_ON_PATH);
        } else {
            mAsyncTaskHandler.onAsyncTaskFailure(result, WearableServiceUtils.REQUEST_VEHICLE_CLIMATE_ON_PATH);
        }
    }

    /**
     * Builds {"remoteHVAC": {"executionTime": timer}}. The outer object is kept in the jsonObject
     * field and returned. On a JSONException the field is not reassigned, so the previous call's
     * object, or null on the first call, comes back.
     */
    private JSONObject hvacACRequest() {

        JSONObject hvacACRequest = new JSONObject();
        try {
            hvacACRequest.accumulate("executionTime", mTimerSelected);
            jsonObject = new JSONObject();
            jsonObject.accumulate("remoteHVAC", hvacACRequest);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
/**
 * Builds one flat object with keys executionTime, preACunit and preACtemp. For example, timer
 * "10", unit "C" and temperature "22" give those three string values under those keys.
 */
private JSONObject scheduleACRequest(){

    JSONObject scheduleACRequest = new JSONObject();
    try {
        scheduleACRequest.accumulate("executionTime", mTimerSelected);
        scheduleACRequest.accumulate("preACunit", tempUnit);
        scheduleACRequest.accumulate("preACtemp", mTemperatureSet);

    } catch (JSONException e) {
        e.printStackTrace();
    }
    return scheduleACRequest;
}

}
