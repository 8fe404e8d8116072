package com.ralrovex.android.nissan_NCI.HomeScreen;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan_NCI.AppConstants;
import com.ralrovex.android.nissan_NCI.AsyncTasks.AsyncTaskHandler;
import com.ralrovex.android.nissan_NCI.AsyncTasks.AsyncTaskHandlerAutoRefresh;
import com.ralrovex.android.nissan_NCI.BaseActivity;
import com.ralrovex.android.nissan_NCI.Database.DatabaseHelper;
import com.ralrovex.android.nissan_NCI.FingerprintDialogHandler;
import com.ralrovex.android.nissan_NCI.FingerprintSuccessFailure;
import com.ralrovex.android.nissan_NCI.TorneVioApplication;
import com.ralrovex.android.nissan_NCI.Objects.BatteryRecords;
import com.ralrovex.android.nissan_NCI.Objects.InteriorTempRecords;
import com.ralrovex.android.nissan_NCI.Objects.LoginResponse;
import com.ralrovex.android.nissan_NCI.Objects.Vehicles;
import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.Utilities.AppUtils;
import com.ralrovex.android.nissan_NCI.Utilities.DateUtils;
import com.ralrovex.android.nissan_NCI.Utilities.DialogHandlerInterface;
import com.ralrovex.android.nissan_NCI.Utilities.WearableServiceUtils;
import com.ralrovex.android.nissan_NCI.Utils;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wearable.DataApi;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import tornevio.cts.com.nissanlibrary.Connectivity.ConnectionManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Managers.BatteryStatusManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

/**
 * Home screen fragment: shows the default vehicle's battery, range, plug-in state and interior
 * temperature, and acts as the listener for clicks, fingerprint dialogs, the wearable data layer,
 * a service connection and the async task callbacks.
 */
public class HomeScreenFragmentNew extends Fragment implements View.OnClickListener,
        FingerprintDialogHandler, FingerprintSuccessFailure, ServiceConnection, DataApi.DataListener, AsyncTaskHandler, AsyncTaskHandlerAutoRefresh, DialogHandlerInterface {
    private static String demoModeResponse;
    private BatteryRecords batteryRecords;
    public ConnectionManager connectionManager;
    private String VehicleNickName, username, modelYear;
    private View view;
    private CircProgBar circularProgressBar;
    public float batteryLevel;
    private BatteryStatusManager mBatteryStatusManager;
    private Vehicles mVehicle;
    private Date date;
    public Bundle fragmentArguments;
    private List<Vehicles> vehicles;
    private String response, timezone;
    public Handler handler;
    private BaseActivity mBaseActivity;
    private HomeScreenActivity mHomeScreenActivity;
    private String interiorTemp;
    private LoginResponse logindemoResponse;
    private InteriorTempRecords interiorTempRecords;
    private ImageView mCarImage;
    private TextView mRefreshDate, mPluginStatus, mPluginPercentage, mMaxMilesTextView, mMinMilesTextView, mInteriortemp, mInteriortempheader, mPluginStatusheader, mlastTripheader, mOn, mOff, mClimateText, mQuickValue, mStandardValue, mTrickleValue, mQuickTitle, mStandardTitle, mTrickleTitle;
    private LinearLayout mClimate, mlastTrip, mUpperLayout, mLowerLayout, mGridLayout, quickLayout, standardLayout, trickleLayout;
    private ImageView historyRefresh;
    private RelativeLayout historyRefreshBg, historyRefreshHolder;
    private ImageView refreshWidget;
    private RelativeLayout refreshWidgetHolder, refreshWidgetBg, mHorizontalViewPagerLayout;
    private ImageView mRefreshIcon;
    private TextView mTitle;
    private ImageView mDropDown;
    private String lastUpdatedDateTime;
    private String VIN;
    private ChangeDefaultVehicleTask changeDefaultVehicleTask;
    private SecurePreferences preferences;
    private ReviewManager reviewManager;
    public String vehicleId;
    private HashMap<Integer, String> imageMap;
    private String servicerequestId;

    // Static accessors to the fragment's private state.
    public static float accessPopulateBatteryRecords(HomeScreenFragmentNew hsfn, BatteryRecords records, String s) {
        return hsfn.populateBatteryRecords(records, s);
    }

    public static HashMap<Integer, String> accessImageMap(HomeScreenFragmentNew hsfn) {
        return hsfn.imageMap;
    }

    /**
     * Shows an empty ring (progress 0, track and bar both in the widget background colour). The
     * isAdded() guard matters because getResources() throws once the fragment is detached.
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
     * Takes one of three paths. On a returning session in demo mode it uses the canned demo
     * response. On a returning session in live mode it may start a default-vehicle change. After a
     * first login or a language change it parses the login response and fills the screen.
     */
    private void initOnCreate() {

        mRefreshIcon.setOnClickListener(this);

        mBatteryStatusManager = new BatteryStatusManager(mHomeScreenActivity);



        // Both flags must be clear for the returning-session path. Either flag set sends control
        // to the full parse of the login response below.
        if (!AppConstants.isFirstTimeLogin && !((TorneVioApplication) mHomeScreenActivity.getApplicationContext()).isHasLanguageChanged()) {
            if (AppConstants.isDemoMode) {  //During Demo Mode
                Gson gson = new GsonBuilder().create();
                logindemoResponse = gson.fromJson(demoModeResponse, LoginResponse.class);
                vehicles = logindemoResponse.getVehicles();
                // Only the entry whose UVI matches the demo VIN, compared case-insensitively,
                // supplies records. If none matches, batteryRecords and interiorTempRecords keep
                // their earlier values.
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
                // The expiry map is cleared before the change task runs, so nothing cached for the
                // previous default vehicle carries over.
                if (AppUtils.isChangeVehicleEnabled) {
                    ((TorneVioApplication) mHomeScreenActivity.getApplicationContext()).clearExpiryMap();
                    changeDefaultVehicleTask = new ChangeDefaultVehicleTask();
                    changeDefaultVehicleTask.execute();
                }

            }


        } else {
            Gson gson = new GsonBuilder().create();
            LoginResponse loginResponse = gson.fromJson(response, LoginResponse.class);
            if (loginResponse != null)
                loginResponse.getVehicles();

            if (vehicles != null) {
                Vehicles vehicles = this.vehicles.get(0);
                String refreshWidgetData = new Gson().toJson(vehicles);
                // Demo data is never written to the widget store. In demo mode the wearable and
                // the widgets are logged out instead.
                if (AppConstants.isDemoMode) {
                    ((TorneVioApplication) TorneVioApplication.mContext).sendMessageToWear(WearableServiceUtils.REQUEST_LOGOUT_PATH, WearableServiceUtils.EMPTY_STRING);
                    mBaseActivity.logoutFromWidgets();
                } else
                    saveResponseWidgetRefresh(refreshWidgetData);
            }
            // The vehicle list is read back from the database for this user. It decides whether
            // the vehicle picker is offered.
            vehicles = getVehicleList(username);

            System.out.println("@@## vehicle size ==> " + vehicles.size());
            // With one vehicle, the dropdown is hidden and no click listeners are attached to the
            // title or the dropdown.
            if (vehicles.size() > 1) {

                mDropDown.setOnClickListener(HomeScreenFragmentNew.this);
                mTitle.setOnClickListener(HomeScreenFragmentNew.this);

                mDropDown.setVisibility(View.VISIBLE);
            } else {
                mDropDown.setVisibility(View.GONE);

            }

            // The first vehicle in the login response becomes the default vehicle for the
            // application.
            mVehicle = loginResponse.getVehicles().get(0);

            if (mVehicle.getNickname() != null)
                VehicleNickName = mVehicle.getNickname();

            // A null nickname leaves the stored CAR_NICK_NAME untouched.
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
                // Demo mode shows the current UTC time as the update time, not a time from the
                // records.
                if (AppConstants.isDemoMode) {
                    logindemoResponse = loginResponse;
                    String results1 = DateUtils.getDate(mBaseActivity, AppUtils.getCurrentUTC(), timezone);
                    mRefreshDate.setText(new StringBuilder().append(mBaseActivity.getResources().getString(R.string.updated_date)).append(" ").append(results1).toString());
                } else {
                    // A record is trusted only if it has an operation result and that result is
                    // not ELECTRIC_WAVE_ABNORMAL. Otherwise the last stored record for this VIN
                    // and user is shown.
                    if (batteryRecords!=null && batteryRecords.getOperationResult()!=null && !batteryRecords.getOperationResult().equalsIgnoreCase("ELECTRIC_WAVE_ABNORMAL")) {
                        // With no timestamp the record is replaced by the stored one. No stored
                        // record shows "not available". A stored timestamp of "0" leaves the date
                        // text unchanged.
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
                            // SQLCipher needs its native libraries loaded before any database
                            // call.
                            SQLiteDatabase.loadLibs(mHomeScreenActivity);
                            // A record with a timestamp is cached together with the interior
                            // temperature, so later fallbacks can read it back.
                            DatabaseHelper.getDBInstance(mHomeScreenActivity).updateBatteryTable(batteryRecords, VIN, username, interiorTemp);
                            String results1 = DateUtils.getDate(mBaseActivity, batteryRecords.getLastUpdatedDateAndTime(), timezone);
                            lastUpdatedDateTime = results1;
                            mRefreshDate.setText(new StringBuilder().append(mBaseActivity.getResources().getString(R.string.updated_date)).append(" ").append(results1).toString());
                        }
                    }else{
                        batteryRecords = fetchBatteryRecords(VIN, username);
                        if (batteryRecords != null && batteryRecords.getLastUpdatedDateAndTime() != null && !batteryRecords.getLastUpdatedDateAndTime().equalsIgnoreCase("0")) {
                            String results1 = DateUtils.getDate(mBaseActivity, batteryRecords.getLastUpdatedDateAndTime(), timezone);
                            mRefreshDate.setText(new StringBuilder().append(mBaseActivity.getResources().getString(R.string.updated_date)).append(" ").append(results1).toString());
                        }
                    }
                }
                // This runs after the demo branch too, so a null or abnormal record always ends up
                // as the stored one before display.
                if(batteryRecords==null || (batteryRecords.getOperationResult()!=null && batteryRecords.getOperationResult().equalsIgnoreCase("ELECTRIC_WAVE_ABNORMAL")))
                    batteryRecords = fetchBatteryRecords(VIN, username);
                if (interiorTempRecords == null) {
                    interiorTemp = fetchInteriorTemp(VIN, username);
                } else {
                    interiorTemp = interiorTempRecords.getInc_temp();
                }
                // A value of exactly 0 shows the empty ring instead of an animation.
                float battValue = populateBatteryRecords(batteryRecords, interiorTemp);
                if (battValue != 0)
                    animateCircularProgressBar(battValue);
                else
                    initCircularProgressBar();
            }
            // Clearing this flag sends the next call down the returning-session path. The
            // language-changed flag is cleared for the same reason.
            AppConstants.isFirstTimeLogin = false;

            if (((TorneVioApplication) mHomeScreenActivity.getApplicationContext()).isHasLanguageChanged()) {
                ((TorneVioApplication) mHomeScreenActivity.getApplicationContext()).setHasLanguageChanged(false);
            }
        }
        // Runs on every path. The demo path has already called both of these, so in demo mode they
        // run twice.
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

    private boolean isVehicleSubscribed(String carName, String username) {
        SQLiteDatabase.loadLibs(mHomeScreenActivity);
        DatabaseHelper dbInstance = DatabaseHelper.getDBInstance(mHomeScreenActivity);
        // A null carName gives false without a query. parseBoolean treats any string other than
        // "true" (in any case) as false.
        return Boolean.parseBoolean(carName != null ? dbInstance.isVehicleSubscribed(carName, username) : "false");
    }

    private boolean isWidgetPresentInChild(String carName, String username) {
        SQLiteDatabase.loadLibs(mHomeScreenActivity);
        DatabaseHelper dbInstance = DatabaseHelper.getDBInstance(mHomeScreenActivity);
        // A null carName counts as 0, i.e. no widget. Any non-zero count from the database means
        // true.
        return (carName != null ? dbInstance.isWidgetAvailable(carName, username) : 0) != 0;
    }

    public static LinearLayout accessClimateLayout(HomeScreenFragmentNew hsfn) {
        return hsfn.mClimate;
    }

    public static String accessServiceRequestId(HomeScreenFragmentNew hsfn) {
        return hsfn.servicerequestId;
    }

    public static Animation accessFadeAnimation(HomeScreenFragmentNew hsfn) {
        return hsfn.getfadeAnimation();
    }

    /**
     * Sets the field and returns the same value that was passed in.
     */
    public static String accessSetServiceRequestId(HomeScreenFragmentNew hsfn, String servicerequestId) {
        hsfn.servicerequestId = servicerequestId;
        return servicerequestId;
    }

    public static TextView accessPluginStatus(HomeScreenFragmentNew hsfn) {
        return hsfn.mPluginStatus;
    }

    public static void accessReloadDataFromDB(HomeScreenFragmentNew hsfn) {
        hsfn.reloadDataFromDB();
    }

    /**
     * Failures of the review request are ignored.
     */
    private static void onRateAppFailure(Exception e) {
    }

    /**
     * On success the in-app review flow is launched and its outcome is not inspected. On failure
     * the user is sent to the Play Store page instead.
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

}
