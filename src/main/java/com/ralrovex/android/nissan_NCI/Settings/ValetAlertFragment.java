/*
 * Settings screen for the valet alert. It loads the alert's on/off state, radius and notification
 * channels from the server, lets the user change them, and sends activation, deactivation or
 * preference updates back. onCreateView wires the widgets and starts ValetAlertTask and
 * valetAlertGetNotification, or parses built-in demo JSON instead; both loads feed
 * parseValertAlertData, which sets the status switch and seek bar. mPrevSeekValue and the isPrev*
 * flags hold the last loaded state, and the Done button turns blue when current values differ.
 * Activation and deactivation start ValetEnableDisableStatus, which stores a one-shot result flag
 * that validateStatus later shows and clears.
 */
package com.ralrovex.android.nissan_NCI.Settings;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan_NCI.AppConstants;
import com.ralrovex.android.nissan_NCI.BaseActivity;
import com.ralrovex.android.nissan_NCI.DashboardControls.DashboardControlActivity;
import com.ralrovex.android.nissan_NCI.TorneVioApplication;
import com.ralrovex.android.nissan_NCI.Objects.Distance;
import com.ralrovex.android.nissan_NCI.Objects.NotificationTypes;
import com.ralrovex.android.nissan_NCI.Objects.ValetAlertResponse;
import com.ralrovex.android.nissan_NCI.Objects.ValetAlertStatus;
import com.ralrovex.android.nissan_NCI.OnWidgetStateChangeListener;
import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.Utilities.AnalyticsData;
import com.ralrovex.android.nissan_NCI.Utilities.AppUtils;
import com.ralrovex.android.nissan_NCI.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.DecimalFormat;
import java.util.ArrayList;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.SettingsManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Managers.VehicleControlManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as click listener for the dialog, Done and back views, as checked-change listener for the
 * three notification switches, and as OnWidgetStateChangeListener to recolor Done. The status
 * switch uses its own anonymous listener instead. The host activity must be a SettingsActivity,
 * because onCreateView casts getActivity() to both BaseActivity and SettingsActivity.
 */
public class ValetAlertFragment extends Fragment implements View.OnClickListener,
        Switch.OnCheckedChangeListener, OnWidgetStateChangeListener {
    private static final String TAG = "ValetAlertFragment";
    private Switch statusSwitch, pushNotifSwitch, emailSwitch, smsTextSwitch;
    private SeekBar seekBar;
    /**
     * Reused inside parseValertAlertData. It first holds the server radius converted to the
     * display unit, then the seek bar progress derived from it. For example, a radius of 1.5
     * becomes progress 1.5 * 100 - 25 = 125.
     */
    public double seekValueSaved;
    /**
     * serviceRequestId from the latest activation or deactivation response, which
     * ValetEnableDisableStatus passes to getRemoteRequestStatus. It is separate from
     * servicerequestId, which the preference load fills and deactivation sends.
     */
    public String serviceRequestIdValue;
    public SecurePreferences securePreferences;
    public String vin;
    /**
     * The pattern #0.00 always prints two decimals and at least one integer digit. For example,
     * 0.5 becomes 0.50 and 3 becomes 3.00. parseValertAlertData uses it for the radius label after
     * a load.
     */
    public final DecimalFormat seekValueFormat = new DecimalFormat("#0.00");
    public float scale = 0;
    /**
     * displayUnit is either km or mi as chosen by setDistanceUnit, and it is appended to the seek
     * bar's end labels.
     */
    private String displayValueinit, displayValuemid, displayValuemax, displayUnit;
    private boolean isChecked = false;
    private SettingsActivity mSettingsActivity;
    private BaseActivity mBaseActivity;
    private LayoutInflater inflater;
    private AlertDialog mAlertDialog;
    private AlertDialog.Builder dialogBuilder;
    private View dialogView;
    private TextView yesTextView, noTextView;
    private boolean isYesClicked = false;
    private RelativeLayout mAddSpeedLayout;
    private TextView mDoneButton, initvalueTextView, midValueTextView, maxValueTextView;
    private ImageView backarrowActionbarImageview;
    private ImageButton imgHamburgerMenu;

    private boolean isPushNtifChecked = false, isEmailChecked = false;
    /**
     * servicerequestId comes from the notification-preference load and is passed to
     * deActivateValetAlertRequest. mStatusRes holds the last messageDeliveryStatus read from an
     * activate or deactivate response.
     */
    private String accountId, mStatusRes, servicerequestId;
    private DashboardControlActivity mDashboardControlActivity;
    private SettingsManager mSettingsManager;
    private int mSpeedAlertsSize;
    private VehicleControlManager mVehicleControlManager;
    /**
     * mPrevSeekValue is the radius last loaded from the server, and mSeekValue is the radius the
     * seek bar currently shows, both in the display unit. Both stay 0 until a load or a progress
     * change sets them. The Done handler and the seek listener compare the two to tell whether the
     * radius was edited.
     */
    private double mPrevSeekValue, mSeekValue;
    /**
     * Created in onCreateView before the switch listeners are attached, since onCheckedChanged
     * logs every toggle through it.
     */
    private AnalyticsData analytics;
    
    private double mSeekStep = 0.1;
    /**
     * Sent as the radius whenever mSeekValue is still 0. It also equals the value that progress 0
     * maps to in onProgressChanged.
     */
    private double mSeekMin = 0.25;
    private double mSeekMax = 5.0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must extend BaseActivity. The font scale is adjusted from the attaching
        // context's configuration before any view is inflated.
        mBaseActivity = (BaseActivity) getActivity();
        mBaseActivity.adjustFontScale(context.getResources().getConfiguration());
    }
    
       /**
        * Builds and shows a confirmation dialog from alert_back_key_appear_dialog. Its yes and no
        * views route to onClick, and the dialog is kept in mAlertDialog so onClick can dismiss it.
        */
       private void createVCSAlertDialog() {
        dialogBuilder = new AlertDialog.Builder(mBaseActivity);
        inflater = mBaseActivity.getLayoutInflater();
        dialogView = inflater.inflate(R.layout.alert_back_key_appear_dialog, null);
        yesTextView = (TextView) dialogView.findViewById(R.id.noti_dlg_yes);
        noTextView = (TextView) dialogView.findViewById(R.id.noti_dlg_no);
        yesTextView.setOnClickListener(this);
        noTextView.setOnClickListener(this);
        dialogBuilder.setView(dialogView);
        mAlertDialog = dialogBuilder.create();
        mAlertDialog.show();
    }

    /**
     * Fires for user taps and also for setChecked calls made after the listeners are attached, so
     * the preference load passes through here too. Each case updates its flag and logs an on or
     * off analytics event with the same page, category and button labels.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (compoundButton.getId()) {
            case R.id.pushNotifSwitch:
                if (isChecked) {
                    isPushNtifChecked = true;
                    // The action label differs only by the push_on or push_off suffix. The fifth
                    // argument joins valet_alert_small, underscore_alert, dot, slide_small, dot
                    // and valet_alert_notification in that order; the email and text cases build
                    // the same string.
                    analytics.actionTrackalertPageTracking(
                            mSettingsActivity.getResources().getString(R.string.valet_alert_small),
                            mSettingsActivity.getResources().getString(R.string.slidebutton_valet) + mSettingsActivity.getResources().getString(R.string.push_on),
                            mSettingsActivity.getResources().getString(R.string.alert_small),
                            mSettingsActivity.getResources().getString(R.string.valet_small),
                            ""+mSettingsActivity.getResources().getString(R.string.valet_alert_small)+""+mSettingsActivity.getResources().getString(R.string.underscore_alert)+""+mSettingsActivity.getResources().getString(R.string.dot)+""+mSettingsActivity.getResources().getString(R.string.slide_small)+""+mSettingsActivity.getResources().getString(R.string.dot)+""+mSettingsActivity.getResources().getString(R.string.valet_alert_notification),
                            mSettingsActivity.getResources().getString(R.string.button_slide)
                    );
                } else {
                    isPushNtifChecked = false;
                    analytics.actionTrackalertPageTracking(
                            mSettingsActivity.getResources().getString(R.string.valet_alert_small),
                            mSettingsActivity.getResources().getString(R.string.slidebutton_valet) + mSettingsActivity.getResources().getString(R.string.push_off),
                            mSettingsActivity.getResources().getString(R.string.alert_small),
                            mSettingsActivity.getResources().getString(R.string.valet_small),
                            ""+mSettingsActivity.getResources().getString(R.string.valet_alert_small)+""+mSettingsActivity.getResources().getString(R.string.underscore_alert)+""+mSettingsActivity.getResources().getString(R.string.dot)+""+mSettingsActivity.getResources().getString(R.string.slide_small)+""+mSettingsActivity.getResources().getString(R.string.dot)+""+mSettingsActivity.getResources().getString(R.string.valet_alert_notification),
                            mSettingsActivity.getResources().getString(R.string.button_slide)
                    );
                }
                break;
            case R.id.emailSwitch:
                if (isChecked) {
                    isEmailChecked = true;
                    analytics.actionTrackalertPageTracking(
                            mSettingsActivity.getResources().getString(R.string.valet_alert_small),
                            mSettingsActivity.getResources().getString(R.string.slidebutton_valet) + mSettingsActivity.getResources().getString(R.string.email_on),
                            mSettingsActivity.getResources().getString(R.string.alert_small),
                            mSettingsActivity.getResources().getString(R.string.valet_small),
                            ""+mSettingsActivity.getResources().getString(R.string.valet_alert_small)+""+mSettingsActivity.getResources().getString(R.string.underscore_alert)+""+mSettingsActivity.getResources().getString(R.string.dot)+""+mSettingsActivity.getResources().getString(R.string.slide_small)+""+mSettingsActivity.getResources().getString(R.string.dot)+""+mSettingsActivity.getResources().getString(R.string.valet_alert_notification),
                            mSettingsActivity.getResources().getString(R.string.button_slide)
                    );
                } else {
                    isEmailChecked = false;
                    analytics.actionTrackalertPageTracking(
                            mSettingsActivity.getResources().getString(R.string.valet_alert_small),
                            mSettingsActivity.getResources().getString(R.string.slidebutton_valet) + mSettingsActivity.getResources().getString(R.string.email_off),
                            mSettingsActivity.getResources().getString(R.string.alert_small),
                            mSettingsActivity.getResources().getString(R.string.valet_small),
                            ""+mSettingsActivity.getResources().getString(R.string.valet_alert_small)+""+mSettingsActivity.getResources().getString(R.string.underscore_alert)+""+mSettingsActivity.getResources().getString(R.string.dot)+""+mSettingsActivity.getResources().getString(R.string.slide_small)+""+mSettingsActivity.getResources().getString(R.string.dot)+""+mSettingsActivity.getResources().getString(R.string.valet_alert_notification),
                            mSettingsActivity.getResources().getString(R.string.button_slide)
                    );
                }
                break;

            case R.id.textsmsSwitch:
                if (isChecked) {
                    // isSMSTextChecked is declared near the end of the class, next to the isPrev*
                    // baseline flags.
                    isSMSTextChecked = true;
                    analytics.actionTrackalertPageTracking(
                            mSettingsActivity.getResources().getString(R.string.valet_alert_small),
                            mSettingsActivity.getResources().getString(R.string.slidebutton_valet) + mSettingsActivity.getResources().getString(R.string.text_on),
                            mSettingsActivity.getResources().getString(R.string.alert_small),
                            mSettingsActivity.getResources().getString(R.string.valet_small),
                            ""+mSettingsActivity.getResources().getString(R.string.valet_alert_small)+""+mSettingsActivity.getResources().getString(R.string.underscore_alert)+""+mSettingsActivity.getResources().getString(R.string.dot)+""+mSettingsActivity.getResources().getString(R.string.slide_small)+""+mSettingsActivity.getResources().getString(R.string.dot)+""+mSettingsActivity.getResources().getString(R.string.valet_alert_notification),
                            mSettingsActivity.getResources().getString(R.string.button_slide)
                    );
                } else {
                    isSMSTextChecked = false;
                    analytics.actionTrackalertPageTracking(
                            mSettingsActivity.getResources().getString(R.string.valet_alert_small),
                            mSettingsActivity.getResources().getString(R.string.slidebutton_valet) + mSettingsActivity.getResources().getString(R.string.text_off),
                            mSettingsActivity.getResources().getString(R.string.alert_small),
                            mSettingsActivity.getResources().getString(R.string.valet_small),
                            ""+mSettingsActivity.getResources().getString(R.string.valet_alert_small)+""+mSettingsActivity.getResources().getString(R.string.underscore_alert)+""+mSettingsActivity.getResources().getString(R.string.dot)+""+mSettingsActivity.getResources().getString(R.string.slide_small)+""+mSettingsActivity.getResources().getString(R.string.dot)+""+mSettingsActivity.getResources().getString(R.string.valet_alert_notification),
                            mSettingsActivity.getResources().getString(R.string.button_slide)
                    );
                }
                break;
        }

        // Runs after every switch change, so the Done color follows whether any notification flag
        // now differs from its baseline.
        OnWidgetStateChange();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Yes saves the three notification flags through the activity's save task under
            // service name GEOFENCE, but only when AppUtils reports a network connection;
            // otherwise a no-network error is shown.
            case R.id.noti_dlg_yes:
                isYesClicked = true;
                mAlertDialog.dismiss();
                if (AppUtils.isOnline(mBaseActivity)) {
                    mSettingsActivity.callSaveNotifPrefTask(
                            this, "GEOFENCE", isPushNtifChecked, isEmailChecked, isSMSTextChecked
                    );
                } else {
                    AppUtils.showAPIError(mBaseActivity,
                            getString(R.string.no_network_connection)
                    );
                }
                break;
            case R.id.noti_dlg_no:
                // No closes the dialog and leaves the screen through the activity's back handling
                // without saving anything.
                isYesClicked = false;
                mAlertDialog.dismiss();
                mBaseActivity.onBackPressed();
                break;

            case R.id.btn_save:
                // In demo mode nothing is sent. A change only shows the demo progress and makes
                // the current switch states the new baseline, which turns Done grey again; an
                // unchanged screen does nothing.
                if (AppConstants.isDemoMode) {
                    if (isPrevPushNtifChecked == isPushNtifChecked && isPrevEmailChecked == isEmailChecked && isPrevSMSTextChecked == isSMSTextChecked) {
                    } else {
                        mSettingsActivity.showProgressForDemo("Saving Changes...");
                        isPrevPushNtifChecked = pushNotifSwitch.isChecked();
                        isPrevEmailChecked = emailSwitch.isChecked();
                        isPrevSMSTextChecked = smsTextSwitch.isChecked();
                        OnWidgetStateChange();
                    }

                } else {
                    // With the alert off and a radius different from the last loaded one, a single
                    // request sends both the radius and all three notification flags. Otherwise
                    // only changed notification flags are saved, and an unchanged screen sends
                    // nothing. The radius path requires the alert to be off, which matches the
                    // seek bar being enabled only in that state.
                    if (!statusSwitch.isChecked() && mSeekValue != mPrevSeekValue) {
                        if (AppUtils.isOnline(mBaseActivity)) {
                            // The task shows its own progress dialog and reloads the preferences
                            // after it finishes.
                            new ActivateValetAlertWithNotificationTask().execute();
                        } else {
                            AppUtils.showAPIError(mBaseActivity,
                                    getString(R.string.no_network_connection)
                            );
                        }
                    } else {
                        if (isPrevPushNtifChecked == isPushNtifChecked && isPrevEmailChecked == isEmailChecked && isPrevSMSTextChecked == isSMSTextChecked) {
                        } else {
                            if (AppUtils.isOnline(mBaseActivity)) {
                                mSettingsActivity.callSaveNotifPrefTask(this,
                                        "GEOFENCE",
                                        isPushNtifChecked,
                                        isEmailChecked,
                                        isSMSTextChecked);
                            } else {
                                AppUtils.showAPIError(mBaseActivity,
                                        getString(R.string.no_network_connection)
                                );
                            }
                        }
                    }

                }
                break;

            // The back arrow belongs to the activity's app bar and is routed to the activity's own
            // back handling.
            case R.id.back:
                mBaseActivity.onBackPressed();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.valert_alert_fragment, container, false);
        mBaseActivity = (BaseActivity) getActivity();
        analytics = new AnalyticsData(getActivity());
        mBaseActivity.initAppBar(true, true, false, false, false, false);
        mBaseActivity.setTitle(getString(R.string.valetTitle_main));
        mSettingsActivity = (SettingsActivity) getActivity();
        // The vin and accountId read here go into every server request that the tasks below make.
        securePreferences = SecurePreferences.getInstance(getContext());
        vin = securePreferences.getString(Utils.USER_VIN);
        accountId = securePreferences.getString(Utils.ACCOUNT_ID);
        // The menu button, Done button and back arrow are looked up through mBaseActivity, so they
        // live in the activity's app bar rather than in this fragment's view. Done starts grey,
        // which means there is nothing to save yet.
        imgHamburgerMenu = (ImageButton) mBaseActivity.findViewById(R.id.menu);
        imgHamburgerMenu.setVisibility(View.GONE);
        mDoneButton = (TextView) mBaseActivity.findViewById(R.id.btn_save);
        mDoneButton.setVisibility(View.VISIBLE);
        mDoneButton.setTextColor(ContextCompat.getColor(mSettingsActivity, R.color.nissan_grey));
        mDoneButton.setOnClickListener(this);
        statusSwitch = (Switch) view.findViewById(R.id.status_switch);
        mVehicleControlManager = new VehicleControlManager(mSettingsActivity);
        // Status switch changes go to onSwitchHandled, which sends the activate or deactivate
        // request at once instead of waiting for Done.
        statusSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                boolean isChecked = statusSwitch.isChecked();
                // only react to the user's own toggles, not programmatic ones
                if (compoundButton.isPressed()) {
                    onSwitchHandled(isChecked);
                }
            }
        });
        initvalueTextView = (TextView) view.findViewById(R.id.value1);
        midValueTextView = (TextView) view.findViewById(R.id.value2);
        maxValueTextView = (TextView) view.findViewById(R.id.value3);
        pushNotifSwitch = (Switch) view.findViewById(R.id.pushNotifSwitch);
        emailSwitch = (Switch) view.findViewById(R.id.emailSwitch);
        smsTextSwitch = (Switch) view.findViewById(R.id.textsmsSwitch);
        // Demo mode checks all three switches before their listeners exist, so no analytics are
        // logged. It also copies the states into the baseline so Done starts grey.
        if (AppConstants.isDemoMode) {
            pushNotifSwitch.setChecked(true);
            emailSwitch.setChecked(true);
            smsTextSwitch.setChecked(true);
            isPushNtifChecked = pushNotifSwitch.isChecked();
            isEmailChecked = emailSwitch.isChecked();
            isSMSTextChecked = smsTextSwitch.isChecked();
            isPrevPushNtifChecked=isPushNtifChecked;
            isPrevEmailChecked=isEmailChecked;
            isPrevSMSTextChecked=isSMSTextChecked;
        }
        // Listeners are attached only after the demo defaults, so later setChecked calls from the
        // preference load do reach onCheckedChanged.
        pushNotifSwitch.setOnCheckedChangeListener(this);
        emailSwitch.setOnCheckedChangeListener(this);
        smsTextSwitch.setOnCheckedChangeListener(this);

        backarrowActionbarImageview = (ImageView) mBaseActivity.findViewById(R.id.back);
        backarrowActionbarImageview.setOnClickListener(this);

        seekBar = (SeekBar) view.findViewById(R.id.seekBar);
        // A local copy with the same #0.00 pattern, captured by the seek bar listener below.
        final DecimalFormat seekValueFormat = new DecimalFormat("#0.00");

        // Sets the seek bar max to 475 and writes the end labels before any load sets a progress.
        // parseValertAlertData calls it again before applying the loaded radius.
        setDistanceUnit();

        int max = seekBar.getMax();

        // Maps progress to a radius. With max 475, progress 0 gives 0.25 and 475 gives 5.00; for
        // example, progress 100 gives 1.25. It fires for user drags and also for setProgress calls
        // from a load or a deactivation.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                String distanceUnit = securePreferences.getString(Utils.DISTANCE_UNIT);
                // each progress step is 0.01 above the 0.25 minimum
                if (distanceUnit == null || distanceUnit.equalsIgnoreCase("Miles")) {
                    // The miles and kilometer branches apply the same formula, so the value is
                    // simply in whichever unit the screen displays. The sum is passed through
                    // AppUtils.mathRoundToTwodigitsAfterPoint as a string and parsed back to a
                    // double.
                    mSeekValue = Double.parseDouble(AppUtils.mathRoundToTwodigitsAfterPoint(String.valueOf(progress * 0.01 + 0.25)));
                } else {
                    mSeekValue = Double.parseDouble(AppUtils.mathRoundToTwodigitsAfterPoint(String.valueOf(progress * 0.01 + 0.25)));
                }
                // Radius edits only recolor Done while the alert is off. While it is on, the color
                // is left to OnWidgetStateChange.
                if (!statusSwitch.isChecked() && mPrevSeekValue != mSeekValue) {
                    mDoneButton.setTextColor(ContextCompat.getColor(mSettingsActivity, R.color.nissan_blue));
                } else if (!statusSwitch.isChecked() && mPrevSeekValue == mSeekValue) {
                    mDoneButton.setTextColor(ContextCompat.getColor(mSettingsActivity, R.color.nissan_grey));
                }

                int max = seekBar.getMax();

                // A missing unit preference is treated as miles here, so the label reads, for
                // example, (1.25mi).
                if ((distanceUnit != null ? distanceUnit : "Miles").equalsIgnoreCase(Utils.KILOMETER_UNIT)) {
                    midValueTextView.setText("(" + seekValueFormat.format(mSeekValue) + "km)");
                } else {
                    midValueTextView.setText("(" + seekValueFormat.format(mSeekValue) + "mi)");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Must exist before the tasks below run, because their doInBackground methods call it.
        mSettingsManager = new SettingsManager(getActivity());

        if (AppConstants.isDemoMode) {
            String demoString = "{ \"status\" : \"SUCCESS_EXECUTION_CONFIRMED\", \"activationDateTime\" : \"2017-08-28T00:26:31.738-05:00\", \"preferences\" : { \"serviceName\" : \"GEOFENCE\", \"notificationTypes\" : [ { \"type\" : \"EmailContact\", \"category\" : \"HTML\", \"optIn\" : true }, { \"type\" : \"TelephoneNumber\", \"category\" : \"SMS\", \"optIn\" : true }, { \"type\" : \"PushNotificationAddress\", \"category\" : \"DEFAULT\", \"optIn\" : true } ] }, \"onDeviceStatus\" : false, \"statusChangeDateTime\" : \"2017-08-27T18:20:56-05:00\", \"radius\" : { \"value\" : 3, \"distanceUnit\" : \"KILOMETER\" }, \"serviceType\" : \"GEOFENCE\", \"message\" : null, \"serviceRequestId\" : \"996B1470-8729-11E7-AB6D-0050569C2F81\" }";

            // Demo mode parses a fixed response with the alert off and a radius set, and makes no
            // request. The notification switches keep the demo defaults set above.
            parseValertAlertData(demoString);
        } else {
            // Both tasks start with execute(), which on current Android runs them one after
            // another on AsyncTask's serial executor. Both responses pass through
            // parseValertAlertData and set the status switch and radius.
            new ValetAlertTask().execute();
            new valetAlertGetNotification().execute();
        }
        // Shows, then clears, any pending remote-command result that earlier tasks stored in
        // SecurePreferences.
        validateStatus();
        return view;
    }

    /**
     * Builds the combined activation body. valetRequest holds authorizationKey and radius {unit,
     * value}, and preferences holds one GEOFENCE entry that lists the push, email and SMS types
     * with their optIn flags. A JSONException is printed, and whatever was built up to that point
     * is returned.
     */
    private JSONObject prepareJSONActValAlertWithNotif() {
        JSONObject authorizationObj = null;

        JSONObject valetRequestObj = new JSONObject();
        JSONArray preferencesArray = new JSONArray();

        JSONArray notificationArray = new JSONArray();

        JSONObject pushNotificationType = new JSONObject();
        JSONObject emailType = new JSONObject();
        JSONObject smsType = new JSONObject();
        JSONObject geofenceService = new JSONObject();

        try {
            JSONObject radiusObj = new JSONObject();
            // radius
            String DISTANCE_UNIT = securePreferences.getString(Utils.DISTANCE_UNIT);
            // Any stored unit other than the miles preference is sent as KILOMETERS.
            String distanceUnit = DISTANCE_UNIT.equalsIgnoreCase(Utils.MILES_UNIT) ? "MILE" : "KILOMETERS";
            radiusObj.put("unit", distanceUnit);
            // The value is sent as a string. An untouched seek bar, where mSeekValue is 0, sends
            // mSeekMin, i.e. 0.25.
            radiusObj.put("value", mSeekValue == 0 ? String.valueOf(mSeekMin) : String.valueOf(mSeekValue));

            // Request body
            authorizationObj = new JSONObject();
            authorizationObj.put("authorizationKey", "1234");

            // putOpt skips a key only when the value is null, and radiusObj was just created, so
            // radius is always included.
            authorizationObj.putOpt("radius", radiusObj);

            valetRequestObj.put("valetRequest", authorizationObj);

            pushNotificationType.put("type", "PushNotificationAddress");
            pushNotificationType.put("category", "DEFAULT");
            pushNotificationType.put("optIn", isPushNtifChecked);

            notificationArray.put(pushNotificationType);

            emailType.put("type", "EmailContact");
            emailType.put("category", "DEFAULT");
            emailType.put("optIn", isEmailChecked);
            notificationArray.put(emailType);

            smsType.put("type", "TelephoneNumber");
            smsType.put("category", "SMS");
            smsType.put("optIn", isSMSTextChecked);

            notificationArray.put(smsType);
            geofenceService.put("serviceName", "GEOFENCE");
            geofenceService.put("notificationTypes", notificationArray);

            preferencesArray.put(geofenceService);
            valetRequestObj.put("preferences", preferencesArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        return valetRequestObj;
    }

    /**
     * Builds the activation-only body {valetRequest: {authorizationKey, radius: {unit, value}}}.
     * It follows the same unit and value rules as prepareJSONActValAlertWithNotif but has no
     * notification preferences, and a JSONException reaches the caller.
     */
    private JSONObject prepareValetAlertJson() throws JSONException {
        JSONObject authorizationObj = null;
        JSONObject rootObject = new JSONObject();
        JSONObject radiusObj = new JSONObject();
        // radius
        String DISTANCE_UNIT = securePreferences.getString(Utils.DISTANCE_UNIT);
        String distanceUnit = DISTANCE_UNIT.equalsIgnoreCase(Utils.MILES_UNIT) ? "MILE" : "KILOMETERS";
        radiusObj.put("unit", distanceUnit);
        radiusObj.put("value", mSeekValue == 0 ? String.valueOf(mSeekMin) : String.valueOf(mSeekValue));
        // Request body
        authorizationObj = new JSONObject();
        authorizationObj.put("authorizationKey", "1234");
        authorizationObj.put("radius", radiusObj);

        rootObject.put("valetRequest", authorizationObj);

        return rootObject;
    }

    /**
     * The deactivation body carries only the authorization key. DeActivateValetAlertTask
     * identifies the request by passing servicerequestId separately.
     */
    private JSONObject prepareValetAlertJsonForDeActivate() throws JSONException {
        JSONObject authorizationObj = null;
        JSONObject rootObject = new JSONObject();
        // Request body
        authorizationObj = new JSONObject();
        authorizationObj.put("authorizationKey", "1234");

        rootObject.put("valetRequest", authorizationObj);

        return rootObject;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing this field is how the task callbacks that check mSettingsActivity detect a
        // destroyed view and skip widget updates.
        mSettingsActivity = null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Called only for the user's own status switch presses. In demo mode it shows progress and
     * enables the seek bar only when the switch is turned off. Otherwise it sends an activation
     * with the current radius or a deactivation, while the switch already shows the newly chosen
     * state.
     */
    public void onSwitchHandled(final boolean isChecked) {
        if (AppConstants.isDemoMode) {
            mSettingsActivity.showProgressForDemo(getString(R.string.saving_changes));
            if (!isChecked) {
                seekBar.setEnabled(true);
            } else {
                seekBar.setEnabled(false);
            }
        } else {

            try {
                if (isChecked) {
                    JSONObject jsonObject = prepareValetAlertJson();
                    new ActivateValetAlertTask(mBaseActivity, jsonObject).execute();
                } else {
                    JSONObject jsonObject = prepareValetAlertJsonForDeActivate();
                    new DeActivateValetAlertTask(mBaseActivity, jsonObject).execute();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /* Set Distance Unit */
    private void setDistanceUnit() {

        // Reads the preference instance again instead of relying on the field set in onCreateView.
        securePreferences = SecurePreferences.getInstance(getActivity());
        String unitValue = securePreferences.getString(Utils.DISTANCE_UNIT);

        // No stored unit defaults to miles. A stored value that matches neither unit leaves
        // displayUnit and the labels as they were.
        if (unitValue == null) {
            displayUnit = "mi";
            unitValue = "Miles";
        } else {
            if (unitValue.equalsIgnoreCase(Utils.KILOMETER_UNIT)) {
                displayUnit = "km";

            } else if (unitValue.equalsIgnoreCase(Utils.MILES_UNIT)) {
                displayUnit = "mi";
            }
        }

        // Both unit branches set the same numbers: 475 steps of 0.01 starting at 0.25. The labels
        // read 0.25km and 5km, or 0.25mi and 5mi; the (int) cast keeps 5 from printing as 5.0.
        if ((unitValue).equalsIgnoreCase(Utils.KILOMETER_UNIT)) {

            double milesVal = 5;
            seekBar.setMax(475);
            double milesVal1 = 0.25;
            initvalueTextView.setText(milesVal1 + displayUnit);
            midValueTextView.setText("(" + milesVal1 + displayUnit + ")");
            maxValueTextView.setText((int) milesVal + displayUnit);
        }
        if ((unitValue).equalsIgnoreCase(Utils.MILES_UNIT)) {

            double milesVal = 5;
            seekBar.setMax(475);
            double milesVal1 = 0.25;
            initvalueTextView.setText(milesVal1 + displayUnit);
            midValueTextView.setText("(" + milesVal1 + displayUnit + ")");
            maxValueTextView.setText((int) milesVal + displayUnit);
        }


    }

    /**
     * Sends the radius and the notification preferences together. Done uses it when the alert is
     * off and the radius changed.
     */
    public class ActivateValetAlertWithNotificationTask extends AsyncTask<Void, APIResponse, APIResponse> {
        private ActivateValetAlertWithNotificationTask() {
        }

        @Override
        public APIResponse doInBackground(Void... params) {
            // The body is built on the background thread from the current mSeekValue and the three
            // switch flags.
            return mSettingsManager.activateValetAlertWithNotifRequest(prepareJSONActValAlertWithNotif(), accountId, vin);
        }

        @Override
        public void onPostExecute(APIResponse response) {
            // Skips all UI work once the view is destroyed or the fragment is detached.
            if (mSettingsActivity != null && isAdded()) {
                AppUtils.dismissProgressDialog();
                validateStatus();
                if (response != null && response.isSuccess()) {
                    AppUtils.showAlertWithListner(mSettingsActivity,
                            mSettingsActivity.getResources().getString(R.string.success),
                            mSettingsActivity.getResources().getString(R.string.alert_update_message)).setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            // Once the success dialog closes, the preferences are reloaded after
                            // 1000 ms, again only if the fragment is still attached. The switches
                            // and baseline then show what the server stored.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (mSettingsActivity != null && isAdded()) {
                                        new valetAlertGetNotification().execute();
                                    }
                                }
                            }, 1000);

                        }
                    });
                } else {
                    // A null response does nothing beyond dismissing the progress dialog. A
                    // failure other than the network message reloads the preferences instead of
                    // showing an error.
                    if (response != null && !response.isSuccess()) {
                        int errorCode = response.getErrorCode();
                        String errorMessage = response.getErrorMessage();
                        if (errorMessage.equalsIgnoreCase(mSettingsActivity.getResources().getString(R.string.network_alert_message))) {
                            AppUtils.showNetworkAlert(mSettingsActivity, errorMessage);
                        } else {
                            // To get latest alerts
                            new valetAlertGetNotification().execute();
                        }
                    }
                }

            }
        }

        @Override
        public void onPreExecute() {
            // Runs on the main thread before doInBackground; onPostExecute dismisses the dialog.
            AppUtils.displayProgressDialog(mSettingsActivity);
        }
    }

    /**
     * Reads the on/off state and radius from a ValetAlertStatus JSON string. On disables the seek
     * bar and off enables it. The radius is converted when the server unit differs from the
     * display unit, then stored as mPrevSeekValue and shown as progress. An empty string changes
     * nothing.
     */
    private void parseValertAlertData(String responseValue) {
        Gson gson = new GsonBuilder().create();

        if (responseValue.length() > 0) {
            ValetAlertStatus dashboardControlResponse = gson.fromJson(responseValue, ValetAlertStatus.class);
            String status = dashboardControlResponse.getStatus();
            boolean valetStatus = dashboardControlResponse.isOnDeviceStatus();
            if (valetStatus) {
                statusSwitch.setChecked(true);
                seekBar.setEnabled(false);
            } else if (!valetStatus) {
                statusSwitch.setChecked(false);
                seekBar.setEnabled(true);
            }
            // Resets the max and end labels before the progress is set, so the progress applies
            // against a max of 475.
            setDistanceUnit();
            Distance distance = dashboardControlResponse.getRadius();
            if (distance != null) {
                String unit = distance.getUnit();
                seekValueSaved = distance.getValue();

                try {
                    // Only a MILE or KILOMETER server unit that differs from the display unit is
                    // converted; a matching unit is used as is. Exceptions in this block are
                    // printed and stop the remaining steps.
                    if (securePreferences.getString(Utils.DISTANCE_UNIT).equalsIgnoreCase(Utils.KILOMETER_UNIT)
                            && unit.equalsIgnoreCase("MILE")) {
                        seekValueSaved = AppUtils.convertMilesToKm(seekValueSaved);
                    }
                    if (securePreferences.getString(Utils.DISTANCE_UNIT).equalsIgnoreCase(Utils.MILES_UNIT)
                            && unit.equalsIgnoreCase("KILOMETER")) {
                        seekValueSaved = AppUtils.convertKmToMiles(seekValueSaved);
                    }
                    mPrevSeekValue = Double.parseDouble(AppUtils.mathRoundToTwodigitsAfterPoint(String.valueOf(seekValueSaved)));
                    // progress counts hundredths above the 0.25 minimum
                    seekValueSaved = mPrevSeekValue * 100 - 25;
                    // For example, a 3 km radius with kilometers displayed becomes 3.00, then 300
                    // - 25 = 275. Math.round before the cast keeps a product such as 114.9999 from
                    // truncating to 114. A changed progress fires onProgressChanged, which sets
                    // mSeekValue to the same radius.
                    seekBar.setProgress((int) Math.round(seekValueSaved));
                    if (securePreferences.getString(Utils.DISTANCE_UNIT).equalsIgnoreCase(Utils.KILOMETER_UNIT)) {
                        midValueTextView.setText("(" + seekValueFormat.format(mPrevSeekValue) + "km)");
                    } else {
                        midValueTextView.setText("(" + seekValueFormat.format(mPrevSeekValue) + "mi)");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Loads the alert's on/off state and radius. Errors are handled in this order: the network
     * message, then 401 (ForceUpdate dialog or session expiry to login), then 2001, then a generic
     * API error.
     */
    public class ValetAlertTask extends AsyncTask<Void, APIResponse, APIResponse> {
        private ValetAlertTask() {
        }

        @Override
        public APIResponse doInBackground(Void... params) {
            return mSettingsManager.getValetAlertRequest(accountId, vin);
        }

        @Override
        public void onPostExecute(APIResponse response) {
            if (mSettingsActivity != null && isAdded()) {
                if (response != null && response.isSuccess()) {
                    String responseValue = response.getResponseValue();
                    parseValertAlertData(responseValue);

                } else {
                    if (response != null && !response.isSuccess()) {
                        int errorCode = response.getErrorCode();
                        // Any failure turns the switch off before the error is shown. The switch's
                        // listener ignores this because the change is not a press.
                        statusSwitch.setChecked(false);

                        String errorMessage = response.getErrorMessage();
                        if (errorMessage.equalsIgnoreCase(mSettingsActivity.getResources().getString(R.string.network_alert_message))) {
                            AppUtils.showNetworkAlert(mSettingsActivity, errorMessage);
                        } else if (errorCode == 401) {
                            if (errorMessage.equalsIgnoreCase("ForceUpdate")) {
                                AppUtils.ForceUpdateDialog(mSettingsActivity, "Homescreen");
                            } else {
                                // Sets the app-wide first-login flag before going to the login
                                // screen.
                                AppConstants.isFirstTimeLogin = true;
                                String msg = "Session Expired";
                                Toast.makeText(mSettingsActivity, msg, Toast.LENGTH_SHORT).show();
                                mBaseActivity.navigateToLoginScreen();
                            }
                        } else if (errorCode == 2001) {
                            Utils.setShouldHideDrawerLayout(true);
                            ((TorneVioApplication) mBaseActivity.getApplicationContext()).setSvlStatus(true);
                            // Code 2001 sets the drawer flag and the application's status flag,
                            // then goes to the home screen with the response value as a string.
                            mBaseActivity.navigateToHomeScreen(response.getResponseValue().toString());
                        } else {
                            AppUtils.showAPIError(mSettingsActivity, errorMessage);
                        }

                    }
                }

            }
        }

        @Override
        public void onPreExecute() {
            AppUtils.displayAutoDismissProgressDialog(mSettingsActivity);
        }
    }

    /**
     * Loads the notification preferences together with the status and radius. It stores
     * servicerequestId for deactivation, sets the three switches, and then makes the current
     * switch states the new baseline.
     */
    public class valetAlertGetNotification extends AsyncTask<Void, APIResponse, APIResponse> {
        private valetAlertGetNotification() {
        }

        @Override
        public APIResponse doInBackground(Void... params) {
            return mSettingsManager.getValetAlertNotify(accountId, vin);
        }

        @Override
        public void onPostExecute(APIResponse response) {
            if (mSettingsActivity != null && isAdded()) {


                if (response != null && response.isSuccess()) {
                    // Pending command results are shown before the switches change.
                    validateStatus();
                    String responseValue = response.getResponseValue();
                    Gson gson = new GsonBuilder().create();
                    ValetAlertResponse mValetAlertResponse;
                    if (responseValue.length() > 0) {
                        parseValertAlertData(responseValue);
                        // The same response is parsed twice: as ValetAlertStatus for status and
                        // radius, and as ValetAlertResponse for the request id and preferences.
                        mValetAlertResponse = gson.fromJson(responseValue, ValetAlertResponse.class);
                        if (mValetAlertResponse.getServiceRequestId() != null) {
                            servicerequestId = mValetAlertResponse.getServiceRequestId();
                        }

                        if (mValetAlertResponse.getPreferences() != null) {
                            if (mValetAlertResponse.getPreferences().getNotificationTypes() != null &&
                                    mValetAlertResponse.getPreferences().getNotificationTypes().size() > 0) {
                                ArrayList<NotificationTypes> response1 = new ArrayList<>(mValetAlertResponse.getPreferences().getNotificationTypes());
                                // Each entry sets at most one switch by matching its type,
                                // ignoring case. Unknown types are skipped, and a later entry of
                                // the same type overrides an earlier one. setChecked here also
                                // triggers onCheckedChanged and its analytics event.
                                for (int i = 0; i < response1.size(); i++) {
                                    NotificationTypes mcontacts = response1.get(i);
                                    String category = mcontacts.getCategory();
                                    String type = mcontacts.getType();
                                    Boolean optIn = mcontacts.isOptIn();
                                    if (type.equalsIgnoreCase("EmailContact") && optIn.equals(true)) {

                                        System.out.println("ssstypespeed1" + type);
                                        System.out.println("sssoptinspeed1" + optIn);

                                        // set the email alert preference value
                                        emailSwitch.setChecked(true);
                                    } else if (type.equalsIgnoreCase("EmailContact") && optIn.equals(false)) {

                                        System.out.println("ssstypespeed1" + type);
                                        System.out.println("sssoptinspeed1" + optIn);

                                        // set the email alert preference value
                                        emailSwitch.setChecked(false);
                                    }
                                    if (type.equalsIgnoreCase("PushNotificationAddress") && optIn.equals(true)) {
                                        System.out.println("ssstypespeed2" + type);
                                        System.out.println("sssoptinspeed2" + optIn);

                                        // set the push alert preference value
                                        pushNotifSwitch.setChecked(true);
                                    } else if (type.equalsIgnoreCase("PushNotificationAddress") && optIn.equals(false)) {
                                        System.out.println("ssstypespeed2" + type);
                                        System.out.println("sssoptinspeed2" + optIn);

                                        // set the push alert preference value
                                        pushNotifSwitch.setChecked(false);
                                    }
                                    if (type.equalsIgnoreCase("TelephoneNumber") && optIn.equals(true)) {
                                        System.out.println("ssstypespeed3" + type);
                                        System.out.println("sssoptinspeed3" + optIn);

                                        // set the text alert preference value
                                        smsTextSwitch.setChecked(true);
                                    } else if (type.equalsIgnoreCase("TelephoneNumber") && optIn.equals(false)) {
                                        System.out.println("ssstypespeed3" + type);
                                        System.out.println("sssoptinspee3d" + optIn);

                                        // set the text alert preference value
                                        smsTextSwitch.setChecked(false);
                                    }

                                }
                            }
                        }
                    }
                    AppUtils.dismissProgressDialog();

                } else {

                    AppUtils.dismissProgressDialog();

                    int errorCode = response.getErrorCode();

                    String errorMessage = response.getErrorMessage();
                    if (errorMessage.equalsIgnoreCase(mSettingsActivity.getResources().getString(R.string.network_alert_message))) {
                        AppUtils.showNetworkAlert(mSettingsActivity, errorMessage);
                    } else if (errorCode == 401) {
                        // no alert is shown for 401 here
                    } else if (errorCode == 2001) {
                        // Uses mSettingsActivity where the other tasks use mBaseActivity; both
                        // were assigned from the same getActivity() result.
                        Utils.setShouldHideDrawerLayout(true);
                        ((TorneVioApplication) mSettingsActivity.getApplicationContext()).setSvlStatus(true);
                        mSettingsActivity.navigateToHomeScreen(response.getResponseValue().toString());
                    } else {
                        AppUtils.showAPIError(mSettingsActivity, errorMessage);
                    }

                }
                // Runs after success and after failure. The chained assignments copy each switch
                // into both its flag and its baseline, so OnWidgetStateChange then turns Done
                // grey.
                isPrevPushNtifChecked = isPushNtifChecked = pushNotifSwitch.isChecked();
                isPrevEmailChecked = isEmailChecked = emailSwitch.isChecked();
                isPrevSMSTextChecked = isSMSTextChecked = smsTextSwitch.isChecked();
                OnWidgetStateChange();
            } else {
                AppUtils.dismissProgressDialog();
            }
        }

        @Override
        public void onPreExecute() {
            AppUtils.displayAutoDismissProgressDialog(mSettingsActivity);
        }
    }

    /**
     * Activates the alert with the radius-only body from onSwitchHandled. On a confirmed success
     * it starts ValetEnableDisableStatus for the returned serviceRequestId.
     */
    public class ActivateValetAlertTask extends AsyncTask<Void, APIResponse, APIResponse> {
        private Context mContext;
        private JSONObject json;

        public ActivateValetAlertTask(Context mContext, JSONObject json) {
            this.mContext = mContext;
            this.json = json;
        }

        @Override
        public APIResponse doInBackground(Void... params) {
            return mSettingsManager.activateValetAlertRequest(json, accountId, vin);
        }

        @Override
        public void onPostExecute(APIResponse response) {
            if (mSettingsActivity != null && isAdded()) {
                AppUtils.dismissProgressDialog();
                validateStatus();

                if (response != null && response.isSuccess()) {
                    String responseValue = response.getResponseValue();
                    if (responseValue.length() > 0) {
                        try {
                            String status = null;
                            org.json.JSONObject vcsJson_ = new org.json.JSONObject(responseValue);

                            // get throws JSONException when messageDeliveryStatus is missing. The
                            // catch below handles it, and the switch is left as the user set it.
                            status = vcsJson_.get("messageDeliveryStatus").toString();
                            mStatusRes = status;
                            if (mStatusRes.equalsIgnoreCase("success")) {
                                // Successfully activated Alerts
                                statusSwitch.setChecked(true);
                                seekBar.setEnabled(false);
                                try {
                                    vcsJson_ = new org.json.JSONObject(response.getResponseValue());

                                    // Request ID for success
                                    String requestId = vcsJson_.optString("serviceRequestId");
                                    serviceRequestIdValue = requestId;

                                    // Hitting Active Valet Request get Status
                                    new ValetEnableDisableStatus("ActiveValet").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                } catch (org.json.JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Failure Activated Alerts
                                statusSwitch.setChecked(false);
                                seekBar.setEnabled(true);
                                // Any status other than success reverts the switch to off,
                                // re-enables the seek bar and shows an activation failure alert.
                                AppUtils.showCommonAlert(mSettingsActivity, "Activation Failure");
                            }

                            if (mStatusRes.equalsIgnoreCase("success")) {
                                AppUtils.showAlertWithListner(mSettingsActivity,
                                        mSettingsActivity.getResources().getString(R.string.success),
                                        mSettingsActivity.getResources().getString(R.string.alert_update_message)
                                );
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    if (response != null && !response.isSuccess()) {
                        int errorCode = response.getErrorCode();
                        String errorMessage = response.getErrorMessage();
                        if (errorMessage.equalsIgnoreCase(mSettingsActivity.getResources().getString(R.string.network_alert_message))) {
                            AppUtils.showNetworkAlert(mSettingsActivity, errorMessage);
                        } else if (errorCode == 401) {
                            if (errorMessage.equalsIgnoreCase("ForceUpdate")) {
                                AppUtils.ForceUpdateDialog(mSettingsActivity, "Homescreen");
                            } else {
                                AppConstants.isFirstTimeLogin = true;
                                Toast.makeText(mSettingsActivity, "Session Expired", Toast.LENGTH_SHORT).show();
                                mBaseActivity.navigateToLoginScreen();
                            }
                        } else if (errorCode == 2001) {
                            Utils.setShouldHideDrawerLayout(true);
                            ((TorneVioApplication) mBaseActivity.getApplicationContext()).setSvlStatus(true);
                            mBaseActivity.navigateToHomeScreen(response.getResponseValue().toString());
                        } else {
                            AppUtils.showAPIError(mSettingsActivity, errorMessage);
                        }

                    }
                }
            }
        }

        @Override
        public void onPreExecute() {
            AppUtils.displayAutoDismissProgressDialog(mSettingsActivity);
        }
    }

    //--inner class to obtain, execute and handle response from the valet alert de-activation webservice
    public class DeActivateValetAlertTask extends AsyncTask<Void, APIResponse, APIResponse> {
        private Context mContext;
        private JSONObject json;


        public DeActivateValetAlertTask(Context mContext, JSONObject json) {
            this.mContext = mContext;

            this.json = json;
        }

        @Override
        public APIResponse doInBackground(Void... params) {
            // servicerequestId is whatever the last preference load stored, so a deactivation
            // relies on valetAlertGetNotification having run before it.
            return mSettingsManager.deActivateValetAlertRequest(json, accountId, vin, servicerequestId);
        }

        @Override
        public void onPostExecute(APIResponse response) {
            if (mSettingsActivity != null && isAdded()) {
                AppUtils.dismissProgressDialog();
                validateStatus();

                if (response != null && response.isSuccess()) {
                    String responseValue = response.getResponseValue();
                    if (responseValue.length() > 0) {
                        try {
                            JSONObject responseJSON = new JSONObject(responseValue);
                            mStatusRes = responseJSON.getString("messageDeliveryStatus");
                            if (mStatusRes.equalsIgnoreCase("success")) {
                                // Successfully deactivated Alerts
                                statusSwitch.setChecked(false);
                                // radius can be changed again
                                seekBar.setEnabled(true);
                                // Progress 0 fires onProgressChanged when the progress changes,
                                // setting mSeekValue to 0.25 and the label to (0.25km) or
                                // (0.25mi).
                                seekBar.setProgress(0);

                                serviceRequestIdValue = responseJSON.optString("serviceRequestId");
                                // Hitting Inactive Valet Request get Status
                                new ValetEnableDisableStatus("InactiveValet").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            } else {
                                // Failure Deactivated Alerts
                                AppUtils.showCommonAlert(mSettingsActivity, "Deactivation Failure");
                            }
                            if (mStatusRes.equalsIgnoreCase("success")) {
                                AppUtils.showAlertWithListner(mSettingsActivity,
                                        mSettingsActivity.getResources().getString(R.string.success),
                                        mSettingsActivity.getResources().getString(R.string.alert_update_message)
                                );
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    if (response != null && !response.isSuccess()) {
                        int errorCode = response.getErrorCode();
                        String errorMessage = response.getErrorMessage();
                        if (errorMessage.equalsIgnoreCase(mSettingsActivity.getResources().getString(R.string.network_alert_message))) {
                            AppUtils.showNetworkAlert(mSettingsActivity, errorMessage);
                        } else if (errorCode == 401) {
                            if (errorMessage.equalsIgnoreCase("ForceUpdate")) {
                                AppUtils.ForceUpdateDialog(mSettingsActivity, "Homescreen");
                            } else {
                                AppConstants.isFirstTimeLogin = true;
                                Toast.makeText(mSettingsActivity, "Session Expired", Toast.LENGTH_SHORT).show();
                                mBaseActivity.navigateToLoginScreen();
                            }
                        } else if (errorCode == 604) {
                            String errMsg = getString(R.string.err_604);
                            AppUtils.showAPIError(mSettingsActivity, errMsg);
                        } else if (errorCode == 2001) {
                            Utils.setShouldHideDrawerLayout(true);
                            ((TorneVioApplication) mBaseActivity.getApplicationContext()).setSvlStatus(true);
                            mBaseActivity.navigateToHomeScreen(response.getResponseValue().toString());
                        } else {
                            AppUtils.showAPIError(mSettingsActivity, errorMessage);
                        }

                    }
                }
            }
        }

        @Override
        public void onPreExecute() {
            AppUtils.displayAutoDismissProgressDialog(mSettingsActivity);
        }
    }

    /**
     * Checks the outcome of an activation or deactivation once, using the vehicle's VIN and the
     * serviceRequestIdValue stored by that request; requestedAction is "ActiveValet" or
     * "InactiveValet".
     */
    public class ValetEnableDisableStatus extends AsyncTask<Void, APIResponse, APIResponse> {
        public String requestedAction;

        public ValetEnableDisableStatus(String requestedAction) {
            this.requestedAction = requestedAction;
        }

        @Override
        public APIResponse doInBackground(Void... params) {
            return mVehicleControlManager.getRemoteRequestStatus(vin, serviceRequestIdValue);
        }

        @Override
        public void onPostExecute(APIResponse response) {
            // Only a successful status response is handled. The UI calls that follow are guarded
            // by isAdded and isVisible rather than by mSettingsActivity.
            if (response != null && response.isSuccess()) {
                if (isAdded()) {
                    validateStatus();
                }
                String execStatus, requestedStatus;
                try {
                    final JSONObject responseJson = new JSONObject(response.getResponseValue());
                    execStatus = responseJson.optString("executedStatus");
                    requestedStatus = responseJson.optString("requestedState");

                    // executedStatus must contain SUCCESS. requestedState is then compared,
                    // ignoring case, with ACTIVEValet or INACTIVEValet, so ACTIVEVALET also
                    // matches.
                    if (execStatus.contains("SUCCESS")) {
                        if (requestedStatus.equalsIgnoreCase("ACTIVEValet")) {
                            // The success flag is written first and set to failure only after the
                            // alert is shown. If the fragment is not visible, the flag stays, and
                            // a later validateStatus call shows it once.
                            securePreferences.put("VALET_ENABLE_STATUS", "success");
                            if (isVisible()) {
                                AppUtils.showCommonAlertStatus(mSettingsActivity,
                                        getString(R.string.valet_enable_success));
                                securePreferences.put("VALET_ENABLE_STATUS", "failure");
                            }
                        }
                        if (requestedStatus.equalsIgnoreCase("INACTIVEValet")) {
                            securePreferences.put("VALET_DISABLE_STATUS", "success");
                            if (isVisible()) {
                                AppUtils.showCommonAlertStatus(mSettingsActivity,
                                        getString(R.string.valet_disable_success));
                                securePreferences.put("VALET_DISABLE_STATUS", "failure");
                            }
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }

        @Override
        public void onPreExecute() {
        }
    }

    /**
     * Shows one alert for each status key whose stored value equals SUCCESS, ignoring case, then
     * overwrites that value with failure so each result appears only once. Keys ending in _FAILED
     * also hold SUCCESS to mean a failure is waiting to be shown. The checks run in a fixed order,
     * so several pending results open several alerts, and a missing key is skipped.
     */
    private void validateStatus() {
        if (securePreferences.getString("DOORLOCK_STATUS") != null && securePreferences.getString("DOORLOCK_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity,
                    getString(R.string.door_lock_success));
            securePreferences.put("DOORLOCK_STATUS", "failure");

        }
        if (securePreferences.getString("DOORUNLOCK_STATUS") != null && securePreferences.getString("DOORUNLOCK_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity,
                    getString(R.string.door_unlock_success));
            securePreferences.put("DOORUNLOCK_STATUS", "failure");

        }
        if (securePreferences.getString("DOORLOCK_STATUS_FAILED") != null && securePreferences.getString("DOORLOCK_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity,
                    getString(R.string.door_lock_failure));
            securePreferences.put("DOORLOCK_STATUS_FAILED", "failure");

        }
        if (securePreferences.getString("DOORUNLOCK_STATUS_FAILED") != null && securePreferences.getString("DOORUNLOCK_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity,
                    getString(R.string.door_unlock_failure));
            securePreferences.put("DOORUNLOCK_STATUS_FAILED", "failure");

        }
        if (securePreferences.getString("LIGHTS_STATUS") != null && securePreferences.getString("LIGHTS_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity,
                    getString(R.string.light_success));
            securePreferences.put("LIGHTS_STATUS", "failure");

        }
        if (securePreferences.getString("LIGHTS_STATUS_FAILED") != null && securePreferences.getString("LIGHTS_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity,
                    getString(R.string.light_failure));
            securePreferences.put("LIGHTS_STATUS_FAILED", "failure");

        }
        if (securePreferences.getString("HORNLIGHTS_STATUS") != null && securePreferences.getString("HORNLIGHTS_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity,
                    getString(R.string.horn_success));
            securePreferences.put("HORNLIGHTS_STATUS", "failure");

        }
        if (securePreferences.getString("HORNLIGHTS_STATUS_FAILED") != null && securePreferences.getString("HORNLIGHTS_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.horn_failure));
            securePreferences.put("HORNLIGHTS_STATUS_FAILED", "failure");

        }
        if (securePreferences.getString("CLIMATEON_STATUS") != null && securePreferences.getString("CLIMATEON_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity,
                    getString(R.string.climate_on_success));
            securePreferences.put("CLIMATEON_STATUS", "failure");

        }
        if (securePreferences.getString("CLIMATEON_STATUS_FAILED") != null && securePreferences.getString("CLIMATEON_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity,
                    getString(R.string.climate_on_failure));
            securePreferences.put("CLIMATEON_STATUS_FAILED", "failure");

        }
        if (securePreferences.getString("CLIMATEOFF_STATUS") != null && securePreferences.getString("CLIMATEOFF_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity,
                    getString(R.string.climate_off_success));
            securePreferences.put("CLIMATEOFF_STATUS", "failure");

        }
        if (securePreferences.getString("CLIMATEOFF_STATUS_FAILED") != null && securePreferences.getString("CLIMATEOFF_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity,
                    getString(R.string.climate_off_failure));
            securePreferences.put("CLIMATEOFF_STATUS_FAILED", "failure");

        }
        if (securePreferences.getString("CHARGING_STATUS") != null && securePreferences.getString("CHARGING_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity,
                    getString(R.string.charging_success));
            securePreferences.put("CHARGING_STATUS", "failure");

        }
        if (securePreferences.getString("CHARGING_STATUS_FAILED") != null && securePreferences.getString("CHARGING_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity,
                    getString(R.string.charging_failure));
            securePreferences.put("CHARGING_STATUS_FAILED", "failure");

        }
        // The curfew, speed and boundary messages insert the alert name stored under the matching
        // _NAME or _NAME_FAILED key between two fixed text parts.
        if (securePreferences.getString("CURFEW_ENABLE_STATUS") != null && securePreferences.getString("CURFEW_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity,
                    getString(R.string.curfew_alert_first)+" " + securePreferences.getString("CURFEW_ENABLE_NAME") + " "+getString(R.string.curfew_alert_activated));
            securePreferences.put("CURFEW_ENABLE_STATUS", "failure");
        }
        if (securePreferences.getString("CURFEW_DISABLE_STATUS") != null && securePreferences.getString("CURFEW_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity,
                    getString(R.string.curfew_alert_first)+" " + securePreferences.getString("CURFEW_DISABLE_NAME") + " " + getString(R.string.curfew_alert_deactivated) );
            securePreferences.put("CURFEW_DISABLE_STATUS", "failure");

        }
        if (securePreferences.getString("CURFEW_ENABLE_STATUS_FAILED") != null && securePreferences.getString("CURFEW_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity,
                    "The Curfew Alert " +  securePreferences.getString("CURFEW_ENABLE_NAME_FAILED") + " failed to get activated on your vehicle.");

            securePreferences.put("CURFEW_ENABLE_STATUS_FAILED", "failure");

        }
        if (securePreferences.getString("CURFEW_DISABLE_STATUS_FAILED") != null && securePreferences.getString("CURFEW_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity,
                    "The Curfew Alert " +  securePreferences.getString("CURFEW_DISABLE_NAME_FAILED") + " failed to get deactivated on your vehicle." );
            securePreferences.put("CURFEW_DISABLE_STATUS_FAILED", "failure");
        }
        if (securePreferences.getString("SPEED_ENABLE_STATUS") != null && securePreferences.getString("SPEED_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity,
                    getString(R.string.speed_alert_first)+" " + securePreferences.getString("SPEED_ENABLE_NAME") + " "+getString(R.string.speed_alert_activated));
            securePreferences.put("SPEED_ENABLE_STATUS", "failure");
        }
        if (securePreferences.getString("SPEED_DISABLE_STATUS") != null && securePreferences.getString("SPEED_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity,
                    getString(R.string.speed_alert_first)+" " +  securePreferences.getString("SPEED_DISABLE_NAME") + " " + getString(R.string.speed_alert_deactivated));
            securePreferences.put("SPEED_DISABLE_STATUS", "failure");
        }
        if (securePreferences.getString("SPEED_ENABLE_STATUS_FAILED") != null && securePreferences.getString("SPEED_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity,
                    "The Speed Alert " + securePreferences.getString("SPEED_ENABLE_NAME_FAILED") + " failed to get activated on your vehicle.");

            securePreferences.put("SPEED_ENABLE_STATUS_FAILED", "failure");

        }
        if (securePreferences.getString("SPEED_DISABLE_STATUS_FAILED") != null && securePreferences.getString("SPEED_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity,
                    "The Speed Alert " + securePreferences.getString("SPEED_DISABLE_NAME_FAILED") + " failed to get deactivated on your vehicle."  );
            securePreferences.put("SPEED_DISABLE_STATUS_FAILED", "failure");
        }
        if (securePreferences.getString("BOUNDARY_ENABLE_STATUS") != null && securePreferences.getString("BOUNDARY_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity,
                    getString(R.string.boundary_alert_first)+" " + securePreferences.getString("BOUNDARY_ENABLE_NAME") + " "+getString(R.string.boundary_alert_activated) );
            securePreferences.put("BOUNDARY_ENABLE_STATUS", "failure");
        }
        if (securePreferences.getString("BOUNDARY_DISABLE_STATUS") != null && securePreferences.getString("BOUNDARY_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity,
                    getString(R.string.boundary_alert_first)+" " + securePreferences.getString("BOUNDARY_DISABLE_NAME") + " " + getString(R.string.boundary_alert_deactivated));
            securePreferences.put("BOUNDARY_DISABLE_STATUS", "failure");
        }
        if (securePreferences.getString("BOUNDARY_ENABLE_STATUS_FAILED") != null && securePreferences.getString("BOUNDARY_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity,
                    "The Boundary Alert " + securePreferences.getString("BOUNDARY_ENABLE_NAME_FAILED") + " failed to get activated on your vehicle.");

            securePreferences.put("BOUNDARY_ENABLE_STATUS_FAILED", "failure");

        }
        if (securePreferences.getString("BOUNDARY_DISABLE_STATUS_FAILED") != null && securePreferences.getString("BOUNDARY_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity,
                    "The Boundary Alert " + securePreferences.getString("BOUNDARY_DISABLE_NAME_FAILED") + " failed to get deactivated on your vehicle."  );
            securePreferences.put("BOUNDARY_DISABLE_STATUS_FAILED", "failure");
        }
        // ValetEnableDisableStatus writes these valet keys in lowercase. They still match here
        // because the comparison ignores case.
        if (securePreferences.getString("VALET_ENABLE_STATUS") != null && securePreferences.getString("VALET_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.valet_enable_success));
            securePreferences.put("VALET_ENABLE_STATUS", "failure");
        }
        if (securePreferences.getString("VALET_DISABLE_STATUS") != null && securePreferences.getString("VALET_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.valet_disable_success));
            securePreferences.put("VALET_DISABLE_STATUS", "failure");
        }if (securePreferences.getString("VALET_ENABLE_STATUS_FAILED") != null && securePreferences.getString("VALET_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.valet_enable_failure));
            securePreferences.put("VALET_ENABLE_STATUS_FAILED", "failure");
        }
        if (securePreferences.getString("VALET_DISABLE_STATUS_FAILED") != null && securePreferences.getString("VALET_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.valet_disable_failure));
            securePreferences.put("VALET_DISABLE_STATUS_FAILED", "failure");
        }

    }

    /**
     * Baseline notification states from the last preference load or demo save. The Done color and
     * the save logic compare the current flags against them.
     */
    private boolean isPrevPushNtifChecked = false, isPrevEmailChecked = false;
    private boolean isSMSTextChecked = false;
    private boolean isPrevSMSTextChecked = false;

    /**
     * Grey means all three notification flags match the baseline, and blue means at least one
     * differs. The radius is not considered here, so a switch change recomputes the color from the
     * flags alone, even after onProgressChanged has turned Done blue.
     */
    @Override
    public void OnWidgetStateChange() {
        if (isPrevPushNtifChecked == isPushNtifChecked && isPrevEmailChecked == isEmailChecked && isPrevSMSTextChecked == isSMSTextChecked) {
            mDoneButton.setTextColor(ContextCompat.getColor(mSettingsActivity, R.color.nissan_grey));
        } else {
            mDoneButton.setTextColor(ContextCompat.getColor(mSettingsActivity, R.color.nissan_blue));
        }
    }

}
