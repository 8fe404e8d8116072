/*
 * Drives a home-screen widget with a single car-finder button, and keeps a preference flag saying
 * whether any instance of it is placed. Login state, the empty-vehicle flag and the model year are
 * read from SecurePreferences. They are passed to updateWidget for every placed instance, either
 * on a system update or on the custom listener broadcast. updateWidget builds a RemoteViews in the
 * app's chosen language. checkSignedInStatus sets the baseline visibilities, and then an
 * enrollment, stolen-vehicle or legacy message may override them. Tapping the button broadcasts
 * back to this provider, and onReceive opens the app at the car finder or shows a no-network
 * toast.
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
import android.net.Uri;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.ralrovex.android.nissan_NCI.BaseActivity;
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
public class MycarFinder extends AppWidgetProvider {
    /**
     * Each callback fetches this again from its own Context instead of relying on a value stored
     * by an earlier callback.
     */
    public SecurePreferences preferences;
    public BaseActivity baseActivity;
    private AnalyticsData analytics;

    @Override
    public void onEnabled(Context context) {
        // The system calls this when the first instance of the widget is placed, so the flag turns
        // true once and stays true until the last one is removed.
        preferences = SecurePreferences.getInstance(context);
        preferences.put(Utils.IS_SINGLE_MYCARFINDER_WIDGET_ACTIVE, true);
    }

    @Override
    public void onDisabled(Context context) {
        // The system calls this after the last instance is removed, clearing the flag set in
        // onEnabled.
        preferences = SecurePreferences.getInstance(context);
        preferences.put(Utils.IS_SINGLE_MYCARFINDER_WIDGET_ACTIVE, false);
    }

    /**
     * Returns false when there is no active network at all (null) or when the active one is not
     * connected.
     */
    private boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        boolean isLogin;
        int modelYear = 0;
        boolean isEmptyVehicle;
        preferences = SecurePreferences.getInstance(context);
        isLogin = preferences.getBoolean(Utils.IS_APP_LOGGED);
        isEmptyVehicle = preferences.getBoolean(Utils.ISEMPTY_VEHICLE, false);
        // modelYear stays 0 when logged out or when the stored year is null or empty; for example
        // "2017" becomes 2017, and a non-numeric string makes Integer.valueOf throw
        // NumberFormatException.
        if (isLogin && preferences.getString(Utils.MODEL_YEAR) != null && !preferences.getString(Utils.MODEL_YEAR).isEmpty())
            modelYear = Integer.valueOf(preferences.getString(Utils.MODEL_YEAR));
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            // All instances get the same state, read once above.
            updateWidget(context, appWidgetManager, appWidgetId, isLogin, modelYear, isEmptyVehicle);
        }
    }


    /**
     * Fully rebuilds one widget instance from the given state and pushes it; nothing from the
     * previous RemoteViews is kept, so every view the layout shows must be set here or in the
     * helpers.
     */
    public void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId, boolean isLogin, int modelYear, boolean isEmptyVehicle) {
        preferences = SecurePreferences.getInstance(context);
        Context contextNew = WidgetUtils.updateLanguage(context, preferences);
        RemoteViews views = new RemoteViews(contextNew.getPackageName(),
                R.layout.mycar_finder);
        // checkSignedInStatus must run before the branches below, because it sets the baseline
        // visibilities that those branches then override.
        updateUI(views, contextNew);
        checkSignedInStatus(views, isLogin, modelYear, contextNew, preferences, isEmptyVehicle);
        Intent actionClickIntent = new Intent(contextNew, SplashScreenActivity.class);
        actionClickIntent.putExtra(Utils.IS_WIDGET, true);
        actionClickIntent.putExtra(Utils.WIDGET_NAVIGATION, Utils.WIDGET_LOGIN);
        actionClickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Tapping the sign-in message opens the splash screen with a login navigation extra; the
        // flags clear any existing task so the app starts fresh.
        PendingIntent pIntent = PendingIntent.getActivity(contextNew, 0, actionClickIntent, PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.login_message, pIntent);
        if (isLogin) {
            String userName = preferences.getString(Utils.USER_NAME);
            String user_vin = preferences.getString(Utils.USER_VIN);
            String vehicleName = preferences.getString("nick");
            // The vehicle label is read from the preference key "nick" and is shown only when
            // logged in.
            views.setTextViewText(R.id.vehicle_name, vehicleName);
        }
        //Logic to launch the MycarFinder screen when widget is clicked
        Intent openAppScreen1 = new Intent(contextNew, MycarFinder.class);
        openAppScreen1.setAction(Utils.APP_SINGLE_WIDGET_MYCAR_FINDER_ACTION);
        // The button sends a broadcast to this same provider instead of opening an activity, so
        // onReceive can check the network and choose the target screen.
        PendingIntent pIntent1 = PendingIntent.getBroadcast(contextNew, 0, openAppScreen1, PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.my_car_finder, pIntent1);

        // The branches are checked in order and only the first match applies. For example, a
        // logged-in user with model year 2017 whose stored "enrollmentNotCompleted" VIN matches
        // the current VIN (ignoring case) sees the enrollment message instead of the button.
        if (preferences.getString("enrollmentNotCompleted") != null && modelYear < 2018 && preferences.getString("enrollmentNotCompleted").equalsIgnoreCase(preferences.getString(Utils.USER_VIN)) && isLogin) {//user has non enrolled vehicle
            views.setViewVisibility(R.id.my_car_finder_layout, View.INVISIBLE);
            views.setViewVisibility(R.id.enrollment_message, View.VISIBLE);
            views.setTextViewText(R.id.enrollment_message, contextNew.getString(R.string.pin_and_password));
        } else if (preferences.getString("svlEnabled") != null && preferences.getString("svlEnabled").equalsIgnoreCase(preferences.getString(Utils.USER_VIN)) && isLogin) {//user has svl enabled vehicle
            views.setViewVisibility(R.id.my_car_finder_layout, View.INVISIBLE);
            views.setViewVisibility(R.id.enrollment_message, View.VISIBLE);
            SpannableString content = new SpannableString(contextNew.getResources().getString(R.string.stolen_alert_text_widget));
            // The underline covers characters 105 to 118 of the localized text, so that string
            // must be at least 119 characters long or setSpan throws.
            content.setSpan(new UnderlineSpan(), 105, 119, 0);
            views.setTextViewText(R.id.enrollment_message, content);
            // ACTION_CALL places the call directly instead of opening the dialer, which on Android
            // requires the CALL_PHONE permission.
            Intent dialIntent = new Intent(Intent.ACTION_CALL);
            dialIntent.setData(Uri.parse("tel:" + contextNew.getResources().getString(R.string.myDetails_phoneno_1)));
            PendingIntent pIntent3 = PendingIntent.getActivity(contextNew, 0, dialIntent, PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(R.id.enrollment_message, pIntent3);
        } else if (modelYear < 2016 && modelYear != 0 && isLogin) {//incase of legacy vehicles
            views.setViewVisibility(R.id.legacy_vehicle, View.VISIBLE);
            views.setViewVisibility(R.id.enrollment_message, View.GONE);
            views.setViewVisibility(R.id.my_car_finder_layout, View.INVISIBLE);
            views.setTextViewText(R.id.legacy_vehicle, contextNew.getResources().getString(R.string.myFinder_unavailability));
        } else {
            // legacy_vehicle needs no reset here because checkSignedInStatus already made it
            // invisible.
            views.setViewVisibility(R.id.enrollment_message, View.GONE);
        }

        // Replaces the whole remote layout of this instance with the views built above.
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int modelYear = 0;
        boolean isLogin;
        boolean isEmptyVehicle;
        baseActivity = new BaseActivity();
        preferences = SecurePreferences.getInstance(context);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName componentName = new ComponentName(context.getPackageName(), MycarFinder.class.getName());
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
        // Custom broadcasts are handled first, and every action still reaches super.onReceive at
        // the end.
        if (intent.getAction().equals(Utils.APP_SINGLE_WIDGET_LISTENER_MYCARFINDER)) {
            isLogin = preferences.getBoolean(Utils.IS_APP_LOGGED);
            isEmptyVehicle = preferences.getBoolean(Utils.ISEMPTY_VEHICLE, false);
            if (isLogin && preferences.getString(Utils.MODEL_YEAR) != null && !preferences.getString(Utils.MODEL_YEAR).isEmpty())
                modelYear = Integer.valueOf(preferences.getString(Utils.MODEL_YEAR));
            for (int appWidgetId : appWidgetIds) {
                // The login flag passed on comes from the intent extra, defaulting to false, while
                // modelYear was parsed using the stored login flag.
                updateWidget(context, appWidgetManager, appWidgetId, intent.getExtras().getBoolean(Utils.IS_APP_LOGGED, false), modelYear, isEmptyVehicle);
            }
        } else if (intent.getAction().equals(Utils.APP_SINGLE_WIDGET_MYCAR_FINDER_ACTION)) {
            if (WidgetUtils.isNetworkAvailable(context)) {
                analytics = new AnalyticsData(context);
                Intent actionClickIntent;
                int flag;
                // A logged-in user, with the app reported as in the background, goes straight to
                // the home screen showing the car finder after an analytics event is recorded.
                // Every other case goes through the splash screen with navigation extras.
                if (AppLifeCycleCatcher.get().isBackground() && preferences.getBoolean(Utils.IS_APP_LOGGED, false)) {
                    analytics.trackStateContentTypeNotificationWear(context.getResources().getString(R.string.page_name_climate_widget), context.getResources().getString(R.string.vehicle_control), context.getResources().getString(R.string.widget_none), "en_US", context.getResources().getString(R.string.widget_mobile), preferences.getString(Utils.MODEL_YEAR), context.getResources().getString(R.string.widget_google_map),
                            context.getResources().getString(R.string.vehicle_locator_small));
                    Utils.setShouldHideDrawerLayout(true);
                    actionClickIntent = new Intent(context, HomeScreenActivity.class);
                    actionClickIntent.putExtra(Utils.SHOW_MY_CAR_FINDER, true);
                    actionClickIntent.putExtra(Utils.WIDGET_ACTION_VIN, preferences.getString(Utils.USER_VIN));
                    // CLEAR_TOP removes any activities above an existing home screen in the task,
                    // and NEW_TASK is required because a receiver Context is not an activity.
                    flag = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
                } else {
                    actionClickIntent = new Intent(context, SplashScreenActivity.class);
                    actionClickIntent.putExtra(Utils.IS_WIDGET, true);
                    actionClickIntent.putExtra(Utils.WIDGET_NAVIGATION, Utils.WIDGET_MY_CAR_FINDER_NAVIGATION_ID);
                    actionClickIntent.putExtra(Utils.WIDGET_ACTION_VIN, preferences.getString(Utils.USER_VIN));
                    actionClickIntent.putExtra(Utils.SHOW_MY_CAR_FINDER, true);
                    // Only NEW_TASK is needed here, since the splash screen routes onward using
                    // the extras.
                    flag = Intent.FLAG_ACTIVITY_NEW_TASK;
                }
                actionClickIntent.setFlags(flag);
                context.startActivity(actionClickIntent);
            } else {
                // The toast text comes from the application context, not from the
                // language-adjusted context used for the widget views.
                Toast.makeText(context, TorneVioApplication.getContext().getResources().getString(R.string.no_network_connection), Toast.LENGTH_SHORT).show();
            }
        }
        // Passing the intent on lets the base class dispatch the standard widget broadcasts to
        // onUpdate, onEnabled and onDisabled.
        super.onReceive(context, intent);
    }

    /**
     * Method for setting the UI of the views
     */
    private void updateUI(RemoteViews views, Context context) {
        views.setTextViewText(R.id.my_car_finder_widget, context.getResources().getString(R.string.my_car_finder_widget_action_name));
    }

    /**
     * Sets sign in status.
     */
    private static void checkSignedInStatus(RemoteViews views, boolean isLogin, int modelYear, Context context, SecurePreferences preferences, boolean isEmptyVehicle) {
        UnderlineSpan underlineSpan;
        SpannableString content = new SpannableString(context.getResources().getString(R.string.please_login_message));
        int begin;
        int end;
        // Because && binds tighter than ||, English is chosen when the stored language is non-null
        // and English, or when the default language is English.
        if ((preferences.getString(Utils.LANGUAGE) != null && preferences.getString(Utils.LANGUAGE).equalsIgnoreCase("English") || WidgetUtils.getDefaultLanguage(context, preferences).equalsIgnoreCase("English"))) {
            underlineSpan = new UnderlineSpan();
            begin = 7;
            end = 14;
        } else {
            underlineSpan = new UnderlineSpan();
            begin = 9;
            end = 13;
        }
        // The underline covers characters 7 to 13 for English and 9 to 12 otherwise, so each
        // localized sign-in string must be long enough for its range.
        content.setSpan(underlineSpan, begin, end, 0);
        views.setTextViewText(R.id.login_message, content);
        // Signed-out users see only the sign-in message; signed-in users see the vehicle name and
        // the finder button instead.
        views.setViewVisibility(R.id.login_message, isLogin ? View.INVISIBLE : View.VISIBLE);
        views.setViewVisibility(R.id.vehicle_name, isLogin ? View.VISIBLE : View.INVISIBLE);
        views.setViewVisibility(R.id.my_car_finder_layout, isLogin ? View.VISIBLE : View.INVISIBLE);
        views.setViewVisibility(R.id.legacy_vehicle, View.INVISIBLE);
        if (!isLogin) {
            views.setViewVisibility(R.id.enrollment_message, View.INVISIBLE);
        }

        SecurePreferences securePreferences = SecurePreferences.getInstance(context);
        // The stored sign-in text is replaced by the empty-vehicle text when that flag is set, and
        // that replacement on the view carries no underline.
        securePreferences.put(Utils.APP_SIGNIN_MSG, context.getResources().getString(R.string.please_login_message));
        if (isEmptyVehicle) {
            views.setTextViewText(R.id.login_message, context.getString(R.string.empty_vehicle));
            securePreferences.put(Utils.APP_SIGNIN_MSG, context.getString(R.string.empty_vehicle));
        }
    }
}
