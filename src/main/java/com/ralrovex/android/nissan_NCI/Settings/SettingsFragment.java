/*
 * Builds the main settings screen and forwards row taps to the hosting SettingsActivity, which
 * must also implement OnFragmentInteractionListener. onCreateView restores the remember-me,
 * keep-logged-in and fingerprint switches from SecurePreferences, or forces them off in demo mode.
 * It also fills the alert list from two parallel string arrays and shows or hides the safety and
 * Touch ID rows by the stored model year and fingerprint hardware. onCheckedChanged writes each
 * switch back to SecurePreferences and reports analytics, and the fingerprint switch can open an
 * enrollment dialog whose buttons are handled by onClick. The static Utils fingerprint flags are
 * shared by displayTouchID, onCheckedChanged and onClick.
 */
package com.ralrovex.android.nissan_NCI.Settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan_NCI.AppConstants;
import com.ralrovex.android.nissan_NCI.HomeScreen.Adapters.AlertAdapter;
import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.Utilities.AnalyticsData;
import com.ralrovex.android.nissan_NCI.Utilities.AppUtils;
import com.ralrovex.android.nissan_NCI.Utils;

import java.util.ArrayList;

import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

public class SettingsFragment extends Fragment implements AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private LinearLayout mSafetySecurityLayout;
    public SwitchCompat mRememberMe, mKeepMeLogged, mFingerPrintSwitch;
    private RelativeLayout mLanguageInputLayout, mUnitsOfMeasurementLayout, mTimeZoneLayout;
    private RelativeLayout mTouchFingerPrintLayout, mEnvironmentLayout, mTouchID;
    private TextView notificationpref, mAboutTheAppTextView;
    private SettingsActivity mSettingsActivity;
    private OnFragmentInteractionListener mListener;
    private Bundle bundle;
    /**
     * Kept in the same order as the adapter rows, so onItemClick can look an alert up by its list
     * position.
     */
    private ArrayList<AlertType> alertList;
    private ListView mAlertList;
    private String[] alertNames, alertStatus;
    /**
     * Model year parsed from preferences; 2018 or later shows the safety and Touch ID rows.
     */
    private int model;
    private SecurePreferences preferences;
    private View mViewAboveFingerPrint;
    private TextView yesTextView, noTextView;
    private AlertDialog.Builder dialogBuilder;
    private LayoutInflater inflater;
    private View dialogView;
    /**
     * Created in createEnrollFingerPrintDialog and dismissed from onClick, which expects it to
     * exist when a dialog button is pressed.
     */
    private AlertDialog mAlertDialog1;
    private boolean isFPRegistered;
    private boolean isFPHWAvailable;
    private TextView fingerPrintDialogMsgTextView, dialogTitleTextview;
    private AnalyticsData analytics;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast to SettingsActivity runs before the listener check, so a host that is not a
        // SettingsActivity fails here with ClassCastException rather than with the
        // RuntimeException below.
        mSettingsActivity = (SettingsActivity) context;
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
        mSettingsActivity.adjustFontScale(context.getResources().getConfiguration());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.settings_fragment, container, false);
        analytics = new AnalyticsData(getActivity());
        // A new list on each view creation keeps populateAlertList from appending a second set of
        // rows when the view is rebuilt.
        alertList = new ArrayList<AlertType>();
        alertNames = mSettingsActivity.getResources().getStringArray(R.array.alert_types);
        alertStatus = mSettingsActivity.getResources().getStringArray(R.array.alert_status);

        preferences = SecurePreferences.getInstance(getContext());
        ((SettingsActivity) getActivity()).initAppBar(true, false, false, false, false, false,true);
        ((SettingsActivity) getActivity()).setTitle(getString(R.string.settingsTitle));

        mViewAboveFingerPrint = view.findViewById(R.id.view5);
        mSafetySecurityLayout = (LinearLayout) view.findViewById(R.id.sxm_layout);
        mTouchID = (RelativeLayout) view.findViewById(R.id.touch_id);
        mTouchID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each row tap passes the text of a string resource to the activity as the screen
                // name.
                getSettingsActivity(SettingsFragment.this).onFragmentInteraction(getSettingsActivity(SettingsFragment.this).getResources().getString(R.string.fingerprint));
            }
        });
        // parseInt throws NumberFormatException if the stored model year is missing or not
        // numeric: "2019" gives 2019, while "" throws.
        model = Integer.parseInt(preferences.getString(Utils.MODEL_YEAR));

        mAboutTheAppTextView = (TextView) view.findViewById(R.id.about_the_app);
        mRememberMe = (SwitchCompat) view.findViewById(R.id.rememberme_switch);
        mKeepMeLogged = (SwitchCompat) view.findViewById(R.id.keepme_loggedin_switch);
        mFingerPrintSwitch = (SwitchCompat) view.findViewById(R.id.finger_print_switch);
        // In demo mode all three switches start off and nothing is read from storage.
        if (AppConstants.isDemoMode) {
            mKeepMeLogged.setChecked(false);
            mRememberMe.setChecked(false);
            mFingerPrintSwitch.setChecked(false);

        } else {

            boolean isKeepMeLogged = preferences.getBoolean(Utils.KEEP_ME_LOGGED), isRemberMe = preferences.getBoolean(Utils.REMEMBER_ME);
            mKeepMeLogged.setChecked(isKeepMeLogged);
            mRememberMe.setChecked(isRemberMe);
            mFingerPrintSwitch.setChecked(preferences.getBoolean("fpSwitchStatus"));
            // TOUCH_ID_FINGERPRINT is rewritten to mirror fpSwitchStatus on every view creation,
            // so the two keys agree when the screen opens.
            if (preferences.getBoolean("fpSwitchStatus"))
                preferences.put(Utils.TOUCH_ID_FINGERPRINT, true);
            else
                preferences.put(Utils.TOUCH_ID_FINGERPRINT, false);
        }
        // Listeners are attached after the switches are set from storage, so restoring them
        // does not run onCheckedChanged.
        mKeepMeLogged.setOnCheckedChangeListener(this);
        // Each switch is handled by the same onCheckedChanged, keyed on its view id.
        mRememberMe.setOnCheckedChangeListener(this);
        mFingerPrintSwitch.setOnCheckedChangeListener(this);
        mAboutTheAppTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getSettingsActivity(SettingsFragment.this).onFragmentInteraction(getSettingsActivity(SettingsFragment.this).getResources().getString(R.string.about_app));
            }
        });
        mLanguageInputLayout = (RelativeLayout) view.findViewById(R.id.language_input_layout);
        mLanguageInputLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getSettingsActivity(SettingsFragment.this).onFragmentInteraction(getSettingsActivity(SettingsFragment.this).getResources().getString(R.string.language_input));

            }
        });
        mUnitsOfMeasurementLayout = (RelativeLayout) view.findViewById(R.id.unitsofmeasurement_input_layout);
        mUnitsOfMeasurementLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getSettingsActivity(SettingsFragment.this).onFragmentInteraction(getSettingsActivity(SettingsFragment.this).getResources().getString(R.string.unitsofmeasurement_input));
            }
        });
        mTimeZoneLayout = (RelativeLayout) view.findViewById(R.id.timezone_layout);
        mTimeZoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getSettingsActivity(SettingsFragment.this).onFragmentInteraction(getSettingsActivity(SettingsFragment.this).getResources().getString(R.string.timezone));
            }
        });
        notificationpref = (TextView) view.findViewById(R.id.notification_text);
        notificationpref.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Notifications open only if "telematicsenabled" is null or equals "Y" ignoring
                // case; any other value, such as "N", shows the widget_expiry error instead.
                if (getPreferences(SettingsFragment.this).getString("telematicsenabled") != null && !getPreferences(SettingsFragment.this).getString("telematicsenabled").equalsIgnoreCase("Y")) {
                    AppUtils.showAPIError(getSettingsActivity(SettingsFragment.this), getResources().getString(R.string.widget_expiry));
                } else {
                    getSettingsActivity(SettingsFragment.this).onFragmentInteraction(getSettingsActivity(SettingsFragment.this).getResources().getString(R.string.notifications));
                }
            }
        });
        // Model years before 2018, e.g. 2017, hide the safety section, the Touch ID row and the
        // divider above it; 2018 and later show them, though displayTouchID may then hide the
        // Touch ID row again.
        if (model < 2018) {

            mSafetySecurityLayout.setVisibility(View.GONE);
            mTouchID.setVisibility(View.GONE);
            mViewAboveFingerPrint.setVisibility(View.GONE);
        } else {
            mSafetySecurityLayout.setVisibility(View.VISIBLE);
            mTouchID.setVisibility(View.VISIBLE);
            mViewAboveFingerPrint.setVisibility(View.VISIBLE);
        }
        mAlertList = view.findViewById(R.id.alertList);

        mAlertList.setOnItemClickListener(this);

        populateAlertList();
        // Must run after populateAlertList, since it sizes the list from the adapter set there.
        setListViewHeightBasedOnChildren(mAlertList);

        displayTouchID();

        analytics.startTrackStateSubYear(getActivity().getResources().getString(R.string.settings_small), getActivity().getResources().getString(R.string.settings_small), getActivity().getResources().getString(R.string.global_nav));

        return view;
    }

    /**
     * Builds and shows a fresh dialog on each call, replacing the previous builder and dialog
     * references. This fragment is the click listener for the yes and no texts, so the user's
     * choice arrives in onClick.
     */
    private void createEnrollFingerPrintDialog() {

        dialogBuilder = new AlertDialog.Builder((SettingsActivity) getActivity());

        inflater = getActivity().getLayoutInflater();
        dialogView = inflater.inflate(R.layout.dialog_fingerprint_layout, null);

        yesTextView = (TextView) dialogView.findViewById(R.id.noti_dlg_yes);
        noTextView = (TextView) dialogView.findViewById(R.id.noti_dlg_no);
        dialogTitleTextview = (TextView) dialogView.findViewById(R.id.title_dialog);
        dialogTitleTextview.setText(getString(R.string.title_enroll_fp));
        fingerPrintDialogMsgTextView = (TextView) dialogView.findViewById(R.id.skip_sure);
        fingerPrintDialogMsgTextView.setText(getString(R.string.finger_print_msg_body));
        yesTextView.setOnClickListener(this);
        noTextView.setOnClickListener(this);

        dialogBuilder.setView(dialogView);

        mAlertDialog1 = dialogBuilder.create();

        mAlertDialog1.show();
    }

    /**
     * Sets the shared Utils flags from the device's fingerprint state and shows the Touch ID row
     * only when hardware exists and the model year is 2018 or later. With no hardware the row is
     * hidden whatever the year; for earlier years the returns leave the row hidden as onCreateView
     * set it.
     */
    private void displayTouchID() {

        if (!AppUtils.isFingerPrintHardwareAvailable((SettingsActivity) getActivity())) // no fingerprint hardware
        {
            // Disable TouchID
            mTouchID.setVisibility(View.GONE);
            Utils.isFingerprintHWAvailable = false;
            Utils.isFingerprintRegistered= false;

        } else if (AppUtils.isFingerPrintHardwareAvailable((SettingsActivity) getActivity()) && !AppUtils.isFingerPrintHasEnrolled((SettingsActivity) getActivity())) // Hardware available but no fingerprint
        {
            Utils.isFingerprintHWAvailable = true;
            Utils.isFingerprintRegistered = false;

            if (model >= 2018) {
                mTouchID.setVisibility(View.VISIBLE);
            } else {
                return;
            }
        } else // Hardware available with fingerprint
        {
            Utils.isFingerprintHWAvailable = true;
            Utils.isFingerprintRegistered = true;

            preferences.put(Utils.TOUCH_ID_FINGERPRINT, preferences.getBoolean(Utils.TOUCH_ID_FINGERPRINT));

            if (model >= 2018) {
                mTouchID.setVisibility(View.VISIBLE);
            } else {
                return;
            }
        }
    }

    /**
     * Pairs alertNames[i] with alertStatus[i]; the status array needs at least as many entries as
     * the names array, or the loop throws ArrayIndexOutOfBoundsException.
     */
    private void populateAlertList() {

        for (int i = 0; i < alertNames.length; i++) {
            AlertType alertObj = new AlertType(alertNames[i], alertStatus[i]);
            alertList.add(alertObj);
        }
        AlertAdapter adp = new AlertAdapter(mSettingsActivity, alertList);
        mAlertList.setAdapter(adp);
        adp.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped alert's name is passed on as the screen name.
        AlertType alertObj = alertList.get(position);
        mSettingsActivity.onFragmentInteraction(alertObj.getAlertName());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Implemented by the host activity, which receives the name of the row the user tapped.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(String fragmentName);
    }

    @Override
    public void onResume() {
        super.onResume();
        // getArguments returns the fragment's own argument bundle, so clearing "locale" makes the
        // redirect happen once: "localization" opens LanguageAndInputFragment, and later resumes
        // see "" and stay here.
        bundle = getArguments();
        if (bundle != null) {
            String fragmentName = bundle.getString("locale");
            if (!fragmentName.isEmpty()) {

                if (fragmentName.equalsIgnoreCase("localization")) {
                    bundle.putString("locale", "");
                    mSettingsActivity.setFragment(new LanguageAndInputFragment(), "");
                }

            }
        }
    }

    /**
     * Static accessor used by the anonymous click listeners; returns the activity stored in
     * onAttach.
     */
    public static SettingsActivity getSettingsActivity(SettingsFragment fragment) {
        return fragment.mSettingsActivity;
    }

    /**
     * Sums each row's measured height plus the dividers between rows and sets that as the list
     * height, so every row is laid out at once. For example, three rows of 100 px with a 2 px
     * divider give 300 + 2 × 2 = 304 px.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {

        Adapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes MeasureSpec UNSPECIFIED for both sides, letting each row report
            // its natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

        switch (compoundButton.getId()) {
            case R.id.rememberme_switch:
                // In demo mode, turning the switch on shows a notice and setChecked(false) forces
                // it off. That change calls this method again with isChecked false, which shows
                // nothing, and the second setChecked(false) changes nothing, so no further call
                // follows.
                if (AppConstants.isDemoMode) {
                    if (isChecked)
                        AppUtils.showCommonAlert(mSettingsActivity,mSettingsActivity.getString(R.string.my_profile_demo_mode));
                    mRememberMe.setChecked(false);
                } else {
                    // The stored value is read from the switch itself, which equals isChecked at
                    // this point.
                    preferences.put(Utils.REMEMBER_ME, mRememberMe.isChecked());
                    if (!mRememberMe.isChecked()) {

                        analytics.actionTrackSetting(mSettingsActivity.getString(R.string.settings_small), mSettingsActivity.getString(R.string.slidebutton_settings) + mSettingsActivity.getString(R.string.remember_me_off), mSettingsActivity.getString(R.string.settings_small), mSettingsActivity.getString(R.string.app_access_small), mSettingsActivity.getString(R.string.button_tapped));
                    } else {
                        analytics.actionTrackSetting(mSettingsActivity.getString(R.string.settings_small), mSettingsActivity.getString(R.string.slidebutton_settings) + mSettingsActivity.getString(R.string.remember_me_on), mSettingsActivity.getString(R.string.settings_small), mSettingsActivity.getString(R.string.app_access_small), mSettingsActivity.getString(R.string.button_tapped));
                    }
                }
                break;
            case R.id.keepme_loggedin_switch:
                if (AppConstants.isDemoMode) {
                    if (isChecked)
                        AppUtils.showCommonAlert(mSettingsActivity,mSettingsActivity.getString(R.string.my_profile_demo_mode));
                    mKeepMeLogged.setChecked(false);
                } else {
                    String deviceCredParams = preferences.getString(Utils.USER_PWD) + " " + preferences.getString(Utils.USER_NAME);
                    // The keep-logged-in flag is written before the analytics event for the new
                    // state is sent.
                    preferences.put(Utils.KEEP_ME_LOGGED, mKeepMeLogged.isChecked());
                    if (!mKeepMeLogged.isChecked()) {
                        analytics.actionTrackSetting(mSettingsActivity.getString(R.string.settings_small), mSettingsActivity.getString(R.string.slidebutton_settings) + mSettingsActivity.getString(R.string.keep_logged_in_off), mSettingsActivity.getString(R.string.settings_small), mSettingsActivity.getString(R.string.app_access_small), mSettingsActivity.getString(R.string.button_tapped));
                    } else {
                        analytics.actionTrackSetting(mSettingsActivity.getString(R.string.settings_small), mSettingsActivity.getString(R.string.slidebutton_settings) + mSettingsActivity.getString(R.string.keep_logged_in_on), mSettingsActivity.getString(R.string.settings_small), mSettingsActivity.getString(R.string.app_access_small), mSettingsActivity.getString(R.string.button_tapped));
                    }
                }
                break;
            case R.id.finger_print_switch:

                if (AppConstants.isDemoMode) {
                    if (isChecked)
                        AppUtils.callEVDialog(getActivity(), getActivity().getString(R.string.app_name), getActivity().getString(R.string.my_profile_demo_mode));
                    mFingerPrintSwitch.setChecked(false);
                } else {
                    // Enrollment is read again only when the switch is turned on with hardware
                    // present, so an enrollment made after displayTouchID ran is picked up.
                    if (isChecked && Utils.isFingerprintHWAvailable)
                        Utils.isFingerprintRegistered = AppUtils.isFingerPrintHasEnrolled(mSettingsActivity);
                    // Trace: switch on, hardware present, no fingerprint enrolled: the dialog is
                    // shown and the flag set to true; fpSwitchStatus then becomes true and stays
                    // so unless the user presses no.
                    if (isChecked && Utils.isFingerprintHWAvailable && !Utils.isFingerprintRegistered) {
                        createEnrollFingerPrintDialog();
                        Utils.isFingerprintRegistered = true;
                    }else if(isChecked && Utils.isFingerprintRegistered){
                        preferences.put(Utils.TOUCH_ID_FINGERPRINT, true);
                    }else if(!isChecked){
                        // Turning the switch off clears TOUCH_ID_FINGERPRINT and empties the
                        // per-user key formed from the stored user name plus "_PIN_ENTERED".
                        preferences.put(Utils.TOUCH_ID_FINGERPRINT, false);
                        preferences.put(preferences.getString(Utils.USER_NAME)+ "_PIN_ENTERED","");
                    }

                    // setChecked with the state the switch already has fires no listener, so this
                    // call does not loop back into this method.
                    mFingerPrintSwitch.setChecked(isChecked);
                    // fpSwitchStatus is the key onCreateView reads to restore the switch.
                    preferences.put("fpSwitchStatus", isChecked);

                }

                break;
        }
    }

    /**
     * Static accessor for the anonymous listeners; returns the preferences set in onCreateView.
     */
    public static SecurePreferences getPreferences(SettingsFragment fragment) {
        return fragment.preferences;
    }


    @Override
    public void onClick(View view) {
        // Yes dismisses the dialog and opens the general system Settings screen. No clears the
        // shared flag and the stored fingerprint setting; if the switch is on, unchecking it calls
        // onCheckedChanged with false, which also empties the PIN key and stores fpSwitchStatus
        // false.
        switch (view.getId()) {
            case R.id.noti_dlg_yes:
                mAlertDialog1.dismiss();
                final Intent showFPS = new Intent (android.provider.Settings.ACTION_SETTINGS);
                startActivity(showFPS);
                break;
            case R.id.noti_dlg_no:
                Utils.isFingerprintRegistered = false;
                preferences.put(Utils.TOUCH_ID_FINGERPRINT, false);
                mFingerPrintSwitch.setChecked(false);
                mAlertDialog1.dismiss();
                break;
        }
    }
}
