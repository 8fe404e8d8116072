/*
 * Stand-in for com.google.firebase.iid.FirebaseInstanceId (Firebase Instance ID).
 * Why: the real client registers with Firebase Installations over the network (servers that can't
 * be had here) and needs a FirebaseApp configured from google-services. Written from this project's
 * callers (UserSegmentation/LoginActivity, HomeScreen/HomeScreenActivity), which only call
 * getInstance().getId().
 *
 * Behaviour: the id is a random UUID made once and kept in the app's SharedPreferences, so it stays
 * the same across calls and launches. No network. The Context is the running Application, found
 * through android.app.ActivityThread.currentApplication() (Android and Robolectric set it), else the
 * app's TorneVioApplication.mContext (read reflectively). With no Context at all the id is kept in
 * memory only.
 */
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final String PREFS_NAME = "firebase_instance_id_standin";
    private static final String KEY_ID = "instance_id";

    private static FirebaseInstanceId instance;

    /** Used only while no Context can be found. */
    private String memoryId;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public synchronized String getId() {
        Context context = applicationContext();
        if (context == null) {
            if (memoryId == null) {
                memoryId = UUID.randomUUID().toString();
            }
            return memoryId;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String stored = prefs.getString(KEY_ID, null);
        if (stored == null) {
            stored = memoryId != null ? memoryId : UUID.randomUUID().toString();
            prefs.edit().putString(KEY_ID, stored).commit();
        }
        return stored;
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
