package com.ralrovex.android.nissan_NCI.HomeScreen;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;
import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan_NCI.AppConstants;
import com.ralrovex.android.nissan_NCI.AsyncTasks.AsyncTaskHandler;
import com.ralrovex.android.nissan_NCI.AsyncTasks.AsyncTaskHandlerAutoRefresh;
import com.ralrovex.android.nissan_NCI.Database.DatabaseHelper;
import com.ralrovex.android.nissan_NCI.FingerprintDialogHandler;
import com.ralrovex.android.nissan_NCI.FingerprintSuccessFailure;
import com.ralrovex.android.nissan_NCI.MapsAndNavigation.MapsAndNavigationActivity;
import com.ralrovex.android.nissan_NCI.TorneVioApplication;
import com.ralrovex.android.nissan_NCI.Objects.LoginResponse;
import com.ralrovex.android.nissan_NCI.Objects.Widget;
import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.SendToCarNew;
import com.ralrovex.android.nissan_NCI.UserSegmentation.CongratulationsScreen;
import com.ralrovex.android.nissan_NCI.UserSegmentation.SVLFragment;
import com.ralrovex.android.nissan_NCI.Utilities.AppUtils;
import com.ralrovex.android.nissan_NCI.Utilities.DateUtils;
import com.ralrovex.android.nissan_NCI.Utilities.DialogHandlerInterface;
import com.ralrovex.android.nissan_NCI.Utilities.WearableServiceUtils;
import com.ralrovex.android.nissan_NCI.Utils;
import com.google.android.gms.wearable.DataApi;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;
import tornevio.cts.com.nissanlibrary.Connectivity.Managers.SettingsManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

/**
 * Home screen fragment. It changes the default vehicle in the background and, from the reply,
 * routes to the SVL, enrollment, login or update screens.
 */
public class HomeScreenFragmentNew extends Fragment implements View.OnClickListener, FingerprintDialogHandler,
        FingerprintSuccessFailure, ServiceConnection, DataApi.DataListener, AsyncTaskHandler,
        AsyncTaskHandlerAutoRefresh, DialogHandlerInterface {
    public String headerText;
    public String statusText;
    public String messageText;
    public Bundle savedBundle;
    private SecurePreferences preferences;
    public DisplayMetrics displayMetrics;
    public SettingsManager settingsManager;
    public String screenTag;
    private View view;
    private Intent intent = null;
    private Date date;

    /**
     * Changes the default vehicle on the server, then updates app state, local storage, the home
     * screen and connected wear devices from the reply.
     */
    public class ChangeDefaultVehicleTask extends AsyncTask<Void, APIResponse, APIResponse> {
        /**
         * Private, so the task can only be created inside HomeScreenFragmentNew.
         */
        private ChangeDefaultVehicleTask() {}

        @Override
        public APIResponse doInBackground(Void... params) {
            // Runs off the main thread and asks the server to make the current VIN the default
            // vehicle.
            return getMBatteryStatusManager(HomeScreenFragmentNew.this)
                    .changeDeafaultVehicleRequest(getVIN(HomeScreenFragmentNew.this));
        }

        /**
         * Runs on the main thread once the request ends. The change flags and the refresh spinner
         * are reset first, so they are cleared whatever the outcome.
         */
        @Override
        public void onPostExecute(APIResponse changeStatusResponse) {
            ((TorneVioApplication) getMBaseActivity(HomeScreenFragmentNew.this).getApplicationContext()).setDefaultVehicleChanged(false);
            AppUtils.isChangeVehicleEnabled = false;
            if (getPreferences(HomeScreenFragmentNew.this).getBoolean(Utils.REFRESH_RUNNING)) {
                getPreferences(HomeScreenFragmentNew.this).put(Utils.REFRESH_RUNNING, false);
                getRefreshIcon(HomeScreenFragmentNew.this).clearAnimation();
            }
            Gson gson = new GsonBuilder().create();
            if (changeStatusResponse != null && changeStatusResponse.isSuccess()) {
                // An empty response value means the default vehicle stays as it is, so only the
                // on-screen values are refreshed. Any other value is the full login JSON for the
                // newly chosen vehicle.
                if (changeStatusResponse.getResponseValue().isEmpty()) {
                    callCheckVehicleModel(HomeScreenFragmentNew.this, getModelYear(HomeScreenFragmentNew.this));
                    refreshLastUpdated(HomeScreenFragmentNew.this);
                    float b = callUpDateField(HomeScreenFragmentNew.this, getBatteryRecords(HomeScreenFragmentNew.this), getInteriorTemp(HomeScreenFragmentNew.this));
                    if (b != 0) {
                        animateBatteryProgress(HomeScreenFragmentNew.this, b);
                    }
                } else {
                    // The raw login JSON is saved before parsing, and the first vehicle in its
                    // list becomes the current one.
                    getPreferences(HomeScreenFragmentNew.this).put(Utils.LOGIN_DATA, changeStatusResponse.getResponseValue());
                    LoginResponse loginDetails = gson.fromJson(changeStatusResponse.getResponseValue(), LoginResponse.class);
                    setMVehicle(HomeScreenFragmentNew.this, loginDetails.getVehicles().get(0));
                    callUpdateAppWidgetUI(HomeScreenFragmentNew.this, getMVehicle(HomeScreenFragmentNew.this));
                    ((TorneVioApplication) getMBaseActivity(HomeScreenFragmentNew.this).getApplicationContext()).setmDefaultVehicle(getMVehicle(HomeScreenFragmentNew.this));
                    // Either SVL status, compared ignoring case, opens the SVL screen with the
                    // login JSON; the vehicle's UVI is kept under "svlEnabled".
                    if (getMVehicle(HomeScreenFragmentNew.this).getSvlStatus() != null && (getMVehicle(HomeScreenFragmentNew.this).getSvlStatus().equalsIgnoreCase("SVL_IN_PROGRESS")
                            || getMVehicle(HomeScreenFragmentNew.this).getSvlStatus().equalsIgnoreCase("STOLEN_NONRECOVERED"))) {
                        getPreferences(HomeScreenFragmentNew.this).put("svlEnabled", getMVehicle(HomeScreenFragmentNew.this).getUvi());
                        ((TorneVioApplication) getHomeScreenActivity(HomeScreenFragmentNew.this).getApplicationContext()).setSvlStatus(true);
                        Bundle bundle = new Bundle();
                        bundle.putString("Login", changeStatusResponse.getResponseValue());
                        SVLFragment fragment = new SVLFragment();
                        fragment.setArguments(bundle);
                        getHomeScreenActivity(HomeScreenFragmentNew.this).setFragment(fragment, "");
                    } else if (getMVehicle(HomeScreenFragmentNew.this) != null && getMVehicle(HomeScreenFragmentNew.this).getModelyear() != null && Integer.parseInt(getMVehicle(HomeScreenFragmentNew.this).getModelyear()) < 2018 && !getMVehicle(HomeScreenFragmentNew.this).getEnrollmentCompleted() && getMVehicle(HomeScreenFragmentNew.this).getPinAndPassword() != null) {
                        ((TorneVioApplication) getHomeScreenActivity(HomeScreenFragmentNew.this).getApplicationContext()).setSvlStatus(false);
                        // The congratulations screen opens only when both PIN and password are
                        // non-empty; otherwise nothing more is shown, but the shared steps after
                        // this block still run.
                        if (getMVehicle(HomeScreenFragmentNew.this).getPinAndPassword().getPin() != null && !getMVehicle(HomeScreenFragmentNew.this).getPinAndPassword().getPin().isEmpty() && getMVehicle(HomeScreenFragmentNew.this).getPinAndPassword().getPassword() != null && !getMVehicle(HomeScreenFragmentNew.this).getPinAndPassword().getPassword().isEmpty()) {
                            ((TorneVioApplication) getMBaseActivity(HomeScreenFragmentNew.this).getApplicationContext()).setShowPinPassword(true);
                            getPreferences(HomeScreenFragmentNew.this).put("enrollmentNotCompleted", getMVehicle(HomeScreenFragmentNew.this).getUvi());
                            Bundle bundle = new Bundle();
                            bundle.putString("from", "HomeScreen");
                            bundle.putString("Login", changeStatusResponse.getResponseValue().toString());
                            bundle.putString("pin", getMVehicle(HomeScreenFragmentNew.this).getPinAndPassword().getPin());
                            bundle.putString("password", getMVehicle(HomeScreenFragmentNew.this).getPinAndPassword().getPassword());
                            CongratulationsScreen fragment = new CongratulationsScreen();
                            fragment.setArguments(bundle);
                            getHomeScreenActivity(HomeScreenFragmentNew.this).setFragment(fragment, "");
                        }
                    } else {
                        ((TorneVioApplication) getHomeScreenActivity(HomeScreenFragmentNew.this).getApplicationContext()).setSvlStatus(false);
                        ((TorneVioApplication) getMBaseActivity(HomeScreenFragmentNew.this).getApplicationContext()).setShowPinPassword(false);
                        setBatteryRecords(HomeScreenFragmentNew.this, getMVehicle(HomeScreenFragmentNew.this).getBatteryRecords());
                        setInteriorTempRecords(HomeScreenFragmentNew.this, getMVehicle(HomeScreenFragmentNew.this).getInteriorTempRecords());
                        // Battery records that are missing or report ELECTRIC_WAVE_ABNORMAL are
                        // fetched again before use.
                        if (getBatteryRecords(HomeScreenFragmentNew.this) == null || (getBatteryRecords(HomeScreenFragmentNew.this).getOperationResult() != null
                                && getBatteryRecords(HomeScreenFragmentNew.this).getOperationResult().equalsIgnoreCase("ELECTRIC_WAVE_ABNORMAL"))) {
                            setBatteryRecords(HomeScreenFragmentNew.this, callFetchBatteryRecords(HomeScreenFragmentNew.this, getVIN(HomeScreenFragmentNew.this), getUsername(HomeScreenFragmentNew.this)));
                        }
                        // Interior temperature is fetched only when the vehicle carried no
                        // temperature records.
                        if (getInteriorTempRecords(HomeScreenFragmentNew.this) == null)
                            setInteriorTemp(HomeScreenFragmentNew.this, callFetchInteriorTemp(HomeScreenFragmentNew.this, getVIN(HomeScreenFragmentNew.this), getUsername(HomeScreenFragmentNew.this)));
                        else
                            setInteriorTemp(HomeScreenFragmentNew.this, getInteriorTempRecords(HomeScreenFragmentNew.this).getInc_temp());

                        // A value of zero skips the battery animation.
                        float b = getBatteryValue(HomeScreenFragmentNew.this, getBatteryRecords(HomeScreenFragmentNew.this), getInteriorTemp(HomeScreenFragmentNew.this));
                        if (b != 0) {
                            animateBatteryProgress(HomeScreenFragmentNew.this, b);
                        }
                        callCheckVehicleModel(HomeScreenFragmentNew.this, getModelYear(HomeScreenFragmentNew.this));
                        // SQLCipher needs its native libraries loaded before any encrypted
                        // database is opened, so this call must stay ahead of getDBInstance.
                        SQLiteDatabase.loadLibs(getHomeScreenActivity(HomeScreenFragmentNew.this));
                        DatabaseHelper dbhelper = DatabaseHelper.getDBInstance(getHomeScreenActivity(HomeScreenFragmentNew.this));
                        // Pre-2018 vehicles with a valid battery reading are stored without the interior temperature
                        if (Integer.parseInt(getModelYear(HomeScreenFragmentNew.this)) < 2018 && getBatteryRecords(HomeScreenFragmentNew.this) != null
                                && getBatteryRecords(HomeScreenFragmentNew.this).getOperationResult() != null
                                && !getBatteryRecords(HomeScreenFragmentNew.this).getOperationResult().equalsIgnoreCase("ELECTRIC_WAVE_ABNORMAL")) {
                            dbhelper.updateBatteryTable(
                                    getBatteryRecords(HomeScreenFragmentNew.this), getVIN(HomeScreenFragmentNew.this), getUsername(HomeScreenFragmentNew.this), null);
                        } else if (getBatteryRecords(HomeScreenFragmentNew.this) != null && getBatteryRecords(HomeScreenFragmentNew.this).getOperationResult() != null && !getBatteryRecords(HomeScreenFragmentNew.this).getOperationResult().equalsIgnoreCase("ELECTRIC_WAVE_ABNORMAL")) {
                            if (getInteriorTempRecords(HomeScreenFragmentNew.this) != null)
                                dbhelper.updateBatteryTable(
                                        getBatteryRecords(HomeScreenFragmentNew.this), getVIN(HomeScreenFragmentNew.this), getUsername(HomeScreenFragmentNew.this), getInteriorTempRecords(HomeScreenFragmentNew.this).getInc_temp());
                            else
                                dbhelper.updateBatteryTable(
                                        getBatteryRecords(HomeScreenFragmentNew.this), getVIN(HomeScreenFragmentNew.this), getUsername(HomeScreenFragmentNew.this), null);
                        }
                        callCheckVehicleModel(HomeScreenFragmentNew.this, getModelYear(HomeScreenFragmentNew.this));
                        if (b != 0) {
                            animateBatteryProgress(HomeScreenFragmentNew.this, b);
                        }
                        // "Not available" appears when neither a last-updated time nor a battery
                        // timestamp exists. A timestamp of "0" counts as missing and also ends in
                        // "Not available".
                        if (getLastUpdatedDateTime(HomeScreenFragmentNew.this) == null
                                && (getBatteryRecords(HomeScreenFragmentNew.this) == null
                                || getBatteryRecords(HomeScreenFragmentNew.this).getLastUpdatedDateAndTime() == null)) {
                            // The label is written only while the fragment is attached.
                            if (HomeScreenFragmentNew.this.isAdded())
                                getRefreshDate(HomeScreenFragmentNew.this).setText(getMBaseActivity(HomeScreenFragmentNew.this).getResources().getString(R.string.not_available));
                        } else if (getBatteryRecords(HomeScreenFragmentNew.this).getLastUpdatedDateAndTime() != null && !getBatteryRecords(HomeScreenFragmentNew.this).getLastUpdatedDateAndTime().equalsIgnoreCase("0")) {
                            String updatedTime = DateUtils.getDate(getMBaseActivity(HomeScreenFragmentNew.this), getBatteryRecords(HomeScreenFragmentNew.this).getLastUpdatedDateAndTime(), getTimezone(HomeScreenFragmentNew.this));
                            if (HomeScreenFragmentNew.this.isAdded())
                                getRefreshDate(HomeScreenFragmentNew.this).setText(getMBaseActivity(HomeScreenFragmentNew.this).getResources().getString(R.string.updated_date) + " " + updatedTime);
                        } else {
                            String notAvailable = getMBaseActivity(HomeScreenFragmentNew.this).getResources().getString(R.string.not_available);
                            getRefreshDate(HomeScreenFragmentNew.this).setText(notAvailable);
                        }
                    }
                }
                // These steps run after every successful response, whichever branch was taken
                // above.
                getMDropDown(HomeScreenFragmentNew.this).setVisibility(View.VISIBLE);
                callRefreshWidgetTable(HomeScreenFragmentNew.this, getModelYear(HomeScreenFragmentNew.this), getVIN(HomeScreenFragmentNew.this));
                callPopulateCARName(HomeScreenFragmentNew.this);
                ((TorneVioApplication) getMBaseActivity(HomeScreenFragmentNew.this).getApplicationContext()).sendMessageToWear(WearableServiceUtils.REQUEST_VEHICLE_CHANGE_PATH, WearableServiceUtils.EMPTY_STRING);
                AppUtils.dismissProgressDialog();
            } else if (!changeStatusResponse.isSuccess()) {
                // The progress dialog is closed before any alert or navigation so it does not stay
                // on top of them.
                AppUtils.dismissProgressDialog();
                callCheckVehicleModel(HomeScreenFragmentNew.this, getModelYear(HomeScreenFragmentNew.this));
                int responseCode = changeStatusResponse.getErrorCode();
                String responseMessage = changeStatusResponse.getErrorMessage();
                // Fragment.getString needs an attached fragment, so error handling is skipped once
                // detached; the refresh steps below still run.
                if (HomeScreenFragmentNew.this.isAdded()) {
                    // Network failures are recognised by comparing the message with the app's own
                    // network alert text. The alert is shown only when the host is
                    // HomeScreenActivity.
                    if (responseMessage.equalsIgnoreCase(HomeScreenFragmentNew.this.getString(R.string.network_alert_message))) {
                        if (getMBaseActivity(HomeScreenFragmentNew.this) instanceof HomeScreenActivity)
                            AppUtils.showNetworkAlert(getHomeScreenActivity(HomeScreenFragmentNew.this), responseMessage);
                    } else if (responseCode == 401) {
                        // A 401 carrying "ForceUpdate" asks for an app update; any other 401 ends
                        // the session and returns to login.
                        if (responseMessage.equalsIgnoreCase("ForceUpdate")) {
                            AppUtils.ForceUpdateDialog(getMBaseActivity(HomeScreenFragmentNew.this), "Homescreen");
                        } else {
                            AppConstants.isFirstTimeLogin = true;
                            Toast.makeText(getMBaseActivity(HomeScreenFragmentNew.this), R.string.session_expired, Toast.LENGTH_SHORT).show();
                            getMBaseActivity(HomeScreenFragmentNew.this).navigateToLoginScreen();
                        }
                    } else if (responseCode == 2001) {
                        Utils.setShouldHideDrawerLayout(true);
                        ((TorneVioApplication) getHomeScreenActivity(HomeScreenFragmentNew.this).getApplicationContext()).setSvlStatus(true);
                        getHomeScreenActivity(HomeScreenFragmentNew.this).navigateToHomeScreen(changeStatusResponse.getResponseValue().toString());
                    } else {
                        if (getMBaseActivity(HomeScreenFragmentNew.this) instanceof HomeScreenActivity)
                            AppUtils.showAPIError(getHomeScreenActivity(HomeScreenFragmentNew.this), responseMessage);
                    }
                }
                refreshLastUpdated(HomeScreenFragmentNew.this);
                callUpDateField(HomeScreenFragmentNew.this, getBatteryRecords(HomeScreenFragmentNew.this), getInteriorTemp(HomeScreenFragmentNew.this));
                // After a failed change the widget UI is updated with no vehicle.
                callUpdateAppWidgetUI(HomeScreenFragmentNew.this, null);
            }
            // A pending door lock request is served only if the door lock widget is subscribed.
            // The flag is cleared only in that case; otherwise the widget expiry error is shown.
            if (getPreferences(HomeScreenFragmentNew.this).getBoolean(Utils.SHOW_DOOR_LOCK)) {
                List<String> subscribedList;
                ArrayList<String> listNullCheck = new ArrayList<String>();
                // A null subscription list is treated as empty, so the door lock then counts as
                // not subscribed.
                subscribedList = ((TorneVioApplication) getMBaseActivity(HomeScreenFragmentNew.this).getApplicationContext()).getSubscribedList() != null ? ((TorneVioApplication) getMBaseActivity(HomeScreenFragmentNew.this).getApplicationContext()).getSubscribedList() : listNullCheck;
                if (subscribedList.contains(TorneVioApplication.getContext().getString(R.string.door_lock_widget))) {
                    getPreferences(HomeScreenFragmentNew.this).put(Utils.SHOW_DOOR_LOCK, false);
                    Intent intent = new Intent(getMBaseActivity(HomeScreenFragmentNew.this), SendToCarNew.class);
                    // These position literals are doubles, so the receiving screen must read them
                    // with getDoubleExtra.
                    intent.putExtra("btnOnPositionX", 597.00);
                    intent.putExtra("btnOnPositionY", 1019.00);
                    intent.putExtra("ScreenName", "HomeScreenFragmentNew");
                    Widget widget = new Widget();
                    widget.setWidgetName(HomeScreenFragmentNew.this.getString(R.string.door_lock_widget));
                    widget.setWidgetId(20);
                    widget.setWidgetImage("lock_grey");
                    intent.putExtra("viewdetail", widget);
                    // Request code 100 identifies this launch when the result comes back.
                    startActivityForResult(intent, 100);
                } else {
                    if (HomeScreenFragmentNew.this.isAdded())
                        AppUtils.showAPIError(getMBaseActivity(HomeScreenFragmentNew.this), HomeScreenFragmentNew.this.getResources().getString(R.string.widget_expiry));
                }
            }
            if (getPreferences(HomeScreenFragmentNew.this).getBoolean(Utils.SHOW_MY_CAR_FINDER)) {
                // The flag is cleared before launching so the car finder opens only once per
                // request.
                getPreferences(HomeScreenFragmentNew.this).put(Utils.SHOW_MY_CAR_FINDER, false);
                Intent navigationIntent = new Intent(getActivity(), MapsAndNavigationActivity.class);
                navigationIntent.putExtra("navigate", "Vehicle Locator");
                navigationIntent.putExtra("autoRefreshVehicle", true);
                startActivity(navigationIntent);
            }
        }

    }

    /**
     * Pattern dd/MM/yyyy HH:mm uses the default locale and time zone, a 24-hour clock and no
     * seconds; 9:05 pm gives "21:05" for the time part.
     */
    public String getCurrentDateTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        Date currentTime = new Date();
        return sdf.format(currentTime);
    }

    /**
     * Stores the formatted text, not a timestamp, so readers of LOAD_OUTAGE must parse it with the
     * same pattern.
     */
    public void saveLoadOutageTime() {
        preferences.put(Utils.LOAD_OUTAGE, getCurrentDateTime());
    }
}
