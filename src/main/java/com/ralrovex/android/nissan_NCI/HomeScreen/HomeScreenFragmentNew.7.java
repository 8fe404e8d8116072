package com.ralrovex.android.nissan_NCI.HomeScreen;

import android.app.Dialog;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralrovex.android.nissan_NCI.AppConstants;
import com.ralrovex.android.nissan_NCI.AsyncTasks.AsyncTaskHandler;
import com.ralrovex.android.nissan_NCI.AsyncTasks.AsyncTaskHandlerAutoRefresh;
import com.ralrovex.android.nissan_NCI.BaseActivity;
import com.ralrovex.android.nissan_NCI.Database.DatabaseHelper;
import com.ralrovex.android.nissan_NCI.FingerprintDialogHandler;
import com.ralrovex.android.nissan_NCI.FingerprintSuccessFailure;
import com.ralrovex.android.nissan_NCI.Objects.BatteryRecords;
import com.ralrovex.android.nissan_NCI.Objects.Vehicles;
import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.Utilities.AppUtils;
import com.ralrovex.android.nissan_NCI.Utilities.DateUtils;
import com.ralrovex.android.nissan_NCI.Utilities.DialogHandlerInterface;
import com.ralrovex.android.nissan_NCI.Utils;
import com.google.android.gms.wearable.DataApi;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.util.Date;
import java.util.List;

import tornevio.cts.com.nissanlibrary.Connectivity.ConnectionManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeScreenFragmentNew extends Fragment implements View.OnClickListener, FingerprintDialogHandler, FingerprintSuccessFailure, ServiceConnection, DataApi.DataListener, AsyncTaskHandler, AsyncTaskHandlerAutoRefresh, DialogHandlerInterface {

    private BaseActivity mBaseActivity;

    private SecurePreferences preferences;
    private HomeScreenActivity mHomeScreenActivity;

    private TextView mRefreshDate;
    private ImageView mRefreshIcon;

    private String VIN;
    private String username;


    private BatteryRecords batteryRecords;
    private String interiorTemp;


    private String timezone;



    private String lastUpdatedDateTime;

    private List<Vehicles> vehicles;

    public String dateLabel;
    public String timeLabel;


    private ImageView mDropDown;

    private TextView  mMinMilesTextView, mMaxMilesTextView, mPluginStatus,mPluginPercentage, mInteriortemp, mQuickValue,
            mStandardValue, mTrickleValue, mOn,mOff,mClimateText,
            mPluginStatusheader,mInteriortempheader , mlastTripheader,mQuickTitle,mStandardTitle,mTrickleTitle;

    private Date date;

    /**
     * Gives callers outside the fragment a way into the private refresh save path.
     */
    public static void invokeSaveResponseRefresh(HomeScreenFragmentNew classObj, String response) {
        classObj.saveResponseRefresh(response);

    }

    public static String getLastUpdatedDateTime(HomeScreenFragmentNew classObj) {
        return classObj.lastUpdatedDateTime;
    }

    /**
     * save the refresh response in the database
     */

    private void saveResponseRefresh(String response) {

        if (response != null && !response.isEmpty()) {

            try {

                final Gson gson = new GsonBuilder().create();

                JSONObject jsonResult = new JSONObject(response);
                boolean isValidBatteryPackage = false;
                if (jsonResult.has("batteryRecords")) {

                    JSONObject batteryRecords = jsonResult.optJSONObject("batteryRecords");

                    // A battery block counts only if it is a JSON object whose operationResult is
                    // not ELECTRIC_WAVE_ABNORMAL, in any case. A missing operationResult reads as
                    // an empty string, so it still counts as valid.
                    if (batteryRecords != null && !jsonResult.optJSONObject("batteryRecords").optString("operationResult").equalsIgnoreCase("ELECTRIC_WAVE_ABNORMAL")) {
                        isValidBatteryPackage = true;

                    }
                }
                if (isValidBatteryPackage) {
                    JSONObject batteryStatusRecords = jsonResult.optJSONObject("batteryRecords");
                    // The whole response is mapped to Vehicles, while the raw batteryRecords
                    // object is read separately for the cruising ranges.
                    Vehicles vehicles = gson.fromJson(response, Vehicles.class);
                    DatabaseHelper mDatabaseHelper = DatabaseHelper.getDBInstance(mHomeScreenActivity);
                    String dbLastUpdatedDate = mDatabaseHelper.queryLastUpdatedDate(VIN, username);
                    Date dbDate = DateUtils.getUTCDate(dbLastUpdatedDate);
                    Date responseUpdatedDate = DateUtils.getUTCDate(vehicles.getBatteryRecords().getLastUpdatedDateAndTime());
                    // optInt truncates, so a range such as 0.7 reads as 0 and both stored ranges
                    // become "0". A missing key also reads as 0. Both values must be non-zero or
                    // neither is kept.
                    if (batteryStatusRecords.has("cruisingRangeAcOn") && batteryStatusRecords.has("cruisingRangeAcOff") && batteryStatusRecords.optInt("cruisingRangeAcOn") != 0 && batteryStatusRecords.optInt("cruisingRangeAcOff") != 0) {
                        Double acon = batteryStatusRecords.optDouble("cruisingRangeAcOn");
                        Double acoff = batteryStatusRecords.optDouble("cruisingRangeAcOff");
                        preferences.put(Utils.CRUISE_ACON, String.valueOf(acon));
                        preferences.put(Utils.CRUISE_ACFF, String.valueOf(acoff));
                    } else {
                        preferences.put(Utils.CRUISE_ACON, "0");
                        preferences.put(Utils.CRUISE_ACFF, "0");
                    }
                    // The database is written only when it holds no date yet or the response is
                    // strictly newer. An equal timestamp falls through to the cached copy. The
                    // empty check must stay first so dbDate is not compared when there is no
                    // stored date.
                    if (dbLastUpdatedDate.isEmpty() || dbDate.before(responseUpdatedDate)) {
                        if (jsonResult.optJSONObject("temperatureRecords") != null) {
                            interiorTemp = jsonResult.optJSONObject("temperatureRecords").optString("inc_temp");
                        }
                        batteryRecords = vehicles.getBatteryRecords();
                        // Falls back to the stored records when the response carried none.
                        batteryRecords = vehicles.getBatteryRecords() == null ? fetchBatteryRecords(VIN, username) : vehicles.getBatteryRecords();
                        // interiorTemp is a field, so without temperatureRecords it keeps the
                        // value from an earlier call. The database is read only while it has never
                        // been set.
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
                    // The widget is updated from the response whether or not it was newer than the
                    // stored data.
                    updateAppWidgetUI(vehicles);

                } else {
                    // getString needs the fragment attached, so the error and the cached values
                    // are shown only while it is added.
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
            // An empty or null response shows the cached database values.
            fetchBRTempFromDB();
            upDateField(batteryRecords, interiorTemp);
        }
        // This runs after a JSONException too, so the refresh flag is cleared and the spinner
        // stops on parse failure.
        preferences.put(Utils.REFRESH_RUNNING, false);

        mRefreshIcon.clearAnimation();

    }

    /**
     * save the widget refresh response in the database
     */

    private void saveResponseWidgetRefresh(String response) {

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
                    // With no usable battery block, the widget still gets the rest of the
                    // response.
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
     * Local broadcast only, so just this app's receivers get it. records may be null here.
     */
    private void sendBroadcast(BatteryRecords batteryRecords) {
        Intent intent = new Intent("LastUpdatedDateBattery");
        intent.putExtra("lastUpdate", batteryRecords);
        intent.putExtra("from", "Homescreen");
        LocalBroadcastManager.getInstance(mBaseActivity).sendBroadcast(intent);
    }

    /*Start refresh icon animation(Progress bar Rotation)*/
    private void startRefreshAnimation() {
        // Ending at 359 rather than 360 keeps the restart frame from repeating 0 degrees. The
        // pivot is the icon's centre, and one turn takes a second.
        RotateAnimation rotate = new RotateAnimation(0f, 359f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setRepeatMode(Animation.RESTART);
        rotate.setDuration(1000);
        mRefreshIcon.startAnimation(rotate);
        mRefreshDate.setText(ConnectionManager.mContext.getString(R.string.please_wait));
    }


    private void setDialog(Dialog dg) {

        // Android requires window features to be requested before setContentView.
        dg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dg.setContentView(R.layout.vehicle_dialog);
        Window window = dg.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.TOP | Gravity.CENTER;
        // With TOP gravity, y counts down from the top of the window. getBottom is 0 until the
        // drop-down has been laid out.
        wlp.y = mDropDown.getBottom() + 20;  // offset from the top, just below the drop-down
        window.setAttributes(wlp);
        // Clearing the dim leaves the screen behind the dialog fully visible.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    private void setFont() {
        Typeface fontr = Typeface.createFromAsset(mHomeScreenActivity.getAssets(),
                "fonts/nissanproreg-webfont.ttf");
        mRefreshDate.setTypeface(fontr);
        mlastTripheader.setTypeface(fontr);
        mOff.setTypeface(fontr);
        mOn.setTypeface(fontr);
        mClimateText.setTypeface(fontr);
        mPluginStatusheader.setTypeface(fontr);
        mInteriortempheader.setTypeface(fontr);
        mQuickTitle.setTypeface(fontr);
        mStandardTitle.setTypeface(fontr);
        mTrickleTitle.setTypeface(fontr);
        Typeface fontb = Typeface.createFromAsset(mHomeScreenActivity.getAssets(),
                "fonts/nissanprobold-webfont.ttf");
        mMinMilesTextView.setTypeface(fontb);
        mMaxMilesTextView.setTypeface(fontb);
        mPluginStatus.setTypeface(fontb);
        mPluginPercentage.setTypeface(fontb);
        mInteriortemp.setTypeface(fontb);
        mQuickValue.setTypeface(fontb);
        mStandardValue.setTypeface(fontb);
        mTrickleValue.setTypeface(fontb);

    }

    private void showRatePOpUP() {
        // The counter rises by one per call. The third call stores 3, resets it to 0 and may show
        // the prompt, so the prompt comes at most every third call.
        int count = preferences.getInt(Utils.RATEPOP_COUNT, 0) + 1;
        preferences.putInt(Utils.RATEPOP_COUNT, count);
        if ((preferences.getInt(Utils.RATEPOP_COUNT, 0)) > 2) {
            preferences.putInt(Utils.RATEPOP_COUNT, 0);
            // The prompt is skipped while RATING_NOT_DONE is true.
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
        // A zero percentage, including the value kept when populateBatteryRecords throws, resets
        // the progress bar instead of animating it.
        float percentage = 0.0f;
        try {
            percentage = populateBatteryRecords(records, temperature);
            if (percentage != 0.0f) {
                animateCircularProgressBar(percentage);
            } else {
                initCircularProgressBar();
            }
            // A missing or empty stored time zone becomes "default".
            timezone = preferences.getString(Utils.TIME_ZONE) != null
                    && !preferences.getString(Utils.TIME_ZONE).isEmpty() ? preferences.getString(Utils.TIME_ZONE)
                    : "default";
            // Demo mode shows the current UTC time and sends no broadcast.
            if (AppConstants.isDemoMode) {
                String updatedDate = DateUtils.getDate(mBaseActivity, AppUtils.getCurrentUTC(), timezone);
                mRefreshDate.setText(mBaseActivity.getResources().getString(R.string.updated_date) + " " + updatedDate);
            } else {
                // A timestamp of "0" is treated as no timestamp.
                if (records != null && records.getLastUpdatedDateAndTime() != null
                        && !records.getLastUpdatedDateAndTime().equalsIgnoreCase("0")) {
                    String updatedDate = DateUtils.getDate(mBaseActivity, records.getLastUpdatedDateAndTime(), timezone);
                    mRefreshDate.setText(mBaseActivity.getResources().getString(R.string.updated_date) + " " + updatedDate);
                } else {
                    mRefreshDate.setText(mBaseActivity.getResources().getString(R.string.not_available));
                }
                sendBroadcast(records);
            }
        } catch (Exception e) {
        }
        return percentage;
    }
}
