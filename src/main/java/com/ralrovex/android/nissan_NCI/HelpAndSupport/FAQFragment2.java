/*
 * Builds the help-and-support screen: a link into the FAQ list plus customer service, email,
 * stolen-vehicle and roadside contact rows, with phone numbers that depend on the stored country.
 * onCreateView wires these rows to onClick and reads the stored model year to decide which rows
 * and activity controls are shown. It also records a screen-view analytics state. onClick sends
 * each tap to a FAQ screen, an email or a call dialog and logs an analytics event. The preferences
 * field is first set in onCreateView, so taps that read the country depend on the view having been
 * created. onResume refreshes the FAQ label each time the screen returns.
 */
package com.ralrovex.android.nissan_NCI.HelpAndSupport;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan_NCI.AppConstants;
import com.ralrovex.android.nissan_NCI.BaseActivity;
import com.ralrovex.android.nissan_NCI.HomeScreen.Adapters.HelpAdapter;
import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.TermsAndCondition.ExpandableListAdapter;
import com.ralrovex.android.nissan_NCI.Utilities.AnalyticsData;
import com.ralrovex.android.nissan_NCI.Utilities.AppUtils;
import com.ralrovex.android.nissan_NCI.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

public class FAQFragment2 extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private List<String> listDataHeader;
    private HashMap<String, List<String>> listDataChild;
    private ExpandableListAdapter listAdapter;
    private ExpandableListView expListView;
    private int mPosition;
    private TextView mEmail, mPhone1, mPhone2, mRoadSideAssNum, customerTitle;
    private LinearLayout mEmailLayout, mPhoneLayout, mRoadsideAssistLayout, mSLVLayout;
    private TextView helpFAQ;
    private RelativeLayout helparrowRelative;
    private ArrayList<String> mHelpList;
    private ListView mHelpListView;
    /**
     * Set in onAttach and set again in onCreateView; onClick uses it for navigation and for
     * demo-mode strings.
     */
    private BaseActivity mBaseActivity;
    private AnalyticsData analytics;
    private SecurePreferences preferences;

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        mBaseActivity = (BaseActivity) getActivity();
        mBaseActivity.adjustFontScale(context.getResources().getConfiguration());

    }


    /**
     * Each tap builds a fresh AnalyticsData. The event is logged after the action has started, so
     * an exception in the action skips the event.
     */
    @Override
    public void onClick(View v) {
        AnalyticsData mAnalyticsData = new AnalyticsData(mBaseActivity);
        // In demo mode every row except the FAQ link is blocked. A demo-mode dialog is shown, and
        // the method returns before any switch case or analytics event runs.
        if (AppConstants.isDemoMode && v.getId() != R.id.help_layout) {
            AppUtils.callEVDialog(getActivity(), mBaseActivity.getString(R.string.app_name), mBaseActivity.getString(R.string.my_profile_demo_mode));
            return;
        }
        switch (v.getId()) {

            case R.id.help_layout:
                // Logs the FAQ tap, then replaces the current screen with the FAQ detail list,
                // passing no arguments.
                mAnalyticsData.actionTrackeventsmall(getActivity().getResources().getString(R.string.help_support),
                        getActivity().getResources().getString(R.string.button_help_) + getActivity().getResources().getString(R.string.faq_small),
                        getActivity().getResources().getString(R.string.help_support),
                        getActivity().getResources().getString(R.string.button_tapped));

                Fragment fragment = new FAQDetailFragment();
                mBaseActivity.setFragment(fragment, "");
                break;

            case R.id.email_layout:
                AppUtils.sendAnEmail(mBaseActivity);
                String category = getActivity().getResources().getString(R.string.help_support);
                String label = getActivity().getResources().getString(R.string.button_email) + getActivity().getResources().getString(R.string.customer_service);
                String action = getActivity().getResources().getString(R.string.email_intent);
                String name = getActivity().getResources().getString(R.string.customer_service);
                String state = getActivity().getResources().getString(R.string.button_tapped);
                mAnalyticsData.actionTrackCallType(category, label, action, name, state);
                break;


            case R.id.phone_layout:
                // Only a stored country of "Canada" (in any case) picks the Canadian number; every
                // other value uses the default customer service number. The stolen-vehicle case
                // below uses the same Canadian number, matching the text set in onCreateView.
                if ("Canada".equalsIgnoreCase(preferences.getString(Utils.COUNTRY))) {
                    AppUtils.callEVDialog(getActivity(), getString(R.string.customer_service_title), getString(R.string.myDetails_phoneno_canada));
                } else {
                    AppUtils.callEVDialog(getActivity(), getString(R.string.customer_service_title), getString(R.string.customer_service_mob));
                }
                mAnalyticsData.actionTrackCallType(getActivity().getResources().getString(R.string.help_support),
                        getActivity().getResources().getString(R.string.button_call) + getActivity().getResources().getString(R.string.customer_service),
                        getActivity().getResources().getString(R.string.call_intent),
                        getActivity().getResources().getString(R.string.customer_service),
                        getActivity().getResources().getString(R.string.button_tapped));
                break;
            case R.id.report_sv_layout:
                // Uses the same country switch as the phone row, but with the stolen-vehicle
                // title. This row is visible only for model year 2018 and later.
                if ("Canada".equalsIgnoreCase(preferences.getString(Utils.COUNTRY))) {
                    AppUtils.callEVDialog(getActivity(), getString(R.string.report_stolen_vehicle), getString(R.string.myDetails_phoneno_canada));
                } else {
                    AppUtils.callEVDialog(getActivity(), getString(R.string.report_stolen_vehicle), getString(R.string.myDetails_phoneno_1));
                }
                mAnalyticsData.actionTrackCallType(getActivity().getResources().getString(R.string.help_support),
                        getActivity().getResources().getString(R.string.button_call) + getActivity().getResources().getString(R.string.report_stolen_small),
                        getActivity().getResources().getString(R.string.call_intent),
                        getActivity().getResources().getString(R.string.report_stolen_small),
                        getActivity().getResources().getString(R.string.button_tapped));
                break;

            case R.id.roadside_assistance_layout:
                // Canada gets a dedicated roadside string, while every other country uses the
                // myDetails_phoneno string.
                if ("Canada".equalsIgnoreCase(preferences.getString(Utils.COUNTRY))) {
                    AppUtils.callEVDialog(getActivity(), getString(R.string.roadside_assistance), getString(R.string.roadside_assistance_canada));
                } else {
                    AppUtils.callEVDialog(getActivity(), getString(R.string.roadside_assistance), getString(R.string.myDetails_phoneno));
                }
                mAnalyticsData.actionTrackCallType(getActivity().getResources().getString(R.string.help_support),
                        getActivity().getResources().getString(R.string.button_call) + getActivity().getResources().getString(R.string.roadside_assistance),
                        getActivity().getResources().getString(R.string.call_intent),
                        getActivity().getResources().getString(R.string.roadside_assistance),
                        getActivity().getResources().getString(R.string.button_tapped));
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.help_and_support, container, false);
        // Loads the font from the app assets on every view creation; a missing asset file makes
        // createFromAsset throw.
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/nissanproreg-webfont.ttf");
        customerTitle = (TextView) mView.findViewById(R.id.customer_service_title);
        customerTitle.setTypeface(font, Typeface.BOLD);
        analytics = new AnalyticsData(getActivity());

        listDataChild = new HashMap<String, List<String>>();
        mBaseActivity = (BaseActivity) getActivity();
        helparrowRelative = (RelativeLayout) mView.findViewById(R.id.help_layout);
        helparrowRelative.setOnClickListener(this);
        mSLVLayout = (LinearLayout) mView.findViewById(R.id.report_sv_layout);
        mSLVLayout.setOnClickListener(this);

        AnalyticsData analyticsData = new AnalyticsData(mBaseActivity);
        preferences = SecurePreferences.getInstance(getActivity());
        String modelYearVal = preferences.getString(Utils.MODEL_YEAR);
        // The stored model year must be a numeric string, because parseInt throws
        // NumberFormatException on null or non-digit text.
        int modelYear = Integer.parseInt(modelYearVal);
        // There are three year bands. Below 2016 hides the stolen-vehicle row and the map and
        // vehicle controls; 2016 to 2017 hides the row and only the vehicle control; 2018 or later
        // shows both. For example a stored "2017" fails the first test (2017 < 2016 is false) and
        // passes the second (2017 < 2018), so the row and the vehicle control are hidden.
        if (modelYear < 2016) {
            mSLVLayout.setVisibility(View.GONE);
            mBaseActivity.hideMapAndVehicleControl();
        } else if (modelYear < 2018) {
            mSLVLayout.setVisibility(View.GONE);
            mBaseActivity.hideVehicleControl();
        } else {
            mSLVLayout.setVisibility(View.VISIBLE);
            mBaseActivity.showVehicleControl();
        }

        mBaseActivity.initAppBar(true, false, false, false, false, false, true);

        mPhoneLayout = (LinearLayout) mView.findViewById(R.id.phone_layout);
        mPhoneLayout.setOnClickListener(this);
        mPhone1 = (TextView) mView.findViewById(R.id.phone_number);
        mRoadSideAssNum = (TextView) mView.findViewById(R.id.roadside_assistance_number);
        mPhone2 = (TextView) mView.findViewById(R.id.report_sv_number);
        // The displayed numbers follow the same Canada check as onClick, so the text shown for the
        // phone and stolen-vehicle rows matches the dialog opened on tap.
        if ("Canada".equalsIgnoreCase(preferences.getString(Utils.COUNTRY))) {
            mPhone1.setText(AppUtils.formatPhone(getString(R.string.myDetails_phoneno_canada)));
            mPhone2.setText(AppUtils.formatPhone(getString(R.string.myDetails_phoneno_canada)));
            mRoadSideAssNum.setText(AppUtils.formatPhone(getString(R.string.roadside_assistance_canada)));
        } else {
            mPhone1.setText(AppUtils.formatPhone(getString(R.string.customer_service_mob)));
            // Outside Canada the roadside number is not read from a string resource; whatever text
            // the layout already holds is reformatted in place.
            mRoadSideAssNum.setText(AppUtils.formatPhone(mRoadSideAssNum.getText().toString()));
            mPhone2.setText(AppUtils.formatPhone(getString(R.string.myDetails_phoneno_1)));
        }

        mEmailLayout = (LinearLayout) mView.findViewById(R.id.email_layout);
        mEmailLayout.setOnClickListener(this);

        mRoadsideAssistLayout = (LinearLayout) mView.findViewById(R.id.roadside_assistance_layout);
        mRoadsideAssistLayout.setOnClickListener(this);

        mEmail = (TextView) mView.findViewById(R.id.email);

        String[] faq_values = getResources().getStringArray(R.array.nissan_faq_array);
        List<String> faq_valuesList = Arrays.asList(faq_values);
        mHelpList = new ArrayList<String>(faq_valuesList);
        HelpAdapter mAdapter = new HelpAdapter(getActivity(), mHelpList);
        helpFAQ = (TextView) mView.findViewById(R.id.help_faq);

        mBaseActivity.setTitle(getResources().getString(R.string.help_support_title));

        analytics.startTrackStateSubYear(getActivity().getResources().getString(R.string.help_support), getActivity().getResources().getString(R.string.help_support), getActivity().getResources().getString(R.string.global_nav));

        return mView;
    }

    /**
     * Only positions 0 to 4 open the detail screen, with the tapped position passed as the
     * "position" argument; taps at position 5 or later do nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> m, View view, int position, long l) {
        Fragment fragment = new FAQDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        if (position == 0 || position == 1 || position == 2 || position == 3 || position == 4) {
            fragment.setArguments(bundle);
           mBaseActivity.setFragment(fragment,"");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // helpFAQ is bound in onCreateView, which the lifecycle runs before onResume, so it is set
        // here. The label is reapplied on every resume with the registered sign (U+00AE) passed to
        // applySuperscript.
        String headerTxt = getString(R.string.nissan_faq_header);
        helpFAQ.setText(AppUtils.applySuperscript(headerTxt, "\u00AE"));
    }
}
