/*
 * Shows the vehicle-control menu as a list and checks each entry against the user's subscribed
 * services before handing the choice to the hosting DashboardControlActivity. onAttach and
 * onCreateView require that host activity. onCreateView builds the list, then takes the service
 * list held by the application, or starts GetUserSubscription to download it when that yields
 * nothing. The task fills subscribedList on the main thread in onPostExecute, and onItemClick
 * reads that same list on each tap, so a tap made before the download finishes finds no services
 * and shows the expiry message. Positions 0 to 6 of the list select the seven controls.
 */
package com.ralrovex.android.nissan_NCI.DashboardControls;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan_NCI.BaseActivity;
import com.ralrovex.android.nissan_NCI.TorneVioApplication;
import com.ralrovex.android.nissan_NCI.Objects.Subscription;
import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.UserSegmentation.NavigationDrawerAdapter;
import com.ralrovex.android.nissan_NCI.Utilities.AnalyticsData;
import com.ralrovex.android.nissan_NCI.Utilities.AppUtils;
import com.ralrovex.android.nissan_NCI.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.ProfileManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

/**
 * Dashboard Controls List Fragment.
 * 
 */
public class DashboardListFragment extends Fragment implements
        AdapterView.OnItemClickListener {

    /**
     * Labels for the list rows, read from the car_controls_array resource each time the view is
     * created and passed to the adapter together with controlIcons.
     */
    public String[] controlNames;
    public AnalyticsData analyticsData = new AnalyticsData(getActivity());

    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(String position);
    }

    private BaseActivity mBaseActivity;
    private SecurePreferences preferences;
    private APIResponse mGetUserSubResponse;
    private ProfileManager mProfileManager;
    private com.google.gson.Gson gson;
    // to set the Icon for the List Views Item
    public int controlIcons[] = { R.drawable.doors, R.drawable.lights,
            R.drawable.horn_lights, R.drawable.valet_alert,
            R.drawable.speed_alert, R.drawable.curfew, R.drawable.boundary_alert };

    private ListView mDashboardControlList;
    private DashboardControlActivity mDashboardControlActivity;
    private TextView mTitle;

    /**
     * Exact service names the user is subscribed to; onItemClick tests membership with contains,
     * which is case-sensitive. The list starts empty, so a fetch is triggered when nothing else
     * fills it.
     */
    private ArrayList<String> subscribedList = new ArrayList<String>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast means this fragment works only inside DashboardControlActivity; any other host
        // fails here with a ClassCastException.
        mDashboardControlActivity = (DashboardControlActivity) context;
        // Hands the current resource configuration to the activity's adjustFontScale before
        // onCreateView inflates the layout.
        mDashboardControlActivity.adjustFontScale(context.getResources()
                .getConfiguration());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.dashboard_list_fragment,
                container, false);
        ((DashboardControlActivity) getActivity()).initAppBar(true, false,
                false, false, false, false, true);
        ((DashboardControlActivity) getActivity())
                .setTitle(getString(R.string.vehicle_control_title));
        mDashboardControlList = (ListView) view.findViewById(R.id.dashboardlist);
        controlNames = getResources().getStringArray(R.array.car_controls_array);
        // Names and icons go to the adapter as parallel arrays; the icon order (doors, lights,
        // horn and lights, valet, speed, curfew, boundary) follows cases 0 to 6 of onItemClick, so
        // reordering either one breaks the mapping.
        NavigationDrawerAdapter adapter = new NavigationDrawerAdapter(getActivity(),
                controlNames, controlIcons);
        mDashboardControlList.setAdapter(adapter);
        // This fragment is the click listener, so taps arrive in onItemClick with the row
        // position.
        mDashboardControlList.setOnItemClickListener(this);

        // Same object as mDashboardControlActivity, kept as a BaseActivity for the preferences,
        // the profile manager and the progress dialog used by the task.
        mBaseActivity = (DashboardControlActivity) getActivity();
        // Add Manager Items
        preferences = SecurePreferences.getInstance(mBaseActivity);
        // ProfileManager is built around the host activity and is used only by the subscription
        // task.
        mProfileManager = new ProfileManager(mBaseActivity);

        // A null list from the application leaves the empty field list in place; a non-null one is
        // assigned directly, so later checks and the task work on that same object.
        if (((TorneVioApplication) mBaseActivity.getApplicationContext())
                .getSubscribedList() != null) {
            subscribedList = ((TorneVioApplication) mBaseActivity
                    .getApplicationContext()).getSubscribedList();
        }
        // Only an empty list triggers a network fetch; a non-empty application list is used as is
        // and is not refreshed by this fragment.
        if (subscribedList.size() < 1) {
            // The VIN passed here is not kept by the task; doInBackground reads Utils.USER_VIN
            // from preferences again.
            new GetUserSubscription(preferences.getString(Utils.USER_VIN))
                    .execute();
        }
        // The view is returned before the subscription task finishes; the list fills in later.
        return view;
    }

    /**
     * Each case checks subscribedList for several spellings of its service because contains needs
     * an exact, case-sensitive match; for example, a list holding "REMOTE DOOR LOCK" passes case 0
     * through "Remote Door Lock".toUpperCase(). A match forwards a control name to the activity's
     * onFragmentInteraction; otherwise the widget_expiry message is shown.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        switch (position) {
            // Unlike cases 1 and 2, a failed check here does not return, so the analytics event
            // below is tracked whether or not the door-lock screen opened.
            case 0:
                /*
                 * when the List Items are clicked new fragment should be
                 * replaced with list view and also passing the Item
                 */
                if (subscribedList
                        .contains(getString(R.string.doorlock).toUpperCase())
                        || subscribedList
                        .contains(getString(R.string.doorunlock)
                                .toUpperCase())
                        || subscribedList.contains("Remote Door Lock")
                        || subscribedList.contains("Remote Door Unlock")
                        || subscribedList
                        .contains("Remote Door Lock".toUpperCase())
                        || subscribedList.contains("Remote Door Unlock"
                        .toUpperCase())) {
                    mDashboardControlActivity
                            .onFragmentInteraction(mDashboardControlActivity
                                    .getString(R.string.vehiclecontrol_lock));
                } else {
                    AppUtils.showAPIError(
                            mDashboardControlActivity,
                            mDashboardControlActivity
                                    .getString(R.string.widget_expiry));
                }

                // The screen path is built as main prefix + doorlocks + dot + doorlocks + main;
                // cases 1 and 2 use the same pattern with lights_small and lights_horn.
                analyticsData
                        .actionTrack(
                                getString(R.string.vehicle_control),
                                getString(R.string.button_vc_doorlocks)
                                        + getString(R.string.doorlocks_bracket),
                                getString(R.string.doorlocks_bracket), getString(R.string.vehicle_control_doorlocks_doorlocks_main)
                                        + getString(R.string.doorlocks)
                                        + getString(R.string.dot)
                                        + getString(R.string.doorlocks)
                                        + getString(R.string.main),
                                getString(R.string.button_tapped));

                break;
            // Cases 1 and 2 accept the same four service names, so any subscription that passes
            // for lights also passes for horn and lights; only the control name sent to the
            // activity differs.
            case 1:
                if (subscribedList.contains("FLASH LIGHTS ON")
                        || subscribedList.contains(getString(R.string.hornlights_on_widget)
                        .toUpperCase())
                        || subscribedList.contains("Remote Horn & Lights")
                        || subscribedList.contains("Remote Horn & Lights"
                        .toUpperCase())) {
                    mDashboardControlActivity
                            .onFragmentInteraction(mDashboardControlActivity
                                    .getString(R.string.vehiclecontrol_Lights));
                } else {
                    AppUtils.showAPIError(
                            mDashboardControlActivity,
                            mDashboardControlActivity
                                    .getString(R.string.widget_expiry));
                    // Returning here skips the analytics call, so only successful taps are
                    // tracked; case 2 does the same.
                    return;
                }

                analyticsData
                        .actionTrack(
                                getString(R.string.vehicle_control),
                                getString(R.string.button_vc_doorlocks)
                                        + getString(R.string.lights_small),
                                getString(R.string.lights_small), getString(R.string.vehicle_control_doorlocks_doorlocks_main)
                                        + getString(R.string.lights_small)
                                        + getString(R.string.dot)
                                        + getString(R.string.lights_small)
                                        + getString(R.string.main),
                                getString(R.string.button_tapped));
                break;
            case 2:
                if (subscribedList.contains(getString(R.string.hornlights_on_widget)
                        .toUpperCase())
                        || subscribedList.contains("FLASH LIGHTS ON")
                        || subscribedList.contains("Remote Horn & Lights")
                        || subscribedList.contains("Remote Horn & Lights"
                        .toUpperCase())) {
                    mDashboardControlActivity
                            .onFragmentInteraction(mDashboardControlActivity
                                    .getString(R.string.vehiclecontrol_hornsandlights));
                } else {
                    AppUtils.showAPIError(
                            mDashboardControlActivity,
                            mDashboardControlActivity
                                    .getString(R.string.widget_expiry));
                    return;
                }

                analyticsData
                        .actionTrack(
                                getString(R.string.vehicle_control),
                                getString(R.string.button_vc_doorlocks)
                                        + getString(R.string.lights_horn),
                                getString(R.string.lights_horn), getString(R.string.vehicle_control_doorlocks_doorlocks_main)
                                        + getString(R.string.lights_horn)
                                        + getString(R.string.dot)
                                        + getString(R.string.lights_horn)
                                        + getString(R.string.main),
                                getString(R.string.button_tapped));

                break;
            // Cases 3 to 6 send no analytics event, whether or not the check passes.
            case 3:
                // Either the ON or the OFF service name grants access, as do the title and
                // control-name resources, each as written or upper-cased.
                if (subscribedList
                        .contains(getString(R.string.valet_alert_title)
                                .toUpperCase())
                        || subscribedList.contains("VALET ALERT ON")
                        || subscribedList.contains("VALET ALERT OFF")
                        || subscribedList
                        .contains(getString(R.string.vehiclecontrol_ValetAlert))
                        || subscribedList
                        .contains(getString(R.string.vehiclecontrol_ValetAlert)
                                .toUpperCase())) {
                    mDashboardControlActivity
                            .onFragmentInteraction(mDashboardControlActivity
                                    .getString(R.string.vehiclecontrol_ValetAlert));
                } else {
                    AppUtils.showAPIError(
                            mDashboardControlActivity,
                            mDashboardControlActivity
                                    .getString(R.string.widget_expiry));
                    return;
                }
                break;
            case 4:

                // Speed, curfew and boundary share one form of check: the title resource and the
                // control-name resource, each as written and upper-cased, four spellings in all.
                if (subscribedList
                        .contains(getString(R.string.speed_alerts_title)
                                .toUpperCase())
                        || subscribedList
                        .contains(getString(R.string.speed_alerts_title))
                        || subscribedList
                        .contains(getString(R.string.vehiclecontrol_SpeedAlert))
                        || subscribedList
                        .contains(getString(R.string.vehiclecontrol_SpeedAlert)
                                .toUpperCase())) {
                    mDashboardControlActivity
                            .onFragmentInteraction(mDashboardControlActivity
                                    .getString(R.string.vehiclecontrol_SpeedAlert));
                } else {
                    AppUtils.showAPIError(
                            mDashboardControlActivity,
                            mDashboardControlActivity
                                    .getString(R.string.widget_expiry));
                    return;
                }

                break;

            case 5:

                if (subscribedList
                        .contains(getString(R.string.curfew_alerts_title)
                                .toUpperCase())
                        || subscribedList
                        .contains(getString(R.string.curfew_alerts_title))
                        || subscribedList
                        .contains(getString(R.string.vehiclecontrol_CurfewAlert))
                        || subscribedList
                        .contains(getString(R.string.vehiclecontrol_CurfewAlert)
                                .toUpperCase())) {
                    mDashboardControlActivity
                            .onFragmentInteraction(mDashboardControlActivity
                                    .getString(R.string.vehiclecontrol_CurfewAlert));
                } else {
                    AppUtils.showAPIError(
                            mDashboardControlActivity,
                            mDashboardControlActivity
                                    .getString(R.string.widget_expiry));
                    return;
                }

                break;

            case 6:

                if (subscribedList
                        .contains(getString(R.string.boundary_alerts_title)
                                .toUpperCase())
                        || subscribedList
                        .contains(getString(R.string.boundary_alerts_title))
                        || subscribedList
                        .contains(getString(R.string.vehiclecontrol_BoundaryAlert))
                        || subscribedList
                        .contains(getString(
                                R.string.vehiclecontrol_BoundaryAlert)
                                .toUpperCase())) {
                    mDashboardControlActivity
                            .onFragmentInteraction(mDashboardControlActivity
                                    .getString(R.string.vehiclecontrol_BoundaryAlert));
                } else {
                    AppUtils.showAPIError(
                            mDashboardControlActivity,
                            mDashboardControlActivity
                                    .getString(R.string.widget_expiry));
                    return;
                }

                break;

            // Positions beyond 6 do nothing.
            default:
                break;
        }

    }

    /***
     * Fetches the user's subscriptions for the stored VIN and fills the
     * subscribed services list
     */
    public class GetUserSubscription extends
            AsyncTask<Void, APIResponse, APIResponse> {

        /**
         * The argument is ignored; the task works from fields of the enclosing fragment.
         */
        public GetUserSubscription(String mAndroidACCEphemeralId) {
        }

        @Override
        public APIResponse doInBackground(Void... params) {
            // doInBackground runs on a worker thread, so the profile request made here does not
            // hold up the UI.
            String vin = preferences.getString(Utils.USER_VIN);
            // The response is also stored in mGetUserSubResponse on the worker thread before it is
            // handed to onPostExecute.
            mGetUserSubResponse = mProfileManager
                    .getSubscriptionRequest(vin);
            return mGetUserSubResponse;
        }

        @Override
        public void onPostExecute(APIResponse response) {
            // The dialog shown in onPreExecute is dismissed first, whatever the outcome; a null or
            // failed response leaves the list unchanged.
            AppUtils.dismissProgressDialog();
            if (response != null && response.isSuccess()) {
                String subscriptions = response.getResponseValue();
                gson = new GsonBuilder().create();
                // An empty body keeps whatever the list held. The list is cleared only once there
                // is something to parse, so a non-empty reply replaces the old contents rather
                // than adding to them.
                if (subscriptions.length() > 0) {
                    subscribedList.clear();
                    // The body must be a JSON array of Subscription objects. Each product's
                    // services are appended in order with duplicates kept, so subscriptions with
                    // services [A, B] and [B] yield [A, B, B].
                    Subscription[] subscribedItems = gson.fromJson(
                            subscriptions, Subscription[].class);
                    // get subscriptions List
                    for (int i = 0; i < subscribedItems.length; i++) {
                        String[] services = subscribedItems[i].getProduct()
                                .getServices();
                        for (String service : services) {
                            subscribedList.add(service);
                        }
                    }
                }
            }

        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Shows the progress dialog on the main thread before doInBackground starts;
            // onPostExecute hides it.
            AppUtils.displayProgressDialog(mBaseActivity);
        }

    }

}
