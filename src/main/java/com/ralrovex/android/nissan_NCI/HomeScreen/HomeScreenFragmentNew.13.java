package com.ralrovex.android.nissan_NCI.HomeScreen;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan_NCI.AppConstants;
import com.ralrovex.android.nissan_NCI.AsyncTasks.AsyncTaskHandler;
import com.ralrovex.android.nissan_NCI.AsyncTasks.AsyncTaskHandlerAutoRefresh;
import com.ralrovex.android.nissan_NCI.FingerprintDialogHandler;
import com.ralrovex.android.nissan_NCI.FingerprintSuccessFailure;
import com.ralrovex.android.nissan_NCI.TorneVioApplication;
import com.ralrovex.android.nissan_NCI.Objects.ValetAlertResponse;
import com.ralrovex.android.nissan_NCI.Objects.Widget;
import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.Utilities.AppUtils;
import com.ralrovex.android.nissan_NCI.Utilities.DialogHandlerInterface;
import com.ralrovex.android.nissan_NCI.Utils;
import com.google.android.gms.wearable.DataApi;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import tornevio.cts.com.nissanlibrary.Connectivity.ConnectionManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Managers.SettingsManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeScreenFragmentNew extends Fragment
        implements View.OnClickListener, FingerprintDialogHandler, FingerprintSuccessFailure,
        ServiceConnection,
        DataApi.DataListener, AsyncTaskHandler, AsyncTaskHandlerAutoRefresh,
        DialogHandlerInterface {

    private String response;

    /**
     * Fetches the force-update settings and chooses one of three outcomes: a force-update dialog,
     * a soft-update dialog carrying the outage message, or the outage alert alone.
     */
    public class ForceUpdateTaskCA extends
            AsyncTask<Void, APIResponse, APIResponse> {
        private ConnectionManager cm;
        public Context context;

        public ForceUpdateTaskCA(Context context) {
            cm = ConnectionManager.getInstance(context);
            this.context = context;
        }

        @Override
        public APIResponse doInBackground(Void... params) {
            return cm.makeRequest(null, "GET", "/auth/getForceUpdateVersionCA", false);
        }

        @Override
        public void onPostExecute(APIResponse apiResponse) {

            if (apiResponse != null && apiResponse.isSuccess()) {
                String actualMessage = "";
                String forceUpdate = "";
                String minVersion = "";
                String outageMessageCA = "";
                String response = apiResponse.getResponseValue();
                actualMessage = apiResponse.getResponseValue() + " H";

                JSONObject serverResponse = null;

                // A body that does not parse leaves serverResponse null, so the whole decision
                // block is skipped silently.
                try {
                    serverResponse = new JSONObject(response);

                } catch (Exception e) {
                }
                try {
                    if (serverResponse != null) {

                        // JSONObject.getString throws on a missing key and never returns null. A
                        // missing key therefore jumps to the outer catch, and no dialog or outage
                        // alert is shown.
                        if (null != serverResponse.getString("forceUpdateAndroidCA")) {
                            forceUpdate = serverResponse.getString(
                                    "forceUpdateAndroidCA");
                        }
                        if (null != serverResponse.getString("androidMinVersionCA")) {
                            minVersion = serverResponse.getString(
                                    "androidMinVersionCA");
                        }
                        if (null != serverResponse.getString("outageMessageCA")) {
                            outageMessageCA = serverResponse.getString(
                                    "outageMessageCA");
                        }

                        PackageManager packageManager = context.getPackageManager();
                        PackageInfo packageInfo = null;
                        try {
                            packageInfo =
                                    packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }

                        // Versions are compared by dropping the dots and parsing what remains,
                        // e.g. versionName "4.1.2" becomes 412 and minVersion "4.2.0" becomes 420.
                        // Since 412 < 420, forceUpdate "true" gives the force dialog and "false"
                        // gives the soft dialog.
                        if (Integer.parseInt(packageInfo.versionName.replace(".", "")) <
                                Integer.parseInt(minVersion.replace(".", ""))
                                && forceUpdate.equalsIgnoreCase("true")) {

                            AppUtils.ForceUpdateDialog(getMBaseActivity(HomeScreenFragmentNew.this), "Homescreen");

                        } else if (
                                Integer.parseInt(packageInfo.versionName.replace(".", "")) <
                                        Integer.parseInt(minVersion.replace(".", "")) &&
                                        forceUpdate.equalsIgnoreCase("false")
                        ) {
                            SoftUpdateDialog(getMBaseActivity(HomeScreenFragmentNew.this), "Login", outageMessageCA);

                        } else {
                            // The outage alert is reached only when no update dialog applies.
                            // saveLoadOutageTime runs only after the alert is shown and only when
                            // isShownMayBELater_outage allowed it.
                            if (!outageMessageCA.equalsIgnoreCase("")) {
                                // outage
                                if (isShownMayBELater_outage()) {
                                    AppUtils.showCommonAlert_(getContext(), outageMessageCA,
                                            getPreferences(HomeScreenFragmentNew.this));
                                    saveLoadOutageTime();

                                }
                            }
                        }

                    }
                } catch (Exception e) {
                }
            } else {

                // Of all failures, only error code 1008 shows an alert. A null or empty error
                // message is passed on as "".
                if (apiResponse != null && apiResponse.getErrorCode() == 1008) {
                    AppUtils.showCommonAlertCongrats(getMBaseActivity(HomeScreenFragmentNew.this),
                            apiResponse.getErrorMessage() != null && !apiResponse.getErrorMessage().isEmpty() ? apiResponse.getErrorMessage() : "",
                            "home");
                }

            }

        }
    }

    public class valetAlertGetNotification extends AsyncTask<Void, APIResponse, APIResponse> {
        public Object payload;

        public valetAlertGetNotification(Object payload) {
            this.payload = payload;
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public APIResponse doInBackground(Void... params) {
            // Account id and VIN are read from preferences on the background thread at run time.
            return settingsManager.getValetAlertNotify(
                    getPreferences(HomeScreenFragmentNew.this).getString(Utils.ACCOUNT_ID),
                    getPreferences(HomeScreenFragmentNew.this).getString(Utils.USER_VIN)
            );
        }

        @Override
        public void onPostExecute(APIResponse apiResponse) {
            if (apiResponse != null && apiResponse.isSuccess()) {
                String responseValue = apiResponse.getResponseValue();
                Gson valetResponse = new GsonBuilder().create();
                // An empty body skips both parsing and the widget dispatch.
                if (responseValue.length() > 0) {
                    ValetAlertResponse response = valetResponse.fromJson(responseValue, ValetAlertResponse.class);
                    // When present, the id is kept both on the fragment and in preferences under
                    // "servicerequestId".
                    if (response.getServiceRequestId() != null) {
                        setServiceRequestId(HomeScreenFragmentNew.this, response.getServiceRequestId());
                        getPreferences(HomeScreenFragmentNew.this).put("servicerequestId",
                                getServiceRequestId(HomeScreenFragmentNew.this));
                    }

                    try {
                        // The dispatch runs for any non-empty body, even when no serviceRequestId
                        // came back.
                        dispatchWidgetCall(HomeScreenFragmentNew.this, payload);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public String displayText;
    public String displayMessage;
    public ImageView gridImage;
    public SettingsManager settingsManager;
    public String vehicleId;
    public long lastRefreshTime = 0;

    /**
     * Runs a widget action off the UI thread and then updates that widget's view. The Widget is
     * taken from the view tag when the task is built.
     */
    public class ActionableWidgetTask extends AsyncTask<Void, WidgetDetailsObj, WidgetDetailsObj> {
        public int drawableKey;
        public View view;
        public Widget widget;
        public WidgetDetails details;

        public ActionableWidgetTask(int imageSetIndex, WidgetDetails details, View view) {
            this.drawableKey = imageSetIndex;
            this.details = details;
            this.view = view;
            this.widget = (Widget) view.getTag();
        }

        @Override
        public WidgetDetailsObj doInBackground(Void... params) {
            try {
                APIResponse response = null;
                // apiResponse stays null unless details.isSyncRequired(). The task tag and view
                // are always carried over.
                if (details.isSyncRequired()) {
                    response = details.getApiResponse();
                }
                WidgetDetailsObj widgetDetailsObj = new WidgetDetailsObj();
                widgetDetailsObj.setApiResponse(response);
                widgetDetailsObj.setTasktag(details.getActionTag());
                widgetDetailsObj.setViewObj(view);
                return widgetDetailsObj;
            } catch (Exception e) {
                AppUtils.dismissProgressDialog();
                return null;
            }

        }

        @Override
        public void onPostExecute(WidgetDetailsObj response) {

            try {
                // Dismissing before the reset ensures the dialog closes even if
                // resetViewAfterResponse throws.
                AppUtils.dismissProgressDialog();
                resetViewAfterResponse(response);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void resetViewAfterResponse(WidgetDetailsObj widget) {

            APIResponse response = widget.getApiResponse();
            callValidateStatus(HomeScreenFragmentNew.this);
            int tasktag = widget.getTasktag();
            View view = widget.getViewObj();
            if (response == null || !response.isSuccess()) {
                int errorCode = response.getErrorCode();
                String errorMsg = response.getErrorMessage();
                // isAdded() is checked first because getString needs an attached fragment. The
                // match is on the localized message text of the 701 resource, not on an error
                // code.
                if (isAdded() && errorMsg.equalsIgnoreCase(getString(R.string.nissan_error_701))) {
                    setShouldNotRefreshWidgets(HomeScreenFragmentNew.this, true);
                    showPinEntryScreen(view);
                } else {
                    if (getHomeScreenActivity(HomeScreenFragmentNew.this) != null && isAdded()) {
                        if (errorMsg.equalsIgnoreCase(getString(R.string.network_alert_message))) {
                            AppUtils.showNetworkAlert(getMBaseActivity(HomeScreenFragmentNew.this), errorMsg);
                        } else if (errorCode == 401) {
                            // A 401 whose message is "ForceUpdate" shows the force-update dialog.
                            // Any other 401 sets isFirstTimeLogin, shows a session-expired toast
                            // and goes to login.
                            if (errorMsg.equalsIgnoreCase("ForceUpdate")) {
                                AppUtils.ForceUpdateDialog(getMBaseActivity(HomeScreenFragmentNew.this), "Homescreen");
                            } else {
                                AppConstants.isFirstTimeLogin = true;
                                Toast.makeText(getMBaseActivity(HomeScreenFragmentNew.this), R.string.session_expired,
                                        Toast.LENGTH_SHORT).show();
                                getMBaseActivity(HomeScreenFragmentNew.this).navigateToLoginScreen();

                            }
                        } else if (errorCode == 2001) {
                            // For error 2001 the drawer is hidden and the SVL status is set on the
                            // application before the response value is handed to
                            // navigateToHomeScreen.
                            Utils.setShouldHideDrawerLayout(true);
                            ((TorneVioApplication) getMBaseActivity(HomeScreenFragmentNew.this).getApplicationContext()).setSvlStatus(true);

                            getMBaseActivity(HomeScreenFragmentNew.this).navigateToHomeScreen(response.getResponseValue().toString());

                        } else {
                            if (isAdded()) {
                                Resources res = getMBaseActivity(HomeScreenFragmentNew.this).getResources();
                                // drawableKey indexes the image map, and the name is resolved to a
                                // drawable id at run time. getIdentifier returns 0 when no
                                // drawable has that name.
                                String mDrawableName = (String) getImageMap(HomeScreenFragmentNew.this).get(drawableKey);

                                int resID = res.getIdentifier(mDrawableName, "drawable",
                                        getMBaseActivity(HomeScreenFragmentNew.this).getPackageName());
                                gridImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), resID));
                                AppUtils.showAPIError(getMBaseActivity(HomeScreenFragmentNew.this), errorMsg);
                            }
                        }
                    }
                }
            } else {
                // A successful call with an empty body still shows the tick, after a "Failure!!"
                // toast.
                if (response.getResponseValue().isEmpty()) {
                    if (getMBaseActivity(HomeScreenFragmentNew.this) != null) {
                        Toast.makeText(getActivity(), "Failure!!", Toast.LENGTH_SHORT).show();
                        tickAnimation(view);
                    }
                } else {
                    if (getMBaseActivity(HomeScreenFragmentNew.this) != null) {
                        // The tag comes from details.getActionTag(). Every case except 27 starts
                        // RemoteStatusApi outside demo mode. Only 17, 18, 19, 27 and 20/21 trigger
                        // the rate popup.
                        switch (tasktag) {

                            case 17:
                                tickAnimation(view);
                                triggerRatePopup(HomeScreenFragmentNew.this);
                                if (isAdded()) {
                                    getAnalytics(HomeScreenFragmentNew.this).actionTrackeventstatus(getString(R.string.homescreen), getString(R.string.button_hs_climate_on), getString(R.string.climate_control), getString(R.string.button_hs_climate_on) + "_check", getString(R.string.button_tapped));
                                }

                                if (!AppConstants.isDemoMode) {

                                    // THREAD_POOL_EXECUTOR lets the status call run alongside
                                    // other tasks instead of queuing behind them on the default
                                    // serial executor.
                                    new RemoteStatusApi(tasktag).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                }

                                break;
                            case 18:
                                // onPostExecute already runs on the UI thread, so runOnUiThread
                                // runs the tick at once rather than later.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        tickAnimation(view);
                                    }
                                });
                                triggerRatePopup(HomeScreenFragmentNew.this);
                                if (isAdded()) {
                                    getAnalytics(HomeScreenFragmentNew.this).actionTrackeventstatus(getString(R.string.homescreen), getString(R.string.button_hs_climate_off), getString(R.string.climate_control), getString(R.string.button_hs_climate_off) + "_check", getString(R.string.button_tapped));
                                }

                                if (!AppConstants.isDemoMode) {
                                    new RemoteStatusApi(tasktag).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                }
                                break;
                            case 19:
                                tickAnimation(view);
                                triggerRatePopup(HomeScreenFragmentNew.this);
                                if (isAdded()) {
                                    getAnalytics(HomeScreenFragmentNew.this).actionTrackeventstatus(getString(R.string.homescreen), getString(R.string.button_hs_charging_strat), getString(R.string.chargesmall), getString(R.string.button_hs_charging_strat) + "_check", getString(R.string.button_tapped));
                                }

                                if (!AppConstants.isDemoMode) {
                                    new RemoteStatusApi(tasktag).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                }
                                break;
                            case 27:
                                tickAnimation(view);
                                triggerRatePopup(HomeScreenFragmentNew.this);
                                if (isAdded()) {
                                    getAnalytics(HomeScreenFragmentNew.this).actionTrackeventstatus(getString(R.string.homescreen), getString(R.string.button_hs_charging_stop), getString(R.string.chargesmall), getString(R.string.button_hs_charging_stop) + "_check", getString(R.string.button_tapped));
                                }
                                if (isAdded()) {
                                    getAnalytics(HomeScreenFragmentNew.this).actionTrackeventstatus(getString(R.string.homescreen), getString(R.string.button_hs_charging_stop), getString(R.string.chargesmall), getString(R.string.button_hs_charging_stop) + "_check", getString(R.string.button_tapped));
                                }

                                break;
                            case 22:
                                gridImage.setImageDrawable(null);
                                tickAnimation(view);
                                JSONObject json = null;
                                try {
                                    json = new JSONObject(response.getResponseValue());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // The serviceRequestId from the response is stored in vehicleId
                                // before the status call starts.
                                vehicleId = json.optString("serviceRequestId");
                                if (!AppConstants.isDemoMode) {
                                    new RemoteStatusApi(tasktag).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                }

                                break;
                            case 23:
                                gridImage.setImageDrawable(null);
                                tickAnimation(view);
                                JSONObject json1 = null;
                                try {
                                    json1 = new JSONObject(response.getResponseValue());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                vehicleId = json1.optString("serviceRequestId");
                                if (!AppConstants.isDemoMode) {
                                    new RemoteStatusApi(tasktag).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                }

                                break;
                            case 20:
                            case 21:
                                String message = response.getResponseValue();
                                String deliveryStatus = null;
                                try {
                                    deliveryStatus = new JSONObject(message).optString("messageDeliveryStatus");
                                    getTAG();
                                    getMPinentered(HomeScreenFragmentNew.this);
                                    // Because && binds tighter than ||, the PIN is saved when
                                    // either fingerprint is on, usePin is not chosen and no PIN is
                                    // stored under "<user name>_PIN_ENTERED", or the stored PIN is
                                    // an empty string, whatever the fingerprint setting.
                                    if (deliveryStatus.equalsIgnoreCase("Success") && getMBaseActivity(HomeScreenFragmentNew.this) != null) {
                                        if (getPreferences(HomeScreenFragmentNew.this).getBoolean(Utils.TOUCH_ID_FINGERPRINT)
                                                && !getUsePIN(HomeScreenFragmentNew.this).equalsIgnoreCase("usePin")
                                                && getPreferences(HomeScreenFragmentNew.this) != null
                                                && getPreferences(HomeScreenFragmentNew.this).getString
                                                (getPreferences(HomeScreenFragmentNew.this).getString(Utils.USER_NAME) + "_PIN_ENTERED") ==
                                                null ||
                                                getPreferences(HomeScreenFragmentNew.this).getString(getPreferences(HomeScreenFragmentNew.this).getString(Utils.USER_NAME) + "_PIN_ENTERED") != null &&
                                                        (getPreferences(HomeScreenFragmentNew.this).getString
                                                                (getPreferences(HomeScreenFragmentNew.this).getString(Utils.USER_NAME) + "_PIN_ENTERED")).equalsIgnoreCase("")) {
                                            getPreferences(HomeScreenFragmentNew.this).put(getPreferences(HomeScreenFragmentNew.this).getString(Utils.USER_NAME) + "_PIN_ENTERED", getMPinentered(HomeScreenFragmentNew.this));
                                        }
                                        getTAG();
                                        tickAnimation(view);
                                    } else if (deliveryStatus.equalsIgnoreCase("Failure")) {
                                        getMBaseActivity(HomeScreenFragmentNew.this);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                triggerRatePopup(HomeScreenFragmentNew.this);
                                if (!AppConstants.isDemoMode) {
                                    new RemoteStatusApi(tasktag).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                }

                                break;
                            case 25:
                                tickAnimation(view);
                                if (isAdded()) {
                                    getAnalytics(HomeScreenFragmentNew.this).actionTrackeventstatus(getString(R.string.homescreen), getString(R.string.button_hs_light_on), getString(R.string.lights_small), getString(R.string.button_hs_light_on) + "_check", getString(R.string.button_tapped));
                                }

                                if (!AppConstants.isDemoMode) {
                                    new RemoteStatusApi(tasktag).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                }

                                break;
                            case 26:
                                tickAnimation(view);
                                if (isAdded()) {
                                    getAnalytics(HomeScreenFragmentNew.this).actionTrackeventstatus(getString(R.string.homescreen), getString(R.string.button_hs_horn_lights), getString(R.string.horn_lights_small), getString(R.string.button_hs_horn_lights) + "_check", getString(R.string.button_tapped));
                                }

                                if (!AppConstants.isDemoMode) {
                                    new RemoteStatusApi(tasktag).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                }
                                break;

                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the progress dialog over the home screen activity before the background work starts.
     */
    public class ChangeDefaultVehicleTask extends AsyncTask<Void, APIResponse,
            APIResponse> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            AppUtils.displayProgressDialog(getHomeScreenActivity(HomeScreenFragmentNew.this));
        }
    }

    /**
     * Carries the response, task tag and view from doInBackground to onPostExecute.
     */
    public class WidgetDetailsObj {

        private APIResponse apiResponse;
        private int tasktag;
        private View viewObj;

        public WidgetDetailsObj() {

        }

        public int getTasktag() {
            return tasktag;
        }

        public APIResponse getApiResponse() {
            return apiResponse;
        }

        public void setApiResponse(APIResponse apiResponse) {
            this.apiResponse = apiResponse;
        }

        public void setTasktag(int tasktag) {
            this.tasktag = tasktag;
        }

        public View getViewObj() {
            return viewObj;
        }

        public void setViewObj(View viewObj) {
            this.viewObj = viewObj;
        }
    }

}
