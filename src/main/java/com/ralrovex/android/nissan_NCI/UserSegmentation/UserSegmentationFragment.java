/*
 * An entry screen whose three buttons share one click handler. Sign-in and demo both go through
 * openLogin, which either puts a LoginFragment into the current LoginActivity or starts
 * LoginActivity. Create-account swaps in CreateAccountFragmentPart2 through the host. All texts
 * and the bold font are set in code, and the font is loaded from assets again each time the view
 * is built.
 */
package com.ralrovex.android.nissan_NCI.UserSegmentation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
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
 * The first sign-in screen: sign in, create an account, or try the demo. Sign in opens the login
 * form; the demo starts from the login form's own demo action, so both entries run the same demo.
 */
public class UserSegmentationFragment extends Fragment implements View.OnClickListener {

    private BaseActivity mBaseActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mBaseActivity = (BaseActivity) context;
        mBaseActivity.adjustFontScale(context.getResources().getConfiguration());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_segmentation_fragment, container, false);
        mBaseActivity.initAppBar(false, false, true, false, false, false);
        mBaseActivity.setTitle(getString(R.string.app_name));

        Button signIn = (Button) view.findViewById(R.id.btnsignin);
        Button createAccount = (Button) view.findViewById(R.id.create_account);
        Button demoMode = (Button) view.findViewById(R.id.demoMode);
        TextView welcomeText = (TextView) view.findViewById(R.id.segmentation_welcome_text);
        welcomeText.setText(getString(R.string.segmentation_welcome));
        signIn.setText(getString(R.string.sign_in));
        createAccount.setText(getString(R.string.create_account));
        demoMode.setText(getString(R.string.demo_mode));
        // One Typeface instance, loaded from the app's assets, is shared by all three buttons.
        Typeface boldTypeface = Typeface.createFromAsset(mBaseActivity.getAssets(), "fonts/nissanprobold-webfont.ttf");
        signIn.setTypeface(boldTypeface);
        createAccount.setTypeface(boldTypeface);
        demoMode.setTypeface(boldTypeface);
        signIn.setOnClickListener(this);
        createAccount.setOnClickListener(this);
        demoMode.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        // Each button id maps to one action. Any other view id matches no case and has no effect.
        switch (view.getId()) {
            case R.id.btnsignin:
                openLogin(false);
                break;
            case R.id.create_account:
                mBaseActivity.setFragment(new CreateAccountFragmentPart2(), "");
                break;
            case R.id.demoMode:
                openLogin(true);
                break;
        }
    }

    /**
     * The login form needs LoginActivity as its host; from any other host LoginActivity is opened
     * on its login form instead.
     */
    private void openLogin(boolean demo) {
        // Demo is honoured only inside LoginActivity. From any other host the demo flag is
        // dropped, and the plain login form opens.
        if (mBaseActivity instanceof LoginActivity) {
            LoginFragment loginFragment = new LoginFragment();
            mBaseActivity.setFragment(loginFragment, "");
            if (demo) {
                // Pending fragment transactions run at once, so the new login form can have its
                // view before its demo button is clicked. When getView() is still null, the demo
                // click is skipped and only the form shows.
                mBaseActivity.getSupportFragmentManager().executePendingTransactions();
                if (loginFragment.getView() != null) {
                    loginFragment.getView().findViewById(R.id.demomode).performClick();
                }
            }
        } else {
            Intent intent = new Intent(mBaseActivity, LoginActivity.class);
            // LoginActivity receives "UserSegmentation" under BackToLoginScreen. VINErrorFragment
            // uses the same key with "VINError".
            intent.putExtra("BackToLoginScreen", "UserSegmentation");
            startActivity(intent);
        }
    }
}
