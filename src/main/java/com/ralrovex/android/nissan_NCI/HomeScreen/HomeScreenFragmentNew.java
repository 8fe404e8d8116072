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
import com.google.android.gms.wearable.DataApi;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.sqlcipher.database.SQLiteDatabase;

import tornevio.cts.com.nissanlibrary.Connectivity.ConnectionManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONException;

/**
 * Home screen fragment for the selected vehicle. It also acts as its own click, fingerprint,
 * service, wearable data, async task and dialog callback.
 */
public class HomeScreenFragmentNew extends Fragment implements View.OnClickListener,
        FingerprintDialogHandler, FingerprintSuccessFailure, ServiceConnection, DataApi.DataListener,
        AsyncTaskHandler, AsyncTaskHandlerAutoRefresh, DialogHandlerInterface {

    /**
     * Cancelled when a widget action switches to another vehicle while a refresh is running.
     */
    public AsyncTask refreshTask;
    public ArrayList<Vehicles> vehicleList;
    public String displayValue;
    public ImageView iconView;
    private View view;
    private SecurePreferences preferences;
    private HomeScreenActivity mHomeScreenActivity;
    private String password;
    private String response;
    private String pin;
    private String username;
    private String VIN;
    private Bundle fragmentArguments;
    private BaseActivity mBaseActivity;
    private String currentDateTimeString;
    private String interiorTemp;
    private Dialog dialog;
    private ListView lv;
    private AnalyticsData analytics;
    private ImageView mRefreshIcon;
    private String mPinentered;
    private ChangeDefaultVehicleTask changeDefaultVehicleTask;
    private boolean fromSvlPage;
    private View doorLockView;
    /**
     * Set to true just before this fragment is replaced by one for another vehicle.
     */
    private boolean shouldNotRefreshWidgets;
    private boolean isOutageDialog;

    /**
     * Method getCurrentDate is used for getting Current date time
     */
    private String getCurrentDate() {
        // Day, abbreviated month name and four-digit year. With no locale given, the month text
        // follows the device's default locale.
        String dateFormat = "dd-MMM-yyyy";
        DateFormat df = new SimpleDateFormat(dateFormat);
        Date today = new Date();
        // Also caches the result in currentDateTimeString as a side effect.
        currentDateTimeString = df.format(today);
        return currentDateTimeString;
    }

    @SuppressLint("NewApi")
    private ArrayList<View> getAllChildren(View v) {

        // A non-group view is its own only entry.
        if (!(v instanceof ViewGroup)) {
            ArrayList<View> viewArrayList = new ArrayList<View>();
            viewArrayList.add(v);
            return viewArrayList;
        }

        ArrayList<View> result = new ArrayList<View>();

        ViewGroup vg = (ViewGroup) v;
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
        // Fades from fully transparent to fully opaque over 300 ms at constant speed. A new
        // instance is built on each call, so callers never share its state.
        final Animation fadeAnimation = new AlphaAnimation(0, 1);
        fadeAnimation.setDuration(300);
        fadeAnimation.setInterpolator(new LinearInterpolator());
        return fadeAnimation;
    }

    /**
     * Returns the height of the view when dimension is "height", otherwise its width.
     */
    public static int getViewDimensions(View view, String dimension) {
        // Any value other than "height", in any letter case, yields the width. A null dimension
        // throws because the call is made on it.
        return dimension.equalsIgnoreCase("height") ? view.getHeight() : view.getWidth();
    }

    /**
     * Returns its argument unchanged so the call can be used inline.
     */
    public static String setInteriorTemp(HomeScreenFragmentNew fragment, String interiorTemp) {
        fragment.interiorTemp = interiorTemp;
        return interiorTemp;
    }

    public static void triggerRatePopUp(HomeScreenFragmentNew fragment) {
        fragment.showRatePOpUP();
    }

    public static BaseActivity setBaseActivity(HomeScreenFragmentNew fragment, BaseActivity mBaseActivity) {
        fragment.mBaseActivity = mBaseActivity;
        return mBaseActivity;
    }

    public static AnalyticsData getAnalytics(HomeScreenFragmentNew fragment) {
        return fragment.analytics;
    }

    private ArrayList<Vehicles> getVehicleList(String username) {
        ArrayList<Vehicles> vehiclesList = null;
        // The database helper instance is obtained with the home screen activity as context.
        DatabaseHelper helper = DatabaseHelper.getDBInstance(mHomeScreenActivity);
        vehiclesList = helper.queryVehiclesList(username);
        for (Vehicles vehicles : vehiclesList) {
        }
        return vehiclesList;
    }

    private String fetchInteriorTemp(String VIN, String email) {
        String interiorTemp = "";
        // SQLCipher's native libraries must be loaded before a database is opened. This relies on
        // mBaseActivity having been set first.
        SQLiteDatabase.loadLibs(mBaseActivity);
        DatabaseHelper helper = DatabaseHelper.getDBInstance(mBaseActivity);
        interiorTemp = helper.queryInteriorTemperature(VIN, email);
        return interiorTemp;
    }

    private BatteryRecords fetchBatteryRecords(String VIN, String email) {
        BatteryRecords batteryRecords = null;
        // Any failure in loading or querying gives null, so callers must handle a null result.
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
        LeafModels dbWidget = null;
        SQLiteDatabase.loadLibs(mHomeScreenActivity);
        DatabaseHelper helper = DatabaseHelper.getDBInstance(mHomeScreenActivity);
        dbWidget = helper.queryWidgetData(currentWidget);
        return dbWidget;
    }

    private String fetchLastUpdatedDate() {
        String lastUpdatedDate;
        SQLiteDatabase.loadLibs(mBaseActivity);
        DatabaseHelper helper = DatabaseHelper.getDBInstance(mBaseActivity);
        // Uses the VIN and username fields rather than parameters, so both must be set before
        // calling.
        lastUpdatedDate = helper.queryLastUpdatedDate(VIN, username);
        return lastUpdatedDate;
    }

    private void handleAppWidgetAction() {
        // Set on every call, whichever branch runs.
        isOutageDialog = true;
        // The car finder action is checked before the door lock action. If both flags are set,
        // only car finder is handled on this call.
        if (preferences.getBoolean(Utils.SHOW_MY_CAR_FINDER)
                && preferences.getBoolean(Utils.ALLOW_WIDGET_NAVIGATION)) {
            if (!fromSvlPage) {
                // Clearing the flag first makes the widget action run at most once, even if this
                // method is called again.
                preferences.put(Utils.ALLOW_WIDGET_NAVIGATION, false);
                dialog = new Dialog(mHomeScreenActivity);
                setDialog(dialog);
                lv = (ListView) dialog.findViewById(R.id.my_vehicles_list);

                VehicleSelectionAdapter adapter = new VehicleSelectionAdapter(
                        mHomeScreenActivity, vehicleList);
                lv.setAdapter(adapter);
                lv.setOnItemClickListener(mHomeScreenActivity);

                for (int i = 0; i < vehicleList.size(); i++) {
                    // The widget's VIN is matched case-insensitively against each stored vehicle.
                    if (vehicleList.get(i).getUvi().equalsIgnoreCase(preferences.getString(Utils.WIDGET_ACTION_VIN))) {

                        if (tornevio.cts.com.nissanlibrary.Connectivity.Utility.AppUtils.isOnline(ConnectionManager.mContext)) {
                            Fragment fragment = new HomeScreenFragmentNew();
                            AppUtils.isChangeVehicleEnabled = true;
                            shouldNotRefreshWidgets = true;
                            // Stops the spinner and any running refresh, so work for the previous
                            // vehicle does not continue after the switch.
                            if (preferences.getBoolean(Utils.REFRESH_RUNNING)) {
                                mRefreshIcon.clearAnimation();
                                preferences.put(Utils.REFRESH_RUNNING, false);
                                if (refreshTask != null && refreshTask.getStatus() == AsyncTask.Status.RUNNING) {
                                    refreshTask.cancel(true);
                                }
                            }
                            preferences = SecurePreferences.getInstance(mHomeScreenActivity);
                            // The new vehicle's VIN, model year and nickname are saved before the
                            // new fragment is created, so it starts from them.
                            preferences.put(Utils.USER_VIN, vehicleList.get(i).getUvi());
                            preferences.put(Utils.MODEL_YEAR, vehicleList.get(i).getModelyear());
                            preferences.put(Utils.CAR_NICK_NAME, vehicleList.get(i).getNickname());



                            ClimateControlTimer.getInstance().stopACTimer();
                            dialog.dismiss();
                            // Any pending default vehicle change is cancelled so it cannot race
                            // with this switch.
                            if (changeDefaultVehicleTask != null) {
                                changeDefaultVehicleTask.cancel(true);
                            }
                            if (getArguments() != null) {
                                fragmentArguments = getArguments();
                                response = fragmentArguments.getString("Login");
                                pin = fragmentArguments.getString("pin");
                                password = fragmentArguments.getString("password");
                                // The new fragment receives the same login arguments as this one.
                                // Without arguments, nothing is forwarded.
                                fragment.setArguments(fragmentArguments);
                                ((TorneVioApplication) (mHomeScreenActivity.getApplicationContext()))
                                        .setResponse(response);
                                AppConstants.isFirstTimeLogin = false;
                            }
                            // Replaces this fragment with a fresh one for the chosen vehicle.
                            mBaseActivity.setFragment(fragment, "HomeScreenFragmentNew");
                        } else {
                            AppUtils.showAPIError(mBaseActivity, TorneVioApplication.getContext()
                                    .getResources().getString(R.string.no_network_connection));
                        }
                    }
                }
            } else {
                // When coming from the SVL page, the vehicle list is skipped and navigation is
                // handed to the activity. Both flags are cleared so the action is not repeated.
                preferences.put(Utils.ALLOW_WIDGET_NAVIGATION, false);
                mBaseActivity.handlingWidgetNavigation(304, mBaseActivity);
                preferences.put(Utils.SHOW_MY_CAR_FINDER, false);
            }
        } else if (preferences.getBoolean(Utils.SHOW_DOOR_LOCK) && preferences.getBoolean(Utils.ALLOW_WIDGET_NAVIGATION)) {
            if (!fromSvlPage) {
                // Same flow as the car finder branch, triggered by the door lock widget action.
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
            // A one-shot flag that is cleared before use. If the door lock view is not known yet,
            // navigation is left to the activity.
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
        // Does nothing while the fragment has no view.
        if (getView() != null) {
            View widgetView = null;
            // Searches from the root view, so views outside this fragment's own layout can match
            // too.
            for (View child : getAllChildren(getView().getRootView())) {
                // Views without a content description, and widgets without a name, never match.
                // With several matches, the last one visited wins because the loop does not stop.
                if (child.getContentDescription() != null && widget.getWidgetName() != null
                        && child.getContentDescription().equals(widget.getWidgetName())) {
                    widgetView = child;
                }
            }
            if (widgetView != null) {
                WidgetDetails url = WidgetURLFactory.getURL(widgetView, mHomeScreenActivity, mPinentered);
                // If no URL can be built for the view, no task is started.
                if (url != null) {
                    // Runs on the thread pool executor so it does not queue behind other
                    // AsyncTasks on the serial default executor.
                    new ActionableWidgetTask(widget.getWidgetId(), url, widgetView)
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                }
            }
        }
    }

}
