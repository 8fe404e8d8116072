/*
 * Draws the single battery widget for three kinds of events: system widget updates in onUpdate, a
 * login-state broadcast on SINGLE_BATTERY_WIDGET_LISTENER, and taps or refresh-end broadcasts on
 * APP_SINGLE_WIDGET_BATTERY_REFRESH. Each path ends in updateWidgetView, which rebuilds one widget
 * id from scratch: sign-in text, battery values when logged in, the two tap targets and the
 * refresh indicator. A tap calls startRefresh, which asks LoginIntentService for new data and
 * schedules StopBatteryRefreshAnimation on the shared timer. onEnabled and onDisabled keep a
 * preference saying whether any instance is placed.
 */
package com.ralrovex.android.nissan_NCI.SingleButtonWidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.ralrovex.android.nissan_NCI.FourButtonWidgets.ThreeButtonWidget;
import com.ralrovex.android.nissan_NCI.FourButtonWidgets.service.LoginIntentService;
import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.SplashScreen.SplashScreenActivity;
import com.ralrovex.android.nissan_NCI.Utilities.AnalyticsData;
import com.ralrovex.android.nissan_NCI.Utils;
import com.ralrovex.android.nissan_NCI.widgetUtils.StopBatteryRefreshAnimation;
import com.ralrovex.android.nissan_NCI.widgetUtils.WidgetUtils;

import java.util.Timer;

import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

/**
 * Home-screen widget showing the default vehicle's battery level and range. Tapping the battery
 * fetches the current status through LoginIntentService.
 */
public class BatteryPercentage extends AppWidgetProvider {

    /**
     * One timer thread for every provider instance and broadcast; the true argument makes it a
     * daemon thread.
     */
    private static final Timer ANIMATION_TIMER = new Timer(true);

    private AnalyticsData analytics;
    /**
     * Set again at each entry point before use.
     */
    public SecurePreferences preferences;

    private static void checkSignedInStatus(RemoteViews views, boolean isLoggedIn, Context context, boolean isEmptyVehicle, SecurePreferences preferences) {
        SpannableString signInSpannable = new SpannableString(context.getResources().getString(R.string.please_login_message));
        UnderlineSpan textSpan = new UnderlineSpan();
        // Underlines the sign-in words of the English or the French message.
        if ((preferences.getString(Utils.LANGUAGE) != null && preferences.getString(Utils.LANGUAGE).equalsIgnoreCase("English")) || WidgetUtils.getDefaultLanguage(context, preferences).equalsIgnoreCase("English")) {
            // Offsets are end-exclusive character positions in the localized please_login_message,
            // so they must follow any change to that text.
            signInSpannable.setSpan(textSpan, 7, 14, 0);
        } else {
            signInSpannable.setSpan(textSpan, 9, 13, 0);
        }
        views.setTextViewText(R.id.login_message, signInSpannable);
        // Logged out, the battery layout is INVISIBLE, which keeps its space, and the login
        // message shows.
        views.setViewVisibility(R.id.login_message, isLoggedIn ? View.GONE : View.VISIBLE);
        views.setViewVisibility(R.id.battery_widget_layout, isLoggedIn ? View.VISIBLE : View.INVISIBLE);
        SecurePreferences sharedReference = SecurePreferences.getInstance(context);
        // The message is also saved under APP_SIGNIN_MSG; for an empty vehicle both the shown text
        // and the saved copy become the empty_vehicle string, and plain text there drops the
        // underline.
        sharedReference.put(Utils.APP_SIGNIN_MSG, context.getResources().getString(R.string.please_login_message));
        if (isEmptyVehicle) {
            views.setTextViewText(R.id.login_message, context.getString(R.string.empty_vehicle));
            sharedReference.put(Utils.APP_SIGNIN_MSG, context.getString(R.string.empty_vehicle));
        }
    }

    /**
     * Rebuilds the whole view; the refresh animation shows only when isRefreshing is set.
     */
    public void updateWidgetView(Context context, AppWidgetManager appWidgetManager, int appWidgetId,
                                 boolean isLoggedIn, boolean isEmptyVehicle, boolean isRefreshing) {
        preferences = SecurePreferences.getInstance(context);
        // All texts and intents below use localContext, the context WidgetUtils.updateLanguage
        // returns for the stored preferences.
        Context localContext = WidgetUtils.updateLanguage(context, preferences);
        RemoteViews views = new RemoteViews(localContext.getPackageName(), R.layout.battery_percentage);
        checkSignedInStatus(views, isLoggedIn, localContext, isEmptyVehicle, preferences);

        // Tapping the sign-in message opens the splash screen
        Intent signIntent = new Intent(localContext, SplashScreenActivity.class);
        signIntent.putExtra(Utils.IS_WIDGET, true);
        // Starting an activity from a widget needs NEW_TASK; with CLEAR_TASK any existing task of
        // the app is cleared first.
        signIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        signIntent.putExtra(Utils.WIDGET_NAVIGATION, Utils.WIDGET_LOGIN);
        // Request code 0 is used for this activity intent and for the broadcast below; as
        // different PendingIntent types they do not replace each other.
        views.setOnClickPendingIntent(R.id.login_message, PendingIntent.getActivity(localContext, 0, signIntent,
                PendingIntent.FLAG_IMMUTABLE));

        if (isLoggedIn) {
            // Battery values are filled in only when logged in; otherwise the battery layout is
            // invisible.
            ThreeButtonWidget.populateBatteryData(views, preferences);
        }

        // IS_CLICK marks the broadcast as a user tap; only such a broadcast starts a refresh.
        Bundle refreshBundle = new Bundle();
        refreshBundle.putBoolean(Utils.IS_CLICK, true);
        // Explicit to this class, so the tap comes back to onReceive.
        Intent refreshIntent = new Intent(localContext, BatteryPercentage.class);
        refreshIntent.setAction(Utils.APP_SINGLE_WIDGET_BATTERY_REFRESH);
        refreshIntent.putExtras(refreshBundle);
        views.setOnClickPendingIntent(R.id.battery_percentage, PendingIntent.getBroadcast(localContext, 0, refreshIntent,
                PendingIntent.FLAG_IMMUTABLE));
        // INVISIBLE keeps the indicator's space, so the layout does not shift when it toggles.
        views.setViewVisibility(R.id.batteryRefresh, isRefreshing ? View.VISIBLE : View.INVISIBLE);

        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public void onDisabled(Context context) {
        preferences = SecurePreferences.getInstance(context);
        // The platform calls onDisabled when the last instance is removed and onEnabled when the
        // first is placed, so the flag tracks whether any is on screen.
        preferences.put(Utils.IS_SINGLE_BATTERY_WIDGET_ACTIVE, false);
    }

    @Override
    public void onEnabled(Context context) {
        preferences = SecurePreferences.getInstance(context);
        preferences.put(Utils.IS_SINGLE_BATTERY_WIDGET_ACTIVE, true);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        preferences = SecurePreferences.getInstance(context);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // Every placed instance is redrawn, not only the one that sent the broadcast.
        int[] appWidgetIds = manager.getAppWidgetIds(new ComponentName(context.getPackageName(), BatteryPercentage.class.getName()));
        boolean isEmptyVehicle = preferences.getBoolean(Utils.ISEMPTY_VEHICLE, false);

        // The login state comes from the broadcast's extra, not from preferences.
        if (Utils.SINGLE_BATTERY_WIDGET_LISTENER.equals(intent.getAction())) {
            boolean isLoggedIn = intent.getBooleanExtra(Utils.IS_APP_LOGGED, false);
            for (int appWidgetId : appWidgetIds) {
                updateWidgetView(context, manager, appWidgetId, isLoggedIn, isEmptyVehicle, false);
            }
        } else if (Utils.APP_SINGLE_WIDGET_BATTERY_REFRESH.equals(intent.getAction())) {
            // Here the login state comes from preferences. Since && short-circuits, startRefresh
            // and its request run only for a logged-in user's tap, and a false return leaves the
            // animation off.
            boolean isLoggedIn = preferences.getBoolean(Utils.IS_APP_LOGGED, false);
            // A tap starts the refresh; any other broadcast on this action reports that the
            // refresh ended, and the rebuild shows the stored values without the animation.
            boolean isRefreshing = isLoggedIn && intent.getBooleanExtra(Utils.IS_CLICK, false) && startRefresh(context);
            for (int appWidgetId : appWidgetIds) {
                updateWidgetView(context, manager, appWidgetId, isLoggedIn, isEmptyVehicle, isRefreshing);
            }
        }
        // super.onReceive dispatches the standard widget actions to onUpdate, onEnabled and
        // onDisabled; the two custom actions are handled only above.
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        preferences = SecurePreferences.getInstance(context);
        // System updates use the stored login state and never show the animation.
        boolean isLoggedIn = preferences.getBoolean(Utils.IS_APP_LOGGED, false);
        boolean isEmptyVehicle = preferences.getBoolean(Utils.ISEMPTY_VEHICLE, false);
        for (int appWidgetId : appWidgetIds) {
            updateWidgetView(context, appWidgetManager, appWidgetId, isLoggedIn, isEmptyVehicle, false);
        }
    }

    /**
     * Fetches the default vehicle's battery status; StopBatteryRefreshAnimation ends the animation
     * after 90 s if no answer came. Returns false when offline or in battery saver.
     */
    private boolean startRefresh(Context context) {
        // Both checks come before tracking, the timer and the request, so a refused tap starts
        // none of them.
        if (!WidgetUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, context.getResources().getString(R.string.no_network_connection), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (WidgetUtils.isPowerSaveMode(context)) {
            Toast.makeText(context, context.getResources().getString(R.string.power_saver), Toast.LENGTH_LONG).show();
            return false;
        }
        analytics = new AnalyticsData(context);
        analytics.actionTrackeventstatus(context.getResources().getString(R.string.page_name_climate_widget), context.getResources().getString(R.string.widget_battery_refresh), context.getResources().getString(R.string.update_small), context.getResources().getString(R.string.widget_plugged_update), context.getResources().getString(R.string.button_tapped));
        String vin = preferences.getString(Utils.USER_VIN);
        // 90 * 1000L is 90,000 ms, computed as a long; the task is scheduled before the request
        // starts.
        ANIMATION_TIMER.schedule(new StopBatteryRefreshAnimation(vin, context, preferences), 90 * 1000L);
        LoginIntentService.refreshBatteryData(context, vin, false);
        return true;
    }
}
