/*
 * Collects a name, an address and a radius for a new circular boundary alert, and sends them with
 * CreateBoundaryAlertTask. The seek bar drives mRadius and the label beside it. The unit,
 * kilometres or miles, comes from the stored distance-unit preference and is read once when the
 * view is created. On Save the name is checked first, then demo mode and connectivity; only after
 * that does prepareRequest build the request, taking the circle centre from the vehicle location
 * stored in the local database. On success a dialog is shown, and dismissing it backs out of the
 * form.
 */
package com.ralrovex.android.nissan_NCI.Settings;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan_NCI.AppConstants;
import com.ralrovex.android.nissan_NCI.BaseActivity;
import com.ralrovex.android.nissan_NCI.Database.DatabaseHelper;
import com.ralrovex.android.nissan_NCI.Objects.MyCarFinder;
import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.Utilities.AppUtils;
import com.ralrovex.android.nissan_NCI.Utils;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.DecimalFormat;
import java.util.Locale;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.SettingsManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

/**
 * Form for a new boundary alert: a name, an address and a radius (0.25 to 5.00 in the distance
 * unit chosen in settings) around the vehicle's last located position. Done creates the zone;
 * after the success message the form closes and the list underneath shows again.
 */
public class BoundaryAlertGeofenceFragment extends Fragment implements View.OnClickListener {

    /**
     * Formats the radius for display with two decimals in the default locale, so the separator may
     * be a comma. The request uses its own US-locale format.
     */
    private final DecimalFormat radiusFormat = new DecimalFormat("0.00");

    private BaseActivity mBaseActivity;
    private SecurePreferences preferences;
    private SettingsManager mSettingsManager;
    private EditText mNameEdit;
    private EditText mAddressEdit;
    private TextView mRadiusText;
    /**
     * Starts at 0.25, the value for seek bar progress 0, so the first label matches the bar before
     * it is moved.
     */
    private double mRadius = 0.25;
    private boolean isKilometres;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mBaseActivity = (BaseActivity) context;
        mBaseActivity.adjustFontScale(context.getResources().getConfiguration());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.boundary_alert_geofence, container, false);
        preferences = SecurePreferences.getInstance(getContext());
        mSettingsManager = new SettingsManager(mBaseActivity);
        // Any stored unit other than the kilometre constant, including none, means miles.
        isKilometres = Utils.KILOMETER_UNIT.equalsIgnoreCase(preferences.getString(Utils.DISTANCE_UNIT));
        mBaseActivity.initAppBar(true, false, false, true, false, false);
        mBaseActivity.setTitle(getString(R.string.add_new_alert_bound));
        // The Save button is in the activity's app bar, not in this fragment's layout, so it is
        // found through the activity.
        TextView doneButton = (TextView) mBaseActivity.findViewById(R.id.done);
        doneButton.setText(getString(R.string.save));
        doneButton.setOnClickListener(this);

        mNameEdit = (EditText) view.findViewById(R.id.boundary_name);
        mAddressEdit = (EditText) view.findViewById(R.id.boundary_address);
        mRadiusText = (TextView) view.findViewById(R.id.boundary_radius_value);
        mNameEdit.setHint(getString(R.string.alert_name));
        mAddressEdit.setHint(getString(R.string.boundary_address_hint));
        ((TextView) view.findViewById(R.id.boundary_radius_label)).setText(getString(R.string.boundary_radius_label));
        SeekBar radiusSeekBar = (SeekBar) view.findViewById(R.id.boundary_radius_seekbar);
        // Progress counts hundredths above the 0.25 minimum, as on the valet alert screen.
        radiusSeekBar.setMax(475);
        radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // For example, progress 0 gives (0 + 25) / 100.0 = 0.25, progress 100 gives 1.25
                // and the maximum of 475 gives 5.00.
                mRadius = (progress + 25) / 100.0;
                showRadius();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        showRadius();
        return view;
    }

    private void showRadius() {
        mRadiusText.setText(radiusFormat.format(mRadius) + (isKilometres ? " km" : " mi"));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.done) {
            String name = mNameEdit.getText().toString().trim();
            // Only the name is required. An empty address is sent as an empty addressLine1.
            if (name.isEmpty()) {
                AppUtils.showCommonAlert(mBaseActivity, getString(R.string.boundary_name_validation));
            } else if (AppConstants.isDemoMode) {
                mBaseActivity.showProgressForDemo(getString(R.string.saving_changes));
            } else if (!AppUtils.isOnline(mBaseActivity)) {
                AppUtils.showAPIError(mBaseActivity, getString(R.string.no_network_connection));
            } else {
                try {
                    // A JSONException while building the request stops the send, and the form
                    // stays open.
                    new CreateBoundaryAlertTask(prepareRequest(name, mAddressEdit.getText().toString().trim())).execute();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds {"pin","inVehicleWarning":false,"schedules":[{"name","enable":true}],
     * "circle":{"center":{"latitude","longitude","address":{"addressLine1"}},
     * "radius":{"value","unit":"MILE"|"KILOMETER"}}}. The centre is the vehicle's last position
     * found by the car finder; without one the coordinates are left out.
     */
    private JSONObject prepareRequest(String name, String address) throws JSONException {
        JSONObject schedule = new JSONObject();
        schedule.put("name", name);
        schedule.put("enable", true);
        JSONArray schedules = new JSONArray();
        schedules.put(schedule);

        JSONObject addressJson = new JSONObject();
        addressJson.put("addressLine1", address);
        JSONObject center = new JSONObject();
        // SQLCipher's native libraries are loaded before the encrypted database is opened.
        SQLiteDatabase.loadLibs(mBaseActivity);
        MyCarFinder lastPosition = DatabaseHelper.getDBInstance(mBaseActivity)
                .queryVehlocRecords(preferences.getString(Utils.USER_VIN), preferences.getString(Utils.USER_NAME));
        // Both coordinates must be present; otherwise the centre carries only the address.
        if (lastPosition != null && lastPosition.getLatitude() != null && lastPosition.getLongitude() != null) {
            // Latitude and longitude are stored as text and sent as numbers.
            center.put("latitude", Double.parseDouble(lastPosition.getLatitude()));
            center.put("longitude", Double.parseDouble(lastPosition.getLongitude()));
        }
        center.put("address", addressJson);
        JSONObject radius = new JSONObject();
        // The radius value is sent as a string with a dot separator whatever the device locale,
        // for example "1.25", and the unit names match isKilometres.
        radius.put("value", String.format(Locale.US, "%.2f", mRadius));
        radius.put("unit", isKilometres ? "KILOMETER" : "MILE");
        JSONObject circle = new JSONObject();
        circle.put("center", center);
        circle.put("radius", radius);

        JSONObject request = new JSONObject();
        request.put("pin", "1234");
        request.put("inVehicleWarning", false);
        request.put("schedules", schedules);
        request.put("circle", circle);
        return request;
    }

    public class CreateBoundaryAlertTask extends AsyncTask<Void, APIResponse, APIResponse> {
        private final JSONObject requestJson;

        private CreateBoundaryAlertTask(JSONObject requestJson) {
            this.requestJson = requestJson;
        }

        @Override
        public void onPreExecute() {
            AppUtils.displayAutoDismissProgressDialog(mBaseActivity);
        }

        @Override
        public APIResponse doInBackground(Void... params) {
            return mSettingsManager.createBoundaryAlertRequest(requestJson,
                    preferences.getString(Utils.ACCOUNT_ID), preferences.getString(Utils.USER_VIN));
        }

        @Override
        public void onPostExecute(APIResponse response) {
            AppUtils.dismissProgressDialog();
            // If the form has left its activity, or no response came, nothing is shown.
            if (!isAdded() || response == null) {
                return;
            }
            if (response.isSuccess()) {
                AppUtils.showAlertWithListner(mBaseActivity, getString(R.string.success), getString(R.string.alert_update_message))
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                // The dismiss listener fires however the success dialog is closed,
                                // so the form always backs out after a successful save.
                                mBaseActivity.onBackPressed();
                            }
                        });
                return;
            }
            // On failure the form stays open with its values, so Save can be tried again.
            AppUtils.handleResponseError(mBaseActivity, response);
        }
    }
}
