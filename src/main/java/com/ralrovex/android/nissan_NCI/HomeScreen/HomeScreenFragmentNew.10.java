package com.ralrovex.android.nissan_NCI.HomeScreen;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan_NCI.AppConstants;
import com.ralrovex.android.nissan_NCI.AsyncTasks.AsyncTaskHandler;
import com.ralrovex.android.nissan_NCI.AsyncTasks.AsyncTaskHandlerAutoRefresh;
import com.ralrovex.android.nissan_NCI.AsyncTasks.HomeScreenrefreshTask;
import com.ralrovex.android.nissan_NCI.BaseActivity;
import com.ralrovex.android.nissan_NCI.DashboardControls.PinEntryActivity;
import com.ralrovex.android.nissan_NCI.FingerprintDialogHandler;
import com.ralrovex.android.nissan_NCI.FingerprintHandler;
import com.ralrovex.android.nissan_NCI.FingerprintSuccessFailure;
import com.ralrovex.android.nissan_NCI.TorneVioApplication;
import com.ralrovex.android.nissan_NCI.Objects.BatteryRecords;
import com.ralrovex.android.nissan_NCI.Objects.Vehicles;
import com.ralrovex.android.nissan_NCI.Objects.Widget;
import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.ReportsAndActivity.ReportsAndActivity;
import com.ralrovex.android.nissan_NCI.SendToCar;
import com.ralrovex.android.nissan_NCI.UserSegmentation.CongratulationsScreen;
import com.ralrovex.android.nissan_NCI.Utilities.AnalyticsData;
import com.ralrovex.android.nissan_NCI.Utilities.AppUtils;
import com.ralrovex.android.nissan_NCI.Utilities.DialogHandlerInterface;
import com.ralrovex.android.nissan_NCI.Utilities.WearableServiceUtils;
import com.ralrovex.android.nissan_NCI.Utils;
import com.google.android.gms.wearable.DataApi;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Serializable;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import tornevio.cts.com.nissanlibrary.Connectivity.ConnectionManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONException;
import org.json.JSONObject;

// Home screen fragment: fingerprint and PIN handling, API response callbacks,
// and click handling for the home screen widgets.
public class HomeScreenFragmentNew extends Fragment implements View.OnClickListener, FingerprintDialogHandler, FingerprintSuccessFailure, ServiceConnection, DataApi.DataListener, AsyncTaskHandler, AsyncTaskHandlerAutoRefresh, DialogHandlerInterface {

    private PackageInfo pInfo;
    public String distanceUnits;
    private ImageView mRefreshIcon;
    public AsyncTask refreshTask;
    private Intent intent = null;

    private String username;
    private BaseActivity mBaseActivity;
    private String password;
    private String usePIN;
    private List<Vehicles> vehicles;
    private AlertDialog mAlertDialog;
    private String pluginState;
    private String interiorTemp;
    public float batteryLevel;
    public float btnOnPositionY;
    private KeyguardManager keyguardManager;
    private FingerprintManager fingerprintManager;
    private KeyStore keyStore;
    private Cipher cipher;
    private String mPinentered;
    private int newPINSetupCode;
    private AnalyticsData analytics;
    /**
     * Fingerprint data
     */
    private boolean isFingerPrintFeatureAvailable;
    private SecurePreferences preferences;
    private String modelYear;
    private String VIN;
    private String response;
    private String pin;
    private int pinAndPassword;
    private HomeScreenActivity mHomeScreenActivity;
    public DisplayMetrics displayMetrics;
    public String vehicleId;
    private boolean isDataFromDB;
    private BatteryRecords batteryRecords;
    private View selectedView;

    /**
     * Builds an AES/CBC/PKCS7 cipher and initialises it for encryption with the key stored under
     * alias "TorneVio". It returns false only for KeyPermanentlyInvalidatedException; every
     * other failure is rethrown unchecked.
     */
    @TargetApi(23)
    public boolean cipherInit() {
        try {
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            throw new RuntimeException("Failed to get Cipher", e);
        }
        try {
            // A keystore must be loaded before getKey. keyStore has to be non-null here, because
            // this method never assigns it.
            keyStore.load(null);
            SecretKey key = (SecretKey) keyStore.getKey("TorneVio",
                    null);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return true;
        } catch (KeyPermanentlyInvalidatedException e) {
            return false;
        } catch (KeyStoreException | CertificateException
                | UnrecoverableKeyException | IOException
                | NoSuchAlgorithmException | InvalidKeyException e) {
            throw new RuntimeException("Failed to init Cipher", e);
        }
    }

    /**
     * Opens the system settings when flag is set, otherwise falls back to PIN entry.
     */
    @Override
    public void enrollFingerprintDialog(boolean flag) {
        // With no dialog showing, neither the settings screen nor PIN entry opens.
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
            if (flag) {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent);
            } else {
                Intent intent = new Intent(mBaseActivity, PinEntryActivity.class);
                intent.setAction("HomeScreen");
                intent.putExtra("extras", "HomeScreenFragmentNew");
                // Request code 120 is handled in onActivityResult alongside 100, 121 and 123.
                startActivityForResult(intent, 120);
            }
        }
    }

    /**
     * Starts fingerprint authentication when the device supports it and is secured.
     */
    @Override
    public void handleFingerprintValidationDialog() {
        if (isFingerPrintFeatureAvailable) {
            if (keyguardManager.isKeyguardSecure()) {
                // The key must exist before cipherInit looks it up by alias.
                createKeyStoreKey();
                boolean a = cipherInit();
                if (a) {
                    // keyguardManager was already read just above, so it must be set before this
                    // method runs. These lines only refresh it.
                    keyguardManager = (KeyguardManager) mHomeScreenActivity.getSystemService(Context.KEYGUARD_SERVICE);            //Use of keyguard manager and fingerprint manager
                    fingerprintManager = (FingerprintManager) mHomeScreenActivity.getSystemService(Context.FINGERPRINT_SERVICE);  //Use of keyguard manager and fingerprint manager
                    // Wrapping the cipher ties the fingerprint result to the keystore key.
                    FingerprintManager.CryptoObject cryptoObject = new FingerprintManager.CryptoObject(cipher);
                    FingerprintHandler helper = new FingerprintHandler(mBaseActivity, this);
                    helper.startAuth(fingerprintManager, cryptoObject);
                }
            }
        }
        // The dialog is dismissed on every path, including when auth never starts. Unlike
        // enrollFingerprintDialog, this assumes mAlertDialog is non-null.
        mAlertDialog.dismiss();
    }

    @Override
    public void handleOkNoFingerPrintAvailable() {
        // mAlertDialog must be non-null here.
        mAlertDialog.dismiss();
        startActivityForResult(new Intent(mHomeScreenActivity, PinEntryActivity.class), 120);
    }

    /**
     * True when no date is stored under LOAD401DATE, or when the stored date differs (ignoring
     * case) from getCurrentDate2().
     */
    public boolean isShownMayBELater() {
        if (preferences.getString(Utils.LOAD401DATE) == null) {
            return true;
        }
        if (!preferences.getString(Utils.LOAD401DATE).equalsIgnoreCase(getCurrentDate2())) {
            return true;
        }
        return false;
    }

    /**
     * Mapping of elapsed minutes: above 60 gives true, 1 to 60 gives false, 0 gives false, -1
     * gives true, anything below -1 gives false. For example, 45 gives false and 61 gives true.
     */
    public boolean isShownMayBELater_outage() {
        if (getOutageElapsedMinutes() > 60) {
            return true;
        }
        if (getOutageElapsedMinutes() <= 60 && getOutageElapsedMinutes() != 0 && getOutageElapsedMinutes() != -1) {
            return false;
        }
        if (getOutageElapsedMinutes() == 0) {
            return false;
        }
        if (getOutageElapsedMinutes() == -1) {
            return true;
        }
        return false;
    }

    @Override
    public void okClicked() {
        analytics.actionTrackFeedbackPopup(getString(R.string.enjoy_app_msg), getString(R.string.button_enjoy_app) + "yes", getString(R.string.customer_feedback),
                getString(R.string.enjoy_app_msg_selectanswer), getString(R.string.modal_closed), getString(R.string.button_tapped));

        try {
            // If the package lookup fails, no version is saved, but the rating flag is still set
            // and showRateApp still runs.
            pInfo = mBaseActivity.getPackageManager().getPackageInfo(mBaseActivity.getPackageName(), 0);
            String version = pInfo.versionName;
            preferences.put(Utils.VERSION_NAME, version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        preferences.put(Utils.RATING_NOT_DONE, true);
        showRateApp();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the hosting activity is not a HomeScreenActivity.
        mHomeScreenActivity = (HomeScreenActivity) context;
        mHomeScreenActivity.adjustFontScale(context.getResources().getConfiguration());
        displayMetrics = getResources().getDisplayMetrics();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        preferences = SecurePreferences.getInstance(mHomeScreenActivity);
        preferences = SecurePreferences.getInstance(getActivity());
        // Restarts the animation when the refresh flag is still set, so the icon matches the flag
        // after returning from another screen.
        if (preferences.getBoolean(Utils.REFRESH_RUNNING)) {
            startRefreshAnimation();
        }
        // 131 is the code used for SettingsPage in onClick. The widget table and car are redrawn
        // on return whatever the resultCode.
        if (requestCode == 131) {
            refreshWidgetTable(modelYear, VIN);
            animateCar();
        }
        // Only RESULT_OK with non-null data updates the PIN. A missing "screen" extra leaves
        // usePIN as "" rather than null.
        if ((requestCode == 100 || requestCode == 123 || requestCode == 120 || requestCode == 121) && data != null) {
            if (resultCode == Activity.RESULT_OK) {
                mPinentered = data.getStringExtra("result");
                if (data.getStringExtra("screen") != null && data.getStringExtra("screen") != null) {
                    usePIN = data.getStringExtra("screen");
                } else {
                    usePIN = "";
                }

                try {
                    // The view detail is handed on only when present.
                    if (data.getExtras().get("viewdetail") != null)
                        handleWidgetCall(data.getExtras().get("viewdetail"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 500 && data != null) {

            if (resultCode == Activity.RESULT_OK) {
                mPinentered = data.getStringExtra("result");
                if (data.getStringExtra("screen") != null && data.getStringExtra("screen") != null) {
                    usePIN = data.getStringExtra("screen");
                } else {
                    usePIN = "";
                }
                Intent intent = new Intent(getActivity(), SendToCar.class);
                intent.putExtra("btnOnPositionX", batteryLevel);
                intent.putExtra("btnOnPositionY", btnOnPositionY);
                intent.putExtra("ScreenName", "HomeScreenNewPIN");
                intent.putExtra("pin", mPinentered);
                intent.putExtra("viewdetail", (Serializable) data.getExtras().get("viewdetail"));
                startActivityForResult(intent, 100);
            }
        } else if (requestCode == newPINSetupCode) {
            if (resultCode == Activity.RESULT_OK) {
                if (data == null) {
                    return;
                }
                mPinentered = data.getStringExtra("result");
                Intent intent = new Intent(getActivity(), SendToCar.class);
                intent.putExtra("btnOnPositionX", batteryLevel);
                intent.putExtra("btnOnPositionY", btnOnPositionY);
                intent.putExtra("ScreenName", "HomeScreenNewPIN");
                intent.putExtra("result", mPinentered);
                intent.putExtra("viewdetail", (Serializable) data.getExtras().get("viewdetail"));
                startActivityForResult(intent, 100);
            }
        } else if (requestCode == pinAndPassword) {
            if (resultCode == Activity.RESULT_OK) {
                ((TorneVioApplication) mBaseActivity.getApplicationContext()).setShowPinPassword(true);
                Bundle bundle = new Bundle();
                bundle.putString("from", "HomeScreen");
                bundle.putString("Login", response);
                bundle.putString("pin", pin);
                bundle.putString("password", password);
                Fragment CongratulationsScreenObj = new CongratulationsScreen();
                CongratulationsScreenObj.setArguments(bundle);
                mHomeScreenActivity.setFragment(CongratulationsScreenObj, "");
            }
        }

    }

    /**
     * These four "Off" callbacks are empty; results delivered to them have no effect.
     */
    @Override
    public void onAsyncTaskFailureOff(APIResponse result, String requestType) {
    }

    @Override
    public void onAsyncAutoRefreshTaskFailureOff(APIResponse result, String requestType) {
    }

    @Override
    public void onAsyncTaskSuccessOff(APIResponse result, String requestType) {
    }

    @Override
    public void onAsyncAutoRefreshTaskSuccessOff(APIResponse result, String requestType) {
    }

    /**
     * Shows stored records with isDataFromDB true only around upDateField, then dispatches on the
     * error. The refresh flag is cleared on every path at the end. response must be non-null.
     */
    @Override
    public void onAsyncTaskFailure(APIResponse response, String requestPath) {
        AppUtils.dismissProgressDialog();
        validateStatus();

        if (!response.isSuccess()) {
            isDataFromDB = true;
            fetchBRTempFromDB();
            upDateField(batteryRecords, interiorTemp);
            isDataFromDB = false;
            int errorCode = response.getErrorCode();
            String errorMessage = response.getErrorMessage();
            // The network alert is used only while the fragment is attached. Otherwise the
            // error-code branches below run.
            if (isAdded() && errorMessage.equalsIgnoreCase(mBaseActivity.getResources().getString(R.string.network_alert_message))) {
                AppUtils.showNetworkAlert(ConnectionManager.mContext, errorMessage);
            } else {
                // A 401 whose message is not "ForceUpdate" shows nothing here. The auto-refresh
                // failure path starts ForceUpdateTaskCA instead.
                if (errorCode == 401) {
                    if(errorMessage.equalsIgnoreCase("ForceUpdate"))
                        AppUtils.ForceUpdateDialog(mBaseActivity,"Homescreen");
                }
                else if (errorCode == 2001) { //SVL Status
                    // The response value must be non-null, since its string is passed to
                    // navigateToHomeScreen.
                    Utils.setShouldHideDrawerLayout(true);
                    ((TorneVioApplication) mBaseActivity.getApplicationContext()).setSvlStatus(true);
                    mBaseActivity.navigateToHomeScreen(response.getResponseValue().toString());
                } else
                    if (errorMessage.equalsIgnoreCase(mBaseActivity.getResources().getString(R.string.polling_error))) {
                    AppUtils.showAPIError(mHomeScreenActivity, mBaseActivity.getResources().getString(R.string.polling_error));
                } else {
                    AppUtils.showAPIError(mHomeScreenActivity, errorMessage);
                }
            }
        }
        if (preferences.getBoolean(Utils.REFRESH_RUNNING)) {
            preferences.put(Utils.REFRESH_RUNNING, false);
            mRefreshIcon.clearAnimation();
        }
    }

    /**
     * Called when a refresh request has finished. Stores the entered PIN if none is saved yet,
     * then saves the fresh data or falls back to the records stored in the database.
     *
     * @param result the result of the request
     */
    @Override
    public void onAsyncTaskSuccess(APIResponse result, String requestPath) {
        try {
            String key = preferences.getString(Utils.USER_NAME) + "_PIN_ENTERED";
            String oldPin = preferences.getString(key);
            validateStatus();
            if (result != null && result.isSuccess()) {
                // In change-vehicle mode this returns before the refresh flag is cleared and
                // before any data is saved or shown.
                if (AppUtils.isChangeVehicleEnabled) {
                    return;
                }
                // usePIN is only set in onActivityResult. It is "" when the "screen" extra was
                // missing.
                if (!usePIN.equalsIgnoreCase("usePin") && preferences != null && "null".equalsIgnoreCase(oldPin) || "".equalsIgnoreCase(oldPin)) {
                    preferences.put(key, mPinentered);
                }

                if (preferences.getBoolean(Utils.REFRESH_RUNNING)) {
                    preferences.put(Utils.REFRESH_RUNNING, false);
                    mRefreshIcon.clearAnimation();
                }

                // Save the data from the server, or show the stored records
                if (!result.getResponseValue().isEmpty()) {
                    ((TorneVioApplication) mBaseActivity.getApplicationContext()).sendMessageToWear(WearableServiceUtils.REQUEST_BATTERY_REFRESH, WearableServiceUtils.EMPTY_STRING);
                    saveResponseRefresh(result.getResponseValue());
                } else {
                    // isDataFromDB is true only for the duration of upDateField.
                    isDataFromDB = true;
                    batteryRecords = fetchBatteryRecords(VIN, username);
                    interiorTemp = fetchInteriorTemp(VIN, username);
                    upDateField(batteryRecords, interiorTemp);
                    isDataFromDB = false;
                    AppUtils.showAPIError(mBaseActivity, mBaseActivity.getResources().getString(R.string.unable));
                }
            } else {
                AppUtils.showAPIError(mBaseActivity, mBaseActivity.getResources().getString(R.string.unable));
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refresh_icon:
                // The flag prevents a second refresh while one runs. It is set right after the
                // animation starts and cleared by the success or failure callbacks, or by the demo
                // runnable.
                if (!preferences.getBoolean(Utils.REFRESH_RUNNING)) {
                    startRefreshAnimation();
                    preferences.put(Utils.REFRESH_RUNNING, true);
                    // Demo mode makes no request. After 5000 ms it feeds fixed data through
                    // callUpDateField and clears the flag.
                    if (AppConstants.isDemoMode) {
                        // The no-argument Handler binds to the looper of the click thread, so the
                        // runnable runs there.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject hlData = new JSONObject("{\"batteryRecords\":{\"operationResult\":\"START\",\"lastUpdatedDateAndTime\":\"2017-08-29T03:19:19Z\",\"batteryStatus\":{\"batteryChargingStatus\":\"NOT_CHARGING\",\"batteryCapacity\":240,\"batteryRemainingAmount\":179},\"pluginState\":\"NOT_CONNECTED\",\"cruisingRangeAcOn\":202000.0,\"cruisingRangeAcOff\":208000.0,\"timeRequired\":{\"hourRequiredToFull\":12,\"minutesRequiredToFull\":30},\"timeRequired200\":{\"hourRequiredToFull\":4,\"minutesRequiredToFull\":30},\"timeRequired200_6kW\":{\"hourRequiredToFull\":3,\"minutesRequiredToFull\":0},\"notificationDateAndTime\":null},\"temperatureRecords\":{\"operationResult\":null,\"operationDateAndTime\":null,\"notificationDateAndTime\":null,\"inc_temp\":\"26\"},\"noBatteryRecords\":null,\"noTemperatureRecords\":null}");
                                    Vehicles vehicle = new GsonBuilder().create().fromJson("{\"batteryRecords\":{\"operationResult\":\"START\",\"lastUpdatedDateAndTime\":\"2017-08-29T03:19:19Z\",\"batteryStatus\":{\"batteryChargingStatus\":\"NOT_CHARGING\",\"batteryCapacity\":240,\"batteryRemainingAmount\":179},\"pluginState\":\"NOT_CONNECTED\",\"cruisingRangeAcOn\":202000.0,\"cruisingRangeAcOff\":208000.0,\"timeRequired\":{\"hourRequiredToFull\":12,\"minutesRequiredToFull\":30},\"timeRequired200\":{\"hourRequiredToFull\":4,\"minutesRequiredToFull\":30},\"timeRequired200_6kW\":{\"hourRequiredToFull\":3,\"minutesRequiredToFull\":0},\"notificationDateAndTime\":null},\"temperatureRecords\":{\"operationResult\":null,\"operationDateAndTime\":null,\"notificationDateAndTime\":null,\"inc_temp\":\"26\"},\"noBatteryRecords\":null,\"noTemperatureRecords\":null}", Vehicles.class);
                                    BatteryRecords batteryRecords = vehicle.getBatteryRecords();
                                    String incTemp = hlData.optJSONObject("temperatureRecords").optString("inc_temp");
                                    HomeScreenFragmentNew.callUpDateField(HomeScreenFragmentNew.this, batteryRecords, incTemp);
                                    getPreferences(HomeScreenFragmentNew.this).put(Utils.REFRESH_RUNNING, false);
                                    getRefreshIcon(HomeScreenFragmentNew.this).clearAnimation();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 5000);
                    } else {
                        String requestPath = WearableServiceUtils.REQUEST_VEHICLE_DETAILS_PATH;
                        refreshTask = new HomeScreenrefreshTask(this, ConnectionManager.mContext, requestPath);
                        refreshTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]); //Allows async task to run in parallel
                    }
                    // Tracked for every refresh started, in both demo and live mode.
                    analytics.actionTrackeventstatus(getString(R.string.homescreen), getString(R.string.button_hs_update_top), getString(R.string.update_home), getString(R.string.plugged_in_update_) + pluginState, getString(R.string.button_tapped));
                }
                break;
            case R.id.grid_item:
                // This stops the animation but leaves REFRESH_RUNNING set. No new refresh can
                // start until a callback clears it.
                if (preferences.getBoolean(Utils.REFRESH_RUNNING)) {
                    mRefreshIcon.clearAnimation();
                }
                selectedView = v;
                // The tag must be a Widget, otherwise this throws ClassCastException.
                selectedView.setContentDescription(((Widget) v.getTag()).getWidgetName());
                handleWidgetExecution(v);
                break;
            case R.id.car_layout:
            case R.id.dropdown:
            case R.id.title:
                // With the hamburger menu enabled, taps on the car, dropdown or title do nothing.
                if (mBaseActivity.isHambergerMenuEnabled()) {

                } else {
                    // This is the library's AppUtils, named in full because the app has its own
                    // AppUtils.
                    if (tornevio.cts.com.nissanlibrary.Connectivity.Utility.AppUtils.isOnline(ConnectionManager.mContext)) {
                        loadMyVehicleList();
                    } else {
                        AppUtils.showAPIError(mBaseActivity, getString(R.string.no_network_connection));
                    }
                }
                break;
            case R.id.history_refresh_holder:
                ((BaseActivity) getActivity()).showAppBar();
                ((BaseActivity) getActivity()).provideAppBarBackground();
                Intent intent = new Intent(mHomeScreenActivity, ReportsAndActivity.class);
                intent.putExtra("navigate", "ActivityHistoryFragment");
                startActivity(intent);
                analytics.actionTrackeventsmall(getString(R.string.homescreen), getString(R.string.button_history), getString(R.string.reports_activity), getString(R.string.button_tapped));
                break;
            case R.id.refresh_holder:
                analytics.actionTrackeventsmall(getActivity().getResources().getString(R.string.homescreen), getActivity().getResources().getString(R.string.button_hs_add), getActivity().getResources().getString(R.string.add_small), getActivity().getResources().getString(R.string.button_tapped));
                Intent widgetintent = new Intent(mHomeScreenActivity, SettingsPage.class);
                // The result comes back as request code 131 in onActivityResult.
                startActivityForResult(widgetintent, 131);
                break;
        }
    }

    /**
     * Differs from onAsyncTaskFailure in three ways: a 401 other than "ForceUpdate" starts
     * ForceUpdateTaskCA, 1008 shows a congratulations alert, and other codes show no message.
     * result must be non-null.
     */
    @Override
    public void onAsyncAutoRefreshTaskFailure(APIResponse result, String requestType) {
        AppUtils.dismissProgressDialog();
        validateStatus();

        if (!result.isSuccess()) {
            isDataFromDB = true;
            fetchBRTempFromDB();
            upDateField(batteryRecords, interiorTemp);
            isDataFromDB = false;
            int errorCode = result.getErrorCode();
            String errorMessage = result.getErrorMessage();
            // Resources come from the application context here, not from mBaseActivity.
            if (isAdded() && errorMessage.equalsIgnoreCase(TorneVioApplication.getContext().getResources().getString(R.string.network_alert_message))) {
                AppUtils.showNetworkAlert(ConnectionManager.mContext, errorMessage);
            } else {
                if (errorCode == 401) {
                    if(errorMessage.equalsIgnoreCase("ForceUpdate"))
                        AppUtils.ForceUpdateDialog(mBaseActivity,"Homescreen");
                    else
                        new ForceUpdateTaskCA(this.mBaseActivity).execute();
                }
                else if (errorCode == 2001) { //SVL Status
                    Utils.setShouldHideDrawerLayout(true);
                    ((TorneVioApplication) this.mBaseActivity.getApplicationContext()).setSvlStatus(true);
                    mBaseActivity.navigateToHomeScreen(result.getResponseValue().toString());
                } else if (errorCode == 1008) {
                    AppUtils.showCommonAlertCongrats(mBaseActivity, mBaseActivity.getResources().getString(R.string.error_1008), "home");
                }
            }
        }
        if (preferences.getBoolean(Utils.REFRESH_RUNNING)) {
            preferences.put(Utils.REFRESH_RUNNING, false);
            mRefreshIcon.clearAnimation();
        }
    }

    @Override
    public void onAsyncAutoRefreshTaskSuccess(APIResponse result, String requestType) {
        String key = preferences.getString(Utils.USER_NAME) + "_PIN_ENTERED";
        preferences.getString(key);
    }

}
