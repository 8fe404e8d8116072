/*
 * Builds a context whose resources use a chosen language, wrapped in MyContextWrapper.
 */
package com.ralrovex.android.nissan_NCI;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

public class MyContextWrapper extends ContextWrapper {

    public MyContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrap(Context context, String language) {
        Resources res = context.getResources();
        Configuration config = res.getConfiguration();
        Locale currentLocale = getSystemLocale(config);
        // An empty language leaves the context unchanged; otherwise a code such as "fr" becomes
        // Locale("fr"), is made the JVM default, is set on the configuration, and creates a new
        // configuration context.
        if (!language.equals("")) {
            Locale locale = new Locale(language);
            Locale.setDefault(locale);
            setSystemLocale(config, locale);
            context = context.createConfigurationContext(config);
        }
        return new MyContextWrapper(context);
    }




    /**
     * getLocales needs API 24; the Legacy variants read and write the deprecated locale field for
     * older versions.
     */
    @TargetApi(Build.VERSION_CODES.N)
    public static Locale getSystemLocale(Configuration config) {
        return config.getLocales().get(0);
    }

    @SuppressWarnings("deprecation")
    public static Locale getSystemLocaleLegacy(Configuration config){
        return config.locale;
    }


    @TargetApi(Build.VERSION_CODES.N)
    public static void setSystemLocale(Configuration config, Locale locale){
        config.setLocale(locale);
    }

    @SuppressWarnings("deprecation")
    public static void setSystemLocaleLegacy(Configuration config, Locale locale){
        config.locale = locale;
    }
}
