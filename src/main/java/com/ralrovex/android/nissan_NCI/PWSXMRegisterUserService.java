/*
 * Registers or unregisters this device for SXM push notifications through PushwooshManager,
 * depending on the SXM_REGISTER_USER flag in SecurePreferences. When the flag is false it builds a
 * JSON payload and calls registration; when true it calls unregistration with the stored FCM
 * token. The flag is rewritten only after a successful response whose status field is parsed, so
 * each run flips the state once the server confirms.
 */
package com.ralrovex.android.nissan_NCI;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.ralrovex.android.nissan_NCI.Utilities.AppUtils;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.PushwooshManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JobIntentService runs onHandleWork on a background thread, so the blocking network calls below
 * stay off the main thread.
 */
public class PWSXMRegisterUserService extends JobIntentService {
    private PushwooshManager mPushWooshManager;
    /**
     * Holds the result of the most recent registration call.
     */
    private APIResponse sxmUserRegistration;
    /**
     * Holds the result of the most recent unregistration call.
     */
    private APIResponse sxmUserUnRegistration;
    private Context mContext;

    @Override
    public void onHandleWork(final Intent passedInIntent) {
        // Supplies the account id, VIN, FCM token and the registration flag used throughout.
        final SecurePreferences securePreferences = SecurePreferences.getInstance(this);
        mPushWooshManager = new PushwooshManager(PWSXMRegisterUserService.this);
        final String countryCode, accountId = securePreferences.getString(Utils.ACCOUNT_ID);
        final String vin = securePreferences.getString(Utils.USER_VIN);
        mPushWooshManager = new PushwooshManager(PWSXMRegisterUserService.this);
        // Stays empty when the intent or its extras are missing; a non-String "deviceId" extra
        // makes the cast below throw.
        String deviceId = "";
        if (passedInIntent != null && passedInIntent.getExtras() != null) {
            deviceId = (String) passedInIntent.getExtras().get("deviceId");
        }
        // The flag selects the branch: false means register, true means unregister.
        if (!securePreferences.getBoolean(Utils.SXM_REGISTER_USER)) {

            final JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("deviceToken", securePreferences.getString(Utils.FCM_DEVICE_TOKEN));
                countryCode = Utils.getLocale(getApplicationContext())[1];
                if (countryCode.equalsIgnoreCase("US")) {

                } else if (countryCode.equalsIgnoreCase("CA")) {

                }
                jsonObject.put("applicationId", "TorneVio_CA_Android");
                jsonObject.put("applicationVersion", "1");
                jsonObject.put("deviceType", "3");
                jsonObject.put("deviceOSName", "ANDROID");
                jsonObject.put("deviceOSVersion", AppUtils.getDeviceOSVersion());
                jsonObject.put("aliasName", "alias");
                jsonObject.put("mobileDeviceId", deviceId);
                // This cast throws unless the application object is a TorneVioApplication.
                jsonObject.put("vins", ((TorneVioApplication) getApplicationContext()).getVINArray());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sxmUserRegistration = mPushWooshManager.sxmUserRegistration(jsonObject, vin, accountId);
            // A null or unsuccessful response leaves the flag unchanged, so the next run tries
            // registration again.
            if (sxmUserRegistration != null && sxmUserRegistration.isSuccess()) {
                try {

                    JSONObject sxmRegisterJSONObject = new JSONObject(sxmUserRegistration.getResponseValue());
                    // optString yields an empty string when the field is absent, which counts as
                    // failure; the comparison ignores case.
                    if (sxmRegisterJSONObject.optString("registerSXMStatus").equalsIgnoreCase("Success")) {
                        //success response
                        securePreferences.put(Utils.SXM_REGISTER_USER, true);

                    } else {
                        //false response
                        securePreferences.put(Utils.SXM_REGISTER_USER, false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (!securePreferences.getBoolean(Utils.SXM_REGISTER_USER)) {

            } else {
                // Uses the same stored FCM token that registration sent as deviceToken.
                sxmUserUnRegistration = mPushWooshManager.sxmUserUnRegistration(securePreferences.getString(Utils.FCM_DEVICE_TOKEN), vin, accountId);
                if (sxmUserUnRegistration != null && sxmUserUnRegistration.isSuccess()) {
                    try {
                        JSONObject sxmUnRegisterJSONObject = new JSONObject(sxmUserUnRegistration.getResponseValue());
                        // Only a "Success" status clears the flag; any other value keeps the
                        // device marked as registered.
                        if (sxmUnRegisterJSONObject.optString("unregisterSXMStatus").equalsIgnoreCase("Success")) {
                            //success response
                            securePreferences.put(Utils.SXM_REGISTER_USER, false);
                        } else {
                            //false response
                            securePreferences.put(Utils.SXM_REGISTER_USER, true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
    }
}
