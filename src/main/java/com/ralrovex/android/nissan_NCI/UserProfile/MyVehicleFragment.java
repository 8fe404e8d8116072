/*
 * Shows the user's vehicles as a list inside a dialog fragment hosted by the profile or home
 * screen activity. onCreateView resolves the host, reads the stored user name from secure
 * preferences, fills the list through populateVehicleList, and then sets up the host's app bar and
 * the click listeners. The list view field is only assigned inside populateVehicleList, so that
 * call has to come before the item listener is attached. In demo mode the rows come from built-in
 * JSON text parsed with Gson; otherwise they come from a database query keyed by the user name.
 * onResume picks the header image from the model year of the application's default vehicle. The
 * add button opens AddNewVehicleFragment and records a tap, while row taps only record an
 * analytics event.
 */
package com.ralrovex.android.nissan_NCI.UserProfile;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.ralrovex.android.nissan_NCI.AppConstants;
import com.ralrovex.android.nissan_NCI.BaseActivity;
import com.ralrovex.android.nissan_NCI.Database.DatabaseHelper;
import com.ralrovex.android.nissan_NCI.HomeScreen.HomeScreenActivity;
import com.ralrovex.android.nissan_NCI.TorneVioApplication;
import com.ralrovex.android.nissan_NCI.Objects.Vehicles;
import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.Utilities.AnalyticsData;
import com.ralrovex.android.nissan_NCI.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class holds the MyVehicleFragment class.
 * This class inflates myvehicle.xml and display list of available vehicles.
 * This class refers MyVehiclesCustomAdapter.
 */
public class MyVehicleFragment extends DialogFragment {

  /**
   * Assigned inside populateVehicleList in both demo and database paths, never directly in
   * onCreateView; the item click listener is attached to it after that method returns.
   */
  private ListView myVehiclesLv;
  /**
   * Host activity held as the shared base type; it is set only when the host is ProfileActivity or
   * HomeScreenActivity, and it serves as the context for preferences and the database and as the
   * target for app bar and navigation calls.
   */
  private BaseActivity mProfileActivity;
  private LinearLayout mAddLayout;
  /**
   * Key for the database vehicle query, read from secure preferences each time the view is
   * created, before the list is filled.
   */
  private String userName;
  /**
   * Header image whose drawable is chosen in onResume rather than at creation, so it is
   * re-evaluated every time the fragment comes back to the foreground.
   */
  private ImageView vehicleImage;
  private Gson gson;
  /**
   * Root of the inflated layout; populateVehicleList finds the list view through this field, so it
   * must be assigned before that method runs.
   */
  private View view;
  private SecurePreferences prefs;
  private AnalyticsData analytics;



  /**
   * Only delegates to the superclass; all host-dependent setup happens in onCreateView, once
   * getActivity is available.
   */
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
  }


  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
      Bundle savedInstanceState) {
    // Inflated without attaching to the container, because the fragment machinery adds the
    // returned view itself.
    view = inflater.inflate(R.layout.myvehicle, container, false);
    analytics = new AnalyticsData(getActivity());
    // The fragment expects one of these two hosts; with any other activity mProfileActivity is
    // left unassigned, and every later step that uses it depends on it.
    if (getActivity() instanceof ProfileActivity) {
      mProfileActivity = (ProfileActivity) getActivity();
    } else if (getActivity() instanceof HomeScreenActivity) {
      mProfileActivity = (HomeScreenActivity) getActivity();
    }
    gson = new GsonBuilder().create();
    // Uses mProfileActivity as its context, so it has to follow the host checks above.
    prefs = SecurePreferences.getInstance(mProfileActivity);
    userName = prefs.getString(Utils.USER_NAME);
    vehicleImage = (ImageView) view.findViewById(R.id.myVehicleImg);
    // Must run before the item click listener is set further down, because this call is what
    // assigns myVehiclesLv.
    populateVehicleList();
    mProfileActivity.initAppBar(true, false, false, false, false, false, true);
    mProfileActivity.setTitle(getString(R.string.myvehicle_header));
    mProfileActivity.showAppBar();
    mAddLayout = (LinearLayout) view.findViewById(R.id.add_layout);
    // Navigation goes through the host's setFragment. The analytics labels are built by
    // concatenating string resources around the underscore and dot resources, so changing one of
    // those resources changes every label built from it.
    mAddLayout.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View arg0) {
        // open AddNewVehicleFragment
        mProfileActivity.setFragment(new AddNewVehicleFragment(), "");

        //analytics
        analytics.actionTrack(getActivity().getResources().getString(R.string.vehicles_small),
                getActivity().getResources().getString(R.string.button_vehicles) + getActivity()
                        .getResources().getString(R.string.underscore) + getActivity()
                        .getResources().getString(R.string.add_full_small),
                getActivity().getResources().getString(R.string.profile_small),
                getActivity().getResources().getString(R.string.vehicles_small) + getActivity()
                        .getResources().getString(R.string.dot) + getActivity().getResources()
                        .getString(R.string.add_full_small) + getActivity().getResources()
                        .getString(R.string.dot) + getActivity().getResources()
                        .getString(R.string.vehicles_small) + getActivity()
                        .getResources().getString(R.string.underscore) + getActivity()
                        .getResources().getString(R.string.add_full_small),
                getActivity().getResources().getString(R.string.button_tapped));
      }
    });

    //analytics
    analytics.startTrackStateSubYear(getActivity().getResources().getString(R.string.vehicles_small),
            getActivity().getResources().getString(R.string.profile_small),
            getActivity().getResources().getString(R.string.global_nav));

    // Row taps only send an analytics event and do not change the selected vehicle here; inside
    // this anonymous class the view parameter shadows the field of the same name and refers to the
    // tapped row.
    myVehiclesLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        //analytics
        analytics.actionTrack(getActivity().getResources().getString(R.string.vehicles_small),
                getActivity().getResources().getString(R.string.button_vehicles) + getActivity()
                        .getResources().getString(R.string.underscore) + getActivity()
                        .getResources().getString(R.string.edit_small),
                getActivity().getResources().getString(R.string.profile_small),
                getActivity().getResources().getString(R.string.vehicles_small) + getActivity()
                        .getResources().getString(R.string.dot) + getActivity().getResources()
                        .getString(R.string.edit_small) + getActivity().getResources()
                        .getString(R.string.dot) + getActivity().getResources()
                        .getString(R.string.vehicles_small) + getActivity()
                        .getResources().getString(R.string.underscore) + getActivity()
                        .getResources().getString(R.string.edit_small),
                getActivity().getResources().getString(R.string.button_tapped));
      }
    });
    return view;
  }

  /**
   * Only delegates to the superclass; the fields keep their references to the host until the next
   * onCreateView replaces them.
   */
  @Override
  public void onDetach() {
    super.onDetach();
  }


  @Override
  public void onResume() {
    super.onResume();
    // The model year is held as text on the application-wide default vehicle; Integer.valueOf
    // throws NumberFormatException for any value that is not a plain decimal integer.
    String year = ((TorneVioApplication) getActivity().getApplicationContext()).getmDefaultVehicle().getModelyear();
    int defaultvehicle=Integer.valueOf(year);
    // Years before 2018 get the older artwork: for example "2017" parses to 2017, which is less
    // than 2018, while "2018" or later takes the else branch.
    if (defaultvehicle < 2018) {
      // Within the older-year branch, demo mode shows a different image from the regular build.
      if (AppConstants.isDemoMode) {
        vehicleImage.setImageDrawable(getResources().getDrawable(R.drawable.new_cartransparent));
      } else {

        vehicleImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_myvehicle, null));
      }
    } else {
      vehicleImage.setImageDrawable(getResources()
              .getDrawable(R.drawable.car_2018_climate_small, null));
    }
  }

  /**
   * Fills the list from one of two sources and ends with myVehiclesLv assigned on every path,
   * including a failed demo parse.
   */
  private void populateVehicleList() {
    // Loads the native libraries needed by the SQLCipher database classes; it runs in both
    // branches, even though only the database branch opens the database.
    SQLiteDatabase.loadLibs(mProfileActivity);
    // Filled only in the database branch; the demo branch builds its own local list.
    ArrayList<Vehicles> listData = null;

    // Demo mode shows a built-in list, otherwise the records from the database.
    // if demo mode is on
    if (AppConstants.isDemoMode) {
      try {
        // Built-in sample data; the parsing below reads only its top-level vehicles array and
        // ignores the other top-level keys.
        final String vehicleData = "{ \"vehicles\": [{ \"uvi\": \"0N8AT2MV7JW300005\", \"brands\": \"N\", \"modelcode\": \"22518\", \"modelname\": \"ROGUE\", \"modelyear\": \"2018\", \"extcolor\": \"WHITE\", \"nickname\": \"My 2018 LEAF\", \"batteryRecords\": { \"operationResult\": \"START\", \"lastUpdatedDateAndTime\": \"2017-05-05T18:07:38Z\", \"batteryStatus\": { \"batteryChargingStatus\": \"Quick_CHARGING\", \"batteryCapacity\": 12, \"batteryRemainingAmount\": 4 }, \"pluginState\": \"CONNECTED\", \"cruisingRangeAcOn\": 78858, \"cruisingRangeAcOff\": 86905, \"timeRequired\": { \"hourRequiredToFull\": 16, \"minutesRequiredToFull\": 30 }, \"timeRequired200\": { \"hourRequiredToFull\": 6, \"minutesRequiredToFull\": 0 }, \"timeRequired200_6kW\": { \"hourRequiredToFull\": 4, \"minutesRequiredToFull\": 0 }, \"notificationDateAndTime\": \"2017-05-05T18:07:58Z\" }, \"interiorTempRecords\": { \"operationResult\": \"START\", \"operationDateAndTime\": \"2017-08-19T21:46:06\", \"notificationDateAndTime\": \"2017-08-19T21:46:34\", \"inc_temp\": \"18.33\" }, \"subcriptionList\": [ { \"id\": \"1-19V7UTL\", \"renewalDate\": \"2018-01-10-06:00\", \"purchaseDate\": \"2017-07-10T13:57:41-05:00\", \"subscriptionStartDate\": \"2017-07-10-05:00\", \"subscriptionEndDate\": \"2018-01-09-06:00\", \"subscriptionRemainingDays\": \"0\", \"product\": { \"productID\": \"C4B1C540-F429-11E6-8300-0050569C36EA\", \"productName\": \"NissanConnect Services Premium - Trial\", \"productCode\": \"NSNPREMTRIAL\", \"marketingName\": \"NissanConnect Services Premium\", \"productLine\": \"NSNPREM\", \"services\": [ \"Journey Planner\" ] } }, { \"id\": \"1-19V7UTY\", \"renewalDate\": \"2018-01-10-06:00\", \"purchaseDate\": \"2017-07-10T13:57:41-05:00\", \"subscriptionStartDate\": \"2017-07-10-05:00\", \"subscriptionEndDate\": \"2018-01-09-06:00\", \"subscriptionRemainingDays\": \"0\", \"product\": { \"productID\": \"C4AFA260-F429-11E6-82FF-0050569C36EA\", \"productName\": \"NissanConnect Services Premium Plus - Trial\", \"productCode\": \"NSNPREMPLUSTRIAL\", \"marketingName\": \"NissanConnect Services Premium Plus\", \"productLine\": \"NSNPREMPLUS\", \"services\": [ \"Automatic Collision Notification\", \"Emergency Call\", \"Roadside Assistance\", \"Stolen Vehicle Locator\", \"Parked Car Finder\", \"Alarm Notification\", \"In-Vehicle Messaging\", \"In-Vehicle Messaging\", \"Maintenance Alert\", \"Vehicle Health Report\", \"Remote Door Lock\", \"Remote Door Unlock\", \"Remote Engine Start / Stop\", \"Remote Horn & Lights\", \"Boundary Alert\", \"Valet Alert\", \"Curfew Alert\", \"Speed Alert\", \"Arrival Alert\", \"Connected Search\", \"Destination Download\", \"Destination Assistance\", \"Journey Planner\" ] } }, { \"id\": \"1-19V7UUB\", \"renewalDate\": \"2020-07-10-05:00\", \"purchaseDate\": \"2017-07-10T13:57:41-05:00\", \"subscriptionStartDate\": \"2017-07-10-05:00\", \"subscriptionEndDate\": \"2020-07-09-05:00\", \"subscriptionRemainingDays\": \"1074\", \"product\": { \"productID\": \"C4A5DE60-F429-11E6-82FE-0050569C36EA\", \"productName\": \"NissanConnect Services Select - Trial\", \"productCode\": \"NSNSELECTTRIAL\", \"marketingName\": \"NissanConnect Services Select\", \"productLine\": \"NSNSELECT\", \"services\": [ \"In-Vehicle Messaging\", \"In-Vehicle Messaging\", \"Maintenance Alert\", \"Vehicle Health Report\", \"Remote Door Lock\", \"Remote Door Unlock\" ] } } ], \"genType\": null, \"deviceId\": null, \"svlStatus\": null, \"accountId\": null, \"contactId\": null, \"subscriberType\": null, \"subscriptionId\": null, \"firstName\": null, \"lastName\": null, \"rdlRequestId\": null, \"rdulRequestId\": null, \"accountStatus\": null, \"productSpecificationCode\": null, \"remoteStartReqId\": null, \"remoteStopReqId\": null },{ \"uvi\": \"0N4CZ0CP9JC053667\", \"brands\": \"N\", \"modelcode\": \"17118\", \"modelname\": \"LEAF\", \"modelyear\": \"2017\", \"extcolor\": \"RED\", \"nickname\": \"MY 2022 LEAF\", \"batteryRecords\": { \"operationResult\": \"START\", \"lastUpdatedDateAndTime\": \"2017-08-22T19:22:02\", \"batteryStatus\": { \"batteryChargingStatus\": \"NOT_CHARGING\", \"batteryCapacity\": 240, \"batteryRemainingAmount\": 129 }, \"pluginState\": \"NOT_CONNECTED\", \"cruisingRangeAcOn\": 85296, \"cruisingRangeAcOff\": 94951, \"timeRequired\": { \"hourRequiredToFull\": 20, \"minutesRequiredToFull\": 30 }, \"timeRequired200\": { \"hourRequiredToFull\": 7, \"minutesRequiredToFull\": 0 }, \"timeRequired200_6kW\": { \"hourRequiredToFull\": 3, \"minutesRequiredToFull\": 0 }, \"notificationDateAndTime\": \"2017-08-22T19:22:39\" }, \"interiorTempRecords\": null, \"subcriptionList\": [ { \"id\": \"1-1A05DXI\", \"renewalDate\": \"2018-02-03-06:00\", \"purchaseDate\": \"2017-08-03T15:10:29-05:00\", \"subscriptionStartDate\": \"2017-08-03-05:00\", \"subscriptionEndDate\": \"2018-02-02-06:00\", \"subscriptionRemainingDays\": \"164\", \"product\": { \"productID\": \"C81F3500-61B6-11E7-822D-0050569C2F81\", \"productName\": \"NissanConnect Services Leaf Premium - Trial\", \"productCode\": \"NSNLFPREMTRIAL\", \"marketingName\": \"NissanConnect Services Premium\", \"productLine\": \"NSNPREM\", \"services\": [ \"Automatic Collision Notification\", \"Emergency Call\", \"Roadside Assistance\", \"Stolen Vehicle Locator\", \"Parked Car Finder\", \"Alarm Notification\", \"In-Vehicle Messaging\", \"In-Vehicle Messaging\", \"Maintenance Alert\", \"Vehicle Health Report\", \"Remote Door Lock\", \"Remote Door Unlock\", \"Remote Horn & Lights\", \"Boundary Alert\", \"Valet Alert\", \"Curfew Alert\", \"Speed Alert\", \"Arrival Alert\", \"Google Send to Car\", \"Scheduled Maintenance Notification\" ] } }, { \"id\": \"1-1A05DXV\", \"renewalDate\": \"2020-08-03-05:00\", \"purchaseDate\": \"2017-08-03T15:10:29-05:00\", \"subscriptionStartDate\": \"2017-08-03-05:00\", \"subscriptionEndDate\": \"2020-08-02-05:00\", \"subscriptionRemainingDays\": \"1076\", \"product\": { \"productID\": \"C85C6510-61B6-11E7-823A-0050569C2F81\", \"productName\": \"NissanConnect Services Leaf Select - Trial\", \"productCode\": \"NSNLFSELECTTRIAL\", \"marketingName\": \"NissanConnect Services Select\", \"productLine\": \"NSNSELECT\", \"services\": [ \"In-Vehicle Messaging\", \"In-Vehicle Messaging\", \"Maintenance Alert\", \"Vehicle Health Report\", \"Remote Door Lock\", \"Remote Door Unlock\", \"Scheduled Maintenance Notification\" ] } } ], \"genType\": null, \"deviceId\": null, \"svlStatus\": null, \"accountId\": null, \"contactId\": null, \"subscriberType\": null, \"subscriptionId\": null, \"firstName\": null, \"lastName\": null, \"rdlRequestId\": null, \"rdulRequestId\": null, \"accountStatus\": null, \"productSpecificationCode\": null, \"remoteStartReqId\": null, \"remoteStopReqId\": null } ], \"displayMessage\": null, \"displayNoTemperatureMessage\": \"InteriorTemperature Records are not available for the VIN\" }";

        JSONObject jsonObjectMain = new JSONObject(vehicleData);

        ArrayList<Vehicles> vehicles = new ArrayList<>();
        // getJSONArray throws JSONException if the key is absent or not an array. Control then
        // jumps to the catch below, and the list gets no adapter.
        JSONArray jArray = jsonObjectMain.getJSONArray("vehicles");
        for (int j = 0; j < jArray.length(); j++) {
          JSONObject jsonObject1 = jArray.getJSONObject(j);
          // Each element is turned back into JSON text and mapped by Gson. Keys that Vehicles does
          // not declare are ignored, and fields with no matching key stay unset.
          Vehicles clusterReport = gson.fromJson(String.valueOf(jsonObject1), Vehicles.class);
          vehicles.add(clusterReport);
        }
        myVehiclesLv = (ListView) view.findViewById(R.id.myVehicles_listview);
        MyVehiclesCustomAdapter myVehiclesCustomAdapter = new MyVehiclesCustomAdapter(mProfileActivity, vehicles);
        myVehiclesLv.setAdapter(myVehiclesCustomAdapter);
      } catch (JSONException e) {
        // A parse failure is only printed, and the list is then shown without rows.
        e.printStackTrace();
      }

      // Repeats the lookup so myVehiclesLv is assigned even when parsing threw before the earlier
      // assignment, because onCreateView attaches a listener to it right after this method
      // returns.
      myVehiclesLv = (ListView) view.findViewById(R.id.myVehicles_listview);

    } else {
      DatabaseHelper dbhelper = DatabaseHelper.getDBInstance(mProfileActivity);
      // Only vehicles stored for the signed-in user name are returned; the result goes to the
      // adapter unchanged.
      listData = dbhelper.queryVehiclesList(userName);
      myVehiclesLv = (ListView) view.findViewById(R.id.myVehicles_listview);
      MyVehiclesCustomAdapter myVehiclesCustomAdapter = new MyVehiclesCustomAdapter(mProfileActivity, listData);
      myVehiclesLv.setAdapter(myVehiclesCustomAdapter);
    }
  }
}
