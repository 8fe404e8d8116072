/*
 * Hosts the profile screens and picks the first fragment from the intent's navigate extra. It
 * keeps the MyInformation and Subscription that fragments pass in through iFragmentCommunicator
 * and hands them back through getters. The stored language sets the locale in attachBaseContext
 * and again after configuration changes. The stored model year decides which vehicle features the
 * base activity shows. Back presses pop the fragment back stack and finish the activity when one
 * entry is left.
 */
package com.ralrovex.android.nissan_NCI.UserProfile;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.adobe.mobile.Config;
import com.ralrovex.android.nissan_NCI.BaseActivity;
import com.ralrovex.android.nissan_NCI.Customviews.ToolTipView;
import com.ralrovex.android.nissan_NCI.Helper.LocaleHelper;
import com.ralrovex.android.nissan_NCI.MyContextWrapper;
import com.ralrovex.android.nissan_NCI.Objects.MyInformation;
import com.ralrovex.android.nissan_NCI.Objects.Subscription;
import com.ralrovex.android.nissan_NCI.Utils;

import java.util.HashMap;

import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

/**
 * This Activity hosts the user profile and vehicle screens
 */
public class ProfileActivity extends BaseActivity implements iFragmentCommunicator {

    private BaseActivity mBaseActivity;

    private MyInformation myInfo;

    private Subscription mySub;

    private SecurePreferences preferences;

    private Toolbar mToolbar;
    @Override
    public void attachBaseContext(Context newBase) {
        // Preferences are read here because attachBaseContext runs before onCreate. "French" maps
        // to fr, and any other value, null included, stays en.
        preferences = SecurePreferences.getInstance(newBase);
        String language = preferences.getString(Utils.LANGUAGE);
        String languageCode = "en";
        if("English".equalsIgnoreCase(language)){
            languageCode = "en";
        }else if("French".equalsIgnoreCase(language)){
            languageCode = "fr";
        }
        super.attachBaseContext(MyContextWrapper.wrap(newBase, languageCode));
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Intent intent=getIntent();
        Fragment contentFragment=null;
        // A navigate value of "My Vehicle" opens MyVehicleFragment; null or empty opens
        // MyProfileFragment; any other non-empty value sets no fragment.
        String valueFromCanvas = intent.getStringExtra("navigate");
        if(valueFromCanvas!=null&&!valueFromCanvas.isEmpty()){
            if(valueFromCanvas.equalsIgnoreCase("My Vehicle")){
                contentFragment = new MyVehicleFragment();
                setFragment(contentFragment,"");
            }
        }else {
            contentFragment = new MyProfileFragment();
            setFragment(contentFragment,"");
        }

        mBaseActivity= this;
        preferences = SecurePreferences.getInstance(getApplicationContext());
        // MODEL_YEAR must hold a number, or parseInt throws. Example: 2015 hides both the map and
        // vehicle control, 2017 hides only vehicle control, and 2018 or later shows it.
        int modelYear = Integer.parseInt(preferences.getString(Utils.MODEL_YEAR));
        if (modelYear < 2016) {
            mBaseActivity.hideMapAndVehicleControl();
        } else if (modelYear < 2018) {
            mBaseActivity.hideVehicleControl();
        } else {
            mBaseActivity.showVehicleControl();
        }

    }


    @Override
    public void onInformationReceived(MyInformation info) {

        this.myInfo=info;
    }

    public  MyInformation getMyInformation(){

        return myInfo;
    }

    @Override
    public void onSubscriptionReceived(Subscription subscribe) {

        mySub=subscribe;
    }

    public Subscription getMysubscribe(){

        return mySub;
    }

    @Override
    public void onBackPressed() {
        int count = getSupportFragmentManager().getBackStackEntryCount();
        // With one entry the activity finishes instead of popping it; with more it pops one; with
        // none the default back handling runs. Any open tooltip dialog is closed in every case.
        if (count == 1) {
            finish();
        }else if(count>1){
            getSupportFragmentManager().popBackStack();
        }else {
            super.onBackPressed();

        }
        ToolTipView.closeDialog();
    }

    @Override
    public void onResume() {
        HashMap<String, Object> contextData = new HashMap<String, Object>();
        // Lifecycle analytics resume with this screen named in the context data, and pause again
        // in onPause.
        contextData.put("TorneVio.ProfileActivity","ProfileActivity");
        Config.collectLifecycleData(this, contextData);
        super.onResume();
    }

    @Override
    public void onPause() {
        Config.pauseCollectingLifecycleData();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRestart() {

        super.onRestart();
        // Reapplies the font scale when the user comes back, so a system setting changed meanwhile
        // takes effect.
        adjustFontScale(getResources().getConfiguration());
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Uses the same language mapping as attachBaseContext, so the chosen locale is set again
        // after the configuration change.
        String language = preferences.getString(Utils.LANGUAGE);
        String languageCode = "en";
        if("English".equalsIgnoreCase(language)){
            languageCode = "en";
        }else if("French".equalsIgnoreCase(language)){
            languageCode = "fr";
        }
        LocaleHelper.setLocale(this, languageCode);
    }
}
