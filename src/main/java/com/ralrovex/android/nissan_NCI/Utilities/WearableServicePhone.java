/*
 * Bridges a paired watch and the vehicle back end on the phone. Watch messages arrive in
 * onMessageReceived and are routed by path to a handler that starts one async task, and the task
 * reports back through the AsyncTaskHandler callbacks. Success callbacks either answer with a
 * one-byte status message or parse the JSON into string fields, which are packed into a map and
 * written as a Wearable data item. populateBatteryRecords must fill the shared fields before
 * handleVehiclepopulate reads them. Every send runs on a new thread because the Wearable calls
 * block on await(), and nothing goes out unless the client built in onCreate is connected.
 */
package com.ralrovex.android.nissan_NCI.Utilities;

import android.app.Activity;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;

import com.ralrovex.android.nissan_NCI.AsyncTasks.ActivityHistoryTask;
import com.ralrovex.android.nissan_NCI.AsyncTasks.AsyncTaskHandler;
import com.ralrovex.android.nissan_NCI.AsyncTasks.ChargingTask;
import com.ralrovex.android.nissan_NCI.AsyncTasks.ClimateActivateTask;
import com.ralrovex.android.nissan_NCI.AsyncTasks.ClimateDeActivateTask;
import com.ralrovex.android.nissan_NCI.AsyncTasks.HomeScreenrefreshTask;
import com.ralrovex.android.nissan_NCI.AsyncTasks.HornandLightsTask;
import com.ralrovex.android.nissan_NCI.AsyncTasks.LightsOnTask;
import com.ralrovex.android.nissan_NCI.AsyncTasks.LockUnlockTask;
import com.ralrovex.android.nissan_NCI.AsyncTasks.VehicleLocatorTask;
import com.ralrovex.android.nissan_NCI.BaseActivity;
import com.ralrovex.android.nissan_NCI.TorneVioApplication;
import com.ralrovex.android.nissan_NCI.Objects.BatteryRecords;
import com.ralrovex.android.nissan_NCI.Objects.Body;
import com.ralrovex.android.nissan_NCI.Objects.InteriorTempRecords;
import com.ralrovex.android.nissan_NCI.Objects.Location;
import com.ralrovex.android.nissan_NCI.Objects.RemoteHistory;
import com.ralrovex.android.nissan_NCI.Objects.RemoteHistoryResponse;
import com.ralrovex.android.nissan_NCI.Objects.SandsNotificationEventListResponse;
import com.ralrovex.android.nissan_NCI.Objects.TimeRequired;
import com.ralrovex.android.nissan_NCI.Objects.TimeRequired200;
import com.ralrovex.android.nissan_NCI.Objects.TimeRequired200_6kW;
import com.ralrovex.android.nissan_NCI.Objects.Vehicles;
import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.Utils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import tornevio.cts.com.nissanlibrary.Connectivity.ConnectionManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for message events from the watch and for connection events of its own GoogleApiClient.
 * It is also passed as the AsyncTaskHandler to every task it starts, so task results come back
 * into the onAsyncTask callbacks further down.
 */
public class WearableServicePhone extends WearableListenerService implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, AsyncTaskHandler {

    private static final String TAG = "WearableServicePhone";
    /**
     * sendMessageToWatch compares this marker by reference: only this exact array instance
     * triggers the delayed send, and an equal copy does not. Its contents are not read anywhere in
     * this class.
     */
    public static final byte[] ERROR_DATA = {(byte) 0x9B};
    /**
     * These values become the first byte of a status message to the watch: 1 is success, 0 is
     * failure, 2 means the phone app is not logged in, 9 reports an empty vehicle and 13 a watch
     * login notice.
     */
    private final int STATUS_SUCCESS = 1;
    private final int STATUS_FAILED = 0;
    private final int STATUS_APP_NOT_ACTIVE = 2;
    private final int APP_EMPTY_VEHICLE = 9;
    private final int APP_WEAR_LOGIN = 13;
    public String dayLabel;
    public String timestamp;
    public SecurePreferences securePreferences;
    public String accountId;
    private GoogleApiClient mGoogleApiClient;
    private BaseActivity mBaseActivity;
    private Vehicles mSelectedVehicle;
    private BatteryRecords batteryRecords;
    private InteriorTempRecords interiorTempRecords;
    private String batteryChargeType;
    /**
     * Holds the payload string of the latest watch request. Each handler overwrites it, so it only
     * reflects the request handled most recently.
     */
    public String requestData = "";
    public String chargeQuickTime = "";
    public String chargeTrickleTime = "";
    public String chargeStandardTime = "";
    public String pluginMessage = "";
    public String interiorCarTemp = "";
    /**
     * Battery percentage as a whole-number string. It stays "0" until populateBatteryRecords
     * computes a value.
     */
    public String pluginValue = "0";
    private float progress;
    public String milesValueMin = "";
    public String milesValueMax = "";
    public String batteryChargeStatus = "";
    public String vehicleName = "";
    public String chargeTime = "";
    public String modelYear = "";
    public String displayDate = "";
    private String actualdate;
    private String actualtime;
    /**
     * Last vehicle position, written by vehicleLocatorResponse and read by sendMapCoordinates.
     */
    private double lat, lon;
    private String vin;
    public long elapsedTime = 0;
    private String historyData;
    public String historyStatus;
    public String historyServiceType;
    public String historyDateTime;
    public String historyCommand;
    public String historyTime;
    /**
     * saveHistoryResponse replaces this array on each call. Until then it holds 100 null slots,
     * and those are what sendHistoryDataToWear would send.
     */
    private String[] historyArray = new String[100];
    private boolean mSetDate = false;
    public String dateString;
    private String currentDateTimeString;

    /**
     * Static accessor used from the anonymous Runnables, which need the client of a particular
     * service instance.
     */
    public static GoogleApiClient getGoogleApiClient(WearableServicePhone wearableServicePhone) {
        return wearableServicePhone.mGoogleApiClient;
    }

    private SpannableStringBuilder applySuperscript(String str) {

        SpannableStringBuilder ssb = new SpannableStringBuilder(str);

        ssb.setSpan(new SuperscriptSpan(), ssb.length() - 2, ssb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ssb.setSpan(new RelativeSizeSpan(0.65f), ssb.length() - 2, ssb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        return ssb;
    }

    public static void callPairingNotDone(WearableServicePhone wearableServicePhone, String path) {
        wearableServicePhone.handlePairingNotDone(path);
    }

    /**
     * Forwarder that lets the background Runnable in sendComplexData reach the private
     * sendDataToWear.
     */
    public static void callSendDataToWear(WearableServicePhone wearableServicePhone, HashMap hashMap, String path, Activity activity) {
        wearableServicePhone.sendDataToWear(hashMap, path, activity);
    }

    // Converts meters to miles (39.370078 inches per meter, 63360 inches per mile)
    private int convertCruisingACRangeOnOff(int cruisingRange) {
        return (int) (cruisingRange * 39.370078 / 63360.0);
    }

    /**
     * Forwarder used by the Runnable in sendActivityHistoryData to reach the private
     * sendHistoryDataToWear.
     */
    public static void callSendHistoryDataToWear(WearableServicePhone wearableServicePhone, HashMap hashMap, String path, Activity activity) {
        wearableServicePhone.sendHistoryDataToWear(hashMap, path, activity);
    }

    /**
     * Pattern ends in a literal Z. This formatter has no time zone set, so it formats in the
     * device's default zone.
     */
    private SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

    /**
     * Called for its side effects on the date fields: currentDateTimeString gets day, short month
     * name and four-digit year. Callers that send location or history call this just before
     * sending, so displayDate carries the send time.
     */
    private String getCurrentDate() {
        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
        currentDateTimeString = df.format(new Date());// Find todays date
        // dateString and currentDateTimeString both use the current time.
        displayDate = Utils.getDisplayDateFormatWear(dateString = this.dateformat.format(new Date()));
        return currentDateTimeString;
    }

    /**
     * Builds the "message,code" text used in failure replies. The network-alert text is checked
     * first, then a 401 code, and the vehicle-details path gets the polling error text only when
     * neither matched. For example, a non-network message with code 401 becomes "Session
     * Expired,401". The network text is matched without regard to case and then replaced by the
     * resource string itself.
     */
    private String getErrorMessageAndCode(APIResponse apiResponse, String path) {
        String errorMessage = apiResponse.getErrorMessage();
        if (errorMessage != null && !errorMessage.isEmpty()) {
            if (errorMessage.equalsIgnoreCase(getResources().getString(R.string.network_alert_message))) {
                errorMessage = getResources().getString(R.string.network_alert_message);
            } else if (apiResponse.getErrorCode() == 401) {
                errorMessage = "Session Expired";
            } else if (path.equalsIgnoreCase(WearableServiceUtils.REQUEST_VEHICLE_DETAILS_PATH)) {
                errorMessage = getResources().getString(R.string.polling_error);
            }
        } else {
            // A null or empty message still keeps its code after the comma, so code 500 with no
            // message gives ",500".
            errorMessage = "";
        }
        errorMessage = errorMessage + ","+apiResponse.getErrorCode();
        return errorMessage;
    }

    /**
     * Formats the remaining charge time. Progress of exactly 100 gives "00:00" and zero hours plus
     * zero minutes gives "--:--". Otherwise nonzero parts are not padded and zero parts become
     * "00": 2 and 5 give "2h:5m", 0 and 30 give "00h:30m", 3 and 0 give "3h:00m".
     */
    private String getTimeToFullCharge(int timeHour, int timeMinute, float progress) {
        if (progress == 100) {
            return "00:00";
        } else if (timeHour == 0 && timeMinute == 0) {
            return "--:--";
        } else {
            return ((timeHour == 0) ? "00" : String.valueOf(timeHour)) + "h:" + ((timeMinute != 0) ? String.valueOf(timeMinute) : "00") + "m";
        }
    }

    /**
     * Each vehicle request handler follows this shape: build a task with this service as its
     * handler and execute it. The result arrives later through the AsyncTaskHandler callbacks, not
     * as a return value.
     */
    private void handleActivityHistory(String path) {
        ActivityHistoryTask activityHistoryTask = new ActivityHistoryTask(WearableServicePhone.this, ConnectionManager.mContext);
        activityHistoryTask.execute();
    }

    /**
     * Passes the raw message bytes unchanged to the application's analytics sender. No reply goes
     * back to the watch.
     */
    private void handleAnalyticsRequest(String path, byte[] data) {
        ((TorneVioApplication) TorneVioApplication.mContext).sendAnalyticsData(data);
    }

    private void handleClimateOffRequest(String path) {
        ClimateDeActivateTask climateDeActivateTask = new ClimateDeActivateTask(WearableServicePhone.this, ConnectionManager.mContext);
        climateDeActivateTask.execute();
    }

    private void handleClimateRequest(String path, String requestValue) {

        // The formatter is set to GMT, so the literal Z suffix matches the zone the timestamp is
        // written in.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date date = new Date(System.currentTimeMillis());
        timestamp = dateFormat.format(date);
        // A null payload reaches the task as an empty string. Apart from that, both branches start
        // the same task with the same timestamp.
        if (requestValue != null) {
            requestData = requestValue;
            ClimateActivateTask climateActivateTask = new ClimateActivateTask(WearableServicePhone.this, ConnectionManager.mContext, requestData, timestamp);
            climateActivateTask.execute();
        } else {
            requestData = "";
            ClimateActivateTask climateActivateTask = new ClimateActivateTask(WearableServicePhone.this, ConnectionManager.mContext, requestData, timestamp);
            climateActivateTask.execute();
        }
    }

    private void handleLockRequest(String path, String requestValue) {
        requestData = requestValue;
        // Lock and unlock share LockUnlockTask. Only the last argument differs: "Lock" here and
        // "UnLock" in handleUnlockRequest.
        LockUnlockTask lockUnlockTask = new LockUnlockTask(WearableServicePhone.this, ConnectionManager.mContext, requestData, "Lock");
        lockUnlockTask.execute();
    }

    private void handleLoginAndVehicleChangeMessageRequest(String path, String requestValue) {
        // This reply buffer is only sent in the not-logged-in branch, where its byte becomes 2.
        byte[] errorData = {0x02};
        requestData = requestValue;
        // When logged in, the default vehicle's battery and temperature records are turned into
        // string fields and pushed as a data item. If there is no default vehicle, nothing reaches
        // the watch at all.
        if (securePreferences.getBoolean("Login")) {
            mSelectedVehicle = ((TorneVioApplication) getApplicationContext()).getmDefaultVehicle();
            if (mSelectedVehicle != null) {
                batteryRecords = mSelectedVehicle.getBatteryRecords();
                interiorTempRecords = mSelectedVehicle.getInteriorTempRecords();
                populateBatteryRecords(batteryRecords, interiorTempRecords);
                handleVehiclepopulate(path);
            }
        } else {
            errorData[0] = (byte) STATUS_APP_NOT_ACTIVE;
            sendMessageToWatch(path, errorData);
        }
    }

    private void handlePairingNotDone(String str) {
    }

    private void handleUnlockRequest(String path, String requestValue) {
        requestData = requestValue;
        LockUnlockTask lockUnlockTask = new LockUnlockTask(WearableServicePhone.this, ConnectionManager.mContext, requestData, "UnLock");
        lockUnlockTask.execute();
    }

    private void handleVehicleChargeMessageRequest(String path) {
        ChargingTask chargingTask = new ChargingTask(WearableServicePhone.this, ConnectionManager.mContext);
        chargingTask.execute();
    }

    private void handleVehicleDetailsMessageRequest(String path) {
        // This task, unlike the others, receives the path. Its response is parsed by
        // saveResponseRefresh when it returns under "/VEHICLE_DETAILS".
        HomeScreenrefreshTask homeScreenrefreshTask = new HomeScreenrefreshTask(WearableServicePhone.this, ConnectionManager.mContext, path);
        homeScreenrefreshTask.execute();
    }

    private void handleVehicleHornMessageRequest(String path, String requestValue) {
        requestData = requestValue;
        HornandLightsTask hornandLightsTask = new HornandLightsTask(WearableServicePhone.this, ConnectionManager.mContext);
        hornandLightsTask.execute();
    }

    private void handleVehicleLightMessageRequest(String path, String requestValue) {
        requestData = requestValue;
        LightsOnTask lightsOnTask = new LightsOnTask(WearableServicePhone.this, ConnectionManager.mContext);
        lightsOnTask.execute();
    }

    private void handleVehicleLocatorRequest(String path) {
        // The "MyCarFinderWatch" tag is handed to the task as is. A successful reply is parsed by
        // vehicleLocatorResponse.
        VehicleLocatorTask vehicleLocatorTask = new VehicleLocatorTask(WearableServicePhone.this, ConnectionManager.mContext, "MyCarFinderWatch");
        vehicleLocatorTask.execute();
    }


    private void handleVehiclepopulate(String path) {
        // Language and country fall back to fixed English and United States names only when the
        // preferences object is null.
        String language_selected = (securePreferences != null) ? securePreferences.getString(Utils.LANGUAGE) : "English";
        String country_selected = (securePreferences != null) ? securePreferences.getString(Utils.COUNTRY) : "United States";

        Calendar c = Calendar.getInstance();
        System.out.println("Current time => " + c.getTime());

        // Time of day is formatted in the device's default zone, as hours, minutes and seconds.
        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
        String formattedDate = df.format(c.getTime());

        // Packs the fields filled by populateBatteryRecords, together with preference and
        // application state, into string pairs. Call this only after those fields are filled,
        // otherwise the watch receives stale or default values from an earlier call.
        HashMap<String, String> hashMap = new HashMap<>();

        hashMap.put("current_time", formattedDate);
        hashMap.put("plugin_value", pluginValue);
        hashMap.put("vehicle_name", vehicleName);
        hashMap.put("plugin_message", pluginMessage);
        hashMap.put("interior_cartemp", interiorCarTemp);
        hashMap.put("miles_value_min", milesValueMin);
        hashMap.put("miles_value_max", milesValueMax);
        hashMap.put("charge_trickle", chargeTrickleTime);
        hashMap.put("charge_time", chargeTime);
        hashMap.put("charge_quick", chargeQuickTime);
        hashMap.put("charge_standard", chargeStandardTime);
        hashMap.put("battery_charge", batteryChargeStatus);
        hashMap.put("model_year", modelYear);
        hashMap.put("service_success_time", displayDate);
        hashMap.put("language_selected", language_selected);
        hashMap.put("country_selected", country_selected);
        hashMap.put("svl_status", String.valueOf(((TorneVioApplication) TorneVioApplication.mContext).getSvlStatus()));
        hashMap.put("pin_password", String.valueOf(((TorneVioApplication) TorneVioApplication.mContext).isShowPinPassword()));
        hashMap.put("distance_unit", securePreferences.getString(Utils.DISTANCE_UNIT));
        hashMap.put("temp_unit", securePreferences.getString(Utils.TEMPRATURE_UNITS));
        hashMap.put("weight_unit", securePreferences.getString(Utils.WEIGHT_UNITS));
        hashMap.put("customer_enrolled", securePreferences.getString(Utils.CUSTOMER_ENROLLED));
        hashMap.put("subscribed_watch_features",((BaseActivity)BaseActivity.mContext).getSubscribedWatchFeatures());
        // Sends with a null activity. The send happens later on a background thread and is dropped
        // when the client is not connected.
        sendComplexData(hashMap, path, null
        );
    }

    /**
     * Concatenates two arrays. If the second is null the first is returned as is, so a null first
     * array gives null. Example: status {0} plus the 19 bytes of "Session Expired,401" gives a
     * 20-byte array with the status first.
     */
    private byte[] mergeByteArrays(byte[] array1, byte[] array2) {
        if (array1 != null && array2 != null) {
            byte[] joinedArray = new byte[array1.length + array2.length];
            System.arraycopy(array1, 0, joinedArray, 0, array1.length);
            System.arraycopy(array2, 0, joinedArray, array1.length, array2.length);
            return joinedArray;
        } else {
            return array1;
        }
    }

    /**
     * Turns a vehicle's battery and interior temperature records into display strings. It requires
     * mSelectedVehicle to be non-null, because its nickname and model year are read before any
     * other check.
     */
    private float populateBatteryRecords(BatteryRecords batteryRecords, InteriorTempRecords interiorTempRecords) {
        // Sets displayDate to now. A null batteryRecords clears it again just below.
        getCurrentDate();

        if (mSelectedVehicle.getNickname() != null) {
            vehicleName = mSelectedVehicle.getNickname();
        }
        if (mSelectedVehicle.getModelyear() != null) {
            modelYear = mSelectedVehicle.getModelyear();
        }
        // Without battery records, the battery fields reset to empty, except for the minimum range
        // and the percentage, which become "0".
        if (batteryRecords == null) {
            chargeQuickTime = "";
            chargeTrickleTime = "";
            chargeStandardTime = "";
            pluginValue = "0";
            milesValueMin = "0";
            milesValueMax = "";
            batteryChargeStatus = "";
            chargeTime = "";
            displayDate = "";
        }
        if (interiorTempRecords == null) {
            pluginMessage = "";
            interiorCarTemp = "";
        }
        if (batteryRecords != null) {
            String pluginState;
            if (batteryRecords.getPluginState() != null) {
                pluginState = batteryRecords.getPluginState();
            } else {
                pluginState = "";
            }

            // Both stay 0 when there is no BatteryStatus, which leaves progress at 0 further down.
            int batteryCapacity = 0;
            int batteryRemainingAmount = 0;
            if (batteryRecords.getBatteryStatus() != null) {
                batteryCapacity = batteryRecords.getBatteryStatus().getBatteryCapacity();
                batteryRemainingAmount = batteryRecords.getBatteryStatus().getBatteryRemainingAmount();
                batteryChargeType = batteryRecords.getBatteryStatus().getBatteryChargingStatus();
            }

            // batteryChargeType is a field, so when no BatteryStatus arrives it keeps any value
            // set by an earlier call on this instance. Only a null value defaults to
            // NOT_CONNECTED.
            if (batteryChargeType == null) {
                batteryChargeType = "NOT_CONNECTED";
            }

            // Either NOT_CONNECTED value gives "unplugged". When pluginState is neither CONNECTED
            // nor QC_CONNECTED, for example empty, pluginMessage keeps its earlier value.
            if (!pluginState.equalsIgnoreCase("NOT_CONNECTED") && !batteryChargeType.equalsIgnoreCase("NOT_CONNECTED")) {
                // Charging needs a connected plug together with one of the listed charging
                // statuses or "CT". For example, CONNECTED with NORMAL_CHARGING gives the charging
                // text, while CONNECTED with NOT_CHARGING falls to the plugged text.
                if ((pluginState.equalsIgnoreCase("CONNECTED") || pluginState.equalsIgnoreCase("QC_CONNECTED")) &&
                        ((batteryChargeType.equalsIgnoreCase("NORMAL_CHARGING") ||
                                batteryChargeType.equalsIgnoreCase("Quick_CHARGING") ||
                                batteryChargeType.equalsIgnoreCase("RAPIDLY_CHARGING") ||
                                batteryChargeType.equalsIgnoreCase("YES") ||
                                batteryChargeType.equalsIgnoreCase("Trickle_CHARGING")) ||
                                batteryChargeType.equalsIgnoreCase("CT"))) {
                    pluginMessage = ConnectionManager.mContext.getResources().getString(R.string.charging);
                } else if (pluginState.equalsIgnoreCase("CONNECTED") || pluginState.equalsIgnoreCase("QC_CONNECTED")) {
                    pluginMessage = ConnectionManager.mContext.getResources().getString(R.string.plugged);
                }
            } else {
                pluginMessage = ConnectionManager.mContext.getResources().getString(R.string.unplugged);
            }

            if (interiorTempRecords != null) {

                String cartemp = interiorTempRecords.getInc_temp();
                String selectedTempUnit = securePreferences.getString(Utils.TEMPRATURE_UNITS);
                // The stored unit is rewritten to its constant only while settings are unchanged.
                // The comparisons after this ignore case either way.
                if (selectedTempUnit.equalsIgnoreCase(Utils.FAHRENHEIT_UNIT) && !Utils.isSettingsChanged) {
                    selectedTempUnit = Utils.FAHRENHEIT_UNIT;
                } else if (selectedTempUnit.equalsIgnoreCase(Utils.CELCIUS_UNIT) && !Utils.isSettingsChanged) {
                    selectedTempUnit = Utils.CELCIUS_UNIT;
                }
                String tempRange;
                if (cartemp != null && !cartemp.isEmpty()) {
                    int cTemp;
                    // The reading is parsed as a double and truncated: "22.7" gives 22, so the
                    // Celsius range is "21-23°C". In Fahrenheit the range is 5 either side of the
                    // converted and truncated value. Text that is not a number throws
                    // NumberFormatException, and nothing here catches it.
                    cTemp = Double.valueOf(Double.parseDouble(cartemp)).intValue();
                    // When the truncated reading is exactly 0, for example "0.4", the output is
                    // "0-0" in the selected unit instead of a range.
                    if (cTemp != 0) {
                        int minTemp = cTemp - 1;
                        int maxTemp = cTemp + 1;

                        if (selectedTempUnit.equalsIgnoreCase(Utils.FAHRENHEIT_UNIT)) {
                            int fahTemp = (int) AppUtils.convertCelsiusToFahrenheit(cTemp);
                            tempRange = (fahTemp - 5) + "-" + (fahTemp + 5) + "°F";
                        } else {
                            tempRange = minTemp + "-" + maxTemp + "°C";
                        }
                    } else {
                        String temp = selectedTempUnit.equalsIgnoreCase(Utils.FAHRENHEIT_UNIT) ? 0 + "-" + 0 + "°F" : 0 + "-" + 0 + "°C";
                        tempRange = temp;
                    }
                    // interiorCarTemp changes only when a temperature string is present. Otherwise
                    // it keeps its previous value.
                    interiorCarTemp = tempRange;
                }
            }

            String selectedUnit = securePreferences.getString(Utils.DISTANCE_UNIT); // Getting selected unit in Settings Menu
            // The AC-on range becomes the lower bound and the AC-off range the upper one. Both are
            // converted by AppUtils into the unit chosen in settings.
            int rangeACOn = batteryRecords.getCruisingRangeAcOn();
            int rangeACOff = batteryRecords.getCruisingRangeAcOff();
            int minDistance;
            int maxDistance;
            if (selectedUnit.equalsIgnoreCase(Utils.MILES_UNIT)) {
                minDistance = AppUtils.converttomiles(rangeACOn);
                maxDistance = AppUtils.converttomiles(rangeACOff);
            } else {
                minDistance = AppUtils.converttoKm(rangeACOn);
                maxDistance = AppUtils.converttoKm(rangeACOff);
            }

            milesValueMin = minDistance + "";
            milesValueMax = maxDistance + "";

            System.out.println("Remaining Battery..." + batteryRemainingAmount);
            System.out.println("Battery Capacity..." + batteryCapacity);
            // Example: 18 remaining of 24 gives 0.75 and then 75.0. If either value is zero,
            // progress stays 0, so the division never runs with a zero capacity.
            float progress = 0;
            if (batteryRemainingAmount != 0 && batteryCapacity != 0) {
                // The float cast comes before the division. Integer division would turn 18/24 into
                // 0.
                progress = (float) batteryRemainingAmount / batteryCapacity;
                progress = progress * 100;
            }
            this.progress = progress;

            // Rounds to the nearest whole number, so 66.6 becomes "67".
            pluginValue = String.valueOf(Math.round(progress));

            // Each absent estimate shows "--:--" in its own slot and also in chargeTime.
            if (batteryRecords.getTimeRequired() == null) {
                chargeTrickleTime = ("--:--");
                chargeTime = "--:--";
            }
            if (batteryRecords.getTimeRequired200() == null) {
                chargeStandardTime = ("--:--");
                chargeTime = "--:--";
            }

            if (batteryRecords.getTimeRequired200_6kW() == null) {
                chargeQuickTime = ("--:--");
                chargeTime = "--:--";
            }

            // Charge time is hidden only when all three estimates exist and the status is
            // NOT_CHARGING. Otherwise the plug message decides.
            if (batteryRecords.getTimeRequired() != null && batteryRecords.getTimeRequired200() != null && batteryRecords.getTimeRequired200_6kW() != null && batteryChargeType.equalsIgnoreCase("NOT_CHARGING")) {
                chargeTime = "DO_NOT_DISPLAY";
                batteryChargeStatus = "NOT_CHARGING";
            } else {
                // While charging, each present estimate overwrites chargeTime and
                // batteryChargeStatus in the order trickle, 200 and 6 kW, so the last one present
                // wins. For example, trickle plus 6 kW shows the 6 kW time.
                if (pluginMessage.equalsIgnoreCase(ConnectionManager.mContext.getResources().getString(R.string.charging))) {
                    if (batteryRecords.getTimeRequired() != null) {
                        TimeRequired timeRequired = batteryRecords.getTimeRequired();
                        String full_time = getTimeToFullCharge(timeRequired.getHourRequiredToFull(), timeRequired.getMinutesRequiredToFull(), progress);
                        chargeTrickleTime = full_time;
                        chargeTime = full_time;
                        batteryChargeStatus = ConnectionManager.mContext.getResources().getString(R.string.charging_trickle);
                    }
                    if (batteryRecords.getTimeRequired200() != null) {
                        TimeRequired200 timeRequired200 = batteryRecords.getTimeRequired200();
                        String full_time = getTimeToFullCharge(timeRequired200.getHourRequiredToFull(), timeRequired200.getMinutesRequiredToFull(), progress);
                        chargeStandardTime = full_time;
                        chargeTime = full_time;
                        batteryChargeStatus = ConnectionManager.mContext.getResources().getString(R.string.charging_standanrd);
                    }
                    if (batteryRecords.getTimeRequired200_6kW() != null) {
                        TimeRequired200_6kW timeRequired200_6kW = batteryRecords.getTimeRequired200_6kW();
                        String full_time = getTimeToFullCharge(timeRequired200_6kW.getHourRequiredToFull(), timeRequired200_6kW.getMinutesRequiredToFull(), progress);
                        chargeQuickTime = full_time;
                        chargeTime = full_time;
                        batteryChargeStatus = ConnectionManager.mContext.getResources().getString(R.string.charging_standanrd);
                    }
                } else {
                    chargeTime = "DO_NOT_DISPLAY";
                    batteryChargeStatus = "NOT_CHARGING";
                }
                if (chargeTime.equalsIgnoreCase("0")) {
                    chargeTime = "00h:00m";
                }

            }
            // A rounded "100" while charging forces "00h:00m". This also covers 99.6 percent,
            // where getTimeToFullCharge would still have returned a real remaining time.
            if (pluginValue.equalsIgnoreCase("100") && pluginMessage.equalsIgnoreCase(ConnectionManager.mContext.getResources().getString(R.string.charging))) {
                chargeTime = "00h:00m";
            }
        }

        // The local progress is scoped to the block above, so this returns the progress field.
        // That field is unchanged from earlier calls when batteryRecords is null.
        return progress;
    }

    /**
     * Unregisters this service from both APIs while the client is still usable, then disconnects.
     */
    private void removeListeners() {
        Wearable.MessageApi.removeListener(mGoogleApiClient, this);
        Wearable.DataApi.removeListener(mGoogleApiClient, this);
        mGoogleApiClient.disconnect();
    }

    /**
     * Turns history JSON into one comma-joined string per entry and sends the array under
     * "history_data". A null or empty response returns without sending anything.
     */
    private void saveHistoryResponse(String response) {
        if (response == null || response.isEmpty()) return;
        Gson gson = new GsonBuilder().create();

        RemoteHistoryResponse remoteHistoryResponse = gson.fromJson(response, RemoteHistoryResponse.class);
        System.out.println("@@## Size ==>  " + remoteHistoryResponse.getRemoteHistoryList().size());


        // Size is the larger of 100 and the entry count. 30 entries give 100 slots, of which 70
        // are null; 150 entries give 150 slots.
        historyArray = new String[Math.max(100, remoteHistoryResponse.getRemoteHistoryList().size())];
        if (remoteHistoryResponse.getRemoteHistoryList().size() > 0) {
            System.out.println("@@## inside if @@##");
            ArrayList<RemoteHistory> remoteHistoryList = new ArrayList<RemoteHistory>(remoteHistoryResponse.getRemoteHistoryList());
            for (int i = 0; i < remoteHistoryList.size(); i++) {

                RemoteHistory remoteHistory;
                remoteHistory = remoteHistoryList.get(i);

                historyStatus = remoteHistory.getStatus();
                historyServiceType = remoteHistory.getServiceType();
                historyDateTime = remoteHistory.getStatusChangeDateTime();
                historyCommand = remoteHistory.getCommand();

                // Server times are parsed as GMT, then day and time are formatted in the device's
                // default zone. An entry near midnight GMT can therefore land on a neighbouring
                // day.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
                dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

                SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE, MMM dd");
                SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm a");


                String historyDay = null;
                Date date = new Date();
                String today = dayFormat.format(date);
                try {
                    Date historyDate = dateFormat.parse(historyDateTime);
                    historyDay = dayFormat.format(historyDate);
                    historyTime = timeFormat.format(historyDate);

                    // Yesterday relative to the current date
                    GregorianCalendar calendar = new GregorianCalendar();
                    calendar.setTime(date);
                    int thisYear = calendar.get(Calendar.DAY_OF_YEAR);
                    // roll changes only the day of year without carrying into the year. Rolling
                    // back from day 1 wraps to the last day of the same year, which is larger than
                    // thisYear, so the year is rolled back as well.
                    calendar.roll(Calendar.DAY_OF_YEAR, -1);
                    if (calendar.get(Calendar.DAY_OF_YEAR) > thisYear)
                        calendar.roll(Calendar.YEAR, -1);
                    calendar.get(Calendar.DATE);
                    String strYesterday = dayFormat.format(calendar.getTime());

                    // Today and yesterday are matched by comparing formatted strings. Commas in
                    // other day labels become dots, so they do not add fields to the comma-joined
                    // entry.
                    if (historyDay.compareTo(today) == 0)
                        dayLabel = "Today";
                    else if (historyDay.compareTo(strYesterday) == 0)
                        dayLabel = "Yesterday";
                    else
                        dayLabel = historyDay.replace(",", ".");
                } catch (ParseException e) {
                    // On a parse failure, dayLabel and historyTime keep the values from the
                    // previous entry or from an earlier call.
                    e.printStackTrace();
                }

                // Each entry has five comma-separated fields, in the order status, service type,
                // day label, time, command; for example the day label is "Today" and the time
                // looks like "9:05 AM".
                historyData = historyStatus + "," + historyServiceType + "," + dayLabel + "," + historyTime + "," + historyCommand;
                // historyArray is rebuilt on each call with at least 100 slots and room for every
                // entry. Slots past the current list stay null.
                historyArray[i] = historyData;
            }
        }

        HashMap<String, String[]> hashMap = new HashMap<>();

        hashMap.put("history_data", historyArray);
        sendActivityHistoryData(hashMap, WearableServiceUtils.REQUEST_VEHICLE_HISTORY, null);
    }

    /**
     * Handles only responses that hold a non-null batteryRecords object. Anything else is ignored,
     * and the watch gets no data item.
     */
    private void saveResponseRefresh(String response, String path) {
        if (response == null || response.isEmpty()) return;
        try {
            Gson gson = new GsonBuilder().create();

            JSONObject batteryRecordsObj = new JSONObject(response);
            if (batteryRecordsObj.has("batteryRecords") && batteryRecordsObj.optJSONObject("batteryRecords") != null) {

                batteryRecordsObj.optJSONObject("batteryRecords");

                // The whole response is mapped onto Vehicles just to take its battery records.
                Vehicles vehicles = gson.fromJson(response, Vehicles.class);

                // This object is always non-null, so populateBatteryRecords never takes its null
                // branch for the temperature fields here.
                InteriorTempRecords interiorTempRecords = new InteriorTempRecords();

                if (batteryRecordsObj.optJSONObject("temperatureRecords") != null) {
                    JSONObject temp_records = batteryRecordsObj.optJSONObject("temperatureRecords");
                    // getString throws JSONException when any of these four keys is absent. The
                    // exception is caught below, and then nothing is sent.
                    interiorTempRecords.setInc_temp(temp_records.getString("inc_temp"));
                    interiorTempRecords.setNotificationDateAndTime(temp_records.getString("notificationDateAndTime"));
                    interiorTempRecords.setOperationDateAndTime(temp_records.getString("operationDateAndTime"));
                    interiorTempRecords.setOperationResult(temp_records.getString("operationResult"));
                }
                batteryRecords = vehicles.getBatteryRecords();
                // Each delivery gets a new listener instance, so the vehicle is taken from the
                // application as the login handler does.
                mSelectedVehicle = ((TorneVioApplication) getApplicationContext()).getmDefaultVehicle();
                if (mSelectedVehicle == null) return;

                WearableServicePhone.this.populateBatteryRecords(batteryRecords, interiorTempRecords);
                // The reply always uses the vehicle details path, whatever path was passed in.
                handleVehiclepopulate(WearableServiceUtils.REQUEST_VEHICLE_DETAILS_PATH);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes each map entry as a string into a data map keyed by path. The result callback ignores
     * the outcome.
     */
    private void sendDataToWear(HashMap<String, String> hashMap, String path, Activity activity) {

        PutDataMapRequest dataMap = PutDataMapRequest.create(path);
        for (Map.Entry<String, String> entry : hashMap.entrySet()) {
            dataMap.getDataMap().putString(entry.getKey(), entry.getValue());
        }
        PutDataRequest request = dataMap.asPutDataRequest();
        ResultCallback<DataApi.DataItemResult> resultCallback = new ResultCallback<DataApi.DataItemResult>() {
            @Override
            public void onResult(DataApi.DataItemResult dataItemResult) {
            }
        };
        Wearable.DataApi
                .putDataItem(mGoogleApiClient, request)
                .setResultCallback(resultCallback);
    }

    private void sendHistoryDataToWear(HashMap<String, String[]> hashMap, String path,
                                       Activity activity) {
        // Refreshes displayDate first. It then writes the historyArray field, which is the same
        // array saveHistoryResponse put into the map argument.
        getCurrentDate();
        PutDataMapRequest dataMap = PutDataMapRequest.create(path);
        dataMap.getDataMap().putStringArray("history_data", historyArray);
        dataMap.getDataMap().putString("displayDate", displayDate);
        PutDataRequest request = dataMap.asPutDataRequest();
        ResultCallback<DataApi.DataItemResult> resultCallback = new ResultCallback<DataApi.DataItemResult>() {
            @Override
            public void onResult(DataApi.DataItemResult dataItemResult) {
            }
        };
        Wearable.DataApi
                .putDataItem(mGoogleApiClient, request)
                .setResultCallback(resultCallback);
    }

    private void sendMapCoordinates(String path) {
        // Coordinates are sent as decimal strings from String.valueOf. display_time relies on
        // getCurrentDate having just refreshed displayDate.
        HashMap<String, String> hashMap = new HashMap<>();

        hashMap.put("latitude_value", String.valueOf(lat));
        hashMap.put("longitude_value", String.valueOf(lon));
        hashMap.put("display_time", displayDate);
        sendComplexData(hashMap, path, null);
    }

    /**
     * Runs on its own thread because await() blocks. It sends the same payload to every connected
     * node, and the results are not checked.
     */
    private void sendMessage(final String path, final byte[] errorData) {
        new Thread(new Runnable() {
            public void run() {
                NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes(getGoogleApiClient(WearableServicePhone.this)).await();
                for (Node node : nodes.getNodes()) {
                    MessageApi.SendMessageResult result = Wearable.MessageApi.sendMessage(getGoogleApiClient(WearableServicePhone.this), node.getId(), path, errorData).await();
                }
            }
        }).start();
    }

    private void sendMessageToWatch(String path, byte[] errorData) {
        // A non-null array other than the marker is sent at once. The marker instance makes the
        // calling thread sleep 3 seconds and then send a null payload. A null array matches
        // neither branch, so nothing is sent.
        if (errorData != null && errorData != ERROR_DATA) {
            sendMessage(path, errorData);
        } else if (errorData == ERROR_DATA) {
            try {
                Thread.sleep(3 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            errorData = null;
            sendMessage(path, errorData);
        }
    }

    private void vehicleLocatorResponse(String response) {
        Gson gson = new GsonBuilder().create();
        // Returns silently when the response is empty or either nested event object is null.
        if (response == null || response.isEmpty()) return;
        SandsNotificationEventListResponse sandsNotificationEventListResponse = gson.fromJson(response, SandsNotificationEventListResponse.class);
        if (sandsNotificationEventListResponse.getSandsNotificationEvent() == null || sandsNotificationEventListResponse.getSandsNotificationEvent().getSandsNotificationEvent() == null)
            return;
        Body body = sandsNotificationEventListResponse.getSandsNotificationEvent().getSandsNotificationEvent().getBody();

        if (body != null) {
            Location loc = body.getLocation();
            if (loc != null) {
                // parseDouble requires plain decimal text such as "35.68". Other text throws
                // NumberFormatException, which is not caught here.
                lat = Double.parseDouble(loc.getLatitudeDMS());
                lon = Double.parseDouble(loc.getLongitudeDMS());
                getCurrentDate();
                sendMapCoordinates(WearableServiceUtils.REQUEST_VEHICLE_LOCATOR);
            }
        }
    }

    /**
     * The failure reply is byte 0 followed by the text from getErrorMessageAndCode, encoded in the
     * platform default charset; for example {0} then "Session Expired,401".
     */
    @Override
    public void onAsyncTaskFailure(APIResponse apiResponse, String path) {
        byte[] byteInfo = new byte[1];
        byteInfo[0] = (byte) STATUS_FAILED;
        String errorMessage = getErrorMessageAndCode(apiResponse, path);
        byte[] completeText = errorMessage.getBytes();
        byteInfo = mergeByteArrays(byteInfo, completeText);
        sendMessageToWatch(path, byteInfo);
    }

    @Override
    public void onAsyncTaskFailureOff(APIResponse apiResponse, String path) {

        byte[] byteInfo = new byte[1];
        byteInfo[0] = (byte) STATUS_FAILED;
        String errorMessage = getErrorMessageAndCode(apiResponse, path);
        byte[] completeText = errorMessage.getBytes();
        byteInfo = mergeByteArrays(byteInfo, completeText);
        sendMessageToWatch(path, byteInfo);
    }

    @Override
    public void onAsyncTaskSuccess(APIResponse apiResponse, String path) {
        byte[] errorData = new byte[1];
        String jsonString = apiResponse.getResponseValue();
        // An empty response is answered with byte 0.
        if (jsonString.isEmpty()) {
            errorData[0] = (byte) STATUS_FAILED;
        } else {
            errorData[0] = (byte) STATUS_SUCCESS;
            // These paths are compared with literals, ignoring case. Details, locator and history
            // responses are processed first, and the success byte follows at the end of the
            // method.
            if (path.equalsIgnoreCase("/VEHICLE_DETAILS")) {
                saveResponseRefresh(jsonString, path);
            } else if (path.equalsIgnoreCase("/VEHICLE_LOCATOR")) {
                vehicleLocatorResponse(jsonString);

            } else if (path.equalsIgnoreCase("/VEHICLE_HISTORY")) {
                String response = apiResponse.getResponseValue();
                if (response.length() <= 0) return;
                saveHistoryResponse(response);
            } else {
                // For command results, a "messageDeliveryStatus" of "Success" in any case gives 1.
                // An absent key reads as an empty string and gives 0, and JSON that cannot be
                // parsed also gives 0.
                JSONObject obj;
                try {

                    obj = new JSONObject(apiResponse.getResponseValue());
                    String message = obj.optString("messageDeliveryStatus");
                    if (message.equalsIgnoreCase("Success")) {
                        sendMessageToWatch(path, errorData);
                    } else {
                        errorData[0] = (byte) STATUS_FAILED;
                        sendMessageToWatch(path, errorData);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    errorData[0] = (byte) STATUS_FAILED;
                    sendMessageToWatch(path, errorData);
                }
                // Returning here keeps the final send below from sending a second status message.
                return;
            }

        }
        sendMessageToWatch(path, errorData);
    }

    @Override
    public void onAsyncTaskSuccessOff(APIResponse apiResponse, String path) {
        // Replies only when the delivery status is "Success". Vehicle details are parsed and
        // pushed without a status byte, and any other outcome sends nothing.
        byte[] errorData = new byte[1];
        errorData[0] = (byte) STATUS_SUCCESS;
        if (path.equalsIgnoreCase("/VEHICLE_DETAILS")) {
            saveResponseRefresh(apiResponse.getResponseValue(), path);
        } else {
            JSONObject obj;
            try {

                obj = new JSONObject(apiResponse.getResponseValue());
                String message = obj.optString("messageDeliveryStatus");
                if (message.equalsIgnoreCase("Success")) {
                    sendMessageToWatch(path, errorData);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Listeners are added only once the client is connected, because connect() in onCreate
        // returns before the connection exists.
        Wearable.MessageApi.addListener(mGoogleApiClient, this);
        Wearable.DataApi.addListener(mGoogleApiClient, this);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // This reconnects immediately after a failure, except where no retry can connect: the
        // wearable API or the services are missing, invalid or disabled on the phone.
        int errorCode = connectionResult.getErrorCode();
        if (errorCode != ConnectionResult.API_UNAVAILABLE && errorCode != ConnectionResult.SERVICE_MISSING
                && errorCode != ConnectionResult.SERVICE_INVALID && errorCode != ConnectionResult.SERVICE_DISABLED) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onCreate() {
        // Starts connecting the client, then loads securePreferences. The message handlers read
        // securePreferences, so it must be set before any request is handled.
        super.onCreate();
        //connect the client
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        mGoogleApiClient.connect();
        mBaseActivity = new BaseActivity();
        securePreferences = SecurePreferences.getInstance(getBaseContext());
        accountId = securePreferences.getString(Utils.ACCOUNT_ID);
        vin = AppUtils.fetchVINFromPrefs(getBaseContext());
    }

    /**
     * Binder that returns this service instance to callers that bind to it.
     */
    public class MyBinder extends Binder {
        public WearableServicePhone getService() {
            return WearableServicePhone.this;
        }
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        super.onDataChanged(dataEvents);
        // Data events from the watch are not handled
        for (DataEvent event : dataEvents) {
        }
    }

    @Override
    public void onDestroy() {
        // removeListeners runs before super.onDestroy so the client is still usable while
        // listeners are removed.
        removeListeners();
        super.onDestroy();
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        super.onMessageReceived(messageEvent);
        // The payload is decoded with the platform default charset.
        String requestValue = new String(messageEvent.getData());
        // Paths are matched with contains() and the first matching branch wins, so order matters
        // when one path constant contains another. A login request is answered on the vehicle
        // details path.
        if (messageEvent.getPath().contains(WearableServiceUtils.REQUEST_LOGIN_PATH)) {
            handleLoginAndVehicleChangeMessageRequest(WearableServiceUtils.REQUEST_VEHICLE_DETAILS_PATH,requestValue);
        } else if (messageEvent.getPath().contains(WearableServiceUtils.REQUEST_VEHICLE_CHANGE_INFO_PATH)) {
            handleLoginAndVehicleChangeMessageRequest(WearableServiceUtils.REQUEST_VEHICLE_CHANGE_INFO_PATH,requestValue);
        } else if (messageEvent.getPath().contains(WearableServiceUtils.REQUEST_VEHICLE_DETAILS_PATH)) {
            handleVehicleDetailsMessageRequest(WearableServiceUtils.REQUEST_VEHICLE_DETAILS_PATH);
        } else if (messageEvent.getPath().contains(WearableServiceUtils.REQUEST_VEHICLE_CHARGE_PATH)) {
            handleVehicleChargeMessageRequest(WearableServiceUtils.REQUEST_VEHICLE_CHARGE_PATH);
        } else if (messageEvent.getPath().contains(WearableServiceUtils.REQUEST_VEHICLE_LIGHT_PATH)) {
            handleVehicleLightMessageRequest(WearableServiceUtils.REQUEST_VEHICLE_LIGHT_PATH,requestValue);
        } else if (messageEvent.getPath().contains(WearableServiceUtils.REQUEST_VEHICLE_HORN_PATH)) {
            handleVehicleHornMessageRequest(WearableServiceUtils.REQUEST_VEHICLE_HORN_PATH,requestValue);
        } else if (messageEvent.getPath().contains(WearableServiceUtils.REQUEST_VEHICLE_DOOR_LOCK_PATH)) {
            handleLockRequest(WearableServiceUtils.REQUEST_VEHICLE_DOOR_LOCK_PATH,requestValue);
        } else if (messageEvent.getPath().contains(WearableServiceUtils.REQUEST_VEHICLE_DOOR_UNLOCK_PATH)) {
            handleUnlockRequest(WearableServiceUtils.REQUEST_VEHICLE_DOOR_UNLOCK_PATH,requestValue);
        } else if (messageEvent.getPath().contains(WearableServiceUtils.REQUEST_VEHICLE_CLIMATE_ON_PATH)) {
            handleClimateRequest(WearableServiceUtils.REQUEST_VEHICLE_CLIMATE_ON_PATH,requestValue);
        } else if (messageEvent.getPath().contains(WearableServiceUtils.REQUEST_VEHICLE_CLIMATE_OFF_PATH)) {
            handleClimateOffRequest(WearableServiceUtils.REQUEST_VEHICLE_CLIMATE_OFF_PATH);
        } else if (messageEvent.getPath().contains(WearableServiceUtils.REQUEST_VEHICLE_HISTORY)) {
            handleActivityHistory(WearableServiceUtils.REQUEST_VEHICLE_HISTORY);
        } else if (messageEvent.getPath().contains(WearableServiceUtils.REQUEST_VEHICLE_LOCATOR)) {
            handleVehicleLocatorRequest(WearableServiceUtils.REQUEST_VEHICLE_LOCATOR);
        } else if (messageEvent.getPath().contains(WearableServiceUtils.REQUEST_ANALYTICS_PATH)) {
            // Passes the raw bytes on, not the decoded string.
            handleAnalyticsRequest(WearableServiceUtils.REQUEST_ANALYTICS_PATH, messageEvent.getData());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Bundle b = intent.getExtras();
            if (b != null) {
                // The "IsFromEmptyVin" extra picks the notice: "emptyVin" sends byte 9 and
                // "wearLogin" sends byte 13. Any other value sends nothing.
                String varified = (String) b.get("IsFromEmptyVin");
                byte[] errorData;
                if (varified.equalsIgnoreCase("emptyVin")) {
                    errorData = new byte[1];
                    errorData[0] = (byte) APP_EMPTY_VEHICLE;
                    sendMessageToWatch(WearableServiceUtils.REQUEST_EMPTY_VEHICLE, errorData);
                } else if (varified.equalsIgnoreCase("wearLogin")) {
                    errorData = new byte[1];
                    errorData[0] = (byte) APP_WEAR_LOGIN;
                    sendMessageToWatch(WearableServiceUtils.REQUEST_WEAR_LOGIN, errorData);
                }
            }
        }
        // The return value comes from the parent class unchanged.
        return super.onStartCommand(intent, flags, startId);
    }

    public void sendActivityHistoryData(final HashMap<String, String[]> hashMap, final String path, final Activity activity) {
        // Dropped silently when the client is not connected. On the worker thread, no connected
        // node goes to callPairingNotDone. Otherwise each node adds a 3-second wait and then the
        // same history item is written again, since the node is not passed on.
        if (mGoogleApiClient.isConnected()) {
            new Thread(new Runnable() {
                public void run() {

                    NodeApi.GetConnectedNodesResult result =
                            Wearable.NodeApi.getConnectedNodes(getGoogleApiClient(WearableServicePhone.this)).await();
                    List<Node> nodes = result.getNodes();

                    if (nodes.size() == 0) {
                        // No connected watch
                        callPairingNotDone(WearableServicePhone.this, path);
                    } else {
                        for (Node node : nodes) {
                            try {
                                Thread.sleep(3 * 1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            callSendHistoryDataToWear(WearableServicePhone.this, hashMap, path, activity);
                        }
                    }
                }
            }).start();

        }
    }

    public void sendComplexData(final HashMap<String, String> hashMap, final String path, final Activity activity) {
        // Same flow as sendActivityHistoryData, but for a string map: each connected node adds a
        // 3-second wait and another write of the same path-keyed data item.
        if (mGoogleApiClient.isConnected()) {
            new Thread(new Runnable() {
                public void run() {
                    NodeApi.GetConnectedNodesResult result =
                            Wearable.NodeApi.getConnectedNodes(getGoogleApiClient(WearableServicePhone.this)).await();
                    List<Node> nodes = result.getNodes();

                    if (nodes.size() == 0) {
                        // No connected watch
                        callPairingNotDone(WearableServicePhone.this, path);
                    } else {

                        for (Node node : nodes) {
                            try {
                                Thread.sleep(3 * 1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            callSendDataToWear(WearableServicePhone.this, hashMap, path, activity);
                        }
                    }
                }
            }).start();
        }
    }
}
