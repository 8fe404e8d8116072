/*
 * A timer task that reports a successful, completed result to the three-button widget for climate,
 * charge or climate off, and to the single climate widget. The constructor's flags choose which
 * broadcasts go out, and each one also needs its widget-active preference. For each broadcast a
 * fresh widget receiver is registered on the application context for that action alone, and then
 * the intent is sent. After a five-second wait the registered receivers are unregistered and the
 * task cancels itself.
 */
package com.ralrovex.android.nissan_NCI.widgetUtils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.ralrovex.android.nissan_NCI.FourButtonWidgets.ThreeButtonWidget;
import com.ralrovex.android.nissan_NCI.SingleButtonWidget.ClimateON;
import com.ralrovex.android.nissan_NCI.Utils;

import java.util.TimerTask;

import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

public class StopClimateChargeAnimation extends TimerTask {
    private final SecurePreferences securePreferences;
    private final Context context;
    /**
     * Whether the single climate widget is told; independent of the three three-button flags.
     */
    public boolean stopSingleClimateAnimation;
    /**
     * At most one three-button broadcast is sent per run, and these flags pick it in the order
     * climate, charge, climate off.
     */
    private final boolean stopChargeAnimation, stopClimateAnimation, stopClimateOffAnimation;
    /**
     * Non-null after run only if its receiver was registered, and that is what triggers its
     * unregistering.
     */
    public ThreeButtonWidget threeButtonWidget;
    public ClimateON singleClimateWidget;

    /**
     * Argument order matters since all four flags are booleans: single climate, charge, climate,
     * climate off.
     */
    public StopClimateChargeAnimation(SecurePreferences securePreferences, Context context, boolean stopSingleClimateAnimation, boolean stopChargeAnimation, boolean stopClimateAnimation, boolean stopClimateOffAnimation) {
        this.securePreferences = securePreferences;
        this.stopSingleClimateAnimation = stopSingleClimateAnimation;
        this.stopChargeAnimation = stopChargeAnimation;
        this.stopClimateAnimation = stopClimateAnimation;
        this.context = context;
        this.stopClimateOffAnimation = stopClimateOffAnimation;
    }

    @Override
    public void run() {

        // Example: with the three-button widget active and both the charge and climate-off flags
        // true, only the charge broadcast is sent. With the widget inactive, none is sent.
        if (securePreferences.getBoolean(Utils.IS_3WIDGET_ACTIVE) && stopClimateAnimation) {
            threeButtonWidget = new ThreeButtonWidget();
            stopThreeButtonClimateAnimation(threeButtonWidget);
        } else if (securePreferences.getBoolean(Utils.IS_3WIDGET_ACTIVE) && stopChargeAnimation) {
            threeButtonWidget = new ThreeButtonWidget();
            stopThreeButtonChargeAnimation(threeButtonWidget);
        } else if (securePreferences.getBoolean(Utils.IS_3WIDGET_ACTIVE) && stopClimateOffAnimation) {
            threeButtonWidget = new ThreeButtonWidget();
            stopThreeButtonClimateOffAnimation(threeButtonWidget);
        }

        // Checked separately from the chain above, so one run can notify both widgets.
        if (securePreferences.getBoolean(Utils.IS_SINGLE_CLIMATE_WIDGET_ACTIVE) && stopSingleClimateAnimation) {
            singleClimateWidget = new ClimateON();

            stopSingleButtonClimateAnimation(singleClimateWidget);
        }

        // Keep the receivers registered while the broadcasts are delivered
        try {
            Thread.sleep(5000);
        } catch (InterruptedException e) {
            // An interrupt ends the wait early, and unregistering still happens.
            e.printStackTrace();
        }

        if (singleClimateWidget != null) {
            context.getApplicationContext().unregisterReceiver(singleClimateWidget);
        }
        if (threeButtonWidget != null) {
            context.getApplicationContext().unregisterReceiver(threeButtonWidget);
        }


        // Stops further runs if the timer was repeating this task.
        this.cancel();
    }

    /**
     * All four helpers send the same extras, IS_SUCCESS and IS_COMPLETED both true, and differ
     * only in the action and receiver.
     */
    private void stopSingleButtonClimateAnimation(ClimateON singleClimateWidget) {
        context.getApplicationContext().registerReceiver(singleClimateWidget, new IntentFilter(Utils.APP_SINGLE_WIDGET_CLIMATE_ACTION), Context.RECEIVER_NOT_EXPORTED);
        Intent i = new Intent(Utils.APP_SINGLE_WIDGET_CLIMATE_ACTION);
        Bundle extras = new Bundle();
        extras.putBoolean(Utils.IS_SUCCESS, true);
        extras.putBoolean(Utils.IS_COMPLETED, true);
        i.putExtras(extras);
        context.sendBroadcast(i);
    }

    private void stopThreeButtonChargeAnimation(ThreeButtonWidget threeButtonWidget) {
        // The filter holds only this action, so this registration delivers just this broadcast to
        // the receiver.
        context.getApplicationContext().registerReceiver(threeButtonWidget, new IntentFilter(Utils.APP3WIDGET_CLICK_LISTENER_CHARGE), Context.RECEIVER_NOT_EXPORTED);
        Intent i = new Intent(Utils.APP3WIDGET_CLICK_LISTENER_CHARGE);
        Bundle extras = new Bundle();
        extras.putBoolean(Utils.IS_SUCCESS, true);
        extras.putBoolean(Utils.IS_COMPLETED, true);
        i.putExtras(extras);
        context.sendBroadcast(i);
    }

    private void stopThreeButtonClimateAnimation(ThreeButtonWidget threeButtonWidget) {
        context.getApplicationContext().registerReceiver(threeButtonWidget, new IntentFilter(Utils.APP3WIDGET_CLICK_LISTENER_CLIMATE), Context.RECEIVER_NOT_EXPORTED);
        Intent i = new Intent(Utils.APP3WIDGET_CLICK_LISTENER_CLIMATE);
        Bundle extras = new Bundle();
        extras.putBoolean(Utils.IS_SUCCESS, true);
        extras.putBoolean(Utils.IS_COMPLETED, true);
        i.putExtras(extras);
        context.sendBroadcast(i);
    }
    private void stopThreeButtonClimateOffAnimation(ThreeButtonWidget threeButtonWidget) {
        context.getApplicationContext().registerReceiver(threeButtonWidget, new IntentFilter(Utils.APP3WIDGET_CLICK_LISTENER_CLIMATE_OFF), Context.RECEIVER_NOT_EXPORTED);
        Intent i = new Intent(Utils.APP3WIDGET_CLICK_LISTENER_CLIMATE_OFF);
        Bundle extras = new Bundle();
        extras.putBoolean(Utils.IS_SUCCESS, true);
        extras.putBoolean(Utils.IS_COMPLETED, true);
        i.putExtras(extras);
        context.sendBroadcast(i);
    }

}
