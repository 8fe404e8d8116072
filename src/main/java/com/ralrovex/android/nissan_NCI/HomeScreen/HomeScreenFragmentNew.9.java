package com.ralrovex.android.nissan_NCI.HomeScreen;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.fragment.app.Fragment;
import com.ralrovex.android.nissan_NCI.AsyncTasks.AsyncTaskHandler;
import com.ralrovex.android.nissan_NCI.AsyncTasks.AsyncTaskHandlerAutoRefresh;
import com.ralrovex.android.nissan_NCI.BaseActivity;
import com.ralrovex.android.nissan_NCI.FingerprintDialogHandler;
import com.ralrovex.android.nissan_NCI.FingerprintSuccessFailure;
import com.ralrovex.android.nissan_NCI.IOSDialog.iOSDialog;
import com.ralrovex.android.nissan_NCI.IOSDialog.iOSDialogBuilder;
import com.ralrovex.android.nissan_NCI.IOSDialog.iOSDialogClickListener;
import com.ralrovex.android.nissan_NCI.TorneVioApplication;
import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.Review.ReviewActivity;
import com.ralrovex.android.nissan_NCI.Utilities.AnalyticsData;
import com.ralrovex.android.nissan_NCI.Utilities.AppUtils;
import com.ralrovex.android.nissan_NCI.Utilities.DialogHandlerInterface;
import com.ralrovex.android.nissan_NCI.Utilities.WearableServiceUtils;
import com.ralrovex.android.nissan_NCI.Utils;
import com.google.android.gms.wearable.DataApi;
import java.io.Serializable;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONException;

public class HomeScreenFragmentNew extends Fragment implements View.OnClickListener,
        FingerprintDialogHandler, FingerprintSuccessFailure, ServiceConnection, DataApi.DataListener,
        AsyncTaskHandler, AsyncTaskHandlerAutoRefresh,DialogHandlerInterface {

    private SecurePreferences preferences;
    private RelativeLayout mHorizontalViewPagerLayout;
    private LinearLayout standardLayout;
    private LinearLayout quickLayout;
    private LinearLayout trickleLayout;
    private BaseActivity mBaseActivity;
    public String distanceUnits;
    private AnalyticsData analytics;
    private Dialog dialog;
    private boolean shouldNotRefreshWidgets;
    private Intent intent = null;


    // Shows a one-time alert for each stored remote command result, then resets its flag.
    private void validateStatus() {

        // Each status key is a one-shot flag. The value "SUCCESS" (any case) means an alert is
        // pending, and writing "failure" clears it so the alert shows once. A null or any other
        // value shows nothing. On the _FAILED keys, "SUCCESS" means the failure flag is raised,
        // not that the command succeeded. Every pair is checked on its own, so one call can show
        // several alerts in this order.
        if (preferences.getString("DOORLOCK_STATUS") != null && preferences.getString("DOORLOCK_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.door_lock_success));

            // The flag is cleared right after the alert is requested. If this write is removed,
            // the same alert comes back on every call.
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

        if (preferences.getString("CURFEW_ENABLE_STATUS") != null && preferences.getString("CURFEW_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            // The stored alert name is joined into the message as is. If the name key is missing,
            // Java string concatenation inserts the text null.
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.curfew_alert_first) + " " + preferences.getString("CURFEW_ENABLE_NAME") + " " + getString(R.string.curfew_alert_activated));

            preferences.put("CURFEW_ENABLE_STATUS", "failure");
        }

        if (preferences.getString("CURFEW_DISABLE_STATUS") != null && preferences.getString("CURFEW_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.curfew_alert_first) + " " + preferences.getString("CURFEW_DISABLE_NAME") + " " + getString(R.string.curfew_alert_deactivated));

            preferences.put("CURFEW_DISABLE_STATUS", "failure");

        }
        if (preferences.getString("CURFEW_ENABLE_STATUS_FAILED") != null && preferences.getString("CURFEW_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            // The failure texts for curfew, speed and boundary alerts are literal strings here,
            // not resources. Only the success texts follow the app's string resources.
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

    private String mPinentered;
    private PackageInfo pInfo;
    private ImageView mRefreshIcon;
    private RelativeLayout historyRefreshBg;
    private RelativeLayout historyRefreshHolder;
    private RelativeLayout refreshWidgetBg;
    private RelativeLayout refreshWidgetHolder;

    private void visibleViews() {
        // setFillAfter(true) keeps each view at its final animated position. Without it, the views
        // jump back once the slide ends.
        Animation fromLeftToRight = AnimationUtils.loadAnimation(mBaseActivity, R.anim.slide_left_to_right);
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
        // The click listeners are attached only once the views are shown. Taps before this call do
        // not reach this fragment's onClick.
        historyRefreshHolder.setOnClickListener(this);
        refreshWidgetHolder.setOnClickListener(this);
    }

    /**
     * This is a static accessor for the fragment's preferences. A null instance throws
     * NullPointerException.
     */
    public static SecurePreferences getPreferences(HomeScreenFragmentNew instance) {
        return instance.preferences;
    }

    /**
     * The value passed in is also returned, so callers can assign and use it in one expression.
     */
    public static SecurePreferences setPreferences(HomeScreenFragmentNew instance, SecurePreferences Preferences) {
        instance.preferences = Preferences;
        return Preferences;
    }


    public static ImageView getRefreshIcon(HomeScreenFragmentNew instance) {
        return instance.mRefreshIcon;
    }

    /**
     * This sets the flag and returns the value passed in, not the old one.
     */
    public static boolean setShouldNotRefreshWidgets(HomeScreenFragmentNew instance, boolean Refresh) {
        instance.shouldNotRefreshWidgets = Refresh;
        return Refresh;
    }


    /**
     * from and message must not be null, because both are read with equalsIgnoreCase. An empty
     * message means there is no outage notice to show.
     */
    public void SoftUpdateDialog(BaseActivity activity, String from, String message) {
        final String screen = from;


        final SecurePreferences securePreferences = SecurePreferences.getInstance(activity);
        // The update prompt is marked as shown before the dialog is built. If the activity is
        // finishing and no dialog appears, this still counts as one showing.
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
                // Outside the login screen, widgets and the wearable are logged out before the
                // dialog appears. This happens whichever button is then pressed.
                if (!screen.equalsIgnoreCase("Login")) {
                    activity.logoutFromWidgets();
                    ((TorneVioApplication) TorneVioApplication.mContext).sendMessageToWear(WearableServiceUtils.REQUEST_LOGOUT_PATH, WearableServiceUtils.EMPTY_STRING);
                    ((TorneVioApplication) TorneVioApplication.mContext).stopWearableService();
                }

                // The negative slot holds "Update Now" and the positive slot holds "Maybe later".
                // The bold label therefore falls on "Maybe later".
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
                                // From the login screen there is no session to end, so the store
                                // page is opened directly. From any other screen the forced-logout
                                // task runs instead.
                                if (screen.equalsIgnoreCase("Login")) {

                                    boolean enabled = false;

                                    try {

                                        // The store app is looked up by package name. If it is not
                                        // installed, the lookup throws and is treated the same as
                                        // disabled.
                                        ApplicationInfo ai = activity.getPackageManager().getPackageInfo("com.android.vending", 0).applicationInfo;

                                        enabled = ai.enabled;

                                    } catch (PackageManager.NameNotFoundException | ActivityNotFoundException e) {

                                        enabled = false;

                                    }

                                    if (enabled) {

                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.ralrovex.android.nissan&hl=en_US"));
                                        // Pinning the package sends the view intent to the store
                                        // app rather than letting any handler pick up the link.
                                        intent.setPackage("com.android.vending");
                                        activity.startActivity(intent);

                                    } else {
                                        // This is reached when the store app is missing or turned
                                        // off, so the user is asked to enable it.
                                        AppUtils.showCommonAlert(activity, "Please enable Google Play Store app from mobile application settings if disabled.");
                                    }
                                } else {
                                    // LogoutTaskForceUpdate is an inner class of BaseActivity, so
                                    // it is created through the activity instance.
                                    activity.new LogoutTaskForceUpdate().execute();
                                }
                            }
                        })
                        .setPositiveListener("Maybe later", new iOSDialogClickListener() {
                            @Override
                            @SuppressLint("SuspiciousIndentation")
                            public void onClick(com.ralrovex.android.nissan_NCI.IOSDialog.iOSDialog dialog) {
                                dialog.dismiss();
                                    // The outage notice only follows "Maybe later" when it is
                                    // non-empty and its own throttle allows it. Saving the time
                                    // afterwards restarts that throttle.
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
            // When the update prompt is not due, the outage notice can still show on its own,
            // using the variant that also takes the preferences.
            if (!message.equalsIgnoreCase("") && isShownMayBELater_outage()) {
                AppUtils.showCommonAlert_(getContext(), message,securePreferences);
                saveLoadOutageTime();
            }
        }

    }

    /**
     * name is not read. With null data, only the PIN field is set and nothing else runs.
     */
    public void callapi(String name, Serializable data) {
        // The PIN field is set before handleWidgetCall so the widget request sees this value.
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
        // The answer is logged as the enjoy-app button label with "no" appended.
        analytics.actionTrackFeedbackPopup(getString(R.string.enjoy_app_msg), getString(R.string.button_enjoy_app) + "no", getString(R.string.customer_feedback), getString(R.string.enjoy_app_msg_selectanswer), getString(R.string.modal_closed), getString(R.string.button_tapped));

        try {
            // The current version name is stored with the declined rating. If the lookup fails,
            // the stored version stays as it was, but the flag is still set and the review screen
            // still opens.
            pInfo = mBaseActivity.getPackageManager().getPackageInfo(mBaseActivity.getPackageName(), 0);
            String version_name = pInfo.versionName;
            preferences.put(Utils.VERSION_NAME, version_name);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The flag is set before the review screen starts, so that screen can read it.
        preferences.put(Utils.RATING_NOT_DONE, true);
        startActivity(new Intent(mBaseActivity, ReviewActivity.class));
    }

}
