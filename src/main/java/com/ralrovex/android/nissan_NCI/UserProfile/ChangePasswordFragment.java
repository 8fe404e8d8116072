/*
 * Collects a new password twice and checks it when the save view is tapped. validate first
 * requires the two fields to match, then checks the confirmation against length limits and a
 * character-class pattern, showing an alert for each check. The host must be a ProfileActivity,
 * which onAttach stores and the back button delegates to.
 */
package com.ralrovex.android.nissan_NCI.UserProfile;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.Utilities.AppUtils;

import java.util.regex.Pattern;

public  class  ChangePasswordFragment extends Fragment {

    private ProfileActivity mProfileActivity;
    private View view;
    private EditText enterPassword;
    private EditText reEnterPassword;
    private TextView mSave;
    private ImageView mBackButton;

    /**
     * Requires at least one digit, one lowercase letter, one uppercase letter and one of $@!%*?&#,
     * with 6 to 20 characters in all.
     */
    private static final String PASSWORD_PATTERN =
            "((?=.*\\d)(?=.*[a-z])(?=.*[A-Z])(?=.*[$@!%*?&#]).{6,20})";
    private Pattern pattern;
    @Override
    public void onAttach( Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host activity is not a ProfileActivity.
        this.mProfileActivity = (ProfileActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.changepass, container, false);
        ((ProfileActivity) getActivity()).initAppBar(true, false, false, false, false, false);
        ((ProfileActivity) getActivity()).setTitle(getString(R.string.addvehilce_header));

        enterPassword = (EditText) view.findViewById(R.id.enterpasswordEdit);
        reEnterPassword = (EditText) view.findViewById(R.id.reenterpasswordEdit);

        mSave = (TextView) view.findViewById(R.id.btn_save);

        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validate();
            }
        });

        mBackButton = (ImageView) view.findViewById(R.id.btn_back);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getProfileActivity().onBackPressed();
            }
        });

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Returns true only when both checks pass. Each call shows two alerts, one from each check.
     */
    public boolean validate(){
        boolean valid=true;
        pattern = Pattern.compile(PASSWORD_PATTERN);
        String newPassword=enterPassword.getText().toString();
        String confirmPassword=reEnterPassword.getText().toString();

        // The first field must be non-empty and equal the confirmation field.
        if(newPassword.isEmpty() || !newPassword.equals(confirmPassword)){
            valid = false;
            AppUtils.showCommonAlert(mProfileActivity, "Passwords do not match");

        }else{
            valid = true;
            AppUtils.showCommonAlert(mProfileActivity, "valid user");
        }

       // Because && binds tighter than ||, this rejects an empty value, fewer than 4 or more than
       // 10 characters, or a pattern miss. With the pattern's 6-character minimum, the accepted
       // length is 6 to 10, so Abcd1$ passes while Abcde1$xyz12 fails.
       if(confirmPassword.isEmpty() || !confirmPassword.isEmpty() &&  confirmPassword.length() <4  || confirmPassword.length() > 10 || !pattern.matcher(confirmPassword).matches()){
            valid=false;
           AppUtils.showCommonAlert(mProfileActivity, "Invalid password");
        }

        else{
            // overall result keeps the match check's outcome
            AppUtils.showCommonAlert(mProfileActivity, "Valid password");

        }
        return valid;
    }

    private ProfileActivity getProfileActivity() {
        return mProfileActivity;
    }

}
