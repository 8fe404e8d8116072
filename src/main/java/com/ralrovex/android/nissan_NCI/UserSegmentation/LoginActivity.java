/*
 * Hosts the login and account flows. It localises its context from the stored language, clears the
 * logged-in flag, stores the Firebase instance id and picks the first fragment from the launch
 * intent's extras. Fragments share account-creation data through setCreateAccountData and
 * getCreateAccountData. onBackPressed acts on the back-stack depth and on whether an
 * AddNewVehicleFragment is tagged "NewVIN". Pause and resume stop and restart Adobe Mobile
 * lifecycle collection, and destroy dismisses any open progress dialog.
 */
package com.ralrovex.android.nissan_NCI.UserSegmentation;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.adobe.mobile.Config;
import com.ralrovex.android.nissan_NCI.BaseActivity;
import com.ralrovex.android.nissan_NCI.FourButtonWidgets.FourButtonWidget;
import com.ralrovex.android.nissan_NCI.MyContextWrapper;
import com.ralrovex.android.nissan_NCI.Objects.CreateAccountData;
import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.UserProfile.AddNewVehicleFragment;
import com.ralrovex.android.nissan_NCI.Utilities.AppUtils;
import com.ralrovex.android.nissan_NCI.Utils;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.HashMap;

import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

public class LoginActivity extends BaseActivity implements iDataCommunication {

    /**
     * Request code that onRequestPermissionsResult compares against.
     */
    private static final int REQUEST_FINGERPRINT_ACCESS = 0;
    private static final int PERMISSION_READ_STATE = 0x79;
    private FingerprintManager fingerprintManager;
    private CreateAccountData data;
    private SecurePreferences prefs;

    /**
     * Stores the Firebase instance id under DEVICE_ID_NEW only when one is returned; a null id
     * leaves any earlier stored value in place.
     */
    private void firebaseRegisterDevice(SecurePreferences prefs) {
        //Get Firebase Token
        if(FirebaseInstanceId.getInstance().getId()!= null) {
            prefs.put(Utils.DEVICE_ID_NEW, FirebaseInstanceId.getInstance().getId());
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        prefs = SecurePreferences.getInstance(newBase);
        // Same mapping as LaunchActivity: "English" gives "en", "French" gives "fr", and anything
        // else, including null, falls back to "en".
        String language = prefs.getString(Utils.LANGUAGE);

        if ("English".equalsIgnoreCase(language)) {
            language = "en";
        } else if ("French".equalsIgnoreCase(language)) {
            language = "fr";
        } else {
            language = "en";
        }

        Context context = MyContextWrapper.wrap(newBase, language);
        super.attachBaseContext(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        disableHambergerMenu();
        // prefs is fetched again for this activity. IS_APP_LOGGED is set to false on every
        // creation, so reaching this screen marks the user as logged out.
        prefs = SecurePreferences.getInstance(this);
        prefs.put(Utils.IS_APP_LOGGED, false);
        firebaseRegisterDevice(prefs);
        // The first match wins: BackToLoginScreen, then a widget launch with navigation code WIDGET_LOGIN,
        // then IsFromEmptyVin, otherwise user segmentation.
        if (getIntent().hasExtra("BackToLoginScreen")) {
            LoginFragment loginFragment = new LoginFragment();
            setFragment(loginFragment, "");

        }else if (getIntent().hasExtra(Utils.IS_WIDGET) && getIntent().getBooleanExtra(Utils.IS_WIDGET,false)
                && getIntent().getIntExtra(Utils.WIDGET_NAVIGATION,0) == Utils.WIDGET_LOGIN){
            LoginFragment loginFragment = new LoginFragment();
            setFragment(loginFragment, "");

        } else if(getIntent().hasExtra("IsFromEmptyVin")){
            // The stored user name and password go to AddNewVehicleFragment; the "NewVIN" tag is
            // what onBackPressed looks for.
            Bundle arguments = new Bundle();
            arguments.putString(Utils.USER_NAME,prefs.getString(Utils.USER_NAME));
            arguments.putString(Utils.USER_PWD,prefs.getString(Utils.USER_PWD));
            AddNewVehicleFragment homeVINScreenFragment = new AddNewVehicleFragment();
            homeVINScreenFragment.setArguments(arguments);
            setFragment(homeVINScreenFragment,"NewVIN");
        } else {
            UserSegmentationFragment userSegmentationFragment = new UserSegmentationFragment();
            setFragment(userSegmentationFragment, "");
        }
        // Runs after the fragment choice, whichever branch ran; a missing key reads as false, so
        // the alert shows only when the caller asks for it.
        if (getIntent()!=null && getIntent().getExtras()!=null) {// Shows the no-vehicle message when requested by the caller
            boolean isFromNonVehicleNActivated = getIntent().getExtras().getBoolean("Navigate_to_loginFragment");
            if(isFromNonVehicleNActivated){
                AppUtils.showAPIError(this, getResources().getString(R.string.no_vehicle_error));
            }
        }
    }

    @Override
    public void onBackPressed(){
        // Example: a count of 1 finishes the activity, or logs out if the NewVIN fragment exists.
        // A count of 4 always pops one entry. Counts of 2, 3 or above 4 log out when NewVIN exists
        // and pop otherwise. A count of 0 uses the default behaviour.
        int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
        if (backStackCount == 1){
            Fragment vehicleFragment = getSupportFragmentManager().findFragmentByTag("NewVIN");
            if (vehicleFragment instanceof AddNewVehicleFragment){
                new LogoutTask().execute();
            } else {
                finish();
            }
        } else if (backStackCount == 4){
            getSupportFragmentManager().popBackStack();
        } else if (backStackCount > 1){
            Fragment vehicleFragment = getSupportFragmentManager().findFragmentByTag("NewVIN");
            if (vehicleFragment instanceof AddNewVehicleFragment){
                new LogoutTask().execute();
            } else {
                getSupportFragmentManager().popBackStack();
            }
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses any progress dialog that a fragment's task left showing, such as the
        // password-reset dialog.
        AppUtils.dismissProgressDialog();

    }

    @Override
    public void onPause()
    {
        // Unregisters a new FourButtonWidget instance. The IllegalArgumentException raised for a
        // receiver that is not registered is caught and printed, so onPause still pauses
        // collection and calls super.
        try {
            unregisterReceiver(new FourButtonWidget());
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        // Pairs with collectLifecycleData in onResume, so lifecycle data is collected only while
        // the activity is in the foreground.
        Config.pauseCollectingLifecycleData();
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        Configuration config = getResources().getConfiguration();
        adjustFontScale(config);

    }

    @Override
    public void onResume() {
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("TorneVio.LoginActivity", "LoginActivity");
        Config.collectLifecycleData(this);
        super.onResume();
    }

    @Override
    public void setCreateAccountData(CreateAccountData data){
        // Each call replaces the previous data; getCreateAccountData returns null until a fragment
        // sets it.
        this.data = data;
    }

    public CreateAccountData getCreateAccountData(){
        return data;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults){
        switch(requestCode){
            case REQUEST_FINGERPRINT_ACCESS:
                // Continues only when the first result is granted and, if a second result exists,
                // that one too. USE_FINGERPRINT is then checked again before FingerprintManager is
                // used.
                if((grantResults.length > 0) && grantResults[0] == PackageManager.PERMISSION_GRANTED && (grantResults.length < 2 || grantResults[1] == PackageManager.PERMISSION_GRANTED)){
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED){
                        return;
                    }
                    fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
                    // Taken when the fingerprint service is unavailable or no fingerprint hardware
                    // is detected.
                    if(fingerprintManager == null || !fingerprintManager.isHardwareDetected()){

                        LayoutInflater inflater = LayoutInflater.from(LoginActivity.this);
                        View view = inflater.inflate(R.layout.finger_print, null);
                    }
                }
                break;
        }
    }

}
