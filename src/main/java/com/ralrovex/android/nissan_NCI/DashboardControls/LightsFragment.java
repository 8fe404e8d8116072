/*
 * Drives a vehicle lights screen: a tap sends a remote lights-on command, plays frame animations
 * on the on image while the command is in flight, and reports the outcome through alert dialogs.
 * onClick starts LightsOnTask and opens SendToCar with request code 100. LightsOnTask answers
 * through onAsyncTaskSuccess or onAsyncTaskFailure; a delivered command then starts the Lights
 * task, which asks VehicleControlManager for the executed status using vin and the
 * serviceRequestId kept from the first response. Outcomes are kept as SecurePreferences flags set
 * to "success", and validateStatus shows an alert for each such flag and resets it to "failure",
 * so a result that arrives while the fragment is not visible is shown on a later call. In demo
 * mode no request is sent and onActivityResult plays the animations instead, while the timed stops
 * live in mHandler and are cleared in onDestroy.
 */
package com.ralrovex.android.nissan_NCI.DashboardControls;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ralrovex.android.nissan_NCI.AppConstants;
import com.ralrovex.android.nissan_NCI.AsyncTasks.AsyncTaskHandler;
import com.ralrovex.android.nissan_NCI.AsyncTasks.LightsOnTask;
import com.ralrovex.android.nissan_NCI.BaseActivity;
import com.ralrovex.android.nissan_NCI.TorneVioApplication;
import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.SendToCar;
import com.ralrovex.android.nissan_NCI.Utilities.AnalyticsData;
import com.ralrovex.android.nissan_NCI.Utilities.AppUtils;
import com.ralrovex.android.nissan_NCI.Utils;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.VehicleControlManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for taps on the on layout and receives LightsOnTask's results as an AsyncTaskHandler;
 * both paths drive the same animation fields and preference flags.
 */
public class LightsFragment extends DashboardParentFragment implements View.OnClickListener, AsyncTaskHandler {
    private ImageView mCarImage;
    private ImageView mOn;
    private ImageView mOff;
    private RelativeLayout mOn_layout;
    private TextView mStart;
    private TextView mStatus;
    private float x, y;

    private String vin;
    private KeyguardManager keyguardManager;
    private View view;
    private AlertDialog mAlertDialog;
    /**
     * Holds the outcome flags read by validateStatus and written by the Lights task, plus the
     * model year and account id; it is assigned in onCreateView, so it is null before that runs.
     */
    public SecurePreferences securePreferences;
    public AnalyticsData analytics;
    private static final String KEY_NAME = "TorneVio";
    public String accountId;
    /**
     * Taken from the lights-on response in onAsyncTaskSuccess before the Lights task starts, and
     * read on that task's background thread to name the request whose outcome is polled.
     */
    public String serviceRequestId;
    /**
     * The animation currently set on mOn; each new animation replaces it, and the posted start and
     * stop runnables read this field when they run, not when they are posted.
     */
    private AnimationDrawable frameAnimation;
    private VehicleControlManager mVehicleControl;
    private BaseActivity mBaseActivity;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment; it
     * carries the delayed animation stops, which onDestroy removes.
     */
    private final Handler mHandler = new Handler();

    /**
     * Chooses the car picture from the stored model year: "2017" gives R.drawable.car, while
     * "2018" or later gives car_fp_2018. A null value or the text "null" leaves the layout's own
     * image. A value that is not a decimal integer makes parseInt throw NumberFormatException.
     */
    private void checkVehicleImage() {
        String modelYear = securePreferences.getString(Utils.MODEL_YEAR);

        if (modelYear != null) {
            if (!modelYear.equalsIgnoreCase("null")) {
                if (Integer.parseInt(modelYear) < 2018) {
                    showImage(getActivity().getResources().getDrawable(R.drawable.car), mCarImage);
                } else {
                    showImage(getActivity().getResources().getDrawable(R.drawable.car_fp_2018), mCarImage);
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, since the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.dashboardcommon_fragment, container, false);
        analytics = new AnalyticsData(getActivity());
        // The preferences must be set before accountId, checkVehicleImage and validateStatus below
        // read from them.
        securePreferences = SecurePreferences.getInstance(getContext());
        accountId = securePreferences.getString(Utils.ACCOUNT_ID);
        // The host activity must be a BaseActivity, otherwise this cast throws ClassCastException;
        // the app bar, title, alerts and login navigation all go through it.
        mBaseActivity = (BaseActivity) getActivity();
        keyguardManager = (KeyguardManager) mBaseActivity.getSystemService(Context.KEYGUARD_SERVICE);
        mStatus = (TextView) rootView.findViewById(R.id.status);
        mCarImage = (ImageView) rootView.findViewById(R.id.car);
        mOn = (ImageView) rootView.findViewById(R.id.on);
        mOff = (ImageView) rootView.findViewById(R.id.off);
        mOn_layout = (RelativeLayout) rootView.findViewById(R.id.on_layout);
        // Only the on control is used on this screen, so the off image is hidden from the start.
        mOff.setVisibility(View.GONE);
        mStart = (TextView) rootView.findViewById(R.id.ontext);
        mVehicleControl = new VehicleControlManager(getActivity());
        mBaseActivity.initAppBar(true, false, false, false, false, false, true);
        mBaseActivity.setTitle(getString(R.string.lights_title));
        // Runs after mCarImage is found, because it writes into that view.
        checkVehicleImage();
        mOn_layout.setOnClickListener(this);

        // vin is read once here and used later by the Lights task; validateStatus then shows any
        // outcome alerts still pending from earlier commands.
        vin = AppUtils.fetchVINFromPrefs(getContext());
        validateStatus();

        return rootView;
    }

    /**
     * Replaces whatever is on mOn with the check animation and hides the label. The start is
     * posted so it runs after the drawable is attached to the view.
     */
    private void startCheckAnimationOn() {

        mStart.setVisibility(View.GONE);
        mOn.setImageResource(R.drawable.check_frameanimation_light);
        frameAnimation = (AnimationDrawable) mOn.getDrawable();
        mOn.post(new Runnable() {
            public void run() {
                frameAnimation.start();
            }
        });

        // The check animation runs for 10000 ms (10 seconds), and then stopAnimation restores the
        // label; onDestroy removes this runnable if the fragment is destroyed first.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopAnimation();
            }
        }, 10000);
    }

    /**
     * Clears the image at once but posts the stop, so the stop later acts on whatever
     * frameAnimation holds at that moment. In onAsyncTaskSuccess, stopAnimation is followed by
     * startCheckAnimationOn: the queued stop and then the queued start both act on the check
     * animation, which is left running.
     */
    private void stopAnimation() {
        mOn.post(new Runnable() {
            public void run() {
                frameAnimation.stop();
            }
        });
        // Removing the drawable hides the animation immediately, even before the posted stop runs.
        mOn.setImageDrawable(null);
        mStart.setVisibility(View.VISIBLE);
    }

    /**
     * Shows one alert for each pending outcome flag and consumes it. A flag is pending when its
     * value equals "SUCCESS" ignoring case; for a _FAILED key this means a pending failure. For
     * example, LIGHTS_STATUS_FAILED = "success" shows light_failure and is rewritten to "failure",
     * so the next call shows nothing. A null or any other value is skipped. The keys are checked
     * in this fixed order, and several pending flags each raise their own alert in one call.
     */
    private void validateStatus() {
        if (securePreferences.getString("DOORLOCK_STATUS") != null) {
            if (securePreferences.getString("DOORLOCK_STATUS").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.door_lock_success));
                // Writing "failure" marks the flag as shown; without it the same alert would
                // appear again on later calls.
                securePreferences.put("DOORLOCK_STATUS","failure");

            }
        }
        if (securePreferences.getString("DOORUNLOCK_STATUS") != null) {
            if (securePreferences.getString("DOORUNLOCK_STATUS").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.door_unlock_success));
                securePreferences.put("DOORUNLOCK_STATUS","failure");
            }
        }
        if (securePreferences.getString("DOORLOCK_STATUS_FAILED") != null) {
            if (securePreferences.getString("DOORLOCK_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.door_lock_failure));
                securePreferences.put("DOORLOCK_STATUS_FAILED","failure");
            }
        }
        if (securePreferences.getString("DOORUNLOCK_STATUS_FAILED") != null) {
            if (securePreferences.getString("DOORUNLOCK_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.door_unlock_failure));
                securePreferences.put("DOORUNLOCK_STATUS_FAILED","failure");
            }
        }
        // The two lights keys are written by the Lights task and showLightsFailure; this class
        // writes the other keys only when resetting them here.
        if (securePreferences.getString("LIGHTS_STATUS") != null) {
            if (securePreferences.getString("LIGHTS_STATUS").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.light_success));
                securePreferences.put("LIGHTS_STATUS", "failure");
            }
        }

        if (securePreferences.getString("LIGHTS_STATUS_FAILED") != null) {
            if (securePreferences.getString("LIGHTS_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.light_failure));
                securePreferences.put("LIGHTS_STATUS_FAILED", "failure");
            }
        }
        if (securePreferences.getString("HORNLIGHTS_STATUS") != null) {
            if (securePreferences.getString("HORNLIGHTS_STATUS").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.horn_success));
                securePreferences.put("HORNLIGHTS_STATUS", "failure");
            }
        }
        if (securePreferences.getString("HORNLIGHTS_STATUS_FAILED") != null) {
            if (securePreferences.getString("HORNLIGHTS_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.horn_failure));
                securePreferences.put("HORNLIGHTS_STATUS_FAILED", "failure");
            }
        }
        if (securePreferences.getString("CLIMATEON_STATUS") != null) {
            if (securePreferences.getString("CLIMATEON_STATUS").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.climate_on_success));
                securePreferences.put("CLIMATEON_STATUS", "failure");
            }
        }

        if (securePreferences.getString("CLIMATEON_STATUS_FAILED") != null) {
            if (securePreferences.getString("CLIMATEON_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.climate_on_failure));
                securePreferences.put("CLIMATEON_STATUS_FAILED", "failure");
            }
        }

        if (securePreferences.getString("CLIMATEOFF_STATUS") != null) {
            if (securePreferences.getString("CLIMATEOFF_STATUS").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.climate_off_success));
                securePreferences.put("CLIMATEOFF_STATUS", "failure");
            }
        }

        if (securePreferences.getString("CLIMATEOFF_STATUS_FAILED") != null) {
            if (securePreferences.getString("CLIMATEOFF_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.climate_off_failure));
                securePreferences.put("CLIMATEOFF_STATUS_FAILED", "failure");
            }
        }

        if (securePreferences.getString("CHARGING_STATUS") != null) {
            if (securePreferences.getString("CHARGING_STATUS").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.charging_success));
                securePreferences.put("CHARGING_STATUS", "failure");
            }
        }
        if (securePreferences.getString("CHARGING_STATUS_FAILED") != null) {
            if (securePreferences.getString("CHARGING_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.charging_failure));
                securePreferences.put("CHARGING_STATUS_FAILED", "failure");
            }
        }
        if (securePreferences.getString("CURFEW_ENABLE_STATUS") != null) {
            if (securePreferences.getString("CURFEW_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
                // The message joins the two curfew strings around the name stored under
                // CURFEW_ENABLE_NAME; if that key is absent, Java string concatenation inserts the
                // text null.
                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.curfew_alert_first)+" "+securePreferences.getString("CURFEW_ENABLE_NAME")+" "+getString(R.string.curfew_alert_activated));
                securePreferences.put("CURFEW_ENABLE_STATUS", "failure");
            }
        }
        if (securePreferences.getString("CURFEW_DISABLE_STATUS") != null) {
            if (securePreferences.getString("CURFEW_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity,  getString(R.string.curfew_alert_first)+" "+securePreferences.getString("CURFEW_DISABLE_NAME")+" "+getString(R.string.curfew_alert_deactivated));
                securePreferences.put("CURFEW_DISABLE_STATUS", "failure");
            }
        }
        if (securePreferences.getString("CURFEW_ENABLE_STATUS_FAILED") != null) {
            if (securePreferences.getString("CURFEW_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
                // The failed curfew messages are built from literal text around the name in the
                // matching _NAME_FAILED key, not from string resources.
                AppUtils.showCommonAlertStatus(mBaseActivity, "The Curfew Alert "+securePreferences.getString("CURFEW_ENABLE_NAME_FAILED")+" failed to get activated on your vehicle.");
                securePreferences.put("CURFEW_ENABLE_STATUS_FAILED", "failure");
            }
        }
        if (securePreferences.getString("CURFEW_DISABLE_STATUS_FAILED") != null) {
            if (securePreferences.getString("CURFEW_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity, "The Curfew Alert "+securePreferences.getString("CURFEW_DISABLE_NAME_FAILED")+" failed to get deactivated on your vehicle.");
                securePreferences.put("CURFEW_DISABLE_STATUS_FAILED", "failure");
            }
        }
        // Speed alert flags follow the curfew pattern: success messages come from resources with
        // the stored name, and failure messages come from literal text.
        if (securePreferences.getString("SPEED_ENABLE_STATUS") != null) {
            if (securePreferences.getString("SPEED_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.speed_alert_first)+" "+securePreferences.getString("SPEED_ENABLE_NAME")+" "+getString(R.string.speed_alert_activated));
                securePreferences.put("SPEED_ENABLE_STATUS", "failure");
            }
        }
        if (securePreferences.getString("SPEED_DISABLE_STATUS") != null) {
            if (securePreferences.getString("SPEED_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.speed_alert_first)+" "+securePreferences.getString("SPEED_DISABLE_NAME")+" "+getString(R.string.speed_alert_deactivated));
                securePreferences.put("SPEED_DISABLE_STATUS", "failure");
            }
        }
        if (securePreferences.getString("SPEED_ENABLE_STATUS_FAILED") != null) {
            if (securePreferences.getString("SPEED_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity, "The Speed Alert "+securePreferences.getString("SPEED_ENABLE_NAME_FAILED")+" failed to get activated on your vehicle.");
                securePreferences.put("SPEED_ENABLE_STATUS_FAILED", "failure");
            }
        }
        if (securePreferences.getString("SPEED_DISABLE_STATUS_FAILED") != null) {
            if (securePreferences.getString("SPEED_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity, "The Speed Alert "+securePreferences.getString("SPEED_DISABLE_NAME_FAILED")+" failed to get deactivated on your vehicle.");
                securePreferences.put("SPEED_DISABLE_STATUS_FAILED", "failure");
            }
        }
        // Boundary alert flags use the same name-in-message pattern as curfew and speed.
        if (securePreferences.getString("BOUNDARY_ENABLE_STATUS") != null) {
            if (securePreferences.getString("BOUNDARY_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.boundary_alert_first)+" "+securePreferences.getString("BOUNDARY_ENABLE_NAME")+" "+getString(R.string.boundary_alert_activated));
                securePreferences.put("BOUNDARY_ENABLE_STATUS", "failure");
            }
        }
        if (securePreferences.getString("BOUNDARY_DISABLE_STATUS") != null) {
            if (securePreferences.getString("BOUNDARY_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.boundary_alert_first)+" "+securePreferences.getString("BOUNDARY_DISABLE_NAME")+" "+getString(R.string.boundary_alert_deactivated));
                securePreferences.put("BOUNDARY_DISABLE_STATUS", "failure");
            }
        }if (securePreferences.getString("BOUNDARY_ENABLE_STATUS_FAILED") != null) {
            if (securePreferences.getString("BOUNDARY_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity, "The Boundary Alert "+securePreferences.getString("BOUNDARY_ENABLE_NAME_FAILED")+" failed to get activated on your vehicle.");
                securePreferences.put("BOUNDARY_ENABLE_STATUS_FAILED", "failure");
            }
        }
        if (securePreferences.getString("BOUNDARY_DISABLE_STATUS_FAILED") != null) {
            if (securePreferences.getString("BOUNDARY_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity, "The Boundary Alert "+securePreferences.getString("BOUNDARY_DISABLE_NAME_FAILED")+" failed to get deactivated on your vehicle.");
                securePreferences.put("BOUNDARY_DISABLE_STATUS_FAILED", "failure");
            }
        }
        // Valet flags carry no name; each of the four maps to its own fixed string resource.
        if (securePreferences.getString("VALET_ENABLE_STATUS") != null) {
            if (securePreferences.getString("VALET_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.valet_enable_success));
                securePreferences.put("VALET_ENABLE_STATUS", "failure");
            }
        }
        if (securePreferences.getString("VALET_DISABLE_STATUS") != null) {
            if (securePreferences.getString("VALET_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.valet_disable_success));
                securePreferences.put("VALET_DISABLE_STATUS", "failure");
            }
        }

        if (securePreferences.getString("VALET_ENABLE_STATUS_FAILED") != null) {
            if (securePreferences.getString("VALET_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.valet_enable_failure));
                securePreferences.put("VALET_ENABLE_STATUS_FAILED", "failure");
            }
        }
        if (securePreferences.getString("VALET_DISABLE_STATUS_FAILED") != null) {
            if (securePreferences.getString("VALET_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.valet_disable_failure));
                securePreferences.put("VALET_DISABLE_STATUS_FAILED", "failure");
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs once the activity exists, after onCreateView has set mStatus; setTextWithFont comes
        // from the parent fragment class.
        setTextWithFont(getString(R.string.lights_status), mStatus);

    }

    /*
        Callback from Send To car when the countdown is finished for demoMode
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        // Request code 100 is the one onClick passes when opening SendToCar.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            // In demo mode nothing was sent, so the light animation starts only here. It plays for
            // 6000 ms, and then stopAnimation and startCheckAnimationOn switch to the check
            // animation for 10000 ms more. Outside demo mode a RESULT_OK does nothing here, since
            // LightsOnTask's callbacks drive the animations.
            if (AppConstants.isDemoMode) {
                mOn.setImageResource(R.drawable.light_frameanimation);
                frameAnimation = (AnimationDrawable) mOn.getDrawable();
                mOn.post(new Runnable() {
                    public void run() {
                        frameAnimation.start();
                    }
                });
                mOn.setBackgroundResource(R.drawable.on);
                mOn.post(new Runnable() {
                    public void run() {
                        frameAnimation.start();
                        // The 6-second timer is posted from inside the view's queue, so it counts
                        // from when the animation actually starts.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                stopAnimation();
                                startCheckAnimationOn();
                            }
                        }, 6000);
                    }
                });
            }
        }
        // A cancel with any request code puts the control back to its off background and grey
        // label; the animation image set on mOn is not touched.
        if (resultCode == Activity.RESULT_CANCELED) {
            mOn.setBackgroundResource(R.drawable.right_off_copy);
            mStart.setTextColor(ContextCompat.getColor(getActivity(), R.color.grey_lock));
        }
    }

    /**
     * Called with the lights-on response: the light animation is swapped for the check animation,
     * and pending flags are shown. messageDeliveryStatus "Success" starts the Lights status poll
     * outside demo mode, and "Failure" stops the check and shows light_failure. Any other value,
     * including the empty string optString returns for a missing key, leaves the check animation
     * to run out after 10 seconds. A body that is not JSON is only printed.
     */
    @Override
    public void onAsyncTaskSuccess(APIResponse aPIResponse, String taskTag) {
        stopAnimation();
        startCheckAnimationOn();
        validateStatus();

        try {
            JSONObject jsonObject = new JSONObject(aPIResponse.getResponseValue());
            String messageDeliveryStatus = jsonObject.optString("messageDeliveryStatus");
            // Stored before the Lights task is started, because that task reads the field on its
            // background thread.
            serviceRequestId = jsonObject.optString("serviceRequestId");
            if (messageDeliveryStatus.equalsIgnoreCase("Success")) {
                // instanceof is also false when getActivity() returns null, so a detached fragment
                // starts no poll.
                if (getActivity() instanceof DashboardControlActivity) {
                    if(!AppConstants.isDemoMode){
                        // The thread pool executor lets this poll run alongside other AsyncTasks
                        // instead of waiting behind them on the default serial executor.
                        new Lights().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }

                }
            } else if (messageDeliveryStatus.equalsIgnoreCase("Failure")) {
                if (getActivity() instanceof DashboardControlActivity) {
                    // The command never reached the car: the check animation goes and the failure is shown.
                    stopAnimation();
                    AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.light_failure));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Sorts failures in a fixed order. A message equal to network_alert_message shows the network
     * alert even if the code is 401. Otherwise, code 401 with message "ForceUpdate" opens the
     * update dialog, and any other 401 sets isFirstTimeLogin, shows the session_expired toast and
     * goes to login. Everything else shows the API error. errorMessage must be non-null, since
     * equalsIgnoreCase is called on it.
     */
    @Override
    public void onAsyncTaskFailure(APIResponse aPIResponse, String taskTag) {

        stopAnimation();
        validateStatus();

        String errorMessage = aPIResponse.getErrorMessage();
        int errorCode = aPIResponse.getErrorCode();

        if (errorMessage.equalsIgnoreCase(getString(R.string.network_alert_message))) {
            if (getActivity() instanceof DashboardControlActivity) {
                AppUtils.showNetworkAlert(mBaseActivity, errorMessage);
            }
        } else if (errorCode == 401) {
            //Unauthorized access - session expires
            if (getActivity() instanceof DashboardControlActivity) {
                if (errorMessage.equalsIgnoreCase("ForceUpdate")) {
                    AppUtils.ForceUpdateDialog(mBaseActivity, "Homescreen");
                } else {
                    AppConstants.isFirstTimeLogin = true;
                    Toast.makeText(mBaseActivity, R.string.session_expired, Toast.LENGTH_SHORT).show();
                    mBaseActivity.navigateToLoginScreen();
                }
            }
        } else {
            if (getActivity() instanceof DashboardControlActivity) {
               AppUtils.showAPIError(mBaseActivity,errorMessage);
            }
        }

    }

    /**
     * Part of AsyncTaskHandler; this screen only sends the on command and starts no off task whose
     * results would come here.
     */
    @Override
    public void onAsyncTaskSuccessOff(APIResponse aPIResponse, String taskTag) {


    }

    /**
     * Left empty for the same reason as onAsyncTaskSuccessOff.
     */
    @Override
    public void onAsyncTaskFailureOff(APIResponse aPIResponse, String taskTag) {

    }

    /**
     * Handles only on_layout. Online or in demo mode, it hides the label, sends the command and
     * starts the light animation (real mode only), sets the on background, opens SendToCar for a
     * result and logs an analytics event. Offline outside demo mode, it shows
     * no_network_connection and changes nothing else.
     */
    @Override
    public void onClick(final View v) {
        view = v;

        // execute this code for the on_layout only not for off_layout for mOn and mOff
        if (v.getId() == R.id.on_layout) {
            if (AppUtils.isOnline(mBaseActivity) || AppConstants.isDemoMode) {
                mStart.setVisibility(View.GONE);
                if (!AppConstants.isDemoMode) {
                    // The command goes out before SendToCar opens, and its result returns through
                    // onAsyncTaskSuccess or onAsyncTaskFailure; the application context is passed
                    // rather than the activity.
                    new LightsOnTask(this, TorneVioApplication.mContext).execute();
                    mOn.setImageResource(R.drawable.light_frameanimation);
                    frameAnimation = (AnimationDrawable) mOn.getDrawable();
                    mOn.post(new Runnable() {
                        public void run() {
                            frameAnimation.start();
                        }
                    });
                }

                mOn.setBackgroundResource(R.drawable.on);
                mStart.setTextColor(ContextCompat.getColor(getActivity(), R.color.textColor));
                // getLocationOnScreen fills the array with the tapped view's left and top in
                // screen pixels, for example {40, 900}, which are sent as float extras; the local
                // x and y shadow the fields of the same name.
                int[] viewLocation = new int[2];
                v.getLocationOnScreen(viewLocation);
                float x = viewLocation[0] ;
                float y = viewLocation[1] ;
                Intent intent = new Intent(v.getContext(), SendToCar.class);
                intent.putExtra("btnOnPositionX", x);
                intent.putExtra("btnOnPositionY", y);
                intent.putExtra("ScreenName", "LightsScreen");
                // Request code 100 is what onActivityResult checks before running the demo
                // animation.
                startActivityForResult(intent, 100);

                // Logs the tap with five resource strings; the fourth joins lights_main with
                // _on_lights_confirming.
                analytics.actionTrack(getActivity().getResources().getString(R.string.lights_main),
                        getActivity().getResources().getString(R.string.button_lights_on),
                        getActivity().getResources().getString(R.string.lights_small),
                        getActivity().getResources().getString(R.string.lights_main) + getActivity().getResources().getString(R.string._on_lights_confirming),
                        getActivity().getResources().getString(R.string.button_tapped));

            } else {
                AppUtils.showAPIError(mBaseActivity,getString(R.string.no_network_connection));
            }

        }


    }

    /**
     * Polls the executed status of the last lights request once, with no retry. As a non-static
     * inner class, it reads vin, serviceRequestId and securePreferences from the fragment, and its
     * private constructor leaves creation to the fragment.
     */
    public class Lights extends AsyncTask<Void, APIResponse, APIResponse> {

        private Lights() {
        }

        @Override
        public void onPreExecute() {

        }

        @Override
        public APIResponse doInBackground(Void... params) {
            // The blocking call runs off the main thread; both ids come from the fragment's
            // fields.
            return mVehicleControl.getRemoteRequestStatus(vin,serviceRequestId);
        }

        @Override
        public void onPostExecute(APIResponse aPIResponse) {
            // A null response writes no flag and shows nothing.
            if (aPIResponse != null) {
                if (aPIResponse.isSuccess()) {
                    try {
                        JSONObject jsonObject = new JSONObject(aPIResponse.getResponseValue());
                        String executedStatus = jsonObject.optString("executedStatus");
                        // SUCCESS writes LIGHTS_STATUS as pending; if the fragment is visible, the
                        // alert is shown and consumed right away, otherwise validateStatus shows
                        // it on its next call. FAILED takes the failure path, and any other value,
                        // including the empty string for a missing key, records nothing.
                        if (executedStatus.equalsIgnoreCase("SUCCESS")) {
                            securePreferences.put("LIGHTS_STATUS","success");
                            if(isVisible()) {
                                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.light_success));
                                securePreferences.put("LIGHTS_STATUS","failure");
                            }
                        } else if (executedStatus.equalsIgnoreCase("FAILED")) {
                            showLightsFailure();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A response that is not successful counts as a failed lights command.
                    showLightsFailure();
                }
            }
        }
    }

    /**
     * Records a pending lights failure, then shows and consumes it at once only if the fragment is
     * visible; otherwise the alert waits for validateStatus.
     */
    private void showLightsFailure() {
        securePreferences.put("LIGHTS_STATUS_FAILED", "success");
        if (isVisible()) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.light_failure));
            securePreferences.put("LIGHTS_STATUS_FAILED", "failure");
        }
    }

    /**
     * Clears the drawable callbacks of the last assigned animation, so the frames no longer hold
     * the view. The frame bitmaps are shared through the resource cache and are not recycled. Only
     * the last animation is released; animations that were replaced earlier are not.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the pending animation stops so none runs against this fragment's views after it
        // is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        if (frameAnimation != null) {
            frameAnimation.stop();
            // Detaches each frame drawable first; the animation itself is detached after the loop.
            for (int i = 0; i < frameAnimation.getNumberOfFrames(); i++) {
                Drawable frame = frameAnimation.getFrame(i);
                frame.setCallback(null);
            }
            frameAnimation.setCallback(null);
        }

    }

    @Override
    public void onResume() {
        // Each resume, including the return from SendToCar, puts the control on its off background
        // and grey label before super.onResume; the animation image on mOn is separate and stays
        // as it is.
        mOn.setBackgroundResource(R.drawable.right_off_copy);
        mStart.setTextColor(ContextCompat.getColor(getActivity(), R.color.grey_lock));
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();

    }
}
