/*
 * Lets the user pick a vehicle speed threshold on an arc control and save it as a speed alert,
 * either creating a new alert or editing or deleting one passed in as a JSON string under the
 * argument key "speed_alert_selected". onViewCreated sets the arc range and unit from the stored
 * distance unit, and in edit mode loads the saved threshold, warning switch and first schedule.
 * onClick builds a request body into a field and starts one of three AsyncTasks, whose
 * doInBackground reads that field together with serviceRequestId, accountId and VIN, so each field
 * must be filled before execute(). All three tasks handle results the same way: they report
 * success, or pass the error to network, session, 2001 or generic error handling.
 */
package com.ralrovex.android.nissan_NCI.Settings;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan_NCI.AppConstants;
import com.ralrovex.android.nissan_NCI.BaseActivity;
import com.ralrovex.android.nissan_NCI.Customviews.CustomTextView;
import com.ralrovex.android.nissan_NCI.Customviews.SeekArc;
import com.ralrovex.android.nissan_NCI.DashboardControls.DashboardControlActivity;
import com.ralrovex.android.nissan_NCI.HomeScreen.HomeScreenActivity;
import com.ralrovex.android.nissan_NCI.TorneVioApplication;
import com.ralrovex.android.nissan_NCI.OnWidgetStateChangeListener;
import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.Utilities.AppUtils;
import com.ralrovex.android.nissan_NCI.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.SettingsManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds the Speed Threshold value that will trigger the vehicle speed warning
 */
public class AddSpeedAlertFragment extends Fragment
        implements SeekArc.OnSeekArcChangeListener, View.OnClickListener,OnWidgetStateChangeListener {
    /**
     * Host activity cast to BaseActivity; used for finding the app bar views and for some dialogs,
     * while most navigation goes through mSettingsActivity.
     */
    public BaseActivity activity;
    private SeekArc mSeekArc;
    private TextView mSeekArcProgress, mSeekArcUnit;
    private ImageView backarrowActionbarImageview;
    public TextView doneButton;
    public SecurePreferences securePreferences;
    private Switch inVehicleSpeedSwitch;
    public CustomTextView inVehicleSpeedText;
    private BaseActivity mSettingsActivity;
    /**
     * Fragment arguments; a non-null value switches the screen into edit mode with delete enabled.
     */
    public Bundle arguments;
    private String accountId,VIN;
    private String distanceUnits,defaultCountry;
    private boolean isDeleteEnabled = false,enable = true;
    /**
     * selectedValue holds the JSON of the alert being edited and stays "" for a new alert, which
     * is how onClick tells create from update; preSpeedThresholdValue is the threshold as loaded,
     * the baseline for change detection; the name and dates default to "Alert" and "" for a new
     * alert.
     */
    private String selectedValue = "",speedThresholdValue = "",preSpeedThresholdValue = "",serviceRequestId = "",speedAlertName = "Alert",startDate = "", endDate = "";
    /**
     * Request bodies built on the main thread in onClick and read by the matching task's
     * doInBackground.
     */
    private JSONObject paramsObj = new JSONObject();
    private JSONObject updateParamsObj = new JSONObject();
    private SettingsManager mSettingsManager;
    private JSONObject deleteParamsObj = new JSONObject();
    /**
     * Warning switch state as loaded, compared against the switch to detect edits.
     */
    private boolean preInVehicleSpeedValue = false;

    /**
     * Only inflates add_speed_alert; all view lookup and setup happens in onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.add_speed_alert, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // VIN and account id read here are passed to every SettingsManager call made by the tasks.
        securePreferences = SecurePreferences.getInstance(getContext());
        VIN = securePreferences.getString(Utils.USER_VIN);
        accountId = securePreferences.getString(Utils.ACCOUNT_ID);
        distanceUnits = securePreferences.getString(Utils.DISTANCE_UNIT);
        defaultCountry = securePreferences.getString(Utils.COUNTRY);
        arguments = getArguments();
        // Resolves the host among the three activities that may show this screen; all are
        // BaseActivity subclasses, so one field serves them all.
        if (getActivity() instanceof SettingsActivity) {
            mSettingsActivity = ((SettingsActivity) getActivity());
        } else if (getActivity() instanceof HomeScreenActivity) {
            mSettingsActivity = ((HomeScreenActivity) getActivity());
        }else if (getActivity() instanceof DashboardControlActivity) {
            mSettingsActivity = ((DashboardControlActivity) getActivity());
        }
        mSettingsActivity.initAppBar(true, false, false, true, false, false);
        mSettingsActivity.setTitle(getString(R.string.speed_alerts));
        mSettingsManager = new SettingsManager(mSettingsActivity);
        activity = (BaseActivity) getActivity();
        mSeekArc = view.findViewById(R.id.seekArc);
        mSeekArcProgress = view.findViewById(R.id.seekArcProgress);
        mSeekArc.setOnSeekArcChangeListener(this);
        // With no stored unit, the default is Miles unless the country is Canada and the global
        // settings flag is unset, which gives Kilometres.
        if(distanceUnits==null){
            distanceUnits = "Miles";
            if(defaultCountry.equalsIgnoreCase("United States") && !Utils.isSettingsChanged){
                distanceUnits = "Miles";
            }else if(defaultCountry.equalsIgnoreCase("Canada") && !Utils.isSettingsChanged){
                distanceUnits = "Kilometres";
            }
        }
        // Progress 0..112 maps onto the labels 12..124 mph.
        if(distanceUnits.equalsIgnoreCase("Miles")) {
            mSeekArc.setMax(112);
            mSeekArc.setMin(0);
            mSeekArc.setMaxText(124);
            mSeekArc.setMinText(12);
            mSeekArcProgress.setText("20");
            speedThresholdValue = "20";
        }else if(distanceUnits.equalsIgnoreCase("Kilometres")) {
            mSeekArc.setMax(180);
            mSeekArc.setMin(0);
            mSeekArc.setMaxText(200);
            mSeekArc.setMinText(20);
            mSeekArcProgress.setText("30");
            speedThresholdValue = "30";
        }

        mSeekArcUnit = view.findViewById(R.id.seekArcUnit);
        inVehicleSpeedSwitch = view.findViewById(R.id.in_vehicle_speed_switch);
        mSeekArcUnit.setText(distanceUnits.equalsIgnoreCase("Miles") ? "MPH" : "km/h");
        // The done button belongs to the activity's app bar, not this layout, so it is found
        // through the activity and its click listener is attached in OnWidgetStateChange.
        doneButton = activity.findViewById(R.id.done);
        doneButton.setText(activity.getResources().getString(R.string.editmyDetails_save));
        inVehicleSpeedText = view.findViewById(R.id.in_vehicle_speed_text);
        backarrowActionbarImageview = activity.findViewById(R.id.back);
        backarrowActionbarImageview.setOnClickListener(this);
        // Toggling the in-vehicle warning recolours the done button so edits show up as unsaved.
        inVehicleSpeedSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                OnWidgetStateChange();
            }
        });
        // Edit mode: parse the passed alert, convert its threshold into the user's unit and use it
        // as the change baseline.
        if (arguments != null){
            selectedValue = arguments.getString("speed_alert_selected");
            isDeleteEnabled = true;
            view.findViewById(R.id.delete).setVisibility(View.VISIBLE);
            view.findViewById(R.id.delete).setOnClickListener(this);
            try {
                JSONObject jsonObject = new JSONObject(selectedValue);
                JSONObject jsonObject1 = jsonObject.optJSONObject("speedThreshold");
                // Cross-unit values are converted and rounded, e.g. a stored 50 MPH with a
                // Kilometres user gives 50 * 1.61 = 80.5, rounded to 81; a stored 100 KPH with a
                // Miles user gives 100 * .62 = 62.
                if(jsonObject1.optString("type").equalsIgnoreCase("MPH") && distanceUnits.equalsIgnoreCase(Utils.KILOMETER_UNIT)) {
                    speedThresholdValue = String.valueOf(Math.round(Integer.parseInt(jsonObject1.optString("value")) * 1.61));
                }else if(jsonObject1.optString("type").equalsIgnoreCase("KPH") && distanceUnits.equalsIgnoreCase(Utils.MILES_UNIT)){
                    speedThresholdValue = String.valueOf(Math.round(Integer.parseInt(jsonObject1.optString("value")) * .62));
                }else{
                    speedThresholdValue = jsonObject1.optString("value");
                }
                // Recorded after conversion so that comparisons against later arc values use the
                // same unit.
                preSpeedThresholdValue = speedThresholdValue;
                mSeekArcProgress.setText(speedThresholdValue);
                // Arc progress is the value minus the minimum label, e.g. 81 km/h minus 20 gives
                // progress 61.
                mSeekArc.setProgress(Integer.parseInt(speedThresholdValue) - mSeekArc.getMinText());
                mSeekArcUnit.setText(distanceUnits.equalsIgnoreCase("Miles") ? "MPH" : "km/h");
                preInVehicleSpeedValue = jsonObject.optBoolean("inVehicleWarning");
                inVehicleSpeedSwitch.setChecked(preInVehicleSpeedValue);
                // Only the first schedule is read; its name and dates are kept so an update
                // resends them.
                JSONArray jsonElements = jsonObject.optJSONArray("schedules");
                if (jsonElements != null) {
                    JSONObject  jsonObject2 = jsonElements.optJSONObject(0);
                    System.out.println("@@## status off or on ==> "+jsonObject2.optBoolean("enable"));
                    speedAlertName = jsonObject2.optString("name");
                    startDate = jsonObject2.optString("startDateTime");
                    endDate = jsonObject2.optString("endDateTime");
                    enable = jsonObject2.optBoolean("enable");
                }
            } catch (JSONException e) {
                // A malformed alert string is only logged; the unit defaults set above stay in
                // place.
                e.printStackTrace();
            }
        } else {
            // New alert: nothing to compare against, so the done button is enabled right away.
            OnWidgetStateChange();
        }
    }

    @Override
    public void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser) {
        // The shown threshold is progress plus the minimum label, e.g. progress 8 on the miles arc
        // gives 20 and progress 61 on the km arc gives 81.
        if(preSpeedThresholdValue!=String.valueOf(progress)) {
            speedThresholdValue = String.valueOf(progress + mSeekArc.getMinText());
            mSeekArcProgress.setText(speedThresholdValue);
        }
        // Each arc move re-evaluates the done button colour against the loaded baseline.
        OnWidgetStateChange();
    }

    @Override
    public void onStartTrackingTouch(SeekArc seekArc) {

    }

    @Override
    public void onStopTrackingTouch(SeekArc seekArc) {

    }

    @Override
    public void onClick(View v) {
        // Handles the app bar done and back buttons and the delete button shown in edit mode.
        switch (v.getId()) {
            case R.id.done:
                // In demo mode only a saving progress is shown and no request is sent.
                if(AppConstants.isDemoMode) {
                    mSettingsActivity.showProgressForDemo(getString(R.string.saving_changes));
                }
                else if(arguments == null || preSpeedThresholdValue!=speedThresholdValue || preInVehicleSpeedValue!=inVehicleSpeedSwitch.isChecked()) {
                    if(selectedValue != null) {
                        try {
                            // selectedValue is "" only when the screen was opened without
                            // arguments, so this is the create path.
                            if (selectedValue.isEmpty()) {
                                // New alert: schedule runs from now for three years
                                Calendar calendarStart = Calendar.getInstance();
                                calendarStart.set(Calendar.DAY_OF_MONTH, calendarStart.get(Calendar.DAY_OF_MONTH));
                                calendarStart.set(Calendar.MONTH, calendarStart.get(Calendar.MONTH));
                                // Day and month are set to their current values, so the end point
                                // is the current time plus three years.
                                calendarStart.set(Calendar.YEAR, calendarStart.get(Calendar.YEAR) + 3);
                                // Start is now and end is three years ahead, both formatted in GMT
                                // by getCurrentDateTime.
                                startDate = getCurrentDateTime(System.currentTimeMillis());
                                endDate = getCurrentDateTime(calendarStart.getTimeInMillis());
                                paramsObj = prepareNewSpeedAlertJSON();
                                if (paramsObj.length() > 0) {
                                    new NewSpeedAlertTask().execute();
                                }
                            } else if(!preSpeedThresholdValue.equalsIgnoreCase(speedThresholdValue) || preInVehicleSpeedValue!=inVehicleSpeedSwitch.isChecked()) {
                                updateParamsObj = prepareNewSpeedAlertJSON();
                                JSONObject jsonObject = new JSONObject(selectedValue);
                                // serviceRequestId is read by UpdateSpeedAlertTask in the
                                // background, so it is taken from the alert JSON before the task
                                // starts.
                                serviceRequestId = jsonObject.optString("serviceRequestId");
                                if (updateParamsObj.length() > 0) {
                                    new UpdateSpeedAlertTask().execute();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case R.id.back:
                activity.onBackPressed();
                break;
            case R.id.delete:
                // deleteSpeedAlertJSON also fills serviceRequestId, which DeleteSpeedAlert reads,
                // so it has to run before execute().
                deleteParamsObj = deleteSpeedAlertJSON();
                new DeleteSpeedAlert().execute();
                break;
        }
    }

    /**
     * Posts paramsObj as a new alert through SettingsManager and shows the outcome; the progress
     * dialog spans the whole call.
     */
    public class NewSpeedAlertTask extends AsyncTask<Void,APIResponse,APIResponse>{
        private NewSpeedAlertTask() {}

        @Override
        public void onPreExecute() {
            AppUtils.displayProgressDialog(getActivity());
        }

        @Override
        public APIResponse doInBackground(Void... voids) {
            // Runs off the main thread and reads the fields set in onClick.
            return mSettingsManager.addNewSpeedAlert(paramsObj,accountId,VIN);
        }

        @Override
        public void onPostExecute(APIResponse response) {
            AppUtils.dismissProgressDialog();
            if(response != null && response.isSuccess()) {
                String result = response.getResponseValue();
                if(result!=null && result.length() > 0){
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Success needs both a successful APIResponse and messageDeliveryStatus
                        // "Success" in its body; any other body closes the dialog with no message.
                        if(jsonObject.optString("messageDeliveryStatus").equalsIgnoreCase("Success")){
                            AppUtils.showAlertWithListner(getActivity(), getActivity().getResources().getString(R.string.success), getActivity().getResources()
                                    .getString(R.string.alert_update_message)).setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // The screen closes only after the user dismisses the success
                                    // alert.
                                    mSettingsActivity.onBackPressed();
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }  else if (response != null) {
                int errorcode = response.getErrorCode();
                String errormsg = response.getErrorMessage();
                // Errors are routed first by message text for connectivity, then by code: 401
                // leads to a forced update or a new login, 2001 goes to the home screen, and
                // anything else shows the API error.
                if(errormsg.equalsIgnoreCase(getString(R.string.network_alert_message)))
                {
                    AppUtils.showNetworkAlert(mSettingsActivity, errormsg);
                }
                else if(errorcode == 401)
                {
                    if(errormsg.equalsIgnoreCase("ForceUpdate"))
                        AppUtils.ForceUpdateDialog(mSettingsActivity,"Homescreen");
                    else{
                        // For an expired session, flags the next login as a first-time login
                        // before showing the toast and opening the login screen.
                        AppConstants.isFirstTimeLogin = true;
                        Toast.makeText(mSettingsActivity, R.string.session_expired, Toast.LENGTH_SHORT).show();
                        mSettingsActivity.navigateToLoginScreen();
                    }
                }
                else if(errorcode == 2001){
                    // Code 2001 hides the drawer, sets the app-wide SVL status and opens the home
                    // screen with the response value.
                    Utils.setShouldHideDrawerLayout(true);
                    ((TorneVioApplication)(mSettingsActivity.getApplicationContext())).setSvlStatus(true);
                    mSettingsActivity.navigateToHomeScreen(response.getResponseValue().toString());
                }
                else
                {
                    AppUtils.showAPIError(mSettingsActivity, errormsg);
                }
            }
        }
    }

    /**
     * Sends updateParamsObj for serviceRequestId; result and error handling match
     * NewSpeedAlertTask.
     */
    public class UpdateSpeedAlertTask extends AsyncTask<Void,APIResponse,APIResponse>{
        private UpdateSpeedAlertTask() {}

        @Override
        public void onPreExecute() {
            AppUtils.displayProgressDialog(getActivity());
        }

        @Override
        public APIResponse doInBackground(Void... voids) {
            return mSettingsManager.updateSpeedAlert(updateParamsObj,serviceRequestId,accountId,VIN);
        }

        @Override
        public void onPostExecute(APIResponse response) {
            AppUtils.dismissProgressDialog();
            if(response != null && response.isSuccess()) {
                String result = response.getResponseValue();
                if(result!=null && result.length() > 0){
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if(jsonObject.optString("messageDeliveryStatus").equalsIgnoreCase("Success")){
                            AppUtils.showAlertWithListner(getActivity(), getActivity().getResources().getString(R.string.success), getActivity().getResources()
                                    .getString(R.string.alert_update_message)).setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    mSettingsActivity.onBackPressed();
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }  else if (response != null) {
                int errorcode = response.getErrorCode();
                String errormsg = response.getErrorMessage();
                if(errormsg.equalsIgnoreCase(getString(R.string.network_alert_message)))
                {
                    AppUtils.showNetworkAlert(mSettingsActivity, errormsg);
                }
                else if(errorcode == 401)
                {
                    if(errormsg.equalsIgnoreCase("ForceUpdate"))
                        AppUtils.ForceUpdateDialog(mSettingsActivity,"Homescreen");
                    else{
                        AppConstants.isFirstTimeLogin = true;
                        Toast.makeText(mSettingsActivity, R.string.session_expired, Toast.LENGTH_SHORT).show();
                        mSettingsActivity.navigateToLoginScreen();
                    }
                }
                else if(errorcode == 2001){
                    Utils.setShouldHideDrawerLayout(true);
                    ((TorneVioApplication)(mSettingsActivity.getApplicationContext())).setSvlStatus(true);
                    mSettingsActivity.navigateToHomeScreen(response.getResponseValue().toString());
                }
                else
                {
                    AppUtils.showAPIError(mSettingsActivity, errormsg);
                }
            }
        }
    }

    /**
     * Deletes the alert named by serviceRequestId with deleteParamsObj as body; errors are handled
     * as in the other two tasks.
     */
    public class DeleteSpeedAlert extends AsyncTask<Void,APIResponse,APIResponse>{
        private DeleteSpeedAlert() {}

        @Override
        public void onPreExecute() {
            AppUtils.displayProgressDialog(getActivity());
        }

        @Override
        public APIResponse doInBackground(Void... voids) {
            return mSettingsManager.deleteSpeedAlert(deleteParamsObj,serviceRequestId,accountId,VIN);
        }

        @Override
        public void onPostExecute(APIResponse response) {
            AppUtils.dismissProgressDialog();
            if(response != null && response.isSuccess()) {
                String result = response.getResponseValue();
                if(result!=null && result.length() > 0){
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if(jsonObject.optString("messageDeliveryStatus").equalsIgnoreCase("Success")){
                            AppUtils.showCommonAlert(activity,"Alert deleted successfully.");
                            // Unlike create and update, the screen closes right after the message
                            // is shown, without waiting for it to be dismissed.
                            mSettingsActivity.onBackPressed();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }  else if (response != null) {
                int errorcode = response.getErrorCode();
                String errormsg = response.getErrorMessage();
                if(errormsg.equalsIgnoreCase(getString(R.string.network_alert_message)))
                {
                    AppUtils.showNetworkAlert(mSettingsActivity, errormsg);
                }
                else if(errorcode == 401)
                {
                    if(errormsg.equalsIgnoreCase("ForceUpdate"))
                        AppUtils.ForceUpdateDialog(mSettingsActivity,"Homescreen");
                    else{
                        AppConstants.isFirstTimeLogin = true;
                        Toast.makeText(mSettingsActivity, R.string.session_expired, Toast.LENGTH_SHORT).show();
                        mSettingsActivity.navigateToLoginScreen();
                    }
                }
                else if(errorcode == 2001){
                    Utils.setShouldHideDrawerLayout(true);
                    ((TorneVioApplication)(mSettingsActivity.getApplicationContext())).setSvlStatus(true);
                    mSettingsActivity.navigateToHomeScreen(response.getResponseValue().toString());
                }
                else
                {
                    AppUtils.showAPIError(mSettingsActivity, errormsg);
                }
            }
        }
    }

    /**
     * Resolves the host activity at attach time so font scaling can be applied before the view
     * exists; onViewCreated repeats the lookup.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getActivity() instanceof SettingsActivity) {
            mSettingsActivity = ((SettingsActivity) getActivity());
        } else if (getActivity() instanceof HomeScreenActivity) {
            mSettingsActivity = ((HomeScreenActivity) getActivity());
        }else if (getActivity() instanceof DashboardControlActivity) {
            mSettingsActivity = ((DashboardControlActivity) getActivity());
        }
        mSettingsActivity.adjustFontScale(context.getResources().getConfiguration());
    }

    /**
     * Editing with the threshold and switch unchanged gives a grey done button, otherwise blue;
     * the click listener is attached in every case, so onClick makes its own change check.
     */
    @Override
    public void OnWidgetStateChange() {
        if(arguments!=null){
            if(preSpeedThresholdValue.equalsIgnoreCase(speedThresholdValue) && preInVehicleSpeedValue==inVehicleSpeedSwitch.isChecked()){
                doneButton.setTextColor(ContextCompat.getColor(mSettingsActivity, R.color.nissan_grey));
                doneButton.setOnClickListener(this);
            }else{
                doneButton.setTextColor(ContextCompat.getColor(mSettingsActivity, R.color.nissan_blue));
                doneButton.setOnClickListener(this);
            }
        }else{
            doneButton.setTextColor(ContextCompat.getColor(mSettingsActivity, R.color.nissan_blue));
            doneButton.setOnClickListener(this);
        }
    }

    /**
     * Builds the create or update body: one schedule carrying the alert name and dates, the
     * warning flag, and the threshold tagged MPH or KPH.
     */
    private JSONObject prepareNewSpeedAlertJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // A date with one space, date part D and time part T, becomes D + "T" + T + ":00.000Z";
        // values without a space, such as those from getCurrentDateTime, pass through unchanged.
        // startDate and endDate are overwritten with the result.
        String[] start = startDate.split(" ");
        String[] end = endDate.split(" ");
        if (start.length == 2) {
            startDate = start[0] + "T" + start[1] + ":" + "00" + ".000Z";
        }
        if (end.length == 2) {
            endDate = end[0] + "T" + end[1] + ":" + "00" + ".000Z";
        }
        JSONObject scheduleJSON = new JSONObject();
        scheduleJSON.accumulate("name", speedAlertName);
        scheduleJSON.accumulate("startDateTime", startDate);
        scheduleJSON.accumulate("endDateTime", endDate);
        // The schedule is always sent enabled, whatever enable value was loaded.
        scheduleJSON.accumulate("enable", true);

        JSONArray scheduleJSONArray = new JSONArray();
        scheduleJSONArray.put(scheduleJSON);
        jsonObject.accumulate("inVehicleWarning", inVehicleSpeedSwitch.isChecked());
        jsonObject.accumulate("schedules", scheduleJSONArray);

        JSONObject speedThresholdJSON = new JSONObject();
        // The unit tag follows the user's unit, and the value is the whole number shown on the
        // arc; for any other unit speedThreshold stays an empty object.
        if(distanceUnits.equalsIgnoreCase("Miles")){
            speedThresholdJSON.accumulate("type", "MPH");
            speedThresholdJSON.accumulate("value", Math.round(Integer.parseInt(speedThresholdValue)));
        }else if(distanceUnits.equalsIgnoreCase("Kilometres")){
            speedThresholdJSON.accumulate("type", "KPH");
            speedThresholdJSON.accumulate("value", Math.round(Integer.parseInt(speedThresholdValue)));
        }
        jsonObject.accumulate("speedThreshold", speedThresholdJSON);
        return jsonObject;
    }

    /**
     * Builds the delete body, a speedRequest object holding an authorizationKey, and stores the
     * alert's serviceRequestId as a side effect; if selectedValue fails to parse, an empty body is
     * returned.
     */
    private JSONObject deleteSpeedAlertJSON(){
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject jsonObject1 = new JSONObject(selectedValue);
            serviceRequestId = jsonObject1.optString("serviceRequestId");
            JSONObject speedRequestJSON = new JSONObject();
            speedRequestJSON.accumulate("authorizationKey", "1234");
            jsonObject.accumulate("speedRequest", speedRequestJSON);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Formats the given epoch milliseconds in GMT with the pattern above; the result contains no
     * space, so prepareNewSpeedAlertJSON does not rewrite it.
     */
    public String getCurrentDateTime(long time) {
        String currentDateTimeFormat = "yyyy-MM-dd'T'HH:mm:ssZZZZZ";
        SimpleDateFormat sdf = new SimpleDateFormat(currentDateTimeFormat, Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        String currentDateandTime = sdf.format(new Date());
        Date dateFromTimeStamp = new Date(time);
        return sdf.format(dateFromTimeStamp);
    }
}
