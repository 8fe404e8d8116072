/*
 * Drives a remote climate-control screen: it shows the cabin temperature, offers a 31-position
 * slider for the target temperature, starts or stops the vehicle's climate system and fetches any
 * scheduled climate request. onAttach binds the host activity. onCreateView wires the views, reads
 * units, model year and user identity from secure preferences, sets the slider up for Celsius or
 * Fahrenheit and starts the schedule fetch. A tap on the start button goes through
 * performToggleClimateAction, whose tasks report back through the AsyncTaskHandler callbacks.
 * Those callbacks update the button text, a shared AC status object and a timer, then broadcast
 * that the task completed. Many paths call validateStatus, which shows one-shot alerts for command
 * results left in preferences.
 */
package com.ralrovex.android.nissan_NCI.Climate;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan_NCI.AppConstants;
import com.ralrovex.android.nissan_NCI.AsyncTasks.AsyncTaskHandler;
import com.ralrovex.android.nissan_NCI.AsyncTasks.ClimateActivateTask;
import com.ralrovex.android.nissan_NCI.AsyncTasks.ClimateDeActivateTask;
import com.ralrovex.android.nissan_NCI.BaseActivity;
import com.ralrovex.android.nissan_NCI.Database.DatabaseHelper;
import com.ralrovex.android.nissan_NCI.TorneVioApplication;
import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.SendToCar;
import com.ralrovex.android.nissan_NCI.Utilities.AnalyticsData;
import com.ralrovex.android.nissan_NCI.Utilities.AppUtils;
import com.ralrovex.android.nissan_NCI.Utilities.DateUtils;
import com.ralrovex.android.nissan_NCI.Utilities.NoSkipSeekBar;
import com.ralrovex.android.nissan_NCI.Utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import net.sqlcipher.database.SQLiteDatabase;

import tornevio.cts.com.nissanlibrary.Connectivity.ConnectionManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Managers.VehicleControlManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener for the start, timer and refresh controls, and as the handler
 * that activation and deactivation tasks call back into. Every callback first returns when
 * mBaseActivity is unset or the fragment is detached, so no view or resource is touched once the
 * fragment has left its activity.
 */
public class ClimateFragmentNew extends Fragment implements View.OnClickListener, AsyncTaskHandler {
    /**
     * Colour band code of the selected temperature: "1" for the cool third of the slider, "2" for
     * the middle third and "3" for the hot third. It is passed to the timer screen as CarColor.
     */
    public String carColor;
    /**
     * The first 17 characters of the stored display update time; lastUpdatedSuffix holds its last
     * three characters.
     */
    public String lastUpdatedTime;
    public String lastUpdatedSuffix;
    public TextView initvalueTextView;
    public TextView minValueTextView;
    public TextView miniValueTextView;
    public TextView minimValueTextView;
    public RelativeLayout tempControlLayout;
    /**
     * Copied from ExecuteTime in the schedule response and handed to the timer screen as
     * executionTime.
     */
    public String executeTime;
    /**
     * Resolved in onCreateView from the unit preference. onResume replaces a null value with the
     * text Fahrenheit.
     */
    public String temperatureUnit;
    public int screenWidth;
    /**
     * Last degree value computed by the slider listener, in the unit that the installed listener
     * uses.
     */
    public int temperatureValue;
    public String lastScheduledTime;
    public String modelYear;
    public String requestTime;
    /**
     * Held as text, for example "22" or "72". It is sent as is with the activation request and
     * passed to the timer screen.
     */
    public String temperature;//temperature selected on the slider
    /**
     * Set when the refresh spinner starts. It is cleared when the demo delay ends or when the
     * schedule fetch returns, and while it is true further refresh taps return early.
     */
    public boolean refreshing = false;//By default noRefreshing
    public boolean pending = false;
    public int screenHeight;
    public View backgroundView;
    /**
     * Set to the current time when the server reports that no climate request is scheduled.
     */
    public Date scheduledDate = null;
    private static final String TAG = "ClimateFragmentNew";
    private ImageView mCarImage;
    private NoSkipSeekBar mClimateHandle;
    private TextView mDisplayTemp;
    private TextView mRefreshStatus;
    private TextView mSetTimer;
    private TextView mTempStart;
    private TextView mTempTextview;
    private TextView mTempcontentTextview;
    private TextView mDoneText;
    private LinearLayout updateLayout;
    private String time;
    private String currentDateTimeString;
    /**
     * Shared by the status query and the schedule fetch. Both call it from background threads.
     */
    private VehicleControlManager mVehicleControlManager;
    private JSONObject jsonObject;
    private BaseActivity mBaseActivity;
    private Boolean firstTimeAC = false;
    /**
     * Previous slider position. Comparing it with the new position decides whether analytics logs
     * a left or right slide. It starts at 6 for Celsius and at 12 for Fahrenheit.
     */
    private int progressChangeTrack;
    /**
     * Screen coordinates of the start button when it was tapped, forwarded to SendToCar.
     */
    private float touchX;
    private float touchY;
    /**
     * Loaded in onCreateView. Every unit, flag, identity and status key this screen reads comes
     * from this instance, so it must be set before any of them is read.
     */
    private SecurePreferences preferences;
    private AnalyticsData analytics;
    private String VIN;
    /**
     * Created once together with the fragment, so formatting it later always yields that
     * construction instant rather than the current time.
     */
    private Date date = new Date();
    private String timezone;
    private String mRefreshDate;
    /**
     * Index 0 holds the distance unit, 1 the temperature unit and 2 the weight unit, filled by
     * initUnits. Index 1 alone picks the slider scale and the label units throughout this class.
     */
    private String[] selectedUnits;
    private String username;
    /**
     * Written on the background thread by the schedule fetch and also returned to its
     * onPostExecute.
     */
    private APIResponse response;
    /**
     * "C" or "F", chosen from the same unit test that picks the slider scale.
     */
    private String temperatureUnitForServer = "C";
    /**
     * Request code used to start SendToCar from the start button.
     */
    private int climateRequestCode = 101;
    private ImageView mRefresh;
    /**
     * Set in onAttach. mBaseActivity is set to the same activity only in onCreateView, so a
     * callback that arrives between the two sees mBaseActivity null and returns early.
     */
    private ClimateActivity mclimateActivity;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results from the SendToCar screen, started with request code 101, arrive here and go to
        // the superclass unchanged. The climate outcome itself is handled by the task callbacks
        // below.
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onAsyncTaskFailure(APIResponse response, String requestTag) {
        // Runs when a climate request fails. The early return skips all UI work once the fragment
        // is detached, or before onCreateView has set mBaseActivity.
        if (mBaseActivity == null || !isAdded()) {
            return;
        }
        // The response is read without a null check, so it must be non-null here. A response
        // marked successful skips straight to the broadcast.
        if (!response.isSuccess()) {
            // Error handling runs only while the host is a ClimateActivity, since the navigation
            // helpers below belong to that type.
            if (getActivity() instanceof ClimateActivity) {
                // Shows any pending one-shot command alerts before this error is presented.
                validateStatus();
                int errorCode = response.getErrorCode();
                final String errorMsg = response.getErrorMessage();
                // A message equal to the localized network alert text gets the network dialog.
                // Otherwise the numeric error code decides. Code 401 either forces an app update,
                // when the message is ForceUpdate, or ends the session and opens login. Code 2001
                // hides the drawer, sets a flag on the application object and opens the home
                // screen with the raw response value. Any other code shows the API error, except
                // in demo mode.
                if (errorMsg.equalsIgnoreCase(mBaseActivity.getResources().getString(R.string.network_alert_message))) {
                    AppUtils.showNetworkAlert(mclimateActivity, errorMsg);
                } else {
                    if (errorCode == 401) {
                        if (errorMsg.equalsIgnoreCase("ForceUpdate")) {
                            AppUtils.ForceUpdateDialog(mclimateActivity, "Homescreen");
                        } else {
                            // The static login flag is set before navigation, so it is already in
                            // place when the login screen opens.
                            AppConstants.isFirstTimeLogin = true;
                            Toast.makeText(mclimateActivity, "Session Expired", Toast.LENGTH_SHORT).show();
                            mclimateActivity.navigateToLoginScreen();
                        }
                    } else if (errorCode == 2001) {
                        Utils.setShouldHideDrawerLayout(true);
                        ((TorneVioApplication) mclimateActivity.getApplicationContext()).setSvlStatus(true);
                        // getResponseValue is dereferenced here, so a 2001 response must carry a
                        // value.
                        mclimateActivity.navigateToHomeScreen(response.getResponseValue().toString());
                    } else {
                        if (!AppConstants.isDemoMode) {
                            AppUtils.showAPIError(mclimateActivity, errorMsg);
                        }
                    }
                }
            }
        }
        // Sent on every path that passed the attach check, success or not, so a receiver for this
        // action learns that the request has ended whatever its outcome.
        Intent intent = new Intent("action.task.completed");
        mBaseActivity.sendBroadcast(intent);
    }
    @Override
    public void onAsyncTaskFailureOff(APIResponse response, String requestTag) {
        if (mBaseActivity == null || !isAdded()) {
            return;
        }
        // The response must be non-null. A response marked successful goes straight to the
        // broadcast.
        if (!response.isSuccess()) {
            if (getActivity() instanceof ClimateActivity) {
                validateStatus();
                int errorCode = response.getErrorCode();
                final String errorMsg = response.getErrorMessage();
                if (errorMsg.equalsIgnoreCase(mBaseActivity.getResources().getString(R.string.network_alert_message))) {
                    AppUtils.showNetworkAlert(mclimateActivity, errorMsg);
                } else {
                    if (errorCode == 401) {
                        if (errorMsg.equalsIgnoreCase("ForceUpdate")) {
                            AppUtils.ForceUpdateDialog(mclimateActivity, "Homescreen");
                        } else {
                            AppConstants.isFirstTimeLogin = true;
                            Toast.makeText(mclimateActivity, "Session Expired", Toast.LENGTH_SHORT).show();
                            mclimateActivity.navigateToLoginScreen();
                        }
                    } else if (errorCode == 2001) {
                        Utils.setShouldHideDrawerLayout(true);
                        ((TorneVioApplication) mclimateActivity.getApplicationContext()).setSvlStatus(true);
                        mclimateActivity.navigateToHomeScreen(response.getResponseValue().toString());
                    } else {
                        if (!AppConstants.isDemoMode) {
                            AppUtils.showAPIError(mclimateActivity, errorMsg);
                        }
                    }
                }
            }
        }
        // Sent on every path after the attach check, matching the other callbacks.
        Intent intent = new Intent("action.task.completed");
        mBaseActivity.sendBroadcast(intent);
    }
    @Override
    public void onAsyncTaskSuccess(APIResponse response, String requestTag) {
        // Handles a delivered activation request. Unlike onAsyncTaskSuccessOff, it does not
        // require the host to be a ClimateActivity.
        if (mBaseActivity == null || !isAdded()) {
            return;
        }
        // A null or unsuccessful response does nothing here apart from the completion broadcast.
        if (response != null && response.isSuccess()) {
            try {
                validateStatus();
                // Only messageDeliveryStatus matters. Success switches the screen to the running
                // state and Failure shows a toast. Any other value, including a missing key that
                // optString returns as empty text, changes nothing.
                JSONObject jsonObject = new JSONObject(response.getResponseValue());
                String statusMsg = jsonObject.optString("messageDeliveryStatus");
                if (statusMsg.equalsIgnoreCase("Success")) {
                    mTempStart.setText(R.string.stop_now);
                    // Setting the shared status fires the listener registered in onCreateView,
                    // which sets the same button text again on the UI thread.
                    AppConstants.acStatus.setStatus(true);
                    // The singleton timer started here is stopped by onAsyncTaskSuccessOff after a
                    // successful deactivation.
                    ClimateControlTimer.getInstance().startACTimer();
                    // For live vehicles of model year 2018 or later, a follow-up status query runs
                    // on the thread pool. parseInt throws NumberFormatException, which the JSON
                    // catch below does not handle, if the stored model year is not a whole number.
                    if(!AppConstants.isDemoMode) {
                        if (Integer.parseInt(preferences.getString(Utils.MODEL_YEAR)) >= 2018) {
                            new ClimateOnOff().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }
                }
                else if (statusMsg.equalsIgnoreCase("Failure")) {
                     // The failure toast appears only while the fragment is visible.
                     if(this.isVisible()) {
                         Toast.makeText(mBaseActivity, "Request Failed", Toast.LENGTH_SHORT).show();
                     }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Intent intent = new Intent("action.task.completed");
        mBaseActivity.sendBroadcast(intent);
    }
    /**
     * Presents the result of the asynchronous task.
     *
     * @param response   API response
     * @param requestTag Request Tag String
     */
    @Override
    public void onAsyncTaskSuccessOff(APIResponse response, String requestTag) {
        if (mBaseActivity == null || !isAdded()) {
            return;
        }
        // Also requires a ClimateActivity host before touching the view, unlike the activation
        // callback.
        if (response != null && response.isSuccess()) {
            if (getActivity() instanceof ClimateActivity) {
                validateStatus();
                try {
                    JSONObject jsonObject = new JSONObject(response.getResponseValue());
                    String statusMsg = jsonObject.optString("messageDeliveryStatus");
                    if (statusMsg.equalsIgnoreCase("Success")) {
                        // A delivered deactivation returns the screen to idle: the button reads
                        // start now, the shared status becomes false and the timer stops.
                        mTempStart.setText(R.string.start_now);
                        AppConstants.acStatus.setStatus(false);
                        ClimateControlTimer.getInstance().stopACTimer();
                        if(!AppConstants.isDemoMode) {
                            // Same model-year gate and status follow-up as in onAsyncTaskSuccess,
                            // parsed the same way.
                            if (Integer.parseInt(preferences.getString(Utils.MODEL_YEAR)) >= 2018) {
                                new ClimateOnOff().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        }
                    }
                    else if (statusMsg.equalsIgnoreCase("Failure")) {
                        // This toast is shown without the visibility check used in the activation
                        // callback.
                        Toast.makeText(mBaseActivity, "Request Failed", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        Intent intent = new Intent("action.task.completed");
        mBaseActivity.sendBroadcast(intent);
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a ClimateActivity, since any other context makes this cast throw. The
        // font scale is adjusted from the current configuration on every attach.
        mclimateActivity = (ClimateActivity) context;
        Configuration configuration = context.getResources().getConfiguration();
        mclimateActivity.adjustFontScale(configuration);
    }
    @Override
    public void onClick(View v) {
        // Dispatches on the view id: start_now toggles the climate system, start_timer opens the
        // timer screen and refresh fetches the schedule again.
        switch (v.getId()) {
            case R.id.start_now: {
                // Checks run in this order. Demo mode only shows an alert. Next, a telematics flag
                // that is present and not Y shows the expiry error. A missing flag lets the
                // request through to the connectivity check.
                if (AppConstants.isDemoMode) {
                    AppUtils.showCommonAlert(mBaseActivity, mBaseActivity.getString(R.string.my_profile_demo_mode));
                }
                else if((preferences.getString("telematicsenabled")!= null && !preferences.getString("telematicsenabled").equalsIgnoreCase("Y"))) {
                    AppUtils.showAPIError(mBaseActivity, getResources().getString(R.string.widget_expiry));
                }
                else {
                    if (AppUtils.isOnline(mBaseActivity)) {
                        // The top-left screen position of the tapped button is passed to SendToCar
                        // as two float extras, along with the screen name.
                        int[] location = new int[2];
                        v.getLocationOnScreen(location);
                        touchX = location[0];
                        touchY = location[1];
                        Intent intent = new Intent(mBaseActivity, SendToCar.class);
                        intent.putExtra("btnOnPositionX", touchX);
                        intent.putExtra("btnOnPositionY", touchY);
                        intent.putExtra("ScreenName", "ClimateScreen");
                        // SendToCar is launched before the request task is created, so the
                        // progress screen opens first and the task runs behind it.
                        startActivityForResult(intent, climateRequestCode);
                        performToggleClimateAction();
                        // The analytics call reads resources, so it runs only while the fragment
                        // is attached.
                        if (this.isAdded()) {
                            analytics.actionTrack(mBaseActivity.getResources().getString(R.string.climate_control),
                                    mBaseActivity.getResources().getString(R.string.button_cc) + mBaseActivity.getResources().getString(R.string.startnow),
                                    mBaseActivity.getResources().getString(R.string.climate_control),
                                    mBaseActivity.getResources().getString(R.string.climate_control_start_climate_sending),
                                    mBaseActivity.getResources().getString(R.string.button_tapped));
                        }
                    } else {
                        AppUtils.showAPIError(mBaseActivity, getString(R.string.no_network_connection));

                    }
                }
                break;
            }
            case R.id.start_timer:
                if (AppConstants.isDemoMode) {
                    AppUtils.showCommonAlert(mBaseActivity, mBaseActivity.getString(R.string.my_profile_demo_mode));

                } else {
                    if (AppUtils.isOnline(mBaseActivity)) {
                        // The timer screen receives the current slider temperature, unit, colour
                        // band and the execute time from the last schedule fetch. Any of these may
                        // still be null if the fetch has not returned.
                        Bundle bundle = new Bundle();
                        bundle.putString("Temperature", temperature);
                        bundle.putString("TempUnit", temperatureUnit);
                        bundle.putString("CarColor", carColor);
                        bundle.putString("executionTime", executeTime);
                        Fragment timerFragment = new ClimateTimerFragment();
                        timerFragment.setArguments(bundle);
                        mBaseActivity.setFragment(timerFragment, "");
                        if (this.isAdded()) {
                            analytics.actionTrackeventsmall(mBaseActivity.getResources().getString(R.string.climate_control_timer),
                                    mBaseActivity.getResources().getString(R.string.climate_control),
                                    mBaseActivity.getResources().getString(R.string.button_cc) + mBaseActivity.getResources().getString(R.string.timer_small),
                                    mBaseActivity.getResources().getString(R.string.button_tapped));
                        }
                    } else {
                        AppUtils.showAPIError(mBaseActivity, getString(R.string.no_network_connection));
                    }
                }
                break;
            case R.id.refresh:
                // Refresh checks connectivity first and the telematics flag second, the reverse
                // order of start_now.
                if (!AppUtils.isOnline(mBaseActivity)) {
                    AppUtils.showAPIError(mBaseActivity, getString(R.string.no_network_connection));
                } else {
                    if((preferences.getString("telematicsenabled")!= null && !preferences.getString("telematicsenabled").equalsIgnoreCase("Y"))) {
                        AppUtils.showAPIError(mBaseActivity, getResources().getString(R.string.widget_expiry));
                    }
                    else {
                        // A refresh already in progress ignores this tap. Returning leaves the
                        // switch, which is equivalent here because nothing follows it.
                        if (refreshing) {
                            return;
                        }
                        // Spins the refresh icon about its centre from 0 to 359 degrees, one turn
                        // per 1000 ms, repeating until clearAnimation is called when the refresh
                        // ends.
                        RotateAnimation spin = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        spin.setRepeatCount(-1);//Or setRepeatCount(Animation.INFINITE);
                        spin.setRepeatMode(1);//Or setRepeatMode(Animation.RESTART);
                        spin.setDuration(1000);
                        mRefresh.startAnimation(spin);
                        refreshing = true;//Update is happening so no more refreshing
                        // Demo mode has no server: after 5000 ms it rewrites the update time and
                        // stops the spinner. Live mode runs the schedule fetch, whose
                        // onPostExecute clears refreshing and the spinner.
                        if (AppConstants.isDemoMode) {
                            Handler refresh = new Handler();
                            refresh.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                                    // Formats the field date, fixed when the fragment was built,
                                    // so the demo refresh stores that instant, not the moment the
                                    // delay ends.
                                    String climate1 = sdf1.format(date);
                                    preferences.put(Utils.CLIMATE_UPDATED_TIME, Utils.getDisplayDateFormat(climate1));
                                    mRefreshDate = preferences.getString(Utils.CLIMATE_UPDATED_TIME);
                                    // Both substrings assume the display string is at least 17
                                    // characters long. Shorter text throws
                                    // StringIndexOutOfBoundsException inside the runnable, and
                                    // refreshing then stays true.
                                    lastUpdatedTime = mRefreshDate.substring(0, 17);
                                    lastUpdatedSuffix = mRefreshDate.substring(mRefreshDate.length() - 3);
                                    // This label shows the raw stored string with fixed English
                                    // text, not the DateUtils.getDate form used in onCreateView.
                                    mRefreshStatus.setText("Updated on " + mRefreshDate);
                                    refreshing = false;
                                    mRefresh.clearAnimation();
                                }
                            }, 5000);
                            //here 5000ms is taken to visualise the animation
                            //after updating the preferences refreshing is set to false
                            //then the animation is going to clear
                        } else {
                            new getScheduledAcRequestTask().execute();//this is an update request
                        }
                        if (this.isAdded()) {
                            analytics.actionTrackeventsmall(mBaseActivity.getResources().getString(R.string.climate_main),
                                    mBaseActivity.getResources().getString(R.string.button_climate_update_top),
                                    mBaseActivity.getResources().getString(R.string.update_small),
                                    mBaseActivity.getResources().getString(R.string.button_tapped));
                        }
                        // Only the refresh path that passed both checks reaches this break. The
                        // other refresh branches end the switch by falling off its last case.
                        break;
                    }
                }
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup order matters. Preferences must be loaded before validateStatus, initUnits and
        // every preference read below, and selectedUnits must be allocated before initUnits fills
        // it.
        View view = inflater.inflate(R.layout.climate_fragment_new, container, false);
        analytics = new AnalyticsData(getActivity());
        mBaseActivity = (ClimateActivity) getActivity();
        mBaseActivity.initAppBar(true, false, false, false, false, false, true);
        mBaseActivity.setTitle(mBaseActivity.getResources().getString(R.string.climate_header));
        screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();

        mRefreshStatus = (TextView) view.findViewById(R.id.last_updated);
        mDisplayTemp = (TextView) view.findViewById(R.id.existing_temp);
        mSetTimer = (TextView) view.findViewById(R.id.start_timer);
        mCarImage = (ImageView) view.findViewById(R.id.car);
        mTempcontentTextview = (TextView) view.findViewById(R.id.temp_content1);
        mTempcontentTextview.setTypeface(mTempcontentTextview.getTypeface(),Typeface.BOLD);
        mTempTextview = (TextView) view.findViewById(R.id.temp_content2);
        mTempStart = (TextView) view.findViewById(R.id.start_now);
        mRefresh = (ImageView) view.findViewById(R.id.refresh);
        // The four scale labels are filled only for Celsius, inside checkvehiclemodel.
        initvalueTextView = (TextView) view.findViewById(R.id.value1);
        minValueTextView = (TextView) view.findViewById(R.id.value2);
        miniValueTextView = (TextView) view.findViewById(R.id.value3);
        minimValueTextView = (TextView) view.findViewById(R.id.value4);
        updateLayout = (LinearLayout) view.findViewById(R.id.update_layout);
        tempControlLayout = (RelativeLayout) view.findViewById(R.id.temp_control_layout);
        BaseActivity baseActivity = (BaseActivity) getActivity();
        mSetTimer.setOnClickListener(this);
        //basicInitilizations
        mClimateHandle = (NoSkipSeekBar) view.findViewById(R.id.handle);
        backgroundView = (View) view.findViewById(R.id.view);
        mRefresh.setOnClickListener(this);
        // Built from mclimateActivity, which onAttach has already set by the time this method
        // runs.
        mVehicleControlManager = new VehicleControlManager(mclimateActivity);
        preferences = SecurePreferences.getInstance(getActivity());
        // Shows alerts left over from commands sent on other screens as soon as this screen opens.
        validateStatus();
        selectedUnits = new String[3];
        initUnits();
        modelYear = preferences.getString(Utils.MODEL_YEAR);
        // Demo mode takes the user name and VIN from static constants, and live mode takes both
        // from secure preferences. This VIN feeds the status query and the database lookup, while
        // the schedule fetch reads its VIN through AppUtils.fetchVINFromPrefs.
        if (AppConstants.isDemoMode) {
            username = AppConstants.username;
            VIN = AppConstants.DEMO_MODE_VIN;
        } else {
            username = preferences.getString(Utils.USER_NAME);//if normal mode then get username from preferences if from demo mode then get from AppConstants
            VIN = preferences.getString(Utils.USER_VIN);
        }
        // DEMO_MODE_VIN is only written in demo mode, where it already holds the VIN used on this screen.
        if (AppConstants.isDemoMode) {
            AppConstants.DEMO_MODE_VIN = VIN;
        }
        // Called for its side effect on currentDateTimeString. The returned text is not used here.
        getCurrentDate();
        // The pattern quotes T and Z, so Z is literal text and the timestamp is written in the
        // device's zone, not in UTC.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        String climate = sdf.format(date);
        preferences.put(Utils.CLIMATE_UPDATED_TIME, Utils.getDisplayDateFormat(climate));
        mRefreshDate = preferences.getString(Utils.CLIMATE_UPDATED_TIME);
        lastUpdatedTime = mRefreshDate.substring(0, 17);
        lastUpdatedSuffix = mRefreshDate.substring(mRefreshDate.length() - 3);
        // An absent or empty stored time zone becomes the text default, which DateUtils.getDate
        // receives as is.
        timezone = (preferences.getString(Utils.TIME_ZONE) != null && !preferences.getString(Utils.TIME_ZONE).isEmpty()) ? preferences.getString(Utils.TIME_ZONE) : "default";
        String formattedDate = DateUtils.getDate(getContext(), mRefreshDate, timezone);
        mRefreshStatus.setText(mBaseActivity.getResources().getString(R.string.updated_date) + ' ' + formattedDate);
        // Both checks read the same preference key as selectedUnits[1]. temperatureUnit therefore
        // ends as that stored value when it equals either unit constant or when settings have
        // changed, and stays null otherwise.
        if (selectedUnits[1].equals(Utils.FAHRENHEIT_UNIT) && Utils.isSettingsChanged == false) {
            temperatureUnit = Utils.FAHRENHEIT_UNIT;
        } else if (selectedUnits[1].equals(Utils.CELCIUS_UNIT) && Utils.isSettingsChanged == false) {
            temperatureUnit=Utils.CELCIUS_UNIT;
        }
        if(Utils.isSettingsChanged){
            temperatureUnit = preferences.getString(Utils.TEMPRATURE_UNITS);
        }
        // The slider scale follows selectedUnits[1]: only the exact Celsius constant picks
        // Celsius, and any other value, including an unknown unit, gets Fahrenheit. Both scales
        // use positions 0 to 30 and start at position 12, which reads 22°C or 72°F.
        if (selectedUnits[1].equals(Utils.CELCIUS_UNIT)) {
            temperatureUnitForServer="C";
            mClimateHandle.setMax(30);
            temperature="22";
            // Starting below 12 means that when the programmatic move to 12 fires a change, it
            // takes the right-slide analytics branch, since 6 is less than 12.
            progressChangeTrack=6;
            mTempTextview.setText(temperature+"°C");//22°C default temperature
            celsiusprogress();
        } else {
            temperatureUnitForServer="F";
            //here the base progressChangeTrack is initialised by 12 which position consists of 72
            mClimateHandle.setMax(30);
            temperature="72";
            // Equal to the starting position, so the first programmatic move to 12 also takes the
            // right-slide branch, because 12 is not greater than 12.
            progressChangeTrack=12;
            mTempTextview.setText(temperature+"°F");//72°F default temperature
            fahrenheitprogress();
        }
        //checking condition for the first time
        if (AppConstants.acStatus.getAcStatus()) {
            mTempStart.setText(R.string.stop_now);
        } else {
            mTempStart.setText(R.string.start_now);
        }
        // Keeps the button text in step with the shared status. It posts to the UI thread so the
        // view is only touched on the main thread, whichever thread reports the change, and
        // onDestroyView removes it.
        AppConstants.acStatus.setChangeListener(new AcStatus.listener() {
            @Override
            public void onChange(final boolean running) {
                if (isAdded()) {
                    mBaseActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (running) {
                                mTempStart.setText(R.string.stop_now);//AC is on and ready to stop
                            } else {
                                mTempStart.setText(R.string.start_now);//AC is off and ready to start
                            }
                        }
                    });
                }
            }
        });
        mTempStart.setOnClickListener(this);
        // Chooses the 2018 layout or the reduced layout for other model years. modelYear must be
        // non-null, or equals throws inside checkvehiclemodel.
        checkvehiclemodel(modelYear);
        System.out.println("vehiclemodel"+modelYear);
        // Live mode fetches the scheduled request at once unless telematics is flagged off. Demo
        // mode fetches only when the refresh button is tapped.
        if (!AppConstants.isDemoMode) {
            if((preferences.getString("telematicsenabled")!= null && !preferences.getString("telematicsenabled").equalsIgnoreCase("Y"))) {
                AppUtils.showAPIError(mBaseActivity, getResources().getString(R.string.widget_expiry));
            }
            else {
                new getScheduledAcRequestTask().execute();
            }
        }
        return view;
    }
    @Override
    public void onDestroyView() {
        // Clearing the listener first stops the shared status object from calling into a fragment
        // whose views are gone.
        AppConstants.acStatus.setChangeListener(null);
        super.onDestroyView();
    }
    @Override
    public void onResume() {
        // Reapplies the model-year layout on every resume. For Celsius it reinstalls the Celsius
        // listener and moves the slider back to position 12. A null unit is set to Fahrenheit, and
        // in that case, as for Fahrenheit, the installed listener and the current position are
        // kept.
        super.onResume();
        checkvehiclemodel(modelYear);
        if(temperatureUnit == null){
            temperatureUnit = "Fahrenheit";
            mClimateHandle.setMax(30);
        }
        else if (selectedUnits[1].equals(Utils.CELCIUS_UNIT)){
            mClimateHandle.setMax(30);
            celsiusprogress();
        } else{
            mClimateHandle.setMax(30);
        }
    }
    /**
     * Stores the current time as the climate update time and shows it in the status label.
     */
    private void getRefreshTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        // Unlike startRefreshTimer, this formats a fresh Date, so it records the moment the
        // schedule response arrived.
        String climate = sdf.format(new Date());
        preferences.put(Utils.CLIMATE_UPDATED_TIME, Utils.getDisplayDateFormat(climate));
        mRefreshDate = preferences.getString(Utils.CLIMATE_UPDATED_TIME);
        timezone = (preferences.getString(Utils.TIME_ZONE) != null && !preferences.getString(Utils.TIME_ZONE).isEmpty()) ? preferences.getString(Utils.TIME_ZONE) : "default";
        String formattedDate = DateUtils.getDate(getContext(), mRefreshDate, timezone);
        mRefreshStatus.setText(mBaseActivity.getResources().getString(R.string.updated_date) + ' ' + formattedDate);
    }
    /**
     * Returns the current date in dd-MMM-yyyy format
     *
     * @return the formatted current date
     */
    private String getCurrentDate() {
        currentDateTimeString = new SimpleDateFormat("dd-MMM-yyyy").format(new Date());
        return currentDateTimeString;
    }
    /**
     * Asks the server for the latest hvac remote request status of this VIN after an on or off
     * command was delivered. onAsyncTaskSuccess and onAsyncTaskSuccessOff start it for live
     * vehicles of model year 2018 or later.
     */
    public class ClimateOnOff extends AsyncTask<Void, APIResponse, APIResponse> {
        private ClimateOnOff() {
        }
        @Override
        public void onPreExecute() {
        }
        @Override
        public APIResponse doInBackground(Void... params) {
            // Runs on the thread pool. The result is handed to onPostExecute on the main thread.
            return mVehicleControlManager.getRemoteRequestStatus(VIN,"hvac");
        }
        @Override
        public void onPostExecute(APIResponse response) {
            // Only an executedStatus of SUCCESS, in any case, is acted on. A requestedState of ON
            // counts as switched on, and any other value is treated as switched off.
            if (response != null && response.isSuccess()) {
                try {
                    JSONObject jsonObject = new JSONObject(response.getResponseValue());
                    String executedStatus = jsonObject.optString("executedStatus");
                    String requestedState = jsonObject.optString("requestedState");
                    if (executedStatus.equalsIgnoreCase("SUCCESS")) {
                        if (requestedState.equalsIgnoreCase("ON")) {
                            // The flag is written first. If the fragment is not visible,
                            // validateStatus shows the alert on a later call. If it is visible,
                            // the alert shows now and the flag is reset to failure, so it never
                            // appears twice.
                            preferences.put("CLIMATEON_STATUS","success");
                            if (isVisible()) {
                                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.climate_on_success));
                                preferences.put("CLIMATEON_STATUS","failure");
                            }
                        } else {
                            preferences.put("CLIMATEOFF_STATUS","success");
                            if (isVisible()) {
                                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.climate_off_success));
                                preferences.put("CLIMATEOFF_STATUS","failure");
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Fetches the scheduled climate request while a self-dismissing progress dialog is shown. It
     * runs at screen start and from the refresh button.
     */
    public class getScheduledAcRequestTask extends AsyncTask<Void, APIResponse, APIResponse> {
        private getScheduledAcRequestTask() {
        }
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            AppUtils.displayAutoDismissProgressDialog(getActivity());
        }
        @Override
        public APIResponse doInBackground(Void... voids) {
            //fetches the scheduled climate request in the background
            if (AppConstants.isDemoMode) {
                // Demo mode calls the demo variant of the same request. Both variants take the VIN
                // stored by AppUtils rather than the VIN field.
                response = mVehicleControlManager.getScheduledAcRequestDemo(null, AppUtils.fetchVINFromPrefs(mclimateActivity));
            } else {
                response = mVehicleControlManager.getScheduledAcRequest(null, AppUtils.fetchVINFromPrefs(mclimateActivity));
            }
            return response;
        }
        @Override
        public void onPostExecute(APIResponse response) {
            // A detached fragment skips everything here, including dismissing the dialog and
            // stopping the spinner.
            if (mBaseActivity == null || !isAdded()) {
                return;
            }
            AppUtils.dismissProgressDialog();
            if (response != null && response.isSuccess()) {
                validateStatus();
                // Clearing refreshing together with the spinner re-enables the refresh button.
                refreshing = false;
                mRefresh.clearAnimation();
                try {
                    JSONObject jsonObject = new JSONObject(response.getResponseValue());
                    // optString returns a JSON null as the text null, which marks that no request
                    // is scheduled. A missing key gives empty text and takes the scheduled branch.
                    lastScheduledTime = jsonObject.optString("LastScheduledTime");
                    executeTime = jsonObject.optString("ExecuteTime");
                    if (lastScheduledTime.equalsIgnoreCase("null")) {
                        if (isAdded()) {
                            // No schedule: the timer button offers to set one, the update time is
                            // refreshed, isClimateFirstSchedule is raised and scheduledDate
                            // becomes the current time.
                            mSetTimer.setText(mBaseActivity.getResources().getString(R.string.set_timer));//(displays set timer)
                            getRefreshTime();
                        }
                        Utils.isClimateFirstSchedule = true;
                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy HH:mm");
                        dateFormat.setTimeZone(TimeZone.getDefault());
                        scheduledDate = new Date();
                        String nowDate = DateFormat.getDateTimeInstance().format(scheduledDate);
                        nowDate.substring(nowDate.length() - 3);
                        String scheduledDatetime = dateFormat.format(scheduledDate);
                    } else {
                        if (isAdded()) {
                            // A schedule exists, so the timer button offers to update it before
                            // the execute time is parsed.
                            mSetTimer.setText(mBaseActivity.getResources().getString(R.string.update_timer));
                            getRefreshTime();
                        }
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                        // ExecuteTime must match the pattern with literal T and Z. If it does not,
                        // ParseException jumps to the outer catch, after the label and update time
                        // have already been set.
                        Date scheduledDate1 = sdf.parse(executeTime);
                        sdf.setTimeZone(TimeZone.getDefault());
                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy HH:mm");
                        Date scheduledDate = null;
                        try {
                            // The second parse uses the device's default zone, the same zone the
                            // first parse used, so both Dates hold the same instant.
                            scheduledDate = sdf.parse(executeTime);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        String nowDate = DateFormat.getDateTimeInstance().format(scheduledDate);
                        nowDate.substring(nowDate.length() - 3);
                        String scheduledDateText = dateFormat.format(scheduledDate);
                        // The current time plus 420000 ms, which is seven minutes.
                        long time = System.currentTimeMillis() + 420000;
                        Date currentTime = new Date(time);
                        String scheduledTimeStr = scheduledDate1.toString();
                        String currentTimeStr = currentTime.toString();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else if (response == null) {
                // A null response only stops the spinner and leaves the rest of the screen as it
                // was.
                refreshing = false;
                mRefresh.clearAnimation();
            } else if (!response.isSuccess() && getActivity() instanceof ClimateActivity) {
                validateStatus();
                int errorCode = response.getErrorCode();
                refreshing = false;
                mRefresh.clearAnimation();
                final String errorMsg = response.getErrorMessage();
                if (errorMsg.equalsIgnoreCase(mBaseActivity.getResources().getString(R.string.network_alert_message))) {
                    AppUtils.showNetworkAlert(mclimateActivity, errorMsg);
                } else {
                    if (errorCode == 401) {
                        if (errorMsg.equalsIgnoreCase("ForceUpdate")) {
                            AppUtils.ForceUpdateDialog(mclimateActivity, "Homescreen");
                        } else {
                            AppConstants.isFirstTimeLogin = true;
                            Toast.makeText(mclimateActivity, "Session Expired", Toast.LENGTH_SHORT).show();
                            mclimateActivity.navigateToLoginScreen();
                        }
                    } else if (errorCode == 2001) {
                        Utils.setShouldHideDrawerLayout(true);
                        ((TorneVioApplication) mclimateActivity.getApplicationContext()).setSvlStatus(true);
                        mclimateActivity.navigateToHomeScreen(response.getResponseValue().toString());
                    } else {
                        if (!AppConstants.isDemoMode) {
                            AppUtils.showAPIError(mclimateActivity, errorMsg);
                        }
                    }
                }
            }
        }
    }
    /**
     * Initialise units which is stored in preferences and set to respective units array.
     */
    private void initUnits() {
        // A key that was never saved yields null here. Later equals calls on selectedUnits[1] then
        // throw.
        selectedUnits[0] = preferences.getString(Utils.DISTANCE_UNIT);
        selectedUnits[1] = preferences.getString(Utils.TEMPRATURE_UNITS);
        selectedUnits[2] = preferences.getString(Utils.WEIGHT_UNITS);
    }
    /**
     * Installs the Celsius slider listener and moves the thumb to position 12, which reads 22°C.
     * Positions 0, 10, 20 and 30 read 16, 21, 27 and 32, matching the scale labels that
     * checkvehiclemodel writes. Most odd positions are ignored, so the label keeps the last
     * accepted value.
     */
    private void celsiusprogress(){

        mClimateHandle.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public int lastProgress = 0;
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // A move to a lower position than before logs a left slide. Any other move,
                // including an unchanged position, logs a right slide.
                if(progressChangeTrack>progress){
                    if(isAdded()) {
                        analytics.actionTrackeventsmall(getResources().getString(R.string.climate_control),
                                getResources().getString(R.string.slidebutton_temperature) + "_left",
                                getResources().getString(R.string.climate_control),
                                getResources().getString(R.string.slidebutton));
                    }
                }else {
                    if(isAdded()) {
                        analytics.actionTrackeventsmall(getResources().getString(R.string.climate_control),
                                getResources().getString(R.string.slidebutton_temperature) + "_right",
                                getResources().getString(R.string.climate_control),
                                getResources().getString(R.string.slidebutton));
                    }
                }
                this.lastProgress = progress;
                ShapeDrawable mDrawable = new ShapeDrawable(new RectShape());
                // A zero-duration animator running from 0 to the new position sets the progress
                // directly once it is started.
                ObjectAnimator animation = ObjectAnimator.ofInt(mClimateHandle, "progress", 0, lastProgress);
                animation.setDuration(0);
                animation.setInterpolator(new LinearInterpolator());
                ///for cool temperature values in Celsius
                if(this.lastProgress<=10 && this.lastProgress>=0){
                    if(isProgressEven(progress)){
                        if(this.lastProgress==0){
                            temperatureValue=16;//if positioned at 0 value is 16
                        }else {
                            if((this.lastProgress)%2==0){
                                //only the even values have to be used to show range of values.
                                temperatureValue = 16 + (this.lastProgress) / 2;//positions 2,4,6,8,10 give 17 to 21
                            }
                        }
                        //even value displayed fetching temperatureValue value
                        mTempTextview.setText(temperatureValue + "°C");
                        // Each band sets its own background gradient, progress drawable and
                        // carColor code, so the screen colours follow the band of the accepted
                        // position.
                        mDrawable.getPaint().setShader(new LinearGradient(0, 0, 1, 0, Color.parseColor("#ffffff"), Color.parseColor("#0094e5"), Shader.TileMode.REPEAT));
                        backgroundView.setBackground(mDrawable);
                        animation.start();
                        mClimateHandle.setProgressDrawable(mBaseActivity.getResources().getDrawable(R.drawable.fill_gradient));
                        temperature = String.valueOf(temperatureValue);
                        carColor="1";
                    }
                }
                ///for mild temperature values in Celsius
                else if(this.lastProgress<=20 && this.lastProgress>10){
                    if(isProgressEven(progress)||this.lastProgress==19){
                        if(this.lastProgress==19){
                            //position 19 maps to 26
                            temperatureValue=26;
                        }else if(this.lastProgress<19){
                            //positions 12 to 18 give 22 to 25
                            temperatureValue = 16 + (this.lastProgress) / 2;
                        }
                        else{
                            //position 20 gives 27
                            temperatureValue = 16 + (this.lastProgress)/2 + 1;
                        }
                        mTempTextview.setText(temperatureValue + "°C");
                        temperature = String.valueOf(temperatureValue);
                        mDrawable.getPaint().setShader(new LinearGradient(0, 0, 1, 0, Color.parseColor("#78d4f0"), Color.parseColor("#08d98d"), Shader.TileMode.REPEAT));
                        backgroundView.setBackground(mDrawable);
                        animation.start();
                        mClimateHandle.setProgressDrawable(mBaseActivity.getResources().getDrawable(R.drawable.fill_grad1));
                        carColor="2";
                    }
                }
                ///for hot temperature values in Celcius(only even values are used)
                else if(this.lastProgress<=30 && this.lastProgress>20) {
                    if(isProgressEven(progress)){
                        if((this.lastProgress)%2 == 0){
                            //only the even values have to be used to show range of values.
                            temperatureValue=16+(this.lastProgress)/2+1;

                        }
                        //even value displayed
                        mTempTextview.setText(temperatureValue +"°C");
                        temperature = String.valueOf(temperatureValue);

                        mDrawable.getPaint().setShader(new LinearGradient(0, 0, 1, 0, Color.parseColor("#ffb646"), Color.parseColor("#eb451f"), Shader.TileMode.REPEAT));
                        backgroundView.setBackground(mDrawable);
                        animation.start();
                        mClimateHandle.setProgressDrawable(mBaseActivity.getResources().getDrawable(R.drawable.fill_grad2));
                        carColor="3";
                    }
                }
                // Recorded after every event, accepted or not, so the next direction check
                // compares against the raw previous position.
                progressChangeTrack = progress;
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Touching the bar swaps in the handle drawable with a 10 px thumb offset.
                // Releasing it changes nothing.
                mClimateHandle.setThumb(mBaseActivity.getResources().getDrawable(R.drawable.ic_climate_handle));
                mClimateHandle.setThumbOffset(10);
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The idle thumb is set before the move to 12. Position 12 matches the 22°C default
        // written in onCreateView.
        mClimateHandle.setVisibility(View.VISIBLE);
        mClimateHandle.setThumb(getResources().getDrawable(R.drawable.group_7));
        mClimateHandle.setProgress(12);
    }
    /**
     * Installs the Fahrenheit slider listener. Every position counts, and the degrees are 60 plus
     * the position, so 0 gives 60, 12 gives 72 and 30 gives 90. The band thresholds, colours and
     * carColor codes are the same as for Celsius.
     */
    private void fahrenheitprogress(){
        mClimateHandle.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public int lastProgress = 0;
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                //if the progressChangeTrack is higher than progress user is trying to decrease the temperature
                if(progressChangeTrack>progress){
                    if(isAdded()) {
                        analytics.actionTrackeventsmall(getResources().getString(R.string.climate_control),
                                getResources().getString(R.string.slidebutton_temperature) + "_left",
                                getResources().getString(R.string.climate_control),
                                getResources().getString(R.string.slidebutton));
                    }
                }
                else {
                    if(isAdded()) {
                        analytics.actionTrackeventsmall(getResources().getString(R.string.climate_control),
                                getResources().getString(R.string.slidebutton_temperature) + "_right",
                                getResources().getString(R.string.climate_control),
                                getResources().getString(R.string.slidebutton));
                    }
                    //user is trying to increase the temperature
                }
                this.lastProgress = progress;
                ShapeDrawable mDrawable = new ShapeDrawable(new RectShape());
                //Animate progress based on user's input
                ObjectAnimator animation = ObjectAnimator.ofInt(mClimateHandle, "progress", 0, progress);
                animation.setDuration(0);
                animation.setInterpolator(new LinearInterpolator());
                if(this.lastProgress<=10&&this.lastProgress>=0){
                    //cool range: 60°F to 70°F
                    temperatureValue=60 + this.lastProgress;
                    mTempTextview.setText(temperatureValue + "°F");
                    mDrawable.getPaint().setShader(new LinearGradient(0, 0, 1, 0, Color.parseColor("#ffffff"), Color.parseColor("#0094e5"), Shader.TileMode.REPEAT));
                    backgroundView.setBackground(mDrawable);
                    animation.start();
                    mClimateHandle.setProgressDrawable(mBaseActivity.getResources().getDrawable(R.drawable.fill_gradient));
                    temperature = String.valueOf(temperatureValue);
                    carColor="1";
                }else if(this.lastProgress<=20&&this.lastProgress>10){
                    //mild range: 71°F to 80°F
                    temperatureValue=60 + this.lastProgress;
                    mTempTextview.setText(temperatureValue + "°F");
                    temperature = String.valueOf(temperatureValue);
                    mDrawable.getPaint().setShader(new LinearGradient(0, 0, 1, 0, Color.parseColor("#78d4f0"), Color.parseColor("#08d98d"), Shader.TileMode.REPEAT));
                    backgroundView.setBackground(mDrawable);
                    animation.start();
                    mClimateHandle.setProgressDrawable(mBaseActivity.getResources().getDrawable(R.drawable.fill_grad1));
                    carColor="2";
                }else if(this.lastProgress<=30&&this.lastProgress>20) {
                    //hot range: 81°F to 90°F
                    temperatureValue=60 + this.lastProgress;
                    //temperatureValue displayed
                    mTempTextview.setText(temperatureValue +"°F");
                    temperature = String.valueOf(temperatureValue);
                    mDrawable.getPaint().setShader(new LinearGradient(0, 0, 1, 0, Color.parseColor("#ffb646"), Color.parseColor("#eb451f"), Shader.TileMode.REPEAT));
                    backgroundView.setBackground(mDrawable);
                    animation.start();
                    mClimateHandle.setProgressDrawable(mBaseActivity.getResources().getDrawable(R.drawable.fill_grad2));
                    carColor="3";
                }
                //updating the progressChangeTrack to the current progress value so that we can check if user is trying to increase or decrease by checking the current progress and already set progress
                progressChangeTrack=progress;
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Unlike the Celsius listener, no thumb offset is set on touch.
                mClimateHandle.setThumb(mBaseActivity.getResources().getDrawable(R.drawable.ic_climate_handle));
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Moves to position 12, the 72°F default written in onCreateView.
        mClimateHandle.setVisibility(View.VISIBLE);
        mClimateHandle.setThumb(getResources().getDrawable(R.drawable.group_7));
        mClimateHandle.setProgress(12);
    }
    /**
     * Applies the Nissan fonts to the temperature and start texts.
     */
    private void setFont() {
        // Fonts are loaded from the app's assets folder. createFromAsset throws if the file is
        // missing.
        Typeface fontNormal = Typeface.createFromAsset(getActivity().getAssets(), "fonts/nissanpromedium-webfont.ttf");
        mTempcontentTextview.setTypeface(fontNormal);
        Typeface fontNormal1 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/nissanproreg-webfont.ttf");
        mTempStart.setTypeface(fontNormal);
    }
    /**
     * Stores the current time as the climate update time and shows it in the status label.
     */
    private void startRefreshTimer() {
        getCurrentDate();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        // Formats the field date, fixed when the fragment was created. The raw timestamp text, not
        // the stored display form, is passed to DateUtils.getDate together with the last resolved
        // timezone.
        String climate = sdf.format(date);
        preferences.put(Utils.CLIMATE_UPDATED_TIME, Utils.getDisplayDateFormat(climate));
        preferences.getString(Utils.CLIMATE_UPDATED_TIME);
        String formattedDate = DateUtils.getDate(getContext(), climate, timezone);
        mRefreshStatus.setText(mBaseActivity.getResources().getString(R.string.updated_date) + ' ' + formattedDate);
    }
    /**
     * Shows pending one-shot results of remote commands. Each key holding SUCCESS, in any case,
     * shows its alert and is reset to failure, so it appears once. Keys are checked in a fixed
     * order, and one call can raise several alerts. The climate on and off keys are written by
     * ClimateOnOff when the screen was not visible.
     */
    private void validateStatus()
    {

        if ((preferences.getString("DOORLOCK_STATUS")!= null &&preferences.getString("DOORLOCK_STATUS").equalsIgnoreCase("SUCCESS")))
        {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.door_lock_success));
            preferences.put("DOORLOCK_STATUS","failure");
        }
        if ((preferences.getString("DOORUNLOCK_STATUS")!= null && preferences.getString("DOORUNLOCK_STATUS").equalsIgnoreCase("SUCCESS")))
        {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.door_unlock_success));
            preferences.put("DOORUNLOCK_STATUS","failure");
        }
        // The keys ending in _FAILED also use SUCCESS as their pending marker, so SUCCESS here
        // means an unseen result, not that the command worked.
        if ((preferences.getString("DOORLOCK_STATUS_FAILED")!= null &&preferences.getString("DOORLOCK_STATUS_FAILED").equalsIgnoreCase("SUCCESS")))
        {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.door_lock_failure));
            preferences.put("DOORLOCK_STATUS_FAILED","failure");
        }
        if ((preferences.getString("DOORUNLOCK_STATUS_FAILED")!= null && preferences.getString("DOORUNLOCK_STATUS_FAILED").equalsIgnoreCase("SUCCESS")))
        {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.door_unlock_failure));
            preferences.put("DOORUNLOCK_STATUS_FAILED","failure");
        }
        if ((preferences.getString("LIGHTS_STATUS")!= null &&preferences.getString("LIGHTS_STATUS").equalsIgnoreCase("SUCCESS")))
        {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.light_success));
            preferences.put("LIGHTS_STATUS","failure");
        }
        if ((preferences.getString("LIGHTS_STATUS_FAILED")!= null &&preferences.getString("LIGHTS_STATUS_FAILED").equalsIgnoreCase("SUCCESS")))
        {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.light_failure));
            preferences.put("LIGHTS_STATUS_FAILED","failure");
        }
        if ((preferences.getString("HORNLIGHTS_STATUS")!= null && preferences.getString("HORNLIGHTS_STATUS").equalsIgnoreCase("SUCCESS")))
        {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.horn_success));
            preferences.put("HORNLIGHTS_STATUS","failure");
        }
        if ((preferences.getString("HORNLIGHTS_STATUS_FAILED")!= null && preferences.getString("HORNLIGHTS_STATUS_FAILED").equalsIgnoreCase("SUCCESS")))
        {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.horn_failure));
            preferences.put("HORNLIGHTS_STATUS_FAILED","failure");
        }
        if ((preferences.getString("CLIMATEON_STATUS")!= null && preferences.getString("CLIMATEON_STATUS").equalsIgnoreCase("SUCCESS")))
        {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.climate_on_success));
            preferences.put("CLIMATEON_STATUS","failure");
        }
        if ((preferences.getString("CLIMATEON_STATUS_FAILED")!= null && preferences.getString("CLIMATEON_STATUS_FAILED").equalsIgnoreCase("SUCCESS")))
        {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.climate_on_failure));
            preferences.put("CLIMATEON_STATUS_FAILED","failure");
        }
        if ((preferences.getString("CLIMATEOFF_STATUS")!= null &&preferences.getString("CLIMATEOFF_STATUS").equalsIgnoreCase("SUCCESS")))
        {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.climate_off_success));
            preferences.put("CLIMATEOFF_STATUS","failure");
        }
        if ((preferences.getString("CLIMATEOFF_STATUS_FAILED")!= null &&preferences.getString("CLIMATEOFF_STATUS_FAILED").equalsIgnoreCase("SUCCESS")))
        {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.climate_off_failure));
            preferences.put("CLIMATEOFF_STATUS_FAILED","failure");
        }
        if ((preferences.getString("CHARGING_STATUS")!= null &&preferences.getString("CHARGING_STATUS").equalsIgnoreCase("SUCCESS")))
        {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.charging_success));
            preferences.put("CHARGING_STATUS","failure");
        }
        if ((preferences.getString("CHARGING_STATUS_FAILED")!= null &&preferences.getString("CHARGING_STATUS_FAILED").equalsIgnoreCase("SUCCESS")))
        {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.charging_failure));
            preferences.put("CHARGING_STATUS_FAILED","failure");
        }
        if ((preferences.getString("CURFEW_ENABLE_STATUS")!= null &&preferences.getString("CURFEW_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")))
        {
            // Curfew, speed and boundary alerts also read a companion name key. A missing name is
            // concatenated as the text null.
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.curfew_alert_first) +" "+preferences.getString("CURFEW_ENABLE_NAME")+" "+getString(R.string.curfew_alert_activated));
            preferences.put("CURFEW_ENABLE_STATUS","failure");
        }
        if ((preferences.getString("CURFEW_DISABLE_STATUS")!= null &&preferences.getString("CURFEW_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")))
        {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.curfew_alert_first) +" "+preferences.getString("CURFEW_DISABLE_NAME")+" "+getString(R.string.curfew_alert_deactivated));
            preferences.put("CURFEW_DISABLE_STATUS","failure");
        }
        if ((preferences.getString("CURFEW_ENABLE_STATUS_FAILED")!= null &&preferences.getString("CURFEW_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")))
        {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Curfew Alert "+preferences.getString("CURFEW_ENABLE_NAME_FAILED")+" failed to get activated on your vehicle.");
            preferences.put("CURFEW_ENABLE_STATUS_FAILED","failure");
        }
        if ((preferences.getString("CURFEW_DISABLE_STATUS_FAILED")!= null &&preferences.getString("CURFEW_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")))
        {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Curfew Alert "+preferences.getString("CURFEW_DISABLE_NAME_FAILED")+" failed to get deactivated on your vehicle.");
            preferences.put("CURFEW_DISABLE_STATUS_FAILED","failure");
        }
        if ((preferences.getString("SPEED_ENABLE_STATUS")!= null &&preferences.getString("SPEED_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")))
        {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.speed_alert_first) +" "+preferences.getString("SPEED_ENABLE_NAME")+" "+getString(R.string.speed_alert_activated));
            preferences.put("SPEED_ENABLE_STATUS","failure");
        }
        if ((preferences.getString("SPEED_DISABLE_STATUS")!= null &&preferences.getString("SPEED_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")))
        {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.speed_alert_first) +" "+preferences.getString("SPEED_DISABLE_NAME")+" "+getString(R.string.speed_alert_deactivated));
            preferences.put("SPEED_DISABLE_STATUS","failure");
        }
        if ((preferences.getString("SPEED_ENABLE_STATUS_FAILED")!= null &&preferences.getString("SPEED_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")))
        {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Speed Alert "+preferences.getString("SPEED_ENABLE_NAME_FAILED")+" failed to get activated on your vehicle.");
            preferences.put("SPEED_ENABLE_STATUS_FAILED","failure");
        }
        if ((preferences.getString("SPEED_DISABLE_STATUS_FAILED")!= null &&preferences.getString("SPEED_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")))
        {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Speed Alert "+preferences.getString("SPEED_DISABLE_NAME_FAILED")+" failed to get deactivated on your vehicle.");
            preferences.put("SPEED_DISABLE_STATUS_FAILED","failure");
        }
        if ((preferences.getString("BOUNDARY_ENABLE_STATUS")!= null &&preferences.getString("BOUNDARY_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")))
        {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.boundary_alert_first) +" "+preferences.getString("BOUNDARY_ENABLE_NAME")+" "+getString(R.string.boundary_alert_activated));
            preferences.put("BOUNDARY_ENABLE_STATUS","failure");
        }
        if ((preferences.getString("BOUNDARY_DISABLE_STATUS")!= null &&preferences.getString("BOUNDARY_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")))
        {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.boundary_alert_first) +" "+preferences.getString("BOUNDARY_DISABLE_NAME")+" "+getString(R.string.boundary_alert_deactivated));
            preferences.put("BOUNDARY_DISABLE_STATUS","failure");
        }
        if ((preferences.getString("BOUNDARY_ENABLE_STATUS_FAILED")!= null &&preferences.getString("BOUNDARY_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")))
        {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Boundary Alert "+preferences.getString("BOUNDARY_ENABLE_NAME_FAILED")+" failed to get activated on your vehicle.");
            preferences.put("BOUNDARY_ENABLE_STATUS_FAILED","failure");
        }
        if ((preferences.getString("BOUNDARY_DISABLE_STATUS_FAILED")!= null &&preferences.getString("BOUNDARY_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")))
        {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Boundary Alert "+preferences.getString("BOUNDARY_DISABLE_NAME_FAILED")+" failed to get deactivated on your vehicle.");
            preferences.put("BOUNDARY_DISABLE_STATUS_FAILED","failure");
        }
        if ((preferences.getString("VALET_ENABLE_STATUS")!= null &&preferences.getString("VALET_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")))
        {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.valet_enable_success));
            preferences.put("VALET_ENABLE_STATUS","failure");
        }
        if ((preferences.getString("VALET_DISABLE_STATUS")!= null &&preferences.getString("VALET_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")))
        {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.valet_disable_success));
            preferences.put("VALET_DISABLE_STATUS","failure");
        }
        if ((preferences.getString("VALET_ENABLE_STATUS_FAILED")!= null &&preferences.getString("VALET_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")))
        {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.valet_enable_failure));
            preferences.put("VALET_ENABLE_STATUS_FAILED","failure");
        }
        if ((preferences.getString("VALET_DISABLE_STATUS_FAILED")!= null &&preferences.getString("VALET_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")))
        {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.valet_disable_failure));
            preferences.put("VALET_DISABLE_STATUS_FAILED","failure");
        }
    }
    /**
     * For example, 7 % 2 is 1, which gives false, and -4 % 2 is 0, which gives true.
     */
    private boolean isProgressEven(int progress) {
        return ((progress % 2)==0)?true:false;
    }
    /**
     * SQLCipher's native libraries are loaded before the database helper is used. The query is
     * keyed by VIN and by the id argument, which checkvehiclemodel fills with the user name.
     */
    private String fetchInteriorTemp(String VINId, String id) {
        SQLiteDatabase.loadLibs(mBaseActivity);
        return DatabaseHelper.getDBInstance(mBaseActivity).queryInteriorTemperature(VINId, id);
    }
    private void checkvehiclemodel(String vehicletype)
    {
        // Only the exact text 2018 gets the temperature layout, while the status follow-up accepts
        // a numeric model year of 2018 or later.
        if (vehicletype.equals("2018")) {
            //Vehicle is 2018

            if(((TorneVioApplication) mBaseActivity.getApplicationContext()).getmDefaultVehicle()!=null)
            {

            // Prefers the interior temperature cached on the application's default vehicle. When
            // that vehicle has no records, the value is read from the local database instead. With
            // no default vehicle, only the layout changes below.
            if(((TorneVioApplication) mBaseActivity.getApplicationContext()).getmDefaultVehicle().getInteriorTempRecords()!=null)
              {
                String temperature = ((TorneVioApplication) mBaseActivity.getApplicationContext()).getmDefaultVehicle().getInteriorTempRecords().getInc_temp();
                if(temperature != null && !temperature.isEmpty()){
                    // parseDouble throws on non-numeric text. intValue truncates, so 22.7 becomes
                    // 22.
                    Double doubleTemp = Double.parseDouble(temperature);
                    if (selectedUnits[1].equals(Utils.CELCIUS_UNIT)) {
						 initvalueTextView.setText("16°");
						 minValueTextView.setText("21°");
						 miniValueTextView.setText("27°");
						 minimValueTextView.setText("32°");
                     }
                     int temp = doubleTemp.intValue();
                   // On this path a reading of 0 leaves the temperature label as it was.
                   if(temp != 0){
                       final int minTemp = temp - 1;
                       final int maxTemp = temp + 1;
                    String country = ((TorneVioApplication) mBaseActivity.getApplicationContext()).getCountry();
                    if (selectedUnits[1].equals(Utils.FAHRENHEIT_UNIT)) {
                        // Fahrenheit shows the converted reading plus or minus 5, so a converted
                        // value that rounds to 72 shows 67-77°F.
                        int temp_fah = Math.round(AppUtils.convertCelsiusToFahrenheit(temp));
                        mDisplayTemp.setText(getString(R.string.temperature) + ": " + (temp_fah - 5) + "-" + (temp_fah + 5) + "°F");

                    } else if (selectedUnits[1].equals(Utils.CELCIUS_UNIT)) {
                        // Celsius shows the reading plus or minus 1, so 22 shows 21-23°C. Any
                        // other unit leaves the label untouched.
                        mDisplayTemp.setText(getString(R.string.temperature) + ": " + minTemp + "-" + maxTemp + "°C");

                    }
                   }
                }
            }
              else{
                  // The database path differs. Any unit other than Fahrenheit is shown as Celsius,
                  // and a reading of 0 shows 0-0 in the current unit.
                  String temp=null;
                  temp=fetchInteriorTemp(VIN,username);
                  if(temp != null && !temp.isEmpty()){
                      Double f1 = Double.valueOf(temp);
                      int temperature = f1.intValue();
                      if (temperature != 0) {
                          final int minTemp = temperature - 1;
                          final int maxTemp = temperature + 1;
                          if (selectedUnits[1].equals(Utils.FAHRENHEIT_UNIT)) {
                              int temp_fah = Math.round(AppUtils.convertCelsiusToFahrenheit(temperature));
                              mDisplayTemp.setText(getString(R.string.temperature) + ": " + (temp_fah-5) + "-" + (temp_fah+5) + "°F");
                          } else {
                              mDisplayTemp.setText(getString(R.string.temperature) + ": " + minTemp + "-" + maxTemp + "°C");
                          }
                      } else {
                          if (!selectedUnits[1].equals(Utils.CELCIUS_UNIT)) {
                              mDisplayTemp.setText(getString(R.string.temperature) + ": " + 0 + "-" + 0 + "°F");
                          } else {
                              mDisplayTemp.setText(getString(R.string.temperature) + ": " + 0 + "-" + 0 + "°C");
                          }
                      }
                      // scale labels are only shown for Celsius
                      if (selectedUnits[1].equals(Utils.CELCIUS_UNIT)) {
                          initvalueTextView.setText("16°");
                          minValueTextView.setText("21°");
                          miniValueTextView.setText("27°");
                          minimValueTextView.setText("32°");
                      }
                  }
              }
            }
            // A 2018 vehicle always gets the 2018 car image, the visible slider layout and the
            // start button, whatever the reading.
            mCarImage.setImageResource(R.drawable.car_2018_climate);
            tempControlLayout.setVisibility(View.VISIBLE);
            mTempStart.setVisibility(View.VISIBLE);

            // This checks the slider temperature field, not the local readings declared inside the
            // blocks above.
            if (temperature==null) {
                if (AppConstants.acStatus.getAcStatus()) {
                    //AC is on
                    mTempStart.setText(R.string.stop_now);
                } else {
                    mTempStart.setText(R.string.start_now);
                }
            }
        }
        else {
            //Vehicle is not 2018
            if(AppConstants.isDemoMode){
                // Other model years hide the temperature readout and slider. Demo mode also uses a
                // different car image and hides the gradient background.
                mCarImage.setImageResource(R.drawable.new_cartransparent);
                backgroundView.setVisibility(View.GONE);
            }else {
                mCarImage.setImageResource(R.drawable.cartransparent);
            }
            mDisplayTemp.setVisibility(View.GONE);
            mTempcontentTextview.setVisibility(View.GONE);
            mTempTextview.setVisibility(View.GONE);
            mTempStart.setVisibility(View.VISIBLE);
            tempControlLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Builds a UTC request timestamp in the GMT zone, so the literal Z is accurate. It then sends
     * a deactivation if the shared status says the climate is running, otherwise an activation
     * with the slider temperature. Both tasks get this fragment as their handler, so their results
     * come back through the AsyncTaskHandler callbacks.
     */
    private void performToggleClimateAction() {
        DateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        utcFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        requestTime = utcFormat.format(new java.util.Date(System.currentTimeMillis()));
        if (AppConstants.acStatus.getAcStatus()) {
            new ClimateDeActivateTask(this, ConnectionManager.mContext).execute();
        } else {
            // For a 2018 vehicle with no temperature chosen, nothing is sent. Other model years
            // send the activation with whatever temperature holds.
            if(modelYear.equalsIgnoreCase("2018")) {
           		if (temperature != null) {
                   new ClimateActivateTask(this, ConnectionManager.mContext, temperature, requestTime).execute();
           		}
            }else {
                new ClimateActivateTask(this, ConnectionManager.mContext, temperature, requestTime).execute();
            }

        }
    }
}
