/*
 * Lets the user pick a time zone and a 12- or 24-hour time format from two spinners, and saves
 * each pick to secure preferences as soon as it is selected. onAttach keeps the hosting
 * SettingsActivity. onCreateView binds the views, loads preferences and attaches the save
 * listeners. populateSpinner then fills both spinners and finds the positions of the stored
 * values, which are applied last with setSelection.
 */
package com.ralrovex.android.nissan_NCI.Settings;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.Utils;

import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

public class TimeZoneFragment extends Fragment{

    private SettingsActivity mSettingsActivity;
    private TextView timeZoneTitle, timeZoneDisplay;
    private Spinner mTimezoneSpinner,mTimeFormatSpinner;
    /**
     * The option text is both the spinner label and the value written under the preference key, so
     * stored values are compared against these exact strings.
     */
    public String[] timeZoneOptions = {"PST", "CST", "EST", "GMT"};
    public String[] timeFormatOptions = {"12 Hour", "24 Hour"};
    private SecurePreferences preferences;
    /**
     * Index to select when no stored value matches; it stays at the first option unless
     * populateSpinner finds a match.
     */
    private int timeZoneSpinnerPosition = 0;
    private int timeFormatSpinnerPosition = 0;

    /**
     * Static accessor used by the anonymous listeners; it returns null if called before
     * onCreateView has loaded preferences.
     */
    public static SecurePreferences getPreferences(TimeZoneFragment instance) {
        return instance.preferences;
    }

    private void populateSpinner() {
        CustomAdapter customAdapterTimeZone = new CustomAdapter(getContext(), timeZoneOptions);
        mTimezoneSpinner.setDropDownWidth(1200);
        mTimezoneSpinner.setDropDownVerticalOffset(160);
        // A stored value is matched case-insensitively: a stored "est" matches index 2, so EST is
        // selected, while no match leaves the earlier position.
        if (preferences.getString(Utils.TIME_ZONE) != null) {
            for (int i = 0; i < timeZoneOptions.length; i++) {
                if (timeZoneOptions[i].equalsIgnoreCase(preferences.getString(Utils.TIME_ZONE))) {
                    timeZoneSpinnerPosition = i;
                    break;
                }
            }
        }
        mTimezoneSpinner.setAdapter(customAdapterTimeZone);
        CustomAdapter customAdapterTimeFormat = new CustomAdapter(getContext(), timeFormatOptions);
        mTimeFormatSpinner.setDropDownWidth(1200);
        mTimeFormatSpinner.setDropDownVerticalOffset(160);
        if (preferences.getString(Utils.TIME_DISPLAY) != null) {
            for (int i = 0; i < timeFormatOptions.length; i++) {
                if (timeFormatOptions[i].equalsIgnoreCase(preferences.getString(Utils.TIME_DISPLAY))) {
                    timeFormatSpinnerPosition = i;
                    break;
                }
            }
        }
        mTimeFormatSpinner.setAdapter(customAdapterTimeFormat);
    }


    private void setFont() {
        Typeface type = Typeface.createFromAsset(mSettingsActivity.getAssets(), "fonts/nissanproreg-webfont.ttf");
        timeZoneTitle.setTypeface(type);
        timeZoneDisplay.setTypeface(type);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException under any other host activity; setFont and the app
        // bar calls rely on this host.
        mSettingsActivity = (SettingsActivity) context;
        mSettingsActivity.adjustFontScale(context.getResources().getConfiguration());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.time_zone_fragment, container, false);
        timeZoneTitle = (TextView) view.findViewById(R.id.timezone_title);
        timeZoneDisplay = (TextView) view.findViewById(R.id.time_display_title);
        mTimezoneSpinner = (Spinner) view.findViewById(R.id.zone_spinner);
        mTimeFormatSpinner = (Spinner) view.findViewById(R.id.format_spinner);
        // Must be loaded before populateSpinner runs, because that method reads the stored time
        // zone and format.
        preferences = SecurePreferences.getInstance(getActivity());
        mTimezoneSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Writes on each selection event, so there is no separate save step; index i maps
                // straight into the option array.
                getPreferences(TimeZoneFragment.this).put(Utils.TIME_ZONE,timeZoneOptions[i]);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        mTimeFormatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                getPreferences(TimeZoneFragment.this).put(Utils.TIME_DISPLAY,timeFormatOptions[i]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        ((SettingsActivity) getActivity()).initAppBar(true, true, false, false, false, false);
        ((SettingsActivity) getActivity()).setTitle(getString(R.string.timezone_title));
        // populateSpinner must run before setSelection, since it sets the adapters and computes
        // the positions selected here.
        setFont();
        populateSpinner();
        mTimezoneSpinner.setSelection(timeZoneSpinnerPosition);
        mTimeFormatSpinner.setSelection(timeFormatSpinnerPosition);
        return view;
    }
}
