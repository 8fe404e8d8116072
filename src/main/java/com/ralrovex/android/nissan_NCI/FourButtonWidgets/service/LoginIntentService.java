package com.ralrovex.android.nissan_NCI.FourButtonWidgets.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.ralrovex.android.nissan_NCI.Database.DatabaseHelper;
import com.ralrovex.android.nissan_NCI.FourButtonWidgets.FourButtonWidget;
import com.ralrovex.android.nissan_NCI.FourButtonWidgets.ThreeButtonWidget;
import com.ralrovex.android.nissan_NCI.Objects.BatteryRecords;
import com.ralrovex.android.nissan_NCI.Objects.Vehicles;
import com.ralrovex.android.nissan_NCI.SingleButtonWidget.BatteryPercentage;
import com.ralrovex.android.nissan_NCI.Utilities.AppUtils;
import com.ralrovex.android.nissan_NCI.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import net.sqlcipher.database.SQLiteDatabase;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.BatteryStatusManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the battery status of one vehicle on JobIntentService's background thread, stores it,
 * and tells the home-screen widgets. The records go into the database for the signed-in user;
 * for the default vehicle they also go into the widget preference keys ("battery", "distance",
 * ...) that the three-button and battery widgets show.
 */
public class LoginIntentService extends JobIntentService {
    public static final String ACTION_BATTERY_REFRESH = "com.ralrovex.android.nissan_NCI.FourButtonWidgets.service.action.BATTERY_REFRESH";

    /**
     * One job id for all work enqueued to this class, as JobIntentService requires.
     */
    private static final int JOB_ID = 1002;

    private SecurePreferences preferences;

    /**
     * Fetches the battery status of a vehicle that signed in without battery records. The fetch
     * does not depend on the flag (the caller passes the user's subscription state).
     */
    public static void startActionFoo(Context context, String vin, boolean isUserSubscribed) {
        enqueueBatteryRefresh(context, vin);
    }

    /**
     * Fetches the battery status of the vehicle whose battery button was tapped on a widget, or of
     * each vehicle in the periodic background refresh. The fetch does not depend on the flag.
     */
    public static void refreshBatteryData(Context context, String vin, boolean isUserSubscribed) {
        enqueueBatteryRefresh(context, vin);
    }

    private static void enqueueBatteryRefresh(Context context, String vin) {
        Intent intent = new Intent(context, LoginIntentService.class);
        intent.setAction(ACTION_BATTERY_REFRESH);
        intent.putExtra(Utils.VIN, vin);
        JobIntentService.enqueueWork(context, LoginIntentService.class, JOB_ID, intent);
    }

    @Override
    public void onHandleWork(@NonNull Intent intent) {
        if (ACTION_BATTERY_REFRESH.equals(intent.getAction())) {
            preferences = SecurePreferences.getInstance(this);
            String vin = intent.getStringExtra(Utils.VIN);
            if (vin != null) {
                APIResponse response = new BatteryStatusManager(this).checkBatteryStatus(vin);
                if (response.isSuccess()) {
                    saveBatteryRecords(vin, response.getResponseValue());
                }
                sendBatteryRefreshBroadcast(vin);
            }
        }
    }

    /**
     * The answer is {batteryRecords, temperatureRecords}. A missing battery block, or one the car
     * reported as ELECTRIC_WAVE_ABNORMAL, stores nothing.
     */
    private void saveBatteryRecords(String vin, String response) {
        if (response == null || response.isEmpty()) return;
        try {
            JSONObject jsonResult = new JSONObject(response);
            JSONObject batteryObject = jsonResult.optJSONObject("batteryRecords");
            if (batteryObject == null || batteryObject.optString("operationResult").equalsIgnoreCase("ELECTRIC_WAVE_ABNORMAL")) {
                return;
            }
            Gson gson = new GsonBuilder().create();
            BatteryRecords batteryRecords = gson.fromJson(response, Vehicles.class).getBatteryRecords();

            String userName = preferences.getString(Utils.USER_NAME);
            if (userName != null && !userName.isEmpty()) {
                SQLiteDatabase.loadLibs(this);
                DatabaseHelper dbHelper = DatabaseHelper.getDBInstance(this);
                // Without a new reading the stored cabin temperature is kept.
                String interiorTemp = jsonResult.optJSONObject("temperatureRecords") != null
                        ? jsonResult.optJSONObject("temperatureRecords").optString("inc_temp")
                        : dbHelper.queryInteriorTemperature(vin, userName);
                dbHelper.updateBatteryTable(batteryRecords, vin, userName, interiorTemp);
            }
            if (vin.equalsIgnoreCase(preferences.getString(Utils.USER_VIN))) {
                saveWidgetBatteryData(batteryRecords);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same keys and formats as the sign-in stores: the percentage rounded up, and the range as
     * "<AC on>-<AC off>mi" with "--" for a zero side.
     */
    private void saveWidgetBatteryData(BatteryRecords batteryRecords) {
        int batteryCapacity = 0;
        int batteryRemainingAmount = 0;
        if (batteryRecords.getBatteryStatus() != null) {
            batteryCapacity = batteryRecords.getBatteryStatus().getBatteryCapacity();
            batteryRemainingAmount = batteryRecords.getBatteryStatus().getBatteryRemainingAmount();
        }
        int percent = 0;
        if (batteryRemainingAmount != 0 && batteryCapacity != 0) {
            percent = (int) Math.ceil((float) batteryRemainingAmount / batteryCapacity * 100);
        }
        preferences.put("battery", String.valueOf(percent));

        int cruisingRangeAcOn = batteryRecords.getCruisingRangeAcOn();
        int cruisingRangeAcOff = batteryRecords.getCruisingRangeAcOff();
        int milesAcOn = AppUtils.converttomiles(cruisingRangeAcOn);
        int milesAcOff = AppUtils.converttomiles(cruisingRangeAcOff);
        String distanceMin = milesAcOn == 0 ? "--" : milesAcOn + "-";
        String distanceMax = milesAcOff == 0 ? "--" : milesAcOff + "mi";
        preferences.put("distance", distanceMin + distanceMax);
        preferences.put("cruisingRangeAcOn", String.valueOf(cruisingRangeAcOn));
        preferences.put("cruisingRangeAcOff", String.valueOf(cruisingRangeAcOff));
        preferences.put("pluginState", batteryRecords.getPluginState());
        preferences.put("batteryChargingStatus", batteryRecords.getBatteryStatus() != null
                ? batteryRecords.getBatteryStatus().getBatteryChargingStatus() : "");
    }

    /**
     * Each active widget gets its refresh broadcast, addressed to its provider class, so it is
     * delivered without a receiver registered at run time. The four-button widget ends the VIN's
     * refresh animation and reloads its rows; the three-button and battery widgets show the
     * default vehicle, so they are told only when that is the refreshed one.
     */
    private void sendBatteryRefreshBroadcast(String vin) {
        if (preferences.getBoolean(Utils.IS_4WIDGET_ACTIVE)) {
            Intent intent = new Intent(Utils.APP4WIDGET_LISTENER_BATTERY_REFRESH);
            intent.setClass(this, FourButtonWidget.class);
            Bundle bundle = new Bundle();
            bundle.putString(Utils.VIN, vin);
            bundle.putBoolean(Utils.IS_COMPLETED, true);
            intent.putExtras(bundle);
            sendBroadcast(intent);
        }

        if (!vin.equalsIgnoreCase(preferences.getString(Utils.USER_VIN))) {
            return;
        }

        if (preferences.getBoolean(Utils.IS_SINGLE_BATTERY_WIDGET_ACTIVE)) {
            Intent intent = new Intent(Utils.APP_SINGLE_WIDGET_BATTERY_REFRESH);
            intent.setClass(this, BatteryPercentage.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean(Utils.IS_COMPLETED, true);
            intent.putExtras(bundle);
            sendBroadcast(intent);
        }

        if (preferences.getBoolean(Utils.IS_3WIDGET_ACTIVE)) {
            Intent intent = new Intent(Utils.APP3WIDGET_LISTENER);
            intent.setClass(this, ThreeButtonWidget.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean(Utils.IS_APP_LOGGED, preferences.getBoolean(Utils.IS_APP_LOGGED, false));
            intent.putExtras(bundle);
            sendBroadcast(intent);
        }
    }
}
