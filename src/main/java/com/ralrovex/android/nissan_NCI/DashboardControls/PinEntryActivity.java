package com.ralrovex.android.nissan_NCI.DashboardControls;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrovex.android.nissan_NCI.BaseActivity;
import com.ralrovex.android.nissan_NCI.MyContextWrapper;
import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.Settings.PinResetActivity;
import com.ralrovex.android.nissan_NCI.Utilities.AppUtils;
import com.ralrovex.android.nissan_NCI.Utils;

import java.io.Serializable;

import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

/**
 * Asks for the remote-command PIN and returns it to the caller as "result" with RESULT_OK. The
 * caller's "extras" value comes back as "screen" and its "viewdetail" as "viewdetail", so the
 * caller can resume the command it was about to send. With "showPinSuggestionview2" the screen
 * first says that the previous PIN was not accepted.
 */
public class PinEntryActivity extends BaseActivity implements View.OnClickListener {

    private static final int PIN_RESET_REQUEST_CODE = 111;

    private SecurePreferences preferences;
    private EditText mPinEditText;

    /**
     * Runs before onCreate, so the stored language is read from newBase. "French" gives "fr"; any
     * other value, or none, gives "en".
     */
    @Override
    public void attachBaseContext(Context newBase) {
        preferences = SecurePreferences.getInstance(newBase);
        String language = preferences.getString(Utils.LANGUAGE);
        String languageCode = "en";
        if (language != null && language.equalsIgnoreCase("French")) {
            languageCode = "fr";
        }
        super.attachBaseContext(MyContextWrapper.wrap(newBase, languageCode));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateLayout(R.layout.pin_entry);
        preferences = SecurePreferences.getInstance(this);
        initAppBar(true, false, false, false, false, false);
        setTitle(getString(R.string.pin_entry_title));

        mPinEditText = (EditText) findViewById(R.id.enter_new_pin);
        TextView suggestionText = (TextView) findViewById(R.id.enter_pin_suggestion);
        Button submitButton = (Button) findViewById(R.id.submit_pin);
        TextView forgotPin = (TextView) findViewById(R.id.forgot_pin);
        TextView instructionText = (TextView) findViewById(R.id.enter_pin_sugg);
        instructionText.setText(getString(R.string.pin_entry_message));
        suggestionText.setText(getString(R.string.pin_not_accepted));
        mPinEditText.setHint(getString(R.string.pin_entry_title));
        submitButton.setText(getString(R.string.submit_pin));
        forgotPin.setText(getString(R.string.forgot_pin_text));

        if (getIntent().getBooleanExtra("showPinSuggestionview2", false)) {
            suggestionText.setVisibility(View.VISIBLE);
        } else {
            suggestionText.setVisibility(View.GONE);
        }
        submitButton.setOnClickListener(this);
        forgotPin.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit_pin:
                String pin = mPinEditText.getText().toString().trim();
                if (pin.isEmpty()) {
                    AppUtils.showAPIError(this, getString(R.string.pin_validation));
                } else {
                    returnPin(pin);
                }
                break;
            case R.id.forgot_pin:
                startActivityForResult(new Intent(this, PinResetActivity.class), PIN_RESET_REQUEST_CODE);
                break;
        }
    }

    /**
     * A PIN set on the reset screen is returned as if it had been typed here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PIN_RESET_REQUEST_CODE && resultCode == RESULT_OK && data != null
                && data.getStringExtra("result") != null) {
            returnPin(data.getStringExtra("result"));
        }
    }

    private void returnPin(String pin) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("result", pin);
        resultIntent.putExtra("screen", getIntent().getStringExtra("extras"));
        Serializable viewDetail = getIntent().getSerializableExtra("viewdetail");
        if (viewDetail != null) {
            resultIntent.putExtra("viewdetail", viewDetail);
        }
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        adjustFontScale(getResources().getConfiguration());
    }
}
