/*
 * Entry activity that wraps its base context in the stored language before creation. It then shows
 * UserSegmentationFragment with the hamburger menu disabled, and reapplies font scaling whenever
 * it restarts.
 */
package com.ralrovex.android.nissan_NCI.UserSegmentation;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ralrovex.android.nissan_NCI.BaseActivity;
import com.ralrovex.android.nissan_NCI.MyContextWrapper;
import com.ralrovex.android.nissan_NCI.Utils;

import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

public class LaunchActivity extends BaseActivity {

    private  SecurePreferences prefs;
    @Override
    public void attachBaseContext(Context newBase) {
        prefs = SecurePreferences.getInstance(newBase);
        // Mapping: "English" gives "en", "French" gives "fr", and any other value, including a
        // missing one, gives "en".
        String language = prefs.getString(Utils.LANGUAGE);

        if ("English".equalsIgnoreCase(language)) {
            language = "en";
        } else if ("French".equalsIgnoreCase(language)) {
            language = "fr";
        } else {
            language = "en";
        }

        // The wrapped context must be passed to super here, before onCreate, so that resources
        // load in the chosen language.
        Context context = MyContextWrapper.wrap(newBase, language);
        super.attachBaseContext(context);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFragment(new UserSegmentationFragment(),"");
        disableHambergerMenu();
    }
    @Override
    public void onRestart() {
        super.onRestart();
        Configuration config = getResources().getConfiguration();
        // Reapplied on restart so that a font-size change made while the activity was stopped
        // takes effect.
        adjustFontScale(config);

    }
}
