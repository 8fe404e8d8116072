package com.ralrovex.android.nissan_NCI.Settings;

import android.os.AsyncTask;

import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan_NCI.BaseActivity;
import com.ralrovex.android.nissan_NCI.Utilities.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;

import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;

/**
 * Loads the list of an alert screen (speed, curfew, boundary): a progress dialog while the request
 * runs, the reply read as a JSON array (an empty reply is an empty list), then the list shown; a
 * failed reply goes to AppUtils.handleResponseError. Nothing happens once the screen has left.
 */
abstract class AlertListTask extends AsyncTask<Void, APIResponse, APIResponse> {
    private final Fragment screen;
    private final BaseActivity activity;

    AlertListTask(Fragment screen, BaseActivity activity) {
        this.screen = screen;
        this.activity = activity;
    }

    /** The list request, run in the background. */
    protected abstract APIResponse request();

    /** Keeps the alerts the server answered. */
    protected abstract void received(JSONArray alerts);

    /** Shows the kept alerts. */
    protected abstract void show();

    @Override
    public void onPreExecute() {
        AppUtils.displayAutoDismissProgressDialog(activity);
    }

    @Override
    public APIResponse doInBackground(Void... params) {
        return request();
    }

    @Override
    public void onPostExecute(APIResponse response) {
        AppUtils.dismissProgressDialog();
        if (!screen.isAdded() || response == null) {
            return;
        }
        if (response.isSuccess()) {
            try {
                String body = response.getResponseValue();
                received(body.trim().isEmpty() ? new JSONArray() : new JSONArray(body));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            show();
        } else {
            AppUtils.handleResponseError(activity, response);
        }
    }
}
