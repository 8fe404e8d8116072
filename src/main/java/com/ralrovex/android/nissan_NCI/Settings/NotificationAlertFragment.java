/*
 * Shows the vehicle's notification switches and saves changes to them. There are six alert groups,
 * each with push, email and text channels, and the saved state is loaded from the server and sent
 * back when the app-bar Done button is pressed. On creation the views are bound, and the
 * preferences either come from a built-in demo body or are fetched by NotificationPreferenceTask;
 * parseNotificationPreference and setNotificationPrefsUI then apply them. Each channel keeps two
 * flags: an isPrev baseline holding the last loaded or saved value, and an Enable flag that
 * onCheckedChanged keeps in step with the switch. OnWidgetStateChange colours Done blue when any
 * pair differs, and the Done listener acts only in that case. Saving runs
 * UpdateNotificationPreferenceTask, which on a reported success reloads through
 * NotificationPreferenceTask under one progress dialog, coordinated by the shared isReloading
 * flag.
 */
package com.ralrovex.android.nissan_NCI.Settings;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan_NCI.AppConstants;
import com.ralrovex.android.nissan_NCI.Customviews.ToolTipView;
import com.ralrovex.android.nissan_NCI.TorneVioApplication;
import com.ralrovex.android.nissan_NCI.Objects.NotificationPrefences;
import com.ralrovex.android.nissan_NCI.Objects.Owner;
import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.Utilities.AnalyticsData;
import com.ralrovex.android.nissan_NCI.Utilities.AppUtils;
import com.ralrovex.android.nissan_NCI.Utilities.DemoProgressDialog;
import com.ralrovex.android.nissan_NCI.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.SettingsManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for notification preferences
 */

public class NotificationAlertFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Written by NotificationPreferenceTask.doInBackground and returned from it to onPostExecute
     * on the main thread.
     */
    private APIResponse mGetNotificationRes;
    /**
     * Written by UpdateNotificationPreferenceTask.doInBackground when the save request is sent,
     * and returned from it to onPostExecute.
     */
    private APIResponse mUpdateNotificationRes;
    /**
     * Replaced by a new instance at the start of each task's doInBackground, so neither task
     * depends on an earlier one having run.
     */
    private SettingsManager mSettingsManager;
    /**
     * Assigned in both onAttach and onCreateView. It is the context for dialogs, toasts,
     * navigation, preferences and the save and fetch requests.
     */
    private SettingsActivity mSettingsActivity;
    /**
     * VIN read from preferences in onCreateView. It is passed to the update request and written
     * into the body as "uvi". The fetch reads the "userVin" preference instead of this field.
     */
    private String vin;
    private static String TAG = "NotificationAlertFragment";
    /**
     * The Done text view lives in the activity's app bar, not in this fragment's layout. Its text
     * colour is the only on-screen sign of unsaved changes.
     */
    private TextView mUpdateButton;
    private TextView mAddAlertTextView;
    private ArrayList<AlertType> alertList;
    private ArrayList textViewList;
    private String[] alertNames;
    private String[] alertStatus;
    private ListView mSpeedAlertList;
    private AnalyticsData analytics;
    private SecurePreferences preferences;
    private Gson gson;
    /**
     * Model year string as stored. onCreateView also parses it into a local int that picks the
     * branch in the demo save path.
     */
    private String modelYear;
    private LinearLayout cabinTempLayout, cabintempSettingLayout;
    private ImageView cabin_temp_info,cabinTempSettingInfo, charge_on_info,plugin_info, batteryStatusInfo, batteryHeaterInfo,
            climateControlInfo, vehicleActivityInfo;
    private Switch mPluginNotifySwitch, mPluginEmailSwitch, mPluginSMSSwitch, mChargeOnNotifySwitch, mChargeOnEmailSwitch,
            mChargeOnSMSSwitch, mVehicleActyNotifySwitch, mVehicleActyEmailSwitch,
            mVehicleActySmsSwitch, mBatteryStatusNotifySwitch, mBatteryStatusEmailSwitch,
            mBatteryStatusSmsSwitch, mBatteryHeaterNotifySwitch, mBatteryHeaterEmailSwitch, mBatteryHeaterSmsSwitch,
            mClimateControlNotifySwitch, mClimateControlEmailSwitch, mClimateControlSmsSwitch;

    /**
     * Cabin-temperature-setting channel flags. No switch shows them: setNotificationPrefsUI sets
     * them true when the server reports true, and prepareUpdateNotificationData sends them back as
     * they stand.
     */
    private boolean isCabinTempSettingApple = false, isCabinTempSettingEmail = false;
    /**
     * The isPrev flags are baselines, one per channel, holding the state last loaded from the
     * server or, in demo mode, last saved. OnWidgetStateChange and the Done listener compare each
     * one with its matching Enable flag below.
     */
    private boolean isCabinTempSettingSms = false, isPrevPlugInReminderApple = false;
    private boolean isPrevPlugInReminderEmail = false, isPrevPlugInReminderSms = false;
    private boolean isPrevVehicleChargeApple = false, isPrevVehicleChargeEmail = false;
    private boolean isPrevVehicleChargeSms = false, isPrevChargeStatusApple = false;
    private boolean isPrevChargeStatusEmail = false, isPrevChargeStatusSms = false;
    private boolean isPrevCabinTempApple = false, isPrevCabinTempEmail = false;
    private boolean isPrevCabinTempSms = false, isPrevCabinTempSettingApple = false;
    private boolean isPrevCabinTempSettingEmail = false, isPrevCabinTempSettingSms = false;
    private boolean isPrevChargeCompleteApple = false, isPrevChargeCompleteEmail = false;
    private boolean isPrevChargeCompleteSms = false, isPrevHeaterStatusApple = false;
    private boolean isPrevHeaterStatusEmail = false, isPrevHeaterStatusSms = false;
    private boolean isPrevHvacOnApple = false, isPrevHvacOnEmail = false;
    private boolean isPrevHvacOnSms = false;
    /**
     * The Enable flags mirror the current switch positions and only onCheckedChanged writes them.
     * Each pairs with an isPrev flag above, for example isPlugInReminderAppleEnable with
     * isPrevPlugInReminderApple.
     */
    private boolean isPlugInReminderAppleEnable = false, isPlugInReminderEmailEnable = false;
    private boolean isPlugInReminderSmsEnable = false;
    private boolean isVehicleChargeAppleEnable = false, isVehicleChargeEmailEnable = false;
    private boolean isVehicleChargeSmsEnable = false;
    private boolean isChargeStatusAppleEnable = false, isChargeStatusEmailEnable = false;
    private boolean isChargeStatusSmsEnable = false, isChargeCompleteAppleEnable = false;
    private boolean isChargeCompleteEmailEnble = false, isChargeCompleteSmsEnable = false;
    private boolean isHeaterStatusAppleEnable = false, isHeaterStatusEmailEnable = false;
    private boolean isHeaterStatusSmsEnable = false, isHvacOnAppleEnable = false;
    private boolean isHvacOnEmailEnable = false, isHvacOnSmsEnable = false;
    /**
     * True only while a fetch follows a successful save. NotificationPreferenceTask then skips
     * opening a second progress dialog, and it clears the flag when it finishes.
     */
    public boolean isReloading = false;

    /**
     * Binds the host activity before any view exists and has it adjust font scale from the current
     * configuration. The cast throws ClassCastException if the host is not a SettingsActivity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mSettingsActivity = (SettingsActivity) getActivity();
        mSettingsActivity.adjustFontScale(context.getResources().getConfiguration());
    }

    /**
     * Builds the screen in a fixed order: inflate, configure the shared app bar and Done button,
     * register the save handler, bind the switches, then load preferences. Loading must come after
     * initViews because applying preferences uses the switch fields and relies on their listeners
     * to update the Enable flags.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View notificationPrefLayout = inflater.inflate(R.layout.notification_preferences_layout, container, false);
        mSettingsActivity = (SettingsActivity) getActivity();
        analytics = new AnalyticsData(mSettingsActivity);
        gson = new GsonBuilder().create();
        mSettingsActivity.initAppBar(true, false, false, true, false, false);
        mSettingsActivity.setTitle(getString(R.string.notifications));
        // Found through the activity rather than the inflated layout, because the button belongs
        // to the app bar. The same view is later recoloured by OnWidgetStateChange.
        mUpdateButton = (TextView) mSettingsActivity.findViewById(R.id.done);
        mUpdateButton.setText(getResources().getString(R.string.done));
        preferences = SecurePreferences.getInstance(getActivity());
        modelYear = preferences.getString(Utils.MODEL_YEAR);
        // The stored model year must be a decimal integer string. Integer.parseInt throws
        // NumberFormatException on a missing or non-numeric value, and that happens before any
        // switch is bound.
        int modelYeardata = Integer.parseInt(preferences.getString(Utils.MODEL_YEAR));
        vin = AppUtils.fetchVINFromPrefs(mSettingsActivity);

        // Registered before the first load. It does nothing until some baseline and Enable flag
        // differ, so pressing Done early is harmless.
        mUpdateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks the same eighteen pairs as OnWidgetStateChange: plug-in, vehicle charge,
                // charge status, charge complete, heater status and HVAC, each with push, email
                // and text. When every pair matches, Done is grey and the press does nothing. The
                // cabin temperature setting flags are not part of this check.
                if (isPrevPlugInReminderApple != isPlugInReminderAppleEnable || isPrevPlugInReminderEmail != isPlugInReminderEmailEnable ||
                        isPrevPlugInReminderSms != isPlugInReminderSmsEnable || isPrevVehicleChargeApple != isVehicleChargeAppleEnable ||
                        isPrevVehicleChargeEmail != isVehicleChargeEmailEnable || isPrevVehicleChargeSms != isVehicleChargeSmsEnable ||
                        isPrevChargeStatusApple != isChargeStatusAppleEnable || isPrevChargeStatusEmail != isChargeStatusEmailEnable ||
                        isPrevChargeStatusSms != isChargeStatusSmsEnable || isPrevChargeCompleteApple != isChargeCompleteAppleEnable ||
                        isPrevChargeCompleteEmail != isChargeCompleteEmailEnble || isPrevChargeCompleteSms != isChargeCompleteSmsEnable ||
                        isPrevHeaterStatusApple != isHeaterStatusAppleEnable || isPrevHeaterStatusEmail != isHeaterStatusEmailEnable ||
                        isPrevHeaterStatusSms != isHeaterStatusSmsEnable || isPrevHvacOnApple != isHvacOnAppleEnable ||
                        isPrevHvacOnEmail != isHvacOnEmailEnable || isPrevHvacOnSms != isHvacOnSmsEnable) {
                    // Demo mode makes no request: it shows a simulated progress dialog and treats
                    // the current switch positions as saved.
                    if (AppConstants.isDemoMode) {
                        DemoProgressDialog.getInstance();
                        DemoProgressDialog.showProgressForDemo(getActivity(), "Saving Changes ...");
                        // Copying each switch into its baseline makes every baseline equal its
                        // Enable flag again, since onCheckedChanged has kept the Enable flags in
                        // step with these same switches.
                        isPrevPlugInReminderApple = mPluginNotifySwitch.isChecked();
                        isPrevPlugInReminderEmail = mPluginEmailSwitch.isChecked();
                        isPrevPlugInReminderSms = mPluginSMSSwitch.isChecked();

                        // The charge-on switches hold the vehicleCharge channel, so their
                        // positions become the vehicleCharge baselines.
                        isPrevVehicleChargeApple = mChargeOnNotifySwitch.isChecked();
                        isPrevVehicleChargeEmail = mChargeOnEmailSwitch.isChecked();
                        isPrevVehicleChargeSms = mChargeOnSMSSwitch.isChecked();

                        // The vehicle activity switches hold the chargeStatus channel. The cabin
                        // temperature setting baseline is first taken from the hidden flags, and
                        // the model year branch below may replace it.
                        isPrevChargeStatusApple = mVehicleActyNotifySwitch.isChecked();
                        isPrevChargeStatusEmail = mVehicleActyEmailSwitch.isChecked();
                        isPrevChargeStatusSms = mVehicleActySmsSwitch.isChecked();
                        isPrevCabinTempSettingApple = isCabinTempSettingApple;
                        isPrevCabinTempSettingEmail = isCabinTempSettingEmail;
                        isPrevCabinTempSettingSms = isCabinTempSettingSms;

                        // Battery status switches map to the chargeComplete baselines, and battery
                        // heater switches map to heaterStatus.
                        isPrevChargeCompleteApple = mBatteryStatusNotifySwitch.isChecked();
                        isPrevChargeCompleteEmail = mBatteryStatusEmailSwitch.isChecked();
                        isPrevChargeCompleteSms = mBatteryStatusSmsSwitch.isChecked();

                        isPrevHeaterStatusApple = mBatteryHeaterNotifySwitch.isChecked();
                        isPrevHeaterStatusEmail = mBatteryHeaterEmailSwitch.isChecked();
                        isPrevHeaterStatusSms = mBatteryHeaterSmsSwitch.isChecked();
                        // From model year 2018, the climate switches are also recorded as the
                        // cabin-temp-setting baseline. Every year records them as the HVAC
                        // baseline. For example, modelYeardata 2017 takes the else branch.
                        if (modelYeardata >= 2018) {
                            isPrevCabinTempSettingApple = mClimateControlNotifySwitch.isChecked();
                            isPrevCabinTempSettingEmail = mClimateControlEmailSwitch.isChecked();
                            isPrevCabinTempSettingSms = mClimateControlSmsSwitch.isChecked();
                            isPrevHvacOnApple = mClimateControlNotifySwitch.isChecked();
                            isPrevHvacOnEmail = mClimateControlEmailSwitch.isChecked();
                            isPrevHvacOnSms = mClimateControlSmsSwitch.isChecked();
                        } else {
                            isPrevHvacOnApple = mClimateControlNotifySwitch.isChecked();
                            isPrevHvacOnEmail = mClimateControlEmailSwitch.isChecked();
                            isPrevHvacOnSms = mClimateControlSmsSwitch.isChecked();
                        }

                        // Recomputes the button colour. With every pair now equal, this turns Done
                        // grey.
                        OnWidgetStateChange();
                    } else {
                        // Live path: the task shows a progress dialog, sends the current switch
                        // positions and, on a reported success, reloads so the baselines come from
                        // the server.
                        new UpdateNotificationPreferenceTask().execute();
                    }

                }

            }
        });

        // Switch fields and their listeners must exist before either load path below applies
        // preferences.
        initViews(notificationPrefLayout);
        // The demo body marks every channel true. So every switch is turned on, every listener
        // sets its Enable flag true, every baseline becomes true, and Done ends up grey.
        if (AppConstants.isDemoMode) {
            parseNotificationPreference("{ \"owner\" : { \"notificationPreferences\" : null, \"notificationPrefences\" : { \"uvi\" : \"1N4CZ0CP9JC053667\", \"cabinTempApple\" : true, " +
                    "\"cabinTempEmail\" : true, \"cabinTempSms\" : true, \"cabinTempSettingApple\" : true, \"cabinTempSettingEmail\" " +
                    ": true, \"cabinTempSettingSms\" : true, \"chargeCompleteApple\" : true, \"chargeCompleteEmail\" : true, \"chargeCompleteSms\" : true, " +
                    "\"chargeStatusApple\" : true, \"chargeStatusSms\" : true, \"chargeStatusEmail\" : true, \"heaterStatusApple\" : true, " +
                    "\"heaterStatusEmail\" : true, \"heaterStatusSms\" : true, \"hvacOnApple\" : true, \"hvacOnSms\" : true, " +
                    "\"hvacOnEmail\" : true, \"plugInReminderApple\" : true, \"plugInReminderEmail\" : true, \"plugInReminderSms\" : true, " +
                    "\"vehicleChargeApple\" : true, \"vehicleChargeEmail\" : true, \"vehicleChargeSms\" : true } } }");

        } else {
            // Fetches on a background thread. The result is applied in the task's onPostExecute on
            // the main thread.
            new NotificationPreferenceTask().execute();
        }
        // Records an analytics page-state event for this screen, built from three string
        // resources.
        analytics.startTrackStateSubYear(getActivity().getResources().getString(R.string.notification_preference_small), getActivity().getResources().getString(R.string.settings_small), getActivity().getResources().getString(R.string.global_nav));
        // Styles twelve title and message views once the layout is bound and loading has started.
        setTextViewTypeFace(notificationPrefLayout);
        return notificationPrefLayout;

    }

    /**
     * Binds the six info icons, which open tooltips through onClick, and the eighteen switches,
     * which all report to onCheckedChanged. Several group names differ from the preference they
     * carry: ChargeOn switches carry vehicleCharge, VehicleActy carry chargeStatus, BatteryStatus
     * carry chargeComplete, BatteryHeater carry heaterStatus and ClimateControl carry hvacOn.
     */
    private void initViews(View notificationPrefLayout) {

        // The ids info and info1 belong to the plug-in and charge-on groups. onClick dispatches on
        // these same ids.
        plugin_info = notificationPrefLayout.findViewById(R.id.info);
        plugin_info.setOnClickListener(this);

        charge_on_info = notificationPrefLayout.findViewById(R.id.info1);
        charge_on_info.setOnClickListener(this);

        batteryStatusInfo = notificationPrefLayout.findViewById(R.id.battery_status_info);
        batteryStatusInfo.setOnClickListener(this);

        batteryHeaterInfo = notificationPrefLayout.findViewById(R.id.battery_heater_notification_info);
        batteryHeaterInfo.setOnClickListener(this);

        climateControlInfo = notificationPrefLayout.findViewById(R.id.climate_control_info);
        climateControlInfo.setOnClickListener(this);

        vehicleActivityInfo = notificationPrefLayout.findViewById(R.id.vehicle_activity_info);
        vehicleActivityInfo.setOnClickListener(this);

        // Each listener is set right after lookup, so any later setChecked call that changes a
        // switch, including during loading, runs onCheckedChanged.
        mPluginNotifySwitch = (Switch) notificationPrefLayout.findViewById(R.id.plugin_pushnotify);
        mPluginEmailSwitch = (Switch) notificationPrefLayout.findViewById(R.id.plugin_email_notify);
        mPluginSMSSwitch = (Switch) notificationPrefLayout.findViewById(R.id.plugin_sms_notify);
        mPluginNotifySwitch.setOnCheckedChangeListener(this);
        mPluginEmailSwitch.setOnCheckedChangeListener(this);
        mPluginSMSSwitch.setOnCheckedChangeListener(this);

        mChargeOnNotifySwitch = (Switch) notificationPrefLayout.findViewById(R.id.chargeon_push_notify);
        mChargeOnEmailSwitch = (Switch) notificationPrefLayout.findViewById(R.id.chargeon_email_notify);
        mChargeOnSMSSwitch = (Switch) notificationPrefLayout.findViewById(R.id.chargeon_sms_notify);
        mChargeOnNotifySwitch.setOnCheckedChangeListener(this);
        mChargeOnEmailSwitch.setOnCheckedChangeListener(this);
        mChargeOnSMSSwitch.setOnCheckedChangeListener(this);

        mVehicleActyNotifySwitch = (Switch) notificationPrefLayout.findViewById(R.id.vehicleactivity_notify);
        mVehicleActyEmailSwitch = (Switch) notificationPrefLayout.findViewById(R.id.vehicleactivity_email);
        mVehicleActySmsSwitch = (Switch) notificationPrefLayout.findViewById(R.id.vehicleactivity_sms);
        mVehicleActyNotifySwitch.setOnCheckedChangeListener(this);
        mVehicleActyEmailSwitch.setOnCheckedChangeListener(this);
        mVehicleActySmsSwitch.setOnCheckedChangeListener(this);

        mBatteryStatusNotifySwitch = (Switch) notificationPrefLayout.findViewById(R.id.batterystatus_push_notify);
        mBatteryStatusEmailSwitch = (Switch) notificationPrefLayout.findViewById(R.id.batterystatus_email_notify);
        mBatteryStatusSmsSwitch = (Switch) notificationPrefLayout.findViewById(R.id.batterystatus_sms);
        mBatteryStatusNotifySwitch.setOnCheckedChangeListener(this);
        mBatteryStatusEmailSwitch.setOnCheckedChangeListener(this);
        mBatteryStatusSmsSwitch.setOnCheckedChangeListener(this);

        mBatteryHeaterNotifySwitch = (Switch) notificationPrefLayout.findViewById(R.id.batteryheater_push_notify);
        mBatteryHeaterEmailSwitch = (Switch) notificationPrefLayout.findViewById(R.id.batteryheater_email_notify);
        mBatteryHeaterSmsSwitch = (Switch) notificationPrefLayout.findViewById(R.id.batteryheater_sms);
        mBatteryHeaterNotifySwitch.setOnCheckedChangeListener(this);
        mBatteryHeaterEmailSwitch.setOnCheckedChangeListener(this);
        mBatteryHeaterSmsSwitch.setOnCheckedChangeListener(this);

        mClimateControlNotifySwitch = (Switch) notificationPrefLayout.findViewById(R.id.climate_control_notify);
        mClimateControlEmailSwitch = (Switch) notificationPrefLayout.findViewById(R.id.climatecontrol_email_notify);
        mClimateControlSmsSwitch = (Switch) notificationPrefLayout.findViewById(R.id.climatecontrol_sms);
        mClimateControlNotifySwitch.setOnCheckedChangeListener(this);
        mClimateControlEmailSwitch.setOnCheckedChangeListener(this);
        mClimateControlSmsSwitch.setOnCheckedChangeListener(this);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }


    /**
     * Fetches the saved preferences for the VIN stored under "userVin" and applies them on the
     * main thread. It serves both the first load and the reload after a save.
     */
    public class NotificationPreferenceTask extends AsyncTask<Void, APIResponse, APIResponse> {


        @Override
        public APIResponse doInBackground(Void... voids) {

            // Built per call, with the activity as its context.
            mSettingsManager = new SettingsManager(mSettingsActivity);
            String uvi = SecurePreferences.getInstance(mSettingsActivity).getString("userVin");
            // Blocking network call that runs on the worker thread. The result is also kept in
            // mGetNotificationRes.
            mGetNotificationRes = mSettingsManager.getNotificationPreferencesRequest(uvi);

            return mGetNotificationRes;
        }

        @Override
        public void onPostExecute(APIResponse apiResponse) {
            // Dismissed first in every outcome, including a null response. This closes either the
            // dialog opened in onPreExecute or the one left open by the update task for its
            // reload.
            AppUtils.dismissProgressDialog();
            // Cleared here so the next fetch opens its own dialog.
            isReloading = false;
            if ((apiResponse != null) && (apiResponse.isSuccess())) {
                String responseString = apiResponse.getResponseValue();
                // A non-null empty body counts as failure. Any other successful body goes to the
                // parser.
                if ((responseString != null) && (responseString.isEmpty())) {
                    Toast.makeText(mSettingsActivity, "Failure!!", Toast.LENGTH_SHORT).show();
                } else {
                    parseNotificationPreference(responseString);

                }
            } else if (apiResponse != null && !apiResponse.isSuccess()) {
                // Errors are checked in order: message equal to the network alert string, then
                // code 401, then 928, then 2001, and anything else shows a generic API error. For
                // example, code 401 with message "ForceUpdate" opens the force update dialog and
                // not the login screen.
                int errorCode = apiResponse.getErrorCode();
                String errorMsg = apiResponse.getErrorMessage();
                // The message is compared before the code, so a network alert message wins
                // whatever the code is. The error message must be non-null here, or
                // equalsIgnoreCase throws.
                if (errorMsg.equalsIgnoreCase(mSettingsActivity.getString(R.string.network_alert_message))) {
                    AppUtils.showNetworkAlert(mSettingsActivity, errorMsg);
                } else if (errorCode == 401) {
                    if (errorMsg.equalsIgnoreCase("ForceUpdate")) {
                        AppUtils.ForceUpdateDialog(mSettingsActivity, "Homescreen");

                    } else {
                        // Marks the next login as a first login before leaving for the login
                        // screen.
                        AppConstants.isFirstTimeLogin = true;
                        Toast.makeText(mSettingsActivity, "Session Expired", Toast.LENGTH_SHORT).show();
                        mSettingsActivity.navigateToLoginScreen();
                    }
                } else if (errorCode == 928) {
                    // Runs the activity's own logout task.
                    mSettingsActivity.new LogoutTask().execute();

                } else if (errorCode == 2001) {
                    // For code 2001, the drawer is hidden, the application-wide status flag is
                    // set, and the response value is handed to the home screen.
                    Utils.setShouldHideDrawerLayout(true);
                    TorneVioApplication app = (TorneVioApplication) mSettingsActivity.getApplicationContext();
                    app.setSvlStatus(true);
                    mSettingsActivity.navigateToHomeScreen(apiResponse.getResponseValue().toString());
                } else {
                    AppUtils.showAPIError(mSettingsActivity, errorMsg);
                }
            }
        }

        /**
         * Opens the progress dialog only for a fresh load. A reload reuses the dialog the update
         * task left open.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // No progress dialog when reloading after an update; it is already showing
            if (!isReloading) {
                AppUtils.displayProgressDialog(mSettingsActivity);
            }
        }
    }

    /**
     * Sends the current switch positions to the server for the VIN field. On a reported success it
     * starts a reload through NotificationPreferenceTask. Its progress dialog stays open across
     * that reload and is closed by the fetch; every other outcome of this task's onPostExecute
     * closes it here.
     */
    public class UpdateNotificationPreferenceTask extends AsyncTask<Void, APIResponse, APIResponse> {


        @Override
        public APIResponse doInBackground(Void... voids) {

            mSettingsManager = new SettingsManager(mSettingsActivity);

            try {
                // The body is built on the worker thread from the switches and the cabin
                // temperature setting flags.
                JSONObject notificationObj = prepareUpdateNotificationData();
                // Sends the body wrapped under "notificationpreference" together with the VIN.
                mUpdateNotificationRes = mSettingsManager.updateNotificationPreferenceRequest(vin, notificationObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return mUpdateNotificationRes;
        }

        @Override
        public void onPostExecute(APIResponse apiResponse) {

            // A successful HTTP-level response still needs a delivery status check below before it
            // counts as saved.
            if ((apiResponse != null) && (apiResponse.isSuccess())) {
                String responseString = apiResponse.getResponseValue();
                // A non-null empty body is treated as failure: close the dialog and show a toast.
                if ((responseString != null) && (responseString.isEmpty())) {
                    AppUtils.dismissProgressDialog();
                    Toast.makeText(mSettingsActivity, "Failure!!", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        // Success requires a JSON body whose "messageDeliveryStatus" equals
                        // "Success", ignoring case. A missing key or malformed body throws
                        // JSONException and ends in the catch below.
                        JSONObject updatedObj = new JSONObject(responseString);
                        String status = updatedObj.get("messageDeliveryStatus").toString();
                        if (status.equalsIgnoreCase("Success")) {
                            // Set before the reload starts, so its onPreExecute skips a second
                            // dialog. The reload then resets the baselines from the server's
                            // stored state.
                            isReloading = true;
                            new NotificationPreferenceTask().execute();
                        } else {
                            AppUtils.dismissProgressDialog();
                            Toast.makeText(mSettingsActivity, "Failure!!", Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        AppUtils.dismissProgressDialog();
                        Toast.makeText(mSettingsActivity, "Failure!!", Toast.LENGTH_SHORT).show();
                    }

                }
            } else if (apiResponse != null && !apiResponse.isSuccess()) {
                // Dismissed up front, because no reload follows an error.
                AppUtils.dismissProgressDialog();
                int errorCode = apiResponse.getErrorCode();
                String errorMsg = apiResponse.getErrorMessage();
                // Same error chain as the fetch task: network message, 401 with force update or
                // session expiry, 928 logout, 2001 home navigation, otherwise a generic error.
                if (errorMsg.equalsIgnoreCase(mSettingsActivity.getString(R.string.network_alert_message))) {
                    AppUtils.showNetworkAlert(mSettingsActivity, errorMsg);
                } else if (errorCode == 401) {
                    if (errorMsg.equalsIgnoreCase("ForceUpdate")) {
                        AppUtils.ForceUpdateDialog(mSettingsActivity, "Homescreen");

                    } else {
                        AppConstants.isFirstTimeLogin = true;
                        Toast.makeText(mSettingsActivity, "Session Expired", Toast.LENGTH_SHORT).show();
                        mSettingsActivity.navigateToLoginScreen();
                    }
                } else if (errorCode == 928) {
                    mSettingsActivity.new LogoutTask().execute();

                } else if (errorCode == 2001) {
                    Utils.setShouldHideDrawerLayout(true);
                    TorneVioApplication app = (TorneVioApplication) mSettingsActivity.getApplicationContext();
                    app.setSvlStatus(true);
                    mSettingsActivity.navigateToHomeScreen(apiResponse.getResponseValue().toString());
                } else {
                    AppUtils.showAPIError(mSettingsActivity, errorMsg);
                }
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // Always shown. It closes either on a failure path in onPostExecute here or at the end
            // of the follow-up fetch.
            AppUtils.displayProgressDialog(mSettingsActivity);
        }
    }


    /**
     * Reads the "owner" object from the body, maps it to Owner with Gson, and applies its
     * notification preferences before recolouring Done. Malformed JSON or a missing "owner" key
     * throws JSONException, which is printed and leaves the screen as it was.
     */
    private void parseNotificationPreference(String responseData) {
        try {
            JSONObject jsonObj = new JSONObject(responseData);
            JSONObject ownerObj = jsonObj.getJSONObject("owner");
            // The owner JSON is turned back into a string so Gson can map it onto Owner.
            Owner owner = gson.fromJson(ownerObj.toString(), Owner.class);
            NotificationPrefences notifyObj = owner.getNotificationPrefences();
            // Applying first matters: the setChecked calls inside update the Enable flags through
            // the listeners, so the recolour that follows compares fresh values.
            setNotificationPrefsUI(notifyObj);
            OnWidgetStateChange();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * For each channel, a true value turns its switch on and sets its baseline true, while a false
     * value only sets the baseline false and leaves the switch as it is. Turning a switch on fires
     * onCheckedChanged, which sets the matching Enable flag and logs an analytics event. A null
     * object changes nothing. For example, with plugInReminderApple true and the switch off,
     * setChecked(true) sets isPlugInReminderAppleEnable true, the baseline is set true, and the
     * pair matches.
     */
    private void setNotificationPrefsUI(NotificationPrefences notifyObj) {


        if (notifyObj != null) {
            // Plug-in reminder values drive the plug-in switches.
            if (notifyObj.isPlugInReminderApple()) {
                mPluginNotifySwitch.setChecked(true);
                isPrevPlugInReminderApple = true;
            } else {
                isPrevPlugInReminderApple = false;
            }
            if (notifyObj.isPlugInReminderEmail()) {
                mPluginEmailSwitch.setChecked(true);
                isPrevPlugInReminderEmail = true;
            } else {
                isPrevPlugInReminderEmail = false;
            }
            if (notifyObj.isPlugInReminderSms()) {
                mPluginSMSSwitch.setChecked(true);
                isPrevPlugInReminderSms = true;
            } else {
                isPrevPlugInReminderSms = false;
            }
            // vehicleCharge values drive the charge-on switches.
            if (notifyObj.isVehicleChargeApple()) {
                mChargeOnNotifySwitch.setChecked(true);
                isPrevVehicleChargeApple = true;
            } else {
                isPrevVehicleChargeApple = false;
            }
            if (notifyObj.isVehicleChargeEmail()) {
                mChargeOnEmailSwitch.setChecked(true);
                isPrevVehicleChargeEmail = true;
            } else {
                isPrevVehicleChargeEmail = false;
            }
            if (notifyObj.isVehicleChargeSms()) {
                mChargeOnSMSSwitch.setChecked(true);
                isPrevVehicleChargeSms = true;
            } else {
                isPrevVehicleChargeSms = false;
            }
            // chargeStatus values drive the vehicle activity switches.
            if (notifyObj.isChargeStatusApple()) {
                mVehicleActyNotifySwitch.setChecked(true);
                isPrevChargeStatusApple = true;
            } else {
                isPrevChargeStatusApple = false;
            }
            if (notifyObj.isChargeStatusEmail()) {
                mVehicleActyEmailSwitch.setChecked(true);
                isPrevChargeStatusEmail = true;
            } else {
                isPrevChargeStatusEmail = false;
            }
            if (notifyObj.isChargeStatusSms()) {
                mVehicleActySmsSwitch.setChecked(true);
                isPrevChargeStatusSms = true;
            } else {
                isPrevChargeStatusSms = false;
            }

            // The cabin temperature setting has no switch. A true value sets both the hidden flag
            // and its baseline, while a false value sets only the baseline and leaves the hidden
            // flag as it was.
            if (notifyObj.isCabinTempSettingApple()) {
                isCabinTempSettingApple = true;
                isPrevCabinTempSettingApple = true;
            } else {
                isPrevCabinTempSettingApple = false;
            }
            if (notifyObj.isCabinTempSettingEmail()) {
                isCabinTempSettingEmail = true;
                isPrevCabinTempSettingEmail = true;
            } else {
                isPrevCabinTempSettingEmail = false;
            }
            if (notifyObj.isCabinTempSettingSms()) {
                isCabinTempSettingSms = true;
                isPrevCabinTempSettingSms = true;
            } else {
                isPrevCabinTempSettingSms = false;
            }


            // chargeComplete values drive the battery status switches.
            if (notifyObj.isChargeCompleteApple()) {
                mBatteryStatusNotifySwitch.setChecked(true);
                isPrevChargeCompleteApple = true;

            } else {
                isPrevChargeCompleteApple = false;
            }
            if (notifyObj.isChargeCompleteEmail()) {
                mBatteryStatusEmailSwitch.setChecked(true);
                isPrevChargeCompleteEmail = true;
            } else {
                isPrevChargeCompleteEmail = false;
            }
            if (notifyObj.isChargeCompleteSms()) {
                mBatteryStatusSmsSwitch.setChecked(true);
                isPrevChargeCompleteSms = true;
            } else {
                isPrevChargeCompleteSms = false;
            }
            // heaterStatus values drive the battery heater switches.
            if (notifyObj.isHeaterStatusApple()) {
                mBatteryHeaterNotifySwitch.setChecked(true);
                isPrevHeaterStatusApple = true;
            } else {
                isPrevHeaterStatusApple = false;
            }
            if (notifyObj.isHeaterStatusEmail()) {
                mBatteryHeaterEmailSwitch.setChecked(true);
                isPrevHeaterStatusEmail = true;
            } else {
                isPrevHeaterStatusEmail = false;
            }
            if (notifyObj.isHeaterStatusSms()) {
                mBatteryHeaterSmsSwitch.setChecked(true);
                isPrevHeaterStatusSms = true;
            } else {
                isPrevHeaterStatusSms = false;
            }
            // hvacOn values drive the climate control switches.
            if (notifyObj.isHvacOnApple()) {
                mClimateControlNotifySwitch.setChecked(true);
                isPrevHvacOnApple = true;
            } else {
                isPrevHvacOnApple = false;
            }
            if (notifyObj.isHvacOnEmail()) {
                mClimateControlEmailSwitch.setChecked(true);
                isPrevHvacOnEmail = true;
            } else {
                isPrevHvacOnEmail = false;
            }
            if (notifyObj.isHvacOnSms()) {
                mClimateControlSmsSwitch.setChecked(true);
                isPrevHvacOnSms = true;
            } else {
                isPrevHvacOnSms = false;
            }

        }
    }

    /**
     * Builds the save body from the live switch positions rather than the Enable flags, plus the
     * three hidden cabin temperature setting flags and the VIN as "uvi", all nested under
     * "notificationpreference". For example, with only the plug-in push switch on, the inner
     * object holds plugInReminderApple true, every other switch key false, the cabin flags as last
     * read, and the VIN.
     */
    private JSONObject prepareUpdateNotificationData() throws JSONException {
        JSONObject uviObj = null;
        JSONObject notificationObj = new JSONObject();
        SecurePreferences.getInstance(mSettingsActivity);
        // The cabin temperature setting values are sent exactly as last read from the server,
        // since nothing on this screen edits them.
        notificationObj.put("cabinTempSettingApple", isCabinTempSettingApple);
        notificationObj.put("cabinTempSettingEmail", isCabinTempSettingEmail);
        notificationObj.put("cabinTempSettingSms", isCabinTempSettingSms);

        // Each switch key carries its group's preference name, for example the charge-on switches
        // under the vehicleCharge keys.
        notificationObj.put("vehicleChargeApple", mChargeOnNotifySwitch.isChecked());
        notificationObj.put("vehicleChargeEmail", mChargeOnEmailSwitch.isChecked());
        notificationObj.put("vehicleChargeSms", mChargeOnSMSSwitch.isChecked());
        notificationObj.put("chargeCompleteApple", mBatteryStatusNotifySwitch.isChecked());
        notificationObj.put("chargeCompleteEmail", mBatteryStatusEmailSwitch.isChecked());
        notificationObj.put("chargeCompleteSms", mBatteryStatusSmsSwitch.isChecked());
        notificationObj.put("heaterStatusApple", mBatteryHeaterNotifySwitch.isChecked());
        notificationObj.put("heaterStatusEmail", mBatteryHeaterEmailSwitch.isChecked());
        notificationObj.put("heaterStatusSms", mBatteryHeaterSmsSwitch.isChecked());
        notificationObj.put("hvacOnApple", mClimateControlNotifySwitch.isChecked());
        notificationObj.put("hvacOnEmail", mClimateControlEmailSwitch.isChecked());
        notificationObj.put("hvacOnSms", mClimateControlSmsSwitch.isChecked());
        notificationObj.put("plugInReminderApple", mPluginNotifySwitch.isChecked());
        notificationObj.put("plugInReminderEmail", mPluginEmailSwitch.isChecked());
        notificationObj.put("plugInReminderSms", mPluginSMSSwitch.isChecked());
        notificationObj.put("chargeStatusApple", mVehicleActyNotifySwitch.isChecked());
        notificationObj.put("chargeStatusEmail", mVehicleActyEmailSwitch.isChecked());
        notificationObj.put("chargeStatusSms", mVehicleActySmsSwitch.isChecked());
        notificationObj.put("uvi", vin);
        uviObj = new JSONObject();
        // The whole preference map sits under a single "notificationpreference" key in the object
        // that is returned.
        uviObj.put("notificationpreference", notificationObj);
        return uviObj;
    }

    /**
     * Shows the tooltip text for the tapped info icon, anchored to that icon and attached to the
     * root of the activity's layout. Ids other than the six icons do nothing.
     */
    @Override
    public void onClick(View view) {

        SpannableStringBuilder tooltipString;

        // The first child of android.R.id.content is the root of the activity's own layout, and
        // the popup helper receives it as its parent group.
        ViewGroup contentViewGroup = (ViewGroup) ((ViewGroup)
                getActivity().findViewById(android.R.id.content)).getChildAt(0);
        switch (view.getId()) {
            case R.id.info:
                tooltipString = new SpannableStringBuilder(getResources().getString(R.string.plugin_tooltip));

                ToolTipView.showAlertPopUpWindow(getActivity(), contentViewGroup, tooltipString, plugin_info, "mark");
                break;
            case R.id.info1:
                tooltipString = new SpannableStringBuilder(getResources().getString(R.string.charge_on_tooltip_message));
                ToolTipView.showAlertPopUpWindow(getActivity(), contentViewGroup, tooltipString, charge_on_info, "mark");
                break;
            case R.id.battery_status_info:
                tooltipString = new SpannableStringBuilder(getResources().getString(R.string.charging_status_tooltip_message));
                ToolTipView.showAlertPopUpWindow(getActivity(), contentViewGroup, tooltipString, batteryStatusInfo, "mark");
                break;
            case R.id.battery_heater_notification_info:
                // The battery heater icon uses the general tooltip string.
                tooltipString = new SpannableStringBuilder(getResources().getString(R.string.general_tooltip_message_new));
                ToolTipView.showAlertPopUpWindow(getActivity(), contentViewGroup, tooltipString, batteryHeaterInfo, "mark");
                break;
            case R.id.climate_control_info:
                tooltipString = new SpannableStringBuilder(getResources().getString(R.string.climate_control_tooltip_message));
                ToolTipView.showAlertPopUpWindow(getActivity(), contentViewGroup, tooltipString, climateControlInfo, "mark");
                break;
            case R.id.vehicle_activity_info:
                tooltipString = new SpannableStringBuilder(getResources().getString(R.string.vehicle_activity_tooltip_message));
                ToolTipView.showAlertPopUpWindow(getActivity(), contentViewGroup, tooltipString, vehicleActivityInfo, "mark");
                break;
        }
    }

    /**
     * Runs for every switch change, whether from the user or from setChecked during loading. Each
     * case copies isChecked into that channel's Enable flag, logs one analytics event and
     * recolours Done. The event label joins the slide-button prefix, a group string and a push,
     * email or text on/off suffix. For example, turning the plug-in email switch off sets
     * isPlugInReminderEmailEnable false and logs the plug-in email-off label; if that baseline was
     * true, Done turns blue.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (compoundButton.getId()) {
            case R.id.plugin_pushnotify:
                if (isChecked) {
                    isPlugInReminderAppleEnable = true;
                    analytics.actionTrackSetting(getActivity().getResources().getString(R.string.notification_preference_small), getActivity().getResources().getString(R.string.slidebutton) + getActivity().getResources().getString(R.string.plugin) + getActivity().getResources().getString(R.string.push_on), getActivity().getResources().getString(R.string.settings_small), getActivity().getResources().getString(R.string.app_notification), getActivity().getResources().getString(R.string.button_slide));
                } else {
                    isPlugInReminderAppleEnable = false;
                    analytics.actionTrackSetting(getActivity().getResources().getString(R.string.notification_preference_small), getActivity().getResources().getString(R.string.slidebutton) + getActivity().getResources().getString(R.string.plugin) + getActivity().getResources().getString(R.string.push_off), getActivity().getResources().getString(R.string.settings_small), getActivity().getResources().getString(R.string.app_notification), getActivity().getResources().getString(R.string.button_slide));
                }
                OnWidgetStateChange();

                break;
            // Plug-in email switch: same pattern, with the email on/off suffix.
            case R.id.plugin_email_notify:
                if (isChecked) {
                    isPlugInReminderEmailEnable = true;
                    analytics.actionTrackSetting(getActivity().getResources().getString(R.string.notification_preference_small), getActivity().getResources().getString(R.string.slidebutton) + getActivity().getResources().getString(R.string.plugin) + getActivity().getResources().getString(R.string.email_on), getActivity().getResources().getString(R.string.settings_small), getActivity().getResources().getString(R.string.app_notification), getActivity().getResources().getString(R.string.button_slide));
                } else {
                    isPlugInReminderEmailEnable = false;
                    analytics.actionTrackSetting(getActivity().getResources().getString(R.string.notification_preference_small), getActivity().getResources().getString(R.string.slidebutton) + getActivity().getResources().getString(R.string.plugin) + getActivity().getResources().getString(R.string.email_off), getActivity().getResources().getString(R.string.settings_small), getActivity().getResources().getString(R.string.app_notification), getActivity().getResources().getString(R.string.button_slide));
                }
                OnWidgetStateChange();

                break;
            // Plug-in text switch: the SMS flag, with the text on/off suffix.
            case R.id.plugin_sms_notify:
                if (isChecked) {
                    isPlugInReminderSmsEnable = true;
                    analytics.actionTrackSetting(getActivity().getResources().getString(R.string.notification_preference_small), getActivity().getResources().getString(R.string.slidebutton) + getActivity().getResources().getString(R.string.plugin) + getActivity().getResources().getString(R.string.text_on), getActivity().getResources().getString(R.string.settings_small), getActivity().getResources().getString(R.string.app_notification), getActivity().getResources().getString(R.string.button_slide));
                } else {
                    isPlugInReminderSmsEnable = false;
                    analytics.actionTrackSetting(getActivity().getResources().getString(R.string.notification_preference_small), getActivity().getResources().getString(R.string.slidebutton) + getActivity().getResources().getString(R.string.plugin) + getActivity().getResources().getString(R.string.text_off), getActivity().getResources().getString(R.string.settings_small), getActivity().getResources().getString(R.string.app_notification), getActivity().getResources().getString(R.string.button_slide));
                }
                OnWidgetStateChange();

                break;

            // Charge-on switches set the vehicleCharge Enable flags. Their label puts the
            // underscore before the charge string.
            case R.id.chargeon_push_notify:
                if (isChecked) {
                    isVehicleChargeAppleEnable = true;
                    analytics.actionTrackSetting(getActivity().getResources().getString(R.string.notification_preference_small), getActivity().getResources().getString(R.string.slidebutton) + getActivity().getResources().getString(R.string.underscore) + getActivity().getResources().getString(R.string.charge_small) + getActivity().getResources().getString(R.string.push_on), getActivity().getResources().getString(R.string.settings_small), getActivity().getResources().getString(R.string.app_notification), getActivity().getResources().getString(R.string.button_slide));
                } else {
                    isVehicleChargeAppleEnable = false;
                    analytics.actionTrackSetting(getActivity().getResources().getString(R.string.notification_preference_small), getActivity().getResources().getString(R.string.slidebutton) + getActivity().getResources().getString(R.string.underscore) + getActivity().getResources().getString(R.string.charge_small) + getActivity().getResources().getString(R.string.push_off), getActivity().getResources().getString(R.string.settings_small), getActivity().getResources().getString(R.string.app_notification), getActivity().getResources().getString(R.string.button_slide));
                }
                OnWidgetStateChange();

                break;
            case R.id.chargeon_email_notify:
                if (isChecked) {
                    isVehicleChargeEmailEnable = true;
                    analytics.actionTrackSetting(getActivity().getResources().getString(R.string.notification_preference_small), getActivity().getResources().getString(R.string.slidebutton) + getActivity().getResources().getString(R.string.underscore) + getActivity().getResources().getString(R.string.charge_small) + getActivity().getResources().getString(R.string.email_on), getActivity().getResources().getString(R.string.settings_small), getActivity().getResources().getString(R.string.app_notification), getActivity().getResources().getString(R.string.button_slide));
                } else {
                    isVehicleChargeEmailEnable = false;
                    analytics.actionTrackSetting(getActivity().getResources().getString(R.string.notification_preference_small), getActivity().getResources().getString(R.string.slidebutton) + getActivity().getResources().getString(R.string.underscore) + getActivity().getResources().getString(R.string.charge_small) + getActivity().getResources().getString(R.string.email_off), getActivity().getResources().getString(R.string.settings_small), getActivity().getResources().getString(R.string.app_notification), getActivity().getResources().getString(R.string.button_slide));
                }
                OnWidgetStateChange();

                break;
            case R.id.chargeon_sms_notify:
                if (isChecked) {
                    isVehicleChargeSmsEnable = true;
                    analytics.actionTrackSetting(getActivity().getResources().getString(R.string.notification_preference_small), getActivity().getResources().getString(R.string.slidebutton) + getActivity().getResources().getString(R.string.underscore) + getActivity().getResources().getString(R.string.charge_small) + getActivity().getResources().getString(R.string.text_on), getActivity().getResources().getString(R.string.settings_small), getActivity().getResources().getString(R.string.app_notification), getActivity().getResources().getString(R.string.button_slide));
                } else {
                    isVehicleChargeSmsEnable = false;
                    analytics.actionTrackSetting(getActivity().getResources().getString(R.string.notification_preference_small), getActivity().getResources().getString(R.string.slidebutton) + getActivity().getResources().getString(R.string.underscore) + getActivity().getResources().getString(R.string.charge_small) + getActivity().getResources().getString(R.string.text_off), getActivity().getResources().getString(R.string.settings_small), getActivity().getResources().getString(R.string.app_notification), getActivity().getResources().getString(R.string.button_slide));
                }
                OnWidgetStateChange();

                break;
            // Vehicle activity switches set the chargeStatus Enable flags. Their label puts the
            // underscore between the vehicles string and the suffix.
            case R.id.vehicleactivity_notify:
                if (isChecked) {
                    isChargeStatusAppleEnable = true;
                    analytics.actionTrackSetting(getActivity().getResources().getString(R.string.notification_preference_small), getActivity().getResources().getString(R.string.slidebutton) + getActivity().getResources().getString(R.string.vehicles_small) + getActivity().getResources().getString(R.string.underscore) + getActivity().getResources().getString(R.string.push_on), getActivity().getResources().getString(R.string.settings_small), getActivity().getResources().getString(R.string.app_notification), getActivity().getResources().getString(R.string.button_slide));
                } else {
                    isChargeStatusAppleEnable = false;
                    analytics.actionTrackSetting(getActivity().getResources().getString(R.string.notification_preference_small), getActivity().getResources().getString(R.string.slidebutton) + getActivity().getResources().getString(R.string.vehicles_small) + getActivity().getResources().getString(R.string.underscore) + getActivity().getResources().getString(R.string.push_off), getActivity().getResources().getString(R.string.settings_small), getActivity().getResources().getString(R.string.app_notification), getActivity().getResources().getString(R.string.button_slide));
                }
                OnWidgetStateChange();

                break;
            case R.id.vehicleactivity_email:
                if (isChecked) {
                    isChargeStatusEmailEnable = true;
                    analytics.actionTrackSetting(getActivity().getResources().getString(R.string.notification_preference_small), getActivity().getResources().getString(R.string.slidebutton) + getActivity().getResources().getString(R.string.vehicles_small) + getActivity().getResources().getString(R.string.underscore) + getActivity().getResources().getString(R.string.email_on), getActivity().getResources().getString(R.string.settings_small), getActivity().getResources().getString(R.string.app_notification), getActivity().getResources().getString(R.string.button_slide));
                } else {
                    isChargeStatusEmailEnable = false;
                    analytics.actionTrackSetting(getActivity().getResources().getString(R.string.notification_preference_small), getActivity().getResources().getString(R.string.slidebutton) + getActivity().getResources().getString(R.string.vehicles_small) + getActivity().getResources().getString(R.string.underscore) + getActivity().getResources().getString(R.string.email_off), getActivity().getResources().getString(R.string.settings_small), getActivity().getResources().getString(R.string.app_notification), getActivity().getResources().getString(R.string.button_slide));
                }
                OnWidgetStateChange();

                break;
            case R.id.vehicleactivity_sms:
                if (isChecked) {
                    isChargeStatusSmsEnable = true;
                    analytics.actionTrackSetting(getActivity().getResources().getString(R.string.notification_preference_small), getActivity().getResources().getString(R.string.slidebutton) + getActivity().getResources().getString(R.string.vehicles_small) + getActivity().getResources().getString(R.string.underscore) + getActivity().getResources().getString(R.string.text_on), getActivity().getResources().getString(R.string.settings_small), getActivity().getResources().getString(R.string.app_notification), getActivity().getResources().getString(R.string.button_slide));
                } else {
                    isChargeStatusSmsEnable = false;
                    analytics.actionTrackSetting(getActivity().getResources().getString(R.string.notification_preference_small), getActivity().getResources().getString(R.string.slidebutton) + getActivity().getResources().getString(R.string.vehicles_small) + getActivity().getResources().getString(R.string.underscore) + getActivity().getResources().getString(R.string.text_off), getActivity().getResources().getString(R.string.settings_small), getActivity().getResources().getString(R.string.app_notification), getActivity().getResources().getString(R.string.button_slide));
                }
                OnWidgetStateChange();

                break;

            // Battery status switches set the chargeComplete Enable flags. The email one is
            // isChargeCompleteEmailEnble, the same name both comparisons read.
            case R.id.batterystatus_push_notify:
                if (isChecked) {
                    isChargeCompleteAppleEnable = true;
                    analytics.actionTrackSetting(getActivity().getResources().getString(R.string.notification_preference_small), getActivity().getResources().getString(R.string.slidebutton) + getActivity().getResources().getString(R.string.battery_status) + getActivity().getResources().getString(R.string.push_on), getActivity().getResources().getString(R.string.settings_small), getActivity().getResources().getString(R.string.app_notification), getActivity().getResources().getString(R.string.button_slide));
                } else {
                    isChargeCompleteAppleEnable = false;
                    analytics.actionTrackSetting(getActivity().getResources().getString(R.string.notification_preference_small), getActivity().getResources().getString(R.string.slidebutton) + getActivity().getResources().getString(R.string.battery_status) + getActivity().getResources().getString(R.string.push_off), getActivity().getResources().getString(R.string.settings_small), getActivity().getResources().getString(R.string.app_notification), getActivity().getResources().getString(R.string.button_slide));
                }
                OnWidgetStateChange();

                break;
            case R.id.batterystatus_email_notify:
                if (isChecked) {
                    isChargeCompleteEmailEnble = true;
                    analytics.actionTrackSetting(getActivity().getResources().getString(R.string.notification_preference_small), getActivity().getResources().getString(R.string.slidebutton) + getActivity().getResources().getString(R.string.battery_status) + getActivity().getResources().getString(R.string.email_on), getActivity().getResources().getString(R.string.settings_small), getActivity().getResources().getString(R.string.app_notification), getActivity().getResources().getString(R.string.button_slide));
                } else {
                    isChargeCompleteEmailEnble = false;
                    analytics.actionTrackSetting(getActivity().getResources().getString(R.string.notification_preference_small), getActivity().getResources().getString(R.string.slidebutton) + getActivity().getResources().getString(R.string.battery_status) + getActivity().getResources().getString(R.string.email_off), getActivity().getResources().getString(R.string.settings_small), getActivity().getResources().getString(R.string.app_notification), getActivity().getResources().getString(R.string.button_slide));
                }
                OnWidgetStateChange();

                break;
            case R.id.batterystatus_sms:
                if (isChecked) {
                    isChargeCompleteSmsEnable = true;
                    analytics.actionTrackSetting(getActivity().getResources().getString(R.string.notification_preference_small), getActivity().getResources().getString(R.string.slidebutton) + getActivity().getResources().getString(R.string.battery_status) + getActivity().getResources().getString(R.string.text_on), getActivity().getResources().getString(R.string.settings_small), getActivity().getResources().getString(R.string.app_notification), getActivity().getResources().getString(R.string.button_slide));
                } else {
                    isChargeCompleteSmsEnable = false;
                    analytics.actionTrackSetting(getActivity().getResources().getString(R.string.notification_preference_small), getActivity().getResources().getString(R.string.slidebutton) + getActivity().getResources().getString(R.string.battery_status) + getActivity().getResources().getString(R.string.text_off), getActivity().getResources().getString(R.string.settings_small), getActivity().getResources().getString(R.string.app_notification), getActivity().getResources().getString(R.string.button_slide));
                }
                OnWidgetStateChange();

                break;
            // Battery heater switches set the heaterStatus Enable flags.
            case R.id.batteryheater_push_notify:
                if (isChecked) {
                    isHeaterStatusAppleEnable = true;
                    analytics.actionTrackSetting(getActivity().getResources().getString(R.string.notification_preference_small), getActivity().getResources().getString(R.string.slidebutton) + getActivity().getResources().getString(R.string.battery_heater) + getActivity().getResources().getString(R.string.push_on), getActivity().getResources().getString(R.string.settings_small), getActivity().getResources().getString(R.string.app_notification), getActivity().getResources().getString(R.string.button_slide));
                } else {
                    isHeaterStatusAppleEnable = false;
                    analytics.actionTrackSetting(getActivity().getResources().getString(R.string.notification_preference_small), getActivity().getResources().getString(R.string.slidebutton) + getActivity().getResources().getString(R.string.battery_heater) + getActivity().getResources().getString(R.string.push_off), getActivity().getResources().getString(R.string.settings_small), getActivity().getResources().getString(R.string.app_notification), getActivity().getResources().getString(R.string.button_slide));
                }
                OnWidgetStateChange();

                break;
            case R.id.batteryheater_email_notify:
                if (isChecked) {
                    isHeaterStatusEmailEnable = true;
                    analytics.actionTrackSetting(getActivity().getResources().getString(R.string.notification_preference_small), getActivity().getResources().getString(R.string.slidebutton) + getActivity().getResources().getString(R.string.battery_heater) + getActivity().getResources().getString(R.string.email_on), getActivity().getResources().getString(R.string.settings_small), getActivity().getResources().getString(R.string.app_notification), getActivity().getResources().getString(R.string.button_slide));
                } else {
                    isHeaterStatusEmailEnable = false;
                    analytics.actionTrackSetting(getActivity().getResources().getString(R.string.notification_preference_small), getActivity().getResources().getString(R.string.slidebutton) + getActivity().getResources().getString(R.string.battery_heater) + getActivity().getResources().getString(R.string.email_off), getActivity().getResources().getString(R.string.settings_small), getActivity().getResources().getString(R.string.app_notification), getActivity().getResources().getString(R.string.button_slide));
                }
                OnWidgetStateChange();

                break;
            case R.id.batteryheater_sms:
                if (isChecked) {
                    isHeaterStatusSmsEnable = true;
                    analytics.actionTrackSetting(getActivity().getResources().getString(R.string.notification_preference_small), getActivity().getResources().getString(R.string.slidebutton) + getActivity().getResources().getString(R.string.battery_heater) + getActivity().getResources().getString(R.string.text_on), getActivity().getResources().getString(R.string.settings_small), getActivity().getResources().getString(R.string.app_notification), getActivity().getResources().getString(R.string.button_slide));
                } else {
                    isHeaterStatusSmsEnable = false;
                    analytics.actionTrackSetting(getActivity().getResources().getString(R.string.notification_preference_small), getActivity().getResources().getString(R.string.slidebutton) + getActivity().getResources().getString(R.string.battery_heater) + getActivity().getResources().getString(R.string.text_off), getActivity().getResources().getString(R.string.settings_small), getActivity().getResources().getString(R.string.app_notification), getActivity().getResources().getString(R.string.button_slide));
                }
                OnWidgetStateChange();

                break;
            // Climate control switches set the hvacOn Enable flags. Their label puts the
            // underscore between the climate control string and the suffix.
            case R.id.climate_control_notify:
                if (isChecked) {
                    isHvacOnAppleEnable = true;
                    analytics.actionTrackSetting(getActivity().getResources().getString(R.string.notification_preference_small), getActivity().getResources().getString(R.string.slidebutton) + getActivity().getResources().getString(R.string.climate_control) + getActivity().getResources().getString(R.string.underscore) + getActivity().getResources().getString(R.string.push_on), getActivity().getResources().getString(R.string.settings_small), getActivity().getResources().getString(R.string.app_notification), getActivity().getResources().getString(R.string.button_slide));
                } else {
                    isHvacOnAppleEnable = false;
                    analytics.actionTrackSetting(getActivity().getResources().getString(R.string.notification_preference_small), getActivity().getResources().getString(R.string.slidebutton) + getActivity().getResources().getString(R.string.climate_control) + getActivity().getResources().getString(R.string.underscore) + getActivity().getResources().getString(R.string.push_off), getActivity().getResources().getString(R.string.settings_small), getActivity().getResources().getString(R.string.app_notification), getActivity().getResources().getString(R.string.button_slide));
                }
                OnWidgetStateChange();

                break;
            case R.id.climatecontrol_email_notify:
                if (isChecked) {
                    isHvacOnEmailEnable = true;
                    analytics.actionTrackSetting(getActivity().getResources().getString(R.string.notification_preference_small), getActivity().getResources().getString(R.string.slidebutton) + getActivity().getResources().getString(R.string.climate_control) + getActivity().getResources().getString(R.string.underscore) + getActivity().getResources().getString(R.string.email_on), getActivity().getResources().getString(R.string.settings_small), getActivity().getResources().getString(R.string.app_notification), getActivity().getResources().getString(R.string.button_slide));
                } else {
                    isHvacOnEmailEnable = false;
                    analytics.actionTrackSetting(getActivity().getResources().getString(R.string.notification_preference_small), getActivity().getResources().getString(R.string.slidebutton) + getActivity().getResources().getString(R.string.climate_control) + getActivity().getResources().getString(R.string.underscore) + getActivity().getResources().getString(R.string.email_off), getActivity().getResources().getString(R.string.settings_small), getActivity().getResources().getString(R.string.app_notification), getActivity().getResources().getString(R.string.button_slide));
                }
                OnWidgetStateChange();

                break;
            case R.id.climatecontrol_sms:
                if (isChecked) {
                    isHvacOnSmsEnable = true;
                    analytics.actionTrackSetting(getActivity().getResources().getString(R.string.notification_preference_small), getActivity().getResources().getString(R.string.slidebutton) + getActivity().getResources().getString(R.string.climate_control) + getActivity().getResources().getString(R.string.underscore) + getActivity().getResources().getString(R.string.text_on), getActivity().getResources().getString(R.string.settings_small), getActivity().getResources().getString(R.string.app_notification), getActivity().getResources().getString(R.string.button_slide));
                } else {
                    isHvacOnSmsEnable = false;
                    analytics.actionTrackSetting(getActivity().getResources().getString(R.string.notification_preference_small), getActivity().getResources().getString(R.string.slidebutton) + getActivity().getResources().getString(R.string.climate_control) + getActivity().getResources().getString(R.string.underscore) + getActivity().getResources().getString(R.string.text_off), getActivity().getResources().getString(R.string.settings_small), getActivity().getResources().getString(R.string.app_notification), getActivity().getResources().getString(R.string.button_slide));
                }
                OnWidgetStateChange();

                break;
            // Any other id only recolours Done and changes no flag.
            default:
                OnWidgetStateChange();
                break;
        }
    }

    /**
     * Compares each of the eighteen baselines with its Enable flag. Any difference means unsaved
     * changes and paints Done blue; otherwise it is grey. The cabin temperature setting flags are
     * not compared. For example, with isPrevHvacOnSms false, turning climate text on makes
     * isHvacOnSmsEnable true and Done blue, and turning it off again restores grey.
     */
    private void OnWidgetStateChange() {
        if ((isPrevPlugInReminderApple != isPlugInReminderAppleEnable) || (isPrevPlugInReminderEmail != isPlugInReminderEmailEnable) ||
                (isPrevPlugInReminderSms != isPlugInReminderSmsEnable) || (isPrevVehicleChargeApple != isVehicleChargeAppleEnable) ||
                (isPrevVehicleChargeEmail != isVehicleChargeEmailEnable) || (isPrevVehicleChargeSms != isVehicleChargeSmsEnable) ||
                (isPrevChargeStatusApple != isChargeStatusAppleEnable) || (isPrevChargeStatusEmail != isChargeStatusEmailEnable) ||
                (isPrevChargeStatusSms != isChargeStatusSmsEnable) ||
                (isPrevChargeCompleteApple != isChargeCompleteAppleEnable) || (isPrevChargeCompleteEmail != isChargeCompleteEmailEnble ||
                (isPrevChargeCompleteSms != isChargeCompleteSmsEnable)) || (isPrevHeaterStatusApple != isHeaterStatusAppleEnable) ||
                (isPrevHeaterStatusEmail != isHeaterStatusEmailEnable) || (isPrevHeaterStatusSms != isHeaterStatusSmsEnable) ||
                (isPrevHvacOnApple != isHvacOnAppleEnable) || (isPrevHvacOnEmail != isHvacOnEmailEnable) || (isPrevHvacOnSms != isHvacOnSmsEnable)) {
            // Blue resource colour marks pending changes. The grey in the else branch marks a
            // saved state.
            mUpdateButton.setTextColor(ContextCompat.getColor(mSettingsActivity, R.color.nissan_blue));
        } else {
            mUpdateButton.setTextColor(ContextCompat.getColor(mSettingsActivity, R.color.nissan_grey));
        }
    }

    /**
     * Sets the font TypeFace for the components in this fragment
     */
    private void setTextViewTypeFace(View view) {
        // Twelve title and message views that get the bold asset font. Every id must exist in the
        // inflated layout, since findViewById returns null otherwise and setTypeface would then
        // throw.
        int[] ids = {R.id.pluginreminder_title, R.id.message, R.id.chargeon_title, R.id.message1,
                R.id.alertNameTitle2, R.id.message2, R.id.battery_status, R.id.batterystatusmessage,
                R.id.climate_control, R.id.battery_heater, R.id.batteryheatermessage, R.id.climatecontrolmessage};
        // The font is loaded from the app's assets on each call and applied with the BOLD style.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/nissanprobold-webfont.ttf");
        for (int i = 0; i < ids.length; i++) {
            TextView textView = view.findViewById(ids[i]);
            textView.setTypeface(typeface, Typeface.BOLD);
        }
    }
}
