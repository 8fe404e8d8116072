package com.ralrovex.android.nissan_NCI.widgetUtils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Knows whether any of the app's activities is on screen, by counting activities between their
 * onStart and onStop. init must run once, from Application.onCreate, before get is called.
 */
public class AppLifeCycleCatcher implements Application.ActivityLifecycleCallbacks {

    private static AppLifeCycleCatcher instance;

    private int startedActivities;

    private AppLifeCycleCatcher() {
    }

    public static void init(Application application) {
        if (instance == null) {
            instance = new AppLifeCycleCatcher();
            application.registerActivityLifecycleCallbacks(instance);
        }
    }

    public static AppLifeCycleCatcher get() {
        return instance;
    }

    /**
     * True while no activity is started: the app is in the background, or no screen has been
     * opened yet in this process.
     */
    public boolean isBackground() {
        return startedActivities == 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedActivities > 0) {
            startedActivities--;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
