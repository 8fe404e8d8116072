/*
 * Registers or unregisters the signed-in user with the push service and flips the
 * PW_REGISTER_USER_STATUS flag in secure preferences. Each intent is handled on the IntentService
 * worker thread and makes one of two calls. When the flag is false, it registers using the
 * intent's deviceId extra and the FCM token. When the flag is true, it unregisters using the
 * stored DEVICE_ID_NEW. Two successive intents that each get a 200 reply therefore take the flag
 * false → true → false.
 */
package com.ralrovex.android.nissan_NCI;

import android.app.IntentService;
import android.content.Intent;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.PushwooshManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class PWRegisterUserService extends IntentService {
    private static final String TAG = PWRegisterUserService.class.getSimpleName();

    private String userId;

    private String userType;

    private APIResponse pushWooshRegUserRes;

    private PushwooshManager mPushWooshManager;

    private APIResponse pushWooshUnRegUserRes;
    private APIResponse sxmUserRegistration;
    private APIResponse sxmUserUnRegistration;

    public PWRegisterUserService() {
        super(PWRegisterUserService.class.getName());
    }



    @Override
    public void onHandleIntent(Intent workIntent) {
        SecurePreferences mSecurePrefs = SecurePreferences.getInstance(this);

        mSecurePrefs.getString(Utils.ACCOUNT_ID);

        mPushWooshManager = new PushwooshManager(PWRegisterUserService.this);

        // Stays empty when the intent or its extras are missing. With extras but no deviceId key,
        // the cast yields null.
        String imeiNumber = "";
        if (workIntent != null && workIntent.getExtras() != null) {
            imeiNumber = (String) workIntent.getExtras().get("deviceId");
        }

        // This one flag decides the branch: false means register, true means unregister.
        boolean isPwRegUserSuccess = mSecurePrefs.getBoolean(Utils.PW_REGISTER_USER_STATUS);

        if (!isPwRegUserSuccess) {
            JSONObject requestJson = new JSONObject();
            try {
                requestJson.put("requestId", "Testaccount_123");
                // userId comes from the preferences key userName, the same key the unregister
                // branch reads, so both calls name the same user.
                requestJson.put("userId", mSecurePrefs.getString("userName"));
                requestJson.put("userType", "Nissan Owner");
                requestJson.put("application", "NissanConnect_EV");
                requestJson.put("hardwareId", imeiNumber);
                requestJson.put("token", mSecurePrefs.getString(Utils.FCM_DEVICE_TOKEN));
                requestJson.put("deviceType", "3");

            } catch (JSONException e) {
                e.printStackTrace();
            }

            pushWooshRegUserRes = mPushWooshManager.pushWooshRegisterUser(requestJson);

            // A null or failed response leaves the flag false, so the next intent tries
            // registration again.
            if (pushWooshRegUserRes != null && pushWooshRegUserRes.isSuccess()) {

                JSONObject RegUserObj = null;
                try {
                    RegUserObj = new JSONObject(pushWooshRegUserRes.getResponseValue());
                    // Only a statusCode of "200" (any case) marks the user registered; any other
                    // value, or none, writes false. A body that is not JSON throws here and leaves
                    // the flag untouched.
                    if (RegUserObj.optString("statusCode").equalsIgnoreCase("200")) {
                        mSecurePrefs.put(Utils.PW_REGISTER_USER_STATUS, true);
                    } else {
                        mSecurePrefs.put(Utils.PW_REGISTER_USER_STATUS, false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (mSecurePrefs.getBoolean(Utils.PW_REGISTER_USER_STATUS)) {

            JSONObject requestJson = new JSONObject();
            try {
                requestJson.put("requestId", "Testaccount_123");
                requestJson.put("userId", mSecurePrefs.getString("userName"));
                requestJson.put("userType", "Nissan Owner");
                requestJson.put("application", "NissanConnect_EV");
                // Unregister identifies the device by the stored DEVICE_ID_NEW rather than the
                // intent extra, and it sends no token or device type.
                requestJson.put("hardwareId", mSecurePrefs.getString(Utils.DEVICE_ID_NEW));

            } catch (JSONException e) {
                e.printStackTrace();
            }

            pushWooshUnRegUserRes = mPushWooshManager.pushWooshUnRegisterUser(requestJson);

            if (pushWooshUnRegUserRes != null && pushWooshUnRegUserRes.isSuccess()) {

                JSONObject RegUserObj = null;
                try {
                    RegUserObj = new JSONObject(pushWooshUnRegUserRes.getResponseValue());
                    // This is the inverse of registration: a 200 clears the flag. Any other status
                    // keeps the user marked registered, so a later intent will try to unregister
                    // again.
                    if (RegUserObj.optString("statusCode").equalsIgnoreCase("200")) {
                        mSecurePrefs.put(Utils.PW_REGISTER_USER_STATUS, false);
                    } else {
                        mSecurePrefs.put(Utils.PW_REGISTER_USER_STATUS, true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

    }


}
