/*
 * Submits a customer enrollment payload through the account manager on a worker thread. The call
 * passes the VIN read from the payload's vehicle object and the requested language. Afterwards the
 * task dismisses the shared progress dialog and hands the response to the handler under the
 * enroll-vehicle path.
 */
package com.ralrovex.android.nissan_NCI.AsyncTasks;

import android.content.Context;
import android.os.AsyncTask;

import com.ralrovex.android.nissan_NCI.AppConstants;
import com.ralrovex.android.nissan_NCI.Utilities.AppUtils;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.CreateAccountManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Customer enrollment request.
 */

public class CustomerEnrollmentTask extends AsyncTask<Void, APIResponse, APIResponse> {
    public JSONObject customerData ;
    private CreateAccountManager mCreateAccountManager;
    private AsyncTaskHandler mAsyncTaskHandler;
    private String language;

    public CustomerEnrollmentTask(JSONObject customerData , AsyncTaskHandler asyncTaskHandlerRef, Context ctx , String reqLanguage) {
        mCreateAccountManager = new CreateAccountManager(ctx);
        this.customerData = customerData;
        mAsyncTaskHandler = asyncTaskHandlerRef;
        this.language=reqLanguage;
    }


    @Override
    public APIResponse doInBackground(Void... voids) {

        // If the payload lacks a vehicle object or its vin string, the JSONException is printed
        // and null is returned without any request being sent.
        APIResponse response = null;
        try {
            response = mCreateAccountManager.createAccountRequest(customerData, customerData.getJSONObject("vehicle").getString("vin"),language);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    public void onPostExecute(APIResponse result) {

        AppUtils.dismissProgressDialog();
        // The success callback is used for every outcome, including null and unsuccessful
        // responses, so the handler must inspect the response itself.
        mAsyncTaskHandler.onAsyncTaskSuccess(result, AppConstants.ENROLL_VEHICLE);

    }


}
