package com.ralrovex.android.nissan_NCI.HomeScreen;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan_NCI.AppConstants;
import com.ralrovex.android.nissan_NCI.AsyncTasks.AsyncTaskHandler;
import com.ralrovex.android.nissan_NCI.AsyncTasks.AsyncTaskHandlerAutoRefresh;
import com.ralrovex.android.nissan_NCI.BaseActivity;
import com.ralrovex.android.nissan_NCI.FingerprintDialogHandler;
import com.ralrovex.android.nissan_NCI.FingerprintSuccessFailure;
import com.ralrovex.android.nissan_NCI.Objects.BatteryRecords;
import com.ralrovex.android.nissan_NCI.Objects.TimeRequired;
import com.ralrovex.android.nissan_NCI.Objects.TimeRequired200;
import com.ralrovex.android.nissan_NCI.Objects.TimeRequired200_6kW;
import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.Utilities.AnalyticsData;
import com.ralrovex.android.nissan_NCI.Utilities.AppUtils;
import com.ralrovex.android.nissan_NCI.Utilities.DialogHandlerInterface;
import com.ralrovex.android.nissan_NCI.Utils;
import com.google.android.gms.wearable.DataApi;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

/**
 * Home screen fragment showing battery level, driving range, charge times per charger type, plug
 * status and cabin temperature.
 */
public class HomeScreenFragmentNew extends Fragment implements View.OnClickListener, FingerprintDialogHandler,
        FingerprintSuccessFailure, ServiceConnection, DataApi.DataListener, AsyncTaskHandler, AsyncTaskHandlerAutoRefresh, DialogHandlerInterface {

    private LinearLayout quickLayout;
    public String dateLabel, distanceUnits, dateTimeText;
    private TextView mQuickTitle;
    private TextView mStandardTitle;
    private TextView mStandardValue;
    private TextView mQuickValue;
    private TextView mTrickleTitle;
    private TextView mTrickleValue;
    private SecurePreferences preferences;
    private TextView mlastTripheader, mPluginStatusheader;
    private BaseActivity mBaseActivity;
    private LinearLayout trickleLayout;
    private TextView mMinMilesTextView;
    private TextView mMaxMilesTextView;
    private TextView mPluginStatus;
    private TextView mInteriortemp;
    private TextView mInteriortempheader;
    private TextView mOn;
    private TextView mOff;
    private TextView mClimateText;


    public Bundle fragmentArguments;
    /**
     * Last battery percentage computed. It is kept across calls and returned by
     * populateBatteryRecords.
     */
    private float progress;
    private String setmin;
    private String sethour;
    public String hourText;
    private AnalyticsData analytics;
    /**
     * Selects whether the plug status header is derived from the stored pluginState or from the
     * raw status strings in the record.
     */
    private boolean isDataFromDB;
    private String pluginstatus;
    private String batteryChargingStatus;
    private String pluginState;
    /**
     * Used only to decide whether the charger row titles are set.
     */
    private String modelYear;

    /**
     * Fills the home screen from one battery record and a cabin temperature string. Returns the
     * battery percentage (0 to 100 for normal data), or the progress kept from an earlier call if
     * this one fails part way.
     */
    private float populateBatteryRecords(BatteryRecords batteryRecords, String temperature) {

        try {

            preferences = SecurePreferences.getInstance(getActivity());
            // Canada is the default whenever no country is stored.
            String country = "Canada";
            mBaseActivity = (BaseActivity) getActivity();

            // dateLabel and distanceUnits keep their earlier values when no preference is stored.
            if (preferences.getString(Utils.COUNTRY) != null) {
                country = preferences.getString(Utils.COUNTRY);
            }

            if (preferences.getString(Utils.TEMPRATURE_UNITS) != null) {
                dateLabel = preferences.getString(Utils.TEMPRATURE_UNITS);
            }

            if (preferences.getString(Utils.DISTANCE_UNIT) != null) {
                distanceUnits = preferences.getString(Utils.DISTANCE_UNIT);
            }

            // Static header labels are set again on every call, so they follow the current
            // activity's resources.
            if (this.mBaseActivity != null && this.mBaseActivity.getResources() != null && this.mBaseActivity.getResources().getString(R.string.int_temp) != null) {
                mInteriortempheader.setText(mBaseActivity.getResources().getString(R.string.int_temp));
            }

            // Charger titles are set only when modelYear is a non-empty numeric string other than
            // "null". Otherwise the titles keep their earlier text.
            if (modelYear != null && !modelYear.isEmpty()) {
                if (!modelYear.equalsIgnoreCase("null")) {
                    // The parsed year is not used; a non-numeric value ends the update here
                    Integer.parseInt(modelYear);
                    mQuickTitle.setText("6.6 kW");
                    mStandardTitle.setText("3.6 kW");
                    if (this.mBaseActivity != null && this.mBaseActivity.getResources() != null && this.mBaseActivity.getResources().getString(R.string.charging_trickle) != null) {
                        mTrickleTitle.setText(mBaseActivity.getResources().getString(R.string.charging_trickle));
                    }
                }
            }
            if (this.mBaseActivity != null && this.mBaseActivity.getResources() != null && this.mBaseActivity.getResources().getString(R.string.mile_range) != null) {
                mlastTripheader.setText(mBaseActivity.getResources().getString(R.string.mile_range));
            }

            if (this.mBaseActivity != null && this.mBaseActivity.getResources() != null && this.mBaseActivity.getResources().getString(R.string.home_on) != null) {
                mOn.setText(mBaseActivity.getResources().getString(R.string.home_on));
            }

            if (this.mBaseActivity != null && this.mBaseActivity.getResources() != null && this.mBaseActivity.getResources().getString(R.string.home_off) != null) {
                mOff.setText(mBaseActivity.getResources().getString(R.string.home_off));
            }

            if (this.mBaseActivity != null && this.mBaseActivity.getResources() != null && this.mBaseActivity.getResources().getString(R.string.climate_header) != null) {
                mClimateText.setText(mBaseActivity.getResources().getString(R.string.climate_header));
            }
            // The h and m markers are grey HTML fragments, so every time string must go through
            // Html.fromHtml. For example, 3 hours 25 minutes renders as 3h:25m.
            sethour = "<font color='#999999'>h</font>";
            setmin = "<font color='#999999'>m</font>";


            // A null record shows dashes in all three charge-time rows. The else branch at the end
            // sets the range header and temperature placeholder for this case.
            if (batteryRecords == null) {
                mQuickValue.setText(Html.fromHtml("--:--"));
                mTrickleValue.setText(Html.fromHtml("--:--"));
                mStandardValue.setText(Html.fromHtml("--:--"));

            }

            if (batteryRecords != null) {

                int mBatteryCapacity = 0;
                int mBatteryRemaingAmount = 0;

                // When the record has no plug state, pluginstatus keeps its value from the
                // previous call. batteryChargingStatus does the same when the battery status is
                // missing.
                if (batteryRecords.getPluginState() != null) {

                    pluginstatus = batteryRecords.getPluginState();
                }

                if (batteryRecords.getBatteryStatus() != null) {
                    mBatteryCapacity = batteryRecords.getBatteryStatus().getBatteryCapacity();
                    mBatteryRemaingAmount = batteryRecords.getBatteryStatus().getBatteryRemainingAmount();
                    batteryChargingStatus = batteryRecords.getBatteryStatus().getBatteryChargingStatus();
                }

                if (batteryChargingStatus == null) {
                    batteryChargingStatus = "";
                }

                // The stored path compares pluginState against the localized short strings. It
                // expects pluginState to hold one of the values the live path below assigns. Any
                // other value leaves the header unchanged.
                if (isDataFromDB) {
                    if (pluginState.equalsIgnoreCase(mBaseActivity.getResources().getString(R.string.unplugged_small))) {
                        if (isAdded()) {

                            if (this.mBaseActivity != null && this.mBaseActivity.getResources() != null && this.mBaseActivity.getResources().getString(R.string.unplugged) != null) {
                                mPluginStatusheader.setText(mBaseActivity.getResources().getString(R.string.unplugged));
                            }
                        }
                    } else if (pluginState.equalsIgnoreCase(mBaseActivity.getResources().getString(R.string.charging_small))) {
                        if (isAdded()) {

                            if (this.mBaseActivity != null && this.mBaseActivity.getResources() != null && this.mBaseActivity.getResources().getString(R.string.charging___) != null) {
                                mPluginStatusheader.setText(mBaseActivity.getResources().getString(R.string.charging___));
                            }
                        }
                    } else if (pluginState.equalsIgnoreCase(mBaseActivity.getResources().getString(R.string.plugged_small))) {
                        if (isAdded()) {

                            if (this.mBaseActivity != null && this.mBaseActivity.getResources() != null && this.mBaseActivity.getResources().getString(R.string.plugged) != null) {
                                mPluginStatusheader.setText(mBaseActivity.getResources().getString(R.string.plugged));
                            }
                        }
                    }

                } else {
                    // For live data, a connected plug combined with one of the listed charging
                    // states shows charging, and a connected plug alone shows plugged. If both
                    // status strings are empty it shows unplugged. Any other combination leaves
                    // the header and pluginState as they were.
                    if (!pluginstatus.equalsIgnoreCase("NOT_CONNECTED") && !batteryChargingStatus.equalsIgnoreCase("NOT_CONNECTED")) {
                        if ((pluginstatus.equalsIgnoreCase("CONNECTED") || pluginstatus.equalsIgnoreCase("QC_CONNECTED")) && (batteryChargingStatus.equalsIgnoreCase("NORMAL_CHARGING") || batteryChargingStatus.equalsIgnoreCase("Quick_CHARGING") || batteryChargingStatus.equalsIgnoreCase("RAPIDLY_CHARGING") || batteryChargingStatus.equalsIgnoreCase("YES") || batteryChargingStatus.equalsIgnoreCase("Trickle_CHARGING ") || batteryChargingStatus.equalsIgnoreCase("CT"))) {
                            mPluginStatusheader.setText(mBaseActivity.getResources().getString(R.string.charging___));
                            pluginState = mBaseActivity.getResources().getString(R.string.charging_small);
                        } else {
                            if (pluginstatus.equalsIgnoreCase("CONNECTED") || pluginstatus.equalsIgnoreCase("QC_CONNECTED")) {
                                if (isAdded()) {
                                    mPluginStatusheader.setText(getResources().getString(R.string.plugged));
                                }
                                pluginState = mBaseActivity.getResources().getString(R.string.plugged_small);
                            } else {
                                if (pluginstatus == null || pluginstatus.isEmpty()) {
                                    if (batteryChargingStatus == null || batteryChargingStatus.isEmpty()) {
                                        mPluginStatusheader.setText(mBaseActivity.getResources().getString(R.string.unplugged));
                                        pluginState = mBaseActivity.getResources().getString(R.string.unplugged_small);
                                    }
                                }
                            }
                        }
                    } else {
                        mPluginStatusheader.setText(mBaseActivity.getResources().getString(R.string.unplugged));
                        pluginState = mBaseActivity.getResources().getString(R.string.unplugged_small);
                    }
                }

                // Track the home screen state together with the current plug state
                if (isAdded()) {
                    analytics.startTrackStatesub(this.getActivity().getResources().getString(R.string.homescreen), this.getActivity().getResources().getString(R.string.homescreen), pluginState, this.getActivity().getResources().getString(R.string.homescreen));
                }

                if (temperature != null && !temperature.isEmpty()) {
                    // A non-numeric temperature throws here and ends the update through the catch
                    // below. Every later field then keeps its earlier text.
                    Double acTemp = Double.parseDouble(temperature);
                    // intValue truncates toward zero, for example 22.7 becomes 22. The US
                    // Fahrenheit path below converts the full double value instead.
                    int mAcTemp = acTemp.intValue();

                    int minAcTemp, maxAcTemp;

                    // A temperature that truncates to 0 is treated as no reading and shows dashes
                    // instead of a range.
                    if (mAcTemp != 0) {
                        if (country.equalsIgnoreCase("United States")) {

                            // For the US in Fahrenheit, the converted value is rounded up and
                            // widened by 5 degrees on each side. In Celsius the range is one
                            // degree on each side.
                            if (dateLabel.equalsIgnoreCase("Fahrenheit")) {

                                double celsiusToFah = AppUtils.convertCelsiusToFahrenheitnew(acTemp);

                                int fahMinAcTemp = (int) Math.ceil(celsiusToFah);

                                int fahMaxAcTemp = (int) Math.ceil(celsiusToFah);

                                minAcTemp = fahMinAcTemp - 5;
                                maxAcTemp = fahMaxAcTemp + 5;


                                mInteriortemp.setText("" + minAcTemp + "-" + maxAcTemp + "\u00B0F");

                            } else if (dateLabel.equalsIgnoreCase("Celsius")) {

                                // For example, 22 degrees Celsius is shown as 21-23°C.
                                minAcTemp = mAcTemp - 1;
                                maxAcTemp = mAcTemp + 1;


                                mInteriortemp.setText("" + minAcTemp + "-" + maxAcTemp + "\u00B0C");

                            }
                        } else if (country.equalsIgnoreCase("Canada")) {
                            if (dateLabel.equalsIgnoreCase("Celsius")) {

                                minAcTemp = mAcTemp - 1;
                                maxAcTemp = mAcTemp + 1;


                                mInteriortemp.setText("" + minAcTemp + "-" + maxAcTemp + "\u00B0C");
                            } else if (dateLabel.equalsIgnoreCase("Fahrenheit")) {
                                // For Canada in Fahrenheit, the truncated Celsius integer is
                                // converted and the result truncated, not rounded up as in the US
                                // path. The band is then widened by 5 on each side.
                                minAcTemp = mAcTemp;
                                maxAcTemp = mAcTemp;

                                double celsiusToFah = AppUtils.convertCelsiusToFahrenheit(minAcTemp);

                                int fahMinAcTemp = (int) celsiusToFah;

                                double celsiusToFahMaxTemp = AppUtils.convertCelsiusToFahrenheit(maxAcTemp);

                                int fahMaxAcTemp = (int) celsiusToFahMaxTemp;

                                minAcTemp = fahMinAcTemp - 5;
                                maxAcTemp = fahMaxAcTemp + 5;

                                mInteriortemp.setText("" + minAcTemp + "-" + maxAcTemp + "\u00B0F");
                            }
                        }
                    } else {
                        // The placeholder uses °C only outside the US, when the unit is not
                        // Fahrenheit, and when the country is Canada or the unit is Celsius. Every
                        // other case uses °F.
                        if (!country.equalsIgnoreCase("United States") && !dateLabel.equalsIgnoreCase(Utils.FAHRENHEIT_UNIT) && (country.equalsIgnoreCase("Canada") || dateLabel.equalsIgnoreCase(Utils.CELCIUS_UNIT))) {
                            mInteriortemp.setText("-- - --\u00B0C");
                        } else {
                            mInteriortemp.setText("-- - --\u00B0F");
                        }

                    }
                } else {
                    // Without a temperature reading, the US shows the placeholder in its chosen
                    // unit and shows nothing for any other unit. Elsewhere, Canada or Celsius
                    // gives °C and everything else gives °F.
                    if (country.equalsIgnoreCase("United States")) {

                        if (dateLabel.equalsIgnoreCase(Utils.FAHRENHEIT_UNIT)) {
                            mInteriortemp.setText("-- - --\u00B0F");
                        } else if (dateLabel.equalsIgnoreCase(Utils.CELCIUS_UNIT)) {
                            mInteriortemp.setText("-- - --\u00B0C");
                        }
                    } else if (country.equalsIgnoreCase("Canada") || dateLabel.equalsIgnoreCase(Utils.CELCIUS_UNIT)) {
                        mInteriortemp.setText("-- - --\u00B0C");
                    } else {
                        mInteriortemp.setText("-- - --\u00B0F");
                    }
                }

                int mMinDistanceALlowedt;
                int mMaxDistanceAllowed;

                // The AC-on range is shown as the minimum and the AC-off range as the maximum.
                int mHvacOn = batteryRecords.getCruisingRangeAcOn();
                int mHvacoff = batteryRecords.getCruisingRangeAcOff();

                // Any unit other than Kilometres is treated as miles.
                if (this.distanceUnits != null) {
                    if (this.distanceUnits.equalsIgnoreCase("Kilometres")) {

                        // Demo mode shows fixed ranges in place of the record values.
                        if (AppConstants.isDemoMode) {
                            mMinDistanceALlowedt = 260;
                            mMaxDistanceAllowed = 270;
                        } else {
                            mMinDistanceALlowedt = AppUtils.converttoKm(mHvacOn);
                            mMaxDistanceAllowed = AppUtils.converttoKm(mHvacoff);
                        }
                    } else {
                        if (AppConstants.isDemoMode) {
                            mMinDistanceALlowedt = 161;
                            mMaxDistanceAllowed = 167;
                        } else {
                            mMinDistanceALlowedt = AppUtils.converttomiles(mHvacOn);
                            mMaxDistanceAllowed = AppUtils.converttomiles(mHvacoff);
                        }
                    }


                    // A converted range of 0 is shown as dashes rather than as zero.
                    if (mMinDistanceALlowedt == 0) {
                        mMinMilesTextView.setText("--");
                    } else {
                        mMinMilesTextView.setText("" + mMinDistanceALlowedt);
                    }
                    if (mMaxDistanceAllowed == 0) {
                        mMaxMilesTextView.setText("--");
                    } else {
                        mMaxMilesTextView.setText("" + mMaxDistanceAllowed);
                    }
                }

                // Only the kilometre header is set here. Otherwise the mile header set earlier in
                // this call stays in place.
                if (this.distanceUnits != null) {
                    if (this.distanceUnits.equalsIgnoreCase("Kilometres")) {
                        mlastTripheader.setText(mBaseActivity.getResources().getString(R.string.km_range));
                    }
                }

                // Both values must be non-zero; otherwise progress is reset to 0 and dashes are
                // shown, so the division below never has a zero capacity.
                if (mBatteryRemaingAmount != 0 && mBatteryCapacity != 0) {
                    new StringBuilder().append(mBatteryCapacity).append(" ");

                    // The percentage is remaining amount over capacity times 100. For example, 9
                    // of 12 gives 75.0 and is shown as 75, while 10 of 12 gives about 83.33 and is
                    // rounded up to 84.
                    float value = ((float) mBatteryRemaingAmount / mBatteryCapacity) * 100;
                    progress = value;

                    int remaingAmount = (int) Math.ceil(progress);

                    mPluginStatus.setText(String.valueOf(remaingAmount));

                    // Demo mode overrides the computed percentage and status header, but progress
                    // keeps the computed value.
                    if (AppConstants.isDemoMode) {
                        mPluginStatus.setText("75");
                        mPluginStatusheader.setText("CHARGING");
                    }

                } else {
                    progress = 0;
                    Math.ceil(progress);
                    mPluginStatus.setText("--");
                }

                // Both rows are made visible again on each update, because the single-charger case
                // below may have hidden them on an earlier call.
                quickLayout.setVisibility(View.VISIBLE);
                trickleLayout.setVisibility(View.VISIBLE);

                // A missing time object shows dashes in its own row. The blocks below overwrite a
                // row only when its object is present.
                if (batteryRecords.getTimeRequired() == null) {
                    hourText = "--";
                    dateTimeText = "--";
                    this.mTrickleValue.setText(Html.fromHtml(hourText + ":" + dateTimeText));
                }

                if (batteryRecords.getTimeRequired200() == null) {
                    hourText = "--";
                    dateTimeText = "--";
                    this.mStandardValue.setText(Html.fromHtml(hourText + ":" + dateTimeText));
                }

                if (batteryRecords.getTimeRequired200_6kW() == null) {
                    hourText = "--";
                    dateTimeText = "--";
                    this.mQuickValue.setText(Html.fromHtml(hourText + ":" + dateTimeText));
                }

                if (batteryRecords.getTimeRequired() != null) {
                    TimeRequired trickle = batteryRecords.getTimeRequired();

                    // Zero hours and zero minutes together mean there is no estimate and show
                    // dashes. A zero in just one field is shown as "00", for example 0 hours and
                    // 40 minutes gives 00h:40m.
                    if ((trickle.getHourRequiredToFull() == 0) && (trickle.getMinutesRequiredToFull() == 0)) {

                        hourText = "--";
                        dateTimeText = "--";
                        this.mTrickleValue.setText(Html.fromHtml(hourText + ":" + dateTimeText));

                    } else {
                        // The float percentage is compared exactly, so this branch runs only when
                        // the remaining amount equals the capacity. For example, 11 of 12 gives
                        // about 91.67, which still shows the real hours.
                        if (progress == 100.0) {
                            hourText = "00" + sethour;
                        } else if (trickle.getHourRequiredToFull() == 0) {
                            hourText = "00" + sethour;
                        } else {
                            hourText = String.valueOf(trickle.getHourRequiredToFull()) + sethour;
                        }

                        if (progress == 100.0) {
                            dateTimeText = "00" + setmin;
                        } else if (trickle.getMinutesRequiredToFull() == 0) {
                            dateTimeText = "00" + setmin;

                        } else {
                            dateTimeText = String.valueOf(trickle.getMinutesRequiredToFull()) + setmin;

                        }
                        this.mTrickleValue.setText(Html.fromHtml(hourText + ":" + dateTimeText));
                    }
                }
                if (batteryRecords.getTimeRequired200() != null) {

                    TimeRequired200 standard = batteryRecords.getTimeRequired200();

                    if ((standard.getHourRequiredToFull() == 0) && (standard.getMinutesRequiredToFull() == 0)) {

                        hourText = "--";
                        dateTimeText = "--";
                        this.mStandardValue.setText(Html.fromHtml(hourText + ":" + dateTimeText));
                    } else {
                        if (progress == 100.0) {
                            hourText = "00" + sethour;
                        } else if (standard.getHourRequiredToFull() == 0) {
                            hourText = "00" + sethour;
                        } else {

                            hourText = String.valueOf(standard.getHourRequiredToFull()) + sethour;

                        }

                        if (progress == 100.0) {
                            dateTimeText = "00" + setmin;

                        } else if (standard.getMinutesRequiredToFull() == 0) {
                            dateTimeText = "00" + setmin;
                        } else {

                            dateTimeText = String.valueOf(standard.getMinutesRequiredToFull()) + setmin;

                        }

                        this.mStandardValue.setText(Html.fromHtml(hourText + ":" + dateTimeText));
                    }
                }

                if (batteryRecords.getTimeRequired200_6kW() != null) {
                    TimeRequired200_6kW quick = batteryRecords.getTimeRequired200_6kW();

                    if ((quick.getHourRequiredToFull() == 0) && (quick.getMinutesRequiredToFull() == 0)) {

                        hourText = "--";
                        dateTimeText = "--";
                        this.mQuickValue.setText(Html.fromHtml(hourText + ":" + dateTimeText));
                    } else {

                        if (progress == 100.0) {
                            hourText = "00" + sethour;
                        } else if (quick.getHourRequiredToFull() == 0) {
                            hourText = "00" + sethour;
                        } else {

                            hourText = String.valueOf(quick.getHourRequiredToFull()) + sethour;

                        }

                        if (progress == 100) {
                            dateTimeText = "00" + setmin;

                        } else if (quick.getMinutesRequiredToFull() == 0) {

                            dateTimeText = "00" + setmin;
                        } else {

                            dateTimeText = String.valueOf(quick.getMinutesRequiredToFull()) + setmin;
                        }
                        this.mQuickValue.setText(Html.fromHtml(hourText + ":" + dateTimeText));
                    }

                }

                // When only one charger type has a time, it is shown in the standard row
                if ((batteryRecords.getTimeRequired() != null && (batteryRecords.getTimeRequired200() == null || (batteryRecords.getTimeRequired200().getHourRequiredToFull() == 0 && batteryRecords.getTimeRequired200().getMinutesRequiredToFull() == 0)) && (batteryRecords.getTimeRequired200_6kW() == null || (batteryRecords.getTimeRequired200_6kW().getHourRequiredToFull() == 0 && batteryRecords.getTimeRequired200_6kW().getMinutesRequiredToFull() == 0))) || ((batteryRecords.getTimeRequired() == null || (batteryRecords.getTimeRequired().getHourRequiredToFull() == 0 && batteryRecords.getTimeRequired().getMinutesRequiredToFull() == 0)) && batteryRecords.getTimeRequired200() != null && (batteryRecords.getTimeRequired200_6kW() == null || (batteryRecords.getTimeRequired200_6kW().getHourRequiredToFull() == 0 && batteryRecords.getTimeRequired200_6kW().getMinutesRequiredToFull() == 0))) || ((batteryRecords.getTimeRequired() == null || (batteryRecords.getTimeRequired().getHourRequiredToFull() == 0 && batteryRecords.getTimeRequired().getMinutesRequiredToFull() == 0)) && (batteryRecords.getTimeRequired200() == null || (batteryRecords.getTimeRequired200().getHourRequiredToFull() == 0 && batteryRecords.getTimeRequired200().getMinutesRequiredToFull() == 0)) && batteryRecords.getTimeRequired200_6kW() != null)) {

                    // The quick and trickle rows are hidden only when one charger type has a real
                    // time. If every object present is all zero, the rows stay visible with their
                    // dashes.
                    if ((batteryRecords.getTimeRequired() != null) && ((batteryRecords.getTimeRequired().getHourRequiredToFull() > 0) || (batteryRecords.getTimeRequired().getMinutesRequiredToFull() > 0)) || (batteryRecords.getTimeRequired200() != null) && ((batteryRecords.getTimeRequired200().getHourRequiredToFull() > 0) || (batteryRecords.getTimeRequired200().getMinutesRequiredToFull() > 0)) || (batteryRecords.getTimeRequired200_6kW() != null) && ((batteryRecords.getTimeRequired200_6kW().getHourRequiredToFull() > 0) || (batteryRecords.getTimeRequired200_6kW().getMinutesRequiredToFull() > 0))) {
                        quickLayout.setVisibility(View.INVISIBLE);
                        trickleLayout.setVisibility(View.INVISIBLE);
                    }

                    if ((batteryRecords.getTimeRequired() != null) && ((batteryRecords.getTimeRequired().getHourRequiredToFull() > 0) || (batteryRecords.getTimeRequired().getMinutesRequiredToFull() > 0))) {
                        this.mStandardTitle.setText(getActivity().getString(R.string.charging_trickle));

                        TimeRequired trickle = batteryRecords.getTimeRequired();
                        if (progress == 100.0) {
                            hourText = "00" + sethour;
                        } else if (trickle.getHourRequiredToFull() == 0) {
                            hourText = "00" + sethour;
                        } else {
                            hourText = String.valueOf(trickle.getHourRequiredToFull()) + sethour;

                        }

                        if (progress == 100.0) {
                            dateTimeText = "00" + setmin;
                        } else if (trickle.getMinutesRequiredToFull() == 0) {
                            dateTimeText = "00" + setmin;
                        } else {
                            dateTimeText = String.valueOf(trickle.getMinutesRequiredToFull()) + setmin;
                        }
                        this.mStandardValue.setText(Html.fromHtml(hourText + ":" + dateTimeText));
                    }

                    if ((batteryRecords.getTimeRequired200() != null) && ((batteryRecords.getTimeRequired200().getHourRequiredToFull() > 0) || (batteryRecords.getTimeRequired200().getMinutesRequiredToFull() > 0))) {
                        mStandardTitle.setText("3.6 kW");

                        TimeRequired200 standard = batteryRecords.getTimeRequired200();

                        if (progress == 100.0) {
                            hourText = "00" + sethour;
                        } else if (standard.getHourRequiredToFull() == 0) {
                            hourText = "00" + sethour;
                        } else {

                            hourText = String.valueOf(standard.getHourRequiredToFull()) + sethour;

                        }

                        if (progress == 100.0) {
                            dateTimeText = "00" + setmin;
                        } else if (standard.getMinutesRequiredToFull() == 0) {
                            dateTimeText = "00" + setmin;
                        } else {

                            dateTimeText = String.valueOf(standard.getMinutesRequiredToFull()) + setmin;

                        }
                        this.mStandardValue.setText(Html.fromHtml(hourText + ":" + dateTimeText));
                    }

                    if ((batteryRecords.getTimeRequired200_6kW() != null) && ((batteryRecords.getTimeRequired200_6kW().getHourRequiredToFull() > 0) || (batteryRecords.getTimeRequired200_6kW().getMinutesRequiredToFull() > 0))) {
                        mStandardTitle.setText("6.6 kW");

                        TimeRequired200_6kW quick = batteryRecords.getTimeRequired200_6kW();

                        if (progress == 100.0) {
                            hourText = "00" + sethour;
                        } else if (quick.getHourRequiredToFull() == 0) {
                            hourText = "00" + sethour;
                        } else {

                            hourText = String.valueOf(quick.getHourRequiredToFull()) + sethour;
                        }

                        if (progress == 100) {
                            dateTimeText = "00" + setmin;
                        } else if (quick.getMinutesRequiredToFull() == 0) {
                            dateTimeText = "00" + setmin;
                        } else {
                            dateTimeText = String.valueOf(quick.getMinutesRequiredToFull()) + setmin;
                        }

                        this.mStandardValue.setText(Html.fromHtml(hourText + ":" + dateTimeText));
                    }

                }
                // This check runs last, so at full charge it overrides every row with 00h:00m,
                // including the single-charger row filled above.
                if (progress == 100) {
                    hourText = "00" + sethour;
                    dateTimeText = "00" + setmin;
                    this.mStandardValue.setText(Html.fromHtml(hourText + ":" + dateTimeText));
                    this.mQuickValue.setText(Html.fromHtml(hourText + ":" + dateTimeText));
                    this.mTrickleValue.setText(Html.fromHtml(hourText + ":" + dateTimeText));
                }

            } else {
                if (this.distanceUnits.equalsIgnoreCase("Kilometres")) {
                    mlastTripheader.setText(mBaseActivity.getResources().getString(R.string.km_range));
                }

                if (country.equalsIgnoreCase("United States")) {

                    if (dateLabel.equalsIgnoreCase(Utils.FAHRENHEIT_UNIT)) {
                        mInteriortemp.setText("-- - --\u00B0F");
                    } else if (dateLabel.equalsIgnoreCase(Utils.CELCIUS_UNIT)) {
                        mInteriortemp.setText("-- - --\u00B0C");
                    }


                } else if (country.equalsIgnoreCase("Canada") || dateLabel.equalsIgnoreCase(Utils.CELCIUS_UNIT)) {
                    mInteriortemp.setText("-- - --\u00B0C");
                } else {
                    mInteriortemp.setText("-- - --\u00B0F");
                }
            }
        } catch (Exception e) {
            // On any failure the last computed progress is returned
        }
        return progress;
    }




}
