package com.ralrovex.android.nissan_NCI.HomeScreen;
import android.app.Dialog;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan_NCI.AppConstants;
import com.ralrovex.android.nissan_NCI.AsyncTasks.AsyncTaskHandler;
import com.ralrovex.android.nissan_NCI.AsyncTasks.AsyncTaskHandlerAutoRefresh;
import com.ralrovex.android.nissan_NCI.Climate.ClimateControlTimer;
import com.ralrovex.android.nissan_NCI.FingerprintDialogHandler;
import com.ralrovex.android.nissan_NCI.FingerprintSuccessFailure;
import com.ralrovex.android.nissan_NCI.HomeScreen.Adapters.VehicleSelectionAdapter;
import com.ralrovex.android.nissan_NCI.TorneVioApplication;
import com.ralrovex.android.nissan_NCI.Objects.BatteryRecords;
import com.ralrovex.android.nissan_NCI.Objects.Vehicles;
import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.Utilities.AppUtils;
import com.ralrovex.android.nissan_NCI.Utilities.DialogHandlerInterface;
import com.ralrovex.android.nissan_NCI.Utils;
import com.google.android.gms.wearable.DataApi;
import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;
import tornevio.cts.com.nissanlibrary.Connectivity.Managers.SettingsManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Managers.VehicleControlManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONException;

public class HomeScreenFragmentNew extends Fragment implements View.OnClickListener,FingerprintDialogHandler,FingerprintSuccessFailure,ServiceConnection,DataApi.DataListener,AsyncTaskHandler,AsyncTaskHandlerAutoRefresh,DialogHandlerInterface{
    private LinearLayout mlastTrip;
    private TextView mlastTripheader;
    private TextView mPluginPercentage;
    private TextView mPluginStatusheader;
    private HomeScreenActivity mHomeScreenActivity;
    public Bundle fragmentArguments;
    public String dateTimeText;
    private View view;
    private Dialog dialog;
    private ListView lv;
    private VehicleControlManager mVehicleControlManager;
    private List<Vehicles> vehicles;
    private String username;
    public String vehicleId;
    public String distanceUnits;
    public SettingsManager settingsManager;
    public float btnOnPositionY;
    public AsyncTask refreshTask;
    public AsyncTask autoRefreshTask;
    public DisplayMetrics displayMetrics;
    public ArrayList vehicleList;
    private BatteryRecords batteryRecords;

    private void loadMyVehicleList() {
        setDialog(dialog= new Dialog(mHomeScreenActivity));
        lv = dialog.findViewById(R.id.my_vehicles_list);

        // SQLCipher's native libraries must be loaded before the encrypted database behind
        // getVehicleList is opened. Moving this below that call would fail at runtime.
        SQLiteDatabase.loadLibs(mHomeScreenActivity);

        vehicleList = getVehicleList(username);

        // Adapter showing the user's vehicles
        VehicleSelectionAdapter aa = new VehicleSelectionAdapter(mHomeScreenActivity,vehicleList);
        lv.setAdapter(aa);

        // Set up on click listener for user selects vehicle from dialog
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View selectedView, int i, long l) {

                // This flag is set for both live and demo selections, before either branch runs.
                AppUtils.isChangeVehicleEnabled=true;

                // Check for demo mode
                if (!AppConstants.isDemoMode) {

                    // Set the per vehicle widget refresh to not run
                    setShouldNotRefreshWidgets(HomeScreenFragmentNew.this, true);
                    // Checks if the battery percentage is refreshing. If so, cancel this refresh.
                    if (getPreferences(HomeScreenFragmentNew.this).getBoolean(Utils.REFRESH_RUNNING)) {
                        getRefreshIcon(HomeScreenFragmentNew.this).clearAnimation();
                        getPreferences(HomeScreenFragmentNew.this).put(Utils.REFRESH_RUNNING, false);
                        if(refreshTask!=null){
                            if(refreshTask.getStatus()==AsyncTask.Status.RUNNING){
                                // Passing true interrupts the task's worker thread. A task that is
                                // pending or finished is left alone.
                                refreshTask.cancel(true);
                            }
                        }
                    }

                    // Update preferences with the selected VINs values
                    setPreferences(HomeScreenFragmentNew.this, SecurePreferences.getInstance(getHomeScreenActivity(HomeScreenFragmentNew.this)));
                    getPreferences(HomeScreenFragmentNew.this).put(Utils.USER_VIN, ((Vehicles) parent.getItemAtPosition(i)).getUvi());
                    getPreferences(HomeScreenFragmentNew.this).put(Utils.MODEL_YEAR, ((Vehicles) parent.getItemAtPosition(i)).getModelyear());
                    getPreferences(HomeScreenFragmentNew.this).put(Utils.CAR_NICK_NAME, ((Vehicles) parent.getItemAtPosition(i)).getNickname());
                    getPreferences(HomeScreenFragmentNew.this).put("telematicsenabled",((Vehicles) parent.getItemAtPosition(i)).getTelematicsenabled());

                    // The climate timer is stopped before the home view is rebuilt for the newly
                    // selected vehicle.
                    ClimateControlTimer.getInstance().stopACTimer();

                    // dismiss the dialog and launch the home view
                    getDialog(HomeScreenFragmentNew.this).dismiss();
                    // All preference writes above happen before this new fragment replaces the
                    // current one. Keep that order so they are in place when it starts.
                    getMBaseActivity(HomeScreenFragmentNew.this).setFragment(new HomeScreenFragmentNew(), "");
                }

                // Update the demo mode vin
                else {
                    // In demo mode the fragment is not replaced. The existing views are updated in
                    // place from the demo login response.
                    AppConstants.DEMO_MODE_VIN = ((Vehicles) parent.getItemAtPosition(i)).getUvi();
                    setVIN(HomeScreenFragmentNew.this, AppConstants.DEMO_MODE_VIN);
                    getPreferences(HomeScreenFragmentNew.this).put(Utils.DEMO_VIN, getVIN(HomeScreenFragmentNew.this));
                    // Set data to UI
                    ArrayList<Vehicles> vehicle = (ArrayList<Vehicles>) getLogindemoResponse(HomeScreenFragmentNew.this).getVehicles();
                    // This stays 0 if no demo vehicle matches the VIN, which sends the UI down the
                    // pre-2016 branch. parseInt throws NumberFormatException on a non-numeric
                    // model year.
                    int modelYear = 0;
                    // With a null or empty demo vehicle list, only the demo VIN is saved. The
                    // dialog stays open and no UI or other preference is updated.
                    if (vehicle != null && vehicle.size() > 0) {
                        for (Vehicles demoVehicle : vehicle) {
                            // Every demo vehicle needs a non-null VIN, or this comparison throws.
                            if (demoVehicle.getUvi().equalsIgnoreCase(AppConstants.DEMO_MODE_VIN)) {
                                ((TorneVioApplication) getMBaseActivity(HomeScreenFragmentNew.this).getApplicationContext()).setmDefaultVehicle(demoVehicle);
                                setBatteryRecords(HomeScreenFragmentNew.this, demoVehicle.getBatteryRecords());
                                setInteriorTempRecords(HomeScreenFragmentNew.this, demoVehicle.getInteriorTempRecords());
                                modelYear = Integer.parseInt(demoVehicle.getModelyear());
                                break;
                            }
                        }

                        // Take action based on model year
                        if (modelYear < 2016) {
                            getHistoryRefreshHolder(HomeScreenFragmentNew.this).setVisibility(View.INVISIBLE);
                            getInteriortemp(HomeScreenFragmentNew.this).setVisibility(View.INVISIBLE);
                            getInteriortempheader(HomeScreenFragmentNew.this).setVisibility(View.INVISIBLE);
                            getMBaseActivity(HomeScreenFragmentNew.this).hideMapAndVehicleControl();
                        } else if (modelYear >= 2016 && modelYear < 2018) {
                            getHistoryRefreshHolder(HomeScreenFragmentNew.this).setVisibility(View.INVISIBLE);
                            getInteriortemp(HomeScreenFragmentNew.this).setVisibility(View.INVISIBLE);
                            getInteriortempheader(HomeScreenFragmentNew.this).setVisibility(View.INVISIBLE);
                            getMBaseActivity(HomeScreenFragmentNew.this).hideVehicleControl();
                        } else {
                            getHistoryRefreshHolder(HomeScreenFragmentNew.this).setVisibility(View.VISIBLE);
                            getInteriortemp(HomeScreenFragmentNew.this).setVisibility(View.VISIBLE);
                            getInteriortempheader(HomeScreenFragmentNew.this).setVisibility(View.VISIBLE);
                            getMBaseActivity(HomeScreenFragmentNew.this).showVehicleControl();
                        }

                        // In demo mode the dialog is dismissed only when the demo vehicle list is
                        // non-empty.
                        getDialog(HomeScreenFragmentNew.this).dismiss();

                        // Grab the demo mode battery level and set the percentage on the progress bar
                        float batteryValueDemo = getBatteryValue(HomeScreenFragmentNew.this, getBatteryRecords2(HomeScreenFragmentNew.this), getInteriorTemp(HomeScreenFragmentNew.this));
                        animateBatteryProgress(HomeScreenFragmentNew.this, batteryValueDemo);
                        callRefreshWidgetTable(HomeScreenFragmentNew.this, String.valueOf(modelYear), AppConstants.DEMO_MODE_VIN);

                        getPreferences(HomeScreenFragmentNew.this).put(Utils.CAR_NICK_NAME, ((Vehicles) parent.getItemAtPosition(i)).getNickname());

                        callPopulateCARName(HomeScreenFragmentNew.this);
                        callAnimateCar(HomeScreenFragmentNew.this);
                        callCheckVehicleImage(HomeScreenFragmentNew.this, String.valueOf(modelYear));

                        // The model year is stored as the parsed number, so it is "0" when no
                        // vehicle matched.
                        getPreferences(HomeScreenFragmentNew.this).put(Utils.MODEL_YEAR, String.valueOf(modelYear));
                    }
                }
            }
        });

        // Cancelling with back closes the dialog without a selection, so no preference changes.
        dialog.setCancelable(true);
        dialog.show();

    }

    /**
     * These static accessors give code outside the class access to private members of the given
     * fragment instance. They return the field as it is, which may be null before the view is set
     * up.
     */
    public static TextView getPluginPercentage(HomeScreenFragmentNew homeScreenFragmentNew){
        return homeScreenFragmentNew.mPluginPercentage;
    }

    /**
     * This passes the object through to handleWidgetCall and propagates its JSONException.
     */
    public static void dispatchWidgetCall(HomeScreenFragmentNew homeScreenFragmentNew, Object jsonObj) throws JSONException {
        homeScreenFragmentNew.handleWidgetCall(jsonObj);
    }

    public static LinearLayout getLastTrip(HomeScreenFragmentNew homeScreenFragmentNew){
        return homeScreenFragmentNew.mlastTrip;
    }

    public static VehicleControlManager getVehicleControlManager(HomeScreenFragmentNew homeScreenFragmentNew){
        return homeScreenFragmentNew.mVehicleControlManager;
    }



    public static TextView getPluginStatusHeader(HomeScreenFragmentNew homeScreenFragmentNew){
        return homeScreenFragmentNew.mPluginStatusheader;
    }

    public static void triggerInitOnCreate(HomeScreenFragmentNew homeScreenFragmentNew){
        homeScreenFragmentNew.initOnCreate();
    }

    public static TextView getLastTripHeader(HomeScreenFragmentNew homeScreenFragmentNew){
        return homeScreenFragmentNew.mlastTripheader;
    }

    public static BatteryRecords getBatteryRecords2(HomeScreenFragmentNew homeScreenFragmentNew){
        return homeScreenFragmentNew.batteryRecords;
    }
}
