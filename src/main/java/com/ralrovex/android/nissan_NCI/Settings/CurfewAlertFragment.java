/*
 * Shows the vehicle's curfew alerts and lets the user switch, delete or add them. Each onResume
 * fetches the list with GetCurfewAlertsTask, whose reply fills two parallel lists: the raw JSON
 * array and the CurfewAlertsResponse objects that Gson builds from it for the adapter. The switch
 * and delete handlers use the clicked row position to read that alert's JSON from the raw array.
 * They then run UpdateCurfewAlertTask or DeleteCurfewAlertTask, and both tasks finish in
 * onChangeDone, which reports the outcome and fetches the list again. In demo mode nothing is
 * fetched or sent, and a change only shows a saving indicator.
 */
package com.ralrovex.android.nissan_NCI.Settings;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.GsonBuilder;
import com.ralrovex.android.nissan_NCI.AppConstants;
import com.ralrovex.android.nissan_NCI.BaseActivity;
import com.ralrovex.android.nissan_NCI.HomeScreen.Adapters.CurfewAlertAdapter;
import com.ralrovex.android.nissan_NCI.Objects.CurfewAlertsResponse;
import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.Utilities.AppUtils;
import com.ralrovex.android.nissan_NCI.Utilities.DialogHandlerInterface;
import com.ralrovex.android.nissan_NCI.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.SettingsManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

/**
 * Lists the vehicle's curfew alerts. A row's switch turns its alert on or off, a tap on a row
 * offers to delete it, and "add" opens the new-alert form with the names already in use. The
 * list reply is a JSON array of alerts, each with "serviceRequestId", "onDeviceStatus" and
 * "schedules".
 */
public class CurfewAlertFragment extends Fragment implements CurfewAlertAdapter.curfewAlertClickHandler, View.OnClickListener {

    private BaseActivity mBaseActivity;
    private SettingsManager mSettingsManager;
    private String vin;
    private String accountId;
    private ListView mAlertListView;
    private TextView mNoAlertsText;
    /**
     * The alerts as received, in list order, so a row can be sent back with only its switch
     * changed.
     */
    private JSONArray mAlertsJson = new JSONArray();
    /**
     * Parsed from mAlertsJson in the same order, so a row position indexes both lists. received
     * replaces both together.
     */
    private List<CurfewAlertsResponse> mAlerts = new ArrayList<CurfewAlertsResponse>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mBaseActivity = (BaseActivity) context;
        mBaseActivity.adjustFontScale(context.getResources().getConfiguration());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.curfew_alert_fragment, container, false);
        mBaseActivity.initAppBar(true, false, false, false, false, false);
        mBaseActivity.setTitle(getString(R.string.curfew_alerts_title));
        SecurePreferences preferences = SecurePreferences.getInstance(getContext());
        vin = preferences.getString(Utils.USER_VIN);
        accountId = preferences.getString(Utils.ACCOUNT_ID);
        mSettingsManager = new SettingsManager(mBaseActivity);

        mAlertListView = (ListView) view.findViewById(R.id.curfew_alert_list);
        mNoAlertsText = (TextView) view.findViewById(R.id.curfew_no_alerts);
        TextView addAlert = (TextView) view.findViewById(R.id.add_curfew_alert);
        mNoAlertsText.setText(getString(R.string.no_curfew_alerts));
        addAlert.setText(getString(R.string.add_new_alert_cur));
        addAlert.setOnClickListener(this);
        // The list held so far is shown at once, and onResume then fetches the current one.
        showAlerts();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on first display and again on return from the new-alert form.
        if (AppConstants.isDemoMode) {
            // Demo mode never fetches, so the list stays as it is.
            showAlerts();
        } else if (AppUtils.isOnline(mBaseActivity)) {
            new GetCurfewAlertsTask().execute();
        } else {
            AppUtils.showAPIError(mBaseActivity, getString(R.string.no_network_connection));
        }
    }

    private void showAlerts() {
        mAlertListView.setAdapter(new CurfewAlertAdapter(mBaseActivity, mAlerts, this));
        mNoAlertsText.setVisibility(mAlerts.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.add_curfew_alert) {
            ArrayList<String> alertNames = new ArrayList<String>();
            for (CurfewAlertsResponse alert : mAlerts) {
                // An alert without schedules adds no name. Otherwise its first schedule's name is
                // taken, so the new-alert form gets one name for each named alert.
                if (alert.getSchedules() != null && !alert.getSchedules().isEmpty()) {
                    alertNames.add(alert.getSchedules().get(0).getName());
                }
            }
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("alertNameList", alertNames);
            Fragment fragment = new NewCurfewAlertFragment();
            fragment.setArguments(bundle);
            mBaseActivity.setFragment(fragment, "");
        }
    }

    /**
     * Sends the alert back with its first schedule enabled or disabled.
     */
    @Override
    public void onSwitchHandled(boolean isReminderSet, int clickedPosition) {
        if (AppConstants.isDemoMode) {
            mBaseActivity.showProgressForDemo(getString(R.string.saving_changes));
            return;
        }
        try {
            // The stored alert is copied by re-parsing its text, so adding the pin and changing
            // the switch leave mAlertsJson untouched until the reload replaces it. A position
            // outside the array throws a JSONException, which is caught, and nothing is sent.
            JSONObject alert = new JSONObject(mAlertsJson.getJSONObject(clickedPosition).toString());
            alert.put("pin", "1234");
            JSONArray schedules = alert.optJSONArray("schedules");
            if (schedules != null && schedules.length() > 0) {
                // Only the first schedule's enable flag follows the switch. For example, an alert
                // with serviceRequestId "a1" and schedules [{"enable":true}] that is switched off
                // is sent to "a1" with enable false and the pin added.
                schedules.getJSONObject(0).put("enable", isReminderSet);
            }
            // optString gives an empty id when the alert has no serviceRequestId.
            new UpdateCurfewAlertTask(alert, alert.optString("serviceRequestId")).execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A tapped row can be deleted after confirmation.
     */
    @Override
    public void onItemSelected(final int clickedPosition) {
        AppUtils.showDialog(mBaseActivity, "", getString(R.string.delete_alert_message), new DialogHandlerInterface() {
            @Override
            public void okClicked() {
                // Demo mode is checked only after the user has confirmed the delete.
                if (AppConstants.isDemoMode) {
                    mBaseActivity.showProgressForDemo(getString(R.string.saving_changes));
                } else {
                    // The alert id is read when the delete is confirmed, from the array held at
                    // that moment, at the same row position.
                    new DeleteCurfewAlertTask(mAlertsJson.optJSONObject(clickedPosition).optString("serviceRequestId")).execute();
                }
            }

            @Override
            public void cancelClicked() {
            }
        });
    }

    public class GetCurfewAlertsTask extends AlertListTask {

        GetCurfewAlertsTask() {
            super(CurfewAlertFragment.this, mBaseActivity);
        }

        @Override
        protected APIResponse request() {
            return mSettingsManager.getCurfewAlertRequest(accountId, vin);
        }

        @Override
        protected void received(JSONArray alerts) {
            mAlertsJson = alerts;
            // Gson parses the same array text, so the objects line up with mAlertsJson. The
            // fixed-size list from Arrays.asList is copied into an ArrayList.
            mAlerts = new ArrayList<CurfewAlertsResponse>(Arrays.asList(new GsonBuilder().create().fromJson(mAlertsJson.toString(), CurfewAlertsResponse[].class)));
        }

        @Override
        protected void show() {
            showAlerts();
        }
    }

    public class UpdateCurfewAlertTask extends AsyncTask<Void, APIResponse, APIResponse> {
        private final JSONObject requestJson;
        private final String alertId;

        private UpdateCurfewAlertTask(JSONObject requestJson, String alertId) {
            this.requestJson = requestJson;
            this.alertId = alertId;
        }

        @Override
        public void onPreExecute() {
            AppUtils.displayAutoDismissProgressDialog(mBaseActivity);
        }

        @Override
        public APIResponse doInBackground(Void... params) {
            // The body is the whole alert with its changed schedule, sent to that alert's id.
            return mSettingsManager.updateCurfewAlertRequest(requestJson, alertId, accountId, vin);
        }

        @Override
        public void onPostExecute(APIResponse response) {
            onChangeDone(response);
        }
    }

    public class DeleteCurfewAlertTask extends AsyncTask<Void, APIResponse, APIResponse> {
        private final String alertId;

        private DeleteCurfewAlertTask(String alertId) {
            this.alertId = alertId;
        }

        @Override
        public void onPreExecute() {
            AppUtils.displayAutoDismissProgressDialog(mBaseActivity);
        }

        @Override
        public APIResponse doInBackground(Void... params) {
            // A delete sends no body, only the alert id.
            return mSettingsManager.deleteCurfewAlert(null, alertId, accountId, vin);
        }

        @Override
        public void onPostExecute(APIResponse response) {
            onChangeDone(response);
        }
    }

    /**
     * After a change the list is loaded again, so it shows the server's state either way.
     */
    private void onChangeDone(APIResponse response) {
        AppUtils.dismissProgressDialog();
        // If the fragment has left its activity, or no response came, nothing is shown and no
        // reload starts.
        if (!isAdded() || response == null) {
            return;
        }
        if (response.isSuccess()) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.alert_update_message));
        } else {
            AppUtils.handleResponseError(mBaseActivity, response);
        }
        new GetCurfewAlertsTask().execute();
    }
}
