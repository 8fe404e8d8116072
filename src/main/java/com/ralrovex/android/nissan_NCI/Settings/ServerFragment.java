/*
 * Lets the user choose between a staging and a production server environment. onCreateView reads
 * the stored "environment" string from SecurePreferences to preselect a radio button, and sets up
 * the app bar through the hosting SettingsActivity. Pressing update stores "STAGING" or
 * "PRODUCTION" under that same key before starting the activity's LogoutTask.
 */
package com.ralrovex.android.nissan_NCI.Settings;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan_NCI.BaseActivity;
import com.ralrovex.android.nissan_NCI.R;

import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

public class ServerFragment extends Fragment {
    public RadioGroup serverTypeGroup;

    public RadioButton stagingRadio, productionRadio;

    public TextView serverText;
    public Button updateButton;

    public BaseActivity activity;

    public SecurePreferences preferences;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity or this cast throws ClassCastException.
        activity = (BaseActivity) getActivity();
        activity.adjustFontScale(context.getResources().getConfiguration());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.server_type, container, false);

        serverTypeGroup = (RadioGroup) v.findViewById(R.id.radioserver);
        stagingRadio = (RadioButton) v.findViewById(R.id.radiostage);
        productionRadio = (RadioButton) v.findViewById(R.id.radioprod);

        activity = (BaseActivity) getActivity();
        preferences = SecurePreferences.getInstance(getContext());

        String environment = preferences.getString("environment");

        // A null value, or one matching neither name in any letter case, leaves both buttons
        // unchecked: "staging" checks the staging button, while "test" checks neither.
        if (environment != null) {
            if (environment.equalsIgnoreCase("STAGING")) {
                stagingRadio.setChecked(true);
            } else if (environment.equalsIgnoreCase("PRODUCTION")) {
                productionRadio.setChecked(true);
            }
        }
        ((SettingsActivity) getActivity()).initAppBar(true, true, false, false, false,false);
        ((SettingsActivity) getActivity()).setTitle(getString(R.string.environment_change));
        serverText = (TextView) v.findViewById(R.id.server_text);

        updateButton = (Button) v.findViewById(R.id.button_update);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getCheckedRadioButtonId returns -1 when nothing is checked, so only an explicit
                // staging choice stores STAGING and no selection stores PRODUCTION.
                if (serverTypeGroup.getCheckedRadioButtonId() == stagingRadio.getId()) {
                    preferences.put("environment", "STAGING");
                    // LogoutTask is an inner class of BaseActivity, hence the activity.new form.
                    activity.new LogoutTask().execute();
                } else {
                    preferences.put("environment", "PRODUCTION");
                    activity.new LogoutTask().execute();
                }

            }
        });
        return v;
    }
}
