/*
 * Takes an email address, sends a password-reset request on a background AsyncTask and reports the
 * server's answer in an alert. onCreateView prefills the field from the stored "userName", derives
 * countryCode from the stored country and sets brand to "N". PasswordResetTask later reads these
 * fields together with passwordResetManager. onClick checks the email, first for emptiness and
 * then for format, before it starts the task. The task's onPostExecute reads a JSON "status" and
 * treats network errors apart from other failures.
 */
package com.ralrovex.android.nissan_NCI.UserSegmentation;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan_NCI.AppConstants;
import com.ralrovex.android.nissan_NCI.Customviews.CustomEditTextView;
import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.Utilities.AppUtils;
import com.ralrovex.android.nissan_NCI.Utils;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.PasswordResetManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordFragment extends Fragment implements View.OnClickListener {


    /**
     * Set in onAttach by casting the context, so this fragment works only when LoginActivity hosts
     * it.
     */
    private LoginActivity mLoginActivity;
    private CustomEditTextView mUserEmail;
    public PasswordResetManager passwordResetManager;
    public Button resetButton,cancelButton;
    private APIResponse mPwdResetString;
    public String userName, countryCode, brand;
    public JSONObject requestBody;
    public SecurePreferences securePrefs;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mLoginActivity = (LoginActivity) context;
        mLoginActivity.adjustFontScale(context.getResources().getConfiguration());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.forgot_password_fragment, container, false);
        final LoginActivity loginActivity = ((LoginActivity) getActivity());
        loginActivity.initAppBar(true, false, false, false, false, false);
        mLoginActivity.setTitle(getString(R.string.forgot_password_title));
        // One typeface, loaded from assets, is applied to the email field and both buttons.
        Typeface OpenSanTypeface = Typeface.createFromAsset(mLoginActivity.getAssets(), "fonts/nissanproreg-webfont.ttf");
        passwordResetManager = new PasswordResetManager(mLoginActivity);
        mUserEmail = (CustomEditTextView) view.findViewById(R.id.email);
        resetButton = (Button) view.findViewById(R.id.reset);
        cancelButton = (Button) view.findViewById(R.id.cancel);
        mUserEmail.setTypeface(OpenSanTypeface);
        resetButton.setTypeface(OpenSanTypeface);
        resetButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        cancelButton.setTypeface(OpenSanTypeface);
        securePrefs = SecurePreferences.getInstance(getContext());
        // A null stored name leaves the field empty, and a name equal to AppConstants.username is
        // never prefilled.
        userName = securePrefs.getString("userName");
        if (userName != null && !userName.equalsIgnoreCase(AppConstants.username)) {
            mUserEmail.setText(userName);
        }

        // Mapping: "United States" in any case gives "US", "Canada" gives "CA", and any other
        // value falls back to "US".
        String country = securePrefs.getString(Utils.COUNTRY);
        if(country.equalsIgnoreCase("United States"))
            countryCode = "US";
        else if (country.equalsIgnoreCase("Canada")) {
            countryCode = "CA";
        } else {
            countryCode = "US";
        }
        StringBuilder userSegmentationResponse = new StringBuilder();
        userSegmentationResponse.append("Response :: ");
        userSegmentationResponse.append(countryCode);
        // The brand is fixed at "N" and sent with every reset request.
        brand = "N";
        return view;
    }

    public JSONObject buildRequestJson(String userId, String country, String brand) {
        JSONObject wrapObj = new JSONObject();
        try {
            wrapObj.put("userid", userId);
            wrapObj.put("country", country);
            wrapObj.put("brand", brand);
            requestBody = new JSONObject();
            requestBody.put("forgotpassword", wrapObj);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return requestBody;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reset:
                // An empty value after trimming gets its own message first, so blank input never
                // reaches Utils.isValidEmail.
                if (mUserEmail.getText().toString().trim().isEmpty()) {
                    AppUtils.showCommonAlert(mLoginActivity, mLoginActivity.getResources().getString(R.string.empty_email_validation));
                } else if (Utils.isValidEmail(mUserEmail.getText().toString().trim())) {
                    new PasswordResetTask().execute();
                } else {
                    AppUtils.showCommonAlert(mLoginActivity, mLoginActivity.getResources().getString(R.string.email_validation));
                }
                break;
            case R.id.cancel:
                mLoginActivity.onBackPressed();
                break;
        }
    }


    /**
     * An inner task that reads the fragment's fields. onPreExecute shows the progress dialog,
     * doInBackground makes the blocking request, and onPostExecute dismisses the dialog and
     * reports the result.
     */
    public class PasswordResetTask extends AsyncTask<Void, APIResponse, APIResponse>{

        /**
         * The private constructor means only this fragment creates the task.
         */
        private PasswordResetTask() {}

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            AppUtils.displayProgressDialog(getActivity());
        }

        @Override
        public APIResponse doInBackground(Void... voids) {
            // Reads the email again, trimmed the same way as in the onClick check, so the value
            // sent matches the value that was validated.
            String userName = mUserEmail.getText().toString().trim();
            // The response is also kept in mPwdResetString.
            mPwdResetString = passwordResetManager.passwordResetRequest(buildRequestJson(userName, countryCode, brand));
            return mPwdResetString;
        }

        @Override
        public void onPostExecute(APIResponse result) {
            AppUtils.dismissProgressDialog();

            // Success needs both isSuccess on the response and a JSON "status" equal to "Success",
            // ignoring case. optString returns an empty string when status is missing, which leads
            // to the "Failure" alert.
            if (result != null && result.isSuccess()) {
                result.getResponseValue();
                try {
                    JSONObject jsonObject = new JSONObject(result.getResponseValue());
                    String status = jsonObject.optString("status");
                    if (status.equalsIgnoreCase("Success")) {
                        // The field is cleared only on a confirmed success, so after a failure the
                        // user can retry without retyping.
                        mUserEmail.setText("");
                        AppUtils.showAPIError(mLoginActivity, mLoginActivity.getResources().getString(R.string.pwdreset_msg), mLoginActivity.getString(R.string.app_name));
                    } else {
                        AppUtils.showAPIError(mLoginActivity, "Failure");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A response body that is not valid JSON shows the generic forgot-password
                    // error.
                    AppUtils.showAPIError(mLoginActivity, getResources().getString(R.string.forgot_password_error_res));
                }

            } else {
                // Only an error message that matches network_alert_message, ignoring case, shows
                // the network alert. A null result or any other message shows the generic error.
                String errorMessage = result != null ? result.getErrorMessage() : null;
                if (errorMessage != null && errorMessage.equalsIgnoreCase(getString(R.string.network_alert_message)))
                    AppUtils.showNetworkAlert(mLoginActivity, errorMessage);
                else
                {
                    AppUtils.showAPIError(mLoginActivity, getResources().getString(R.string.forgot_password_error_res));
                }
            }
        }

    }

}
