/*
 * Holds process-wide constants and small stateless helpers for the app: string keys (preference
 * keys, widget intent action names), integer widget IDs, localized label arrays and a few mutable
 * static flags that any class can read or change. The helpers validate email text, build an HTML
 * head fragment, reformat ISO-style timestamps for display, convert whole-degree temperatures, map
 * language and country names to short codes, look up error text by building a string-resource
 * name, and turn meters into kilometres rounded to one decimal. getKmfromMeter relies on round.
 * The two Context-taking helpers cast the Context to TorneVioApplication. The drawer flag is the
 * only private state, kept behind its getter and setter.
 */
package com.ralrovex.android.nissan_NCI;

import android.content.Context;
import android.content.res.Resources;
import android.util.Patterns;

import com.ralrovex.android.nissan_NCI.Utilities.LogUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Every member is static, so each value and flag exists once per process. Most fields are
 * non-final, so any caller can reassign a key or replace an array, and every later reader sees the
 * change.
 */
public class Utils {
    public static final String BUILD_TYPE_DEBUG = "debug";
    public static final String BUILD_TYPE_RELEASE = "release";
    /**
     * Widget navigation IDs use the values 300 to 306 plus 310, so a new ID must avoid all of
     * these to stay distinct.
     */
    public static final int WIDGET_LOGIN = 300, WIDGET_BATTERY_NAVIGATION_ID = 301, WIDGET_DOOR_NAVIGATION_ID = 302, WIDGET_CLIMATE_NAVIGATION_ID = 303, WIDGET_MY_CAR_FINDER_NAVIGATION_ID = 304, WIDGET_CHARGE_START = 305, WIDGET_STOLEN_VEHICLE_CALL = 306, WIDGET_CLIMATE_OFF_NAVIGATION_ID = 310;
    public static String WIDGET_NAVIGATION = "widget_navigation";
    public static String ALLOW_WIDGET_NAVIGATION = "allowWidgetNavigation";
    public static String WIDGET_LIST_ITEM_CLICK_LISTENER = "android.appwidget.action.SERVICE_LISTENER";
    public static String APP_WIDGET_ENABLED = "android.appwidget.action.APPWIDGET_ENABLED";
    public static String APP3WIDGET_LISTENER = "android.appwidget.action.APPWIDGET_LISTENER_THREE";
    public static String APP3WIDGET_CLICK_LISTENER_CHARGE = "android.appwidget.action.APPWIDGET_CLICK_LISTENER_THREE_CHARGE";
    public static String APP3WIDGET_CLICK_LISTENER_CLIMATE = "android.appwidget.action.APPWIDGET_CLICK_LISTENER_THREE_CLIMATE";
    public static String APP3WIDGET_CLICK_LISTENER_DOOR = "android.appwidget.action.APPWIDGET_CLICK_LISTENER_THREE_DOOR";
    public static String APP3WIDGET_CLICK_LISTENER_MY_CAR_FINDER = "android.appwidget.action.APPWIDGET_CLICK_LISTENER_THREE_MY_CAR_FINDER";
    public static String APP3WIDGET_CLICK_LISTENER_CLIMATE_OFF = "android.appwidget.action.APPWIDGET_CLICK_LISTENER_THREE_CLIMATE_OFF";
    public static String APP4WIDGET_LISTENER = "android.appwidget.action.APPWIDGET_LISTENER_FOUR";
    public static String APP_SINGLE_WIDGET_LISTENER_MYCARFINDER = "android.appwidget.action.APP_SINGLE_WIDGET_LISTENER_MYCARFINDER";
    public static String APP4WIDGET_LISTENER_CHARGE = "android.appwidget.action.APPWIDGET_LISTENER_FOUR_CHARGE";
    public static String APP_SINGLE_WIDGET_BATTERY_REFRESH = "android.appwidget.action.APP_SINGLE_WIDGET_BATTERY_REFRESH";
    public static String APP_SINGLE_WIDGET_MYCAR_FINDER_ACTION = "android.appwidget.action.APP_SINGLE_WIDGET_MYCAR_FINDER_ACTION";
    public static String APP_SINGLE_WIDGET_DOOR_LOCK_ACTION = "android.appwidget.action.APP_SINGLE_WIDGET_DOOR_LOCK_ACTION";
    public static String APP_SINGLE_WIDGET_CLIMATE_ACTION = "android.appwidget.action.APP_SINGLE_WIDGET_CLIMATE_ACTION";
    public static String APP4WIDGET_LISTENER_CLIMATE = "android.appwidget.action.APPWIDGET_LISTENER_FOUR_CLIMATE";
    public static String APP4WIDGET_LISTENER_CLIMATE_OFF = "android.appwidget.action.APPWIDGET_LISTENER_FOUR_CLIMATE_OFF";
    public static String APP4WIDGET_LISTENER_BATTERY_REFRESH = "android.appwidget.action.APPWIDGET_LISTENER_BATTERY_REFRESH";
    public static String APP4WIDGET_LANGUAGE_LISTENER = "android.appwidget.action.APPWIDGET_LISTENER_FOUR_LANGUAGE";
    public static String APP_SINGLE_WIDGET_LISTENER_CLIMATE = "android.appwidget.action.SINGLE_APPWIDGET_CLIMATE_LISTENER";
    public static String SINGLE_BATTERY_WIDGET_LISTENER = "android.appwidget.action.SINGLE_APPWIDGET_BATTERY_LISTENER";
    public static String APP_SINGLE_WIDGET_LISTENER_DOOR_LOCK = "android.appwidget.action.SINGLE_APPWIDGET_DOOR_LOCK_LISTENER";
    public static String IS_4WIDGET_ACTIVE = "4widget";
    public static String IS_3WIDGET_ACTIVE = "3widget";
    public static String IS_SINGLE_DOORLOCK_WIDGET_ACTIVE = "singleDoorLockWidget";
    public static String IS_SINGLE_CLIMATE_WIDGET_ACTIVE = "singleClimateWidget";
    public static String IS_SINGLE_BATTERY_WIDGET_ACTIVE = "singleBatteryWidget";
    public static String IS_SINGLE_MYCARFINDER_WIDGET_ACTIVE = "singleMycarFinderWidget";
    public static String WIDGET_ACTION_VIN = "widgetActionVin";
    public static String STOLEN_VEHICLE_CALL = "stolen_vehicle_call";
    public static String WIDGET_ANIMATION_JSON = "widgetsAnimationData";
    public static String MODEL_YEAR = "model_year";
    public static String DEFAULT_VEHICLE_DOOR_LOCK = "defaultVehicleDoorLock";
    /**
     * These static booleans are shared state with no synchronization; a value written on one
     * thread is not guaranteed to be seen at once on another.
     */
    public static boolean isClimateFirstSchedule = false;
    public static boolean isUpdateOn = false;
    public static boolean isSettingsChanged = false;
    public static String DEVICE_ID_NEW = "deviceId_new";
    public static String SPEED_ALERT_TEXT_SMS = "speedAlertSMSText";
    public static String SPEED_ALERT_EMAIL = "speedAlertEmail";
    public static String SPEED_ALERT_PUSH_NOTIF = "speedAlertPushNotif";
    public static String CURFEW_ALERT_TEXT_SMS = "curfewAlertSMSText";
    public static String CURFEW_ALERT_EMAIL = "curfewAlertEmail";
    public static String CURFEW_ALERT_PUSH_NOTIF = "curfewAlertPushNotif";
    public static String BOUNDARY_ALERT_TEXT_SMS = "boundaryAlertSMSText";
    public static String BOUNDARY_ALERT_EMAIL = "boundaryAlertEmail";
    public static String BOUNDARY_ALERT_PUSH_NOTIF = "boundaryAlertPushNotif";
    public static String VAL_ALERT_TEXT_SMS = "alertSMSText";
    public static String VAL_ALERT_EMAIL = "alertEmail";
    public static String VAL_ALERT_PUSH_NOTIF = "alertPushNotif";
    /**
     * This array and the French array below are index-aligned: position 0 pairs "DOOR LOCK" with
     * "VERR. PORTIÈRES", so both must be edited together to keep translations matched.
     */
    public static String[] featureSupportedOnWatch_2017_Above = {"DOOR LOCK", "DOOR UNLOCK", "HORN & LIGHTS ON"};
    public static String[] featureSupportedOnWatch_2017_Above_French = {"VERR. PORTIÈRES", "DÉVER. PORTIÈRES", "KLAXON ET FEUX ON"};
    public static String _DATABASE_SECURITY_KEY = "DATABASE_SECURITY_KEY_PLACEHOLDER";
    public static String _DATABASE_SECURITY_SECRETE;
    /**
     * Both car-control lists hold 11 entries aligned by index, so changing one requires the same
     * change at the same index in the other. Several French slots repeat the English text, for
     * example "VALET ALERT ON" and "CAR CONTROLS".
     */
    public static String[] englishCarControlsubscriptionList = {"VALET ALERT", "VALET ALERT ON", "VALET ALERT OFF", "CAR CONTROLS", "HORN & LIGHTS ON", "FLASH LIGHTS ON", "DOOR UNLOCK", "DOOR LOCK", "BOUNDARY ALERTS", "SPEED ALERTS", "CURFEW ALERTS"};
    public static String[] frenchCarControlsubscriptionList = {"ALERTE VOITURIER", "VALET ALERT ON", "VALET ALERT OFF", "CAR CONTROLS", "KLAXON ET FEUX ON", "FLASH LIGHTS ON", "DÉVER. PORTIÈRES", "VERR. PORTIÈRES", "ALERTES ZONE LIMITE", "ALERTES VITESSE", "ALERTES COUVRE-FEU"};
    public static boolean PIN_CONFIGURED = true;
    // Shared Preferences
    public static String MAP_UPDATED_TIME = "last_updated_time";
    public static String USER_LOGGED_IN = "isUserLogged";
    public static String REMEMBER_ME = "remMe";
    public static String DEVICE_ID = "deviceId";
    public static String USER_FIRST_LOGIN = "isFirstLogin";
    public static String KEEP_ME_LOGGED = "isLoginEnabled";
    public static String KEEP_ME_LOGGED_EMPTY_VEH = "isLoginEmptyVehicle";
    public static String DELETEACCOUNT = "deleteAccount";
    public static String IS_NO_NETWORK = "no_network";
    public static String IS_COMPLETED = "is_completed";
    public static String IS_SUCCESS = "is_success";
    public static String TOKEN = "token";
    public static String USER_ID = "userId";
    public static String QUESTION_ID = "";
    public static String USER_NAME = "userName";
    public static String USER_PWD = "userPwd";
    public static String CAR_NICK_NAME = "car_nick_name";
    public static String USER_VIN = "userVin";
    public static String VIN = "vin";
    public static String COUNTRY = "countryName";
    public static String TEMPRATURE_UNITS = "tempratureUnit";
    public static String DISTANCE_UNIT = "distanceUnit";
    public static String WEIGHT_UNITS = "weightUnit";
    public static String LANGUAGE = "language";
    public static String TIME_DISPLAY = "timeDisplay";
    public static String RATING_NOT_DONE = "rating_not";
    public static String RATEPOP_COUNT = "ratepopup_count";
    public static String ACCOUNT_ID = "accountID";
    public static String OUTAGEALERT = "outageMessage";
    public static String ISOUTAGESHOWN = "true";
    public static String ISOUTAGEVISIBLE = "true";
    public static String LOAD_OUTAGE = "outage";
    public static String LOAD_OUTAGE_EXTRA_ONEHOURS = "outage_";
    public static String LOAD_401 = "LOAD401";
    public static String LOAD401DATE = "LOAD401DATE";
    public static String IS_DB_UPDATED = "dbUpgraded";
    public static String APP_KEY = "appkey";
    public static String IS_APP_LOGGED = "app_log";
    public static String LOGIN_DATA = "login_data";
    public static String DEMO_VIN = "demoVin";
    public static String CUSTOMER_ENROLLED = "customerEnrolled";
    public static String ROUTE = "route";
    public static String LAST_UPDATED_TIME = "last_updated_time";
    public static String CLIMATE_UPDATED_TIME = "last_updated_time";
    public static String ACTIVITY_HISTORY_UPDATED_TIME = "last_updated_time";
    public static String SHOW_DOOR_LOCK = "doorLock";
    public static String SHOW_MY_CAR_FINDER = "myCarFinder";
    public static boolean isFingerprintHWAvailable = false;
    public static boolean isFingerprintRegistered = false;
    public static boolean isFingerprintSuccess = false;
    public static String TOUCH_ID_FINGERPRINT = "isTouchFingerprintId";
    public static boolean isLog = true;
    public static boolean isallowSSLEnabled = true;
    public static String storageType = "external";
    public static String CHARGE_UPDATED_TIME = "last_updated_time";
    public static String PROGRESS_STATE = "progress_state";
    public static int DATABASE_VERSION = 5;
    public static String IS_CLICK = "is_click";
    public static String REFRESH_RUNNING = "refresh_running";
    public static String IS_APP_IN_BACKGROUND = "isAppInBackground";
    public static String FAHRENHEIT_UNIT = "Fahrenheit";
    public static String CELCIUS_UNIT = "Celsius";
    public static String MILES_UNIT = "Miles";
    public static String KILOMETER_UNIT = "Kilometres";
    public static String LBS_UNIT = "Lbs";
    public static String KILOGRAM_UNIT = "Kilograms";
    public static String TIME_ZONE = "timezone";
    public static String CRUISE_ACON = "cruiseacon";
    public static String CRUISE_ACOFF = "cruiseacoff";
    public static String ENTRY_WORLDECO = "entryWorldEco";
    public static boolean sessionTimeout = false;
    public static String SHOW_ON_BOARDING = "showOnboarding";
    public static String ISEMPTY_VEHICLE = "IsEmptyVehicle";
    public static String APP_SIGNIN_MSG = "app_signin_msg";
    // FCM Device Token
    public static String FCM_DEVICE_TOKEN = "fcm_device_token";
    public static String VERSION_NAME = "version_name";
    public static String LOGOUT_TRIGGERED = "logoutTriggered";
    public static String PW_DEVICE_TOKEN = "pw_device_token";
    public static String PW_REGISTER_USER_STATUS = "pw_register_user_status";
    public static String PW_REGISTER_DEVICE_STATUS = "pw_register_device_status";
    public static String FIREBASE_CONFIG_VALUE = "firebase_config_value";
    public static String SHOW_DOOR_PIN = "door_pin";
    public static String SXM_REGISTER_USER = "sxm_register_user";
    public static String ISFROM_VIN_LOGOUT = "IsFromVinLogout";
    /**
     * Private backing field for the drawer flag. It is only reachable through
     * isShouldHideDrawerLayout and setShouldHideDrawerLayout, and it starts false.
     */
    private static boolean shouldHideDrawerLayout = false;
    public static String VEHICLE_MODELTEAR = "modelyear";
    public static String PIN_ENTERED = "pin_entered";
    public static String SINGLE_TIME = "singleRegister";
    public static String IS_WIDGET = "isWidget";

    /**
     * Email validation
     */
    public static boolean isValidEmail(CharSequence target) {
        if (target == null)
            return false;
        else
            return android.util.Patterns.EMAIL_ADDRESS.matcher(target)
                    .matches();
    }

    public static String changedHeaderHtml() {
        // The viewport meta sets the page width to the device width and leaves user zoom on. The
        // returned string is this head followed directly by the closing body and html tags.
        String head = "<head><meta name=\"viewport\" content=\"width=device-width, user-scalable=yes\" /></head>";
        String end = "</body></html>";
        return head + end;
    }

    /**
     * Returns an empty string when the input cannot be parsed. The parsed value goes into a
     * calendar, and the returned text is built from the parsed value.
     */
    public static String getDisplayDateFormat(String lastupdatedDate) {
        // Prints the raw input to standard output on every call, before any parsing.
        System.out.println("@@## lastupdatedDate ==> " + lastupdatedDate);
        String formattedDate = "";
        DateFormat targetFormat;
        TimeZone tz;
        // The quoted 'Z' is matched as literal text and not as a zone. Since the zone is then set
        // to the device default, the clock time is read as local time. An input with milliseconds,
        // such as one ending "T14:05:00.123Z", fails at the '.' and returns the empty string.
        DateFormat originalFormat = new SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss'Z'");
        tz = TimeZone.getDefault();
        originalFormat.setTimeZone(tz);
        GregorianCalendar gc = new GregorianCalendar(tz);
        try {
            Date date = originalFormat.parse(lastupdatedDate);
            gc.setTime(date);
            Date now = new Date();
            // getDateTimeInstance uses the default locale and default style. Parsing and
            // formatting both use the device zone, so "T14:05:00Z" keeps its 14:05 clock time,
            // written as 14:05 or 2:05 PM depending on the locale.
            targetFormat = DateFormat.getDateTimeInstance();
            formattedDate = targetFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return formattedDate;
    }

    /**
     * Unlike getDisplayDateFormat, this reads the timestamp as UTC and prints it in the device
     * zone, so the shown clock time moves by the zone offset. Any ParseException leaves the
     * empty-string result.
     */
    public static String getDisplayDateFormatForClimate(String lastupdatedDate) {
        System.out.println("@@## lastupdatedDate ==> " + lastupdatedDate);
        String formattedDate = "";
        try {
            TimeZone tz = TimeZone.getDefault();
            String format = "yyyy-MM-dd'T'HH:mm:ss'Z'";
            SimpleDateFormat sdfAmerica = new SimpleDateFormat(format);
            // Setting UTC makes the trailing literal 'Z' line up with the actual zone of the
            // value. With the device at UTC-5, "T14:05:00Z" is printed as 09:05 AM by the
            // formatter below.
            sdfAmerica.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date utcTime = sdfAmerica.parse(lastupdatedDate);
            String lastUpdateTime = "";
            SimpleDateFormat sinceFarmat = new SimpleDateFormat(
                    "MMMM d, yyyy 'at' hh:mm a");
            lastUpdateTime = sinceFarmat.format(utcTime);

            formattedDate = lastUpdateTime;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return formattedDate;
    }

    /**
     * Parses exactly like getDisplayDateFormat, reading the time in the device zone with 'Z' as
     * literal text. The output uses a fixed pattern with an abbreviated month and seconds instead
     * of the locale's default style.
     */
    public static String getDisplayDateFormatWear(String lastupdatedDate) {
        System.out.println("@@## lastupdatedDate ==> " + lastupdatedDate);
        String formattedDate = "";
        DateFormat targetFormat;
        TimeZone tz;
        DateFormat originalFormat = new SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss'Z'");
        tz = TimeZone.getDefault();
        originalFormat.setTimeZone(tz);
        GregorianCalendar gc = new GregorianCalendar(tz);
        try {
            Date date = originalFormat.parse(lastupdatedDate);
            gc.setTime(date);
            Date now = new Date();
            targetFormat = new SimpleDateFormat("MMM d, yyyy hh:mm:ss a");
            formattedDate = targetFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return formattedDate;
    }

    public static int converttofahrenheit(int value) {
        // Integer arithmetic truncates at each division. 21 becomes 21*9=189, 189/5=37, 37+32=69,
        // although the exact answer is 69.8. A very large value can overflow in the
        // multiplication.
        return (value * 9 / 5 + 32);
    }

    public static int converttocelsius(int value) {
        // Division truncates toward zero. 70 gives 38*5/9 = 190/9 = 21, and 0 gives -160/9 = -17
        // instead of -17.78.
        return (value - 32) * 5 / 9;
    }

    public static String[] getLocale(Context context) {
        // The context must be the TorneVioApplication instance, or this cast throws
        // ClassCastException.
        TorneVioApplication mContext = (TorneVioApplication) context;
        String language = "";
        String country = "";
        String locale[] = new String[2];
        language = mContext.getLanguage();
        country = mContext.getCountry();
        // The language name is matched case-insensitively. "English" maps to "EN", while
        // "français" or "french" maps to "FR". Any other name, for example "Spanish", also falls
        // back to "EN".
        if (language.equalsIgnoreCase("English")) {
            locale[0] = "EN";
        } else if (language.equalsIgnoreCase("français")
                || language.equalsIgnoreCase("french")) {
            locale[0] = "FR";
        } else
            locale[0] = "EN";
        // "us" and "ca" are normalized to upper case. Any other country string passes through
        // unchanged, so "gb" stays lower case.
        if (country.equalsIgnoreCase("US")) {
            locale[1] = "US";
        } else if (country.equalsIgnoreCase("CA")) {
            locale[1] = "CA";
        } else
            locale[1] = country;
        return locale;
    }

    /**
     * The context is cast to TorneVioApplication, so any other Context type throws
     * ClassCastException.
     */
    public static String getErrorMessageViaCode(Context context, int request) {
        String messageString;
        Context activity = (TorneVioApplication) context;
        // Builds a resource name from the code, for example 401 gives "nissan_error_401".
        // getIdentifier returns 0 when no such string resource exists, which yields the empty
        // string. Otherwise the identifier is looked up a second time and its text is returned.
        if (context.getResources().getIdentifier("nissan_error_" + request, "string", activity.getPackageName()) != 0) {
            messageString = context.getResources().getString(context.getResources().getIdentifier("nissan_error_" + request, "string", activity.getPackageName()));
        } else
            messageString = "";
        return messageString;
    }

    /**
     * Multiplies by 0.001 and rounds to one decimal through round, which uses HALF_EVEN. 1234 m
     * gives 1.234 then 1.2. The tie 1250 m gives 1.25 then 1.2, and 1750 m gives 1.75 then 1.8,
     * because ties go to the even digit. Negative input returns a negative result.
     */
    public static double getKmfromMeter(int distanceinMeters) {
        BigDecimal defaultDistance = BigDecimal.ZERO;
        double distanct = (double) distanceinMeters * 0.001;
        try {
            distanct = round(distanct, 1).doubleValue();
        } catch (NumberFormatException exe) {
            LogUtils.e("Exe", exe.getMessage());
        }
        return distanct;
    }

    /**
     * @param value     The value to round
     * @param precision The precision used to round
     * @return The rounded value, as a BigDecimal.
     */
    public static BigDecimal round(double value, int precision) {
        // new BigDecimal(double) keeps the exact binary value of the double, not its shortest
        // decimal form. A value that looks like a tie may sit slightly above or below it and round
        // accordingly. NaN or infinite input makes this constructor throw NumberFormatException,
        // which round does not catch.
        BigDecimal bigDecimal = new BigDecimal(value);

        try {
            // HALF_EVEN rounds to the nearest value at the given scale and sends exact ties to the
            // even neighbour. A precision of 1 turns 2.35 held exactly into 2.4 and 2.25 into 2.2.
            // If the exception branch runs, the unrounded value is returned.
            bigDecimal = bigDecimal.setScale(precision, RoundingMode.HALF_EVEN);
        } catch (ArithmeticException e) {
            LogUtils.e("Exe", e.getMessage());
        }

        return bigDecimal;
    }

    public static boolean isShouldHideDrawerLayout() {
        return shouldHideDrawerLayout;
    }

    /**
     * Writes the single static flag that isShouldHideDrawerLayout reads. The change is
     * process-wide and seen by every later caller.
     */
    public static void setShouldHideDrawerLayout(boolean shouldHideDrawerLayout) {
        new StringBuilder().append("testing setShouldHideDrawerLayout:").append(shouldHideDrawerLayout);
        Utils.shouldHideDrawerLayout = shouldHideDrawerLayout;
    }
}
