/*
 * Lets the user sound the horn and flash the lights on the vehicle, then reports how it went. A
 * tap on the on button, in demo mode or when online, opens SendToCar for a result with request
 * code 101. A RESULT_OK return starts a frame animation, then either plays a timed demo sequence
 * or runs HornandLightsTask with this fragment as its handler. When that task reports a delivered
 * message, the inner HornLights task asks once for the executed status. Outcomes are stored in
 * SecurePreferences as pending flags, which validateStatus shows as alerts and then resets to
 * "failure"; it runs at view creation and after each task result, and also covers other remote
 * features.
 */
package com.ralrovex.android.nissan_NCI.DashboardControls;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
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
import com.ralrovex.android.nissan_NCI.AsyncTasks.HornandLightsTask;
import com.ralrovex.android.nissan_NCI.BaseActivity;
import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.SendToCar;
import com.ralrovex.android.nissan_NCI.Utilities.AnalyticsData;
import com.ralrovex.android.nissan_NCI.Utilities.AppUtils;
import com.ralrovex.android.nissan_NCI.Utils;

import tornevio.cts.com.nissanlibrary.Connectivity.ConnectionManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Managers.VehicleControlManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AsyncTaskHandler so HornandLightsTask can report back; only onAsyncTaskSuccess and
 * onAsyncTaskFailure act, and the two Off callbacks do nothing.
 */
public class HornsandLightsFragment extends DashboardParentFragment implements View.OnClickListener, AsyncTaskHandler {

    private AnalyticsData analytics;
    private RelativeLayout mOn_layout;
    private TextView mStart;
    /**
     * Holds the AnimationDrawable most recently set on mOn. Each start replaces it, so a stop
     * posted earlier acts on whichever animation is current when the post runs.
     */
    private AnimationDrawable frameAnimation;
    private ImageView mOn;
    private View view;
    /**
     * Read from preferences in onCreateView; HornLights sends it with serviceRequestId.
     */
    private String vin;
    private VehicleControlManager mVehicleControlManager;
    /**
     * Set from the delivery response in onAsyncTaskSuccess before HornLights starts, because that
     * task reads it on a background thread.
     */
    public String serviceRequestId;
    public String accountId;
    /**
     * Holds the pending status flags that validateStatus and HornLights read and write, plus the
     * account id and model year.
     */
    public SecurePreferences preferences;

    /**
     * Screen coordinates of the tapped button, recorded in onClick; the same values are sent to
     * SendToCar as extras.
     */
    private float positionX;
    private float positionY;
    private ImageView mCarImage;
    private TextView mStatus;
    private BaseActivity mBaseActivity;
    /**
     * Carries the delayed runnables for the demo and check-animation timers; onDestroy removes
     * them all so none fires after the fragment is gone.
     */
    private final Handler mHandler = new Handler();

    /**
     * Chooses the car image by model year, for example "2017" gives car and "2018" gives
     * car_fp_2018. A null value or the literal text "null" leaves the image the layout supplies.
     * Integer.parseInt throws NumberFormatException on a year that is not a plain integer.
     */
    private void checkVehicleImage() {
        String model_Year = preferences.getString(Utils.MODEL_YEAR);
        if (model_Year != null && !model_Year.equalsIgnoreCase("null")) {
            if (Integer.parseInt(model_Year) < 2018) {
                showImage(getActivity().getResources().getDrawable(R.drawable.car), mCarImage);
            } else {
                showImage(getActivity().getResources().getDrawable(R.drawable.car_fp_2018), mCarImage);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters here: preferences and mBaseActivity must be assigned before
        // checkVehicleImage and validateStatus run, since both use them. The cast to BaseActivity
        // requires the host activity to be one.
        View root = inflater.inflate(R.layout.horn_light_layout, container, false);
        analytics = new AnalyticsData(this.getActivity());
        preferences = SecurePreferences.getInstance(getContext());
        accountId = preferences.getString(Utils.ACCOUNT_ID);
        mCarImage = root.findViewById(R.id.car);
        mBaseActivity = (BaseActivity) getActivity();
        mOn = root.findViewById(R.id.on);
        mStatus = root.findViewById(R.id.status);
        mBaseActivity.initAppBar(true, false, false, false, false, false, true);
        mBaseActivity.setTitle(getString(R.string.horn_light_title));
        mStart = root.findViewById(R.id.ontext);
        mOn_layout = root.findViewById(R.id.on_layout);
        mOn_layout.setOnClickListener(this);
        mVehicleControlManager = new VehicleControlManager(getActivity());
        vin = AppUtils.fetchVINFromPrefs(getContext());
        checkVehicleImage();
        // Shows any result flags left pending by earlier commands, including ones that finished
        // while this screen was not visible.
        validateStatus();

        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sets the status caption through setTextWithFont once the host activity exists.
        setTextWithFont(getString(R.string.horns_status), mStatus);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // check if the request code is the one passed to startActivityForResult
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            mStart.setVisibility(View.GONE);
            mOn.setImageResource(R.drawable.lightandhorn_frameanimation);
            frameAnimation = (AnimationDrawable) mOn.getDrawable();
            // Starting the animation is posted to mOn, so it begins on a later main-thread pass,
            // after the new drawable has been set on the view.
            mOn.post(new Runnable() {
                @Override
                public void run() {
                    frameAnimation.start();
                }
            });

            // Demo mode sends nothing to the car. After 6000 ms it swaps to the horn check
            // animation, runs that for another 6000 ms and then stops, about 12 s in all.
            if (AppConstants.isDemoMode) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stopAnimation();
                        mStart.setVisibility(View.GONE);
                        mOn.setImageResource(R.drawable.check_frameanimation_horn);
                        frameAnimation = (AnimationDrawable) mOn.getDrawable();
                        mOn.post(new Runnable() {
                            @Override
                            public void run() {
                                frameAnimation.start();
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        stopAnimation();
                                    }
                                }, 6000);

                            }
                        });
                    }
                }, 6000);
            } else {
                // Results return through onAsyncTaskSuccess or onAsyncTaskFailure on this
                // fragment.
                new HornandLightsTask(this, ConnectionManager.mContext).execute();
            }
        }

        // Any cancelled result, whatever its request code, restores the off background and grey
        // label that onResume also sets.
        if (resultCode == Activity.RESULT_CANCELED) {
            mOn.setBackgroundResource(R.drawable.right_off_copy);
            mStart.setTextColor(ContextCompat.getColor(getActivity(), R.color.grey_lock));
        }
    }

    /**
     * Shows the check animation for 10000 ms and then clears it through stopAnimation. An earlier
     * stopAnimation, as on a failed delivery, ends it sooner, and the delayed stop still runs
     * later and clears the view again.
     */
    private void startCheckAnimationOn() {
        mStart.setVisibility(View.GONE);
        mOn.setImageResource(R.drawable.check_frameanimation);
        frameAnimation = (AnimationDrawable) mOn.getDrawable();
        mOn.post(new Runnable() {
            @Override
            public void run() {
                frameAnimation.start();
            }
        });
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopAnimation();
            }
        }, 10000);
    }

    /**
     * The image is cleared and the label shown at once; only the stop itself waits for the posted
     * runnable.
     */
    private void stopAnimation() {
        // The posted runnable reads frameAnimation when it runs, not when it is posted. In
        // onAsyncTaskSuccess this stop is queued ahead of the start posted by
        // startCheckAnimationOn, so it runs first and the check animation still ends up running;
        // a failed delivery stops it again.
        mOn.post(new Runnable() {
            @Override
            public void run() {
                frameAnimation.stop();
            }
        });
        // Removing the drawable from the view does not stop the AnimationDrawable object, which is
        // why stop is posted separately above.
        mOn.setImageDrawable(null);
        mStart.setVisibility(View.VISIBLE);

    }

    @Override
    public void onClick(View v) {
        // Only the on_layout tap is handled; a click from any other view falls through the switch
        // and does nothing.
        view = v;
        switch (v.getId()) {
            case R.id.on_layout:
                // Demo mode skips the connectivity check, so the flow can run offline.
                if(AppConstants.isDemoMode || AppUtils.isOnline(mBaseActivity))
                {
                    mOn.setBackgroundResource(R.drawable.on);
                    mStart.setTextColor(ContextCompat.getColor(getActivity(), R.color.textColor));
                    // getLocationOnScreen writes x into pos[0] and y into pos[1]. These are sent
                    // as floats under "btnOnPositionX" and "btnOnPositionY", together with the
                    // screen name.
                    int[] pos = new int[2];
                    v.getLocationOnScreen(pos);
                    int posX = pos[0];
                    positionX = posX;
                    int posY = pos[1];
                    positionY = posY;
                    Intent intent = new Intent(v.getContext(), SendToCar.class);
                    intent.putExtra("btnOnPositionX", (float) posX);
                    intent.putExtra("btnOnPositionY", (float) posY);
                    intent.putExtra("ScreenName", "LightsAndHornScreen");
                    // The result comes back to onActivityResult with request code 101.
                    startActivityForResult(intent, 101);

                    // Records the tap with five resource strings; the fourth is two strings joined
                    // together.
                    analytics.actionTrack(getActivity().getResources().getString(R.string.lights_horn_main), getActivity().getResources().getString(R.string.button_lights_horn_on), getActivity().getResources().getString(R.string.lights_horn_), getActivity().getResources().getString(R.string.lights_horn_main) + getActivity().getResources().getString(R.string._on_lights_confirming), getActivity().getResources().getString(R.string.button_tapped));
                }else{
                    AppUtils.showAPIError(mBaseActivity, getString(R.string.no_network_connection));
                }
                break;
        }

    }

    @Override
    public void onResume() {
        // Each resume resets the button to its off background and grey label.
        mOn.setBackgroundResource(R.drawable.right_off_copy);
        mStart.setTextColor(ContextCompat.getColor(getActivity(), R.color.grey_lock));
        super.onResume();
    }


    @Override
    public void onAsyncTaskSuccess(APIResponse response, String tag) {
        stopAnimation();
        startCheckAnimationOn();
        validateStatus();
        JSONObject jobResponse;
        String messageDeliveryStatus;
        try {
            jobResponse = new JSONObject(response.getResponseValue());
            messageDeliveryStatus = jobResponse.optString("messageDeliveryStatus");
            serviceRequestId = jobResponse.optString("serviceRequestId");
            if (messageDeliveryStatus.equalsIgnoreCase("Success")) {
                if (getActivity() instanceof DashboardControlActivity) {
                    if (!AppConstants.isDemoMode) {
                        // Runs on THREAD_POOL_EXECUTOR rather than the default serial executor, so
                        // it does not wait behind other AsyncTasks. It starts only outside demo
                        // mode and only when hosted by DashboardControlActivity.
                        new HornLights().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }

            } else if (messageDeliveryStatus.equalsIgnoreCase("Failure")) {
                if (getActivity() instanceof DashboardControlActivity) {
                    // The command never reached the car: the check animation goes and the failure is shown.
                    stopAnimation();
                    AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.horn_failure));
                }
            }

        } catch (JSONException e) {
            // On malformed JSON the check animation keeps running until its 10 s timer ends and no
            // alert is shown.
            e.printStackTrace();
        }



    }

    /**
     * Makes one request for the remote command's status, keyed by the vehicle's VIN and
     * serviceRequestId. Only this fragment can create it.
     */
    public class HornLights extends AsyncTask<Void, APIResponse, APIResponse> {

        private HornLights() {
        }

        @Override
        public void onPreExecute() {

        }

        @Override
        public APIResponse doInBackground(Void... params) {
            // Runs off the main thread and makes a single request with the vin and
            // serviceRequestId held at that moment; there is no retry.
            return mVehicleControlManager.getRemoteRequestStatus(vin, serviceRequestId);
        }

        @Override
        public void onPostExecute(APIResponse response) {

            // A null or unsuccessful response, or any executedStatus other than SUCCESS or FAILED,
            // changes nothing on screen or in preferences.
            if (response != null && response.isSuccess()) {
                JSONObject jobResponse;
                try {
                    jobResponse = new JSONObject(response.getResponseValue());
                    String executedStatus = jobResponse.optString("executedStatus");

                    if (executedStatus.equalsIgnoreCase("SUCCESS")) {
                        // "success" matches validateStatus's case-insensitive "SUCCESS" check. If
                        // the fragment is visible, the alert shows now and the flag becomes
                        // "failure" so it is not shown again. If not, the flag stays set and the
                        // next validateStatus call shows it, for example on the next onCreateView.
                        preferences.put("HORNLIGHTS_STATUS", "success");
                        if (isVisible()) {
                            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.horn_success));
                            preferences.put("HORNLIGHTS_STATUS", "failure");
                        }
                    } else if (executedStatus.equalsIgnoreCase("FAILED")) {
                        // Same pending-flag handling as above, but for a command the vehicle
                        // reported as FAILED, using its own key.
                        preferences.put("HORNLIGHTS_STATUS_FAILED", "success");
                        if (isVisible()) {
                            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.horn_failure));
                            preferences.put("HORNLIGHTS_STATUS_FAILED", "failure");
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    @Override
    public void onAsyncTaskFailure(APIResponse response, String tag) {
        // Shows pending alerts and clears the animation before the error branches. Those branches
        // run only while the fragment is added and hosted by DashboardControlActivity.
        validateStatus();
        stopAnimation();
        int errorCode = response.getErrorCode();
        String errorMessage = response.getErrorMessage();

        if (isAdded()) {
            // The network message is checked before the status code, so it takes precedence even
            // when the code is 401.
            if (errorMessage.equalsIgnoreCase(mBaseActivity.getString(R.string.network_alert_message))) {
                if (getActivity() instanceof DashboardControlActivity) {
                    AppUtils.showNetworkAlert(mBaseActivity, errorMessage);
                }
            } else if (errorCode == 401) {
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
                    // Every other failure shows the response's own error message.
                    AppUtils.showAPIError(mBaseActivity, errorMessage);
                }
            }
        }

    }

    @Override
    public void onAsyncTaskSuccessOff(APIResponse response, String tag) {
        // Nothing to do
    }


    @Override
    public void onAsyncTaskFailureOff(APIResponse response, String tag) {
        // Nothing to do
    }

    /**
     * Each key pairs with one alert. A value equal to "SUCCESS" in any case means pending, and
     * after showing the alert the key is set to "failure" so it appears only once. The null checks
     * skip keys never written, and several alerts can appear in one call, in the order listed.
     */
    private void validateStatus() {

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

        // Only these two horn-and-lights keys are written in this file, by HornLights when the
        // fragment was not visible.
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
        // Curfew, speed and boundary messages insert the alert's name from a companion NAME key
        // between two resource strings.
        if (preferences.getString("CURFEW_ENABLE_STATUS") != null && preferences.getString("CURFEW_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.curfew_alert_first) + " " + preferences.getString("CURFEW_ENABLE_NAME") + " " + getString(R.string.curfew_alert_activated));
            preferences.put("CURFEW_ENABLE_STATUS", "failure");
        }

        if (preferences.getString("CURFEW_DISABLE_STATUS") != null && preferences.getString("CURFEW_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.curfew_alert_first) + " " + preferences.getString("CURFEW_DISABLE_NAME") + " " + getString(R.string.curfew_alert_deactivated));
            preferences.put("CURFEW_DISABLE_STATUS", "failure");
        }

        if (preferences.getString("CURFEW_ENABLE_STATUS_FAILED") != null && preferences.getString("CURFEW_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            // The failed curfew, speed and boundary messages are fixed English text around a
            // NAME_FAILED key, not resource strings.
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

        // Valet results use fixed resource messages with no name inserted.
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes every runnable and message on mHandler, including the 6000 ms and
        // 10000 ms timers. Runnables posted through mOn.post are not on mHandler and are not
        // removed here.
        mHandler.removeCallbacksAndMessages(null);
    }
}
