/*
 * Requests the terms and conditions off the main thread for a VIN passed in by the caller, not the
 * stored one, and reports the response to the AsyncTaskHandler on the main thread. The language
 * code is chosen once in the constructor from the stored language setting and sent beside a body
 * holding only the VIN.
 */
package com.ralrovex.android.nissan_NCI.AsyncTasks;

import android.content.Context;
import android.os.AsyncTask;

import com.ralrovex.android.nissan_NCI.AppConstants;
import com.ralrovex.android.nissan_NCI.Utils;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.CreateAccountManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the Canadian terms and conditions for the VIN, in French when that is the stored
 * language and in English otherwise, and reports under REQUEST_TERMS_CONDITIONS_PATH.
 */
public class TermsConditionsCATask extends AsyncTask<Void, APIResponse, APIResponse> {

    // Execution Data
    private CreateAccountManager mCreateAccountManager;
    private String vin;
    private String language;

    //Task callbacks
    private AsyncTaskHandler mAsyncTaskHandler;

    public TermsConditionsCATask(AsyncTaskHandler asyncTaskHandlerRef, Context ctx, String vin) {
        mCreateAccountManager = new CreateAccountManager(ctx);
        mAsyncTaskHandler = asyncTaskHandlerRef;
        this.vin = vin;
        // Only a stored value equal to "French", ignoring case, gives "fr"; "English", any other
        // text or no value gives "en", since equalsIgnoreCase(null) is false.
        language = "French".equalsIgnoreCase(SecurePreferences.getInstance(ctx).getString(Utils.LANGUAGE)) ? "fr" : "en";
    }

    @Override
    public APIResponse doInBackground(Void... params) {
        JSONObject termsRequest = new JSONObject();
        try {
            // With a null vin, put removes the key instead of storing null, so the body goes out
            // as an empty object.
            termsRequest.put("vin", vin);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mCreateAccountManager.getTermsAndConditionsCARequest(termsRequest, language);
    }

    @Override
    public void onPostExecute(APIResponse result) {
        if (result != null && result.isSuccess()) {
            // A null response takes the failure branch and reaches the handler as null.
            mAsyncTaskHandler.onAsyncTaskSuccess(result, AppConstants.REQUEST_TERMS_CONDITIONS_PATH);
        } else {
            mAsyncTaskHandler.onAsyncTaskFailure(result, AppConstants.REQUEST_TERMS_CONDITIONS_PATH);
        }
    }
}
