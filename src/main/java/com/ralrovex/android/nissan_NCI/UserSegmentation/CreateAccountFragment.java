/*
 * Collects account-creation details on one form, checks them locally and, when every check passes,
 * sends a single account-and-vehicle enrollment request through CreateAccountManager on a
 * background AsyncTask. onClick copies the widgets into string fields. validateData, helped by
 * validateZipCode and isConsecutive, stops at the first bad value and shows an error.
 * parseTermsObject and prepareCreateAccountJSON then turn the copied fields into the request body.
 * CreateAccountTask parses the reply with Gson into an EnrollmentResponse and, depending on error
 * codes, the model year and the enrollment flags, shows a message or moves to another fragment or
 * activity. Spinner listeners installed in onStart keep the selected province and network current,
 * and the static accessors give the inner task access to private state.
 */
package com.ralrovex.android.nissan_NCI.UserSegmentation;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan_NCI.BaseActivity;
import com.ralrovex.android.nissan_NCI.Customviews.ToolTipView;
import com.ralrovex.android.nissan_NCI.HomeScreen.Adapters.CustomSpinnerAdapter;
import com.ralrovex.android.nissan_NCI.MessageHandler;
import com.ralrovex.android.nissan_NCI.Objects.CreateAccountData;
import com.ralrovex.android.nissan_NCI.Objects.EnrollmentResponse;
import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.Utilities.AnalyticsData;
import com.ralrovex.android.nissan_NCI.Utilities.AppUtils;
import com.ralrovex.android.nissan_NCI.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.CreateAccountManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The MessageHandler callbacks implemented below lead either to the login screen or to the VIN
 * error screen, and several AppUtils dialogs in the response handling receive this fragment as
 * their handler.
 */
public class CreateAccountFragment extends Fragment implements View.OnClickListener, MessageHandler {
    private CreateAccountManager mCreateAccountManager;
    private JSONObject json;
    private Button mContinue;
    private EditText mFirstName, mPassword, mLastName, mEmail, mConfirmEmail, mAddress, mCity, mZipCode, mMobileNumber, mob,
            mReEnterPwd;
    /**
     * Values copied from the widgets in onClick just before validation. validateData reads
     * firstName and password from here, isConsecutive reads email and password, and
     * parseTermsObject builds the request from all of them, so they hold meaningful data only
     * after a continue tap.
     */
    private String firstName, state, secondName, email, password, address, city, country, zipcode, mobilenumber, network;
    private Spinner mState, mCountry, mNetwork;
    /**
     * VIN taken from the "vin" fragment argument; it goes into the vehicle object of the request
     * body and into the VIN error bundle.
     */
    public String vin;
    private BaseActivity mLaunchActivity;
    private String defaultTextForCountrySpinner = "Country";
    private String defaultTextForStateSpinner = "State";
    /**
     * Text of the currently selected province, kept up to date by the state spinner listener;
     * validateData treats null, empty or "Province" in any case as no choice.
     */
    private String selected_state;
    /**
     * selected_network is kept the same way by the network spinner listener and is compared
     * against the provider prompt string resource.
     */
    private String selected_country,selected_network;
    /**
     * Secure preference store; the background task reads the stored language from it to choose
     * "fr" or "en" for the request.
     */
    private SecurePreferences mPrefs;
    private ProgressDialog progressDoalog;
    private Pattern pattern, threeConsecutivePattern;
    /**
     * The whole trimmed password must match one alternative: 8 to 26 characters, no whitespace, at
     * least one lowercase letter, and at least two of a digit, an uppercase letter and one of
     * !@#$%&*. For example "Passw0rd" passes the first alternative and "secret#99" passes the
     * last. "PASSWORD1!" fails because every alternative requires a lowercase letter.
     */
    private static final String PASSWORD_PATTERN = "(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])(?=\\S+$).{8,26}|"   //ONE DIGIT, ONE LOWERCASE, ONE UPPERCASE
            + "(?=.*[!@#$%&*])(?=.*[a-z])(?=.*[A-Z])(?=\\S+$).{8,26}|"                                      //ONE SPECIAL, ONE LOWERCASE, ONE UPPERCASE
            + "(?=.*[!@#$%&*])(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])(?=\\S+$).{8,26}|"                           //ONE SPECIAL, ONE DIGIT, ONE LOWERCASE, ONE UPPERCASE
            + "(?=.*[!@#$%&*])(?=.*[0-9])(?=.*[a-z])(?=\\S+$).{8,26}";                                     //ONE SPECIAL, ONE DIGIT, ONE LOWERCASE
    // finds three non-space characters before the comma that appear again after it
    private static final String THREE_CONSECUTIVE = "(?=(\\S{3}).*,.*\\1)";

    public int selectionCounter = 0;
    /**
     * Set by the first onItemSelected call on the country spinner, so the selection the spinner
     * reports when first laid out does not overwrite selected_country; only later choices are
     * stored.
     */
    public boolean countrySpinnerReady = false;
    private ImageView ShowPassword2, password_visibility_eye, cpassword_visibility_eye;
    public TextView messageText;
    public CustomSpinnerAdapter stateAdapter, networkAdapter;
    private ImageView showPassword1;
    /**
     * Ten digits that are not all the same digit: the negative lookahead after the first digit
     * rejects "5555555555", while "4165550123" passes.
     */
    private String phonePattern = "^(\\d)(?!\\1+$)\\d{9}$";
    private static final String PASSWORD_DIGIT = ".*[0-9].*";
    public String[] countryOptions;
    private static final String PASSWORD_UPPER_CASE_LETTER = ".*[A-Z].*";
    private static final String PASSWORD_LOWER_CASE_LETTER = ".*[a-z].*";
    /**
     * Each of these matches a whole string containing at least one character of its class; this
     * special-character class is wider than the set accepted inside PASSWORD_PATTERN.
     */
    private static final String PASSWORD_SPECIAL_CHARACTER = ".*[!\"#$%&'()*+,-.\\/:;<=>?@\\^_`{|}~\\[\\] ].*";
    /**
     * Shared failure flag. validateData resets it to false on each run, and validateZipCode sets
     * it and returns it, which is how a postal-code failure reaches validateData.
     */
    public boolean validationFailed=false;
    /**
     * Model year from the last successful enrollment reply. It starts at 0 and keeps its previous
     * value when a reply carries no model year, so a first reply without one is handled by the
     * below-2018 branch.
     */
    private int model;
    public AnalyticsData analyticsData;

    /**
     * Inflates the form, wires the host activity, request manager and secure preferences, reads
     * the VIN argument, sets up the app bar, fields and spinners, and starts form analytics
     * tracking. mContinue is found before initViews because initViews sets its typeface, and
     * initViews must run before populateSpinner because it assigns the spinner fields that
     * populateSpinner configures.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.create_account_fragment, container, false);
        analyticsData=new AnalyticsData(getActivity());
        // The cast requires the host activity to be a BaseActivity; onAttach has already set this
        // field the same way.
        mLaunchActivity = ((BaseActivity) getActivity());
        mCreateAccountManager = new CreateAccountManager(getActivity());
        mPrefs = SecurePreferences.getInstance(mLaunchActivity);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The argument is converted with toString, so the VIN is stored as the text form of
            // whatever value was put under "vin".
            vin = bundle.get("vin").toString();
        }
        // Only one country is offered; onClick also fixes country to "Canada", which
        // parseTermsObject turns into "CA".
        countryOptions = new String[]{"Canada"};
        mLaunchActivity.initAppBar(true, false, false, false, false, false);
        mLaunchActivity.setTitle(getString(R.string.createaccount_title));
        mContinue = (Button) view.findViewById(R.id.continuebtn);
        mContinue.setOnClickListener(this);
        initViews(view);
        populateSpinner();
        // When the device draws on-screen navigation buttons, the root view gets bottom padding
        // equal to their height. dp is converted to pixels with rounding: 42 dp at density 2.625
        // gives 110.25 + 0.5 = 110.75, which the cast truncates to 110 px.
        if (((BaseActivity) getActivity()).isHasSoftKey() == true) {
            int dp = ((BaseActivity) getActivity()).getSoftButtonsBarHeightInDp();
            LinearLayout editLayout = (LinearLayout) view.findViewById(R.id.createAccountLayout);
            view.setPadding(0, 0, 0, (int) (dp * getResources().getDisplayMetrics().density + 0.5f));

        }
        // Form analytics begin when the view is created; onClick records a separate continue-tap
        // action on every tap.
        analyticsData.startTrackFormRegister(getActivity().getResources().getString(R.string.account_creation), getActivity().getResources().getString(R.string.account_creation), getActivity().getResources().getString(R.string.form_small),getActivity().getResources().getString(R.string.account_info),getActivity().getResources().getString(R.string.create_info_next));
        return view;
    }

    /**
     * Installs the address watcher once the views exist; it collapses repeated trailing spaces as
     * they are typed.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // At least two characters are needed to compare the last one with the one before
                // it. When both are spaces, the final space is removed, e.g. "12 Main  " becomes
                // "12 Main ". setText runs this watcher again on the new text, so pasted runs of
                // spaces keep shrinking until one is left; setSelection moves the cursor back to
                // the end because setText resets it.
                if(mAddress.getText().toString().length()>1) {
                    if (mAddress.getText().toString().substring(mAddress.getText().toString().length() - 1).equalsIgnoreCase(" ")) {
                        if (mAddress.getText().toString().charAt(mAddress.getText().toString().length() - 1) == mAddress.getText().toString().charAt(mAddress.getText().toString().length() - 2)) {

                            String editTextValue = mAddress.getText().toString().substring(0, mAddress.getText().toString().length() - 1);
                            mAddress.setText(editTextValue);
                            mAddress.setSelection(editTextValue.length());
                        }
                    }
                }
            }
        });
    }

    // Initialization of UI widgets
    private void initViews(View view) {

        // One regular-weight typeface loaded from assets is shared by all text fields; the medium
        // weight is applied in bold to the continue button.
        Typeface tf = Typeface.createFromAsset(mLaunchActivity.getAssets(), "fonts/nissanproreg-webfont.ttf");
        mFirstName = (EditText) view.findViewById(R.id.firstname);
        mLastName = (EditText) view.findViewById(R.id.lastname);
        mAddress = (EditText) view.findViewById(R.id.address);
        mCity = (EditText) view.findViewById(R.id.city);
        mZipCode = (EditText) view.findViewById(R.id.postalcode);
        mEmail = (EditText) view.findViewById(R.id.email);
        messageText= (TextView)view.findViewById(R.id.text);
        mConfirmEmail = (EditText) view.findViewById(R.id.confirmemail);
        mState = (Spinner) view.findViewById(R.id.state_spinner);
        mCountry = (Spinner) view.findViewById(R.id.country_spinner);
        mMobileNumber = (EditText) view.findViewById(R.id.mobile_number);
        mob = (EditText) view.findViewById(R.id.mob);
        mNetwork = (Spinner) view.findViewById(R.id.network_spinner);
        mFirstName.setTypeface(tf);
        mLastName.setTypeface(tf);
        mAddress.setTypeface(tf);
        mCity.setTypeface(tf);
        mZipCode.setTypeface(tf);
        mEmail.setTypeface(tf);
        mConfirmEmail.setTypeface(tf);
        mMobileNumber.setTypeface(tf);
        mob.setTypeface(tf);
        messageText.setTypeface(tf);

        Typeface tf1 = Typeface.createFromAsset(mLaunchActivity.getAssets(), "fonts/nissanpromedium-webfont.ttf");
        mContinue.setTypeface(tf1, Typeface.BOLD);
        //password and confirm password fields
        mPassword = (EditText) view.findViewById(R.id.enterpassword);
        mReEnterPwd = (EditText) view.findViewById(R.id.reenterpassword);
        showPassword1 = (ImageView) view.findViewById(R.id.password_visibility);
        ShowPassword2 = (ImageView) view.findViewById(R.id.reEnterpassword_visibility);
        password_visibility_eye = (ImageView) view.findViewById(R.id.password_visibility_eye);
        cpassword_visibility_eye = (ImageView) view.findViewById(R.id.cpassword_visibility_eye);
        mPassword.setTypeface(tf);
        mReEnterPwd.setTypeface(tf);
        /*password visibility code */
        showPassword1.setOnClickListener(this);
        ShowPassword2.setOnClickListener(this);
        setPasswordVisibility(password_visibility_eye,mPassword);
        setPasswordVisibility(cpassword_visibility_eye,mReEnterPwd);
    }
    /**
     * Attaches a click listener that flips one field between hidden and visible password input and
     * swaps the eye icon: blue while visible, grey while hidden. The check compares the exact
     * input type, so a field holding any other type is switched to hidden on the first tap. The
     * regular font is applied again after each change because setInputType can replace the
     * typeface, and the cursor is kept at the end of the text. Any exception during the switch is
     * caught and ignored.
     */
    private void setPasswordVisibility(final ImageView eyeVisibility, final EditText editTextPassword){
        final Typeface tf_regular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/nissanproreg-webfont.ttf");
        eyeVisibility.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try {
                    if (editTextPassword.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                        eyeVisibility.setImageResource(R.drawable.blue_eye);
                        editTextPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        editTextPassword.setTypeface(tf_regular);
                        editTextPassword.setSelection(editTextPassword.length());
                    } else {

                        eyeVisibility.setImageResource(R.drawable.grey_eye);
                        editTextPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        editTextPassword.setTypeface(tf_regular);
                        editTextPassword.setSelection(editTextPassword.length());
                    }

                } catch (Exception e) {

                }
            }
        });
    }


    /**
     * These static accessors let CreateAccountTask reach private fragment state through the
     * instance it is given; setModel returns the value it stored.
     */
    public static int getModel(CreateAccountFragment createAccountFragment) {
        return createAccountFragment.model;
    }

    public static int setModel(CreateAccountFragment createAccountFragment, int model) {
        createAccountFragment.model = model;
        return model;
    }

    public static Bundle getEnrollmentBundle(CreateAccountFragment createAccountFragment, EnrollmentResponse enrollmentCreationObj) {
        return createAccountFragment.prepareBundle(enrollmentCreationObj);
    }


    /**
     * Copies only the pin and password present in the reply; null values are left out, so a reply
     * without a pin-and-password block gives an empty bundle.
     */
    private Bundle prepareBundle(EnrollmentResponse enrollmentCreationObj) {
        Bundle bundle =new Bundle();

        if (enrollmentCreationObj.getPinAndPassword() != null) {

            if (enrollmentCreationObj.getPinAndPassword().getPin() != null) {
                bundle.putString("pin", enrollmentCreationObj.getPinAndPassword().getPin());
            }

            if (enrollmentCreationObj.getPinAndPassword().getPassword() != null) {
                bundle.putString("password", enrollmentCreationObj.getPinAndPassword().getPassword());
            }
        }
        return bundle;
    }

    public static SecurePreferences getPrefs(CreateAccountFragment createAccountFragment) {
        return createAccountFragment.mPrefs;
    }

    public static BaseActivity getLaunchActivity(CreateAccountFragment createAccountFragment) {
        return createAccountFragment.mLaunchActivity;
    }

    public static EditText getPasswordField(CreateAccountFragment createAccountFragment) {
        return createAccountFragment.mPassword;
    }

    public static EditText getAddressField(CreateAccountFragment createAccountFragment) {
        return createAccountFragment.mAddress;
    }

    /**
     * Runs before onCreateView, so mLaunchActivity is already available and the activity's font
     * scale is adjusted from the current configuration before the layout is inflated.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mLaunchActivity = (BaseActivity) getActivity();
        mLaunchActivity.adjustFontScale(context.getResources().getConfiguration());
    }

    /*Validations For all Fields*/
    private boolean validateData() {
        // Runs the checks in form order and stops at the first failure: it shows the error through
        // AppUtils, usually focuses the field concerned, and returns true. A return of false means
        // every check passed. validationFailed is reset here and is set only in branches that also
        // return true, so it is still false at the end. firstName and password come from the
        // snapshot taken in onClick; the other values are read from the widgets.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        validationFailed = false;
        String email_str = mEmail.getText().toString().trim();
        String confirm_email = mConfirmEmail.getText().toString().trim();
        pattern = Pattern.compile(PASSWORD_PATTERN);

        if (mFirstName != null && firstName.length() == 0) {
            AppUtils.showAPIError(mLaunchActivity, getString(R.string.first_name_validation));
            mFirstName.requestFocus();
            return true;
        }
        if (mLastName != null && mLastName.getText().toString().trim().length() == 0) {
            AppUtils.showAPIError(mLaunchActivity, getString(R.string.last_name_validation));
            mLastName.requestFocus();
            return true;
        }
        if (mAddress != null && mAddress.getText().toString().trim().length() == 0) {
            AppUtils.showAPIError(mLaunchActivity, getString(R.string.address_validation));
            mAddress.requestFocus();
            return true;
        }
        if (mCity != null && mCity.getText().toString().trim().length() == 0) {
            AppUtils.showAPIError(mLaunchActivity, getString(R.string.city_validation));
            mCity.requestFocus();
            return true;
        }
        // The province value counts as missing when it is null, empty or the text "Province" in
        // any case.
        if (selected_state == null || selected_state.isEmpty() || selected_state.equalsIgnoreCase("Province")) {
            AppUtils.showAPIError(mLaunchActivity, getString(R.string.state_validation));
            return true;
        }
        // An empty postal code gets its own message; otherwise validateZipCode checks the format
        // and shows the invalid-format message itself.
        if (mZipCode != null) {
            if (mZipCode.getText().toString().trim().length() == 0) {
                AppUtils
                        .showAPIError(mLaunchActivity,getString(R.string.invalid_zicode_CA_));
                return true;
            }
            else{
                if (validateZipCode()) {
                    return true;
                }
            }

        }
        // Only a minimum of ten characters is enforced, and the text is not trimmed first; e.g.
        // "41655501" (8 digits) gets the digit-count message, while longer input passes this step.
        if (mob != null && mob.getText().length() == 0) {
            AppUtils.showAPIError(mLaunchActivity, getString(R.string.Mobile_number_validation));
            mob.requestFocus();
            return true;
        }
        else if (mob.getText().length() < 10) {
            AppUtils.showAPIError(mLaunchActivity, getString(R.string.no_of_digits_validation));
            mob.requestFocus();
            return true;
        }
        // The network choice is rejected while it still equals the provider prompt string
        // resource.
        if (selected_network == null || selected_network.isEmpty() || selected_network.equalsIgnoreCase( getString(R.string.mobile_network_provider))) {
            AppUtils.showAPIError(mLaunchActivity, getString(R.string.select_network));
            return true;
        }
        // email_str was trimmed, so a value of only spaces fails here; Patterns.EMAIL_ADDRESS then
        // checks the address format.
        if (email_str == null || email_str.length() <= 0) {
            AppUtils.showAPIError(mLaunchActivity, getString(R.string.email_feild_validation));
            mEmail.requestFocus();
            return true;

        }
        if (!Patterns.EMAIL_ADDRESS.matcher(email_str).matches()) {

            AppUtils.showAPIError(mLaunchActivity, getString(R.string.invalid_email));
            mEmail.requestFocus();
            return true;
        }


        // The confirmation is checked for presence, then for an exact, case-sensitive match with
        // the trimmed email, then for format.
        if (confirm_email != null && confirm_email.length() <= 0) {
            validationFailed=true;
            AppUtils.showAPIError(mLaunchActivity, getString(R.string.conform_email_validation));
            mConfirmEmail.requestFocus();
            return true;
        }
        if ((confirm_email.length() > 0 && !email_str.equals(confirm_email))) {
            AppUtils.showAPIError(mLaunchActivity, getString(R.string.email_mismatch));
            mConfirmEmail.requestFocus();
            return true;
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(confirm_email).matches()) {
            validationFailed=true;
            AppUtils.showAPIError(mLaunchActivity, getString(R.string.invalid_email));
            mConfirmEmail.requestFocus();
            return true;
        }
        else if (mPassword != null && password.length() == 0) {
            AppUtils.showAPIError(mLaunchActivity, getString(R.string.password_empty));
            mPassword.requestFocus();
            mPassword.requestFocusFromTouch();
            return true;
        }
        else if (password.length() <8 || !pattern.matcher(password).matches() || isConsecutive()) {
            AppUtils.showAPIError(mLaunchActivity, getString(R.string.invalid_password));
            mPassword.requestFocus();
            return true;
        }
        // The confirmation is trimmed like the password was in onClick, so surrounding spaces
        // never cause a mismatch; the comparison itself is case-sensitive.
        String confirmPassword = mReEnterPwd.getText().toString().trim();
        if (mReEnterPwd != null && confirmPassword.length() == 0) {
            AppUtils.showAPIError(mLaunchActivity, getString(R.string.conform_password));
            mReEnterPwd.requestFocus();
            mReEnterPwd.requestFocusFromTouch();
            return true;
        }

        if (password.length() > 0 && !password.equals(confirmPassword)) {
            AppUtils.showAPIError(mLaunchActivity, getString(R.string.password_mismatch));
            mReEnterPwd.requestFocus();
            mReEnterPwd.requestFocusFromTouch();
            return true;
        }
        return validationFailed;
    }

    private boolean isConsecutive() {
        threeConsecutivePattern = Pattern.compile(THREE_CONSECUTIVE);
        int atposition = email.indexOf("@");
        String emailPrefix = email.substring(0, atposition);
        String emailpass = emailPrefix.toLowerCase() + "," + password.toLowerCase();
        Matcher matcher = threeConsecutivePattern.matcher(emailpass);
        if (matcher.find()) {
            return true;
        } else
            return false;
    }

    /* ZipCode Validation */
    private boolean validateZipCode() {
        // The untrimmed text is matched, so a leading or trailing space fails the pattern even
        // though the length test below ignores whitespace.
        String str = mZipCode.getText().toString();
        // Postal code shape, case-insensitive: letter, digit, letter, an optional single space,
        // digit, letter, digit. The letters D, F, I, O, Q and U are excluded anywhere, and W and Z
        // are not allowed in first place. "K1A 0B1" and "k1a0b1" pass; "D1A 0B1" fails.
        String ZIPCODE_CA_PATTERN = "(^(?!.*(?i)[DFIOQU])(?i)[A-VXY][0-9](?i)[A-Z] ?[0-9](?i)[A-Z][0-9]$)";
        // The length test ignores all whitespace, so fewer than six non-space characters, e.g.
        // "K1A 0B", fail without reaching the pattern; input of six or more must still match the
        // pattern exactly.
        if (str == null || (str.replaceAll("\\s+", "").length() >= 6)) {
            if (!str.matches(ZIPCODE_CA_PATTERN)) {
                validationFailed=true;
                AppUtils
                        .showAPIError(mLaunchActivity, getString(R.string.invalid_zicode_CA));
                mZipCode.requestFocus();
            }
        }
        else{
            validationFailed=true;
            AppUtils
                    .showAPIError(mLaunchActivity, getString(R.string.invalid_zicode_CA));
            mZipCode.requestFocus();
        }
        // Returns the shared flag, which validateData reset to false before calling, so true means
        // this method has already shown an error.
        return validationFailed;

    }

    /*Click Events*/
    @Override
    public void onClick(View view) {
        // On continue, the form is copied into the string fields, country is fixed to "Canada",
        // and the request is built and sent only when validateData returns false. A JSONException
        // while building the body is printed and nothing is sent. The two info icons show the
        // password-rule text in a tooltip anchored to the email field or to messageText.
        switch (view.getId()) {
            case R.id.continuebtn:
                analyticsData.actionTrack(getActivity().getResources().getString(R.string.create_personal_info),getActivity().getResources().getString(R.string.button_create_continue),getActivity().getResources().getString(R.string.account_creation), "create_personal_info.continue.create_info_next", "button_tapped");
                firstName = mFirstName.getText().toString().trim();
                secondName = mLastName.getText().toString().trim();
                password = mPassword.getText().toString().trim();
                email = mEmail.getText().toString().trim();
                address = mAddress.getText().toString().trim();
                // When a spinner reports no selected item, state or network keeps whatever value
                // it held from an earlier tap.
                if (mState.getSelectedItem() != null)
                    state = mState.getSelectedItem().toString();
                city = mCity.getText().toString().trim();
                country = "Canada";
                zipcode = mZipCode.getText().toString().trim();
                mobilenumber = mob.getText().toString().trim();
                if (mNetwork.getSelectedItem() != null)
                    network = mNetwork.getSelectedItem().toString();
                if (!validateData()) {
                    json = null;
                    CreateAccountData data = parseTermsObject();
                    try {
                        JSONObject createAccountJSON = prepareCreateAccountJSON(data);
                        CreateAccountTask createTask = new CreateAccountTask(createAccountJSON);
                        createTask.execute();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.password_visibility:
                ViewGroup vg = (ViewGroup) ((ViewGroup) getActivity().findViewById(android.R.id.content)).getChildAt(0);
                ToolTipView.showAlertPopUpWindowExtendedWidthpsw(getActivity(), vg, new SpannableStringBuilder(getResources().getString(R.string.invalid_password)), mEmail,"mark" );
                break;
            case R.id.reEnterpassword_visibility:
                ViewGroup vg1 = (ViewGroup) ((ViewGroup) getActivity().findViewById(android.R.id.content)).getChildAt(0);
                ToolTipView.showAlertPopUpWindowExtendedWidthpsw(getActivity(), vg1, new SpannableStringBuilder(getResources().getString(R.string.invalid_password)), messageText,"mark" );
                break;
        }
    }

    /**
     * Builds the nested request body: names; an address object with region, postal code and
     * two-letter country; mobile number and operator code; email and password; three enrollment
     * flags that are always true; a vehicle object with the VIN, the fixed telematics array and a
     * literal nickname; and customAttributes with accountSource "CUSTOMER". A null data gives an
     * empty object.
     */
    private JSONObject prepareCreateAccountJSON(CreateAccountData data) throws JSONException {
        JSONObject createacJSONObject = new JSONObject();
        if (data != null) {
            createacJSONObject.put("firstName", data.getmFirstName());
            createacJSONObject.put("lastName", data.getmLastName());
            JSONObject addressJSONObject = new JSONObject();
            addressJSONObject.put("addressLine1", data.getmAddress());
            addressJSONObject.put("city", data.getmCity());
            addressJSONObject.put("region", data.getmState());
            addressJSONObject.put("postalCode", data.getmPostcode());
            addressJSONObject.put("country", data.getmCountry());
            createacJSONObject.put("address", addressJSONObject);
            createacJSONObject.put("mobileNumber", data.getmMobileNumber());
            createacJSONObject.put("mobileNetworkOperator", data.getmNetwork());
            createacJSONObject.put("email", data.getmEmail());
            createacJSONObject.put("password", data.getmPassword());
            createacJSONObject.put("termsAndConditions", true);
            createacJSONObject.put("customerEnrollment", true);
            createacJSONObject.put("vehicleEnrollment", true);
            JSONObject vehicleJSONObject = new JSONObject();
            vehicleJSONObject.put("vin", data.getmVIN());
            vehicleJSONObject.put("telematics", prepareTelematicsArray());
            vehicleJSONObject.put("nickname", "nicknameval");
            createacJSONObject.put("vehicle", vehicleJSONObject);
            JSONObject customAttributesJSONObject = new JSONObject();
            customAttributesJSONObject.put("accountSource", "CUSTOMER");
            createacJSONObject.put("customAttributes", customAttributesJSONObject);
        }
        return createacJSONObject;
    }

    /**
     * Fixed list of three service codes sent with the vehicle in every request.
     */
    private JSONArray prepareTelematicsArray() {
        JSONArray telejsonArray = new JSONArray();
        telejsonArray.put("NS");
        telejsonArray.put("EV");
        telejsonArray.put("CW");
        return telejsonArray;
    }

    /**
     * Runs the create-account call off the main thread. onPreExecute shows a progress dialog,
     * doInBackground makes the request, and onPostExecute dismisses the dialog and reacts to the
     * reply on the main thread. The task reaches fragment state through the static accessors.
     */
    public class CreateAccountTask extends AsyncTask<Void, APIResponse, APIResponse> {
        private JSONObject createAcJSON;

        public CreateAccountTask(JSONObject createACJSON) {
            this.createAcJSON = createACJSON;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            AppUtils.displayProgressDialog(mLaunchActivity);
        }

        /**
         * Picks "fr" when the stored language equals "French" ignoring case, otherwise "en", and
         * reads the VIN back out of the body's vehicle object. A JSONException leaves the result
         * null, which onPostExecute ignores after closing the dialog.
         */
        @Override
        public APIResponse doInBackground(Void... params) {
            APIResponse result = null;
            String str_language = getPrefs(CreateAccountFragment.this).getString(Utils.LANGUAGE);
            try {
                if (str_language.equalsIgnoreCase("French")) {
                    result = getCreateAccountManager(CreateAccountFragment.this).createAccountRequest(createAcJSON, createAcJSON.getJSONObject("vehicle").getString("vin"), "fr");
                } else {
                    result = getCreateAccountManager(CreateAccountFragment.this).createAccountRequest(createAcJSON, createAcJSON.getJSONObject("vehicle").getString("vin"), "en");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public void onPostExecute(APIResponse result) {

            // The progress dialog is closed before any branch, including the null result, which
            // shows nothing.
            AppUtils.dismissProgressDialog();
            if (result == null) {
                //DO NOTHING
            } else if (result.isSuccess()) {
                String responseValue = result.getResponseValue();
                Gson gson = new GsonBuilder().create();
                // Gson maps the reply JSON onto EnrollmentResponse; if that yields null, all
                // further handling is skipped.
                EnrollmentResponse enrollmentCreationObj = gson.fromJson(responseValue, EnrollmentResponse.class);
                if(enrollmentCreationObj!=null) {
                    boolean isCustomerEnrollment = enrollmentCreationObj.isCustomerEnrollment();
                    boolean isVehicleEnrollment = enrollmentCreationObj.isVehicleEnrollment();
                    boolean isEVEnrollment = enrollmentCreationObj.isEnrollmentEV();
                    boolean isNSEnrollment = enrollmentCreationObj.isEnrollmentNS();
                    // The model year is stored only when present and non-empty; e.g. "2019" sets
                    // model to 2019 and selects the 2018-and-later branch below.
                    if (enrollmentCreationObj.getModelYear() != null && !enrollmentCreationObj.getModelYear().isEmpty()) {
                        setModel(CreateAccountFragment.this, Integer.parseInt(enrollmentCreationObj.getModelYear()));
                    }
                    String errorCode = null;
                    String errorDesc = null;
                    if (enrollmentCreationObj.getErrorDetails() != null) {
                        errorCode = enrollmentCreationObj.getErrorDetails().getErrorCode();
                        errorDesc = enrollmentCreationObj.getErrorDetails().getErrorDescription();
                        // errorDesc becomes "" when missing, so the string calls below can run on
                        // it. It stays null only when no error details exist, and then errorCode
                        // is null too, so those calls are never reached.
                        if (errorDesc == null) {
                            errorDesc = "";
                        }
                    }
                    // Replies are dropped once the fragment is no longer added, since getString
                    // and the navigation below need an attached fragment.
                    if (getLaunchActivity(CreateAccountFragment.this) != null && isAdded()) {

                        if (errorCode != null && !errorCode.isEmpty()) {
                            // These codes, matched ignoring case against four string resources and
                            // the literals 4016 and 4008, open the VIN error screen through
                            // handlePOONavigation.
                            if (errorCode.equalsIgnoreCase(getLaunchActivity(CreateAccountFragment.this).getString(R.string.POO_ERROR_MSP105)) ||
                                    errorCode.equalsIgnoreCase(getLaunchActivity(CreateAccountFragment.this).getString(R.string.POO_ERROR_MRP105)) ||
                                    errorCode.equalsIgnoreCase(getLaunchActivity(CreateAccountFragment.this).getString(R.string.POO_ERROR_MVO105)) ||
                                    errorCode.equalsIgnoreCase("4016") ||
                                    errorCode.equalsIgnoreCase("4008") ||
                                    errorCode.equalsIgnoreCase(getLaunchActivity(CreateAccountFragment.this).getString(R.string.POO_ERROR_MSV105))) {
                                handlePOONavigation(errorCode);
                            } else if (errorCode.equalsIgnoreCase("4015") || errorDesc.contains("Vin is mapped to same user")) {
                                AppUtils.showAPIError(getLaunchActivity(CreateAccountFragment.this), getString(R.string.nissan_error_4015_new));
                            } else if (errorCode.equalsIgnoreCase("4012")) {
                                if (errorDesc.equalsIgnoreCase(getString(R.string.cdiid_failed_message))) {
                                    AppUtils.showAPIError(getLaunchActivity(CreateAccountFragment.this), getString(R.string.nissan_error_4012_cdiid));

                                } else if (errorDesc.equalsIgnoreCase(getString(R.string.email_id_already_exists)) || errorDesc.equalsIgnoreCase("EmailID already exists for the current brand")) {
                                    AppUtils.showAPIError(getLaunchActivity(CreateAccountFragment.this), getErrorMessageViaCode(Integer.parseInt(errorCode)), getString(R.string.message_title));
                                } else {
                                    AppUtils.showAPIError(getLaunchActivity(CreateAccountFragment.this), errorDesc, getString(R.string.message_title));
                                }
                            } else if (errorCode.equalsIgnoreCase("4009")) {
                                // The message for 4009 comes from getErrorMessageViaCode; the
                                // dialog's detail line appends the error code to two string
                                // resources.
                                String msg = getErrorMessageViaCode(Integer.parseInt(errorCode));
                                Dialog errorDialog = AppUtils.commonSuccessDialog(getLaunchActivity(CreateAccountFragment.this), msg, getString(R.string.file_upload_successNum), getString(R.string.file_upload_success2) + getString(R.string.error_code_text) + errorCode);
                                errorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        dialog.dismiss();
                                    }
                                });

                            } else {
                                // Any other code shows a generic failure message, which is
                                // replaced by the server description for the listed codes when
                                // that description is not blank. Code 4021 with the
                                // VIN-not-available description gets its own message instead of
                                // the dialog.
                                String msg = getString(R.string.file_upload_failure);
                                if(errorDesc.trim().length() > 0 && (errorCode.equalsIgnoreCase("4001") || errorCode.equalsIgnoreCase("4002") || errorCode.equalsIgnoreCase("4001") || errorCode.equalsIgnoreCase("4003") || errorCode.equalsIgnoreCase("4004") || errorCode.equalsIgnoreCase("4005") || errorCode.equalsIgnoreCase("4006") || errorCode.equalsIgnoreCase("4010") || errorCode.equalsIgnoreCase("4014") || errorCode.equalsIgnoreCase("4011"))){
                                    msg = errorDesc;
                                }

                                if (errorCode.equalsIgnoreCase("4021") && errorDesc.equalsIgnoreCase(getString(R.string.vin_is_not_available))) {
                                    AppUtils.showAPIError(getLaunchActivity(CreateAccountFragment.this), getString(R.string.nissan_error_993));
                                } else {
                                    Dialog errorDialog = AppUtils.commonSuccessDialog(getLaunchActivity(CreateAccountFragment.this), msg, getString(R.string.file_upload_successNum), getString(R.string.file_upload_success2) + getString(R.string.error_code_text) + errorCode);
                                    errorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                                        @Override
                                        public void onDismiss(DialogInterface dialog) {

                                        }
                                    });
                                }
                            }

                        } else {
                            // With no error code, the model year splits the handling. Below 2018
                            // the customer, vehicle and EV flags decide, and all three true opens
                            // CongratulationsScreen with the pin-and-password bundle and "from"
                            // set to "createaccount". From 2018 on, all four flags, NS included,
                            // must be true for the congratulations alert. Flag combinations not
                            // listed in either chain show nothing.
                            if (getModel(CreateAccountFragment.this) < 2018) {
                                if (isCustomerEnrollment && isVehicleEnrollment && isEVEnrollment) {
                                    Bundle bundle = getEnrollmentBundle(CreateAccountFragment.this, enrollmentCreationObj);
                                    bundle.putString("from", "createaccount");
                                    Fragment fragment = new CongratulationsScreen();
                                    fragment.setArguments(bundle);
                                    getLaunchActivity(CreateAccountFragment.this).setFragment(fragment, "");
                                } else if (isCustomerEnrollment && isVehicleEnrollment && !isEVEnrollment) {
                                    String message = getString(R.string.account_creation_ev_failure);
                                    String tittle = getString(R.string.message_string);
                                    AppUtils.showAPIError(getLaunchActivity(CreateAccountFragment.this), message, CreateAccountFragment.this, tittle);
                                } else if (isCustomerEnrollment && !isVehicleEnrollment && !isEVEnrollment) {
                                    String message = getString(R.string.account_creation_success);
                                    String tittle = getString(R.string.success);
                                    AppUtils.showAPIError(getLaunchActivity(CreateAccountFragment.this), message, CreateAccountFragment.this, tittle);
                                } else if (!isCustomerEnrollment && isVehicleEnrollment && !isEVEnrollment) {
                                    AppUtils.showAPIError(getLaunchActivity(CreateAccountFragment.this), getLaunchActivity(CreateAccountFragment.this).getString(R.string.vin_error_detail), "Error", CreateAccountFragment.this, "createaccount");
                                } else if (errorCode != null && !errorCode.isEmpty() && errorDesc != null && !errorDesc.isEmpty()) {
                                    AppUtils.showAPIError(getLaunchActivity(CreateAccountFragment.this), getLaunchActivity(CreateAccountFragment.this).getString(R.string.vin_error_detail), "Error", CreateAccountFragment.this, "createaccount");
                                }
                            } else if (getModel(CreateAccountFragment.this) >= 2018) {
                                // For example, a 2019 vehicle with customer, vehicle and EV
                                // enrolled but NS not enrolled gets the NS-failure message; EV
                                // missing gives the EV-failure message whether or not NS
                                // succeeded.
                                if (isCustomerEnrollment && isVehicleEnrollment && isEVEnrollment && isNSEnrollment) {

                                    AppUtils.showCommonAlertCongrats(getLaunchActivity(CreateAccountFragment.this), getString(R.string.successfully_enrolled), "createaccount");
                                } else if (isCustomerEnrollment && isVehicleEnrollment && !isEVEnrollment && !isNSEnrollment) {
                                    String message = getString(R.string.account_creation_ev_failure);
                                    String tittle = getString(R.string.message_string);
                                    AppUtils.showAPIError(getLaunchActivity(CreateAccountFragment.this), message, CreateAccountFragment.this, tittle);
                                } else if (isCustomerEnrollment && isVehicleEnrollment && isEVEnrollment && !isNSEnrollment) {
                                    String message = getString(R.string.account_creation_ns_failure);
                                    String tittle = getString(R.string.message_string);
                                    AppUtils.showAPIError(getLaunchActivity(CreateAccountFragment.this), message, CreateAccountFragment.this, tittle);
                                } else if (isCustomerEnrollment && isVehicleEnrollment && !isEVEnrollment && isNSEnrollment) {
                                    String message = getString(R.string.account_creation_ev_failure);
                                    String tittle = getString(R.string.message_string);
                                    AppUtils.showAPIError(getLaunchActivity(CreateAccountFragment.this), message, CreateAccountFragment.this, tittle);
                                } else if (isCustomerEnrollment && !isVehicleEnrollment && !isEVEnrollment && !isNSEnrollment) {
                                    String message = getString(R.string.account_creation_success);
                                    String tittle = getString(R.string.success);
                                    AppUtils.showAPIError(getLaunchActivity(CreateAccountFragment.this), message, CreateAccountFragment.this, tittle);
                                } else if (errorCode != null && !errorCode.isEmpty() && errorDesc != null && !errorDesc.isEmpty()) {
                                    AppUtils.showAPIErrorBack(getLaunchActivity(CreateAccountFragment.this), errorDesc);
                                }
                            }

                        }
                    }
                }
            } else if (!result.isSuccess()) {
                // Failure replies whose message equals the network-alert, server-error or
                // no-connection text use the network alert; any other message uses the common
                // alert.
                String msg = result.getErrorMessage();
                if (msg.equalsIgnoreCase(getString(R.string.network_alert_message)) || msg.equalsIgnoreCase(getString(R.string.nissan_error_500)) || msg.equalsIgnoreCase(getString(R.string.no_network_connection))) {
                    AppUtils.showNetworkAlert(getLaunchActivity(CreateAccountFragment.this), msg);
                } else {
                    AppUtils.showCommonAlert(getLaunchActivity(CreateAccountFragment.this), msg);
                }
            }
        }

    }

    /*Parsing The Sign Up Data */
    private CreateAccountData parseTermsObject() {
        // Copies the snapshot into CreateAccountData, converting the country name to a two-letter
        // code and the network name to the activity's provider code, then hands the object to the
        // host activity, which must implement iDataCommunication. The conversion writes back into
        // country, so a second call, as from handlePOONavigation, sees "CA", matches neither name
        // and keeps it.
        CreateAccountData data = new CreateAccountData();
        data.setmFirstName(firstName);
        data.setmLastName(secondName);
        data.setmEmail(email);
        data.setmAddress(address);
        data.setmCity(city);
        data.setmState(state);
        if (country.equalsIgnoreCase("United States"))
            country = "US";
        else if (country.equalsIgnoreCase("Canada"))
            country = "CA";
        data.setmCountry(country);
        data.setmPostcode(zipcode);
        data.setmMobileNumber(mobilenumber);
        data.setmNetwork(mLaunchActivity.getMobileProviderCode(network));
        data.setmPassword(password);
        data.setmVIN(vin);
        ((iDataCommunication) mLaunchActivity).setCreateAccountData(data);

        return data;
    }

    public static CreateAccountManager getCreateAccountManager(CreateAccountFragment createAccountFragment) {
        return createAccountFragment.mCreateAccountManager;
    }

    /**
     * Listener setup runs on every start and replaces the previous listeners. The city field's
     * keyboard "next" action clears focus, hides the keyboard and opens the country spinner. The
     * listener returns true for every action, so other editor actions on the city field are
     * consumed as well.
     */
    @Override
    public void onStart() {
        super.onStart();
        mCity.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    getCity(CreateAccountFragment.this).clearFocus();
                    if (getLaunchActivity(CreateAccountFragment.this).getCurrentFocus() != null) {
                        InputMethodManager imm = (InputMethodManager) getLaunchActivity(CreateAccountFragment.this).getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                    getCountrySpinner(CreateAccountFragment.this).requestFocus();
                    getCountrySpinner(CreateAccountFragment.this).performClick();
                }
                return true;
            }
        });

        mCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                getCountrySpinner(CreateAccountFragment.this).clearFocus();
                if(!countrySpinnerReady){
                    countrySpinnerReady = true; //this helps to know that countrySpinner is initialized and ready to get use the spinner values
                }else{
                    setSelectedCountry(CreateAccountFragment.this, getCountrySpinner(CreateAccountFragment.this).getSelectedItem().toString());
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        // Each state or network selection, including the one the spinner reports when first laid
        // out, is stored as text for validateData to compare against its placeholder.
        mState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                setSelectedState(CreateAccountFragment.this, getStateSpinner(CreateAccountFragment.this).getSelectedItem().toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        mNetwork.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                setSelectedNetwork(CreateAccountFragment.this, getNetworkSpinner(CreateAccountFragment.this).getSelectedItem().toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * These setters store the spinner text on the given fragment and return the same value.
     */
    public static String setSelectedCountry(CreateAccountFragment createAccountFragment, String selected_country) {
        createAccountFragment.selected_country = selected_country;
        return selected_country;
    }

    public static Spinner getCountrySpinner(CreateAccountFragment createAccountFragment) {
        return createAccountFragment.mCountry;
    }

    //method to set state element.
    public static String setSelectedState(CreateAccountFragment createAccountFragment, String selected_state) {
        createAccountFragment.selected_state = selected_state;
        return selected_state;
    }

    public static Spinner getStateSpinner(CreateAccountFragment createAccountFragment) {
        return createAccountFragment.mState;
    }

    //method to set selected network element.
    public static String setSelectedNetwork(CreateAccountFragment createAccountFragment, String selected_network) {
        createAccountFragment.selected_network = selected_network;
        return selected_network;
    }

    public static Spinner getNetworkSpinner(CreateAccountFragment createAccountFragment) {
        return createAccountFragment.mNetwork;
    }

    /**
     * Fills the province and network spinners from string-array resources; the drop-down width and
     * upward offset are in pixels. The local countryOptions holds the province list and hides the
     * field of the same name inside this method.
     */
    private void populateSpinner() {
        String[] countryOptions = getResources().getStringArray(R.array.canada_states_array);
        stateAdapter = new CustomSpinnerAdapter(getContext(),
                countryOptions);
        networkAdapter = new CustomSpinnerAdapter(getContext(),
                getResources().getStringArray(R.array.canada_networkprovider));
        mState.setDropDownWidth(1200);
        mState.setDropDownVerticalOffset(-160);
        mState.setAdapter(stateAdapter);
        mNetwork.setDropDownWidth(1200);
        mNetwork.setDropDownVerticalOffset(-160);
        mNetwork.setAdapter(networkAdapter);
    }

    public static EditText getCity(CreateAccountFragment createAccountFragment) {
        return createAccountFragment.mCity;
    }

    /**
     * Looks up a string resource whose name is a fixed prefix followed by the numeric code, e.g.
     * code 4009 looks for that prefix plus "4009". getIdentifier returns 0 when no such resource
     * exists, and then an empty string is returned.
     */
    public String getErrorMessageViaCode(int code) {

        String uri = "nissan_error_" + code;

        int imageResource = mLaunchActivity.getResources()
                .getIdentifier(uri, "string", mLaunchActivity.getPackageName());
        if (imageResource != 0) {
            return mLaunchActivity.getResources().getString(imageResource);
        } else {
            return "";
        }

    }


    /**
     * FLAG_ACTIVITY_CLEAR_TOP makes an existing LoginActivity in the task come forward with the
     * activities above it finished; otherwise a new one is started.
     */
    private void navigateToLogin() {
        Intent intent = new Intent(mLaunchActivity, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Opens VINErrorFragment with the error code, the VIN, the entered email and password, and
     * "createaccount" as the source screen; parseTermsObject is called again to read those values.
     */
    @Override
    public void handlePOONavigation(String code) {

        CreateAccountData data = parseTermsObject();
        Fragment vinErrorFragment = new VINErrorFragment();
        String errorMsg = code;
        Bundle bundle = new Bundle();
        bundle.putString("ErrorCode", errorMsg);
        bundle.putString("vin", vin);
        bundle.putString("email", data.getmEmail());
        bundle.putString("password", data.getmPassword());
        bundle.putString("fromScreen", "createaccount");
        vinErrorFragment.setArguments(bundle);
        mLaunchActivity.setFragment(vinErrorFragment, "vinFrg");

    }

    /**
     * Both of these callbacks go to the login screen; the code passed here is not used.
     */
    @Override
    public void handleErrorMessage(String code) {
        navigateToLogin();
    }

    @Override
    public void handleLoginNavigation() {
        navigateToLogin();
    }

    @Override
    public void handleNewPinMessage(String pinGenerated) {

    }

    /**
     * Uses the platform's general phone pattern, not the ten-digit phonePattern rule.
     */
    private boolean isValidMobile(String phone) {
        return android.util.Patterns.PHONE.matcher(phone).matches();
    }


}
