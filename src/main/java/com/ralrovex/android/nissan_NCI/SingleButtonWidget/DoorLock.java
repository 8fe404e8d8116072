/*
 * Runs the single-button widget for the car's door lock. The widget only shows state and launches
 * the app. onUpdate and the listener broadcast rebuild every instance through updateWidgetView,
 * which sets texts and visibilities from SecurePreferences and wires the door image to broadcast
 * APP_SINGLE_WIDGET_DOOR_LOCK_ACTION back to this provider. On that action, onReceive checks the
 * network and opens either the home screen or the splash screen with extras asking for the door
 * PIN for the stored VIN. Vehicles with a known model year before 2018 get an unavailability
 * message in place of the button, and onEnabled and onDisabled keep
 * IS_SINGLE_DOORLOCK_WIDGET_ACTIVE in step with whether any instance exists.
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
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.ralrovex.android.nissan_NCI.HomeScreen.HomeScreenActivity;
import com.ralrovex.android.nissan_NCI.TorneVioApplication;
import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.SplashScreen.SplashScreenActivity;
import com.ralrovex.android.nissan_NCI.Utilities.AnalyticsData;
import com.ralrovex.android.nissan_NCI.Utils;
import com.ralrovex.android.nissan_NCI.widgetUtils.AppLifeCycleCatcher;
import com.ralrovex.android.nissan_NCI.widgetUtils.WidgetUtils;

import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

/**
 * Implementation of App Widget functionality.
 */
public class DoorLock extends AppWidgetProvider {

    private AnalyticsData analytics;
    public SecurePreferences preferences;

    private boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void updateUI(RemoteViews views, Context context) {
        views.setTextViewText(R.id.door, context.getResources().getString(R.string.door_lock_widget_action_name));
    }

    /**
     * Sets the sign-in text, view visibilities and the stored APP_SIGNIN_MSG. With English,
     * characters 7 to 13 of the sign-in text are underlined; otherwise 9 to 12.
     */
    private static void updateUi(final RemoteViews views, final boolean isLoggedIn, int modelYearInt, Context context, SecurePreferences preferences, boolean isEmptyVehicle) {

        final SpannableString signInSpannable = new SpannableString(context.getResources().getString(R.string.please_login_message));

        UnderlineSpan textSpan;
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
        views.setViewVisibility(R.id.doorLock, isLoggedIn ? View.VISIBLE : View.INVISIBLE);
        // The legacy message is hidden first, so only the model-year check below can show it.
        views.setViewVisibility(R.id.legacy_vehicle, View.GONE);
        if (!isLoggedIn)
            views.setViewVisibility(R.id.enrollment_message, View.INVISIBLE);

        // A model year of 0 means unknown or logged out and skips this block. Example: 2016 shows
        // the door-unavailability text and hides the button; 2018 leaves the normal state.
        if (modelYearInt < 2018 && modelYearInt != 0) {
            views.setViewVisibility(R.id.legacy_vehicle, View.VISIBLE);
            views.setViewVisibility(R.id.login_message, View.INVISIBLE);
            views.setViewVisibility(R.id.vehicle_name, View.VISIBLE);
            views.setViewVisibility(R.id.doorLock, View.INVISIBLE);
            views.setTextViewText(R.id.legacy_vehicle, context.getResources().getString(R.string.door_unavailability));
        }
        // The plain sign-in text is stored first and replaced for an empty vehicle, so the stored
        // message matches the widget.
        SecurePreferences sharedReference = SecurePreferences.getInstance(context);
        sharedReference.put(Utils.APP_SIGNIN_MSG, context.getResources().getString(R.string.please_login_message));
        if (isEmptyVehicle) {
            views.setTextViewText(R.id.login_message, context.getString(R.string.empty_vehicle));
            sharedReference.put(Utils.APP_SIGNIN_MSG, context.getString(R.string.empty_vehicle));
        }
    }

    public void updateWidgetView(Context context, AppWidgetManager appWidgetManager,
                                 int appWidgetId, boolean isLoggedIn, int modelYearInt, boolean isEmptyVehicle) {
        preferences = SecurePreferences.getInstance(context);
        Context localContext = WidgetUtils.updateLanguage(context, preferences);
        // Resolves strings through the language-updated context, so the widget follows the
        // language kept in preferences.
        RemoteViews views = new RemoteViews(localContext.getPackageName(), R.layout.door_lock);

        updateUI(views, localContext);

        updateUi(views, isLoggedIn, modelYearInt, localContext, preferences, isEmptyVehicle);

        // Tapping the sign-in message opens the splash screen
        Intent signIntent = new Intent(localContext, SplashScreenActivity.class);
        signIntent.putExtra(Utils.IS_WIDGET, true);
        signIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        signIntent.putExtra(Utils.WIDGET_NAVIGATION, Utils.WIDGET_LOGIN);
        // Request code 0 with equal intents gives every instance the same sign-in PendingIntent.
        PendingIntent signINPending = PendingIntent.getActivity(localContext, 0, signIntent,
                PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.login_message, signINPending);

        // Cleared when logged out so a previous vehicle's nickname is not left on screen.
        views.setTextViewText(R.id.vehicle_name, isLoggedIn ? preferences.getString("nick") : "");

        // The broadcast carries only the action; onReceive reads VIN and login state from
        // preferences when it handles the tap.
        Intent remoteCurrencyIntent = new Intent(localContext, DoorLock.class);
        //Action Button Click Handler
        remoteCurrencyIntent.setAction(Utils.APP_SINGLE_WIDGET_DOOR_LOCK_ACTION);
        PendingIntent pendingIntent3 = PendingIntent.getBroadcast(localContext, 0, remoteCurrencyIntent,
                PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.door_image, pendingIntent3);

        // Enrollment is checked before the stolen-vehicle flag and also hides the legacy message,
        // so at most one message shows.
        if (preferences.getString("enrollmentNotCompleted") != null && modelYearInt < 2018
                && preferences.getString("enrollmentNotCompleted").equalsIgnoreCase(preferences.getString(Utils.USER_VIN)) && isLoggedIn) {
            views.setViewVisibility(R.id.doorLock, View.INVISIBLE);
            views.setViewVisibility(R.id.enrollment_message, View.VISIBLE);
            views.setViewVisibility(R.id.legacy_vehicle, View.INVISIBLE);
            views.setTextViewText(R.id.enrollment_message, localContext.getString(R.string.pin_and_password));
        } else if (preferences.getString("svlEnabled") != null && preferences.getString("svlEnabled").equalsIgnoreCase(preferences.getString(Utils.USER_VIN)) && isLoggedIn) {
            views.setViewVisibility(R.id.legacy_vehicle, View.INVISIBLE);
            // GONE here, unlike INVISIBLE in the enrollment case, removes the button's space so
            // the alert text can take it.
            views.setViewVisibility(R.id.doorLock, View.GONE);
            views.setViewVisibility(R.id.enrollment_message, View.VISIBLE);
            views.setTextViewText(R.id.enrollment_message, new SpannableString(localContext.getResources().getString(R.string.stolen_alert_text_widget)));
        } else {
            views.setViewVisibility(R.id.enrollment_message, View.GONE);
        }

        // A full update replaces all earlier views of this instance.
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public void onDisabled(Context context) {
        preferences = SecurePreferences.getInstance(context);
        preferences.put(Utils.IS_SINGLE_DOORLOCK_WIDGET_ACTIVE, false);
    }

    @Override
    public void onEnabled(Context context) {
        preferences = SecurePreferences.getInstance(context);
        preferences.put(Utils.IS_SINGLE_DOORLOCK_WIDGET_ACTIVE, true);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        preferences = SecurePreferences.getInstance(context);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        ComponentName componentName = new ComponentName(context.getPackageName(), DoorLock.class.getName());
        int[] appWidgetIds = manager.getAppWidgetIds(componentName);
        appWidgetIds.toString();

        // Unlike the tap branch, this refresh reads the login state only from preferences.
        if (intent.getAction().equals(Utils.APP_SINGLE_WIDGET_LISTENER_DOOR_LOCK)) {
            boolean isLoggedIn = preferences.getBoolean(Utils.IS_APP_LOGGED);
            boolean isEmptyVehicle = preferences.getBoolean(Utils.ISEMPTY_VEHICLE, false);
            // The model year is 0 when logged out or unset, which turns off the legacy check.
            int modelYearInt = isLoggedIn && preferences.getString("modelYear") != null ? Integer.valueOf(preferences.getString("modelYear")) : 0;
            for (int appWidgetId : appWidgetIds) {
                updateWidgetView(context, manager, appWidgetId, isLoggedIn, modelYearInt, isEmptyVehicle);
            }
        } else if (intent.getAction().equals(Utils.APP_SINGLE_WIDGET_DOOR_LOCK_ACTION)) {
            // With no network, nothing is launched and only a toast is shown.
            if (WidgetUtils.isNetworkAvailable(context)) {
                analytics = new AnalyticsData(context);
                Intent resultActivityIntent;
                // Only a logged-in app in the background goes straight to the home screen with the
                // door PIN prompt. Every other case goes through the splash screen, carrying the
                // same VIN and navigation code WIDGET_DOOR_NAVIGATION_ID.
                if (AppLifeCycleCatcher.get().isBackground() && preferences.getBoolean(Utils.IS_APP_LOGGED, false)) {
                    // Analytics are recorded only on this home-screen path, not when the splash
                    // screen is used.
                    analytics.actionTrack(context.getResources().getString(R.string.page_name_climate_widget), context.getResources().getString(R.string.widget_lock),
                            context.getResources().getString(R.string.doorlocks), context.getResources().getString(R.string.doorlocks_main_lock), context.getResources().getString(R.string.button_tapped));
                    // Set before launching so the home screen opens without its drawer for the
                    // widget-driven PIN prompt.
                    Utils.setShouldHideDrawerLayout(true);
                    resultActivityIntent = new Intent(context, HomeScreenActivity.class);
                    resultActivityIntent.putExtra(Utils.SHOW_DOOR_PIN, true);
                    resultActivityIntent.putExtra(Utils.IS_WIDGET, true);
                    resultActivityIntent.putExtra(Utils.WIDGET_NAVIGATION, Utils.WIDGET_DOOR_NAVIGATION_ID);
                    resultActivityIntent.putExtra(Utils.WIDGET_ACTION_VIN, preferences.getString(Utils.USER_VIN));
                    // NEW_TASK is needed to start an activity from a receiver context; CLEAR_TOP
                    // removes activities above an existing home screen.
                    resultActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                } else {
                    resultActivityIntent = new Intent(context, SplashScreenActivity.class);
                    resultActivityIntent.putExtra(Utils.IS_WIDGET, true);
                    resultActivityIntent.putExtra(Utils.SHOW_DOOR_PIN, true);
                    resultActivityIntent.putExtra(Utils.WIDGET_NAVIGATION, Utils.WIDGET_DOOR_NAVIGATION_ID);
                    resultActivityIntent.putExtra(Utils.WIDGET_ACTION_VIN, preferences.getString(Utils.USER_VIN));
                    resultActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                // The activity starts directly from the broadcast, so a tap always brings the app
                // forward when a network is present.
                context.startActivity(resultActivityIntent);
            } else {
                Toast.makeText(context, TorneVioApplication.getContext().getResources().getString(R.string.no_network_connection),
                        Toast.LENGTH_SHORT).show();
            }
        }
        // Lets the base class dispatch standard widget broadcasts to onUpdate, onEnabled and
        // onDisabled.
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        preferences = SecurePreferences.getInstance(context);
        // Reads the shared state once and applies it to every instance in appWidgetIds.
        boolean isLoggedIn = preferences.getBoolean(Utils.IS_APP_LOGGED);
        boolean isEmptyVehicle = preferences.getBoolean(Utils.ISEMPTY_VEHICLE, false);
        int modelYearInt = isLoggedIn && preferences.getString(Utils.MODEL_YEAR) != null ? Integer.valueOf(preferences.getString(Utils.MODEL_YEAR)) : 0;

        for (int appWidgetId : appWidgetIds) {
            updateWidgetView(context, appWidgetManager, appWidgetId, isLoggedIn, modelYearInt, isEmptyVehicle);
        }
    }

}
