/*
 * Runs widget button taps for climate on, climate off and charging as queued background work. A
 * static start method packs the request value, VIN and calling widget's class name into an intent
 * and enqueues it. onHandleWork routes by action to a handler that posts through ConnectionManager
 * and reports back by broadcast. On creation the service registers one receiver instance per
 * widget type whose active flag is set in SecurePreferences, and unregisters them on destruction.
 * The static preferences field is shared by the handlers, the remote-config callback and the
 * cleanup done when the app task is removed.
 */
package com.ralrovex.android.nissan_NCI.FourButtonWidgets.service;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.ralrovex.android.nissan_NCI.Database.DatabaseHelper;
import com.ralrovex.android.nissan_NCI.FourButtonWidgets.FourButtonWidget;
import com.ralrovex.android.nissan_NCI.FourButtonWidgets.ThreeButtonWidget;
import com.ralrovex.android.nissan_NCI.Objects.AppWidgetsAnimation;
import com.ralrovex.android.nissan_NCI.Objects.Vehicles;
import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.SingleButtonWidget.ClimateON;
import com.ralrovex.android.nissan_NCI.Utilities.AppUtils;
import com.ralrovex.android.nissan_NCI.Utils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

import tornevio.cts.com.nissanlibrary.Connectivity.ConnectionManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONObject;

public class WidgetIntentService extends JobIntentService {
    /**
     * Each action string selects a handler in onHandleWork, and the matching extra key carries
     * that action's request value. A sender and onHandleWork must use the same pair, or the value
     * arrives as null.
     */
    public static final String ACTION_ClIMATE = "com.ralrovex.android.nissan.FourButtonWidgets.service.action.CLIAMATE";
    public static final String ACTION_ClIMATE_OFF = "com.ralrovex.android.nissan.FourButtonWidgets.service.action.CLIAMATEOFF";
    public static final String ACTION_CHARGE = "com.ralrovex.android.nissan.FourButtonWidgets.service.action.charge";
    public static final String CLIMATE_ON_PARAM = "com.ralrovex.android.nissan.FourButtonWidgets.service.extra.CliamteOn";
    public static final String CLIMATE_OFF_PARAM = "com.ralrovex.android.nissan.FourButtonWidgets.service.extra.CliamteOff";
    public static final String CHARGE_START_PARAM = "com.ralrovex.android.nissan.FourButtonWidgets.service.extra.charge";

    private static final int JOB_ID_CLIMATE = 999;
    private static final int JOB_ID_CHARGE = 1001;
    /**
     * Every start method passes JOB_ID to enqueueWork. JobIntentService expects one id per service
     * class, so all three actions share one queue and run one after another on a single worker
     * thread.
     */
    private static final int JOB_ID = 1000;

    public ConnectionManager connectionManager;
    /**
     * These receiver instances are created in registerBroadCastReceiver. A field stays null when
     * its widget flag was off at that moment, and unregisterBroadCastReceiver relies on that.
     */
    public FourButtonWidget fourButtonWidget;
    public ThreeButtonWidget threeButtonWidget;
    public ClimateON climateOnWidget;

    /**
     * It is static so getPreferences and the remote-config callback can reach it. It is null until
     * onCreate or onHandleWork assigns SecurePreferences.getInstance(this).
     */
    private static SecurePreferences preferences;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    private static final String WELCOME_MESSAGE_KEY = "welcome_message";
    private static final String LOADING_PHRASE_CONFIG_KEY = "loading_phrase";
    /**
     * Holds the loading phrase right after fetchApiKey runs, then the welcome message once the
     * fetch completes.
     */
    public String welcomeMessage;
    private static final String WELCOME_MESSAGE_CAPS_KEY = "welcome_message_caps";

    /**
     * Returns at once on the caller's thread, and the request runs later on the worker thread.
     * value becomes the third argument of ConnectionManager.makeRequest. vin is echoed to the
     * four-button widget. widgetClassName decides which widget hears the result.
     */
    public static void startClimateOn(Context context, String value, String vin,String widgetClassName) {
        Intent intent = new Intent(context, WidgetIntentService.class);
        intent.setAction(ACTION_ClIMATE);
        intent.putExtra(CLIMATE_ON_PARAM, value);
        intent.putExtra(Utils.VIN,vin);
        intent.putExtra(Utils.ROUTE,widgetClassName);
        JobIntentService.enqueueWork(context, WidgetIntentService.class, JOB_ID, intent);
    }

    /**
     * Packs the same fields as startClimateOn, but under ACTION_ClIMATE_OFF and CLIMATE_OFF_PARAM,
     * so onHandleWork routes it to handleActionClimateOff.
     */
    public static void startClimateOff(Context context, String value, String vin,String widgetClassName) {
        Intent intent = new Intent(context, WidgetIntentService.class);
        intent.setAction(ACTION_ClIMATE_OFF);
        intent.putExtra(CLIMATE_OFF_PARAM, value);
        intent.putExtra(Utils.VIN,vin);
        intent.putExtra(Utils.ROUTE,widgetClassName);
        JobIntentService.enqueueWork(context, WidgetIntentService.class, JOB_ID, intent);
    }

    /**
     * Uses ACTION_CHARGE and CHARGE_START_PARAM, so the work lands in handleChargeStart.
     */
    public static void startCharge(Context context, String value, String vin,String widgetClassName) {
        Intent intent = new Intent(context, WidgetIntentService.class);
        intent.setAction(ACTION_CHARGE);
        intent.putExtra(CHARGE_START_PARAM, value);
        intent.putExtra(Utils.VIN,vin);
        intent.putExtra(Utils.ROUTE,widgetClassName);
        JobIntentService.enqueueWork(context, WidgetIntentService.class, JOB_ID, intent);
    }

    @Override
    public void onHandleWork(@NonNull Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
             // Reassigned on every job so the broadcast helpers can read the widget flags even
             // when this instance's field was last set elsewhere.
             preferences = SecurePreferences.getInstance(this);
            // An intent with any other action falls through all branches, which means no request
            // and no broadcast.
            if (ACTION_ClIMATE.equals(action)) {
                final String param = intent.getStringExtra(CLIMATE_ON_PARAM);
                final String vin = intent.getStringExtra(Utils.VIN);
                final String widgetClassName = intent.getStringExtra(Utils.ROUTE);
                handleActionClimateOn(param,vin,widgetClassName);
            }
             else if (ACTION_ClIMATE_OFF.equals(action)) {
                final String param = intent.getStringExtra(CLIMATE_OFF_PARAM);
                final String vin = intent.getStringExtra(Utils.VIN);
                final String widgetClassName = intent.getStringExtra(Utils.ROUTE);
                handleActionClimateOff(param,vin,widgetClassName);
            }
            else if (ACTION_CHARGE.equals(action)) {
                final String param = intent.getStringExtra(CHARGE_START_PARAM);
                final String vin = intent.getStringExtra(Utils.VIN);
                final String widgetClassName = intent.getStringExtra(Utils.ROUTE);
                handleChargeStart(param,vin,widgetClassName);
            }
        }
    }

    /**
     * Sends a POST with no body. On success an in-progress broadcast (success true, completed
     * false) goes out at once. In every case a completed broadcast with the real outcome follows
     * after the wait. For example, a failed request produces just one broadcast, with success
     * false and completed true.
     */
    private void handleActionClimateOff(String param,String vin,String widgetClassName) {
        connectionManager = ConnectionManager.getInstance(this);
        boolean success = connectionManager.makeRequest(null, "POST", param, false).isSuccess();
        if(success)
        {
            sendClimatOffBroadcast(vin,true,false,widgetClassName);
        }
        try {
            // This blocks the worker thread for 7 seconds, so other queued taps wait behind it.
            // The completion broadcast then reports whether the request succeeded.
            // If the sleep is interrupted, no completion broadcast is sent.
            Thread.sleep(7000);
            sendClimatOffBroadcast(vin,success,true,widgetClassName);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same two-broadcast pattern as handleActionClimateOff, but the POST body is a
     * JSON object whose executionTime is AppUtils.getCurrentUTC().
     */
    private void handleActionClimateOn(String param,String vin, String widgetClassName) {
        connectionManager = ConnectionManager.getInstance(this);
         JSONObject object = new JSONObject();
        // If put throws, the error is printed and the request still goes out with the object as it
        // stands.
        try {
            object.put("executionTime", AppUtils.getCurrentUTC());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        boolean success = connectionManager.makeRequest(object, "POST", param, false).isSuccess();
        if(success)
        {
            sendClimateOnBroadcast(vin,true,false,widgetClassName);
        }
        try {
            // As in the climate-off handler, this wait holds the worker thread before the
            // completion broadcast, and an interrupt skips that broadcast.
            Thread.sleep(7000);
            sendClimateOnBroadcast(vin,success, true,widgetClassName);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starting a charge follows the climate-off pattern: a bodyless POST, an immediate in-progress
     * broadcast only on success, then the completion broadcast after seven seconds.
     */
    private void handleChargeStart(String param,String vin,String widgetClassName) {
        connectionManager = ConnectionManager.getInstance(this);
        boolean success = connectionManager.makeRequest(null, "POST", param, false).isSuccess();
        if(success)
        {
            sendChargeBroadcast(vin,true,false,widgetClassName);
        }
        try {
            Thread.sleep(7000);
            sendChargeBroadcast(vin,success,true,widgetClassName);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each block fires only when its widget's active flag is true and widgetClassName equals that
     * widget's class name ignoring case, so just the widget that started the request is told.
     * widgetClassName is dereferenced only after a flag check passes, so with any flag set it must
     * be non-null.
     */
    public void sendClimateOnBroadcast(String vin, boolean isSuccess,boolean isCompleted , String widgetClassName) {

        if(preferences.getBoolean(Utils.IS_4WIDGET_ACTIVE) && widgetClassName.equalsIgnoreCase(FourButtonWidget.class.getName()))
        {
            // Only the four-button intent is limited to this package and carries the VIN. The
            // three-button and single climate intents carry only the two flags.
            Intent intent = new Intent(Utils.APP4WIDGET_LISTENER_CLIMATE);
            intent.setPackage(getPackageName());
            Bundle bundle = new Bundle();
            bundle.putString(Utils.VIN,vin);
            bundle.putBoolean(Utils.IS_SUCCESS,isSuccess);
            bundle.putBoolean(Utils.IS_COMPLETED,isCompleted);
            intent.putExtras(bundle);
            sendBroadcast(intent);
        }

        if(preferences.getBoolean(Utils.IS_3WIDGET_ACTIVE) && widgetClassName.equalsIgnoreCase(ThreeButtonWidget.class.getName()))
        {
            Intent intent = new Intent(Utils.APP3WIDGET_CLICK_LISTENER_CLIMATE);
            Bundle bundle = new Bundle();
            bundle.putBoolean(Utils.IS_SUCCESS,isSuccess);
            bundle.putBoolean(Utils.IS_COMPLETED,isCompleted);
            intent.putExtras(bundle);
            sendBroadcast(intent);
        }

        // Climate on is the only action with a single-widget branch. The climate-off and charge
        // helpers reach only the four- and three-button widgets.
        if(preferences.getBoolean(Utils.IS_SINGLE_CLIMATE_WIDGET_ACTIVE) && widgetClassName.equalsIgnoreCase(ClimateON.class.getName()))
        {
            Intent intent = new Intent(Utils.APP_SINGLE_WIDGET_CLIMATE_ACTION);
            Bundle bundle = new Bundle();
            bundle.putBoolean(Utils.IS_SUCCESS,isSuccess);
            bundle.putBoolean(Utils.IS_COMPLETED,isCompleted);
            intent.putExtras(bundle);
            sendBroadcast(intent);
        }

    }

    /**
     * Mirrors sendClimateOnBroadcast with the climate-off actions, for the four- and three-button
     * widgets only.
     */
    private void sendClimatOffBroadcast(String vin, boolean isSuccess,boolean isCompleted,String widgetClassName) {

        if(preferences.getBoolean(Utils.IS_4WIDGET_ACTIVE)&& widgetClassName.equalsIgnoreCase(FourButtonWidget.class.getName()))
        {
            Intent intent = new Intent(Utils.APP4WIDGET_LISTENER_CLIMATE_OFF);
            intent.setPackage(getPackageName());
            Bundle bundle = new Bundle();
            bundle.putString(Utils.VIN,vin);
            bundle.putBoolean(Utils.IS_SUCCESS,isSuccess);
            bundle.putBoolean(Utils.IS_COMPLETED,isCompleted);
            intent.putExtras(bundle);
            sendBroadcast(intent);
        }

        if(preferences.getBoolean(Utils.IS_3WIDGET_ACTIVE) && widgetClassName.equalsIgnoreCase(ThreeButtonWidget.class.getName()))
        {
            Intent intent = new Intent(Utils.APP3WIDGET_CLICK_LISTENER_CLIMATE_OFF);
            Bundle bundle = new Bundle();
            bundle.putBoolean(Utils.IS_SUCCESS,isSuccess);
            bundle.putBoolean(Utils.IS_COMPLETED,isCompleted);
            intent.putExtras(bundle);
            sendBroadcast(intent);
        }


    }


    /**
     * Mirrors sendClimateOnBroadcast with the charge actions, for the four- and three-button
     * widgets only.
     */
    public void sendChargeBroadcast(String vin, boolean isSuccess,boolean isCompleted,String widgetClassName) {

        if(preferences.getBoolean(Utils.IS_4WIDGET_ACTIVE) && widgetClassName.equalsIgnoreCase(FourButtonWidget.class.getName()))
        {
            Intent intent = new Intent(Utils.APP4WIDGET_LISTENER_CHARGE);
            intent.setPackage(getPackageName());
            Bundle bundle = new Bundle();
            bundle.putString(Utils.VIN,vin);
            bundle.putBoolean(Utils.IS_SUCCESS,isSuccess);
            bundle.putBoolean(Utils.IS_COMPLETED,isCompleted);
            intent.putExtras(bundle);
            sendBroadcast(intent);
        }

        if(preferences.getBoolean(Utils.IS_3WIDGET_ACTIVE) && widgetClassName.equalsIgnoreCase(ThreeButtonWidget.class.getName()))
        {
            Intent intent = new Intent(Utils.APP3WIDGET_CLICK_LISTENER_CHARGE);
            Bundle bundle = new Bundle();
            bundle.putBoolean(Utils.IS_SUCCESS,isSuccess);
            bundle.putBoolean(Utils.IS_COMPLETED,isCompleted);
            intent.putExtras(bundle);
            sendBroadcast(intent);
        }


    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registration reads the widget flags only here. A flag turned on after the service is
        // created has no receiver from this instance until the next onCreate.
        registerBroadCastReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
          // Releases only the receivers that registerBroadCastReceiver actually created.
          unregisterBroadCastReceiver();
    }


    @Override
    public boolean onStopCurrentWork() {
        return super.onStopCurrentWork();
    }

    @Override
    public boolean isStopped() {
        return super.isStopped();
    }

    @Override
    public void setInterruptIfStopped(boolean interruptIfStopped) {
        super.setInterruptIfStopped(interruptIfStopped);
    }

    /**
     * Also assigns the static preferences and starts the remote-config fetch before registering.
     * RECEIVER_NOT_EXPORTED limits each receiver to broadcasts from this app. Each filter lists
     * exactly the actions its widget's broadcast helpers send.
     */
    private void registerBroadCastReceiver() {

        SecurePreferences prefs = SecurePreferences.getInstance(this);
        preferences = prefs;
        fetchApiKey();
        if(prefs.getBoolean(Utils.IS_3WIDGET_ACTIVE))
        {

            threeButtonWidget = new ThreeButtonWidget();

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Utils.APP3WIDGET_CLICK_LISTENER_CHARGE);
            intentFilter.addAction(Utils.APP3WIDGET_CLICK_LISTENER_CLIMATE);
            intentFilter.addAction(Utils.APP3WIDGET_CLICK_LISTENER_CLIMATE_OFF);

            registerReceiver(threeButtonWidget, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        }
        if(prefs.getBoolean(Utils.IS_4WIDGET_ACTIVE))
        {


           fourButtonWidget = new FourButtonWidget();

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Utils.APP4WIDGET_LISTENER_CLIMATE);
            intentFilter.addAction(Utils.APP4WIDGET_LISTENER_CHARGE);
            intentFilter.addAction(Utils.APP4WIDGET_LISTENER_CLIMATE_OFF);

            registerReceiver(fourButtonWidget, intentFilter, Context.RECEIVER_NOT_EXPORTED);

        }

        if(prefs.getBoolean(Utils.IS_SINGLE_CLIMATE_WIDGET_ACTIVE))
        {

            climateOnWidget = new ClimateON();

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Utils.APP_SINGLE_WIDGET_CLIMATE_ACTION);

            registerReceiver(climateOnWidget, intentFilter, Context.RECEIVER_NOT_EXPORTED);

        }
    }

    /**
     * Unregistering a receiver that was never registered throws IllegalArgumentException, so each
     * call is guarded by the null check that mirrors the flags seen at registration.
     */
    private void unregisterBroadCastReceiver() {

        // Unregister the broadcast receivers
        if(threeButtonWidget != null)
        unregisterReceiver(threeButtonWidget);

        if(fourButtonWidget != null)
        unregisterReceiver(fourButtonWidget);

        if(climateOnWidget != null)
        unregisterReceiver(climateOnWidget);

    }


    /**
     * Limits remote-config fetches to one every 60 seconds and installs defaults from
     * remote_config_defaults. welcomeMessage first takes the loading phrase from whatever values
     * are active, because fetchAndActivate has not finished yet.
     */
    public void fetchApiKey() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings =
                new FirebaseRemoteConfigSettings.Builder()
                        .setMinimumFetchIntervalInSeconds(60)
                        .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);

        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        welcomeMessage = mFirebaseRemoteConfig.getString(LOADING_PHRASE_CONFIG_KEY);
        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        // The code after this check runs whether or not the fetch succeeded. It
                        // replaces welcomeMessage with welcome_message and saves it under
                        // FIREBASE_CONFIG_VALUE through the static preferences.
                        if (task.isSuccessful()) {
                            boolean updated = task.getResult();
                        }
                        welcomeMessage = getFirebaseRemoteConfig(WidgetIntentService.this).getString(WELCOME_MESSAGE_KEY);
                        getPreferences().put(Utils.FIREBASE_CONFIG_VALUE,welcomeMessage);
                    }
                });

    }

    /**
     * Gives the anonymous completion listener the instance's remote-config object.
     */
    public static FirebaseRemoteConfig getFirebaseRemoteConfig(WidgetIntentService widgetIntentService) {
        return   widgetIntentService.mFirebaseRemoteConfig ;
    }

    /**
     * Returns the shared static field, so it is null before this service's first onCreate or
     * onHandleWork in the process.
     */
    public static SecurePreferences getPreferences() {
        return preferences;
    }

    /**
     * Runs when the app's task is removed. Each active widget type is first sent a broadcast with
     * success and completed both false, then every stored vehicle's animation state is reset. The
     * method reads preferences directly, which onCreate has assigned.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        if(preferences.getBoolean(Utils.IS_SINGLE_CLIMATE_WIDGET_ACTIVE) )
        {
            Intent intent = new Intent(Utils.APP_SINGLE_WIDGET_CLIMATE_ACTION);
            Bundle bundle = new Bundle();
            bundle.putBoolean(Utils.IS_SUCCESS,false);
            bundle.putBoolean(Utils.IS_COMPLETED,false);
            intent.putExtras(bundle);
            sendBroadcast(intent);
        }

        if(preferences.getBoolean(Utils.IS_3WIDGET_ACTIVE) )
        {
            Intent intent = new Intent(Utils.APP3WIDGET_CLICK_LISTENER_CHARGE);
            Bundle bundle = new Bundle();
            bundle.putBoolean(Utils.IS_SUCCESS,false);
            bundle.putBoolean(Utils.IS_COMPLETED,false);
            intent.putExtras(bundle);
            sendBroadcast(intent);



        }

        if(preferences.getBoolean(Utils.IS_3WIDGET_ACTIVE) )
        {
            Intent intent = new Intent(Utils.APP3WIDGET_CLICK_LISTENER_CLIMATE);
            Bundle bundle = new Bundle();
            bundle.putBoolean(Utils.IS_SUCCESS,false);
            bundle.putBoolean(Utils.IS_COMPLETED,false);
            intent.putExtras(bundle);
            sendBroadcast(intent);

            Intent intent2 = new Intent(Utils.APP3WIDGET_CLICK_LISTENER_CLIMATE);
            intent2.putExtras(bundle);
            sendBroadcast(intent2);

        }

        // Reset the stored widget animation state of every vehicle of the signed-in user
        SQLiteDatabase.loadLibs(this);
        // SQLCipher's native libraries, loaded by the previous line, must be in place before any
        // SQLCipher database is opened.
        DatabaseHelper dbHelper = DatabaseHelper.getDBInstance(this);
        preferences = SecurePreferences.getInstance(this);
        String userName = preferences.getString(Utils.USER_NAME);
        // A null or an empty user name skips the reset. Otherwise each vehicle queryVehiclesList
        // returns for that user has its entry rewritten, keyed by getUvi().
        if(userName!=null && !TextUtils.isEmpty(userName))
        {
            ArrayList<Vehicles> vehiclesList = dbHelper.queryVehiclesList(userName);
            if(vehiclesList.size()>0)
            {
                for (Vehicles vehicle:vehiclesList) {
                    resetWidgetAnimations(vehicle.getUvi());
                }

            }
        }

        // Call the super class method
        super.onTaskRemoved(rootIntent);
    }



    /**
     * Acts only when preferences already holds a value under this VIN, so a VIN with no stored
     * entry is left alone. The old value is overwritten, not merged, with a JSON array holding one
     * AppWidgetsAnimation whose climate, charge, battery-refresh and single-widget battery flags
     * are all false.
     */
    public void resetWidgetAnimations(String vin)
    {
        String veicleJson = preferences.getString(vin);
        if (veicleJson != null) {
            ArrayList<AppWidgetsAnimation> list = new ArrayList<>();
            AppWidgetsAnimation animation = new AppWidgetsAnimation();
            animation.setAnimateClimate(false);
            animation.setAnimateCharge(false);
            animation.setAnimateBatteryRefresh(false);
            animation.setSingleWidgetBatteryAnimationRunning(false);
            list.add(animation);
            String json = new Gson().toJson(list);
            preferences.put(vin, json);

            // Only the four-button widget is notified, through its climate action with both flags
            // false and the VIN attached.
            if(preferences.getBoolean(Utils.IS_4WIDGET_ACTIVE))
            {
                Intent intent = new Intent(Utils.APP4WIDGET_LISTENER_CLIMATE);
                intent.setPackage(getPackageName());
                Bundle bundle = new Bundle();
                bundle.putString(Utils.VIN,vin);
                bundle.putBoolean(Utils.IS_SUCCESS,false);
                bundle.putBoolean(Utils.IS_COMPLETED,false);
                intent.putExtras(bundle);
                sendBroadcast(intent);
            }

        }
    }


}
