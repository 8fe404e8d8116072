/*
 * Shows a web page in a WebView, taking the URL and screen title from the fragment arguments
 * "dataToDisplay" and "screenTitle". When hosted by MapsAndNavigationActivity and telematics is
 * not turned off, the Getetoken task fetches a route-planner token for the stored VIN, then builds
 * a new URL from the response and loads it in place of the argument page. A loader dialog covers
 * each phase, and timeoutHandler closes it after timeoutMillis. The token timeout also leaves the
 * screen if no response has come back. onDestroy cancels the task, removes the pending timeouts
 * and closes the dialogs.
 */
package com.ralrovex.android.nissan_NCI.MapsAndNavigation;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan_NCI.AppConstants;
import com.ralrovex.android.nissan_NCI.BaseActivity;
import com.ralrovex.android.nissan_NCI.TorneVioApplication;
import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.UserProfile.ProfileActivity;
import com.ralrovex.android.nissan_NCI.Utilities.AnalyticsData;
import com.ralrovex.android.nissan_NCI.Utilities.AppUtils;
import com.ralrovex.android.nissan_NCI.Utils;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.ProfileManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.TimeoutProvider;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewFragment extends Fragment {

    private static String TAG = WebViewFragment.class.getSimpleName();
    private BaseActivity mBaseActivity;
    /**
     * Starts as the argument URL; a successful token response replaces it with the route-planner
     * URL.
     */
    private String mUrl;
    private WebView mWebView;
    private String mTitleText;
    private ProgressDialog mProgressDialog;
    private static Context mContext;
    private SecurePreferences preferences;
    private String VIN;
    private ProfileManager mProfileManager;
    /**
     * Written by doInBackground on a worker thread and read by onPostExecute on the main thread;
     * it is the same object that onPostExecute receives as its parameter.
     */
    private APIResponse mGetRoutePlanner;
    private Getetoken getetoken;
    public String parameterAcon;
    /**
     * Read from TimeoutProvider in onCreateView and used as the delay for both the page-load
     * timeout and the token timeout.
     */
    public int timeoutMillis;
    /**
     * Only set to true, in onPostExecute; the token timeout runnable reads it to decide whether to
     * leave the screen.
     */
    private boolean gotResponse = false;

    private AnalyticsData analytics;
    /** Runs both timeouts on the main thread; onDestroy drops the pending ones. */
    public final Handler timeoutHandler = new Handler(Looper.getMainLooper());
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getActivity() instanceof MapsAndNavigationActivity) {
            mBaseActivity = (MapsAndNavigationActivity) context;

        } else if (getActivity() instanceof ProfileActivity) {
            mBaseActivity = (ProfileActivity) context;
        }
        // The host activity must be one of the two types checked above, because mBaseActivity is
        // used here without a null check.
        mBaseActivity.adjustFontScale(context.getResources().getConfiguration());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.web_view_fragment, container, false);

        mWebView = (WebView) view.findViewById(R.id.webview_placeholder);


        analytics = new AnalyticsData(getActivity());
        // This must be set before getetoken.execute() below, because execute() runs onPreExecute
        // at once on this thread, and that posts the timeout with this value.
        timeoutMillis = new TimeoutProvider().provideTimeout("webViewFragment");

        if (getActivity() instanceof MapsAndNavigationActivity) {
            mBaseActivity = (MapsAndNavigationActivity) getActivity();
            // The ProfileManager is only created for this host, which matches the only branch that
            // starts Getetoken; doInBackground depends on it.
            mProfileManager = new ProfileManager((MapsAndNavigationActivity) mBaseActivity);


            preferences = SecurePreferences.getInstance(getContext());
            // The task runs when the flag is missing or equals "Y" in any case. Any other stored
            // value, such as "N", only shows the expiry error, and the argument URL below still
            // loads.
            if (preferences.getString("telematicsenabled") != null && !preferences.getString("telematicsenabled").equalsIgnoreCase("Y")) {
                AppUtils.showAPIError(mBaseActivity, getResources().getString(R.string.widget_expiry));
            } else {
                getetoken = new Getetoken();
                getetoken.execute();
            }


        } else if (getActivity() instanceof ProfileActivity) {
            mBaseActivity = (ProfileActivity) getActivity();

        }

        // getArguments() must be non-null and carry both keys. mTitleText is dereferenced below
        // for the title and the analytics check.
        mUrl = this.getArguments().getString("dataToDisplay");
        mTitleText = this.getArguments().getString("screenTitle");
        mBaseActivity.setTitle(mTitleText);
        mBaseActivity.initAppBar(true, false, false, false, false, false, true);

        mProgressDialog = new ProgressDialog(mBaseActivity);

        mWebView.getSettings().setJavaScriptEnabled(true);
        // An initial scale of 1 together with a wide viewport and overview mode opens the page
        // zoomed out to its full width, and pinch zoom stays available.
        mWebView.setInitialScale(1);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setSupportZoom(true);

        // Every page start, including a redirect, shows mProgressDialog again and posts one more
        // timeout. The posted timeouts are only removed all together in onDestroy.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mProgressDialog.setMessage(AppUtils.formatString(getResources().getString(R.string.please_wait), mBaseActivity));

                mProgressDialog.setIndeterminate(false);
                mProgressDialog.setCancelable(false);

                mProgressDialog.show();

                // If the page has not finished within timeoutMillis, the dialog is closed anyway.
                timeoutHandler.postDelayed(new Runnable() {
                    @Override
                    public void run(){
                        mProgressDialog.dismiss();
                    }
                }, timeoutMillis);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mProgressDialog.dismiss();
            }
        });

        // The argument URL loads at once, even when the token task will later replace it with the
        // route-planner page.
        mWebView.loadUrl(mUrl);
        //Routeplanner & ChargingStation
        if(mTitleText.equalsIgnoreCase(getString(R.string.route_planner_title))) {
            analytics.startTrackContent(getActivity().getResources().getString(R.string.global_nav),getActivity().getResources().getString(R.string.maps_navigation_small),getActivity().getResources().getString(R.string.app_web_page),getActivity().getResources().getString(R.string.plan_route_small));
        }else if(mTitleText.equalsIgnoreCase(getString(R.string.charging_stations_title))){
            analytics.startTrackContent(getActivity().getResources().getString(R.string.global_nav),getActivity().getResources().getString(R.string.maps_navigation_small),getActivity().getResources().getString(R.string.app_web_page),getActivity().getResources().getString(R.string.view_charge_stations_small));
        }

        return view;
    }

    /**
     * onPreExecute and onPostExecute run on the main thread, and doInBackground runs on a worker
     * thread. The task reads the VIN, calls ProfileManager.getEtokenRoutePlanner, and on success
     * loads the URL built from the result, or otherwise sends the user to an alert, login or home
     * screen depending on the error.
     */
    public class Getetoken extends AsyncTask<Void, APIResponse, APIResponse> {

        public Getetoken() {
            super();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            //Display Loader
            AppUtils.displayProgressDialog(WebViewFragment.this.getActivity());
            // After timeoutMillis this always closes the shared dialog, but it leaves the screen
            // only if onPostExecute has not set gotResponse by then.
            // Leave the screen if no response has arrived before the timeout
            timeoutHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppUtils.dismissProgressDialog();
                    if (!gotResponse) {
                        mBaseActivity.onBackPressed();
                    }
                }
            }, timeoutMillis);
        }

        @Override
        public APIResponse doInBackground(Void... params) {
            // Fields shared with the main thread are assigned here, off the main thread.
            // onPostExecute reads them after this method returns.
            preferences = SecurePreferences.getInstance(getContext());
            VIN = preferences.getString(Utils.USER_VIN);
            System.out.println("ResponseVIN" + VIN);
            mGetRoutePlanner = mProfileManager.getEtokenRoutePlanner(VIN);
            return mGetRoutePlanner;
        }

        @Override
        public void onPostExecute(final APIResponse getEtokenRoutePlanner) {
            // This is set first so that a timeout firing after this point only closes the loader
            // and does not call onBackPressed.
            gotResponse = true;

            if (mGetRoutePlanner != null && mGetRoutePlanner.isSuccess()) {


                try {
                    System.out.println("ResponseVIN" + VIN);

                    JSONObject object = new JSONObject(mGetRoutePlanner.getResponseValue());

                    // optString returns an empty string, not null, when the key is absent. In that
                    // case the null check below still passes and the URL ends with the trailing
                    // "&".
                    parameterAcon = object.optString("parameteracon");

                    String pAcon = parameterAcon;

                    String ptAcon = parameterAcon;

                    if (getEtokenRoutePlanner.getResponseValue().isEmpty()) {
                        Toast.makeText(getActivity(), "Failure!!", Toast.LENGTH_SHORT).show();

                    } else {
                        getEtokenRoutePlanner.getResponseValue().toString();

                        if (parameterAcon != null) {
                            String baseUrl ="";
                            // Both branches build the same prefix, plan_route_url followed by
                            // "refer=oa&". For example, a parameterAcon of "x=1" gives a URL
                            // ending "refer=oa&x=1".
                            if (preferences.getString("environment") !=null && preferences.getString("environment").equalsIgnoreCase("PRODUCTION")) {
                                baseUrl = getString(R.string.plan_route_url) + "refer=" + "oa" + "&";
                            }else{
                                baseUrl = getString(R.string.plan_route_url) + "refer=" + "oa" + "&";
                            }

                           mUrl = baseUrl.concat(parameterAcon);

                           String s = mUrl;

                            // This client replaces the first one, so later page loads no longer
                            // show mProgressDialog or post its timeout. Its onPageFinished
                            // closes the shared AppUtils dialog opened in onPreExecute.
                            WebViewClient webViewClient = new WebViewClient() {
                                @Override
                                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                                }

                                @Override
                                public void onPageFinished(WebView view, String url) {
                                    if (mProgressDialog != null) {
                                        AppUtils.dismissProgressDialog();

                                    }
                                }
                            };
                            // The same display settings as in onCreateView are applied again
                            // before the new URL is loaded.
                            mWebView.getSettings().setJavaScriptEnabled(true);
                            mWebView.setInitialScale(1);
                            mWebView.getSettings().setUseWideViewPort(true);
                            mWebView.getSettings().setLoadWithOverviewMode(true);
                            mWebView.getSettings().setBuiltInZoomControls(true);
                            mWebView.getSettings().setSupportZoom(true);
                            mWebView.setWebViewClient(webViewClient);
                            mWebView.loadUrl(mUrl);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            } else if (!getEtokenRoutePlanner.isSuccess() && getActivity() instanceof MapsAndNavigationActivity) {
                int errorCode = getEtokenRoutePlanner.getErrorCode();
                String errorMessage = getEtokenRoutePlanner.getErrorMessage();
                if (errorMessage.equalsIgnoreCase(getString(R.string.network_alert_message))) {
                    AppUtils.showNetworkAlert(mBaseActivity, errorMessage);
                } else if (errorCode == 401) {

                    // A 401 with the message "ForceUpdate" shows the update dialog; any other 401
                    // is treated as an expired session and goes to login.
                    if (errorMessage.equalsIgnoreCase("ForceUpdate")) {
                        AppUtils.ForceUpdateDialog(mBaseActivity, "Homescreen");
                    } else {
                        AppConstants.isFirstTimeLogin = true;
                        Toast.makeText(mBaseActivity, R.string.session_expired, Toast.LENGTH_SHORT).show();
                        mBaseActivity.navigateToLoginScreen();
                    }

                } else if (errorCode == 2001) {

                    // For code 2001 the drawer is hidden and the application's SVL status is set
                    // before navigating home, passing the response value.
                    Utils.setShouldHideDrawerLayout(true);
                    ((TorneVioApplication) mBaseActivity.getApplicationContext()).setSvlStatus(true);
                    mBaseActivity.navigateToHomeScreen(getEtokenRoutePlanner.getResponseValue().toString());

                } else {
                    AppUtils.showAPIError(mBaseActivity, errorMessage);
                }
            }
        }

    }

    /**
     * Cancels the token task with interruption, drops the pending timeouts and closes both the
     * fragment's own dialog and the shared AppUtils dialog, so none outlives the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(getetoken!=null){
            // Cancelling means AsyncTask will not call onPostExecute, so no navigation or page
            // load happens after the fragment is gone.
            getetoken.cancel(true);
        }
        timeoutHandler.removeCallbacksAndMessages(null);
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            // Setting this to null makes the second client's onPageFinished skip its dismiss call
            // if a page finishes after destruction.
            mProgressDialog = null;
        }
        AppUtils.dismissProgressDialog();
    }
}
