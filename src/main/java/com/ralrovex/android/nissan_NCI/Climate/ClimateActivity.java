package com.ralrovex.android.nissan_NCI.Climate;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import com.adobe.mobile.Config;
import com.ralrovex.android.nissan_NCI.BaseActivity;
import com.ralrovex.android.nissan_NCI.Helper.LocaleHelper;
import com.ralrovex.android.nissan_NCI.MyContextWrapper;
import com.ralrovex.android.nissan_NCI.Utils;

import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

/**
 * Hosts the climate screens: ClimateFragmentNew first, and ClimateTimerFragment stacked on top of
 * it when the timer is opened.
 */
public class ClimateActivity extends BaseActivity {

    private SecurePreferences preferences;

    /**
     * Runs before onCreate, so the stored language is read from newBase. "French" gives "fr"; any
     * other value, or none, gives "en".
     */
    @Override
    public void attachBaseContext(Context newBase) {
        preferences = SecurePreferences.getInstance(newBase);
        super.attachBaseContext(MyContextWrapper.wrap(newBase, LocaleHelper.getLanguageCode(preferences.getString(Utils.LANGUAGE))));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = SecurePreferences.getInstance(this);
        setFragment(new ClimateFragmentNew(), "");
        // Before 2016 the map and vehicle control are hidden, 2016 and 2017 hide only vehicle
        // control, and 2018 and later show it.
        String modelYear = preferences.getString(Utils.MODEL_YEAR);
        if (modelYear != null && !modelYear.equalsIgnoreCase("null")) {
            int year = Integer.parseInt(modelYear);
            if (year < 2016) {
                hideMapAndVehicleControl();
            } else if (year < 2018) {
                hideVehicleControl();
            } else {
                showVehicleControl();
            }
        }
    }

    @Override
    public void onResume() {
        Config.collectLifecycleData(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        Config.pauseCollectingLifecycleData();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // With one entry left the activity finishes instead of popping to an empty container.
        int count = getSupportFragmentManager().getBackStackEntryCount();
        if (count == 1) {
            finish();
        } else if (count > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        adjustFontScale(getResources().getConfiguration());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LocaleHelper.setLocale(this, LocaleHelper.getLanguageCode(preferences.getString(Utils.LANGUAGE)));
    }

}
