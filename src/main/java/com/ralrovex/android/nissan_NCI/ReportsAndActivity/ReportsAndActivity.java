package com.ralrovex.android.nissan_NCI.ReportsAndActivity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import com.adobe.mobile.Config;
import com.ralrovex.android.nissan_NCI.BaseActivity;
import com.ralrovex.android.nissan_NCI.Helper.LocaleHelper;
import com.ralrovex.android.nissan_NCI.MyContextWrapper;
import com.ralrovex.android.nissan_NCI.Objects.RemoteHistory;
import com.ralrovex.android.nissan_NCI.Utils;

import java.util.ArrayList;

import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

/**
 * Hosts the reports screens. The "navigate" extra picks the eco ranking; any other value, or none,
 * opens the activity history. The last history list loaded is kept here so a recreated history
 * screen can show it at once.
 */
public class ReportsAndActivity extends BaseActivity {

    private SecurePreferences preferences;
    private ArrayList<RemoteHistory> historyList;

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
        String navigate = getIntent().getStringExtra("navigate");
        if ("EvEcoRankingFragment".equalsIgnoreCase(navigate)) {
            setFragment(new RegionalEcoRankingFragment(), "");
        } else {
            setFragment(new ActivityHistoryFragment(), "");
        }
    }

    public ArrayList<RemoteHistory> getHistoryList() {
        return historyList;
    }

    public void onHistoryDataReceived(ArrayList<RemoteHistory> list) {
        historyList = list;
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
