/*
 * Home screen fragment that shows the chosen vehicle's battery ring, range, interior temperature
 * and charge times, plus a six-tile widget grid that opens screens or sends remote commands.
 * Battery data comes from the login or vehicle-change response, refresh tasks, the charging
 * screen's local broadcast, or the encrypted database, and it is displayed through
 * populateBatteryRecords. A widget tap goes through handleWidgetExecution, often through SendToCar
 * and onActivityResult, then handleWidgetCall and ActionableWidgetTask, and on success
 * RemoteStatusApi. The REFRESH_RUNNING preference, static AppConstants flags and
 * shouldNotRefreshWidgets coordinate these paths across fragment instances.
 */
package com.ralrovex.android.nissan_NCI.HomeScreen;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ListView;
import androidx.fragment.app.Fragment;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralrovex.android.nissan_NCI.AppConstants;
import com.ralrovex.android.nissan_NCI.AsyncTasks.AsyncTaskHandler;
import com.ralrovex.android.nissan_NCI.AsyncTasks.AsyncTaskHandlerAutoRefresh;
import com.ralrovex.android.nissan_NCI.BaseActivity;
import com.ralrovex.android.nissan_NCI.Climate.ClimateControlTimer;
import com.ralrovex.android.nissan_NCI.Database.DatabaseHelper;
import com.ralrovex.android.nissan_NCI.FingerprintDialogHandler;
import com.ralrovex.android.nissan_NCI.FingerprintSuccessFailure;
import com.ralrovex.android.nissan_NCI.HomeScreen.Adapters.VehicleSelectionAdapter;
import com.ralrovex.android.nissan_NCI.TorneVioApplication;
import com.ralrovex.android.nissan_NCI.Objects.BatteryRecords;
import com.ralrovex.android.nissan_NCI.Objects.LeafModels;
import com.ralrovex.android.nissan_NCI.Objects.Vehicles;
import com.ralrovex.android.nissan_NCI.Objects.Widget;
import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.Utilities.AnalyticsData;
import com.ralrovex.android.nissan_NCI.Utilities.AppUtils;
import com.ralrovex.android.nissan_NCI.Utilities.DialogHandlerInterface;
import com.ralrovex.android.nissan_NCI.Utils;
import com.ralrovex.android.nissan_NCI.AsyncTasks.HomeScreenAutorefreshTask;
import com.ralrovex.android.nissan_NCI.AsyncTasks.HomeScreenrefreshTask;
import com.ralrovex.android.nissan_NCI.Charge.ChargingActivity;
import com.ralrovex.android.nissan_NCI.Climate.ClimateActivity;
import com.ralrovex.android.nissan_NCI.DashboardControls.DashboardControlActivity;
import com.ralrovex.android.nissan_NCI.DashboardControls.PinEntryActivity;
import com.ralrovex.android.nissan_NCI.FingerprintHandler;
import com.ralrovex.android.nissan_NCI.FourButtonWidgets.FourButtonWidget;
import com.ralrovex.android.nissan_NCI.FourButtonWidgets.ThreeButtonWidget;
import com.ralrovex.android.nissan_NCI.HelpAndSupport.HelpandSupportActivity2;
import com.ralrovex.android.nissan_NCI.IOSDialog.iOSDialog;
import com.ralrovex.android.nissan_NCI.IOSDialog.iOSDialogBuilder;
import com.ralrovex.android.nissan_NCI.IOSDialog.iOSDialogClickListener;
import com.ralrovex.android.nissan_NCI.MapsAndNavigation.MapsAndNavigationActivity;
import com.ralrovex.android.nissan_NCI.Objects.InteriorTempRecords;
import com.ralrovex.android.nissan_NCI.Objects.LoginResponse;
import com.ralrovex.android.nissan_NCI.Objects.TimeRequired200;
import com.ralrovex.android.nissan_NCI.Objects.TimeRequired200_6kW;
import com.ralrovex.android.nissan_NCI.Objects.TimeRequired;
import com.ralrovex.android.nissan_NCI.Objects.ValetAlertResponse;
import com.ralrovex.android.nissan_NCI.OnBoarding.OnBoardingActivity;
import com.ralrovex.android.nissan_NCI.ReportsAndActivity.ReportsAndActivity;
import com.ralrovex.android.nissan_NCI.Review.ReviewActivity;
import com.ralrovex.android.nissan_NCI.SendToCar;
import com.ralrovex.android.nissan_NCI.SendToCarNew;
import com.ralrovex.android.nissan_NCI.Settings.SettingsActivity;
import com.ralrovex.android.nissan_NCI.SingleButtonWidget.BatteryPercentage;
import com.ralrovex.android.nissan_NCI.SingleButtonWidget.ClimateON;
import com.ralrovex.android.nissan_NCI.SingleButtonWidget.DoorLock;
import com.ralrovex.android.nissan_NCI.SingleButtonWidget.MycarFinder;
import com.ralrovex.android.nissan_NCI.UserSegmentation.CongratulationsScreen;
import com.ralrovex.android.nissan_NCI.UserSegmentation.SVLFragment;
import com.ralrovex.android.nissan_NCI.Utilities.DateUtils;
import com.ralrovex.android.nissan_NCI.Utilities.WearableServicePhone;
import com.ralrovex.android.nissan_NCI.Utilities.WearableServiceUtils;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.io.IOException;
import java.io.Serializable;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import net.sqlcipher.database.SQLiteDatabase;

import tornevio.cts.com.nissanlibrary.Connectivity.ConnectionManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;
import tornevio.cts.com.nissanlibrary.Connectivity.Managers.BatteryStatusManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Managers.SettingsManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Managers.VehicleControlManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeScreenFragmentNew extends Fragment implements View.OnClickListener,
        FingerprintDialogHandler, FingerprintSuccessFailure, ServiceConnection, DataApi.DataListener,
        AsyncTaskHandler, AsyncTaskHandlerAutoRefresh, DialogHandlerInterface {
    /**
     * Manual refresh task started from the refresh icon. Both vehicle-switch paths cancel it while
     * it is running. They first clear REFRESH_RUNNING and stop the icon animation.
     */
    public AsyncTask refreshTask;
    /**
     * Vehicles stored for the signed-in user. Filled in onCreateView and again when the vehicle
     * dialog opens. handleAppWidgetAction searches it for the VIN a home-screen widget asked for.
     */
    public ArrayList<Vehicles> vehicleList;
    public String displayValue;
    public ImageView iconView;
    private View view;
    /**
     * Encrypted preferences. Several methods fetch the instance again before using it. The
     * REFRESH_RUNNING flag stored here is set by the refresh icon and tested or cleared by the
     * task callbacks, onResume, onActivityResult and onDestroy.
     */
    private SecurePreferences preferences;
    private HomeScreenActivity mHomeScreenActivity;
    private String password;
    private String pin;
    /**
     * VIN of the vehicle on screen. Taken from the demo login response or from USER_VIN in
     * onCreateView. It is the key, together with username, for the database reads and writes in
     * this fragment.
     */
    private String VIN;
    private BaseActivity mBaseActivity;
    private String currentDateTimeString;
    private String interiorTemp;
    private Dialog dialog;
    private ListView lv;
    private AnalyticsData analytics;
    private ImageView mRefreshIcon;
    /**
     * PIN handed back by PinEntryActivity or SendToCar in onActivityResult. WidgetURLFactory
     * receives it when a widget request is built. After a successful refresh or door command it is
     * saved as the user's PIN if none is stored yet.
     */
    private String mPinentered;
    /**
     * Task that tells the server which vehicle is now the default. initOnCreate starts it after a
     * vehicle switch. handleAppWidgetAction cancels it before replacing the fragment.
     */
    private ChangeDefaultVehicleTask changeDefaultVehicleTask;
    /**
     * Read from the "fromSvl" argument. When true, handleAppWidgetAction hands widget navigation
     * to the base activity instead of switching vehicles here.
     */
    private boolean fromSvlPage;
    /**
     * The door-lock tile, captured by returnWidgetView while the grid is built.
     * handleAppWidgetAction runs it directly when DEFAULT_VEHICLE_DOOR_LOCK is set.
     */
    private View doorLockView;
    /**
     * When true, onResume skips refreshWidgetTable. It is set before leaving for SendToCar or
     * replacing the fragment for another vehicle, and cleared when ActionableWidgetTask finishes.
     * Returning from a command screen therefore keeps the current tiles and their state.
     */
    private boolean shouldNotRefreshWidgets;
    private boolean isOutageDialog;

    /**
     * Method getCurrentDate is used for getting Current date time
     */
    private String getCurrentDate() {
        // Also stores the formatted value in currentDateTimeString. The pattern gives day, short
        // month name and four-digit year.
        String dateFormat = "dd-MMM-yyyy";
        DateFormat df = new SimpleDateFormat(dateFormat);
        Date today = new Date();
        currentDateTimeString = df.format(today);
        return currentDateTimeString;
    }

    @SuppressLint("NewApi")
    private ArrayList<View> getAllChildren(View v) {

        // A plain view (not a ViewGroup) ends the recursion as a one-element list.
        if (!(v instanceof ViewGroup)) {
            ArrayList<View> viewArrayList = new ArrayList<View>();
            viewArrayList.add(v);
            return viewArrayList;
        }

        ArrayList<View> result = new ArrayList<View>();

        ViewGroup vg = (ViewGroup) v;
        // For a group, the group itself is added before each child's own subtree, and the pieces
        // are concatenated in child order.
        for (int i = 0; i < vg.getChildCount(); i++) {

            View child = vg.getChildAt(i);

            ArrayList<View> viewArrayList = new ArrayList<View>();
            viewArrayList.add(v);
            viewArrayList.addAll(getAllChildren(child));

            result.addAll(viewArrayList);
        }
        return result;
    }

    private Animation getfadeAnimation() {
        // Fades from fully transparent to opaque over 300 ms at constant speed. animateCar uses it
        // for the car picture.
        final Animation fadeAnimation = new AlphaAnimation(0, 1);
        fadeAnimation.setDuration(300);
        fadeAnimation.setInterpolator(new LinearInterpolator());
        return fadeAnimation;
    }

    /**
     * Returns the height of the view when dimension is "height", otherwise its width.
     */
    public static int getViewDimensions(View view, String dimension) {
        return dimension.equalsIgnoreCase("height") ? view.getHeight() : view.getWidth();
    }

    /**
     * Static setter used from ChangeDefaultVehicleTask to store the interior temperature chosen
     * from the response or the database.
     */
    public static String setInteriorTemp(HomeScreenFragmentNew fragment, String interiorTemp) {
        fragment.interiorTemp = interiorTemp;
        return interiorTemp;
    }

    /**
     * Lets inner tasks count one more successful command toward the rate-the-app prompt.
     */
    public static void triggerRatePopUp(HomeScreenFragmentNew fragment) {
        fragment.showRatePOpUP();
    }

    /**
     * Used by ActionableWidgetTask to re-read the hosting activity after a request, since the
     * activity may have changed while the request ran.
     */
    public static BaseActivity setBaseActivity(HomeScreenFragmentNew fragment, BaseActivity mBaseActivity) {
        fragment.mBaseActivity = mBaseActivity;
        return mBaseActivity;
    }

    public static AnalyticsData getAnalytics(HomeScreenFragmentNew fragment) {
        return fragment.analytics;
    }

    /**
     * Reads the user's vehicles from the encrypted database. Callers use the size of the result to
     * decide whether the vehicle drop-down is shown.
     */
    private ArrayList<Vehicles> getVehicleList(String username) {
        ArrayList<Vehicles> vehiclesList = null;
        DatabaseHelper helper = DatabaseHelper.getDBInstance(mHomeScreenActivity);
        vehiclesList = helper.queryVehiclesList(username);
        for (Vehicles vehicles : vehiclesList) {
        }
        return vehiclesList;
    }

    private String fetchInteriorTemp(String VIN, String email) {
        // SQLCipher needs its native libraries loaded before an encrypted database is opened. For
        // that reason the database helpers in this fragment call loadLibs before getDBInstance.
        SQLiteDatabase.loadLibs(mBaseActivity);
        DatabaseHelper helper = DatabaseHelper.getDBInstance(mBaseActivity);
        return helper.queryInteriorTemperature(VIN, email);
    }

    private BatteryRecords fetchBatteryRecords(String VIN, String email) {
        BatteryRecords batteryRecords = null;
        // Any exception while loading or querying is turned into null. Callers then treat the case
        // as "no stored records" and show placeholders.
        try {
            SQLiteDatabase.loadLibs(mBaseActivity);
            DatabaseHelper helper = DatabaseHelper.getDBInstance(mBaseActivity);
            batteryRecords = helper.queryBatteryRecords(VIN, email);
        } catch (Exception e) {
            batteryRecords = null;
        }
        return batteryRecords;
    }

    private LeafModels fetchWidgetData(String currentWidget) {
        SQLiteDatabase.loadLibs(mHomeScreenActivity);
        DatabaseHelper helper = DatabaseHelper.getDBInstance(mHomeScreenActivity);
        return helper.queryWidgetData(currentWidget);
    }

    /**
     * Returns the last-updated timestamp stored for the current VIN and username fields.
     */
    private String fetchLastUpdatedDate() {
        SQLiteDatabase.loadLibs(mBaseActivity);
        DatabaseHelper helper = DatabaseHelper.getDBInstance(mBaseActivity);
        return helper.queryLastUpdatedDate(VIN, username);
    }

    /**
     * Reloads the battery records and the interior temperature stored for this VIN and user.
     */
    private void fetchBRTempFromDB() {
        // Both fields are replaced before the callers pass them to upDateField, so the screen
        // shows exactly what the database holds.
        batteryRecords = fetchBatteryRecords(VIN, username);
        interiorTemp = fetchInteriorTemp(VIN, username);
    }

    /**
     * Runs a pending home-screen widget action at the start of onResume. For car finder or door
     * lock it switches to the widget's vehicle by rebuilding this fragment, or hands off to the
     * base activity when opened from the SVL page. A pending default-vehicle door lock runs the
     * door tile. Each branch clears its trigger flag first, so the action runs once.
     */
    private void handleAppWidgetAction() {
        isOutageDialog = true;
        // Car-finder action: both SHOW_MY_CAR_FINDER and ALLOW_WIDGET_NAVIGATION must be true.
        if (preferences.getBoolean(Utils.SHOW_MY_CAR_FINDER)
                && preferences.getBoolean(Utils.ALLOW_WIDGET_NAVIGATION)) {
            if (!fromSvlPage) {
                // Clearing ALLOW_WIDGET_NAVIGATION first keeps a later onResume from repeating the
                // switch.
                preferences.put(Utils.ALLOW_WIDGET_NAVIGATION, false);
                dialog = new Dialog(mHomeScreenActivity);
                setDialog(dialog);
                lv = (ListView) dialog.findViewById(R.id.my_vehicles_list);

                VehicleSelectionAdapter adapter = new VehicleSelectionAdapter(
                        mHomeScreenActivity, vehicleList);
                lv.setAdapter(adapter);
                lv.setOnItemClickListener(mHomeScreenActivity);

                // Looks for the vehicle whose VIN matches WIDGET_ACTION_VIN, ignoring case. No
                // match leaves the screen unchanged.
                for (int i = 0; i < vehicleList.size(); i++) {
                    if (vehicleList.get(i).getUvi().equalsIgnoreCase(preferences.getString(Utils.WIDGET_ACTION_VIN))) {

                        // Offline, an error is shown and no vehicle change happens.
                        if (tornevio.cts.com.nissanlibrary.Connectivity.Utility.AppUtils.isOnline(ConnectionManager.mContext)) {
                            Fragment fragment = new HomeScreenFragmentNew();
                            // isChangeVehicleEnabled makes the replacement fragment's initOnCreate
                            // start ChangeDefaultVehicleTask. It also makes onAsyncTaskSuccess
                            // ignore refresh results until that task finishes.
                            AppUtils.isChangeVehicleEnabled = true;
                            shouldNotRefreshWidgets = true;
                            // Any running manual refresh is stopped and its task cancelled, so its
                            // result is not applied after the vehicle changes.
                            if (preferences.getBoolean(Utils.REFRESH_RUNNING)) {
                                mRefreshIcon.clearAnimation();
                                preferences.put(Utils.REFRESH_RUNNING, false);
                                if (refreshTask != null && refreshTask.getStatus() == AsyncTask.Status.RUNNING) {
                                    refreshTask.cancel(true);
                                }
                            }
                            preferences = SecurePreferences.getInstance(mHomeScreenActivity);
                            // The selected vehicle's VIN, model year and nickname are written
                            // before setFragment. The new instance reads USER_VIN and MODEL_YEAR
                            // in onCreateView.
                            preferences.put(Utils.USER_VIN, vehicleList.get(i).getUvi());
                            preferences.put(Utils.MODEL_YEAR, vehicleList.get(i).getModelyear());
                            preferences.put(Utils.CAR_NICK_NAME, vehicleList.get(i).getNickname());



                            // Stops the climate timer kept for the previous vehicle.
                            ClimateControlTimer.getInstance().stopACTimer();
                            dialog.dismiss();
                            if (changeDefaultVehicleTask != null) {
                                changeDefaultVehicleTask.cancel(true);
                            }
                            // The replacement fragment gets the same login response, PIN and
                            // password as this one. Clearing isFirstTimeLogin makes its
                            // initOnCreate take the vehicle-change path instead of parsing the
                            // login response again.
                            if (getArguments() != null) {
                                fragmentArguments = getArguments();
                                response = fragmentArguments.getString("Login");
                                pin = fragmentArguments.getString("pin");
                                password = fragmentArguments.getString("password");
                                fragment.setArguments(fragmentArguments);
                                ((TorneVioApplication) (mHomeScreenActivity.getApplicationContext()))
                                        .setResponse(response);
                                AppConstants.isFirstTimeLogin = false;
                            }
                            mBaseActivity.setFragment(fragment, "HomeScreenFragmentNew");
                        } else {
                            AppUtils.showAPIError(mBaseActivity, TorneVioApplication.getContext()
                                    .getResources().getString(R.string.no_network_connection));
                        }
                    }
                }
            } else {
                // Coming from the SVL page, the flags are cleared and navigation is left to the
                // base activity.
                preferences.put(Utils.ALLOW_WIDGET_NAVIGATION, false);
                mBaseActivity.handlingWidgetNavigation(304, mBaseActivity);
                preferences.put(Utils.SHOW_MY_CAR_FINDER, false);
            }
        } else if (preferences.getBoolean(Utils.SHOW_DOOR_LOCK) && preferences.getBoolean(Utils.ALLOW_WIDGET_NAVIGATION)) {
            if (!fromSvlPage) {
                preferences.put(Utils.ALLOW_WIDGET_NAVIGATION, false);

                dialog = new Dialog(mHomeScreenActivity);
                setDialog(dialog);
                lv = (ListView) dialog.findViewById(R.id.my_vehicles_list);

                VehicleSelectionAdapter adapter = new VehicleSelectionAdapter(
                        mHomeScreenActivity, vehicleList);
                lv.setAdapter(adapter);
                lv.setOnItemClickListener(mHomeScreenActivity);

                for (int i = 0; i < vehicleList.size(); i++) {
                    if (vehicleList.get(i).getUvi().equalsIgnoreCase(preferences.getString(Utils.WIDGET_ACTION_VIN))) {

                        if (tornevio.cts.com.nissanlibrary.Connectivity.Utility.AppUtils.isOnline(ConnectionManager.mContext)) {
                            Fragment fragment = new HomeScreenFragmentNew();
                            AppUtils.isChangeVehicleEnabled = true;
                            shouldNotRefreshWidgets = true;
                            if (preferences.getBoolean(Utils.REFRESH_RUNNING)) {
                                mRefreshIcon.clearAnimation();
                                preferences.put(Utils.REFRESH_RUNNING, false);
                                if (refreshTask != null && refreshTask.getStatus() == AsyncTask.Status.RUNNING) {
                                    refreshTask.cancel(true);
                                }
                            }
                            preferences = SecurePreferences.getInstance(mHomeScreenActivity);
                            preferences.put(Utils.USER_VIN, vehicleList.get(i).getUvi());
                            preferences.put(Utils.MODEL_YEAR, vehicleList.get(i).getModelyear());
                            preferences.put(Utils.CAR_NICK_NAME, vehicleList.get(i).getNickname());


                            ClimateControlTimer.getInstance().stopACTimer();
                            dialog.dismiss();
                            if (changeDefaultVehicleTask != null) {
                                changeDefaultVehicleTask.cancel(true);
                            }
                            if (getArguments() != null) {
                                fragmentArguments = getArguments();
                                response = fragmentArguments.getString("Login");
                                pin = fragmentArguments.getString("pin");
                                password = fragmentArguments.getString("password");
                                fragment.setArguments(fragmentArguments);
                                ((TorneVioApplication) (mHomeScreenActivity.getApplicationContext()))
                                        .setResponse(response);
                                AppConstants.isFirstTimeLogin = false;
                            }
                            mBaseActivity.setFragment(fragment, "HomeScreenFragmentNew");
                        } else {
                            AppUtils.showAPIError(mBaseActivity, TorneVioApplication.getContext()
                                    .getResources().getString(R.string.no_network_connection));
                        }
                    }
                }
            } else {
                preferences.put(Utils.ALLOW_WIDGET_NAVIGATION, false);
                mBaseActivity.handlingWidgetNavigation(302, mBaseActivity);
                preferences.put(Utils.SHOW_DOOR_LOCK, false);
            }
        } else {
            // Default-vehicle door lock. The flag is cleared before acting. If the door tile is on
            // the grid it runs through handleWidgetExecution; otherwise the base activity handles
            // navigation.
            if (preferences.getBoolean(Utils.DEFAULT_VEHICLE_DOOR_LOCK, false)) {
                preferences.put(Utils.DEFAULT_VEHICLE_DOOR_LOCK, false);

                if (doorLockView != null) {
                    handleWidgetExecution(doorLockView);
                } else {
                    mBaseActivity.handlingWidgetNavigation(302, mBaseActivity);
                }
            }
        }
    }

    /**
     * Finds the view whose content description matches the widget name and runs its action.
     */
    private void handleWidgetCall(Object widgetObject) throws JSONException {
        Widget widget = (Widget) widgetObject;
        // getView is null before onCreateView or after the view is destroyed; in that case nothing
        // is sent.
        if (getView() != null) {
            View widgetView = null;
            // Scans every view under the root. Matching compares the content description set by
            // returnWidgetView with the widget name, and a later match replaces an earlier one.
            for (View child : getAllChildren(getView().getRootView())) {
                if (child.getContentDescription() != null && widget.getWidgetName() != null
                        && child.getContentDescription().equals(widget.getWidgetName())) {
                    widgetView = child;
                }
            }
            if (widgetView != null) {
                // WidgetURLFactory builds the request body, method and path from the tile and the
                // entered PIN. A null result means no request is sent for this tile.
                WidgetDetails url = WidgetURLFactory.getURL(widgetView, mHomeScreenActivity, mPinentered);
                if (url != null) {
                    // The widget id becomes the task's drawableKey. resetViewAfterResponse
                    // switches on it, and it is also the imageMap key used to restore the tile
                    // icon.
                    new ActionableWidgetTask(widget.getWidgetId(), url, widgetView)
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                }
            }
        }
    }

    private Intent intent = null;
    /**
     * Created on a valet-off tap right before valetAlertGetNotification runs. That task's
     * doInBackground depends on it being set.
     */
    public SettingsManager settingsManager;

    /**
     * Holds the serviceRequestId from a valet response (tags 22 and 23). RemoteStatusApi passes it
     * as the status query key for those tags.
     */
    public String vehicleId;
    private Widget wid;

    // Routes a tapped widget to its screen, dialog or vehicle command and records the tap in analytics.
    private void handleWidgetExecution(View view) {
        // 0 means no usable model year, and every year check below then fails. A non-numeric value
        // throws NumberFormatException here.
        int currentModelYear = 0;
        if (modelYear != null && !modelYear.isEmpty()) {
            currentModelYear = Integer.parseInt(modelYear);
        }

        // The tag is the Widget set by returnWidgetView. Names are compared without case against
        // localized string resources, so matching follows the current language's labels.
        wid = (Widget)view.getTag();
        // The add tile opens SettingsPage with request 131. onActivityResult rebuilds the grid
        // when it returns.
        if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.add))) {
            startActivityForResult(new Intent(mHomeScreenActivity, SettingsPage.class), 131);
            analytics.actionTrackeventsmall(getString(R.string.homescreen), getString(R.string.button_hs_fingerprint), getString(R.string.fingerprint_small), getString(R.string.button_tapped));
            return;
        }
        if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.maps_navigation_widget))) {
            Intent intent = new Intent(mHomeScreenActivity, MapsAndNavigationActivity.class);
            startActivity(intent);
            analytics.actionTrackeventsmall(getString(R.string.homescreen), getString(R.string.button_hs_map_navigation), getString(R.string.maps_navigation_small), getString(R.string.button_tapped));
            return;
        }
        // The charge-station tile opens a web page in the browser. The page depends on whether
        // COUNTRY is Canada.
        if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.charge_station_widget))) {
            Intent intent;
            if("Canada".equalsIgnoreCase(preferences.getString(Utils.COUNTRY))){
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://canada.carportal.example"));
            }else{
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.carportal.example"));
            }

            mHomeScreenActivity.startActivity(intent);
            return;
        }
        // Route planner needs a connection outside demo mode. In demo mode a dialog explains the
        // feature is unavailable.
        if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.route_planner_widget))) {
            if (! AppConstants.isDemoMode) {
                if (AppUtils.isOnline(getActivity())) {
                    Intent intent = new Intent(mHomeScreenActivity, MapsAndNavigationActivity.class);
                    intent.putExtra("navigate", "Route Planner");
                    startActivity(intent);
                } else {
                    AppUtils.showNetworkAlert(getActivity(), getString(R.string.no_network_connection));
                }
            } else
                AppUtils.callEVDialog(getActivity(), getActivity().getString(R.string.app_name), getActivity().getString(R.string.my_profile_demo_mode));
            analytics.actionTrackeventsmall(getString(R.string.homescreen), getString(R.string.button_hs_route_planner), getString(R.string.route_planner_small), getString(R.string.button_tapped));
            return;
        }
        if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.eco_ranking_widget))) {
            Intent intent = new Intent(mHomeScreenActivity, ReportsAndActivity.class);
            intent.putExtra("navigate", "EvEcoRankingFragment");
            startActivity(intent);
            analytics.actionTrackeventsmall(getString(R.string.homescreen), getString(R.string.button_hs_eco_ranking), getString(R.string.eco_ranking), getString(R.string.button_tapped));
            return;
        }
        if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.eco_tree_widget))) {
            Intent intent = new Intent(mHomeScreenActivity, ReportsAndActivity.class);
            intent.putExtra("navigate", "EvEcoTreeFragment");
            startActivity(intent);
            analytics.actionTrackeventsmall(getString(R.string.homescreen), getString(R.string.button_hs_eco_tree), getString(R.string.eco_tree), getString(R.string.button_tapped));
            return;
        }
        if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.reports_activity_widget))) {
            startActivity(new Intent(mHomeScreenActivity, ReportsAndActivity.class));
            analytics.actionTrackeventsmall(getString(R.string.homescreen), getString(R.string.button_hs_report_activity), getString(R.string.reports_activity), getString(R.string.button_tapped));
            return;
        }
        if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.help_widget))) {
            startActivity(new Intent(mHomeScreenActivity, HelpandSupportActivity2.class));
            analytics.actionTrackeventsmall(getString(R.string.homescreen), getString(R.string.button_hs_help_support), getString(R.string.help_support), getString(R.string.button_tapped));
            return;
        }
        if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.setting_widget))) {
            startActivity(new Intent(mHomeScreenActivity, SettingsActivity.class));
            analytics.actionTrackeventsmall(getString(R.string.homescreen), getString(R.string.button_hs_settings), getString(R.string.settings_small), getString(R.string.button_tapped));
            return;
        }
        if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.timer_widget))) {
            startActivity(new Intent(mHomeScreenActivity, ChargingActivity.class));
            analytics.actionTrackeventsmall(getString(R.string.homescreen), getString(R.string.button_hs_charging), getString(R.string.charging_small), getString(R.string.button_tapped));
            return;
        }
        // Car finder opens the vehicle locator. Offline it shows an API error, and in demo mode an
        // EV dialog.
        if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.car_finder_widget))) {
            Intent intent;
            if (! AppConstants.isDemoMode) {
                if (AppUtils.isOnline(mHomeScreenActivity)) {
                    intent = new Intent(mHomeScreenActivity, MapsAndNavigationActivity.class);
                    intent.putExtra("navigate", "Vehicle Locator");
                    startActivity(intent);
                    analytics.actionTrackeventsmall(getString(R.string.homescreen), getString(R.string.button_hs_vehicle_locator), getString(R.string.vehicle_locator_small), getString(R.string.button_tapped));
                } else
                    AppUtils.showAPIError(mBaseActivity, getString(R.string.no_network_connection));
            } else
                AppUtils.callEVDialog(mBaseActivity, mBaseActivity.getString(R.string.app_name), mBaseActivity.getString(R.string.my_profile_demo_mode));
            return;
        }
        // Vehicle control checks in order. Expiry days of 0 show the expiry message. Otherwise the
        // model year must be 2018 or later. For example, 30 days left on a 2017 car gives the
        // model-year message.
        if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.vehicle_control_widget))) {
            if (wid.getExpiryDays() != 0) {
                if (currentModelYear != 0 && currentModelYear >= 2018) {
                    startActivity(new Intent(mHomeScreenActivity, DashboardControlActivity.class));
                } else {
                    String info = getString(R.string.model_year_validation);
                    AppUtils.showAPIError(mHomeScreenActivity, info, "Info");
                }
            } else {
                String info = mHomeScreenActivity.getString(R.string.widget_expiry);
                AppUtils.showAPIError(mHomeScreenActivity, info);
            }
            analytics.actionTrackeventsmall(getString(R.string.homescreen), getString(R.string.button_hs_vehicle_control), getString(R.string.vehicle_control), getString(R.string.button_tapped));
            return;
        }
        if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.climate_timer_widget))) {
            startActivity(new Intent(mHomeScreenActivity, ClimateActivity.class));
            analytics.actionTrackeventsmall(getString(R.string.homescreen), getString(R.string.button_hs_climate_control), getString(R.string.climate_control), getString(R.string.button_tapped));
            return;
        }
        // Speed, curfew, boundary and valet alerts use the same expiry-then-model-year check. Each
        // opens SettingsActivity with its fragment name in the "navigate" extra.
        if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.speed_alert_widget))) {
            if (wid.getExpiryDays() != 0) {
                if (currentModelYear != 0 && currentModelYear >= 2018) {
                    Intent intent = new Intent(mHomeScreenActivity, SettingsActivity.class);
                    intent.putExtra("navigate", "SpeedAlertFragment");
                    startActivity(intent);
                } else {
                    String info = getString(R.string.model_year_validation);
                    AppUtils.showAPIError(mHomeScreenActivity, info, "Info");
                }
            } else {
                String info = mHomeScreenActivity.getString(R.string.widget_expiry);
                AppUtils.showAPIError(mHomeScreenActivity, info);
            }
            analytics.actionTrackeventsmall(getString(R.string.homescreen), getString(R.string.button_hs_speed_alert), getString(R.string.speed_alert_small), getString(R.string.button_tapped));
            return;
        }
        if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.curfew_alert_widget))) {
            if (wid.getExpiryDays() != 0) {
                if (currentModelYear != 0 && currentModelYear >= 2018) {
                    Intent intent = new Intent(mHomeScreenActivity, SettingsActivity.class);
                    intent.putExtra("navigate", "CurfewAlertFragment");
                    startActivity(intent);
                } else {
                    String info = getString(R.string.model_year_validation);
                    AppUtils.showAPIError(mHomeScreenActivity, info, "Info");
                }
            } else {
                String info = mHomeScreenActivity.getString(R.string.widget_expiry);
                AppUtils.showAPIError(mHomeScreenActivity, info);
            }
            analytics.actionTrackeventsmall(getString(R.string.homescreen), getString(R.string.button_hs_curfew_alert), getString(R.string.curfew_alert_small), getString(R.string.button_tapped));
            return;
        }
        if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.boundary_alert_widget))) {
            if (wid.getExpiryDays() != 0) {
                if (currentModelYear != 0 && currentModelYear >= 2018) {
                    Intent intent = new Intent(mHomeScreenActivity, SettingsActivity.class);
                    intent.putExtra("navigate", "BoundaryAlertFragment");
                    startActivity(intent);
                } else {
                    String info = getString(R.string.model_year_validation);
                    AppUtils.showAPIError(mHomeScreenActivity, info, "Info");
                }
            } else {
                String info = mHomeScreenActivity.getString(R.string.widget_expiry);
                AppUtils.showAPIError(mHomeScreenActivity, info);
            }
            analytics.actionTrackeventsmall(getString(R.string.homescreen), getString(R.string.button_hs_boundary_alert), getString(R.string.boundary_alert_small), getString(R.string.button_tapped));
            return;
        }
        if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.valet_alert_widget))) {
            if (wid.getExpiryDays() != 0) {
                if (currentModelYear != 0 && currentModelYear >= 2018) {
                    Intent intent = new Intent(mHomeScreenActivity, SettingsActivity.class);
                    intent.putExtra("navigate", "ValetAlertFragment");
                    startActivity(intent);
                } else {
                    String info = getString(R.string.model_year_validation);
                    AppUtils.showAPIError(mHomeScreenActivity, info, "Info");
                }
            } else {
                String info = mHomeScreenActivity.getString(R.string.widget_expiry);
                AppUtils.showAPIError(mHomeScreenActivity, info);
            }
            analytics.actionTrackeventsmall(getString(R.string.homescreen), getString(R.string.button_hs_valet_alert), getString(R.string.valet_alert_small), getString(R.string.button_tapped));
            return;
        }
        // Roadside assistance is refused in demo mode. Otherwise the expiry message is shown only
        // for 2018+ cars with 0 days left; older cars always get the call dialog.
        if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.roadside_widget)) || wid.getWidgetName().equalsIgnoreCase(getString(R.string.ev_roadside_widget))) {
            if (AppConstants.isDemoMode)
                AppUtils.showCommonAlert(mBaseActivity, mBaseActivity.getString(R.string.my_profile_demo_mode));
            else {
                if (wid.getExpiryDays() == 0 && currentModelYear >= 2018) {
                    String info = mHomeScreenActivity.getString(R.string.widget_expiry);
                    AppUtils.showAPIError(mHomeScreenActivity, info);
                } else {
                    AppUtils.callEVDialog(mHomeScreenActivity, getString(R.string.roadside_assistance), getString(R.string.myDetails_phoneno));
                    // The dialog does not change the refresh state, but the refresh-icon rotation
                    // is started again if a refresh is still flagged.
                    if (preferences.getBoolean(Utils.REFRESH_RUNNING))
                        startRefreshAnimation();
                }
            }
            analytics.actionTrackeventsmall(getString(R.string.homescreen), getString(R.string.button_hs_roadside_assistance), getString(R.string.roadside_assistance_small), getString(R.string.button_tapped));
            return;
        }
        // The map-update tile has no action here.
        if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.map_update_widget))) {
        }else if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.lights_on_widget)) || wid.getWidgetName().equalsIgnoreCase(getString(R.string.hornlights_on_widget))) {
            // Lights and horn-lights need a connection unless in demo mode, and a non-zero expiry.
            if (AppUtils.isOnline(getActivity()) || AppConstants.isDemoMode) {
                if (wid.getExpiryDays() != 0) {
                    String screenName = "LightsScreen";
                    if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.lights_on_widget))) {
                        screenName = "LightsScreen";
                    } else {
                        screenName = "LightsAndHornScreen";
                    }
                    // Set before leaving for SendToCar so that onResume on return does not rebuild
                    // the grid.
                    shouldNotRefreshWidgets = true;
                    int[] loc = new int[2];
                    view.getLocationOnScreen(loc);

                    // The tile centre on screen is sent to SendToCar as the start position.
                    // Integer division halves the size first: a tile at x 100 and 301 px wide
                    // gives 100 + 150 = 250.
                    float startX = loc[0] + view.getWidth() / 2;
                    float startY = loc[1] + view.getHeight() / 2;
                    Intent intent = new Intent(view.getContext(), SendToCar.class);
                    intent.putExtra("btnOnPositionX", startX);
                    intent.putExtra("btnOnPositionY", startY);
                    intent.putExtra("ScreenName", screenName);
                    intent.putExtra("viewdetail", (Serializable) view.getTag());
                    // Request 100 returns to onActivityResult. There the PIN and the "viewdetail"
                    // widget are used to call handleWidgetCall.
                    startActivityForResult(intent, 100);
                } else {
                    String info = mHomeScreenActivity.getString(R.string.widget_expiry);
                    AppUtils.showAPIError(mHomeScreenActivity, info);
                }
            } else
                AppUtils.showNetworkAlert(getActivity(), getString(R.string.no_network_connection));
        } else {
            // Widget id 100 has no action.
            if (wid.getWidgetId() == 100) {
            } else {
                if (currentModelYear != 0 && currentModelYear >= 2018) {
                    // Door lock and unlock show a confirmation dialog that receives this fragment
                    // and the tile's Widget, instead of sending the command directly.
                    if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.door_lock_widget)) || wid.getWidgetName().equalsIgnoreCase(getString(R.string.door_unlock_widget))) {
                        if (AppUtils.isOnline(getActivity()) || AppConstants.isDemoMode) {
                            if (wid.getExpiryDays() != 0) {
                                if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.door_lock_widget))) {
                                    AppUtils.showAPILockUnlockHomeScreen(mBaseActivity, this, "Lock", getString(R.string.lock_msg), (Serializable) view.getTag());
                                } else if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.door_unlock_widget))) {
                                    AppUtils.showAPILockUnlockHomeScreen(mBaseActivity, this, "UnLock", getString(R.string.unlock_msg), (Serializable) view.getTag());
                                } else {
                                    return;
                                }
                            } else {
                                String info = mHomeScreenActivity.getString(R.string.widget_expiry);
                                AppUtils.showAPIError(mHomeScreenActivity, info);
                            }
                        } else {
                            AppUtils.showNetworkAlert(getActivity(), getString(R.string.no_network_connection));
                        }

                    } else if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.start_charge_widget)) || wid.getWidgetName().equalsIgnoreCase(getString(R.string.climate_start_widget)) || wid.getWidgetName().equalsIgnoreCase(getString(R.string.climate_stop_widget))) {
                        if (AppUtils.isOnline(getActivity()) || AppConstants.isDemoMode) {//TO handle offline mnode of app
                            shouldNotRefreshWidgets = true;
                            int[] loc = new int[2];
                            view.getLocationOnScreen(loc);
                            float startX = loc[0] + view.getWidth() / 2;
                            float startY = loc[1] + view.getHeight() / 2;
                            Intent intent = new Intent(view.getContext(), SendToCar.class);
                            intent.putExtra("btnOnPositionX", startX);
                            intent.putExtra("btnOnPositionY", startY);
                            if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.start_charge_widget))) {
                                intent.putExtra("ScreenName", "ChargingScreen");
                            } else if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.climate_start_widget))) {
                                intent.putExtra("ScreenName", "ClimateOn");
                            } else if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.climate_stop_widget))) {
                                intent.putExtra("ScreenName", "ClimateOff");
                            }
                            intent.putExtra("viewdetail", (Serializable) view.getTag());
                            startActivityForResult(intent, 100);
                        } else {
                            AppUtils.showNetworkAlert(getActivity(), getString(R.string.no_network_connection));
                        }
                    } else if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.valet_on_widget)) || wid.getWidgetName().equalsIgnoreCase(getString(R.string.valet_off_widget))) {
                        // Valet on/off checks connection, expiry and model year again. It then
                        // starts SendToCar and, at once, the valet request itself.
                        if (AppUtils.isOnline(getActivity()) || AppConstants.isDemoMode) {
                            if (wid.getExpiryDays() != 0) {
                                if ((currentModelYear != 0 && currentModelYear >= 2018)) {
                                    shouldNotRefreshWidgets = true;
                                    int[] loc = new int[2];
                                    view.getLocationOnScreen(loc);
                                    float startX = loc[0] + view.getWidth() / 2;
                                    float startY = loc[1] + view.getHeight() / 2;
                                    Intent intent = new Intent(view.getContext(), SendToCar.class);
                                    intent.putExtra("btnOnPositionX", startX);
                                    intent.putExtra("btnOnPositionY", startY);
                                    intent.putExtra("ScreenName", "valetalertscreen");
                                    intent.putExtra("viewdetail", (Serializable) view.getTag());
                                    startActivityForResult(intent, 300);
                                    try {
                                        // Valet off first fetches the current service request id
                                        // through valetAlertGetNotification, which then dispatches
                                        // the widget call. Valet on calls handleWidgetCall
                                        // directly.
                                        if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.valet_off_widget))) {
                                            settingsManager = new SettingsManager(getActivity());
                                            new valetAlertGetNotification(view.getTag()).execute();
                                        } else {
                                            handleWidgetCall(view.getTag());
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                } else {
                                    String info = getString(R.string.model_year_validation);
                                    AppUtils.showAPIError(mHomeScreenActivity, info, "Info");
                                }
                            } else {
                                String info = mHomeScreenActivity.getString(R.string.widget_expiry);
                                AppUtils.showAPIError(mHomeScreenActivity, info);
                            }
                        } else {
                            AppUtils.showNetworkAlert(getActivity(), getString(R.string.no_network_connection));
                        }
                    } else {
                        // 2018+ tiles not named above are sent straight to handleWidgetCall.
                        try {
                            handleWidgetCall(view.getTag());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else if ((wid.getWidgetName().equalsIgnoreCase(getString(R.string.start_charge_widget)) || wid.getWidgetName().equalsIgnoreCase(getString(R.string.climate_start_widget)) || wid.getWidgetName().equalsIgnoreCase(getString(R.string.climate_stop_widget)))) {
                    if (AppUtils.isOnline(getActivity()) || AppConstants.isDemoMode) {//TO handle offline mnode of app
                        shouldNotRefreshWidgets = true;
                        int[] loc = new int[2];
                        view.getLocationOnScreen(loc);

                        float startX = loc[0] + view.getWidth() / 2;
                        float startY = loc[1] + view.getHeight() / 2;
                        Intent intent = new Intent(view.getContext(), SendToCar.class);
                        intent.putExtra("btnOnPositionX", startX);
                        intent.putExtra("btnOnPositionY", startY);

                        if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.start_charge_widget))) {
                            intent.putExtra("ScreenName", "ChargingScreen");
                        } else if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.climate_start_widget))) {
                            intent.putExtra("ScreenName", "ClimateOn");
                        } else if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.climate_stop_widget))) {
                            intent.putExtra("ScreenName", "ClimateOff");
                        }
                        intent.putExtra("viewdetail", (Serializable) view.getTag());
                        startActivityForResult(intent, 100);
                    } else {
                        AppUtils.showNetworkAlert(getActivity(), getString(R.string.no_network_connection));
                    }
                } else {
                    try {
                        handleWidgetCall(view.getTag());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Static, so the demo login JSON survives when a new instance replaces this fragment. It is
     * set only in demo mode and only when arguments are present.
     */
    private static String demoModeResponse;
    private BatteryRecords batteryRecords;
    public ConnectionManager connectionManager;
    /**
     * modelYear comes from MODEL_YEAR and may be null or the text "null". Several methods parse
     * it, so those values need the guards used where it is read.
     */
    private String VehicleNickName, username, modelYear;
    private CircProgBar circularProgressBar;
    /**
     * Sent as the X start position when onActivityResult reopens SendToCar after a PIN entry.
     */
    public float batteryLevel;
    private BatteryStatusManager mBatteryStatusManager;
    private Vehicles mVehicle;
    private Date date;
    public Bundle fragmentArguments;
    private List<Vehicles> vehicles;
    private String response, timezone;
    public Handler handler;
    private LoginResponse logindemoResponse;
    private InteriorTempRecords interiorTempRecords;
    private ImageView mCarImage;
    private TextView mRefreshDate, mPluginStatus, mPluginPercentage, mMaxMilesTextView, mMinMilesTextView, mInteriortemp, mInteriortempheader, mPluginStatusheader, mlastTripheader, mOn, mOff, mClimateText, mQuickValue, mStandardValue, mTrickleValue, mQuickTitle, mStandardTitle, mTrickleTitle;
    private LinearLayout mClimate, mlastTrip, mUpperLayout, mLowerLayout, mGridLayout, quickLayout, standardLayout, trickleLayout;
    private ImageView historyRefresh;
    private RelativeLayout historyRefreshBg, historyRefreshHolder;
    private ImageView refreshWidget;
    private RelativeLayout refreshWidgetHolder, refreshWidgetBg, mHorizontalViewPagerLayout;
    private TextView mTitle;
    private ImageView mDropDown;
    private String lastUpdatedDateTime;
    private ReviewManager reviewManager;
    /**
     * Maps widget id to drawable resource name, filled in onCreateView. It gives tile icons and
     * the icon restored after a tick animation or a failed command.
     */
    private HashMap<Integer, String> imageMap;
    private String servicerequestId;

    // Static accessors to the fragment's private state.
    public static float accessPopulateBatteryRecords(HomeScreenFragmentNew fragment, BatteryRecords records, String s) {
        return fragment.populateBatteryRecords(records, s);
    }

    public static HashMap<Integer, String> accessImageMap(HomeScreenFragmentNew fragment) {
        return fragment.imageMap;
    }

    /**
     * isAdded guards the getResources calls, which need the fragment to be attached to its
     * activity.
     */
    private void initCircularProgressBar() {
        if (isAdded()) {
            circularProgressBar.setProgress(0.0F);
            circularProgressBar.setColor(ContextCompat.getColor(mHomeScreenActivity, R.color.widget_background));
            circularProgressBar.setBackgroundColor(ContextCompat.getColor(mHomeScreenActivity,
                    R.color.widget_background));
            circularProgressBar.setProgressBarWidth(getResources().getDimension(R.dimen.default_stroke_width));
            circularProgressBar.setBackgroundProgressBarWidth(getResources()
                    .getDimension(R.dimen.default_background_stroke_width));
        }
    }

    /**
     * Moves the battery ring from its present charge to the given percentage.
     */
    private void animateCircularProgressBar(float progress) {
        // Animates the ring over 1000 ms.
        circularProgressBar.setProgressWithAnimation(progress, 1000);
    }

    /**
     * Fades the car image in.
     */
    private void animateCar() {
        mCarImage.startAnimation(getfadeAnimation());
    }

    /**
     * Shows or hides the controls by model year: below 2016 without map and vehicle control,
     * 2016 to 2017 without vehicle control, 2018 and above with both.
     */
    private void checkvehiclemodel(String modelYear) {
        // Throws NumberFormatException on a null or non-numeric year. The delayed start-up
        // runnable in onCreateView catches that.
        int year = Integer.parseInt(modelYear);
        if (year < 2016) {
            historyRefreshHolder.setVisibility(View.INVISIBLE);
            mInteriortemp.setVisibility(View.INVISIBLE);
            mInteriortempheader.setVisibility(View.INVISIBLE);
            mBaseActivity.hideMapAndVehicleControl();
        } else if (year < 2018) {
            historyRefreshHolder.setVisibility(View.INVISIBLE);
            mInteriortemp.setVisibility(View.INVISIBLE);
            mInteriortempheader.setVisibility(View.INVISIBLE);
            mBaseActivity.hideVehicleControl();
        } else {
            historyRefreshHolder.setVisibility(View.VISIBLE);
            mInteriortemp.setVisibility(View.VISIBLE);
            mInteriortempheader.setVisibility(View.VISIBLE);
            mBaseActivity.showVehicleControl();
        }
    }

    /**
     * Shows the car picture for the model year; before 2018 demo mode has its own picture.
     */
    private void checkVehicleImage(String modelYear) {
        if (Integer.parseInt(modelYear) < 2018) {
            mCarImage.setImageResource(AppConstants.isDemoMode ? R.drawable.new_car_3d : R.drawable.car_front);
        } else {
            mCarImage.setImageResource(R.drawable.car_front_2018);
        }
    }

    /**
     * Loads the vehicle and battery data after start-up. Later starts use demo data or, after a
     * vehicle switch, ChangeDefaultVehicleTask. After a first login or a language change, the
     * login response is parsed instead: the first vehicle is stored, its battery data is saved or
     * backfilled from the database, and the ring is drawn. Either way the car name and image are
     * refreshed at the end.
     */
    private void initOnCreate() {

        mRefreshIcon.setOnClickListener(this);

        mBatteryStatusManager = new BatteryStatusManager(mHomeScreenActivity);



        // The normal path skips parsing the login response. It applies when the user has logged in
        // before and the language did not just change.
        if (!AppConstants.isFirstTimeLogin && !((TorneVioApplication) mHomeScreenActivity.getApplicationContext()).isHasLanguageChanged()) {
            if (AppConstants.isDemoMode) {  //During Demo Mode
                Gson gson = new GsonBuilder().create();
                // Demo data comes from the static demoModeResponse. The vehicle matching
                // DEMO_MODE_VIN supplies the battery and temperature records.
                logindemoResponse = gson.fromJson(demoModeResponse, LoginResponse.class);
                vehicles = logindemoResponse.getVehicles();
                for (Vehicles vehicles : vehicles) {
                    if (vehicles.getUvi().equalsIgnoreCase(AppConstants.DEMO_MODE_VIN)) {
                        batteryRecords = vehicles.getBatteryRecords();
                        interiorTempRecords = vehicles.getInteriorTempRecords();

                        break;
                    }


                }
                refreshWidgetTable(modelYear, AppConstants.DEMO_MODE_VIN);
                populateCARName();
                animateCar();

            } else {
                // Only a vehicle switch starts the task here. Otherwise no network call is made
                // from this method.
                if (AppUtils.isChangeVehicleEnabled) {
                    ((TorneVioApplication) mHomeScreenActivity.getApplicationContext()).clearExpiryMap();
                    changeDefaultVehicleTask = new ChangeDefaultVehicleTask();
                    changeDefaultVehicleTask.execute();
                }

            }


        } else {
            Gson gson = new GsonBuilder().create();
            // A null or unparseable response leaves loginResponse null. The get(0) further down
            // then throws.
            LoginResponse loginResponse = gson.fromJson(response, LoginResponse.class);
            if (loginResponse != null)
                loginResponse.getVehicles();

            // The vehicles field is set elsewhere. When it already holds data, its first entry is
            // saved as a widget refresh, or in demo mode the widgets and wearable are logged out.
            if (vehicles != null) {
                Vehicles vehicles = this.vehicles.get(0);
                String refreshWidgetData = new Gson().toJson(vehicles);
                if (AppConstants.isDemoMode) {
                    ((TorneVioApplication) TorneVioApplication.mContext).sendMessageToWear(WearableServiceUtils.REQUEST_LOGOUT_PATH, WearableServiceUtils.EMPTY_STRING);
                    mBaseActivity.logoutFromWidgets();
                } else
                    saveResponseWidgetRefresh(refreshWidgetData);
            }
            // Reloaded from the database so the drop-down is shown only when the user has more
            // than one vehicle.
            vehicles = getVehicleList(username);

            System.out.println("@@## vehicle size ==> " + vehicles.size());
            if (vehicles.size() > 1) {

                mDropDown.setOnClickListener(HomeScreenFragmentNew.this);
                mTitle.setOnClickListener(HomeScreenFragmentNew.this);

                mDropDown.setVisibility(View.VISIBLE);
            } else {
                mDropDown.setVisibility(View.GONE);

            }

            // The first vehicle in the login response is taken as the default and stored on the
            // application object.
            mVehicle = loginResponse.getVehicles().get(0);

            if (mVehicle.getNickname() != null)
                VehicleNickName = mVehicle.getNickname();

            if (VehicleNickName != null)
                preferences.put(Utils.CAR_NICK_NAME, VehicleNickName);
            ((TorneVioApplication) mBaseActivity.getApplicationContext()).setmDefaultVehicle(mVehicle);
            checkvehiclemodel(modelYear);
            if (mVehicle.getBatteryRecords() != null) {


                batteryRecords = mVehicle.getBatteryRecords();
                interiorTempRecords = mVehicle.getInteriorTempRecords();
                if (interiorTempRecords != null) {
                    interiorTemp = interiorTempRecords.getInc_temp();
                }
                if (AppConstants.isDemoMode) {
                    logindemoResponse = loginResponse;
                    String results1 = DateUtils.getDate(mBaseActivity, AppUtils.getCurrentUTC(), timezone);
                    mRefreshDate.setText(new StringBuilder().append(mBaseActivity.getResources().getString(R.string.updated_date)).append(" ").append(results1).toString());
                } else {
                    // Records from the response are used unless they are missing or report
                    // ELECTRIC_WAVE_ABNORMAL.
                    if (batteryRecords!=null && batteryRecords.getOperationResult()!=null && !batteryRecords.getOperationResult().equalsIgnoreCase("ELECTRIC_WAVE_ABNORMAL")) {
                        // Without a timestamp in the response, the stored records are read
                        // instead. Their date is shown unless it is missing or "0".
                        if (batteryRecords.getLastUpdatedDateAndTime() == null) {
                           batteryRecords = fetchBatteryRecords(VIN, username);
                            if (batteryRecords == null) {
                                mRefreshDate.setText(mBaseActivity.getResources().getString(R.string.not_available));
                            } else if (batteryRecords.getLastUpdatedDateAndTime() != null && !batteryRecords.getLastUpdatedDateAndTime().equalsIgnoreCase("0")) {
                                String results1 = DateUtils.getDate(mBaseActivity, batteryRecords.getLastUpdatedDateAndTime(), timezone);
                                mRefreshDate.setText(new StringBuilder().append(mBaseActivity.getResources().getString(R.string.updated_date)).append(" ").append(results1).toString());
                            }
                        } else

                        {
                            // Valid records with a timestamp are written to the database with the
                            // interior temperature, and their date becomes lastUpdatedDateTime.
                            SQLiteDatabase.loadLibs(mHomeScreenActivity);
                            DatabaseHelper.getDBInstance(mHomeScreenActivity).updateBatteryTable(batteryRecords, VIN, username, interiorTemp);
                            String results1 = DateUtils.getDate(mBaseActivity, batteryRecords.getLastUpdatedDateAndTime(), timezone);
                            lastUpdatedDateTime = results1;
                            mRefreshDate.setText(new StringBuilder().append(mBaseActivity.getResources().getString(R.string.updated_date)).append(" ").append(results1).toString());
                        }
                    }else{
                        // Abnormal or missing records fall back to the database copy for both the
                        // data and the date label.
                        batteryRecords = fetchBatteryRecords(VIN, username);
                        if (batteryRecords != null && batteryRecords.getLastUpdatedDateAndTime() != null && !batteryRecords.getLastUpdatedDateAndTime().equalsIgnoreCase("0")) {
                            String results1 = DateUtils.getDate(mBaseActivity, batteryRecords.getLastUpdatedDateAndTime(), timezone);
                            mRefreshDate.setText(new StringBuilder().append(mBaseActivity.getResources().getString(R.string.updated_date)).append(" ").append(results1).toString());
                        }
                    }
                }
                // Checked again after the branches above, so the values passed to
                // populateBatteryRecords are never the abnormal ones.
                if(batteryRecords==null || (batteryRecords.getOperationResult()!=null && batteryRecords.getOperationResult().equalsIgnoreCase("ELECTRIC_WAVE_ABNORMAL")))
                    batteryRecords = fetchBatteryRecords(VIN, username);
                if (interiorTempRecords == null) {
                    interiorTemp = fetchInteriorTemp(VIN, username);
                } else {
                    interiorTemp = interiorTempRecords.getInc_temp();
                }
                // A result of 0 means no charge level could be computed. The ring is then reset
                // instead of animated.
                float battValue = populateBatteryRecords(batteryRecords, interiorTemp);
                if (battValue != 0)
                    animateCircularProgressBar(battValue);
                else
                    initCircularProgressBar();
            }
            // Cleared so that later instances take the normal path in the check above.
            AppConstants.isFirstTimeLogin = false;

            if (((TorneVioApplication) mHomeScreenActivity.getApplicationContext()).isHasLanguageChanged()) {
                ((TorneVioApplication) mHomeScreenActivity.getApplicationContext()).setHasLanguageChanged(false);
            }
        }
        // Runs on every path, so the title and car fade-in follow each call.
        populateCARName();
        animateCar();
    }

    private void initViews() {


        mHorizontalViewPagerLayout = view.findViewById(R.id.horizontal_pager_layout);

        quickLayout = view.findViewById(R.id.quick_layout);
        standardLayout = view.findViewById(R.id.standard_layout);
        trickleLayout = view.findViewById(R.id.trickle_layout);

        historyRefresh = view.findViewById(R.id.history_refresh);
        historyRefreshBg = view.findViewById(R.id.history_refresh_bg);
        historyRefreshHolder = view.findViewById(R.id.history_refresh_holder);

        refreshWidgetHolder = view.findViewById(R.id.refresh_holder);
        refreshWidget = view.findViewById(R.id.refresh);
        refreshWidgetBg = view.findViewById(R.id.refresh_bg);

        mRefreshIcon = view.findViewById(R.id.refresh_icon);
        mCarImage = view.findViewById(R.id.thumb_img);
        mRefreshDate = view.findViewById(R.id.refreshdate);
        // The last-updated text view is handed to AppUtils, so other code can update it.
        AppUtils.setRefreshTextView(mRefreshDate);
        mQuickValue = view.findViewById(R.id.quick_value);
        mStandardValue = view.findViewById(R.id.standard_value);
        mTrickleValue = view.findViewById(R.id.trickle_value);

        mUpperLayout = view.findViewById(R.id.upperWidList);
        mLowerLayout = view.findViewById(R.id.lowerWidList);
        mMinMilesTextView = view.findViewById(R.id.minval);
        mMaxMilesTextView = view.findViewById(R.id.maxval);

        circularProgressBar = view.findViewById(R.id.circularProgressbar);
        mInteriortemp = view.findViewById(R.id.interiortemp);

        mPluginStatus = view.findViewById(R.id.pluginstatus);
        mPluginPercentage = view.findViewById(R.id.percentage);
        mClimate = view.findViewById(R.id.linearmile1);
        mlastTrip = view.findViewById(R.id.linearmile);

        mInteriortempheader = view.findViewById(R.id.tempvalue);
        mPluginStatusheader = view.findViewById(R.id.charge);
        mlastTripheader = view.findViewById(R.id.mile);

        mOn = view.findViewById(R.id.min);
        mOff = view.findViewById(R.id.max);
        mClimateText = view.findViewById(R.id.dash);

        mQuickTitle = view.findViewById(R.id.quick_title);
        mStandardTitle = view.findViewById(R.id.standard_title);
        mTrickleTitle = view.findViewById(R.id.trickle_title);
        mGridLayout = view.findViewById(R.id.gridviewlayout);
    }

    /**
     * The database answers with text that is parsed as a boolean. A null VIN gives false without a
     * query.
     */
    private boolean isVehicleSubscribed(String carName, String username) {
        SQLiteDatabase.loadLibs(mHomeScreenActivity);
        DatabaseHelper dbInstance = DatabaseHelper.getDBInstance(mHomeScreenActivity);
        return Boolean.parseBoolean(carName != null ? dbInstance.isVehicleSubscribed(carName, username) : "false");
    }

    /**
     * True when the per-vehicle widget table has at least one row. A null VIN counts as none.
     */
    private boolean isWidgetPresentInChild(String carName, String username) {
        SQLiteDatabase.loadLibs(mHomeScreenActivity);
        DatabaseHelper dbInstance = DatabaseHelper.getDBInstance(mHomeScreenActivity);
        return (carName != null ? dbInstance.isWidgetAvailable(carName, username) : 0) != 0;
    }

    public static LinearLayout accessClimateLayout(HomeScreenFragmentNew fragment) {
        return fragment.mClimate;
    }

    public static String accessServiceRequestId(HomeScreenFragmentNew fragment) {
        return fragment.servicerequestId;
    }

    public static Animation accessFadeAnimation(HomeScreenFragmentNew fragment) {
        return fragment.getfadeAnimation();
    }

    public static String accessSetServiceRequestId(HomeScreenFragmentNew fragment, String servicerequestId) {
        fragment.servicerequestId = servicerequestId;
        return servicerequestId;
    }

    public static TextView accessPluginStatus(HomeScreenFragmentNew fragment) {
        return fragment.mPluginStatus;
    }

    public static void accessReloadDataFromDB(HomeScreenFragmentNew fragment) {
        fragment.reloadDataFromDB();
    }

    private static void onRateAppFailure(Exception e) {
    }

    /**
     * onRateAppTaskComplete continues the in-app review started by showRateApp. It opens the
     * review flow when review info is available, and otherwise opens the store page.
     */
    private void onRateAppTaskComplete(Task<ReviewInfo> task) {

        if (task.isSuccessful()) {
            // We got the ReviewInfo object
            ReviewInfo reviewInfo = task.getResult();
            Task<Void> flow = reviewManager.launchReviewFlow(getActivity(), reviewInfo);
            flow.addOnCompleteListener(task1 -> {
                // The flow has finished; no matter the result, the app flow continues.
            });
        } else {
            // Review info unavailable; fall back to the Play Store page.
            redirectToPlayStore();
        }
    }

    private VehicleControlManager mVehicleControlManager;
    public float btnOnPositionY;
    public AsyncTask autoRefreshTask;
    public DisplayMetrics displayMetrics;

    /**
     * Shows the vehicle list dialog under the drop-down. Outside demo mode a selection stores the
     * vehicle in preferences and rebuilds this fragment, which then runs ChangeDefaultVehicleTask.
     * In demo mode the screen is updated in place from the demo login data.
     */
    private void loadMyVehicleList() {
        setDialog(dialog= new Dialog(mHomeScreenActivity));
        lv = dialog.findViewById(R.id.my_vehicles_list);

        SQLiteDatabase.loadLibs(mHomeScreenActivity);

        vehicleList = getVehicleList(username);

        // Adapter showing the user's vehicles
        VehicleSelectionAdapter vehicleAdapter = new VehicleSelectionAdapter(mHomeScreenActivity,vehicleList);
        lv.setAdapter(vehicleAdapter);

        // Set up on click listener for user selects vehicle from dialog
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View selectedView, int i, long l) {

                // Set for both modes. Outside demo mode it makes the new instance start
                // ChangeDefaultVehicleTask.
                AppUtils.isChangeVehicleEnabled=true;

                // Check for demo mode
                if (!AppConstants.isDemoMode) {

                    // Set the per vehicle widget refresh to not run
                    setShouldNotRefreshWidgets(HomeScreenFragmentNew.this, true);
                    // Checks if the battery percentage is refreshing. If so, cancel this refresh.
                    if (getPreferences(HomeScreenFragmentNew.this).getBoolean(Utils.REFRESH_RUNNING)) {
                        // A running manual refresh is stopped and cancelled so its result is not
                        // applied after the switch.
                        getRefreshIcon(HomeScreenFragmentNew.this).clearAnimation();
                        getPreferences(HomeScreenFragmentNew.this).put(Utils.REFRESH_RUNNING, false);
                        if(refreshTask!=null){
                            if(refreshTask.getStatus()==AsyncTask.Status.RUNNING){
                                refreshTask.cancel(true);
                            }
                        }
                    }

                    // Update preferences with the selected VINs values
                    setPreferences(HomeScreenFragmentNew.this, SecurePreferences.getInstance(getHomeScreenActivity(HomeScreenFragmentNew.this)));
                    // Written before the new fragment is created, because its onCreateView reads
                    // USER_VIN and MODEL_YEAR.
                    getPreferences(HomeScreenFragmentNew.this).put(Utils.USER_VIN, ((Vehicles) parent.getItemAtPosition(i)).getUvi());
                    getPreferences(HomeScreenFragmentNew.this).put(Utils.MODEL_YEAR, ((Vehicles) parent.getItemAtPosition(i)).getModelyear());
                    getPreferences(HomeScreenFragmentNew.this).put(Utils.CAR_NICK_NAME, ((Vehicles) parent.getItemAtPosition(i)).getNickname());
                    // The telematics flag of the chosen vehicle is stored under its own key.
                    getPreferences(HomeScreenFragmentNew.this).put("telematicsenabled",((Vehicles) parent.getItemAtPosition(i)).getTelematicsenabled());

                    ClimateControlTimer.getInstance().stopACTimer();

                    // dismiss the dialog and launch the home view
                    dialog.dismiss();
                    // A fresh instance is created rather than reloading this one. Its start-up
                    // then picks up the new vehicle from preferences.
                    mBaseActivity.setFragment(new HomeScreenFragmentNew(), "");
                }

                // Update the demo mode vin
                else {
                    // Demo mode switches the static demo VIN and the VIN field. Nothing is
                    // requested from the server.
                    AppConstants.DEMO_MODE_VIN = ((Vehicles) parent.getItemAtPosition(i)).getUvi();
                    VIN = AppConstants.DEMO_MODE_VIN;
                    getPreferences(HomeScreenFragmentNew.this).put(Utils.DEMO_VIN, VIN);
                    // Set data to UI
                    ArrayList<Vehicles> vehicle = (ArrayList<Vehicles>) logindemoResponse.getVehicles();
                    // Stays 0 when no demo vehicle matches, which then selects the below-2016
                    // layout.
                    int modelYear = 0;
                    if (vehicle != null && vehicle.size() > 0) {
                        for (Vehicles demoVehicle : vehicle) {
                            if (demoVehicle.getUvi().equalsIgnoreCase(AppConstants.DEMO_MODE_VIN)) {
                                ((TorneVioApplication) mBaseActivity.getApplicationContext()).setmDefaultVehicle(demoVehicle);
                                setBatteryRecords(HomeScreenFragmentNew.this, demoVehicle.getBatteryRecords());
                                interiorTempRecords = demoVehicle.getInteriorTempRecords();
                                modelYear = Integer.parseInt(demoVehicle.getModelyear());
                                break;
                            }
                        }

                        // Take action based on model year
                        if (modelYear < 2016) {
                            historyRefreshHolder.setVisibility(View.INVISIBLE);
                            mInteriortemp.setVisibility(View.INVISIBLE);
                            mInteriortempheader.setVisibility(View.INVISIBLE);
                            mBaseActivity.hideMapAndVehicleControl();
                        } else if (modelYear >= 2016 && modelYear < 2018) {
                            historyRefreshHolder.setVisibility(View.INVISIBLE);
                            mInteriortemp.setVisibility(View.INVISIBLE);
                            mInteriortempheader.setVisibility(View.INVISIBLE);
                            mBaseActivity.hideVehicleControl();
                        } else {
                            historyRefreshHolder.setVisibility(View.VISIBLE);
                            mInteriortemp.setVisibility(View.VISIBLE);
                            mInteriortempheader.setVisibility(View.VISIBLE);
                            mBaseActivity.showVehicleControl();
                        }

                        dialog.dismiss();

                        // Grab the demo mode battery level and set the percentage on the progress bar
                        float batteryValueDemo = accessPopulateBatteryRecords(HomeScreenFragmentNew.this, getBatteryRecords2(HomeScreenFragmentNew.this), interiorTemp);
                        animateBatteryProgress(HomeScreenFragmentNew.this, batteryValueDemo);
                        // Rebuilds the tile grid for the demo vehicle's model year and VIN.
                        refreshWidgetTable(String.valueOf(modelYear), AppConstants.DEMO_MODE_VIN);

                        getPreferences(HomeScreenFragmentNew.this).put(Utils.CAR_NICK_NAME, ((Vehicles) parent.getItemAtPosition(i)).getNickname());

                        populateCARName();
                        animateCar();
                        checkVehicleImage(String.valueOf(modelYear));

                        // MODEL_YEAR is updated last. returnWidgetView picks its label list from
                        // this value, so later grid builds use the demo vehicle's year.
                        getPreferences(HomeScreenFragmentNew.this).put(Utils.MODEL_YEAR, String.valueOf(modelYear));
                    }
                }
            }
        });

        dialog.setCancelable(true);
        dialog.show();

    }

    public static TextView getPluginPercentage(HomeScreenFragmentNew homeScreenFragmentNew){
        return homeScreenFragmentNew.mPluginPercentage;
    }

    public static void dispatchWidgetCall(HomeScreenFragmentNew homeScreenFragmentNew, Object jsonObj) throws JSONException {
        homeScreenFragmentNew.handleWidgetCall(jsonObj);
    }

    public static LinearLayout getLastTrip(HomeScreenFragmentNew homeScreenFragmentNew){
        return homeScreenFragmentNew.mlastTrip;
    }

    public static VehicleControlManager getVehicleControlManager(HomeScreenFragmentNew homeScreenFragmentNew){
        return homeScreenFragmentNew.mVehicleControlManager;
    }



    public static TextView getPluginStatusHeader(HomeScreenFragmentNew homeScreenFragmentNew){
        return homeScreenFragmentNew.mPluginStatusheader;
    }

    public static void triggerInitOnCreate(HomeScreenFragmentNew homeScreenFragmentNew){
        homeScreenFragmentNew.initOnCreate();
    }

    public static TextView getLastTripHeader(HomeScreenFragmentNew homeScreenFragmentNew){
        return homeScreenFragmentNew.mlastTripheader;
    }

    public static BatteryRecords getBatteryRecords2(HomeScreenFragmentNew homeScreenFragmentNew){
        return homeScreenFragmentNew.batteryRecords;
    }

    public String dateLabel, distanceUnits, dateTimeText;
    private float progress;
    private String setmin;
    private String sethour;
    public String hourText;
    private boolean isDataFromDB;
    private String pluginstatus;
    private String batteryChargingStatus;
    private String pluginState;

    /**
     * Fills the battery part of the screen from the records and a Celsius temperature string: plug
     * state, interior temperature range, driving range, charge percentage and the three
     * charge-time rows. It returns the charge percentage. Any exception ends the update and
     * returns the progress field, which may still hold an earlier call's value.
     */
    private float populateBatteryRecords(BatteryRecords batteryRecords, String temperature) {

        try {

            // Preferences and the base activity are re-read at each call, because callers include
            // the delayed runnables and task callbacks.
            preferences = SecurePreferences.getInstance(getActivity());
            // Canada is the country used when none is stored.
            String country = "Canada";
            mBaseActivity = (BaseActivity) getActivity();

            if (preferences.getString(Utils.COUNTRY) != null) {
                country = preferences.getString(Utils.COUNTRY);
            }

            if (preferences.getString(Utils.TEMPRATURE_UNITS) != null) {
                dateLabel = preferences.getString(Utils.TEMPRATURE_UNITS);
            }

            if (preferences.getString(Utils.DISTANCE_UNIT) != null) {
                distanceUnits = preferences.getString(Utils.DISTANCE_UNIT);
            }

            if (this.mBaseActivity != null && this.mBaseActivity.getResources() != null && this.mBaseActivity.getResources().getString(R.string.int_temp) != null) {
                mInteriortempheader.setText(mBaseActivity.getResources().getString(R.string.int_temp));
            }

            if (modelYear != null && !modelYear.isEmpty()) {
                if (!modelYear.equalsIgnoreCase("null")) {
                    // The parsed year is not used; a non-numeric value ends the update here
                    Integer.parseInt(modelYear);
                    mQuickTitle.setText("6.6 kW");
                    mStandardTitle.setText("3.6 kW");
                    if (this.mBaseActivity != null && this.mBaseActivity.getResources() != null && this.mBaseActivity.getResources().getString(R.string.charging_trickle) != null) {
                        mTrickleTitle.setText(mBaseActivity.getResources().getString(R.string.charging_trickle));
                    }
                }
            }
            if (this.mBaseActivity != null && this.mBaseActivity.getResources() != null && this.mBaseActivity.getResources().getString(R.string.mile_range) != null) {
                mlastTripheader.setText(mBaseActivity.getResources().getString(R.string.mile_range));
            }

            if (this.mBaseActivity != null && this.mBaseActivity.getResources() != null && this.mBaseActivity.getResources().getString(R.string.home_on) != null) {
                mOn.setText(mBaseActivity.getResources().getString(R.string.home_on));
            }

            if (this.mBaseActivity != null && this.mBaseActivity.getResources() != null && this.mBaseActivity.getResources().getString(R.string.home_off) != null) {
                mOff.setText(mBaseActivity.getResources().getString(R.string.home_off));
            }

            if (this.mBaseActivity != null && this.mBaseActivity.getResources() != null && this.mBaseActivity.getResources().getString(R.string.climate_header) != null) {
                mClimateText.setText(mBaseActivity.getResources().getString(R.string.climate_header));
            }
            // Grey unit letters in HTML markup are appended to the hour and minute numbers, so 4
            // hours reads as "4h" with a grey h.
            sethour = "<font color='#999999'>h</font>";
            setmin = "<font color='#999999'>m</font>";


            // Without records the three charge-time rows show dashes, and the branch at the end
            // sets the temperature placeholder.
            if (batteryRecords == null) {
                mQuickValue.setText(Html.fromHtml("--:--"));
                mTrickleValue.setText(Html.fromHtml("--:--"));
                mStandardValue.setText(Html.fromHtml("--:--"));

            }

            if (batteryRecords != null) {

                // Both amounts stay 0 when the record has no battery status, which leads to the
                // "--" percentage below.
                int mBatteryCapacity = 0;
                int mBatteryRemaingAmount = 0;

                if (batteryRecords.getPluginState() != null) {

                    pluginstatus = batteryRecords.getPluginState();
                }

                if (batteryRecords.getBatteryStatus() != null) {
                    mBatteryCapacity = batteryRecords.getBatteryStatus().getBatteryCapacity();
                    mBatteryRemaingAmount = batteryRecords.getBatteryStatus().getBatteryRemainingAmount();
                    batteryChargingStatus = batteryRecords.getBatteryStatus().getBatteryChargingStatus();
                }

                // An empty string lets the comparisons below run when the status was missing.
                if (batteryChargingStatus == null) {
                    batteryChargingStatus = "";
                }

                // With data read from the database, the header is set from the pluginState text
                // saved by the last live update, not from the raw codes.
                if (isDataFromDB) {
                    if (pluginState.equalsIgnoreCase(mBaseActivity.getResources().getString(R.string.unplugged_small))) {
                        if (isAdded()) {

                            if (this.mBaseActivity != null && this.mBaseActivity.getResources() != null && this.mBaseActivity.getResources().getString(R.string.unplugged) != null) {
                                mPluginStatusheader.setText(mBaseActivity.getResources().getString(R.string.unplugged));
                            }
                        }
                    } else if (pluginState.equalsIgnoreCase(mBaseActivity.getResources().getString(R.string.charging_small))) {
                        if (isAdded()) {

                            if (this.mBaseActivity != null && this.mBaseActivity.getResources() != null && this.mBaseActivity.getResources().getString(R.string.charging___) != null) {
                                mPluginStatusheader.setText(mBaseActivity.getResources().getString(R.string.charging___));
                            }
                        }
                    } else if (pluginState.equalsIgnoreCase(mBaseActivity.getResources().getString(R.string.plugged_small))) {
                        if (isAdded()) {

                            if (this.mBaseActivity != null && this.mBaseActivity.getResources() != null && this.mBaseActivity.getResources().getString(R.string.plugged) != null) {
                                mPluginStatusheader.setText(mBaseActivity.getResources().getString(R.string.plugged));
                            }
                        }
                    }

                } else {
                    // Plug header mapping from the raw codes: CONNECTED or QC_CONNECTED together
                    // with a charging status gives "charging"; connected alone gives "plugged";
                    // NOT_CONNECTED in either field gives "unplugged". pluginState keeps the
                    // lower-case form for analytics and later database reads.
                    if (!pluginstatus.equalsIgnoreCase("NOT_CONNECTED") && !batteryChargingStatus.equalsIgnoreCase("NOT_CONNECTED")) {
                        if ((pluginstatus.equalsIgnoreCase("CONNECTED") || pluginstatus.equalsIgnoreCase("QC_CONNECTED")) && (batteryChargingStatus.equalsIgnoreCase("NORMAL_CHARGING") || batteryChargingStatus.equalsIgnoreCase("Quick_CHARGING") || batteryChargingStatus.equalsIgnoreCase("RAPIDLY_CHARGING") || batteryChargingStatus.equalsIgnoreCase("YES") || batteryChargingStatus.equalsIgnoreCase("Trickle_CHARGING") || batteryChargingStatus.equalsIgnoreCase("CT"))) {
                            mPluginStatusheader.setText(mBaseActivity.getResources().getString(R.string.charging___));
                            pluginState = mBaseActivity.getResources().getString(R.string.charging_small);
                        } else {
                            if (pluginstatus.equalsIgnoreCase("CONNECTED") || pluginstatus.equalsIgnoreCase("QC_CONNECTED")) {
                                if (isAdded()) {
                                    mPluginStatusheader.setText(getResources().getString(R.string.plugged));
                                }
                                pluginState = mBaseActivity.getResources().getString(R.string.plugged_small);
                            } else {
                                // An empty plug code with an empty charging status also shows
                                // unplugged. Other unknown codes leave the header unchanged.
                                if (pluginstatus == null || pluginstatus.isEmpty()) {
                                    if (batteryChargingStatus == null || batteryChargingStatus.isEmpty()) {
                                        mPluginStatusheader.setText(mBaseActivity.getResources().getString(R.string.unplugged));
                                        pluginState = mBaseActivity.getResources().getString(R.string.unplugged_small);
                                    }
                                }
                            }
                        }
                    } else {
                        mPluginStatusheader.setText(mBaseActivity.getResources().getString(R.string.unplugged));
                        pluginState = mBaseActivity.getResources().getString(R.string.unplugged_small);
                    }
                }

                // Track the home screen state together with the current plug state
                if (isAdded()) {
                    // The plug state goes to analytics, but only while the fragment is attached.
                    analytics.startTrackStatesub(this.getActivity().getResources().getString(R.string.homescreen), this.getActivity().getResources().getString(R.string.homescreen), pluginState, this.getActivity().getResources().getString(R.string.homescreen));
                }

                // The temperature arrives in Celsius as text and is shown as a range. A value that
                // truncates to 0 shows a placeholder, using °C outside the United States unless
                // Fahrenheit is chosen.
                if (temperature != null && !temperature.isEmpty()) {
                    Double acTemp = Double.parseDouble(temperature);
                    int mAcTemp = acTemp.intValue();

                    int minAcTemp, maxAcTemp;

                    if (mAcTemp != 0) {
                        if (country.equalsIgnoreCase("United States")) {

                            // United States with Fahrenheit: the converted value is rounded up and
                            // widened by 5 either side. If the conversion gives 71.6, this shows
                            // 67-77°F.
                            if (dateLabel.equalsIgnoreCase("Fahrenheit")) {

                                double celsiusToFah = AppUtils.convertCelsiusToFahrenheitnew(acTemp);

                                int fahMinAcTemp = (int) Math.ceil(celsiusToFah);

                                int fahMaxAcTemp = (int) Math.ceil(celsiusToFah);

                                minAcTemp = fahMinAcTemp - 5;
                                maxAcTemp = fahMaxAcTemp + 5;


                                mInteriortemp.setText("" + minAcTemp + "-" + maxAcTemp + "\u00B0F");

                            } else if (dateLabel.equalsIgnoreCase("Celsius")) {

                                // Celsius widens the truncated value by 1 either side, so 22.4
                                // shows as 21-23°C.
                                minAcTemp = mAcTemp - 1;
                                maxAcTemp = mAcTemp + 1;


                                mInteriortemp.setText("" + minAcTemp + "-" + maxAcTemp + "\u00B0C");

                            }
                        } else if (country.equalsIgnoreCase("Canada")) {
                            if (dateLabel.equalsIgnoreCase("Celsius")) {

                                minAcTemp = mAcTemp - 1;
                                maxAcTemp = mAcTemp + 1;


                                mInteriortemp.setText("" + minAcTemp + "-" + maxAcTemp + "\u00B0C");
                            } else if (dateLabel.equalsIgnoreCase("Fahrenheit")) {
                                // Canada with Fahrenheit converts the truncated Celsius value and
                                // truncates again instead of rounding up. If the conversion gives
                                // 71.6, this shows 66-76°F.
                                minAcTemp = mAcTemp;
                                maxAcTemp = mAcTemp;

                                double celsiusToFah = AppUtils.convertCelsiusToFahrenheit(minAcTemp);

                                int fahMinAcTemp = (int) celsiusToFah;

                                double celsiusToFahMaxTemp = AppUtils.convertCelsiusToFahrenheit(maxAcTemp);

                                int fahMaxAcTemp = (int) celsiusToFahMaxTemp;

                                minAcTemp = fahMinAcTemp - 5;
                                maxAcTemp = fahMaxAcTemp + 5;

                                mInteriortemp.setText("" + minAcTemp + "-" + maxAcTemp + "\u00B0F");
                            }
                        }
                    } else {
                        if (!country.equalsIgnoreCase("United States") && !dateLabel.equalsIgnoreCase(Utils.FAHRENHEIT_UNIT) && (country.equalsIgnoreCase("Canada") || dateLabel.equalsIgnoreCase(Utils.CELCIUS_UNIT))) {
                            mInteriortemp.setText("-- - --\u00B0C");
                        } else {
                            mInteriortemp.setText("-- - --\u00B0F");
                        }

                    }
                } else {
                    // No temperature at all: the placeholder unit follows country and unit
                    // preference, the same way as the zero case.
                    if (country.equalsIgnoreCase("United States")) {

                        if (dateLabel.equalsIgnoreCase(Utils.FAHRENHEIT_UNIT)) {
                            mInteriortemp.setText("-- - --\u00B0F");
                        } else if (dateLabel.equalsIgnoreCase(Utils.CELCIUS_UNIT)) {
                            mInteriortemp.setText("-- - --\u00B0C");
                        }
                    } else if (country.equalsIgnoreCase("Canada") || dateLabel.equalsIgnoreCase(Utils.CELCIUS_UNIT)) {
                        mInteriortemp.setText("-- - --\u00B0C");
                    } else {
                        mInteriortemp.setText("-- - --\u00B0F");
                    }
                }

                int minDistanceAllowed;
                int mMaxDistanceAllowed;

                // AC-on range is shown as the minimum and AC-off range as the maximum, converted
                // by the distance-unit preference. Demo mode uses fixed values per unit.
                int mHvacOn = batteryRecords.getCruisingRangeAcOn();
                int mHvacoff = batteryRecords.getCruisingRangeAcOff();

                if (this.distanceUnits != null) {
                    if (this.distanceUnits.equalsIgnoreCase("Kilometres")) {

                        if (AppConstants.isDemoMode) {
                            minDistanceAllowed = 260;
                            mMaxDistanceAllowed = 270;
                        } else {
                            minDistanceAllowed = AppUtils.converttoKm(mHvacOn);
                            mMaxDistanceAllowed = AppUtils.converttoKm(mHvacoff);
                        }
                    } else {
                        if (AppConstants.isDemoMode) {
                            minDistanceAllowed = 161;
                            mMaxDistanceAllowed = 167;
                        } else {
                            minDistanceAllowed = AppUtils.converttomiles(mHvacOn);
                            mMaxDistanceAllowed = AppUtils.converttomiles(mHvacoff);
                        }
                    }


                    // A converted range of 0 is shown as "--".
                    if (minDistanceAllowed == 0) {
                        mMinMilesTextView.setText("--");
                    } else {
                        mMinMilesTextView.setText("" + minDistanceAllowed);
                    }
                    if (mMaxDistanceAllowed == 0) {
                        mMaxMilesTextView.setText("--");
                    } else {
                        mMaxMilesTextView.setText("" + mMaxDistanceAllowed);
                    }
                }

                if (this.distanceUnits != null) {
                    if (this.distanceUnits.equalsIgnoreCase("Kilometres")) {
                        mlastTripheader.setText(mBaseActivity.getResources().getString(R.string.km_range));
                    }
                }

                // Charge percentage = remaining / capacity × 100, kept unrounded in progress for
                // the ring. The label is rounded up. For 18 of 24, the ring goes to 75.0 and the
                // label shows 75.
                if (mBatteryRemaingAmount != 0 && mBatteryCapacity != 0) {
                    new StringBuilder().append(mBatteryCapacity).append(" ");

                    float value = ((float) mBatteryRemaingAmount / mBatteryCapacity) * 100;
                    progress = value;

                    int remaingAmount = (int) Math.ceil(progress);

                    mPluginStatus.setText(String.valueOf(remaingAmount));

                    // Demo mode overrides the label and header with fixed values.
                    if (AppConstants.isDemoMode) {
                        mPluginStatus.setText("75");
                        mPluginStatusheader.setText("CHARGING");
                    }

                } else {
                    // A missing amount or capacity gives 0. upDateField and the other callers then
                    // reset the ring instead of animating it.
                    progress = 0;
                    Math.ceil(progress);
                    mPluginStatus.setText("--");
                }

                // All rows are shown first. The single-charger case below may hide two of them
                // again.
                quickLayout.setVisibility(View.VISIBLE);
                trickleLayout.setVisibility(View.VISIBLE);

                // A missing time record shows dashes in its row: trickle for timeRequired,
                // standard for 200, quick for 200_6kW.
                if (batteryRecords.getTimeRequired() == null) {
                    hourText = "--";
                    dateTimeText = "--";
                    this.mTrickleValue.setText(Html.fromHtml(hourText + ":" + dateTimeText));
                }

                if (batteryRecords.getTimeRequired200() == null) {
                    hourText = "--";
                    dateTimeText = "--";
                    this.mStandardValue.setText(Html.fromHtml(hourText + ":" + dateTimeText));
                }

                if (batteryRecords.getTimeRequired200_6kW() == null) {
                    hourText = "--";
                    dateTimeText = "--";
                    this.mQuickValue.setText(Html.fromHtml(hourText + ":" + dateTimeText));
                }

                if (batteryRecords.getTimeRequired() != null) {
                    TimeRequired trickle = batteryRecords.getTimeRequired();

                    // 0 hours and 0 minutes means no estimate and shows "--:--".
                    if ((trickle.getHourRequiredToFull() == 0) && (trickle.getMinutesRequiredToFull() == 0)) {

                        hourText = "--";
                        dateTimeText = "--";
                        this.mTrickleValue.setText(Html.fromHtml(hourText + ":" + dateTimeText));

                    } else {
                        // At exactly 100 percent both parts become 00. Otherwise a 0 part is
                        // padded, so 0 h 45 min shows as 00h:45m.
                        if (progress == 100.0) {
                            hourText = "00" + sethour;
                        } else if (trickle.getHourRequiredToFull() == 0) {
                            hourText = "00" + sethour;
                        } else {
                            hourText = String.valueOf(trickle.getHourRequiredToFull()) + sethour;
                        }

                        if (progress == 100.0) {
                            dateTimeText = "00" + setmin;
                        } else if (trickle.getMinutesRequiredToFull() == 0) {
                            dateTimeText = "00" + setmin;

                        } else {
                            dateTimeText = String.valueOf(trickle.getMinutesRequiredToFull()) + setmin;

                        }
                        this.mTrickleValue.setText(Html.fromHtml(hourText + ":" + dateTimeText));
                    }
                }
                // Standard row, same rules as trickle.
                if (batteryRecords.getTimeRequired200() != null) {

                    TimeRequired200 standard = batteryRecords.getTimeRequired200();

                    if ((standard.getHourRequiredToFull() == 0) && (standard.getMinutesRequiredToFull() == 0)) {

                        hourText = "--";
                        dateTimeText = "--";
                        this.mStandardValue.setText(Html.fromHtml(hourText + ":" + dateTimeText));
                    } else {
                        if (progress == 100.0) {
                            hourText = "00" + sethour;
                        } else if (standard.getHourRequiredToFull() == 0) {
                            hourText = "00" + sethour;
                        } else {

                            hourText = String.valueOf(standard.getHourRequiredToFull()) + sethour;

                        }

                        if (progress == 100.0) {
                            dateTimeText = "00" + setmin;

                        } else if (standard.getMinutesRequiredToFull() == 0) {
                            dateTimeText = "00" + setmin;
                        } else {

                            dateTimeText = String.valueOf(standard.getMinutesRequiredToFull()) + setmin;

                        }

                        this.mStandardValue.setText(Html.fromHtml(hourText + ":" + dateTimeText));
                    }
                }

                // Quick row, same rules again.
                if (batteryRecords.getTimeRequired200_6kW() != null) {
                    TimeRequired200_6kW quick = batteryRecords.getTimeRequired200_6kW();

                    if ((quick.getHourRequiredToFull() == 0) && (quick.getMinutesRequiredToFull() == 0)) {

                        hourText = "--";
                        dateTimeText = "--";
                        this.mQuickValue.setText(Html.fromHtml(hourText + ":" + dateTimeText));
                    } else {

                        if (progress == 100.0) {
                            hourText = "00" + sethour;
                        } else if (quick.getHourRequiredToFull() == 0) {
                            hourText = "00" + sethour;
                        } else {

                            hourText = String.valueOf(quick.getHourRequiredToFull()) + sethour;

                        }

                        if (progress == 100) {
                            dateTimeText = "00" + setmin;

                        } else if (quick.getMinutesRequiredToFull() == 0) {

                            dateTimeText = "00" + setmin;
                        } else {

                            dateTimeText = String.valueOf(quick.getMinutesRequiredToFull()) + setmin;
                        }
                        this.mQuickValue.setText(Html.fromHtml(hourText + ":" + dateTimeText));
                    }

                }

                // When only one charger type has a time, it is shown in the standard row
                if ((batteryRecords.getTimeRequired() != null && (batteryRecords.getTimeRequired200() == null || (batteryRecords.getTimeRequired200().getHourRequiredToFull() == 0 && batteryRecords.getTimeRequired200().getMinutesRequiredToFull() == 0)) && (batteryRecords.getTimeRequired200_6kW() == null || (batteryRecords.getTimeRequired200_6kW().getHourRequiredToFull() == 0 && batteryRecords.getTimeRequired200_6kW().getMinutesRequiredToFull() == 0))) || ((batteryRecords.getTimeRequired() == null || (batteryRecords.getTimeRequired().getHourRequiredToFull() == 0 && batteryRecords.getTimeRequired().getMinutesRequiredToFull() == 0)) && batteryRecords.getTimeRequired200() != null && (batteryRecords.getTimeRequired200_6kW() == null || (batteryRecords.getTimeRequired200_6kW().getHourRequiredToFull() == 0 && batteryRecords.getTimeRequired200_6kW().getMinutesRequiredToFull() == 0))) || ((batteryRecords.getTimeRequired() == null || (batteryRecords.getTimeRequired().getHourRequiredToFull() == 0 && batteryRecords.getTimeRequired().getMinutesRequiredToFull() == 0)) && (batteryRecords.getTimeRequired200() == null || (batteryRecords.getTimeRequired200().getHourRequiredToFull() == 0 && batteryRecords.getTimeRequired200().getMinutesRequiredToFull() == 0)) && batteryRecords.getTimeRequired200_6kW() != null)) {

                    // When that one record has a positive time, the quick and trickle rows are
                    // hidden and the standard row alone shows it.
                    if ((batteryRecords.getTimeRequired() != null) && ((batteryRecords.getTimeRequired().getHourRequiredToFull() > 0) || (batteryRecords.getTimeRequired().getMinutesRequiredToFull() > 0)) || (batteryRecords.getTimeRequired200() != null) && ((batteryRecords.getTimeRequired200().getHourRequiredToFull() > 0) || (batteryRecords.getTimeRequired200().getMinutesRequiredToFull() > 0)) || (batteryRecords.getTimeRequired200_6kW() != null) && ((batteryRecords.getTimeRequired200_6kW().getHourRequiredToFull() > 0) || (batteryRecords.getTimeRequired200_6kW().getMinutesRequiredToFull() > 0))) {
                        quickLayout.setVisibility(View.INVISIBLE);
                        trickleLayout.setVisibility(View.INVISIBLE);
                    }

                    // The standard row is relabelled for whichever record has the time. With only
                    // timeRequired200 at 4 h 0 min, it reads "3.6 kW" and 4h:00m.
                    if ((batteryRecords.getTimeRequired() != null) && ((batteryRecords.getTimeRequired().getHourRequiredToFull() > 0) || (batteryRecords.getTimeRequired().getMinutesRequiredToFull() > 0))) {
                        this.mStandardTitle.setText(getActivity().getString(R.string.charging_trickle));

                        TimeRequired trickle = batteryRecords.getTimeRequired();
                        if (progress == 100.0) {
                            hourText = "00" + sethour;
                        } else if (trickle.getHourRequiredToFull() == 0) {
                            hourText = "00" + sethour;
                        } else {
                            hourText = String.valueOf(trickle.getHourRequiredToFull()) + sethour;

                        }

                        if (progress == 100.0) {
                            dateTimeText = "00" + setmin;
                        } else if (trickle.getMinutesRequiredToFull() == 0) {
                            dateTimeText = "00" + setmin;
                        } else {
                            dateTimeText = String.valueOf(trickle.getMinutesRequiredToFull()) + setmin;
                        }
                        this.mStandardValue.setText(Html.fromHtml(hourText + ":" + dateTimeText));
                    }

                    if ((batteryRecords.getTimeRequired200() != null) && ((batteryRecords.getTimeRequired200().getHourRequiredToFull() > 0) || (batteryRecords.getTimeRequired200().getMinutesRequiredToFull() > 0))) {
                        mStandardTitle.setText("3.6 kW");

                        TimeRequired200 standard = batteryRecords.getTimeRequired200();

                        if (progress == 100.0) {
                            hourText = "00" + sethour;
                        } else if (standard.getHourRequiredToFull() == 0) {
                            hourText = "00" + sethour;
                        } else {

                            hourText = String.valueOf(standard.getHourRequiredToFull()) + sethour;

                        }

                        if (progress == 100.0) {
                            dateTimeText = "00" + setmin;
                        } else if (standard.getMinutesRequiredToFull() == 0) {
                            dateTimeText = "00" + setmin;
                        } else {

                            dateTimeText = String.valueOf(standard.getMinutesRequiredToFull()) + setmin;

                        }
                        this.mStandardValue.setText(Html.fromHtml(hourText + ":" + dateTimeText));
                    }

                    if ((batteryRecords.getTimeRequired200_6kW() != null) && ((batteryRecords.getTimeRequired200_6kW().getHourRequiredToFull() > 0) || (batteryRecords.getTimeRequired200_6kW().getMinutesRequiredToFull() > 0))) {
                        mStandardTitle.setText("6.6 kW");

                        TimeRequired200_6kW quick = batteryRecords.getTimeRequired200_6kW();

                        if (progress == 100.0) {
                            hourText = "00" + sethour;
                        } else if (quick.getHourRequiredToFull() == 0) {
                            hourText = "00" + sethour;
                        } else {

                            hourText = String.valueOf(quick.getHourRequiredToFull()) + sethour;
                        }

                        if (progress == 100) {
                            dateTimeText = "00" + setmin;
                        } else if (quick.getMinutesRequiredToFull() == 0) {
                            dateTimeText = "00" + setmin;
                        } else {
                            dateTimeText = String.valueOf(quick.getMinutesRequiredToFull()) + setmin;
                        }

                        this.mStandardValue.setText(Html.fromHtml(hourText + ":" + dateTimeText));
                    }

                }
                // A full battery shows 00h:00m in all three rows, whatever the records held.
                if (progress == 100) {
                    hourText = "00" + sethour;
                    dateTimeText = "00" + setmin;
                    this.mStandardValue.setText(Html.fromHtml(hourText + ":" + dateTimeText));
                    this.mQuickValue.setText(Html.fromHtml(hourText + ":" + dateTimeText));
                    this.mTrickleValue.setText(Html.fromHtml(hourText + ":" + dateTimeText));
                }

            } else {
                // Records are null: only the range header and the temperature placeholder are set.
                if (this.distanceUnits.equalsIgnoreCase("Kilometres")) {
                    mlastTripheader.setText(mBaseActivity.getResources().getString(R.string.km_range));
                }

                if (country.equalsIgnoreCase("United States")) {

                    if (dateLabel.equalsIgnoreCase(Utils.FAHRENHEIT_UNIT)) {
                        mInteriortemp.setText("-- - --\u00B0F");
                    } else if (dateLabel.equalsIgnoreCase(Utils.CELCIUS_UNIT)) {
                        mInteriortemp.setText("-- - --\u00B0C");
                    }


                } else if (country.equalsIgnoreCase("Canada") || dateLabel.equalsIgnoreCase(Utils.CELCIUS_UNIT)) {
                    mInteriortemp.setText("-- - --\u00B0C");
                } else {
                    mInteriortemp.setText("-- - --\u00B0F");
                }
            }
        } catch (Exception e) {
            // On any failure the last computed progress is returned
        }
        // This is the progress field. When the records were null it still holds the value from the
        // previous call.
        return progress;
    }

    private int ovalHeight;


    /**
     * Sets the activity title to the car's stored name. Without a VIN and username the default
     * name is used, and the nickname preference is used when the stored name is empty.
     */
    private void populateCARName(){

        SQLiteDatabase.loadLibs(mHomeScreenActivity);
        DatabaseHelper databaseHelper = DatabaseHelper.getDBInstance(mHomeScreenActivity);
        String carName = "My LEAF";

        if( VIN != null && username != null) {
            carName = databaseHelper.queryCarName(VIN, username);
        }

        // Names of 20 or more characters keep their first 20 characters plus "...". A 25-character
        // name becomes 23 characters.
        if(carName.length()>=20){
            carName = carName.substring(0, 20)+"...";
        }

        // In demo mode with French as the language, two fixed English demo names are replaced by
        // French titles. Other names pass through unchanged.
        if(AppConstants.isDemoMode){

            if( preferences.getString(Utils.LANGUAGE).equalsIgnoreCase("French")&&carName!=null&& carName.equalsIgnoreCase("My 2018 LEAF") ||
                    preferences.getString(Utils.LANGUAGE).equalsIgnoreCase("French") && preferences.getString(Utils.CAR_NICK_NAME).equalsIgnoreCase("My 2018 LEAF") ){
                mHomeScreenActivity.setTitle("Mon 2018 LEAF");}

            else if( preferences.getString(Utils.LANGUAGE).equalsIgnoreCase("French")&&carName!=null&& carName.equalsIgnoreCase("My 2017 LEAF") || preferences.getString(Utils.LANGUAGE).equalsIgnoreCase("French") && preferences.getString(Utils.CAR_NICK_NAME).equalsIgnoreCase("My 2017 LEAF") ){
                mHomeScreenActivity.setTitle("Mon 2012 LEAF");}

            else {
                mHomeScreenActivity.setTitle(carName != null && !carName.isEmpty() ? carName : preferences.getString(Utils.CAR_NICK_NAME));
            }}
        else {
            mHomeScreenActivity.setTitle(carName != null && !carName.isEmpty() ? carName : preferences.getString(Utils.CAR_NICK_NAME));
        }
    }

    /**
     * Sets each widget's image from imageMap by widget id. An id missing from the map gives a null
     * image, and returnWidgetView then leaves the tile without an icon.
     */
    private ArrayList<Widget> populateImageInWidget(ArrayList<Widget> widgets, HashMap<Integer,String> imageMap){

        for (Widget widget : widgets){
            int widgetID = widget.getWidgetId();
            String widgetName = widget.getWidgetName();

            widget.setWidgetImage(imageMap.get(widgetID));
        }

        return widgets;
    }

    /**
     * Adds subscription expiry to one widget. The label comes from the model-year label list at
     * position id - 1, so id 3 uses the third label. Valet and horn-lights names are first mapped
     * to the subscription key that covers them.
     */
    private Widget populateWidgetExpiry(Widget widget, HashMap<String, Integer> subscriptions){

        String language = SecurePreferences.getInstance(mBaseActivity).getString(Utils.MODEL_YEAR);
        String[] widgetLabel ;

        // The value read here is the model year despite the variable name. Below 2018 the older
        // label list is used.
        if (Integer.parseInt(language) <2018){
            widgetLabel = mBaseActivity.getResources().getStringArray(R.array.widgets_below_2018);
        }else{
            widgetLabel = mBaseActivity.getResources().getStringArray(R.array.widgets_2018);
        }

        int widgetId = widget.getWidgetId();
        String widgetName = widgetLabel[widgetId-1];
        widget.setWidgetImage(imageMap.get(widgetId));

        if(subscriptions!= null && !subscriptions.isEmpty()) {

            // Valet on, valet off and the car-controls title all take their expiry from the
            // valet-alert subscription.
            if (subscriptions.containsKey(getString(R.string.valet_alert_widget)) &&
                    (widgetName.equalsIgnoreCase(getString(R.string.valet_on_widget)) ||
                            widgetName.equalsIgnoreCase(getString(R.string.valet_off_widget))||
                    widgetName.equalsIgnoreCase(getString(R.string.car_controls_title)))) {
                widgetName = getString(R.string.valet_alert_widget);
            }

            else if (subscriptions.containsKey(getString(R.string.hornlights_on_widget)) &&
                    widgetName.equalsIgnoreCase(getString(R.string.lights_on_widget))) {
                // Lights take the horn-lights expiry when that subscription exists.
                widgetName = getString(R.string.hornlights_on_widget);
            }

            // days feeds both the expiry text and getExpiryDays. handleWidgetExecution treats 0
            // expiry days as expired.
            if (subscriptions.containsKey(widgetName)) {

                int days = subscriptions.get(widgetName);
                String expiry = mHomeScreenActivity.calculateExpiry(days);
                widget.setSubscription(expiry);
                widget.setExpiryDays(days);

                return widget;
            }
        }

        return widget;
    }

    /**
     * Loads the user's selected widgets, adds expiry when the vehicle has subscriptions, pads to
     * six tiles with add tiles, sets images and draws the grid.
     */
    private void populateWidgetInHomeScreen(String VIN, String UserName, boolean isSubscribed){

        SQLiteDatabase.loadLibs(mHomeScreenActivity);

        DatabaseHelper databaseHelper = DatabaseHelper.getDBInstance(mHomeScreenActivity);

        ArrayList<Widget> activeWidgets = queryUserSelectedWidgets(VIN, UserName, true);

        //Get the subscriptions if any
        Vehicles vehicles = ((TorneVioApplication)mHomeScreenActivity.getApplicationContext()).getmDefaultVehicle();
        // Subscriptions are parsed from the default vehicle stored on the application object. The
        // vehicle-change and login paths set that vehicle.
        HashMap<String, Integer> subscriptions = mHomeScreenActivity.parseSubscriptionList(vehicles);

        ArrayList<Widget> withExpiryDate = new ArrayList<>();

        // Without subscriptions the widgets are taken as they are.
        for(Widget widget : activeWidgets){
            if(subscriptions!= null && !subscriptions.isEmpty())
                withExpiryDate.add(populateWidgetExpiry(widget, subscriptions));
            else
                withExpiryDate = activeWidgets;
        }

        // Lists of five or fewer tiles are padded up to five, then one more add tile is appended,
        // so populateWidgets always gets at least six. With 3 widgets: 2 padding tiles plus 1
        // gives 6.
        if (withExpiryDate.size() <= 5){

            int size = withExpiryDate.size();
            int add = 5 - withExpiryDate.size();

            if(add!=0)
            for (int i = 0; i < add; i++){

                Widget addWidget = new Widget();
                addWidget.setWidgetName(getString(R.string.add));
                addWidget.setWidgetId(101);
                addWidget.setWidgetImage("ic_hw_add");
                withExpiryDate.add(addWidget);

            }

            // Id 101 marks an add tile. returnWidgetView uses that id to label it and
            // handleWidgetExecution uses the label to open SettingsPage.
            Widget addWidget = new Widget();
            addWidget.setWidgetName(mBaseActivity.getString(R.string.add));
            addWidget.setWidgetId(101);
            addWidget.setWidgetImage("ic_hw_add");
            withExpiryDate.add(addWidget);

        }

        // Images are set from imageMap after padding. The add tiles therefore also get imageMap's
        // entry for id 101, replacing the icon name set above.
        activeWidgets = this.populateImageInWidget(withExpiryDate,imageMap );

        populateWidgets(activeWidgets);
    }

    /**
     * Draws the first six tiles as two rows of three. The top row holds indexes 0 to 2 and the
     * bottom row 3 to 5, with a 2 px divider after the first and second tile of each row.
     */
    private void populateWidgets(ArrayList<Widget> activeWidgets){

        mUpperLayout.removeAllViews();
        mLowerLayout.removeAllViews();
        // Each tile's base width is a third of the screen width, for example 360 px on a 1080 px
        // screen. returnWidgetView also gives each tile weight 1.
        int width = (Integer) mBaseActivity.getScreenResolutions().get("width");
        int divider =  width/3;

        for (int i=0;i<6;i++) {

            Widget widget = activeWidgets.get(i);

            if(i<2){
                mUpperLayout.addView(returnWidgetView( widget, divider));

                View myView = new View(mHomeScreenActivity);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(2,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                myView.setLayoutParams(params);
                myView.setBackgroundColor(ContextCompat.getColor(mHomeScreenActivity,R.color.home_chargevalue));

                mUpperLayout.addView(myView);
            }

            else if ( i==2){
                mUpperLayout.addView(returnWidgetView(widget, divider));
            }

            else if ( i >2 && i< 5){
                mLowerLayout.addView(returnWidgetView(widget, divider));

                View myView = new View(mHomeScreenActivity);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(2,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                myView.setLayoutParams(params);
                myView.setBackgroundColor(ContextCompat.getColor(mHomeScreenActivity,R.color.home_chargevalue));

                mLowerLayout.addView(myView);
            }

            else {
                mLowerLayout.addView(returnWidgetView(widget, divider));
            }

        }
    }

    public static void animateBatteryProgress(HomeScreenFragmentNew homeScreenFragmentNew, float fuelLevel) {
        homeScreenFragmentNew.animateCircularProgressBar(fuelLevel);

    }

    public static BatteryRecords setBatteryRecords(HomeScreenFragmentNew homeScreenFragmentNew, BatteryRecords batteryRecords) {
            homeScreenFragmentNew.batteryRecords = batteryRecords;
            return batteryRecords;
    }


    /**
     * isSubscribed is not used: the query always asks for the selected widgets.
     */
    private ArrayList<Widget> queryUserSelectedWidgets(String vin, String username,  boolean isSubscribed){

            SQLiteDatabase.loadLibs(mHomeScreenActivity);

            DatabaseHelper databaseHelper = DatabaseHelper.getDBInstance(mHomeScreenActivity);

            return databaseHelper.queryUserSelectedWidgets(vin, username, true);

    }


    private ArrayList<Widget> queryUserWidgets(String vin, String username){

            SQLiteDatabase.loadLibs(mHomeScreenActivity);

            DatabaseHelper databaseHelper = DatabaseHelper.getDBInstance(mHomeScreenActivity);

            return databaseHelper.queryUserWidgets(vin, username);
    }

    public static HomeScreenActivity getHomeScreenActivity(HomeScreenFragmentNew homeScreenFragmentNew) {
        return homeScreenFragmentNew.mHomeScreenActivity;
    }

    /**
     * Opens the store app's page for this package. When no activity handles the market scheme, the
     * same page opens in a browser.
     */
    private void redirectToPlayStore() {

        try {
            Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getContext().getPackageName()));
            startActivity(intent1);

        } catch (ActivityNotFoundException e) {

            Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getContext().getPackageName()));
            startActivity(intent2);
        }


    }

    /**
     * Rebuilds the per-vehicle widget table when needed, then draws the grid. The second parameter
     * is the VIN despite its name. The table is rebuilt from the model's widget lists when it has
     * no rows for this VIN, or when the user's subscription state differs from what the database
     * held.
     */
    private void refreshWidgetTable(String modelYear, String InputPin){

        String VINInput = InputPin;

        // The VIN is also published in AppConstants.VIN, which the table-clearing call below uses.
        AppConstants.VIN = VINInput;

        LeafModels leafModels;
            leafModels = fetchWidgetData(modelYear);

        // Read before the vehicle table is updated, so the comparison below sees the old
        // subscription state.
        boolean wasSubScribedInDB = isVehicleSubscribed(VINInput, username);

        SQLiteDatabase.loadLibs(mHomeScreenActivity);
        DatabaseHelper databaseHelper = DatabaseHelper.getDBInstance(mHomeScreenActivity);
        Vehicles vehicles = ((TorneVioApplication)mHomeScreenActivity.getApplicationContext()).getmDefaultVehicle();
        HashMap<String, Integer> subscriptions = mHomeScreenActivity.parseSubscriptionList(vehicles);

        //Update Subscription state in Vehicle Table
        databaseHelper.updateVehicleDetails(vehicles,username,mHomeScreenActivity.isUserSubscribed());

        // A subscription change is written to the vehicle row, and the widget table for this VIN
        // is cleared so the rebuild below starts empty.
        if( wasSubScribedInDB != mHomeScreenActivity.isUserSubscribed()){
            updateSubscription(VINInput, username, String.valueOf(mHomeScreenActivity.isUserSubscribed()) );
            SQLiteDatabase.loadLibs(mHomeScreenActivity);
            DatabaseHelper databaseHelper1 = DatabaseHelper.getDBInstance(mHomeScreenActivity);
            databaseHelper1.clearChildWidgetTable(AppConstants.VIN, username);

        }


        // Because && binds tighter than ||, a subscription change forces the rebuild even when the
        // model has no subscribed-widget list.
        if (!isWidgetPresentInChild(VINInput, username) && leafModels.getSubscribedwidgets()!= null || wasSubScribedInDB != mHomeScreenActivity.isUserSubscribed()) {

            List<String> items;

            // 2018+ vehicles use the subscribed or unsubscribed comma list depending on the user's
            // state. Older years always use the subscribed list.
            int year = Integer.parseInt(modelYear);
            if(!AppConstants.isDemoMode) {
                boolean userSubscribed = mHomeScreenActivity.isUserSubscribed();
                if (year >= 2018 && userSubscribed) {
                    items = new ArrayList<>(Arrays.asList(leafModels.getSubscribedwidgets().split(",")));
                } else if(year >= 2018 && !userSubscribed){
                    items = new ArrayList<>(Arrays.asList(leafModels.getUnsubscribedwidgets().split(",")));

                } else{
                    items = new ArrayList<>(Arrays.asList(leafModels.getSubscribedwidgets().split(",")));
                }
            }else{
                boolean userSubscribed = mHomeScreenActivity.isUserSubscribed();
                if (year >= 2018 && userSubscribed){
                    items = new ArrayList<>(Arrays.asList(leafModels.getSubscribedwidgets().split(",")));
                }else if (year >= 2018 && !userSubscribed){
                    items = new ArrayList<>(Arrays.asList(leafModels.getUnsubscribedwidgets().split(",")));
                }else
                {
                    items = new ArrayList<>(Arrays.asList(leafModels.getSubscribedwidgets().split(",")));
                }



            }



            // The not-selected list minus the selected names gives the rest. With selected "a,b"
            // and not-selected "a,b,c", c is added as unselected.
            List<String> items1 = new ArrayList<>(Arrays.asList(leafModels.getNotselectedwidgets().split(",")));

                ArrayList<Widget> widgets = new ArrayList<>();

            for (String item: items){
                // Each name is looked up in the master widget table. The flag marks it as selected
                // (true) or not (false).
                Widget widget = databaseHelper.queryWidgetFromMaster(item,true);
                widgets.add(widget);
            }


            items1.removeAll(items);

            for(String innerItem: items1){
                Widget widget = databaseHelper.queryWidgetFromMaster(innerItem,false);
                widgets.add(widget);
            }


                for (Widget widget: widgets){


                    if(subscriptions!= null && !subscriptions.isEmpty())
                        populateWidgetExpiry(widget,subscriptions);

                    // Each widget is written to the per-vehicle table after expiry is added.
                    databaseHelper.updateChildWidgetTable(VINInput,username, widget);
                }

        }else{

            // No rebuild needed: the stored widgets get expiry added in memory, and
            // populateWidgetInHomeScreen reads them from the database again.
            ArrayList<Widget> widgets = queryUserWidgets(VINInput, username);

            for (Widget widget : widgets){
                if(subscriptions!= null && !subscriptions.isEmpty())
                    populateWidgetExpiry(widget,subscriptions);
            }

        }

        // Draws the grid from the table in every case.
        populateWidgetInHomeScreen(VINInput, username, true);
    }

    /**
     * Redraws the title and battery section from stored data only. The delayed start-up runnable
     * in onCreateView calls it.
     */
    private void reloadDataFromDB() {

        SQLiteDatabase.loadLibs(mBaseActivity);

        DatabaseHelper helper = DatabaseHelper.getDBInstance(mBaseActivity);

        // The stored nickname becomes the title. In demo mode with French, two fixed demo names
        // get French titles.
        String dbVehicleNickName = helper.queryVehicleNickName(VIN, username);

        if(AppConstants.isDemoMode){
            if( dbVehicleNickName!=null&& preferences.getString(Utils.LANGUAGE).equalsIgnoreCase("French")&&dbVehicleNickName.equalsIgnoreCase("My 2018 LEAF") ){
                mHomeScreenActivity.setTitle("Mon 2018 LEAF");}
            else if( dbVehicleNickName!=null&& preferences.getString(Utils.LANGUAGE).equalsIgnoreCase("French")&&dbVehicleNickName.equalsIgnoreCase("My 2017 LEAF")){
                mHomeScreenActivity.setTitle("Mon 2012 LEAF");}}
            else {
                mHomeScreenActivity.setTitle(dbVehicleNickName);
            }

        // Records already in memory are kept. Only a missing set is read from the database.
        if (batteryRecords == null) {
            batteryRecords = fetchBatteryRecords(VIN, username);
        }

        if (interiorTempRecords == null) {
            interiorTemp = fetchInteriorTemp(VIN, username);
        } else {
            interiorTemp = interiorTempRecords.getInc_temp();
        }

        // upDateField already draws the battery section. The lines below draw it again and set the
        // ring from the same data.
        upDateField(batteryRecords, interiorTemp);

        float percent = populateBatteryRecords(batteryRecords, interiorTemp);

        if( percent != 0){
            animateCircularProgressBar(percent);
        } else {
            initCircularProgressBar();
        }

    }

    /**
     * Inflates one grid tile. It sets its icon, label and click handler, and tags it with the
     * Widget so handleWidgetExecution and handleWidgetCall can find it by tag or content
     * description.
     */
    private View returnWidgetView(Widget widget, int divider){

        View view;

        view = LayoutInflater.from(mHomeScreenActivity).inflate(R.layout.grid_single, null);

        String imageName = "";

        imageName = widget.getWidgetImage();


        // The image name is resolved to a drawable id at runtime. A name with no drawable gives 0.
        int widgetImage = -1;
        if (imageName != null && !imageName.isEmpty()){
            widgetImage = mHomeScreenActivity.getResources().getIdentifier(imageName,
                    "drawable", mHomeScreenActivity.getPackageName());
            ((ImageView)view.findViewById(R.id.grid_image)).setImageDrawable(ContextCompat.getDrawable(mBaseActivity, widgetImage));
        }

        // Width is the divider from populateWidgets with weight 1, so the tiles share any
        // remaining row width equally.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(divider, LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 1.0f;
        view.setLayoutParams(params);
        view.setOnClickListener(HomeScreenFragmentNew.this);

        int i = widget.getWidgetId();

        String[] widgetLabel ;

        // The label list follows the MODEL_YEAR preference, not the modelYear field. Id 101 is an
        // add tile; every other id n uses label n - 1.
        String language = SecurePreferences.getInstance(mHomeScreenActivity).getString(Utils.MODEL_YEAR);

        if (Integer.valueOf(language) <2018){
            widgetLabel = getResources().getStringArray(R.array.widgets_below_2018);
        }else{
            widgetLabel = getResources().getStringArray(R.array.widgets_2018);
        }

         String widgetName;

        if (i == 101){
            widgetName = getString(R.string.add);
        } else {
            widgetName = widgetLabel[i-1];
        }

        widget.setWidgetName(widgetName);

      String widgetName_1 = widget.getWidgetName();




        // Only the first space becomes a line break, and the label is shown in capitals. "Door
        // lock" becomes "DOOR" over "LOCK".
        widgetName_1 = widgetName_1.replaceFirst(" ","\n");


        ((TextView) view.findViewById(R.id.grid_text)).setText(widgetName_1.toUpperCase());

        Typeface face = Typeface.createFromAsset(mHomeScreenActivity.getAssets(), "fonts/nissanproreg-webfont.ttf");
        ((TextView) view.findViewById(R.id.grid_text)).setTypeface(face);

        // Tag and content description connect the tile to its Widget. handleWidgetCall finds the
        // tile by this description.
        view.setTag(widget);
        view.setContentDescription(widget.getWidgetName());

        // The door-lock tile is recognised by its English or French label. It is kept for
        // handleAppWidgetAction and flagged in AppConstants.
        if(widget.getWidgetName().equalsIgnoreCase("DOOR LOCK")||
                (widget.getWidgetName().equalsIgnoreCase("VERR. PORTI\u00c8RES"))){

            doorLockView = view;
            Widget widget1 = (Widget) view.getTag();
            doorLockView.setContentDescription(widget1.getWidgetName());
            AppConstants.isDoorLockAvailable=true;

        }

        return view;

    }
    /**
     * Demo replacement for a widget request. It always succeeds with a delivery-status body, which
     * the door case in resetViewAfterResponse reads.
     */
    private APIResponse runInDemoMode() throws JSONException {
        APIResponse success = new APIResponse();
        success.setSuccess(true);
        success.setResponseValue("{ \"messageDeliveryStatus\": \"Success\" }");
        return success;
    }

    /**
     * Called from the layout listener in onCreateView with the screen height minus the grid
     * height.
     */
    public static int setOvalHeight(HomeScreenFragmentNew homeScreenFragment, int ovalHeight) {
        homeScreenFragment.ovalHeight = ovalHeight;
        return ovalHeight;
    }

    public String timeLabel;

    public static void invokeSaveResponseRefresh(HomeScreenFragmentNew classObj, String response) {
        classObj.saveResponseRefresh(response);

    }

    public static String getLastUpdatedDateTime(HomeScreenFragmentNew classObj) {
        return classObj.lastUpdatedDateTime;
    }

    /**
     * Recomputes the fragment's last-updated text from its battery records. It stays as it was
     * when the records carry no time.
     */
    public static void refreshLastUpdated(HomeScreenFragmentNew classObj) {
        // Only records with a real timestamp change the text. A missing time or "0" leaves the
        // previous value.
        if (classObj.batteryRecords != null && classObj.batteryRecords.getLastUpdatedDateAndTime() != null
                && !classObj.batteryRecords.getLastUpdatedDateAndTime().equalsIgnoreCase("0")) {
            classObj.lastUpdatedDateTime = DateUtils.getDate(classObj.mBaseActivity,
                    classObj.batteryRecords.getLastUpdatedDateAndTime(), classObj.timezone);
        }
    }

    /**
     * save the refresh response in the database
     */

    private void saveResponseRefresh(String response) {

        // Handles a refresh response body, from a manual refresh or the charging screen's
        // broadcast. A valid body updates the range preferences. Its records are saved and shown
        // only when newer than the stored ones; otherwise the stored data is shown. The
        // home-screen widgets are then updated. An invalid body shows a polling error and stored
        // data. Every outcome clears REFRESH_RUNNING and stops the icon.
        if (response != null && !response.isEmpty()) {

            try {

                final Gson gson = new GsonBuilder().create();

                JSONObject jsonResult = new JSONObject(response);
                boolean isValidBatteryPackage = false;
                if (jsonResult.has("batteryRecords")) {

                    JSONObject batteryRecords = jsonResult.optJSONObject("batteryRecords");

                    // Valid means a batteryRecords object whose operationResult is not
                    // ELECTRIC_WAVE_ABNORMAL.
                    if (batteryRecords != null && !jsonResult.optJSONObject("batteryRecords").optString("operationResult").equalsIgnoreCase("ELECTRIC_WAVE_ABNORMAL")) {
                        isValidBatteryPackage = true;

                    }
                }
                if (isValidBatteryPackage) {
                    JSONObject batteryStatusRecords = jsonResult.optJSONObject("batteryRecords");
                    Vehicles vehicles = gson.fromJson(response, Vehicles.class);
                    DatabaseHelper mDatabaseHelper = DatabaseHelper.getDBInstance(mHomeScreenActivity);
                    // The stored last-updated time is compared with the response time as UTC
                    // dates.
                    String dbLastUpdatedDate = mDatabaseHelper.queryLastUpdatedDate(VIN, username);
                    Date dbDate = DateUtils.getUTCDate(dbLastUpdatedDate);
                    Date responseUpdatedDate = DateUtils.getUTCDate(vehicles.getBatteryRecords().getLastUpdatedDateAndTime());
                    // Both AC ranges are kept as text when present and non-zero. Otherwise both
                    // are stored as "0".
                    if (batteryStatusRecords.has("cruisingRangeAcOn") && batteryStatusRecords.has("cruisingRangeAcOff") && batteryStatusRecords.optInt("cruisingRangeAcOn") != 0 && batteryStatusRecords.optInt("cruisingRangeAcOff") != 0) {
                        Double acon = batteryStatusRecords.optDouble("cruisingRangeAcOn");
                        Double acoff = batteryStatusRecords.optDouble("cruisingRangeAcOff");
                        preferences.put(Utils.CRUISE_ACON, String.valueOf(acon));
                        preferences.put(Utils.CRUISE_ACOFF, String.valueOf(acoff));
                    } else {
                        preferences.put(Utils.CRUISE_ACON, "0");
                        preferences.put(Utils.CRUISE_ACOFF, "0");
                    }
                    // Saved only when nothing is stored yet or the response is newer. An older or
                    // equal response leaves the database untouched.
                    if (dbLastUpdatedDate.isEmpty() || dbDate.before(responseUpdatedDate)) {
                        if (jsonResult.optJSONObject("temperatureRecords") != null) {
                            interiorTemp = jsonResult.optJSONObject("temperatureRecords").optString("inc_temp");
                        }
                        batteryRecords = vehicles.getBatteryRecords();
                        // Records missing from the response are read from the database, and a
                        // missing temperature likewise.
                        batteryRecords = vehicles.getBatteryRecords() == null ? fetchBatteryRecords(VIN, username) : vehicles.getBatteryRecords();
                        if (interiorTemp == null) {
                            interiorTemp = fetchInteriorTemp(VIN, username);
                        }
                        mDatabaseHelper.updateBatteryTable(batteryRecords, VIN, username, interiorTemp);
                        upDateField(batteryRecords, interiorTemp);
                    } else {
                        // isAdded guards the UI update when the fragment has been detached.
                        if (isAdded()) {
                            fetchBRTempFromDB();
                            upDateField(batteryRecords, interiorTemp);
                        }
                    }
                    updateAppWidgetUI(vehicles);

                } else {
                    // Invalid or abnormal records show the polling error, then the stored values.
                    if (isAdded()) {
                        AppUtils.showAPIError(mBaseActivity, getString(R.string.polling_error));
                        fetchBRTempFromDB();
                        upDateField(batteryRecords, interiorTemp);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            // An empty body shows stored data without an error.
            fetchBRTempFromDB();
            upDateField(batteryRecords, interiorTemp);
        }
        // Reached on every path except a JSON exception, and stops the refresh indicator.
        preferences.put(Utils.REFRESH_RUNNING, false);

        mRefreshIcon.clearAnimation();

    }

    /**
     * save the widget refresh response in the database
     */

    private void saveResponseWidgetRefresh(String response) {

        // Same flow as saveResponseRefresh for the widget-refresh response from initOnCreate. It
        // does not store the AC range preferences. An invalid body updates the home-screen widgets
        // with no-battery values instead of showing an error.
        if (response != null && !response.isEmpty()) {

            try {

                final Gson gson = new GsonBuilder().create();

                JSONObject jsonResult = new JSONObject(response);
                boolean isValidBatteryPackage = false;
                if (jsonResult.has("batteryRecords")) {

                    JSONObject batteryRecords = jsonResult.optJSONObject("batteryRecords");
                    if (batteryRecords != null && !jsonResult.optJSONObject("batteryRecords").optString("operationResult").equalsIgnoreCase("ELECTRIC_WAVE_ABNORMAL")) {
                        isValidBatteryPackage = true;

                    }
                }
                if (isValidBatteryPackage) {
                    jsonResult.optJSONObject("batteryRecords");
                    Vehicles vehicles = gson.fromJson(response, Vehicles.class);
                    DatabaseHelper mDatabaseHelper = DatabaseHelper.getDBInstance(mHomeScreenActivity);
                    String dbLastUpdatedDate = mDatabaseHelper.queryLastUpdatedDate(VIN, username);
                    Date dbDate = DateUtils.getUTCDate(dbLastUpdatedDate);
                    Date responseUpdatedDate = DateUtils.getUTCDate(vehicles.getBatteryRecords().getLastUpdatedDateAndTime());


                    if (dbLastUpdatedDate.isEmpty() || dbDate.before(responseUpdatedDate)) {
                        if (jsonResult.optJSONObject("temperatureRecords") != null) {
                            interiorTemp = jsonResult.optJSONObject("temperatureRecords").optString("inc_temp");
                        }
                        batteryRecords = vehicles.getBatteryRecords();
                        batteryRecords = vehicles.getBatteryRecords() == null ? fetchBatteryRecords(VIN, username) : vehicles.getBatteryRecords();
                        if (interiorTemp == null) {
                            interiorTemp = fetchInteriorTemp(VIN, username);
                        }
                        mDatabaseHelper.updateBatteryTable(batteryRecords, VIN, username, interiorTemp);
                        upDateField(batteryRecords, interiorTemp);
                    } else {
                        if (isAdded()) {
                            fetchBRTempFromDB();
                            upDateField(batteryRecords, interiorTemp);
                        }
                    }
                    updateAppWidgetUI(vehicles);

                } else {
                    // The nickname and model year can still be taken from the body when the
                    // battery part is unusable.
                    Vehicles vehicles = gson.fromJson(response, Vehicles.class);

                    updateAppWidgetUINobattery(vehicles);
                    if (isAdded()) {
                        fetchBRTempFromDB();
                        upDateField(batteryRecords, interiorTemp);
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            fetchBRTempFromDB();
            upDateField(batteryRecords, interiorTemp);
        }
        preferences.put(Utils.REFRESH_RUNNING, false);

        mRefreshIcon.clearAnimation();

    }

    /**
     * Sends the records to local receivers as "lastUpdate". The "from" value marks the sender as
     * this screen.
     */
    private void sendBroadcast(BatteryRecords batteryRecords) {
        Intent intent = new Intent("LastUpdatedDateBattery");
        intent.putExtra("lastUpdate", batteryRecords);
        intent.putExtra("from", "Homescreen");
        LocalBroadcastManager.getInstance(mBaseActivity).sendBroadcast(intent);
    }

    /*Start refresh icon animation(Progress bar Rotation)*/
    private void startRefreshAnimation() {
        // One full turn per second about the icon centre, repeated until clearAnimation. The date
        // label shows a wait message meanwhile.
        RotateAnimation rotate = new RotateAnimation(0f, 359f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setRepeatMode(Animation.RESTART);
        rotate.setDuration(1000);
        mRefreshIcon.startAnimation(rotate);
        mRefreshDate.setText(ConnectionManager.mContext.getString(R.string.please_wait));
    }


    /**
     * Styles a vehicle dialog: no title, the vehicle layout, anchored at the top just below the
     * drop-down, with no dimming behind.
     */
    private void setDialog(Dialog dg) {

        dg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dg.setContentView(R.layout.vehicle_dialog);
        Window window = dg.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.TOP | Gravity.CENTER;
        wlp.y = mDropDown.getBottom() + 20;  // offset from the top, just below the drop-down
        window.setAttributes(wlp);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    private void setFont() {
        Typeface regularFont = Typeface.createFromAsset(mHomeScreenActivity.getAssets(),
                "fonts/nissanproreg-webfont.ttf");
        mRefreshDate.setTypeface(regularFont);
        mlastTripheader.setTypeface(regularFont);
        mOff.setTypeface(regularFont);
        mOn.setTypeface(regularFont);
        mClimateText.setTypeface(regularFont);
        mPluginStatusheader.setTypeface(regularFont);
        mInteriortempheader.setTypeface(regularFont);
        mQuickTitle.setTypeface(regularFont);
        mStandardTitle.setTypeface(regularFont);
        mTrickleTitle.setTypeface(regularFont);
        Typeface boldFont = Typeface.createFromAsset(mHomeScreenActivity.getAssets(),
                "fonts/nissanprobold-webfont.ttf");
        mMinMilesTextView.setTypeface(boldFont);
        mMaxMilesTextView.setTypeface(boldFont);
        mPluginStatus.setTypeface(boldFont);
        mPluginPercentage.setTypeface(boldFont);
        mInteriortemp.setTypeface(boldFont);
        mQuickValue.setTypeface(boldFont);
        mStandardValue.setTypeface(boldFont);
        mTrickleValue.setTypeface(boldFont);

    }

    /**
     * Counts calls in preferences and offers the rating dialog on every third one, unless
     * RATING_NOT_DONE is set. The counter goes 1, 2, 3 and then back to 0 when the dialog is
     * offered.
     */
    private void showRatePOpUP() {
        int count = preferences.getInt(Utils.RATEPOP_COUNT, 0) + 1;
        preferences.putInt(Utils.RATEPOP_COUNT, count);
        if ((preferences.getInt(Utils.RATEPOP_COUNT, 0)) > 2) {
            preferences.putInt(Utils.RATEPOP_COUNT, 0);
            if (!(preferences.getBoolean(Utils.RATING_NOT_DONE))) {
                AppUtils.showDialogRateApp(mHomeScreenActivity, "", getString(R.string.rate_app), this);
            }
        }
    }

    /**
     * Shows the given battery records and interior temperature, updates the
     * "updated on" label and broadcasts the records.
     */
    private float upDateField(BatteryRecords records, String temperature) {
        // Draws the battery section, then sets the ring and the last-updated label. Any exception
        // is swallowed, and the percentage computed so far is returned, 0 if none.
        float percentage = 0.0f;
        try {
            percentage = populateBatteryRecords(records, temperature);
            if (percentage != 0.0f) {
                animateCircularProgressBar(percentage);
            } else {
                initCircularProgressBar();
            }
            // The time-zone preference is used when present; otherwise "default" is passed to
            // DateUtils.
            timezone = preferences.getString(Utils.TIME_ZONE) != null
                    && !preferences.getString(Utils.TIME_ZONE).isEmpty() ? preferences.getString(Utils.TIME_ZONE)
                    : "default";
            // Demo mode shows the current UTC time as the update time and sends no broadcast.
            if (AppConstants.isDemoMode) {
                String updatedDate = DateUtils.getDate(mBaseActivity, AppUtils.getCurrentUTC(), timezone);
                mRefreshDate.setText(mBaseActivity.getResources().getString(R.string.updated_date) + " " + updatedDate);
            } else {
                if (records != null && records.getLastUpdatedDateAndTime() != null
                        && !records.getLastUpdatedDateAndTime().equalsIgnoreCase("0")) {
                    String updatedDate = DateUtils.getDate(mBaseActivity, records.getLastUpdatedDateAndTime(), timezone);
                    mRefreshDate.setText(mBaseActivity.getResources().getString(R.string.updated_date) + " " + updatedDate);
                } else {
                    mRefreshDate.setText(mBaseActivity.getResources().getString(R.string.not_available));
                }
                // Broadcast outside demo mode even when records are null, so receivers get the
                // empty state too.
                sendBroadcast(records);
            }
        } catch (Exception e) {
        }
        return percentage;
    }

    /**
     * Copies the vehicle's values into plain preference keys that the home-screen widgets read,
     * then wakes each active widget type. A null vehicle falls back to the stored nickname, model
     * year and this fragment's records.
     */
    private void updateAppWidgetUI(Vehicles vehicle) {
        BatteryRecords batteryRecords = null;
        if (vehicle != null) {
            preferences.put("nick", vehicle.getNickname());
            preferences.put("modelYear", vehicle.getModelyear());
            batteryRecords = vehicle.getBatteryRecords();
        } else {
            preferences.put("nick", preferences.getString(Utils.CAR_NICK_NAME));
            preferences.put("modelYear", preferences.getString(Utils.MODEL_YEAR));
            batteryRecords = this.batteryRecords;
        }
        if (null != batteryRecords) {
            int batteryCapacity = 0;
            int batteryRemainingAmount = 0;
            if (batteryRecords.getBatteryStatus() != null) {
                batteryCapacity = batteryRecords.getBatteryStatus().getBatteryCapacity();
                batteryRemainingAmount = batteryRecords.getBatteryStatus().getBatteryRemainingAmount();
            }
            if (batteryRemainingAmount != 0 && batteryCapacity != 0) {
                // Widget battery text rounds up: 18 of 24 gives "75". A missing amount or capacity
                // stores "0".
                int percentage = (int) Math.ceil((batteryRemainingAmount / (float) batteryCapacity) * 100);
                preferences.put("battery", String.valueOf(percentage));
            } else {
                preferences.put("battery", String.valueOf(0));
            }
            int cruisingRangeAcOn = batteryRecords.getCruisingRangeAcOn();
            int cruisingRangeAcOff = batteryRecords.getCruisingRangeAcOff();
            // The widget range is always in miles. A 0 end is shown as "--", so AC-on 120 and
            // AC-off 130 give "120-130mi", and a 0 AC-on gives "--130mi".
            int milesACOn = AppUtils.converttomiles(cruisingRangeAcOn);
            int milesACOff = AppUtils.converttomiles(cruisingRangeAcOff);
            String distanceMin = milesACOn + "-";
            String distanceMax = milesACOff + "mi";
            if (milesACOn == 0) {
                distanceMin = "--";
            }
            if (milesACOff == 0) {
                distanceMax = "--";
            }
            "Min ".concat(distanceMin);
            "Max ".concat(distanceMax);
            preferences.put("distance", distanceMin + distanceMax);
            preferences.put("cruisingRangeAcOn", String.valueOf(cruisingRangeAcOn));
            preferences.put("cruisingRangeAcOff", String.valueOf(cruisingRangeAcOff));
            preferences.put("pluginState", batteryRecords.getPluginState());
            preferences.put("batteryChargingStatus", batteryRecords.getBatteryStatus() != null
                    ? batteryRecords.getBatteryStatus().getBatteryChargingStatus() : "");
            distanceMin.concat(distanceMax);
        } else {
            preferences.put("cruisingRangeAcOn", String.valueOf(0));
            preferences.put("cruisingRangeAcOff", String.valueOf(0));
            preferences.put("pluginState", "");
            preferences.put("batteryChargingStatus", "");
            preferences.put("battery", String.valueOf(0));

        }


        // For each active widget type, a new receiver instance is registered on the activity for
        // its action. The action is then broadcast with status or logged-in extras.
        if (preferences.getBoolean(Utils.IS_SINGLE_BATTERY_WIDGET_ACTIVE)) {
            BatteryPercentage percentageListener1 = new BatteryPercentage();
            mBaseActivity.registerReceiver(percentageListener1, new IntentFilter(Utils.APP_SINGLE_WIDGET_BATTERY_REFRESH));
            Intent actionClick1 = new Intent(Utils.APP_SINGLE_WIDGET_BATTERY_REFRESH);
            Bundle bundle = new Bundle();
            bundle.putBoolean(Utils.IS_COMPLETED, true);
            actionClick1.putExtras(bundle);
            mBaseActivity.sendBroadcast(actionClick1);

        }
        if (preferences.getBoolean(Utils.IS_3WIDGET_ACTIVE)) {
            ThreeButtonWidget twlistener = new ThreeButtonWidget();
            mBaseActivity.registerReceiver(twlistener, new IntentFilter(Utils.APP3WIDGET_CLICK_LISTENER_CHARGE));
            Intent actionClick2 = new Intent(Utils.APP3WIDGET_CLICK_LISTENER_CHARGE);
            Bundle bundle2 = new Bundle();
            bundle2.putBoolean(Utils.IS_SUCCESS, false);
            bundle2.putBoolean(Utils.IS_COMPLETED, false);
            actionClick2.putExtras(bundle2);
            mBaseActivity.sendBroadcast(actionClick2);

            ThreeButtonWidget wlistener = new ThreeButtonWidget();
            mBaseActivity.registerReceiver(wlistener, new IntentFilter(Utils.APP3WIDGET_CLICK_LISTENER_CLIMATE));
            Intent actionClick3 = new Intent(Utils.APP3WIDGET_CLICK_LISTENER_CLIMATE);
            Bundle bundle3 = new Bundle();
            bundle3.putBoolean(Utils.IS_SUCCESS, false);
            bundle3.putBoolean(Utils.IS_COMPLETED, false);
            actionClick3.putExtras(bundle3);
            mBaseActivity.sendBroadcast(actionClick3);

            wlistener = new ThreeButtonWidget();
            mBaseActivity.registerReceiver(wlistener, new IntentFilter(Utils.APP3WIDGET_CLICK_LISTENER_CLIMATE_OFF));
            actionClick3 = new Intent(Utils.APP3WIDGET_CLICK_LISTENER_CLIMATE_OFF);
            actionClick3.putExtras(bundle3);
            mBaseActivity.sendBroadcast(actionClick3);

            wlistener = new ThreeButtonWidget();
            mBaseActivity.registerReceiver(wlistener, new IntentFilter(Utils.APP3WIDGET_LISTENER));
            Intent actionClick4 = new Intent(Utils.APP3WIDGET_LISTENER);
            Bundle bundle5 = new Bundle();
            bundle5.putBoolean(Utils.IS_APP_LOGGED, true);
            actionClick4.putExtras(bundle5);
            mBaseActivity.sendBroadcast(actionClick4);
        }
        if (preferences.getBoolean(Utils.IS_SINGLE_CLIMATE_WIDGET_ACTIVE)) {
            ClimateON climateListener = new ClimateON();
            mBaseActivity.registerReceiver(climateListener, new IntentFilter(Utils.APP_SINGLE_WIDGET_CLIMATE_ACTION));
            Intent actionClick5 = new Intent(Utils.APP_SINGLE_WIDGET_CLIMATE_ACTION);
            Bundle climateBundle = new Bundle();
            climateBundle.putBoolean(Utils.IS_SUCCESS, false);
            climateBundle.putBoolean(Utils.IS_COMPLETED, false);
            actionClick5.putExtras(climateBundle);
            mBaseActivity.sendBroadcast(actionClick5);

            climateListener = new ClimateON();
            mBaseActivity.registerReceiver(climateListener, new IntentFilter(Utils.APP_SINGLE_WIDGET_LISTENER_CLIMATE));
            actionClick5 = new Intent(Utils.APP_SINGLE_WIDGET_LISTENER_CLIMATE);
            Bundle bundle5 = new Bundle();
            bundle5.putBoolean(Utils.IS_APP_LOGGED, true);
            actionClick5.putExtras(bundle5);
            mBaseActivity.sendBroadcast(actionClick5);
        }
        if (preferences.getBoolean(Utils.IS_SINGLE_DOORLOCK_WIDGET_ACTIVE)) {
            DoorLock doorLockListener = new DoorLock();
            mBaseActivity.registerReceiver(doorLockListener, new IntentFilter(Utils.APP_SINGLE_WIDGET_LISTENER_DOOR_LOCK));
            Intent actionClick6 = new Intent(Utils.APP_SINGLE_WIDGET_LISTENER_DOOR_LOCK);
            Bundle bundle6 = new Bundle();
            bundle6.putBoolean(Utils.IS_APP_LOGGED, true);
            actionClick6.putExtras(bundle6);
            mBaseActivity.sendBroadcast(actionClick6);
        }
        if (preferences.getBoolean(Utils.IS_SINGLE_MYCARFINDER_WIDGET_ACTIVE)) {
            MycarFinder mycarfinderListener = new MycarFinder();
            mBaseActivity.registerReceiver(mycarfinderListener, new IntentFilter(Utils.APP_SINGLE_WIDGET_LISTENER_MYCARFINDER));
            Intent actionClick7 = new Intent(Utils.APP_SINGLE_WIDGET_LISTENER_MYCARFINDER);
            Bundle bundle7 = new Bundle();
            bundle7.putBoolean(Utils.IS_APP_LOGGED, true);
            actionClick7.putExtras(bundle7);
            mBaseActivity.sendBroadcast(actionClick7);
        }
        if (preferences.getBoolean(Utils.IS_4WIDGET_ACTIVE)) {
            FourButtonWidget fwlistener = new FourButtonWidget();
            mBaseActivity.registerReceiver(fwlistener, new IntentFilter(Utils.APP4WIDGET_LISTENER));
            Intent actionClick8 = new Intent(Utils.APP4WIDGET_LISTENER);
            Bundle bundle8 = new Bundle();
            bundle8.putBoolean(Utils.IS_APP_LOGGED, true);
            actionClick8.putExtras(bundle8);
            mBaseActivity.sendBroadcast(actionClick8);
        }
    }

    /**
     * Resets the widget preference keys to zero or empty values and wakes the active widgets. A
     * null vehicle skips the reset but still sends the broadcasts.
     */
    private void updateAppWidgetUINobattery(Vehicles vehicle) {
        if (vehicle != null) {
            if (vehicle.getNickname() != null) {
                preferences.put("nick", vehicle.getNickname());
            }
            if (vehicle.getModelyear() != null) {
                preferences.put("modelYear", vehicle.getModelyear());
            }
            preferences.put("battery", String.valueOf(0));
            preferences.put("cruisingRangeAcOn", String.valueOf(0));
            preferences.put("cruisingRangeAcOff", String.valueOf(0));
            preferences.put("pluginState", "");
            preferences.put("batteryChargingStatus", "");
            preferences.put("battery", String.valueOf(0));
            preferences.put("distance", new StringBuilder().append("--").append("--").toString());
        }
        if (preferences.getBoolean(Utils.IS_SINGLE_BATTERY_WIDGET_ACTIVE)) {
            BatteryPercentage percentageListener1 = new BatteryPercentage();
            mBaseActivity.registerReceiver(percentageListener1, new IntentFilter(Utils.APP_SINGLE_WIDGET_BATTERY_REFRESH));
            Intent actionClick1 = new Intent(Utils.APP_SINGLE_WIDGET_BATTERY_REFRESH);
            Bundle bundle = new Bundle();
            bundle.putBoolean(Utils.IS_COMPLETED, true);
            actionClick1.putExtras(bundle);
            mBaseActivity.sendBroadcast(actionClick1);

        }
        if (preferences.getBoolean(Utils.IS_3WIDGET_ACTIVE, false)) {
            ThreeButtonWidget twlistener = new ThreeButtonWidget();
            mBaseActivity.registerReceiver(twlistener, new IntentFilter(Utils.APP3WIDGET_CLICK_LISTENER_CHARGE));
            Intent actionClick2 = new Intent(Utils.APP3WIDGET_CLICK_LISTENER_CHARGE);
            Bundle bundle2 = new Bundle();
            bundle2.putBoolean(Utils.IS_SUCCESS, false);
            bundle2.putBoolean(Utils.IS_COMPLETED, false);
            actionClick2.putExtras(bundle2);
            mBaseActivity.sendBroadcast(actionClick2);

            ThreeButtonWidget wlistener = new ThreeButtonWidget();

            mBaseActivity.registerReceiver(wlistener, new IntentFilter(Utils.APP3WIDGET_CLICK_LISTENER_CLIMATE_OFF));

            Intent actionClick4 = new Intent(Utils.APP3WIDGET_CLICK_LISTENER_CLIMATE_OFF);

            actionClick4.putExtras(bundle2);

            mBaseActivity.sendBroadcast(actionClick4);

            wlistener = new ThreeButtonWidget();
            mBaseActivity.registerReceiver(wlistener, new IntentFilter(Utils.APP3WIDGET_CLICK_LISTENER_CLIMATE));
            actionClick4 = new Intent(Utils.APP3WIDGET_CLICK_LISTENER_CLIMATE);
            Bundle bundle3 = new Bundle();
            bundle3.putBoolean(Utils.IS_SUCCESS, false);
            bundle3.putBoolean(Utils.IS_COMPLETED, false);
            actionClick4.putExtras(bundle3);
            mBaseActivity.sendBroadcast(actionClick4);

            wlistener = new ThreeButtonWidget();
            mBaseActivity.registerReceiver(wlistener, new IntentFilter(Utils.APP3WIDGET_LISTENER));
            Intent actionClick5 = new Intent(Utils.APP3WIDGET_LISTENER);
            Bundle bundle5 = new Bundle();
            bundle5.putBoolean(Utils.IS_APP_LOGGED, true);
            actionClick5.putExtras(bundle5);
            mBaseActivity.sendBroadcast(actionClick5);
        }
        if (preferences.getBoolean(Utils.IS_SINGLE_CLIMATE_WIDGET_ACTIVE)) {
            ClimateON climateListener = new ClimateON();
            mBaseActivity.registerReceiver(climateListener, new IntentFilter(Utils.APP_SINGLE_WIDGET_CLIMATE_ACTION));
            Intent actionClick5 = new Intent(Utils.APP_SINGLE_WIDGET_CLIMATE_ACTION);
            Bundle climateBundle = new Bundle();
            climateBundle.putBoolean(Utils.IS_SUCCESS, false);
            climateBundle.putBoolean(Utils.IS_COMPLETED, false);
            actionClick5.putExtras(climateBundle);
            mBaseActivity.sendBroadcast(actionClick5);

            climateListener = new ClimateON();
            mBaseActivity.registerReceiver(climateListener, new IntentFilter(Utils.APP_SINGLE_WIDGET_LISTENER_CLIMATE));
            actionClick5 = new Intent(Utils.APP_SINGLE_WIDGET_LISTENER_CLIMATE);
            Bundle bundle5 = new Bundle();
            bundle5.putBoolean(Utils.IS_APP_LOGGED, true);
            actionClick5.putExtras(bundle5);
            mBaseActivity.sendBroadcast(actionClick5);
        }
        if (preferences.getBoolean(Utils.IS_SINGLE_DOORLOCK_WIDGET_ACTIVE)) {
            DoorLock doorLockListener = new DoorLock();
            mBaseActivity.registerReceiver(doorLockListener, new IntentFilter(Utils.APP_SINGLE_WIDGET_LISTENER_DOOR_LOCK));
            Intent actionClick6 = new Intent(Utils.APP_SINGLE_WIDGET_LISTENER_DOOR_LOCK);
            Bundle bundle6 = new Bundle();
            bundle6.putBoolean(Utils.IS_APP_LOGGED, true);
            actionClick6.putExtras(bundle6);
            mBaseActivity.sendBroadcast(actionClick6);
        }
        if (preferences.getBoolean(Utils.IS_SINGLE_MYCARFINDER_WIDGET_ACTIVE)) {
            MycarFinder mycarfinderListener = new MycarFinder();
            mBaseActivity.registerReceiver(mycarfinderListener, new IntentFilter(Utils.APP_SINGLE_WIDGET_LISTENER_MYCARFINDER));
            Intent actionClick7 = new Intent(Utils.APP_SINGLE_WIDGET_LISTENER_MYCARFINDER);
            Bundle bundle7 = new Bundle();
            bundle7.putBoolean(Utils.IS_APP_LOGGED, true);
            actionClick7.putExtras(bundle7);
            mBaseActivity.sendBroadcast(actionClick7);
        }
        if (preferences.getBoolean(Utils.IS_4WIDGET_ACTIVE, false)) {
            FourButtonWidget fourButtonWidget = new FourButtonWidget();
            mBaseActivity.registerReceiver(fourButtonWidget, new IntentFilter(Utils.APP4WIDGET_LISTENER));
            Intent actionClick3 = new Intent(Utils.APP4WIDGET_LISTENER);
            Bundle bundle4 = new Bundle();
            bundle4.putBoolean(Utils.IS_APP_LOGGED, true);
            actionClick3.putExtras(bundle4);
            mBaseActivity.sendBroadcast(actionClick3);
        }
    }

// Helper to update subscription
    private void updateSubscription(String vin, String mUserID, String nciUniqueId) {
        SQLiteDatabase.loadLibs(mHomeScreenActivity);
        DatabaseHelper databaseObj = DatabaseHelper.getDBInstance(mHomeScreenActivity);
        if (vin != null) {
            databaseObj.updateVehicleSubscription(vin, mUserID, nciUniqueId);
        }
    }

    /**
     * Fills in missing unit preferences by country. Canada defaults to Celsius, kilometres and
     * kilograms. Any other country, or none stored, is rewritten as United States with Fahrenheit,
     * miles and pounds. Existing unit choices are kept in both cases.
     */
    private void updateUnitAccordingToCountry() {
        String currentCountry = preferences.getString(Utils.COUNTRY);
        if (currentCountry != null && currentCountry.equalsIgnoreCase("Canada")) {
            if (preferences.getString(Utils.TEMPRATURE_UNITS) == null) {
                preferences.put(Utils.TEMPRATURE_UNITS, "Celsius");
            }
            if (preferences.getString(Utils.DISTANCE_UNIT) == null) {
                preferences.put(Utils.DISTANCE_UNIT, "Kilometres");
            }
            if (preferences.getString(Utils.WEIGHT_UNITS) == null) {
                preferences.put(Utils.WEIGHT_UNITS, Utils.KILOGRAM_UNIT);
            }
        } else {
            preferences.put(Utils.COUNTRY, "United States");
            if (preferences.getString(Utils.TEMPRATURE_UNITS) == null) {
                preferences.put(Utils.TEMPRATURE_UNITS, "Fahrenheit");
            }
            if (preferences.getString(Utils.DISTANCE_UNIT) == null) {
                preferences.put(Utils.DISTANCE_UNIT, "Miles");
            }
            if (preferences.getString(Utils.WEIGHT_UNITS) == null) {
                preferences.put(Utils.WEIGHT_UNITS, Utils.LBS_UNIT);
            }
        }
    }

    public static TextView getRefreshDate(HomeScreenFragmentNew homeScreenFragment) {
        return homeScreenFragment.mRefreshDate;
    }

    // Shows a one-time alert for each stored remote command result, then resets its flag.
    private void validateStatus() {

        // RemoteStatusApi leaves a key at "success" when the result arrived while the fragment was
        // not visible. Here each key is compared without case, its alert is shown once, and it is
        // reset to "failure".
        if (preferences.getString("DOORLOCK_STATUS") != null && preferences.getString("DOORLOCK_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.door_lock_success));

            preferences.put("DOORLOCK_STATUS", "failure");
        }
        if (preferences.getString("DOORUNLOCK_STATUS") != null && preferences.getString("DOORUNLOCK_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.door_unlock_success));

            preferences.put("DOORUNLOCK_STATUS", "failure");

        }
        if (preferences.getString("DOORLOCK_STATUS_FAILED") != null && preferences.getString("DOORLOCK_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.door_lock_failure));

            preferences.put("DOORLOCK_STATUS_FAILED", "failure");
        }
        if (preferences.getString("DOORUNLOCK_STATUS_FAILED") != null && preferences.getString("DOORUNLOCK_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.door_unlock_failure));

            preferences.put("DOORUNLOCK_STATUS_FAILED", "failure");
        }

        if (preferences.getString("LIGHTS_STATUS") != null && preferences.getString("LIGHTS_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.light_success));

            preferences.put("LIGHTS_STATUS", "failure");
        }
        if (preferences.getString("LIGHTS_STATUS_FAILED") != null && preferences.getString("LIGHTS_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.light_failure));

            preferences.put("LIGHTS_STATUS_FAILED", "failure");
        }

        if (preferences.getString("HORNLIGHTS_STATUS") != null && preferences.getString("HORNLIGHTS_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.horn_success));

            preferences.put("HORNLIGHTS_STATUS", "failure");
        }
        if (preferences.getString("HORNLIGHTS_STATUS_FAILED") != null && preferences.getString("HORNLIGHTS_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.horn_failure));

            preferences.put("HORNLIGHTS_STATUS_FAILED", "failure");
        }

        if (preferences.getString("CLIMATEON_STATUS") != null && preferences.getString("CLIMATEON_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.climate_on_success));

            preferences.put("CLIMATEON_STATUS", "failure");
        }
        if (preferences.getString("CLIMATEON_STATUS_FAILED") != null && preferences.getString("CLIMATEON_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.climate_on_failure));

            preferences.put("CLIMATEON_STATUS_FAILED", "failure");
        }

        if (preferences.getString("CLIMATEOFF_STATUS") != null && preferences.getString("CLIMATEOFF_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.climate_off_success));

            preferences.put("CLIMATEOFF_STATUS", "failure");
        }
        if (preferences.getString("CLIMATEOFF_STATUS_FAILED") != null && preferences.getString("CLIMATEOFF_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.climate_off_failure));

            preferences.put("CLIMATEOFF_STATUS_FAILED", "failure");
        }

        if (preferences.getString("CHARGING_STATUS") != null && preferences.getString("CHARGING_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.charging_success));

            preferences.put("CHARGING_STATUS", "failure");
        }
        if (preferences.getString("CHARGING_STATUS_FAILED") != null && preferences.getString("CHARGING_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.charging_failure));

            preferences.put("CHARGING_STATUS_FAILED", "failure");
        }

        // Curfew, speed and boundary messages include the alert name stored next to the status
        // key.
        if (preferences.getString("CURFEW_ENABLE_STATUS") != null && preferences.getString("CURFEW_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.curfew_alert_first) + " " + preferences.getString("CURFEW_ENABLE_NAME") + " " + getString(R.string.curfew_alert_activated));

            preferences.put("CURFEW_ENABLE_STATUS", "failure");
        }

        if (preferences.getString("CURFEW_DISABLE_STATUS") != null && preferences.getString("CURFEW_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.curfew_alert_first) + " " + preferences.getString("CURFEW_DISABLE_NAME") + " " + getString(R.string.curfew_alert_deactivated));

            preferences.put("CURFEW_DISABLE_STATUS", "failure");

        }
        if (preferences.getString("CURFEW_ENABLE_STATUS_FAILED") != null && preferences.getString("CURFEW_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Curfew Alert " + preferences.getString("CURFEW_ENABLE_NAME_FAILED") + " failed to get activated on your vehicle.");

            preferences.put("CURFEW_ENABLE_STATUS_FAILED", "failure");
        }
        if (preferences.getString("CURFEW_DISABLE_STATUS_FAILED") != null && preferences.getString("CURFEW_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Curfew Alert " + preferences.getString("CURFEW_DISABLE_NAME_FAILED") + " failed to get deactivated on your vehicle.");

            preferences.put("CURFEW_DISABLE_STATUS_FAILED", "failure");
        }

        if (preferences.getString("SPEED_ENABLE_STATUS") != null && preferences.getString("SPEED_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.speed_alert_first) + " " + preferences.getString("SPEED_ENABLE_NAME") + " " + getString(R.string.speed_alert_activated));

            preferences.put("SPEED_ENABLE_STATUS", "failure");
        }

        if (preferences.getString("SPEED_DISABLE_STATUS") != null && preferences.getString("SPEED_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.speed_alert_first) + " " + preferences.getString("SPEED_DISABLE_NAME") + " " + getString(R.string.speed_alert_deactivated));

            preferences.put("SPEED_DISABLE_STATUS", "failure");

        }
        if (preferences.getString("SPEED_ENABLE_STATUS_FAILED") != null && preferences.getString("SPEED_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Speed Alert " + preferences.getString("SPEED_ENABLE_NAME_FAILED") + " failed to get activated on your vehicle.");

            preferences.put("SPEED_ENABLE_STATUS_FAILED", "failure");
        }
        if (preferences.getString("SPEED_DISABLE_STATUS_FAILED") != null && preferences.getString("SPEED_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Speed Alert " + preferences.getString("SPEED_DISABLE_NAME_FAILED") + " failed to get deactivated on your vehicle.");

            preferences.put("SPEED_DISABLE_STATUS_FAILED", "failure");
        }


        if (preferences.getString("BOUNDARY_ENABLE_STATUS") != null && preferences.getString("BOUNDARY_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.boundary_alert_first) + " " + preferences.getString("BOUNDARY_ENABLE_NAME") + " " + getString(R.string.boundary_alert_activated));

            preferences.put("BOUNDARY_ENABLE_STATUS", "failure");
        }

        if (preferences.getString("BOUNDARY_DISABLE_STATUS") != null && preferences.getString("BOUNDARY_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.boundary_alert_first) + " " + preferences.getString("BOUNDARY_DISABLE_NAME") + " " + getString(R.string.boundary_alert_deactivated));

            preferences.put("BOUNDARY_DISABLE_STATUS", "failure");

        }
        if (preferences.getString("BOUNDARY_ENABLE_STATUS_FAILED") != null && preferences.getString("BOUNDARY_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Boundary Alert " + preferences.getString("BOUNDARY_ENABLE_NAME_FAILED") + " failed to get activated on your vehicle.");

            preferences.put("BOUNDARY_ENABLE_STATUS_FAILED", "failure");
        }
        if (preferences.getString("BOUNDARY_DISABLE_STATUS_FAILED") != null && preferences.getString("BOUNDARY_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Boundary Alert " + preferences.getString("BOUNDARY_DISABLE_NAME_FAILED") + " failed to get deactivated on your vehicle.");

            preferences.put("BOUNDARY_DISABLE_STATUS_FAILED", "failure");
        }

        if (preferences.getString("VALET_ENABLE_STATUS") != null && preferences.getString("VALET_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.valet_enable_success));

            preferences.put("VALET_ENABLE_STATUS", "failure");
        }

        if (preferences.getString("VALET_DISABLE_STATUS") != null && preferences.getString("VALET_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.valet_disable_success));

            preferences.put("VALET_DISABLE_STATUS", "failure");

        }
        if (preferences.getString("VALET_ENABLE_STATUS_FAILED") != null && preferences.getString("VALET_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.valet_enable_failure));

            preferences.put("VALET_ENABLE_STATUS_FAILED", "failure");
        }
        if (preferences.getString("VALET_DISABLE_STATUS_FAILED") != null && preferences.getString("VALET_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.valet_disable_failure));

            preferences.put("VALET_DISABLE_STATUS_FAILED", "failure");
        }

    }
    private PackageInfo pInfo;

    /**
     * Called when the slide-down animation ends. It shows the charge rows and slides in the
     * history and add buttons, which become clickable only now.
     */
    private void visibleViews() {
        Animation fromLeftToRight = AnimationUtils.loadAnimation(mBaseActivity, R.anim.slide_left_to_right);
        // setFillAfter keeps each slide at its end position after it finishes.
        fromLeftToRight.setFillAfter(true);

        Animation fromRightToLeft = AnimationUtils.loadAnimation(mBaseActivity, R.anim.slide_right_to_left);
        fromRightToLeft.setFillAfter(true);

        mHorizontalViewPagerLayout.setVisibility(View.VISIBLE);
        quickLayout.setVisibility(View.VISIBLE);
        standardLayout.setVisibility(View.VISIBLE);
        trickleLayout.setVisibility(View.VISIBLE);
        historyRefreshBg.startAnimation(fromLeftToRight);
        historyRefreshBg.setVisibility(View.VISIBLE);
        refreshWidgetBg.startAnimation(fromRightToLeft);
        refreshWidgetBg.setVisibility(View.VISIBLE);
        historyRefreshHolder.setOnClickListener(this);
        refreshWidgetHolder.setOnClickListener(this);
    }

    public static SecurePreferences getPreferences(HomeScreenFragmentNew instance) {
        return instance.preferences;
    }

    public static SecurePreferences setPreferences(HomeScreenFragmentNew instance, SecurePreferences Preferences) {
        instance.preferences = Preferences;
        return Preferences;
    }


    public static ImageView getRefreshIcon(HomeScreenFragmentNew instance) {
        return instance.mRefreshIcon;
    }

    public static boolean setShouldNotRefreshWidgets(HomeScreenFragmentNew instance, boolean Refresh) {
        instance.shouldNotRefreshWidgets = Refresh;
        return Refresh;
    }


    /**
     * Offers an optional update at most once per calendar day, using LOAD401DATE. When it is not
     * due, any outage message is shown once its hour has passed. Off the login screen the widgets
     * and wearable are logged out before the dialog appears.
     */
    public void SoftUpdateDialog(BaseActivity activity, String from, String message) {
        final String screen = from;


        final SecurePreferences securePreferences = SecurePreferences.getInstance(activity);
        // Storing today's date right away makes isShownMayBELater false until the date changes.
        if (isShownMayBELater()) {
            securePreferences.put(Utils.LOAD_401, "false");
            securePreferences.put(Utils.LOAD401DATE, getCurrentDate2());

            if (!activity.isFinishing()) {
                Typeface font1 = Typeface.createFromAsset(
                        activity.getAssets(),
                        "fonts/nissanpromedium-webfont.ttf");

                Typeface font2 = Typeface.createFromAsset(
                        activity.getAssets(),
                        "fonts/nissanproreg-webfont.ttf");
                if (!screen.equalsIgnoreCase("Login")) {
                    activity.logoutFromWidgets();
                    ((TorneVioApplication) TorneVioApplication.mContext).sendMessageToWear(WearableServiceUtils.REQUEST_LOGOUT_PATH, WearableServiceUtils.EMPTY_STRING);
                    ((TorneVioApplication) TorneVioApplication.mContext).stopWearableService();
                }

                new iOSDialogBuilder(activity)
                        .setTitle("UPDATE  AVAILABLE")
                        .setSubtitle("In order to use the new features, you must update to latest version.")
                        .setBoldPositiveLabel(true)
                        .setCancelable(true)
                        .setTitleFont(font1)
                        .setBodyFont(font2)
                        .setNegativeListener("Update Now", new iOSDialogClickListener() {
                            @Override
                            public void onClick(com.ralrovex.android.nissan_NCI.IOSDialog.iOSDialog dialog) {
                                dialog.dismiss();
                                // From the login path, "Update Now" opens the store listing only
                                // when the store app is installed and enabled. Otherwise it asks
                                // the user to enable it. From other screens the base activity runs
                                // its forced-update logout task.
                                if (screen.equalsIgnoreCase("Login")) {

                                    boolean enabled = false;

                                    try {

                                        // A missing store package throws NameNotFoundException and
                                        // counts as disabled.
                                        ApplicationInfo ai = activity.getPackageManager().getPackageInfo("com.android.vending", 0).applicationInfo;

                                        enabled = ai.enabled;

                                    } catch (PackageManager.NameNotFoundException | ActivityNotFoundException e) {

                                        enabled = false;

                                    }

                                    if (enabled) {

                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.ralrovex.android.nissan&hl=en_US"));
                                        intent.setPackage("com.android.vending");
                                        activity.startActivity(intent);

                                    } else {
                                        AppUtils.showCommonAlert(activity, "Please enable Google Play Store app from mobile application settings if disabled.");
                                    }
                                } else {
                                    activity.new LogoutTaskForceUpdate().execute();
                                }
                            }
                        })
                        .setPositiveListener("Maybe later", new iOSDialogClickListener() {
                            @Override
                            @SuppressLint("SuspiciousIndentation")
                            public void onClick(com.ralrovex.android.nissan_NCI.IOSDialog.iOSDialog dialog) {
                                dialog.dismiss();
                                    // "Maybe later" shows the outage message only when one exists
                                    // and isShownMayBELater_outage allows it. The time is then
                                    // stored to restart the one-hour wait.
                                    if (!message.equalsIgnoreCase("") && isShownMayBELater_outage()) {
                                        AppUtils.showCommonAlert(getContext(), message);
                                        saveLoadOutageTime();
                                    }
                            }
                        })
                        .build()
                        .show();
            }
        } else {
            if (!message.equalsIgnoreCase("") && isShownMayBELater_outage()) {
                AppUtils.showCommonAlert_(getContext(), message,securePreferences);
                saveLoadOutageTime();
            }
        }

    }

    public void callapi(String name, Serializable data) {
        // Sets mPinentered to a fixed value before building the request for the given widget. A
        // null widget sends nothing.
        mPinentered = "00000";
        if (data != null) {
            try {
                handleWidgetCall(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void cancelClicked() {
        // Negative answer to the rating dialog: it records the event and the current version,
        // marks the rating as handled, and opens ReviewActivity.
        analytics.actionTrackFeedbackPopup(getString(R.string.enjoy_app_msg), getString(R.string.button_enjoy_app) + "no", getString(R.string.customer_feedback), getString(R.string.enjoy_app_msg_selectanswer), getString(R.string.modal_closed), getString(R.string.button_tapped));

        try {
            pInfo = mBaseActivity.getPackageManager().getPackageInfo(mBaseActivity.getPackageName(), 0);
            String version_name = pInfo.versionName;
            preferences.put(Utils.VERSION_NAME, version_name);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Setting RATING_NOT_DONE stops showRatePOpUP from offering the dialog again.
        preferences.put(Utils.RATING_NOT_DONE, true);
        startActivity(new Intent(mBaseActivity, ReviewActivity.class));
    }

    private String usePIN;
    private AlertDialog mAlertDialog;
    private KeyguardManager keyguardManager;
    private FingerprintManager fingerprintManager;
    private KeyStore keyStore;
    private Cipher cipher;
    private int newPINSetupCode;
    /**
     * Fingerprint data
     */
    private boolean isFingerPrintFeatureAvailable;
    private int pinAndPassword;
    private View selectedView;

    /**
     * Builds an AES/CBC/PKCS7 cipher and initialises it for encryption with the key stored under
     * alias "TorneVio". It returns false only for KeyPermanentlyInvalidatedException; every
     * other failure is rethrown unchecked.
     */
    @TargetApi(23)
    public boolean cipherInit() {
        try {
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            throw new RuntimeException("Failed to get Cipher", e);
        }
        try {
            keyStore.load(null);
            SecretKey key = (SecretKey) keyStore.getKey("TorneVio",
                    null);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return true;
        } catch (KeyPermanentlyInvalidatedException e) {
            return false;
        } catch (KeyStoreException | CertificateException
                | UnrecoverableKeyException | IOException
                | NoSuchAlgorithmException | InvalidKeyException e) {
            throw new RuntimeException("Failed to init Cipher", e);
        }
    }

    /**
     * Opens the system settings when flag is set, otherwise falls back to PIN entry.
     */
    @Override
    public void enrollFingerprintDialog(boolean flag) {
        // Without an open alert dialog neither screen opens. PIN entry uses request 120, which
        // onActivityResult treats like a widget PIN result.
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
            if (flag) {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent);
            } else {
                Intent intent = new Intent(mBaseActivity, PinEntryActivity.class);
                intent.setAction("HomeScreen");
                intent.putExtra("extras", "HomeScreenFragmentNew");
                startActivityForResult(intent, 120);
            }
        }
    }

    /**
     * Starts fingerprint authentication when the device supports it and is secured.
     */
    @Override
    public void handleFingerprintValidationDialog() {
        if (isFingerPrintFeatureAvailable) {
            if (keyguardManager.isKeyguardSecure()) {
                // The key must be created first: cipherInit reads the keyStore field that
                // createKeyStoreKey assigns.
                createKeyStoreKey();
                boolean a = cipherInit();
                if (a) {
                    // The managers are fetched again before authentication starts, and the
                    // fingerprint result comes back through onFingerprintSuccess or
                    // onFingerprintFailure.
                    keyguardManager = (KeyguardManager) mHomeScreenActivity.getSystemService(Context.KEYGUARD_SERVICE);            //Use of keyguard manager and fingerprint manager
                    fingerprintManager = (FingerprintManager) mHomeScreenActivity.getSystemService(Context.FINGERPRINT_SERVICE);  //Use of keyguard manager and fingerprint manager
                    FingerprintManager.CryptoObject cryptoObject = new FingerprintManager.CryptoObject(cipher);
                    FingerprintHandler helper = new FingerprintHandler(mBaseActivity, this);
                    helper.startAuth(fingerprintManager, cryptoObject);
                }
            }
        }
        // The alert dialog is dismissed whether or not authentication started.
        mAlertDialog.dismiss();
    }

    @Override
    public void handleOkNoFingerPrintAvailable() {
        // PIN entry returns with request 120 and is handled with the widget PIN results in
        // onActivityResult.
        mAlertDialog.dismiss();
        startActivityForResult(new Intent(mHomeScreenActivity, PinEntryActivity.class), 120);
    }

    /**
     * True when no update date is stored or the stored dd/MM/yyyy date is not today.
     */
    public boolean isShownMayBELater() {
        if (preferences.getString(Utils.LOAD401DATE) == null) {
            return true;
        }
        if (!preferences.getString(Utils.LOAD401DATE).equalsIgnoreCase(getCurrentDate2())) {
            return true;
        }
        return false;
    }

    /**
     * True when no outage time is stored (-1) or more than 60 minutes have passed. For example,
     * stored 10:00 and now 11:30 gives 90, so true. 0 to 60 minutes, and other negative values,
     * give false.
     */
    public boolean isShownMayBELater_outage() {
        if (getOutageElapsedMinutes() > 60) {
            return true;
        }
        if (getOutageElapsedMinutes() <= 60 && getOutageElapsedMinutes() != 0 && getOutageElapsedMinutes() != -1) {
            return false;
        }
        if (getOutageElapsedMinutes() == 0) {
            return false;
        }
        if (getOutageElapsedMinutes() == -1) {
            return true;
        }
        return false;
    }

    @Override
    public void okClicked() {
        // Positive answer: it records the event and version, marks the rating as handled and
        // starts the in-app review flow.
        analytics.actionTrackFeedbackPopup(getString(R.string.enjoy_app_msg), getString(R.string.button_enjoy_app) + "yes", getString(R.string.customer_feedback),
                getString(R.string.enjoy_app_msg_selectanswer), getString(R.string.modal_closed), getString(R.string.button_tapped));

        try {
            pInfo = mBaseActivity.getPackageManager().getPackageInfo(mBaseActivity.getPackageName(), 0);
            String version = pInfo.versionName;
            preferences.put(Utils.VERSION_NAME, version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        preferences.put(Utils.RATING_NOT_DONE, true);
        showRateApp();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The hosting activity must be a HomeScreenActivity; any other host fails this cast.
        mHomeScreenActivity = (HomeScreenActivity) context;
        mHomeScreenActivity.adjustFontScale(context.getResources().getConfiguration());
        // Display metrics are read here so onCreateView can choose its layout from them.
        displayMetrics = getResources().getDisplayMetrics();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Preferences are fetched again because results can arrive after the fragment was
        // recreated.
        preferences = SecurePreferences.getInstance(mHomeScreenActivity);
        preferences = SecurePreferences.getInstance(getActivity());
        // A refresh still flagged as running gets its rotation back after the returning screen.
        if (preferences.getBoolean(Utils.REFRESH_RUNNING)) {
            startRefreshAnimation();
        }
        // Return from SettingsPage (the add tile or add button): the widget table and grid are
        // rebuilt and the car fades in again.
        if (requestCode == 131) {
            refreshWidgetTable(modelYear, VIN);
            animateCar();
        }
        // PIN and command results: on RESULT_OK the PIN and entry mode are kept and the
        // "viewdetail" widget is sent through handleWidgetCall. Results without data are ignored.
        if ((requestCode == 100 || requestCode == 123 || requestCode == 120 || requestCode == 121) && data != null) {
            if (resultCode == Activity.RESULT_OK) {
                mPinentered = data.getStringExtra("result");
                // usePIN receives the "screen" extra. onAsyncTaskSuccess and the door case in
                // resetViewAfterResponse compare it with "usePin".
                if (data.getStringExtra("screen") != null && data.getStringExtra("screen") != null) {
                    usePIN = data.getStringExtra("screen");
                } else {
                    usePIN = "";
                }

                try {
                    if (data.getExtras().get("viewdetail") != null)
                        handleWidgetCall(data.getExtras().get("viewdetail"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 500 && data != null) {

            // Result of the PIN screen opened by showPinEntryScreen after an invalid PIN.
            // SendToCar is reopened with the new PIN and the same widget, and request 100 brings
            // the command back here.
            if (resultCode == Activity.RESULT_OK) {
                mPinentered = data.getStringExtra("result");
                if (data.getStringExtra("screen") != null && data.getStringExtra("screen") != null) {
                    usePIN = data.getStringExtra("screen");
                } else {
                    usePIN = "";
                }
                Intent intent = new Intent(getActivity(), SendToCar.class);
                intent.putExtra("btnOnPositionX", batteryLevel);
                intent.putExtra("btnOnPositionY", btnOnPositionY);
                intent.putExtra("ScreenName", "HomeScreenNewPIN");
                intent.putExtra("pin", mPinentered);
                intent.putExtra("viewdetail", (Serializable) data.getExtras().get("viewdetail"));
                startActivityForResult(intent, 100);
            }
        } else if (requestCode == newPINSetupCode) {
            // Request code held in newPINSetupCode: with a PIN, SendToCar is reopened the same way
            // but the PIN travels as "result".
            if (resultCode == Activity.RESULT_OK) {
                if (data == null) {
                    return;
                }
                mPinentered = data.getStringExtra("result");
                Intent intent = new Intent(getActivity(), SendToCar.class);
                intent.putExtra("btnOnPositionX", batteryLevel);
                intent.putExtra("btnOnPositionY", btnOnPositionY);
                intent.putExtra("ScreenName", "HomeScreenNewPIN");
                intent.putExtra("result", mPinentered);
                intent.putExtra("viewdetail", (Serializable) data.getExtras().get("viewdetail"));
                startActivityForResult(intent, 100);
            }
        } else if (requestCode == pinAndPassword) {
            // Request code held in pinAndPassword: after onboarding succeeds,
            // CongratulationsScreen opens with the login response, PIN and password.
            if (resultCode == Activity.RESULT_OK) {
                ((TorneVioApplication) mBaseActivity.getApplicationContext()).setShowPinPassword(true);
                Bundle bundle = new Bundle();
                bundle.putString("from", "HomeScreen");
                bundle.putString("Login", response);
                bundle.putString("pin", pin);
                bundle.putString("password", password);
                Fragment CongratulationsScreenObj = new CongratulationsScreen();
                CongratulationsScreenObj.setArguments(bundle);
                mHomeScreenActivity.setFragment(CongratulationsScreenObj, "");
            }
        }

    }

    @Override
    public void onAsyncTaskFailureOff(APIResponse result, String requestType) {
    }

    @Override
    public void onAsyncAutoRefreshTaskFailureOff(APIResponse result, String requestType) {
    }

    @Override
    public void onAsyncTaskSuccessOff(APIResponse result, String requestType) {
    }

    @Override
    public void onAsyncAutoRefreshTaskSuccessOff(APIResponse result, String requestType) {
    }

    @Override
    public void onAsyncTaskFailure(APIResponse response, String requestPath) {
        // Failed manual refresh: any progress dialog is dismissed and pending command alerts are
        // shown. The stored data is drawn, then the error is reported.
        AppUtils.dismissProgressDialog();
        validateStatus();

        if (!response.isSuccess()) {
            // isDataFromDB makes populateBatteryRecords take the plug header from the saved
            // pluginState. It is cleared right after the redraw.
            isDataFromDB = true;
            fetchBRTempFromDB();
            upDateField(batteryRecords, interiorTemp);
            isDataFromDB = false;
            int errorCode = response.getErrorCode();
            String errorMessage = response.getErrorMessage();
            // Network errors get the network alert. A 401 "ForceUpdate" opens the force-update
            // dialog. 2001 hides the drawer, marks the account SVL and navigates with the response
            // body. Other errors show their message.
            if (isAdded() && errorMessage.equalsIgnoreCase(mBaseActivity.getResources().getString(R.string.network_alert_message))) {
                AppUtils.showNetworkAlert(ConnectionManager.mContext, errorMessage);
            } else {
                if (errorCode == 401) {
                    if(errorMessage.equalsIgnoreCase("ForceUpdate"))
                        AppUtils.ForceUpdateDialog(mBaseActivity,"Homescreen");
                }
                else if (errorCode == 2001) { //SVL Status
                    Utils.setShouldHideDrawerLayout(true);
                    ((TorneVioApplication) mBaseActivity.getApplicationContext()).setSvlStatus(true);
                    mBaseActivity.navigateToHomeScreen(response.getResponseValue().toString());
                } else
                    if (errorMessage.equalsIgnoreCase(mBaseActivity.getResources().getString(R.string.polling_error))) {
                    AppUtils.showAPIError(mHomeScreenActivity, mBaseActivity.getResources().getString(R.string.polling_error));
                } else {
                    AppUtils.showAPIError(mHomeScreenActivity, errorMessage);
                }
            }
        }
        // Stops the refresh indicator on every failure.
        if (preferences.getBoolean(Utils.REFRESH_RUNNING)) {
            preferences.put(Utils.REFRESH_RUNNING, false);
            mRefreshIcon.clearAnimation();
        }
    }

    /**
     * Called when a refresh request has finished. Stores the entered PIN if none is saved yet,
     * then saves the fresh data or falls back to the records stored in the database.
     *
     * @param result the result of the request
     */
    @Override
    public void onAsyncTaskSuccess(APIResponse result, String requestPath) {
        try {
            // The stored PIN key is the user name followed by "_PIN_ENTERED".
            String key = preferences.getString(Utils.USER_NAME) + "_PIN_ENTERED";
            String oldPin = preferences.getString(key);
            validateStatus();
            if (result != null && result.isSuccess()) {
                // During a vehicle switch, results are ignored until ChangeDefaultVehicleTask
                // clears the flag.
                if (AppUtils.isChangeVehicleEnabled) {
                    return;
                }
                // && binds tighter than ||. An empty stored PIN is replaced whatever the entry
                // mode; the text "null" is replaced only outside PIN mode.
                if (!"usePin".equalsIgnoreCase(usePIN) && preferences != null && "null".equalsIgnoreCase(oldPin) || "".equalsIgnoreCase(oldPin)) {
                    preferences.put(key, mPinentered);
                }

                if (preferences.getBoolean(Utils.REFRESH_RUNNING)) {
                    preferences.put(Utils.REFRESH_RUNNING, false);
                    mRefreshIcon.clearAnimation();
                }

                // Save the data from the server, or show the stored records
                if (!result.getResponseValue().isEmpty()) {
                    ((TorneVioApplication) mBaseActivity.getApplicationContext()).sendMessageToWear(WearableServiceUtils.REQUEST_BATTERY_REFRESH, WearableServiceUtils.EMPTY_STRING);
                    // A non-empty body asks the wearable to refresh as well, then is saved and
                    // shown.
                    saveResponseRefresh(result.getResponseValue());
                } else {
                    // An empty body shows the stored data with the DB plug header and reports that
                    // the update was not possible.
                    isDataFromDB = true;
                    batteryRecords = fetchBatteryRecords(VIN, username);
                    interiorTemp = fetchInteriorTemp(VIN, username);
                    upDateField(batteryRecords, interiorTemp);
                    isDataFromDB = false;
                    AppUtils.showAPIError(mBaseActivity, mBaseActivity.getResources().getString(R.string.unable));
                }
            } else {
                AppUtils.showAPIError(mBaseActivity, mBaseActivity.getResources().getString(R.string.unable));
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        // One listener serves the refresh icon, grid tiles, title and drop-down, history button
        // and add button.
        switch (v.getId()) {
            case R.id.refresh_icon:
                // REFRESH_RUNNING blocks a second refresh while one is running. It is cleared by
                // the result handlers, onDestroy, or the demo runnable.
                if (!preferences.getBoolean(Utils.REFRESH_RUNNING)) {
                    startRefreshAnimation();
                    preferences.put(Utils.REFRESH_RUNNING, true);
                    // Demo mode makes no request. After 5000 ms it feeds fixed data through
                    // upDateField and clears the flag.
                    if (AppConstants.isDemoMode) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject hlData = new JSONObject("{\"batteryRecords\":{\"operationResult\":\"START\",\"lastUpdatedDateAndTime\":\"2017-08-29T03:19:19Z\",\"batteryStatus\":{\"batteryChargingStatus\":\"NOT_CHARGING\",\"batteryCapacity\":240,\"batteryRemainingAmount\":179},\"pluginState\":\"NOT_CONNECTED\",\"cruisingRangeAcOn\":202000.0,\"cruisingRangeAcOff\":208000.0,\"timeRequired\":{\"hourRequiredToFull\":12,\"minutesRequiredToFull\":30},\"timeRequired200\":{\"hourRequiredToFull\":4,\"minutesRequiredToFull\":30},\"timeRequired200_6kW\":{\"hourRequiredToFull\":3,\"minutesRequiredToFull\":0},\"notificationDateAndTime\":null},\"temperatureRecords\":{\"operationResult\":null,\"operationDateAndTime\":null,\"notificationDateAndTime\":null,\"inc_temp\":\"26\"},\"noBatteryRecords\":null,\"noTemperatureRecords\":null}");
                                    Vehicles vehicle = new GsonBuilder().create().fromJson("{\"batteryRecords\":{\"operationResult\":\"START\",\"lastUpdatedDateAndTime\":\"2017-08-29T03:19:19Z\",\"batteryStatus\":{\"batteryChargingStatus\":\"NOT_CHARGING\",\"batteryCapacity\":240,\"batteryRemainingAmount\":179},\"pluginState\":\"NOT_CONNECTED\",\"cruisingRangeAcOn\":202000.0,\"cruisingRangeAcOff\":208000.0,\"timeRequired\":{\"hourRequiredToFull\":12,\"minutesRequiredToFull\":30},\"timeRequired200\":{\"hourRequiredToFull\":4,\"minutesRequiredToFull\":30},\"timeRequired200_6kW\":{\"hourRequiredToFull\":3,\"minutesRequiredToFull\":0},\"notificationDateAndTime\":null},\"temperatureRecords\":{\"operationResult\":null,\"operationDateAndTime\":null,\"notificationDateAndTime\":null,\"inc_temp\":\"26\"},\"noBatteryRecords\":null,\"noTemperatureRecords\":null}", Vehicles.class);
                                    BatteryRecords batteryRecords = vehicle.getBatteryRecords();
                                    String incTemp = hlData.optJSONObject("temperatureRecords").optString("inc_temp");
                                    upDateField(batteryRecords, incTemp);
                                    getPreferences(HomeScreenFragmentNew.this).put(Utils.REFRESH_RUNNING, false);
                                    getRefreshIcon(HomeScreenFragmentNew.this).clearAnimation();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 5000);
                    } else {
                        String requestPath = WearableServiceUtils.REQUEST_VEHICLE_DETAILS_PATH;
                        // This fragment is passed as the handler, so the result arrives in
                        // onAsyncTaskSuccess or onAsyncTaskFailure. The thread-pool executor lets
                        // it run beside other tasks.
                        refreshTask = new HomeScreenrefreshTask(this, ConnectionManager.mContext, requestPath);
                        refreshTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]); //Allows async task to run in parallel
                    }
                    // Analytics records the tap together with the current plug state.
                    analytics.actionTrackeventstatus(getString(R.string.homescreen), getString(R.string.button_hs_update_top), getString(R.string.update_home), getString(R.string.plugged_in_update_) + pluginState, getString(R.string.button_tapped));
                }
                break;
            case R.id.grid_item:
                // A tile tap stops the refresh rotation without clearing the flag, and the tile
                // keeps its widget name as content description.
                if (preferences.getBoolean(Utils.REFRESH_RUNNING)) {
                    mRefreshIcon.clearAnimation();
                }
                selectedView = v;
                selectedView.setContentDescription(((Widget) v.getTag()).getWidgetName());
                handleWidgetExecution(v);
                break;
            case R.id.car_layout:
            case R.id.dropdown:
            case R.id.title:
                // Nothing happens while the hamburger menu is enabled. Otherwise the vehicle list
                // needs a connection.
                if (mBaseActivity.isHambergerMenuEnabled()) {

                } else {
                    if (tornevio.cts.com.nissanlibrary.Connectivity.Utility.AppUtils.isOnline(ConnectionManager.mContext)) {
                        loadMyVehicleList();
                    } else {
                        AppUtils.showAPIError(mBaseActivity, getString(R.string.no_network_connection));
                    }
                }
                break;
            case R.id.history_refresh_holder:
                ((BaseActivity) getActivity()).showAppBar();
                ((BaseActivity) getActivity()).provideAppBarBackground();
                // Shows the app bar first, then opens the activity history in ReportsAndActivity.
                Intent intent = new Intent(mHomeScreenActivity, ReportsAndActivity.class);
                intent.putExtra("navigate", "ActivityHistoryFragment");
                startActivity(intent);
                analytics.actionTrackeventsmall(getString(R.string.homescreen), getString(R.string.button_history), getString(R.string.reports_activity), getString(R.string.button_tapped));
                break;
            case R.id.refresh_holder:
                analytics.actionTrackeventsmall(getActivity().getResources().getString(R.string.homescreen), getActivity().getResources().getString(R.string.button_hs_add), getActivity().getResources().getString(R.string.add_small), getActivity().getResources().getString(R.string.button_tapped));
                // Request 131 rebuilds the grid when SettingsPage returns.
                Intent widgetintent = new Intent(mHomeScreenActivity, SettingsPage.class);
                startActivityForResult(widgetintent, 131);
                break;
        }
    }

    /**
     * Differs from onAsyncTaskFailure in three ways: a 401 other than "ForceUpdate" starts
     * ForceUpdateTaskCA, 1008 shows a congratulations alert, and other codes show no message.
     */
    @Override
    public void onAsyncAutoRefreshTaskFailure(APIResponse result, String requestType) {
        // Failed automatic refresh. After the stored data is drawn, only network, 401, 2001 and
        // 1008 results reach the user; other errors are silent.
        AppUtils.dismissProgressDialog();
        validateStatus();

        if (result != null && !result.isSuccess()) {
            isDataFromDB = true;
            fetchBRTempFromDB();
            upDateField(batteryRecords, interiorTemp);
            isDataFromDB = false;
            int errorCode = result.getErrorCode();
            String errorMessage = result.getErrorMessage();
            if (isAdded() && errorMessage.equalsIgnoreCase(TorneVioApplication.getContext().getResources().getString(R.string.network_alert_message))) {
                AppUtils.showNetworkAlert(ConnectionManager.mContext, errorMessage);
            } else {
                // A 401 that is not "ForceUpdate" checks the server's update settings through
                // ForceUpdateTaskCA instead of logging out.
                if (errorCode == 401) {
                    if(errorMessage.equalsIgnoreCase("ForceUpdate"))
                        AppUtils.ForceUpdateDialog(mBaseActivity,"Homescreen");
                    else
                        new ForceUpdateTaskCA(this.mBaseActivity).execute();
                }
                else if (errorCode == 2001) { //SVL Status
                    Utils.setShouldHideDrawerLayout(true);
                    ((TorneVioApplication) this.mBaseActivity.getApplicationContext()).setSvlStatus(true);
                    mBaseActivity.navigateToHomeScreen(result.getResponseValue().toString());
                } else if (errorCode == 1008) {
                    AppUtils.showCommonAlertCongrats(mBaseActivity, mBaseActivity.getResources().getString(R.string.error_1008), "home");
                }
            }
        }
        if (preferences.getBoolean(Utils.REFRESH_RUNNING)) {
            preferences.put(Utils.REFRESH_RUNNING, false);
            mRefreshIcon.clearAnimation();
        }
    }

    @Override
    public void onAsyncAutoRefreshTaskSuccess(APIResponse result, String requestType) {
        // The stored PIN is read, but no screen update follows the automatic refresh here.
        String key = preferences.getString(Utils.USER_NAME) + "_PIN_ENTERED";
        preferences.getString(key);
    }

    public long lastRefreshTime = 0;




    /**
     * The charging screen broadcasts the raw battery status body it got; it is saved and shown as
     * after a refresh here. This screen's own broadcasts are left to the others.
     */
    private BroadcastReceiver messageHome = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent i) {
            // Only bodies sent by the charging screen are saved and shown here.
            if ("Charge".equalsIgnoreCase(i.getStringExtra("from"))) {
                saveResponseRefresh(i.getStringExtra("lastUpdate"));
            }
        }
    };


    // Minutes elapsed since the stored outage load time, or -1 when none is stored
    public int getOutageElapsedMinutes(){
        // Minutes between the stored outage time and now, both at dd/MM/yyyy HH:mm precision.
        // Stored 10:15 and now 11:20 gives 65. An unparseable stored time throws RuntimeException.
        Date loadTime=null;
        Date currentTime =null;

        int diffInMin=0;
        if(preferences.getString(Utils.LOAD_OUTAGE)!=null){
            final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
            try {
                final Date dateObj = sdf.parse(preferences.getString(Utils.LOAD_OUTAGE));
                loadTime= dateObj;
                new StringBuilder().append("").append(dateObj).append(" 1");
            } catch (final ParseException e) {
                throw new RuntimeException(e);
            }
        }
        if(preferences.getString(Utils.LOAD_OUTAGE_EXTRA_ONEHOURS)!=null){
            final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            try {
                final Date dateObj = sdf.parse(preferences.getString(Utils.LOAD_OUTAGE_EXTRA_ONEHOURS));
                new StringBuilder().append("").append(dateObj).append(" 2");
            } catch (final ParseException e) {
                throw new RuntimeException(e);
            }
        }
        try{
            // The current time is formatted and parsed again, so seconds are dropped as they are
            // in the stored value.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
            currentTime= sdf.parse(getCurrentDateTime());
            long diff=0;
            if(loadTime!=null){
                diff =currentTime.getTime() - loadTime.getTime();
                diffInMin=(int)TimeUnit.MILLISECONDS.toMinutes(diff);
            }
        }catch(Exception ex){
        }

        new StringBuilder().append(diffInMin).append(" ").append(loadTime)
                .append(" ").append(currentTime);




        // -1 means no outage time is stored. isShownMayBELater_outage treats it as "show now".
        if(loadTime==null)
            return -1;
        else
            return diffInMin;
    }
    /**
     * Creates an AES/CBC/PKCS7 key under the alias "TorneVio". Because user authentication is
     * required, any cipher using this key can only be used after the user authenticates.
     * Generating again under the same alias replaces the earlier key.
     */
    public void createKeyStoreKey(){
        try{
            keyStore = KeyStore.getInstance("AndroidKeyStore");
        }catch(Exception ex){
            ex.printStackTrace();
        }

        // Create the key
        KeyGenerator keyGenerator;
        try {
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES,
                    "AndroidKeyStore");
        } catch (NoSuchAlgorithmException |
                NoSuchProviderException e) {
            throw new RuntimeException("Failed to get KeyGenerator instance", e);
        }

        try {
            keyStore.load(null);
            keyGenerator.init(new
                    KeyGenParameterSpec.Builder("TorneVio",
                    KeyProperties.PURPOSE_ENCRYPT |
                            KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(
                            KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
            keyGenerator.generateKey();
        } catch (NoSuchAlgorithmException |
                InvalidAlgorithmParameterException
                | CertificateException | IOException exception) {
            throw new RuntimeException(exception);
        }
    }
    private boolean isFingerprintSuccess;
    private String userPin;




    @Override
    public void onDataChanged(DataEventBuffer dataEventBuffer) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // English resets the new configuration to defaults without calling through. French passes
        // it to the fragment as usual. Other languages do neither.
        String languages = preferences.getString(Utils.LANGUAGE);
        if (languages.equalsIgnoreCase("English")) {
            newConfig.setToDefaults();
        } else if (languages.equalsIgnoreCase("French")) {
            super.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The larger layout is used for 1440 px wide displays or heights of 2976 px and more.
        if(displayMetrics.widthPixels ==1440 || displayMetrics.heightPixels >=2976){
                view = inflater.inflate(R.layout.activity_home_new, container, false);

        }else {
                view = inflater.inflate(R.layout.activity_home, container, false);
        }


        analytics = new AnalyticsData(getActivity());

        connectionManager = ConnectionManager.getInstance(mHomeScreenActivity);

        preferences = SecurePreferences.getInstance(getActivity());



        // Arguments carry the login response, PIN, password and SVL flag. The response is also
        // stored on the application object.
        if (getArguments() != null) {
            fragmentArguments = getArguments();
            response = fragmentArguments.getString("Login");
            fromSvlPage = fragmentArguments.getBoolean("fromSvl", false);
            pin = fragmentArguments.getString("pin");
            password = fragmentArguments.getString("password");

            TorneVioApplication application = (TorneVioApplication) mHomeScreenActivity.getApplicationContext();
            application.setResponse(response);


            if (AppConstants.isDemoMode) {
                // In demo mode the login JSON is kept in the static field, because initOnCreate
                // and the VIN lookup below read it from there.
                demoModeResponse = fragmentArguments.getString("Login");
            }
        }


        mHomeScreenActivity.initAppBar(false, true, true, false, false, false);
        mHomeScreenActivity.setTransparentAppbar();


        mBaseActivity = (BaseActivity) getActivity();
        mVehicleControlManager = new VehicleControlManager(mBaseActivity);
        preferences = SecurePreferences.getInstance(getActivity());
        // Time zone for date labels, "default" when none is stored.
        if (preferences.getString(Utils.TIME_ZONE) != null && !preferences.getString(Utils.TIME_ZONE).isEmpty()) {
            timezone = preferences.getString(Utils.TIME_ZONE);
        } else {
            timezone = "default";
        }

        // modelYear may be null here. Later parsing guards against null and the text "null" only
        // in some places.
        modelYear = preferences.getString(Utils.MODEL_YEAR);
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        // The current time in UTC-style format is saved as LAST_UPDATED_TIME through the display
        // formatter.
        String formattedDate = dateFormat.format(date = new Date());
        preferences.put(Utils.LAST_UPDATED_TIME, Utils.getDisplayDateFormat(formattedDate));

        if (AppConstants.isDemoMode) {
            username = AppConstants.username;
            try {
                // The demo VIN is the first vehicle's uvi in the demo login JSON. A JSON error
                // leaves VIN unset.
                VIN = new JSONObject(demoModeResponse).optJSONArray("vehicles").optJSONObject(0).getString("uvi");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            username = preferences.getString(Utils.USER_NAME);
            VIN = preferences.getString(Utils.USER_VIN);
        }
        if (AppConstants.isDemoMode) {
            AppConstants.DEMO_MODE_VIN = VIN;
        }
        // Filled before any grid build, since returnWidgetView and populateWidgetInHomeScreen read
        // it.
        imageMap = AppUtils.populateImageViewInHome(mHomeScreenActivity);

        // Title and drop-down belong to the activity's app bar, not to this fragment's view.
        mTitle = mBaseActivity.findViewById(R.id.title);
        mDropDown = mBaseActivity.findViewById(R.id.dropdown);

        // Unit defaults must exist before populateBatteryRecords compares them.
        updateUnitAccordingToCountry();
        Calendar cal = Calendar.getInstance();

        System.out.println("Current time => " + cal.getTime());

        DateFormat formatter = new SimpleDateFormat("HH:mm");
        formatter.format(cal.getTime());



        // Views must be found before the methods below use them.
        initViews();

        populateCARName();



        checkVehicleImage(modelYear);


        initCircularProgressBar();


        final int[] headerHeight = {0};
        // After layout, the space above the grid (screen height minus grid height) is stored as
        // ovalHeight.
        mGridLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                headerHeight[0] = mGridLayout.getHeight();
                int height =  (int) mBaseActivity.getScreenResolutions().get("height");
                int ovalHeight = height - headerHeight[0];
                setOvalHeight(HomeScreenFragmentNew.this,ovalHeight);

            }
        });

        // Shows or hides the history button and vehicle controls by model year, as
        // checkvehiclemodel does, but leaves the temperature views alone.
        if (modelYear != null && !modelYear.equalsIgnoreCase("null")) {


            int year = Integer.parseInt(preferences.getString(Utils.MODEL_YEAR));
            if (year < 2016) {
                historyRefreshHolder.setVisibility(View.INVISIBLE);
                mBaseActivity.hideMapAndVehicleControl();

            } else if ((year < 2018)) {
                historyRefreshHolder.setVisibility(View.INVISIBLE);
                mBaseActivity.hideVehicleControl();
            } else {
                historyRefreshHolder.setVisibility(View.VISIBLE);
                mBaseActivity.showVehicleControl();
            }
        }

        final View alertstage = (RelativeLayout) view.findViewById(R.id.slider);
        final Animation Animationslide = AnimationUtils.loadAnimation(mBaseActivity, R.anim.slide_down);
        Animationslide.setFillAfter(true);
        alertstage.startAnimation(Animationslide);
        // The slide-down end reveals the charge rows and buttons through visibleViews.
        Animationslide.setAnimationListener(new Animation.AnimationListener() {


            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {

                visibleViews();

            }
        });


        // Data loading is delayed by 1710 ms and skipped while a home-screen widget action is
        // pending. Exceptions in the delayed block are caught and printed.
        if (!preferences.getBoolean(Utils.ALLOW_WIDGET_NAVIGATION)) {

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    try {

                        checkvehiclemodel(modelYear);
                        accessReloadDataFromDB(HomeScreenFragmentNew.this);
                        triggerInitOnCreate(HomeScreenFragmentNew.this);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }, 1710);

        }




        final SecurePreferences pref = SecurePreferences.getInstance(mBaseActivity);

        // First login without onboarding shown: with a PIN and password, onboarding returns a
        // result through the pinAndPassword request. USER_FIRST_LOGIN is then set to "false" so it
        // opens once.
        if (pref.getString(Utils.USER_FIRST_LOGIN) != null && pref.getString(Utils.USER_FIRST_LOGIN).equalsIgnoreCase("true")
                && !pref.getBoolean(pref.getString(Utils.USER_NAME) + Utils.SHOW_ON_BOARDING)) {
            Bundle bundle = new Bundle();
            Intent intent = new Intent(getActivity(), OnBoardingActivity.class);
            if (pin != null && !pin.isEmpty() && password != null && !password.isEmpty()) {
                bundle.putString("showPinAndPasswordScreen", "Yes");
                intent.putExtras(bundle);
                startActivityForResult(intent, pinAndPassword);
            } else {
                startActivity(intent);
            }

            preferences.put(Utils.USER_FIRST_LOGIN, "false");

        }

        setFont();

        // Filled here so handleAppWidgetAction in onResume can match the widget's VIN.
        vehicleList = getVehicleList(username);

            // Outside demo mode the wearable service is started only while the app is in the
            // foreground. IllegalStateException from startService is caught.
            if(!AppConstants.isDemoMode){
                boolean applicationInForeground = applicationInForeground();
                if (applicationInForeground) {
                    System.out.println("EV Application is in Foreground");
                    try {

                        Intent serviceIntent = new Intent(mBaseActivity, WearableServicePhone.class);
                        serviceIntent.putExtra("IsFromEmptyVin", "wearLogin");
                        mBaseActivity.startService(serviceIntent);
                    } catch (final IllegalStateException e) {
                        e.printStackTrace();
                    }
                } else {
                    System.out.println("EV Application is in Background");
                }
            }

            // A stored outage message is shown at most once per hour, and the show time is
            // recorded first.
            if(preferences.getString(Utils.OUTAGEALERT)!=null && !preferences.getString(Utils.OUTAGEALERT).isEmpty()
                    && !preferences.getString(Utils.OUTAGEALERT).equalsIgnoreCase("")){
                if(isShownMayBELater_outage()){

                    saveLoadOutageTime();


                    AppUtils.showCommonAlert(getContext(), preferences.getString(Utils.OUTAGEALERT));
                }

            }
        return view;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Resets the app bar and hides the drop-down. A refresh flagged as running is marked
        // finished so the next screen does not wait on it.
        mBaseActivity = (BaseActivity) getActivity();
        mBaseActivity.provideAppBarBackground();
        if (mDropDown != null)
            mDropDown.setVisibility(View.GONE);
        preferences = SecurePreferences.getInstance(getActivity());
        if (preferences != null) {
            if (Utils.REFRESH_RUNNING != null) {
                if (preferences.getBoolean(Utils.REFRESH_RUNNING)) {
                    preferences.put(Utils.REFRESH_RUNNING, false);
                    if (mRefreshIcon != null) {
                        mRefreshIcon.clearAnimation();
                    }
                }
            }
        }

    }

    @Override
    public void onFingerprintError() {

    }

    public void showRateApp(){
        // A new review manager is created for each request. Completion goes to
        // onRateAppTaskComplete and failures to onRateAppFailure.
        reviewManager = ReviewManagerFactory.create(getContext());
        Task<ReviewInfo> request = reviewManager.requestReviewFlow();
        request.addOnCompleteListener(task-> onRateAppTaskComplete(task));
        request.addOnFailureListener(e-> onRateAppFailure(e));

    }


    @Override
    public void onFingerprintFailure() {

        isFingerprintSuccess = false;
    }

    @Override
    public void onFingerprintSuccess() {
        isFingerprintSuccess = true;
        userPin = preferences.getString(Utils.PIN_ENTERED);

    }

    @Override
    public void onPause() {
        super.onPause();

        // Pairs with the registration in onResume, so broadcasts from the charging screen are
        // handled only while this fragment is resumed.
        LocalBroadcastManager.getInstance(mBaseActivity).unregisterReceiver(messageHome);

        try {
            // IllegalArgumentException from unregisterReceiver is caught and printed.
            mBaseActivity.unregisterReceiver(new FourButtonWidget());
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }


    public String getCurrentDate2() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        return sdf.format(new Date());
    }

    /**
     * True while the app has a foreground process.
     */
    private boolean applicationInForeground() {
        return !mBaseActivity.isAppIsInBackground(mBaseActivity);
    }

    @Override
    public void onResume() {


        // Pending home-screen widget actions run first and may replace this fragment.
        handleAppWidgetAction();

        new StringBuilder().append("OnResume ").append(HomeScreenFragmentNew.class.getName());

        // A running refresh keeps its rotation. Otherwise the last-updated label is rebuilt from
        // the database, or the current time in demo mode.
        if (preferences.getBoolean(Utils.REFRESH_RUNNING)) {
            startRefreshAnimation();
        } else {
            mRefreshIcon.clearAnimation();

            String formattedDate;

            if (!AppConstants.isDemoMode) {
                if ((VIN != null) && (username != null)) {
                    String timeStamp = DatabaseHelper.getDBInstance(mBaseActivity).queryLastUpdatedDate(VIN, username);
                    if (timeStamp != null && !timeStamp.equalsIgnoreCase("0")) {

                        formattedDate = DateUtils.getDate(mBaseActivity, timeStamp, timezone);
                        mRefreshDate.setText(mBaseActivity.getResources().getString(R.string.updated_date) + " " + formattedDate);

                    } else {

                        mRefreshDate.setText(mBaseActivity.getResources().getString(R.string.not_available));
                    }
                } else {

                    mRefreshDate.setText(mBaseActivity.getResources().getString(R.string.not_available));
                }
            } else {
                formattedDate = DateUtils.getDate(mBaseActivity, AppUtils.getCurrentUTC(), timezone);
                mRefreshDate.setText(TorneVioApplication.getContext().getResources().getString(R.string.updated_date) + " " + formattedDate);
            }
        }

        if(!AppConstants.isDemoMode){
            if ((VIN != null) && (username != null)) {
                try{
                    // Outside demo mode the stored records are reloaded at each resume. Without
                    // VIN or username the preference values are used.
                    batteryRecords= fetchBatteryRecords(VIN,username);
                    interiorTemp=fetchInteriorTemp(VIN,username);
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }else{
                try{
                    batteryRecords= fetchBatteryRecords(preferences.getString(Utils.USER_VIN),preferences.getString(Utils.USER_NAME));
                    interiorTemp=fetchInteriorTemp(preferences.getString(Utils.USER_VIN),preferences.getString(Utils.USER_NAME));

                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
            // The ring animates after 1500 ms, only for a non-zero percentage.
            if(batteryRecords!=null && interiorTemp!=null){
                final float batteryPercent=populateBatteryRecords(batteryRecords,interiorTemp);

                if(batteryPercent!=0.0f){
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            animateBatteryProgress(HomeScreenFragmentNew.this,batteryPercent);
                        }
                    }, 1500);
                }
            }
        }

        preferences = SecurePreferences.getInstance(getActivity());

        mHomeScreenActivity.setTransparentAppbar();

        super.onResume();

        mBaseActivity = (BaseActivity) getActivity();


        LocalBroadcastManager.getInstance(mBaseActivity).registerReceiver(messageHome, new IntentFilter("LastUpdatedDateBattery"));

        SQLiteDatabase.loadLibs(mHomeScreenActivity);
        // The drop-down is shown only when the database holds more than one vehicle for the user.
        if (DatabaseHelper.getDBInstance(mHomeScreenActivity).getVehicleCount(username) > 1) {

            mDropDown.setVisibility(View.VISIBLE);

            mDropDown.setOnClickListener(this);
        } else {

            mDropDown.setVisibility(View.GONE);
        }
        // After a settings change the battery section is redrawn with the current units.
        if (Utils.isSettingsChanged) {
            populateBatteryRecords(batteryRecords,interiorTemp);

        }

         TorneVioApplication application = (TorneVioApplication) mBaseActivity.getApplicationContext();

        // A default vehicle changed elsewhere is picked up from USER_VIN.
        if (application.isDefaultVehicleChanged()) {
            VIN = preferences.getString(Utils.USER_VIN);

        }


        // Skipped after returning from SendToCar or during a vehicle switch, so the current tiles
        // are kept.
        if (!shouldNotRefreshWidgets)
            refreshWidgetTable(modelYear, VIN);


        if (preferences.getString(Utils.TIME_ZONE) != null && !preferences.getString(Utils.TIME_ZONE).isEmpty()) {
            // When the stored time zone differs from the one in use, the label is reformatted and
            // the new zone is kept.
            if (timezone != null && !timezone.equalsIgnoreCase(preferences.getString(Utils.TIME_ZONE))) {
                String formattedDate = DateUtils.getDate(mBaseActivity, batteryRecords.getLastUpdatedDateAndTime(), preferences.getString(Utils.TIME_ZONE));
                mRefreshDate.setText(mBaseActivity.getResources().getString(R.string.updated_date) + " " + formattedDate);
                timezone = preferences.getString(Utils.TIME_ZONE);
            }
        }

    // The drawer is hidden when another part of the app asked for it, and opened after a language
    // change.
    if (Utils.isShouldHideDrawerLayout()) {
        mBaseActivity.hideDrawerLayoutIfVisible();


    }
        if (((TorneVioApplication) getActivity().getApplicationContext()).isHasLanguageChanged()) {
            mBaseActivity.openNavigationDrawer();
        }

    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    @Override
    public void onStart() {
        super.onStart();
            // The automatic refresh starts at each onStart when the connection manager has a
            // context. Results arrive in the onAsyncAutoRefreshTask callbacks.
            if (ConnectionManager.mContext != null) {
                autoRefreshTask = new HomeScreenAutorefreshTask(HomeScreenFragmentNew.this, ConnectionManager.mContext,"");
                autoRefreshTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }
    }

    @Override
    public void onStop() {
        super.onStop();

        // The drop-down belongs to the activity's app bar, so it is hidden when this fragment
        // stops.
        mDropDown.setVisibility(View.GONE);
    }

    public String headerText;
    public String statusText;
    public String messageText;
    public Bundle savedBundle;
    public String screenTag;

    /**
     * Tells the server about the newly chosen default vehicle. On success it may route to the SVL
     * or congratulations screens, or show the vehicle's data and save it. It then rebuilds the
     * grid and title, and tells the wearable. On failure it shows stored data and the error.
     * Afterwards it runs any pending door-lock or car-finder request.
     */
    public class ChangeDefaultVehicleTask extends AsyncTask<Void, APIResponse, APIResponse> {
        private ChangeDefaultVehicleTask() {}

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            AppUtils.displayProgressDialog(getHomeScreenActivity(HomeScreenFragmentNew.this));
        }

        @Override
        public APIResponse doInBackground(Void... params) {
            // The request uses the VIN field, which the new instance read from USER_VIN.
            return mBatteryStatusManager
                    .changeDeafaultVehicleRequest(VIN);
        }

        @Override
        public void onPostExecute(APIResponse changeStatusResponse) {
            ((TorneVioApplication) mBaseActivity.getApplicationContext()).setDefaultVehicleChanged(false);
            // Cleared first so refresh results are accepted again, whatever the outcome.
            AppUtils.isChangeVehicleEnabled = false;
            if (getPreferences(HomeScreenFragmentNew.this).getBoolean(Utils.REFRESH_RUNNING)) {
                getPreferences(HomeScreenFragmentNew.this).put(Utils.REFRESH_RUNNING, false);
                getRefreshIcon(HomeScreenFragmentNew.this).clearAnimation();
            }
            Gson gson = new GsonBuilder().create();
            if (changeStatusResponse != null && changeStatusResponse.isSuccess()) {
                // An empty success body keeps the data already known for this vehicle.
                if (changeStatusResponse.getResponseValue().isEmpty()) {
                    checkvehiclemodel(modelYear);
                    refreshLastUpdated(HomeScreenFragmentNew.this);
                    float b = upDateField(getBatteryRecords2(HomeScreenFragmentNew.this), interiorTemp);
                    if (b != 0) {
                        animateBatteryProgress(HomeScreenFragmentNew.this, b);
                    }
                } else {
                    // A non-empty body is a full login response. It is stored as LOGIN_DATA and
                    // its first vehicle becomes the default.
                    getPreferences(HomeScreenFragmentNew.this).put(Utils.LOGIN_DATA, changeStatusResponse.getResponseValue());
                    LoginResponse loginDetails = gson.fromJson(changeStatusResponse.getResponseValue(), LoginResponse.class);
                    mVehicle = loginDetails.getVehicles().get(0);
                    updateAppWidgetUI(mVehicle);
                    ((TorneVioApplication) mBaseActivity.getApplicationContext()).setmDefaultVehicle(mVehicle);
                    // Vehicles in SVL progress or reported stolen switch to SVLFragment with the
                    // response.
                    if (mVehicle.getSvlStatus() != null && (mVehicle.getSvlStatus().equalsIgnoreCase("SVL_IN_PROGRESS")
                            || mVehicle.getSvlStatus().equalsIgnoreCase("STOLEN_NONRECOVERED"))) {
                        getPreferences(HomeScreenFragmentNew.this).put("svlEnabled", mVehicle.getUvi());
                        ((TorneVioApplication) getHomeScreenActivity(HomeScreenFragmentNew.this).getApplicationContext()).setSvlStatus(true);
                        Bundle bundle = new Bundle();
                        bundle.putString("Login", changeStatusResponse.getResponseValue());
                        SVLFragment fragment = new SVLFragment();
                        fragment.setArguments(bundle);
                        getHomeScreenActivity(HomeScreenFragmentNew.this).setFragment(fragment, "");
                    } else if (mVehicle != null && mVehicle.getModelyear() != null && Integer.parseInt(mVehicle.getModelyear()) < 2018 && !mVehicle.getEnrollmentCompleted() && mVehicle.getPinAndPassword() != null) {
                        ((TorneVioApplication) getHomeScreenActivity(HomeScreenFragmentNew.this).getApplicationContext()).setSvlStatus(false);
                        // Pre-2018 vehicles with enrollment not completed and both a PIN and
                        // password go to CongratulationsScreen. Without both values the screen
                        // stays as it is.
                        if (mVehicle.getPinAndPassword().getPin() != null && !mVehicle.getPinAndPassword().getPin().isEmpty() && mVehicle.getPinAndPassword().getPassword() != null && !mVehicle.getPinAndPassword().getPassword().isEmpty()) {
                            ((TorneVioApplication) mBaseActivity.getApplicationContext()).setShowPinPassword(true);
                            getPreferences(HomeScreenFragmentNew.this).put("enrollmentNotCompleted", mVehicle.getUvi());
                            Bundle bundle = new Bundle();
                            bundle.putString("from", "HomeScreen");
                            bundle.putString("Login", changeStatusResponse.getResponseValue().toString());
                            bundle.putString("pin", mVehicle.getPinAndPassword().getPin());
                            bundle.putString("password", mVehicle.getPinAndPassword().getPassword());
                            CongratulationsScreen fragment = new CongratulationsScreen();
                            fragment.setArguments(bundle);
                            getHomeScreenActivity(HomeScreenFragmentNew.this).setFragment(fragment, "");
                        }
                    } else {
                        ((TorneVioApplication) getHomeScreenActivity(HomeScreenFragmentNew.this).getApplicationContext()).setSvlStatus(false);
                        ((TorneVioApplication) mBaseActivity.getApplicationContext()).setShowPinPassword(false);
                        setBatteryRecords(HomeScreenFragmentNew.this, mVehicle.getBatteryRecords());
                        interiorTempRecords = mVehicle.getInteriorTempRecords();
                        // Missing or abnormal records fall back to the database copy, as in
                        // initOnCreate.
                        if (getBatteryRecords2(HomeScreenFragmentNew.this) == null || (getBatteryRecords2(HomeScreenFragmentNew.this).getOperationResult() != null
                                && getBatteryRecords2(HomeScreenFragmentNew.this).getOperationResult().equalsIgnoreCase("ELECTRIC_WAVE_ABNORMAL"))) {
                            setBatteryRecords(HomeScreenFragmentNew.this, fetchBatteryRecords(VIN, username));
                        }
                        if (interiorTempRecords == null)
                            setInteriorTemp(HomeScreenFragmentNew.this, fetchInteriorTemp(VIN, username));
                        else
                            setInteriorTemp(HomeScreenFragmentNew.this, interiorTempRecords.getInc_temp());

                        float b = accessPopulateBatteryRecords(HomeScreenFragmentNew.this, getBatteryRecords2(HomeScreenFragmentNew.this), interiorTemp);
                        if (b != 0) {
                            animateBatteryProgress(HomeScreenFragmentNew.this, b);
                        }
                        checkvehiclemodel(modelYear);
                        SQLiteDatabase.loadLibs(getHomeScreenActivity(HomeScreenFragmentNew.this));
                        DatabaseHelper dbhelper = DatabaseHelper.getDBInstance(getHomeScreenActivity(HomeScreenFragmentNew.this));
                        // Pre-2018 vehicles with a valid battery reading are stored without the interior temperature
                        if (Integer.parseInt(modelYear) < 2018 && getBatteryRecords2(HomeScreenFragmentNew.this) != null
                                && getBatteryRecords2(HomeScreenFragmentNew.this).getOperationResult() != null
                                && !getBatteryRecords2(HomeScreenFragmentNew.this).getOperationResult().equalsIgnoreCase("ELECTRIC_WAVE_ABNORMAL")) {
                            dbhelper.updateBatteryTable(
                                    getBatteryRecords2(HomeScreenFragmentNew.this), VIN, username, null);
                        } else if (getBatteryRecords2(HomeScreenFragmentNew.this) != null && getBatteryRecords2(HomeScreenFragmentNew.this).getOperationResult() != null && !getBatteryRecords2(HomeScreenFragmentNew.this).getOperationResult().equalsIgnoreCase("ELECTRIC_WAVE_ABNORMAL")) {
                            if (interiorTempRecords != null)
                                dbhelper.updateBatteryTable(
                                        getBatteryRecords2(HomeScreenFragmentNew.this), VIN, username, interiorTempRecords.getInc_temp());
                            else
                                dbhelper.updateBatteryTable(
                                        getBatteryRecords2(HomeScreenFragmentNew.this), VIN, username, null);
                        }
                        checkvehiclemodel(modelYear);
                        if (b != 0) {
                            animateBatteryProgress(HomeScreenFragmentNew.this, b);
                        }
                        // The label shows "not available" when nothing has a time, and otherwise
                        // the records' date in the chosen zone.
                        if (getLastUpdatedDateTime(HomeScreenFragmentNew.this) == null
                                && (getBatteryRecords2(HomeScreenFragmentNew.this) == null
                                || getBatteryRecords2(HomeScreenFragmentNew.this).getLastUpdatedDateAndTime() == null)) {
                            if (HomeScreenFragmentNew.this.isAdded())
                                getRefreshDate(HomeScreenFragmentNew.this).setText(mBaseActivity.getResources().getString(R.string.not_available));
                        } else if (getBatteryRecords2(HomeScreenFragmentNew.this).getLastUpdatedDateAndTime() != null && !getBatteryRecords2(HomeScreenFragmentNew.this).getLastUpdatedDateAndTime().equalsIgnoreCase("0")) {
                            String updatedTime = DateUtils.getDate(mBaseActivity, getBatteryRecords2(HomeScreenFragmentNew.this).getLastUpdatedDateAndTime(), timezone);
                            if (HomeScreenFragmentNew.this.isAdded())
                                getRefreshDate(HomeScreenFragmentNew.this).setText(mBaseActivity.getResources().getString(R.string.updated_date) + " " + updatedTime);
                        } else {
                            String notAvailable = mBaseActivity.getResources().getString(R.string.not_available);
                            getRefreshDate(HomeScreenFragmentNew.this).setText(notAvailable);
                        }
                    }
                }
                // The drop-down is shown again after any successful switch.
                mDropDown.setVisibility(View.VISIBLE);
                refreshWidgetTable(modelYear, VIN);
                populateCARName();
                ((TorneVioApplication) mBaseActivity.getApplicationContext()).sendMessageToWear(WearableServiceUtils.REQUEST_VEHICLE_CHANGE_PATH, WearableServiceUtils.EMPTY_STRING);
                AppUtils.dismissProgressDialog();
            } else if (!changeStatusResponse.isSuccess()) {
                AppUtils.dismissProgressDialog();
                checkvehiclemodel(modelYear);
                int responseCode = changeStatusResponse.getErrorCode();
                String responseMessage = changeStatusResponse.getErrorMessage();
                if (HomeScreenFragmentNew.this.isAdded()) {
                    // Same error routing as the widget requests: network alert, force update or
                    // logout on 401, SVL navigation on 2001, and otherwise the message.
                    if (responseMessage.equalsIgnoreCase(HomeScreenFragmentNew.this.getString(R.string.network_alert_message))) {
                        if (mBaseActivity instanceof HomeScreenActivity)
                            AppUtils.showNetworkAlert(getHomeScreenActivity(HomeScreenFragmentNew.this), responseMessage);
                    } else if (responseCode == 401) {
                        if (responseMessage.equalsIgnoreCase("ForceUpdate")) {
                            AppUtils.ForceUpdateDialog(mBaseActivity, "Homescreen");
                        } else {
                            AppConstants.isFirstTimeLogin = true;
                            Toast.makeText(mBaseActivity, R.string.session_expired, Toast.LENGTH_SHORT).show();
                            mBaseActivity.navigateToLoginScreen();
                        }
                    } else if (responseCode == 2001) {
                        Utils.setShouldHideDrawerLayout(true);
                        ((TorneVioApplication) getHomeScreenActivity(HomeScreenFragmentNew.this).getApplicationContext()).setSvlStatus(true);
                        getHomeScreenActivity(HomeScreenFragmentNew.this).navigateToHomeScreen(changeStatusResponse.getResponseValue().toString());
                    } else {
                        if (mBaseActivity instanceof HomeScreenActivity)
                            AppUtils.showAPIError(getHomeScreenActivity(HomeScreenFragmentNew.this), responseMessage);
                    }
                }
                refreshLastUpdated(HomeScreenFragmentNew.this);
                upDateField(getBatteryRecords2(HomeScreenFragmentNew.this), interiorTemp);
                // A null vehicle makes the home-screen widgets use the stored nickname and this
                // fragment's records.
                updateAppWidgetUI(null);
            }
            // A pending door lock runs only when the door-lock widget is in the subscribed list.
            // Otherwise the expiry message is shown.
            if (getPreferences(HomeScreenFragmentNew.this).getBoolean(Utils.SHOW_DOOR_LOCK)) {
                List<String> subscribedList;
                ArrayList<String> listNullCheck = new ArrayList<String>();
                subscribedList = ((TorneVioApplication) mBaseActivity.getApplicationContext()).getSubscribedList() != null ? ((TorneVioApplication) mBaseActivity.getApplicationContext()).getSubscribedList() : listNullCheck;
                if (subscribedList.contains(TorneVioApplication.getContext().getString(R.string.door_lock_widget))) {
                    getPreferences(HomeScreenFragmentNew.this).put(Utils.SHOW_DOOR_LOCK, false);
                    // SendToCarNew receives a door-lock Widget built here with id 20, and fixed
                    // start coordinates. The id becomes the task tag once the command comes back
                    // through request 100.
                    Intent intent = new Intent(mBaseActivity, SendToCarNew.class);
                    intent.putExtra("btnOnPositionX", 597.00);
                    intent.putExtra("btnOnPositionY", 1019.00);
                    intent.putExtra("ScreenName", "HomeScreenFragmentNew");
                    Widget widget = new Widget();
                    widget.setWidgetName(HomeScreenFragmentNew.this.getString(R.string.door_lock_widget));
                    widget.setWidgetId(20);
                    widget.setWidgetImage("lock_grey");
                    intent.putExtra("viewdetail", widget);
                    startActivityForResult(intent, 100);
                } else {
                    if (HomeScreenFragmentNew.this.isAdded())
                        AppUtils.showAPIError(mBaseActivity, HomeScreenFragmentNew.this.getResources().getString(R.string.widget_expiry));
                }
            }
            // A pending car-finder request opens the vehicle locator with auto-refresh turned on.
            if (getPreferences(HomeScreenFragmentNew.this).getBoolean(Utils.SHOW_MY_CAR_FINDER)) {
                getPreferences(HomeScreenFragmentNew.this).put(Utils.SHOW_MY_CAR_FINDER, false);
                Intent navigationIntent = new Intent(getActivity(), MapsAndNavigationActivity.class);
                navigationIntent.putExtra("navigate", "Vehicle Locator");
                navigationIntent.putExtra("autoRefreshVehicle", true);
                startActivity(navigationIntent);
            }
        }

    }

    /**
     * Same dd/MM/yyyy HH:mm pattern as the stored outage time, so the two can be subtracted.
     */
    public String getCurrentDateTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        Date currentTime = new Date();
        return sdf.format(currentTime);
    }

    /**
     * Records now as the last outage-alert time, which restarts the one-hour wait.
     */
    public void saveLoadOutageTime() {
        preferences.put(Utils.LOAD_OUTAGE, getCurrentDateTime());
    }

    /**
     * Reads the server's update settings after a 401 in the automatic refresh. A lower app version
     * with forced update opens the force-update dialog, and with optional update the soft-update
     * dialog. Otherwise a pending outage message is shown once its hour has passed.
     */
    public class ForceUpdateTaskCA extends
            AsyncTask<Void, APIResponse, APIResponse> {
        private ConnectionManager cm;
        public Context context;

        public ForceUpdateTaskCA(Context context) {
            cm = ConnectionManager.getInstance(context);
            this.context = context;
        }

        @Override
        public APIResponse doInBackground(Void... params) {
            return cm.makeRequest(null, "GET", "/auth/getForceUpdateVersionCA", false);
        }

        @Override
        public void onPostExecute(APIResponse apiResponse) {

            // A missing key makes getString throw. The outer catch then drops the whole result
            // without showing anything.
            if (apiResponse != null && apiResponse.isSuccess()) {
                String actualMessage = "";
                String forceUpdate = "";
                String minVersion = "";
                String outageMessageCA = "";
                String response = apiResponse.getResponseValue();
                actualMessage = apiResponse.getResponseValue() + " H";

                JSONObject serverResponse = null;

                try {
                    serverResponse = new JSONObject(response);

                } catch (Exception e) {
                }
                try {
                    if (serverResponse != null) {

                        if (null != serverResponse.getString("forceUpdateAndroidCA")) {
                            forceUpdate = serverResponse.getString(
                                    "forceUpdateAndroidCA");
                        }
                        if (null != serverResponse.getString("androidMinVersionCA")) {
                            minVersion = serverResponse.getString(
                                    "androidMinVersionCA");
                        }
                        if (null != serverResponse.getString("outageMessageCA")) {
                            outageMessageCA = serverResponse.getString(
                                    "outageMessageCA");
                        }

                        PackageManager packageManager = context.getPackageManager();
                        PackageInfo packageInfo = null;
                        try {
                            packageInfo =
                                    packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }

                        // Versions are compared as integers after removing the dots, so "2.1.0"
                        // becomes 210 and is lower than "2.2.0", which becomes 220.
                        if (Integer.parseInt(packageInfo.versionName.replace(".", "")) <
                                Integer.parseInt(minVersion.replace(".", ""))
                                && forceUpdate.equalsIgnoreCase("true")) {

                            AppUtils.ForceUpdateDialog(mBaseActivity, "Homescreen");

                        } else if (
                                Integer.parseInt(packageInfo.versionName.replace(".", "")) <
                                        Integer.parseInt(minVersion.replace(".", "")) &&
                                        forceUpdate.equalsIgnoreCase("false")
                        ) {
                            // "Login" as the source keeps the soft-update dialog from logging out
                            // the widgets. It also makes "Update Now" open the store listing.
                            SoftUpdateDialog(mBaseActivity, "Login", outageMessageCA);

                        } else {
                            if (!outageMessageCA.equalsIgnoreCase("")) {
                                // outage
                                if (isShownMayBELater_outage()) {
                                    AppUtils.showCommonAlert_(getContext(), outageMessageCA,
                                            getPreferences(HomeScreenFragmentNew.this));
                                    saveLoadOutageTime();

                                }
                            }
                        }

                    }
                } catch (Exception e) {
                }
            } else {

                // Error 1008 shows the congratulations alert with the server's message, or an
                // empty one.
                if (apiResponse != null && apiResponse.getErrorCode() == 1008) {
                    AppUtils.showCommonAlertCongrats(mBaseActivity,
                            apiResponse.getErrorMessage() != null && !apiResponse.getErrorMessage().isEmpty() ? apiResponse.getErrorMessage() : "",
                            "home");
                }

            }

        }
    }

    /**
     * Fetches the vehicle's current valet request before a valet-off command. The service request
     * id is kept on the fragment and in preferences, and then the widget call is dispatched with
     * the stored tile Widget.
     */
    public class valetAlertGetNotification extends AsyncTask<Void, APIResponse, APIResponse> {
        public Object payload;

        public valetAlertGetNotification(Object payload) {
            this.payload = payload;
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public APIResponse doInBackground(Void... params) {
            // Account id and VIN come from preferences, not from the VIN field.
            return settingsManager.getValetAlertNotify(
                    getPreferences(HomeScreenFragmentNew.this).getString(Utils.ACCOUNT_ID),
                    getPreferences(HomeScreenFragmentNew.this).getString(Utils.USER_VIN)
            );
        }

        @Override
        public void onPostExecute(APIResponse apiResponse) {
            if (apiResponse != null && apiResponse.isSuccess()) {
                String responseValue = apiResponse.getResponseValue();
                Gson valetResponse = new GsonBuilder().create();
                // An empty body skips both the id update and the widget call.
                if (responseValue.length() > 0) {
                    ValetAlertResponse response = valetResponse.fromJson(responseValue, ValetAlertResponse.class);
                    if (response.getServiceRequestId() != null) {
                        accessSetServiceRequestId(HomeScreenFragmentNew.this, response.getServiceRequestId());
                        getPreferences(HomeScreenFragmentNew.this).put("servicerequestId",
                                accessServiceRequestId(HomeScreenFragmentNew.this));
                    }

                    try {
                        dispatchWidgetCall(HomeScreenFragmentNew.this, payload);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public String displayText;
    public String displayMessage;
    public ImageView gridImage;

    /**
     * Sends one widget command in the background. The tile's animation runs during the request. On
     * return the outcome is routed by task tag, and a status poll follows where applicable.
     */
    public class ActionableWidgetTask extends AsyncTask<Void, WidgetDetailsObj, WidgetDetailsObj> {
        public int drawableKey;
        public View view;
        public Widget widget;
        public WidgetDetails details;

        public ActionableWidgetTask(int imageSetIndex, WidgetDetails details, View view) {
            this.drawableKey = imageSetIndex;
            this.details = details;
            this.view = view;
            // The tile's tag must be a Widget; resetViewAfterResponse reads it through the view.
            this.widget = (Widget) view.getTag();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();


            // onPreExecute runs on the main thread, so this handler posts back to it, and the
            // animation starts on the main thread.
            final Handler myHandler = new Handler();

            final Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {

                    myHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (details.getAnimDrawable() != null) {
                                details.getAnimDrawable().start();
                            }
                        }
                    });
                }
            });

            thread.start();

        }

        @Override
        public WidgetDetailsObj doInBackground(Void... voids) {
            APIResponse response = null;
            WidgetDetailsObj widgetDetailsObj = null;
            // Outside demo mode the request uses the tile's body, method and path through the
            // connection manager. Demo mode gets a fixed success.
            if (!AppConstants.isDemoMode) {
                connectionManager = ConnectionManager.getInstance(mBaseActivity);
                APIResponse apiResponse = connectionManager.makeRequest(details.getJsonObj(), details.getRequestType(), details.getUrl(), false);
                response = apiResponse;
                widgetDetailsObj = new WidgetDetailsObj();


            } else {
                try {
                    response = runInDemoMode();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                widgetDetailsObj = new WidgetDetailsObj();
            }

            widgetDetailsObj.setApiResponse(response);
            widgetDetailsObj.setViewObj(view);
            widgetDetailsObj.setTasktag(drawableKey);

            return widgetDetailsObj;
        }

        @Override
        public void onPostExecute(final WidgetDetailsObj widgetDetailsObj) {

            super.onPostExecute(widgetDetailsObj);
            AppUtils.dismissProgressDialog();
            // The hosting activity is read again, and the grid may refresh on the next resume.
            setBaseActivity(HomeScreenFragmentNew.this, (BaseActivity) getActivity());
            setShouldNotRefreshWidgets(HomeScreenFragmentNew.this, false);

            new GsonBuilder().create();

            gridImage = (ImageView) view.findViewById(R.id.grid_image);

            // Demo mode delays the stop and result handling by 5000 ms.
            if (!AppConstants.isDemoMode) {
                if (details.getAnimDrawable() != null) {
                    details.getAnimDrawable().stop();
                    gridImage.setBackgroundResource(android.R.color.transparent);
                }
                resetViewAfterResponse(widgetDetailsObj);
            } else {


                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (details.getAnimDrawable() != null) {
                            details.getAnimDrawable().stop();
                            gridImage.setBackgroundResource(android.R.color.transparent);
                        }
                        resetViewAfterResponse(widgetDetailsObj);

                    }
                }, 5000);
            }

        }

        /**
         * Error 701 asks for the PIN again. Network, 401 and 2001 errors take their usual routes.
         * Other errors restore the tile icon and show the message. A success with a body is
         * handled by tag: tick animation, analytics, rate prompt and a RemoteStatusApi poll where
         * the tag has one.
         */
        private void resetViewAfterResponse(WidgetDetailsObj widget) {

            APIResponse response = widget.getApiResponse();
            // Deferred command alerts are shown before this result is handled.
            validateStatus();
            int tasktag = widget.getTasktag();
            View view = widget.getViewObj();
            if (response == null || !response.isSuccess()) {
                int errorCode = response.getErrorCode();
                String errorMsg = response.getErrorMessage();
                // The 701 error message means the PIN was refused. Grid refresh is held off and
                // PIN entry opens with request 500.
                if (isAdded() && errorMsg.equalsIgnoreCase(getString(R.string.nissan_error_701))) {
                    setShouldNotRefreshWidgets(HomeScreenFragmentNew.this, true);
                    showPinEntryScreen(view);
                } else {
                    if (getHomeScreenActivity(HomeScreenFragmentNew.this) != null && isAdded()) {
                        if (errorMsg.equalsIgnoreCase(getString(R.string.network_alert_message))) {
                            AppUtils.showNetworkAlert(mBaseActivity, errorMsg);
                        } else if (errorCode == 401) {
                            if (errorMsg.equalsIgnoreCase("ForceUpdate")) {
                                AppUtils.ForceUpdateDialog(mBaseActivity, "Homescreen");
                            } else {
                                AppConstants.isFirstTimeLogin = true;
                                Toast.makeText(mBaseActivity, R.string.session_expired,
                                        Toast.LENGTH_SHORT).show();
                                mBaseActivity.navigateToLoginScreen();

                            }
                        } else if (errorCode == 2001) {
                            Utils.setShouldHideDrawerLayout(true);
                            ((TorneVioApplication) mBaseActivity.getApplicationContext()).setSvlStatus(true);

                            mBaseActivity.navigateToHomeScreen(response.getResponseValue().toString());

                        } else {
                            if (isAdded()) {
                                Resources res = mBaseActivity.getResources();
                                // The tile icon is looked up in imageMap by this task's widget id.
                                String mDrawableName = (String) accessImageMap(HomeScreenFragmentNew.this).get(drawableKey);

                                int resID = res.getIdentifier(mDrawableName, "drawable",
                                        mBaseActivity.getPackageName());
                                gridImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), resID));
                                AppUtils.showAPIError(mBaseActivity, errorMsg);
                            }
                        }
                    }
                }
            } else {
                // An empty body shows a short failure toast but still plays the tick.
                if (response.getResponseValue().isEmpty()) {
                    if (mBaseActivity != null) {
                        Toast.makeText(getActivity(), "Failure!!", Toast.LENGTH_SHORT).show();
                        tickAnimation(view);
                    }
                } else {
                    if (mBaseActivity != null) {
                        // The tag comes from drawableKey. Every case except 27 starts
                        // RemoteStatusApi outside demo mode. Only 17, 18, 19, 27 and 20/21 trigger
                        // the rate popup.
                        switch (tasktag) {

                            case 17:
                                tickAnimation(view);
                                triggerRatePopUp(HomeScreenFragmentNew.this);
                                if (isAdded()) {
                                    getAnalytics(HomeScreenFragmentNew.this).actionTrackeventstatus(getString(R.string.homescreen), getString(R.string.button_hs_climate_on), getString(R.string.climate_control), getString(R.string.button_hs_climate_on) + "_check", getString(R.string.button_tapped));
                                }

                                if (!AppConstants.isDemoMode) {

                                    new RemoteStatusApi(tasktag).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                }

                                break;
                            case 18:
                                // This tick is posted through runOnUiThread; the other cases call
                                // it directly.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        tickAnimation(view);
                                    }
                                });
                                triggerRatePopUp(HomeScreenFragmentNew.this);
                                if (isAdded()) {
                                    getAnalytics(HomeScreenFragmentNew.this).actionTrackeventstatus(getString(R.string.homescreen), getString(R.string.button_hs_climate_off), getString(R.string.climate_control), getString(R.string.button_hs_climate_off) + "_check", getString(R.string.button_tapped));
                                }

                                if (!AppConstants.isDemoMode) {
                                    new RemoteStatusApi(tasktag).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                }
                                break;
                            case 19:
                                tickAnimation(view);
                                triggerRatePopUp(HomeScreenFragmentNew.this);
                                if (isAdded()) {
                                    getAnalytics(HomeScreenFragmentNew.this).actionTrackeventstatus(getString(R.string.homescreen), getString(R.string.button_hs_charging_strat), getString(R.string.chargesmall), getString(R.string.button_hs_charging_strat) + "_check", getString(R.string.button_tapped));
                                }

                                if (!AppConstants.isDemoMode) {
                                    new RemoteStatusApi(tasktag).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                }
                                break;
                            case 27:
                                tickAnimation(view);
                                triggerRatePopUp(HomeScreenFragmentNew.this);
                                if (isAdded()) {
                                    getAnalytics(HomeScreenFragmentNew.this).actionTrackeventstatus(getString(R.string.homescreen), getString(R.string.button_hs_charging_stop), getString(R.string.chargesmall), getString(R.string.button_hs_charging_stop) + "_check", getString(R.string.button_tapped));
                                }
                                if (isAdded()) {
                                    getAnalytics(HomeScreenFragmentNew.this).actionTrackeventstatus(getString(R.string.homescreen), getString(R.string.button_hs_charging_stop), getString(R.string.chargesmall), getString(R.string.button_hs_charging_stop) + "_check", getString(R.string.button_tapped));
                                }

                                break;
                            // Valet results carry a serviceRequestId. It is kept in vehicleId for
                            // the status poll.
                            case 22:
                                gridImage.setImageDrawable(null);
                                tickAnimation(view);
                                JSONObject json = null;
                                try {
                                    json = new JSONObject(response.getResponseValue());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                vehicleId = json.optString("serviceRequestId");
                                if (!AppConstants.isDemoMode) {
                                    new RemoteStatusApi(tasktag).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                }

                                break;
                            case 23:
                                gridImage.setImageDrawable(null);
                                tickAnimation(view);
                                JSONObject json1 = null;
                                try {
                                    json1 = new JSONObject(response.getResponseValue());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                vehicleId = json1.optString("serviceRequestId");
                                if (!AppConstants.isDemoMode) {
                                    new RemoteStatusApi(tasktag).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                }

                                break;
                            case 20:
                            case 21:
                                // Door lock and unlock read messageDeliveryStatus from the body.
                                // The demo body gives "Success".
                                String message = response.getResponseValue();
                                String deliveryStatus = null;
                                try {
                                    deliveryStatus = new JSONObject(message).optString("messageDeliveryStatus");
                                    if (deliveryStatus.equalsIgnoreCase("Success") && mBaseActivity != null) {
                                        // On delivery, with fingerprint sign-in and not in PIN
                                        // mode, the entered PIN is saved when no PIN is stored.
                                        // Because && binds tighter than ||, an empty stored PIN is
                                        // also replaced.
                                        if (getPreferences(HomeScreenFragmentNew.this).getBoolean(Utils.TOUCH_ID_FINGERPRINT)
                                                && !usePIN.equalsIgnoreCase("usePin")
                                                && getPreferences(HomeScreenFragmentNew.this) != null
                                                && getPreferences(HomeScreenFragmentNew.this).getString
                                                (getPreferences(HomeScreenFragmentNew.this).getString(Utils.USER_NAME) + "_PIN_ENTERED") ==
                                                null ||
                                                getPreferences(HomeScreenFragmentNew.this).getString(getPreferences(HomeScreenFragmentNew.this).getString(Utils.USER_NAME) + "_PIN_ENTERED") != null &&
                                                        (getPreferences(HomeScreenFragmentNew.this).getString
                                                                (getPreferences(HomeScreenFragmentNew.this).getString(Utils.USER_NAME) + "_PIN_ENTERED")).equalsIgnoreCase("")) {
                                            getPreferences(HomeScreenFragmentNew.this).put(getPreferences(HomeScreenFragmentNew.this).getString(Utils.USER_NAME) + "_PIN_ENTERED", mPinentered);
                                        }
                                        tickAnimation(view);
                                    } else if (deliveryStatus.equalsIgnoreCase("Failure")) {
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                triggerRatePopUp(HomeScreenFragmentNew.this);
                                if (!AppConstants.isDemoMode) {
                                    new RemoteStatusApi(tasktag).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                }

                                break;
                            case 25:
                                tickAnimation(view);
                                if (isAdded()) {
                                    getAnalytics(HomeScreenFragmentNew.this).actionTrackeventstatus(getString(R.string.homescreen), getString(R.string.button_hs_light_on), getString(R.string.lights_small), getString(R.string.button_hs_light_on) + "_check", getString(R.string.button_tapped));
                                }

                                if (!AppConstants.isDemoMode) {
                                    new RemoteStatusApi(tasktag).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                }

                                break;
                            case 26:
                                tickAnimation(view);
                                if (isAdded()) {
                                    getAnalytics(HomeScreenFragmentNew.this).actionTrackeventstatus(getString(R.string.homescreen), getString(R.string.button_hs_horn_lights), getString(R.string.horn_lights_small), getString(R.string.button_hs_horn_lights) + "_check", getString(R.string.button_tapped));
                                }

                                if (!AppConstants.isDemoMode) {
                                    new RemoteStatusApi(tasktag).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                }
                                break;

                        }
                    }
                }
            }
        }


        /**
         * Plays the check animation on the tile's image. The last ImageView child is used. If the
         * animation is still running after 10000 ms, the tile's icon is restored from imageMap.
         */
        private void tickAnimation(View view) {

            ImageView imageView = null;
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); ++i) {
                View nextChild = ((ViewGroup) view).getChildAt(i);
                if (nextChild instanceof ImageView) {
                    imageView = (ImageView) nextChild;
                }
            }

            imageView.setBackgroundResource(R.drawable.check_frameanimation_new);
            final AnimationDrawable animation = (AnimationDrawable) imageView.getBackground();
            animation.start();
            final ImageView imageCopy = imageView;
            handler = new Handler();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {

                    if (animation.isRunning()) {
                        imageCopy.setBackgroundResource(android.R.color.transparent);
                        int tickDrawable = mBaseActivity.getResources().getIdentifier((String) imageMap.get(drawableKey), "drawable", mBaseActivity.getPackageName());

                        imageCopy.setImageDrawable(ContextCompat.getDrawable(getHomeScreenActivity(HomeScreenFragmentNew.this), tickDrawable));
                    }


                }
            }, 10000); // after 10 seconds the widget icon is restored
        }

        /**
         * Opens PIN entry after a refused PIN and restores the tile icon. The result comes back
         * with request 500, and onActivityResult reopens SendToCar with the new PIN.
         */
        private void showPinEntryScreen(View view) {

            Intent intent = new Intent(getContext(), PinEntryActivity.class);
            intent.putExtra("showPinSuggestionview2", true);
            intent.putExtra("extras", "LockAndUnlockPinEntryNotSaved");
            ActivityManager am = (ActivityManager) mBaseActivity.getSystemService(Context.ACTIVITY_SERVICE);
            // getRunningTasks(1) returns at most the top task. When its top activity matches the
            // given SendToCar class name, CLEAR_TOP is added.
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);

            for (ActivityManager.RunningTaskInfo taskInfo1 : taskInfo) {
                if (taskInfo1.topActivity.getClassName().equals("com.ralrovex.android.nissan.SendToCar")) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
            }
            intent.setAction("Invalid pin");
            intent.putExtra("viewdetail", (Serializable) view.getTag());


            ImageView gridImage = null;
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); ++i) {
                View nextChild = ((ViewGroup) view).getChildAt(i);
                if (nextChild instanceof ImageView) {
                    gridImage = (ImageView) nextChild;
                }
            }
            int overViewDrawable = mBaseActivity.getResources().getIdentifier((String) imageMap.get(drawableKey), "drawable", mBaseActivity.getPackageName());

            gridImage.setImageDrawable(ContextCompat.getDrawable(getHomeScreenActivity(HomeScreenFragmentNew.this), overViewDrawable));
            startActivityForResult(intent, 500);
        }

    }

    /**
     * Carries a request's response, task tag and tile from doInBackground to onPostExecute.
     */
    public class WidgetDetailsObj {

        private APIResponse apiResponse;
        private int tasktag;
        private View viewObj;

        public WidgetDetailsObj() {

        }

        public int getTasktag() {
            return tasktag;
        }

        public APIResponse getApiResponse() {
            return apiResponse;
        }

        public void setApiResponse(APIResponse apiResponse) {
            this.apiResponse = apiResponse;
        }

        public void setTasktag(int tasktag) {
            this.tasktag = tasktag;
        }

        public View getViewObj() {
            return viewObj;
        }

        public void setViewObj(View viewObj) {
            this.viewObj = viewObj;
        }
    }

    /**
     * Polls the remote command status for a task tag after a command was accepted. The outcome is
     * shown now when the fragment is visible, or kept in preferences for validateStatus.
     */
    public class RemoteStatusApi extends AsyncTask<Void, APIResponse, APIResponse> {

        public int requestCode;

        public RemoteStatusApi(int requestCode) {

            this.requestCode = requestCode;
        }


        @Override
        public void onPreExecute() {
        }


        @Override
        public APIResponse doInBackground(Void... voids) {
            APIResponse apiResponse = null;
            // Tags map to the status query: 19 charging, 22 and 23 the valet request id in
            // vehicleId, 17 and 18 hvac, 20 and 21 doors, 25 and 26 horn and lights. Other tags
            // send nothing and return null.
            if (requestCode == 19) {
                apiResponse = getVehicleControlManager(HomeScreenFragmentNew.this).getRemoteRequestStatus(VIN, "charging");
            } else if (requestCode == 22) {

                // The valet queries pass the request id that vehicleId holds.
                apiResponse = getVehicleControlManager(HomeScreenFragmentNew.this).getRemoteRequestStatus(VIN, vehicleId);
            } else if (requestCode == 23) {
                apiResponse = getVehicleControlManager(HomeScreenFragmentNew.this).getRemoteRequestStatus(VIN, vehicleId);
            } else if (requestCode == 17) {
                // The shared climate status is set before the query, on for 17 and off for 18.
                AppConstants.acStatus.setStatus(true);
                apiResponse = getVehicleControlManager(HomeScreenFragmentNew.this).getRemoteRequestStatus(VIN, "hvac");
            } else if (requestCode == 18) {
                AppConstants.acStatus.setStatus(false);
                apiResponse = getVehicleControlManager(HomeScreenFragmentNew.this).getRemoteRequestStatus(VIN, "hvac");
            } else if (requestCode == 20 || requestCode == 21) {
                apiResponse = getVehicleControlManager(HomeScreenFragmentNew.this).getRemoteRequestStatus(VIN, "doors");
            } else if (requestCode == 25 || requestCode == 26) {
                apiResponse = getVehicleControlManager(HomeScreenFragmentNew.this).getRemoteRequestStatus(VIN, "hornlights");
            }
            return apiResponse;
        }


        @Override
        public void onPostExecute(APIResponse response) {
            // Null or failed polls are ignored without a message.
            if (response != null && response.isSuccess()) {
                try {
                    JSONObject jsonObject = new JSONObject(response.getResponseValue());

                    String status = jsonObject.optString("executedStatus");
                    String reqState = jsonObject.optString("requestedState");


                    // The executed status must contain "SUCCESS" (case matters here).
                    // requestedState then selects which preference key and message apply.
                    if (status.contains("SUCCESS")) {

                        if (reqState.equalsIgnoreCase("ON")) {
                            // Each outcome is stored as "success" first. When the fragment is
                            // visible, the alert shows now and the key is reset to "failure".
                            // Otherwise validateStatus shows it on its next call.
                            getPreferences(HomeScreenFragmentNew.this).put("CLIMATEON_STATUS", "success");

                            if (HomeScreenFragmentNew.this.isVisible()) {
                                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.climate_on_success));
                                getPreferences(HomeScreenFragmentNew.this).put("CLIMATEON_STATUS", "failure");
                            }
                        }
                        if (reqState.equalsIgnoreCase("OFF")) {
                            getPreferences(HomeScreenFragmentNew.this).put("CLIMATEOFF_STATUS", "success");

                            if (HomeScreenFragmentNew.this.isVisible()) {
                                AppConstants.acStatus.setStatus(false);
                                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.climate_off_success));
                                getPreferences(HomeScreenFragmentNew.this).put("CLIMATEOFF_STATUS", "failure");
                            }
                        }
                        if (reqState.equalsIgnoreCase("CHARGEON")) {
                            getPreferences(HomeScreenFragmentNew.this).put("CHARGING_STATUS", "success");

                            if (HomeScreenFragmentNew.this.isVisible()) {
                                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.charging_success));
                                getPreferences(HomeScreenFragmentNew.this).put("CHARGING_STATUS", "failure");
                            }
                        }

                        if (reqState.equalsIgnoreCase("LOCK")) {
                            getPreferences(HomeScreenFragmentNew.this).put("DOORLOCK_STATUS", "success");

                            if (HomeScreenFragmentNew.this.isVisible()) {
                                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.door_lock_success));
                                getPreferences(HomeScreenFragmentNew.this).put("DOORLOCK_STATUS", "failure");
                            }
                        }
                        if (reqState.equalsIgnoreCase("UNLOCK")) {
                            getPreferences(HomeScreenFragmentNew.this).put("DOORUNLOCK_STATUS", "success");

                            if (HomeScreenFragmentNew.this.isVisible()) {
                                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.door_unlock_success));
                                getPreferences(HomeScreenFragmentNew.this).put("DOORUNLOCK_STATUS", "failure");
                            }
                        }

                        if (reqState.equalsIgnoreCase("ACTIVEValet")) {
                            getPreferences(HomeScreenFragmentNew.this).put("VALET_ENABLE_STATUS", "success");

                            if (HomeScreenFragmentNew.this.isVisible()) {
                                AppUtils.showCommonAlertStatus(mBaseActivity, "The Valet Alert was successfully activated on your vehicle.");
                                getPreferences(HomeScreenFragmentNew.this).put("VALET_ENABLE_STATUS", "failure");
                            }

                        }
                        if (reqState.equalsIgnoreCase("INACTIVEValet")) {
                            getPreferences(HomeScreenFragmentNew.this).put("VALET_DISABLE_STATUS", "success");

                            if (HomeScreenFragmentNew.this.isVisible()) {
                                AppUtils.showCommonAlertStatus(mBaseActivity, "The Valet Alert was successfully deactivated on your vehicle.");
                                getPreferences(HomeScreenFragmentNew.this).put("VALET_DISABLE_STATUS", "failure");
                            }
                        }
                        if (reqState.equalsIgnoreCase("FLASHING")) {
                            getPreferences(HomeScreenFragmentNew.this).put("LIGHTS_STATUS", "success");

                            if (HomeScreenFragmentNew.this.isVisible()) {
                                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.light_success));
                                getPreferences(HomeScreenFragmentNew.this).put("LIGHTS_STATUS", "failure");
                            }
                        }
                        if (reqState.equalsIgnoreCase("FLASHING_HONKING")) {
                            getPreferences(HomeScreenFragmentNew.this).put("HORNLIGHTS_STATUS", "success");

                            if (HomeScreenFragmentNew.this.isVisible()) {
                                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.horn_success));
                                getPreferences(HomeScreenFragmentNew.this).put("HORNLIGHTS_STATUS", "failure");
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

}
