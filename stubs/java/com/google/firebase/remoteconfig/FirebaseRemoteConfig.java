/*
 * Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfig (Firebase Remote Config).
 * Why: the real client calls out to Google's servers, which can't be had here (and it needs a
 * FirebaseApp configured from google-services). Written from this project's callers only
 * (BaseActivity, SplashScreenActivity, FourButtonWidgets/service/WidgetIntentService).
 *
 * Behaviour: there is no server. setDefaultsAsync(xmlResId) reads the app's defaults XML
 * (<defaultsMap><entry><key/><value/></entry>...</defaultsMap>) with the Resources XmlPullParser;
 * fetchAndActivate() activates the defaults and answers false (nothing new was fetched).
 * getString(key) answers the active value, else the default, else "".
 *
 * Context: getInstance() takes none, so the stand-in uses the running Application, found through
 * android.app.ActivityThread.currentApplication() (set by Android, and by Robolectric); if that is
 * not available it falls back to the app's own TorneVioApplication.mContext (read reflectively, so
 * this file does not depend on the app's classes).
 * Tasks are the real com.google.android.gms.tasks classes (play-services-tasks).
 */
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();
    private FirebaseRemoteConfigSettings settings;

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        synchronized (this) {
            this.settings = settings;
        }
        return Tasks.forResult(null);
    }

    /** Reads key/value pairs from the app's XML defaults (e.g. R.xml.remote_config_defaults). */
    public Task<Void> setDefaultsAsync(int xmlResourceId) {
        Context context = applicationContext();
        if (context == null) {
            return Tasks.forException(new IllegalStateException(
                    "FirebaseRemoteConfig stand-in: no application context to read the defaults from"));
        }
        Map<String, String> parsed = new HashMap<>();
        try {
            parseDefaults(context.getResources().getXml(xmlResourceId), parsed);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        synchronized (this) {
            defaults.clear();
            defaults.putAll(parsed);
        }
        return Tasks.forResult(null);
    }

    /** No server: activates the defaults and reports that nothing new was fetched. */
    public Task<Boolean> fetchAndActivate() {
        synchronized (this) {
            active.clear();
            active.putAll(defaults);
        }
        return Tasks.forResult(false);
    }

    public synchronized String getString(String key) {
        String value = active.get(key);
        if (value == null) {
            value = defaults.get(key);
        }
        return value != null ? value : "";
    }

    private static void parseDefaults(XmlResourceParser parser, Map<String, String> out) throws Exception {
        try {
            String key = null;
            String value = null;
            String tag = null;
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    if ("entry".equals(tag)) {
                        key = null;
                        value = null;
                    }
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) {
                        key = parser.getText();
                    } else if ("value".equals(tag)) {
                        value = parser.getText();
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null) {
                        out.put(key, value != null ? value : "");
                    }
                    tag = null;
                }
                event = parser.next();
            }
        } finally {
            parser.close();
        }
    }

    private static Context applicationContext() {
        try {
            Object app = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (app instanceof Context) {
                return (Context) app;
            }
        } catch (Exception ignored) {
            // fall through to the app's own static context
        }
        try {
            Object ctx = Class.forName("com.ralrovex.android.nissan_NCI.TorneVioApplication")
                    .getField("mContext").get(null);
            if (ctx instanceof Context) {
                return ((Context) ctx).getApplicationContext();
            }
        } catch (Exception ignored) {
            // no context available
        }
        return null;
    }
}
