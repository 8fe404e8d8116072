package com.ralrovex.android.nissan_NCI.widgetUtils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;

import com.ralrovex.android.nissan_NCI.MyContextWrapper;
import com.ralrovex.android.nissan_NCI.Utils;

import java.util.Locale;

import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

/**
 * Helpers for the home screen widgets, which run outside any activity: the app's language for
 * their texts, and the checks made before a widget button sends a request.
 */
public class WidgetUtils {

    /**
     * The app's language as the settings store it, "English" or "French". With nothing stored
     * yet, it is taken from the context's locale the way the splash screen first stores it: French
     * for a French locale and English otherwise.
     */
    public static String getDefaultLanguage(Context context, SecurePreferences preferences) {
        String language = preferences.getString(Utils.LANGUAGE);
        if (language == null) {
            Locale locale = context.getResources().getConfiguration().getLocales().get(0);
            language = locale.getLanguage().equalsIgnoreCase("fr") ? "French" : "English";
        }
        return language;
    }

    /**
     * A context whose resources are in the app's language, so widget texts follow the app's
     * setting rather than the device locale. Only French gives French; any other value English.
     */
    public static Context updateLanguage(Context context, SecurePreferences preferences) {
        if (getDefaultLanguage(context, preferences).equalsIgnoreCase("French")) {
            return MyContextWrapper.wrap(context, "fr");
        }
        return MyContextWrapper.wrap(context, "en");
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * True while battery saver is on; the widgets then send no remote commands.
     */
    public static boolean isPowerSaveMode(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager != null && powerManager.isPowerSaveMode();
    }
}
