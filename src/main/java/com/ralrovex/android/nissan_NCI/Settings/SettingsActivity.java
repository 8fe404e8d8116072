/*
 * Keeps the settings screens inside one activity: onCreate picks the first fragment from the
 * launch intent, and each hub row name comes back through onFragmentInteraction, which maps it to
 * a fragment, a dialog or the about alert. The fingerprint row runs a dialog chain:
 * showFingerprintDialog keeps the dialog in mFingerprintDialog for the button callbacks to
 * dismiss, a confirmed scan goes through FingerprintHandler, and onActivityResult stores the PIN
 * that follows. Notification preferences pass through the jsonObjectAlert field from
 * callSaveNotifPrefTask to SaveNotifPreferencesTask, which posts them off the main thread and goes
 * back on success.
 */
package com.ralrovex.android.nissan_NCI.Settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.fingerprint.FingerprintManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.adobe.mobile.Config;
import com.ralrovex.android.nissan_NCI.BaseActivity;
import com.ralrovex.android.nissan_NCI.BuildConfig;
import com.ralrovex.android.nissan_NCI.FingerprintDialogHandler;
import com.ralrovex.android.nissan_NCI.FingerprintHandler;
import com.ralrovex.android.nissan_NCI.FingerprintSuccessFailure;
import com.ralrovex.android.nissan_NCI.Helper.LocaleHelper;
import com.ralrovex.android.nissan_NCI.MyContextWrapper;
import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.Utilities.AppUtils;
import com.ralrovex.android.nissan_NCI.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.SettingsManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

/**
 * Hosts the settings hub and the alert screens. The "navigate" extra opens one alert screen
 * directly; without it the hub (SettingsFragment) opens and its rows are routed here by name.
 */
public class SettingsActivity extends BaseActivity implements SettingsFragment.OnFragmentInteractionListener,
        FingerprintDialogHandler, FingerprintSuccessFailure {

    /**
     * The fingerprint scan started from the hub continues to PIN entry under this code (see
     * FingerprintHandler).
     */
    private static final int PIN_ENTRY_REQUEST_CODE = 125;

    /**
     * Assigned in attachBaseContext from newBase, because the language is needed before onCreate,
     * and again in onCreate; read later for the language, the user name and the fingerprint flag.
     */
    private SecurePreferences preferences;
    /**
     * Request body set by callSaveNotifPrefTask and read by SaveNotifPreferencesTask on its
     * background thread.
     */
    private JSONObject jsonObjectAlert;
    /**
     * Replaced by every SaveNotifPreferencesTask constructor.
     */
    private SettingsManager mSettingsManager;
    /**
     * The fingerprint dialog last shown; the dialog callbacks dismiss it, so they rely on
     * showFingerprintDialog having run.
     */
    private AlertDialog mFingerprintDialog;
    /**
     * Null until a scan starts; kept so onDestroy can stop it.
     */
    private FingerprintHandler mFingerprintHandler;

    /**
     * Runs before onCreate, so the stored language is read from newBase. "French" gives "fr"; any
     * other value, or none, gives "en".
     */
    @Override
    public void attachBaseContext(Context newBase) {
        preferences = SecurePreferences.getInstance(newBase);
        super.attachBaseContext(MyContextWrapper.wrap(newBase, LocaleHelper.getLanguageCode(preferences.getString(Utils.LANGUAGE))));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched again with the activity itself as context now that it is created.
        preferences = SecurePreferences.getInstance(this);
        String navigate = getIntent().getStringExtra("navigate");
        // Calling equalsIgnoreCase on the constant keeps a missing extra from throwing; a null or
        // unknown name falls through to the hub, and letter case does not matter.
        if ("SpeedAlertFragment".equalsIgnoreCase(navigate)) {
            setFragment(new SpeedAlertFragment(), "");
        } else if ("CurfewAlertFragment".equalsIgnoreCase(navigate)) {
            setFragment(new CurfewAlertFragment(), "");
        } else if ("BoundaryAlertFragment".equalsIgnoreCase(navigate)) {
            // Tagged so the geofence screen can be added over it and reveal it again on back.
            setFragment(new BoundaryAlertFragment(), "BoundaryAlertMapFragment");
        } else if ("ValetAlertFragment".equalsIgnoreCase(navigate)) {
            setFragment(new ValetAlertFragment(), "");
        } else {
            // SettingsFragment reads "locale" on resume; LanguageAndInputFragment restarts this
            // activity with "localization" there to come back to the language screen.
            Bundle arguments = new Bundle();
            String locale = getIntent().getStringExtra("locale");
            // A missing extra becomes an empty string, so the fragment never receives a null
            // locale argument.
            arguments.putString("locale", locale != null ? locale : "");
            Fragment settingsFragment = new SettingsFragment();
            settingsFragment.setArguments(arguments);
            setFragment(settingsFragment, "");
        }
    }

    /**
     * Opens the screen for a hub row. The alert names must equal the entries of the alert_types
     * array.
     */
    @Override
    public void onFragmentInteraction(String fragmentName) {
        // Names are compared with the resource strings of the current locale, so senders must use
        // the same resources; a name that matches nothing is ignored.
        if (fragmentName.equals(getString(R.string.language_input))) {
            setFragment(new LanguageAndInputFragment(), "");
        } else if (fragmentName.equals(getString(R.string.unitsofmeasurement_input))) {
            setFragment(new UnitsOfMeasurementFragment(), "");
        } else if (fragmentName.equals(getString(R.string.notifications))) {
            setFragment(new NotificationAlertFragment(), "");
        } else if (fragmentName.equals(getString(R.string.fingerprint))) {
            showFingerprintDialog();
        } else if (fragmentName.equals(getString(R.string.about_app))) {
            // The alert text is the about sentence, one space, then the build's version name.
            AppUtils.showCommonAlert(this, getString(R.string.about_app_sentence) + " " + BuildConfig.VERSION_NAME);
        } else if (fragmentName.equals(getString(R.string.timezone))) {
            setFragment(new TimeZoneFragment(), "");
        } else if (fragmentName.equals(getString(R.string.speed_alerts_title))) {
            setFragment(new SpeedAlertFragment(), "");
        } else if (fragmentName.equals(getString(R.string.curfew_alerts_title))) {
            setFragment(new CurfewAlertFragment(), "");
        } else if (fragmentName.equals(getString(R.string.boundary_alerts_title))) {
            // Tagged the same way as in onCreate.
            setFragment(new BoundaryAlertFragment(), "BoundaryAlertMapFragment");
        } else if (fragmentName.equals(getString(R.string.valet_alert_title))) {
            setFragment(new ValetAlertFragment(), "");
        } else if (fragmentName.equals(getString(R.string.remote_services_title))) {
            setFragment(new RemoteServicesFragment(), "");
        }
    }

    /**
     * Without an enrolled fingerprint the user is offered the system settings; with one, the scan
     * is confirmed and then started.
     */
    private void showFingerprintDialog() {
        // The static Utils flags are checked in order: no hardware gives the unsupported dialog,
        // hardware with no enrolled print gives the enrol dialog, otherwise the confirmation
        // dialog opens.
        if (!Utils.isFingerprintHWAvailable) {
            mFingerprintDialog = AppUtils.showNoSupportFingerprintDialog(this, this);
        } else if (!Utils.isFingerprintRegistered) {
            mFingerprintDialog = AppUtils.showEnrollFingerprintDialog(this, this);
        } else {
            mFingerprintDialog = AppUtils.showValidateFingerprintdialog(this, this);
        }
    }

    @Override
    public void handleOkNoFingerPrintAvailable() {
        // Closing is all that follows the unsupported dialog.
        mFingerprintDialog.dismiss();
    }

    /**
     * Starts the scan. FingerprintHandler opens PIN entry itself on success because this activity
     * is its context.
     */
    @Override
    public void handleFingerprintValidationDialog() {
        mFingerprintDialog.dismiss();
        FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
        // Without the system service the dialog just closes and no scan starts.
        if (fingerprintManager != null) {
            mFingerprintHandler = new FingerprintHandler(this, this);
            mFingerprintHandler.startAuth(fingerprintManager, null);
        }
    }

    @Override
    public void enrollFingerprintDialog(boolean isLoginEnabled) {
        mFingerprintDialog.dismiss();
        // Only when isLoginEnabled is true does the user leave for the main system settings
        // screen; otherwise the dialog only closes.
        if (isLoginEnabled) {
            startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
        }
    }

    @Override
    public void onFingerprintSuccess() {
    }

    @Override
    public void onFingerprintFailure() {
        // A failed match only shows a short toast here.
        Toast.makeText(this, getString(R.string.finger_print_validate), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFingerprintError() {
    }

    /**
     * The PIN entered after a successful scan is kept for the user, under the same key the PIN
     * screens use, and fingerprint use is switched on.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with another code, a non-OK result or no data is ignored.
        if (requestCode == PIN_ENTRY_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            // The key is the stored user name plus "_PIN_ENTERED", e.g. user name "u1" gives
            // "u1_PIN_ENTERED", and the value is the "result" extra.
            preferences.put(preferences.getString(Utils.USER_NAME) + "_PIN_ENTERED", data.getStringExtra("result"));
            // Set here only after the PIN is stored.
            preferences.put(Utils.TOUCH_ID_FINGERPRINT, true);
        }
    }

    @Override
    public void onResume() {
        // Lifecycle data collection resumes before super.onResume and pauses before super.onPause,
        // so each resume is paired with a pause.
        Config.collectLifecycleData(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        Config.pauseCollectingLifecycleData();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // A scan still running would open PIN entry from this finished screen.
        if (mFingerprintHandler != null) {
            mFingerprintHandler.stopAuth();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // With one entry left the activity finishes instead of popping to an empty container.
        int count = getSupportFragmentManager().getBackStackEntryCount();
        if (count == 1) {
            finish();
        } else if (count > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            // With an empty back stack (count 0) the platform's default back handling runs.
            super.onBackPressed();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Re-applies the font scale when the activity comes back from the background.
        adjustFontScale(getResources().getConfiguration());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the language stored in preferences, not the one in newConfig, after every
        // configuration change.
        LocaleHelper.setLocale(this, LocaleHelper.getLanguageCode(preferences.getString(Utils.LANGUAGE)));
    }


    /*Notification Alert*/
    public void callSaveNotifPrefTask(Fragment fragment, String serviceName, boolean isPush, boolean isEmail, boolean isSMS) {
        try {
            // If building throws, the exception is only printed and the task below still starts.
            jsonObjectAlert = prepareJsonNotifPref(serviceName, isPush, isEmail, isSMS);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // jsonObjectAlert is read in doInBackground, so it must be set before execute.
        new SaveNotifPreferencesTask().execute();
    }

    /**
     * Sends the notification preferences of one service, then leaves the screen on success.
     */
    public class SaveNotifPreferencesTask extends AsyncTask<Void, APIResponse, APIResponse> {
        public SaveNotifPreferencesTask() {
            mSettingsManager = new SettingsManager(SettingsActivity.this);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Dismissed in onPostExecute on every outcome.
            AppUtils.displayProgressDialog(SettingsActivity.this);
        }

        @Override
        public APIResponse doInBackground(Void... params) {
            // VIN and account id are read from preferences on the background thread at send time.
            String vehVin = AppUtils.fetchVINFromPrefs(SettingsActivity.this);
            String accId = AppUtils.fetchAccountFromPrefs(SettingsActivity.this);
            // The arguments go in VIN, body, account id order.
            return mSettingsManager.updateRemoteNotificationPreferenceRequest(vehVin, jsonObjectAlert, accId);
        }

        @Override
        public void onPostExecute(APIResponse result) {
            AppUtils.dismissProgressDialog();
            if (result != null && result.isSuccess()) {
                // Leaves through onBackPressed, so it pops one fragment or finishes when only one
                // entry is left.
                onBackPressed();
            } else if (result != null) {
                String errMsg = result.getErrorMessage();
                if (errMsg.equalsIgnoreCase(getString(R.string.network_alert_message))) {
                    AppUtils.showNetworkAlert(SettingsActivity.this, errMsg);
                } else {
                    AppUtils.showAPIError(SettingsActivity.this, errMsg);
                }
            }
        }
    }

    /**
     * Builds {"preferences":[{"serviceName":alertType,"notificationTypes":[email, SMS, push]}]}.
     */
    private JSONObject prepareJsonNotifPref(String alertType, boolean isPush, boolean isEmail, boolean isSMS) throws JSONException {
        // Channels are added in email, SMS, push order with their own optIn flags; e.g. isPush
        // true, isEmail false, isSMS false gives optIn false, false, true.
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
        JSONArray jsonArrayTypes = new JSONArray();
        jsonArrayTypes.put(jsonObjectEmail);
        jsonArrayTypes.put(jsonObjectSMS);
        jsonArrayTypes.put(jsonObjectPush);

        JSONObject jsonObjectService = new JSONObject();
        jsonObjectService.put("serviceName", alertType);
        jsonObjectService.put("notificationTypes", jsonArrayTypes);
        JSONArray jsonArrayPreferences = new JSONArray();
        jsonArrayPreferences.put(jsonObjectService);
        JSONObject jsonobject = new JSONObject();
        jsonobject.put("preferences", jsonArrayPreferences);
        return jsonobject;
    }
    /*End Notification Alert*/
}
