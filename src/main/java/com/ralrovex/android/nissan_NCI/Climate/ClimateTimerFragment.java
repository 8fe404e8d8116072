/*
 * Lets the user pick a future date and time for a remote climate run and sends create, update or
 * cancel schedule requests for the car. onCreateView reads the fragment arguments (temperature,
 * unit, car colour, last execution time), wires the views, and registers a picker listener. That
 * listener stores the chosen date and calls display, which fills selectedDateUtc. A click on
 * set_timer, done or cancel_timer passes network and telematics checks, then opens SendToCar with
 * request code 102, 103 or 104. onActivityResult starts the matching AsyncTask on RESULT_OK; it
 * posts JSON built from selectedDateUtc and the temperature fields through VehicleControlManager,
 * then updates the views or routes the error.
 */
package com.ralrovex.android.nissan_NCI.Climate;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan_NCI.AppConstants;
import com.ralrovex.android.nissan_NCI.BaseActivity;
import com.ralrovex.android.nissan_NCI.TorneVioApplication;
import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.SendToCar;
import com.ralrovex.android.nissan_NCI.Utilities.AppUtils;
import com.ralrovex.android.nissan_NCI.Utils;
import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.VehicleControlManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class ClimateTimerFragment extends Fragment implements View.OnClickListener {

    /**
     * Same object as mclimateActivity, cast from the host in both onAttach and onCreateView; used
     * for app-bar setup and connectivity or error helpers.
     */
    private BaseActivity mBaseActivity;

    /**
     * Captured when the fragment object is constructed, not when the view is built; onCreateView
     * formats it into the CLIMATE_UPDATED_TIME preference.
     */
    private Date date = new Date();

    private TextView mSetTemp;

    private TextView mRefreshStatus;

    private TextView mSelectDate;

    private TextView mSelectTime;

    private TextView mUpdateTimer;

    private TextView mCancelTimer;

    private VehicleControlManager mVehicleControlManager;

    public View backgroundView;
    /**
     * Written on the background thread by the create and update tasks' doInBackground and returned
     * from there; onPostExecute receives it as its parameter.
     */
    private APIResponse response;
    private ProgressDialog mProgressDialog;
    /**
     * Screen coordinates of the clicked button, refreshed on each click and sent to SendToCar as
     * the btnOnPositionX/Y extras.
     */
    private float x, y;
    private String TAG = "ClimateTimerFragment";
    /**
     * Null until onCreateView finds it in the layout; setCurrentDate and the cancel task
     * dereference it, so they must run after the view exists.
     */
    private SingleDateAndTimePicker singleDateAndTimePicker = null;
    /**
     * Taken from the "Temperature" argument and sent unchanged as preACtemp.
     */
    private String mTemperatureServer;
    private ImageView mCarImage;
    private ClimateActivity mclimateActivity;
    private String mRefreshtime;
    private String mRefreshDate;
    private String mRefreshperiod;
    /**
     * Holds the argument's long unit name until late in onCreateView, then "F" or "C" for the
     * request bodies.
     */
    public String temperatureUnit;
    /**
     * Set only by display, as an ISO-8601 UTC string; it stays null until the picker reports a
     * date change, and every request body reads it as executionTime.
     */
    public String selectedDateUtc;
    public String selectedDate;
    private String mCarcolor;
    private TextView mDoneText;

    private SecurePreferences preferences;
    public String modelYear;
    private ImageView mDisplayClock;
    public String selectedYear;
    public String selectedDisplayTime;
    private JSONObject jsonObject;
    private String currentDateTimeString;
    /**
     * Built as the "executionTime" argument plus a trailing "Z". If that argument is absent,
     * string concatenation yields "nullZ", which fails to parse in validateLastExecutionTime, so
     * no existing schedule is shown.
     */
    private String executionTime;
    public String currentDay;
    public String currentYear;
    public String currentTime;
    /**
     * Last date reported by the picker listener; while it is null, checkValidTimeForClimate
     * rejects every submit.
     */
    private Date selectedDateSpinner;


    /**
     * Check for Valid Time for Scheduling AC
     */
    private boolean checkValidTimeForClimate() {
        // Threshold is now plus five minutes, truncated to the minute by formatting to "yyyy-MM-dd
        // HH:mm" and parsing back. Example: at 10:02:37 the threshold is 10:07:00, so a selection
        // of 10:07 passes and 10:06 fails.
        Date currentDate = new Date();

        Calendar now = Calendar.getInstance();
        now.setTime(currentDate);
        now.add(Calendar.MINUTE, 5);

        // Set the date pattern that should be used
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Get the current date representation with the above pattern
        String date = sdf.format(now.getTime());

        Date formatedDate = null;
        // Converting in the accepted format
        try {
            formatedDate = sdf.parse(date);
        } catch (ParseException e) {
        }

        // Equal counts as valid, so a selection exactly on the threshold minute is accepted.
        if (selectedDateSpinner != null && (selectedDateSpinner.after(formatedDate) || selectedDateSpinner.compareTo(formatedDate) == 0)) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Set Date for User Locale
     */
    private void display(String returnString, Date date) {

        // Date.toString ends with the four-digit year, so the last four characters are the year of
        // the selection.
        selectedYear = date.toString().substring(date.toString().length() - 4);
        String selectedDay;
        StringBuilder sb = new StringBuilder();
        // French users get day-month-year and a "14 h 05" style time with mixed case; other
        // languages use the picker's own display text.
        if (preferences.getString(Utils.LANGUAGE).equalsIgnoreCase("French")) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH 'h' mm");
            selectedDisplayTime = simpleDateFormat.format(date);

            SimpleDateFormat simpleDate = new SimpleDateFormat("dd MMM yyyy");
            selectedDate = simpleDate.format(date);
            mSelectDate.setText(selectedDate);

            mSelectTime.setAllCaps(false);
            mSelectTime.setText(selectedDisplayTime);
        } else {
            // "HH" numbers hours 0 to 23, so a 24-hour device shows midnight as 00:mm. Otherwise
            // the 12-hour form from getTimeValue is used.
            selectedDisplayTime = android.text.format.DateFormat.is24HourFormat(mclimateActivity) ? new SimpleDateFormat("HH:mm").format(date) : getTimeValue(date);

            // Takes characters 3 to 9 of the picker's displayed text; that text must be at least
            // 10 characters long, or substring throws.
            selectedDate = returnString.substring(3, 10);
            selectedDay = selectedDate;
            mSelectDate.setText(selectedDay + ", " + selectedYear);
            mSelectTime.setAllCaps(true);
            mSelectTime.setText(selectedDisplayTime);
        }

        // Converts the selection to UTC for the server. Example: on a device at UTC+2, a selection
        // of 14:05 gives an executionTime ending in "T12:05:00Z".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        selectedDateUtc = sdf.format(date);
        sb.append("date:").append(date).append(" selectedDate:").append(selectedDateUtc);
    }

    /**
     * Formats today's date and stores it in currentDateTimeString.
     */
    private String getCurrentDate() {

        // Also overwrites the shared currentDateTimeString field, which setCurrentDate later
        // replaces with a different pattern.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
        Date date = new Date();
        currentDateTimeString = sdf.format(date);
        return currentDateTimeString;
    }

    /**
     * Formats the time of day in 12-hour form with AM/PM.
     */
    private String getTimeValue(Date date) {
        // A null date returns "" without touching selectedDisplayTime; otherwise the field is
        // overwritten as a side effect.
        if (date != null) {
            StringBuilder sb = new StringBuilder();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // Calendar.AM_PM is 1 for PM and 0 for AM.
            String amPm = calendar.get(Calendar.AM_PM) == 1 ? " PM" : " AM";
            // Calendar.HOUR counts 0 to 11, so both midnight and noon come out as 0 and are
            // rewritten to "12" below. Example: 00:30 gives "12:30 AM"; 13:05 gives "01:05 PM".
            String hourString = Integer.toString(calendar.get(Calendar.HOUR)); // 0 .. 11
            if (hourString.length() == 1)
                hourString = "0" + hourString;
            String minString = Integer.toString(calendar.get(Calendar.MINUTE));
            if (minString.length() == 1)
                minString = "0" + minString;
            // 12-hour clock shows hour 0 as 12
            if (hourString.equalsIgnoreCase("00"))
                hourString = "12";
            selectedDisplayTime = sb.append(hourString).append(":").append(minString).append(amPm).toString();

        } else
            return "";

        return selectedDisplayTime;
    }

    /**
     * Request body wrapped in a remoteHVAC object
     */
    private JSONObject hvacACRequest() {
        // Produces {"remoteHVAC":{"executionTime":...}}. accumulate on a key that does not yet
        // exist behaves like put, and jsonObject is replaced on each call.
        JSONObject obj = new JSONObject();
        try {
            obj.accumulate("executionTime", selectedDateUtc);
            jsonObject = new JSONObject();
            jsonObject.accumulate("remoteHVAC", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Create Request for Scheduling AC
     */
    private JSONObject prepareACRequest() {
        // Each call builds a new object, so calling it several times in doInBackground sends a
        // freshly built body each time.
        JSONObject obj = new JSONObject();
        System.out.println("Checkkkkktemperat" + mTemperatureServer);
        System.out.println("Checkkkkk2222" + selectedDateUtc);
        try {
            obj.accumulate("executionTime", selectedDateUtc);
            // Unit and temperature are added only when modelYear is exactly "2018"; other years
            // send executionTime alone.
            if (modelYear.equals("2018")) {
                obj.accumulate("preACunit", temperatureUnit);
                obj.accumulate("preACtemp", mTemperatureServer);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    private String setCurrentDate() {
        Calendar now = Calendar.getInstance();
        // five minutes from now
        long currentMills = now.getTimeInMillis();
        // 5 * 60000 ms is five minutes, the same lead time that checkValidTimeForClimate requires.
        long afterAddingFiveMins = currentMills + (5 * 60000);
        Date nextDate = new Date(afterAddingFiveMins);
        // The date label uses the current moment, while the time label shows five minutes later.
        // The slices assume "dd MMM yyyy HH:mm" with a three-letter month: characters 0 to 5 are
        // day and month, 7 to 10 the year, and the last five "HH:mm".
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm");
        Date date = new Date();
        currentDateTimeString = sdf.format(date);
        currentTime = currentDateTimeString.substring(currentDateTimeString.length() - 5);
        currentDay = currentDateTimeString.substring(0, 6);
        currentYear = currentDateTimeString.substring(7, 11);

        mSelectDate.setText(currentDay + "," + currentYear);
        mSelectTime.setText(getTimeValue(nextDate));

        singleDateAndTimePicker.updateListener();
        // Re-enables saving after the labels are reset, which the cancel task relies on to return
        // to set-timer mode.
        toggleSaveButton(true);
        return currentDateTimeString;
    }

    private void setFont() {
        // Loads the font from assets on each call; getActivity must be non-null, which holds while
        // the view is being created.
        Typeface type = Typeface.createFromAsset(getActivity().getAssets(), "fonts/nissanproreg-webfont.ttf");
        mRefreshStatus.setTypeface(type);
    }

    private void startRefreshTimer() {
        // Shows the newly sent schedule from selectedDateUtc, reformatted for display by Utils.
        mRefreshStatus.setText(getResources().getString(R.string.current_schedual) + "\n" + Utils.getDisplayDateFormatForClimate(selectedDateUtc));
        mDisplayClock.setVisibility(View.VISIBLE);

    }

    private void toggleSaveButton(boolean shouldEnabled) {
        // Does nothing once onDestroy has cleared mclimateActivity, so late callbacks cannot touch
        // the views. When disabled, both save controls stop taking clicks and the done text turns
        // grey.
        if (mclimateActivity != null) {
            mUpdateTimer.setClickable(shouldEnabled);
            mDoneText.setClickable(shouldEnabled);
            mDoneText.setTextColor((shouldEnabled) ? getResources().getColor(R.color.nissan_blue) : getResources().getColor(R.color.grey));
        }

    }

    /**
     * Update the Schedule
     */

    private JSONObject updateACRequest() {
        // Always includes unit and temperature, whatever the model year; only the demo branch of
        // updateScheduledAcTask uses it.
        JSONObject obj = new JSONObject();
        try {
            obj.accumulate("executionTime", selectedDateUtc);
            obj.accumulate("preACunit", temperatureUnit);
            obj.accumulate("preACtemp", mTemperatureServer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    private void validateLastExecutionTime() {

        // executionTime is parsed as UTC. A future time means a schedule already exists, so the
        // screen switches to update mode with cancel shown and save disabled until the picker
        // changes. A past time prompts for a new selection. A ParseException leaves the views as
        // onCreateView set them.
        if (executionTime != null) {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

            Date previousExecutionDate;
            try {
                df.setTimeZone(TimeZone.getTimeZone("GMT"));
                previousExecutionDate = df.parse(executionTime);
                if (previousExecutionDate.after(new Date(System.currentTimeMillis()))) {
                    mRefreshStatus.setText(getResources().getString(R.string.current_schedual) + "\n" + Utils.getDisplayDateFormatForClimate(executionTime));
                    mUpdateTimer.setText(R.string.update_timer);
                    /** Show Update & Cancel Timer */
                    mDisplayClock.setVisibility(View.VISIBLE);
                    mSetTemp.setVisibility(View.GONE);
                    mCancelTimer.setVisibility(View.VISIBLE);
                    toggleSaveButton(false);
                } else {
                    mRefreshStatus.setText(getActivity().getResources().getString(R.string.select_schedual_time));
                    mDisplayClock.setVisibility(View.GONE);
                }
            } catch (ParseException e) {

            }
        }
    }

    /**
     * Sends a new schedule; onActivityResult starts it for request code 102.
     */
    public class createScheduledAcRequest extends AsyncTask<Void, APIResponse, APIResponse> {

        private createScheduledAcRequest() {
        }

        @Override
        public void onPreExecute() {

            super.onPreExecute();
            // Runs on the UI thread before doInBackground; the matching hideProgress is in
            // onPostExecute, which skips it if the fragment is destroyed.
            mclimateActivity.showProgress();
        }

        @Override
        public APIResponse doInBackground(Void... arg0) {

            System.out.println("CheckkkkRequest" + prepareACRequest());
            System.out.println("CheckkkkRequest" + hvacACRequest());
            // Demo mode sends to the demo endpoint with the same body; both paths use the VIN
            // stored in preferences.
            if (AppConstants.isDemoMode) {
                response = mVehicleControlManager.createScheduledAcRequestDemo(prepareACRequest(), AppUtils.fetchVINFromPrefs(mclimateActivity));
            } else {
                response = mVehicleControlManager.createScheduledAcRequest(prepareACRequest(), AppUtils.fetchVINFromPrefs(mclimateActivity));
            }
            return response;
        }

        @Override
        public void onPostExecute(APIResponse response) {

            // Skips all UI work when onDestroy has already nulled the activity reference; the
            // broadcast below is skipped too in that case.
            if (mclimateActivity != null) {
                mclimateActivity.hideProgress();
                if (response != null && response.isSuccess()) {

                    try {
                        JSONObject align = new JSONObject(response.getResponseValue());
                        // A transport-level success still needs messageDeliveryStatus of
                        // "Success"; any other value, including a missing key that optString
                        // returns as "", changes nothing on screen.
                        String status = align.optString("messageDeliveryStatus");
                        if (status.equalsIgnoreCase("Success")) {
                            mUpdateTimer.setText(R.string.update_timer);
                            mSetTemp.setVisibility(View.GONE);
                            mCancelTimer.setVisibility(View.VISIBLE);
                            startRefreshTimer();
                            toggleSaveButton(false);

                            // Marks that a schedule now exists, so later 2018-model clicks get
                            // request code 103 (update) instead of 102.
                            Utils.isUpdateOn = true;
                            getActivity().onBackPressed();
                        } else if (status.equalsIgnoreCase("Failure")) {
                            if (isVisible()) {
                                Toast toast = Toast.makeText(getActivity(), "Request Failed", Toast.LENGTH_SHORT);
                                toast.show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (response != null && !response.isSuccess()) {
                    if (getActivity() instanceof ClimateActivity) {
                        int errorCode = response.getErrorCode();
                        String err = response.getErrorMessage();
                        // Errors are checked in order: the network-alert message text, then 401
                        // (either a forced update or session expiry leading to login), then 2001
                        // (drawer hidden, an app-wide flag set, and navigation home with the
                        // response value), and otherwise a generic API error, which is suppressed
                        // in demo mode.
                        if (err.equalsIgnoreCase(getString(R.string.network_alert_message))) {
                            AppUtils.showNetworkAlert(mclimateActivity, err);
                        } else if (errorCode == 401) {
                            if (err.equalsIgnoreCase("ForceUpdate")) {
                                AppUtils.ForceUpdateDialog(mclimateActivity, "Homescreen");
                            } else {
                                AppConstants.isFirstTimeLogin = true;
                                Toast.makeText(mclimateActivity, "Session Expired", Toast.LENGTH_SHORT).show();
                                mclimateActivity.navigateToLoginScreen();
                            }
                        } else if (errorCode == 2001) {
                            Utils.setShouldHideDrawerLayout(true);
                            ((TorneVioApplication) mclimateActivity.getApplicationContext()).setSvlStatus(true);
                            mclimateActivity.navigateToHomeScreen(response.getResponseValue().toString());
                        } else {
                            if (!AppConstants.isDemoMode) {
                                AppUtils.showAPIError(mclimateActivity, err);
                            }
                        }
                    }
                }
                // Sent after every outcome that reaches this point, including a null response, so
                // listeners learn the request finished.
                Intent Climateintent = new Intent("action.task.completed");
                getActivity().sendBroadcast(Climateintent);
            }
        }

    }


    /**
     * Changes an existing schedule; onActivityResult starts it for request code 103.
     */
    public class updateScheduledAcTask extends AsyncTask<Void, APIResponse, APIResponse> {

        private updateScheduledAcTask() {
        }

        @Override
        public void onPreExecute() {

            super.onPreExecute();
            mclimateActivity.showProgress();
        }

        @Override
        public APIResponse doInBackground(Void... arg0) {


            // The demo branch sends updateACRequest, which always carries temperature; the live
            // branch sends prepareACRequest, which adds it only for 2018 models.
            if (AppConstants.isDemoMode) {
                response = mVehicleControlManager.updateScheduledAcRequestDemo(updateACRequest(), AppUtils.fetchVINFromPrefs(mclimateActivity));
            } else {
                response = mVehicleControlManager.updateScheduledAcRequest(prepareACRequest(), AppUtils.fetchVINFromPrefs(mclimateActivity));
            }
            return response;
        }

        @Override
        public void onPostExecute(APIResponse response) {

            if (mclimateActivity != null) {
                mclimateActivity.hideProgress();
                if (response != null && response.isSuccess()) {

                    try {
                        JSONObject align = new JSONObject(response.getResponseValue());
                        String status = align.optString("messageDeliveryStatus");
                        // On success it does not touch Utils.isUpdateOn, which is already set for
                        // this flow, and leaves the screen via onBackPressed.
                        if (status.equalsIgnoreCase("Success")) {
                            mUpdateTimer.setText(R.string.update_timer);
                            mSetTemp.setVisibility(View.GONE);
                            mCancelTimer.setVisibility(View.VISIBLE);
                            startRefreshTimer();
                            toggleSaveButton(false);
                            getActivity().onBackPressed();
                        } else if (status.equalsIgnoreCase("Failure")) {
                            if (isVisible()) {
                                Toast toast = Toast.makeText(getActivity(), "Request Failed", Toast.LENGTH_SHORT);
                                toast.show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (response != null && !response.isSuccess()) {
                    // Same error routing as the create task, including demo-mode suppression of
                    // generic errors.
                    if (getActivity() instanceof ClimateActivity) {
                        int errorCode = response.getErrorCode();
                        String err = response.getErrorMessage();
                        if (err.equalsIgnoreCase(getString(R.string.network_alert_message))) {
                            AppUtils.showNetworkAlert(mclimateActivity, err);
                        } else if (errorCode == 401) {
                            if (err.equalsIgnoreCase("ForceUpdate")) {
                                AppUtils.ForceUpdateDialog(mclimateActivity, "Homescreen");
                            } else {
                                AppConstants.isFirstTimeLogin = true;
                                Toast.makeText(mclimateActivity, "Session Expired", Toast.LENGTH_SHORT).show();
                                mclimateActivity.navigateToLoginScreen();
                            }
                        } else if (errorCode == 2001) {
                            Utils.setShouldHideDrawerLayout(true);
                            ((TorneVioApplication) mclimateActivity.getApplicationContext()).setSvlStatus(true);
                            mclimateActivity.navigateToHomeScreen(response.getResponseValue().toString());
                        } else {
                            if (!AppConstants.isDemoMode) {
                                AppUtils.showAPIError(mclimateActivity, err);
                            }
                        }
                    }
                }
                Intent Climateintent = new Intent("action.task.completed");
                getActivity().sendBroadcast(Climateintent);
            }
        }
    }

    /**
     * Removes the existing schedule; onActivityResult starts it for request code 104. It sends a
     * null body, since only the VIN identifies the schedule.
     */
    public class CancelClimateChangeTask extends AsyncTask<Void, APIResponse, APIResponse> {

        private CancelClimateChangeTask() {
        }

        @Override
        public void onPreExecute() {

            super.onPreExecute();

            mclimateActivity.showProgress();
        }

        @Override
        public APIResponse doInBackground(Void... arg0) {

            return mVehicleControlManager.cancelScheduledAcRequest(null, AppUtils.fetchVINFromPrefs(mclimateActivity));
        }

        @Override
        public void onPostExecute(APIResponse response) {
            if (mclimateActivity != null) {

                mclimateActivity.hideProgress();
                if (response != null && response.isSuccess()) {

                    JSONObject align;

                    try {
                        align = new JSONObject(response.getResponseValue());
                        String status = align.optString("messageDeliveryStatus");
                        // On success, the picker is reset to now and the screen goes back to
                        // set-timer mode. setCurrentDate rewrites the labels and re-enables
                        // saving; the shared acStatus flag is cleared and the climate timer
                        // singleton is stopped.
                        if (status.equalsIgnoreCase("Success")) {
                            mRefreshStatus.setText(getActivity().getResources().getString(R.string.select_schedual_time));
                            mDisplayClock.setVisibility(View.GONE);
                            mCancelTimer.setVisibility(View.GONE);
                            mSetTemp.setVisibility(View.VISIBLE);
                            new StringBuilder().append("singleDateAndTimePicker default:").append(Calendar.getInstance());

                            Calendar minDate = Calendar.getInstance();
                            Date date = new Date();//the desired date to show
                            minDate.setTime(date);//assigns calendar to given date
                            singleDateAndTimePicker.selectDate(minDate);
                            mUpdateTimer.setText(getResources().getString(R.string.set_timer));
                            setCurrentDate();

                            toggleSaveButton(true);
                            AppConstants.acStatus.setStatus(false);
                            ClimateControlTimer.getInstance().stopACTimer();
                            Toast toast = Toast.makeText(getActivity(), "Request sent successfully", Toast.LENGTH_SHORT);
                            toast.show();
                        } else if (status.equalsIgnoreCase("Failure")) {
                            Toast toast = Toast.makeText(getActivity(), "Request Failed", Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (response != null && !response.isSuccess()) {
                    if (getActivity() instanceof ClimateActivity) {
                        int errorCode = response.getErrorCode();
                        String err = response.getErrorMessage();
                        if (err.equalsIgnoreCase(getString(R.string.network_alert_message))) {
                            AppUtils.showNetworkAlert(mclimateActivity, err);
                        } else if (errorCode == 401) {
                            if (err.equalsIgnoreCase("ForceUpdate")) {
                                AppUtils.ForceUpdateDialog(mclimateActivity, "Homescreen");
                            } else {
                                AppConstants.isFirstTimeLogin = true;
                                Toast.makeText(mclimateActivity, "Session Expired", Toast.LENGTH_SHORT).show();
                                mclimateActivity.navigateToLoginScreen();
                            }
                        } else if (errorCode == 2001) {
                            Utils.setShouldHideDrawerLayout(true);
                            ((TorneVioApplication) mclimateActivity.getApplicationContext()).setSvlStatus(true);
                            mclimateActivity.navigateToHomeScreen(response.getResponseValue().toString());
                        } else {
                            // Here generic API errors are shown even in demo mode, unlike the
                            // create and update tasks.
                            AppUtils.showAPIError(mclimateActivity, err);
                        }
                    }
                }
                Intent Climateintent = new Intent("action.task.completed");
                // Broadcast through the activity reference, which the null check above guarantees.
                mclimateActivity.sendBroadcast(Climateintent);
            }
        }
    }

    /**
     * Invoked when the parent [android.app.Activity] is attached to the
     * fragment
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a ClimateActivity, or this cast throws.
        mBaseActivity = (ClimateActivity) getActivity();
        mclimateActivity = (ClimateActivity) getActivity();
        // Applies the activity's font scale from the current configuration before the view is
        // created.
        mBaseActivity.adjustFontScale(context.getResources().getConfiguration());
    }

    @Override
    public void onClick(View v) {
        // With no connectivity, no click is handled and only the error dialog appears.
        if (AppUtils.isOnline(mBaseActivity)) {
            switch (v.getId()) {
                case R.id.set_timer: {

                    Intent intent;
                    int requestCode;
                    // Telematics blocks the action only when the preference is present and not
                    // "Y"; a missing preference is treated as enabled.
                    if (preferences.getString("telematicsenabled") != null && !preferences.getString("telematicsenabled").equalsIgnoreCase("Y")) {
                        AppUtils.showAPIError(mBaseActivity, getResources().getString(R.string.widget_expiry));
                    } else if (checkValidTimeForClimate()) {

                        // Non-2018 models always use 103. 2018 models use 102 (create) only on a
                        // first schedule with no update yet, and 103 otherwise.
                        if (!modelYear.equalsIgnoreCase("2018")) {
                            int[] location = new int[2];
                            v.getLocationOnScreen(location);
                            x = location[0];
                            y = location[1];
                            intent = new Intent(getActivity(), SendToCar.class);
                            requestCode = 103;
                        } else {
                            if (Utils.isClimateFirstSchedule && !Utils.isUpdateOn) {
                                int[] location = new int[2];
                                v.getLocationOnScreen(location);
                                x = location[0];
                                y = location[1];
                                intent = new Intent(getActivity(), SendToCar.class);
                                requestCode = 102;
                            } else {
                                int[] location = new int[2];
                                v.getLocationOnScreen(location);
                                x = location[0];
                                y = location[1];
                                intent = new Intent(getActivity(), SendToCar.class);
                                requestCode = 103;
                            }
                        }
                        intent.putExtra("btnOnPositionX", x);
                        intent.putExtra("btnOnPositionY", y);
                        intent.putExtra("ScreenName", "ClimateScreen");
                        // The chosen code tells onActivityResult which task to start after
                        // SendToCar returns.
                        startActivityForResult(intent, requestCode);
                    } else {
                        AppUtils.showAPIError(mclimateActivity, getResources().getString(R.string.not_valid_time));

                    }

                }
                break;
                // The done control in the app bar behaves exactly like set_timer.
                case R.id.done:

                {

                    Intent intent;
                    int requestCode;
                    if (preferences.getString("telematicsenabled") != null && !preferences.getString("telematicsenabled").equalsIgnoreCase("Y")) {
                        AppUtils.showAPIError(mBaseActivity, getResources().getString(R.string.widget_expiry));
                    } else if (checkValidTimeForClimate()) {

                        if (!modelYear.equalsIgnoreCase("2018")) {
                            int[] location = new int[2];
                            v.getLocationOnScreen(location);
                            x = location[0];
                            y = location[1];
                            intent = new Intent(getActivity(), SendToCar.class);
                            requestCode = 103;
                        } else {
                            if (Utils.isClimateFirstSchedule && Utils.isUpdateOn == false) {
                                int[] location = new int[2];
                                v.getLocationOnScreen(location);
                                x = location[0];
                                y = location[1];
                                intent = new Intent(getActivity(), SendToCar.class);
                                requestCode = 102;
                            } else {
                                int[] location = new int[2];
                                v.getLocationOnScreen(location);
                                x = location[0];
                                y = location[1];
                                intent = new Intent(getActivity(), SendToCar.class);
                                requestCode = 103;
                            }
                        }
                        intent.putExtra("btnOnPositionX", x);
                        intent.putExtra("btnOnPositionY", y);
                        intent.putExtra("ScreenName", "ClimateScreen");
                        startActivityForResult(intent, requestCode);
                    } else {
                        AppUtils.showAPIError(mclimateActivity, getResources().getString(R.string.not_valid_time));

                    }

                }
                break;
                case R.id.cancel_timer: {

                    // Cancel skips the time check, since it targets the existing schedule, and
                    // always uses code 104.
                    if (preferences.getString("telematicsenabled") != null && !preferences.getString("telematicsenabled").equalsIgnoreCase("Y")) {
                        AppUtils.showAPIError(mBaseActivity, getResources().getString(R.string.widget_expiry));
                    } else {
                        int location[] = new int[2];
                        v.getLocationOnScreen(location);
                        x = location[0];
                        y = location[1];
                        Intent intent = new Intent(getActivity(), SendToCar.class);
                        intent.putExtra("btnOnPositionX", x);
                        intent.putExtra("btnOnPositionY", y);
                        intent.putExtra("ScreenName", "ClimateScreen");
                        startActivityForResult(intent, 104);
                    }
                }
                break;


            }
        } else {
            AppUtils.showAPIError(mBaseActivity, getString(R.string.no_network_connection));
        }

    }

    /**
     * Inflates the layout, initializes its views and fills them with data.
     */

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.climate_timer, container, false);

        // The four argument keys are read when arguments exist; "Temperature" and "TempUnit" must
        // be present, or toString throws on null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTemperatureServer = bundle.get("Temperature").toString();
            temperatureUnit = bundle.get("TempUnit").toString();
            mCarcolor = String.valueOf(bundle.get("CarColor"));
            executionTime = String.valueOf(bundle.get("executionTime") + "Z");

        }

        mBaseActivity = (ClimateActivity) getActivity();
        mclimateActivity = (ClimateActivity) getActivity();
        mBaseActivity.initAppBar(true, false, false, true, false, false);
        mBaseActivity.setTitle(getString(R.string.climate_header));

        mVehicleControlManager = new VehicleControlManager(mclimateActivity);

        mSelectDate = (TextView) view.findViewById(R.id.selectdate);
        mSelectTime = (TextView) view.findViewById(R.id.selecttime);
        mUpdateTimer = (TextView) view.findViewById(R.id.set_timer);
        mCancelTimer = (TextView) view.findViewById(R.id.cancel_timer);
        mSetTemp = (TextView) view.findViewById(R.id.set_temp);
        mRefreshStatus = (TextView) view.findViewById(R.id.refresh);

        mDisplayClock = (ImageView) view.findViewById(R.id.clockicon);

        backgroundView = view.findViewById(R.id.view);
        mCarImage = (ImageView) view.findViewById(R.id.car);

        // The done view is looked up in the activity's hierarchy, not the inflated layout, because
        // it belongs to the app bar.
        mDoneText = (TextView) ((BaseActivity) getActivity()).findViewById(R.id.done);

        setFont();
        mDoneText.setOnClickListener(this);
        mDoneText.setText(getResources().getString(R.string.editmyDetails_save));
        mUpdateTimer.setOnClickListener(this);
        mCancelTimer.setOnClickListener(this);

        // This label still compares the long unit name, so it must run before the unit is
        // shortened to "F" or "C" below.
        if (temperatureUnit.equalsIgnoreCase("Celsius")) {
            mSetTemp.setText(getResources().getString(R.string.set_temp) + mTemperatureServer + "" + "\u00B0C");
        } else {
            mSetTemp.setText(getResources().getString(R.string.set_temp) + mTemperatureServer + "" + "\u00B0F");
        }
        mSetTemp.setTypeface(mSetTemp.getTypeface(), Typeface.BOLD);
        getCurrentDate();

        // Must be assigned before the picker listener can fire, because display reads the language
        // preference from it.
        preferences = SecurePreferences.getInstance(getActivity());

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        String currentDateTimeString = sdf.format(date);
        preferences.put(Utils.CLIMATE_UPDATED_TIME, Utils.getDisplayDateFormat(currentDateTimeString));

        mRefreshDate = preferences.getString(Utils.CLIMATE_UPDATED_TIME);

        // Assumes the stored display string has at least 17 characters.
        mRefreshtime = mRefreshDate.substring(0, 17);
        mRefreshperiod = mRefreshDate.substring(mRefreshDate.length() - 3);
        modelYear = preferences.getString(Utils.MODEL_YEAR);
        // INVISIBLE keeps the temperature label's space in the layout for non-2018 models.
        mSetTemp.setVisibility(modelYear.equalsIgnoreCase("2018") ? View.VISIBLE : View.INVISIBLE);

        if (temperatureUnit.equalsIgnoreCase("Fahrenheit")) {
            temperatureUnit = "F";
        } else if (temperatureUnit.equalsIgnoreCase("Celsius")) {
            temperatureUnit = "C";
        }

        // Background gradient chosen by car colour
        ShapeDrawable mDrawable;

        int mLineY = backgroundView.getHeight();
        // Car colour "1" and "2" each select a fixed gradient, and every other value, including
        // "null" from a missing argument, falls to the third.
        if (mCarcolor.equalsIgnoreCase("1")) {
            mDrawable = new ShapeDrawable(new RectShape());
            Shader mShader = new LinearGradient(0, 0, 1, 0,
                    Color.parseColor("#ffffff"), Color.parseColor("#0094e5"),
                    Shader.TileMode.REPEAT);
            mDrawable.getPaint().setShader(mShader);
        } else if (mCarcolor.equalsIgnoreCase("2")) {
            mDrawable = new ShapeDrawable(new RectShape());
            Shader mShader = new LinearGradient(0, 0, 1, 0,
                    Color.parseColor("#78d4f0"), Color.parseColor("#08d98d"),
                    Shader.TileMode.REPEAT);
            mDrawable.getPaint().setShader(mShader);
        } else {
            mDrawable = new ShapeDrawable(new RectShape());
            Shader mShader = new LinearGradient(0, 0, 1, 0,
                    Color.parseColor("#ffb646"), Color.parseColor("#eb451f"),
                    Shader.TileMode.REPEAT);
            mDrawable.getPaint().setShader(mShader);
        }

        backgroundView.setBackgroundDrawable(mDrawable);

        if (modelYear.equals("2018")) {
            mCarImage.setImageResource(R.drawable.leaf_2018);
        } else {
            mCarImage.setImageResource(R.drawable.cartransparent);
        }
        singleDateAndTimePicker = (SingleDateAndTimePicker) view.findViewById(R.id.single_day_picker);
        Calendar minDate = Calendar.getInstance();
        Date date = new Date();//the desired date to show
        minDate.setTime(date);//assigns calendar to given date
        // Starts the picker at the current moment; the listener is attached only afterwards.
        singleDateAndTimePicker.selectDate(minDate);

        // One-minute steps match the minute precision used by checkValidTimeForClimate.
        singleDateAndTimePicker.setStepMinutes(1);
        singleDateAndTimePicker.setListener(new SingleDateAndTimePicker.Listener() {

            @Override
            public void onDateChanged(String displayed, Date date) {
                // Every change stores the date for validation, re-enables saving and recomputes
                // selectedDateUtc through display.
                selectedDateSpinner = date;
                toggleSaveButton(true);
                display(displayed, date);
            }
        });
        // setCurrentDate enables saving first; validateLastExecutionTime runs last so that, when a
        // future schedule exists, its disable and update-mode layout win.
        setCurrentDate();
        validateLastExecutionTime();
        return view;
    }

    /**
     * The Fragment is no longer being used.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the reference makes toggleSaveButton and pending tasks' onPostExecute skip
        // their UI updates after destruction.
        mclimateActivity = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK from SendToCar are ignored, so no request is sent; unknown
        // codes fall through.
        switch (requestCode) {
            case 102:
                if (resultCode == Activity.RESULT_OK) {
                    String result = String.valueOf(resultCode);
                    new createScheduledAcRequest().execute();
                }
                break;
            case 103:
                if (resultCode == Activity.RESULT_OK) {
                    String result = String.valueOf(resultCode);
                    new updateScheduledAcTask().execute();
                }
                break;
            case 104:
                if (resultCode == Activity.RESULT_OK) {
                    String result = String.valueOf(resultCode);
                    new CancelClimateChangeTask().execute();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
