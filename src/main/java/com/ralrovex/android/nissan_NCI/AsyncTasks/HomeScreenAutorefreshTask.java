/*
 * Refreshes the user's info on a worker thread for the home screen and reports to an
 * AsyncTaskHandlerAutoRefresh with the path given at construction. Before the request,
 * doInBackground checks two stored markers, a LOAD401DATE date and an outage timestamp. From them
 * it chooses between getUserInfoRequest_ and getUserInfoRequest. The manager and preferences are
 * built from the static ConnectionManager.mContext, which must already be set. The
 * ServiceConnection and DataListener methods have empty bodies.
 */
package com.ralrovex.android.nissan_NCI.AsyncTasks;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.IBinder;

import com.ralrovex.android.nissan_NCI.Utilities.AppUtils;
import com.ralrovex.android.nissan_NCI.Utils;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEventBuffer;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import tornevio.cts.com.nissanlibrary.Connectivity.ConnectionManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Managers.BatteryStatusManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

public class HomeScreenAutorefreshTask extends AsyncTask<Void, APIResponse, APIResponse> implements ServiceConnection, DataApi.DataListener {

    // Execution Data
    private APIResponse mBatteryStatusResponseString;
    private String mPath;
    private BatteryStatusManager mBatteryStatusManager;
    public SecurePreferences securePreferences;
    private String vin;

    //Task callbacks
    private AsyncTaskHandlerAutoRefresh mAsyncTaskHandlerAutoRefresh;

    public HomeScreenAutorefreshTask(AsyncTaskHandlerAutoRefresh asyncTaskHandlerRef, Context ctx, String path) {
        mAsyncTaskHandlerAutoRefresh = asyncTaskHandlerRef;
        mBatteryStatusManager = new BatteryStatusManager(ConnectionManager.mContext);
        mPath = path;
        securePreferences = SecurePreferences.getInstance(ConnectionManager.mContext);
        vin = AppUtils.fetchVINFromPrefs(ConnectionManager.mContext);
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    // Minutes since the stored outage time, or -1 if none is stored.
    public int minutesSinceOutage() {


        // The stored outage text must match dd/MM/yyyy HH:mm. A malformed value throws
        // RuntimeException out of this method and, through the outage check, out of
        // doInBackground.
        Date date_outage = null;
        String value_outage = securePreferences.getString(Utils.LOAD_OUTAGE);
        if (value_outage != null) {
            DateFormat formatter1 = new SimpleDateFormat("dd/MM/yyyy HH:mm");
            try {
                date_outage = formatter1.parse(securePreferences.getString(Utils.LOAD_OUTAGE));
            } catch (ParseException e) {
                throw new RuntimeException(e);
            }
        }
        Date date2_outage = null;
        // The second marker is parsed with the HH:mm pattern, and a malformed value likewise
        // throws RuntimeException.
        String value2_outage = securePreferences.getString(Utils.LOAD_OUTAGE_EXTRA_ONEHOURS);
        if (value2_outage != null) {
            DateFormat formatter2 = new SimpleDateFormat("HH:mm");
            try {
                date2_outage = formatter2.parse(securePreferences.getString(Utils.LOAD_OUTAGE_EXTRA_ONEHOURS));
            } catch (ParseException e) {
                throw new RuntimeException(e);
            }
        }
        Date current_time = null;
        int minutes = 0;
        try {
            // Formatting the current time and parsing it back drops the seconds, so the difference
            // counts whole minutes. For example, an outage at 14:05 and a current time of 15:20 on
            // the same day gives 75. Any failure in this block is caught and leaves minutes at 0.
            current_time = (new SimpleDateFormat("dd/MM/yyyy HH:mm")).parse(getCurrentDateTime());

            if (date_outage != null) {
                long diff = current_time.getTime() - date_outage.getTime();

                minutes = (int) TimeUnit.MILLISECONDS.toMinutes(diff);
            }
        } catch (Exception e) {

        }

        // This check runs after the try block, so a missing outage returns -1 even though minutes
        // is still 0.
        if (date_outage == null)
            return -1;

        return minutes;
    }

    @Override
    public APIResponse doInBackground(Void... params) {
        // The underscore variant runs when the date marker is not today or when the outage rule
        // returns true. Otherwise the plain user-info request runs.
        if (isShownMayBELater() || isShownMayBELater_outage())
            mBatteryStatusResponseString = mBatteryStatusManager.getUserInfoRequest_();
        else
            mBatteryStatusResponseString = mBatteryStatusManager.getUserInfoRequest();
        return mBatteryStatusResponseString;
    }

    /**
     * Both date helpers format the current moment with the default time zone, using the same
     * patterns as the stored markers they are compared or parsed against.
     */
    public String getCurrentDate() {
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        String formattedDate = df.format(new Date());


        return formattedDate;
    }

    public String getCurrentDateTime() {
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        String formattedDate = df.format(new Date());


        return formattedDate;
    }

    @Override
    public void onPostExecute(APIResponse result) {

        boolean isOk = false;

        // result and mBatteryStatusResponseString are the same object. The null test therefore
        // guards the isSuccess call, and a null result goes to the failure callback.
        if (mBatteryStatusResponseString != null && result.isSuccess()) {
            isOk = true;
        }
        if (isOk)
            mAsyncTaskHandlerAutoRefresh.onAsyncAutoRefreshTaskSuccess(result, mPath);
        else if (result == null || !result.isSuccess()) {
            mAsyncTaskHandlerAutoRefresh.onAsyncAutoRefreshTaskFailure(result, mPath);
        }

    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {

    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {

    }

    @Override
    public void onDataChanged(DataEventBuffer dataEventBuffer) {

    }


    public boolean isShownMayBELater() {
        // Returns true when no LOAD401DATE is stored or when it differs, ignoring case, from
        // today's dd/MM/yyyy string. It returns false only when the marker equals today.
        if (securePreferences.getString(Utils.LOAD401DATE) == null
                || !securePreferences.getString(Utils.LOAD401DATE).equalsIgnoreCase(getCurrentDate())) {
            return true;
        }
        return false;
    }

    /**
     * minutesSinceOutage is recomputed at each test. Net effect: more than 60 minutes, or no
     * stored outage (-1), gives true. Every other value gives false, including 0 and negative
     * counts other than -1. For example, 45 minutes gives false and 75 gives true.
     */
    public boolean isShownMayBELater_outage() {
        if (minutesSinceOutage() > 60) {
            return true;
        }
        if (minutesSinceOutage() <= 60 && minutesSinceOutage() != 0 && minutesSinceOutage() != -1) {

            return false;
        }
        if (minutesSinceOutage() == 0) {
            {

                return false;
            }
        }
        if (minutesSinceOutage() == -1)
            return true;
        return false;
    }


}
