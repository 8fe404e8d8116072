/*
 * When the app's task is removed, this service resets saved session flags and decides whether the
 * login survives. The login stays only if remember-me and keep-logged-in are both set and neither
 * demo mode nor the empty-vehicle keep-logged flag is. Otherwise each of six widget receivers
 * (four-button, three-button, battery, climate, door lock, car finder) is registered on this
 * service for its own action and sent a logged-out broadcast. Those receivers are collected in a
 * list so onDestroy can unregister them, which ties their lifetime to this service.
 */
package com.ralrovex.android.nissan_NCI.widgetUtils;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.core.app.JobIntentService;

import com.ralrovex.android.nissan_NCI.AppConstants;
import com.ralrovex.android.nissan_NCI.BaseActivity;
import com.ralrovex.android.nissan_NCI.FourButtonWidgets.FourButtonWidget;
import com.ralrovex.android.nissan_NCI.FourButtonWidgets.ThreeButtonWidget;
import com.ralrovex.android.nissan_NCI.SingleButtonWidget.BatteryPercentage;
import com.ralrovex.android.nissan_NCI.SingleButtonWidget.ClimateON;
import com.ralrovex.android.nissan_NCI.SingleButtonWidget.DoorLock;
import com.ralrovex.android.nissan_NCI.SingleButtonWidget.MycarFinder;
import com.ralrovex.android.nissan_NCI.Utils;

import java.util.ArrayList;
import java.util.List;

import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

/**
 * Only onTaskRemoved does anything here, and onDestroy releases its receivers; onHandleWork is
 * empty. SplashScreenActivity starts it as a service, so Android calls onTaskRemoved when the user
 * removes the app's task.
 */
public class AppStateDetector extends JobIntentService {

    /**
     * Preferences store fetched in onTaskRemoved; every session flag is read and written through
     * it.
     */
    private SecurePreferences prefs;
    /**
     * Created in onTaskRemoved and used only as the context for getting the preferences store.
     */
    private BaseActivity baseActivity;
    /**
     * Filled only by the logged-out branch of onTaskRemoved, so it stays empty when the login is
     * kept and onDestroy then unregisters nothing.
     */
    private final List<BroadcastReceiver> widgetReceivers = new ArrayList<>();

    @Override
    public void onHandleWork(Intent intent) {

    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        baseActivity = new BaseActivity();
        prefs = SecurePreferences.getInstance(baseActivity);
        // Both registration flags are cleared on every task removal, whichever login branch
        // follows.
        prefs.put(Utils.PW_REGISTER_USER_STATUS, false);
        prefs.put(Utils.SXM_REGISTER_USER, false);
        // Example: remember-me true, keep-logged true, demo false and empty-vehicle false give
        // IS_APP_LOGGED true. Turning on demo or the empty-vehicle flag gives false, and in
        // neither case are widget broadcasts sent.
        if (prefs.getBoolean(Utils.REMEMBER_ME) && prefs.getBoolean(Utils.KEEP_ME_LOGGED)) {
            if (prefs.getBoolean(AppConstants.IS_DEMO, false) || prefs.getBoolean(Utils.KEEP_ME_LOGGED_EMPTY_VEH, false)) {
                prefs.put(Utils.IS_APP_LOGGED, false);
            } else {
                prefs.put(Utils.IS_APP_LOGGED, true);
            }
        } else {
            // Not remembered, so the login is dropped and each widget is told so below.
            prefs.put(Utils.IS_APP_LOGGED, false);
            FourButtonWidget fourButtonWidget = new FourButtonWidget();
            // Each receiver is registered for just its own action and the broadcast is sent. The
            // broadcast arrives after sendBroadcast returns, so the receiver is unregistered only in
            // onDestroy. RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
            this.registerReceiver(fourButtonWidget, new IntentFilter(Utils.APP4WIDGET_LISTENER), RECEIVER_NOT_EXPORTED);
            Intent i = new Intent(Utils.APP4WIDGET_LISTENER);
            // One bundle with IS_APP_LOGGED false is built once, and putExtras copies it into all
            // six intents.
            Bundle extras = new Bundle();
            extras.putBoolean(Utils.IS_APP_LOGGED, false);
            i.putExtras(extras);
            this.sendBroadcast(i);
            // Recorded so onDestroy can unregister it; without this the registration would outlive
            // the service.
            widgetReceivers.add(fourButtonWidget);

            ThreeButtonWidget threeButtonWidget = new ThreeButtonWidget();
            this.registerReceiver(threeButtonWidget, new IntentFilter(Utils.APP3WIDGET_LISTENER), RECEIVER_NOT_EXPORTED);
            Intent threeButtonWidgetIntent = new Intent(Utils.APP3WIDGET_LISTENER);
            threeButtonWidgetIntent.putExtras(extras);
            this.sendBroadcast(threeButtonWidgetIntent);
            widgetReceivers.add(threeButtonWidget);

            BatteryPercentage batteryPercentage = new BatteryPercentage();
            this.registerReceiver(batteryPercentage, new IntentFilter(Utils.SINGLE_BATTERY_WIDGET_LISTENER), RECEIVER_NOT_EXPORTED);
            Intent batteryPercentageIntent = new Intent(Utils.SINGLE_BATTERY_WIDGET_LISTENER);
            batteryPercentageIntent.putExtras(extras);
            this.sendBroadcast(batteryPercentageIntent);
            widgetReceivers.add(batteryPercentage);

            ClimateON climateON = new ClimateON();
            this.registerReceiver(climateON, new IntentFilter(Utils.APP_SINGLE_WIDGET_LISTENER_CLIMATE), RECEIVER_NOT_EXPORTED);
            Intent appSingleWidgetIntent = new Intent(Utils.APP_SINGLE_WIDGET_LISTENER_CLIMATE);
            appSingleWidgetIntent.putExtras(extras);
            this.sendBroadcast(appSingleWidgetIntent);
            widgetReceivers.add(climateON);

            DoorLock doorLock = new DoorLock();
            this.registerReceiver(doorLock, new IntentFilter(Utils.APP_SINGLE_WIDGET_LISTENER_DOOR_LOCK), RECEIVER_NOT_EXPORTED);
            Intent appSingleDoorWidgetIntent = new Intent(Utils.APP_SINGLE_WIDGET_LISTENER_DOOR_LOCK);
            appSingleDoorWidgetIntent.putExtras(extras);
            this.sendBroadcast(appSingleDoorWidgetIntent);
            widgetReceivers.add(doorLock);

            MycarFinder mycarFinder = new MycarFinder();
            this.registerReceiver(mycarFinder, new IntentFilter(Utils.APP_SINGLE_WIDGET_LISTENER_MYCARFINDER), RECEIVER_NOT_EXPORTED);
            Intent appSingleDoorWidgetMycarFinderIntent = new Intent(Utils.APP_SINGLE_WIDGET_LISTENER_MYCARFINDER);
            appSingleDoorWidgetMycarFinderIntent.putExtras(extras);
            this.sendBroadcast(appSingleDoorWidgetMycarFinderIntent);
            widgetReceivers.add(mycarFinder);
        }
    }

    @Override
    public void onDestroy() {
        for (BroadcastReceiver widgetReceiver : widgetReceivers) {
            // Each entry was registered once in onTaskRemoved, so each is unregistered once here.
            this.unregisterReceiver(widgetReceiver);
        }
        super.onDestroy();
    }
}
