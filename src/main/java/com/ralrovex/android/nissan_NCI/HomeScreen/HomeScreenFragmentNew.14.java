package com.ralrovex.android.nissan_NCI.HomeScreen;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan_NCI.AppConstants;
import com.ralrovex.android.nissan_NCI.AsyncTasks.AsyncTaskHandler;
import com.ralrovex.android.nissan_NCI.AsyncTasks.AsyncTaskHandlerAutoRefresh;
import com.ralrovex.android.nissan_NCI.BaseActivity;
import com.ralrovex.android.nissan_NCI.DashboardControls.PinEntryActivity;
import com.ralrovex.android.nissan_NCI.FingerprintDialogHandler;
import com.ralrovex.android.nissan_NCI.FingerprintSuccessFailure;
import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.Utilities.AppUtils;
import com.ralrovex.android.nissan_NCI.Utilities.DialogHandlerInterface;
import com.google.android.gms.wearable.DataApi;
import com.google.gson.GsonBuilder;
import java.io.Serializable;
import java.util.List;

import tornevio.cts.com.nissanlibrary.Connectivity.ConnectionManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Managers.SettingsManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home screen fragment that handles widget taps, fingerprint and dialog callbacks, Wear data
 * events and the results of its own async tasks.
 */
public class HomeScreenFragmentNew extends Fragment implements View.OnClickListener, FingerprintDialogHandler, FingerprintSuccessFailure, ServiceConnection, DataApi.DataListener, AsyncTaskHandler, AsyncTaskHandlerAutoRefresh, DialogHandlerInterface {

    public long lastRefreshTime = 0L;
    public SettingsManager settingsManager;

    public ConnectionManager connectionManager;


    public String vehicleId;

    public String distanceUnits;

    public Handler handler;

    public ImageView gridImage;

    private String response;


    /**
     * Polls the status of a remote vehicle command selected by requestCode and reports a
     * successful result. It shows an alert when the fragment is visible and otherwise leaves a
     * preference flag set.
     */
    public class RemoteStatusApi extends AsyncTask<Void, APIResponse, APIResponse> {

        public int requestCode;

        public RemoteStatusApi(int requestCode) {

            this.requestCode = requestCode;
        }


        @Override
        public void onPreExecute() {
        }


        @Override
        public APIResponse doInBackground(Void... voids) {
            // Stays null for any request code not listed below. Codes 20/21 both query "doors" and
            // 25/26 both query "hornlights", so the response alone does not tell them apart.
            APIResponse apiResponse = null;
            if (requestCode == 19) {
                apiResponse = getVehicleControlManager().getRemoteRequestStatus(null, "charging");
            } else if (requestCode == 22) {

                // Only the valet queries pass vehicleId; the others pass null.
                apiResponse = getVehicleControlManager().getRemoteRequestStatus(vehicleId, "ActiveValet");
            } else if (requestCode == 23) {
                apiResponse = getVehicleControlManager().getRemoteRequestStatus(vehicleId, "InactiveValet");
            } else if (requestCode == 17) {
                // Codes 17 and 18 set the shared climate flag before the status request is made,
                // whatever the request returns. This runs off the main thread.
                AppConstants.acStatus.setStatus(true);
                apiResponse = getVehicleControlManager().getRemoteRequestStatus(null, "hvac");
            } else if (requestCode == 18) {
                AppConstants.acStatus.setStatus(false);
                apiResponse = getVehicleControlManager().getRemoteRequestStatus(null, "hvac");
            } else if (requestCode == 20 || requestCode == 21) {
                apiResponse = getVehicleControlManager().getRemoteRequestStatus(null, "doors");
            } else if (requestCode == 25 || requestCode == 26) {
                apiResponse = getVehicleControlManager().getRemoteRequestStatus(null, "hornlights");
            }
            return apiResponse;
        }


        @Override
        public void onPostExecute(APIResponse response) {
            // A null response comes from an unmatched request code in doInBackground and is
            // ignored here, like any unsuccessful one.
            if (response != null && response.isSuccess()) {
                try {
                    JSONObject jsonObject = new JSONObject(response.getResponseValue());

                    String status = jsonObject.optString("executedStatus");
                    String reqState = jsonObject.optString("requestedState");


                    // The status check is case-sensitive, but the requested state below is matched
                    // ignoring case. Missing keys come back from optString as an empty string, so
                    // nothing matches and no preference changes.
                    if (status.contains("SUCCESS")) {

                        if (reqState.equalsIgnoreCase("ON")) {
                            // Each branch writes "success" first. It overwrites the value with
                            // "failure" only after it has shown the alert, so "success" stays
                            // stored only when this fragment was not visible.
                            getPreferences().put("CLIMATEON_STATUS", "success");

                            if (HomeScreenFragmentNew.this.isVisible()) {
                                AppUtils.showCommonAlertStatus(getMBaseActivity(), getString(R.string.climate_on_success));
                                getPreferences().put("CLIMATEON_STATUS", "failure");
                            }
                        }
                        if (reqState.equalsIgnoreCase("OFF")) {
                            getPreferences().put("CLIMATEOFF_STATUS", "success");

                            if (HomeScreenFragmentNew.this.isVisible()) {
                                AppConstants.acStatus.setStatus(false);
                                AppUtils.showCommonAlertStatus(getMBaseActivity(), getString(R.string.climate_off_success));
                                getPreferences().put("CLIMATEOFF_STATUS", "failure");
                            }
                        }
                        if (reqState.equalsIgnoreCase("CHARGEON")) {
                            getPreferences().put("CHARGING_STATUS", "success");

                            if (HomeScreenFragmentNew.this.isVisible()) {
                                AppUtils.showCommonAlertStatus(getMBaseActivity(), getString(R.string.charging_success));
                                getPreferences().put("CHARGING_STATUS", "failure");
                            }
                        }

                        if (reqState.equalsIgnoreCase("LOCK")) {
                            getPreferences().put("DOORLOCK_STATUS", "success");

                            if (HomeScreenFragmentNew.this.isVisible()) {
                                AppUtils.showCommonAlertStatus(getMBaseActivity(), getString(R.string.door_lock_success));
                                getPreferences().put("DOORLOCK_STATUS", "failure");
                            }
                        }
                        if (reqState.equalsIgnoreCase("UNLOCK")) {
                            getPreferences().put("DOORUNLOCK_STATUS", "success");

                            if (HomeScreenFragmentNew.this.isVisible()) {
                                AppUtils.showCommonAlertStatus(getMBaseActivity(), getString(R.string.door_unlock_success));
                                getPreferences().put("DOORUNLOCK_STATUS", "failure");
                            }
                        }

                        if (reqState.equalsIgnoreCase("ACTIVEValet")) {
                            getPreferences().put("VALET_ENABLE_STATUS", "success");

                            if (HomeScreenFragmentNew.this.isVisible()) {
                                AppUtils.showCommonAlertStatus(getMBaseActivity(), "The Valet Alert was successfully activated on your vehicle.");
                                getPreferences().put("VALET_ENABLE_STATUS", "failure");
                            }

                        }
                        if (reqState.equalsIgnoreCase("INACTIVEValet")) {
                            getPreferences().put("VALET_DISABLE_STATUS", "success");

                            if (HomeScreenFragmentNew.this.isVisible()) {
                                AppUtils.showCommonAlertStatus(getMBaseActivity(), "The Valet Alert was successfully deactivated on your vehicle.");
                                getPreferences().put("VALET_DISABLE_STATUS", "failure");
                            }
                        }
                        if (reqState.equalsIgnoreCase("FLASHING")) {
                            getPreferences().put("LIGHTS_STATUS", "success");

                            if (HomeScreenFragmentNew.this.isVisible()) {
                                AppUtils.showCommonAlertStatus(getMBaseActivity(), getString(R.string.light_success));
                                getPreferences().put("LIGHTS_STATUS", "failure");
                            }
                        }
                        if (reqState.equalsIgnoreCase("FLASHING_HONKING")) {
                            getPreferences().put("HORNLIGHTS_STATUS", "success");

                            if (HomeScreenFragmentNew.this.isVisible()) {
                                AppUtils.showCommonAlertStatus(getMBaseActivity(), getString(R.string.horn_success));
                                getPreferences().put("HORNLIGHTS_STATUS", "failure");
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    public class ActionableWidgetTask extends AsyncTask<Void, WidgetDetailsObj, WidgetDetailsObj> {

        public WidgetDetails details;

        public int drawableKey;

        public View view;

        @Override
        public void onPreExecute() {
            super.onPreExecute();


            // Runs in onPreExecute on the main thread, so this Handler is bound to the main
            // looper. The worker thread only posts back to it, so the animation starts on the main
            // thread after the current message.
            final Handler myHandler = new Handler();

            final Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {

                    myHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // details and view must be assigned before execute(). Every callback
                            // of this task dereferences them.
                            if (details.getAnimDrawable() != null) {
                                details.getAnimDrawable().start();
                            }
                        }
                    });
                }
            });

            thread.start();

        }

        @Override
        public WidgetDetailsObj doInBackground(Void... voids) {
            APIResponse response = null;
            WidgetDetailsObj widgetDetailsObj = null;
            // Both branches always return a non-null WidgetDetailsObj. In demo mode a
            // JSONException leaves its response null.
            if (!AppConstants.isDemoMode) {
                connectionManager = ConnectionManager.getInstance(getMBaseActivity());
                // Assigns the fragment-level connectionManager field from the background thread.
                APIResponse apiResponse = connectionManager.makeRequest(details.getJsonObj(), details.getRequestType(), details.getUrl(), false);
                response = apiResponse;
                widgetDetailsObj = new WidgetDetailsObj();


            } else {
                try {
                    response = callRunInDemoMode();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                widgetDetailsObj = new WidgetDetailsObj();
            }

            widgetDetailsObj.setApiResponse(response);
            widgetDetailsObj.setViewObj(view);
            widgetDetailsObj.setTasktag(drawableKey);

            return widgetDetailsObj;
        }

        @Override
        public void onPostExecute(final WidgetDetailsObj widgetDetailsObj) {

            super.onPostExecute(widgetDetailsObj);
            setBaseActivity((BaseActivity) getActivity());
            setShouldNotRefreshWidgets(false);

            new GsonBuilder().create();

            // Looks up R.id.grid_image inside the tapped widget view and stores it in the fragment
            // field gridImage. The demo-mode runnable below uses that field when it fires.
            gridImage = (ImageView) view.findViewById(R.id.grid_image);

            if (!AppConstants.isDemoMode) {
                if (details.getAnimDrawable() != null) {
                    details.getAnimDrawable().stop();
                    gridImage.setBackgroundResource(android.R.color.transparent);
                }
                resetViewAfterResponse(widgetDetailsObj);
            } else {


                // In demo mode the loading animation keeps running for 5000 ms before the widget
                // view is reset. Outside demo mode the reset happens as soon as the response
                // arrives.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (details.getAnimDrawable() != null) {
                            details.getAnimDrawable().stop();
                            gridImage.setBackgroundResource(android.R.color.transparent);
                        }
                        resetViewAfterResponse(widgetDetailsObj);

                    }
                }, 5000);
            }

        }


        /**
         * view must be a ViewGroup with at least one ImageView child. If several children are
         * ImageViews, the last one wins.
         */
        private void tickAnimation(View view) {

            ImageView imageView = null;
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); ++i) {
                View nextChild = ((ViewGroup) view).getChildAt(i);
                if (nextChild instanceof ImageView) {
                    imageView = (ImageView) nextChild;
                }
            }

            imageView.setBackgroundResource(R.drawable.check_frameanimation_new);
            final AnimationDrawable animation = (AnimationDrawable) imageView.getBackground();
            animation.start();
            final ImageView imageCopy = imageView;
            // Replaces the fragment's handler field, so only the latest tick animation is
            // reachable through it.
            handler = new Handler();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {

                    // The icon is restored only if the check animation is still running at that
                    // point.
                    if (animation.isRunning()) {
                        imageCopy.setBackgroundResource(android.R.color.transparent);
                        // The drawable name comes from the image map keyed by drawableKey.
                        // getIdentifier returns 0 when no drawable has that name.
                        int tickDrawable = getMBaseActivity().getResources().getIdentifier((String) getImageMap().get(drawableKey), "drawable", getMBaseActivity().getPackageName());

                        imageCopy.setImageDrawable(ContextCompat.getDrawable(getHomeScreenActivity(), tickDrawable));
                    }


                }
            }, 10000); // after 10 seconds the widget icon is restored
        }

        private void showPinEntryScreen(View view) {

            Intent intent = new Intent(getContext(), PinEntryActivity.class);
            intent.putExtra("showPinSuggestionview2", true);
            intent.putExtra("extras", "LockAndUnlockPinEntryNotSaved");
            ActivityManager am = (ActivityManager) getMBaseActivity().getSystemService(Context.ACTIVITY_SERVICE);
            // Only the single most recent task is inspected. CLEAR_TOP is set only when that
            // task's top activity has the given class name.
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);

            for (ActivityManager.RunningTaskInfo taskInfo1 : taskInfo) {
                if (taskInfo1.topActivity.getClassName().equals("com.ralrovex.android.nissan.SendToCar")) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
            }
            intent.setAction("Invalid pin");
            // The view's tag must implement Serializable, or this cast throws ClassCastException.
            intent.putExtra("viewdetail", (Serializable) view.getTag());


            ImageView gridImage = null;
            // Same rule as tickAnimation: the last ImageView child gets the widget icon restored
            // before the PIN screen opens.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); ++i) {
                View nextChild = ((ViewGroup) view).getChildAt(i);
                if (nextChild instanceof ImageView) {
                    gridImage = (ImageView) nextChild;
                }
            }
            int overViewDrawable = getMBaseActivity().getResources().getIdentifier((String) getImageMap().get(drawableKey), "drawable", getMBaseActivity().getPackageName());

            gridImage.setImageDrawable(ContextCompat.getDrawable(getHomeScreenActivity(), overViewDrawable));
            // The result comes back to this fragment's onActivityResult with request code 500.
            startActivityForResult(intent, 500);
        }

    }

    /**
     * Carries one widget request's result back to the main thread. tasktag holds the task's
     * drawableKey and viewObj the tapped widget view.
     */
    public class WidgetDetailsObj {
        private APIResponse apiResponse;

        private View viewObj;

        private int tasktag;

        public APIResponse getApiResponse() {
            return apiResponse;
        }

        public void setApiResponse(APIResponse apiResponse) {
            this.apiResponse = apiResponse;
        }

        public int getTasktag() {
            return tasktag;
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
