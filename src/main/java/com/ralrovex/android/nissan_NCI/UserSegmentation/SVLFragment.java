/*
 * Drives the stolen-vehicle screen. onCreateView parses the "Login" argument with Gson into a
 * vehicle list for VehicleSelectionAdapter. A tap on another vehicle starts
 * ChangeDefaultVehicleTask, which calls back into onAsyncTaskSuccess or onAsyncTaskFailure. On
 * success the new sign-in data is written to the application object and secure preferences before
 * the next fragment is chosen, so later screens read the new vehicle. preferences and
 * mVehicleAdapter are set in onCreateView and read by the click handler and the callbacks, so
 * those need the view to have been created first.
 */
package com.ralrovex.android.nissan_NCI.UserSegmentation;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.GsonBuilder;
import com.ralrovex.android.nissan_NCI.AppConstants;
import com.ralrovex.android.nissan_NCI.AsyncTasks.AsyncTaskHandler;
import com.ralrovex.android.nissan_NCI.AsyncTasks.ChangeDefaultVehicleTask;
import com.ralrovex.android.nissan_NCI.BaseActivity;
import com.ralrovex.android.nissan_NCI.HomeScreen.Adapters.VehicleSelectionAdapter;
import com.ralrovex.android.nissan_NCI.HomeScreen.HomeScreenFragmentNew;
import com.ralrovex.android.nissan_NCI.Objects.LoginResponse;
import com.ralrovex.android.nissan_NCI.Objects.Vehicles;
import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.TorneVioApplication;
import com.ralrovex.android.nissan_NCI.Utilities.AppUtils;
import com.ralrovex.android.nissan_NCI.Utils;

import java.util.ArrayList;

import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

/**
 * Shown instead of the home screen while the current vehicle is reported stolen. It gives the
 * number to call and, when the account has other vehicles, lets the user switch to one of them;
 * the switch asks the server to change the default vehicle and then opens the home screen for it.
 * Arguments: "Login", the sign-in response holding the vehicle list.
 */
public class SVLFragment extends Fragment implements AsyncTaskHandler, AdapterView.OnItemClickListener {

    private BaseActivity mBaseActivity;
    private SecurePreferences preferences;
    private VehicleSelectionAdapter mVehicleAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mBaseActivity = (BaseActivity) context;
        mBaseActivity.adjustFontScale(context.getResources().getConfiguration());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.svl_fragment, container, false);
        preferences = SecurePreferences.getInstance(getContext());
        mBaseActivity.initAppBar(false, true, false, false, false, false);
        mBaseActivity.setTitle(getString(R.string.stolen_vehicle_title));

        // The support number depends only on the stored country. "Canada", in any case, picks the
        // Canadian number; any other value, or none, picks the default one.
        final String phoneNumber = "Canada".equalsIgnoreCase(preferences.getString(Utils.COUNTRY))
                ? getString(R.string.myDetails_phoneno_canada) : getString(R.string.myDetails_phoneno_1);
        ((TextView) view.findViewById(R.id.svl_message_text)).setText(getString(R.string.svl_message));
        ((TextView) view.findViewById(R.id.svl_other_vehicles_text)).setText(getString(R.string.svl_other_vehicles));
        TextView numberText = (TextView) view.findViewById(R.id.svl_number);
        numberText.setText(AppUtils.formatPhone(phoneNumber));
        numberText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // phoneNumber is final so this listener can capture it. The raw number, not the
                // formatted display text, goes to the call dialog.
                AppUtils.callEVDialog(getActivity(), getString(R.string.report_stolen_vehicle), phoneNumber);
            }
        });

        ListView vehicleList = (ListView) view.findViewById(R.id.svl_vehicle_list);
        ArrayList<Vehicles> vehicles = new ArrayList<Vehicles>();
        // With no arguments, or no "Login" string, the list stays empty. The adapter then has zero
        // rows, and the vehicle section is hidden.
        if (getArguments() != null && getArguments().getString("Login") != null) {
            LoginResponse loginResponse = new GsonBuilder().create().fromJson(getArguments().getString("Login"), LoginResponse.class);
            if (loginResponse != null && loginResponse.getVehicles() != null) {
                vehicles.addAll(loginResponse.getVehicles());
            }
        }
        // The adapter is kept in a field because onItemClick reads the tapped vehicle back from it
        // by position.
        mVehicleAdapter = new VehicleSelectionAdapter(mBaseActivity, vehicles);
        vehicleList.setAdapter(mVehicleAdapter);
        vehicleList.setOnItemClickListener(this);
        // The list is only worth showing when there is another vehicle to switch to.
        view.findViewById(R.id.svl_vehicle_layout).setVisibility(mVehicleAdapter.getCount() > 1 ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Vehicles vehicle = mVehicleAdapter.getItem(position);
        // The comparison ignores case. Tapping the vehicle already stored as USER_VIN returns here
        // and sends no request.
        if (vehicle.getUvi().equalsIgnoreCase(preferences.getString(Utils.USER_VIN))) {
            return;
        }
        // Demo mode and a missing network are checked before any request, and both only show a
        // message. Only the last branch opens the progress dialog that the callbacks later
        // dismiss.
        if (AppConstants.isDemoMode) {
            AppUtils.showCommonAlert(mBaseActivity, getString(R.string.my_profile_demo_mode));
        } else if (!AppUtils.isOnline(mBaseActivity)) {
            AppUtils.showAPIError(mBaseActivity, getString(R.string.no_network_connection));
        } else {
            AppUtils.displayProgressDialog(mBaseActivity);
            // The task is given the tapped vehicle's uvi. This fragment is passed as the handler,
            // so the reply comes back to the callbacks below.
            new ChangeDefaultVehicleTask(this, mBaseActivity, vehicle.getUvi()).execute();
        }
    }

    /**
     * The reply is the sign-in response for the new default vehicle. A vehicle that is stolen too
     * keeps this screen, now for that vehicle; any other opens its home screen.
     */
    @Override
    public void onAsyncTaskSuccess(APIResponse response, String path) {
        // The dialog is dismissed before the isAdded check, so it is closed even when the fragment
        // has already left its host and the rest is skipped.
        AppUtils.dismissProgressDialog();
        if (!isAdded()) {
            return;
        }
        // The same raw string is parsed and then stored. LOGIN_DATA and the "Login" argument
        // therefore hold the exact reply text.
        String loginData = response.getResponseValue();
        LoginResponse loginResponse = new GsonBuilder().create().fromJson(loginData, LoginResponse.class);
        // The first vehicle in the reply becomes the new default, and every value stored below is
        // taken from it.
        Vehicles vehicle = loginResponse.getVehicles().get(0);
        TorneVioApplication application = (TorneVioApplication) mBaseActivity.getApplicationContext();
        application.setmDefaultVehicle(vehicle);
        // The full reply is stored as LOGIN_DATA, and each vehicle field under its own key, so
        // screens reading any of these keys see the switched vehicle.
        preferences.put(Utils.LOGIN_DATA, loginData);
        preferences.put(Utils.USER_VIN, vehicle.getUvi());
        preferences.put(Utils.MODEL_YEAR, vehicle.getModelyear());
        preferences.put(Utils.CAR_NICK_NAME, vehicle.getNickname());
        preferences.put("telematicsenabled", vehicle.getTelematicsenabled());

        Bundle bundle = new Bundle();
        bundle.putString("Login", loginData);
        // Either status value, in any case, keeps the stolen-vehicle flow; a null or any other
        // status counts as not stolen. For example, "stolen_nonrecovered" stays on this screen,
        // while "RECOVERED" opens the home screen.
        if (vehicle.getSvlStatus() != null && (vehicle.getSvlStatus().equalsIgnoreCase("SVL_IN_PROGRESS")
                || vehicle.getSvlStatus().equalsIgnoreCase("STOLEN_NONRECOVERED"))) {
            // svlEnabled holds the stolen vehicle's uvi here and is set to an empty string in the
            // other branch.
            preferences.put("svlEnabled", vehicle.getUvi());
            Fragment fragment = new SVLFragment();
            fragment.setArguments(bundle);
            mBaseActivity.setFragment(fragment, "");
        } else {
            preferences.put("svlEnabled", "");
            application.setSvlStatus(false);
            // The home screen gets the same Login string, plus fromSvl set to true.
            bundle.putBoolean("fromSvl", true);
            Fragment fragment = new HomeScreenFragmentNew();
            fragment.setArguments(bundle);
            mBaseActivity.setFragment(fragment, "HomeScreenFragmentNew");
        }
    }

    @Override
    public void onAsyncTaskFailure(APIResponse response, String path) {
        AppUtils.dismissProgressDialog();
        if (!isAdded()) {
            return;
        }
        String errorMessage = response.getErrorMessage();
        // A message equal to the network alert string, ignoring case, gets the network alert. A
        // null message skips this test.
        if (errorMessage != null && errorMessage.equalsIgnoreCase(getString(R.string.network_alert_message))) {
            AppUtils.showNetworkAlert(mBaseActivity, errorMessage);
        } else if (response.getErrorCode() == 401) {
            if ("ForceUpdate".equalsIgnoreCase(errorMessage)) {
                AppUtils.ForceUpdateDialog(mBaseActivity, "Homescreen");
            } else {
                AppConstants.isFirstTimeLogin = true;
                Toast.makeText(mBaseActivity, R.string.session_expired, Toast.LENGTH_SHORT).show();
                mBaseActivity.navigateToLoginScreen();
            }
        } else {
            // Every other failure shows the server's message as it is, which may be null here.
            AppUtils.showAPIError(mBaseActivity, errorMessage);
        }
    }

    /**
     * The Off callbacks are required by AsyncTaskHandler and do nothing on this screen.
     */
    @Override
    public void onAsyncTaskSuccessOff(APIResponse response, String path) {
    }

    @Override
    public void onAsyncTaskFailureOff(APIResponse response, String path) {
    }
}
