/*
 * A timer task that reports a completed battery refresh to the four-button widget, and to the
 * single battery widget when the given VIN matches the stored user VIN. Each report is gated by
 * its widget-active preference. It registers a fresh receiver on the application context for that
 * one action and broadcasts an IS_COMPLETED intent. After a five-second wait the task unregisters
 * those receivers and cancels itself.
 */
package com.ralrovex.android.nissan_NCI.widgetUtils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.ralrovex.android.nissan_NCI.FourButtonWidgets.FourButtonWidget;
import com.ralrovex.android.nissan_NCI.SingleButtonWidget.BatteryPercentage;
import com.ralrovex.android.nissan_NCI.Utils;

import java.util.TimerTask;

import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

public class StopBatteryRefreshAnimation extends TimerTask {
    /**
     * Set in run only when the single battery widget is notified; non-null means it must be
     * unregistered.
     */
    public BatteryPercentage singleBatteryWidget;
    private final SecurePreferences securePreferences;
    private final String vin;
    private final Context context;
    /**
     * Same rule as singleBatteryWidget, for the four-button widget.
     */
    public FourButtonWidget fourButtonWidget;

    public StopBatteryRefreshAnimation(String vin, Context context, SecurePreferences securePreferences) {
        this.vin = vin;
        this.context = context;
        this.securePreferences = securePreferences;
    }

    @Override
    public void run() {

        if (securePreferences.getBoolean(Utils.IS_4WIDGET_ACTIVE)) {
            fourButtonWidget = new FourButtonWidget();
            stopFourButtonAnimation(fourButtonWidget);
        }
        // Sent only for the car stored as the user's VIN, compared ignoring case; a missing stored
        // VIN skips it.
        if (securePreferences.getBoolean(Utils.IS_SINGLE_BATTERY_WIDGET_ACTIVE) && securePreferences.getString(Utils.USER_VIN) != null && securePreferences.getString(Utils.USER_VIN).equalsIgnoreCase(vin)) {
            singleBatteryWidget = new BatteryPercentage();

            stopSingleButtonAnimation(singleBatteryWidget);
        }
        // Keep the receivers registered while the broadcasts are delivered
        try {
            Thread.sleep(5000);
        } catch (InterruptedException e) {
            // An interrupt ends the wait early, and unregistering still goes ahead.
            e.printStackTrace();
        }

        if (singleBatteryWidget != null) {
            context.getApplicationContext().unregisterReceiver(singleBatteryWidget);
        }
        if (fourButtonWidget != null) {
            context.getApplicationContext().unregisterReceiver(fourButtonWidget);
        }


        // Stops further runs if the timer was scheduling this task repeatedly.
        this.cancel();
    }

    private void stopFourButtonAnimation(FourButtonWidget fourButtonWidget) {
        context.getApplicationContext().registerReceiver(fourButtonWidget, new IntentFilter(Utils.APP4WIDGET_LISTENER_BATTERY_REFRESH), Context.RECEIVER_NOT_EXPORTED);
        Intent i = new Intent(Utils.APP4WIDGET_LISTENER_BATTERY_REFRESH);
        Bundle extras = new Bundle();
        // Only the four-button broadcast carries the VIN; the single battery one has just
        // IS_COMPLETED.
        extras.putString(Utils.VIN, vin);
        extras.putBoolean(Utils.IS_COMPLETED, true);
        i.putExtras(extras);
        context.sendBroadcast(i);
    }

    private void stopSingleButtonAnimation(BatteryPercentage singleBatteryWidget) {
        context.getApplicationContext().registerReceiver(singleBatteryWidget, new IntentFilter(Utils.APP_SINGLE_WIDGET_BATTERY_REFRESH), Context.RECEIVER_NOT_EXPORTED);
        Intent i = new Intent(Utils.APP_SINGLE_WIDGET_BATTERY_REFRESH);
        Bundle extras = new Bundle();
        extras.putBoolean(Utils.IS_COMPLETED, true);
        i.putExtras(extras);
        context.sendBroadcast(i);
    }
}
