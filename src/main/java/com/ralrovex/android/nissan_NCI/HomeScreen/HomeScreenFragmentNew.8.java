package com.ralrovex.android.nissan_NCI.HomeScreen;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.ralrovex.android.nissan_NCI.AsyncTasks.AsyncTaskHandler;
import com.ralrovex.android.nissan_NCI.AsyncTasks.AsyncTaskHandlerAutoRefresh;
import com.ralrovex.android.nissan_NCI.BaseActivity;
import com.ralrovex.android.nissan_NCI.Database.DatabaseHelper;
import com.ralrovex.android.nissan_NCI.FingerprintDialogHandler;
import com.ralrovex.android.nissan_NCI.FingerprintSuccessFailure;
import com.ralrovex.android.nissan_NCI.FourButtonWidgets.FourButtonWidget;
import com.ralrovex.android.nissan_NCI.FourButtonWidgets.ThreeButtonWidget;
import com.ralrovex.android.nissan_NCI.Objects.BatteryRecords;
import com.ralrovex.android.nissan_NCI.Objects.Vehicles;
import com.ralrovex.android.nissan_NCI.SingleButtonWidget.BatteryPercentage;
import com.ralrovex.android.nissan_NCI.SingleButtonWidget.ClimateON;
import com.ralrovex.android.nissan_NCI.SingleButtonWidget.DoorLock;
import com.ralrovex.android.nissan_NCI.SingleButtonWidget.MycarFinder;
import com.ralrovex.android.nissan_NCI.Utilities.AppUtils;
import com.ralrovex.android.nissan_NCI.Utilities.DialogHandlerInterface;
import com.ralrovex.android.nissan_NCI.Utils;
import com.google.android.gms.wearable.DataApi;

import net.sqlcipher.database.SQLiteDatabase;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

public class HomeScreenFragmentNew extends Fragment
        implements View.OnClickListener, FingerprintDialogHandler, FingerprintSuccessFailure, ServiceConnection, DataApi.DataListener, AsyncTaskHandler, AsyncTaskHandlerAutoRefresh, DialogHandlerInterface {
    private SecurePreferences preferences;
    private BaseActivity mBaseActivity;
    private HomeScreenActivity mHomeScreenActivity;
    private BatteryRecords batteryRecords;
    private TextView mRefreshDate;
    public String vehicleId;
    public Bundle fragmentArguments;

    /**
     * Copies vehicle and battery state into the widget preference keys, then notifies each active
     * home screen widget. A widget is notified only if its active flag is set in preferences.
     */
    private void updateAppWidgetUI(Vehicles vehicle) {
        BatteryRecords batteryRecords = null;
        if (vehicle != null) {
            preferences.put("nick", vehicle.getNickname());
            preferences.put("modelYear", vehicle.getModelyear());
            batteryRecords = vehicle.getBatteryRecords();
        } else {
            preferences.put("nick", preferences.getString(Utils.CAR_NICK_NAME));
            preferences.put("modelYear", preferences.getString(Utils.MODEL_YEAR));
            batteryRecords = this.batteryRecords;
        }
        if (null != batteryRecords) {
            int batteryCapacity = 0;
            int batteryRemainingAmount = 0;
            if (batteryRecords.getBatteryStatus() != null) {
                batteryCapacity = batteryRecords.getBatteryStatus().getBatteryCapacity();
                batteryRemainingAmount = batteryRecords.getBatteryStatus().getBatteryRemainingAmount();
            }
            // A percentage is computed only when both values are nonzero; this keeps a zero
            // capacity out of the division and stores "0" when the battery status is absent.
            if (batteryRemainingAmount != 0 && batteryCapacity != 0) {
                // Float division keeps the fraction and ceil rounds up, so any nonzero charge
                // shows at least 1%. Example: 15 of 24 gives 62.5, stored as "63".
                int percentage = (int) Math.ceil((batteryRemainingAmount / (float) batteryCapacity) * 100);
                preferences.put("battery", String.valueOf(percentage));
            } else {
                preferences.put("battery", String.valueOf(0));
            }
            int cruisingRangeAcOn = batteryRecords.getCruisingRangeAcOn();
            int cruisingRangeAcOff = batteryRecords.getCruisingRangeAcOff();
            int milesACOn = AppUtils.converttomiles(cruisingRangeAcOn);
            int milesACOff = AppUtils.converttomiles(cruisingRangeAcOff);
            // The widget distance text is "min-max" plus "mi". Example: 50 and 70 miles give
            // "50-70mi".
            String distanceMin = milesACOn + "-";
            String distanceMax = milesACOff + "mi";
            // A zero range on either side becomes "--", e.g. "--70mi" or "50---". Both zero give
            // "----", the same text updateAppWidgetUINobattery stores.
            if (milesACOn == 0) {
                distanceMin = "--";
            }
            if (milesACOff == 0) {
                distanceMax = "--";
            }
            "Min ".concat(distanceMin);
            "Max ".concat(distanceMax);
            preferences.put("distance", distanceMin + distanceMax);
            // The raw cruising range values are stored here, not the converted mile figures used
            // for "distance".
            preferences.put("cruisingRangeAcOn", String.valueOf(cruisingRangeAcOn));
            preferences.put("cruisingRangeAcOff", String.valueOf(cruisingRangeAcOff));
            preferences.put("pluginState", batteryRecords.getPluginState());
            // The charging status falls back to an empty string when the battery status is absent,
            // matching the no-records branch.
            preferences.put("batteryChargingStatus", batteryRecords.getBatteryStatus() != null
                    ? batteryRecords.getBatteryStatus().getBatteryChargingStatus() : "");
            distanceMin.concat(distanceMax);
        } else {
            preferences.put("cruisingRangeAcOn", String.valueOf(0));
            preferences.put("cruisingRangeAcOff", String.valueOf(0));
            preferences.put("pluginState", "");
            preferences.put("batteryChargingStatus", "");
            preferences.put("battery", String.valueOf(0));

        }


        // Each widget block registers a new receiver on the activity before broadcasting, so that
        // receiver is already registered when the intent goes out.
        if (preferences.getBoolean(Utils.IS_SINGLE_BATTERY_WIDGET_ACTIVE)) {
            BatteryPercentage percentageListener1 = new BatteryPercentage();
            mBaseActivity.registerReceiver(percentageListener1, new IntentFilter(Utils.APP_SINGLE_WIDGET_BATTERY_REFRESH));
            Intent actionClick1 = new Intent(Utils.APP_SINGLE_WIDGET_BATTERY_REFRESH);
            Bundle bundle = new Bundle();
            // The single battery widget gets IS_COMPLETED true, while the charge and climate
            // actions below are sent with both IS_SUCCESS and IS_COMPLETED false.
            bundle.putBoolean(Utils.IS_COMPLETED, true);
            actionClick1.putExtras(bundle);
            mBaseActivity.sendBroadcast(actionClick1);

        }
        if (preferences.getBoolean(Utils.IS_3WIDGET_ACTIVE)) {
            ThreeButtonWidget twlistener = new ThreeButtonWidget();
            mBaseActivity.registerReceiver(twlistener, new IntentFilter(Utils.APP3WIDGET_CLICK_LISTENER_CHARGE));
            Intent actionClick2 = new Intent(Utils.APP3WIDGET_CLICK_LISTENER_CHARGE);
            Bundle bundle2 = new Bundle();
            bundle2.putBoolean(Utils.IS_SUCCESS, false);
            bundle2.putBoolean(Utils.IS_COMPLETED, false);
            actionClick2.putExtras(bundle2);
            mBaseActivity.sendBroadcast(actionClick2);

            ThreeButtonWidget wlistener = new ThreeButtonWidget();
            mBaseActivity.registerReceiver(wlistener, new IntentFilter(Utils.APP3WIDGET_CLICK_LISTENER_CLIMATE));
            Intent actionClick3 = new Intent(Utils.APP3WIDGET_CLICK_LISTENER_CLIMATE);
            Bundle bundle3 = new Bundle();
            bundle3.putBoolean(Utils.IS_SUCCESS, false);
            bundle3.putBoolean(Utils.IS_COMPLETED, false);
            actionClick3.putExtras(bundle3);
            mBaseActivity.sendBroadcast(actionClick3);

            wlistener = new ThreeButtonWidget();
            mBaseActivity.registerReceiver(wlistener, new IntentFilter(Utils.APP3WIDGET_CLICK_LISTENER_CLIMATE_OFF));
            actionClick3 = new Intent(Utils.APP3WIDGET_CLICK_LISTENER_CLIMATE_OFF);
            // The climate-off intent reuses bundle3, so it carries the same false success and
            // completed flags as the climate intent.
            actionClick3.putExtras(bundle3);
            mBaseActivity.sendBroadcast(actionClick3);

            wlistener = new ThreeButtonWidget();
            mBaseActivity.registerReceiver(wlistener, new IntentFilter(Utils.APP3WIDGET_LISTENER));
            Intent actionClick4 = new Intent(Utils.APP3WIDGET_LISTENER);
            Bundle bundle5 = new Bundle();
            // IS_APP_LOGGED true is sent on each widget's general listener action, here and in the
            // widget blocks below.
            bundle5.putBoolean(Utils.IS_APP_LOGGED, true);
            actionClick4.putExtras(bundle5);
            mBaseActivity.sendBroadcast(actionClick4);
        }
        if (preferences.getBoolean(Utils.IS_SINGLE_CLIMATE_WIDGET_ACTIVE)) {
            ClimateON climateListener = new ClimateON();
            mBaseActivity.registerReceiver(climateListener, new IntentFilter(Utils.APP_SINGLE_WIDGET_CLIMATE_ACTION));
            Intent actionClick5 = new Intent(Utils.APP_SINGLE_WIDGET_CLIMATE_ACTION);
            Bundle climateBundle = new Bundle();
            climateBundle.putBoolean(Utils.IS_SUCCESS, false);
            climateBundle.putBoolean(Utils.IS_COMPLETED, false);
            actionClick5.putExtras(climateBundle);
            mBaseActivity.sendBroadcast(actionClick5);

            climateListener = new ClimateON();
            mBaseActivity.registerReceiver(climateListener, new IntentFilter(Utils.APP_SINGLE_WIDGET_LISTENER_CLIMATE));
            actionClick5 = new Intent(Utils.APP_SINGLE_WIDGET_LISTENER_CLIMATE);
            Bundle bundle5 = new Bundle();
            bundle5.putBoolean(Utils.IS_APP_LOGGED, true);
            actionClick5.putExtras(bundle5);
            mBaseActivity.sendBroadcast(actionClick5);
        }
        if (preferences.getBoolean(Utils.IS_SINGLE_DOORLOCK_WIDGET_ACTIVE)) {
            DoorLock doorLockListener = new DoorLock();
            mBaseActivity.registerReceiver(doorLockListener, new IntentFilter(Utils.APP_SINGLE_WIDGET_LISTENER_DOOR_LOCK));
            Intent actionClick6 = new Intent(Utils.APP_SINGLE_WIDGET_LISTENER_DOOR_LOCK);
            Bundle bundle6 = new Bundle();
            bundle6.putBoolean(Utils.IS_APP_LOGGED, true);
            actionClick6.putExtras(bundle6);
            mBaseActivity.sendBroadcast(actionClick6);
        }
        if (preferences.getBoolean(Utils.IS_SINGLE_MYCARFINDER_WIDGET_ACTIVE)) {
            MycarFinder mycarfinderListener = new MycarFinder();
            mBaseActivity.registerReceiver(mycarfinderListener, new IntentFilter(Utils.APP_SINGLE_WIDGET_LISTENER_MYCARFINDER));
            Intent actionClick7 = new Intent(Utils.APP_SINGLE_WIDGET_LISTENER_MYCARFINDER);
            Bundle bundle7 = new Bundle();
            bundle7.putBoolean(Utils.IS_APP_LOGGED, true);
            actionClick7.putExtras(bundle7);
            mBaseActivity.sendBroadcast(actionClick7);
        }
        if (preferences.getBoolean(Utils.IS_4WIDGET_ACTIVE)) {
            FourButtonWidget fwlistener = new FourButtonWidget();
            mBaseActivity.registerReceiver(fwlistener, new IntentFilter(Utils.APP4WIDGET_LISTENER));
            Intent actionClick8 = new Intent(Utils.APP4WIDGET_LISTENER);
            Bundle bundle8 = new Bundle();
            bundle8.putBoolean(Utils.IS_APP_LOGGED, true);
            actionClick8.putExtras(bundle8);
            mBaseActivity.sendBroadcast(actionClick8);
        }
    }

    /**
     * Variant of updateAppWidgetUI for a vehicle with no battery data. It zeroes all battery
     * fields and sets "distance" to "----". With a null vehicle it changes no preference but still
     * notifies the active widgets.
     */
    private void updateAppWidgetUINobattery(Vehicles vehicle) {
        if (vehicle != null) {
            // Nickname and model year are overwritten only when present, so a null keeps the
            // previously stored value.
            if (vehicle.getNickname() != null) {
                preferences.put("nick", vehicle.getNickname());
            }
            if (vehicle.getModelyear() != null) {
                preferences.put("modelYear", vehicle.getModelyear());
            }
            preferences.put("battery", String.valueOf(0));
            preferences.put("cruisingRangeAcOn", String.valueOf(0));
            preferences.put("cruisingRangeAcOff", String.valueOf(0));
            preferences.put("pluginState", "");
            preferences.put("batteryChargingStatus", "");
            preferences.put("battery", String.valueOf(0));
            preferences.put("distance", new StringBuilder().append("--").append("--").toString());
        }
        if (preferences.getBoolean(Utils.IS_SINGLE_BATTERY_WIDGET_ACTIVE)) {
            BatteryPercentage percentageListener1 = new BatteryPercentage();
            mBaseActivity.registerReceiver(percentageListener1, new IntentFilter(Utils.APP_SINGLE_WIDGET_BATTERY_REFRESH));
            Intent actionClick1 = new Intent(Utils.APP_SINGLE_WIDGET_BATTERY_REFRESH);
            Bundle bundle = new Bundle();
            bundle.putBoolean(Utils.IS_COMPLETED, true);
            actionClick1.putExtras(bundle);
            mBaseActivity.sendBroadcast(actionClick1);

        }
        if (preferences.getBoolean(Utils.IS_3WIDGET_ACTIVE, false)) {
            ThreeButtonWidget twlistener = new ThreeButtonWidget();
            mBaseActivity.registerReceiver(twlistener, new IntentFilter(Utils.APP3WIDGET_CLICK_LISTENER_CHARGE));
            Intent actionClick2 = new Intent(Utils.APP3WIDGET_CLICK_LISTENER_CHARGE);
            Bundle bundle2 = new Bundle();
            bundle2.putBoolean(Utils.IS_SUCCESS, false);
            bundle2.putBoolean(Utils.IS_COMPLETED, false);
            actionClick2.putExtras(bundle2);
            mBaseActivity.sendBroadcast(actionClick2);

            ThreeButtonWidget wlistener = new ThreeButtonWidget();

            mBaseActivity.registerReceiver(wlistener, new IntentFilter(Utils.APP3WIDGET_CLICK_LISTENER_CLIMATE_OFF));

            Intent actionClick4 = new Intent(Utils.APP3WIDGET_CLICK_LISTENER_CLIMATE_OFF);

            // The climate-off intent reuses bundle2, so it carries the same false flags as the
            // charge intent.
            actionClick4.putExtras(bundle2);

            mBaseActivity.sendBroadcast(actionClick4);

            wlistener = new ThreeButtonWidget();
            mBaseActivity.registerReceiver(wlistener, new IntentFilter(Utils.APP3WIDGET_CLICK_LISTENER_CLIMATE));
            actionClick4 = new Intent(Utils.APP3WIDGET_CLICK_LISTENER_CLIMATE);
            Bundle bundle3 = new Bundle();
            bundle3.putBoolean(Utils.IS_SUCCESS, false);
            bundle3.putBoolean(Utils.IS_COMPLETED, false);
            actionClick4.putExtras(bundle3);
            mBaseActivity.sendBroadcast(actionClick4);

            wlistener = new ThreeButtonWidget();
            mBaseActivity.registerReceiver(wlistener, new IntentFilter(Utils.APP3WIDGET_LISTENER));
            Intent actionClick5 = new Intent(Utils.APP3WIDGET_LISTENER);
            Bundle bundle5 = new Bundle();
            bundle5.putBoolean(Utils.IS_APP_LOGGED, true);
            actionClick5.putExtras(bundle5);
            mBaseActivity.sendBroadcast(actionClick5);
        }
        if (preferences.getBoolean(Utils.IS_SINGLE_CLIMATE_WIDGET_ACTIVE)) {
            ClimateON climateListener = new ClimateON();
            mBaseActivity.registerReceiver(climateListener, new IntentFilter(Utils.APP_SINGLE_WIDGET_CLIMATE_ACTION));
            Intent actionClick5 = new Intent(Utils.APP_SINGLE_WIDGET_CLIMATE_ACTION);
            Bundle climateBundle = new Bundle();
            climateBundle.putBoolean(Utils.IS_SUCCESS, false);
            climateBundle.putBoolean(Utils.IS_COMPLETED, false);
            actionClick5.putExtras(climateBundle);
            mBaseActivity.sendBroadcast(actionClick5);

            climateListener = new ClimateON();
            mBaseActivity.registerReceiver(climateListener, new IntentFilter(Utils.APP_SINGLE_WIDGET_LISTENER_CLIMATE));
            actionClick5 = new Intent(Utils.APP_SINGLE_WIDGET_LISTENER_CLIMATE);
            Bundle bundle5 = new Bundle();
            bundle5.putBoolean(Utils.IS_APP_LOGGED, true);
            actionClick5.putExtras(bundle5);
            mBaseActivity.sendBroadcast(actionClick5);
        }
        if (preferences.getBoolean(Utils.IS_SINGLE_DOORLOCK_WIDGET_ACTIVE)) {
            DoorLock doorLockListener = new DoorLock();
            mBaseActivity.registerReceiver(doorLockListener, new IntentFilter(Utils.APP_SINGLE_WIDGET_LISTENER_DOOR_LOCK));
            Intent actionClick6 = new Intent(Utils.APP_SINGLE_WIDGET_LISTENER_DOOR_LOCK);
            Bundle bundle6 = new Bundle();
            bundle6.putBoolean(Utils.IS_APP_LOGGED, true);
            actionClick6.putExtras(bundle6);
            mBaseActivity.sendBroadcast(actionClick6);
        }
        if (preferences.getBoolean(Utils.IS_SINGLE_MYCARFINDER_WIDGET_ACTIVE)) {
            MycarFinder mycarfinderListener = new MycarFinder();
            mBaseActivity.registerReceiver(mycarfinderListener, new IntentFilter(Utils.APP_SINGLE_WIDGET_LISTENER_MYCARFINDER));
            Intent actionClick7 = new Intent(Utils.APP_SINGLE_WIDGET_LISTENER_MYCARFINDER);
            Bundle bundle7 = new Bundle();
            bundle7.putBoolean(Utils.IS_APP_LOGGED, true);
            actionClick7.putExtras(bundle7);
            mBaseActivity.sendBroadcast(actionClick7);
        }
        if (preferences.getBoolean(Utils.IS_4WIDGET_ACTIVE, false)) {
            FourButtonWidget fourButtonWidget = new FourButtonWidget();
            mBaseActivity.registerReceiver(fourButtonWidget, new IntentFilter(Utils.APP4WIDGET_LISTENER));
            Intent actionClick3 = new Intent(Utils.APP4WIDGET_LISTENER);
            Bundle bundle4 = new Bundle();
            bundle4.putBoolean(Utils.IS_APP_LOGGED, true);
            actionClick3.putExtras(bundle4);
            mBaseActivity.sendBroadcast(actionClick3);
        }
    }

// Helper to update subscription
    private void updateSubscription(String vin, String mUserID, String nciUniqueId) {
        // SQLCipher native libraries must be loaded before the encrypted database helper is
        // opened. They are loaded even when vin is null and no update follows.
        SQLiteDatabase.loadLibs(mHomeScreenActivity);
        DatabaseHelper databaseObj = DatabaseHelper.getDBInstance(mHomeScreenActivity);
        // A null vin skips the subscription update.
        if (vin != null) {
            databaseObj.updateVehicleSubscription(vin, mUserID, nciUniqueId);
        }
    }

    /**
     * Sets default measurement units from the stored country. Units the user already has are kept;
     * only null entries are filled.
     */
    private void updateUnitAccordingToCountry() {
        String currentCountry = preferences.getString(Utils.COUNTRY);
        // The comparison ignores case, so "canada" also selects the metric defaults.
        if (currentCountry != null && currentCountry.equalsIgnoreCase("Canada")) {
            if (preferences.getString(Utils.TEMPRATURE_UNITS) == null) {
                preferences.put(Utils.TEMPRATURE_UNITS, "Celsius");
            }
            if (preferences.getString(Utils.DISTANCE_UNIT) == null) {
                preferences.put(Utils.DISTANCE_UNIT, "Kilometres");
            }
            if (preferences.getString(Utils.WEIGHT_UNITS) == null) {
                preferences.put(Utils.WEIGHT_UNITS, Utils.KILOGRAM_UNIT);
            }
        } else {
            preferences.put(Utils.COUNTRY, "United States");
            if (preferences.getString(Utils.TEMPRATURE_UNITS) == null) {
                preferences.put(Utils.TEMPRATURE_UNITS, "Fahrenheit");
            }
            if (preferences.getString(Utils.DISTANCE_UNIT) == null) {
                preferences.put(Utils.DISTANCE_UNIT, "Miles");
            }
            if (preferences.getString(Utils.WEIGHT_UNITS) == null) {
                preferences.put(Utils.WEIGHT_UNITS, Utils.LBS_UNIT);
            }
        }
    }

    /**
     * Static accessor for a given fragment's refresh date view; a null fragment throws
     * NullPointerException.
     */
    public static TextView getRefreshDate(HomeScreenFragmentNew homeScreenFragment) {
        return homeScreenFragment.mRefreshDate;
    }
}
