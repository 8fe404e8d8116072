package com.ralrovex.android.nissan_NCI.Utilities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * In demo mode nothing is sent to the server. This shows the progress a real request would show,
 * with the caller's message, and closes it by itself after DEMO_PROGRESS_TIME.
 */
public class DemoProgressDialog {

    /**
     * How long the demo progress stays on screen, in milliseconds.
     */
    private static final long DEMO_PROGRESS_TIME = 3000;

    private static DemoProgressDialog instance;

    private DemoProgressDialog() {
    }

    public static DemoProgressDialog getInstance() {
        if (instance == null) {
            instance = new DemoProgressDialog();
        }
        return instance;
    }

    /**
     * Must run on the main thread. Nothing is shown while the activity is finishing.
     */
    public static void showProgressForDemo(final Context context, String message) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(AppUtils.formatString(message, context));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The screen may have closed meanwhile; its dialog window is already gone then.
                if (progressDialog.isShowing() && !(context instanceof Activity && ((Activity) context).isFinishing())) {
                    try {
                        progressDialog.dismiss();
                    } catch (IllegalArgumentException e) {
                        // The activity was destroyed without finishing; its window is no longer attached.
                    }
                }
            }
        }, DEMO_PROGRESS_TIME);
    }
}
