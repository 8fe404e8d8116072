/*
 * Hosts the maps and navigation screens: attachBaseContext picks the locale from the stored
 * language preference, and onCreate sets which vehicle controls are visible from the stored model
 * year. onCreate then chooses the first fragment from the "navigate" intent extra and starts
 * analytics state tracking. Back presses pop the fragment back stack or finish the activity. Pause
 * and resume switch the Adobe Mobile lifecycle data collection off and on.
 */
package com.ralrovex.android.nissan_NCI.MapsAndNavigation;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.adobe.mobile.Config;
import com.ralrovex.android.nissan_NCI.AppConstants;
import com.ralrovex.android.nissan_NCI.BaseActivity;
import com.ralrovex.android.nissan_NCI.MyContextWrapper;
import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.Utilities.AnalyticsData;
import com.ralrovex.android.nissan_NCI.Utils;

import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

public class MapsAndNavigationActivity extends BaseActivity {

    private static final String TAG = "MapsActivity";
    private BaseActivity mBaseActivity;
    /**
     * Built with this activity when the instance is constructed, before any lifecycle call;
     * onCreate uses it to record the screen state.
     */
    public AnalyticsData analytics = new AnalyticsData(this);
    private SecurePreferences preferences;


    @Override
    public void attachBaseContext(Context context) {
        String  language = "";
        // attachBaseContext runs before onCreate, so the preferences are read through the raw
        // context passed in, not through the activity.
        preferences = SecurePreferences.getInstance(context);
        language = preferences.getString(Utils.LANGUAGE);

        // Only "French" (any case) gives "fr"; "English", an empty value or any other stored
        // language falls back to "en".
        String languageCode = "en";
        if(!"English".equalsIgnoreCase(language)) {
            if ("French".equalsIgnoreCase(language)) {
                languageCode = "fr";
            }
    }

        // Wrapping the context with the code makes resources and strings resolve in the chosen
        // language for this activity.
        super.attachBaseContext(MyContextWrapper.wrap(context, languageCode));
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String navigationKey = getIntent().getStringExtra("navigate");
        Boolean autoRefreshVehicle = getIntent().getBooleanExtra("autoRefreshVehicle", false);
        mBaseActivity = this;
        preferences = SecurePreferences.getInstance(this);
        // The model year is stored as text, and Integer.parseInt throws NumberFormatException if
        // it is null or not a number. Below 2016 hides both map and vehicle control, 2016 to 2017
        // hides only vehicle control, and 2018 or later shows it; for example 2017 hides vehicle
        // control.
        int modal = Integer.parseInt(preferences.getString(Utils.MODEL_YEAR));
        if (modal < 2016 ) {
            mBaseActivity.hideMapAndVehicleControl();

        } else if (modal < 2018) {
            mBaseActivity.hideVehicleControl();

        } else {
            mBaseActivity.showVehicleControl();
        }

        Fragment vehiclelocatorFragment = null;
        // A null or empty extra opens the menu fragment. "Vehicle Locator" in any case opens the
        // locator, with an autoRefresh argument when the extra is true. "Route Planner" outside
        // demo mode opens the web view with its title. Any other value, or Route Planner in demo
        // mode, sets no fragment.
        if (navigationKey != null && !navigationKey.isEmpty()) {
            if (navigationKey.equalsIgnoreCase("Vehicle Locator")) {
                if (!autoRefreshVehicle) {
                    vehiclelocatorFragment = new VehicleLocatorFragment();
                } else {
                    vehiclelocatorFragment = new VehicleLocatorFragment();
                    Bundle args = new Bundle();
                    args.putBoolean("autoRefresh", true);
                    vehiclelocatorFragment.setArguments(args);
                }

               setFragment(vehiclelocatorFragment,"");
            } else if (navigationKey.equalsIgnoreCase("Route Planner") && !AppConstants.isDemoMode) {
                vehiclelocatorFragment = new WebViewFragment();
                Bundle args = new Bundle();
                args.putString("screenTitle", getString(R.string.route_planner_title));
                vehiclelocatorFragment.setArguments(args);

              setFragment(vehiclelocatorFragment,"");
            }

        } else {
            vehiclelocatorFragment = new MapsNavigationFragment();

         setFragment(vehiclelocatorFragment,"");
        }
        analytics.startTrackStateSubYear(getString(R.string.maps_navigation_small), getString(R.string.maps_navigation_small), getString(R.string.global_nav));

    }

    @Override
    public void onBackPressed(){
        // With exactly one back stack entry the activity finishes instead of popping it; with
        // more, only the top entry is popped; with none, the default back handling runs.
        int count = getSupportFragmentManager().getBackStackEntryCount();
        if(count==1) {
            finish();
        }
        else if(count>1){
            getSupportFragmentManager().popBackStack();
        }
        else{
            super.onBackPressed();
        }
    }

    @Override
    public void onPause() {
        // Lifecycle collection is paused before super.onPause and resumed before super.onResume,
        // so it stays active while the activity is in the foreground.
        Config.pauseCollectingLifecycleData();
        super.onPause();
    }

    @Override
    public void onResume(){
        Config.collectLifecycleData(this);
        super.onResume();
    }

    @Override
    public void onRestart(){
        super.onRestart();
        // After a restart the font scale is applied again from the current configuration, which
        // may have changed while the activity was stopped.
        adjustFontScale(getResources().getConfiguration());
    }

}
