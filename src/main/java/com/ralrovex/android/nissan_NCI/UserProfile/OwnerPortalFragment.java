/*
 * Shows a web page inside the app under the emergency contact title, with a blocking progress
 * dialog while each page loads. onAttach and onCreateView take the host activity and configure the
 * WebView. They install a client whose start and finish callbacks show and dismiss the dialog,
 * then load the address held in the vehicle_charging_stations_url string resource.
 */
package com.ralrovex.android.nissan_NCI.UserProfile;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan_NCI.BaseActivity;
import com.ralrovex.android.nissan_NCI.R;

public class OwnerPortalFragment extends Fragment{

    private ProgressDialog mProgressDialog;

    private WebView mWebView;

    private BaseActivity mBaseActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // getActivity is already set once super.onAttach returns; the host must be a BaseActivity
        // or the cast fails.
        mBaseActivity=(BaseActivity)getActivity();
        mBaseActivity.adjustFontScale(context.getResources().getConfiguration());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.web_view_fragment, container, false);

        mBaseActivity = (BaseActivity) getActivity();

        // Created once per view; the WebViewClient callbacks reach it through getProgressDialog.
        mProgressDialog = new ProgressDialog(mBaseActivity);

        mBaseActivity.setTitle(getString(R.string.emergencycontact_Header));

        mBaseActivity.initAppBar(true, false, false, false, false,false);

        mWebView = (WebView) mView.findViewById(R.id.webview_placeholder);

        mWebView.getSettings().setJavaScriptEnabled(true);

        // Starting at the smallest scale, with wide viewport and overview mode, opens the page
        // zoomed out to the screen width; the built-in controls let the user zoom in.
        mWebView.setInitialScale(1);

        mWebView.getSettings().setUseWideViewPort(true);

        mWebView.getSettings().setLoadWithOverviewMode(true);

        mWebView.getSettings().setBuiltInZoomControls(true);

        mWebView.getSettings().setSupportZoom(true);

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {

                // Guarded so a finished load with no visible dialog does nothing.
                if (getProgressDialog() != null && getProgressDialog().isShowing()) {

                    getProgressDialog().dismiss();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                getProgressDialog().setMessage(getString(R.string.please_wait));

                getProgressDialog().setIndeterminate(false);

                // Not cancelable, so the user waits until onPageFinished dismisses it.
                getProgressDialog().setCancelable(false);

                getProgressDialog().show();
            }
        });

        mWebView.loadUrl(getString(R.string.vehicle_charging_stations_url));

        return mView;
    }


    private ProgressDialog getProgressDialog(){

        return mProgressDialog;
    }
}
