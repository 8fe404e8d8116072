package com.ralrovex.android.nissan_NCI.Helper;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Applies the app's language to a context that already exists, for example after a configuration
 * change has reset its resources to the device language. MyContextWrapper does the same for a
 * base context that is about to be attached, by wrapping it in a new one.
 */
public class LocaleHelper {

    /**
     * language is a language code such as "en" or "fr". It also becomes the process-wide default
     * locale.
     */
    @SuppressWarnings("deprecation")
    public static void setLocale(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        // updateConfiguration is the only way to change the resources of an existing context in
        // place; createConfigurationContext would return a new context instead.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * The code of a stored Utils.LANGUAGE value: "fr" for French, "en" for anything else or null.
     */
    public static String getLanguageCode(String language) {
        if (language != null && language.equalsIgnoreCase("French")) {
            return "fr";
        }
        return "en";
    }
}
