/*
 * Activity that shows ResetPinFragment in the user's stored language and returns the new PIN data
 * to its caller. attachBaseContext turns the stored LANGUAGE preference into a locale code before
 * any resources load. handleNewPinMessage, from MessageHandler, places the data in the result and
 * finishes.
 */
package com.ralrovex.android.nissan_NCI.Settings;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ralrovex.android.nissan_NCI.BaseActivity;
import com.ralrovex.android.nissan_NCI.DashboardControls.ResetPinFragment;
import com.ralrovex.android.nissan_NCI.MessageHandler;
import com.ralrovex.android.nissan_NCI.MyContextWrapper;
import com.ralrovex.android.nissan_NCI.Utils;

import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

public class PinResetActivity extends BaseActivity implements AdapterView.OnItemSelectedListener, MessageHandler {
    private SecurePreferences preferences;

    @Override
    public void attachBaseContext(Context newBase) {
        // Runs before onCreate, so preferences are read through newBase. "French" in any case maps
        // to fr, and every other value, null included, maps to en.
        preferences = SecurePreferences.getInstance(newBase);
        String lang = preferences.getString(Utils.LANGUAGE);
        if (lang != null) {
            String token = "French";
            if (lang.equalsIgnoreCase("English")) {
                lang = "en";
            } else if (lang.equalsIgnoreCase(token)) {
                lang = "fr";
            } else {
                lang = "en";
            }
        } else {
            lang = "en";
        }
        super.attachBaseContext(MyContextWrapper.wrap(newBase, lang));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = SecurePreferences.getInstance(this);
        setFragment(new ResetPinFragment(), "");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        finish();
    }

    @Override
    public void onBackPressed() {
        // With exactly one support back-stack entry, this finishes the activity instead of popping
        // that last fragment.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            finish();
        } else if (getFragmentManager().getBackStackEntryCount() > 1) {
            getFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Font scale is applied again when the activity comes back from being stopped.
        Configuration configuration = this.getResources().getConfiguration();
        adjustFontScale(configuration);
    }

    @Override
    public void handleErrorMessage(String message) {

    }

    @Override
    public void handlePOONavigation(String info) {

    }

    @Override
    public void handleLoginNavigation() {

    }

    @Override
    public void handleNewPinMessage(String data) {
        // The new PIN data goes back under the "result" key with RESULT_OK, then the activity
        // closes.
        Intent resultIntent = new Intent();
        resultIntent.putExtra("result", data);
        setResult(RESULT_OK, resultIntent);
        finish();
    }
}
