/*
 * Shows a screen that either sets up a first PIN with a chosen security question or resets an
 * existing PIN by answering the stored question; the global Utils.PIN_CONFIGURED flag picks the
 * mode. When the view is created, a background task fetches the question list in French or
 * English, by device language. It parses the list into question_Values and then either fills the
 * spinner (setup) or shows the stored question as text (reset). The save button validates the
 * fields and starts pinSetResetTask or NewPinSetTask; each builds a JSON body and sends it through
 * VehicleControlManager.resetPINRequest with the VIN and account id. A successful setup stores the
 * PIN and question position in SecurePreferences under keys prefixed by the user name, which reset
 * mode later reads back as mQuestionId.
 */
package com.ralrovex.android.nissan_NCI.DashboardControls;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan_NCI.AppConstants;
import com.ralrovex.android.nissan_NCI.BaseActivity;
import com.ralrovex.android.nissan_NCI.MessageHandler;
import com.ralrovex.android.nissan_NCI.TorneVioApplication;
import com.ralrovex.android.nissan_NCI.Objects.SecurityQuestions;
import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.Settings.PinResetAdapter;
import com.ralrovex.android.nissan_NCI.Utilities.AppUtils;
import com.ralrovex.android.nissan_NCI.Utils;

import java.util.ArrayList;
import java.util.Locale;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.VehicleControlManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own spinner and click listener, and implements MessageHandler only to pass
 * new-PIN messages on to its host activity.
 */
public class ResetPinFragment extends Fragment implements AdapterView.OnItemSelectedListener, View.OnClickListener, MessageHandler {
    private TextView mEnterPinSuggTv;
    private Spinner mQuestionSpinner;
    private Button mSaveButton;
    private EditText mAnswerEditText;
    private EditText mPinEditText;
    private BaseActivity mBaseActivity;
    /**
     * Spinner rows and lookup table for question text: index 0 holds the select prompt and index i
     * holds the i-th question from the server, so three questions give a length of four.
     */
    private String[] question_Values;
    private PinResetAdapter mQuestionAdapter;
    /**
     * Position into question_Values, kept as a string: in setup mode it comes from the spinner
     * selection, in reset mode from the value saved after a successful setup. It is sent to the
     * server as questionId.
     */
    private String mQuestionId;
    /**
     * Request body last built by either save task on its background thread.
     */
    private JSONObject jsonObject;
    private VehicleControlManager mVehicleControl;
    private String vin;
    /**
     * Set to "fr" or "en" from the device display language in onCreateView, and left null for any
     * other language.
     */
    public String languageCode;
    private ArrayList<SecurityQuestions> questionsList;
    private SecurePreferences preferences;
    /**
     * PIN copied from the field on the click, before NewPinSetTask starts, so the background body
     * and the saved preference use the same value.
     */
    public String newPin;
    /**
     * Text of the current spinner row; only the setup flow sets it, and validateDatanewpin rejects
     * it while it is null, empty or the prompt.
     */
    private String selected_securityque;
    /**
     * Result of the last validation pass; true means a field failed and no request is sent.
     */
    public boolean hasError = false;
    private ImageView pinVisibilityEye;
    private TextView questionTextView;
    private View security_question_tv_view;
    private RelativeLayout spinnerRll;

    @Override
    public void onClick(View view) {
        // Only the save button is wired to this listener; the PIN flag decides whether the save
        // resets an existing PIN or sets up the first one.
        if (view.getId() == R.id.save_reset_pin) {
            if (Utils.PIN_CONFIGURED) {
                // Both validators return true on failure, so a task runs only when every check
                // passed.
                if (!validateData()) {
                    pinSetResetTask pinSetResetTask = new pinSetResetTask();
                    pinSetResetTask.execute();
                }
            } else {
                if (!validateDatanewpin()) {
                    String pin = mPinEditText.getText().toString();
                    newPin = pin;
                    NewPinSetTask mNewPinSetTask = new NewPinSetTask();
                    mNewPinSetTask.execute();
                }

            }

        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public void handleNewPinMessage(String message) {
        // The host activity must implement MessageHandler or this cast throws ClassCastException;
        // the other handler methods here do nothing.
        MessageHandler messageHandler = (MessageHandler) getActivity();
        messageHandler.handleNewPinMessage(message);
    }

    @Override
    public void handleErrorMessage(String error) {
    }

    @Override
    public void handlePOONavigation(String homescreen) {
    }

    @Override
    public void handleLoginNavigation() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity; it is cached because initViews, the validators and the
        // tasks use it for fonts, the app bar and dialogs.
        mBaseActivity = (BaseActivity) getActivity();
        mBaseActivity.adjustFontScale(context.getResources().getConfiguration());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.reset_pin, container, false);
        // Order matters: preferences must exist before initViews reads the stored question id, and
        // mVehicleControl and languageCode must be set before the questions task reads them in the
        // background.
        preferences = SecurePreferences.getInstance(getContext());
        initViews(v);
        mVehicleControl = new VehicleControlManager(mBaseActivity);
        vin = AppUtils.fetchVINFromPrefs(getContext());
        // getDisplayLanguage names the language in the default locale's own language, so a French
        // device gives "français" and an English one gives "English"; for any other language
        // languageCode stays null.
        if (Locale.getDefault().getDisplayLanguage()!=null){
            if (Locale.getDefault().getDisplayLanguage().contains("français")){
                languageCode = "fr";
            }
            else if (Locale.getDefault().getDisplayLanguage().contains("English")){
                languageCode = "en";
            }
        }
        GetSecurityQuestionsTask securityQuestionsTask = new GetSecurityQuestionsTask();
        securityQuestionsTask.execute();
        return v;
    }

    private View initViews(View v) {
        // The same asset font is applied to the button, both input fields and the question text.
        Typeface myFont = Typeface.createFromAsset(mBaseActivity.getAssets(), "fonts/nissanproreg-webfont.ttf");
        mEnterPinSuggTv = (TextView) v.findViewById(R.id.enter_pin_sugg);
        mSaveButton = (Button) v.findViewById(R.id.save_reset_pin);
        mSaveButton.setTypeface(myFont);
        mPinEditText = (EditText) v.findViewById(R.id.enter_new_pin);
        mPinEditText.setTypeface(myFont);
        mAnswerEditText = (EditText) v.findViewById(R.id.security_ans);
        pinVisibilityEye=(ImageView)v.findViewById(R.id.password_visibility);
        mAnswerEditText.setTypeface(myFont);
        spinnerRll=(RelativeLayout)v.findViewById(R.id.security_question_ll);

        questionTextView=(TextView)v.findViewById(R.id.security_question_tv);
        security_question_tv_view=v.findViewById(R.id.security_question_tv_view);

        questionTextView.setTypeface(myFont);

        mQuestionSpinner = (Spinner) v.findViewById(R.id.security_question);
        mBaseActivity = (BaseActivity) getActivity();
        visibilityEyeOnclickListener();
        mBaseActivity.initAppBar(true, false, false, false, false, false, true);
        // In reset mode the question is fixed: its saved position is read from the key built from
        // the stored user name plus QUESTION_ID and shown as plain text once the list loads, and
        // the spinner is hidden. In setup mode the spinner is shown and only then gets this
        // fragment as its selection listener.
        if(Utils.PIN_CONFIGURED){
            mQuestionId=preferences.getString(preferences.getString(Utils.USER_NAME)+Utils.QUESTION_ID);
            mBaseActivity.setTitle(getString(R.string.pin_reset_screen_title));
            mEnterPinSuggTv.setText(getString(R.string.pin_new_suggestion));
            questionTextView.setVisibility(View.VISIBLE);
            security_question_tv_view.setVisibility(View.VISIBLE);
            spinnerRll.setVisibility(View.GONE);
        }
        else{
            questionTextView.setVisibility(View.GONE);
            security_question_tv_view.setVisibility(View.GONE);
            spinnerRll.setVisibility(View.VISIBLE);
            mBaseActivity.setTitle(getString(R.string.pin_setup_screen_title));
            mEnterPinSuggTv.setText(getString(R.string.pin_new_suggestion));
            mQuestionSpinner.setOnItemSelectedListener(this);
        }
        mSaveButton.setOnClickListener(this);
        return v;
    }


    /**
     * Loads the question list behind a progress dialog and fills whichever view the mode shows; on
     * a 405 it starts GetSecurityQuestionsTaskFrench once as a fallback.
     */
    public class GetSecurityQuestionsTask extends AsyncTask<Void, APIResponse, APIResponse> {
        private GetSecurityQuestionsTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            AppUtils.displayProgressDialog(getActivity());
        }

        @Override
        public APIResponse doInBackground(Void... unused) {
            // A French device sends the French request with languageCode and an English one the
            // default request; any other language returns null, which onPostExecute reports as
            // questions unavailable.
            if (Locale.getDefault().getDisplayLanguage()!=null){
                if (Locale.getDefault().getDisplayLanguage().contains("français")){
                    return mVehicleControl.getSecurityQuestionsRequestFrench(languageCode);
                }
                else if (Locale.getDefault().getDisplayLanguage().contains("English")){
                    return mVehicleControl.getSecurityQuestionsRequest();
                }
            }
           return  null;
        }

        @Override
        public void onPostExecute(APIResponse response) {
            // The dialog is closed before the isAdded check, so it goes away even when there is no
            // screen left to fill.
            AppUtils.dismissProgressDialog();
            // The screen was left (or rebuilt) while the questions loaded: nothing is left to fill.
            if (!isAdded()) {
                return;
            }
            if (response != null) {
                if (response.isSuccess()) {
                    String responseValue = response.getResponseValue();
                    // question_Values must be filled before either the spinner adapter or
                    // getQuestionById reads it.
                    getSecurityQuestions(responseValue);
                    if(!Utils.PIN_CONFIGURED){
                        populateSpinner();
                    }
                    else{
                        // A reset with no saved question id cannot show a question, so the
                        // questions-unavailable dialog is shown instead.
                        if(mQuestionId!=null && !mQuestionId.isEmpty()) {
                            questionTextView.setText(getQuestionById(mQuestionId));
                        }
                        else{
                            AppUtils.showAPIErrorBack((BaseActivity) getActivity(),getString(R.string.security_ques_unavailable));
                        }
                    }
                } else if (response.isSuccess()) {
                } else {
                    // Failures are sorted in this order: the network alert text first, then 404 or
                    // 501 as page not found, then 401 as either a forced update (message
                    // "ForceUpdate") or an expired session sent to login. Code 2001 hides the
                    // drawer, calls setSvlStatus(true) and goes home with the response value;
                    // anything else shows questions unavailable.
                    int errorCode = response.getErrorCode();
                    String errorMsg = response.getErrorMessage();
                    if (errorMsg.equalsIgnoreCase(getString(R.string.network_alert_message))) {
                        AppUtils.showAPIErrorBack((BaseActivity) getActivity(),getString(R.string.security_ques_unavailable));
                    } else if (errorCode == 404 || errorCode == 501) {
                        AppUtils.showAPIErrorBack((BaseActivity) getActivity(),getString(R.string.sorry_page_not_found));
                    } else if (errorCode == 401) {
                        if (errorMsg.equalsIgnoreCase("ForceUpdate")) {
                            AppUtils.ForceUpdateDialog((BaseActivity) getActivity(), "Homescreen");
                        } else {
                            AppConstants.isFirstTimeLogin = true;
                            Toast.makeText((BaseActivity) getActivity(), R.string.session_expired, Toast.LENGTH_SHORT).show();
                            ((BaseActivity) getActivity()).navigateToLoginScreen();
                        }

                    } else if (errorCode == 2001) {
                        Utils.setShouldHideDrawerLayout(true);
                        ((TorneVioApplication) getActivity().getApplicationContext()).setSvlStatus(true);
                        ((BaseActivity) getActivity()).navigateToHomeScreen(response.getResponseValue().toString());
                    } else if (errorCode == 405) {
                        // Retry with the default (English) request
                        GetSecurityQuestionsTaskFrench securityQuestionsTask = new GetSecurityQuestionsTaskFrench();
                        securityQuestionsTask.execute();
                    } else {
                        AppUtils.showAPIErrorBack((BaseActivity) getActivity(),getString(R.string.security_ques_unavailable));
                    }
                }
            }
            else{
                AppUtils.showAPIErrorBack((BaseActivity) getActivity(),getString(R.string.security_ques_unavailable));
            }
        }
    }

    /**
     * Sends the default getSecurityQuestionsRequest with no language code and handles the result
     * like GetSecurityQuestionsTask, except that a 405 is ignored, so the fallback never starts
     * another request.
     */
    public class GetSecurityQuestionsTaskFrench extends AsyncTask<Void, APIResponse, APIResponse> {
        private GetSecurityQuestionsTaskFrench() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            AppUtils.displayProgressDialog(getActivity());
        }

        @Override
        public APIResponse doInBackground(Void... unused) {
            return mVehicleControl.getSecurityQuestionsRequest();
        }

        @Override
        public void onPostExecute(APIResponse response) {
            AppUtils.dismissProgressDialog();
            // The screen was left (or rebuilt) while the questions loaded: nothing is left to fill.
            if (!isAdded()) {
                return;
            }
            if (response != null) {
                if (response.isSuccess()) {
                    String responseValue = response.getResponseValue();
                    getSecurityQuestions(responseValue);
                    if(!Utils.PIN_CONFIGURED){
                        populateSpinner();
                    }
                    else{
                        if(mQuestionId!=null && !mQuestionId.isEmpty()) {
                            questionTextView.setText(getQuestionById(mQuestionId));
                        }
                        else{
                            AppUtils.showAPIErrorBack((BaseActivity) getActivity(),getString(R.string.security_ques_unavailable));
                        }
                    }
                } else if (response.isSuccess()) {
                } else {
                    int errorCode = response.getErrorCode();
                    String errorMsg = response.getErrorMessage();
                    if (errorMsg.equalsIgnoreCase(getString(R.string.network_alert_message))) {
                        AppUtils.showAPIErrorBack((BaseActivity) getActivity(),getString(R.string.security_ques_unavailable));
                    } else if (errorCode == 404 || errorCode == 501) {
                        AppUtils.showAPIErrorBack((BaseActivity) getActivity(),getString(R.string.sorry_page_not_found));
                    } else if (errorCode == 401) {
                        if (errorMsg.equalsIgnoreCase("ForceUpdate")) {
                            AppUtils.ForceUpdateDialog((BaseActivity) getActivity(), "Homescreen");
                        } else {
                            AppConstants.isFirstTimeLogin = true;
                            Toast.makeText((BaseActivity) getActivity(), R.string.session_expired, Toast.LENGTH_SHORT).show();
                            ((BaseActivity) getActivity()).navigateToLoginScreen();
                        }

                    } else if (errorCode == 2001) {
                        Utils.setShouldHideDrawerLayout(true);
                        ((TorneVioApplication) getActivity().getApplicationContext()).setSvlStatus(true);
                        ((BaseActivity) getActivity()).navigateToHomeScreen(response.getResponseValue().toString());
                    } else if (errorCode == 405) {
                    } else {
                        AppUtils.showAPIErrorBack((BaseActivity) getActivity(),getString(R.string.security_ques_unavailable));
                    }
                }
            }
            else{
                AppUtils.showAPIErrorBack((BaseActivity) getActivity(),getString(R.string.security_ques_unavailable));
            }
        }

    }
    /**
     * The adapter is built over question_Values, so row positions match indexes into that array
     * with the prompt at position 0; it must run after getSecurityQuestions.
     */
    private void populateSpinner() {
        mQuestionAdapter = new PinResetAdapter(getActivity(), question_Values);
        mQuestionSpinner.setDropDownWidth(1350);
        mQuestionSpinner.setDropDownVerticalOffset(160);
        mQuestionSpinner.setDropDownHorizontalOffset(1);
        mQuestionSpinner.setAdapter(mQuestionAdapter);
    }
    /**
     * Expects a body shaped {"values":{"value":[{"questionId":..,"value":..},...]}}. Each
     * question's id and text go into questionsList, and the text also goes into question_Values
     * one slot past the prompt. A JSONException is only printed.
     */
    private void getSecurityQuestions(String responseValue) {
        try {
            questionsList = new ArrayList<SecurityQuestions>();
            JSONObject jsonObject = new JSONObject(responseValue);
            JSONObject jsonGetObject = jsonObject.getJSONObject("values");
            JSONArray jsonArray = jsonGetObject.getJSONArray("value");
            question_Values=new String[jsonArray.length()+1];
            question_Values[0]=getString(R.string.select_security_question);
            // i runs from 1 to the array length and reads entry i-1; with two questions, entries 0
            // and 1 land in question_Values[1] and [2].
            for (int i = 1; i <= jsonArray.length(); i++) {
                SecurityQuestions question = new SecurityQuestions();
                question.setQuestionId(jsonArray.getJSONObject(i - 1).getString("questionId"));
                question.setValue(jsonArray.getJSONObject(i - 1).getString("value"));
                questionsList.add(question);
                question_Values[i] = question.getValue();
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
       mQuestionSpinner.setSelection(position);
            // The stored id is the spinner position, not the questionId from the server: picking
            // the third row gives "2", and picking the prompt row gives "0", whose text the setup
            // validator rejects.
            mQuestionId = String.valueOf(position);
            if (mQuestionId != null) {
                selected_securityque=getQuestionById(mQuestionId);
            }
    }

    /**
     * Returns question_Values at the index parsed from the field mQuestionId, so "2" gives the
     * second server question, and returns an empty string when mQuestionId is null or empty. The
     * loop breaks on its first pass, so it does a single lookup.
     */
    private String getQuestionById(String questionId) {
        String qstnId = "";
        if (mQuestionId != null && !mQuestionId.isEmpty()) {
            for (int i = 0; i <= question_Values.length; i++) {
                qstnId=question_Values[Integer.parseInt(mQuestionId)];
                break;
            }
        }

        return qstnId;
    }

    /**
     * Resets an existing PIN by sending the new PIN with the answer to the stored question; on
     * success it shows reset_pin_success through showAPIErrorBack, the same call the
     * question-loading errors use.
     */
    public class pinSetResetTask extends AsyncTask<Void, APIResponse, APIResponse> {
        private pinSetResetTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            AppUtils.displayProgressDialog(getActivity());
        }

        @Override
        public APIResponse doInBackground(Void... unused) {
            // The body is built from the input fields here, on the worker thread, after validation
            // already passed on the click.
            preferences = SecurePreferences.getInstance(getContext());
            String accountId = preferences.getString(Utils.ACCOUNT_ID);
            jsonObject = createJSON();
            return mVehicleControl.resetPINRequest(jsonObject, vin, accountId);
        }

        @Override
        public void onPostExecute(final APIResponse response) {
            AppUtils.dismissProgressDialog();
            // The screen was left (or rebuilt) while the PIN was saved: there is nowhere to show the result.
            if (!isAdded()) {
                return;
            }
            if (response != null && response.isSuccess()) {
                AppUtils.showAPIErrorBack((BaseActivity) getActivity(),getString(R.string.reset_pin_success));
            } else if (response.isSuccess()) {

            } else {
                // Failures go to a network alert for the network text, to the force-update dialog
                // or the login screen for 401, and home for 2001; anything else shows the server's
                // own message through showAPIError.
                int errorCode = response.getErrorCode();
                String errorMsg = response.getErrorMessage();
                if (errorMsg.equalsIgnoreCase(getString(R.string.network_alert_message))) {
                    AppUtils.showNetworkAlert(getActivity(), errorMsg);
                } else if (errorCode == 401) {
                    if (errorMsg.equalsIgnoreCase("ForceUpdate")) {
                        AppUtils.ForceUpdateDialog((BaseActivity) getActivity(), "Homescreen");
                    } else {
                        // An expired session sets isFirstTimeLogin before sending the user to the
                        // login screen.
                        AppConstants.isFirstTimeLogin = true;
                        Toast.makeText((BaseActivity) getActivity(), R.string.session_expired, Toast.LENGTH_SHORT).show();
                        ((BaseActivity) getActivity()).navigateToLoginScreen();
                    }

                } else if (errorCode == 2001) {
                    Utils.setShouldHideDrawerLayout(true);
                    ((TorneVioApplication) getActivity().getApplicationContext()).setSvlStatus(true);
                    ((BaseActivity) getActivity()).navigateToHomeScreen(response.getResponseValue().toString());
                } else {
                    AppUtils.showAPIError((BaseActivity)getActivity(),errorMsg);
                }
            }
        }
    }

    /**
     * Builds the reset body {"newPin":..., "oldSecurityQuestions":[{questionId, answer, priority
     * 1, question}]} with the answer trimmed; on a JSONException the error is printed and the
     * object built so far is returned.
     */
    private JSONObject createJSON() {

        JSONObject json1 = new JSONObject();
        JSONArray obj2 = new JSONArray();

        JSONObject obj1 = new JSONObject();
        try {
            json1.put("newPin", mPinEditText.getText());
            obj1.put("questionId", mQuestionId);
            obj1.put("answer", mAnswerEditText.getText().toString().trim());
            obj1.put("priority", 1);
            obj1.put("question", getQuestionById(mQuestionId));
            obj2.put(obj1);
            json1.putOpt("oldSecurityQuestions", obj2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json1;
    }

    /**
     * Builds the setup body with the same entry shape, listed under "securityQuestions" instead of
     * "oldSecurityQuestions", and takes the PIN from newPin rather than from the field.
     */
    private JSONObject createNewPINJSON() {

        JSONObject json1 = new JSONObject();
        JSONArray obj2 = new JSONArray();

        JSONObject obj1 = new JSONObject();
        try {
            json1.put("newPin", newPin);
            obj1.put("answer", mAnswerEditText.getText().toString().trim());
            obj1.put("priority", 1);
            obj1.put("question", getQuestionById(mQuestionId));
            obj1.put("questionId", mQuestionId);
            obj2.put(obj1);
            json1.putOpt("securityQuestions", obj2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json1;
    }

    /**
     * Sets the first PIN and, on success, switches the app into reset mode for later visits to
     * this screen.
     */
    public class NewPinSetTask extends AsyncTask<Void, APIResponse, APIResponse> {
        private NewPinSetTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            AppUtils.displayProgressDialog(getActivity());
        }

        @Override
        public APIResponse doInBackground(Void... unused) {
            String accountId = preferences.getString(Utils.ACCOUNT_ID);

            jsonObject= new JSONObject();
            jsonObject = createNewPINJSON();
            return mVehicleControl.resetPINRequest(jsonObject, vin, accountId);
        }

        @Override
        public void onPostExecute(final APIResponse response) {
            AppUtils.dismissProgressDialog();
            if (response != null && response.isSuccess()) {
                // On success, the global flag flips so the next visit opens in reset mode. The PIN
                // is stored under the user name plus "_PIN_ENTERED", and the question position
                // under the user name plus QUESTION_ID, which initViews reads back as mQuestionId.
                Utils.PIN_CONFIGURED=true;
                preferences.put(preferences.getString(Utils.USER_NAME)+"_PIN_ENTERED",newPin);
                preferences.put(preferences.getString(Utils.USER_NAME)+Utils.QUESTION_ID,mQuestionId);
                // The PIN is kept as set even when the screen was left (or rebuilt) meanwhile; only
                // the message needs it.
                if (isAdded()) {
                    AppUtils.showAPIErrorBack((BaseActivity) getActivity(),getString(R.string.setup_pin_success));
                }
            } else if (!isAdded()) {
                // Nowhere is left to show the error.
            } else if (response.isSuccess()) {

            } else {
                // Errors follow the same dispatch as in pinSetResetTask.
                int errorCode = response.getErrorCode();
                String errorMsg = response.getErrorMessage();
                if (errorMsg.equalsIgnoreCase(getString(R.string.network_alert_message))) {
                    AppUtils.showNetworkAlert(getActivity(), errorMsg);
                } else if (errorCode == 401) {
                    if (errorMsg.equalsIgnoreCase("ForceUpdate")) {
                        AppUtils.ForceUpdateDialog((BaseActivity) getActivity(), "Homescreen");
                    } else {
                        AppConstants.isFirstTimeLogin = true;
                        Toast.makeText((BaseActivity) getActivity(), R.string.session_expired, Toast.LENGTH_SHORT).show();
                        ((BaseActivity) getActivity()).navigateToLoginScreen();
                    }

                } else if (errorCode == 2001) {
                    Utils.setShouldHideDrawerLayout(true);
                    ((TorneVioApplication) getActivity().getApplicationContext()).setSvlStatus(true);
                    ((BaseActivity) getActivity()).navigateToHomeScreen(response.getResponseValue().toString());

                } else {
                    AppUtils.showAPIError((BaseActivity)getActivity(),errorMsg);
                }
            }
        }
    }

    /**
     * Reset check: it reports only the first failure, an empty PIN before a blank answer, and
     * returns true when one is found. An answer of spaces counts as blank because it is trimmed,
     * so "  " has length 0. The question is not checked because the saved id fixes it.
     */
    private boolean validateData(){
        hasError=false;
        if (mPinEditText.getText().toString() != null && mPinEditText.getText().toString().length() == 0) {
            AppUtils.showAPIError(mBaseActivity, getString(R.string.pin_validation));
            mPinEditText.requestFocus();
            hasError = true;
        }
        else if(mAnswerEditText.getText().toString() != null && mAnswerEditText.getText().toString().trim().length()==0){
            AppUtils.showAPIError(mBaseActivity,getString(R.string.pin_validation));
            mAnswerEditText.requestFocus();
            hasError=true;
        }

        return hasError;
    }
    /**
     * Setup check: it adds a third test that a real question was picked, so with both fields
     * filled but the prompt row still selected it returns true and no request is sent.
     */
    private boolean validateDatanewpin(){
        hasError=false;

        if (mPinEditText.getText().toString() != null && mPinEditText.getText().toString().length() == 0) {
            AppUtils.showAPIError(mBaseActivity, getString(R.string.pin_validation));
            mPinEditText.requestFocus();
            hasError = true;
        }
        else if(mAnswerEditText.getText().toString() != null && mAnswerEditText.getText().toString().trim().length()==0){
            AppUtils.showAPIError(mBaseActivity,getString(R.string.pin_validation));
            mAnswerEditText.requestFocus();
            hasError=true;
        }else if(selected_securityque==null || selected_securityque.isEmpty() || selected_securityque.equalsIgnoreCase(getString(R.string.select_security_question))){
            AppUtils.showAPIError(mBaseActivity,getString(R.string.pin_validation));
            hasError=true;
        }

        return hasError;
    }

    /**
     * Each tap of the eye icon switches the PIN field between two input types and swaps the icon.
     * When the current type is neither 129 nor 18 it sets 18 and the grey eye; otherwise it sets
     * 144, then TYPE_CLASS_NUMBER, with the blue eye.
     */
    private void visibilityEyeOnclickListener() {

        final Typeface myFont = Typeface.createFromAsset(mBaseActivity.getAssets(), "fonts/nissanproreg-webfont.ttf");
        pinVisibilityEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPinEditText.getInputType()!=129 && mPinEditText.getInputType()!=18) {

                    pinVisibilityEye.setImageResource(R.drawable.grey_eye);
                    mPinEditText.setInputType(18);
                    // Each branch reapplies the asset font and moves the cursor to the end of the
                    // text after changing the input type.
                    mPinEditText.setTypeface(myFont);
                    mPinEditText.setSelection(mPinEditText.length());
                } else {

                    pinVisibilityEye.setImageResource(R.drawable.blue_eye);
                    mPinEditText.setInputType(144);
                    mPinEditText.setTypeface(myFont);
                    mPinEditText.setSelection(mPinEditText.length());
                    mPinEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                }

            }

        });

    }
}
