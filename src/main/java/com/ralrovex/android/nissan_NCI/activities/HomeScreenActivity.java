/*
 * Runs the watch home screen. It starts and binds WearableService, fills the name, charge, range
 * and temperature labels and the charge ring from the controller's VehicleDetails, and builds a
 * drawer of feature rows; a tap on a row opens that feature's screen after a subscription check.
 * onCreate looks up the views and binds the service, onServiceConnected registers this screen as
 * client 1 and hands the service to the controller, and onDestroy unbinds and unregisters it.
 * onResume rebuilds the drawer and redraws everything from the controller's stored details, while
 * the service callbacks push fresh data onto the UI thread and dismiss the progress screen. The
 * refresh timer tied to lastUpdatedTime is restarted after each data callback and stopped in
 * onDestroy.
 */
package com.ralrovex.android.nissan_NCI.activities;

import android.app.Fragment;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.wearable.view.drawer.WearableDrawerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.ralrovex.android.nissan_NCI.TorneVioApplication;
import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.adapter.MainActivity;
import com.ralrovex.android.nissan_NCI.controller.LocaleHelper;
import com.ralrovex.android.nissan_NCI.controller.TorneVioController;
import com.ralrovex.android.nissan_NCI.fragments.CircularProgressBar;
import com.ralrovex.android.nissan_NCI.utilities.Util;
import com.ralrovex.android.nissan_NCI.utilities.VehicleDetails;
import com.ralrovex.android.nissan_NCI.utilities.WearableService;

/**
 * The Class HomeScreenActivity.
 */
public class HomeScreenActivity extends BaseActivity implements ServiceConnection, WearableService.MainWearableServiceClient, View.OnClickListener {

    /**
     * Tag for logging
     **/
    private static final String TAG = "HomeScreenActivity";
    /**
     * The Drawer view.
     */
    private WearableDrawerView mWearableDrawerView;

    /**
     * The m service.
     */
    private WearableService mService;// wearable service

    /**
     * The nested scroll view.
     */
    private NestedScrollView nestedScrollView;

    /**
     * The circularProgressBar
     */
    private CircularProgressBar circularProgressBar;

    /**
     * The home screen labels.
     */
    private TextView carName, lastUpdatedTime, pluginValue, pluginStatus, milesValue, chargeValue, interiorCarTemperature, mile;

    /**
     * The svlView
     */
    private View svlView = null;

    /**
     * The svl view labels.
     */
    private TextView svlCarName, pinPasswordTextView;

    /**
     * Oncreate method is to inject main activity layout from layout id.
     * The wearable service is started and bound here.
     *
     * @param savedInstanceState
     *            the saved instance state
     *
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById call below, or every lookup returns
        // null and the casts and listener setup fail.
        setContentView(R.layout.main_activity);
        mWearableDrawerView = (WearableDrawerView) findViewById(R.id.drawerview);
        nestedScrollView = (NestedScrollView) findViewById(R.id.nested_scroll_view);
        // Leaves the drawer in its partly shown peek state so the feature menu is visible at the
        // screen edge; onVehicleChangeDataReceived returns it to this same state.
        mWearableDrawerView.peekDrawer();

        // Starting the service as well as binding it means it stays alive after this screen
        // unbinds in onDestroy, until something stops it; BIND_AUTO_CREATE creates it if it is not
        // running yet.
        Intent service = new Intent(this, WearableService.class);
        startService(service);
        // The binding is asynchronous, so mService stays null until onServiceConnected runs; every
        // use of mService in this class checks for null first.
        bindService(service, this, BIND_AUTO_CREATE);

        ImageView ivDatetime = (ImageView) findViewById(R.id.refresh_icon);
        ivDatetime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps that arrive before the service connects are ignored, with no analytics
                // record and no progress screen.
                if(mService != null) {
                    Log.d(TAG, "Refresh Clicked");
                    TorneVioApplication.getTorneVioController().createDataAndSendToAnalytics(Util.ANALYTICS_TRACK_ACTION_STATUS_WEAR,
                            getResources().getString(R.string.button_tapped),
                            getResources().getString(R.string.homescreen),
                            getResources().getString(R.string.button_hs_update_wearable),
                            getResources().getString(R.string.update),
                            getResources().getString(R.string.plugged_in_update_sending),
                            null, null, null);
                    // The progress screen goes up before the request is sent. It is dismissed
                    // through killProgressIndicatorActivity in vehicleDataReceived on success or
                    // in vehicleDataReceivedFailed on error.
                    startProgressActivity(activityInstance);
                    mService.sendRequestToGetVehicleInfo();
                }
            }
        });
        circularProgressBar = (CircularProgressBar) findViewById(R.id.circularProgressbar);
        carName = (TextView) findViewById(R.id.car_name);
        lastUpdatedTime = (TextView) findViewById(R.id.last_updated);
        pluginValue = (TextView) findViewById(R.id.plugin_value);
        pluginStatus = (TextView) findViewById(R.id.plugin_status);
        milesValue = (TextView) findViewById(R.id.miles_value);
        chargeValue = (TextView) findViewById(R.id.charge_value);
        interiorCarTemperature = (TextView) findViewById(R.id.interior_car_temp);
        mile = (TextView) findViewById(R.id.mile);
        // The svl overlay and its two labels are shared by updateSvlView and
        // updatePinPasswordView, so whichever runs last decides what the overlay shows.
        svlView = findViewById(R.id.svl_view);
        svlCarName = (TextView) findViewById(R.id.lbl_datetime);
        pinPasswordTextView = (TextView) findViewById(R.id.lbl_hornlight_status);

        // Resets the ring to zero with background colours so it has a defined look before onResume
        // either animates it to the stored charge or resets it again.
        initCircularProgressBar();

        // Starts the controller's timer that keeps the last-updated label current; onResume and
        // the data callbacks call it again with the same label.
        TorneVioApplication.getTorneVioController().startRefreshTimer(lastUpdatedTime, this);

        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // A positive difference means the scroll offset went down. For example, old 100
                // and new 90 give 10, which passes the threshold and is logged as a scroll down; a
                // move of 5 pixels or less in either direction sends nothing.
                int scrollDiff = oldScrollY - scrollY;
                if (scrollDiff > 5) {
                    // Each scroll event past the threshold sends its own record, so one long fling
                    // can produce several analytics calls.
                    TorneVioApplication.getTorneVioController().createDataAndSendToAnalytics(Util.ANALYTICS_TRACK_ACTION_INTERACTION_WEAR,
                            getResources().getString(R.string.scroll_down),
                            getResources().getString(R.string.homescreen_wearable),
                            getResources().getString(R.string.scroll),
                            getResources().getString(R.string.navigation),
                            getResources().getString(R.string.scroll_down_menu),
                            null, null, null);

                } else if (scrollDiff < -5) {
                    TorneVioApplication.getTorneVioController().createDataAndSendToAnalytics(Util.ANALYTICS_TRACK_ACTION_INTERACTION_WEAR,
                            getResources().getString(R.string.scroll_up),
                            getResources().getString(R.string.homescreen_wearable),
                            getResources().getString(R.string.scroll),
                            getResources().getString(R.string.navigation),
                            getResources().getString(R.string.scroll_up_menu),
                            null, null, null);
                }

            }
        });
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only logs the new configuration before and after the framework handles it; no view is
        // rebuilt here.
        Log.d(TAG, "Temp onConfigurationChanged1:" + newConfig);
        super.onConfigurationChanged(newConfig);
        Log.d(TAG, "Temp onConfigurationChanged2:" + newConfig);
    }

    /**
     * Inits the drawer view.
     * @throws NumberFormatException if the model year is not a number
     */
    private void initDrawerView() throws NumberFormatException {
        LinearLayout layout = (LinearLayout) findViewById(R.id.drawer_row);
        // Clearing the row container first is what keeps repeated calls from onResume and
        // onLanguageChanged from stacking duplicate rows.
        layout.removeAllViews();
        LayoutInflater layoutInflater = getLayoutInflater();

        TorneVioApplication.getTorneVioController();
        // The model year is stored as a string, so a non-numeric value throws
        // NumberFormatException here and stops the drawer build part way.
        int modelYear = Integer.valueOf(TorneVioController.getVehicleDetails().
                getModelYear());

        Log.d(TAG, "Model Year:" + modelYear);
        String[] options;
        // Each of the three year bands (before 2016, 2016 to 2017, 2018 and later) reads
        // R.array.main_option.
        if (modelYear < 2016)
            options = getResources().getStringArray(R.array.main_option);
        else if (modelYear < 2018)
            options = getResources().getStringArray(R.array.main_option);
        else
            options = getResources().getStringArray(R.array.main_option);

        for (int i = 0, count = options.length; i < count; i++) {
            // Rows are inflated with no parent and then added by hand, so each row gets the
            // container's default layout parameters.
            View view = layoutInflater.inflate(R.layout.drawer_list_item, null, false);
            // All rows share this activity's onClick, which tells them apart by the label text
            // rather than by position.
            view.setOnClickListener(this);
            // Only the last row shows its margin view, giving extra space at the bottom of the
            // list; with three options, only the row at index 2 gets it.
            if (i == count - 1) {
                view.findViewById(R.id.margin_view).setVisibility(View.VISIBLE);
                Log.d(TAG, "initDrawerView position:" + i);
            }
            layout.addView(view);
            String text = options[i].toString();
            TextView tv_txt = (TextView) view.findViewById(R.id.lblOperation);
            tv_txt.setText(text);
            ImageView iv_img = (ImageView) view.findViewById(R.id.imgOperation);
            ImageView iv_img_bg = (ImageView) view.findViewById(R.id.imgOperationBackground);
            View viewSpace = view.findViewById(R.id.space);
            // Icons are chosen by matching the label, ignoring case, against the current locale's
            // strings. A non-empty label that matches none of them keeps whatever icon the row
            // layout sets by default.
            if (!text.isEmpty()) {
                if (text.equalsIgnoreCase(Util.getStringFromId(this, R.string.charge)))
                    iv_img.setImageResource(R.mipmap.charge_menu_icon);
                else if (text.equalsIgnoreCase(Util.getStringFromId(this, R.string.climate)))
                    iv_img.setImageResource(R.mipmap.climate_ctrl_menu_icon);
                else if (text.equalsIgnoreCase(Util.getStringFromId(this, R.string.doors)))
                    iv_img.setImageResource(R.mipmap.lock_menu_icon);
                else if (text.equalsIgnoreCase(Util.getStringFromId(this, R.string.lights)))
                    iv_img.setImageResource(R.mipmap.lights_menu_icon);
                else if (text.equalsIgnoreCase(Util.getStringFromId(this, R.string.lights_horn)))
                    iv_img.setImageResource(R.mipmap.horn_lights_menu_icon);
                else if (text.equalsIgnoreCase(Util.getStringFromId(this, R.string.my_car_finder)))
                    iv_img.setImageResource(R.mipmap.find_my_car_menu_icon);
                else if (text.equalsIgnoreCase(Util.getStringFromId(this, R.string.history)))
                    iv_img.setImageResource(R.mipmap.history_menu_icon);
            } else {
                // An empty array entry becomes a blank spacer row. INVISIBLE hides the icon and
                // background but keeps their space, so the row height matches the other rows.
                Log.d(TAG, "Data is NULL");
                iv_img.setVisibility(View.INVISIBLE);
                iv_img_bg.setVisibility(View.INVISIBLE);
                viewSpace.setVisibility(View.INVISIBLE);
            }
        }
        // Returns the list to the top after each rebuild, so a language change or resume never
        // leaves the user part way down the old list.
        nestedScrollView.scrollTo(0, 0);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Keeps activityInstance pointing at this screen, since the callbacks and progress helpers
        // use it as their context.
        activityInstance = this;
    }

    /**
     * It is called when application comes in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "shouldUpdate time:" + TorneVioApplication.getTorneVioController().
                isShouldUpdate());
        // activityInstance is set again on every resume, because another screen may have replaced
        // it while this one was in the background.
        activityInstance = this;


        // The timer is restarted here only when the controller's isShouldUpdate flag is false.
        if (!TorneVioApplication.getTorneVioController().isShouldUpdate()) {
            TorneVioApplication.getTorneVioController().startRefreshTimer(lastUpdatedTime, activityInstance);
        }
        TorneVioApplication.setCurrentUI(TorneVioApplication.CurrentUI.Home);
        TorneVioApplication.setCurrentActivity(this);
        // The drawer is rebuilt on every resume so that locale or subscription changes made while
        // away show up in the row labels.
        initDrawerView();

        //destroy splash screen if it is visible
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // After a 2000 ms delay, the splash screen is finished if the application still
                // holds a reference to it. This gives the home screen time to draw before the
                // splash disappears.
                if(TorneVioApplication.getSplashScreenActivity()!=null)
                    TorneVioApplication.getSplashScreenActivity().finish();
            }
        }, 2000);

        VehicleDetails vehicleDetails = TorneVioApplication.getTorneVioController().getVehicleDetails();
        // The charge percentage is stored as a string. A value such as "45" animates the ring to
        // 45 over one second, while "0" resets it to the empty look; non-numeric text throws
        // NumberFormatException.
        float percent = Float.parseFloat(vehicleDetails.getChargePercentage());
        if (percent != 0) {
            animateCircularProgressBar(percent);
        }
        else {
            initCircularProgressBar();
        }
        // Labels are refreshed from the controller's stored details, so resuming shows the last
        // received data without a new request.
        updateUI(vehicleDetails);

    }

    /**
     * This method is to updated UI
     *
     * @param vehicleDetails the vehicleDetails
     */
    private void updateUI(VehicleDetails vehicleDetails) {
        Log.d(TAG,"Update UI");

        // The svl overlay is updated first. When svl status is set, the rest of the method is
        // skipped, so the home labels keep their old values under the overlay.
        updateSvlView(vehicleDetails);
        if (!vehicleDetails.isSvlStatus()) {
            mile.setText(Util.distanceUnit);
            String vehicleNameStr = vehicleDetails.getVehicleName();
            // Names of 10 or more characters are cut to their first 10 and get "..." appended; for
            // example "ABCDEFGHIJKL" becomes "ABCDEFGHIJ...". A 10-character name is also suffixed
            // even though nothing was removed.
            if (vehicleNameStr.length() >= 10) {
                vehicleNameStr = vehicleNameStr.substring(0, 10) + "...";
            }
            carName.setText(vehicleNameStr);
            // A charge of exactly "0" is shown as "--%" rather than "0%", which matches onResume
            // treating zero as no reading.
            if (vehicleDetails.getChargePercentage().equalsIgnoreCase("0")) {
                pluginValue.setText("--" + "%");
            } else {
                pluginValue.setText(vehicleDetails.getChargePercentage() + "%");
            }

            // Both the English and the French status strings are accepted, ignoring case. Any
            // other non-empty status leaves the label showing its previous text.
            if (vehicleDetails.getChargeStatus().equalsIgnoreCase("CHARGING") || vehicleDetails.getChargeStatus().equalsIgnoreCase("CHARGEMENT")) {
                pluginStatus.setText(getResources().getString(R.string.charging));
            } else if (vehicleDetails.getChargeStatus().equalsIgnoreCase("PLUGGED IN") || vehicleDetails.getChargeStatus().equalsIgnoreCase("BRANCHÉ")) {
                pluginStatus.setText(getResources().getString(R.string.plugged_homescreen));
            } else if (vehicleDetails.getChargeStatus().equalsIgnoreCase("UNPLUGGED") || vehicleDetails.getChargeStatus().equalsIgnoreCase("DÉBRANCHÉ")) {
                pluginStatus.setText(getResources().getString(R.string.unplugged_homescreen));
            } else if (vehicleDetails.getChargeStatus().equalsIgnoreCase("")) {
                pluginStatus.setText("");
            }

            // A minimum distance of "0" is shown as "--"; any other value is shown as given,
            // without unit conversion.
            if (vehicleDetails.getMinDistanceTravelled().equalsIgnoreCase("0")) {
                milesValue.setText("--");
            } else {
                milesValue.setText(vehicleDetails.getMinDistanceTravelled());
            }

            // Colons are stripped before the check. For example "02:15" is shown as "0215", and
            // the DO_NOT_DISPLAY marker produces an empty label.
            String timeStr = vehicleDetails.getTimeTravelled().replaceAll(":", "");
            if ("DO_NOT_DISPLAY".equals(timeStr)) {
                chargeValue.setText(Util.EmptyString);
            } else {
                chargeValue.setText(timeStr);
            }

            /* Interior temperature is shown only for model year 2018 and later */
            if (Integer.valueOf(vehicleDetails.getModelYear()
            ) < 2018) {
                // INVISIBLE rather than GONE keeps the label's space, so the layout does not shift
                // between model years.
                interiorCarTemperature.setVisibility(View.INVISIBLE);
            } else {
                interiorCarTemperature.setVisibility(View.VISIBLE);
                // An empty temperature is shown as "---" so the visible label is never blank.
                if (vehicleDetails.getTemperature().equalsIgnoreCase("")) {
                    interiorCarTemperature.setText("---");
                } else {
                    interiorCarTemperature.setText(vehicleDetails.getTemperature());

                }
            }
        }
    }

    /**
     * This method is to update the pin password view UI.
     *
     * @param vehicleDetails the vehicleDetails
     */
    private void updatePinPasswordView(VehicleDetails vehicleDetails) {
        // Uses the same overlay and name label as updateSvlView, adding the pin password message
        // in the second label.
        if (vehicleDetails.isShowPinPasswordMessage()) {
            svlView.setVisibility(View.VISIBLE);
            svlCarName.setText(vehicleDetails.getVehicleName());
            svlCarName.setTextColor(getResources().getColor(android.R.color.white));
            pinPasswordTextView.setText(R.string.pin_password);

            // The empty listener makes the overlay clickable, so taps on it are taken by the
            // overlay and do not reach the views beneath.
            svlView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        } else {
            svlView.setVisibility(View.GONE);
        }
    }

    // method on successful wearable service binding.
    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        // The cast to LocalBinder only works for a service running in this app's process; from
        // here on, mService is non-null and the null-guarded actions become active.
        mService = ((WearableService.LocalBinder) service).getServiceInstance();
        // Registers with client id 1; onDestroy unregisters with the same id, and the two must
        // match.
        mService.registerClient(this, 1);
        Log.d(TAG, "WearableService connected");

        /**
         * set wearable mService to controller
         */
        TorneVioApplication.getTorneVioController().setHomeWearableService(mService);

        // Records that the home screen was shown once the service is ready, including the stored
        // model year.
        TorneVioApplication.getTorneVioController().createDataAndSendToAnalytics(Util.ANALYTICS_TRACK_STATE_WITH_STATUS_NOTIFICATION,
                getResources().getString(R.string.homescreen_wearable),
                getResources().getString(R.string.homescreen),
                getResources().getString(R.string.homescreen),
                getResources().getString(R.string.none),
                getResources().getString(R.string.en),
                getResources().getString(R.string.wearable),
                TorneVioApplication.getTorneVioController().getVehicleDetails().getModelYear(),
                getResources().getString(R.string.unplugged));
    }

    // method on un-successful wearable service binding.
    @Override
    public void onServiceDisconnected(ComponentName className) {
        // Only logs the disconnect; mService keeps its old reference.
        Log.d(TAG, "WearableService disconnected");
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void handleLogoutMessage() {
        // Shows the logout toast and then closes every screen the application tracks, including
        // this one.
        Log.d(TAG, "handleLogoutMessage");
        Toast.makeText(this, Util.getStringFromId(this, R.string.logout_message), Toast.LENGTH_SHORT).show();

        // The current activity may be this screen itself, in which case the later finish call
        // repeats the request on the same activity.
        TorneVioApplication.getCurrentActivity().finish();
        TorneVioApplication.killProgressIndicatorActivity();
        TorneVioApplication.killHomeNotificationActivity();
        finish();
    }

    @Override
    public void handleAppKilledEvent() {
        // These client callbacks only log; they change no state and show nothing to the user.
        Log.d(TAG, "handleAppKilledEvent");
    }

    @Override
    public void watchIsNotPaired() {
        Log.d(TAG, "watchIsNotPaired");
    }

    @Override
    public void responseTimeoutOccured(String message) {
        // A timeout leaves any progress screen open, since only the data and failure callbacks
        // dismiss it.
        Log.d(TAG, "responseTimeoutOccured");
    }

    @Override
    public void vehicleDataReceived(final VehicleDetails vehicleDetails) {
        // The work is posted to the UI thread because views may only be changed there; if the call
        // already runs on the UI thread, it executes at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateUI(vehicleDetails);
                TorneVioApplication.getTorneVioController().startRefreshTimer(lastUpdatedTime, activityInstance);
                // Each successful data delivery opens the notification screen over the home
                // screen, and then the progress screen is dismissed.
                startNotificationActivity();
                TorneVioApplication.killProgressIndicatorActivity();
            }
        });
    }

    /**
     * This method is to update the svl view UI.
     *
     * @param vehicleDetails the vehicleDetails
     */
    private void updateSvlView(VehicleDetails vehicleDetails) {
        // When svl status is set, the overlay is shown with the vehicle name in white; otherwise
        // it is removed from the layout entirely with GONE.
        if (vehicleDetails.isSvlStatus()) {
            svlView.setVisibility(View.VISIBLE);
            svlCarName.setText(vehicleDetails.getVehicleName());
            svlCarName.setTextColor(getResources().getColor(android.R.color.white));

            // The empty listener makes the overlay clickable so it takes taps instead of letting
            // them through to the labels and drawer beneath.
            svlView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else {
            svlView.setVisibility(View.GONE);
        }
    }

    @Override
    public void vehicleDataReceivedFailed(final String errorMessage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "vehicleDataReceivedFailed");
                // A toast is built from the service's message and replaced by the generic
                // request-failed text when the message is null or empty. The null check sits
                // before the message is used for display, so a null message shows the generic
                // text.
                Toast toast = Toast.makeText(activityInstance, errorMessage, Toast.LENGTH_SHORT);
                if (errorMessage == null || errorMessage.isEmpty()) {
                    toast = Toast.makeText(activityInstance, Util.getStringFromId(activityInstance, R.string.refresh_data_request_failed), Toast.LENGTH_SHORT);
                }
                // Centring the toast keeps it readable on a round watch face, where the default
                // bottom position can be clipped.
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                // Failure also clears the progress screen, so the user is returned to the home
                // screen with the previous values still shown.
                TorneVioApplication.killProgressIndicatorActivity();
            }
        });
    }

    @Override
    public void onVehicleChangeDataReceived(final VehicleDetails vehicleDetails) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "onVehicleChangeDataReceived");
                // After a vehicle switch the labels are redrawn from the new details, the timer
                // restarts, and the drawer is closed and then peeked again so it shows the
                // collapsed menu.
                updateUI(vehicleDetails);
                TorneVioApplication.getTorneVioController().startRefreshTimer(lastUpdatedTime, activityInstance);
                mWearableDrawerView.closeDrawer();
                mWearableDrawerView.peekDrawer();
                TorneVioApplication.killProgressIndicatorActivity();
            }
        });


    }

    @Override
    public void onLanguageChanged(String language) {

        Log.d(TAG, "onLanguageChanged:" + language + " Existing:" + TorneVioApplication.getTorneVioController().getLanguageSelected());
        // Acts only when the language really differs, so repeated notices of the same language do
        // not reload anything.
        if (!TorneVioApplication.getTorneVioController().getLanguageSelected().equals(language)) {
            Log.d(TAG, "onLanguageChanged CHANGED");
            LocaleHelper.setLocale(activityInstance, language);
            TorneVioApplication.getTorneVioController().setLanguageSelected(language);
            // Calling onResume directly rebuilds the drawer and labels with the new locale's
            // strings, without waiting for a lifecycle event.
            this.onResume();
        }

    }

    @Override
    public void onCountryChanged(String country) {

        Log.d(TAG, "onCountryChanged:" + country + " Existing:" + TorneVioApplication.getTorneVioController().getCountrySelected());


        String cn = "";
        // The payload is comma-separated. Seven fields carry country, temperature unit, distance
        // unit, tank capacity unit, temperature, minimum distance and maximum distance; any other
        // count is treated as holding only the country in its first field.
        String[] spilt_data = country.split(",");

        VehicleDetails vehicleDetails = TorneVioApplication.getTorneVioController().getVehicleDetails();
        // full data: country,temperatureUnit,distanceUnit,tankCapacityUnit,temperature,minDist,maxDist
        if (spilt_data.length == 7) {
            Log.d(TAG, "onCountryChanged: data updated");
            // With the full payload, the temperature and both distances are written into the
            // shared VehicleDetails, and the temperature and distance units are set on the
            // controller; the tank capacity field at index 3 is not read.
            cn = spilt_data[0];
            vehicleDetails.setTemperature(spilt_data[4]);
            vehicleDetails.setMinDistanceTravelled(spilt_data[5]);
            vehicleDetails.setMaxDistanceTravelled(spilt_data[6]);
            TorneVioApplication.getTorneVioController().setTemperatureUnit(spilt_data[1]);
            TorneVioApplication.getTorneVioController().setDistanceUnit( spilt_data[2]);
        } else {
            // With a short payload such as "CA", only the country is taken, and an empty string
            // gives an empty country code.
            cn = spilt_data[0];
        }

        // The controller's country is only written when it changes.
        if (!TorneVioApplication.getTorneVioController().getCountrySelected().equals(cn)) {
            TorneVioApplication.getTorneVioController().setCountrySelected(cn);
        }

        // Runs after the controller units are set, so Util.distanceUnit reflects the new distance
        // unit before the labels below read it.
        Util.updateUnits(this);


        // Only a full payload changes the visible labels, and they are written straight from the
        // new values, skipping the "--" and "---" placeholders that updateUI uses.
        if (spilt_data.length == 7) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mile.setText(Util.distanceUnit);
                    milesValue.setText(vehicleDetails.getMinDistanceTravelled());
                    interiorCarTemperature.setText(vehicleDetails.getTemperature());

                }
            });
        }
    }

    @Override
    public void onVehicleChanged(String VIN) {
        Log.d(TAG, "onVehicleChanged");
        // The toast is shown first; then any feature screen on top is closed so the user lands
        // back on the home screen.
        Toast.makeText(this, Util.getStringFromId(this, R.string.vehicle_change), Toast.LENGTH_SHORT).show();

        //finish current UI which is screen of object
        if (TorneVioApplication.CurrentUI.Home != TorneVioApplication.getCurrentUI()) {
            Log.d(TAG, "onVehicleChanged other screen so finish called");
            TorneVioApplication.getCurrentActivity().finish();
        }

        // With the service bound, a refresh is logged and the progress screen is shown;
        // onVehicleChangeDataReceived or vehicleDataReceivedFailed later dismiss it.
        if (mService != null) {
            Log.d(TAG, "onVehicleChanged showing refersh indicator");
            TorneVioApplication.getTorneVioController().createDataAndSendToAnalytics(Util.ANALYTICS_TRACK_ACTION_STATUS_WEAR,
                    getResources().getString(R.string.button_tapped),
                    getResources().getString(R.string.homescreen),
                    getResources().getString(R.string.button_hs_update_wearable),
                    getResources().getString(R.string.update),
                    getResources().getString(R.string.plugged_in_update_sending),
                    null, null, null);
            startProgressActivity(activityInstance);
        }
    }

    @Override
    public void onVehicleRefreshed(String VIN) {
        // Follows the same steps as onVehicleChanged, with a different toast and without the extra
        // log lines.
        Toast.makeText(this, Util.getStringFromId(this, R.string.Vehicle_refreshed), Toast.LENGTH_SHORT).show();
        //finish current UI which is screen of object
        if (TorneVioApplication.CurrentUI.Home != TorneVioApplication.getCurrentUI()) {
            Log.d(TAG, "onVehicleChanged other screen so finish called");
            TorneVioApplication.getCurrentActivity().finish();
        }

        if (mService != null) {
            TorneVioApplication.getTorneVioController().createDataAndSendToAnalytics(Util.ANALYTICS_TRACK_ACTION_STATUS_WEAR,
                    getResources().getString(R.string.button_tapped),
                    getResources().getString(R.string.homescreen),
                    getResources().getString(R.string.button_hs_update_wearable),
                    getResources().getString(R.string.update),
                    getResources().getString(R.string.plugged_in_update_sending),
                    null, null, null);
            startProgressActivity(activityInstance);

        }
    }

    private void startNotificationActivity() {
        // A new notification screen is started on each call, one for every successful
        // vehicleDataReceived.
        Intent intent = new Intent(this, HomeNotificationActivity.class);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The refresh timer is stopped so it no longer updates lastUpdatedTime after the screen is
        // gone.
        TorneVioApplication.getTorneVioController().stopRefreshTimer();

        // Clean-up only happens if the service connected. The service is unbound before the client
        // is unregistered, and the id 1 matches the one used in onServiceConnected.
        if (mService != null) {
            unbindService(this);
            mService.unRegisterMainActivity();
            mService.unRegisterClient(this, 1);
        }

    }

    @Override
    public void onClick(View view) {
        // Every drawer row shares this handler, so the tapped row's label text decides the action;
        // a row with an unmatched or empty label does nothing.
        TextView tv_txt = (TextView) view.findViewById(R.id.lblOperation);
        String text = tv_txt.getText().toString();
        Log.d(TAG, "onClick:" + text);

        // Each branch checks the feature's subscription name, opens its screen, and sends two
        // analytics records: one for the screen state and one for the button tap.
        if (text.equalsIgnoreCase(Util.getStringFromId(this, R.string.charge))) {
            if (isFeatureSubscribed("Charge")) {
                Intent i = new Intent(this, ChargingActivity.class);
                startActivity(i);
                TorneVioApplication.getTorneVioController().createDataAndSendToAnalytics(Util.ANALYTICS_TRACK_STATE_WITH_STATUS_NOTIFICATION,
                        getResources().getString(R.string.charge_wearable),
                        getResources().getString(R.string.homescreen),
                        getResources().getString(R.string.homescreen),
                        getResources().getString(R.string.none),
                        getResources().getString(R.string.en),
                        getResources().getString(R.string.wearable),
                        TorneVioApplication.getTorneVioController().getVehicleDetails().getModelYear(),
                        getResources().getString(R.string.unplugged));
                TorneVioApplication.getTorneVioController().createDataAndSendToAnalytics(Util.ANALYTICS_TRACK_ACTION_PAGE_TRACKING_WEAR,
                        getResources().getString(R.string.button_tapped),
                        getResources().getString(R.string.homescreen_wearable),
                        getResources().getString(R.string.button_wearable_charge),
                        getResources().getString(R.string.charge_analytics),
                        getResources().getString(R.string.homescreen_wearable_charge_charge_wearable),
                        null, null, null);
            }
        } else if (text.equalsIgnoreCase(Util.getStringFromId(this, R.string.climate))) {
            if (isFeatureSubscribed("Climate")) {
                Intent climateIntent = new Intent(this, ClimateActivity.class);
                startActivity(climateIntent);
                TorneVioApplication.getTorneVioController().createDataAndSendToAnalytics(Util.ANALYTICS_TRACK_STATE_WITH_STATUS_NOTIFICATION,
                        getResources().getString(R.string.climate_control_wearable),
                        getResources().getString(R.string.homescreen),
                        getResources().getString(R.string.homescreen),
                        getResources().getString(R.string.none),
                        getResources().getString(R.string.en),
                        getResources().getString(R.string.wearable),
                        TorneVioApplication.getTorneVioController().getVehicleDetails().getModelYear(),
                        getResources().getString(R.string.unplugged));
                TorneVioApplication.getTorneVioController().createDataAndSendToAnalytics(Util.ANALYTICS_TRACK_ACTION_PAGE_TRACKING_WEAR,
                        getResources().getString(R.string.button_tapped),
                        getResources().getString(R.string.homescreen_wearable),
                        getResources().getString(R.string.button_wearable_climate_control),
                        getResources().getString(R.string.climate_control_analytics),
                        getResources().getString(R.string.homescreen_wearable_climate_control_climate_control_wearable),
                        null, null, null);
            }
        } else if (text.equalsIgnoreCase(Util.getStringFromId(this, R.string.doors))) {
            if (isFeatureSubscribed("Doors")) {
                Intent doorIntent = new Intent(this, DoorlockActivity.class);
                startActivity(doorIntent);
                TorneVioApplication.getTorneVioController().createDataAndSendToAnalytics(Util.ANALYTICS_TRACK_STATE_WITH_STATUS_NOTIFICATION,
                        getResources().getString(R.string.doorlocks_wearable),
                        getResources().getString(R.string.homescreen),
                        getResources().getString(R.string.homescreen),
                        getResources().getString(R.string.none),
                        getResources().getString(R.string.en),
                        getResources().getString(R.string.wearable),
                        TorneVioApplication.getTorneVioController().getVehicleDetails().getModelYear(),
                        getResources().getString(R.string.unplugged));
                TorneVioApplication.getTorneVioController().createDataAndSendToAnalytics(Util.ANALYTICS_TRACK_ACTION_PAGE_TRACKING_WEAR,
                        getResources().getString(R.string.button_tapped),
                        getResources().getString(R.string.homescreen_wearable),
                        getResources().getString(R.string.button_wearable_doorlocks),
                        getResources().getString(R.string.doorlocks_analytics),
                        getResources().getString(R.string.homescreen_wearable_doorlocks_doorlocks_wearable),
                        null, null, null);
            }
        } else if (text.equalsIgnoreCase(Util.getStringFromId(this, R.string.lights))) {
            if (isFeatureSubscribed("Lights")) {
                Intent lightIntent = new Intent(this, LightsActivity.class);
                startActivity(lightIntent);
                TorneVioApplication.getTorneVioController().createDataAndSendToAnalytics(Util.ANALYTICS_TRACK_STATE_WITH_STATUS_NOTIFICATION,
                        getResources().getString(R.string.lights_wearable),
                        getResources().getString(R.string.homescreen),
                        getResources().getString(R.string.homescreen),
                        getResources().getString(R.string.none),
                        getResources().getString(R.string.en),
                        getResources().getString(R.string.wearable),
                        TorneVioApplication.getTorneVioController().getVehicleDetails().getModelYear(),
                        getResources().getString(R.string.unplugged));
                TorneVioApplication.getTorneVioController().createDataAndSendToAnalytics(Util.ANALYTICS_TRACK_ACTION_PAGE_TRACKING_WEAR,
                        getResources().getString(R.string.button_tapped),
                        getResources().getString(R.string.homescreen_wearable),
                        getResources().getString(R.string.button_wearable_lights),
                        getResources().getString(R.string.lights_analytics),
                        getResources().getString(R.string.homescreen_wearable_lights_lights_wearable),
                        null, null, null);
            }
        } else if (text.equalsIgnoreCase(Util.getStringFromId(this, R.string.lights_horn))) {
            // The subscription name here contains an ampersand and must match the controller's
            // entry exactly, since the check is a plain contains.
            if (isFeatureSubscribed("Horn & Lights")) {
                Intent doorIntent = new Intent(this, HornlightsActivity.class);
                startActivity(doorIntent);
                TorneVioApplication.getTorneVioController().createDataAndSendToAnalytics(Util.ANALYTICS_TRACK_STATE_WITH_STATUS_NOTIFICATION,
                        getResources().getString(R.string.lights_horn_wearable),
                        getResources().getString(R.string.homescreen),
                        getResources().getString(R.string.homescreen),
                        getResources().getString(R.string.none),
                        getResources().getString(R.string.en),
                        getResources().getString(R.string.wearable),
                        TorneVioApplication.getTorneVioController().getVehicleDetails().getModelYear(),
                        getResources().getString(R.string.unplugged));
                TorneVioApplication.getTorneVioController().createDataAndSendToAnalytics(Util.ANALYTICS_TRACK_ACTION_PAGE_TRACKING_WEAR,
                        getResources().getString(R.string.button_tapped),
                        getResources().getString(R.string.homescreen_wearable),
                        getResources().getString(R.string.button_wearable_lights_horn),
                        getResources().getString(R.string.lights_horn_analytics),
                        getResources().getString(R.string.homescreen_wearable_lights_horn_lights_horn_wearable),
                        null, null, null);
            }
        } else if (text.equalsIgnoreCase(Util.getStringFromId(this, R.string.my_car_finder))) {
            if (isFeatureSubscribed("My Car Finder")) {
                Intent doorIntent = new Intent(this, VehicleLocatorActivity.class);
                startActivity(doorIntent);
                TorneVioApplication.getTorneVioController().createDataAndSendToAnalytics(Util.ANALYTICS_TRACK_STATE_WITH_STATUS_NOTIFICATION,
                        getResources().getString(R.string.vehicle_locator_wearable),
                        getResources().getString(R.string.homescreen),
                        getResources().getString(R.string.homescreen),
                        getResources().getString(R.string.none),
                        getResources().getString(R.string.en),
                        getResources().getString(R.string.wearable),
                        TorneVioApplication.getTorneVioController().getVehicleDetails().getModelYear(),
                        getResources().getString(R.string.unplugged));
                TorneVioApplication.getTorneVioController().createDataAndSendToAnalytics(Util.ANALYTICS_TRACK_ACTION_PAGE_TRACKING_WEAR,
                        getResources().getString(R.string.button_tapped),
                        getResources().getString(R.string.homescreen_wearable),
                        getResources().getString(R.string.button_wearable_vehicle_locator),
                        getResources().getString(R.string.vehicle_locator_analytics),
                        getResources().getString(R.string.homescreen_wearable_vehicle_locator_vehicle_locator_wearable),
                        null, null, null);
            }
        } else if (text.equalsIgnoreCase(Util.getStringFromId(this, R.string.car_controls))) {
            // This branch matches the car_controls label, checks the "History" subscription, and
            // opens MainActivity with history analytics.
            if (isFeatureSubscribed("History")) {
                Intent historyIntent = new Intent(this, MainActivity.class);
                startActivity(historyIntent);
                TorneVioApplication.getTorneVioController().createDataAndSendToAnalytics(Util.ANALYTICS_TRACK_STATE_WITH_STATUS_NOTIFICATION,
                        getResources().getString(R.string.history_wearable),
                        getResources().getString(R.string.homescreen),
                        getResources().getString(R.string.homescreen),
                        getResources().getString(R.string.none),
                        getResources().getString(R.string.en),
                        getResources().getString(R.string.wearable),
                        TorneVioApplication.getTorneVioController().getVehicleDetails().getModelYear(),
                        getResources().getString(R.string.unplugged));
                TorneVioApplication.getTorneVioController().createDataAndSendToAnalytics(Util.ANALYTICS_TRACK_ACTION_PAGE_TRACKING_WEAR,
                        getResources().getString(R.string.button_tapped),
                        getResources().getString(R.string.homescreen_wearable),
                        getResources().getString(R.string.button_wearable_history),
                        getResources().getString(R.string.history_analytics),
                        getResources().getString(R.string.homescreen_wearable_history_history_wearable),
                        null, null, null);
            }

        }
    }

    private boolean isFeatureSubscribed(String featureName) {
        // Membership is an exact, case-sensitive match against the controller's subscribed feature
        // names. A missing feature shows a toast and returns false, so the caller opens nothing
        // and logs nothing.
        if (TorneVioApplication.getTorneVioController().getSubscribedWatchFeatures().contains(featureName)) {
            return true;
        } else {

            Toast.makeText(this, Util.getStringFromId(this, R.string.feature_not_subscribed), Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * This method is contains logic to draw circular progress bar.
     *
     * @param percent
     */
    private void animateCircularProgressBar(float percent) {
        // Animates from the ring's current progress to the given percent over 1000 ms; onResume
        // only calls this for a non-zero charge.
        circularProgressBar.setProgressWithAnimation(percent, 1000);
    }

    /**
     * This method is to initialize circularProgressBar
     */
    private void initCircularProgressBar() {
        // Sets progress to zero and uses the background colour for both the bar and its track, so
        // an empty ring shows no visible arc.
        circularProgressBar.setProgress(0);
        circularProgressBar.setColor(ContextCompat.getColor(this, R.color.circular_bar_bg));
        circularProgressBar.setBackgroundColor(ContextCompat.getColor(this, R.color.circular_bar_bg));
        // Stroke widths come from dimension resources, converted to pixels for the current screen
        // density.
        circularProgressBar.setProgressBarWidth(getResources().getDimension(R.dimen.default_stroke_width));
        circularProgressBar.setBackgroundProgressBarWidth(getResources().getDimension(R.dimen.default_background_stroke_width));
    }
}
