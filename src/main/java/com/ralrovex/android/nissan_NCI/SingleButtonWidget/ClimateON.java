/*
 * Runs the single-button widget that starts the car's climate control. onUpdate and the listener
 * broadcast rebuild every instance through updateWidgetView, which reads SecurePreferences (login
 * state, vehicle, language, enrollment and stolen-vehicle flags) and wires two taps: the sign-in
 * message opens the splash screen, and the climate button broadcasts
 * APP_SINGLE_WIDGET_CLIMATE_ACTION with IS_CLICK back to this provider. On that action, onReceive
 * sets the button and success views from the intent's flags. For a tap with a network and no power
 * saving, it also records analytics, shows the animation, schedules it to stop after 60 seconds
 * and asks WidgetIntentService to activate HVAC. onEnabled and onDisabled keep
 * IS_SINGLE_CLIMATE_WIDGET_ACTIVE in step with whether any instance exists.
 */
package com.ralrovex.android.nissan_NCI.SingleButtonWidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.ralrovex.android.nissan_NCI.BaseActivity;
import com.ralrovex.android.nissan_NCI.FourButtonWidgets.service.WidgetIntentService;
import com.ralrovex.android.nissan_NCI.TorneVioApplication;
import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.SplashScreen.SplashScreenActivity;
import com.ralrovex.android.nissan_NCI.Utilities.AnalyticsData;
import com.ralrovex.android.nissan_NCI.Utils;
import com.ralrovex.android.nissan_NCI.widgetUtils.StopClimateChargeAnimation;
import com.ralrovex.android.nissan_NCI.widgetUtils.WidgetUtils;

import java.util.Timer;

import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

/**
 * Implementation of App Widget functionality.
 */
public class ClimateON extends AppWidgetProvider {

    /**
     * Static, so a scheduled stop task outlives the provider instance that handled the tap; the
     * true argument runs its thread as a daemon.
     */
    private static final Timer ANIMATION_TIMER = new Timer(true);

    private AnalyticsData analytics;
    public SecurePreferences preferences;
    public BaseActivity baseActivity;

    /**
     * Builds the logged-out state: underlines part of the sign-in text, toggles which views show,
     * and stores the shown message under APP_SIGNIN_MSG. With English, characters 7 to 13 are
     * underlined (end index 14 is exclusive); otherwise 9 to 12.
     */
    private static void checkSignedInStatus(final RemoteViews views, final boolean isLoggedIn, final int modelYearInt, Context context, boolean isEmptyVehicle, SecurePreferences preferences) {
        final SpannableString signInSpannable = new SpannableString(context.getResources().getString(R.string.please_login_message));
        UnderlineSpan textSpan;
        // English is chosen if the stored language is English or, failing that, if WidgetUtils
        // reports English as the default language.
        if ((preferences.getString(Utils.LANGUAGE) != null && preferences.getString(Utils.LANGUAGE).equalsIgnoreCase("English")) || WidgetUtils.getDefaultLanguage(context, preferences).equalsIgnoreCase("English")) {
            textSpan = new UnderlineSpan();
            signInSpannable.setSpan(textSpan, 7, 14, 0);
        } else {
            textSpan = new UnderlineSpan();
            signInSpannable.setSpan(textSpan, 9, 13, 0);
        }
        views.setTextViewText(R.id.login_message, signInSpannable);
        views.setViewVisibility(R.id.login_message, isLoggedIn ? View.GONE : View.VISIBLE);
        views.setViewVisibility(R.id.vehicle_name, isLoggedIn ? View.VISIBLE : View.GONE);
        // INVISIBLE rather than GONE keeps the button's space in the layout while logged out.
        views.setViewVisibility(R.id.climate_on_layout, isLoggedIn ? View.VISIBLE : View.INVISIBLE);
        if (!isLoggedIn)
            views.setViewVisibility(R.id.enrollment_message, View.INVISIBLE);
        // The plain sign-in text is always stored first, and for an empty vehicle it is then
        // overwritten, so the stored value matches what the widget shows.
        SecurePreferences sharedReference = SecurePreferences.getInstance(context);
        sharedReference.put(Utils.APP_SIGNIN_MSG, context.getResources().getString(R.string.please_login_message));
        if (isEmptyVehicle) {
            views.setTextViewText(R.id.login_message, context.getString(R.string.empty_vehicle));
            sharedReference.put(Utils.APP_SIGNIN_MSG, context.getString(R.string.empty_vehicle));
        }
    }

    private boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void updateUI(RemoteViews views, Context context) {
        views.setTextViewText(R.id.climate, context.getResources().getString(R.string.climate_on));
    }

    public void updateWidgetView(Context context, AppWidgetManager appWidgetManager,
                                 int appWidgetId, boolean isLoggedIn, int modelYearInt, boolean isEmptyVehicle) {
        // Produces a full RemoteViews for one instance; the caller passes login, model year and
        // empty-vehicle state so one read of preferences can serve every instance.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.climate_on);

        preferences = SecurePreferences.getInstance(context);
        // All later strings come from localContext so they follow the language kept in
        // preferences, not only the system locale.
        Context localContext = WidgetUtils.updateLanguage(context, preferences);
        updateUI(views, localContext);

        checkSignedInStatus(views, isLoggedIn, modelYearInt, localContext, isEmptyVehicle, preferences);

        // Tapping the sign-in message opens the splash screen
        Intent signIntent = new Intent(localContext, SplashScreenActivity.class);
        signIntent.putExtra(Utils.IS_WIDGET, true);
        signIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        signIntent.putExtra(Utils.WIDGET_NAVIGATION, Utils.WIDGET_LOGIN);
        // Request code 0 with an equal intent resolves to the same PendingIntent for every
        // instance, so all widgets share one sign-in action.
        PendingIntent signINPending = PendingIntent.getActivity(localContext, 0, signIntent,
                PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.login_message, signINPending);
        if (isLoggedIn) {
            views.setTextViewText(R.id.vehicle_name, preferences.getString("nick"));
        }

        //Climate image adding
        Bundle climateStatusBundle = new Bundle();
        // IS_CLICK marks the broadcast as a user tap; other broadcasts with the same action but
        // without it only refresh the views.
        climateStatusBundle.putBoolean(Utils.IS_CLICK, true);

        Intent remoteClimateIntent = new Intent(localContext, ClimateON.class);
        remoteClimateIntent.setAction(Utils.APP_SINGLE_WIDGET_CLIMATE_ACTION);
        remoteClimateIntent.putExtras(climateStatusBundle);
        PendingIntent climatePendingIntent = PendingIntent.getBroadcast(localContext, 0, remoteClimateIntent,
                PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.climate_on, climatePendingIntent);

        // Enrollment is checked before the stolen-vehicle flag and wins when both match. Example:
        // model year 2016, logged in, and enrollmentNotCompleted equal to the stored VIN hides the
        // button and shows the PIN and password message.
        if (preferences.getString("enrollmentNotCompleted") != null && modelYearInt < 2018
                && preferences.getString("enrollmentNotCompleted").equalsIgnoreCase(preferences.getString(Utils.USER_VIN)) && isLoggedIn) {
            views.setViewVisibility(R.id.climate_on_layout, View.INVISIBLE);
            views.setViewVisibility(R.id.enrollment_message, View.VISIBLE);
            views.setTextViewText(R.id.enrollment_message, localContext.getString(R.string.pin_and_password));
        } else if (preferences.getString("svlEnabled") != null && preferences.getString("svlEnabled").equalsIgnoreCase(preferences.getString(Utils.USER_VIN)) && isLoggedIn) {
            views.setViewVisibility(R.id.climate_on_layout, View.INVISIBLE);
            views.setViewVisibility(R.id.enrollment_message, View.VISIBLE);
            views.setTextViewText(R.id.enrollment_message, new SpannableString(localContext.getResources().getString(R.string.stolen_alert_text_widget)));
        } else {
            views.setViewVisibility(R.id.enrollment_message, View.GONE);
        }

        // A full update replaces any earlier views for this instance, including the animation and
        // success states set by partial updates.
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public void onDisabled(Context context) {
        preferences = SecurePreferences.getInstance(context);
        preferences.put(Utils.IS_SINGLE_CLIMATE_WIDGET_ACTIVE, false);
    }

    @Override
    public void onEnabled(Context context) {
        preferences = SecurePreferences.getInstance(context);
        preferences.put(Utils.IS_SINGLE_CLIMATE_WIDGET_ACTIVE, true);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        baseActivity = new BaseActivity();
        preferences = SecurePreferences.getInstance(context);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        ComponentName componentName = new ComponentName(context.getPackageName(), ClimateON.class.getName());
        // Every instance of this provider is updated, not only the one tapped.
        int[] appWidgetIds = manager.getAppWidgetIds(componentName);

        // Here the login state shown comes from the intent extras (false if absent), while the
        // model year still depends on the stored login flag.
        if (intent.getAction().equals(Utils.APP_SINGLE_WIDGET_LISTENER_CLIMATE)) {
            boolean isLoggedIn = preferences.getBoolean(Utils.IS_APP_LOGGED, false);
            boolean isEmptyVehicle = preferences.getBoolean(Utils.ISEMPTY_VEHICLE, false);

            // Logged out or no stored model year gives 0, which never passes the later comparison
            // because isLoggedIn must also be true there.
            int modelYearInt = isLoggedIn && preferences.getString(Utils.MODEL_YEAR) != null ? Integer.valueOf(preferences.getString(Utils.MODEL_YEAR)) : 0;
            for (int appWidgetId : appWidgetIds) {
                Bundle extras = intent.getExtras();
                boolean isLoggedInStatus = extras.getBoolean(Utils.IS_APP_LOGGED, false);
                updateWidgetView(context, manager, appWidgetId, isLoggedInStatus, modelYearInt, isEmptyVehicle);
            }
        } else if (intent.getAction().equals(Utils.APP_SINGLE_WIDGET_CLIMATE_ACTION)) {
            RemoteViews views = new RemoteViews(context.getPackageName(),
                    R.layout.climate_on);
            // Completed and successful restores the button; successful but not completed swaps in
            // the success image; anything else shows the plain button.
            if (intent.getBooleanExtra(Utils.IS_COMPLETED, false) && intent.getBooleanExtra(Utils.IS_SUCCESS, false)) {
                views.setViewVisibility(R.id.climate_on_success, View.INVISIBLE);
                views.setViewVisibility(R.id.climate_on, View.VISIBLE);
            } else if (intent.getBooleanExtra(Utils.IS_SUCCESS, false)) {
                views.setViewVisibility(R.id.climate_on_success, View.VISIBLE);
                views.setViewVisibility(R.id.climate_on, View.INVISIBLE);
            } else {
                views.setViewVisibility(R.id.climate_on, View.VISIBLE);
                views.setViewVisibility(R.id.climate_on_success, View.INVISIBLE);
            }


            if (intent.getBooleanExtra(Utils.IS_CLICK, false)) {

                // Network is checked before power saving; only when both allow it is the command
                // sent, otherwise a toast explains why.
                if (WidgetUtils.isNetworkAvailable(context)) {
                    if (!WidgetUtils.isPowerSaveMode(context)) {
                        analytics = new AnalyticsData(context);
                        analytics.actionTrack(context.getResources().getString(R.string.page_name_climate_widget), context.getResources().getString(R.string.cta_widget),
                                context.getResources().getString(R.string.climate_control)
                                , context.getResources().getString(R.string.climate_control_start_climate_sending), context.getResources().getString(R.string.button_tapped));

                        StopClimateChargeAnimation stopChargingAction = new StopClimateChargeAnimation(preferences, context, true, false, false, false);
                        // 60000 ms means the StopClimateChargeAnimation task runs 60 seconds after
                        // the tap, whether or not a result has arrived.
                        ANIMATION_TIMER.schedule(stopChargingAction, 60000L);
                        views.setViewVisibility(R.id.climateAnimation, View.VISIBLE);
                        // For a stored VIN V the request path is /hvac/vehicles/V/activateHVAC;
                        // this provider's class name is passed along with the VIN.
                        WidgetIntentService.startClimateOn(context, "/hvac/vehicles/" + preferences.getString(Utils.USER_VIN)
                                        + "/activateHVAC",
                                preferences.getString(Utils.USER_VIN), ClimateON.class.getName());
                    } else {
                        Toast.makeText(context, TorneVioApplication.getContext().getResources().getString(R.string.power_saver),
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(context, TorneVioApplication.getContext().getResources().getString(R.string.no_network_connection),
                            Toast.LENGTH_SHORT).show();
                }
            } else
                views.setViewVisibility(R.id.climateAnimation, View.INVISIBLE);


            boolean isLoggedIn = preferences.getBoolean(Utils.IS_APP_LOGGED, false);
            boolean isEmptyVehicle = preferences.getBoolean(Utils.ISEMPTY_VEHICLE, false);
            int modelYearInt = isLoggedIn && preferences.getString(Utils.MODEL_YEAR) != null ? Integer.valueOf(preferences.getString(Utils.MODEL_YEAR)) : 0;

            for (int appWidgetId : appWidgetIds) {
                // Logged in, a partial update changes only the visibilities set above and keeps
                // the texts and tap handlers from the last full update; logged out, the widget is
                // rebuilt to show the sign-in state.
                if (isLoggedIn) {
                    manager.partiallyUpdateAppWidget(appWidgetId, views);
                } else {
                    updateWidgetView(context, manager, appWidgetId, isLoggedIn, modelYearInt, isEmptyVehicle);
                }

            }
        }
        // Lets the base class route standard widget broadcasts such as update, enable and disable
        // to the matching callbacks.
        super.onReceive(context, intent);
    }


    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        preferences = SecurePreferences.getInstance(context);

        boolean isLoggedIn = preferences.getBoolean(Utils.IS_APP_LOGGED, false);
        boolean isEmptyVehicle = preferences.getBoolean(Utils.ISEMPTY_VEHICLE, false);
        // Reads the shared state once, then rebuilds every instance the system asks to update.
        int modelYearInt = isLoggedIn && preferences.getString(Utils.MODEL_YEAR) != null ? Integer.valueOf(preferences.getString(Utils.MODEL_YEAR)) : 0;

        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            updateWidgetView(context, appWidgetManager, appWidgetId, isLoggedIn, modelYearInt, isEmptyVehicle);
        }
    }
}
