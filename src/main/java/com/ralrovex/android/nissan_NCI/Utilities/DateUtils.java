package com.ralrovex.android.nissan_NCI.Utilities;

import android.content.Context;

import com.ralrovex.android.nissan_NCI.Utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

/**
 * Converts the service's UTC time stamps for display in the time zone and clock format chosen in
 * the time zone settings.
 */
public class DateUtils {

    private static final String UTC_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    private static final String UTC_FORMAT_NO_ZONE = "yyyy-MM-dd'T'HH:mm:ss";
    private static final String TIME_DISPLAY_24_HOUR = "24 Hour";

    /**
     * Reads a service time stamp, "2017-08-29T03:19:19Z" or "2017-08-29T03:19:19", as UTC.
     * Returns null for null, empty or other text.
     */
    public static Date getUTCDate(String date) {
        if (date == null) {
            return null;
        }
        String[] formats = {UTC_FORMAT, UTC_FORMAT_NO_ZONE};
        for (String format : formats) {
            try {
                SimpleDateFormat utcFormat = new SimpleDateFormat(format, Locale.US);
                utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                utcFormat.setLenient(false);
                return utcFormat.parse(date);
            } catch (ParseException e) {
                // Tries the next format.
            }
        }
        return null;
    }

    /**
     * Formats a time stamp for the "updated" labels, e.g. "Aug 28, 2017 08:19 PM" for
     * "2017-08-29T03:19:19Z" in PST. timeZone is a stored Utils.TIME_ZONE value (PST, CST, EST,
     * GMT) or "default" for the device zone; the clock follows the stored Utils.TIME_DISPLAY
     * (12 Hour unless "24 Hour"). The input is a UTC stamp (see getUTCDate) or a local date and
     * time in the device's default format, as Utils.getDisplayDateFormat writes it. Null gives
     * null, and text that is neither is returned unchanged, so "0" stays "0".
     */
    public static String getDate(Context context, String date, String timeZone) {
        if (date == null) {
            return null;
        }
        Date parsed = getUTCDate(date);
        if (parsed == null) {
            try {
                parsed = DateFormat.getDateTimeInstance().parse(date);
            } catch (ParseException e) {
                return date;
            }
        }
        String pattern = TIME_DISPLAY_24_HOUR.equalsIgnoreCase(getTimeDisplay(context)) ? "MMM dd, yyyy HH:mm" : "MMM dd, yyyy hh:mm a";
        SimpleDateFormat displayFormat = new SimpleDateFormat(pattern, getLocale(context));
        displayFormat.setTimeZone(getTimeZone(timeZone));
        return displayFormat.format(parsed);
    }

    /**
     * The settings offer US zone abbreviations. They are mapped to region zones, which keep
     * daylight saving time and which every platform knows; "default" or an unknown value gives the
     * device zone.
     */
    private static TimeZone getTimeZone(String timeZone) {
        if ("PST".equalsIgnoreCase(timeZone)) {
            return TimeZone.getTimeZone("America/Los_Angeles");
        } else if ("CST".equalsIgnoreCase(timeZone)) {
            return TimeZone.getTimeZone("America/Chicago");
        } else if ("EST".equalsIgnoreCase(timeZone)) {
            return TimeZone.getTimeZone("America/New_York");
        } else if ("GMT".equalsIgnoreCase(timeZone)) {
            return TimeZone.getTimeZone("GMT");
        }
        return TimeZone.getDefault();
    }

    private static String getTimeDisplay(Context context) {
        if (context == null) {
            return null;
        }
        return SecurePreferences.getInstance(context).getString(Utils.TIME_DISPLAY);
    }

    /**
     * The locale of the context's resources, so month names follow the app's language.
     */
    private static Locale getLocale(Context context) {
        if (context == null) {
            return Locale.getDefault();
        }
        return context.getResources().getConfiguration().getLocales().get(0);
    }
}
