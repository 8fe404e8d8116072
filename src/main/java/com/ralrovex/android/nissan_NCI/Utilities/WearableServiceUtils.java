package com.ralrovex.android.nissan_NCI.Utilities;

/**
 * Message paths shared by the phone and the watch app. WearableServicePhone picks the handler for
 * an incoming watch message by testing whether its path contains one of these, and answers on the
 * same path, so the values must match the watch's copy and none may contain another one that is
 * tested before it. The async tasks also pass some of them to their handlers as request tags.
 */
public class WearableServiceUtils {

    public static final String REQUEST_LOGIN_PATH = "/LOGIN";
    public static final String REQUEST_WEAR_LOGIN = "/WEAR_LOGIN";
    public static final String REQUEST_LOGOUT_PATH = "/LOGOUT";
    public static final String REQUEST_COUNTRY_CHANGE_PATH = "/COUNTRY_CHANGE";
    public static final String REQUEST_LANGUAGE_CHANGE_PATH = "/LANGUAGE_CHANGE";
    public static final String REQUEST_VEHICLE_DETAILS_PATH = "/VEHICLE_DETAILS";
    public static final String REQUEST_VEHICLE_CHANGE_PATH = "/VEHICLE_CHANGE";
    public static final String REQUEST_VEHICLE_CHANGE_INFO_PATH = "/VEHICLE_CHANGE_INFO";
    public static final String REQUEST_VEHICLE_CHARGE_PATH = "/VEHICLE_CHARGE";
    public static final String REQUEST_VEHICLE_CLIMATE_ON_PATH = "/VEHICLE_CLIMATE_ON";
    public static final String REQUEST_VEHICLE_CLIMATE_OFF_PATH = "/VEHICLE_CLIMATE_OFF";
    public static final String REQUEST_VEHICLE_DOOR_LOCK_PATH = "/VEHICLE_DOOR_LOCK";
    public static final String REQUEST_VEHICLE_DOOR_UNLOCK_PATH = "/VEHICLE_DOOR_UNLOCK";
    public static final String REQUEST_VEHICLE_LIGHT_PATH = "/VEHICLE_LIGHT";
    public static final String REQUEST_VEHICLE_HORN_PATH = "/VEHICLE_HORN";
    public static final String REQUEST_VEHICLE_HISTORY = "/VEHICLE_HISTORY";
    public static final String REQUEST_VEHICLE_LOCATOR = "/VEHICLE_LOCATOR";
    public static final String REQUEST_EMPTY_VEHICLE = "/EMPTY_VEHICLE";
    public static final String REQUEST_BATTERY_REFRESH = "/VEHICLE_BATTERY_REFRESH";
    public static final String REQUEST_ANALYTICS_PATH = "/ANALYTICS";
    /**
     * Request tag of ChangeDefaultVehicleTask; it is not a watch message path.
     */
    public static final String REQUEST_CHANGE_VEHICLE_PATH = "/CHANGE_VEHICLE";

    public static final String EMPTY_STRING = "";

    /**
     * Number of distinct widgets the widget manager last listed.
     */
    private static int totalNumberOfWidgetControl;

    public static void setTotalNumberOfWidgetControl(int total) {
        totalNumberOfWidgetControl = total;
    }
}
