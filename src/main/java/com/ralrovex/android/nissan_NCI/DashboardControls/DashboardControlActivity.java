/*
 * Hosts the vehicle control screens. It applies the stored language to its context, shows the
 * dashboard list fragment, and shows or hides map and vehicle control by the stored model year.
 * Taps reported from the list by label either swap in a control fragment or open SettingsActivity
 * on an alert page, each gated by the stored telematics flag and logged to analytics. It also
 * saves notification preferences: callSaveNotifPrefTask builds a JSON body into a shared field,
 * and an AsyncTask sends it with the stored VIN and account, then reports the result or goes back.
 */
package com.ralrovex.android.nissan_NCI.DashboardControls;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.adobe.mobile.Config;
import com.ralrovex.android.nissan_NCI.BaseActivity;
import com.ralrovex.android.nissan_NCI.MyContextWrapper;
import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.Settings.SettingsActivity;
import com.ralrovex.android.nissan_NCI.Utilities.AnalyticsData;
import com.ralrovex.android.nissan_NCI.Utilities.AppUtils;
import com.ralrovex.android.nissan_NCI.Utils;

import java.util.HashMap;
import java.util.Map;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.SettingsManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DashboardControlActivity extends BaseActivity implements DashboardListFragment.OnFragmentInteractionListener{
    /**
     * Set to this activity in onCreate and passed where a BaseActivity is needed.
     */
    private BaseActivity mBaseActivity;
    /**
     * Assigned from the base context in attachBaseContext, then again from the activity itself in
     * onCreate.
     */
    private SecurePreferences preferences;
    /**
     * Written by callSaveNotifPrefTask and read by SaveNotifPreferencesTask on its worker thread.
     */
    private JSONObject jsonObjectAlert;
    /**
     * Replaced each time a SaveNotifPreferencesTask is constructed.
     */
    private SettingsManager mSettingsManager;
    /**
     * Built with this activity during construction, before attachBaseContext has run.
     */
    public AnalyticsData analytics=new AnalyticsData(this);
    public DashboardControlActivity() {
    }

    @Override
    public void attachBaseContext(Context base) {
        String lan;
        // The activity's own context is not ready yet, so preferences are read through the base
        // context.
        preferences = SecurePreferences.getInstance(base);
        lan = preferences.getString(Utils.LANGUAGE);

        // Anything other than English or French, compared without case, falls back to en.
        String globalLanguage = "en";
        if (lan.equalsIgnoreCase("English")) {
            globalLanguage = "en";
        } else if (lan.equalsIgnoreCase("French")) {
            globalLanguage = "fr";
        }
        // The base context is wrapped with the language code chosen above before the superclass
        // attaches it.
        super.attachBaseContext(MyContextWrapper.wrap(base, globalLanguage));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFragment(new DashboardListFragment(), "");
        setTitle(getString(R.string.vehicle_control_title));
        initAppBar(true, false, false, false, false, false, true);
        mBaseActivity = this;
        preferences = SecurePreferences.getInstance(this);
        // The stored model year must be an integer string, or parseInt throws
        // NumberFormatException.
        int yearStr = Integer.parseInt(preferences.getString(Utils.MODEL_YEAR));
        // Example: 2015 hides both map and vehicle control, 2017 hides only vehicle control, and
        // 2018 or later shows it.
        if (yearStr < 2016) {
            mBaseActivity.hideMapAndVehicleControl();
        } else if (yearStr < 2018) {
            mBaseActivity.hideVehicleControl();
        } else {
            mBaseActivity.showVehicleControl();
        }
        analytics.startTrackStateSubYear(getString(R.string.vehicle_control),getString(R.string.vehicle_control),getString(R.string.global_nav));
    }

    @Override
    public void onFragmentInteraction(String evConnectTimer) {
        if (evConnectTimer.equals(getString(R.string.vehiclecontrol_lock))) {
            // A missing telematics flag lets the action go ahead. Only a stored value other than
            // Y, in any case, shows the expiry error instead.
            if (preferences.getString("telematicsenabled") != null && !preferences.getString("telematicsenabled").equalsIgnoreCase("Y")) {
                AppUtils.showAPIError(mBaseActivity, getResources().getString(R.string.widget_expiry));
            } else {
                setFragment(new LockAndUnlockFragment_Callback(), "");
            }
            // The title and the analytics event below are applied whether or not the expiry error
            // was shown.
            setTitle(getString(R.string.lockandunlock_title));
            analytics.actionTrack(getResources().getString(R.string.vehicle_control),getResources().getString(R.string.button_vc_doorlocks)+getResources().getString(R.string.doorlocks),getResources().getString(R.string.doorlocks),getResources().getString(R.string.vehicle_control)+getResources().getString(R.string.dot)+getResources().getString(R.string.doorlocks)+getResources().getString(R.string.dot)+getResources().getString(R.string.doorlocks_main),getResources().getString(R.string.button_tapped));

        } else if (evConnectTimer.equals(getString(R.string.vehiclecontrol_Lights))) {
            if (preferences.getString("telematicsenabled") != null && !preferences.getString("telematicsenabled").equalsIgnoreCase("Y")) {
                AppUtils.showAPIError(mBaseActivity, getResources().getString(R.string.widget_expiry));
            } else {
                setFragment(new LightsFragment(), "");
            }
            // Logged even when the expiry error kept the lights screen from opening.
            analytics.actionTrack(getResources().getString(R.string.vehicle_control),getResources().getString(R.string.button_vc_doorlocks)+getResources().getString(R.string.lights_small),getResources().getString(R.string.lights_small),getResources().getString(R.string.vehicle_control)+getResources().getString(R.string.dot)+getResources().getString(R.string.lights_small)+getResources().getString(R.string.dot)+getResources().getString(R.string.lights_main),getResources().getString(R.string.button_tapped));

        } else if (evConnectTimer.equals(getString(R.string.vehiclecontrol_hornsandlights))) {
            if (preferences.getString("telematicsenabled") != null && !preferences.getString("telematicsenabled").equalsIgnoreCase("Y")) {
                AppUtils.showAPIError(mBaseActivity, getResources().getString(R.string.widget_expiry));
            } else {
                setFragment(new HornsandLightsFragment(), "");
            }
            analytics.actionTrack(getResources().getString(R.string.vehicle_control),getResources().getString(R.string.button_vc_doorlocks)+getResources().getString(R.string.lights_small),getResources().getString(R.string.lights_horn_),getResources().getString(R.string.vehicle_control)+getResources().getString(R.string.dot)+getResources().getString(R.string.lights_horn_)+getResources().getString(R.string.dot)+getResources().getString(R.string.lights_horn_main),getResources().getString(R.string.button_tapped));

        } else if (evConnectTimer.equals(getString(R.string.vehiclecontrol_Findmycar))) {
            // Find my car has no action here
        } else if (evConnectTimer.equals(getString(R.string.vehiclecontrol_ValetAlert))) {
            if (preferences.getString("telematicsenabled") != null && !preferences.getString("telematicsenabled").equalsIgnoreCase("Y")) {
                AppUtils.showAPIError(mBaseActivity, getResources().getString(R.string.widget_expiry));
            } else {
                // The navigate extra names the alert page. The other alert branches differ only in
                // this value and in the tracked labels.
                Intent  intent = new Intent(this, SettingsActivity.class);
                intent.putExtra("navigate", "ValetAlertFragment");
                startActivity(intent);
            }
            // Alert taps are logged with the page-tracking call, while the control fragments above
            // use actionTrack.
            analytics.actionTrackalertPageTracking(getString(R.string.vehicle_control),getString(R.string.button_vc_doorlocks)+getString(R.string.valet_small)+getString(R.string.underscore_alert),getString(R.string.alert_small),getString(R.string.valet_small),getString(R.string.vehicle_control_doorlocks_doorlocks_main)+getString(R.string.valet_small)+getString(R.string.underscore_alert_setting)+getString(R.string.valet_small)+getString(R.string.underscore_alert),getString(R.string.button_tapped));

        } else if (evConnectTimer.equals(getResources().getString(R.string.vehiclecontrol_SpeedAlert))) {
            if (preferences.getString("telematicsenabled") != null && !preferences.getString("telematicsenabled").equalsIgnoreCase("Y")) {
                AppUtils.showAPIError(mBaseActivity, getResources().getString(R.string.widget_expiry));
            } else {
                Intent intent = new Intent(this, SettingsActivity.class);
                intent.putExtra("navigate", "SpeedAlertFragment");
                startActivity(intent);
            }
            analytics.actionTrackalertPageTracking(getString(R.string.vehicle_control),getString(R.string.button_vc_doorlocks)+getString(R.string.speed_small)+getString(R.string.underscore_alert),getString(R.string.alert_small),getString(R.string.speed_small),getString(R.string.vehicle_control_doorlocks_doorlocks_main)+getString(R.string.speed_small)+getString(R.string.underscore_alert_setting)+getString(R.string.speed_small)+getString(R.string.underscore_alert),getString(R.string.button_tapped));
        } else if (evConnectTimer.equals(getResources().getString(R.string.vehiclecontrol_CurfewAlert))) {
            if (preferences.getString("telematicsenabled") != null && !preferences.getString("telematicsenabled").equalsIgnoreCase("Y")) {
                AppUtils.showAPIError(mBaseActivity, getResources().getString(R.string.widget_expiry));
            } else {
                Intent intent = new Intent(this, SettingsActivity.class);
                intent.putExtra("navigate", "CurfewAlertFragment");
                startActivity(intent);
            }
            analytics.actionTrackalertPageTracking(getString(R.string.vehicle_control),getString(R.string.button_vc_doorlocks)+getString(R.string.curfew_small)+getString(R.string.underscore_alert),getString(R.string.alert_small),getString(R.string.curfew_small),getString(R.string.vehicle_control_doorlocks_doorlocks_main)+getString(R.string.curfew_small)+getString(R.string.underscore_alert_setting)+getString(R.string.curfew_small)+getString(R.string.underscore_alert),getString(R.string.button_tapped));
        } else if (evConnectTimer.equals(getString(R.string.vehiclecontrol_BoundaryAlert))) {
            if (preferences.getString("telematicsenabled") != null && !preferences.getString("telematicsenabled").equalsIgnoreCase("Y")) {
                AppUtils.showAPIError(mBaseActivity, getResources().getString(R.string.widget_expiry));
            } else {
                Intent intent = new Intent(this, SettingsActivity.class);
                intent.putExtra("navigate", "BoundaryAlertFragment");
                startActivity(intent);
            }
            analytics.actionTrackalertPageTracking(getString(R.string.vehicle_control),getString(R.string.button_vc_doorlocks)+getString(R.string.boundary_alert_small)+getString(R.string.underscore_alert),getString(R.string.alert_small),getString(R.string.boundary_small),getString(R.string.vehicle_control_doorlocks_doorlocks_main)+getString(R.string.boundary_small)+getString(R.string.underscore_alert_setting)+getString(R.string.boundary_alert_small)+getString(R.string.underscore_alert),getString(R.string.button_tapped));
        }
    }



    @Override
    public void onPause() {
        // Analytics lifecycle collection is paused before the activity pauses and resumed again in
        // onResume.
        Config.pauseCollectingLifecycleData();
        super.onPause();
    }

    @Override
    public void onResume() {
        Map<String,Object> contextData= new HashMap<String,Object>();
        // The context data tags the lifecycle hits with this screen's name.
        contextData.put("TorneVio.DashboardControlActivity", "DashboardControlActivity");
        Config.collectLifecycleData(this, contextData);

        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        int count = getSupportFragmentManager().getBackStackEntryCount();
        // With one back-stack entry the activity finishes instead of popping it. With more it pops
        // one, and with none the default back handling runs.
        if (count == 1) {
            finish();
        } else if (count > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // The font scale is applied again from the current configuration each time the activity
        // returns from being stopped.
        adjustFontScale(getResources().getConfiguration());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /*Notification Alert*/
    public void callSaveNotifPrefTask(Fragment fragment, String serviceName, boolean isPush, boolean isEmail, boolean isSMS) {
        // If the JSON cannot be built, the stack trace is printed and the task still sends
        // whatever jsonObjectAlert held before, which is null on a first call.
        try {
            jsonObjectAlert = prepareJsonNotifPref(serviceName, isPush, isEmail, isSMS);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A new task is made on every call because an AsyncTask instance can execute only once.
        SaveNotifPreferencesTask mSaveNotifPreferencesTask = new SaveNotifPreferencesTask();
        mSaveNotifPreferencesTask.execute();
    }

    /**
     * The request runs on a worker thread and the result comes back on the UI thread. A progress
     * dialog is shown in onPreExecute and dismissed in onPostExecute.
     */
    public class SaveNotifPreferencesTask extends AsyncTask<Void, APIResponse, APIResponse> {
        public SaveNotifPreferencesTask() {
            // Stored in the activity field, so each new task replaces the manager used by the
            // previous one.
            mSettingsManager = new SettingsManager(DashboardControlActivity.this);
        }

        @Override
        public APIResponse doInBackground(Void... params) {
            // The VIN and account are read from preferences when the request is sent, not when the
            // task is created.
            String vehVin = AppUtils.fetchVINFromPrefs(DashboardControlActivity.this);
            String accId = AppUtils.fetchAccountFromPrefs(DashboardControlActivity.this);
            return mSettingsManager.updateRemoteNotificationPreferenceRequest(vehVin, jsonObjectAlert, accId);
        }

        @Override
        public void onPostExecute(APIResponse result) {
            AppUtils.dismissProgressDialog();
            // A successful call with an empty response value shows a short Failure toast, and
            // either way the activity then goes back.
            if (result != null && result.isSuccess()) {
                if (result.getResponseValue().isEmpty()) {
                    Toast.makeText(DashboardControlActivity.this, "Failure!!", Toast.LENGTH_SHORT).show();
                } else {
                    result.getResponseValue();
                }
                // Going back pops one fragment or finishes the activity, as onBackPressed decides
                // from the back-stack count.
                onBackPressed();
            } else {
                // A null result has no message of its own, so the fixed Failure text is used and
                // goes to the generic API error.
                String errMsg = result != null ? result.getErrorMessage() : "Failure!!";
                // The network alert is chosen only when the message equals the localized network
                // message, compared without case.
                if (errMsg.equalsIgnoreCase(getString(R.string.network_alert_message))) {
                    AppUtils.showNetworkAlert(DashboardControlActivity.this, errMsg);
                } else {
                    AppUtils.showAPIError(DashboardControlActivity.this, errMsg);
                }
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            AppUtils.displayProgressDialog(DashboardControlActivity.this);
        }
    }

    private JSONObject prepareJsonNotifPref(String alertType, boolean isPush, boolean isEmail, boolean isSMS) throws JSONException {
        // Example: (alertType, true, false, false) gives {preferences:[{serviceName:alertType,
        // notificationTypes:[email optIn false, SMS optIn false, push optIn true]}]}.
        JSONObject jsonobject = new JSONObject();
        JSONArray jsonArraySubChild = new JSONArray();
        JSONObject jsonObjectSubChild = new JSONObject();

        jsonObjectSubChild.put("serviceName", alertType);
        JSONArray jsonArryChild = new JSONArray();
        JSONObject jsonObjectEmail = new JSONObject();
        jsonObjectEmail.put("type", "EmailContact");
        jsonObjectEmail.put("category", "HTML");
        jsonObjectEmail.put("optIn", isEmail);
        JSONObject jsonObjectSMS = new JSONObject();
        jsonObjectSMS.put("type", "TelephoneNumber");
        jsonObjectSMS.put("category", "SMS");
        jsonObjectSMS.put("optIn", isSMS);
        JSONObject jsonObjectPush = new JSONObject();
        jsonObjectPush.put("type", "PushNotificationAddress");
        jsonObjectPush.put("category", "DEFAULT");
        jsonObjectPush.put("optIn", isPush);

        // The channel entries are added in the order email, SMS, push.
        jsonArryChild.put(jsonObjectEmail);
        jsonArryChild.put(jsonObjectSMS);
        jsonArryChild.put(jsonObjectPush);
        jsonObjectSubChild.put("notificationTypes", jsonArryChild);

        jsonArraySubChild.put(jsonObjectSubChild);
        jsonobject.put("preferences", jsonArraySubChild);
        return jsonobject;
    }
    /*End Notification Alert*/
}
