/*
 * Runs the second step of account creation: it collects a VIN and terms acceptance and carries
 * forward the profile fields that arrive in the fragment arguments. The continue button checks
 * that the VIN is present, is 17 characters long and that the terms box is ticked, then runs
 * VINValidationTask, whose reply usually moves the user on to CreateAccountFragment with the VIN.
 * The terms link checks the VIN against VIN_PATTERN and starts TermsConditionsCATask, whose result
 * comes back through the AsyncTaskHandler callbacks and opens TermsConditionsCA. CreateAccountTask
 * sends an account request through the owner's CreateAccountManager and turns the enrollment flags
 * and error code in the reply into a dialog or a new screen. The MessageHandler callbacks send
 * dialog outcomes on to the login screen or VINErrorFragment, and fields such as vin, model and
 * termsAccepted are shared between the click handlers and the tasks.
 */
package com.ralrovex.android.nissan_NCI.UserSegmentation;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan_NCI.AppConstants;
import com.ralrovex.android.nissan_NCI.AsyncTasks.AsyncTaskHandler;
import com.ralrovex.android.nissan_NCI.AsyncTasks.TermsConditionsCATask;
import com.ralrovex.android.nissan_NCI.BaseActivity;
import com.ralrovex.android.nissan_NCI.Customviews.ToolTipView;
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

import tornevio.cts.com.nissanlibrary.Connectivity.ConnectionManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Managers.CreateAccountManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, as the receiver for TermsConditionsCATask results
 * (AsyncTaskHandler) and as the MessageHandler passed to the error dialogs that CreateAccountTask
 * shows.
 */
public class CreateAccountFragmentPart2 extends Fragment implements OnClickListener, AsyncTaskHandler, MessageHandler {

    /**
     * Host activity, cast to BaseActivity in both onAttach and onCreateView; all dialogs,
     * navigation and resource lookups go through it.
     */
    private BaseActivity mLaunchActivity;
    private EditText mVIN, mPassword, mReEnterPwd;
    private TextView policy;
    private Button mContinue;
    private ImageView mInfoicon;
    /**
     * Trimmed VIN text, read again on every continue or terms-link click; VINValidationTask puts
     * this field, not its own copy, into the bundle it forwards.
     */
    private String vin;
    private CheckBox acceptTerms, leasedCheckBox;
    private Pattern pattern, vinPattern;
    /**
     * Requires at least one digit, one lowercase letter and one uppercase letter, no whitespace,
     * and 8 to 20 characters, so "Abcdefg1" fits but "abcdefg1" fails for lack of an uppercase
     * letter.
     */
    private static final String PASSWORD_PATTERN = "(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])(?=\\S+$).{8,20}";
    /**
     * Both alternatives accept exactly 17 letters or digits, leaving out I, O and Q in either
     * case; with matches(), "ABCDEFGH123456789" passes, and any string containing an O fails.
     */
    private static final String VIN_PATTERN = "([A-HJ-NPR-Za-hj-npr-z0-9]{17})|[0-9A-HJ-NPR-Za-hj-npr-z]{17}";
    /**
     * Reset to false at the start of validateData and set to true only on the empty-VIN path.
     */
    public boolean validationFailed = false;
    private SecurePreferences mPrefs;
    private CreateAccountManager mCreateAccountManager;
    private Pattern threeConsecutivePattern;
    private RadioButton newCar, preOwned;
    /**
     * The lookahead finds any three non-space characters that appear before the comma and again
     * after it; isConsecutive builds its input as the email local part, a comma and the lowercased
     * password.
     */
    private static final String THREE_CONSECUTIVE = "(?=(\\S{3}).*,.*\\1)";
    /**
     * Model year taken from the enrollment reply; it stays 0 when the reply has no year, which
     * sends the result down the before-2018 branch.
     */
    private int model;
    /**
     * Model year from a vehicle query reply; it is stored only when that vehicle's status is
     * ACTIVE.
     */
    private String mModelYear;
    /**
     * Mirrors the terms checkbox through its change listener; validateData blocks continuing while
     * it is false.
     */
    private boolean termsAccepted = false;
    private ImageView showPassword1, ShowPassword2;
    /**
     * Profile values copied from the fragment arguments in onCreateView and later packed by
     * parseTermsObject.
     */
    private String firstName, secondName, email, password, address, state, city, country, zipcode, mobilenumber,
            network;

    public AnalyticsData analytics;

    /**
     * Checks one VIN with the server on a background thread while a progress dialog blocks the
     * screen.
     */
    public class VINValidationTask extends AsyncTask<Void, APIResponse, APIResponse> {

        private String Vin;

        public VINValidationTask(String vin) {
            Vin = vin;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            AppUtils.displayProgressDialog(mLaunchActivity);
        }

        @Override
        public APIResponse doInBackground(Void... params) {
            // mCreateAccountManager is created in onCreateView, so this task can only run after
            // the view exists.
            return mCreateAccountManager.vinValidationRequest(Vin);
        }

        @Override
        public void onPostExecute(APIResponse response) {
            // The dialog is dismissed first so that every branch, including a null reply, leaves
            // the screen usable.
            AppUtils.dismissProgressDialog();
            if (response != null && response.isSuccess()) {
                Bundle bundle = new Bundle();
                bundle.putString("vin", vin);
                Fragment fragment = new CreateAccountFragment();
                fragment.setArguments(bundle);
                mLaunchActivity.setFragment(fragment, "");
            } else if (response != null && !response.isSuccess()) {
                String errorMessage = response.getErrorMessage();
                // These three messages count as connectivity problems and get the network alert
                // instead of a per-code dialog.
                if (errorMessage.equalsIgnoreCase(getString(R.string.network_alert_message))
                        || errorMessage.equalsIgnoreCase(getString(R.string.nissan_error_500))
                        || errorMessage.equalsIgnoreCase(getString(R.string.no_network_connection))) {
                    AppUtils.showNetworkAlert(mLaunchActivity, errorMessage);

                } else if (response.getErrorCode() == 996) {
                    // Error 996 shows a failure dialog with the code added to its text; the
                    // dismiss listener does nothing, so the user stays on this screen.
                    Dialog dialog = AppUtils.commonSuccessDialog(mLaunchActivity,
                            getString(R.string.file_upload_failure),
                            getString(R.string.file_upload_successNum),
                            getString(R.string.file_upload_success2) + getString(R.string.error_code_text) + "996");
                    dialog.setOnDismissListener(new OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {

                        }
                    });
                } else {
                    // Any other server error still moves on to CreateAccountFragment with the VIN,
                    // just as a success does.
                    Bundle bundle = new Bundle();
                    bundle.putString("vin", vin);
                    Fragment fragment = new CreateAccountFragment();
                    fragment.setArguments(bundle);
                    mLaunchActivity.setFragment(fragment, "");
                }
            } else {
                // A null reply, from a request that produced no response, ends here with nothing
                // shown beyond the dismissed dialog.
                return;
            }
        }
    }// VINValidationTask

    /**
     * Reaches every piece of fragment state through owner, so owner and createAcJSON must both be
     * set before execute; the request body is read from createAcJSON.
     */
    public class CreateAccountTask extends AsyncTask<Void, APIResponse, APIResponse> {
        private JSONObject createAcJSON;
        public CreateAccountFragmentPart2 owner;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            AppUtils.displayProgressDialog(owner.mLaunchActivity);
        }

        @Override
        public APIResponse doInBackground(Void... params) {
            APIResponse ret = null;
            // A stored language of "French" in any letter case sends "fr"; every other value,
            // including English, sends "en".
            String lanuageSelected = owner.mPrefs.getString(Utils.LANGUAGE);
            try {
                // The VIN is read back from the vehicle object inside the same JSON, the layout
                // that prepareCreateAccountJSON builds.
                if (lanuageSelected.equalsIgnoreCase("French"))
                    ret = owner.mCreateAccountManager.createAccountRequest(createAcJSON,
                            createAcJSON.getJSONObject("vehicle").getString("vin"), "fr");
                else {
                    ret = owner.mCreateAccountManager.createAccountRequest(createAcJSON,
                            createAcJSON.getJSONObject("vehicle").getString("vin"), "en");
                }
            } catch (JSONException e) {
                // If the JSON has no vehicle object or no vin, ret stays null and onPostExecute
                // only dismisses the progress dialog.
                e.printStackTrace();
            }
            return ret;
        }

        @Override
        public void onPostExecute(APIResponse response) {
            AppUtils.dismissProgressDialog();

            if (response != null && response.isSuccess()) {
                boolean customerEnrollment = false;
                boolean vehicleEnrollment = false;
                boolean nsEnrollmentStatus = false;
                boolean evEnrollmentStatus = false;
                String errorCode = null;
                String errorDescription = null;
                String responseStr = response.getResponseValue();
                Gson gson = new GsonBuilder().create();
                // The raw reply text is mapped onto EnrollmentResponse, whose four booleans and
                // optional error details steer all later branches.
                EnrollmentResponse enrollmentResponse = gson.fromJson(responseStr, EnrollmentResponse.class);
                if (enrollmentResponse != null) {
                    customerEnrollment = enrollmentResponse.isCustomerEnrollment();
                    vehicleEnrollment = enrollmentResponse.isVehicleEnrollment();
                    evEnrollmentStatus = enrollmentResponse.isEnrollmentEV();
                    nsEnrollmentStatus = enrollmentResponse.isEnrollmentNS();
                    if (enrollmentResponse.getModelYear() != null && !enrollmentResponse.getModelYear().isEmpty()) {
                        // A non-numeric year string makes parseInt throw NumberFormatException; an
                        // absent or empty year keeps the previous model value.
                        owner.model = Integer.parseInt(enrollmentResponse.getModelYear());
                    }
                    if (enrollmentResponse.getErrorDetails() != null) {
                        errorCode = enrollmentResponse.getErrorDetails().getErrorCode();
                        errorDescription = enrollmentResponse.getErrorDetails().getErrorDescription();
                        if (errorDescription == null) {
                            // Once error details exist the description is made non-null, so the
                            // later contains and equalsIgnoreCase calls can run whenever errorCode
                            // is set.
                            errorDescription = "";
                        }
                    }

                    // Skips all UI work if the fragment has been detached while the request was
                    // running, because getString and the dialogs need a live activity.
                    if (owner.mLaunchActivity != null && owner.isAdded()) {
                        // With no error code the four enrollment flags decide the outcome, split
                        // by model year at 2018.
                        if (errorCode == null || errorCode.isEmpty()) {
                            if (owner.model >= 2018) {
                                if (owner.model < 2018) {
                                    return;
                                } else {
                                    // All four enrollments succeeded, so a congratulations alert
                                    // is shown instead of a new fragment.
                                    if (customerEnrollment && vehicleEnrollment && evEnrollmentStatus && nsEnrollmentStatus) {
                                        AppUtils.showCommonAlertCongrats(owner.mLaunchActivity,
                                                owner.getString(R.string.successfully_enrolled), "createaccount");
                                    } else if (customerEnrollment && !vehicleEnrollment && !evEnrollmentStatus
                                            && !nsEnrollmentStatus) {
                                        // Only the customer account was created and the vehicle
                                        // was not attached, so a success-titled message is shown
                                        // through this fragment as MessageHandler.
                                        AppUtils.showAPIError(owner.mLaunchActivity, owner.getString(R.string.account_creation_success),
                                                owner, owner.getString(R.string.success));

                                    } else if (customerEnrollment && vehicleEnrollment && !evEnrollmentStatus && !nsEnrollmentStatus) {
                                        // Customer and vehicle were enrolled but neither service
                                        // was, which gets the EV failure text.
                                        AppUtils.showAPIError(owner.mLaunchActivity, owner.getString(R.string.account_creation_ev_failure),
                                                owner, owner.getString(R.string.message_string));
                                    } else if (customerEnrollment && vehicleEnrollment && evEnrollmentStatus
                                            && !nsEnrollmentStatus) {
                                        // Only the NS service is missing here, so the NS failure
                                        // text is used.
                                        AppUtils.showAPIError(owner.mLaunchActivity, owner.getString(R.string.account_creation_ns_failure),
                                                owner, owner.getString(R.string.message_string));
                                    } else if (customerEnrollment && vehicleEnrollment && !evEnrollmentStatus && nsEnrollmentStatus) {
                                        // EV failed while NS succeeded; this reuses the EV failure
                                        // text.
                                        AppUtils.showAPIError(owner.mLaunchActivity, owner.getString(R.string.account_creation_ev_failure),
                                                owner, owner.getString(R.string.message_string));
                                    } else if (errorCode != null && !errorCode.isEmpty() && errorDescription != null
                                            && !errorDescription.isEmpty()) {
                                        AppUtils.showAPIErrorBack(owner.mLaunchActivity, errorDescription);
                                    }
                                }
                            } else {
                                // Models before 2018 have no NS enrollment
                                if (customerEnrollment && vehicleEnrollment && evEnrollmentStatus) {
                                    // The congratulations screen receives whatever pin and
                                    // password the reply carried, together with a "from" marker
                                    // for this flow.
                                    Bundle bundle = owner.prepareBundle(enrollmentResponse);
                                    bundle.putString("from", "createaccount");
                                    Fragment fragment = new CongratulationsScreen();
                                    fragment.setArguments(bundle);
                                    owner.mLaunchActivity.setFragment(fragment, "");
                                } else if (customerEnrollment && !vehicleEnrollment && !evEnrollmentStatus) {
                                    // Customer-only success for pre-2018 vehicles, the same
                                    // message as the 2018-and-later case.
                                    AppUtils.showAPIError(owner.mLaunchActivity, owner.getString(R.string.account_creation_success),
                                            owner, owner.getString(R.string.success));
                                } else if (customerEnrollment && vehicleEnrollment && !evEnrollmentStatus) {
                                    // For pre-2018 vehicles the vehicle was attached but EV
                                    // enrollment failed.
                                    AppUtils.showAPIError(owner.mLaunchActivity, owner.getString(R.string.account_creation_ev_failure),
                                            owner, owner.getString(R.string.message_string));
                                } else if ((!customerEnrollment && vehicleEnrollment && !evEnrollmentStatus)
                                        || (errorCode != null && !errorCode.isEmpty() && errorDescription != null
                                        && !errorDescription.isEmpty())) {
                                    // A vehicle enrolled without a customer account gets the VIN
                                    // error detail text, with this fragment handling the dialog
                                    // result under the "createaccount" tag.
                                    AppUtils.showAPIError(owner.mLaunchActivity,
                                            owner.mLaunchActivity.getString(R.string.vin_error_detail), "Error", owner,
                                            "createaccount");
                                }
                            }

                        } else if (errorCode.equalsIgnoreCase(owner.mLaunchActivity.getString(R.string.POO_ERROR_MSP105))
                                || errorCode.equalsIgnoreCase(owner.mLaunchActivity.getString(R.string.POO_ERROR_MRP105))
                                || errorCode.equalsIgnoreCase(owner.mLaunchActivity.getString(R.string.POO_ERROR_MVO105))
                                || errorCode.equalsIgnoreCase("4016")
                                || errorCode.equalsIgnoreCase(owner.mLaunchActivity.getString(R.string.POO_ERROR_MSV105))) {
                            // Nothing is shown for these codes
                        } else if (errorCode.equalsIgnoreCase("4015") ||errorDescription.contains("Vin is mapped to same user")) {
                            // Code 4015, or any description saying the VIN already belongs to this
                            // user, gets one fixed message whatever the description says.
                            AppUtils.showAPIError(owner.mLaunchActivity, owner.getString(R.string.nissan_error_4015_new));
                        } else if (errorCode.equalsIgnoreCase("4012")) {

                            // Code 4012 has three outcomes chosen by its description text: a
                            // failed-id message, a duplicate-email message looked up from the
                            // code, or the server text itself.
                            if (errorDescription.equalsIgnoreCase(owner.getString(R.string.cdiid_failed_message))) {
                                AppUtils.showAPIError(owner.mLaunchActivity, owner.getString(R.string.nissan_error_4012_cdiid));
                            } else if (errorDescription.equalsIgnoreCase(owner.getString(R.string.email_id_already_exists))
                                    || errorDescription.equalsIgnoreCase("EmailID already exists for the current brand")) {

                                // getErrorMessageViaCode(4012) returns the string resource built
                                // from the code, or an empty string if no such resource exists.
                                AppUtils.showAPIError(owner.mLaunchActivity, owner.getErrorMessageViaCode(Integer.parseInt(errorCode)),
                                        owner.getString(R.string.message_title));
                            } else {
                                AppUtils.showAPIError(owner.mLaunchActivity, errorDescription, owner.getString(R.string.message_title));
                            }

                        } else if (errorCode.equalsIgnoreCase("4009")) {
                            // Code 4009 shows a dialog with the looked-up text and the code.
                            Dialog dialog = AppUtils.commonSuccessDialog(owner.mLaunchActivity,
                                    owner.getErrorMessageViaCode(Integer.parseInt(errorCode)),
                                    owner.getString(R.string.file_upload_successNum),
                                    owner.getString(R.string.file_upload_success2) + owner.getString(R.string.error_code_text) + errorCode);
                            // The listener calls dismiss again on a dialog that is already being
                            // dismissed and has no other effect.
                            dialog.setOnDismissListener(new OnDismissListener() {

                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    dialog.dismiss();

                                }
                            });

                        } else {

                            // Generic failure text, used for every code except those listed below
                            // when they come with a description.
                            String message = owner.getString(R.string.file_upload_failure);

                            // Server text replaces the generic message only for these codes and
                            // only when it is not blank; for example, 4003 with "Bad zip" shows
                            // "Bad zip", while 4020 shows the generic text.
                            if ((errorDescription.trim().length() > 0)
                                    && (errorCode.equalsIgnoreCase("4001") || errorCode.equalsIgnoreCase("4002")
                                    || errorCode.equalsIgnoreCase("4001") || errorCode.equalsIgnoreCase("4003")
                                    || errorCode.equalsIgnoreCase("4004") || errorCode.equalsIgnoreCase("4005")
                                    || errorCode.equalsIgnoreCase("4006") || errorCode.equalsIgnoreCase("4010")
                                    || errorCode.equalsIgnoreCase("4014") || errorCode.equalsIgnoreCase("4011"))) {
                                message = errorDescription;
                            }
                            if (errorCode.equalsIgnoreCase("4021")
                                    && errorDescription.equalsIgnoreCase(owner.getString(R.string.vin_is_not_available))) {
                                // Code 4021 with the VIN-unavailable description shows the 993
                                // error string instead of the code dialog.
                                AppUtils.showAPIError(owner.mLaunchActivity, owner.getString(R.string.nissan_error_993));
                            } else {
                                // Every remaining code shows the chosen message, with the error
                                // code added to the dialog's second line.
                                Dialog dialog = AppUtils.commonSuccessDialog(owner.mLaunchActivity, message,
                                        owner.getString(R.string.file_upload_successNum),
                                        owner.getString(R.string.file_upload_success2) + owner.getString(R.string.error_code_text)
                                                + errorCode);
                                dialog.setOnDismissListener(new OnDismissListener() {

                                    @Override
                                    public void onDismiss(DialogInterface dialog) {

                                    }
                                });

                            }

                        }
                    }
                }
            } else if (response != null && !response.isSuccess()) {
                // A failed call carries only a message; the three connectivity messages get the
                // network alert and anything else gets a plain alert.
                String errorMessage = response.getErrorMessage();
                if (errorMessage.equalsIgnoreCase(owner.getString(R.string.network_alert_message))
                        || errorMessage.equalsIgnoreCase(owner.getString(R.string.nissan_error_500))
                        || errorMessage.equalsIgnoreCase(owner.getString(R.string.no_network_connection))) {
                    AppUtils.showNetworkAlert(owner.mLaunchActivity, errorMessage);
                } else {
                    AppUtils.showCommonAlert(owner.mLaunchActivity, errorMessage);
                }

            }
        }
    }

    /**
     * Binds the views and wires the click listeners; it must run before setFont and
     * setOnClickPasswordEye, which use these fields.
     */
    private void initViews(View view) {
        mVIN = (EditText) view.findViewById(R.id.vin);
        mPassword = (EditText) view.findViewById(R.id.enterpassword);
        mReEnterPwd = (EditText) view.findViewById(R.id.reenterpassword);
        mContinue = (Button) view.findViewById(R.id.continuebtn);
        mInfoicon = (ImageView) view.findViewById(R.id.infoicon);
        leasedCheckBox = (CheckBox) view.findViewById(R.id.leased);
        newCar = (RadioButton) view.findViewById(R.id.newcar);
        preOwned = (RadioButton) view.findViewById(R.id.preowned);
        mContinue.setOnClickListener(this);
        mInfoicon.setOnClickListener(this);
        policy = (TextView) view.findViewById(R.id.policy);
        showPassword1 = (ImageView) view.findViewById(R.id.password_visibility);
        ShowPassword2 = (ImageView) view.findViewById(R.id.reEnterpassword_visibility);
        // Needs the two eye icons and mLaunchActivity in place, because it loads a font from the
        // activity's assets.
        setOnClickPasswordEye();
        policy.setClickable(true);
        policy.setOnClickListener(this);

    }

    /**
     * getIdentifier returns 0 when no string resource has that name, so unknown codes give an
     * empty string rather than an exception; the lookup is repeated to fetch the resource.
     */
    public String getErrorMessageViaCode(int errorCode) {
        int i = mLaunchActivity.getResources().getIdentifier("nissan_error_" + errorCode, "string",
                mLaunchActivity.getPackageName());
        return (i != 0
                ? mLaunchActivity.getResources().getString(mLaunchActivity.getResources().getIdentifier(
                "nissan_error_" + errorCode, "string", mLaunchActivity.getPackageName()))
                : "");
    }

    /**
     * Returns true when any three non-space characters of the email's local part also appear in
     * the lowercased password; for example, "abcd@x" with "Xbcd99" gives "abcd,xbcd99", where
     * "bcd" repeats.
     */
    private boolean isConsecutive() {
        threeConsecutivePattern = Pattern.compile(THREE_CONSECUTIVE);
        // An email without "@" makes indexOf return -1, and substring then throws
        // StringIndexOutOfBoundsException; email and password must both be non-null.
        String substr = email.substring(0, email.indexOf("@"));
        String temp = substr + "," + password.toLowerCase();
        Matcher m = threeConsecutivePattern.matcher(temp);
        if (m.find()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity, otherwise this cast throws ClassCastException as soon
        // as the fragment is attached.
        mLaunchActivity = (BaseActivity) getActivity();
        mLaunchActivity.adjustFontScale(context.getResources().getConfiguration());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.create_account_fragment_2, container, false);
        analytics = new AnalyticsData(getActivity());
        Bundle args = getArguments();
        if (args != null) {
            // Every key must be present when arguments are given; a missing key returns null and
            // toString then throws NullPointerException.
            firstName = args.get("firstname").toString();
            secondName = args.get("secondname").toString();
            email = args.get("email").toString();
            address = args.get("address").toString();
            state = args.get("state").toString();
            city = args.get("city").toString();
            country = args.get("country").toString();
            zipcode = args.get("zipcode").toString();
            mobilenumber = args.get("mobilenumber").toString();
            network = args.get("network").toString();

        }
        mLaunchActivity = (BaseActivity) getActivity();
        // Preferences and the account manager are created here, so the tasks that use them through
        // this fragment work only after onCreateView.
        mPrefs = SecurePreferences.getInstance(mLaunchActivity);
        mCreateAccountManager = new CreateAccountManager(mLaunchActivity);
        mLaunchActivity.initAppBar(true, false, false, false, false, false);
        mLaunchActivity.setTitle(getString(R.string.createaccount_title));
        // Starts form tracking for this page; the continue click reports the next action through
        // the same AnalyticsData object.
        analytics.startTrackForm(getActivity().getResources().getString(R.string.account_creation),
                getActivity().getResources().getString(R.string.account_creation),
                getActivity().getResources().getString(R.string.form_small),
                getActivity().getResources().getString(R.string.account_info),
                getActivity().getResources().getString(R.string.create_subscribe));

        initViews(view);
        // Underlines the whole terms text so it reads as a link; the policy click handler supplies
        // the action.
        SpannableString spanString = new SpannableString(getString(R.string.Terms_Condition_hyperlink));
        spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
        policy.setText(spanString);
        // acceptTerms is bound here, outside initViews, but before setFont, which sets its
        // typeface.
        acceptTerms = (CheckBox) view.findViewById(R.id.accept_terms);
        acceptTerms.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                termsAccepted = isChecked;
            }
        });
        setFont();
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.infoicon:
                // The tooltip is anchored to the first child of the activity's content view, with
                // the info icon as its target.
                ViewGroup mainView = (ViewGroup) ((ViewGroup) getActivity().findViewById(android.R.id.content))
                        .getChildAt(0);
                SpannableStringBuilder tooltipMsg2 = new SpannableStringBuilder(
                        getResources().getString(R.string.add_vehicle_tooltip_message_2));
                ToolTipView.showAlertPopUpWindowExtendedWidth(getActivity(), mainView, tooltipMsg2, mInfoicon, "mark");
                break;
            case R.id.continuebtn:
                ((BaseActivity) getActivity()).closeKeyboard();
                analytics.actionTrackCreateAccount(
                        getActivity().getResources().getString(R.string.create_info_next),
                        getActivity().getResources().getString(R.string.button_select_new),
                        getActivity().getResources().getString(R.string.vehicle_purchase_info), "new",
                        "button_select");
                // The VIN is captured before validation so that the task and the bundle it builds
                // see the trimmed value.
                vin = mVIN.getText().toString().trim();

                // validateData returns true when a check failed, so the validation task starts
                // only when it returns false.
                if (!validateData()) {
                    new VINValidationTask(vin).execute();

                }
                break;
            case R.id.policy:
                vin = mVIN.getText().toString().trim();

                // Unlike the continue path, the terms link checks the characters against
                // VIN_PATTERN as well as the length before fetching the terms.
                vinPattern = Pattern.compile(VIN_PATTERN);
                if (vin != null && !vin.isEmpty()) {
                    if (vin != null && vin.length() == 0) {
                        AppUtils.showAPIError(mLaunchActivity, getString(R.string.vin_validation));
                        mVIN.requestFocus();
                        mVIN.requestFocusFromTouch();

                    } else if (vin.length() != 17 || !vinPattern.matcher(vin).matches()) {
                        AppUtils.showAPIError(mLaunchActivity, getString(R.string.invalid_VIN));
                        mVIN.requestFocus();
                        mVIN.requestFocusFromTouch();
                    } else {
                        // This progress dialog stays open until onAsyncTaskSuccess or
                        // onAsyncTaskFailure dismisses it.
                        AppUtils.displayProgressDialog(mLaunchActivity);
                        new TermsConditionsCATask(this, ConnectionManager.mContext, vin).execute();
                    }
                } else {
                    // An empty VIN field gets its own message here, separate from the
                    // invalid-format one.
                    AppUtils.showAPIError(mLaunchActivity, mLaunchActivity.getResources().getString(R.string.vin_error));
                }
                break;
        }
    }

    /**
     * Checks the VIN for emptiness and a length of 17, then checks the terms checkbox, showing a
     * message and returning true at the first failure; for example, a 16-character VIN shows
     * invalid_VIN and returns true.
     */
    private boolean validateData() {
        validationFailed = false;
        pattern = Pattern.compile(PASSWORD_PATTERN);
        vinPattern = Pattern.compile(VIN_PATTERN);
        String vinNum = mVIN.getText().toString().trim();
        // The empty check comes first so that an empty field gets the "enter a VIN" text rather
        // than the invalid-VIN text.
        if (mVIN != null && vinNum.length() == 0) {
            validationFailed = true;
            AppUtils.showAPIError(mLaunchActivity, getString(R.string.vin_validation));
            mVIN.requestFocus();
            mVIN.requestFocusFromTouch();
            return true;
        }
        else if (vinNum.length() != 17) {
            AppUtils.showAPIError(mLaunchActivity, getString(R.string.invalid_VIN));
            mVIN.requestFocus();
            mVIN.requestFocusFromTouch();
            return true;

        }

        if (!termsAccepted) {
            AppUtils.showAPIError(mLaunchActivity, getString(R.string.accept_terms_message));
            return true;
        }

        return validationFailed;
    }

    /**
     * Packs the profile fields, password and VIN into CreateAccountData and hands it to the host
     * activity, which must implement iDataCommunication or the cast throws.
     */
    private CreateAccountData parseTermsObject() {
        CreateAccountData data = new CreateAccountData();
        data.setmFirstName(firstName);
        data.setmLastName(secondName);
        data.setmEmail(email);
        data.setmAddress(address);
        data.setmCity(city);
        data.setmState(state);
        // Only these two full names are shortened to two-letter codes; any other value is kept as
        // is, and the field itself is overwritten, so a second call sees "US" or "CA".
        if (country.equalsIgnoreCase("United States")) {
            country = "US";
        } else if (country.equalsIgnoreCase("Canada")) {
            country = "CA";
        }
        data.setmCountry(country);
        data.setmPostcode(zipcode);
        data.setmMobileNumber(mobilenumber);
        // The stored network name is turned into a provider code by the activity before it is
        // packed.
        data.setmNetwork(mLaunchActivity.getMobileProviderCode(network));
        data.setmPassword(password);
        data.setmVIN(vin);

        ((iDataCommunication) mLaunchActivity).setCreateAccountData(data);
        return data;
    }

    /**
     * Copies only the pin and password that are present, so CongratulationsScreen may get neither,
     * one or both.
     */
    private Bundle prepareBundle(EnrollmentResponse enrollmentResponse) {
        Bundle bundle = new Bundle();
        if (enrollmentResponse.getPinAndPassword() != null) {
            if (enrollmentResponse.getPinAndPassword().getPin() != null) {
                bundle.putString("pin", enrollmentResponse.getPinAndPassword().getPin());
            }

            if (enrollmentResponse.getPinAndPassword().getPassword() != null) {
                bundle.putString("password", enrollmentResponse.getPinAndPassword().getPassword());
            }
        }
        return bundle;
    }

    private void navigateToLogin() {
        Intent intent = new Intent(mLaunchActivity, LoginActivity.class);
        // CLEAR_TOP removes the activities above an existing LoginActivity instead of stacking a
        // new one on top of them.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onAsyncTaskSuccess(APIResponse response, String requestType) {
        // Two request types arrive here: the vehicle query, which chains into the terms request,
        // and the terms request, which opens the terms screen.
        if (requestType.equalsIgnoreCase(AppConstants.REQUEST_QUERY_VEHICLE_PATH)) {
            String responseString = response.getResponseValue();
            try {
                JSONObject vehicleObject = new JSONObject(responseString);
                String status = vehicleObject.optString("status");
                // Only an ACTIVE vehicle continues to the terms request; the progress dialog is
                // left open for that second call.
                if (status.equalsIgnoreCase("ACTIVE")) {
                    mModelYear = vehicleObject.optString("modelYear");

                    TermsConditionsCATask conditionsCATask = new TermsConditionsCATask(this, ConnectionManager.mContext,
                            vin);
                    conditionsCATask.execute();
                } else {
                    AppUtils.dismissProgressDialog();
                    AppUtils.showCommonAlert(getActivity(), getString(R.string.failure_message));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (requestType.equalsIgnoreCase(AppConstants.REQUEST_TERMS_CONDITIONS_PATH)) {
            // The raw terms response is passed on unparsed, together with the flow marker
            // "createaccount".
            AppUtils.dismissProgressDialog();
            Bundle bundle = new Bundle();
            bundle.putString("from", "createaccount");
            bundle.putString("Response", response.getResponseValue());
            Fragment fragment = new TermsConditionsCA();
            fragment.setArguments(bundle);
            mLaunchActivity.setFragment(fragment, "");
        }

    }

    @Override
    public void onAsyncTaskFailure(APIResponse response, String requestType) {
        // Every failure dismisses the progress dialog that the terms-link path opened.
        int errorCode = response.getErrorCode();
        AppUtils.dismissProgressDialog();
        String errorMessage = response.getErrorMessage();
        if (errorMessage.equalsIgnoreCase(mLaunchActivity.getString(R.string.network_alert_message))) {
            AppUtils.showNetworkAlert(mLaunchActivity, errorMessage);
        } else {
            // A 401 means either a forced app update, when the message is "ForceUpdate", or an
            // expired session.
            if (errorCode == 401) {
                if (errorMessage.equalsIgnoreCase("ForceUpdate")) {
                    AppUtils.ForceUpdateDialog(mLaunchActivity, "Homescreen");
                } else {
                    // The flag is set before returning to login so that the next sign-in is
                    // handled as a first login.
                    AppConstants.isFirstTimeLogin = true;
                    Toast.makeText(mLaunchActivity, R.string.session_expired, Toast.LENGTH_SHORT).show();
                    mLaunchActivity.navigateToLoginScreen();
                }
            } else if (errorMessage.equalsIgnoreCase("Invalid VIN")) {
                // The server's "Invalid VIN" text is replaced with the app's own string resource.
                AppUtils.showAPIError(mLaunchActivity, getString(R.string.invalid_vin_text));

            } else {
                AppUtils.showAPIError(mLaunchActivity, errorMessage);
            }
        }
    }

    /**
     * Offline result callbacks are not used by this screen.
     */
    @Override
    public void onAsyncTaskSuccessOff(APIResponse response, String requestType) {
    }

    @Override
    public void onAsyncTaskFailureOff(APIResponse response, String requestType) {
    }

    /**
     * Opens VINErrorFragment with the POO type as ErrorCode and this flow as the source screen.
     */
    @Override
    public void handlePOONavigation(String pooType) {
        Fragment fragment = new VINErrorFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ErrorCode", pooType);
        bundle.putString("fromScreen", "createaccount");
        fragment.setArguments(bundle);
        mLaunchActivity.setFragment(fragment, "");
    }

    @Override
    public void handleLoginNavigation() {
        // Dialog results that ask for login all end on the login screen.
        navigateToLogin();
    }

    @Override
    public void handleErrorMessage(String errorDescription) {
        // The description is ignored, and any error message handed back by a dialog sends the user
        // to login.
        navigateToLogin();
    }

    @Override
    public void handleNewPinMessage(String errorDescription) {

    }

    /**
     * Builds the create-account request body; a null input gives an empty object, and the VIN sits
     * at vehicle.vin, where CreateAccountTask reads it back.
     */
    private JSONObject prepareCreateAccountJSON(CreateAccountData editProfileData) throws JSONException {
        JSONObject rootObject = new JSONObject();
        if (null != editProfileData) {
            rootObject.put("firstName", editProfileData.getmFirstName());
            rootObject.put("lastName", editProfileData.getmLastName());

            JSONObject addressObject = new JSONObject();
            addressObject.put("addressLine1", editProfileData.getmAddress());
            addressObject.put("city", editProfileData.getmCity());
            addressObject.put("region", editProfileData.getmState());
            addressObject.put("postalCode", editProfileData.getmPostcode());
            addressObject.put("country", editProfileData.getmCountry());
            rootObject.put("address", addressObject);
            rootObject.put("mobileNumber", editProfileData.getmMobileNumber());
            rootObject.put("mobileNetworkOperator", editProfileData.getmNetwork());

            rootObject.put("email", editProfileData.getmEmail());

            rootObject.put("password", editProfileData.getmPassword());

            // Terms, customer and vehicle enrollment are always sent as true; the reply's
            // enrollment flags report what actually succeeded.
            rootObject.put("termsAndConditions", true);
            rootObject.put("customerEnrollment", true);
            rootObject.put("vehicleEnrollment", true);

            JSONObject vehicleObject = new JSONObject();
            vehicleObject.put("vin", editProfileData.getmVIN());
            vehicleObject.put("telematics", prepareTelematicsArray());
            vehicleObject.put("nickname", "nicknameval");
            rootObject.put("vehicle", vehicleObject);

            JSONObject customAttribute = new JSONObject();
            customAttribute.put("accountSource", "CUSTOMER");
            rootObject.put("customAttributes", customAttribute);
        }
        return rootObject;
    }

    /**
     * Lists the three telematics services requested for the vehicle, in the order NS, EV, CW.
     */
    private JSONArray prepareTelematicsArray() {
        JSONArray array = new JSONArray();
        array.put("NS");
        array.put("EV");
        array.put("CW");
        return array;
    }

    /**
     * Gives the inputs, checkboxes and radio buttons the regular asset font and the continue
     * button the bold medium font; every view must be bound before this runs.
     */
    private void setFont() {
        Typeface myTypeface = Typeface.createFromAsset(mLaunchActivity.getAssets(), "fonts/nissanproreg-webfont.ttf");
        mPassword.setTypeface(myTypeface);
        mReEnterPwd.setTypeface(myTypeface);
        acceptTerms.setTypeface(myTypeface);
        policy.setTypeface(myTypeface);
        leasedCheckBox.setTypeface(myTypeface);
        newCar.setTypeface(myTypeface);
        preOwned.setTypeface(myTypeface);
        mVIN.setTypeface(myTypeface);
        Typeface myTypeface2 = Typeface.createFromAsset(mLaunchActivity.getAssets(),
                "fonts/nissanpromedium-webfont.ttf");
        mContinue.setTypeface(myTypeface2, Typeface.BOLD);
    }

    /**
     * Each eye icon switches its password field between two input-type values and swaps the eye
     * image to match; the same asset font is shared by both listeners.
     */
    private void setOnClickPasswordEye() {
        final Typeface myTypeface = Typeface.createFromAsset(mLaunchActivity.getAssets(),
                "fonts/nissanproreg-webfont.ttf");
        showPassword1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any input type other than 129, including the initial one, switches the field to
                // 129 with the grey eye.
                if (mPassword.getInputType() == 129) {
                    showPassword1.setImageResource(R.drawable.blue_eye);
                    mPassword.setInputType(144);
                } else {
                    showPassword1.setImageResource(R.drawable.grey_eye);
                    mPassword.setInputType(129);
                }
                // setInputType can change the field's typeface, so the asset font is reapplied and
                // the cursor is moved back to the end of the text.
                mPassword.setTypeface(myTypeface);
                mPassword.setSelection(mPassword.length());
            }
        });

        ShowPassword2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle as the first field, applied to the re-enter field and its own icon.
                if (mReEnterPwd.getInputType() == 129) {
                    ShowPassword2.setImageResource(R.drawable.blue_eye);
                    mReEnterPwd.setInputType(144);
                } else {
                    ShowPassword2.setImageResource(R.drawable.grey_eye);
                    mReEnterPwd.setInputType(129);
                }
                mReEnterPwd.setTypeface(myTypeface);
                mReEnterPwd.setSelection(mReEnterPwd.length());
            }
        });
    }
}// Class end
