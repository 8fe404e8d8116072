/*
 * Shows the PIN and password passed in its arguments after enrollment, then decides where to go
 * when the user taps the continue button or the activity's back arrow. The "from" argument picks
 * the route. "createaccount" opens the login screen and "addvehicle" runs the activity's
 * LogoutTask. "homescreen" counts the stored vehicles: with one it logs out, and with more it
 * opens HomeScreenFragmentNew carrying the saved "Login" response. The host activity must be a
 * BaseActivity, because it is cast to that type both at attach and at view creation.
 */
package com.ralrovex.android.nissan_NCI.UserSegmentation;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan_NCI.BaseActivity;
import com.ralrovex.android.nissan_NCI.Database.DatabaseHelper;
import com.ralrovex.android.nissan_NCI.HomeScreen.HomeScreenFragmentNew;
import com.ralrovex.android.nissan_NCI.R;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

public class CongratulationsScreen extends Fragment implements View.OnClickListener {

    /**
     * The host cast to BaseActivity; it supplies app-bar setup, navigation and LogoutTask, so any
     * other host type fails with a ClassCastException at attach.
     */
    private BaseActivity mBaseActivity;
    private TextView mPin,mPassword;
    private Button mComplete;
    private ImageView mBackArrow;
    private String from;
    private String loginResponse;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mBaseActivity = (BaseActivity) getActivity();
        // Applies the activity's font-scale adjustment to the current configuration before the
        // view is inflated.
        mBaseActivity.adjustFontScale(context.getResources().getConfiguration());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.enroll_success_pin_screen, container, false);
        mBaseActivity=(BaseActivity)getActivity(); mBaseActivity.initAppBar(true,false,false,false,false,false);
        mBaseActivity.provideAppBarBackground(); mBaseActivity.setTitle(getString(R.string.congratulations_title));mBaseActivity.provideBlueBarBackground();
        mPin = (TextView)v.findViewById(R.id.pin);
        mPassword = (TextView)v.findViewById(R.id.password);
        mComplete = (Button)v.findViewById(R.id.continuebtn);
        mComplete.setOnClickListener(this);
        // Arguments are optional; without them the two text fields keep their inflated text and
        // from and loginResponse stay null.
        Bundle bundle = getArguments();
        if (bundle!=null){
            from = bundle.getString("from");
            mPin.setText(bundle.getString("pin").toString());
            mPassword.setText(bundle.getString("password").toString());
            loginResponse = bundle.getString("Login");
        }

        // The back arrow belongs to the activity's app bar, not this fragment's layout, so it is
        // looked up on the activity; its clicks reach the same onClick as the continue button.
        mBackArrow = (ImageView) mBaseActivity.findViewById(R.id.back);
        mBackArrow.setOnClickListener(this);

        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Back and continue share one branch, so pressing the arrow follows the same route as
            // completing.
            case R.id.back:
            case R.id.continuebtn:
                // The comparisons ignore case, so "CreateAccount" also matches; a value that
                // matches none of the three does nothing.
                if (from.equalsIgnoreCase("createaccount")){
                    mBaseActivity.navigateToLoginScreen();
                } else if (from.equalsIgnoreCase("addvehicle")){
                    mBaseActivity.new LogoutTask().execute();
                } else if (from.equalsIgnoreCase("homescreen")){
                    // Loads the SQLCipher native libraries before the encrypted database helper is
                    // obtained.
                    SQLiteDatabase.loadLibs(mBaseActivity);
                    DatabaseHelper dbHelper = DatabaseHelper.getDBInstance(mBaseActivity);
                    ArrayList<String> VINList = dbHelper.queryVehicleList();
                    // Example: one stored VIN logs out through LogoutTask, two or more open the
                    // home screen with the saved login response, and an empty list does nothing.
                    if (VINList.size() == 1){
                        mBaseActivity.new LogoutTask().execute();
                    } else if (VINList.size() > 1){
                        Bundle mBundle = new Bundle();
                        mBundle.putString("Login", loginResponse);
                        HomeScreenFragmentNew userSegmentationFragment = new HomeScreenFragmentNew();
                        userSegmentationFragment.setArguments(mBundle);
                        mBaseActivity.setFragment(userSegmentationFragment, "HomeScreenFragmentNew");
                    }
                }
                break;
        }
    }
}
