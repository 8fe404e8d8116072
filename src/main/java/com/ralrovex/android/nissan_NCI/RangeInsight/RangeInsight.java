package com.ralrovex.android.nissan_NCI.RangeInsight;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan_NCI.BaseActivity;
import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.Utilities.AppUtils;
import com.ralrovex.android.nissan_NCI.Utils;

import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

/**
 * Shows the driving range last reported for the vehicle, with the climate control on and off, in
 * the distance unit chosen in settings. The ranges are the ones stored at sign-in and at each
 * refresh (in metres); no request is made.
 */
public class RangeInsight extends Fragment {

    private BaseActivity mBaseActivity;
    private SecurePreferences preferences;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mBaseActivity = (BaseActivity) context;
        mBaseActivity.adjustFontScale(context.getResources().getConfiguration());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_range_insight, container, false);
        preferences = SecurePreferences.getInstance(getContext());
        mBaseActivity.initAppBar(true, false, false, false, false, false, true);
        mBaseActivity.setTitle(getString(R.string.range_insights));

        TextView rangeAcOn = (TextView) view.findViewById(R.id.range_ac_on_value);
        TextView rangeAcOff = (TextView) view.findViewById(R.id.range_ac_off_value);
        TextView lastUpdated = (TextView) view.findViewById(R.id.range_last_updated);
        ((TextView) view.findViewById(R.id.range_ac_on_label)).setText(getString(R.string.range_climate_on));
        ((TextView) view.findViewById(R.id.range_ac_off_label)).setText(getString(R.string.range_climate_off));

        rangeAcOn.setText(formatRange(preferences.getString(Utils.CRUISE_ACON)));
        rangeAcOff.setText(formatRange(preferences.getString(Utils.CRUISE_ACOFF)));
        String updated = preferences.getString(Utils.LAST_UPDATED_TIME);
        if (updated != null && !updated.isEmpty()) {
            lastUpdated.setText(getString(R.string.updated_date) + " " + updated);
        } else {
            lastUpdated.setText(getString(R.string.not_available));
        }
        return view;
    }

    /**
     * A missing or zero range shows as "--". Kilometres are used when chosen in settings, miles
     * otherwise; for example 160934 metres shows as "161 km" or "100 mi".
     */
    private String formatRange(String meters) {
        if (meters == null || meters.isEmpty() || Double.parseDouble(meters) == 0) {
            return "--";
        }
        String distanceUnit = preferences.getString(Utils.DISTANCE_UNIT);
        if (Utils.KILOMETER_UNIT.equalsIgnoreCase(distanceUnit)) {
            return Math.round(Double.parseDouble(AppUtils.convertMeterToKilometer(meters))) + " " + getString(R.string.km_range);
        }
        return Math.round(Double.parseDouble(AppUtils.convertMeterToMile(meters))) + " " + getString(R.string.mile_range);
    }
}
