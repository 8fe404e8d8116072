/*
 * Holds shared static values: data-layer message paths, analytics event names, failure and timeout
 * texts, unit labels and display enums, plus a few helpers. updateUnits fills the mutable
 * temperatureUnit, distanceUnit and weightUnit fields from the application controller's unit
 * settings. Until it runs with a non-null context, those fields stay empty. It reads every
 * localized label through getStringFromId, which returns an empty string when no context is given.
 * applySuperscript styles the trailing two characters of a label for display.
 */
package com.ralrovex.android.nissan_NCI.utilities;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;

import com.ralrovex.android.nissan_NCI.TorneVioApplication;
import com.ralrovex.android.nissan_NCI.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class Util {
    public static String COUNTRY = "countryName";
    public static String LANGUAGE = "languageName";
    private static String TAG = Util.class.getSimpleName();

    public static String[] drawerListData_20181 = {"Charge", "Climate", "Doors", "Lights", "Lights & Horn", "My Car Finder", "History"};

    public static String[] drawerListData1 = {"Charge", "Climate", "My Car Finder"};
    public static String REQUEST_LOGIN_PATH = "/LOGIN";
    public static String REQUEST_WEAR_LOGIN = "/WEAR_LOGIN";
    public static String REQUEST_COUNTRY_CHANGE_PATH = "/COUNTRY_CHANGE";
    public static String REQUEST_LANGUAGE_CHANGE_PATH = "/LANGUAGE_CHANGE";
    public static String REQUEST_LOGOUT_PATH = "/LOGOUT";
    public static String REQUEST_VEHICLE_LOCATION_PATH = "/VEHICLE_LOCATOR";
    public static String REQUEST_VEHICLE_DETAILS_PATH = "/VEHICLE_DETAILS";
    public static String REQUEST_VEHICLE_CHANGE_PATH = "/VEHICLE_CHANGE";
    public static String REQUEST_VEHICLE_CHANGE_INFO_PATH = "/VEHICLE_CHANGE_INFO";
    public static String REQUEST_VEHICLE_CHARGE_PATH = "/VEHICLE_CHARGE";
    public static String REQUEST_VEHICLE_CLIMATE_ON_PATH = "/VEHICLE_CLIMATE_ON";
    public static String REQUEST_VEHICLE_CLIMATE_OFF_PATH = "/VEHICLE_CLIMATE_OFF";

    public static String REQUEST_VEHICLE_DOOR_LOCK_PATH = "/VEHICLE_DOOR_LOCK";
    public static String REQUEST_VEHICLE_DOOR_UNLOCK_PATH = "/VEHICLE_DOOR_UNLOCK";
    public static String REQUEST_VEHICLE_LIGHT_PATH = "/VEHICLE_LIGHT";
    public static String REQUEST_VEHICLE_HORN_PATH = "/VEHICLE_HORN";
    public static String REQUEST_VEHICLE_HISTORY_PATH = "/VEHICLE_HISTORY";
    public static String REQUEST_EMPTY_VEHICLE = "/EMPTY_VEHICLE";
    public static String REQUEST_BATTERY_REFRESH = "/VEHICLE_BATTERY_REFRESH";
    public static String EmptyString = "";
    public static String Space = " ";
    public static String Comma = ",";

    public static String ANALYTICS_TRACK_ACTION_WEAR = "trackActionWear";
    public static String ANALYTICS_TRACK_ACTION_INTERACTION_WEAR = "trackActionInteractionWear";
    public static String ANALYTICS_TRACK_STATE_NOTIFICATION_WEAR = "trackStateNotificationWear";
    public static String ANALYTICS_TRACK_STATE_CONTENT_TYPE_NOTIFICATION_WEAR = "trackStateContentTypeNotificationWear";
    public static String ANALYTICS_TRACK_ACTION_STATUS_WEAR = "trackActionStatusWear";
    public static String ANALYTICS_TRACK_STATE_WITH_STATUS_NOTIFICATION = "trackStateWithStatusNotificationWear";
    public static String ANALYTICS_TRACK_ACTION_PAGE_TRACKING_WEAR = "trackActionPageTrackingWear";
    public static String ANALYTICS_TRACK_ACTION_NOTIFICATION_WEAR = "trackActionNotificationWear";

    public static String REQUEST_ANALYTICS_PATH = "/ANALYTICS";
    public static String ChargeFailureMessage1 = "Charge request failed!";
    public static String ClimateFailureMessage1 = "Climate request failed!";
    public static String DoorLockFailureMessage1 = "Door Lock request failed!";
    public static String DoorUnlockFailureMessage1 = "Door Unlock request failed!";
    public static String LightFailureMessage1 = "Light request failed!";
    public static String HornFailureMessage1 = "Light & Horn request failed!";
    public static String HistoryFailureMessage1 = "History request failed!";
    /**
     * SendToDataLayerThread posts this text when its wait ends without an interrupt.
     */
    public static String TimeoutMessage = "Timeout occurred!";

    public static String KILOMETER_UNIT = "Kilometres";
    public static String MILES_UNIT = "Miles";
    public static String CELCIUS_UNIT = "Celsius";
    public static String FAHRENHEIT_UNIT = "Fahrenheit";
    public static String LBS_UNIT = "Lbs";
    public static String KILOGRAM_UNIT = "Kilograms";
    /**
     * These stay empty until updateUnits runs, then hold the localized labels it builds.
     */
    public static String temperatureUnit = "";
    public static String distanceUnit = "";
    public static String weightUnit = "";

    public static final double DEFAULT_LAT_LONG_VALUE = 0.0;

    public enum FragmentOfType {
        Unknown,
        Charge,
        Climate,
        Doors,
        Lights,
        Horn,
        VehicleLocator,
        History,
    }

    /**
     * Each constant carries its display text, which toString returns; the app-not-active,
     * not-connected and not-logged-in cases share one sign-in prompt.
     */
    public enum LoginType {
        Success("Login Successful."),
        App_Not_Active("Please Signin from NISSAN LEAF Mobile app."),
        Not_Connected_To_Phone("Please Signin from NISSAN LEAF Mobile app."),
        App_Not_Logged_In("Please Signin from NISSAN LEAF Mobile app."),
        Unknown("Login not successful.");


        private final String value;

        LoginType(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * Parses a timestamp shaped like yyyy-MM-ddTHH:mm:ssZ in the device's default time zone. The
     * trailing Z is matched as a literal letter, so the value is read as local time. The result
     * uses the default locale's date-time format. Input that fails to parse prints a stack trace
     * and yields an empty string.
     */
    private static String getDisplayDateFormat(String lastupdatedDate) {
        String currentDateandTime = "";

        System.out.println("@@## lastupdatedDate ==> " + lastupdatedDate);
        try {
            SimpleDateFormat tmp = new SimpleDateFormat(
                    "yyyy-MM-dd'T'HH:mm:ss'Z'");
            TimeZone tz = TimeZone.getDefault();
            tmp.setTimeZone(tz);
            Calendar c = new GregorianCalendar(tz);
            c.setTime(tmp.parse(lastupdatedDate));

            DateFormat dateFormat = DateFormat.getDateTimeInstance();
            currentDateandTime = dateFormat.format(c.getTime());

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return currentDateandTime;
    }

    /**
     * A null context returns EmptyString instead of throwing, so callers without a context get
     * blank labels.
     */
    public static String getStringFromId(Context context, int id) {
        if (context != null) {

            return context.getResources().getString(id);
        }
        return EmptyString;
    }

    /**
     * Raises the last two characters and scales them to 65% size, so in a label like "72°F" the
     * "°F" sits small and high. Input needs at least two characters: an empty or one-character
     * string gives setSpan a negative start, and the call throws. A null input yields an empty
     * builder.
     */
    public static SpannableStringBuilder applySuperscript(String data) {
        if (data != null) {
            SpannableStringBuilder spanBuilder = new SpannableStringBuilder(data);
            // INCLUSIVE_INCLUSIVE makes text later inserted at either edge of the span take the
            // same styling.
            spanBuilder.setSpan(new SuperscriptSpan(), spanBuilder.length() - 2, spanBuilder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spanBuilder.setSpan(new RelativeSizeSpan(0.65f), spanBuilder.length() - 2, spanBuilder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            return spanBuilder;
        } else {
            return new SpannableStringBuilder(Util.EmptyString);
        }

    }

    /**
     * A null context leaves all three unit fields as they were.
     */
    public static void updateUnits(Context context) {
        if (context != null) {
            // The Fahrenheit and miles values set first are both replaced by the branches below.
            // Those branches compare the controller's settings without regard to case: "MILES"
            // selects miles and any other value kilometres, while "celsius" selects Celsius and
            // any other value Fahrenheit.
            temperatureUnit = Util.getStringFromId(context, R.string.degree) + Util.getStringFromId(context, R.string.farenheit);
            distanceUnit = Util.getStringFromId(context, R.string.miles);
            if (TorneVioApplication.getTorneVioController().getDistanceUnit().equalsIgnoreCase(Util.MILES_UNIT)) {
                Util.distanceUnit = Util.getStringFromId(context, R.string.miles);
            } else {
                Util.distanceUnit = Util.getStringFromId(context, R.string.kilometers);
            }

            if (TorneVioApplication.getTorneVioController().getTemperatureUnit().equalsIgnoreCase(Util.CELCIUS_UNIT)) {
                temperatureUnit = Util.getStringFromId(context, R.string.degree) + Util.getStringFromId(context, R.string.celsius);
            } else {
                temperatureUnit = Util.getStringFromId(context, R.string.degree) + Util.getStringFromId(context, R.string.farenheit);
            }

            // Weight uses the constant English labels rather than resources: only a "Kilograms"
            // setting, in any case, gives kilograms, and every other value gives pounds.
            if (TorneVioApplication.getTorneVioController().getWeightUnit().equalsIgnoreCase(Util.KILOGRAM_UNIT)) {
                weightUnit = Util.KILOGRAM_UNIT;
            } else {
                weightUnit = Util.LBS_UNIT;
            }
        }
    }

}
