/*
 * Renders a home-screen widget that shows either a sign-in prompt or a list of vehicle action
 * buttons, and reacts both to taps on that list and to result broadcasts for the actions started
 * from it. updateWidget builds the RemoteViews, sends a tap on the prompt to the splash screen,
 * and binds the list to FourButtonWidgetService with a broadcast template that routes list taps
 * back into onReceive. On a tap, onReceive sets an animation flag in a per-VIN JSON record in
 * SecurePreferences, asks the list to reload, and starts a background request. The result actions
 * later clear that flag and record whether the request succeeded. The list and the handlers share
 * state only through these VIN-keyed entries, and only the first element of each stored list is
 * ever read or written.
 */
package com.ralrovex.android.nissan_NCI.FourButtonWidgets;

import android.Manifest;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.BaseBundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.ralrovex.android.nissan_NCI.BaseActivity;
import com.ralrovex.android.nissan_NCI.FourButtonWidgets.service.LoginIntentService;
import com.ralrovex.android.nissan_NCI.FourButtonWidgets.service.WidgetIntentService;
import com.ralrovex.android.nissan_NCI.HomeScreen.HomeScreenActivity;
import com.ralrovex.android.nissan_NCI.TorneVioApplication;
import com.ralrovex.android.nissan_NCI.Objects.AppWidgetsAnimation;
import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.SplashScreen.SplashScreenActivity;
import com.ralrovex.android.nissan_NCI.Utilities.AnalyticsData;
import com.ralrovex.android.nissan_NCI.Utils;
import com.ralrovex.android.nissan_NCI.widgetUtils.AppLifeCycleCatcher;
import com.ralrovex.android.nissan_NCI.widgetUtils.StopBatteryRefreshAnimation;
import com.ralrovex.android.nissan_NCI.widgetUtils.WidgetUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

public class FourButtonWidget extends AppWidgetProvider {
    /**
     * Holds the fully qualified name of this provider.
     */
    public String className = FourButtonWidget.class.getName();
    /**
     * Reassigned from SecurePreferences.getInstance at the start of each callback and in
     * updateWidget, so it always reflects the context of the latest call.
     */
    public SecurePreferences securePreferences;
    /**
     * Replaced with a new BaseActivity on every broadcast that reaches onReceive.
     */
    public BaseActivity baseActivity;
    private static final int PERMISSION_CALL_PHONE = 121;

    /**
     * Fills the sign-in message with a partly underlined prompt and shows either the prompt or the
     * button list, depending on signedIn. It also stores the message it shows under
     * APP_SIGNIN_MSG. When isEmptyVehicle is true, the empty-vehicle text replaces the prompt both
     * on screen and in storage, and this replacement also drops the underline.
     */
    private static void checkSignedInStatus(RemoteViews views, boolean signedIn, Context context, boolean isEmptyVehicle, SecurePreferences securePreferences) {
        SpannableString content = new SpannableString(context.getResources().getString(R.string.please_login_message));
        UnderlineSpan underlineSpannable;

        // By Java precedence this reads (stored language is non-null and English) or (default
        // language is English), so a null stored language still falls through to the
        // default-language check.
        if (securePreferences.getString(Utils.LANGUAGE) != null && securePreferences.getString(Utils.LANGUAGE).equalsIgnoreCase("English") || WidgetUtils.getDefaultLanguage(context, securePreferences).equalsIgnoreCase("English")) {
            underlineSpannable = new UnderlineSpan();
            // setSpan's end index is exclusive, so in English this underlines characters 7 to 13,
            // which is seven characters of the prompt.
            content.setSpan(underlineSpannable, 7, 14, 0);
        } else {
            underlineSpannable = new UnderlineSpan();
            // For any other language this underlines characters 9 to 12, four characters. The
            // prompt string must be at least 13 characters long, or setSpan throws.
            content.setSpan(underlineSpannable, 9, 13, 0);
        }
        views.setTextViewText(R.id.login_message, content);
        views.setViewVisibility(R.id.widget_sign_in, signedIn ? View.GONE : View.VISIBLE);
        views.setViewVisibility(R.id.four_button_list_view_layout, signedIn ? View.VISIBLE : View.GONE);
        SecurePreferences secure = SecurePreferences.getInstance(context);
        secure.put(Utils.APP_SIGNIN_MSG, context.getResources().getString(R.string.please_login_message));
        if (isEmptyVehicle) {
            views.setTextViewText(R.id.login_message, context.getString(R.string.empty_vehicle));
            secure.put(Utils.APP_SIGNIN_MSG, context.getString(R.string.empty_vehicle));
        }
    }

    /**
     * Builds the full widget view for one instance and pushes it to the AppWidgetManager. aBoolean
     * is the signed-in state and selects between the prompt and the list. Callers are onUpdate,
     * which reads the login flag from preferences, and the APP4WIDGET_LISTENER branch of
     * onReceive, which takes it from the broadcast extras.
     */
    public void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId, boolean aBoolean, boolean isEmptyVehicle) {
        securePreferences = SecurePreferences.getInstance(context);

        // Swaps in a context whose resources follow the stored or default language. Every string
        // and layout lookup below therefore uses that language, which is why the preferences are
        // fetched again from the new context.
        context = WidgetUtils.updateLanguage(context,securePreferences);
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.four_button_widget);
        securePreferences = SecurePreferences.getInstance(context);
        checkSignedInStatus(rv, aBoolean, context, isEmptyVehicle, securePreferences);

        Intent i = new Intent(context, SplashScreenActivity.class);
        i.putExtra(Utils.IS_WIDGET, true);
        // Together with CLEAR_TASK, these flags start the splash screen as the root of a fresh
        // task, discarding any existing activity stack for the app.
        int flag = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        i.setFlags(flag);
        // Tells the splash screen that it was opened from the widget's sign-in prompt, so it can
        // route to login.
        i.putExtra(Utils.WIDGET_NAVIGATION, Utils.WIDGET_LOGIN);

        // Request code 0 with an immutable flag: every instance shares one equivalent
        // PendingIntent for the sign-in tap.
        rv.setOnClickPendingIntent(R.id.login_message, PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_IMMUTABLE));
        Intent svcIntent = new Intent(context, FourButtonWidgetService.class);
        Intent clickIntentTemplate = new Intent(context, FourButtonWidget.class);
        clickIntentTemplate.setAction(Utils.WIDGET_LIST_ITEM_CLICK_LISTENER);
        clickIntentTemplate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Must be mutable, because each list row supplies a fill-in intent whose extras
        // (navigation id, VIN, phone number) are merged into this template. An immutable template
        // would not receive them, and onReceive would see no navigation id.
        PendingIntent clickPendingIntentTemplate = PendingIntent.getBroadcast(context, 0, clickIntentTemplate, PendingIntent.FLAG_MUTABLE);
        rv.setPendingIntentTemplate(R.id.four_button_list_view, clickPendingIntentTemplate);
        svcIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

        // Intent equality ignores extras, so encoding the intent, including its widget id, into
        // the data URI makes each instance's adapter intent distinct. Without it, every instance
        // could be bound to the same list factory.
        svcIntent.setData(Uri.parse(svcIntent.toUri(Intent.URI_INTENT_SCHEME)));
        rv.setRemoteAdapter(R.id.four_button_list_view, svcIntent);

        rv.setViewVisibility(R.id.widget_sign_in, aBoolean ? View.GONE : View.VISIBLE);
        rv.setViewVisibility(R.id.four_button_list_view_layout, aBoolean ? View.VISIBLE : View.GONE);
        appWidgetManager.updateAppWidget(appWidgetId, rv);
    }

    @Override
    public void onDisabled(Context context) {
        securePreferences = SecurePreferences.getInstance(context);
        // onDisabled runs when the last instance of this widget is removed, so the flag is cleared
        // only when none remain.
        securePreferences.put(Utils.IS_4WIDGET_ACTIVE, false);
    }

    @Override
    public void onEnabled(Context context) {
        securePreferences = SecurePreferences.getInstance(context);
        // onEnabled runs when the first instance is placed, which sets the flag.
        securePreferences.put(Utils.IS_4WIDGET_ACTIVE, true);
    }

    /**
     * Recreated from the context on every onReceive call, before any branch uses it.
     */
    private AnalyticsData analytics;
    @Override
    public void onReceive(Context context, Intent intent) {
        baseActivity = new BaseActivity();
        securePreferences = SecurePreferences.getInstance(context);
        analytics = new AnalyticsData(context);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // Gets the ids of every placed instance of this provider. All data-changed notifications
        // below go to all of them, not only to the instance that was tapped.
        int appWidgetIds[] = appWidgetManager.getAppWidgetIds(new ComponentName(context.getPackageName(), FourButtonWidget.class.getName()));
        // A refresh request carrying the signed-in state in its extras (default false). Each
        // instance is redrawn with that state and with the empty-vehicle flag read from
        // preferences.
        if (intent.getAction().equals(Utils.APP4WIDGET_LISTENER)) {
            boolean isEmptyVehicle = securePreferences.getBoolean(Utils.ISEMPTY_VEHICLE, false);
            for (int appWidgetId : appWidgetIds) {
                appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.four_button_list_view);
                updateWidget(context, appWidgetManager, appWidgetId, intent.getExtras().getBoolean(Utils.IS_APP_LOGGED, false), isEmptyVehicle);
            }
        } else if (intent.getAction().equals(Utils.WIDGET_LIST_ITEM_CLICK_LISTENER)) {
            // Any list tap marks the widget as active again, even if onDisabled cleared the flag
            // earlier.
            securePreferences.put(Utils.IS_4WIDGET_ACTIVE, true);
            final BaseBundle extras = intent.getExtras();
            // getInt returns 0 when no navigation id is present, so a tap without one takes the
            // switch below and matches a case only if one of those constants is 0.
            if (extras.getInt(Utils.WIDGET_NAVIGATION) == Utils.WIDGET_STOLEN_VEHICLE_CALL) {
                Intent intent2 = new Intent(Intent.ACTION_CALL);
                // The phone number comes from the row's fill-in extras. Concatenation turns it
                // into text with String.valueOf.
                intent2.setData(Uri.parse("tel:" + extras.get(Utils.STOLEN_VEHICLE_CALL)));
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Without the CALL_PHONE permission the method returns at once. The call is not
                // placed, and super.onReceive is not reached for this broadcast.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                context.startActivity(intent2);
            } else {
                // Any exception thrown inside the switch, for example while parsing the stored
                // JSON or reading element 0, is printed and swallowed, so a failed tap ends
                // without a toast or a view update.
                try {
                    switch (extras.getInt(Utils.WIDGET_NAVIGATION)) {
                        // Each request case applies the same gates in order: network first, then
                        // power saving. A failure shows a short no-network toast or a long
                        // power-saver toast, and nothing is stored or sent.
                        case Utils.WIDGET_CLIMATE_OFF_NAVIGATION_ID:
                            if (WidgetUtils.isNetworkAvailable(context)) {
                                if (!WidgetUtils.isPowerSaveMode(context)) {
                                    analytics.actionTrack(context.getResources().getString(R.string.page_name_climate_widget), context.getResources().getString(R.string.cta_widget_stop), context.getResources().getString(R.string.climate_control), context.getResources().getString(R.string.climate_control_pause_climate_sending), context.getResources().getString(R.string.button_tapped));
                                    // The VIN itself is the preferences key. Null means that
                                    // vehicle has no animation record yet.
                                    String appWidgetSection = securePreferences.getString(extras.getString(Utils.VIN));
                                    if (appWidgetSection == null) {
                                        // The first request for a VIN creates a one-element list
                                        // holding only the climate-off flag. Later requests parse
                                        // the existing list and change only element 0, keeping its
                                        // other flags.
                                        List<AppWidgetsAnimation> updateAnimation = new ArrayList<AppWidgetsAnimation>();
                                        AppWidgetsAnimation notifyAnimation = new AppWidgetsAnimation();
                                        notifyAnimation.setAnimateClimateOff(true);
                                        updateAnimation.add(notifyAnimation);
                                        String animations = new Gson().toJson(updateAnimation);
                                        securePreferences.put(extras.getString(Utils.VIN), animations);
                                    } else {
                                        Type type = new TypeToken<List<AppWidgetsAnimation>>() {
                                        }.getType();
                                        List<AppWidgetsAnimation> notifyAnimation = new Gson().fromJson(appWidgetSection, type);
                                        notifyAnimation.get(0).setAnimateClimateOff(true);
                                        String animations = new Gson().toJson(notifyAnimation);
                                        securePreferences.put(extras.getString(Utils.VIN), animations);
                                    }
                                    // The flag is saved before the list is told to reload, so the
                                    // reload already sees the pending animation.
                                    appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.four_button_list_view);
                                    // The path is built as "/hvac/vehicles/" + VIN +
                                    // "/deactivateHVAC". For VIN X it becomes
                                    // "/hvac/vehicles/X/deactivateHVAC". This provider's class
                                    // name is passed along with the VIN.
                                    WidgetIntentService.startClimateOff(context, "/hvac/vehicles/" + extras.getString(Utils.VIN) + "/deactivateHVAC", extras.getString(Utils.VIN), FourButtonWidget.class.getName());
                                } else {
                                    Toast toast = Toast.makeText(context, TorneVioApplication.getContext().getResources().getString(R.string.power_saver), Toast.LENGTH_LONG);
                                    toast.show();
                                }
                            } else {
                                Toast toast = Toast.makeText(context, TorneVioApplication.getContext().getResources().getString(R.string.no_network_connection), Toast.LENGTH_SHORT);
                                toast.show();
                            }
                            break;
                        // Same flow as climate-off, but with the climate flag and the activateHVAC
                        // path. The APP4WIDGET_LISTENER_CLIMATE branch below clears this flag.
                        case Utils.WIDGET_CLIMATE_NAVIGATION_ID:
                            if (WidgetUtils.isNetworkAvailable(context)) {
                                if (!WidgetUtils.isPowerSaveMode(context)) {
                                    analytics.actionTrack(context.getResources().getString(R.string.page_name_climate_widget), context.getResources().getString(R.string.cta_widget), context.getResources().getString(R.string.climate_control), context.getResources().getString(R.string.climate_control_start_climate_sending), context.getResources().getString(R.string.button_tapped));
                                    String appWidgetSection = securePreferences.getString(extras.getString(Utils.VIN));
                                    if (appWidgetSection == null) {
                                        List<AppWidgetsAnimation> updateAnimation = new ArrayList<AppWidgetsAnimation>();
                                        AppWidgetsAnimation notifyAnimation = new AppWidgetsAnimation();
                                        notifyAnimation.setAnimateClimate(true);
                                        updateAnimation.add(notifyAnimation);
                                        String animations = new Gson().toJson(updateAnimation);
                                        securePreferences.put(extras.getString(Utils.VIN), animations);
                                    } else {
                                        Type type = new TypeToken<List<AppWidgetsAnimation>>() {
                                        }.getType();
                                        List<AppWidgetsAnimation> notifyAnimation = new Gson().fromJson(appWidgetSection, type);
                                        notifyAnimation.get(0).setAnimateClimate(true);
                                        String animations = new Gson().toJson(notifyAnimation);
                                        securePreferences.put(extras.getString(Utils.VIN), animations);
                                    }
                                    appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.four_button_list_view);
                                    WidgetIntentService.startClimateOn(context, "/hvac/vehicles/" + extras.getString(Utils.VIN) + "/activateHVAC", extras.getString(Utils.VIN), FourButtonWidget.class.getName());
                                } else {
                                    Toast toast = Toast.makeText(context, TorneVioApplication.getContext().getResources().getString(R.string.power_saver), Toast.LENGTH_LONG);
                                    toast.show();
                                }
                            } else {
                                Toast toast = Toast.makeText(context, TorneVioApplication.getContext().getResources().getString(R.string.no_network_connection), Toast.LENGTH_SHORT);
                                toast.show();
                            }
                            break;
                        // Unlike the other requests, the battery refresh also has a fallback stop:
                        // whether or not a completion broadcast arrives, the animation is stopped
                        // after a fixed delay.
                        case Utils.WIDGET_BATTERY_NAVIGATION_ID:
                            if (WidgetUtils.isNetworkAvailable(context)) {
                                if (!WidgetUtils.isPowerSaveMode(context)) {
                                    analytics.actionTrackeventstatus(context.getResources().getString(R.string.page_name_climate_widget), context.getResources().getString(R.string.widget_battery_refresh), context.getResources().getString(R.string.update_small), context.getResources().getString(R.string.widget_plugged_update), context.getResources().getString(R.string.button_tapped));
                                    String appWidgetSection = securePreferences.getString(extras.getString(Utils.VIN));
                                    if (appWidgetSection == null) {
                                        List<AppWidgetsAnimation> updateAnimation = new ArrayList<AppWidgetsAnimation>();
                                        AppWidgetsAnimation notifyAnimation = new AppWidgetsAnimation();
                                        notifyAnimation.setAnimateBatteryRefresh(true);
                                        updateAnimation.add(notifyAnimation);
                                        String animations = new Gson().toJson(updateAnimation);
                                        securePreferences.put(extras.getString(Utils.VIN), animations);
                                    } else {
                                        Type type = new TypeToken<List<AppWidgetsAnimation>>() {
                                        }.getType();
                                        List<AppWidgetsAnimation> notifyAnimation = new Gson().fromJson(appWidgetSection, type);
                                        notifyAnimation.get(0).setAnimateBatteryRefresh(true);
                                        String animations = new Gson().toJson(notifyAnimation);
                                        securePreferences.put(extras.getString(Utils.VIN), animations);
                                    }
                                    final Timer timer = new Timer();
                                    // 90 * 1000 = 90000 milliseconds, so the stop task fires 90
                                    // seconds after the tap.
                                    int autoStopAnimationDelay = 90 * 1000;
                                    final StopBatteryRefreshAnimation stopTask = new StopBatteryRefreshAnimation(extras.getString(Utils.VIN), context, securePreferences);
                                    // Each tap creates its own Timer thread. The finally block
                                    // cancels that timer after the single run, even if the stop
                                    // task throws, so the thread does not linger.
                                    timer.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            try {
                                                stopTask.run();
                                            } finally {
                                                timer.cancel();
                                            }
                                        }
                                    }, autoStopAnimationDelay);
                                    appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.four_button_list_view);
                                    // The refresh itself goes through LoginIntentService, not
                                    // WidgetIntentService, with the VIN and false as its
                                    // arguments.
                                    LoginIntentService.refreshBatteryData(context, extras.getString(Utils.VIN),false);
                                } else {
                                    Toast toast = Toast.makeText(context, TorneVioApplication.getContext().getResources().getString(R.string.power_saver), Toast.LENGTH_LONG);
                                    toast.show();
                                }
                            } else {
                                Toast toast = Toast.makeText(context, TorneVioApplication.getContext().getResources().getString(R.string.no_network_connection), Toast.LENGTH_SHORT);
                                toast.show();
                            }
                            break;
                        // Same flow as the climate requests, using the charge flag and the
                        // "/battery/vehicles/" + VIN + "/remoteChargingRequest" path.
                        case Utils.WIDGET_CHARGE_START:
                            if (WidgetUtils.isNetworkAvailable(context)) {
                                if (!WidgetUtils.isPowerSaveMode(context)) {
                                    analytics.actionTrackeventstatus(context.getResources().getString(R.string.page_name_climate_widget), context.getResources().getString(R.string.widget_charge_on), context.getResources().getString(R.string.chargesmall), context.getResources().getString(R.string.plugged_in_charge_pending), context.getResources().getString(R.string.button_tapped));
                                    String appWidgetSection = securePreferences.getString(extras.getString(Utils.VIN));
                                    if (appWidgetSection == null) {
                                        List<AppWidgetsAnimation> updateAnimation = new ArrayList<AppWidgetsAnimation>();
                                        AppWidgetsAnimation notifyAnimation = new AppWidgetsAnimation();
                                        notifyAnimation.setAnimateCharge(true);
                                        updateAnimation.add(notifyAnimation);
                                        String animations = new Gson().toJson(updateAnimation);
                                        securePreferences.put(extras.getString(Utils.VIN), animations);
                                    } else {
                                        Type type = new TypeToken<List<AppWidgetsAnimation>>() {
                                        }.getType();
                                        List<AppWidgetsAnimation> notifyAnimation = new Gson().fromJson(appWidgetSection, type);
                                        notifyAnimation.get(0).setAnimateCharge(true);
                                        String animations = new Gson().toJson(notifyAnimation);
                                        securePreferences.put(extras.getString(Utils.VIN), animations);
                                    }
                                    appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.four_button_list_view);
                                    WidgetIntentService.startCharge(context, "/battery/vehicles/" + extras.getString(Utils.VIN) + "/remoteChargingRequest", extras.getString(Utils.VIN), FourButtonWidget.class.getName());
                                } else {
                                    Toast toast = Toast.makeText(context, TorneVioApplication.getContext().getResources().getString(R.string.power_saver), Toast.LENGTH_LONG);
                                    toast.show();
                                }
                            } else {
                                Toast toast = Toast.makeText(context, TorneVioApplication.getContext().getResources().getString(R.string.no_network_connection), Toast.LENGTH_SHORT);
                                toast.show();
                            }
                            break;
                        // Car finder needs only a network check, with no power-saving gate. It
                        // opens a screen and does not send a request from here.
                        case Utils.WIDGET_MY_CAR_FINDER_NAVIGATION_ID:
                            if (WidgetUtils.isNetworkAvailable(context)) {
                                analytics.trackStateContentTypeNotificationWear(context.getResources().getString(R.string.page_name_climate_widget), context.getResources().getString(R.string.vehicle_control), context.getResources().getString(R.string.widget_none), "en_US", context.getResources().getString(R.string.widget_mobile), securePreferences.getString(Utils.MODEL_YEAR), context.getResources().getString(R.string.widget_google_map), context.getResources().getString(R.string.vehicle_locator_small));
                                // If the app is in the background and logged in, the home screen
                                // is opened directly with the finder flag. Otherwise the splash
                                // screen gets the navigation id and VIN so it can continue to the
                                // finder once startup is done.
                                if (AppLifeCycleCatcher.get().isBackground() && securePreferences.getBoolean(Utils.IS_APP_LOGGED)) {
                                    Utils.setShouldHideDrawerLayout(true);
                                    Intent i2 = new Intent(context, HomeScreenActivity.class);
                                    i2.putExtra(Utils.SHOW_MY_CAR_FINDER, true);
                                    i2.putExtra(Utils.WIDGET_ACTION_VIN, extras.getString(Utils.VIN));
                                    int flag = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
                                    i2.setFlags(flag);
                                    context.startActivity(i2);
                                } else {
                                    Intent i2 = new Intent(context, SplashScreenActivity.class);
                                    i2.putExtra(Utils.IS_WIDGET, true);
                                    i2.putExtra(Utils.WIDGET_ACTION_VIN, extras.getString(Utils.VIN));
                                    i2.putExtra(Utils.WIDGET_NAVIGATION, Utils.WIDGET_MY_CAR_FINDER_NAVIGATION_ID);
                                    i2.putExtra(Utils.SHOW_MY_CAR_FINDER, true);
                                    i2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(i2);
                                }
                            } else {
                                Toast toast = Toast.makeText(context, TorneVioApplication.getContext().getResources().getString(R.string.no_network_connection), Toast.LENGTH_SHORT);
                                toast.show();
                            }
                            break;
                        // The door action mirrors car finder, but asks the destination to show the
                        // door PIN screen and always tags the intent as coming from the widget.
                        case Utils.WIDGET_DOOR_NAVIGATION_ID:
                            if (WidgetUtils.isNetworkAvailable(context)) {
                                analytics.actionTrack(context.getResources().getString(R.string.page_name_climate_widget), context.getResources().getString(R.string.widget_lock), context.getResources().getString(R.string.doorlocks), context.getResources().getString(R.string.doorlocks_main_lock), context.getResources().getString(R.string.button_tapped));
                                if (AppLifeCycleCatcher.get().isBackground() && securePreferences.getBoolean(Utils.IS_APP_LOGGED, false)) {
                                    Utils.setShouldHideDrawerLayout(true);
                                    Intent i2 = new Intent(context, HomeScreenActivity.class);
                                    i2.putExtra(Utils.SHOW_DOOR_PIN, true);
                                    i2.putExtra(Utils.IS_WIDGET, true);
                                    i2.putExtra(Utils.WIDGET_NAVIGATION, Utils.WIDGET_DOOR_NAVIGATION_ID);
                                    i2.putExtra(Utils.WIDGET_ACTION_VIN, extras.getString(Utils.VIN));
                                    int flag = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
                                    i2.setFlags(flag);
                                    context.startActivity(i2);
                                } else {
                                    Intent i2 = new Intent(context, SplashScreenActivity.class);
                                    i2.putExtra(Utils.IS_WIDGET, true);
                                    i2.putExtra(Utils.SHOW_DOOR_PIN, true);
                                    i2.putExtra(Utils.WIDGET_ACTION_VIN, extras.getString(Utils.VIN));
                                    i2.putExtra(Utils.WIDGET_NAVIGATION, Utils.WIDGET_DOOR_NAVIGATION_ID);
                                    i2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(i2);
                                }
                                break;
                            } else {
                                Toast toast = Toast.makeText(context, TorneVioApplication.getContext().getResources().getString(R.string.no_network_connection), Toast.LENGTH_SHORT);
                                toast.show();
                            }
                            break;
                    }
                } catch (Exception e) {
                    System.out.println("Exception:" + e.getMessage());
                }
            }
        } else if (intent.getAction().equals(Utils.APP4WIDGET_LISTENER_CLIMATE)) {

            // Result of a climate-on request. Nothing happens if the VIN has no stored record.
            final BaseBundle extras = intent.getExtras();

            final String appWidgetSection = securePreferences.getString(extras.getString(Utils.VIN));
            if (appWidgetSection != null) {
                Type type = new TypeToken<List<AppWidgetsAnimation>>() {
                }.getType();
                List<AppWidgetsAnimation> notifyAnimation = new Gson().fromJson(appWidgetSection, type);
                // Success is recorded only when IS_SUCCESS is true, IS_COMPLETED is false, and the
                // climate flag is still set. Trace: success=true, completed=false, animating=true
                // gives true. The same case with completed=true gives false. Missing extras read
                // as false, so the result is false.
                if ((extras.getBoolean(Utils.IS_COMPLETED) && extras.getBoolean(Utils.IS_SUCCESS)) || !extras.getBoolean(Utils.IS_SUCCESS) || !notifyAnimation.get(0).isAnimateClimate()) {
                    notifyAnimation.get(0).setClimateSuccess(false);
                } else {
                    notifyAnimation.get(0).setClimateSuccess(true);
                }
                // The animation flag is cleared for every result, whichever way success was
                // decided.
                notifyAnimation.get(0).setAnimateClimate(false);
                securePreferences.put(extras.getString(Utils.VIN), new Gson().toJson(notifyAnimation));
                extras.getString(Utils.VIN);
                appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.four_button_list_view);
            }
        } else if (intent.getAction().equals(Utils.APP4WIDGET_LISTENER_CLIMATE_OFF)) {
            final BaseBundle extras = intent.getExtras();

            final String appWidgetSection = securePreferences.getString(extras.getString(Utils.VIN));
            if (appWidgetSection != null) {
                Type type = new TypeToken<List<AppWidgetsAnimation>>() {
                }.getType();
                List<AppWidgetsAnimation> notifyAnimation = new Gson().fromJson(appWidgetSection, type);
                // Same rule as the climate result, applied to the climate-off flag and its success
                // field.
                if ((extras.getBoolean(Utils.IS_COMPLETED) && extras.getBoolean(Utils.IS_SUCCESS)) || !extras.getBoolean(Utils.IS_SUCCESS) || !notifyAnimation.get(0).isAnimateClimateOff()) {
                    notifyAnimation.get(0).setClimateOffSuccess(false);
                } else {
                    notifyAnimation.get(0).setClimateOffSuccess(true);
                }
                notifyAnimation.get(0).setAnimateClimateOff(false);
                securePreferences.put(extras.getString(Utils.VIN), new Gson().toJson(notifyAnimation));
                extras.getString(Utils.VIN);
                appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.four_button_list_view);
            }
        } else if (intent.getAction().equals(Utils.APP4WIDGET_LISTENER_CHARGE)) {
            final BaseBundle extras = intent.getExtras();

            final String appWidgetSection = securePreferences.getString(extras.getString(Utils.VIN));
            if (appWidgetSection != null) {
                Type type = new TypeToken<List<AppWidgetsAnimation>>() {
                }.getType();
                List<AppWidgetsAnimation> notifyAnimation = new Gson().fromJson(appWidgetSection, type);
                // Same rule again for charging: success is true only for a successful,
                // not-yet-completed result while the charge flag is still set.
                if ((extras.getBoolean(Utils.IS_COMPLETED) && extras.getBoolean(Utils.IS_SUCCESS)) || !extras.getBoolean(Utils.IS_SUCCESS) || !notifyAnimation.get(0).isAnimateCharge()) {
                    notifyAnimation.get(0).setChargeSuccess(false);
                } else {
                    notifyAnimation.get(0).setChargeSuccess(true);
                }
                notifyAnimation.get(0).setAnimateCharge(false);
                securePreferences.put(extras.getString(Utils.VIN), new Gson().toJson(notifyAnimation));
                extras.getString(Utils.VIN);
                appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.four_button_list_view);
            }
        } else if (intent.getAction().equals(Utils.APP4WIDGET_LISTENER_BATTERY_REFRESH)) {
            final BaseBundle extras = intent.getExtras();

            final String appWidgetSection = securePreferences.getString(extras.getString(Utils.VIN));
            if (appWidgetSection != null) {
                Type type = new TypeToken<List<AppWidgetsAnimation>>() {
                }.getType();
                List<AppWidgetsAnimation> notifyAnimation = new Gson().fromJson(appWidgetSection, type);
                // Only a completed result stops the battery animation. Otherwise the record is
                // written back unchanged and the list is still told to reload. The 90-second timer
                // remains the fallback.
                if ((extras.getBoolean(Utils.IS_COMPLETED))) {
                    notifyAnimation.get(0).setAnimateBatteryRefresh(false);
                }
                securePreferences.put(extras.getString(Utils.VIN), new Gson().toJson(notifyAnimation));
                extras.getString(Utils.VIN);
                appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.four_button_list_view);
            }
        }
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        securePreferences = SecurePreferences.getInstance(context);
        boolean isLoggedIn = securePreferences.getBoolean(Utils.IS_APP_LOGGED, false);
        boolean isEmptyVehicle = securePreferences.getBoolean(Utils.ISEMPTY_VEHICLE, false);
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId, isLoggedIn, isEmptyVehicle);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
