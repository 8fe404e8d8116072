/*
 * Registers this device with the push service once and records the outcome in secure preferences.
 * Each intent is handled on the IntentService worker thread, and the intent itself is ignored. The
 * stored PW_REGISTER_DEVICE_STATUS flag gates the work, so after a successful registration later
 * intents do nothing. A null or unsuccessful response, or an unparseable body, leaves the flag as
 * it was, so the next intent tries again.
 */
package com.ralrovex.android.nissan_NCI;

import android.app.IntentService;
import android.content.Intent;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.PushwooshManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class PWRegisterDeviceService extends IntentService {

    private static final String TAG = PWRegisterDeviceService.class.getSimpleName();
    private PushwooshManager mPushWooshManager;
    private APIResponse pushwooshRegDevRes;
    private APIResponse pushWooshRegUserRes;
    private String userId;
    private String userType;

    public PWRegisterDeviceService() {
        super(PWRegisterDeviceService.class.getName());
    }

    @Override
    public void onHandleIntent(Intent workIntent) {

        SecurePreferences mSecurePrefs = SecurePreferences.getInstance(this);
        mPushWooshManager = new PushwooshManager(PWRegisterDeviceService.this);

        boolean isDeviceRegSuccess = mSecurePrefs.getBoolean(Utils.PW_REGISTER_DEVICE_STATUS);

        if (!isDeviceRegSuccess) {

            JSONObject requestJson = new JSONObject();
            try {
                requestJson.put("requestId", "Testaccount_123");
                requestJson.put("application", "NissanConnect_EV");
                // The hardware id and the FCM token are both read from values stored earlier in
                // secure preferences; this service does not obtain them itself.
                requestJson.put("hardwareId", mSecurePrefs.getString(Utils.DEVICE_ID_NEW));
                requestJson.put("token", mSecurePrefs.getString(Utils.FCM_DEVICE_TOKEN));
                requestJson.put("deviceType", "3");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Called synchronously on the worker thread. A null or unsuccessful response skips the
            // bookkeeping below and leaves the flag for a retry.
            pushwooshRegDevRes = mPushWooshManager.pushWooshRegisterDevice(requestJson);
            if (pushwooshRegDevRes != null && pushwooshRegDevRes.isSuccess()) {

                JSONObject deviceRegObj = null;
                try {
                    deviceRegObj = new JSONObject(pushwooshRegDevRes.getResponseValue());
                    // Success is judged by the statusCode field in the body, not only by
                    // isSuccess. "200" in any case marks the device registered. Any other value,
                    // including a missing field (optString gives ""), writes false.
                    if (deviceRegObj.optString("statusCode").equalsIgnoreCase("200")) {
                        mSecurePrefs.put(Utils.PW_REGISTER_DEVICE_STATUS, true);
                    } else {
                        mSecurePrefs.put(Utils.PW_REGISTER_DEVICE_STATUS, false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }
    }
}
