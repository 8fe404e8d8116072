/*
 * Keeps the vehicle's speed alerts in mAlertsJson and draws them through the inner
 * SpeedAlertAdapter; showAlerts swaps in a fresh adapter and shows the empty-list text when the
 * array is empty. onCreateView reads the VIN, account id and views those steps need, and draws
 * once; onResume then refreshes. In demo mode it only redraws, online it runs GetSpeedAlertsTask,
 * which gives AlertListTask the request, the step that stores the reply array and the redraw, and
 * offline it shows an error.
 */
package com.ralrovex.android.nissan_NCI.Settings;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan_NCI.AppConstants;
import com.ralrovex.android.nissan_NCI.BaseActivity;
import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.Utilities.AppUtils;
import com.ralrovex.android.nissan_NCI.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.SettingsManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

/**
 * Lists the vehicle's speed alerts. A tap on a row opens AddSpeedAlertFragment to edit (or delete)
 * that alert, and "add" opens it blank. The list reply is a JSON array of alerts, each with
 * "serviceRequestId", "inVehicleWarning", "schedules" and "speedThreshold".
 */
public class SpeedAlertFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Cast in onAttach, so a host that is not a BaseActivity fails there with ClassCastException.
     */
    private BaseActivity mBaseActivity;
    private SettingsManager mSettingsManager;
    private String vin;
    private String accountId;
    private ListView mAlertListView;
    private TextView mNoAlertsText;
    /**
     * Starts empty so the first draw shows the no-alerts text; each fetched reply replaces it
     * whole.
     */
    private JSONArray mAlertsJson = new JSONArray();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mBaseActivity = (BaseActivity) context;
        mBaseActivity.adjustFontScale(context.getResources().getConfiguration());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.speed_alert_fragment, container, false);
        mBaseActivity.initAppBar(true, false, false, false, false, false);
        mBaseActivity.setTitle(getString(R.string.speed_alerts_title));
        SecurePreferences preferences = SecurePreferences.getInstance(getContext());
        vin = preferences.getString(Utils.USER_VIN);
        accountId = preferences.getString(Utils.ACCOUNT_ID);
        mSettingsManager = new SettingsManager(mBaseActivity);

        mAlertListView = (ListView) view.findViewById(R.id.speed_alert_list);
        mNoAlertsText = (TextView) view.findViewById(R.id.speed_no_alerts);
        view.findViewById(R.id.add_new_alert).setOnClickListener(this);
        mAlertListView.setOnItemClickListener(this);
        // Draws whatever mAlertsJson holds before any fetch, so the list is set even while
        // onResume is loading.
        showAlerts();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on first display and again on return from the edit screen.
        if (AppConstants.isDemoMode) {
            // Demo mode sends no request and redraws the array already held.
            showAlerts();
        } else if (AppUtils.isOnline(mBaseActivity)) {
            new GetSpeedAlertsTask().execute();
        } else {
            AppUtils.showAPIError(mBaseActivity, getString(R.string.no_network_connection));
        }
    }

    private void showAlerts() {
        // The adapter reads mAlertsJson itself at draw time, so a new one is enough to show a
        // replaced array.
        mAlertListView.setAdapter(new SpeedAlertAdapter());
        mNoAlertsText.setVisibility(mAlertsJson.length() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.add_new_alert) {
            // No arguments, so the edit screen opens blank.
            mBaseActivity.setFragment(new AddSpeedAlertFragment(), "");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // The row position is the array index; the alert is passed as JSON text because a Bundle
        // cannot hold a JSONObject.
        bundle.putString("speed_alert_selected", mAlertsJson.optJSONObject(position).toString());
        Fragment fragment = new AddSpeedAlertFragment();
        fragment.setArguments(bundle);
        mBaseActivity.setFragment(fragment, "");
    }

    /**
     * A row: the first schedule's name and the threshold with its unit.
     */
    private class SpeedAlertAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mAlertsJson.length();
        }

        @Override
        public JSONObject getItem(int position) {
            return mAlertsJson.optJSONObject(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView when the list offers one; both texts are set on every call since
            // a recycled row shows another alert.
            View row = convertView != null ? convertView : LayoutInflater.from(mBaseActivity).inflate(R.layout.speed_alert_item_row, parent, false);
            JSONObject alert = getItem(position);
            JSONArray schedules = alert.optJSONArray("schedules");
            // Missing parts show empty: no schedules gives an empty name, no speedThreshold an
            // empty threshold. Any unit other than MPH, in any case, shows as km/h, e.g. value
            // "70" with type "mph" gives "70 MPH" and with type "KPH" gives "70 km/h".
            JSONObject threshold = alert.optJSONObject("speedThreshold");
            ((TextView) row.findViewById(R.id.tv_alert_name)).setText(schedules != null && schedules.length() > 0 ? schedules.optJSONObject(0).optString("name") : "");
            ((TextView) row.findViewById(R.id.tv_speed_threshold)).setText(threshold == null ? ""
                    : threshold.optString("value") + " " + ("MPH".equalsIgnoreCase(threshold.optString("type")) ? "MPH" : "km/h"));
            return row;
        }
    }

    public class GetSpeedAlertsTask extends AlertListTask {

        GetSpeedAlertsTask() {
            super(SpeedAlertFragment.this, mBaseActivity);
        }

        @Override
        protected APIResponse request() {
            // Account id comes before VIN in this call.
            return mSettingsManager.getSpeedAlertRequest(accountId, vin);
        }

        @Override
        protected void received(JSONArray alerts) {
            mAlertsJson = alerts;
        }

        @Override
        protected void show() {
            showAlerts();
        }
    }
}
