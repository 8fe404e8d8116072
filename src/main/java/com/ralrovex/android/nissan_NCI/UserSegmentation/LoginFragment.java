/*
 * Runs the sign-in screen. It builds the form, restores the saved switch states and credentials
 * from SecurePreferences, and on Sign In validates the input before starting ForceUpdateTask,
 * which fetches the minimum app version and then either shows an update dialog or starts
 * LoginTasks to post the credentials. A successful response is written to preferences and
 * broadcast to each active home-screen widget; a background job is scheduled and
 * HomeScreenActivity is started with the raw response, while error code 928 leads to
 * AddNewVehicleFragment instead. Fields shared between these steps carry the request values
 * (country, brand, language), the switch changes (rememberMeState, keepMeLoggedState) and a
 * WebView failure flag from the worker thread. onAttach must run before onCreateView because
 * setting up the view uses the parent LoginActivity.
 */
package com.ralrovex.android.nissan_NCI.UserSegmentation;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan_NCI.AppConstants;
import com.ralrovex.android.nissan_NCI.Customviews.CustomEditTextView;
import com.ralrovex.android.nissan_NCI.FourButtonWidgets.FourButtonWidget;
import com.ralrovex.android.nissan_NCI.FourButtonWidgets.ThreeButtonWidget;
import com.ralrovex.android.nissan_NCI.FourButtonWidgets.service.PeriodicBackgroundService;
import com.ralrovex.android.nissan_NCI.HomeScreen.HomeScreenActivity;
import com.ralrovex.android.nissan_NCI.IOSDialog.iOSDialog;
import com.ralrovex.android.nissan_NCI.IOSDialog.iOSDialogBuilder;
import com.ralrovex.android.nissan_NCI.IOSDialog.iOSDialogClickListener;
import com.ralrovex.android.nissan_NCI.TorneVioApplication;
import com.ralrovex.android.nissan_NCI.Objects.BatteryRecords;
import com.ralrovex.android.nissan_NCI.Objects.LoginResponse;
import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.SingleButtonWidget.BatteryPercentage;
import com.ralrovex.android.nissan_NCI.SingleButtonWidget.ClimateON;
import com.ralrovex.android.nissan_NCI.SingleButtonWidget.DoorLock;
import com.ralrovex.android.nissan_NCI.SingleButtonWidget.MycarFinder;
import com.ralrovex.android.nissan_NCI.UserProfile.AddNewVehicleFragment;
import com.ralrovex.android.nissan_NCI.Utilities.AnalyticsData;
import com.ralrovex.android.nissan_NCI.Utilities.AppUtils;
import com.ralrovex.android.nissan_NCI.Utilities.WearableServicePhone;
import com.ralrovex.android.nissan_NCI.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tornevio.cts.com.nissanlibrary.Connectivity.ConnectionManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Managers.LoginManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener for the buttons and its own checked-change listener for
 * both switches, so onClick and onCheckedChanged branch on the view id to find out which control
 * fired.
 */
public class LoginFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private static final String TAG = "LoginActivity";
    private CustomEditTextView mUserName, mPassword;
    private TextView mForgotPassword, mCountryName;
    public String country, brand, language;
    /**
     * Written on the background thread by LoginTasks.doInBackground and returned from there to
     * onPostExecute. If the request throws, the field is not reassigned, so it still holds
     * whatever an earlier run stored, or null on the first run.
     */
    private APIResponse mLoginResponseString;
    private ProgressDialog progressDialog;
    private Button mSignIn, mCreateAccount, mDemoMode;
    private AnalyticsData analyticsData;
    /**
     * Set in onAttach by casting the host context. Nearly every dialog, preference lookup and
     * fragment switch in this class goes through it, directly or through getLoginActivity.
     */
    private LoginActivity mLoginActivity;
    private EditText userEdit;
    public SwitchCompat mRememberMe ,mKeepMeLogged;
    public boolean isReady = true;
    private static final int PERMISSION_READ_STATE = 121;
    private String valid_email, valid_pwd;
    private ImageView mPasswordEye;

    public JSONObject authenticateJson;
    public LoginManager loginManager;
    public String userId;
    public String password;
    private Pattern pattern;
    private Matcher matcher;


    /**
     * The three lookaheads each require at least one digit, one lowercase letter and one uppercase
     * letter somewhere in the text, and .{6,20} limits the length to 6 to 20 characters. For
     * example, "Abc123" meets every part, and "abc123" fails the uppercase lookahead.
     */
    private final static String PASSWORD_PATTERN = "((?=.*\\d)(?=.*[a-z])(?=.*[A-Z]).{6,20})";
    private TextView mKeepLoggedText, mRememberMeText;

    /**
     * Tri-state record of the remember-me switch since this fragment was created: 0 means not
     * toggled, 1 means switched on, 2 means switched off. LoginTasks.onPostExecute reads it to
     * decide whether to overwrite the stored REMEMBER_ME flag; keepMeLoggedState follows the same
     * scheme for KEEP_ME_LOGGED.
     */
    public int rememberMeState =0;
    public int keepMeLoggedState =0;
    /**
     * Reassigned from SecurePreferences.getInstance in several places, using the activity or the
     * application context, so every method reads and writes through whichever instance was fetched
     * last.
     */
    public SecurePreferences securePreferences;
    /**
     * Set on the worker thread when the login call throws an exception whose message mentions a
     * missing WebView package. Read on the UI thread in onPostExecute, and cleared there so the
     * next attempt starts without it.
     */
    public boolean webViewMissing = false;


    /**
     * Inflates the login form, requests the notification permission and restores
     * the saved switch states and credentials.
     */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.login_fragment, container, false);
        analyticsData = new AnalyticsData(getActivity());
        // Asks for the notification permission each time the view is created; the helper does
        // nothing below API 33 or once the permission is already granted.
        request_notification_api13_permission();

        // mLoginActivity is already set here because onAttach always runs before onCreateView in
        // the fragment lifecycle.
        mLoginActivity.initAppBar(true, false, false, false, false,false);
        mLoginActivity.setTitle(getString(R.string.login_title));
        securePreferences = SecurePreferences.getInstance(getContext());
        // Clears the REFRESH_RUNNING flag each time the login form is built, so it starts from
        // false; login() clears it again before signing in.
        securePreferences.put(Utils.REFRESH_RUNNING, false);

        mForgotPassword = (TextView) v.findViewById(R.id.forgot_password);
        mSignIn = (Button) v.findViewById(R.id.signin);
        mCreateAccount = (Button) v.findViewById(R.id.create_account);
        mUserName = (CustomEditTextView) v.findViewById(R.id.username);
        mPassword = (CustomEditTextView) v.findViewById(R.id.passwordEdit);
        mPasswordEye = (ImageView) v.findViewById(R.id.password_visibility);

        // This must follow the findViewById calls above, because the click listener it installs
        // works on mPasswordEye and mPassword.
        setPasswordVisibility();

        mRememberMe = (SwitchCompat) v.findViewById(R.id.rememberme_switchlogin);
        mKeepMeLogged = (SwitchCompat) v.findViewById(R.id.keepme_switchlogin);

        // The listeners are attached before the saved states are applied below. Restoring a saved
        // true value therefore fires onCheckedChanged, which sets the state field to 1 and logs a
        // slide event. A saved false leaves the default unchecked switch unchanged, so no callback
        // fires and the state stays 0.
        mRememberMe.setOnCheckedChangeListener(this);
        mKeepMeLogged.setOnCheckedChangeListener(this);

        // mKeepLoggedText is bound to rememberme_text and mRememberMeText to keep_logged_text;
        // apart from these lines, both are only touched by setFont.
        mKeepLoggedText= (TextView) v.findViewById(R.id.rememberme_text);
        mRememberMeText=(TextView) v.findViewById(R.id.keep_logged_text);
        mDemoMode = (Button) v.findViewById(R.id.demomode);
        mDemoMode.setOnClickListener(this);

        loginManager = new LoginManager(mLoginActivity);

        boolean keepMeLogged = securePreferences.getBoolean(Utils.KEEP_ME_LOGGED);
        mKeepMeLogged.setChecked(keepMeLogged);

        boolean rememberMe = securePreferences.getBoolean(Utils.REMEMBER_ME);
        mRememberMe.setChecked(rememberMe);

        // setFont styles the text views and buttons found above, so it has to come after all of
        // the lookups.
        setFont();

        // Stored credentials are filled in only when REMEMBER_ME was saved as true, both values
        // exist, and the stored name does not contain AppConstants.username; in every other case
        // the fields stay as the layout left them.
        if (securePreferences.getBoolean(Utils.REMEMBER_ME)) {
            String userName = securePreferences.getString("userName");
            String userPwd = securePreferences.getString("userPwd");
            if(userName!=null && userPwd!=null && !userName.contains(AppConstants.username)) {
                mUserName.setText(userName);
                mPassword.setText(userPwd);
            }

        } else {
            mUserName.setText("");
            mPassword.setText("");
        }

        //Default Language value
        language = Utils.getLocale(mLoginActivity.getApplicationContext())[0];

        mSignIn.setOnClickListener(this);
        mCreateAccount.setOnClickListener(this);
        mForgotPassword.setOnClickListener(this);

        //Pass the view's name which to be tracked.
        analyticsData.startTrackState (getActivity().getResources().getString(R.string.log_in_small), getActivity().getResources().getString(R.string.launch_section));


        return v;
    }

    /**
     * The framework re-creates fragments through a public no-argument constructor, so this one has
     * to stay even though it is empty.
     */
    public LoginFragment() {
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handles the app bar's home (up) button by passing it on to the activity's back handling;
        // any other menu item goes to the superclass.
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Request Permission result
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 22 is handled, the same code request_notification_api13_permission
        // passes. A grant is not acted upon, and any other code falls through with no effect.
        switch (requestCode) {
            case 22:
                // Notification permission result; nothing further to do here.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
                break;
        }
    }

    /**
     * Check notification runtime permission
     */
    private void request_notification_api13_permission() {
        // POST_NOTIFICATIONS became a runtime permission at API level 33, so on older devices
        // nothing is requested.
        if (Build.VERSION.SDK_INT >= 33) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.POST_NOTIFICATIONS)
                    != PackageManager.PERMISSION_GRANTED) {
                // The request goes through the host activity with request code 22, the code that
                // onRequestPermissionsResult above checks for.
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.POST_NOTIFICATIONS},
                        22);
            }
        }
    }

    /**
     *Attach the parent activity variable to fragment
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Precondition: the host must be a LoginActivity, or this cast throws ClassCastException
        // when the fragment is attached.
        mLoginActivity = (LoginActivity)activity;
        mLoginActivity.adjustFontScale(activity.getResources().getConfiguration());
}

    @Override
    public void onResume() {
        super.onResume();

        // Runs every time the fragment comes back to the foreground, for example after returning
        // from the forgot-password web view. Both fields are emptied unless remember-me is
        // currently checked.
        if (!mRememberMe.isChecked()) {
            mUserName.setText("");
            mPassword.setText("");
        }
    }

    /**
     * Returns false if any three-character run of input occurs in mreg, true otherwise.
     */
    public boolean containsSequences(String input, String mreg) {
        // Slides a three-character window across input and returns false at the first window found
        // anywhere in mreg. For example, input "xabcz" with mreg "abcdef" checks "xab" and then
        // finds "abc", so it returns false. Input shorter than three characters never enters the
        // loop and returns true.
        int i=0;
        while (i+2 < input.length())
        {
            String sub = input.substring(i, i+3);
            i++;
            if( mreg.indexOf(sub)!=-1 )
                return false;
        }
        return true;
    }

    /**
     * Checks that the user name is a non-empty e-mail address.
     */
    public boolean validate() {
        // Compiles PASSWORD_PATTERN into the pattern field; the boolean returned below depends
        // only on the user name.
        pattern = Pattern.compile(PASSWORD_PATTERN);
        // Refreshes the userId and password fields from the form, so callers that read them
        // afterwards see the current text.
        userId = mUserName.getText().toString().trim();
        password = mPassword.getText().toString();

        return !userId.isEmpty() && Patterns.EMAIL_ADDRESS.matcher(userId).matches();
    }

    /***
     * To login the particular country user
     */
    public void login() {

        // Demo Mode
        securePreferences.put(AppConstants.IS_DEMO, false);
        // Leaves demo mode in both places that record it, the stored preference and the static
        // flag, so a demo session started earlier from this screen does not carry into a real
        // login.
        AppConstants.isDemoMode = false;
            // Brand and country are reset to "N" and "CA" on every call. buildLoginRequest sends
            // them as brand-s and country, and they are assigned before any validation can return.
            brand ="N";
            country="CA";


        securePreferences.put(Utils.REFRESH_RUNNING,false);
        // With country set to "CA" just above, this stores "Canada" under Utils.COUNTRY on each
        // sign-in attempt.
        if (country.equalsIgnoreCase("CA")) {
            securePreferences.put(Utils.COUNTRY,"Canada");
        }

        // The current remember-me switch is saved before validation, so the choice is stored even
        // when one of the checks below stops the login.
        if (mRememberMe.isChecked()) {
            securePreferences.put(Utils.REMEMBER_ME,true);
        } else {
            securePreferences.put(Utils.REMEMBER_ME,false);
        }

        userId = mUserName.getText().toString().trim();
        password = mPassword.getText().toString();

        // Checks run in this order: empty name, then the e-mail format (validate), then empty
        // password. The first failure shows its alert and returns before any dialog or network
        // call.
        if (userId.isEmpty()) {
            AppUtils.showCommonAlert(mLoginActivity, getString(R.string.mail_validation));
            return;
        }

        if (!validate()) {
            AppUtils.showCommonAlert(mLoginActivity,mLoginActivity.getResources().getString(R.string.valid_email_pwd_msg));
            return;
        }

        if (password.isEmpty()) {
            AppUtils.showCommonAlert(mLoginActivity, getString(R.string.password_validation));
            return;
        }

        // The progress dialog shown here stays up until ForceUpdateTask or LoginTasks dismisses
        // it.
        AppUtils.displayProgressDialog(mLoginActivity);

        analyticsData.actionTrackeventsmall(getActivity().getResources().getString(R.string.log_in_small),
                getActivity().getResources().getString(R.string.button_login) +getActivity().getResources().getString(R.string.underscore) +getActivity().getResources().getString(R.string.sign_in_small),
                getActivity().getResources().getString(R.string.launch_section), getActivity().getResources().getString(R.string.button_tapped));

        // The version check always runs first; ForceUpdateTask decides in onPostExecute whether
        // LoginTasks starts at once, after a dialog, or not at all.
        new ForceUpdateTask(mLoginActivity).execute();
    }


    /**
     * Builds a compact JSON array of the uvi values of vehicles whose modelyear parses to 2018.
     * For example, model years [2017, 2018, 2018] give two uvi entries at indices 0 and 1. A
     * missing, empty or "null" modelyear skips the entry, and a JSONException from a missing uvi
     * is logged and skips only that vehicle.
     */
    private void prepareVINArray(JSONArray vinArray) {
        JSONArray vinArrayName = new JSONArray();
        List<String> vinArrayNickname = new ArrayList<>();
        int vinCount = 0;
        for (int i = 0; i < vinArray.length(); i++) {
            try {
                JSONObject vinObject = vinArray.optJSONObject(i);
                String vinValue = vinObject.optString("modelyear");
                if (vinValue != null && !vinValue.isEmpty() && !vinValue.equalsIgnoreCase("null")) {

                    if (Integer.parseInt(vinValue) == 2018) {
                        // vinCount advances only when a VIN is stored, which keeps the output
                        // indices dense even when earlier vehicles are skipped.
                        vinArrayName.put(vinCount, vinObject.getString("uvi").toString());
                        vinCount++;
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ((TorneVioApplication) mLoginActivity.getApplicationContext()).
                setVINArray(vinArrayName);
    }


    /**
     * Runs before each real login. On the worker thread it fetches the version configuration; on
     * the UI thread it compares the installed version with the configured minimum and then starts
     * LoginTasks, shows the forced-update dialog, or offers the soft-update dialog.
     */
    public class ForceUpdateTask extends AsyncTask<Void, APIResponse, APIResponse> {
        private ConnectionManager cm;
        public Context context;

        @Override
        public APIResponse doInBackground(Void... voids) {
            return cm.makeRequest(null, "GET", "/auth/getForceUpdateVersionNew", false);
        }


        @Override
        public void onPostExecute(APIResponse response) {

            // A failed version request does not block sign-in: the else branch below starts
            // LoginTasks directly.
            if (response.isSuccess()) {
                String forceUpdateDialogResponse = response.getResponseValue();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(forceUpdateDialogResponse);
                    String forceUpdateFlag = "";
                    String androidMinVersion = "";
                    // getString throws when a key is absent, so a missing forceUpdateAndroidCA or
                    // androidCAMinVersion sends control to the catch block at the end of this try,
                    // which starts no login task.
                    if (jsonObject.getString("forceUpdateAndroidCA") != null) {
                        forceUpdateFlag = jsonObject.getString("forceUpdateAndroidCA");
                    }
                    if (jsonObject.getString("androidCAMinVersion") != null) {
                        androidMinVersion = jsonObject.getString("androidCAMinVersion");
                    }
                    PackageManager m = context.getPackageManager();
                    String pne = context.getPackageName();
                    PackageInfo p = null;
                    try {
                        p = m.getPackageInfo(pne, 1);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    //Force Update
                    if (Integer.parseInt(p.versionName.replace(".", "")) < Integer.parseInt(androidMinVersion.replace(".", "")) &&
                            forceUpdateFlag.equalsIgnoreCase("true")) {
                        // In the forced case the progress dialog is closed and only the update
                        // dialog is shown; no login task is started on this path.
                        AppUtils.dismissProgressDialog();
                        AppUtils.ForceUpdateDialog(getLoginActivity(LoginFragment.this), "Login");
                        // Soft Update
                    } else if (Integer.parseInt(p.versionName.replace(".", "")) < Integer.parseInt(androidMinVersion.replace(".", "")) &&
                            forceUpdateFlag.equalsIgnoreCase("false")) {
                        AppUtils.dismissProgressDialog();
                        // The soft-update dialog appears at most once per calendar day. If it was
                        // already shown today, login goes ahead without asking.
                        if(isShownMayBELater()){
                            SoftUpdateDialog(getLoginActivity(LoginFragment.this), "Login");

                        }
                        else
                        {
                            new LoginTasks().execute();
                        }
                    } else {
                        // Reached when the installed version is not below the minimum, or when the
                        // flag is neither "true" nor "false", so login proceeds.
                        new LoginTasks().execute();
                    }

                } catch (Exception e) {
                }
            } else {
                new LoginTasks().execute();
            }
        }

        /**
         * The context is kept for the package-version lookup in onPostExecute; the
         * ConnectionManager comes from the shared getInstance, not a new object.
         */
        public ForceUpdateTask(Context context) {
            cm = ConnectionManager.getInstance(context);
            this.context = context;
        }


    }

    /**
     * Offers an optional update. It first records today's date under LOAD401DATE, so
     * isShownMayBELater returns false for the rest of the day, and stores LOAD_401 as "false".
     * Nothing is shown, and no login task is started, when the activity is already finishing.
     */
    public void SoftUpdateDialog(Context context , String str){
        SecurePreferences securePreferences = SecurePreferences.getInstance(context);
        // Precondition: context must be an Activity, because it is cast here to check isFinishing.
        if(!((Activity) context).isFinishing()){
            securePreferences.put(Utils.LOAD_401,"false");
            securePreferences.put(Utils.LOAD401DATE,getCurrentDate());
            final Context cont = context;
            final String source = str;
            Typeface boldTypeface = null;
            Typeface titleTypeface = null;

            titleTypeface = Typeface.createFromAsset(context.getAssets(),"fonts/nissanpromedium-webfont.ttf");
            boldTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/nissanproreg-webfont.ttf");

            // setCancelable(true) lets the user dismiss the dialog without choosing a button, in
            // which case neither listener below runs.
            iOSDialogBuilder builder = new iOSDialogBuilder(context).setTitle("UPDATE  AVAILABLE").setSubtitle("In order to use the new features, you must update to latest version.").setBoldPositiveLabel(true).setCancelable(true)
                    .setTitleFont(titleTypeface)
                    .setBodyFont(boldTypeface);

            // "Update Now" is attached to the builder's negative listener and "Maybe later" to the
            // positive one, which is the label setBoldPositiveLabel makes bold.
            builder.setNegativeListener("Update Now", new iOSDialogClickListener() {
                @Override
                public void onClick(iOSDialog dialog) {

                    // Only the "Login" source opens the store. This class always passes "Login",
                    // and any other source leaves the dialog open without acting.
                    if (source.equalsIgnoreCase("Login")) {
                        dialog.dismiss();

                        boolean isPlayStoreInstalled = false;
                        // Play Action
                        try {
                            // Checks that the Play Store package exists and is enabled;
                            // NameNotFoundException leaves the flag false, which leads to the
                            // alert below.
                            isPlayStoreInstalled = cont.getPackageManager()
                                    .getPackageInfo("com.android.vending", 0).applicationInfo.enabled;
                        } catch (PackageManager.NameNotFoundException | ActivityNotFoundException  e1) {
                        }

                        if (isPlayStoreInstalled) {
                            Intent playStoreIntent = new Intent(Intent.ACTION_VIEW);
                            playStoreIntent
                                    .setData(Uri.parse("https://play.google.com/store/apps/details?id=com.ralrovex.android.nissan&hl=en_US"));
                            // Setting the package makes the view intent open in the Play Store app
                            // only, rather than in any app that can handle the link.
                            playStoreIntent.setPackage("com.android.vending");
                            cont.startActivity(playStoreIntent);
                        } else {
                            AppUtils.showCommonAlert(cont, "Please enable Google Play Store app from mobile application settings if disabled.");
                        }
                    }

                }
            }).setPositiveListener("Maybe later", new iOSDialogClickListener() {
                @Override
                public void onClick(iOSDialog dialog) {
                    dialog.dismiss();
                    // Choosing to update later dismisses the dialog and continues with the normal
                    // login request.
                    new LoginTasks().execute();

                }

            }).build().show();

        }


    }
    /**
     * Formats the current device-local date as zero-padded day/month/year, so two calls on the
     * same calendar day give identical strings that isShownMayBELater can compare.
     */
    public String getCurrentDate() {
        Date c = new Date();
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        return df.format(c);
    }
    public boolean isShownMayBELater(){
        // Returns true when no date has been stored or the stored date differs from today's
        // string, meaning the soft-update dialog has not yet been shown today.
        if (securePreferences.getString(Utils.LOAD401DATE) == null ||
                !securePreferences.getString(Utils.LOAD401DATE).equalsIgnoreCase(getCurrentDate())) {
            return true;
        }else{
            return false;
        }

    }


    /**
     * Builds the "authenticate" request body from the entered credentials.
     */
    public JSONObject buildLoginRequest(String country, String locale, String language) {
        // Builds the request body as {"authenticate": {userid, password, country, brand-s,
        // language-s, App-Version, App-Platform}}. The credentials come straight from the form
        // fields, not from the parameters, and the locale parameter is sent as brand-s (LoginTasks
        // passes brand). The result is also kept in authenticateJson.
        JSONObject inputJson = new JSONObject();
        try {
            inputJson.put("userid", mUserName.getText().toString().trim());
            inputJson.put("password", mPassword.getText().toString());
            inputJson.put("country", country);
            inputJson.put("brand-s", locale);
            inputJson.put("language-s", language);
            // Every request carries these fixed client version and platform values alongside the
            // user's data.
            inputJson.put("App-Version", "7.9.8");
            inputJson.put("App-Platform", "Android-CA");

            authenticateJson = new JSONObject();
            authenticateJson.put("authenticate", inputJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return authenticateJson;
    }

//Performs the login request with user name and password.
    public class LoginTasks extends AsyncTask<Void, APIResponse, APIResponse> {

        private LoginTasks() {
        }

        @Override
        public APIResponse doInBackground(Void... params) {

            try {

                // Runs on the worker thread; the request body is built from the form fields at the
                // moment the task executes.
                mLoginResponseString = loginManager.loginPostRequest(buildLoginRequest(country, brand, language));

            } catch (Exception e) {

                // The only exception that changes state is one whose message mentions
                // MissingWebViewPackageException; every other failure is silently ignored and
                // returns the previous response.
                if(e.getMessage() != null && e.getMessage().contains("MissingWebViewPackageException")){
                    webViewMissing = true ;
                }

            }

            return mLoginResponseString;

        }

        /**
         * Handles the login response
         */
        @Override
        public void onPostExecute(APIResponse response) {

            // The progress dialog is closed first, whatever the outcome, before any alert, toast
            // or navigation.
            AppUtils.dismissProgressDialog();



            ((TorneVioApplication)TorneVioApplication.mContext).startWearableService();


            // A non-null successful response starts the main path. Null or failed responses go to
            // the WebView check and then the error handling at the end.
            if (response != null && response.isSuccess()) {
                securePreferences = SecurePreferences.getInstance(getLoginActivity(LoginFragment.this));

                /*
                save the state of remember me */
                if(rememberMeState==1) {
                    securePreferences.put(Utils.REMEMBER_ME,true);

                }

                else if(rememberMeState ==2) {
                    securePreferences.put(Utils.REMEMBER_ME,false);

                }
                else
                {
                     if(!securePreferences.getBoolean(Utils.REMEMBER_ME)) {
                         securePreferences.put(Utils.REMEMBER_ME, false);
                     }
                }

                /*save the state of keep me logged in */
                if(keepMeLoggedState==1) {
                    securePreferences.put(Utils.KEEP_ME_LOGGED,true);

                }

                else if(keepMeLoggedState ==2) {
                    securePreferences.put(Utils.KEEP_ME_LOGGED,false);

                }
                else
                {
                    if(!securePreferences.getBoolean(Utils.KEEP_ME_LOGGED)) {
                        securePreferences.put(Utils.KEEP_ME_LOGGED, false);
                    }
                }

                // Both empty-vehicle flags are cleared on every successful response; only the
                // error-928 branch below sets them to true.
                securePreferences.put(Utils.ISEMPTY_VEHICLE,false);
                securePreferences.put(Utils.KEEP_ME_LOGGED_EMPTY_VEH,false);

                String loginVehiclesJSONArray = response.getResponseValue();
                //an empty response value shows a failure toast
                if (loginVehiclesJSONArray != null && loginVehiclesJSONArray.isEmpty()) {
                    LayoutInflater inflater = getLayoutInflater();
                    View layout = inflater.inflate(R.layout.custom_toast,
                            (ViewGroup) getView().findViewById(R.id.custom_toast_layout));
                    TextView text = (TextView) layout.findViewById(R.id.textToShow);
                    text.setText("Failure!!");

                    Typeface titleTypeface = null;
                    titleTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/nissanproreg-webfont.ttf");
                    text.setTypeface(titleTypeface);
                    Toast toast = new Toast(getActivity());
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setView(layout);
                    toast.show();
                } else {
                    securePreferences = SecurePreferences.getInstance(getLoginActivity(LoginFragment.this));
                    securePreferences.put(Utils.USER_FIRST_LOGIN, "true");
                    securePreferences.put(Utils.PW_REGISTER_USER_STATUS, false);
                    securePreferences.put(Utils.SXM_REGISTER_USER, false);


                    Gson gson = new GsonBuilder().create();
                    // Gson maps the body onto LoginResponse for typed access to vehicles and
                    // battery data. The same string is parsed again as a JSONObject below for keys
                    // that LoginResponse is not used for.
                    LoginResponse loginResponse = gson.fromJson(loginVehiclesJSONArray, LoginResponse.class);

                    String empty = null;

                    // The full login path needs a first vehicle with both a uvi and a modelyear;
                    // any other shape goes to the retry and error handling in the else branch.
                    if (loginResponse != null && loginResponse.getVehicles()!=null&&!loginResponse.getVehicles().isEmpty()&&loginResponse.getVehicles().get(0) != null &&
                            loginResponse.getVehicles().get(0).getUvi()!=null
                            && loginResponse.getVehicles().get(0).getModelyear()!=null) {

                        JSONObject jsonObject = null;
                        JSONArray loginVehiclesArray = null;
                        try {
                            jsonObject = new JSONObject(loginVehiclesJSONArray);
                            // getString throws for a missing accountID or authToken, so a later
                            // key in this block is not saved after an earlier one fails; the
                            // optString keys store an empty string when absent.
                            securePreferences.put(Utils.ACCOUNT_ID, jsonObject.getString("accountID"));
                            securePreferences.put(Utils.TOKEN, jsonObject.getString("authToken"));
                            securePreferences.put(Utils.DELETEACCOUNT, jsonObject.optString("deleteAccount"));
                            securePreferences.put(Utils.OUTAGEALERT, jsonObject.optString("outageMessage"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        loginVehiclesArray = jsonObject.optJSONArray("vehicles");
                        try {

                            if (loginVehiclesArray != null && loginVehiclesArray.length() != 0 && loginVehiclesArray.get(0) != null) {
                                String nick = loginVehiclesArray.getJSONObject(0).optString("svlStatus") != null ? loginVehiclesArray.getJSONObject(0).optString("svlStatus") : "";
                                nick = loginVehiclesArray.getJSONObject(0).optString("nickname") != null ? loginVehiclesArray.getJSONObject(0).optString("nickname") : "";
                                // Cruising ranges are saved from the raw JSON only when both keys
                                // are present and non-zero as integers; otherwise both are stored
                                // as "0". For example, on 150.5 and off 160 are stored as "150.5"
                                // and "160.0", because String.valueOf is applied to a Double.
                                if (loginVehiclesArray.getJSONObject(0).has("batteryRecords")
                                        && loginVehiclesArray.getJSONObject(0).optJSONObject("batteryRecords") != null) {
                                    JSONObject batteryObject = loginVehiclesArray.getJSONObject(0).optJSONObject("batteryRecords");
                                    if (batteryObject.has("cruisingRangeAcOn") && batteryObject.has("cruisingRangeAcOff") && batteryObject.optInt("cruisingRangeAcOn") != 0 && batteryObject.optInt("cruisingRangeAcOff") != 0) {
                                        Double rangeAcOn = batteryObject.optDouble("cruisingRangeAcOn");
                                        Double rangeAcOff = batteryObject.optDouble("cruisingRangeAcOff");

                                        securePreferences.put(Utils.CRUISE_ACON, String.valueOf(rangeAcOn));
                                        securePreferences.put(Utils.CRUISE_ACOFF, String.valueOf(rangeAcOff));
                                    } else {
                                        securePreferences.put(Utils.CRUISE_ACON, "0");
                                        securePreferences.put(Utils.CRUISE_ACOFF, "0");
                                    }
                                }
                            }
                            // A response without a vehicles array shows the no-vehicles alert and
                            // skips widgets, job scheduling and navigation, but the
                            // authenticationInfo handling further down still runs.
                            if (loginVehiclesArray == null) {
                                AppUtils.showCommonAlert(getLoginActivity(LoginFragment.this), "No Vehicles. Please login to Owners Portal to add a vehicle.");
                            } else {

                                // IS_APP_LOGGED is set before the widgets are told, so they see
                                // the logged-in state when their broadcasts arrive.
                                securePreferences.put(Utils.IS_APP_LOGGED, true);

                                // Each widget type whose active flag is set gets a receiver
                                // registered at runtime as not exported, followed by a broadcast.
                                // The three- and four-button widgets also receive the serialized
                                // LoginResponse and have the broadcast limited to this package;
                                // the single-button widgets receive only the logged-in flag.
                                if(securePreferences.getBoolean(Utils.IS_3WIDGET_ACTIVE)) {
                                    Intent  broadCastIntent;
                                    TorneVioApplication.getContext().registerReceiver(new ThreeButtonWidget(), new IntentFilter(Utils.APP3WIDGET_LISTENER), Context.RECEIVER_NOT_EXPORTED);
                                     broadCastIntent = new Intent(Utils.APP3WIDGET_LISTENER);
                                     broadCastIntent.setPackage(TorneVioApplication.getContext().getPackageName());
                                     //passing the login data to the widget
                                     Bundle bundle = new Bundle();
                                     bundle.putSerializable(Utils.LOGIN_DATA,loginResponse);
                                     bundle.putBoolean(Utils.IS_APP_LOGGED,true);
                                     broadCastIntent.putExtras(bundle);
                                     TorneVioApplication.getContext().sendBroadcast(broadCastIntent);
                                }
                                //single widget battery percentage
                                if(securePreferences.getBoolean(Utils.IS_SINGLE_BATTERY_WIDGET_ACTIVE)) {
                                    TorneVioApplication.getContext().registerReceiver(new BatteryPercentage(), new IntentFilter(Utils.SINGLE_BATTERY_WIDGET_LISTENER), Context.RECEIVER_NOT_EXPORTED);
                                    Intent broadCastIntent = new Intent(Utils.SINGLE_BATTERY_WIDGET_LISTENER);
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean(Utils.IS_APP_LOGGED, true);
                                    broadCastIntent.putExtras(bundle);
                                    TorneVioApplication.getContext().sendBroadcast(broadCastIntent);
                                }
                                //single widget to show climate on off status
                                if(securePreferences.getBoolean(Utils.IS_SINGLE_CLIMATE_WIDGET_ACTIVE)) {
                                    TorneVioApplication.getContext().registerReceiver(new ClimateON(), new IntentFilter(Utils.APP_SINGLE_WIDGET_LISTENER_CLIMATE), Context.RECEIVER_NOT_EXPORTED);
                                    Intent broadCastIntent = new Intent(Utils.APP_SINGLE_WIDGET_LISTENER_CLIMATE);
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean(Utils.IS_APP_LOGGED, true);
                                    broadCastIntent.putExtras(bundle);
                                    TorneVioApplication.getContext().sendBroadcast(broadCastIntent);
                                }
                                //singlewidget to show door lock/unlock status
                                if(securePreferences.getBoolean(Utils.IS_SINGLE_DOORLOCK_WIDGET_ACTIVE)) {
                                    TorneVioApplication.getContext().registerReceiver(new DoorLock(), new IntentFilter(Utils.APP_SINGLE_WIDGET_LISTENER_DOOR_LOCK),Context.RECEIVER_NOT_EXPORTED);
                                    Intent broadCastIntent = new Intent(Utils.APP_SINGLE_WIDGET_LISTENER_DOOR_LOCK);
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean(Utils.IS_APP_LOGGED,true);
                                    broadCastIntent.putExtras(bundle);
                                    TorneVioApplication.getContext().sendBroadcast(broadCastIntent);
                                }
                                //singlewidget for my car finder
                                if(securePreferences.getBoolean(Utils.IS_SINGLE_MYCARFINDER_WIDGET_ACTIVE)) {
                                    TorneVioApplication.getContext().registerReceiver(new MycarFinder(), new IntentFilter(Utils.APP_SINGLE_WIDGET_LISTENER_MYCARFINDER), Context.RECEIVER_NOT_EXPORTED);
                                    Intent broadCastIntent = new Intent(Utils.APP_SINGLE_WIDGET_LISTENER_MYCARFINDER);
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean(Utils.IS_APP_LOGGED, true);
                                    broadCastIntent.putExtras(bundle);
                                    TorneVioApplication.getContext().sendBroadcast(broadCastIntent);
                                }

                                if(securePreferences.getBoolean(Utils.IS_4WIDGET_ACTIVE)) {
                                    Intent  broadCastIntent;
                                    TorneVioApplication.getContext().registerReceiver(new FourButtonWidget(), new IntentFilter(Utils.APP4WIDGET_LISTENER), Context.RECEIVER_NOT_EXPORTED);
                                    broadCastIntent = new Intent(Utils.APP4WIDGET_LISTENER);
                                    broadCastIntent.setPackage(TorneVioApplication.getContext().getPackageName());
                                    //passing the login data to the widget
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable(Utils.LOGIN_DATA,loginResponse);
                                    bundle.putBoolean(Utils.IS_APP_LOGGED,true);
                                    broadCastIntent.putExtras(bundle);
                                    TorneVioApplication.getContext().sendBroadcast(broadCastIntent);
                                }

                                //schedule the periodic background service job
                                ComponentName serviceComponent = new ComponentName(TorneVioApplication.getContext(), PeriodicBackgroundService.class);
                                // Job id 0 with a minimum latency of 1000 ms. Scheduling with an
                                // id that is already pending replaces that job in JobScheduler, so
                                // repeated logins keep a single pending job.
                                JobInfo.Builder builder = new JobInfo.Builder(0, serviceComponent);
                                builder.setMinimumLatency(1000);
                                JobScheduler jobScheduler =(JobScheduler)
                                        TorneVioApplication.getContext().getSystemService(JobScheduler.class);
                                jobScheduler.schedule(builder.build());

                                // Only the first vehicle's nickname, model year and telematics
                                // flag are stored; other vehicles in the response are not saved
                                // here.
                                securePreferences.put("nick",loginResponse.getVehicles().get(0).getNickname());
                                securePreferences.put("modelYear",loginResponse.getVehicles().get(0).getModelyear());
                                securePreferences.put("telematicsenabled",loginResponse.getVehicles().get(0).getTelematicsenabled());
                                int batteryPercentage=0;

                                int capacity = 0;
                                int bat = 0;

                                BatteryRecords batRecords = loginResponse.getVehicles().get(0).getBatteryRecords();


                                // Battery values are derived only when the first vehicle has
                                // battery records; otherwise battery, distance, range, plug-in and
                                // charging keys keep whatever values they held before.
                                if(batRecords!=null)
                                {
                                    if(batRecords.getBatteryStatus()!=null)
                                    {

                                        capacity = batRecords.getBatteryStatus().getBatteryCapacity();
                                        bat = batRecords.getBatteryStatus().getBatteryRemainingAmount();
                                    }

                                    if(bat!=0&&capacity!=0) {
                                        // The percentage is rounded up. For example, 4 remaining
                                        // out of a capacity of 12 gives 33.33, which is stored as
                                        // "34"; a zero amount or zero capacity stores "0".
                                        batteryPercentage = (int) Math.ceil(((float) bat / (float) capacity) * 100);
                                        securePreferences.put("battery", String.valueOf(batteryPercentage));
                                    }
                                    else
                                    {
                                        securePreferences.put("battery", String.valueOf(0));
                                    }




                                    int cruisingON = batRecords.getCruisingRangeAcOn();
                                    int cruisingOFF = batRecords.getCruisingRangeAcOff();


                                    // AppUtils.converttomiles converts both ranges before they are
                                    // formatted; the cruisingRangeAcOn and cruisingRangeAcOff keys
                                    // below store the unconverted record values.
                                    cruisingON = AppUtils.converttomiles(cruisingON);
                                    cruisingOFF = AppUtils.converttomiles(cruisingOFF);



                                    // Builds a "min-max" label ending in "mi", with "--" for each
                                    // zero side. For example, 100 and 120 give "100-120mi", 0 and
                                    // 120 give "--120mi", 100 and 0 give "100---", and both zero
                                    // give "----".
                                    String minDist = String.valueOf(cruisingON) + "-";
                                    String maxDist = String.valueOf(cruisingOFF) + "mi";

                                    if (cruisingON == 0) {
                                        minDist = "--";
                                    }
                                    if (cruisingOFF == 0) {
                                        maxDist = "--";
                                    }
                                    securePreferences.put("distance",minDist+maxDist);
                                    securePreferences.put("cruisingRangeAcOn", String.valueOf(batRecords.getCruisingRangeAcOn()));
                                    securePreferences.put("cruisingRangeAcOff", String.valueOf(batRecords.getCruisingRangeAcOff()));
                                    securePreferences.put("pluginState", batRecords.getPluginState());

                                    // The charging status falls back to an empty string when the
                                    // battery status object is missing, so the key is always
                                    // overwritten here.
                                    if (batRecords.getBatteryStatus()!=null) {
                                        securePreferences.put("batteryChargingStatus", batRecords.getBatteryStatus().getBatteryChargingStatus());
                                    }
                                    else
                                    {
                                        securePreferences.put("batteryChargingStatus", "");
                                    }
                                }



                                securePreferences.put("Login", true);
                                // prepare vins based on MY2018
                                prepareVins(LoginFragment.this, loginVehiclesArray);

                                // The task can finish after the fragment has been detached;
                                // starting an activity from a detached fragment throws, so the
                                // home screen opens only while the fragment is added.
                                if(isAdded()) {
                                    Intent i = new Intent(getLoginActivity(LoginFragment.this), HomeScreenActivity.class);
                                    // The home screen gets the raw response under the "Login"
                                    // extra, the same key demo mode fills with its built-in
                                    // sample.
                                    i.putExtra("Login",loginVehiclesJSONArray);
                                    startActivity(i);
                                }

                            }
                            // Runs even when there is no vehicles array. PIN_CONFIGURED is a
                            // static field, so its value lasts beyond this screen. Only the first
                            // security question's id is stored, under a key prefixed with the user
                            // name saved when Sign In was tapped.
                            JSONObject authObj = jsonObject.optJSONObject("authenticationInfo");
                            if (authObj != null) {
                                Utils.PIN_CONFIGURED = jsonObject.getJSONObject("authenticationInfo").getBoolean("pinConfigured");
                                if (authObj.optJSONArray("securityQuestions") != null) {
                                    securePreferences.put(securePreferences.getString(Utils.USER_NAME)+ Utils.QUESTION_ID,
                                            jsonObject.getJSONObject("authenticationInfo").getJSONArray("securityQuestions").
                                                    getJSONObject(0).getString("questionId"));
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // When the first vehicle has no uvi but a second one exists and has one,
                        // that uvi is saved as USER_VIN and a new LoginTasks runs the whole
                        // request again; if the second has no uvi either, nothing is shown.
                        if (loginResponse != null && loginResponse.getVehicles() != null && loginResponse.getVehicles().size() > 1 && loginResponse.getVehicles().get(0).getUvi() == null) {
                            if (loginResponse.getVehicles().get(1).getUvi() != null) {
                                securePreferences.put(Utils.USER_VIN, loginResponse.getVehicles().get(1).getUvi());
                                new LoginTasks().execute();
                            }
                        } else if (loginResponse.getVehicles() != null && loginResponse.getVehicles().size() != 0 && loginResponse.getVehicles().get(0).getUvi() == null) {
                            AppUtils.showCommonAlert(getLoginActivity(LoginFragment.this), "No Vehicles. Please login to Owners Portal to add a vehicle.");
                        } else {
                            // The generic error text is loaded only while the fragment is added;
                            // when detached, showAPIError receives null.
                            if(isAdded()) {
                                empty = getString(R.string.nissan_error_500);
                            }
                            AppUtils.showAPIError(getLoginActivity(LoginFragment.this),empty);
                        }
                    }
                }
            } else if(webViewMissing) {
                // The flag is cleared before the alert so that a later, unrelated failure is not
                // reported as a missing WebView.
                webViewMissing = false;
                AppUtils.showCommonAlert(getLoginActivity(LoginFragment.this), getString(R.string.webview));
            }
            else if (response.isSuccess()) {

            } else {

                // Every failed login clears both saved switches, so the next launch does not
                // restore credentials or stay signed in.
                securePreferences.put(Utils.REMEMBER_ME,false);
                securePreferences.put(Utils.KEEP_ME_LOGGED,false);
                String errorMessage = response.getErrorMessage();
                if(isAdded()) {

                    // The error message is compared with the network alert text first; only if it
                    // differs are the codes checked, in the order 500, 1002, 928, 1008, and
                    // anything else falls to the generic API error.
                    if(errorMessage.equalsIgnoreCase(getString(R.string.network_alert_message))){
                        AppUtils.showNetworkAlert(getLoginActivity(LoginFragment.this), errorMessage);
                    }
                    else if (response.getErrorCode() == 500) {
                        AppUtils.showCommonAlert(getLoginActivity(LoginFragment.this), getLoginActivity(LoginFragment.this).getResources().getString(R.string.no_network_connection));
                    }else if (response.getErrorCode() == 1002) {
                        AppUtils.showAPIError(getLoginActivity(LoginFragment.this), getLoginActivity(LoginFragment.this).getResources().getString(R.string.maint_msg_1002));
                    }else if (response.getErrorCode() == 928) {

                        securePreferences = SecurePreferences.getInstance(getLoginActivity(LoginFragment.this));
                        // The empty-vehicle keep-logged flag is true only when both remember-me
                        // and keep-me-logged read as true at this point; otherwise it is reset to
                        // false.
                        if(securePreferences.getBoolean(Utils.REMEMBER_ME,false) && securePreferences.getBoolean(Utils.KEEP_ME_LOGGED,false)){
                            securePreferences.put(Utils.KEEP_ME_LOGGED_EMPTY_VEH,true);
                        }else{
                            securePreferences.put(Utils.KEEP_ME_LOGGED_EMPTY_VEH,false);
                        }


                        // Code 928 is handled as an account with no vehicles: the widgets are
                        // logged out, the wearable service is told through the emptyVin extra, and
                        // the screen moves on to adding a vehicle.
                        securePreferences.put(Utils.ISEMPTY_VEHICLE,true);
                        getLoginActivity(LoginFragment.this).logoutFromWidgets();
                        Intent i = new Intent(getLoginActivity(LoginFragment.this), WearableServicePhone.class);
                        i.putExtra("IsFromEmptyVin","emptyVin");
                        getLoginActivity(LoginFragment.this).startService(i);
                        // Fragment Move to AddNewVeicle
                        Bundle data = new Bundle();
                        // The entered name and password are passed as fragment arguments, so
                        // AddNewVehicleFragment gets them without reading preferences.
                        data.putString(Utils.USER_NAME, getUserNameField(LoginFragment.this).getText().toString());
                        data.putString(Utils.USER_PWD, getPasswordField(LoginFragment.this).getText().toString());

                        Fragment fragment = new AddNewVehicleFragment() ;
                        fragment.setArguments(data);
                        getLoginActivity(LoginFragment.this).setFragment(fragment, "NewVIN");

                        //Tracking Add Full Vehicle
                        getAnalyticsData(LoginFragment.this) .actionTrack(getActivity().getResources().getString(R.string.vehicles_small),
                                getActivity().getResources().getString(R.string.button_vehicles) +getActivity().getResources().getString(R.string.underscore)+getActivity().getResources().getString(R.string.add_full_small),
                                getActivity().getResources().getString(R.string.profile_small), getActivity().getResources().getString(R.string.vehicles_small)+getActivity().getResources().getString(R.string.dot) +getActivity().getResources().getString(R.string.add_full_small)+getActivity().getResources().getString(R.string.dot)+getActivity().getResources().getString(R.string.vehicles_small) + getActivity().getResources().getString(R.string.underscore)+getActivity().getResources().getString(R.string.add_full_small), getActivity().getResources().getString(R.string.button_tapped));

                    } else if (response.getErrorCode() == 1008){
                        AppUtils.showAPIError(getLoginActivity(LoginFragment.this), response.getErrorMessage());
                    }else {
                        AppUtils.showAPIError(getLoginActivity(LoginFragment.this), errorMessage);
                    }
                }


            }

        }



        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Each run, including the second-vehicle retry, shows the progress dialog before the
            // worker thread starts, and onPostExecute dismisses it.
            AppUtils.displayProgressDialog(getLoginActivity(LoginFragment.this));
        }
    }


    /**
     * Installs the eye-icon toggle that switches the password field between masked and visible
     * text and swaps the icon. The font is applied again after each switch because changing a
     * TextView's input type to a password type resets its typeface, and the cursor is moved back
     * to the end.
     */
    private void setPasswordVisibility() {

        Typeface regTypeface = null;
        regTypeface = Typeface.createFromAsset(mLoginActivity.getAssets(), "fonts/nissanproreg-webfont.ttf");
        final Typeface finalregTypeface = regTypeface;

        mPasswordEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this exact combination of class and variation counts as masked; any other
                // input type, including whatever the layout set at first, is treated as visible,
                // so the first tap masks it.
                if(getPasswordField(LoginFragment.this).getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)){
                    getPasswordEye(LoginFragment.this).setImageResource(R.drawable.blue_eye);
                    getPasswordField(LoginFragment.this).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    getPasswordEye(LoginFragment.this).setImageResource(R.drawable.grey_eye);
                    getPasswordField(LoginFragment.this).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                getPasswordField(LoginFragment.this).setTypeface(finalregTypeface);
                getPasswordField(LoginFragment.this).setSelection(getPasswordField(LoginFragment.this).length());
            }
        });

    }


    /**
     * Applies the regular face to the text fields and labels and the bold face to the three
     * buttons. Each Typeface is loaded once per call from the activity's assets, which is why
     * mLoginActivity must already be attached.
     */
    private void setFont() {
        Typeface regTypeface = null;
        regTypeface = Typeface.createFromAsset(mLoginActivity.getAssets(), "fonts/nissanproreg-webfont.ttf");
        mForgotPassword.setTypeface(regTypeface);
        mKeepLoggedText.setTypeface(regTypeface);
        mRememberMeText.setTypeface(regTypeface);
        mUserName.setTypeface(regTypeface);
        mPassword.setTypeface(regTypeface);



        Typeface boldTypeface = null;
        boldTypeface = Typeface.createFromAsset(mLoginActivity.getAssets(), "fonts/nissanprobold-webfont.ttf");
        mDemoMode.setTypeface(boldTypeface);
        mCreateAccount.setTypeface(boldTypeface);
        mSignIn.setTypeface(boldTypeface);
    }


    // Handle click events of layout views
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.signin:
                securePreferences = SecurePreferences.getInstance(mLoginActivity);
                // Name and password are stored on every Sign In tap, before login() validates
                // them; the saved USER_NAME is later used to build the security-question key.
                securePreferences.put(Utils.USER_NAME, mUserName.getText().toString().trim());
                securePreferences.put(Utils.USER_PWD, mPassword.getText().toString());

                // The condition covers only the repeated password put; login() runs for every Sign
                // In tap, whatever the switch positions.
                if (mKeepMeLogged.isChecked() || mRememberMe.isChecked())
                    securePreferences.put(Utils.USER_PWD, mPassword.getText().toString());
                    login();
                break;
            case R.id.create_account:


                analyticsData.actionTrackeventsmall(getActivity().getResources().getString(R.string.log_in_small),
                        getActivity().getResources().getString(R.string.button_login) +getActivity().getResources().getString(R.string.underscore) +getActivity().getResources().getString(R.string.create_account_small),
                        getActivity().getResources().getString(R.string.launch_section), getActivity().getResources().getString(R.string.button_tapped));


                // Opens the account-creation screen through the activity's setFragment with an
                // empty tag, after logging the tap.
                mLoginActivity.setFragment(new CreateAccountFragmentPart2(), "");
                break;

            case R.id.forgot_password:
                String url ="";
                // A stored language of "English" (any case) selects the English page; any other
                // value selects the French one.
                if(securePreferences.getString(Utils.LANGUAGE).equalsIgnoreCase("English")) {
                    url = "https://login.automaker.example/registration/forgotPassword?lang=en&brand=N";
                } else {
                    url = "https://login.automaker.example/registration/forgotPassword?lang=fr&brand=N";
                }
                Intent intent = new Intent(mLoginActivity, WebViewActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);


                break;

            case R.id.demomode:

                analyticsData.actionTrackeventsmall(getActivity().getResources().getString(R.string.log_in_small),
                        getActivity().getResources().getString(R.string.button_login) +getActivity().getResources().getString(R.string.underscore) +getActivity().getResources().getString(R.string.demo_mode_small),
                        getActivity().getResources().getString(R.string.launch_section), getActivity().getResources().getString(R.string.button_tapped));
                // Demo mode sets both the static flag and the stored preference, marks a first
                // login, and opens the home screen with a built-in sample response. No validation,
                // network request or version check takes place.
                AppConstants.isDemoMode = true;
                securePreferences.put(AppConstants.IS_DEMO, true);
                securePreferences.put(Utils.USER_FIRST_LOGIN, "true");
                Intent i = new Intent(mLoginActivity, HomeScreenActivity.class);
                String demoString = "{\n" +
                        "    \"vehicles\": [{\n" +
                        "                 \"uvi\": \"0N8AT2MV7JW300005\",\n" +
                        "                 \"brands\": \"N\",\n" +
                        "                 \"modelcode\": \"22518\",\n" +
                        "                 \"modelname\": \"ROGUE\",\n" +
                        "                 \"modelyear\": \"2018\",\n" +
                        "                 \"extcolor\": \"WHITE\",\n" +
                        "                 \"nickname\": \"My 2018 LEAF\",\n" +
                        "                 \"batteryRecords\": {\n" +
                        "                 \"operationResult\": \"START\",\n" +
                        "                 \"lastUpdatedDateAndTime\": \"2017-10-12T18:42:48\",\n" +
                        "                 \"batteryStatus\": {\n" +
                        "                 \"batteryChargingStatus\": \"Quick_CHARGING\",\n" +
                        "                 \"batteryCapacity\": 12,\n" +
                        "                 \"batteryRemainingAmount\": 4,\n" +
                        "                 \"soc\": {\n" +
                        "                 \"value\": 75\n" +
                        "                 }\n" +
                        "                 },\n" +
                        "                 \"pluginState\": \"CONNECTED\",\n" +
                        "                 \"cruisingRangeAcOn\": 260000,\n" +
                        "                 \"cruisingRangeAcOff\": 270000,\n" +
                        "                 \"timeRequired\": null,\n" +
                        "                 \"timeRequired200\": null,\n" +
                        "                 \"timeRequired200_6kW\": {\n" +
                        "                 \"hourRequiredToFull\": 4,\n" +
                        "                 \"minutesRequiredToFull\": 0\n" +
                        "                 },\n" +
                        "                 \"notificationDateAndTime\": \"2017-05-05T18:07:58Z\"\n" +
                        "                 },\n" +
                        "                 \"interiorTempRecords\": {\n" +
                        "                 \"operationResult\": \"START\",\n" +
                        "                 \"operationDateAndTime\": \"2017-08-19T21:46:06\",\n" +
                        "                 \"notificationDateAndTime\": \"2017-08-19T21:46:34\",\n" +
                        "                 \"inc_temp\": \"18.33\"\n" +
                        "                 },\n" +
                        "                 \"subcriptionList\": [\n" +
                        "                                     {\n" +
                        "                                     \"id\": \"1-19V7UTL\",\n" +
                        "                                     \"renewalDate\": \"2018-01-10-06:00\",\n" +
                        "                                     \"purchaseDate\": \"2017-07-10T13:57:41-05:00\",\n" +
                        "                                     \"subscriptionStartDate\":\"2017-07-10-05:00\",\n" +
                        "                                     \"subscriptionEndDate\":\"2021-01-22-06:00\",\n" +
                        "                                     \"subscriptionRemainingDays\":\"1074\",\n" +
                        "                                     \"product\": {\n" +
                        "                                     \"productID\": \"C4B1C540-F429-11E6-8300-0050569C36EA\",\n" +
                        "                                     \"productName\": \"NissanConnect Services Premium - Trial\",\n" +
                        "                                     \"productCode\": \"NSNPREMTRIAL\",\n" +
                        "                                     \"marketingName\": \"NissanConnect Services Premium\",\n" +
                        "                                     \"productLine\": \"NSNPREM\",\n" +
                        "                                     \"services\": [\n" +
                        "                                                  \"Journey Planner\"\n" +
                        "                                                  ]\n" +
                        "                                     }\n" +
                        "                                     },\n" +
                        "                                     {\n" +
                        "                                     \"id\": \"1-19V7UTY\",\n" +
                        "                                     \"renewalDate\": \"2018-01-10-06:00\",\n" +
                        "                                     \"purchaseDate\": \"2017-07-10T13:57:41-05:00\",\n" +
                        "                                     \"subscriptionStartDate\":\"2017-07-10-05:00\",\n" +
                        "                                     \"subscriptionEndDate\":\"2021-01-22-06:00\",\n" +
                        "                                     \"subscriptionRemainingDays\":\"1074\",\n" +
                        "                                     \"product\": {\n" +
                        "                                     \"productID\": \"C4AFA260-F429-11E6-82FF-0050569C36EA\",\n" +
                        "                                     \"productName\": \"NissanConnect Services Premium Plus - Trial\",\n" +
                        "                                     \"productCode\": \"NSNPREMPLUSTRIAL\",\n" +
                        "                                     \"marketingName\": \"NissanConnect Services Premium Plus\",\n" +
                        "                                     \"productLine\": \"NSNPREMPLUS\",\n" +
                        "                                     \"services\": [\n" +
                        "                                                  \"Automatic Collision Notification\",\n" +
                        "                                                  \"Emergency Call\",\n" +
                        "                                                  \"Roadside Assistance\",\n" +
                        "                                                  \"Stolen Vehicle Locator\",\n" +
                        "                                                  \"Parked Car Finder\",\n" +
                        "                                                  \"Alarm Notification\",\n" +
                        "                                                  \"In-Vehicle Messaging\",\n" +
                        "                                                  \"In-Vehicle Messaging\",\n" +
                        "                                                  \"Maintenance Alert\",\n" +
                        "                                                  \"Vehicle Health Report\",\n" +
                        "                                                  \"Remote Door Lock\",\n" +
                        "                                                  \"Remote Door Unlock\",\n" +
                        "                                                  \"Remote Engine Start / Stop\",\n" +
                        "                                                  \"Remote Horn & Lights\",\n" +
                        "                                                  \"Boundary Alert\",\n" +
                        "                                                  \"Valet Alert\",\n" +
                        "                                                  \"Curfew Alert\",\n" +
                        "                                                  \"Speed Alert\",\n" +
                        "                                                  \"Arrival Alert\",\n" +
                        "                                                  \"Connected Search\",\n" +
                        "                                                  \"Destination Download\",\n" +
                        "                                                  \"Destination Assistance\",\n" +
                        "                                                  \"Journey Planner\"\n" +
                        "                                                  ]\n" +
                        "                                     }\n" +
                        "                                     },\n" +
                        "                                     {\n" +
                        "                                     \"id\": \"1-19V7UUB\",\n" +
                        "                                     \"renewalDate\": \"2020-07-10-05:00\",\n" +
                        "                                     \"purchaseDate\": \"2017-07-10T13:57:41-05:00\",\n" +
                        "                                     \"subscriptionStartDate\":\"2017-07-10-05:00\",\n" +
                        "                                     \"subscriptionEndDate\":\"2021-01-22-06:00\",\n" +
                        "                                     \"subscriptionRemainingDays\":\"1074\",\n" +
                        "                                     \"product\": {\n" +
                        "                                     \"productID\": \"C4A5DE60-F429-11E6-82FE-0050569C36EA\",\n" +
                        "                                     \"productName\": \"NissanConnect Services Select - Trial\",\n" +
                        "                                     \"productCode\": \"NSNSELECTTRIAL\",\n" +
                        "                                     \"marketingName\": \"NissanConnect Services Select\",\n" +
                        "                                     \"productLine\": \"NSNSELECT\",\n" +
                        "                                     \"services\": [\n" +
                        "                                                  \"In-Vehicle Messaging\",\n" +
                        "                                                  \"In-Vehicle Messaging\",\n" +
                        "                                                  \"Maintenance Alert\",\n" +
                        "                                                  \"Vehicle Health Report\",\n" +
                        "                                                  \"Remote Door Lock\",\n" +
                        "                                                  \"Remote Door Unlock\"\n" +
                        "                                                  ]\n" +
                        "                                     }\n" +
                        "                                     }\n" +
                        "                                     ],\n" +
                        "                 \"genType\": null,\n" +
                        "                 \"deviceId\": null,\n" +
                        "                 \"svlStatus\": null,\n" +
                        "                 \"accountId\": null,\n" +
                        "                 \"contactId\": null,\n" +
                        "                 \"subscriberType\": null,\n" +
                        "                 \"subscriptionId\": null,\n" +
                        "                 \"firstName\": null,\n" +
                        "                 \"lastName\": null,\n" +
                        "                 \"rdlRequestId\": null,\n" +
                        "                 \"rdulRequestId\": null,\n" +
                        "                 \"accountStatus\": null,\n" +
                        "                 \"productSpecificationCode\": null,\n" +
                        "                 \"remoteStartReqId\": null,\n" +
                        "                 \"remoteStopReqId\": null\n" +
                        "                 }],\n" +
                        "    \"displayMessage\": null,\n" +
                        "    \"displayNoTemperatureMessage\": \"InteriorTemperature Records are  not available for the VIN\"\n" +
                        "}\n";
                // The sample is passed under the same "Login" extra that a real login uses, so the
                // home screen reads it exactly like a server response.
                i.putExtra("Login",demoString);
                startActivity(i);

                break;

            case R.id.back:

                // Sends the back action to the activity, the same as the app bar home button.
                mLoginActivity.onBackPressed();
                break;

        }

    }

    /**
     * These static accessors take the fragment as a parameter and return or change its fields, so
     * the inner task classes and anonymous listeners reach fields through an explicit fragment
     * reference.
     */
    public static void prepareVins(LoginFragment loginFragment,JSONArray vins )
    {
        loginFragment.prepareVINArray(vins);
    }

    public static LoginActivity getLoginActivity(LoginFragment loginFragment){
        return loginFragment.mLoginActivity;
    }

    public static APIResponse getLoginResponse(LoginFragment loginFragment){
        return loginFragment.mLoginResponseString;
    }

    /**
     * Replaces the stored response and returns the same object that was passed in.
     */
    public static APIResponse setLoginResponse(LoginFragment loginFragment, APIResponse loginResponseString){
        loginFragment.mLoginResponseString = loginResponseString;
        return loginResponseString;
    }

    public static CustomEditTextView getUserNameField(LoginFragment loginFragment){
        return loginFragment.mUserName;
    }
    public static CustomEditTextView getPasswordField(LoginFragment loginFragment){
        return loginFragment.mPassword;
    }
    public static AnalyticsData getAnalyticsData(LoginFragment loginFragment){
        return loginFragment.analyticsData;
    }
    public static ImageView getPasswordEye(LoginFragment loginFragment){
        return loginFragment.mPasswordEye;
    }


    /**handle compound buttons states
     */


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

        // Switch changes are only recorded as states 1 or 2 and logged here. LoginTasks persists
        // them after a successful login, apart from REMEMBER_ME, which login() also saves from the
        // switch before validating.
        switch (compoundButton.getId()) {
            case R.id.rememberme_switchlogin:

                if(b) {
                    rememberMeState = 1;
                }
                else
                {
                    rememberMeState = 2;
                }
                analyticsData.actionTrackeventsmall(getActivity().getResources().getString(R.string.log_in_small),
                        getActivity().getResources().getString(R.string.slidebutton_login) + (b ?
                                getActivity().getResources().getString(R.string.remember_me_on):
                                getActivity().getResources().getString(R.string.remember_me_off)), getActivity().getResources().getString(R.string.launch_section),
                        getActivity().getResources().getString(R.string.button_slide));



                break;

            case R.id.keepme_switchlogin:

                if(b) {
                    keepMeLoggedState = 1;
                }
               else
                {
                    keepMeLoggedState = 2;
                }

                analyticsData.actionTrackeventsmall(getActivity().getResources().getString(R.string.log_in_small),
                        getActivity().getResources().getString(R.string.slidebutton_login) + (b ?
                          getActivity().getResources().getString(R.string.keep_logged_in_on):
                            getActivity().getResources().getString(R.string.keep_logged_in_off)), getActivity().getResources().getString(R.string.launch_section),
                        getActivity().getResources().getString(R.string.button_slide));
         }
    }
}
