/*
 * Asks the battery-status manager, on a worker thread, to make the given VIN the account's default
 * vehicle. It reports the result to an SVLFragment through the AsyncTaskHandler callbacks under
 * the change-vehicle path. The constructor takes SVLFragment rather than the interface, so only
 * that fragment type can receive the result.
 */
package com.ralrovex.android.nissan_NCI.AsyncTasks;

import android.content.Context;
import android.os.AsyncTask;

import com.ralrovex.android.nissan_NCI.UserSegmentation.SVLFragment;
import com.ralrovex.android.nissan_NCI.Utilities.WearableServiceUtils;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.BatteryStatusManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;

public class ChangeDefaultVehicleTask extends AsyncTask<Void, APIResponse, APIResponse> {

    // Execution Data
    private BatteryStatusManager mBatteryStatusManager;
    private String vin;
       //Task callbacks
    private AsyncTaskHandler mAsyncTaskHandler;




    /**
     * The VIN comes from the caller, unlike the sibling tasks that read it from secure
     * preferences. It is held unchanged for the single request.
     */
    public ChangeDefaultVehicleTask(SVLFragment asyncTaskHandlerRef, Context context, String vinCode) {
        mBatteryStatusManager = new BatteryStatusManager(context);
        this.mAsyncTaskHandler  = asyncTaskHandlerRef;
        vin = vinCode;
    }

    @Override
    public APIResponse doInBackground(Void... params) {
        return mBatteryStatusManager.changeDeafaultVehicleRequest(vin);

    }

    @Override
    public void onPostExecute(APIResponse result) {
        // A null response triggers no callback at all. Only a non-null response is split into
        // success or failure.
        if (result != null) {
            if (result.isSuccess()) {
                mAsyncTaskHandler.onAsyncTaskSuccess(result, WearableServiceUtils.REQUEST_CHANGE_VEHICLE_PATH);
            } else if (!result.isSuccess()) {
                mAsyncTaskHandler.onAsyncTaskFailure(result, WearableServiceUtils.REQUEST_CHANGE_VEHICLE_PATH);
            }
        }
    }
}
