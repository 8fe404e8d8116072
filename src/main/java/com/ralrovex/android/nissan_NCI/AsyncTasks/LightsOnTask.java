/*
 * Sends a lights-only command off the main thread for the VIN and account id read from secure
 * preferences, and reports the outcome to the AsyncTaskHandler on the main thread under a fixed
 * path. It uses the same manager call and body shape as the horn-and-lights task; only the command
 * word, taken from a different string resource, differs. Every input is captured in the
 * constructor.
 */
package com.ralrovex.android.nissan_NCI.AsyncTasks;

import android.content.Context;
import android.os.AsyncTask;

import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.Utilities.WearableServiceUtils;
import com.ralrovex.android.nissan_NCI.Utils;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.VehicleControlManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Flashes the lights of the stored VIN without the horn and reports under
 * REQUEST_VEHICLE_LIGHT_PATH. Lights only is the horn-and-lights request with the light_only
 * command, as the home-screen lights tile sends it.
 */
public class LightsOnTask extends AsyncTask<Void, APIResponse, APIResponse> {

    // Execution Data
    private VehicleControlManager mVehicleControlManager;
    private String vin;
    public String accountId;
    private String command;

    //Task callbacks
    private AsyncTaskHandler mAsyncTaskHandler;
    public SecurePreferences securePreferences;

    public LightsOnTask(AsyncTaskHandler asyncTaskHandlerRef, Context ctx) {
        mVehicleControlManager = new VehicleControlManager(ctx);
        mAsyncTaskHandler = asyncTaskHandlerRef;
        this.securePreferences = SecurePreferences.getInstance(ctx);
        vin = securePreferences.getString(Utils.USER_VIN);
        accountId = securePreferences.getString(Utils.ACCOUNT_ID);
        // This resource is the only thing that separates this request from a horn-and-lights one,
        // so changing it changes what the car is asked to do.
        command = ctx.getString(R.string.light_only);
    }

    @Override
    public APIResponse doInBackground(Void... params) {
        // The body is rebuilt on the background thread each run; vin and accountId travel as
        // separate arguments, not in the body.
        return mVehicleControlManager.hornAndLightRequest(lightsRequest(), vin, accountId);
    }

    @Override
    public void onPostExecute(APIResponse result) {
        // A null response takes the failure branch and reaches the handler as null.
        if (result != null && result.isSuccess()) {
            mAsyncTaskHandler.onAsyncTaskSuccess(result, WearableServiceUtils.REQUEST_VEHICLE_LIGHT_PATH);
        } else {
            mAsyncTaskHandler.onAsyncTaskFailure(result, WearableServiceUtils.REQUEST_VEHICLE_LIGHT_PATH);
        }
    }

    /**
     * {"remoteRHLRequest":{"command":<light_only>}}.
     */
    private JSONObject lightsRequest() {
        JSONObject remoteRequest = new JSONObject();
        try {
            JSONObject rhlRequest = new JSONObject();
            rhlRequest.put("command", command);
            remoteRequest.put("remoteRHLRequest", rhlRequest);
        } catch (JSONException e) {
            // The exception is only logged, and the partly built object is still returned and
            // sent.
            e.printStackTrace();
        }
        return remoteRequest;
    }
}
