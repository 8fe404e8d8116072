/*
 * Reads its three arguments once in onCreateView, then fills in the message, the error code and
 * the optional VIN line. fromScreen is kept in a field because the Continue handler needs it
 * later. The Continue route depends only on fromScreen matching "addvehicle" in any case; every
 * other value, including a missing one, takes the sign-in route.
 */
package com.ralrovex.android.nissan_NCI.UserSegmentation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan_NCI.BaseActivity;
import com.ralrovex.android.nissan_NCI.R;

/**
 * Shown when enrolment stops on a proof-of-ownership error: it names the error code and the VIN
 * and tells the user how to go on. Arguments: "ErrorCode", "vin" (may be absent) and "fromScreen"
 * ("createaccount" or "addvehicle"). Continue goes back to sign-in after account creation, and back
 * to the vehicle form after adding a vehicle.
 */
public class VINErrorFragment extends Fragment implements View.OnClickListener {

    private BaseActivity mBaseActivity;
    private String fromScreen;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mBaseActivity = (BaseActivity) context;
        mBaseActivity.adjustFontScale(context.getResources().getConfiguration());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vin_error_layout, container, false);
        mBaseActivity.initAppBar(true, false, false, false, false, false);
        mBaseActivity.setTitle(getString(R.string.vin_error_title));

        // These defaults keep the texts valid with no arguments: errorCode stays empty and vin
        // stays null. fromScreen also stays null, which Continue treats as the sign-in route.
        String errorCode = "";
        String vin = null;
        if (getArguments() != null) {
            errorCode = getArguments().getString("ErrorCode", "");
            vin = getArguments().getString("vin");
            fromScreen = getArguments().getString("fromScreen");
        }
        TextView messageText = (TextView) view.findViewById(R.id.vin_error_messgae);
        TextView codeText = (TextView) view.findViewById(R.id.vin_error_code_text);
        TextView vinText = (TextView) view.findViewById(R.id.tv_vin);
        Button continueButton = (Button) view.findViewById(R.id.continuebtn);

        messageText.setText(getString(R.string.poo_error_subtitle2));
        // With no code, the line still shows the label followed by a trailing space.
        codeText.setText(getString(R.string.vin_error_code) + " " + errorCode);
        // A null or empty VIN hides the row instead of showing a bare label. For example, vin ""
        // hides it.
        if (vin != null && !vin.isEmpty()) {
            vinText.setText(getString(R.string.tv_vin_label) + " " + vin);
        } else {
            vinText.setVisibility(View.GONE);
        }
        continueButton.setText(getString(R.string.continue_text));
        continueButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.continuebtn) {
            if ("addvehicle".equalsIgnoreCase(fromScreen)) {
                // This uses the host's own back handling instead of starting a new screen.
                mBaseActivity.onBackPressed();
            } else {
                Intent intent = new Intent(mBaseActivity, LoginActivity.class);
                // With FLAG_ACTIVITY_CLEAR_TOP, if a LoginActivity is already in the task, every
                // activity above it is finished instead of a second copy being stacked on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("BackToLoginScreen", "VINError");
                startActivity(intent);
            }
        }
    }
}
