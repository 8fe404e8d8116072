/*
 * Sends a door lock or unlock request off the main thread for the VIN and account id read from
 * secure preferences, and reports the outcome to the AsyncTaskHandler on the main thread. One
 * flag, fixed in the constructor, picks both the manager call and the reporting path, so the two
 * always agree. Both directions send the same body, built by lockRequest from the optional
 * authorization key.
 */
package com.ralrovex.android.nissan_NCI.AsyncTasks;

import android.content.Context;
import android.os.AsyncTask;

import com.ralrovex.android.nissan_NCI.Utilities.WearableServiceUtils;
import com.ralrovex.android.nissan_NCI.Utils;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.VehicleControlManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Locks ("Lock") or unlocks ("UnLock") the doors of the stored VIN with the given authorization
 * key, and reports under REQUEST_VEHICLE_DOOR_LOCK_PATH or REQUEST_VEHICLE_DOOR_UNLOCK_PATH.
 */
public class LockUnlockTask extends AsyncTask<Void, APIResponse, APIResponse> {

    // Execution Data
    private VehicleControlManager mVehicleControlManager;
    private String vin;
    public String accountId;
    private String authorizationKey;
    /**
     * True only when lockType equals "Lock" ignoring case; it decides both the request and the
     * path.
     */
    private boolean isLock;

    //Task callbacks
    private AsyncTaskHandler mAsyncTaskHandler;
    public SecurePreferences securePreferences;

    public LockUnlockTask(AsyncTaskHandler asyncTaskHandlerRef, Context ctx, String authorizationKey, String lockType) {
        mVehicleControlManager = new VehicleControlManager(ctx);
        mAsyncTaskHandler = asyncTaskHandlerRef;
        this.authorizationKey = authorizationKey;
        // Case is ignored, so "lock" or "LOCK" locks, while "Unlock", any other text or null
        // unlocks, because equalsIgnoreCase(null) returns false.
        isLock = "Lock".equalsIgnoreCase(lockType);
        this.securePreferences = SecurePreferences.getInstance(ctx);
        vin = securePreferences.getString(Utils.USER_VIN);
        accountId = securePreferences.getString(Utils.ACCOUNT_ID);
    }

    @Override
    public APIResponse doInBackground(Void... params) {
        if (isLock) {
            // lockRequest runs on the background thread for each call, so a null key gives an
            // empty body in either direction.
            return mVehicleControlManager.doorLockRequest(lockRequest(), vin, accountId);
        }
        return mVehicleControlManager.doorUnLockRequest(lockRequest(), vin, accountId);
    }

    @Override
    public void onPostExecute(APIResponse result) {
        // Taken from the same flag as the request, so a lock reply is never reported under the
        // unlock path.
        String path = isLock ? WearableServiceUtils.REQUEST_VEHICLE_DOOR_LOCK_PATH : WearableServiceUtils.REQUEST_VEHICLE_DOOR_UNLOCK_PATH;
        if (result != null && result.isSuccess()) {
            mAsyncTaskHandler.onAsyncTaskSuccess(result, path);
        } else {
            mAsyncTaskHandler.onAsyncTaskFailure(result, path);
        }
    }

    /**
     * {"remoteRequest":{"authorizationKey":<key>}}, or {} without a key, as the home-screen door
     * tiles send it.
     */
    private JSONObject lockRequest() {
        JSONObject postParams = new JSONObject();
        // Without a key the body stays an empty object instead of carrying a null value.
        if (authorizationKey != null) {
            try {
                JSONObject remoteRequest = new JSONObject();
                remoteRequest.put("authorizationKey", authorizationKey);
                postParams.put("remoteRequest", remoteRequest);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return postParams;
    }
}
