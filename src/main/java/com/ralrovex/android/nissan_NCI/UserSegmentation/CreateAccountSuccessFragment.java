/*
 * Shows the account-created confirmation screen. When continue is tapped, it starts LoginActivity
 * with FLAG_ACTIVITY_CLEAR_TOP. The host is cast to BaseActivity in onAttach for font scaling and
 * again in onCreateView.
 */
package com.ralrovex.android.nissan_NCI.UserSegmentation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan_NCI.BaseActivity;
import com.ralrovex.android.nissan_NCI.R;

public class CreateAccountSuccessFragment extends Fragment implements View.OnClickListener {

    private Button mContinue;
    private BaseActivity mLaunchActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mLaunchActivity = (BaseActivity) getActivity();
        mLaunchActivity.adjustFontScale(context.getResources().getConfiguration());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Defines the xml file for the fragment
        View v = inflater.inflate(R.layout.create_acc_success_fragment, container, false);
        mLaunchActivity = (BaseActivity) getActivity();
        mContinue = (Button)v.findViewById(R.id.continuebtn);
        mContinue.setOnClickListener(this);

        return v;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.continuebtn:
                Intent activityLogin = new Intent(mLaunchActivity, LoginActivity.class);
                // With CLEAR_TOP, an existing LoginActivity in the task is brought forward and the
                // activities above it are closed, instead of a second login screen being stacked
                // on top.
                activityLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(activityLogin);
                break;
        }
    }
}
