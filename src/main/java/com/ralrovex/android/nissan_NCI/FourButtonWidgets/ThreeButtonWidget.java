/*
 * Draws a home-screen widget for the default vehicle and turns its three button taps into remote
 * commands. Every redraw runs through updateWidget, which builds the whole layout from
 * SecurePreferences; onUpdate reads the login state from preferences, while an APP3WIDGET_LISTENER
 * broadcast carries it as an extra. A tap comes back to onReceive with IS_CLICK set, and
 * startRequest sends the command through WidgetIntentService and shows an animation. The service
 * reports with the same action but without IS_CLICK, and showRequestStatus then swaps the
 * animation for a success icon or the button. Progress changes use partial updates, so they leave
 * the battery values and sign-in views in place.
 */
package com.ralrovex.android.nissan_NCI.FourButtonWidgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.ralrovex.android.nissan_NCI.FourButtonWidgets.service.WidgetIntentService;
import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.SplashScreen.SplashScreenActivity;
import com.ralrovex.android.nissan_NCI.Utilities.AnalyticsData;
import com.ralrovex.android.nissan_NCI.Utils;
import com.ralrovex.android.nissan_NCI.widgetUtils.StopClimateChargeAnimation;
import com.ralrovex.android.nissan_NCI.widgetUtils.WidgetUtils;

import java.util.Timer;

import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

/**
 * Home-screen widget for the default vehicle: its nickname, battery level, range and plug state,
 * and three buttons that start charging, start climate control and stop climate control. The
 * battery values are the widget preference keys the app stores for the default vehicle
 * ("battery", "distance", ...).
 */
public class ThreeButtonWidget extends AppWidgetProvider {

    /**
     * Charging statuses that count as charging, compared ignoring case, so "yes" or "ct" match
     * too. Any other status from a plugged-in car shows the not-charging icon.
     */
    private static final String[] CHARGING_STATES = {"NORMAL_CHARGING", "Quick_CHARGING", "RAPIDLY_CHARGING", "YES", "Trickle_CHARGING", "CT"};
    /**
     * Static, because Android makes a new provider instance for each broadcast; the timer and its
     * pending 60 s tasks outlive that instance. Being a daemon timer, its thread does not hold up
     * process exit.
     */
    private static final Timer ANIMATION_TIMER = new Timer(true);

    /**
     * Set again at the start of every callback, since the instance does not keep state between
     * broadcasts.
     */
    public SecurePreferences securePreferences;
    private AnalyticsData analytics;

    /**
     * Always shows exactly one of the sign-in area and the button layout. It also stores the shown
     * message under APP_SIGNIN_MSG, so the empty-vehicle text replaces the sign-in text both on
     * screen and in preferences.
     */
    private static void checkSignedInStatus(RemoteViews views, boolean signedIn, Context context, boolean isEmptyVehicle, SecurePreferences securePreferences) {
        SpannableString content = new SpannableString(context.getResources().getString(R.string.please_login_message));
        UnderlineSpan underlineSpannable = new UnderlineSpan();
        // Underlines the sign-in words of the English or the French message.
        if (securePreferences.getString(Utils.LANGUAGE) != null && securePreferences.getString(Utils.LANGUAGE).equalsIgnoreCase("English") || WidgetUtils.getDefaultLanguage(context, securePreferences).equalsIgnoreCase("English")) {
            // The underline covers characters 7 to 13 of the message. The English branch is taken
            // when the stored language is English, or when WidgetUtils reports English as the
            // default language.
            content.setSpan(underlineSpannable, 7, 14, 0);
        } else {
            content.setSpan(underlineSpannable, 9, 13, 0);
        }
        views.setTextViewText(R.id.login_message, content);
        views.setViewVisibility(R.id.widget_sign_in, signedIn ? View.GONE : View.VISIBLE);
        views.setViewVisibility(R.id.three_button_layout, signedIn ? View.VISIBLE : View.GONE);
        // Writes through a separately fetched instance, not through the securePreferences
        // argument.
        SecurePreferences secure = SecurePreferences.getInstance(context);
        secure.put(Utils.APP_SIGNIN_MSG, context.getResources().getString(R.string.please_login_message));
        if (isEmptyVehicle) {
            views.setTextViewText(R.id.login_message, context.getString(R.string.empty_vehicle));
            secure.put(Utils.APP_SIGNIN_MSG, context.getString(R.string.empty_vehicle));
        }
    }

    /**
     * Shows the default vehicle's stored battery values: the arc (red up to 20 %, blue above), the
     * percentage ("--%" for none), the range text and the plug-state icon. The battery widget's
     * layout uses the same view ids.
     */
    public static void populateBatteryData(RemoteViews views, SecurePreferences securePreferences) {
        // A missing value makes parseInt throw NumberFormatException too, so null, empty and
        // non-numeric strings all show as 0.
        int percentage = 0;
        try {
            percentage = Integer.parseInt(securePreferences.getString("battery"));
        } catch (NumberFormatException e) {
            percentage = 0;
        }
        // For example, "20" shows the red arc at 20 and "21" the blue arc at 21. 0 also lands on
        // the red arc, with an empty bar.
        if (percentage <= 20) {
            views.setViewVisibility(R.id.arc_progress_red, View.VISIBLE);
            views.setViewVisibility(R.id.arc_progress_blue, View.INVISIBLE);
            views.setProgressBar(R.id.arc_progress_red, 100, percentage, false);
        } else {
            views.setViewVisibility(R.id.arc_progress_red, View.INVISIBLE);
            views.setViewVisibility(R.id.arc_progress_blue, View.VISIBLE);
            views.setProgressBar(R.id.arc_progress_blue, 100, percentage, false);
        }
        // A stored "0" shows "--%", the same as no value.
        views.setTextViewText(R.id.battery_percentage_value, percentage > 0 ? percentage + "%" : "--%");
        String distance = securePreferences.getString("distance");
        views.setTextViewText(R.id.distance, distance != null && !distance.isEmpty() ? distance : "----");
        views.setTextViewText(R.id.vehicle_name, securePreferences.getString("nick"));

        String pluginState = securePreferences.getString("pluginState") != null ? securePreferences.getString("pluginState") : "";
        String chargingStatus = securePreferences.getString("batteryChargingStatus") != null ? securePreferences.getString("batteryChargingStatus") : "";
        // Only CONNECTED and QC_CONNECTED, ignoring case, count as plugged in.
        boolean isConnected = pluginState.equalsIgnoreCase("CONNECTED") || pluginState.equalsIgnoreCase("QC_CONNECTED");
        boolean isCharging = false;
        for (String state : CHARGING_STATES) {
            if (state.equalsIgnoreCase(chargingStatus)) {
                isCharging = true;
            }
        }
        // Unplugged or unknown shows no icon; plugged shows charging or not charging.
        if (!isConnected || chargingStatus.equalsIgnoreCase("NOT_CONNECTED")) {
            views.setViewVisibility(R.id.battery_charge_status, View.INVISIBLE);
        } else {
            views.setViewVisibility(R.id.battery_charge_status, View.VISIBLE);
            views.setImageViewResource(R.id.battery_charge_status, isCharging ? R.drawable.widget_charging_battery : R.drawable.not_charging);
        }
    }

    /**
     * A tap sends the action back to this provider with IS_CLICK set; the same actions without it
     * carry a request's progress from WidgetIntentService.
     */
    private static PendingIntent getClickIntent(Context context, String action) {
        // The three buttons share request code 0, but their actions differ, so each one gets its
        // own PendingIntent rather than overwriting another.
        Intent intent = new Intent(context, ThreeButtonWidget.class);
        intent.setAction(action);
        intent.putExtra(Utils.IS_CLICK, true);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    public void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId, boolean isLoggedIn, boolean isEmptyVehicle) {
        // The context is wrapped in the stored language before any strings are read, so the
        // widget's text follows the app's language setting, not the device's.
        securePreferences = SecurePreferences.getInstance(context);
        context = WidgetUtils.updateLanguage(context, securePreferences);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.three_button_widget);
        checkSignedInStatus(views, isLoggedIn, context, isEmptyVehicle, securePreferences);

        // Tapping the sign-in message opens the splash screen
        Intent signIntent = new Intent(context, SplashScreenActivity.class);
        signIntent.putExtra(Utils.IS_WIDGET, true);
        // These flags clear any existing task of the app before the splash screen opens, with
        // IS_WIDGET and WIDGET_LOGIN telling it where the tap came from.
        signIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        signIntent.putExtra(Utils.WIDGET_NAVIGATION, Utils.WIDGET_LOGIN);
        views.setOnClickPendingIntent(R.id.login_message, PendingIntent.getActivity(context, 0, signIntent, PendingIntent.FLAG_IMMUTABLE));

        views.setTextViewText(R.id.charge, context.getResources().getString(R.string.charging_start_widget_action_name));
        views.setTextViewText(R.id.climate, context.getResources().getString(R.string.climate_on));
        views.setTextViewText(R.id.climate_off_textview, context.getResources().getString(R.string.climate_off));
        // The click intents are set even while signed out, though the button layout is then
        // hidden.
        views.setOnClickPendingIntent(R.id.charge_layout, getClickIntent(context, Utils.APP3WIDGET_CLICK_LISTENER_CHARGE));
        views.setOnClickPendingIntent(R.id.climate_on_layout, getClickIntent(context, Utils.APP3WIDGET_CLICK_LISTENER_CLIMATE));
        views.setOnClickPendingIntent(R.id.Climate_off_layout, getClickIntent(context, Utils.APP3WIDGET_CLICK_LISTENER_CLIMATE_OFF));

        // Signed out, the battery views keep whatever the layout defines.
        if (isLoggedIn) {
            populateBatteryData(views, securePreferences);
        }

        // As on the other widgets, an unfinished enrollment (before model year 2018) or a stolen
        // vehicle replaces the buttons with a message when the stored flag names the default VIN.
        int modelYearInt = isLoggedIn && securePreferences.getString(Utils.MODEL_YEAR) != null ? Integer.valueOf(securePreferences.getString(Utils.MODEL_YEAR)) : 0;
        String vin = securePreferences.getString(Utils.USER_VIN);
        // The enrollment message takes precedence: the stolen-vehicle text only shows when the
        // enrollment condition does not hold.
        if (isLoggedIn && modelYearInt < 2018 && securePreferences.getString("enrollmentNotCompleted") != null
                && securePreferences.getString("enrollmentNotCompleted").equalsIgnoreCase(vin)) {
            views.setViewVisibility(R.id.three_button, View.GONE);
            views.setViewVisibility(R.id.enrollment_message, View.VISIBLE);
            views.setTextViewText(R.id.enrollment_message, context.getString(R.string.pin_and_password));
        } else if (isLoggedIn && securePreferences.getString("svlEnabled") != null && securePreferences.getString("svlEnabled").equalsIgnoreCase(vin)) {
            views.setViewVisibility(R.id.three_button, View.GONE);
            views.setViewVisibility(R.id.enrollment_message, View.VISIBLE);
            views.setTextViewText(R.id.enrollment_message, new SpannableString(context.getResources().getString(R.string.stolen_alert_text_widget)));
        } else {
            views.setViewVisibility(R.id.three_button, View.VISIBLE);
            views.setViewVisibility(R.id.enrollment_message, View.GONE);
        }
        // A full update, so it replaces anything a partial update showed, such as a running
        // animation.
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public void onDisabled(Context context) {
        securePreferences = SecurePreferences.getInstance(context);
        // Android calls this when the last instance of this widget is removed, and onEnabled when
        // the first is placed. The flag therefore tracks whether any three-button widget is on the
        // home screen.
        securePreferences.put(Utils.IS_3WIDGET_ACTIVE, false);
    }

    @Override
    public void onEnabled(Context context) {
        securePreferences = SecurePreferences.getInstance(context);
        securePreferences.put(Utils.IS_3WIDGET_ACTIVE, true);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        securePreferences = SecurePreferences.getInstance(context);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // Each update and progress change below goes to every placed instance of this provider.
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context.getPackageName(), ThreeButtonWidget.class.getName()));
        String action = intent.getAction();

        // The login state comes from the broadcast's extra, not from preferences.
        if (Utils.APP3WIDGET_LISTENER.equals(action)) {
            boolean isEmptyVehicle = securePreferences.getBoolean(Utils.ISEMPTY_VEHICLE, false);
            boolean isLoggedIn = intent.getBooleanExtra(Utils.IS_APP_LOGGED, false);
            for (int appWidgetId : appWidgetIds) {
                updateWidget(context, appWidgetManager, appWidgetId, isLoggedIn, isEmptyVehicle);
            }
        } else if (Utils.APP3WIDGET_CLICK_LISTENER_CHARGE.equals(action) || Utils.APP3WIDGET_CLICK_LISTENER_CLIMATE.equals(action)
                || Utils.APP3WIDGET_CLICK_LISTENER_CLIMATE_OFF.equals(action)) {
            // IS_CLICK is set only by getClickIntent, so the same three actions tell a user tap
            // apart from a WidgetIntentService report.
            if (intent.getBooleanExtra(Utils.IS_CLICK, false)) {
                startRequest(context, action, appWidgetManager, appWidgetIds);
            } else {
                showRequestStatus(context, action, intent, appWidgetManager, appWidgetIds);
            }
        }
        // Called after the custom handling so that the standard update, enabled and disabled
        // broadcasts still reach onUpdate, onEnabled and onDisabled.
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        securePreferences = SecurePreferences.getInstance(context);
        // Unlike the APP3WIDGET_LISTENER path, the login state here comes from preferences.
        boolean isLoggedIn = securePreferences.getBoolean(Utils.IS_APP_LOGGED, false);
        boolean isEmptyVehicle = securePreferences.getBoolean(Utils.ISEMPTY_VEHICLE, false);
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId, isLoggedIn, isEmptyVehicle);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    /**
     * Sends the tapped command for the default VIN through WidgetIntentService and shows the
     * button's progress animation. WidgetIntentService reports back with the same action; a
     * StopClimateChargeAnimation ends the animation after 60 s in any case.
     */
    private void startRequest(Context context, String action, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // When offline or in power-saving mode, only a toast shows: no animation starts and no
        // request is sent.
        if (!WidgetUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, context.getResources().getString(R.string.no_network_connection), Toast.LENGTH_SHORT).show();
            return;
        }
        if (WidgetUtils.isPowerSaveMode(context)) {
            Toast.makeText(context, context.getResources().getString(R.string.power_saver), Toast.LENGTH_LONG).show();
            return;
        }
        analytics = new AnalyticsData(context);
        // The VIN is read at tap time, so the command goes to whichever vehicle is the default
        // when the button is pressed.
        String vin = securePreferences.getString(Utils.USER_VIN);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.three_button_widget);
        if (Utils.APP3WIDGET_CLICK_LISTENER_CHARGE.equals(action)) {
            analytics.actionTrackeventstatus(context.getResources().getString(R.string.page_name_climate_widget), context.getResources().getString(R.string.widget_charge_on), context.getResources().getString(R.string.chargesmall), context.getResources().getString(R.string.plugged_in_charge_pending), context.getResources().getString(R.string.button_tapped));
            views.setViewVisibility(R.id.chargeAnimation, View.VISIBLE);
            // Each button schedules its own StopClimateChargeAnimation task with a different flag
            // set to true. Each tap adds a new task to the shared timer.
            ANIMATION_TIMER.schedule(new StopClimateChargeAnimation(securePreferences, context, false, true, false, false), 60000L);
            // The service gets this provider's class name, so it can send its progress back here.
            WidgetIntentService.startCharge(context, "/battery/vehicles/" + vin + "/remoteChargingRequest", vin, ThreeButtonWidget.class.getName());
        } else if (Utils.APP3WIDGET_CLICK_LISTENER_CLIMATE.equals(action)) {
            analytics.actionTrack(context.getResources().getString(R.string.page_name_climate_widget), context.getResources().getString(R.string.cta_widget), context.getResources().getString(R.string.climate_control), context.getResources().getString(R.string.climate_control_start_climate_sending), context.getResources().getString(R.string.button_tapped));
            views.setViewVisibility(R.id.climateAnimation, View.VISIBLE);
            ANIMATION_TIMER.schedule(new StopClimateChargeAnimation(securePreferences, context, false, false, true, false), 60000L);
            WidgetIntentService.startClimateOn(context, "/hvac/vehicles/" + vin + "/activateHVAC", vin, ThreeButtonWidget.class.getName());
        } else {
            analytics.actionTrack(context.getResources().getString(R.string.page_name_climate_widget), context.getResources().getString(R.string.cta_widget_stop), context.getResources().getString(R.string.climate_control), context.getResources().getString(R.string.climate_control_pause_climate_sending), context.getResources().getString(R.string.button_tapped));
            views.setViewVisibility(R.id.climateOffAnimation, View.VISIBLE);
            ANIMATION_TIMER.schedule(new StopClimateChargeAnimation(securePreferences, context, false, false, false, true), 60000L);
            WidgetIntentService.startClimateOff(context, "/hvac/vehicles/" + vin + "/deactivateHVAC", vin, ThreeButtonWidget.class.getName());
        }
        for (int appWidgetId : appWidgetIds) {
            // A partial update changes only the animation's visibility; a later full redraw from
            // updateWidget would drop it.
            appWidgetManager.partiallyUpdateAppWidget(appWidgetId, views);
        }
    }

    /**
     * Any report ends the button's animation. Success alone shows the success icon; success with
     * completion, or a reset (neither flag), shows the button again.
     */
    private void showRequestStatus(Context context, String action, Intent intent, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // The action picks the button's three views. Any action other than charge or climate-on is
        // treated as climate-off.
        int animation, button, success;
        if (Utils.APP3WIDGET_CLICK_LISTENER_CHARGE.equals(action)) {
            animation = R.id.chargeAnimation;
            button = R.id.charge_image;
            success = R.id.charge_on_success;
        } else if (Utils.APP3WIDGET_CLICK_LISTENER_CLIMATE.equals(action)) {
            animation = R.id.climateAnimation;
            button = R.id.climate_on;
            success = R.id.climate_on_success;
        } else {
            animation = R.id.climateOffAnimation;
            button = R.id.climate_off;
            success = R.id.climate_off_success;
        }
        // IS_SUCCESS true with IS_COMPLETED false shows the success icon. IS_SUCCESS true with
        // IS_COMPLETED true, or IS_SUCCESS false, brings back the button.
        boolean showSuccess = intent.getBooleanExtra(Utils.IS_SUCCESS, false) && !intent.getBooleanExtra(Utils.IS_COMPLETED, false);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.three_button_widget);
        // The animation is hidden on every report, whatever the outcome.
        views.setViewVisibility(animation, View.INVISIBLE);
        views.setViewVisibility(success, showSuccess ? View.VISIBLE : View.INVISIBLE);
        views.setViewVisibility(button, showSuccess ? View.INVISIBLE : View.VISIBLE);
        for (int appWidgetId : appWidgetIds) {
            appWidgetManager.partiallyUpdateAppWidget(appWidgetId, views);
        }
    }
}
