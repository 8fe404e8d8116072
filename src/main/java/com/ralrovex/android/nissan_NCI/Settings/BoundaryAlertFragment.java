/*
 * Shows the vehicle's boundary alerts and lets the user switch each one on or off, or add a new
 * one. GetBoundaryAlertsTask fetches the list, and its reply fills two parallel lists: the raw
 * JSON array, kept for the zone ids, and the Drivezone objects that Gson builds from it for the
 * adapter. A switch change looks up its zone's index in the Drivezone list and reads the id at the
 * same index in the JSON array. It then runs ChangeBoundaryAlertTask, which reloads the list
 * afterwards. The list is also reloaded when the fragment is shown again after the geofence form,
 * and in demo mode nothing is fetched or sent.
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
import com.ralrovex.android.nissan_NCI.HomeScreen.Adapters.BoundaryAlertAdapter;
import com.ralrovex.android.nissan_NCI.Objects.Drivezone;
import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.Utilities.AppUtils;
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
 * Lists the vehicle's boundary alerts (drive zones). A row's switch activates or deactivates its
 * zone, and "add" opens the geofence form over this list. The list reply is a JSON array of
 * zones, each with "id", "onDeviceStatus", "schedules" and its circle or rectangle.
 */
public class BoundaryAlertFragment extends Fragment implements BoundaryAlertAdapter.switchHandler, View.OnClickListener {

    private BaseActivity mBaseActivity;
    private SettingsManager mSettingsManager;
    private String vin;
    private String accountId;
    private ListView mZoneListView;
    private TextView mNoZonesText;
    /**
     * The zones as received, in list order, for their ids.
     */
    private JSONArray mZonesJson = new JSONArray();
    /**
     * Built from mZonesJson in the same order, so an index into one list is valid for the other.
     * received replaces both lists together.
     */
    private List<Drivezone> mZones = new ArrayList<Drivezone>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mBaseActivity = (BaseActivity) context;
        mBaseActivity.adjustFontScale(context.getResources().getConfiguration());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.boundary_alert, container, false);
        setAppBar();
        SecurePreferences preferences = SecurePreferences.getInstance(getContext());
        vin = preferences.getString(Utils.USER_VIN);
        accountId = preferences.getString(Utils.ACCOUNT_ID);
        mSettingsManager = new SettingsManager(mBaseActivity);

        mZoneListView = (ListView) view.findViewById(R.id.boundary_alert_list);
        mNoZonesText = (TextView) view.findViewById(R.id.boundary_no_alerts);
        TextView addZone = (TextView) view.findViewById(R.id.add_boundary_alert);
        mNoZonesText.setText(getString(R.string.boundary_list_error));
        addZone.setText(getString(R.string.add_new_alert_bound));
        addZone.setOnClickListener(this);
        // The list held so far is shown at once, so on first display it is empty and the no-zones
        // text appears. The reply then replaces it.
        showZones();
        loadZones();
        return view;
    }

    private void setAppBar() {
        mBaseActivity.initAppBar(true, false, false, false, false, false);
        mBaseActivity.setTitle(getString(R.string.boundary_alerts_title));
    }

    /**
     * The geofence form is added over this list and hides it; when it goes, the list is shown
     * again and reloaded so a new zone appears.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            setAppBar();
            loadZones();
        }
    }

    private void loadZones() {
        // In demo mode no request is made, and the list keeps whatever it already holds.
        if (AppConstants.isDemoMode) {
            return;
        }
        if (AppUtils.isOnline(mBaseActivity)) {
            new GetBoundaryAlertsTask().execute();
        } else {
            AppUtils.showAPIError(mBaseActivity, getString(R.string.no_network_connection));
        }
    }

    private void showZones() {
        mZoneListView.setAdapter(new BoundaryAlertAdapter(mBaseActivity, mZones, this));
        // The no-zones text is visible only while the list is empty.
        mNoZonesText.setVisibility(mZones.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.add_boundary_alert) {
            mBaseActivity.setFragment(new BoundaryAlertGeofenceFragment(), "BoundaryAlertGeofenceFragment");
        }
    }

    @Override
    public void onSwitchHandled(boolean isChecked, Drivezone drivezone) {
        if (AppConstants.isDemoMode) {
            mBaseActivity.showProgressForDemo(getString(R.string.saving_changes));
            return;
        }
        // indexOf looks for the row's object in mZones, the same list the adapter was given. If it
        // is not found, the index is -1, optJSONObject returns null and nothing is sent.
        JSONObject zone = mZonesJson.optJSONObject(mZones.indexOf(drivezone));
        if (zone != null) {
            new ChangeBoundaryAlertTask(isChecked, zone.optString("id")).execute();
        }
    }

    public class GetBoundaryAlertsTask extends AlertListTask {

        GetBoundaryAlertsTask() {
            super(BoundaryAlertFragment.this, mBaseActivity);
        }

        @Override
        protected APIResponse request() {
            return mSettingsManager.getboundaryalertsrequest(accountId, vin);
        }

        @Override
        protected void received(JSONArray alerts) {
            mZonesJson = alerts;
            // Gson parses the same array text into Drivezone objects, so they line up with
            // mZonesJson. The fixed-size list from Arrays.asList is copied into an ArrayList.
            mZones = new ArrayList<Drivezone>(Arrays.asList(new GsonBuilder().create().fromJson(mZonesJson.toString(), Drivezone[].class)));
        }

        @Override
        protected void show() {
            showZones();
        }
    }

    /**
     * Activates (POST update/{id}) or deactivates (DELETE fences/deActivate/{id}) one zone, then
     * reloads the list.
     */
    public class ChangeBoundaryAlertTask extends AsyncTask<Void, APIResponse, APIResponse> {
        private final boolean activate;
        private final String fenceId;

        private ChangeBoundaryAlertTask(boolean activate, String fenceId) {
            this.activate = activate;
            this.fenceId = fenceId;
        }

        @Override
        public void onPreExecute() {
            AppUtils.displayAutoDismissProgressDialog(mBaseActivity);
        }

        @Override
        public APIResponse doInBackground(Void... params) {
            JSONObject requestJson = new JSONObject();
            try {
                requestJson.put("pin", "1234");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The switch state picks the call: checked activates and unchecked deactivates. Both
            // calls take the same body and the zone id.
            if (activate) {
                return mSettingsManager.activateBoundaryAlertRequest(requestJson, fenceId, accountId, vin);
            }
            return mSettingsManager.deActivateBoundaryAlertRequest(requestJson, fenceId, accountId, vin);
        }

        @Override
        public void onPostExecute(APIResponse response) {
            AppUtils.dismissProgressDialog();
            // If the fragment has left its activity, or no response came, nothing is shown and the
            // list is not reloaded.
            if (!isAdded() || response == null) {
                return;
            }
            if (response.isSuccess()) {
                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.alert_update_message));
            } else {
                AppUtils.handleResponseError(mBaseActivity, response);
            }
            // The list is reloaded after success and failure alike, so each switch ends up showing
            // the server's state rather than the tap.
            new GetBoundaryAlertsTask().execute();
        }
    }
}
