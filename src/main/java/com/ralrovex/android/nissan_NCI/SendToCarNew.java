package com.ralrovex.android.nissan_NCI;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;

import com.ralrovex.android.nissan_NCI.Utilities.AppUtils;

import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

/**
 * The confirmation shown when a door lock is asked for from outside the app's own buttons (the
 * door-lock widget). Yes returns RESULT_OK with the fixed remote key as "result", the
 * "ScreenName" as "screen" and the "viewdetail" widget, so the caller sends the command; No
 * returns RESULT_CANCELED.
 */
public class SendToCarNew extends BaseActivity {

    /**
     * Same key the home screen sends after its own lock confirmation.
     */
    private static final String CONFIRMED_KEY = "00000";

    /**
     * Runs before onCreate, so the stored language is read from newBase. "French" gives "fr"; any
     * other value, or none, gives "en".
     */
    @Override
    public void attachBaseContext(Context newBase) {
        String language = SecurePreferences.getInstance(newBase).getString(Utils.LANGUAGE);
        String languageCode = "en";
        if (language != null && language.equalsIgnoreCase("French")) {
            languageCode = "fr";
        }
        super.attachBaseContext(MyContextWrapper.wrap(newBase, languageCode));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideAppBar();
        disableHambergerMenu();
        AppUtils.showAPILockUnlockWidget(this, this, getString(R.string.lock_msg));
    }

    /**
     * Yes in the confirmation dialog.
     */
    public void callapi() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("result", CONFIRMED_KEY);
        resultIntent.putExtra("screen", getIntent().getStringExtra("ScreenName"));
        Serializable viewDetail = getIntent().getSerializableExtra("viewdetail");
        if (viewDetail != null) {
            resultIntent.putExtra("viewdetail", viewDetail);
        }
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    /**
     * No in the confirmation dialog.
     */
    public void no() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onBackPressed() {
        no();
    }
}
