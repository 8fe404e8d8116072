/*
 * Hosts the home screen after login. It reads a login JSON from the launching intent or from
 * stored preferences, writes the first vehicle's fields into SecurePreferences, syncs the
 * SQLCipher vehicles table, and chooses SVLFragment, CongratulationsScreen or
 * HomeScreenFragmentNew. onCreate works in a fixed order: it resets the widget flags, may start
 * SoftLoginTask, then calls initLoginResponse, handleWidgetNavigation and device registration, and
 * queues user registration five seconds later. SoftLoginTask posts a fresh login; on success it
 * rewrites stored tokens and battery values, re-registers active widget receivers, schedules a
 * background job and replays the login handling. The preferences field is the state nearly every
 * method reads and writes.
 */
package com.ralrovex.android.nissan_NCI.HomeScreen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.adobe.mobile.Config;
import com.ralrovex.android.nissan_NCI.AppConstants;
import com.ralrovex.android.nissan_NCI.BaseActivity;
import com.ralrovex.android.nissan_NCI.Database.DatabaseHelper;
import com.ralrovex.android.nissan_NCI.FourButtonWidgets.FourButtonWidget;
import com.ralrovex.android.nissan_NCI.FourButtonWidgets.ThreeButtonWidget;
import com.ralrovex.android.nissan_NCI.FourButtonWidgets.service.LoginIntentService;
import com.ralrovex.android.nissan_NCI.FourButtonWidgets.service.PeriodicBackgroundService;
import com.ralrovex.android.nissan_NCI.IOSDialog.iOSDialog;
import com.ralrovex.android.nissan_NCI.IOSDialog.iOSDialogBuilder;
import com.ralrovex.android.nissan_NCI.IOSDialog.iOSDialogClickListener;
import com.ralrovex.android.nissan_NCI.MessageHandler;
import com.ralrovex.android.nissan_NCI.MyContextWrapper;
import com.ralrovex.android.nissan_NCI.TorneVioApplication;
import com.ralrovex.android.nissan_NCI.Objects.BatteryRecords;
import com.ralrovex.android.nissan_NCI.Objects.LoginResponse;
import com.ralrovex.android.nissan_NCI.Objects.Vehicles;
import com.ralrovex.android.nissan_NCI.PWSXMRegisterUserService;
import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.SingleButtonWidget.BatteryPercentage;
import com.ralrovex.android.nissan_NCI.SingleButtonWidget.ClimateON;
import com.ralrovex.android.nissan_NCI.SingleButtonWidget.DoorLock;
import com.ralrovex.android.nissan_NCI.SingleButtonWidget.MycarFinder;
import com.ralrovex.android.nissan_NCI.UserSegmentation.CongratulationsScreen;
import com.ralrovex.android.nissan_NCI.UserSegmentation.SVLFragment;
import com.ralrovex.android.nissan_NCI.Utilities.AppUtils;
import com.ralrovex.android.nissan_NCI.Utilities.WearableServiceUtils;
import com.ralrovex.android.nissan_NCI.Utils;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import tornevio.cts.com.nissanlibrary.Connectivity.ConnectionManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Managers.LoginManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the MessageHandler for its screens. The new-PIN and login-navigation callbacks both
 * route through onBackPressed.
 */
public class HomeScreenActivity extends BaseActivity implements MessageHandler {

    /**
     * Reassigned on every buildAuthenticationJson call, which returns it, so it holds the most
     * recently built authenticate wrapper.
     */
    private JSONObject jsonObject;
    /**
     * Set on the background thread when the soft login fails because no WebView is present;
     * onPostExecute reads it and resets it to false after showing its alert.
     */
    public boolean webViewMissing = false;
    /**
     * Request code matched in onRequestPermissionsResult; other codes fall through the switch
     * untouched.
     */
    private static final int PERMISSION_READ_STATE = 121;
    /**
     * Each widget receiver field stays null unless SoftLoginTask finds that widget's active flag
     * set in preferences; it then creates and registers the receiver.
     */
    public ThreeButtonWidget threeButtonWidget;
    public FourButtonWidget fourButtonWidget;
    /**
     * Assigned to this in onCreate before initLoginResponse runs, because the enrollment branches
     * call getApplicationContext through it; getBaseActivity hands it to the async tasks for
     * dialogs.
     */
    private BaseActivity mBaseActivity;
    public ClimateON climateWidget;
    public MycarFinder myCarFinderWidget;
    public DoorLock doorLockWidget;
    public BatteryPercentage batteryPercentageWidget;
    /**
     * First assigned in attachBaseContext, which runs before onCreate, because the locale choice
     * there already needs the stored language; onCreate fetches the instance again.
     */
    public SecurePreferences preferences;
    private String nickName;
    /**
     * Copied from getIntent() by both login handlers; navigateToHome reads the widget flags from
     * it, defaulting to false and 0 when it is null.
     */
    public Bundle intentExtras;
    /**
     * Holds the vehicles of the last login response that passed the no-vehicles check; both
     * populateVehicleTable overloads iterate it, so they must run after it is assigned.
     */
    private ArrayList<Vehicles> vehicleList;
    /**
     * Key under which vehicle rows are inserted, updated and deleted; in demo mode it is
     * AppConstants.username instead of the stored user name.
     */
    private String username;
    /**
     * Written by SoftLoginTask on its worker thread; when a later attempt throws, the value from
     * an earlier attempt is what gets returned.
     */
    public APIResponse apiResponse;



    /**
     * Syncs the vehicles table with vehicleList without starting any per-vehicle service;
     * initLoginResponseShiv uses this variant. An empty table gets every vehicle inserted;
     * otherwise each vehicle is updated or inserted by its uvi, and stored uvis missing from the
     * response are deleted for this user.
     */
    private void populateVehicleTable(){
        Cursor cursor = null;
        try {
            // The SQLCipher native libraries must be loaded before the helper opens or queries the
            // encrypted database.
            SQLiteDatabase.loadLibs(this);

            DatabaseHelper dbHelper = DatabaseHelper.getDBInstance(this);
            // The rows themselves are never read; only the count matters, choosing between a bulk
            // insert and a per-uvi merge.
            cursor = DatabaseHelper.getSqliteDB().rawQuery("select * from vehicles", null);
            if(cursor.getCount()==0){
                for (Vehicles vehicle: vehicleList) {
                    // parseSubscriptionList runs on each vehicle before isUserSubscribed() is read
                    // for it, so the subscription flag stored with a row follows that call.
                    parseSubscriptionList(vehicle);
                    dbHelper.insertInToVehicleTable(vehicle, username, isUserSubscribed());
                    BatteryRecords batteryRecords = vehicle.getBatteryRecords();
                }
            }else{
                // Stored uvis across the whole table, since queryVehicleList takes no user name;
                // vehicleUviList collects the uvis present in the response.
                ArrayList<String> uviList = dbHelper.queryVehicleList();
                ArrayList<String> vehicleUviList = new ArrayList<>();
                for (Vehicles vehicle: vehicleList){
                    String uvi = vehicle.getUvi();
                    vehicleUviList.add(uvi);
                    parseSubscriptionList(vehicle);
                    // Example: stored uvis [A, B] and response [B, C] update B and insert C.
                    if(uviList.contains(uvi)) {
                        dbHelper.updateVehicleDetails(vehicle, username, isUserSubscribed());
                    }else{
                        dbHelper.insertInToVehicleTable(vehicle, username, isUserSubscribed());
                    }

                    BatteryRecords batteryRecords = vehicle.getBatteryRecords();
                }

                //delete if there is any stored vehicle/uvi which is not there in latest login response vehicles List
                ArrayList <Vehicles> storedVehicles = dbHelper.queryVehiclesList(username);
                ArrayList<String> storedUviList = new ArrayList<>();
                for (Vehicles vehicle:storedVehicles ) {
                    storedUviList.add(vehicle.getUvi());
                }
                // Set difference of stored minus response. Continuing the example, user rows [A,
                // B] minus [B, C] leaves [A], so only A is deleted. removeAll drops every copy of
                // a matching uvi, duplicates included.
                ArrayList<String> removeUviList = new ArrayList(storedUviList);
                removeUviList.removeAll(vehicleUviList);
                if(removeUviList.size()>0){
                    for (int i=0;i<removeUviList.size();i++){
                        dbHelper.deleteUserVins(removeUviList.get(i), username);
                    }
                }
            }
        } finally {
            // Runs whether the merge finishes or throws, so the count cursor is released on both
            // paths.
            cursor.close();
        }
    }

    /**
     * Same table sync as the no-argument overload, but vehicles with no battery records also get
     * LoginIntentService.startActionFoo, with their uvi and subscription flag. The start is
     * skipped when the intent carries both the car-finder and door-PIN widget extras as true.
     * initLoginResponse passes its launching intent here.
     */
    private void populateVehicleTable(Intent intent){
        Cursor cursor = null;
        try {
            SQLiteDatabase.loadLibs(this);

            DatabaseHelper dbHelper = DatabaseHelper.getDBInstance(this);
            cursor = DatabaseHelper.getSqliteDB().rawQuery("select * from vehicles", null);
            if(cursor.getCount()==0){
                for (Vehicles vehicle: vehicleList) {
                    parseSubscriptionList(vehicle);
                    dbHelper.insertInToVehicleTable(vehicle, username, isUserSubscribed());
                    // Example: a vehicle without battery records, launched with only
                    // SHOW_MY_CAR_FINDER true, starts the service; the same vehicle with both
                    // extras true does not.
                    if(vehicle.getBatteryRecords() == null &&
                            !(intent.getBooleanExtra(Utils.SHOW_MY_CAR_FINDER, false) && intent.getBooleanExtra(Utils.SHOW_DOOR_PIN, false))) {
                        LoginIntentService.startActionFoo(this, vehicle.getUvi(), isUserSubscribed());
                    }

                }
            }else{
                // The merge branch applies the same battery-record check after both an update and
                // an insert, so new and known vehicles are treated alike.
                ArrayList<String> uviList = dbHelper.queryVehicleList();
                ArrayList<String> vehicleUviList = new ArrayList<>();
                for (Vehicles vehicle: vehicleList){
                    String uvi = vehicle.getUvi();
                    vehicleUviList.add(uvi);
                    parseSubscriptionList(vehicle);
                    if(uviList.contains(uvi)) {
                        dbHelper.updateVehicleDetails(vehicle, username, isUserSubscribed());
                        // The check runs per vehicle, so with three vehicles of which two lack
                        // battery records, two service starts are issued.
                        if(vehicle.getBatteryRecords() == null &&
                                !(intent.getBooleanExtra(Utils.SHOW_MY_CAR_FINDER, false) && intent.getBooleanExtra(Utils.SHOW_DOOR_PIN, false))) {
                            LoginIntentService.startActionFoo(this, vehicle.getUvi(), isUserSubscribed());
                        }
                    }else{
                        dbHelper.insertInToVehicleTable(vehicle, username, isUserSubscribed());
                        if(vehicle.getBatteryRecords() == null &&
                                !(intent.getBooleanExtra(Utils.SHOW_MY_CAR_FINDER, false) && intent.getBooleanExtra(Utils.SHOW_DOOR_PIN, false))) {
                            LoginIntentService.startActionFoo(this, vehicle.getUvi(), isUserSubscribed());
                        }
                    }
                }

                //delete if there is any stored vehicle/uvi which is not there in latest login response vehicles List
                ArrayList <Vehicles> storedVehicles = dbHelper.queryVehiclesList(username);
                ArrayList<String> storedUviList = new ArrayList<>();
                for (Vehicles vehicle:storedVehicles ) {
                    storedUviList.add(vehicle.getUvi());
                }
                // As in the other overload, stored uvis absent from this response are removed for
                // the current user only.
                ArrayList<String> removeUviList = new ArrayList(storedUviList);
                removeUviList.removeAll(vehicleUviList);
                if(removeUviList.size()>0){
                    for (int i=0;i<removeUviList.size();i++){
                        dbHelper.deleteUserVins(removeUviList.get(i), username);
                    }
                }
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Static accessor the inner tasks use to pass the activity to dialog helpers; it returns null
     * if called before onCreate assigns the field.
     */
    public static BaseActivity getBaseActivity(HomeScreenActivity homeScreenActivity) {
        return homeScreenActivity.mBaseActivity;
    }

    /**
     * Static bridge that lets SoftLoginTask call the private battery refresh on the outer
     * activity.
     */
    public static void refreshBatteryData(HomeScreenActivity homeScreenActivity, LoginResponse firstloginResponse) {
        homeScreenActivity.UpdateBatteryRefreshData(firstloginResponse);
    }

    /**
     * Static bridge into initLoginResponseShiv, used by SoftLoginTask with the fresh login JSON.
     */
    public static void initLoginResponseFromData(HomeScreenActivity homeScreenActivity, String LoginResponse) {
        homeScreenActivity.initLoginResponseShiv(LoginResponse);
    }

    /**
     * Copies the first vehicle's nickname, model year and battery values into preferences under
     * short keys ("nick", "battery", "distance" and so on), then sets "Login" true. SoftLoginTask
     * calls it only when the vehicle list is non-empty.
     */
    private void UpdateBatteryRefreshData(LoginResponse loginResponse) {
        if (loginResponse.getVehicles() != null) {
            preferences.put("nick", loginResponse.getVehicles().get(0).getNickname());
            preferences.put("modelYear", loginResponse.getVehicles().get(0).getModelyear());
        } else {
            // Without a vehicle list, the nickname and model year are carried over from the values
            // already stored under CAR_NICK_NAME and MODEL_YEAR.
            preferences.put("nick", preferences.getString(Utils.CAR_NICK_NAME));
            preferences.put("modelYear", preferences.getString(Utils.MODEL_YEAR));
        }

        BatteryRecords batteryRecords = loginResponse.getVehicles().get(0).getBatteryRecords();
        if (batteryRecords != null) {
            int batteryCapacity = 0;
            int batteryRemainingAmount = 0;
            // A missing battery status leaves capacity and remaining amount at 0, which the next
            // check turns into 0%.
            if (batteryRecords.getBatteryStatus() != null) {
                batteryCapacity = batteryRecords.getBatteryStatus().getBatteryCapacity();
                batteryRemainingAmount = batteryRecords.getBatteryStatus().getBatteryRemainingAmount();
            }

            int batteryPercetage = 0;
            // Requiring both values to be non-zero avoids division by zero and maps an empty
            // battery to 0.
            if (0 != batteryCapacity && 0 != batteryRemainingAmount) {
                // Float division, then rounded up. Example: 9 of 12 gives 75; 7 of 12 gives 58.33,
                // which ceil makes 59.
                batteryPercetage = (int) Math.ceil(batteryRemainingAmount / (float) batteryCapacity * 100);
            } else {
                batteryPercetage = 0;
            }
            preferences.put("battery", String.valueOf(batteryPercetage));

            int cruisingRangeAcOn = batteryRecords.getCruisingRangeAcOn();
            int cruisingRangeAcOff = batteryRecords.getCruisingRangeAcOff();

            // The AppUtils.converttomiles results feed only the display string; the raw values are
            // stored separately below.
            int cruisingRangeacOnMiles = AppUtils.converttomiles(cruisingRangeAcOn);
            int cruisingRangeAcOffMiles = AppUtils.converttomiles(cruisingRangeAcOff);
            // Builds "<on>-<off>mi". Example: converted 80 and 100 give "80-100mi"; an on value of
            // 0 gives "--100mi"; both 0 give "----".
            String cruisingDistConverted = String.valueOf(cruisingRangeacOnMiles) + "-";
            String cruisingDistConverted1 = String.valueOf(cruisingRangeAcOffMiles) + "mi";

            if (cruisingRangeacOnMiles == 0) {
                cruisingDistConverted = "--";
            }
            if (cruisingRangeAcOffMiles == 0) {
                cruisingDistConverted1 = "--";
            }

            preferences.put("distance", cruisingDistConverted + cruisingDistConverted1);
            // Unconverted ranges, kept as strings next to the formatted "distance".
            preferences.put("cruisingRangeAcOn", String.valueOf(cruisingRangeAcOn));
            preferences.put("cruisingRangeAcOff", String.valueOf(cruisingRangeAcOff));
            preferences.put("pluginState", batteryRecords.getPluginState());
            // A missing battery status stores an empty charging status rather than null.
            preferences.put("batteryChargingStatus", batteryRecords.getBatteryStatus() != null
                    ? batteryRecords.getBatteryStatus().getBatteryChargingStatus() : "");
        } else {
            // Without battery records the numeric values are zeroed and state strings emptied,
            // while "distance" is not written, so its earlier value stays.
            preferences.put("cruisingRangeAcOn", String.valueOf(0));
            preferences.put("cruisingRangeAcOff", String.valueOf(0));
            preferences.put("pluginState", "");
            preferences.put("batteryChargingStatus", "");
            preferences.put("battery", String.valueOf(0));
        }
        // Written on both branches, after the battery values.
        preferences.put("Login", true);

    }

    /**
     * Stores the Firebase instance id under DEVICE_ID_NEW while PW_REGISTER_DEVICE_STATUS is
     * false; no request is sent from here.
     */
    private void firebaseRegisterDevice(SecurePreferences preferences) {
        if(preferences.getBoolean(Utils.PW_REGISTER_DEVICE_STATUS) == false) {
            if (FirebaseInstanceId.getInstance().getId() != null) {
                preferences.put(Utils.DEVICE_ID_NEW, FirebaseInstanceId.getInstance().getId());
            }
        }
    }

    private void firebaseRegisterUser(SecurePreferences preferences) {
        // Runs when either the PW or the SXM registration flag is false. SoftLoginTask resets both
        // flags to false, so a later call queues registration again.
        if(!preferences.getBoolean(Utils.PW_REGISTER_USER_STATUS) || !preferences.getBoolean(Utils.SXM_REGISTER_USER)) {
            if (FirebaseInstanceId.getInstance().getId() != null) {
                preferences.put(Utils.DEVICE_ID_NEW, FirebaseInstanceId.getInstance().getId());
            }
            Intent intent = new Intent(this, PWSXMRegisterUserService.class);
            // The device id is read back from preferences, so an id stored earlier is still sent
            // when Firebase returns null now.
            intent.putExtra("deviceId", preferences.getString(Utils.DEVICE_ID_NEW));
            // JobIntentService requires every enqueue for one service class to use the same job
            // id, here 301.
            JobIntentService.enqueueWork(this, PWSXMRegisterUserService.class, 301, intent);
        }
    }

    /**
     * Returns the vehicles stored for the given user name.
     */
    private ArrayList<Vehicles> getVehicleList(String name) {
        DatabaseHelper dbHelper = DatabaseHelper.getDBInstance(this);
        ArrayList<Vehicles> vehicleList = dbHelper.queryVehiclesList(name);
        for (Vehicles vehicle : vehicleList) {
        }
        return vehicleList;
    }

    //For widget specific navigation
    private void handleWidgetNavigation(Intent intent) {
        // Car-finder widget tap. When the widget's VIN is already the current USER_VIN, navigation
        // (code 304) happens at once and the flag is cleared. Otherwise the flags are stored and
        // USER_VIN is switched to the widget's VIN for later navigation.
        if (intent.getBooleanExtra(Utils.SHOW_MY_CAR_FINDER, false)) {
            if ((preferences.getString(Utils.USER_VIN).equalsIgnoreCase(intent.getStringExtra(Utils.WIDGET_ACTION_VIN)))) {
                mBaseActivity.handlingWidgetNavigation(304, HomeScreenActivity.this);
                preferences.put(Utils.SHOW_MY_CAR_FINDER, false);
            } else {
                preferences.put(Utils.SHOW_DOOR_LOCK, false);
                preferences.put(Utils.SHOW_MY_CAR_FINDER, true);
                preferences.put(Utils.ALLOW_WIDGET_NAVIGATION, true);
                preferences.put(Utils.USER_VIN, intent.getStringExtra(Utils.WIDGET_ACTION_VIN));
                preferences.put(Utils.WIDGET_ACTION_VIN, intent.getStringExtra(Utils.WIDGET_ACTION_VIN));
            }
        }
        // Door-PIN widget tap, checked after the car-finder block. Example: both extras true with
        // a different VIN; the first block switches USER_VIN, so this check now matches. The
        // result is SHOW_MY_CAR_FINDER true, SHOW_DOOR_LOCK false and DEFAULT_VEHICLE_DOOR_LOCK
        // true.
        if (intent.getBooleanExtra(Utils.SHOW_DOOR_PIN, false)) {
            if ((preferences.getString(Utils.USER_VIN).equalsIgnoreCase(intent.getStringExtra(Utils.WIDGET_ACTION_VIN)))) {
                preferences.put(Utils.DEFAULT_VEHICLE_DOOR_LOCK, true);
                preferences.put(Utils.SHOW_DOOR_LOCK, false);
            } else {
                preferences.put(Utils.SHOW_MY_CAR_FINDER, false);
                preferences.put(Utils.ALLOW_WIDGET_NAVIGATION, true);
                preferences.put(Utils.SHOW_DOOR_LOCK, true);
                preferences.put(Utils.USER_VIN, intent.getStringExtra(Utils.WIDGET_ACTION_VIN));
                preferences.put(Utils.WIDGET_ACTION_VIN, intent.getStringExtra(Utils.WIDGET_ACTION_VIN));
            }
        }
    }

    /**
     * Login handling on first launch. It parses the login JSON, stores the default (first)
     * vehicle's fields, saves the JSON, syncs the table with service starts, and picks the first
     * screen. It stops with an error alert when the response has no usable first vehicle.
     */
    private void initLoginResponse(Intent intent) {
        String loginData = null;
        username = AppConstants.isDemoMode ? AppConstants.username : preferences.getString(Utils.USER_NAME);
        // The intent's "Login" extra wins; stored LOGIN_DATA is the fallback only when the extra
        // is absent.
        loginData = intent.getStringExtra("Login");

        if (null == loginData && null != preferences.getString(Utils.LOGIN_DATA)) {
            loginData = preferences.getString(Utils.LOGIN_DATA);
        }
        // Read from getIntent() rather than the argument; onCreate passes getIntent(), so the two
        // agree there.
        intentExtras = getIntent().getExtras();

        Bundle bundle = new Bundle();
        Gson gson = new GsonBuilder().create();
        // Gson returns null for a null input string, which the next check turns into the
        // no-vehicles alert.
        LoginResponse loginResponse = gson.fromJson(loginData, LoginResponse.class);

        if (null == loginResponse || null == loginResponse.getVehicles() || loginResponse.getVehicles().isEmpty() || null == loginResponse.getVehicles().get(0)) {
            AppUtils.showAPIError(this, "No Vehicles. Please login to Owners Portal to add a vehicle.", this, getString(R.string.message_string));
            return;
        }
        ((TorneVioApplication)getApplicationContext()).setmDefaultVehicle(loginResponse.getVehicles().get(0));
        // The cast holds only if Gson built an ArrayList for this field.
        vehicleList = (ArrayList<Vehicles>) loginResponse.getVehicles();
        Vehicles defaultVehicle = loginResponse.getVehicles().get(0);
        nickName = defaultVehicle.getNickname();
        // In demo mode the stored USER_VIN is left unchanged, and telematicsenabled further down
        // as well.
        if(defaultVehicle.getUvi() != null && !AppConstants.isDemoMode){
            preferences.put(Utils.USER_VIN, defaultVehicle.getUvi());
        }
        if (defaultVehicle.getModelyear() != null) {
            preferences.put(Utils.MODEL_YEAR, defaultVehicle.getModelyear());
        }
        if(defaultVehicle.getBatteryRecords()!= null &&
                defaultVehicle.getBatteryRecords().getLastUpdatedDateAndTime() != null){
            preferences.put(Utils.LAST_UPDATED_TIME, Utils.getDisplayDateFormat(defaultVehicle.getBatteryRecords().getLastUpdatedDateAndTime()));
        }
        if(defaultVehicle.getTelematicsenabled() != null && !AppConstants.isDemoMode){
            preferences.put("telematicsenabled", defaultVehicle.getTelematicsenabled());
        }

        // Saved before the table sync, so later fallbacks and the onBackPressed navigation use
        // this response.
        preferences.put(Utils.LOGIN_DATA, loginData);
        populateVehicleTable(intent);
        Fragment fragment;

        // A first vehicle in SVL_IN_PROGRESS or STOLEN_NONRECOVERED status, compared
        // case-insensitively, goes to SVLFragment and marks SVL on the application.
        if (null != defaultVehicle.getSvlStatus() && (defaultVehicle.getSvlStatus().equalsIgnoreCase("SVL_IN_PROGRESS") || defaultVehicle.getSvlStatus().equalsIgnoreCase("STOLEN_NONRECOVERED"))) {
            preferences.put("svlEnabled", defaultVehicle.getUvi());
            ((TorneVioApplication) getApplicationContext()).setSvlStatus(true);
            bundle.putString("Login", loginData);
            fragment = new SVLFragment();
            fragment.setArguments(bundle);
            setFragment(fragment, "");

        } else if(defaultVehicle.getModelyear() != null && Integer.parseInt(defaultVehicle.getModelyear()) < 2018 && !defaultVehicle.getEnrollmentCompleted()) {
            ((TorneVioApplication) getApplicationContext()).setSvlStatus(false);
            // Reached when the model year parses below 2018 and enrollment is incomplete, e.g.
            // "2017" with enrollment false. The PIN and password count only when both are non-null
            // and non-empty.
            if(null != defaultVehicle.getPinAndPassword() && null != defaultVehicle.getPinAndPassword().getPin()
                    && !defaultVehicle.getPinAndPassword().getPin().isEmpty() &&  null != defaultVehicle.getPinAndPassword().getPassword()
                    && !defaultVehicle.getPinAndPassword().getPassword().isEmpty()){
                preferences.put("enrollmentNotCompleted", defaultVehicle.getUvi());
                // The onboarding flag is keyed by the stored user name plus SHOW_ON_BOARDING. When
                // it is set, CongratulationsScreen shows the PIN and password, and the return
                // skips navigateToHome.
                if(preferences.getBoolean(preferences.getString(Utils.USER_NAME) + Utils.SHOW_ON_BOARDING)) {
                    ((TorneVioApplication) mBaseActivity.getApplicationContext()).setShowPinPassword(true);
                    // A fresh bundle carries "from", "Login", "pin" and "password" to the
                    // congratulations screen.
                    bundle = new Bundle();
                    bundle.putString("from" , "HomeScreen");
                    bundle.putString("Login", loginData);
                    bundle.putString("pin", defaultVehicle.getPinAndPassword().getPin());
                    bundle.putString("password", defaultVehicle.getPinAndPassword().getPassword());
                    fragment = new CongratulationsScreen();
                    fragment.setArguments(bundle);
                    setFragment(fragment, "");
                    return;
                }else{
                    ((TorneVioApplication) mBaseActivity.getApplicationContext()).setShowPinPassword(false);
                    // Without onboarding, the PIN and password travel in the bundle that
                    // navigateToHome fills and hands to the home fragment.
                    bundle.putString("pin", defaultVehicle.getPinAndPassword().getPin());
                    bundle.putString("password", defaultVehicle.getPinAndPassword().getPassword());
                }

            }else{
                ((TorneVioApplication) mBaseActivity.getApplicationContext()).setShowPinPassword(false);
            }

            navigateToHome(bundle, loginData);

        }else{
            ((TorneVioApplication) mBaseActivity.getApplicationContext()).setShowPinPassword(false);
            // Every vehicle that is neither SVL nor pre-2018 unenrolled lands here.
            navigateToHome(bundle, loginData);
        }
    }

    /**
     * Same handling as initLoginResponse, but fed the JSON string from SoftLoginTask. Its table
     * sync starts no services, a null PIN/password object goes straight home, and any exception is
     * rethrown wrapped in RuntimeException.
     */
    private void initLoginResponseShiv(String loginData) {
        try {
            username = AppConstants.isDemoMode ? AppConstants.username : preferences.getString(Utils.USER_NAME);

            // Passing null falls back to the stored LOGIN_DATA, as the intent-based version does.
            if (null == loginData && null != preferences.getString(Utils.LOGIN_DATA)) {
                loginData = preferences.getString(Utils.LOGIN_DATA);
            }
            // Still the original launching extras, so widget flags from that launch are applied
            // again after a soft login.
            intentExtras = getIntent().getExtras();

            Bundle bundle = new Bundle();
            Gson gson = new GsonBuilder().create();
            LoginResponse loginResponse = gson.fromJson(loginData, LoginResponse.class);

            if (null == loginResponse || null == loginResponse.getVehicles() || loginResponse.getVehicles().isEmpty() || null == loginResponse.getVehicles().get(0)) {
                AppUtils.showAPIError(this, "No Vehicles. Please login to Owners Portal to add a vehicle.", this, getString(R.string.message_string));
                return;
            }
            ((TorneVioApplication) getApplicationContext()).setmDefaultVehicle(loginResponse.getVehicles().get(0));
            vehicleList = (ArrayList<Vehicles>) loginResponse.getVehicles();
            Vehicles defaultVehicle = loginResponse.getVehicles().get(0);
            nickName = defaultVehicle.getNickname();
            if (defaultVehicle.getUvi() != null && !AppConstants.isDemoMode) {
                preferences.put(Utils.USER_VIN, defaultVehicle.getUvi());
            }
            if (defaultVehicle.getModelyear() != null) {
                preferences.put(Utils.MODEL_YEAR, defaultVehicle.getModelyear());
            }
            if (defaultVehicle.getBatteryRecords() != null &&
                    defaultVehicle.getBatteryRecords().getLastUpdatedDateAndTime() != null) {
                preferences.put(Utils.LAST_UPDATED_TIME, Utils.getDisplayDateFormat(defaultVehicle.getBatteryRecords().getLastUpdatedDateAndTime()));
            }
            if (defaultVehicle.getTelematicsenabled() != null && !AppConstants.isDemoMode) {
                preferences.put("telematicsenabled", defaultVehicle.getTelematicsenabled());
            }

            preferences.put(Utils.LOGIN_DATA, loginData);
            // The no-argument sync, so a soft login never starts the per-vehicle battery service.
            populateVehicleTable();
            Fragment fragment;

            if (null != defaultVehicle.getSvlStatus() && (defaultVehicle.getSvlStatus().equalsIgnoreCase("SVL_IN_PROGRESS") || defaultVehicle.getSvlStatus().equalsIgnoreCase("STOLEN_NONRECOVERED"))) {
                preferences.put("svlEnabled", defaultVehicle.getUvi());
                ((TorneVioApplication) getApplicationContext()).setSvlStatus(true);
                bundle.putString("Login", loginData);
                fragment = new SVLFragment();
                fragment.setArguments(bundle);
                setFragment(fragment, "");

            } else if (null != defaultVehicle.getModelyear() && Integer.parseInt(defaultVehicle.getModelyear()) < 2018 && !defaultVehicle.getEnrollmentCompleted()) {
                ((TorneVioApplication) getApplicationContext()).setSvlStatus(false);
                // A missing PIN/password object goes home at once with the empty bundle.
                if(null == defaultVehicle.getPinAndPassword()){
                    ((TorneVioApplication) mBaseActivity.getApplicationContext()).setShowPinPassword(false);
                    navigateToHome(bundle, loginData);
                    return;
                }else if (null != defaultVehicle.getPinAndPassword() && null != defaultVehicle.getPinAndPassword().getPin()
                        && !defaultVehicle.getPinAndPassword().getPin().isEmpty() && null != defaultVehicle.getPinAndPassword().getPassword()
                        && !defaultVehicle.getPinAndPassword().getPassword().isEmpty()) {
                    preferences.put("enrollmentNotCompleted", defaultVehicle.getUvi());
                    if (preferences.getBoolean(preferences.getString(Utils.USER_NAME) + Utils.SHOW_ON_BOARDING)) {
                        ((TorneVioApplication) mBaseActivity.getApplicationContext()).setShowPinPassword(true);
                        // A separate bundle, so the outer one is not filled by this branch.
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("from", "HomeScreen");
                        bundle1.putString("Login", loginData);
                        bundle1.putString("pin", defaultVehicle.getPinAndPassword().getPin());
                        bundle1.putString("password", defaultVehicle.getPinAndPassword().getPassword());
                        fragment = new CongratulationsScreen();
                        fragment.setArguments(bundle1);
                        setFragment(fragment, "");
                        return;
                    } else {
                        ((TorneVioApplication) mBaseActivity.getApplicationContext()).setShowPinPassword(false);
                        bundle.putString("pin", defaultVehicle.getPinAndPassword().getPin());
                        bundle.putString("password", defaultVehicle.getPinAndPassword().getPassword());
                    }

                } else {
                    ((TorneVioApplication) mBaseActivity.getApplicationContext()).setShowPinPassword(false);
                }
                navigateToHome(bundle, loginData);

            } else {
                ((TorneVioApplication) mBaseActivity.getApplicationContext()).setShowPinPassword(false);
                navigateToHome(bundle, loginData);
            }
        }catch (JsonSyntaxException e){
            // Gson syntax errors and every other exception both surface as RuntimeException on the
            // main thread.
            throw new RuntimeException(e);
        }catch (Exception e){
            throw new RuntimeException(e);
        }
    }

    /**
     * Clears the SVL flag and copies IS_WIDGET and WIDGET_NAVIGATION from the launch extras (false
     * and 0 when absent). It then adds the login JSON and shows HomeScreenFragmentNew under that
     * tag; any exception here is swallowed.
     */
    private void navigateToHome(Bundle bundle , String loginData ) {
        try {
            ((TorneVioApplication) getApplicationContext()).setSvlStatus(false);
            if (null != intentExtras) {
                bundle.putBoolean(Utils.IS_WIDGET, intentExtras.getBoolean(Utils.IS_WIDGET, false));
                bundle.putInt(Utils.WIDGET_NAVIGATION, intentExtras.getInt(Utils.WIDGET_NAVIGATION, 0));
            }
            bundle.putString("Login", loginData);
            Fragment fragment = new HomeScreenFragmentNew();
            fragment.setArguments(bundle);
            setFragment(fragment, "HomeScreenFragmentNew");
        }
        catch (Exception ex){
        }
    }

    /**
     * Static bridge the delayed Runnable in onCreate uses to reach the private registration
     * method.
     */
    public static void firebaseRegisterUserFor(HomeScreenActivity homeScreenActivity, SecurePreferences securePreferences) {
        homeScreenActivity.firebaseRegisterUser(securePreferences);
    }

    /**
     * Formats the current time in the default time zone as day/month/four-digit year;
     * SoftUpdateDialog stores it and isShownMayBELater compares against it as a once-per-day key.
     */
    public String getTodayDate() {

        SimpleDateFormat getTodayDate = new SimpleDateFormat("dd/MM/yyyy");
        Date todayDate = new Date();
        return getTodayDate.format(todayDate);
    }

    /**
     * Builds {"authenticate": {...}} from the stored user id and password, fixed country, brand,
     * version and platform fields, and the first entry of Utils.getLocale. SoftLoginTask posts it
     * from onCreate.
     */
    public JSONObject buildAuthenticationJson() {

        String[] locale = Utils.getLocale(getApplicationContext());
        JSONObject authenticationObj = new JSONObject();
        try {
            authenticationObj.put("userid", preferences.getString(Utils.USER_NAME));
            authenticationObj.put("password", preferences.getString(Utils.USER_PWD));
            authenticationObj.put("country", "CA");
            authenticationObj.put("brand-s", "N");
            authenticationObj.put("language-s", locale[0]);
            authenticationObj.put("App-Version", "7.9.8");
            authenticationObj.put("App-Platform", "Android-CA");
            // Assigned after the inner fields, so a JSONException thrown earlier returns whatever
            // jsonObject held before, null on a first call.
            jsonObject = new JSONObject();
            jsonObject.put("authenticate", authenticationObj);
            String requestJson = authenticationObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;

    }

    /**
     * Shows the update dialog at most once per day. Today's date goes into LOAD401DATE before the
     * dialog is built, so further calls that day return early. For callers other than "Login", the
     * user is logged out of widgets and the wearable first.
     */
    public void SoftUpdateDialog(BaseActivity activity, String from, String outageMessage) {
        SecurePreferences preferences = SecurePreferences.getInstance(activity);

        if (isShownMayBELater()) {

            // Records today's date before the dialog appears, so isShownMayBELater turns false for
            // the rest of the day even if the dialog is not shown.
            preferences.put(Utils.LOAD_401, "false");
            preferences.put(Utils.LOAD401DATE, getTodayDate());
            // A finishing activity gets no dialog, but the date above is already stored.
            if (!activity.isFinishing()) {
                Typeface openSansSemiBold = Typeface.createFromAsset(activity.getAssets(), "fonts/nissanpromedium-webfont.ttf");
                Typeface openSansRegular = Typeface.createFromAsset(activity.getAssets(), "fonts/nissanproreg-webfont.ttf");
                // Outside the login flow the widgets and the wearable session are logged out
                // before the user picks an option.
                if (!from.equalsIgnoreCase("Login")) {
                    activity.logoutFromWidgets();
                    ((TorneVioApplication) TorneVioApplication.mContext).sendMessageToWear(WearableServiceUtils.REQUEST_LOGOUT_PATH, WearableServiceUtils.EMPTY_STRING);
                    ((TorneVioApplication) TorneVioApplication.mContext).stopWearableService();
                }

                new iOSDialogBuilder(activity)
                        .setTitle("UPDATE  AVAILABLE")
                        .setSubtitle("In order to use the new features, you must update to latest version.")
                        .setBoldPositiveLabel(true)
                        .setCancelable(true)
                        .setTitleFont(openSansSemiBold)
                        .setBodyFont(openSansRegular)
                        .setNegativeListener("Update Now", new iOSDialogClickListener() {
                            @Override
                            public void onClick(iOSDialog dialog) {
                                // "Update Now" is attached as the negative button. From "Login" it
                                // opens the store listing; from elsewhere it runs the activity's
                                // forced-update logout task.
                                dialog.dismiss();
                                if (from.equalsIgnoreCase("Login")) {
                                    boolean isPlayStoreEnabled = false;
                                    try {
                                        // Any lookup failure leaves isPlayStoreEnabled false,
                                        // which leads to the enable-the-store alert instead of a
                                        // crash.
                                        isPlayStoreEnabled = activity.getPackageManager().getPackageInfo("com.android.vending", 0).applicationInfo.enabled;
                                    } catch (PackageManager.NameNotFoundException e) {

                                    } catch (ActivityNotFoundException e) {

                                    }

                                    if (isPlayStoreEnabled) {
                                        Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.ralrovex.android.nissan&hl=en_US"));
                                        // Pinning the package makes the store app, not a browser,
                                        // handle the view intent.
                                        viewIntent.setPackage("com.android.vending");
                                        activity.startActivity(viewIntent);
                                    } else {
                                        AppUtils.showCommonAlert(activity, "Please enable Google Play Store app from mobile application settings if disabled.");
                                    }
                                } else {
                                    // Qualified creation, because LogoutTaskForceUpdate is an
                                    // inner class of the passed activity.
                                    activity.new LogoutTaskForceUpdate().execute();
                                }
                            }
                        })
                        .setPositiveListener("Maybe later", new iOSDialogClickListener() {
                            @Override
                            @SuppressLint("SuspiciousIndentation")
                            public void onClick(iOSDialog dialog) {
                                dialog.dismiss();
                                // "Maybe later" dismisses the dialog and shows the outage message
                                // when one is set.
                                if(!outageMessage.equalsIgnoreCase("")) {
                                    AppUtils.showCommonAlert(TorneVioApplication.getContext(), outageMessage);
                                }
                            }
                        })
                        .build().show();
            }
        }
    }


    /**
     * Runs before onCreate. It stores the preferences instance and wraps the context in a locale:
     * "French" in any case gives "fr", and every other language gives "en", e.g. "Spanish" gives
     * "en".
     */
    @Override
    public void attachBaseContext(Context newBase) {
        preferences = SecurePreferences.getInstance(newBase);
        String lang = preferences.getString(Utils.LANGUAGE);
        String unit = "en";
        if (!lang.equalsIgnoreCase("English")) {
            if (lang.equalsIgnoreCase("French")) {
                unit = "fr";
            }
        }
        super.attachBaseContext(MyContextWrapper.wrap(newBase, unit));
    }

    @Override
    public void handleErrorMessage(String message) {

    }

    @Override
    public void handleNewPinMessage(String message) {
        // A new-PIN message closes the current screen through the same back logic.
        onBackPressed();
    }

    @Override
    public void handleLoginNavigation() {
        onBackPressed();
    }


    @Override
    public void handlePOONavigation(String pin) {

    }

    /**
     * True when no date is stored or the stored date is not today. Example: yesterday's date gives
     * true, today's gives false.
     */
    public boolean isShownMayBELater() {
        if (preferences.getString(Utils.LOAD401DATE) == null || !preferences.getString(Utils.LOAD401DATE).equalsIgnoreCase(getTodayDate())) {
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to every attached fragment, including ones that did not start the
        // request, so each fragment must check requestCode itself.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The special case applies only when the last fragment in the manager's list is
        // CongratulationsScreen.
        if (null != getSupportFragmentManager().getFragments() && getSupportFragmentManager().getFragments().size() > 0) {
            int size = getSupportFragmentManager().getFragments().size();
            // Inside this block size is at least 1, so the index resolves to size - 1, the last
            // fragment.
            if (null != getSupportFragmentManager().getFragments() && getSupportFragmentManager().getFragments().get(size > 0 ? size - 1 : size) instanceof CongratulationsScreen) {
                ArrayList<String> uviList = queryVehicleList();
                if (null != uviList) {
                    // With one stored vehicle, back logs the user out; with several, it shows the
                    // home fragment using stored LOGIN_DATA. With none or a null list, the press
                    // is consumed and nothing happens.
                    if (uviList.size() == 1) {
                        LogoutTask task = new LogoutTask();
                        task.execute();
                        return;
                    } else if (uviList.size() > 1) {
                        navigateToHomeScreenFragment(preferences.getString(Utils.LOGIN_DATA));
                        return;
                    }
                }
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // The toolbar back view shares the back-press logic.
        if (view.getId() == R.id.back) {
            onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set on every creation; other screens read this global.
        AppConstants.isFinishApp = true;
        preferences = SecurePreferences.getInstance(this);
        // The widget flags are cleared before handleWidgetNavigation sets them from this launch's
        // extras.
        preferences.put(Utils.SHOW_MY_CAR_FINDER, false);
        preferences.put(Utils.SHOW_DOOR_LOCK, false);
        preferences.put(Utils.LOGOUT_TRIGGERED, false);
        // Must precede initLoginResponse, whose enrollment branches dereference mBaseActivity.
        mBaseActivity = this;
        String password = preferences.getString(Utils.USER_PWD) + " " + preferences.getString(Utils.USER_NAME);
        // The soft login runs only when the "scr" extra equals "Splash" outside demo mode. Its
        // result arrives later on the main thread, after the login handling below has already run
        // on the intent's data.
        if(null != getIntent().getExtras().getString("scr") && getIntent().getExtras().getString("scr").equalsIgnoreCase("Splash") && !AppConstants.isDemoMode) {
            SoftLoginTask loginTask = new SoftLoginTask(this, buildAuthenticationJson());
            loginTask.execute();
        }
        // Login handling comes before widget navigation, so USER_VIN from the response can be
        // overridden by a widget VIN afterwards.
        initLoginResponse(getIntent());
        handleWidgetNavigation(getIntent());
        firebaseRegisterDevice(preferences);
        Handler handler = new Handler();
        // User registration waits 5000 ms on the main thread's handler.
        handler.postDelayed(new Runnable() {
            public void run() {
                HomeScreenActivity.firebaseRegisterUserFor(HomeScreenActivity.this, preferences);
            }
        }, 5000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleWidgetNavigation(intent);
    }

    @Override
    public void onPause() {
        // Adobe lifecycle collection is paused before the framework's pause handling.
        Config.pauseCollectingLifecycleData();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_READ_STATE:
                // On a grant for this request code, the phone-state permission is checked again;
                // other codes are ignored.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ContextCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE");
                }
                break;
        }
    }


    @Override
    public void onRestart() {
        super.onRestart();
        // A language change flagged on the application recreates the activity so that
        // attachBaseContext applies the new locale.
        if (((TorneVioApplication) getApplicationContext()).isHasLanguageChanged()) {
            this.recreate();
        }
        // Font scaling is reapplied from the current configuration on every restart.
        adjustFontScale(getResources().getConfiguration());
    }

    @Override
    public void onResume() {
        super.onResume();
        // With SVL active and Utils requesting it, the drawer is hidden on resume as well as on
        // start.
        if (((TorneVioApplication) getApplicationContext()).getSvlStatus() && Utils.isShouldHideDrawerLayout()) {
            hideDrawerLayoutIfVisible();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (((TorneVioApplication) getApplicationContext()).getSvlStatus() && Utils.isShouldHideDrawerLayout()) {
            hideDrawerLayoutIfVisible();
        }
    }

    @Override
    public void prepareVINArray(JSONArray vehiclesArray) {
        JSONArray vinArray = new JSONArray();
        ArrayList<String> vinList = new ArrayList<String>();
        String modelYear;
        int counter = 0;

        for (int i = 0; i < vehiclesArray.length(); i++) {
            try {
                JSONObject vehicleObj = vehiclesArray.optJSONObject(i);
                modelYear = vehicleObj.optString("modelyear");
                // Empty strings and the literal "null" are rejected before parsing, so vehicles
                // without a year are skipped.
                if (null != modelYear && !modelYear.isEmpty() && !modelYear.equalsIgnoreCase("null") && Integer.parseInt(modelYear) == 2018) {
                    vinArray.put(counter, vehicleObj.getString("uvi").toString());
                    counter++;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        ((TorneVioApplication) getApplicationContext()).setVINArray(vinArray);
    }

    /**
     * Logs in again in the background and refreshes the stored login data and widgets.
     */
    public class SoftLoginTask extends AsyncTask<Void, APIResponse, APIResponse> {

        /**
         * Built with the activity as context; doInBackground uses it for the login request.
         */
        public LoginManager loginManager;
        private ConnectionManager connectionManager;
        private JSONObject loginObj;

        public SoftLoginTask(Activity activity, JSONObject loginObj) {
            loginManager = new LoginManager(activity);
            this.loginObj = loginObj;
        }

        @Override
        public APIResponse doInBackground(Void... arg0) {
            try {
                // The result is stored in the activity's apiResponse field. On an exception, the
                // previously stored response is returned (a failed one when none was stored), and a
                // missing WebView is flagged so onPostExecute can show its own alert.
                apiResponse = loginManager.loginPostRequest(loginObj);
            } catch (Exception ex) {
                if (ex.getMessage() != null && ex.getMessage().contains("MissingWebViewPackageException")) {
                    webViewMissing = true;
                }
            }
            return apiResponse != null ? apiResponse : new APIResponse();
        }

        @Override
        public void onPostExecute(APIResponse response) {
            // The progress dialog from onPreExecute is dismissed before any result handling.
            AppUtils.dismissProgressDialog();
            String mErrorCode = response.getErrorCode() + "";

            if (response.isSuccess()) {
                String anOutput = response.getResponseValue();
                anOutput = response.getResponseValue();
                // Only an empty response string skips parsing; null and non-empty text both go on
                // to Gson.
                if ((anOutput == null) || (!anOutput.isEmpty())) {

                    Gson gson = new GsonBuilder().create();
                    LoginResponse loginResponse = gson.fromJson(anOutput, LoginResponse.class);

                    // When there are several vehicles and the first has no uvi, only the second
                    // vehicle's uvi becomes USER_VIN and the rest of the refresh is skipped.
                    if (loginResponse != null && loginResponse.getVehicles() != null && loginResponse.getVehicles().size() > 1 &&
                            loginResponse.getVehicles().get(0).getUvi() == null) {
                        if(loginResponse.getVehicles().get(1).getUvi() != null) {
                            preferences.put(Utils.USER_VIN, loginResponse.getVehicles().get(1).getUvi());
                        }
                    } else {
                        // Full refresh path: no vehicle list, an empty one, or a first vehicle
                        // with a uvi.
                        if (loginResponse.getVehicles() == null || loginResponse.getVehicles().size() == 0 || loginResponse.getVehicles().get(0).getUvi() != null) {
                            JSONObject object = null;
                            try {
                                object = new JSONObject(anOutput);
                                // getString throws for a missing accountID or authToken, which
                                // ends the try and skips the optional fields after it.
                                preferences.put(Utils.ACCOUNT_ID, object.getString("accountID"));
                                preferences.put(Utils.TOKEN, object.getString("authToken"));
                                preferences.put(Utils.DELETEACCOUNT, object.optString("deleteAccount"));
                                preferences.put(Utils.OUTAGEALERT, object.optString("outageMessage"));


                                JSONObject authenticationInfo = object.optJSONObject("authenticationInfo");

                                if (authenticationInfo != null) {
                                    // Written to a static Utils field, so it is shared app-wide
                                    // rather than stored in preferences.
                                    Utils.PIN_CONFIGURED = object.getJSONObject("authenticationInfo").getBoolean("pinConfigured");

                                    JSONArray jsonArray = authenticationInfo.optJSONArray("securityQuestions");

                                    if (jsonArray != null) {
                                        // Stores the first security question's id under the user
                                        // name plus QUESTION_ID.
                                        preferences.put(preferences.getString(Utils.USER_NAME) + Utils.QUESTION_ID, object.getJSONObject("authenticationInfo").getJSONArray("securityQuestions").getJSONObject(0).getString("questionId"));
                                    }
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // The widget, job and login replay steps below run only when the
                            // response has a "vehicles" array.
                            JSONArray vehiclesArray = object.optJSONArray("vehicles");

                            if (null != vehiclesArray) {
                                    // Both registration flags are reset to false, so the next
                                    // firebaseRegisterUser call queues registration again.
                                    preferences.put(Utils.USER_FIRST_LOGIN, "true");
                                    preferences.put(Utils.IS_APP_LOGGED, true);
                                    preferences.put(Utils.PW_REGISTER_USER_STATUS, false);
                                    preferences.put(Utils.SXM_REGISTER_USER, false);
                                    if (loginResponse.getVehicles() != null && !loginResponse.getVehicles().isEmpty()) {
                                        // Battery values are refreshed only for a non-empty
                                        // vehicle list.
                                        refreshBatteryData(HomeScreenActivity.this, loginResponse);
                                    }

                                // Each active widget gets a new receiver, registered as not
                                // exported for its listener action, and then a broadcast carrying
                                // IS_APP_LOGGED true on that action.
                                if (preferences.getBoolean(Utils.IS_3WIDGET_ACTIVE)) {
                                    threeButtonWidget = new ThreeButtonWidget();
                                    registerReceiver(threeButtonWidget, new IntentFilter(Utils.APP3WIDGET_LISTENER), RECEIVER_NOT_EXPORTED);
                                    Intent intent = new Intent();
                                    intent.setAction(Utils.APP3WIDGET_LISTENER);
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean(Utils.IS_APP_LOGGED, true);
                                    intent.putExtras(bundle);
                                    sendBroadcast(intent);
                                }

                                    // Same pattern for the single battery widget.
                                    if( preferences.getBoolean(Utils.IS_SINGLE_BATTERY_WIDGET_ACTIVE)){
                                        batteryPercentageWidget = new BatteryPercentage();
                                        registerReceiver(batteryPercentageWidget, new IntentFilter(Utils.SINGLE_BATTERY_WIDGET_LISTENER), RECEIVER_NOT_EXPORTED);
                                        Intent intent = new Intent();
                                        intent.setAction(Utils.SINGLE_BATTERY_WIDGET_LISTENER);
                                        Bundle bundle = new Bundle();
                                        bundle.putBoolean(Utils.IS_APP_LOGGED, true);
                                        intent.putExtras(bundle);
                                        sendBroadcast(intent);
                                    }

                                    // Same pattern for the climate widget.
                                    if (preferences.getBoolean(Utils.IS_SINGLE_CLIMATE_WIDGET_ACTIVE)) {
                                        climateWidget = new ClimateON();
                                        registerReceiver(climateWidget, new IntentFilter(Utils.APP_SINGLE_WIDGET_LISTENER_CLIMATE), RECEIVER_NOT_EXPORTED);
                                        Intent intent = new Intent();
                                        intent.setAction(Utils.APP_SINGLE_WIDGET_LISTENER_CLIMATE);
                                        Bundle bundle = new Bundle();
                                        bundle.putBoolean(Utils.IS_APP_LOGGED, true);
                                        intent.putExtras(bundle);
                                        sendBroadcast(intent);
                                    }

                                    // Same pattern for the door-lock widget.
                                    if (preferences.getBoolean(Utils.IS_SINGLE_DOORLOCK_WIDGET_ACTIVE)) {
                                        doorLockWidget = new DoorLock();

                                        registerReceiver(doorLockWidget, new IntentFilter(Utils.APP_SINGLE_WIDGET_LISTENER_DOOR_LOCK), RECEIVER_NOT_EXPORTED);
                                        Intent intent = new Intent();
                                        intent.setAction(Utils.APP_SINGLE_WIDGET_LISTENER_DOOR_LOCK);

                                        Bundle bundle = new Bundle();
                                        bundle.putBoolean(Utils.IS_APP_LOGGED, true);

                                        intent.putExtras(bundle);
                                        sendBroadcast(intent);

                                    }

                                    // Same pattern for the car-finder widget.
                                    if (preferences.getBoolean(Utils.IS_SINGLE_MYCARFINDER_WIDGET_ACTIVE)) {
                                        myCarFinderWidget = new MycarFinder();
                                        registerReceiver(myCarFinderWidget, new IntentFilter(Utils.APP_SINGLE_WIDGET_LISTENER_MYCARFINDER), RECEIVER_NOT_EXPORTED);
                                        Intent intent = new Intent();
                                        intent.setAction(Utils.APP_SINGLE_WIDGET_LISTENER_MYCARFINDER);
                                        Bundle bundle = new Bundle();
                                        bundle.putBoolean(Utils.IS_APP_LOGGED, true);
                                        intent.putExtras(bundle);
                                        sendBroadcast(intent);
                                    }

                                    // Same pattern for the four-button widget.
                                    if (preferences.getBoolean(Utils.IS_4WIDGET_ACTIVE)) {
                                        fourButtonWidget = new FourButtonWidget();
                                        registerReceiver(fourButtonWidget, new IntentFilter(Utils.APP4WIDGET_LISTENER), RECEIVER_NOT_EXPORTED);
                                        Intent intent = new Intent();
                                        intent.setAction(Utils.APP4WIDGET_LISTENER);
                                        Bundle bundle = new Bundle();
                                        bundle.putBoolean(Utils.IS_APP_LOGGED, true);
                                        intent.putExtras(bundle);
                                        sendBroadcast(intent);
                                    }
                                    ComponentName componentName = new ComponentName(
                                            getApplicationContext(), PeriodicBackgroundService.class);
                                    // Job id 0 with a one-second minimum delay; JobScheduler
                                    // replaces a pending job that has the same id, so repeated
                                    // soft logins keep one pending job.
                                    JobInfo.Builder builder = new JobInfo.Builder(0, componentName);
                                    builder.setMinimumLatency(1000L); // wait at least one second
                                    JobScheduler jobScheduler = getSystemService(JobScheduler.class);
                                    jobScheduler.schedule(builder.build());

                                    // Replays the login handling with the fresh JSON, which saves
                                    // it, syncs the table and replaces the fragment, then
                                    // refreshes the 2018 VIN array.
                                    initLoginResponseFromData(HomeScreenActivity.this, anOutput);
                                    prepareVINArray(vehiclesArray);

                            }
                        }

                    }
                }
            } else if (webViewMissing) {
                // A missing WebView shows its own alert in place of the error-code alerts, and
                // skips saveFirstTimeEntryInPrefs.
                webViewMissing = false;
                AppUtils.showCommonAlert(HomeScreenActivity.getBaseActivity(HomeScreenActivity.this), getString(R.string.webview));

            } else {
                // Codes 910, 1002 and 1008 use the congratulations-style alert tagged "home", and
                // 1008 shows the server message or an empty text. Every other code shows the
                // generic error, and all of them then run saveFirstTimeEntryInPrefs.
                if (response.getErrorCode() == 910) {
                    AppUtils.showCommonAlertCongrats(HomeScreenActivity.getBaseActivity(HomeScreenActivity.this), getResources().getString(R.string.nissan_error_910), "home");
                } else if (response.getErrorCode() == 1002) {
                    AppUtils.showCommonAlertCongrats(HomeScreenActivity.getBaseActivity(HomeScreenActivity.this), getResources().getString(R.string.maint_msg_1002), "home");

                } else if (response.getErrorCode() == 1008) {
                    String mErrorMessage = "";
                    if (response.getErrorMessage() != null && !response.getErrorMessage().isEmpty()) {
                        mErrorMessage = response.getErrorMessage();
                    }
                    AppUtils.showCommonAlertCongrats(HomeScreenActivity.getBaseActivity(HomeScreenActivity.this), mErrorMessage, "home");

                } else {
                    AppUtils.showCommonAlert(HomeScreenActivity.this, getString(R.string.nissan_error_500));
                }
                saveFirstTimeEntryInPrefs();
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the request; onPostExecute closes this dialog.
            AppUtils.displayProgressDialog(HomeScreenActivity.this);
        }

    }

    /**
     * Fetches the update policy and compares the installed version with the server's minimum. It
     * then shows a forced update dialog, a soft one, or just the outage message.
     */
    public class ForceUpdateTask extends AsyncTask<Void, APIResponse, APIResponse> {

        public Context context;
        private ConnectionManager connectionManager;

        public ForceUpdateTask(Context context) {
            super();
            connectionManager = ConnectionManager.getInstance(context);
            this.context = context;
        }

        @Override
        public APIResponse doInBackground(Void... arg0) {
            // Plain GET with no body; the final false is passed through to makeRequest unchanged.
            return connectionManager.makeRequest(null, "GET", "/auth/getForceUpdateVersionCA", false);
        }

        @Override
        public void onPostExecute(APIResponse response) {
            String anOutput = null;
            if (response != null && response.isSuccess()) {
                anOutput = response.getResponseValue();
                String debugOutput = response.getResponseValue() + " H";
                JSONObject object = null;
                String forceUpdate = "";
                String appVersion = "";
                String outageMessage = "";
                PackageInfo pinfo;
                try {
                    object = new JSONObject(anOutput);
                    // getString throws for a missing key, so an incomplete response reaches the
                    // outer catch and no dialog appears.
                    if (object.getString("forceUpdateAndroidCA") != null) {
                        forceUpdate = object.getString("forceUpdateAndroidCA");
                    }
                    if (object.getString("androidMinVersionCA") != null) {
                        appVersion = object.getString("androidMinVersionCA");
                    }
                    if (object.getString("outageMessageCA") != null) {
                        outageMessage = object.getString("outageMessageCA");
                    }

                    PackageManager pm = context.getPackageManager();
                    pinfo = null;
                    try {
                        pinfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    // Versions are compared as integers with the dots removed. Example: installed
                    // "1.2.3" gives 123 and minimum "1.3.0" gives 130, so 123 < 130 together with
                    // forceUpdate "true" selects the forced dialog.
                    if (Integer.parseInt(pinfo.versionName.replace(".", "")) < Integer.parseInt(appVersion.replace(".", "")) && forceUpdate.equalsIgnoreCase("true")) {
                        AppUtils.ForceUpdateDialog(HomeScreenActivity.getBaseActivity(HomeScreenActivity.this), "Homescreen");

                    } else if (Integer.parseInt(pinfo.versionName.replace(".", "")) < Integer.parseInt(appVersion.replace(".", "")) && forceUpdate.equalsIgnoreCase("false")) {
                        // The "false" flag selects the soft dialog; passing "Login" makes its
                        // "Update Now" open the store rather than log out.
                        SoftUpdateDialog(HomeScreenActivity.getBaseActivity(HomeScreenActivity.this), "Login" , outageMessage);
                    } else {
                        // An up-to-date app still gets the outage message when the server sends
                        // one.
                        if (!outageMessage.equalsIgnoreCase("")) {
                            AppUtils.showCommonAlert(TorneVioApplication.getContext(), outageMessage);
                        }
                    }

                } catch (Exception e) {

                }

            } else if (response != null && response.getErrorCode() == 1008) {
                // Error 1008 shows the server's message, or an empty text when none is given;
                // other failures show nothing.
                String mErrorMessage = "";
                if (response.getErrorMessage() != null && !response.getErrorMessage().isEmpty()) {
                    mErrorMessage = response.getErrorMessage();
                }
                AppUtils.showAPIError(HomeScreenActivity.getBaseActivity(HomeScreenActivity.this), mErrorMessage);
            }
        }
    }

}
