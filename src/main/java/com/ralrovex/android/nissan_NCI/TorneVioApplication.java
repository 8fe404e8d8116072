/*
 * Process-wide application object that holds shared app state and links the phone app to a paired
 * wearable. onCreate sets the static context, loads secure preferences, probes fingerprint support
 * on a worker thread and creates the default notification channel. Screens share the default
 * vehicle, VIN array, subscription list, expiry map and flags through plain getters and setters,
 * with no copying or locking. For the wearable, it starts and binds WearableServicePhone while the
 * app is in the foreground, and it decodes comma-separated analytics messages from the watch. It
 * also sends messages to the first connected node, including a country-change message that packs
 * the default vehicle's temperature and range in the user's units.
 */
package com.ralrovex.android.nissan_NCI;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.ralrovex.android.nissan_NCI.Objects.BatteryRecords;
import com.ralrovex.android.nissan_NCI.Objects.InteriorTempRecords;
import com.ralrovex.android.nissan_NCI.Objects.Vehicles;
import com.ralrovex.android.nissan_NCI.Utilities.AnalyticsData;
import com.ralrovex.android.nissan_NCI.Utilities.AppUtils;
import com.ralrovex.android.nissan_NCI.Utilities.WearableServicePhone;
import com.ralrovex.android.nissan_NCI.Utilities.WearableServiceUtils;
import com.ralrovex.android.nissan_NCI.widgetUtils.AppLifeCycleCatcher;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONArray;

public class TorneVioApplication extends MultiDexApplication implements ServiceConnection {
    private static final String TAG = TorneVioApplication.class.getSimpleName();
    private Vehicles mDefaultVehicle;
    private JSONArray VINArray;
    private String response;
    private SecurePreferences preferences;
    /**
     * Static, so code without a Context can reach the application through getContext. It is
     * assigned in attachBaseContext and again in onCreate.
     */
    public static Context mContext;
    /**
     * Non-null only after startWearableService has started and bound the service without an
     * exception. stopWearableService treats it as the started-and-bound marker.
     */
    private Intent serviceIntent = null;
    private Intent intent = null;
    /**
     * Set and cleared by the ServiceConnection callbacks this class implements; it stays null
     * until the bind completes.
     */
    private WearableServicePhone.MyBinder mBinder;
    /**
     * Upper bound, 20 seconds, for the blocking wearable connect in sendMessageToWear.
     */
    private final long CONNECTION_TIME_OUT_MS = 20000;
    /**
     * Id of the first connected wearable node from the last send that found one. It is null before
     * that and written from the sender thread.
     */
    private String nodeId = null;


    // customise Pin/Password
    private boolean showPinPassword = false;
    private boolean isDefaultVehicleChanged;
    private String country;

    private boolean hasLanguageChanged = false;


    /**
     * Getters hand out these same instances, so callers mutate shared state. The setters replace
     * the reference with the caller's object.
     */
    private ArrayList<String> subscribedList = new ArrayList<>();
    private HashMap<String, Integer> expiryMap = new HashMap<>();
    private String language;
    private boolean svlStatus = false;


    /**
     * Reads the field of the given instance rather than a static; sendMessageToWear passes this
     * application.
     */
    public static String getNodeId(TorneVioApplication mContext) {
        return mContext.nodeId;
    }

    /**
     * Returns the value just assigned.
     */
    public static String setNodeId(TorneVioApplication mContext, String nodeId) {
        return mContext.nodeId = nodeId;
    }



    /**
     * Null until onCreate has run, since preferences is assigned there.
     */
    public static SecurePreferences getPreferences(TorneVioApplication mContext) {
        return mContext.preferences;
    }

    public static Context getContext() {
        return mContext;

    }




    /**
     * True only if a running process whose name equals the package name reports foreground
     * importance. A null process list counts as background.
     */
    private boolean applicationInForeground() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> services = activityManager.getRunningAppProcesses();
        boolean isActivityFound = false;
        if (services == null) {
            return false;
        }

        String packageName = getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : services) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
                isActivityFound = true;
                break;
            }
        }

        return isActivityFound;
    }

    /**
     * Builds "min,max" from the default vehicle's cruising ranges, using the AC-on range as min
     * and the AC-off range as max, converted by AppUtils to the unit passed in. With no vehicle,
     * no battery records, or a unit matching neither constant, both parts are empty and the result
     * is ",".
     */
    private String getConvertedDistance(String distance) {
        String finalDistanceMin = "";
        String finalDistanceMax = "";
        TorneVioApplication application = ((TorneVioApplication) getApplicationContext());
        Vehicles vehicles = application.getmDefaultVehicle();
        if (vehicles != null) {
            BatteryRecords batteryRecords = vehicles.getBatteryRecords();
            if (batteryRecords != null) {
                if (distance.equalsIgnoreCase(Utils.MILES_UNIT)) {

                    int distanceminMiles = AppUtils.converttomiles(batteryRecords.getCruisingRangeAcOn());
                    int distancemaxMiles = AppUtils.converttomiles(batteryRecords.getCruisingRangeAcOff());

                    finalDistanceMin = String.valueOf(distanceminMiles);
                    finalDistanceMax = String.valueOf(distancemaxMiles);

                } else if (distance.equalsIgnoreCase(Utils.KILOMETER_UNIT)) {

                    int distanceminKm = AppUtils.converttoKm(batteryRecords.getCruisingRangeAcOn());
                    int distancemaxKm = AppUtils.converttoKm(batteryRecords.getCruisingRangeAcOff());

                    finalDistanceMin = String.valueOf(distanceminKm);
                    finalDistanceMax = String.valueOf(distancemaxKm);

                }
            }
            return finalDistanceMin + "," + finalDistanceMax;

        } else {
            String d1 = "";
            String d2 = "";
            return d1 + "," + d2;
        }

    }

    /**
     * Returns the default vehicle's interior temperature as a text range, or "" when the vehicle,
     * records or reading are missing. The reading is rounded and widened by 1 on each side in
     * Celsius: "21.6" → 22 → "21-23°C". For Fahrenheit, the rounded Celsius value is converted and
     * widened by 5, so a converted 72 gives "67-77°F". Any other unit uses the Celsius form.
     */
    private String getConvertedTemperature(String temperatureUnit) {
        String finalTemperature = "";
        TorneVioApplication application = ((TorneVioApplication) getApplicationContext());
        Vehicles vehicles = application.getmDefaultVehicle();
        if (vehicles != null) {
            InteriorTempRecords interiorTempRecords = vehicles.getInteriorTempRecords();
            if (interiorTempRecords != null) {
                String tempStr = interiorTempRecords.getInc_temp();
                if (tempStr != null && !tempStr.isEmpty()) {
                    Double temp = Double.parseDouble(tempStr);
                    int tempInt = (int) Math.round(temp);
                    // A rounded value of 0 skips conversion and returns the fixed text below,
                    // whatever the unit.
                    if (tempInt != 0) {
                        int minTemp = tempInt - 1;
                        int maxTemp = tempInt + 1;
                        if (temperatureUnit.equalsIgnoreCase(Utils.FAHRENHEIT_UNIT)) {
                            tempInt = Math.round(AppUtils.convertCelsiusToFahrenheit(tempInt));
                            minTemp = tempInt - 5;
                            maxTemp = tempInt + 5;
                            finalTemperature = minTemp + "-" + maxTemp + "°F";
                        } else if (temperatureUnit.equalsIgnoreCase(Utils.CELCIUS_UNIT)) {
                            finalTemperature = minTemp + "-" + maxTemp + "°C";
                        } else {
                            finalTemperature = minTemp + "-" + maxTemp + "°C";
                        }
                    } else {
                        finalTemperature = "0 - 0°F";
                    }
                }
            }

        }
        return finalTemperature;
    }

    /**
     * Empties the current map in place, so any holder of the reference from getExpiryMap sees it
     * cleared.
     */
    public void clearExpiryMap() {
        getExpiryMap().clear();
    }

    /**
     * Reads the default locale on every call, for example "US" for en_US, and caches it in
     * country.
     */
    public String getCountry() {
        Locale locale = Locale.getDefault();
        country = locale.getCountry();
        return country;
    }

    public HashMap<String, Integer> getExpiryMap() {
        return expiryMap;
    }

    /**
     * Returns the language's display name in the default locale, such as "English", not a code
     * like "en".
     */
    public String getLanguage() {
        Locale locale = Locale.getDefault();
        language = locale.getDisplayLanguage();
        return language;
    }

    public String getResponse() {
        return response;
    }

    public ArrayList<String> getSubscribedList() {
        return subscribedList;
    }

    public boolean getSvlStatus() {
        return svlStatus;
    }

    public JSONArray getVINArray() {
        return VINArray;
    }


    /**
     * Runs before onCreate. It sets the static context first, then installs MultiDex so classes in
     * secondary dex files can load.
     */
    @Override
    public void attachBaseContext(Context base) {
        mContext = this;
        MultiDex.install(this);
        super.attachBaseContext(base);
    }

    /**
     * Builds a client with only the Wearable API. It is not connected here; the caller connects
     * and disconnects it.
     */
    private GoogleApiClient getGoogleApiClient(Context context) {
        return new GoogleApiClient.Builder(context)
                .addApi(Wearable.API)
                .build();
    }

    /**
     * Sets the static fingerprint flags in Utils on a new thread. No hardware gives
     * available=false and registered=false. Hardware without enrolled fingerprints gives
     * available=true and registered=false. Hardware with enrolment gives both true and returns
     * early, skipping the reset to false at the end.
     */
    private void isFPHWAvailAndRegister() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!AppUtils.isFingerPrintHardwareAvailable(mContext)) {
                    Utils.isFingerprintHWAvailable = false;
                } else if (AppUtils.isFingerPrintHardwareAvailable(mContext) && !AppUtils.isFingerPrintHasEnrolled(mContext)) {
                    Utils.isFingerprintHWAvailable = true;
                } else {
                    Utils.isFingerprintHWAvailable = true;
                    Utils.isFingerprintRegistered = true;
                    // Writes back the stored TOUCH_ID_FINGERPRINT value unchanged. This needs
                    // preferences to be set already, which onCreate ensures.
                    getPreferences(TorneVioApplication.this).put(Utils.TOUCH_ID_FINGERPRINT, getPreferences(TorneVioApplication.this).getBoolean(Utils.TOUCH_ID_FINGERPRINT));
                    return;
                }

                Utils.isFingerprintRegistered = false;
            }
        }).start();
    }

    public boolean isHasLanguageChanged() {
        return hasLanguageChanged;
    }

    public void setHasLanguageChanged(boolean hasLanguageChanged) {
        this.hasLanguageChanged = hasLanguageChanged;
    }

    public boolean isShowPinPassword() {
        return showPinPassword;
    }

    public void setShowPinPassword(boolean showPinPassword) {
        this.showPinPassword = showPinPassword;
    }

    public boolean isDefaultVehicleChanged() {
        return isDefaultVehicleChanged;
    }

    public void setDefaultVehicleChanged(boolean defaultVehicleChanged) {
        isDefaultVehicleChanged = defaultVehicleChanged;
    }


    @SuppressLint("WrongConstant")
    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        AppLifeCycleCatcher.init(this);

        // Must be assigned before isFPHWAvailAndRegister starts its thread, which reads
        // preferences through getPreferences.
        preferences = SecurePreferences.getInstance(mContext);

        isFPHWAvailAndRegister();

        // Create channel to show notifications.
        String channelId = getString(R.string.default_notification_channel_id);
        String channelName = getString(R.string.default_notification_channel_name);
        NotificationManager notificationManager =
                getSystemService(NotificationManager.class);

            // The third constructor argument is the channel importance, given as a raw int, which
            // the WrongConstant suppression on onCreate allows. Creating a channel with an
            // existing id does not add a second one.
            notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                    channelName, 2));

    }


    /**
     * Replaces the map reference; references obtained earlier from getExpiryMap keep the old map.
     */
    public void setExpiryMap(HashMap<String, Integer> expiryMap) {
        this.expiryMap = expiryMap;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public void setSubscribedList(ArrayList<String> subscribedList) {
        this.subscribedList = subscribedList;
    }

    public void setSvlStatus(boolean svlStatus) {
        this.svlStatus = svlStatus;
    }

    public void setVINArray(JSONArray VINArray) {
        this.VINArray = VINArray;
    }

    public Vehicles getmDefaultVehicle() {
        return mDefaultVehicle;
    }

    public void setmDefaultVehicle(Vehicles mDefaultVehicle) {
        this.mDefaultVehicle = mDefaultVehicle;
    }

    /**
     * The cast assumes the bound service is WearableServicePhone.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        mBinder = (WearableServicePhone.MyBinder) service;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        mBinder = null;
    }

    public void startWearableService() {
        // Starts the service only in the foreground, because background service starts can be
        // refused with an IllegalStateException. In the background it just logs.
        boolean inForeground = applicationInForeground();
        if (inForeground) {
            try {
                serviceIntent = new Intent(this, WearableServicePhone.class);
                startService(serviceIntent);
                // Binds through the application context with BIND_AUTO_CREATE; onServiceConnected
                // then stores the binder.
                getApplicationContext().bindService(serviceIntent, this, Context.BIND_AUTO_CREATE);

            } catch (IllegalStateException e) {
                e.getClass().getName().equals("android.app.BackgroundServiceStartNotAllowedException");
                e.printStackTrace();
                // Clearing the intent turns stopWearableService into a no-op after a failed start.
                serviceIntent = null;
            }
        } else {
            System.out.println("EV Application is in Background");
        }

    }

    /**
     * Stops the service through the intent startWearableService started it with; does nothing when
     * it was not started.
     */
    public void stopWearableService() {
        if (serviceIntent != null) {
            stopService(serviceIntent);
            // Unbinds through the application context that made the binding, then clears the
            // marker so a second stop does nothing.
            getApplicationContext().unbindService(this);
            serviceIntent = null;
        }
    }

    /**
     * Decodes a comma-separated message from the watch using the platform default charset. Field 0
     * names the AnalyticsData call, fields 2 onward are passed in order, and field 1 is always the
     * last argument. For example, "trackActionWear,a,b,c,d" becomes
     * trackActionWear("b","c","d","a"). Unknown action names are ignored.
     */
    public void sendAnalyticsData(byte[] data) {
        if (data != null) {
            String response = new String(data);
            String str[] = response.split(",");
            if (str != null && str.length > 0) {
                String action = str[0];
                AnalyticsData analyticsData = new AnalyticsData();
                if (action.equals("trackStateWithStatusNotificationWear")) {
                    analyticsData.trackStateWithStatusNotificationWear(str[2], str[3], str[4], str[5], str[6], str[7], str[8], str[1]);
                } else if (action.equals("trackActionStatusWear")) {
                    analyticsData.trackActionStatusWear(str[2], str[3], str[4], str[5], str[1]);
                } else if (action.equals("trackActionNotificationWear")) {
                    analyticsData.trackActionNotificationWear(str[2], str[3], str[4], str[5], str[1]);
                } else if (action.equals("trackStateNotificationWear")) {
                    analyticsData.trackStateNotificationWear(str[2], str[3], str[4], str[5], str[6], str[7], str[1]);
                } else if (action.equals("trackActionInteractionWear")) {
                    analyticsData.trackActionInteractionWear(str[2], str[3], str[4], str[5], str[1]);
                } else if (action.equals("trackActionPageTrackingWear")) {
                    analyticsData.trackActionPageTrackingWear(str[2], str[3], str[4], str[5], str[1]);
                } else if (action.equals("trackActionWear")) {
                    analyticsData.trackActionWear(str[2], str[3], str[4], str[1]);
                } else if (action.equals("trackStateContentTypeNotificationWear")) {
                    analyticsData.trackStateContentTypeNotificationWear(str[2], str[3], str[4], str[5], str[6], str[7], str[8], str[1]);
                }

            }
        }

    }

    /**
     * Connects a fresh client on a new thread, waiting up to CONNECTION_TIME_OUT_MS. It then sends
     * the message bytes to the first connected node and records that node's id in nodeId. If the
     * connection fails or no node is connected, nothing is sent.
     */
    public void sendMessageToWear(final String path, final String message) {

        // Created on the caller's thread, but connected and used only inside the worker thread
        // below.
        final GoogleApiClient googleApiClient = getGoogleApiClient(this);

        new Thread(new Runnable() {
            @Override
            public void run() {
                ConnectionResult connectionResult = googleApiClient.blockingConnect(CONNECTION_TIME_OUT_MS, TimeUnit.MILLISECONDS);
                if (!connectionResult.isSuccess()) {
                    googleApiClient.disconnect();
                    return;
                }

                NodeApi.GetConnectedNodesResult result =
                        Wearable.NodeApi.getConnectedNodes(googleApiClient).await();
                List<Node> nodes = result.getNodes();

                // When several nodes are connected, only the first one receives the message.
                if (nodes.size() > 0) {
                    setNodeId(TorneVioApplication.this, nodes.get(0).getId());
                    Wearable.MessageApi.sendMessage(googleApiClient, getNodeId(TorneVioApplication.this), path, message.getBytes());
                }
                // Disconnects after the send is issued, whether or not a node was found.
                googleApiClient.disconnect();
            }
        }).start();


    }

    /**
     * Only the country-change path produces a message; any other path sends nothing. The message
     * is the country, then the temperature range, then the two distance values, for example
     * "US,67-77°F,120,150", because the distance part carries its own comma.
     */
    public void sendMessageToWearOnCountryChanged(String path, String country) {
        if (path.equalsIgnoreCase(WearableServiceUtils.REQUEST_COUNTRY_CHANGE_PATH)) {
            // The stored unit preferences pick the conversions. Values matching no unit constant
            // give Celsius temperature text and empty distances.
            String finalTemp = getConvertedTemperature(preferences.getString(Utils.TEMPRATURE_UNITS));
            String finalDist = getConvertedDistance(preferences.getString(Utils.DISTANCE_UNIT));
            String message = new StringBuilder(country).append(",").append(finalTemp).append(",").append(finalDist).toString();
            sendMessageToWear(path, message);
        }
    }


}
