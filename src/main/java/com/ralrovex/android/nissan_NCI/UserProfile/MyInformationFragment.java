/*
 * Shows the signed-in user's profile details inside ProfileActivity, and turns the end of a
 * subheader text into a link to a web portal chosen by the stored country. When the view is built,
 * demo mode parses a fixed JSON record, while normal mode runs GetUserInfoTask, which fetches the
 * profile off the main thread through ProfileManager and then returns to the main thread. Both
 * paths end in populateMyInfo, which parses the JSON with Gson, passes the result to the activity
 * and fills the text views. A failed fetch hides the detail sections, shows error labels and
 * routes by error code to a login, home or alert flow. The host activity must be attached before
 * onCreateView, because the manager and the callbacks use it.
 */
package com.ralrovex.android.nissan_NCI.UserProfile;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan_NCI.AppConstants;
import com.ralrovex.android.nissan_NCI.BaseActivity;
import com.ralrovex.android.nissan_NCI.TorneVioApplication;
import com.ralrovex.android.nissan_NCI.Objects.MyInformation;
import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.Utilities.AnalyticsData;
import com.ralrovex.android.nissan_NCI.Utilities.AppUtils;
import com.ralrovex.android.nissan_NCI.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.ProfileManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class MyInformationFragment extends Fragment {

    /**
     * Same object as mProfileActivity, held under its base type for calls that take a
     * BaseActivity.
     */
    private BaseActivity mBaseActivity;
    private ProfileActivity mProfileActivity;
    private ProfileManager mProfileManager;
    private TextView mName, mAddress, mCity, mState, mPincode, mPhoneNumber, mEmailId;
    private TextView mDetailsError, mContactError, mHeader, mTitle, mDone, subheader;
    /**
     * Written on the background thread by doInBackground; onPostExecute works from its own
     * parameter instead of reading this field.
     */
    private APIResponse mGetUserInfoResponse;
    private SecurePreferences mPrefs;
    private ImageView mLogoImage, mBack;
    private LinearLayout mContactLayout, mDetailLayout;
    private String subheaderString;
    private MyInformation myInformation;
    private Gson gson;
    public AnalyticsData analytics;

    public MyInformationFragment() {
        analytics = new AnalyticsData(getActivity());
    }

    private SpannableString spannableString;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast means this fragment can only be attached to a ProfileActivity; any other host
        // throws ClassCastException here.
        mProfileActivity = (ProfileActivity) context;
        mBaseActivity = mProfileActivity;
        mProfileActivity.adjustFontScale(context.getResources().getConfiguration());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.myinformation, container, false);
        mName = view.findViewById(R.id.name);
        mAddress = view.findViewById(R.id.address);
        mCity = view.findViewById(R.id.city);
        mState = view.findViewById(R.id.state);
        mPincode = view.findViewById(R.id.pincode);
        mPhoneNumber = view.findViewById(R.id.phone_number);
        mEmailId = view.findViewById(R.id.emailId);

        mDetailsError = view.findViewById(R.id.details_error);
        mContactError = view.findViewById(R.id.contact_error);
        mContactLayout = view.findViewById(R.id.contacts_layout);
        mDetailLayout = view.findViewById(R.id.details_layout);


        // Built from the activity stored in onAttach, so attachment must come first;
        // GetUserInfoTask makes its request through this manager.
        mProfileManager = new ProfileManager(mProfileActivity);
        analytics.startTrackStateSubYear(getActivity().getResources().getString(R.string.information), getActivity().getResources().getString(R.string.profile_small), getActivity().getResources().getString(R.string.global_nav));


        subheader = view.findViewById(R.id.subheader);
        mPrefs = SecurePreferences.getInstance(getContext());
        // The portal is chosen when the span is tapped, by reading the stored country again, so a
        // country change after the view is built still opens the matching portal.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                analytics.actionTrackPageInteractionSmall(getString(R.string.information), getString(R.string.profile), getString(R.string.button_info_edit), getString(R.string.information) + getString(R.string.dot) + getString(R.string.edit_small) + getString(R.string.dot) + getString(R.string.information_edit), getString(R.string.button_tapped));

                Intent intent;
                if ("Canada".equalsIgnoreCase(mPrefs.getString(Utils.COUNTRY))) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://ca-portal.example"));
                } else {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://us-portal.example"));
                }
                mProfileActivity.startActivity(intent);

            }
        };
        // Only English and French are handled for Canada; for any other stored language the
        // subheader keeps its layout text and gets no link.
        if ("Canada".equalsIgnoreCase(mPrefs.getString(Utils.COUNTRY))) {
            if (mPrefs.getString(Utils.LANGUAGE).equalsIgnoreCase("English")) {
                subheaderString = getString(R.string.subscription_subhead_canada);

                spannableString = new SpannableString(subheaderString);
                // The span covers the 10 characters before the last one: for a 50-character
                // string, indices 39 to 48 (end 49 exclusive). A string shorter than 11 characters
                // gives a negative start, which setSpan rejects with an exception.
                spannableString.setSpan(clickableSpan, subheaderString.length() - 11, (subheaderString.length() - 1), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                // The colour uses the same range as the clickable span, so exactly the tappable
                // characters are tinted.
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.nissan_blue)), subheaderString.length() - 11, (subheaderString.length() - 1), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);


                subheader.setText(spannableString);
                // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
                subheader.setMovementMethod(LinkMovementMethod.getInstance());
            } else if (mPrefs.getString(Utils.LANGUAGE).equalsIgnoreCase("French")) {
                subheaderString = getString(R.string.subscription_subhead_canada);

                spannableString = new SpannableString(subheaderString);
                // The French text links the 11 characters before the last: a 60-character string
                // gives indices 48 to 58.
                spannableString.setSpan(clickableSpan, subheaderString.length() - 12, (subheaderString.length() - 1), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.nissan_blue)), subheaderString.length() - 12, (subheaderString.length() - 1), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);


                subheader.setText(spannableString);
                subheader.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }else
        {
            // Other countries reuse the text the layout already set and link the 13 characters
            // before the last: a 40-character string gives indices 26 to 38.
            subheaderString = subheader.getText().toString();

            spannableString = new SpannableString(subheaderString);
            spannableString.setSpan(clickableSpan, subheaderString.length() - 14, (subheaderString.length() - 1), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.nissan_blue)), subheaderString.length() - 14, (subheaderString.length() - 1), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);


            subheader.setText(spannableString);
            subheader.setMovementMethod(LinkMovementMethod.getInstance());
        }
        // Demo mode skips the network and feeds a fixed profile through the same populateMyInfo
        // path as a real response.
        if (AppConstants.isDemoMode) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject("{\"firstName\":\"John\",\"lastName\":\"Newhouse\",\"address\":\"123 1st St. \",\"city\":\"City, PQ\",\"state\":\"G1H 2J3\",\"country\":\"CA\",\"postalCode\":\"\",\"phoneNumber\":\"5559876543\",\"emailID\":\"demo@demo-owner.example\"}");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            populateMyInfo(jsonObject.toString());
        } else {
            // Runs asynchronously, so the profile views stay empty until onPostExecute fills them.
            new GetUserInfoTask().execute();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        analytics.startTrackStateSubYear(getActivity().getResources().getString(R.string.information), getActivity().getResources().getString(R.string.profile_small), getActivity().getResources().getString(R.string.global_nav));

    }

    public class GetUserInfoTask extends AsyncTask<Void, APIResponse, APIResponse> {

        @Override
        public APIResponse doInBackground(Void... voids) {
            // Runs off the main thread, so the request may block here; no views are touched in
            // this method.
            mGetUserInfoResponse = mProfileManager.getUserInfoRequest();
            return mGetUserInfoResponse;
        }

        @Override
        public void onPostExecute(APIResponse response) {
            // The dialog is dismissed before any branch; a null response then leaves the screen
            // unchanged.
            AppUtils.dismissProgressDialog();
            if (response != null && response.isSuccess()) {
                String result = response.getResponseValue();
                populateMyInfo(result);
            } else if (response != null && !response.isSuccess()) {
                int errorCode = response.getErrorCode();
                // On any failure, both data sections are hidden and both error labels are shown
                // before the code-specific handling below.
                mContactLayout.setVisibility(View.GONE);
                mDetailLayout.setVisibility(View.GONE);
                mDetailsError.setVisibility(View.VISIBLE);
                mContactError.setVisibility(View.VISIBLE);
                subheader.setVisibility(View.VISIBLE);
                String message = response.getErrorMessage();
                // The network message is checked first, so a network failure shows the network
                // alert whatever its error code.
                if (message.equalsIgnoreCase(mProfileActivity.getString(R.string.network_alert_message))) {
                    AppUtils.showNetworkAlert(mProfileActivity, message);
                } else if (errorCode == 401) {
                    // A 401 whose message is ForceUpdate asks for an app update; any other 401
                    // sets the first-time-login flag, shows a toast and returns to the login
                    // screen.
                    if (message.equalsIgnoreCase("ForceUpdate")) {
                        AppUtils.ForceUpdateDialog(mBaseActivity, "Homescreen");
                    } else {
                        AppConstants.isFirstTimeLogin = true;
                        Toast.makeText(mProfileActivity, "Session Expired", Toast.LENGTH_SHORT).show();
                        mProfileActivity.navigateToLoginScreen();
                    }
                } else if (errorCode == 2001) {
                    // Code 2001 sets the drawer-hiding flag and the application's status flag, so
                    // both are already set when navigation to the home screen starts.
                    Utils.setShouldHideDrawerLayout(true);
                    ((TorneVioApplication) mProfileActivity.getApplicationContext()).setSvlStatus(true);
                    mProfileActivity.navigateToHomeScreen(response.getResponseValue().toString());
                } else {
                    AppUtils.showAPIError(mProfileActivity, message);
                }
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Shown on the main thread before doInBackground starts; onPostExecute dismisses it.
            AppUtils.displayProgressDialog(getActivity());
        }
    }

    private void populateMyInfo(String result) {
        gson = new GsonBuilder().create();
        // JSON keys map by name onto MyInformation; the demo record shows the expected keys, such
        // as firstName and emailID.
        MyInformation myInformation = gson.fromJson(result, MyInformation.class);
        myInformation.toString();
        // The activity receives the parsed object before the views are filled.
        mProfileActivity.onInformationReceived(myInformation);
        // The name is shown as first name, a space, then last name.
        mName.setText(myInformation.getFirstName() + " " + myInformation.getLastName());
        mAddress.setText(myInformation.getAddress());
        // City and state share one line, separated by a space.
        mCity.setText(myInformation.getCity() + " " + myInformation.getState());
        mPincode.setText(myInformation.getPostalCode());
        // The raw phone value is passed through AppUtils.formatPhoneNumber before display.
        mPhoneNumber.setText(AppUtils.formatPhoneNumber(myInformation.getPhoneNumber()));
        mEmailId.setText(myInformation.getEmailID());
    }

    /**
     * Shrinks characters 22 and 23 (end 24 exclusive) to 45% size and raises them as superscript;
     * a string shorter than 24 characters makes setSpan throw.
     */
    private SpannableStringBuilder prepareStringStyle(String string) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder(string);
        // Draw a superscript
        spannableString.setSpan(new SuperscriptSpan(), 22, 24, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new RelativeSizeSpan(.45f), 22, 24, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableString;
    }

}
