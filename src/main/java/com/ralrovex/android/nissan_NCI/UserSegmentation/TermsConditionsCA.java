/*
 * Shows a terms-and-conditions page whose HTML comes from the JSON string passed in the fragment
 * arguments. When the user accepts, it builds an enrollment request body, sends it on a background
 * task and routes the user according to the returned flags, model year and error code. The "from"
 * argument ("createaccount" or "addvehicle") is read in onCreateView and decides which request
 * body is built, which response branches run and where every navigation callback goes.
 * onCreateView must run before acceptance, because it sets the mode, the preferences, the account
 * manager and the form data that the request and the task read.
 */
package com.ralrovex.android.nissan_NCI.UserSegmentation;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ralrovex.android.nissan_NCI.BaseActivity;
import com.ralrovex.android.nissan_NCI.MessageHandler;
import com.ralrovex.android.nissan_NCI.Objects.CreateAccountData;
import com.ralrovex.android.nissan_NCI.Objects.EnrollmentResponse;
import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.Utilities.AnalyticsData;
import com.ralrovex.android.nissan_NCI.Utilities.AppUtils;
import com.ralrovex.android.nissan_NCI.Utils;
import com.google.gson.GsonBuilder;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.CreateAccountManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides handling clicks, it implements the MessageHandler navigation callbacks, and it passes
 * itself to several AppUtils dialog calls in the response handling. The static accessors near the
 * end let the inner task and the dialog listeners reach private fields through an explicit
 * fragment reference.
 */
public class TermsConditionsCA extends Fragment implements View.OnClickListener, MessageHandler {
    /**
     * The host activity, cast to BaseActivity. It is assigned in onAttach and again in
     * onCreateView, and is used for the app bar, fragment switching, resources and navigation.
     */
    private BaseActivity mLaunchActivity;
    private BaseActivity mBaseActivity;
    private WebView mTermsCondition;
    private TextView mDoneText;
    private Button mAccept, mDecline;
    private CreateAccountManager mCreateAccountManager;
    private LinearLayout controlLayout;
    /**
     * from holds the mode and is compared case-insensitively with "createaccount" and
     * "addvehicle". vin and nickName are set only in addvehicle mode, so they stay null otherwise.
     */
    private String from, vin, nickName;
    private ImageView back;
    /**
     * Form data taken from LoginActivity in createaccount mode only. In any other mode it stays
     * null, and the addvehicle request body is built from preferences instead.
     */
    private CreateAccountData data;
    /**
     * Secure preferences. They supply the request language, and in addvehicle mode the stored user
     * name, password and country.
     */
    private SecurePreferences mPrefs;
    private String modelYear = "";
    private AnalyticsData analytics;
    /**
     * Model year parsed from the last response. It starts at 0, so a response without a model year
     * is treated as older than 2018. For example, "2019" sets it to 2019 and selects the four-flag
     * checks.
     */
    private int model;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mLaunchActivity = (BaseActivity) getActivity();
        mLaunchActivity.adjustFontScale(context.getResources().getConfiguration());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.termscondition_createac, container, false);
        analytics = new AnalyticsData(getActivity());
        mLaunchActivity = (BaseActivity) getActivity();
        mPrefs = SecurePreferences.getInstance(mLaunchActivity);
        controlLayout = root.findViewById(R.id.controls_layout);

        Bundle arguments = getArguments();
        String responseString = arguments.getString("Response");
        from = arguments.getString("from");

        // Add-vehicle mode keeps the VIN and nickname for the request body and hides the accept
        // and decline row.
        if (from.equalsIgnoreCase("addvehicle")) {
            vin = arguments.getString("vin");
            nickName = arguments.getString("nickname");
            controlLayout.setVisibility(View.GONE);

        }
        mCreateAccountManager = new CreateAccountManager(mLaunchActivity);

        mLaunchActivity.initAppBar(true, false, false, true, false, false);
        mLaunchActivity.setTitle(getString(R.string.terms_n_conditions));

        mTermsCondition = (WebView) root.findViewById(R.id.create_tc_placeholder);
        // Swallow move events so the page cannot be dragged.
        mTermsCondition.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_MOVE returns true and is consumed. Down and up events return false,
                // so they still reach the WebView.
                return (event.getAction() == MotionEvent.ACTION_MOVE);
            }
        });
        // The form data is read here, once, when the view is created. Changes made later in
        // LoginActivity are not seen unless the view is created again.
        if (from.equalsIgnoreCase("createaccount")) {
            data = ((LoginActivity) mLaunchActivity).getCreateAccountData();
            controlLayout.setVisibility(View.GONE);
        }
        // A parse failure or a missing "agreementContent" key is only printed, and htmldata then
        // keeps its null value.
        JSONObject jsonData = null;
        String htmldata = null;
        try {
            jsonData = new JSONObject(responseString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            htmldata = jsonData.get("agreementContent").toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // With a null base URL the WebView resolves relative links against about:blank. The HTML
        // is loaded as UTF-8 text.
        mTermsCondition.loadDataWithBaseURL(null, htmldata, "text/html", "utf-8", null);
        // The initial scale is chosen from the screen's horizontal density once the content is
        // queued.
        adjustScale();
        initViews(root);

        analytics.startTrackState(getActivity().getResources().getString(R.string.terms_condition), getActivity().getResources().getString(R.string.launch_section));



        return root;

    }

    @Override
    public void onResume() {
        super.onResume();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    getFragmentManager().popBackStack();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Picks a WebView initial scale in percent from xdpi truncated to an int. For example, 480
     * gives 230, 380 gives 220 and 320 gives 150. Because every comparison is strict, exactly 550,
     * 500, 400 or 350 matches no range and falls to the default of 200.
     */
    public void adjustScale() {
        if ((int) this.getResources().getDisplayMetrics().xdpi > 550) {
            mTermsCondition.setInitialScale(300);

        } else if ((int) this.getResources().getDisplayMetrics().xdpi > 500 && (int) this.getResources().getDisplayMetrics().xdpi < 550) {
            mTermsCondition.setInitialScale(280);
        } else if ((int) this.getResources().getDisplayMetrics().xdpi > 400 && (int) this.getResources().getDisplayMetrics().xdpi < 500) {
            mTermsCondition.setInitialScale(230);
        } else if ((int) this.getResources().getDisplayMetrics().xdpi < 400 && (int) this.getResources().getDisplayMetrics().xdpi > 350) {
            mTermsCondition.setInitialScale(220);
        } else if ((int) this.getResources().getDisplayMetrics().xdpi < 350) {
            mTermsCondition.setInitialScale(150);
        } else {
            mTermsCondition.setInitialScale(200);
        }
    }

    /**
     * Back and done are looked up in the activity's layout, not in this fragment's view. Setting
     * this fragment as their listener replaces whatever listener they had before.
     */
    private void initViews(View root) {

        mAccept = (Button) root.findViewById(R.id.btnaccept);
        mDecline = (Button) root.findViewById(R.id.btncancel);

        back = mLaunchActivity.findViewById(R.id.back);
        mDoneText = mLaunchActivity.findViewById(R.id.done);
        mDoneText.setText("Done");
        mDoneText.setOnClickListener(this);
        mAccept.setOnClickListener(this);
        mDecline.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {


        // Dispatches on the clicked view's id. All four ids are the ones wired in initViews.
        switch (v.getId()) {


            case R.id.done:

                this.getFragmentManager().popBackStack();
                break;

            case R.id.btnaccept:


                // Any exception from building the dialog or from the analytics call is swallowed,
                // so the accept click cannot crash the screen.
                try {
                    acceptTermsDialog(getActivity(), mLaunchActivity.getString(R.string.terms_n_conditions), getActivity().getString(R.string.license_agreement));

                    analytics.actionTrackeventsmall(getActivity().getResources().getString(R.string.terms_condition), getActivity().getResources().getString(R.string.button_term_accept), getActivity().getResources().getString(R.string.launch_section), getActivity().getResources().getString(R.string.terms_condition));

                } catch (Exception ex) {
                }
                break;
            case R.id.btncancel:
                // The activity's back handling runs before the decline event is tracked, so
                // getActivity() must still be attached for the tracking call.
                mLaunchActivity.onBackPressed();
                analytics.actionTrackeventsmall(getActivity().getResources().getString(R.string.terms_condition), getActivity().getResources().getString(R.string.button_term_decline), getActivity().getResources().getString(R.string.launch_section), getActivity().getResources().getString(R.string.terms_condition));

                break;
            case R.id.back:
                // Prefers popping this fragment's back stack and falls back to the activity's back
                // handling when no fragment manager is available.
                if (getFragmentManager() != null) {
                    getFragmentManager().popBackStack();
                } else {
                    mLaunchActivity.onBackPressed();
                }

                break;
        }

    }

    /**
     * Reuses the fingerprint dialog layout as a one-button notice: title and message are shown, OK
     * is visible, and yes/no are INVISIBLE so they keep their space. Only OK starts the request;
     * nothing is set for dismissal by other means.
     */
    public void acceptTermsDialog(final Context context, String h_title, String msg) {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View alertLayout = inflater.inflate(R.layout.dialog_fingerprint_layout, null);

        TextView title_dialog = (TextView) alertLayout.findViewById(R.id.title_dialog);
        TextView skip = (TextView) alertLayout.findViewById(R.id.skip_sure);
        TextView yes = (TextView) alertLayout.findViewById(R.id.noti_dlg_yes);
        TextView ok = (TextView) alertLayout.findViewById(R.id.noti_dlg_ok);
        TextView no = (TextView) alertLayout.findViewById(R.id.noti_dlg_no);

        title_dialog.setText(h_title);
        skip.setText(msg);
        title_dialog.setVisibility(View.VISIBLE);
        yes.setVisibility(View.INVISIBLE);
        no.setVisibility(View.INVISIBLE);
        ok.setVisibility(View.VISIBLE);
        ok.setText(context.getString(R.string.ok_dialog));

        alertDialogBuilder.setView(alertLayout);
        final AlertDialog alertDialog = alertDialogBuilder.create();

        // A transparent background lets the inflated layout's own background and shape show
        // instead of the default dialog frame.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        alertDialog.show();

        if (msg.length() >= 270) {
            alertDialog.getWindow().setLayout(800, ViewGroup.LayoutParams.WRAP_CONTENT);

        } else {
            alertDialog.getWindow().setLayout(800, ViewGroup.LayoutParams.WRAP_CONTENT);

        }

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    // In addvehicle mode data is null, and prepareCreateAccountJSON builds the
                    // body from preferences instead. If building throws, the dialog stays open and
                    // no task starts.
                    JSONObject json = buildCreateAccountJSON(TermsConditionsCA.this, data);
                    // The task is started before the dialog is dismissed. Its progress dialog is
                    // shown in onPreExecute, on the UI thread, during execute().
                    new CreateAccountTask(json).execute();

                    alertDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * CLEAR_TOP removes any activities above an existing LoginActivity in the task and brings it
     * forward, so the user does not land on a second login screen.
     */
    private void navigateToLogin() {
        Intent sliderIntent = new Intent(mLaunchActivity, LoginActivity.class);
        sliderIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(sliderIntent);
    }

    @Override
    public void handlePOONavigation(String errorCode) {

        Fragment fragment = new VINErrorFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ErrorCode", errorCode);
        bundle.putString("fromScreen", from);
        fragment.setArguments(bundle);
        mLaunchActivity.setFragment(fragment, "");

    }

    @Override
    public void handleErrorMessage(String screenName) {
        if (screenName.equalsIgnoreCase("addvehicle")) {
            FragmentManager fManager = mLaunchActivity.getSupportFragmentManager();
            int entCnt = fManager.getBackStackEntryCount();
            FragmentManager.BackStackEntry entry = fManager.getBackStackEntryAt(entCnt - 2);
            fManager.popBackStack(entry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else if (screenName.equalsIgnoreCase("createaccount")) {
            navigateToLogin();
        }
    }

    @Override
    public void handleLoginNavigation() {
        if (from.equalsIgnoreCase("createaccount")) {
            navigateToLogin();
        } else if (from.equalsIgnoreCase("addvehicle")) {
            FragmentManager fManager = mLaunchActivity.getSupportFragmentManager();
            int entCnt = fManager.getBackStackEntryCount();
            FragmentManager.BackStackEntry entry = fManager.getBackStackEntryAt(entCnt - 3);
            fManager.popBackStack(entry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    @Override
    public void handleNewPinMessage(String message) {

    }

    /**
     * Runs the enrollment request off the UI thread. onPreExecute shows progress, doInBackground
     * sends the body, and onPostExecute dismisses progress and routes on the result. The progress
     * type parameter is never published.
     */
    public class CreateAccountTask extends AsyncTask<Void, APIResponse, APIResponse> {
        private JSONObject createAcJSON;

        public CreateAccountTask(JSONObject createAcJSON) {
            this.createAcJSON = createAcJSON;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            AppUtils.displayProgressDialog(getLaunchActivity(TermsConditionsCA.this));
        }

        @Override
        public APIResponse doInBackground(Void... params) {
            APIResponse response = null;
            // A stored language of "French" (any case) sends "fr", and anything else sends "en".
            // The VIN argument is read back from the body's vehicle object. If the body has no
            // vehicle or no vin, the JSONException is caught and null is returned, so
            // onPostExecute only dismisses the progress dialog.
            String language = getPrefs(TermsConditionsCA.this).getString(Utils.LANGUAGE);
            try {
                if (language.equalsIgnoreCase("French")) {
                    response =
                            getCreateAccountManager(TermsConditionsCA.this).createAccountRequest(createAcJSON,
                                    createAcJSON.getJSONObject("vehicle").getString("vin"), "fr");
                } else {
                    response =
                            getCreateAccountManager(TermsConditionsCA.this).createAccountRequest(createAcJSON,
                                    createAcJSON.getJSONObject("vehicle").getString("vin"), "en");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        public void onPostExecute(APIResponse response) {
            AppUtils.dismissProgressDialog();
            if (response != null && response.isSuccess()) {
                String responseValue = response.getResponseValue();
                // Gson returns null for a null body string, and the null check below then skips
                // all routing.
                EnrollmentResponse enrollmentResponse = new GsonBuilder().create().fromJson(responseValue, EnrollmentResponse.class);
                if (enrollmentResponse != null) {
                    boolean customerEnrollment = enrollmentResponse.isCustomerEnrollment();
                    boolean vehicleEnrollment = enrollmentResponse.isVehicleEnrollment();
                    boolean enrollmentEV = enrollmentResponse.isEnrollmentEV();
                    boolean enrollmentNS = enrollmentResponse.isEnrollmentNS();
                    String errorCode, errorDescription = null;

                    // The model year is stored only when present. An absent or empty year leaves
                    // model at its earlier value, which is 0 on the first request.
                    if (enrollmentResponse.getModelYear() != null && !enrollmentResponse.getModelYear().isEmpty()) {
                        String modelYear = enrollmentResponse.getModelYear();
                        setModel(TermsConditionsCA.this, Integer.parseInt(modelYear));
                    }
                    // Without error details both the code and the description are null, and
                    // routing uses the enrollment flags.
                    if (enrollmentResponse.getErrorDetails() != null) {
                        errorCode = enrollmentResponse.getErrorDetails().getErrorCode();
                        errorDescription = enrollmentResponse.getErrorDetails().getErrorDescription();
                    } else {
                        errorCode = null;
                        errorDescription = null;
                    }


                    // getString and the dialogs need an attached fragment and a live activity. A
                    // response that arrives after detaching is dropped silently.
                    if (getLaunchActivity(TermsConditionsCA.this) != null && isAdded()) {

                        // A non-empty error code always takes the error path, even when some
                        // enrollment flags are true.
                        if (errorCode != null && !errorCode.isEmpty()) {
                            // The listed codes are read from the launch activity's string
                            // resources, plus the literal "4016". Matching any of them produces no
                            // dialog.
                            if (errorCode.equalsIgnoreCase(getLaunchActivity(TermsConditionsCA.this).getString(R.string.POO_ERROR_MSP105)) || errorCode.equalsIgnoreCase(getLaunchActivity(TermsConditionsCA.this).getString(R.string.POO_ERROR_MRP105))
                                    || errorCode.equalsIgnoreCase(getLaunchActivity(TermsConditionsCA.this).getString(R.string.POO_ERROR_MVO105)) || errorCode.equalsIgnoreCase("4016")
                                    || errorCode.equalsIgnoreCase(getLaunchActivity(TermsConditionsCA.this).getString(R.string.POO_ERROR_MSV105))) {
                                // POO errors are not reported on this screen.
                            } else {
                                // The 4015 message comes from getErrorMessageViaCode. It is an
                                // empty string when no matching resource exists.
                                if (errorCode.equalsIgnoreCase("4015")) {
                                    AppUtils.showAPIError(getLaunchActivity(TermsConditionsCA.this), getErrorMessageViaCode(Integer.parseInt(errorCode)));

                                } else if (errorCode.equalsIgnoreCase("4012")) {
                                    // For 4012 the description picks the text. A known
                                    // identity-failure description gets its own string, either
                                    // email-exists wording gets the code's resource text, and
                                    // anything else is shown as-is, even when it is null.
                                    if (errorDescription != null && errorDescription.equalsIgnoreCase(getString(R.string.cdiid_failed_message))) {
                                        AppUtils.showAPIError(getLaunchActivity(TermsConditionsCA.this), getString(R.string.nissan_error_4012_cdiid));
                                    } else if (errorDescription != null && (errorDescription.equalsIgnoreCase(getString(R.string.email_id_already_exists)) || errorDescription.equalsIgnoreCase("EmailID already exists for the current brand"))) {
                                        AppUtils.showAPIError(getLaunchActivity(TermsConditionsCA.this), getErrorMessageViaCode(Integer.parseInt(errorCode)), getString(R.string.message_title));
                                    } else {
                                        AppUtils.showAPIError(getLaunchActivity(TermsConditionsCA.this), errorDescription, getString(R.string.message_title));
                                    }
                                } else if (errorCode.equalsIgnoreCase("4009")) {
                                    // 4009 opens a common dialog built from the code.
                                    AppUtils.commonSuccessDialog(getLaunchActivity(TermsConditionsCA.this), getErrorMessageViaCode(Integer.parseInt(errorCode)), getString(R.string.file_upload_successNum), getString(R.string.file_upload_success2) + getString(R.string.error_code_text) + errorCode).setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            dialog.dismiss();
                                        }
                                    });
                                } else {
                                    // Every other code shows generic failure text, unless the code
                                    // is in the listed set and its description has non-blank text.
                                    // For example, "4003" with description "X" shows "X", while
                                    // "4020" shows the generic text.
                                    String alert_msg = getString(R.string.file_upload_failure);
                                    if (errorDescription != null && errorDescription.trim().length() > 0
                                            && (errorCode.equalsIgnoreCase("4001") || errorCode.equalsIgnoreCase("4002")
                                            || errorCode.equalsIgnoreCase("4001") || errorCode.equalsIgnoreCase("4003")
                                            || errorCode.equalsIgnoreCase("4004")
                                            || errorCode.equalsIgnoreCase("4005")
                                            || errorCode.equalsIgnoreCase("4006")
                                            || errorCode.equalsIgnoreCase("4010")
                                            || errorCode.equalsIgnoreCase("4014")
                                            || errorCode.equalsIgnoreCase("4011"))) {
                                        alert_msg = errorDescription;
                                    }
                                    // The dialog's third text joins two resource strings with the
                                    // raw code. Dismissing it sends createaccount users to the
                                    // login screen and makes add-vehicle users run the activity's
                                    // LogoutTask.
                                    AppUtils.commonSuccessDialog(getLaunchActivity(TermsConditionsCA.this), alert_msg, getString(R.string.file_upload_successNum), getString(R.string.file_upload_success2) + getString(R.string.error_code_text) + errorCode).setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            if (getFrom(TermsConditionsCA.this) != null) {
                                                if (getFrom(TermsConditionsCA.this).equalsIgnoreCase("createaccount")) {
                                                    getLaunchActivity(TermsConditionsCA.this).navigateToLoginScreen();
                                                } else if (getFrom(TermsConditionsCA.this).equalsIgnoreCase("addvehicle")) {
                                                    getLaunchActivity(TermsConditionsCA.this).new LogoutTask().execute();
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                        } else {
                            // With no error code, the flow splits at model year 2018. Older
                            // vehicles check customer, vehicle and EV flags, and newer ones also
                            // check the NS flag.
                            if (getModel(TermsConditionsCA.this) < 2018) {
                                if (getFrom(TermsConditionsCA.this).equalsIgnoreCase("createaccount")) {

                                    // Full success opens CongratulationsScreen with the pin and
                                    // password from the response. Flag combinations that no branch
                                    // matches, such as customer and vehicle both false, show
                                    // nothing, because the last branch needs a non-empty error
                                    // code.
                                    if (customerEnrollment && vehicleEnrollment && enrollmentEV) {
                                        Bundle bundle = buildBundle(TermsConditionsCA.this, enrollmentResponse);
                                        bundle.putString("from", "createaccount");
                                        Fragment enroll = new CongratulationsScreen();
                                        enroll.setArguments(bundle);
                                        getLaunchActivity(TermsConditionsCA.this).setFragment(enroll, "");

                                    } else if (customerEnrollment && !vehicleEnrollment && !enrollmentEV) {
                                        AppUtils.showAPIError(getLaunchActivity(TermsConditionsCA.this), getString(R.string.account_creation_success), TermsConditionsCA.this, getString(R.string.success));
                                    } else if (customerEnrollment && vehicleEnrollment && !enrollmentEV) {
                                        AppUtils.showAPIError(getLaunchActivity(TermsConditionsCA.this), getString(R.string.account_creation_ev_failure), TermsConditionsCA.this, getString(R.string.message_string));
                                    } else if (!customerEnrollment && vehicleEnrollment && !enrollmentEV) {
                                        // The "createaccount" argument is the same screen name
                                        // that handleErrorMessage tests for.
                                        AppUtils.showAPIError(getLaunchActivity(TermsConditionsCA.this), getLaunchActivity(TermsConditionsCA.this).getString(R.string.vin_error_detail), "Error", TermsConditionsCA.this, "createaccount");
                                    } else if (errorCode != null && !errorCode.isEmpty() && errorDescription != null && !errorDescription.isEmpty()) {
                                        AppUtils.showAPIError(getLaunchActivity(TermsConditionsCA.this), getLaunchActivity(TermsConditionsCA.this).getString(R.string.vin_error_detail), "Error", TermsConditionsCA.this, "createaccount");
                                    }

                                } else if (getFrom(TermsConditionsCA.this).equalsIgnoreCase("addvehicle")) {
                                    // The customer flag is ignored here, matching the add-vehicle
                                    // body, which sends customerEnrollment false.
                                    if (vehicleEnrollment && enrollmentEV) {
                                        Bundle bundle = buildBundle(TermsConditionsCA.this, enrollmentResponse);
                                        bundle.putString("from", "addvehicle");
                                        Fragment enroll = new CongratulationsScreen();
                                        enroll.setArguments(bundle);
                                        getLaunchActivity(TermsConditionsCA.this).setFragment(enroll, "");
                                    } else if (!vehicleEnrollment && !enrollmentEV) {
                                        AppUtils.showAPIError(getLaunchActivity(TermsConditionsCA.this), getString(R.string.account_creation_success), TermsConditionsCA.this, getString(R.string.success));
                                    } else if (vehicleEnrollment && !enrollmentEV) {
                                        AppUtils.showAPIError(getLaunchActivity(TermsConditionsCA.this), getString(R.string.account_creation_ev_failure), TermsConditionsCA.this, getString(R.string.message_string));
                                    } else if (errorCode != null && !errorCode.isEmpty() && errorDescription != null && !errorDescription.isEmpty()) {
                                        AppUtils.showAPIError(getLaunchActivity(TermsConditionsCA.this), getLaunchActivity(TermsConditionsCA.this).getString(R.string.vin_error_detail), "Error", TermsConditionsCA.this, "addvehicle");
                                    }
                                }

                            } else if (getModel(TermsConditionsCA.this) >= 2018) {
                                if (getFrom(TermsConditionsCA.this).equalsIgnoreCase("createaccount")) {

                                    // Full success for 2018 and later shows a congratulations
                                    // alert instead of a fragment, so no pin or password bundle is
                                    // built. For example, customer, vehicle and NS true with EV
                                    // false shows the EV failure text, the same as when both EV
                                    // and NS are false.
                                    if (customerEnrollment && vehicleEnrollment && enrollmentEV && enrollmentNS) {
                                        AppUtils.showCommonAlertCongrats(getLaunchActivity(TermsConditionsCA.this), getString(R.string.successfully_enrolled), "createaccount");
                                    } else if (customerEnrollment && !vehicleEnrollment && !enrollmentEV && !enrollmentNS) {
                                        AppUtils.showAPIError(getLaunchActivity(TermsConditionsCA.this), getString(R.string.account_creation_success), TermsConditionsCA.this, getString(R.string.success));
                                    } else if (customerEnrollment && vehicleEnrollment && !enrollmentEV && !enrollmentNS) {
                                        AppUtils.showAPIError(getLaunchActivity(TermsConditionsCA.this), getLaunchActivity(TermsConditionsCA.this).getString(R.string.account_creation_ev_failure), TermsConditionsCA.this, getString(R.string.message_string));
                                    } else if (customerEnrollment && vehicleEnrollment && enrollmentEV && !enrollmentNS) {
                                        AppUtils.showAPIError(getLaunchActivity(TermsConditionsCA.this), getString(R.string.account_creation_ns_failure), TermsConditionsCA.this, getString(R.string.message_string));
                                    } else if (customerEnrollment && vehicleEnrollment && !enrollmentEV && enrollmentNS) {
                                        AppUtils.showAPIError(getLaunchActivity(TermsConditionsCA.this), getString(R.string.account_creation_ev_failure), TermsConditionsCA.this, getString(R.string.message_string));
                                    } else if (errorCode != null && !errorCode.isEmpty() && errorDescription != null && !errorDescription.isEmpty()) {
                                        // This error path shows the server's description, whereas
                                        // the pre-2018 path shows a fixed VIN error string.
                                        AppUtils.showAPIErrorBack(getLaunchActivity(TermsConditionsCA.this), errorDescription);
                                    }

                                } else if (getFrom(TermsConditionsCA.this).equalsIgnoreCase("addvehicle")) {
                                    // Same as the create-account checks without the customer flag.
                                    // Vehicle false with only one of EV or NS true matches no
                                    // branch and shows nothing.
                                    if (vehicleEnrollment && enrollmentEV && enrollmentNS) {
                                        AppUtils.showCommonAlertCongrats(getLaunchActivity(TermsConditionsCA.this), getString(R.string.successfully_enrolled), "addvehicle");
                                    } else if (!vehicleEnrollment && !enrollmentEV && !enrollmentNS) {
                                        AppUtils.showAPIError(getLaunchActivity(TermsConditionsCA.this), getString(R.string.account_creation_success), TermsConditionsCA.this, getString(R.string.success));
                                    } else if (vehicleEnrollment && !enrollmentEV && !enrollmentNS) {
                                        AppUtils.showAPIError(getLaunchActivity(TermsConditionsCA.this), getString(R.string.account_creation_ev_failure), TermsConditionsCA.this, getString(R.string.message_string));
                                    } else if (vehicleEnrollment && enrollmentEV && !enrollmentNS) {
                                        AppUtils.showAPIError(getLaunchActivity(TermsConditionsCA.this), getString(R.string.account_creation_ns_failure), TermsConditionsCA.this, getString(R.string.message_string));
                                    } else if (vehicleEnrollment && !enrollmentEV && enrollmentNS) {
                                        AppUtils.showAPIError(getLaunchActivity(TermsConditionsCA.this), getString(R.string.account_creation_ev_failure), TermsConditionsCA.this, getString(R.string.message_string));
                                    } else if (errorCode != null && !errorCode.isEmpty() && errorDescription != null && !errorDescription.isEmpty()) {
                                        AppUtils.showAPIErrorBack(getLaunchActivity(TermsConditionsCA.this), errorDescription);
                                    }
                                }

                            }
                        }

                    }
                }
            } else if (response != null && !response.isSuccess() && isAdded()) {
                // A message equal to the network alert resource gets the network dialog. Any other
                // message gets a generic error with an empty screen name.
                String errorMessage = response.getErrorMessage();
                if (errorMessage.equalsIgnoreCase(getString(R.string.network_alert_message))) {
                    AppUtils.showNetworkAlert(getLaunchActivity(TermsConditionsCA.this), errorMessage);
                } else {
                    AppUtils.showAPIError(getLaunchActivity(TermsConditionsCA.this), errorMessage, TermsConditionsCA.this, "");
                }
            }
        }
    }

    /**
     * Returns the create-account form data, which is null outside createaccount mode.
     */
    public static CreateAccountData getData(TermsConditionsCA tc) {
        return tc.data;
    }

    /**
     * Builds the request body for the current mode. A null or unknown mode, or createaccount with
     * null data, returns an empty object, and doInBackground then finds no vehicle and returns
     * null. termsAndConditions is always true because the body is built only after OK in the
     * acceptance dialog.
     */
    private JSONObject prepareCreateAccountJSON(CreateAccountData data) throws org.json.JSONException {
        JSONObject createJSON = new JSONObject();
        if (from != null) {
            if (from.equalsIgnoreCase("createaccount")) {
                if (data != null) {
                    createJSON.put("firstName", data.getmFirstName());
                    createJSON.put("lastName", data.getmLastName());

                    JSONObject addressJson = new JSONObject();
                    addressJson.put("addressLine1", data.getmAddress());
                    addressJson.put("city", data.getmCity());
                    addressJson.put("region", data.getmState());
                    addressJson.put("postalCode", data.getmPostcode());
                    addressJson.put("country", data.getmCountry());
                    createJSON.put("address", addressJson);

                    createJSON.put("mobileNumber", data.getmMobileNumber());
                    createJSON.put("mobileNetworkOperator", data.getmNetwork());
                    createJSON.put("email", data.getmEmail());
                    createJSON.put("password", data.getmPassword());
                    createJSON.put("termsAndConditions", true);
                    createJSON.put("customerEnrollment", true);
                    createJSON.put("vehicleEnrollment", true);

                    JSONObject vehicleJson = new JSONObject();
                    vehicleJson.put("vin", data.getmVIN());
                    vehicleJson.put("telematics", prepareTelematicsArray());
                    // Create-account always sends the literal nickname "nicknameval". Only
                    // add-vehicle uses a passed nickname.
                    vehicleJson.put("nickname", "nicknameval");
                    createJSON.put("vehicle", vehicleJson);
                    JSONObject customAttrJSON = new JSONObject();
                    customAttrJSON.put("accountSource", "CUSTOMER");
                    createJSON.put("customAttributes", customAttrJSON);
                }
            } else if (from.equalsIgnoreCase("addvehicle")) {
                // Add-vehicle reuses the stored login credentials and country, and sends
                // customerEnrollment false because the account already exists.
                createJSON.put("email", mPrefs.getString(Utils.USER_NAME));
                createJSON.put("password", mPrefs.getString(Utils.USER_PWD));
                createJSON.put("termsAndConditions", true);
                createJSON.put("customerEnrollment", false);
                createJSON.put("vehicleEnrollment", true);

                JSONObject addressJson = new JSONObject();
                addressJson.put("country", mPrefs.getString(Utils.COUNTRY));
                createJSON.put("address", addressJson);

                JSONObject vehicleJson = new JSONObject();
                // An empty or null VIN leaves out the vin key. doInBackground's getString("vin")
                // then throws, and the request is not sent.
                if (vin != null && !vin.isEmpty()) {
                    vehicleJson.put("vin", vin);
                }
                vehicleJson.put("telematics", prepareTelematicsArray());
                vehicleJson.put("nickname", nickName != null ? nickName : "nicknameval");
                createJSON.put("vehicle", vehicleJson);
                JSONObject customAttrJSON = new JSONObject();
                customAttrJSON.put("accountSource", "CUSTOMER");
                createJSON.put("customAttributes", customAttrJSON);
            }
        }
        return createJSON;
    }

    public static JSONObject buildCreateAccountJSON(TermsConditionsCA tc, CreateAccountData data) throws org.json.JSONException {
        return tc.prepareCreateAccountJSON(data);
    }

    /**
     * Both modes send the same three entries in the order NS, EV, CW, and a new array is built for
     * each call.
     */
    private JSONArray prepareTelematicsArray() {
        JSONArray jsonArray = new JSONArray();
        jsonArray.put("NS");
        jsonArray.put("EV");
        jsonArray.put("CW");

        return jsonArray;
    }

    public static BaseActivity getLaunchActivity(TermsConditionsCA tc) {
        return tc.mLaunchActivity;
    }

    public static SecurePreferences getPrefs(TermsConditionsCA tc) {
        return tc.mPrefs;
    }

    public static CreateAccountManager getCreateAccountManager(TermsConditionsCA tc) {
        return tc.mCreateAccountManager;
    }

    public static int getModel(TermsConditionsCA tc) {
        return tc.model;
    }

    /**
     * Assigns and returns the new year. The only caller ignores the return value.
     */
    public static int setModel(TermsConditionsCA tc, int mModel) {
        return tc.model = mModel;
    }

    /**
     * Looks up a string resource whose name is a fixed prefix followed by the numeric code, so
     * 4015 maps to the resource ending in "_4015". getIdentifier returns 0 when no such resource
     * exists, which leaves the result as an empty string.
     */
    public String getErrorMessageViaCode(int errorCode) {
        String errorMessage = "";
        int nissan_error = mLaunchActivity.getResources().getIdentifier("nissan_error_" + errorCode, "string", mLaunchActivity.getPackageName());
        if (nissan_error != 0) {
            errorMessage = mLaunchActivity.getResources().getString(mLaunchActivity.getResources().getIdentifier("nissan_error_" + errorCode, "string", mLaunchActivity.getPackageName()));
        }
        return errorMessage;
    }

    /**
     * Returns the mode that every navigation branch in the task checks. It may be null only if the
     * arguments had no "from".
     */
    public static String getFrom(TermsConditionsCA tc) {
        return tc.from;
    }

    /**
     * Copies only the non-null pin and password into the bundle. A missing value leaves its key
     * absent, so a getString on the receiving side returns null.
     */
    private Bundle prepareBundle(EnrollmentResponse enrollmentResponse) {
        Bundle bundle = new Bundle();
        if (enrollmentResponse.getPinAndPassword() != null) {
            if (enrollmentResponse.getPinAndPassword().getPin() != null)
                bundle.putString("pin", enrollmentResponse.getPinAndPassword().getPin());
            if (enrollmentResponse.getPinAndPassword().getPassword() != null)
                bundle.putString("password", enrollmentResponse.getPinAndPassword().getPassword());
        }

        return bundle;
    }

    /**
     * Static wrapper used by the task to build the congratulations arguments from the parsed
     * response.
     */
    public static Bundle buildBundle(TermsConditionsCA tc, EnrollmentResponse enrollmentResponse) {
        return tc.prepareBundle(enrollmentResponse);
    }
}
