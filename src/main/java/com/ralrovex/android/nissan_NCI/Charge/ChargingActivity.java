/*
 * Shows a vehicle's charging screen and lets the user start a remote charge or refresh the battery
 * data. The screen shows charge-time estimates, plug state and when the data was last updated.
 * Battery data comes from the local encrypted database through fetchBatteryRecords, or from a
 * refresh (BatteryStatusCheck, or a canned JSON reply in demo mode) that goes through
 * saveresponseRefresh. Both paths end in populateBatteryRecords, the only method that fills the
 * three charge-time rows. A charge tap opens SendToCar for a result; on RESULT_OK,
 * onActivityResult starts ChargingTask, which reports back through the AsyncTaskHandler callbacks,
 * and model year 2018+ then polls with Charging. The shared REFRESH_RUNNING preference marks a
 * refresh in flight and drives the spinning refresh icon, and chargeEnabled blocks a second charge
 * tap. A local "LastUpdatedDateBattery" broadcast is sent after refreshes and heard only between
 * onResume and onPause.
 */
package com.ralrovex.android.nissan_NCI.Charge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.adobe.mobile.Config;
import com.ralrovex.android.nissan_NCI.AppConstants;
import com.ralrovex.android.nissan_NCI.AsyncTasks.AsyncTaskHandler;
import com.ralrovex.android.nissan_NCI.AsyncTasks.ChargingTask;
import com.ralrovex.android.nissan_NCI.BaseActivity;
import com.ralrovex.android.nissan_NCI.Database.DatabaseHelper;
import com.ralrovex.android.nissan_NCI.MyContextWrapper;
import com.ralrovex.android.nissan_NCI.TorneVioApplication;
import com.ralrovex.android.nissan_NCI.Objects.BatteryRecords;
import com.ralrovex.android.nissan_NCI.Objects.TimeRequired;
import com.ralrovex.android.nissan_NCI.Objects.TimeRequired200;
import com.ralrovex.android.nissan_NCI.Objects.TimeRequired200_6kW;
import com.ralrovex.android.nissan_NCI.Objects.Vehicles;
import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.SendToCar;
import com.ralrovex.android.nissan_NCI.Utilities.AnalyticsData;
import com.ralrovex.android.nissan_NCI.Utilities.AppUtils;
import com.ralrovex.android.nissan_NCI.Utilities.DateUtils;
import com.ralrovex.android.nissan_NCI.Utilities.WearableServiceUtils;
import com.ralrovex.android.nissan_NCI.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Date;
import java.util.HashMap;

import net.sqlcipher.database.SQLiteDatabase;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.BatteryStatusManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Managers.VehicleControlManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AsyncTaskHandler so that ChargingTask, which is built with this activity, can report
 * charge-request outcomes back through the onAsyncTaskSuccess/Failure callbacks and their Off
 * variants.
 */
public class ChargingActivity extends BaseActivity implements AsyncTaskHandler {

    /**
     * mChargeOn is the charge button. It uses its background for the idle "on/off" look and its
     * image drawable for the frame animations, so the two are set independently throughout the
     * class. mRefresh is the icon that spins while a battery refresh is running.
     */
    private ImageView mChargeOn, mRefresh, mCarImage, mChargeOff, mUnplugged;
    /**
     * Each label view (mQuick, mStandard, mTrickle) pairs with a value view.
     * populateBatteryRecords may hide the quick and trickle rows and relabel the standard row so
     * that it shows whichever single charge rate the record carries.
     */
    private TextView mQuickValue, mStandardValue, mTrickleValue, mQuick, mStandard, mTrickle, mChargeStatus, mChargeOnText;
    private BatteryStatusManager mBatteryStatusManager;
    /**
     * mVehicleControlManager is the instance the Charging task uses to poll the status of the
     * remote charging request.
     */
    private VehicleControlManager mVehicleControl, mVehicleControlManager;
    private boolean chargeOff = false;
    /**
     * x and y hold the on-screen centre of the tapped charge button. They are passed to SendToCar
     * as the extras "btnOnPositionX" and "btnOnPositionY".
     */
    private float x;
    private float y;
    /**
     * frameAnimation holds whichever animation onActivityResult last put on mChargeOn (charging or
     * check). checkFrameAnimation holds the one from startCheckAnimationOn. onDestroy stops both
     * and clears their callbacks.
     */
    private AnimationDrawable frameAnimation, checkFrameAnimation;
    /**
     * preferences is first assigned in attachBaseContext, which runs before onCreate, so the
     * language lookup can use it. onCreate assigns it again from the activity context.
     */
    private SecurePreferences preferences;
    private Context context;
    /**
     * Raw UTC timestamp string from the most recent refresh reply that carried battery records. It
     * is formatted for display only after the database comparison in saveresponseRefresh.
     */
    private String lastupdatedDate;
    /**
     * Grey HTML unit suffixes that are appended to the hour and minute numbers.
     * populateBatteryRecords sets them before it formats any time, so they hold values by the time
     * they are read.
     */
    private String sethour, setmin;
    /**
     * Localized "last updated" text. The error path of BatteryStatusCheck uses it to restore the
     * status line, and it falls back to "not available" when it is null.
     */
    public String formattedUpdateDate;
    /**
     * The record currently shown. Besides direct assignments, fetchBatteryRecords also writes this
     * field as a side effect, so callers that ignore its return value still see the new record
     * here.
     */
    public BatteryRecords batteryRecords;
    /**
     * vin and userid are read from preferences only outside demo mode. They key the database
     * queries and the battery status request.
     */
    private String vin, userid;
    /**
     * Time zone used for formatting dates. It is set to "default" when the preference is missing
     * or empty. onResume compares it with the stored preference to detect a change and reformat
     * the date.
     */
    private String timezone;
    private AnalyticsData analytics;
    private APIResponse mChargeStatusResponseString, mBatteryStatusResponseString;
    /**
     * Parsed once in onCreate from the MODEL_YEAR preference. It picks the car image and which
     * vehicle-control UI the base activity shows.
     */
    public int modelYear;
    /**
     * Always this activity. It serves as the context for resources, dialogs and broadcasts,
     * including from inner tasks and anonymous classes.
     */
    private BaseActivity mBaseActivity;
    /**
     * The view last clicked. The charge branch of onClick uses its context to build the SendToCar
     * intent.
     */
    private View view;
    private TextView mRefreshStatus;
    private String actualdate, actualtime;
    private boolean mSetDate = false;
    private Date date = new Date();
    private String currentDateTimeString;
    private int minutes;
    private long milliSeconds = 0;
    /**
     * Request code for the SendToCar confirmation screen. onClick passes the literal 101 to
     * startActivityForResult, so the two must stay equal or onActivityResult will ignore the
     * result.
     */
    private int chargeRequestCode = 101;
    public static boolean refreshStarted;

    /**
     * Cleared when the charge button is tapped. It is set back to true when the confirmation is
     * cancelled, when a charge request fails, or 10 s after a success through
     * startCheckAnimationOn, so a second tap in between does nothing.
     */
    public boolean chargeEnabled = true;


    /**
     * Receives "LastUpdatedDateBattery" broadcasts while the screen is resumed. It reads the
     * "lastUpdate" extra as a BatteryRecords, redraws the rows, updates the status line, and ends
     * any running refresh.
     */
    private BroadcastReceiver message = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent i) {
            String from = i.getStringExtra("from");
            // Broadcasts tagged "Charge" come from this class's own sendBroadcast, which carries a
            // String rather than a record. Skipping them keeps this screen from handling its own
            // updates a second time.
            if (!from.equalsIgnoreCase("Charge")) {
                BatteryRecords response = (BatteryRecords) i.getSerializableExtra("lastUpdate");
                populateBatteryRecords(response);
                // A null record, a null timestamp or the literal "0" all count as having no known
                // update time, and the status line then shows "not available".
                if (response != null && response.getLastUpdatedDateAndTime() != null && !response.getLastUpdatedDateAndTime().equalsIgnoreCase("0")) {
                    mRefreshStatus.setText(mBaseActivity.getResources().getString(R.string.updated_date) + " " + DateUtils.getDate(getApplicationContext(), response.getLastUpdatedDateAndTime(), timezone));
                } else {
                    mRefreshStatus.setText(mBaseActivity.getResources().getString(R.string.not_available));
                }
                // Another sender finished a refresh, so the shared flag is cleared and the spinner
                // stopped here. Otherwise a refresh started on this screen would keep the icon
                // spinning.
                preferences.put(Utils.REFRESH_RUNNING, false);
                mRefresh.clearAnimation();
            }
        }
    };

    @Override
    public void attachBaseContext(Context newBase) {
        // Runs before onCreate, so the preferences are opened from the base context handed in
        // rather than from the activity.
        preferences = SecurePreferences.getInstance(newBase);
        String enteredLanguage = preferences.getString(Utils.LANGUAGE);
        // Only a stored "French" (in any case) selects "fr". Anything else, including null or
        // another language such as "Spanish", falls back to "en".
        if (!"English".equalsIgnoreCase(enteredLanguage) && "French".equalsIgnoreCase(enteredLanguage)) {
            enteredLanguage = "fr";//French
        } else {
            enteredLanguage = "en";//English
        }
        // Wraps the base context with the chosen locale, so every resource string this activity
        // loads comes out in that language.
        super.attachBaseContext(MyContextWrapper.wrap(newBase, enteredLanguage));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == chargeRequestCode && resultCode == RESULT_OK) {
            mChargeOnText.setVisibility(View.GONE);
            mChargeOn.setVisibility(View.VISIBLE);
            mChargeOn.setImageResource(R.drawable.charging_frameanimation);
            frameAnimation = (AnimationDrawable) mChargeOn.getDrawable();

            // Starting the animation is posted so that it runs after the newly set drawable is in
            // place on the view, rather than during this callback.
            mChargeOn.post(new Runnable() {
                @Override
                public void run() {
                    frameAnimation.start();
                }
            });

            if (!AppConstants.isDemoMode) {
                // Sends the real charge request. Its outcome comes back through onAsyncTaskSuccess
                // or onAsyncTaskFailure on this activity.
                new ChargingTask(this, mContext).execute();
            } else {
                // Demo mode simulates the request with two 6000 ms steps: the charging animation
                // plays for 6 s, then the check animation plays for 6 s, and then the button
                // returns to its grey idle look, 12 s in total.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stopAnimation();
                        mChargeOnText.setVisibility(View.GONE);
                        mChargeOn.setVisibility(View.VISIBLE);
                        mChargeOn.setImageResource(R.drawable.check_frameanimation);
                        frameAnimation = (AnimationDrawable) mChargeOn.getDrawable();
                        mChargeOn.post(new Runnable() {
                            @Override
                            public void run() {
                                frameAnimation.start();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        stopAnimation();
                                        mChargeOn.setBackgroundResource(R.drawable.right_off_copy);
                                        mChargeOnText.setTextColor(ContextCompat.getColor(ChargingActivity.this, R.color.grey_lock));
                                    }
                                }, 6000);
                            }
                        });


                    }
                }, 6000);

            }
        } else if (requestCode == chargeRequestCode) {
            // The confirmation was cancelled or returned another result, so the button is unlocked
            // and put back to its idle look without sending anything.
            chargeEnabled = true;
            mChargeOn.setBackgroundResource(R.drawable.right_off_copy);
            mChargeOnText.setTextColor(ContextCompat.getColor(ChargingActivity.this, R.color.grey_lock));
        }
    }

    @Override
    public void onAsyncTaskFailure(APIResponse response, String urlPath) {
        String responseString;
        int errorcode;
        chargeEnabled = true;
        AppUtils.dismissProgressDialog();
        stopAnimation();
        errorcode = response.getErrorCode();
        mChargeOn.setBackgroundResource(R.drawable.right_off_copy);
        mChargeOnText.setText(R.string.on);
        mChargeOnText.setTextColor(ContextCompat.getColor(ChargingActivity.this, R.color.grey_lock));
        // Shows any pending remote-command result alerts stored in preferences before the error
        // for this request is shown.
        validateStatus();
        responseString = response.getErrorMessage();
        // A network failure is recognised only by comparing the error message with the localized
        // network alert string. Changing that string changes which errors get the network dialog.
        if (responseString.equalsIgnoreCase(this.getString(R.string.network_alert_message))) {
            AppUtils.showNetworkAlert(ChargingActivity.this, responseString);

        } else if (errorcode == 401 && mBaseActivity instanceof ChargingActivity) {
            // For 401, the message "ForceUpdate" means an app update is required. Any other 401
            // message is treated as an expired session: first-login is flagged and the user is
            // sent to the login screen.
            if (responseString.equalsIgnoreCase("ForceUpdate")) {
                AppUtils.ForceUpdateDialog(this, "Homescreen");
            } else {
                AppConstants.isFirstTimeLogin = true;
                Toast.makeText(this, "Session Expired", Toast.LENGTH_SHORT).show();
                navigateToLoginScreen();
            }
        } else {
            // When the failing path is the vehicle details request, the server's message is
            // replaced by the localized polling error text.
            if (urlPath.equalsIgnoreCase(WearableServiceUtils.REQUEST_VEHICLE_DETAILS_PATH)) {
                responseString = getString(R.string.polling_error);
            }
            AppUtils.showAPIError(this, responseString);
        }
    }

    @Override
    public void onAsyncTaskFailureOff(APIResponse response, String urlPath) {
        String responseString;
        int errorcode;
        AppUtils.dismissProgressDialog();
        validateStatus();
        errorcode = response.getErrorCode();
        responseString = response.getErrorMessage();

        //Network Error
        if (responseString.equalsIgnoreCase(this.getString(R.string.network_alert_message))) {
            AppUtils.showNetworkAlert(ChargingActivity.this, responseString);
        } else {
            //Authentication failure
            if (errorcode == 401 && mBaseActivity instanceof ChargingActivity) {
                if (responseString.equalsIgnoreCase("ForceUpdate")) {
                    AppUtils.ForceUpdateDialog(this, "Homescreen");
                } else {
                    AppConstants.isFirstTimeLogin = true;
                    Toast.makeText(this, "Session Expired", Toast.LENGTH_SHORT).show();
                    navigateToLoginScreen();
                }
            } else {
                AppUtils.showAPIError(this, responseString);
            }
        }
    }

    @Override
    public void onAsyncTaskSuccess(APIResponse response, String urlPath) {
        stopHandler();
        startCheckAnimationOn();
        try {
            JSONObject jObj = new JSONObject(response.getResponseValue());
            // optString returns an empty string when the key is absent, so a reply without a
            // status matches neither branch and only the check animation runs.
            String status = jObj.optString("messageDeliveryStatus");
            validateStatus();
            if (status.equalsIgnoreCase("Success")) {
                mChargeOn.setBackgroundResource(R.drawable.right_off_copy);
                mChargeOnText.setText(R.string.on);
                mChargeOnText.setTextColor(ContextCompat.getColor(ChargingActivity.this, R.color.grey_lock));

                // Outside demo mode, only model year 2018 and later follow up by polling the
                // request status. A successful poll then raises the charging-success alert.
                if (!AppConstants.isDemoMode && Integer.parseInt(preferences.getString(Utils.MODEL_YEAR)) >= 2018) {
                    new Charging().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }

            } else if (status.equalsIgnoreCase("Failure")) {
                Toast.makeText(this, "Failure!!", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            // Malformed JSON is only logged. The check animation has already started and still
            // re-enables charging after 10 s.
            e.printStackTrace();
        }
    }

    @Override
    public void onAsyncTaskSuccessOff(APIResponse response, String urlPath) {
        try {
            JSONObject jObj = new JSONObject(response.getResponseValue());
            String status = jObj.optString("messageDeliveryStatus");
            validateStatus();
            if (status.equalsIgnoreCase("Success")) {
                mChargeOnText.setText(R.string.on);

            } else if (status.equalsIgnoreCase("Failure")) {
                Toast.makeText(this, "Failure!!", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        int count = getSupportFragmentManager().getBackStackEntryCount();
        finish();
        analytics.actionTrack(getString(R.string.charge_main), getString(R.string.arrow), getString(R.string.navigation), getString(R.string.arrow_previous), getString(R.string.charge_main_previous_global_nav));

    }


    @Override
    public void onClick(View v) {
        view = v;

        switch (v.getId()) {

            case R.id.refresh:
                if (preferences.getString("telematicsenabled") != null && !preferences.getString("telematicsenabled").equalsIgnoreCase("Y")) {
                    AppUtils.showAPIError(this, this.getResources().getString(R.string.widget_expiry));
                } else if (AppUtils.isOnline(mBaseActivity) || AppConstants.isDemoMode) {
                    // REFRESH_RUNNING is a stored preference, not a field, so a refresh started
                    // earlier, even from another screen, blocks a new one until something clears
                    // the flag.
                    if (!preferences.getBoolean(Utils.REFRESH_RUNNING)) {
                        startRefreshAnimation();
                        preferences.put(Utils.REFRESH_RUNNING, true);
                        // In demo mode, a canned battery reply is sent through the normal
                        // saveresponseRefresh path after 5000 ms, so the same parsing, display and
                        // flag-clearing code runs as for a real reply.
                        if (AppConstants.isDemoMode) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    saveresponseRefresh("{\"batteryRecords\":{\"operationResult\":\"START\",\"lastUpdatedDateAndTime\":\"2017-08-29T03:19:19Z\",\"batteryStatus\":{\"batteryChargingStatus\":\"NOT_CHARGING\",\"batteryCapacity\":240,\"batteryRemainingAmount\":179},\"pluginState\":\"NOT_CONNECTED\",\"cruisingRangeAcOn\":202000.0,\"cruisingRangeAcOff\":208000.0,\"timeRequired\":{\"hourRequiredToFull\":12,\"minutesRequiredToFull\":30},\"timeRequired200\":{\"hourRequiredToFull\":4,\"minutesRequiredToFull\":30},\"timeRequired200_6kW\":{\"hourRequiredToFull\":3,\"minutesRequiredToFull\":0},\"notificationDateAndTime\":null},\"temperatureRecords\":{\"operationResult\":null,\"operationDateAndTime\":null,\"notificationDateAndTime\":null,\"inc_temp\":\"26\"},\"noBatteryRecords\":null,\"noTemperatureRecords\":null}");
                                }
                            }, 5000);
                        } else {
                            // Runs on the thread-pool executor rather than AsyncTask's default
                            // serial executor, so it does not wait behind other AsyncTasks in the
                            // app.
                            new BatteryStatusCheck().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                        analytics.actionTrackeventsmall(getString(R.string.charge_main_brack), getString(R.string.button_charge_update_top), getString(R.string.update_small), getString(R.string.button_tapped));
                    }
                } else {
                    AppUtils.showAPIError(mBaseActivity, getString(R.string.no_network_connection));
                }
                break;

            case R.id.on:
                if (preferences.getString("telematicsenabled") != null && !preferences.getString("telematicsenabled").equalsIgnoreCase("Y")) {
                    AppUtils.showAPIError(this, this.getResources().getString(R.string.widget_expiry));
                } else if (AppUtils.isOnline(mBaseActivity) || AppConstants.isDemoMode) {
                    // Clearing chargeEnabled before launching the confirmation screen means
                    // repeated taps cannot open it twice.
                    if (chargeEnabled) {
                        chargeEnabled = false;
                        int[] location = new int[2];
                        v.getLocationOnScreen(location);

                        // Centre of the tapped view on screen
                        x = location[0] + v.getWidth() / 2;
                        // Each half-size is computed with integer division before widening to
                        // float. For example, a view at left 100 with width 81 gives x = 100 + 40
                        // = 140.0.
                        y = location[1] + v.getHeight() / 2;
                        Intent i = new Intent(view.getContext(), SendToCar.class);
                        i.putExtra("btnOnPositionX", x);
                        i.putExtra("btnOnPositionY", y);
                        i.putExtra("ScreenName", "ChargingScreen");
                        // The button shows its pressed "on" look while the confirmation screen is
                        // open. onActivityResult or a failure callback later puts it back.
                        mChargeOn.setBackgroundResource(R.drawable.on);
                        mChargeOnText.setTextColor(ContextCompat.getColor(this, R.color.textColor));
                        // The literal 101 must match chargeRequestCode, because onActivityResult
                        // compares against that field.
                        startActivityForResult(i, 101);

                        analytics.actionTrack(getString(R.string.charge_main), getString(R.string.button_charge_start), getString(R.string.charge_small), getString(R.string.charge_main_start_charge_touchstate), getString(R.string.button_tapped));
                    }
                } else {
                    AppUtils.showAPIError(mBaseActivity, getString(R.string.no_network_connection));
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.inflateLayout(R.layout.charging_activity);
        setTitle(getString(R.string.charge_title));
        this.initAppBar(true, false, false, false, false, false, true);
        analytics = new AnalyticsData(this);
        mBaseActivity = this;
        mChargeOn = findViewById(R.id.on);
        mCarImage = findViewById(R.id.car);
        mChargeOnText = findViewById(R.id.ontext);
        mVehicleControl = new VehicleControlManager(this);
        mChargeOn.setOnClickListener(this);

        mQuickValue = findViewById(R.id.quick_value);
        mStandardValue = findViewById(R.id.standard_value);
        mTrickleValue = findViewById(R.id.trickle_value);
        mQuick = findViewById(R.id.quick);
        mStandard = findViewById(R.id.standard);
        mTrickle = findViewById(R.id.trickle);
        mChargeStatus = findViewById(R.id.charge_status);
        mRefresh = findViewById(R.id.refresh);
        mRefreshStatus = findViewById(R.id.refresh_status);
        preferences = SecurePreferences.getInstance(this);
        mVehicleControlManager = new VehicleControlManager(mBaseActivity);
        // Resumes the spinner when a refresh marked as running outlived a previous instance of
        // this screen.
        if (preferences.getBoolean(Utils.REFRESH_RUNNING)) {
            startRefreshAnimation();
        }
        validateStatus();
        modelYear = Integer.parseInt(preferences.getString(Utils.MODEL_YEAR));

        // Model year picks the layout. For example, 2015 shows the front car image and hides both
        // the map and vehicle control, 2017 hides only vehicle control, and 2018 or later uses the
        // 2018 image and shows vehicle control. In demo mode, years before 2018 use the 3D car
        // image.
        if (modelYear < 2016) { //2015 or below

            if (AppConstants.isDemoMode) {
                mCarImage.setImageResource(R.drawable.new_car_3d);

            } else {
                mCarImage.setImageResource(R.drawable.car_front);
            }
            mBaseActivity.hideMapAndVehicleControl();
        } else if (modelYear < 2018) { //2016 to 2017

            if (AppConstants.isDemoMode) {
                mCarImage.setImageResource(R.drawable.new_car_3d);

            } else {
                mCarImage.setImageResource(R.drawable.car_front);
            }

            mBaseActivity.hideVehicleControl();

        } else {
            //2018 or Above
            mCarImage.setImageResource(R.drawable.car_front_2018);
            mBaseActivity.showVehicleControl();

        }
        mBatteryStatusManager = new BatteryStatusManager(this);
        // Falls back to "default" when no time zone is stored, so date formatting always receives
        // a non-null zone string.
        timezone = (preferences.getString(Utils.TIME_ZONE) != null && !preferences.getString(Utils.TIME_ZONE).isEmpty()) ? preferences.getString(Utils.TIME_ZONE) : "default";

        if (!AppConstants.isDemoMode) {
            vin = preferences.getString(Utils.USER_VIN);
            userid = preferences.getString(Utils.USER_NAME);

            // The database is read only when the app's default vehicle already holds battery
            // records. Otherwise batteryRecords stays null and the status line reads "not
            // available".
            if (((TorneVioApplication) mBaseActivity.getApplicationContext()).getmDefaultVehicle() != null && ((TorneVioApplication) mBaseActivity.getApplicationContext()).getmDefaultVehicle().getBatteryRecords() != null) {
                batteryRecords = fetchBatteryRecords(vin, userid);
                populateBatteryRecords(batteryRecords);
            }
            if (batteryRecords != null && batteryRecords.getLastUpdatedDateAndTime() != null && !batteryRecords.getLastUpdatedDateAndTime().equalsIgnoreCase("0")) {
                formattedUpdateDate = DateUtils.getDate(getApplicationContext(), batteryRecords.getLastUpdatedDateAndTime(), timezone);
                mRefreshStatus.setText(mBaseActivity.getResources().getString(R.string.updated_date) + " " + formattedUpdateDate);
            } else {
                mRefreshStatus.setText(mBaseActivity.getResources().getString(R.string.not_available));
            }
        } else {
            if (((TorneVioApplication) mBaseActivity.getApplicationContext()).getmDefaultVehicle() != null && ((TorneVioApplication) mBaseActivity.getApplicationContext()).getmDefaultVehicle().getBatteryRecords() != null) {
                // Demo mode uses the in-memory default vehicle's records and stamps the status
                // line with the current UTC time instead of a stored timestamp.
                batteryRecords = ((TorneVioApplication) mBaseActivity.getApplicationContext()).getmDefaultVehicle().getBatteryRecords();
                formattedUpdateDate = DateUtils.getDate(getApplicationContext(), AppUtils.getCurrentUTC(), timezone);
                mRefreshStatus.setText(mBaseActivity.getResources().getString(R.string.updated_date) + " " + formattedUpdateDate);
                populateBatteryRecords(batteryRecords);
            }
        }

        // The refresh listener is attached only after the initial data is shown, so a tap cannot
        // race with the first population of the screen.
        mRefresh.setOnClickListener(this);

        analytics.startTrackStatesub(getString(R.string.charge_main_bracket), getString(R.string.charge_small), getString(R.string.unplugged_bracket), getString(R.string.global_nav));
    }

    /**
     * Loads the native SQLCipher libraries before opening the database helper, then queries the
     * records for this VIN and user. It both returns the result and stores it in the
     * batteryRecords field.
     */
    private BatteryRecords fetchBatteryRecords(String vin, String userName) {

        SQLiteDatabase.loadLibs(ChargingActivity.this);
        return batteryRecords = DatabaseHelper.getDBInstance(ChargingActivity.this).queryBatteryRecords(vin, userName);
    }


    /**
     * Fills every battery view from one record; a null record shows dashes. First it computes the
     * charge percentage, then writes the three time rows, then adjusts the rows for plug state and
     * a single charge rate, and finally forces zeros when the battery is full.
     */
    private void populateBatteryRecords(BatteryRecords batteryRecords) {
        // In demo mode every refresh ends here, so this is where the demo refresh flag is cleared
        // and the spinner stopped.
        if (AppConstants.isDemoMode) {
            preferences.put(Utils.REFRESH_RUNNING, false);
            mRefresh.clearAnimation();
        }
        String modelYear = preferences.getString(Utils.MODEL_YEAR);
        int chargingCapacity = 0;
        int remAmount = 0;
        float percent = 0;
        if (batteryRecords != null) {
            if (batteryRecords.getBatteryStatus() != null) {
                chargingCapacity = batteryRecords.getBatteryStatus().getBatteryCapacity();
                remAmount = batteryRecords.getBatteryStatus().getBatteryRemainingAmount();
            }
            // Percentage = remaining / capacity * 100. For example, 179 of 240 gives about 74.58,
            // and 240 of 240 gives exactly 100. It stays 0 when either value is 0 or there is no
            // battery status.
            if (remAmount != 0 && chargingCapacity != 0) {
                percent = (float) remAmount / chargingCapacity * 100;
            }
        }

        // Whenever a model year is stored, the labels are reset to the default rates. This undoes
        // any relabelling of mStandard left from a previous call.
        if (modelYear != null && !modelYear.isEmpty() && !modelYear.equalsIgnoreCase("null")) {
            int modelval = Integer.parseInt(modelYear);
            mQuick.setText("6.6 kW");
            mStandard.setText("3.6 kW");
            mTrickle.setText(mBaseActivity.getResources().getString(R.string.charging_trickle));
        }
        sethour = "<font color='#999999'>h</font>";
        setmin = "<font color='#999999'>m</font>";

        // A null record shows "--:--" in all three rows, and the rest of the method is skipped.
        if (batteryRecords == null) {
            mQuickValue.setText(Html.fromHtml("--:--"));
            mTrickleValue.setText(Html.fromHtml("--:--"));
            mStandardValue.setText(Html.fromHtml("--:--"));
        }
        if (batteryRecords != null) {
            if (batteryRecords.getBatteryStatus() != null) {
                if (batteryRecords.getBatteryStatus().getBatteryChargingStatus() != null) {
                    String chargeValue = null;
                    chargeValue = batteryRecords.getBatteryStatus().getBatteryChargingStatus();
                    analytics.startTrackStatesub(getString(R.string.charge_main_bracket), getString(R.string.charge_small), getString(R.string.plugged_in_charge), getString(R.string.global_nav));
                }
            }

            // Any non-null record returns the charge button to its grey idle look and makes the
            // quick and trickle rows visible again, in case a previous call hid them.
            mChargeOn.setBackgroundResource(R.drawable.right_off_copy);
            mChargeOnText.setText(R.string.on);
            mChargeOnText.setTextColor(ContextCompat.getColor(ChargingActivity.this, R.color.grey_lock));
            mChargeStatus.setText(getString(R.string.charging_status));
            mQuick.setVisibility(View.VISIBLE);
            mQuickValue.setVisibility(View.VISIBLE);
            mTrickle.setVisibility(View.VISIBLE);
            mTrickleValue.setVisibility(View.VISIBLE);

            // A missing entry shows dashes in its row: TimeRequired fills the trickle row,
            // TimeRequired200 the standard row, and TimeRequired200_6kW the quick row.
            if (batteryRecords.getTimeRequired() == null) {
                mTrickleValue.setText(Html.fromHtml("--" + ":" + "--"));
            }
            if (batteryRecords.getTimeRequired200() == null) {
                mStandardValue.setText(Html.fromHtml("--" + ":" + "--"));
            }
            if (batteryRecords.getTimeRequired200_6kW() == null) {
                mQuickValue.setText(Html.fromHtml("--" + ":" + "--"));
            }

            // Formats hours and minutes with grey suffixes. A zero part becomes "00", other
            // numbers are shown unpadded, and both zero shows dashes. For example, 12 h 30 m gives
            // "12h:30m" and 0 h 5 m gives "00h:5m".
            if (batteryRecords.getTimeRequired() != null) {
                TimeRequired timeRequired = batteryRecords.getTimeRequired();
                String hr = "";
                String min = "";
                if (timeRequired.getHourRequiredToFull() == 0 && timeRequired.getMinutesRequiredToFull() == 0) {
                    mTrickleValue.setText(Html.fromHtml("--" + ":" + "--"));
                } else {
                    if (timeRequired.getHourRequiredToFull() == 0) {
                        hr = "00" + sethour;
                    } else {
                        hr = String.valueOf(timeRequired.getHourRequiredToFull()) + sethour;
                    }
                    if (timeRequired.getMinutesRequiredToFull() == 0) {
                        min = "00" + setmin;
                    } else {
                        min = String.valueOf(timeRequired.getMinutesRequiredToFull()) + setmin;
                    }
                    mTrickleValue.setText(Html.fromHtml(hr + ":" + min));
                }
            }
            // The same formatting as the trickle row, applied to the standard row.
            if (batteryRecords.getTimeRequired200() != null) {
                TimeRequired200 timeRequired200 = batteryRecords.getTimeRequired200();
                String hr = "";
                String min = "";
                if (timeRequired200.getHourRequiredToFull() == 0 && timeRequired200.getMinutesRequiredToFull() == 0) {
                    mStandardValue.setText(Html.fromHtml("--" + ":" + "--"));
                } else {
                    if (timeRequired200.getHourRequiredToFull() == 0) {
                        hr = "00" + sethour;
                    } else {
                        hr = String.valueOf(timeRequired200.getHourRequiredToFull()) + sethour;
                    }
                    if (timeRequired200.getMinutesRequiredToFull() == 0) {
                        min = "00" + setmin;
                    } else {
                        min = String.valueOf(timeRequired200.getMinutesRequiredToFull()) + setmin;
                    }
                    mStandardValue.setText(Html.fromHtml(hr + ":" + min));
                }

            }
            // The same formatting again, applied to the quick row.
            if (batteryRecords.getTimeRequired200_6kW() != null) {

                TimeRequired200_6kW timeRequired200_6kW = batteryRecords.getTimeRequired200_6kW();
                String hr = "";
                String min = "";
                if (timeRequired200_6kW.getHourRequiredToFull() == 0 && timeRequired200_6kW.getMinutesRequiredToFull() == 0) {
                    mQuickValue.setText(Html.fromHtml("--" + ":" + "--"));
                } else {
                    if (timeRequired200_6kW.getHourRequiredToFull() == 0) {
                        hr = "00" + sethour;
                    } else {
                        hr = String.valueOf(timeRequired200_6kW.getHourRequiredToFull()) + sethour;
                    }
                    if (timeRequired200_6kW.getMinutesRequiredToFull() == 0) {
                        min = "00" + setmin;
                    } else {
                        min = String.valueOf(timeRequired200_6kW.getMinutesRequiredToFull()) + setmin;
                    }
                    mQuickValue.setText(Html.fromHtml(hr + ":" + min));
                }
            }

            // Plug state is considered only when battery status is present. A "CONNECTED" state
            // switches the status heading to the charging-in-progress text.
            if (batteryRecords.getBatteryStatus() != null) {
                if (batteryRecords.getPluginState() != null) {
                    String chargeValue1 = batteryRecords.getPluginState();
                    if (chargeValue1.equalsIgnoreCase("CONNECTED")) {
                        mChargeStatus.setText(getString(R.string.charge_status));
                    }
                    System.out.println("Pluggedinstate" + chargeValue1);
                    analytics.startTrackStatesub(getString(R.string.charge_main_bracket), getString(R.string.charge_small), getString(R.string.plugged_in_charge), getString(R.string.global_nav));
                    // Exactly one of the three charge-time entries is present with a non-zero value
                    if (batteryRecords.getTimeRequired() != null &&
                            (batteryRecords.getTimeRequired200() == null ||
                                    (batteryRecords.getTimeRequired200().getHourRequiredToFull() == 0
                                            && batteryRecords.getTimeRequired200().getMinutesRequiredToFull() == 0))
                            && (batteryRecords.getTimeRequired200_6kW() == null ||
                            (batteryRecords.getTimeRequired200_6kW().getHourRequiredToFull() == 0
                                    && batteryRecords.getTimeRequired200_6kW().getMinutesRequiredToFull() == 0)
                    )
                            ||
                            (batteryRecords.getTimeRequired() == null ||
                                    (batteryRecords.getTimeRequired().getHourRequiredToFull() == 0
                                            && batteryRecords.getTimeRequired().getMinutesRequiredToFull() == 0))
                                    && batteryRecords.getTimeRequired200() != null
                                    && (batteryRecords.getTimeRequired200_6kW() == null ||
                                    (batteryRecords.getTimeRequired200_6kW().getHourRequiredToFull() == 0
                                            && batteryRecords.getTimeRequired200_6kW().getMinutesRequiredToFull() == 0)
                            ) ||
                                    (batteryRecords.getTimeRequired() == null ||
                                            (batteryRecords.getTimeRequired().getHourRequiredToFull() == 0
                                                    && batteryRecords.getTimeRequired().getMinutesRequiredToFull() == 0))
                                            && (batteryRecords.getTimeRequired200() == null ||
                                            (batteryRecords.getTimeRequired200().getHourRequiredToFull() == 0
                                                    && batteryRecords.getTimeRequired200().getMinutesRequiredToFull() == 0))
                                            && batteryRecords.getTimeRequired200_6kW() != null) {

                        // When any single entry has a non-zero time, the quick and trickle rows
                        // are hidden, leaving only the standard row. The blocks below then label
                        // it and fill it from that entry.
                        if (batteryRecords.getTimeRequired() != null &&
                                (batteryRecords.getTimeRequired().getHourRequiredToFull() > 0
                                        || batteryRecords.getTimeRequired().getMinutesRequiredToFull() > 0)
                                || ((batteryRecords.getTimeRequired200() != null
                                && (batteryRecords.getTimeRequired200().getHourRequiredToFull() > 0
                                || batteryRecords.getTimeRequired200().getMinutesRequiredToFull() > 0)))
                                || (batteryRecords.getTimeRequired200_6kW() != null)
                                && (batteryRecords.getTimeRequired200_6kW().getHourRequiredToFull() > 0
                                || batteryRecords.getTimeRequired200_6kW().getMinutesRequiredToFull() > 0)) {
                            mQuick.setVisibility(View.INVISIBLE);
                            mQuickValue.setVisibility(View.INVISIBLE);
                            mTrickle.setVisibility(View.INVISIBLE);
                            mTrickleValue.setVisibility(View.INVISIBLE);
                        }
                        // Each block that matches overwrites the standard row's label and value.
                        // If more than one matched, the 6.6 kW block, which runs last, would win.
                        if ((batteryRecords.getTimeRequired() != null)
                                && (batteryRecords.getTimeRequired().getHourRequiredToFull() > 0
                                || batteryRecords.getTimeRequired().getMinutesRequiredToFull() > 0)) {
                            mStandard.setText(getString(R.string.charging_trickle));
                            TimeRequired timeRequired = batteryRecords.getTimeRequired();
                            String hr = "";
                            String min = "";
                            // At exactly 100 percent, both parts show "00" whatever the record
                            // says. For example, 240 of 240 with 2 h 10 m remaining shows
                            // "00h:00m".
                            if (percent == 100 || timeRequired.getHourRequiredToFull() == 0) {
                                hr = "00" + sethour;
                            } else {
                                hr = String.valueOf(timeRequired.getHourRequiredToFull()) + sethour;
                            }
                            if (percent == 100 || timeRequired.getMinutesRequiredToFull() == 0) {
                                min = "00" + setmin;
                            } else {
                                min = String.valueOf(timeRequired.getMinutesRequiredToFull()) + setmin;
                            }
                            mStandardValue.setText(Html.fromHtml(hr + ":" + min));
                        }
                        // A TimeRequired200 entry relabels the single remaining row as "3.6 kW".
                        // For example, 4 h 30 m gives "4h:30m".
                        if ((batteryRecords.getTimeRequired200() != null)
                                && (batteryRecords.getTimeRequired200().getHourRequiredToFull() > 0
                                || batteryRecords.getTimeRequired200().getMinutesRequiredToFull() > 0)) {
                            mStandard.setText("3.6 kW");
                            TimeRequired200 timeRequired200 = batteryRecords.getTimeRequired200();
                            String hr = "";
                            String min = "";
                            if (percent == 100 || timeRequired200.getHourRequiredToFull() == 0) {
                                hr = "00" + sethour;
                            } else {
                                hr = String.valueOf(timeRequired200.getHourRequiredToFull()) + sethour;
                            }
                            if (percent == 100 || timeRequired200.getMinutesRequiredToFull() == 0) {
                                min = "00" + setmin;
                            } else {
                                min = String.valueOf(timeRequired200.getMinutesRequiredToFull()) + setmin;
                            }
                            mStandardValue.setText(Html.fromHtml(hr + ":" + min));
                        }
                        // A TimeRequired200_6kW entry relabels the single remaining row as "6.6
                        // kW". For example, 3 h 0 m gives "3h:00m".
                        if ((batteryRecords.getTimeRequired200_6kW() != null)
                                && (batteryRecords.getTimeRequired200_6kW().getHourRequiredToFull() > 0
                                || batteryRecords.getTimeRequired200_6kW().getMinutesRequiredToFull() > 0)) {
                            mStandard.setText("6.6 kW");
                            TimeRequired200_6kW timeRequired200_6kW = batteryRecords.getTimeRequired200_6kW();
                            String hr = "";
                            String min = "";
                            if (percent == 100 || timeRequired200_6kW.getHourRequiredToFull() == 0) {
                                hr = "00" + sethour;
                            } else {
                                hr = String.valueOf(timeRequired200_6kW.getHourRequiredToFull()) + sethour;
                            }
                            if (percent == 100 || timeRequired200_6kW.getMinutesRequiredToFull() == 0) {
                                min = "00" + setmin;
                            } else {
                                min = String.valueOf(timeRequired200_6kW.getMinutesRequiredToFull()) + setmin;
                            }
                            mStandardValue.setText(Html.fromHtml(hr + ":" + min));
                        }
                    }

                }
                // A full battery overrides all three rows with "00h:00m", including rows that the
                // single-rate branch hid or left with dashes.
                if (percent == 100) {
                    String hr = "00" + sethour;
                    String min = "00" + setmin;
                    mStandardValue.setText(Html.fromHtml(hr + ":" + min));
                    mQuickValue.setText(Html.fromHtml(hr + ":" + min));
                    mTrickleValue.setText(Html.fromHtml(hr + ":" + min));
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops the animations and detaches callbacks, so the frames no longer point back at
        // the view once the screen is gone. The frame bitmaps are shared through the resource
        // cache and are left intact. Both animations are handled the same way.
        if (frameAnimation != null) {
            frameAnimation.stop();
            // Each frame's callback is cleared one by one, then the animation's own callback is
            // cleared after the loop.
            for (int i = 0; i < frameAnimation.getNumberOfFrames(); i++) {
                Drawable d = frameAnimation.getFrame(i);
                d.setCallback(null);
            }
            frameAnimation.setCallback(null);
        }

        if (checkFrameAnimation != null) {
            checkFrameAnimation.stop();
            for (int i = 0; i < checkFrameAnimation.getNumberOfFrames(); i++) {
                Drawable d = checkFrameAnimation.getFrame(i);
                d.setCallback(null);
            }
            checkFrameAnimation.setCallback(null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Config.pauseCollectingLifecycleData();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(message);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        adjustFontScale(getResources().getConfiguration());
    }

    @Override
    public void onResume() {
        super.onResume();
        HashMap<String, Object> staticInfo = new HashMap<>();
        staticInfo.put("TorneVio.ChargingActivity", "ChargingActivity");
        Config.collectLifecycleData(this);

        LocalBroadcastManager.getInstance(this).registerReceiver(message, new IntentFilter("LastUpdatedDateBattery"));

        // The date is reformatted only when a time zone is stored and it differs from the one used
        // so far. Afterwards the field adopts the stored zone, so the next resume does not
        // reformat again.
        if ((preferences.getString(Utils.TIME_ZONE) != null && !preferences.getString(Utils.TIME_ZONE).isEmpty()) && (timezone != null && !timezone.equalsIgnoreCase(preferences.getString(Utils.TIME_ZONE)))) {
            if (batteryRecords != null) {
                formattedUpdateDate = DateUtils.getDate(getApplicationContext(), batteryRecords.getLastUpdatedDateAndTime(), preferences.getString(Utils.TIME_ZONE));
                mRefreshStatus.setText(mBaseActivity.getResources().getString(R.string.updated_date) + formattedUpdateDate);
            }
            timezone = preferences.getString(Utils.TIME_ZONE);
        }
        if (preferences.getBoolean(Utils.REFRESH_RUNNING)) {
            startRefreshAnimation();
            mRefreshStatus.setText(mBaseActivity.getString(R.string.please_wait));
        }
        if (((TorneVioApplication) mBaseActivity.getApplicationContext()).isDefaultVehicleChanged()) {
            // Uses the vin and userid read in onCreate. They are empty in demo mode.
            batteryRecords = fetchBatteryRecords(vin, userid);
            populateBatteryRecords(batteryRecords);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Plays the check animation on the charge button. After 10000 ms it stops the animation and
     * sets chargeEnabled back to true, which is what re-enables charging after a successful
     * request.
     */
    private void startCheckAnimationOn() {
        mChargeOnText.setVisibility(View.GONE);
        mChargeOn.setImageResource(R.drawable.check_frameanimation);
        checkFrameAnimation = (AnimationDrawable) mChargeOn.getDrawable();
        // Posted, like the other animation starts, so the animation starts after the drawable has
        // been set on the view.
        mChargeOn.post(new Runnable() {
            @Override
            public void run() {
                checkFrameAnimation.start();
            }
        });
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                stopAnimation();
                chargeEnabled = true;
            }
        }, 10000);

    }

    /**
     * Stops frameAnimation on a posted runnable, but clears the button image and shows the label
     * right away. The visual switch therefore happens at once, whichever animation was showing.
     */
    private void stopAnimation() {
        mChargeOn.post(new Runnable() {
            @Override
            public void run() {
                frameAnimation.stop();
            }
        });
        mChargeOn.setImageDrawable(null);
        mChargeOnText.setVisibility(View.VISIBLE);
    }

    private void startRefreshAnimation() {
        // One full turn (0 to 359 degrees) around the icon's centre every 1000 ms, repeated
        // without end. It runs until clearAnimation is called when the refresh finishes.
        Animation rotate = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setRepeatMode(Animation.RESTART);
        rotate.setDuration(1000);
        mRefresh.startAnimation(rotate);
        mRefreshStatus.setText(getString(R.string.please_wait));
    }

    /**
     * While an animation using this listener runs, the charge button cannot be clicked. When it
     * ends, the button is clickable again and is laid out at x = 350 with its current width and
     * height.
     */
    public Animation.AnimationListener chargeAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
            mChargeOn.setClickable(true);
            mChargeOn.layout(350, 0, 350 + mChargeOn.getWidth(), mChargeOn.getHeight());
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
            mChargeOn.setClickable(false);
        }
    };

    /**
     * Shows each pending remote-command outcome once. Each command stores a preference that reads
     * "SUCCESS" (in any case) when an alert is pending; after showing the alert the key is set to
     * "failure". The _FAILED keys use the same "SUCCESS" marker to mean a failure alert is
     * pending. All pending alerts are shown in this fixed order.
     */
    private void validateStatus() {
        if (preferences.getString("DOORLOCK_STATUS") != null
                && preferences.getString("DOORLOCK_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.door_lock_success));
            preferences.put("DOORLOCK_STATUS", "failure");
        }

        if (preferences.getString("DOORUNLOCK_STATUS") != null
                && preferences.getString("DOORUNLOCK_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.door_unlock_success));
            preferences.put("DOORUNLOCK_STATUS", "failure");
        }

        if (preferences.getString("DOORLOCK_STATUS_FAILED") != null
                && preferences.getString("DOORLOCK_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.door_lock_failure));
            preferences.put("DOORLOCK_STATUS_FAILED", "failure");
        }

        if (preferences.getString("DOORUNLOCK_STATUS_FAILED") != null
                && preferences.getString("DOORUNLOCK_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.door_unlock_failure));
            preferences.put("DOORUNLOCK_STATUS_FAILED", "failure");
        }

        if (preferences.getString("LIGHTS_STATUS") != null
                && preferences.getString("LIGHTS_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.light_success));
            preferences.put("LIGHTS_STATUS", "failure");
        }

        if (preferences.getString("LIGHTS_STATUS_FAILED") != null
                && preferences.getString("LIGHTS_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.light_failure));
            preferences.put("LIGHTS_STATUS_FAILED", "failure");
        }

        if (preferences.getString("HORNLIGHTS_STATUS") != null
                && preferences.getString("HORNLIGHTS_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.horn_success));
            preferences.put("HORNLIGHTS_STATUS", "failure");
        }

        if (preferences.getString("HORNLIGHTS_STATUS_FAILED") != null
                && preferences.getString("HORNLIGHTS_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.horn_failure));
            preferences.put("HORNLIGHTS_STATUS_FAILED", "failure");
        }


        if (preferences.getString("CLIMATEON_STATUS") != null
                && preferences.getString("CLIMATEON_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.climate_on_success));
            preferences.put("CLIMATEON_STATUS", "failure");
        }
        if (preferences.getString("CLIMATEON_STATUS_FAILED") != null
                && preferences.getString("CLIMATEON_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.climate_on_failure));
            preferences.put("CLIMATEON_STATUS_FAILED", "failure");
        }
        if (preferences.getString("CLIMATEOFF_STATUS") != null
                && preferences.getString("CLIMATEOFF_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.climate_off_success));
            preferences.put("CLIMATEOFF_STATUS", "failure");
        }

        if (preferences.getString("CLIMATEOFF_STATUS_FAILED") != null
                && preferences.getString("CLIMATEOFF_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.climate_off_failure));
            preferences.put("CLIMATEOFF_STATUS_FAILED", "failure");
        }

        // The Charging task writes a lowercase "success" here. The case-insensitive match still
        // counts it as pending, so the charging-success alert appears.
        if (preferences.getString("CHARGING_STATUS") != null
                && preferences.getString("CHARGING_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.charging_success));
            preferences.put("CHARGING_STATUS", "failure");
        }

        if (preferences.getString("CHARGING_STATUS_FAILED") != null
                && preferences.getString("CHARGING_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.charging_failure));
            preferences.put("CHARGING_STATUS_FAILED", "failure");
        }

        // Curfew, speed and boundary alerts build their message from a companion preference
        // holding the alert name, which the same command stored next to the status.
        if (preferences.getString("CURFEW_ENABLE_STATUS") != null
                && preferences.getString("CURFEW_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.curfew_alert_first) + " " + preferences.getString("CURFEW_ENABLE_NAME") + " " + getString(R.string.curfew_alert_activated));
            preferences.put("CURFEW_ENABLE_STATUS", "failure");
        }

        if (preferences.getString("CURFEW_DISABLE_STATUS") != null
                && preferences.getString("CURFEW_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.curfew_alert_first) + " " + preferences.getString("CURFEW_DISABLE_NAME") + " " + getString(R.string.curfew_alert_deactivated));
            preferences.put("CURFEW_DISABLE_STATUS", "failure");
        }

        if (preferences.getString("CURFEW_ENABLE_STATUS_FAILED") != null
                && preferences.getString("CURFEW_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Curfew Alert " + preferences.getString("CURFEW_ENABLE_NAME_FAILED") + " failed to get activated on your vehicle.");
            preferences.put("CURFEW_ENABLE_STATUS_FAILED", "failure");
        }

        if (preferences.getString("CURFEW_DISABLE_STATUS_FAILED") != null
                && preferences.getString("CURFEW_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Curfew Alert " + preferences.getString("CURFEW_DISABLE_NAME_FAILED") + " failed to get deactivated on your vehicle.");
            preferences.put("CURFEW_DISABLE_STATUS_FAILED", "failure");
        }

        if (preferences.getString("SPEED_ENABLE_STATUS") != null
                && preferences.getString("SPEED_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.speed_alert_first) + " " + preferences.getString("SPEED_ENABLE_NAME") + " " + getString(R.string.speed_alert_activated));
            preferences.put("SPEED_ENABLE_STATUS", "failure");
        }

        if (preferences.getString("SPEED_DISABLE_STATUS") != null
                && preferences.getString("SPEED_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.speed_alert_first) + " " + preferences.getString("SPEED_DISABLE_NAME") + " " + getString(R.string.speed_alert_deactivated));
            preferences.put("SPEED_DISABLE_STATUS", "failure");
        }

        if (preferences.getString("SPEED_ENABLE_STATUS_FAILED") != null
                && preferences.getString("SPEED_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Speed Alert " + preferences.getString("SPEED_ENABLE_NAME_FAILED") + " failed to get activated on your vehicle.");
            preferences.put("SPEED_ENABLE_STATUS_FAILED", "failure");
        }

        if (preferences.getString("SPEED_DISABLE_STATUS_FAILED") != null
                && preferences.getString("SPEED_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Speed Alert " + preferences.getString("SPEED_DISABLE_NAME_FAILED") + " failed to get deactivated on your vehicle.");
            preferences.put("SPEED_DISABLE_STATUS_FAILED", "failure");
        }

        if (preferences.getString("BOUNDARY_ENABLE_STATUS") != null
                && preferences.getString("BOUNDARY_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.boundary_alert_first) + " " + preferences.getString("BOUNDARY_ENABLE_NAME") + " " + getString(R.string.boundary_alert_activated));
            preferences.put("BOUNDARY_ENABLE_STATUS", "failure");
        }

        if (preferences.getString("BOUNDARY_DISABLE_STATUS") != null
                && preferences.getString("BOUNDARY_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.boundary_alert_first) + " " + preferences.getString("BOUNDARY_DISABLE_NAME") + " " + getString(R.string.boundary_alert_deactivated));
            preferences.put("BOUNDARY_DISABLE_STATUS", "failure");
        }

        if (preferences.getString("BOUNDARY_ENABLE_STATUS_FAILED") != null
                && preferences.getString("BOUNDARY_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Boundary Alert " + preferences.getString("BOUNDARY_ENABLE_NAME_FAILED") + " failed to get activated on your vehicle.");
            preferences.put("BOUNDARY_ENABLE_STATUS_FAILED", "failure");
        }

        if (preferences.getString("BOUNDARY_DISABLE_STATUS_FAILED") != null
                && preferences.getString("BOUNDARY_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Boundary Alert " + preferences.getString("BOUNDARY_DISABLE_NAME_FAILED") + " failed to get deactivated on your vehicle.");
            preferences.put("BOUNDARY_DISABLE_STATUS_FAILED", "failure");
        }

        if (preferences.getString("VALET_ENABLE_STATUS") != null
                && preferences.getString("VALET_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.valet_enable_success));
            preferences.put("VALET_ENABLE_STATUS", "failure");
        }

        if (preferences.getString("VALET_DISABLE_STATUS") != null
                && preferences.getString("VALET_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.valet_disable_success));
            preferences.put("VALET_DISABLE_STATUS", "failure");
        }


        if (preferences.getString("VALET_ENABLE_STATUS_FAILED") != null
                && preferences.getString("VALET_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.valet_enable_failure));
            preferences.put("VALET_ENABLE_STATUS_FAILED", "failure");
        }

        if (preferences.getString("VALET_DISABLE_STATUS_FAILED") != null
                && preferences.getString("VALET_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.valet_disable_failure));
            preferences.put("VALET_DISABLE_STATUS_FAILED", "failure");
        }

    }

    /**
     * Fetches battery status for the stored VIN off the UI thread, then handles the reply on the
     * UI thread. The response is also kept in mBatteryStatusResponseString.
     */
    public class BatteryStatusCheck extends AsyncTask<Void, APIResponse, APIResponse> {

        @Override
        public APIResponse doInBackground(Void... voids) {
            mBatteryStatusResponseString = mBatteryStatusManager.checkBatteryStatus(vin);
            return mBatteryStatusResponseString;
        }

        @Override
        public void onPostExecute(APIResponse result) {
            // A successful, non-empty reply goes through saveresponseRefresh, which clears the
            // refresh flag and broadcasts itself. The early return skips the broadcast at the end
            // of this method.
            if (result != null && result.isSuccess()) {
                validateStatus();
                String res = result.getResponseValue();
                if (!res.isEmpty()) {
                    saveresponseRefresh(res);
                    return;
                }
                // A successful but empty reply reloads the database copy, but only while the
                // refresh flag is still set. If another path already finished the refresh, nothing
                // is redrawn.
                if (!preferences.getBoolean(Utils.REFRESH_RUNNING)) {
                    return;
                }
                preferences.put(Utils.REFRESH_RUNNING, false);
                mRefresh.clearAnimation();
                // The return value is not used. fetchBatteryRecords updates the batteryRecords
                // field, which is then passed to populateBatteryRecords.
                fetchBatteryRecords(vin, userid);
                populateBatteryRecords(batteryRecords);
            } else if (result != null && !result.isSuccess()) {
                validateStatus();
                int errorcode = result.getErrorCode();
                String reponseError = result.getErrorMessage();

                // Error dialogs and navigation run only while the activity is alive. The refresh
                // flag and spinner are reset afterwards in either case.
                if (!isDestroyed()) {
                    //Network Error
                    if (reponseError.equalsIgnoreCase(getString(R.string.network_alert_message))) {
                        AppUtils.showNetworkAlert(ChargingActivity.this, reponseError);
                    }

                    //Authentication Failure
                    else if (errorcode == 401) {

                        if (reponseError.equalsIgnoreCase("ForceUpdate")) {
                            AppUtils.ForceUpdateDialog(ChargingActivity.this, "Homescreen");
                        } else {
                            AppConstants.isFirstTimeLogin = true;
                            Toast.makeText(ChargingActivity.this, "Session Expired", Toast.LENGTH_SHORT).show();
                            navigateToLoginScreen();
                        }
                    }
                    // SVL
                    else if (errorcode == 2001) {
                        Utils.setShouldHideDrawerLayout(true);
                        ((TorneVioApplication)getApplicationContext()).setSvlStatus(true);
                        navigateToHomeScreen(result.getResponseValue().toString());
                    }
                    else {
                        AppUtils.showAPIError(ChargingActivity.this, reponseError);
                    }
                    // Puts back the last known update time, which startRefreshAnimation had
                    // replaced with "please wait".
                    mRefreshStatus.setText(formattedUpdateDate == null ? mBaseActivity.getResources().getString(R.string.not_available) : mBaseActivity.getResources().getString(R.string.updated_date) + " " + formattedUpdateDate);
                }
                preferences.put(Utils.REFRESH_RUNNING, false);
                mRefresh.clearAnimation();
            }
            // Reached only on the empty-success and failure paths, because a non-empty successful
            // reply returns above.
            sendBroadcast(result.getResponseValue());

        }
    }


    /**
     * Polls the status of the remote "charging" request for the stored VIN after a delivered
     * charge request. It is started only from onAsyncTaskSuccess for model year 2018 and later
     * outside demo mode.
     */
    public class Charging extends AsyncTask<Void, APIResponse, APIResponse> {

        private Charging() {
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public APIResponse doInBackground(Void... voids) {
            return mVehicleControlManager.getRemoteRequestStatus(vin, "charging");
        }

        @Override
        public void onPostExecute(APIResponse result) {
            if(result!=null&&result.isSuccess()){
                try{
                    JSONObject jsonObject= new JSONObject(result.getResponseValue());
                    // An "executedStatus" of "SUCCESS" sets the CHARGING_STATUS marker and calls
                    // validateStatus at once, so the charging-success alert appears and the marker
                    // is reset. Any other status, or a failed or missing reply, changes nothing.
                    String status=jsonObject.optString("executedStatus");
                    if(status.equalsIgnoreCase("SUCCESS")){
                        preferences.put("CHARGING_STATUS","success");
                        validateStatus();
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Stores a battery refresh reply and redraws the screen. A reply is accepted only when its
     * timestamp is later than the one in the database; otherwise the stored time is shown. An
     * empty reply, an abnormal reply or a reply without battery records falls back to the database
     * copy. Every path ends by broadcasting, clearing the refresh flag and stopping the spinner.
     */
    public void saveresponseRefresh(String response) {
        if (response != null && !response.isEmpty()) {
            try {
                JSONObject jsonObject = null;

                try {
                    jsonObject = new JSONObject(response);
                } catch (JSONException err) {
                    err.printStackTrace();
                }
                Gson gson = new GsonBuilder().create();
                // The reply is used only when it has a non-null "batteryRecords" object whose
                // "operationResult" is not "ELECTRIC_WAVE_ABNORMAL". For example, the demo reply's
                // "START" passes, and an abnormal result takes the database path below.
                if (jsonObject.has("batteryRecords") && jsonObject.optJSONObject("batteryRecords") != null && !jsonObject.optJSONObject("batteryRecords").optString("operationResult").equalsIgnoreCase("ELECTRIC_WAVE_ABNORMAL")) {
                    String temp = null;
                    JSONObject indexrsp = jsonObject.optJSONObject("batteryRecords");
                    Vehicles vehicle = null;

                    vehicle = gson.fromJson(response, Vehicles.class);
                    lastupdatedDate = indexrsp.optString("lastUpdatedDateAndTime");
                    // Both timestamps are turned into UTC Date objects so they can be compared
                    // directly rather than as strings.
                    Date fromResponse = DateUtils.getUTCDate(lastupdatedDate);

                    DatabaseHelper helper = DatabaseHelper.getDBInstance(this);
                    String existing = helper.queryLastUpdatedDate(vin, userid);

                    Date fromDB = DateUtils.getUTCDate(existing);

                    // Only a strictly later reply is accepted. A reply with the same timestamp as
                    // the database, or an older one, takes the else branch and shows the stored
                    // date.
                    if (fromDB.before(fromResponse)) {

                        // The cabin temperature comes from "temperatureRecords.inc_temp". Without
                        // it, the database is not updated, although the screen still shows the new
                        // records.
                        if (jsonObject.optJSONObject("temperatureRecords") != null) {
                            temp = jsonObject.optJSONObject("temperatureRecords").optString("inc_temp");
                        }

                        batteryRecords = vehicle.getBatteryRecords();

                        // If Gson produced no battery records, the database copy is shown instead,
                        // and the temperature update below is skipped.
                        batteryRecords = vehicle.getBatteryRecords() == null ? fetchBatteryRecords(vin, userid) : vehicle.getBatteryRecords();
                        if (temp != null) {
                            if (batteryRecords != null) {
                                helper.updateBatteryTable(batteryRecords, vin, userid, temp);
                            }
                        }
                        sendBroadcast(response);
                        populateBatteryRecords(batteryRecords);
                        // The time zone is re-read here so that a zone changed elsewhere is used
                        // for this date, and for later formatting.
                        timezone = (preferences.getString(Utils.TIME_ZONE) != null && !preferences.getString(Utils.TIME_ZONE).isEmpty()) ? preferences.getString(Utils.TIME_ZONE) : "default";
                        // Demo mode shows the current UTC time; otherwise it shows the stamp of
                        // this response.
                        String lastUpdate = AppConstants.isDemoMode ? DateUtils.getDate(getApplicationContext(), AppUtils.getCurrentUTC(), timezone) : DateUtils.getDate(getApplicationContext(), lastupdatedDate, timezone);
                        if (lastUpdate != null && !lastUpdate.equalsIgnoreCase("0")) {
                            mRefreshStatus.setText(mBaseActivity.getResources().getString(R.string.updated_date) + " " + lastUpdate);
                        } else {
                            mRefreshStatus.setText(mBaseActivity.getResources().getString(R.string.not_available));
                        }

                    } else {
                        // The database already has an equal or newer timestamp, so the screen
                        // shows that stored time and keeps the current rows.
                        mRefreshStatus.setText(mBaseActivity.getResources().getString(R.string.updated_date) + " " + DateUtils.getDate(getApplicationContext(), existing, timezone));

                    }
                } else {
                    // An abnormal or record-less reply redraws from the database and shows the
                    // database's last-updated time. A formatted value of "0" or null shows "not
                    // available".
                    batteryRecords = fetchBatteryRecords(vin, userid);
                    populateBatteryRecords(batteryRecords);
                    DatabaseHelper helper = DatabaseHelper.getDBInstance(this);
                    String existing = helper.queryLastUpdatedDate(vin, userid);
                    String lastUpdate = DateUtils.getDate(this, existing, timezone);
                    if (lastUpdate != null && !lastUpdate.equalsIgnoreCase("0")) {
                        mRefreshStatus.setText(mBaseActivity.getResources().getString(R.string.updated_date) + " " + lastUpdate);
                    } else {
                        mRefreshStatus.setText(mBaseActivity.getResources().getString(R.string.not_available));
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            // A null or empty reply shows a generic alert, and the flag reset below still ends the
            // refresh.
            AppUtils.showCommonAlert(mBaseActivity, "Unable to get the data at this time. Try after sometime.");
        }
        // Tells other screens that the refresh finished, tagged so that this activity's own
        // receiver ignores it.
        sendBroadcast(response);
        preferences.put(Utils.REFRESH_RUNNING, false);
        mRefresh.clearAnimation();
    }

    /**
     * Sends a local broadcast inside this app, with action "LastUpdatedDateBattery". It carries
     * the raw reply under "lastUpdate" and the sender tag "Charge" under "from", which the
     * receiver uses to skip its own messages.
     */
    private void sendBroadcast(String response) {
        Intent intent = new Intent("LastUpdatedDateBattery");
        intent.putExtra("lastUpdate", response);
        intent.putExtra("from", "Charge");
        LocalBroadcastManager.getInstance(mBaseActivity).sendBroadcast(intent);
    }

}
