/*
 * Shows a list of maps and navigation options, taking the row labels from a string array chosen by
 * the stored model year. A tap is matched by its label against localized strings and opens the
 * route planner, the vehicle locator, EV reports or range insights. Demo mode blocks each of
 * these, and a connection is needed. The route planner path runs GetRoutePlannerStatus: it shows a
 * progress dialog, fetches the status in the background, and then opens the prepared
 * WebViewFragment or shows an alert. Getetoken fetches a route-planner token for the stored VIN
 * through the shared fields mGetRoutePlanner and VIN, and routes errors by code.
 */
package com.ralrovex.android.nissan_NCI.MapsAndNavigation;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan_NCI.AppConstants;
import com.ralrovex.android.nissan_NCI.BaseActivity;
import com.ralrovex.android.nissan_NCI.HomeScreen.Adapters.HelpAdapter;
import com.ralrovex.android.nissan_NCI.HomeScreen.HomeScreenActivity;
import com.ralrovex.android.nissan_NCI.TorneVioApplication;
import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.RangeInsight.RangeInsight;
import com.ralrovex.android.nissan_NCI.SocReport.SOCReport;
import com.ralrovex.android.nissan_NCI.Utilities.AnalyticsData;
import com.ralrovex.android.nissan_NCI.Utilities.AppUtils;
import com.ralrovex.android.nissan_NCI.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.ProfileManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Managers.VehicleControlManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class MapsNavigationFragment extends Fragment {

    /**
     * Host activity, resolved as HomeScreenActivity or MapsAndNavigationActivity; it drives the
     * app bar, the dialogs and the string lookups.
     */
    private BaseActivity mBaseActivity;
    private ListView mMapsListView;
    private ArrayList<String> mMapList;
    private ProfileManager mProfileManager;
    private MapsAndNavigationActivity mMapsNavigation;
    /**
     * Created in onCreateView and given its arguments only when the route planner status comes
     * back as "Y".
     */
    private WebViewFragment mWebFragment;
    /**
     * Written by Getetoken on the background thread and read back in its onPostExecute.
     */
    private APIResponse mGetRoutePlanner;
    private SecurePreferences preferences;
    /**
     * Holds the "parameteracon" value from the token response; it starts as an empty string.
     */
    public String eToken = "";
    private String VIN;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is expected to be one of the two activity types, because adjustFontScale is
        // called on the resolved activity.
        if (getActivity() instanceof HomeScreenActivity) {
            mBaseActivity = (HomeScreenActivity) getActivity();
        } else if (getActivity() instanceof MapsAndNavigationActivity) {
            mBaseActivity = (MapsAndNavigationActivity) getActivity();
        }

        mBaseActivity.adjustFontScale(context.getResources().getConfiguration());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.maps_navigation_fragment, container, false);
        mMapsListView = (ListView) view.findViewById(R.id.maps_list);
        mWebFragment =  new WebViewFragment();
        if (getActivity() instanceof HomeScreenActivity) {
            mBaseActivity = (HomeScreenActivity) getActivity();
        } else if (getActivity() instanceof MapsAndNavigationActivity) {
            mBaseActivity = (MapsAndNavigationActivity) getActivity();
        }

        mBaseActivity.initAppBar(true, false, false, false, false, false, true);
        mBaseActivity.setTitle(getString(R.string.maps_navigation_title));
        mBaseActivity.showAppBar();

        preferences = SecurePreferences.getInstance(getContext());
        // A model year below 2016, for example 2015, selects the reduced array; 2016 or later
        // selects the full one. parseInt fails on a missing or non-numeric value.
        int modal = Integer.parseInt(preferences.getString(Utils.MODEL_YEAR));

        List<String> mapList;
            if(modal < 2016){
                mapList =  Arrays.asList(getResources().getStringArray(R.array.maps_array_below2016));
            } else {
                mapList = Arrays.asList(getResources().getStringArray(R.array.maps_array));
            }
        // Arrays.asList gives a fixed-size view of the resource array, so the labels are copied
        // into a modifiable list for the adapter.
        mMapList = new ArrayList<String>(mapList);

        HelpAdapter adapter = new HelpAdapter(getActivity(), mMapList);
        mMapsListView.setAdapter(adapter);
        mProfileManager =new ProfileManager(mMapsNavigation);
        mMapsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                AnalyticsData analytics = new AnalyticsData(getActivity());
                // The tapped row's label is compared case-insensitively with localized strings, so
                // the matching follows the current locale.
                String modelName = parent.getItemAtPosition(position).toString();


                // Demo mode shows a dialog instead. When online, the status task runs on
                // THREAD_POOL_EXECUTOR, so it does not queue behind other AsyncTasks on the serial
                // executor. Offline, a network alert is shown.
                if (modelName.equalsIgnoreCase(mBaseActivity.getString(R.string.plan_your_route))) {
                    if (AppConstants.isDemoMode) {
                        AppUtils.callEVDialog(mBaseActivity, mBaseActivity.getString(R.string.app_name), mBaseActivity.getString(R.string.my_profile_demo_mode));
                    } else {
                        if (AppUtils.isOnline(getActivity())) {
                            new GetRoutePlannerStatus().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                        else{
                            AppUtils.showNetworkAlert(getActivity(),getString(R.string.internet_connection_error));
                        }
                    }
                } else if (modelName.equalsIgnoreCase(mBaseActivity.getString(R.string.vehicle_loc))) {
                    if (AppConstants.isDemoMode) {
                        AppUtils.callEVDialog(mBaseActivity, mBaseActivity.getString(R.string.app_name), mBaseActivity.getString(R.string.my_profile_demo_mode));
                    } else {
                        // The cast below requires the host to be MapsAndNavigationActivity,
                        // because setFragment is reached through that type.
                        if (AppUtils.isOnline(getActivity())) {
                            ((MapsAndNavigationActivity) getActivity()).setFragment(new VehicleLocatorFragment(),"");

                            // The tap is recorded in analytics only after the locator fragment has
                            // been set.
                            analytics.actionTrack(getString(R.string.maps_navigation_small), getString(R.string.button_mn) + getString(R.string.vehicle_locator_small), getString(R.string.vehicle_locator_small), getString(R.string.maps_navigation_small) + getString(R.string.dot) + getString(R.string.vehicle_locator_small) + getString(R.string.dot) + getString(R.string.vehicle_locator_small), getString(R.string.button_tapped));
                        }
                        else{
                            AppUtils.showNetworkAlert(getActivity(),getString(R.string.internet_connection_error));
                        }
                    }

                } else if (modelName.equalsIgnoreCase(mBaseActivity.getResources().getString(R.string.ev_reports))){
                    // These two entries use the common alert in demo mode and the no-network
                    // message, unlike the route planner and locator entries.
                    if (AppConstants.isDemoMode) {
                        AppUtils.showCommonAlert(mBaseActivity, mBaseActivity.getString(R.string.my_profile_demo_mode));
                    } else {
                        if (AppUtils.isOnline(getActivity())) {
                            ((MapsAndNavigationActivity) getActivity()).setFragment(new SOCReport(),"");
                        }
                        else{
                            AppUtils.showNetworkAlert(getActivity(),getString(R.string.no_network_connection));
                        }
                    }

                } else if (modelName.equalsIgnoreCase(mBaseActivity.getResources().getString(R.string.range_insights))){
                    if (AppConstants.isDemoMode) {
                        AppUtils.showCommonAlert(mBaseActivity, mBaseActivity.getString(R.string.my_profile_demo_mode));
                    } else {
                        if (AppUtils.isOnline(getActivity())) {
                            ((MapsAndNavigationActivity) getActivity()).setFragment(new RangeInsight(),"");
                        }
                        else{
                            AppUtils.showNetworkAlert(getActivity(),getString(R.string.no_network_connection));
                        }
                    }

                }

            }
        });


        return view;

    }

    @Override
    public void onResume() {
        super.onResume();
        // The host reference is refreshed on each resume; an unknown host type returns early and
        // leaves the previous value in place.
        if (getActivity() instanceof HomeScreenActivity) {
            mBaseActivity = (HomeScreenActivity) getActivity();
        } else if (getActivity() instanceof MapsAndNavigationActivity) {
            mBaseActivity = (MapsAndNavigationActivity) getActivity();
        } else {
            return;
        }
    }

//******************************* To launch Route Planner ********************************************//


    public class GetRoutePlannerStatus extends AsyncTask<Void, APIResponse, APIResponse> {
        /**
         * The constructor is private, so only this fragment's own code can create the task.
         */
        private GetRoutePlannerStatus() {
        }

        @Override
        public APIResponse doInBackground(Void... voids) {
            AppUtils.fetchVINFromPrefs(getContext());
            VehicleControlManager vehicleControlManager = new VehicleControlManager(getContext());
            // Runs off the main thread; the APIResponse returned here is handed to onPostExecute
            // on the main thread.
            return vehicleControlManager.getRoutePlannerStatus();
        }

        @Override
        public void onPostExecute(APIResponse result) {
            // The dialog shown in onPreExecute is dismissed before any branch, so it closes on
            // every outcome.
            AppUtils.dismissProgressDialog();

            APIResponse routePlannerStatus = result;
            Object responseValue = routePlannerStatus.getResponseValue();
            // An unsuccessful result gives no message here. On success a value of "Y" in any case,
            // for example "y", opens the web view; any other value shows the route planner alert.
            // Exceptions are only printed.
            if (routePlannerStatus.isSuccess()) {
                try {
                    String statusFlag = routePlannerStatus.getResponseValue().toString();

                    if (statusFlag != null && statusFlag.equalsIgnoreCase("Y")) {
                        Bundle args = new Bundle();
                        args.putString("screenTitle", getString(R.string.route_planner_title));
                        mWebFragment.setArguments(args);
                        ((MapsAndNavigationActivity)getActivity()).setFragment(mWebFragment,"");
                    } else {
                        AppUtils.showCommonAlert(mBaseActivity, mBaseActivity.getString(R.string.journeyplanner_msg));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onPreExecute() {
            // Runs on the main thread before the background call and shows the progress dialog
            // over the host activity.
            AppUtils.displayProgressDialog(mBaseActivity);
        }
    }

    //******************************* To call routeplanner API. ********************************************//

    public class Getetoken extends AsyncTask<Void, APIResponse, APIResponse> {

        @Override
        public APIResponse doInBackground(Void... voids) {
            // The VIN is cached in the fragment field, and the response is kept in
            // mGetRoutePlanner as well as returned, so the post step can read either.
            VIN = fetchVINFromPrefs();
            mGetRoutePlanner = mProfileManager.getEtokenRoutePlanner(VIN);
            return mGetRoutePlanner;


        }

        @Override
        public void onPostExecute(APIResponse result) {
            AppUtils.dismissProgressDialog();

            if (mGetRoutePlanner != null && mGetRoutePlanner.isSuccess()) {
                try {
                    System.out.println("ResponseVIN" + VIN);
                    // The response value is parsed as JSON; optString yields an empty string when
                    // the key is absent.
                    JSONObject jsonObject = new JSONObject(mGetRoutePlanner.getResponseValue());
                    eToken = jsonObject.optString("parameteracon");
                    if (eToken == null) {
                        Toast.makeText(getActivity(), "token :null!!", Toast.LENGTH_SHORT).show();
                    }
                    // An empty response value shows a failure toast.
                    if (result.getResponseValue().isEmpty()) {
                        Toast.makeText(getActivity(), "Failure!!", Toast.LENGTH_SHORT).show();
                    } else {
                        String request = result.getResponseValue().toString();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            } else if (!result.isSuccess() && getActivity() instanceof MapsAndNavigationActivity) {
                int errorCode = result.getErrorCode();
                String errorMessage = result.getErrorMessage();
                if(errorMessage.equalsIgnoreCase(getString(R.string.network_alert_message))){
                    AppUtils.showNetworkAlert(mMapsNavigation, errorMessage);
                }else if (errorCode == 401) {


                    if (errorMessage.equalsIgnoreCase("ForceUpdate")) {
                        AppUtils.ForceUpdateDialog(mMapsNavigation, "Homescreen");
                    } else {
                        AppConstants.isFirstTimeLogin=true;
                        Toast.makeText(mMapsNavigation, R.string.session_expired, Toast.LENGTH_SHORT).show();
                        mMapsNavigation.navigateToLoginScreen();
                    }
                } else if (errorCode == 2001) {
                    Utils.setShouldHideDrawerLayout(true);
                    ((TorneVioApplication) mMapsNavigation.getApplicationContext()).setSvlStatus(true);
                    mMapsNavigation.navigateToHomeScreen(result.getResponseValue().toString());
                } else {
                    AppUtils.showAPIError(mMapsNavigation, errorMessage);
                }
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The progress dialog is shown on the main thread before the token request starts.
            AppUtils.displayProgressDialog(getActivity());
        }


    }

    /**
     * Reads USER_VIN from secure preferences and stores it in the shared VIN field before
     * returning it.
     */
    private String fetchVINFromPrefs(){
        preferences = SecurePreferences.getInstance(getContext());
        VIN = preferences.getString(Utils.USER_VIN);

        return VIN;
    }
}
