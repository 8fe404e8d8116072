/*
 * A profile page that shows the stored sign-in name and, when the password row is tapped, has the
 * host swap in the password change form. The host is cast once in onAttach and then used by both
 * onCreateView and onClick, so both rely on onAttach having run first. A host that is not a
 * ProfileActivity fails that cast.
 */
package com.ralrovex.android.nissan_NCI.UserProfile;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.Utils;

import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

/**
 * Login and security details of the signed-in user: the user name used to sign in, and the row
 * that opens the password change form.
 */
public class LoginandSecurityFragment extends Fragment implements View.OnClickListener {

    private ProfileActivity mProfileActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mProfileActivity = (ProfileActivity) context;
        mProfileActivity.adjustFontScale(context.getResources().getConfiguration());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.loginandsecurity, container, false);
        mProfileActivity.initAppBar(true, false, false, false, false, false, true);
        mProfileActivity.setTitle(getString(R.string.login_security_title));

        TextView userNameText = (TextView) view.findViewById(R.id.login_user_name);
        RelativeLayout changePasswordLayout = (RelativeLayout) view.findViewById(R.id.change_password_layout);
        ((TextView) view.findViewById(R.id.login_user_name_label)).setText(getString(R.string.login_user_name_label));
        ((TextView) view.findViewById(R.id.change_password_text)).setText(getString(R.string.change_password));
        // The name is read from secure preferences under Utils.USER_NAME each time the view is
        // built, so it shows whatever was stored last. What a missing key yields depends on
        // SecurePreferences.
        userNameText.setText(SecurePreferences.getInstance(getContext()).getString(Utils.USER_NAME));
        changePasswordLayout.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        // Only the password row is registered with this listener, so this id is the one case
        // handled. Each tap builds a new ChangePasswordFragment.
        if (view.getId() == R.id.change_password_layout) {
            mProfileActivity.setFragment(new ChangePasswordFragment(), "");
        }
    }
}
