package com.ralrovex.android.nissan_NCI;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.Serializable;

import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

/**
 * The send-to-car screen shown between a command tap and its request. It plays the sending
 * animation from the tapped button's position; when the animation ends the command is confirmed
 * with RESULT_OK, and Cancel or back withdraws it with RESULT_CANCELED. The result carries the PIN
 * the caller passed ("pin" or "result") back as "result", the "ScreenName" as "screen" and the
 * "viewdetail" widget unchanged.
 */
public class SendToCar extends BaseActivity implements BaseActivity.iAnimationListener, View.OnClickListener {

    private boolean isCancelled = false;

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
        inflateLayout(R.layout.sendtocar_activity);
        hideAppBar();
        disableHambergerMenu();

        ImageView sendingImage = (ImageView) findViewById(R.id.sending_image);
        TextView message = (TextView) findViewById(R.id.sending_message);
        TextView cancel = (TextView) findViewById(R.id.sending_cancel);
        message.setText(getString(R.string.sending_to_car));
        cancel.setText(getString(R.string.cancel));
        cancel.setOnClickListener(this);

        // The callers pass the button position in screen pixels as floats; the image is centred
        // there so the animation starts from the tapped button.
        float x = getIntent().getFloatExtra("btnOnPositionX", 0);
        float y = getIntent().getFloatExtra("btnOnPositionY", 0);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sendingImage.getLayoutParams();
        params.leftMargin = Math.max(0, (int) x - params.width / 2);
        params.topMargin = Math.max(0, (int) y - params.height / 2);
        sendingImage.setLayoutParams(params);

        // Played once; onAnimationComplete follows the last frame.
        loadRaw(R.drawable.charge_sending, this, "", sendingImage);
    }

    @Override
    public void onAnimationComplete() {
        if (isCancelled || isFinishing()) {
            return;
        }
        Intent resultIntent = new Intent();
        String pin = getIntent().getStringExtra("pin") != null ? getIntent().getStringExtra("pin") : getIntent().getStringExtra("result");
        resultIntent.putExtra("result", pin);
        resultIntent.putExtra("screen", getIntent().getStringExtra("ScreenName"));
        Serializable viewDetail = getIntent().getSerializableExtra("viewdetail");
        if (viewDetail != null) {
            resultIntent.putExtra("viewdetail", viewDetail);
        }
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.sending_cancel) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        isCancelled = true;
        setResult(RESULT_CANCELED);
        finish();
    }
}
