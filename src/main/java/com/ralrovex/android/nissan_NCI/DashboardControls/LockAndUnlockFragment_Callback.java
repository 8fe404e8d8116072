/*
 * Runs the remote door lock and unlock screen. A tap checks for a network (skipped in demo mode),
 * then opens a confirmation dialog whose Yes calls back into callapi. callapi starts the lock
 * animation and either waits 6 s in demo mode or runs LockUnlockTask; the task's success and
 * failure callbacks drive the check animation, the PIN retry and error dialogs. On a delivered
 * command, DoorStatusTask asks once for the executed status. The result is stored in preferences
 * as a pending flag, which validateStatus later shows once and clears.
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
import com.ralrovex.android.nissan_NCI.AsyncTasks.LockUnlockTask;
import com.ralrovex.android.nissan_NCI.BaseActivity;
import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.Utilities.AnalyticsData;
import com.ralrovex.android.nissan_NCI.Utilities.AppUtils;
import com.ralrovex.android.nissan_NCI.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import tornevio.cts.com.nissanlibrary.Connectivity.ConnectionManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Managers.VehicleControlManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

/**
 * Remote door lock and unlock. Each button asks for confirmation; on Yes, callapi sends the
 * command (or plays it in demo mode), again with the typed PIN when the server refuses the key,
 * and the command's status is then requested once. A confirmed result is shown at once while
 * this screen is visible, otherwise kept for the next screen that shows pending results.
 */
public class LockAndUnlockFragment_Callback extends DashboardParentFragment implements View.OnClickListener, AsyncTaskHandler {

    /**
     * Sent as the command's authorization key after the confirmation, as the home screen does.
     */
    private static final String CONFIRMED_KEY = "00000";
    /**
     * Request code that onActivityResult matches to know the result came from PinEntryActivity.
     */
    private static final int PIN_ENTRY_REQUEST_CODE = 500;

    /**
     * Set in onCreateView; every later callback and dialog depends on these being initialised
     * there first.
     */
    private BaseActivity mBaseActivity;
    private SecurePreferences preferences;
    private AnalyticsData analytics;
    private VehicleControlManager mVehicleControlManager;
    private ImageView mCarImage;
    private ImageView mLock;
    private ImageView mUnlock;
    private TextView mLockText;
    private TextView mStatus;
    /**
     * The AnimationDrawable currently playing on mAnimatedView, kept so stopAnimation can stop it;
     * null until the first animation starts.
     */
    private AnimationDrawable frameAnimation;
    private ImageView mAnimatedView;
    /**
     * The "Lock" or "UnLock" route of the last confirmed command, reused by startAnimation, by the
     * PIN retry in onActivityResult and by DoorStatusTask.
     */
    private String mRouteType;
    private String vin;
    /**
     * Taken from the command's response in onAsyncTaskSuccess and read by DoorStatusTask in the
     * background, so it must be set before that task is started.
     */
    public String serviceRequestId;
    /**
     * Holds only the 10 s reset posted by startCheckAnimation, so callapi can cancel it without
     * touching other posts.
     */
    private final Handler mCheckHandler = new Handler();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dashboardcommon_fragment, container, false);
        mBaseActivity = (BaseActivity) getActivity();
        analytics = new AnalyticsData(mBaseActivity);
        preferences = SecurePreferences.getInstance(getContext());
        mVehicleControlManager = new VehicleControlManager(mBaseActivity);
        vin = AppUtils.fetchVINFromPrefs(getContext());

        mStatus = (TextView) rootView.findViewById(R.id.status);
        mCarImage = (ImageView) rootView.findViewById(R.id.car);
        mLock = (ImageView) rootView.findViewById(R.id.on);
        mUnlock = (ImageView) rootView.findViewById(R.id.off);
        mLockText = (TextView) rootView.findViewById(R.id.ontext);
        RelativeLayout lockLayout = (RelativeLayout) rootView.findViewById(R.id.on_layout);

        // Sets up the activity's app bar and title for this screen, then puts both buttons in
        // their idle look.
        mBaseActivity.initAppBar(true, false, false, false, false, false, true);
        mBaseActivity.setTitle(getString(R.string.lockandunlock_title));
        mLockText.setText(getString(R.string.lock_text));
        mUnlock.setVisibility(View.VISIBLE);
        mUnlock.setImageResource(R.drawable.unlock_grey);
        checkVehicleImage();
        lockLayout.setOnClickListener(this);
        mUnlock.setOnClickListener(this);
        // Shows any door result still pending from an earlier command, even one sent from another
        // screen.
        validateStatus();
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTextWithFont(getString(R.string.doors_status), mStatus);
    }

    /**
     * Below 2018 the older car image is shown, from 2018 the newer one. A missing year leaves the
     * image as laid out.
     */
    private void checkVehicleImage() {
        String modelYear = preferences.getString(Utils.MODEL_YEAR);
        // Preferences may hold the literal text "null", which is treated like a missing year.
        if (modelYear != null && !modelYear.equalsIgnoreCase("null")) {
            // For example, "2017" picks the older car image and "2018" picks car_fp_2018.
            if (Integer.parseInt(modelYear) < 2018) {
                showImage(ContextCompat.getDrawable(mBaseActivity, R.drawable.car), mCarImage);
            } else {
                showImage(ContextCompat.getDrawable(mBaseActivity, R.drawable.car_fp_2018), mCarImage);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // In demo mode no request is sent, so a missing network only blocks real commands.
        if (!AppUtils.isOnline(mBaseActivity) && !AppConstants.isDemoMode) {
            AppUtils.showAPIError(mBaseActivity, getString(R.string.no_network_connection));
            return;
        }
        switch (v.getId()) {
            // The lock button is the whole on_layout, while the unlock button is the image itself;
            // the pressed background is set before the dialog opens.
            case R.id.on_layout:
                mLock.setBackgroundResource(R.drawable.on);
                AppUtils.showAPILockUnlock(mBaseActivity, this, "Lock", getString(R.string.lock_msg));
                break;
            case R.id.off:
                mUnlock.setBackgroundResource(R.drawable.on);
                AppUtils.showAPILockUnlock(mBaseActivity, this, "UnLock", getString(R.string.unlock_msg));
                break;
        }
    }

    /**
     * Called on Yes in the confirmation dialog, with "Lock" or "UnLock".
     */
    public void callapi(String routetype) {
        // Cancels a reset still pending from an earlier command, so it cannot stop the new
        // animation partway through.
        mCheckHandler.removeCallbacksAndMessages(null);
        mRouteType = routetype;
        // The animation plays on whichever button was confirmed; the check animation and the PIN
        // retry reuse this choice.
        mAnimatedView = "Lock".equalsIgnoreCase(routetype) ? mLock : mUnlock;
        startAnimation(R.drawable.lock_frameanimation);
        if ("Lock".equalsIgnoreCase(routetype)) {
            analytics.actionTrack(getString(R.string.vehicle_control), getString(R.string.button_vc_doorlocks) + getString(R.string.doorlocks), getString(R.string.doorlocks), getString(R.string.vehicle_control) + getString(R.string.dot) + getString(R.string.doorlocks) + getString(R.string.dot) + getString(R.string.doorlocks_main_lock), getString(R.string.button_tapped));
        }
        if (AppConstants.isDemoMode) {
            // Demo mode sends nothing: the command animation plays for 6 s, then the check.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        startCheckAnimation();
                    }
                }
            }, 6000);
        } else {
            // The first attempt sends the fixed key; a 701 refusal leads to the PIN retry in
            // onAsyncTaskFailure.
            new LockUnlockTask(this, ConnectionManager.mContext, CONFIRMED_KEY, routetype).execute();
        }
    }

    private void startAnimation(int animationResource) {
        // During a lock the lock label is hidden while the animation plays on that button;
        // stopAnimation shows it again.
        mLockText.setVisibility("Lock".equalsIgnoreCase(mRouteType) ? View.GONE : View.VISIBLE);
        mAnimatedView.setImageResource(animationResource);
        // The frames are read back from the view's drawable, so the resource must be an
        // animation-list drawable or this cast throws.
        frameAnimation = (AnimationDrawable) mAnimatedView.getDrawable();
        // Posted to the view's queue so that start runs after the drawable is attached and the
        // view is laid out.
        mAnimatedView.post(new Runnable() {
            @Override
            public void run() {
                frameAnimation.start();
            }
        });
    }

    /**
     * Shows the check animation for 10 s, then restores the idle buttons.
     */
    private void startCheckAnimation() {
        // Stops the command animation before the check animation replaces it on the same view.
        stopAnimation();
        startAnimation(R.drawable.check_frameanimation);
        mCheckHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    stopAnimation();
                }
            }
        }, 10000);
    }

    private void stopAnimation() {
        if (frameAnimation != null) {
            frameAnimation.stop();
        }
        // Resets both buttons regardless of which one was animated.
        mLock.setImageDrawable(null);
        mUnlock.setImageResource(R.drawable.unlock_grey);
        mLock.setBackgroundResource(R.drawable.right_off_copy);
        mUnlock.setBackgroundResource(R.drawable.right_off_copy);
        mLockText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAsyncTaskSuccess(APIResponse response, String path) {
        // The task can finish after the fragment has been detached; it returns early so that
        // views, resources and the activity are not touched.
        if (!isAdded()) {
            return;
        }
        startCheckAnimation();
        // Runs before the status request, so it only shows results that were already pending.
        validateStatus();
        try {
            JSONObject jsonObject = new JSONObject(response.getResponseValue());
            serviceRequestId = jsonObject.optString("serviceRequestId");
            // The status is requested only when the server reports the command delivered; any
            // other value, or unparsable JSON, leaves the check animation running with no request.
            if (jsonObject.optString("messageDeliveryStatus").equalsIgnoreCase("Success")) {
                new DoorStatusTask(mRouteType).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAsyncTaskFailure(APIResponse response, String path) {
        if (!isAdded()) {
            return;
        }
        // Every failure resets the buttons first, including the 701 case that retries with the
        // PIN.
        stopAnimation();
        validateStatus();
        String errorMessage = response.getErrorMessage();
        // Branches are tested in order: network alert, wrong key, then HTTP 401, then a generic
        // error dialog.
        if (errorMessage.equalsIgnoreCase(getString(R.string.network_alert_message))) {
            AppUtils.showNetworkAlert(mBaseActivity, errorMessage);
        } else if (errorMessage.equalsIgnoreCase(getString(R.string.nissan_error_701))) {
            // The key was not the PIN: as on the home screen, the PIN is asked for and the command
            // is sent again with it.
            Intent intent = new Intent(mBaseActivity, PinEntryActivity.class);
            intent.putExtra("showPinSuggestionview2", true);
            startActivityForResult(intent, PIN_ENTRY_REQUEST_CODE);
        } else if (response.getErrorCode() == 401) {
            // A 401 marked ForceUpdate asks for an app update; any other 401 is treated as an
            // expired session and goes to login.
            if (errorMessage.equalsIgnoreCase("ForceUpdate")) {
                AppUtils.ForceUpdateDialog(mBaseActivity, "Homescreen");
            } else {
                AppConstants.isFirstTimeLogin = true;
                Toast.makeText(mBaseActivity, R.string.session_expired, Toast.LENGTH_SHORT).show();
                mBaseActivity.navigateToLoginScreen();
            }
        } else {
            AppUtils.showAPIError(mBaseActivity, errorMessage);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled PIN entry or missing data sends nothing, and the buttons stay in the idle
        // state set by onAsyncTaskFailure.
        if (requestCode == PIN_ENTRY_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            startAnimation(R.drawable.lock_frameanimation);
            // The typed PIN from the "result" extra replaces the fixed key, with the same route as
            // the refused command.
            new LockUnlockTask(this, ConnectionManager.mContext, data.getStringExtra("result"), mRouteType).execute();
        }
    }

    @Override
    public void onAsyncTaskSuccessOff(APIResponse response, String path) {
    }

    @Override
    public void onAsyncTaskFailureOff(APIResponse response, String path) {
    }

    /**
     * One status request for the command just sent. A confirmed or failed lock or unlock is stored
     * under DOORLOCK_STATUS or DOORUNLOCK_STATUS (with _FAILED) and shown at once when this screen
     * is visible.
     */
    public class DoorStatusTask extends AsyncTask<Void, APIResponse, APIResponse> {

        private final String routeType;

        private DoorStatusTask(String routeType) {
            this.routeType = routeType;
        }

        @Override
        public APIResponse doInBackground(Void... params) {
            // Uses the VIN read in onCreateView and the serviceRequestId stored in
            // onAsyncTaskSuccess.
            return mVehicleControlManager.getRemoteRequestStatus(vin, serviceRequestId);
        }

        @Override
        public void onPostExecute(APIResponse response) {
            // A failed or empty status reply is dropped; nothing is stored and the user sees
            // nothing.
            if (response == null || !response.isSuccess()) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(response.getResponseValue());
                String executedStatus = jsonObject.optString("executedStatus");
                boolean failed = executedStatus.equalsIgnoreCase("FAILED");
                // Only a final SUCCESS or FAILED is acted on; any other executedStatus ends the
                // check with nothing stored.
                if (failed || executedStatus.equalsIgnoreCase("SUCCESS")) {
                    boolean isLock = "Lock".equalsIgnoreCase(routeType);
                    // For example, route "UnLock" with FAILED gives key DOORUNLOCK_STATUS_FAILED
                    // and message door_unlock_failure.
                    String key = (isLock ? "DOORLOCK_STATUS" : "DOORUNLOCK_STATUS") + (failed ? "_FAILED" : "");
                    int message = isLock ? (failed ? R.string.door_lock_failure : R.string.door_lock_success)
                            : (failed ? R.string.door_unlock_failure : R.string.door_unlock_success);
                    // Marks the result pending first, so if the screen is hidden it is shown later
                    // by validateStatus here or on another screen.
                    preferences.put(key, "success");
                    if (isVisible()) {
                        AppUtils.showCommonAlertStatus(mBaseActivity, getString(message));
                        // Once shown, the flag is overwritten so validateStatus does not show the
                        // same result again.
                        preferences.put(key, "failure");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the door results left pending by this screen or the home screen; each shows once.
     */
    private void validateStatus() {
        showPendingStatus("DOORLOCK_STATUS", R.string.door_lock_success);
        showPendingStatus("DOORUNLOCK_STATUS", R.string.door_unlock_success);
        showPendingStatus("DOORLOCK_STATUS_FAILED", R.string.door_lock_failure);
        showPendingStatus("DOORUNLOCK_STATUS_FAILED", R.string.door_unlock_failure);
    }

    private void showPendingStatus(String key, int messageResource) {
        // Only a value equal to "success", in any case, counts as pending; a missing key or
        // "failure" shows nothing.
        if (preferences.getString(key) != null && preferences.getString(key).equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(messageResource));
            preferences.put(key, "failure");
        }
    }

    @Override
    public void onResume() {
        // Each time the screen comes back, the buttons lose any pressed background from a tap
        // whose dialog was left open.
        mLock.setBackgroundResource(R.drawable.right_off_copy);
        mUnlock.setBackgroundResource(R.drawable.right_off_copy);
        mLockText.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.grey_lock));
        super.onResume();
    }
}
