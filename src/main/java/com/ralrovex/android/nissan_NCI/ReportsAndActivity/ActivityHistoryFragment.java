/*
 * Shows the history of remote vehicle commands in a list, with a refresh icon and a "last updated"
 * line. onAttach keeps the host activity; onCreateView finds the views and stamps the refresh
 * time. It then fills the list by one of four routes: a fixed JSON response in demo mode, hiding
 * the list for older model years, reusing the host's cached list, or starting ActivityHistoryTask.
 * Tapping refresh repeats the demo or task route. The task answers through onAsyncTaskSuccess,
 * which feeds populateHistoryData (Gson parse, newest-first sort, new adapter), or through
 * onAsyncTaskFailure, which resets the status and routes the error.
 */
package com.ralrovex.android.nissan_NCI.ReportsAndActivity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ralrovex.android.nissan_NCI.AppConstants;
import com.ralrovex.android.nissan_NCI.AsyncTasks.ActivityHistoryTask;
import com.ralrovex.android.nissan_NCI.AsyncTasks.AsyncTaskHandler;
import com.ralrovex.android.nissan_NCI.BaseActivity;
import com.ralrovex.android.nissan_NCI.HomeScreen.Adapters.ActivityHistoryAdapter;
import com.ralrovex.android.nissan_NCI.TorneVioApplication;
import com.ralrovex.android.nissan_NCI.Objects.ActivityHistory;
import com.ralrovex.android.nissan_NCI.Objects.RemoteHistory;
import com.ralrovex.android.nissan_NCI.Objects.RemoteHistoryResponse;
import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.Utilities.AnalyticsData;
import com.ralrovex.android.nissan_NCI.Utilities.AppUtils;
import com.ralrovex.android.nissan_NCI.Utilities.DateUtils;
import com.ralrovex.android.nissan_NCI.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import tornevio.cts.com.nissanlibrary.Connectivity.ConnectionManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Managers.ReportActivityManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

public class ActivityHistoryFragment extends Fragment implements
        View.OnClickListener, AsyncTaskHandler {

    /**
     * Assigned in onCreateView; onClick and updateOnRefresh read it, so they only work after the
     * view has been created.
     */
    public SecurePreferences securePreferences;
    private String currentDateTimeString;
    private String timezone;
    private TextView historystatus;
    private TextView activityHistory;
    private TextView activitystatus;
    private TextView noRecordsFound;
    private TextView date;
    private TextView time;
    private ImageView refresh;
    private TextView mErrorStatus;
    private final Handler mDemoHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by updateOnRefresh from the string stored under ACTIVITY_HISTORY_UPDATED_TIME; the other
     * two are slices of that string.
     */
    private String mRefreshDate, mRefreshtime, mRefreshperiod;
    private ListView mActivityHistoryView;
    /**
     * The host's cached history, read once in onCreateView. When it is non-null the list is bound
     * from it and no request is sent.
     */
    private ArrayList<RemoteHistory> mHistoryList;
    /**
     * populateHistoryData replaces this with a new adapter on every call instead of updating the
     * old one.
     */
    private ActivityHistoryAdapter mActivityHistoryAdapter;
    private ReportActivityManager mReportActivityManager;
    private Gson gson;
    private APIResponse mGetReportsAndActivtyInfoResponse;
    private ActivityHistory activityhistory;
    private LinearLayout mUpdatedLayout;

    /**
     * Host activity set in onAttach. It is the context for the adapter, dialogs, toasts and
     * navigation, and the cast there needs a ReportsAndActivity host.
     */
    private BaseActivity mReportsActivity;

    /**
     * Puts the status text and refresh icon back to their idle look, undoing displayStatusMsgs
     * after a failed fetch.
     */
    private void displayFailureStatusMsgs(FragmentActivity activity) {
        historystatus.setText(R.string.activityHistory_updated);
        refresh.setImageResource(R.drawable.ic_update_3);
    }

    /**
     * Switches the status line and icon to the updating look. The success path, the demo runnable
     * and the failure path each switch them back.
     */
    private void displayStatusMsgs(FragmentActivity activity) {
        historystatus.setText(R.string.activityHistory_updating);
        refresh.setImageResource(R.drawable.updating_img);
    }

    /**
     * Formats today as day, abbreviated month and year in the default locale, and caches it in
     * currentDateTimeString. updateOnRefresh calls it but does not use the result.
     */
    private String getCurrentDate() {
        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
        currentDateTimeString = df.format(new Date());
        return currentDateTimeString;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mReportsActivity = (ReportsAndActivity) this.getActivity();
        mReportsActivity.adjustFontScale(context.getResources().getConfiguration());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refresh:

                if (AppConstants.isDemoMode) {
                    displayStatusMsgs(getActivity());

                    // The handler is bound to the main looper, so the delayed runnable may touch
                    // views directly. A pending run is dropped in onDestroyView.
                    mDemoHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // The same fixed response that onCreateView uses in demo mode, so a
                            // demo refresh rebuilds an identical list.
                            String response = "{\"remoteHistoryList\":[{\"status\":\"FAILED\",\"serviceType\":\"REMOTE_DOOR_LOCK\",\"serviceRequestId\":\"ECF2A6A0-8CA4-11E7-828E-0050569C2F81\",\"message\":\"PIN for the Contact ID: 2175687 is not verified\",\"activationDateTime\":\"2017-08-29T05:29:23-05:00\",\"statusChangeDateTime\":\"2017-08-29T05:29:23-05:00\",\"command\":null},{\"status\":\"FAILED\",\"serviceType\":\"REMOTE_DOOR_LOCK\",\"serviceRequestId\":\"E06FFBD0-8CA4-11E7-828B-0050569C2F81\",\"message\":\"PIN for the Contact ID: 2175687 is not verified\",\"activationDateTime\":\"2017-08-29T05:29:03-05:00\",\"statusChangeDateTime\":\"2017-08-29T05:29:03-05:00\",\"command\":null},{\"status\":\"SUCCESS\",\"serviceType\":\"REMOTE_HORNBLOW_LIGHTFLASH\",\"serviceRequestId\":\"7434A080-8C39-11E7-B523-0050569C2F81\",\"message\":null,\"activationDateTime\":\"2017-08-28T16:40:05-05:00\",\"statusChangeDateTime\":\"2017-08-28T16:40:23-05:00\",\"command\":\"HORN_LIGHT\"},{\"status\":\"SUCCESS\",\"serviceType\":\"REMOTE_DOOR_UNLOCK\",\"serviceRequestId\":\"677EECB0-8C16-11E7-AE44-0050569C2F81\",\"message\":null,\"activationDateTime\":\"2017-08-28T12:29:12-05:00\",\"statusChangeDateTime\":\"2017-08-28T12:29:18-05:00\",\"command\":null},{\"status\":\"SUCCESS\",\"serviceType\":\"REMOTE_DOOR_LOCK\",\"serviceRequestId\":\"5AB96C80-8C16-11E7-AE41-0050569C2F81\",\"message\":\"Door lock was successful\",\"activationDateTime\":\"2017-08-28T12:28:51-05:00\",\"statusChangeDateTime\":\"2017-08-28T12:29:03-05:00\",\"command\":null},{\"status\":\"FAILED\",\"serviceType\":\"REMOTE_DOOR_LOCK\",\"serviceRequestId\":\"6447C210-8C0C-11E7-9E13-0050569C36EA\",\"message\":null,\"activationDateTime\":\"2017-08-28T11:17:32-05:00\",\"statusChangeDateTime\":\"2017-08-28T11:20:12-05:00\",\"command\":null},{\"status\":\"FAILED\",\"serviceType\":\"REMOTE_DOOR_LOCK\",\"serviceRequestId\":\"09C2C350-8C0A-11E7-ACD5-0050569C2F81\",\"message\":null,\"activationDateTime\":\"2017-08-28T11:00:40-05:00\",\"statusChangeDateTime\":\"2017-08-28T11:03:20-05:00\",\"command\":null},{\"status\":\"FAILED\",\"serviceType\":\"REMOTE_DOOR_LOCK\",\"serviceRequestId\":\"DA011320-8C08-11E7-ACAB-0050569C2F81\",\"message\":null,\"activationDateTime\":\"2017-08-28T10:52:11-05:00\",\"statusChangeDateTime\":\"2017-08-28T10:54:51-05:00\",\"command\":null},{\"status\":\"FAILED\",\"serviceType\":\"REMOTE_DOOR_LOCK\",\"serviceRequestId\":\"B861BE90-8C08-11E7-ACA8-0050569C2F81\",\"message\":null,\"activationDateTime\":\"2017-08-28T10:51:14-05:00\",\"statusChangeDateTime\":\"2017-08-28T10:53:54-05:00\",\"command\":null},{\"status\":\"SUCCESS\",\"serviceType\":\"REMOTE_DOOR_UNLOCK\",\"serviceRequestId\":\"2896DF30-8BE4-11E7-9812-0050569C36EA\",\"message\":null,\"activationDateTime\":\"2017-08-28T06:29:32-05:00\",\"statusChangeDateTime\":\"2017-08-28T06:29:46-05:00\",\"command\":null},{\"status\":\"FAILED\",\"serviceType\":\"REMOTE_DOOR_LOCK\",\"serviceRequestId\":\"0F45D960-8BCA-11E7-96C4-0050569C36EA\",\"message\":\"PIN for the Contact ID: 2175687 is not verified\",\"activationDateTime\":\"2017-08-28T03:22:43-05:00\",\"statusChangeDateTime\":\"2017-08-28T03:22:43-05:00\",\"command\":null},{\"status\":\"SUCCESS\",\"serviceType\":\"REMOTE_HORNBLOW_LIGHTFLASH\",\"serviceRequestId\":\"0435D160-8BCA-11E7-A5F6-0050569C2F81\",\"message\":null,\"activationDateTime\":\"2017-08-28T03:22:23-05:00\",\"statusChangeDateTime\":\"2017-08-28T03:22:34-05:00\",\"command\":\"LIGHT_ONLY\"},{\"status\":\"SUCCESS\",\"serviceType\":\"REMOTE_DOOR_UNLOCK\",\"serviceRequestId\":\"3DECB110-8B86-11E7-A47C-0050569C2F81\",\"message\":null,\"activationDateTime\":\"2017-08-27T19:17:15-05:00\",\"statusChangeDateTime\":\"2017-08-27T19:17:28-05:00\",\"command\":null},{\"status\":\"FAILED\",\"serviceType\":\"REMOTE_DOOR_LOCK\",\"serviceRequestId\":\"B852E100-8B85-11E7-A469-0050569C2F81\",\"message\":\"Door lock was not successful.The following doors are open : [ROW_1_PASSENGER]\",\"activationDateTime\":\"2017-08-27T19:13:31-05:00\",\"statusChangeDateTime\":\"2017-08-27T19:13:41-05:00\",\"command\":null},{\"status\":\"SUCCESS\",\"serviceType\":\"REMOTE_HORNBLOW_LIGHTFLASH\",\"serviceRequestId\":\"89498EE0-8B85-11E7-9551-0050569C36EA\",\"message\":null,\"activationDateTime\":\"2017-08-27T19:12:11-05:00\",\"statusChangeDateTime\":\"2017-08-27T19:12:36-05:00\",\"command\":\"LIGHT_ONLY\"}]}";

                            populateHistoryData(response);
                            // The timestamp is updated after the list is rebuilt, and only then is
                            // the icon reset.
                            updateOnRefresh();
                            refresh.setImageResource(R.drawable.ic_update_3);
                        }
                    }, 5000);
                } else {
                    // A stored flag that is not "Y" (case ignored) blocks the request and shows
                    // the expiry error instead. A missing flag (null) lets the request go ahead.
                    if (securePreferences.getString(
                            "telematicsenabled") != null
                            && !securePreferences.getString(
                            "telematicsenabled")
                            .equalsIgnoreCase("Y")) {
                        AppUtils.showAPIError(mReportsActivity,
                                getResources()
                                        .getString(R.string.widget_expiry));
                    } else {
                        // The task reports back through this fragment's AsyncTaskHandler
                        // callbacks, where the updating state set just below is cleared.
                        ActivityHistoryTask historyTask = new ActivityHistoryTask(
                                ActivityHistoryFragment.this,
                                ConnectionManager.mContext);
                        historyTask.execute();
                        // The updating text and icon stay that way until a task callback resets
                        // them.
                        displayStatusMsgs(getActivity());
                    }
                }
        }

    }

    /**
     * Parses the JSON into RemoteHistoryResponse. An empty list only makes noRecordsFound visible
     * and keeps the current adapter. onAsyncTaskSuccess hides that label first, so an empty server
     * reply shows it again.
     */
    private void populateHistoryData(String response) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        Gson gson = gsonBuilder.create();

        RemoteHistoryResponse historyResponse = gson.fromJson(response, RemoteHistoryResponse.class);
        System.out.println("@@## Size ==>  " + historyResponse.getRemoteHistoryList().size());

        if (historyResponse.getRemoteHistoryList().size() > 0) {
            System.out.println("@@## inside if @@##");
            // Sorting a copy leaves the parsed response's own list in its received order.
            ArrayList<RemoteHistory> arrayList = new ArrayList<>(historyResponse.getRemoteHistoryList());
            sortResponse(arrayList);

            // Only a ReportsAndActivity host is given the sorted list; other hosts just get the
            // adapter below.
            if (getActivity() instanceof ReportsAndActivity) {
                ((ReportsAndActivity) mReportsActivity).onHistoryDataReceived(arrayList);
            }

            // The adapter is built from the sorted copy, so rows appear newest first.
            mActivityHistoryAdapter = new ActivityHistoryAdapter(
                    mReportsActivity, (ArrayList<RemoteHistory>) arrayList,
                    ActivityHistoryFragment.this);
            mActivityHistoryView.setAdapter(mActivityHistoryAdapter);

            mActivityHistoryAdapter.notifyDataSetChanged();
        } else {
            noRecordsFound.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sorts the given list in place and returns that same list. The comparator orders by ascending
     * statusChangeDateTime with unreadable dates first; reversed() turns this into newest first
     * with unreadable dates last.
     */
    private ArrayList<RemoteHistory> sortResponse(ArrayList<RemoteHistory> arrayList){
        Comparator<RemoteHistory> reverseComparator = new Comparator<RemoteHistory>() {
            @Override
            public int compare(RemoteHistory remoteHistory, RemoteHistory t1) {
                // parse(String) stops reading after the seconds. A trailing zone offset is
                // therefore ignored, and the local time is read in the device's default zone. A
                // new formatter is built for each comparison.
                SimpleDateFormat dateFormat = new SimpleDateFormat(
                        "yyyy-MM-dd'T'HH:mm:ss");
                Date date1 = null,date2 = null;
                // An entry whose statusChangeDateTime is missing or does not start in this
                // pattern ranks as the oldest.
                date1 = parseStatusDate(dateFormat, remoteHistory.getStatusChangeDateTime());
                date2 = parseStatusDate(dateFormat, t1.getStatusChangeDateTime());
                if (date1 == null || date2 == null) {
                    // Traced: both null gives 0 (tie). Only the first null gives -1, so it ranks
                    // as smaller. Only the second null gives 1. After reversed(), entries with
                    // null dates move to the end.
                    return date1 == null ? (date2 == null ? 0 : -1) : 1;
                }
                // Example: two entries on the same day at 10:00:00 and 09:00:00. compareTo returns
                // a positive value, and reversed() places the 10:00:00 entry first.
                return date1.compareTo(date2);
            }
        };

        Collections.sort(arrayList, reverseComparator.reversed());
        return arrayList;
    }

    /**
     * Returns null for a null value or text the formatter cannot read (after printing the stack
     * trace). The comparator turns that null into "oldest".
     */
    private static Date parseStatusDate(SimpleDateFormat dateFormat, String value) {
        if (value == null) {
            return null;
        }
        try {
            return dateFormat.parse(value);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Runs on every successful or demo refresh and also on each onCreateView, so simply opening
     * the screen overwrites the stored last-updated time.
     */
    private void updateOnRefresh() {
        getCurrentDate();
        final SimpleDateFormat destinationFormat = new SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss'Z'");
        // Each call records the current instant as the time of the refresh.
        String lastUpdatedTime = destinationFormat.format(new Date());
        securePreferences.put(Utils.ACTIVITY_HISTORY_UPDATED_TIME,
                Utils.getDisplayDateFormat(lastUpdatedTime));
        // Read back from preferences rather than kept locally, so the two substring calls below
        // need a stored string of at least 17 characters.
        mRefreshDate = securePreferences.getString(Utils.ACTIVITY_HISTORY_UPDATED_TIME);
        mRefreshtime = mRefreshDate.substring(0, 17);
        mRefreshperiod = mRefreshDate.substring(mRefreshDate.length() - 3);
        // A stored zone that is null or empty falls back to the literal "default" passed to
        // DateUtils.getDate.
        if (securePreferences.getString(Utils.TIME_ZONE) != null
                && !securePreferences.getString(Utils.TIME_ZONE).isEmpty()) {
            timezone = securePreferences.getString(Utils.TIME_ZONE);
        } else {
            timezone = "default";
        }
        String Date = DateUtils.getDate(this.getContext(), mRefreshDate, timezone);
        historystatus.setText(mReportsActivity.getResources().getString(
                R.string.updated_date)
                + " " + Date);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        AnalyticsData trackNewPage= new AnalyticsData(this.getActivity());
        View rootView = inflater.inflate(R.layout.activityhistory_fragment,
                container, false);
        securePreferences = SecurePreferences.getInstance(this.getContext());

        mReportsActivity.setTitle(getString(R.string.activityhistory_header));
        mUpdatedLayout = (LinearLayout) rootView.findViewById(R.id.updated_layout);

        // Only a ReportsAndActivity host gets the extra app-bar argument and supplies a cached
        // history list; other hosts leave mHistoryList null.
        if (mReportsActivity instanceof ReportsAndActivity) {

            mReportsActivity.initAppBar(true, false, false, false, false, false, true);
            mHistoryList = ((ReportsAndActivity) mReportsActivity).getHistoryList();

        } else {

            mReportsActivity.initAppBar(true, false, false, false, false, false);

        }

        mErrorStatus = (TextView) rootView.findViewById(R.id.error_status);
        mReportActivityManager = new ReportActivityManager(mReportsActivity);

        mActivityHistoryView = (ListView) rootView.findViewById(R.id.history_list);
        refresh = (ImageView) rootView.findViewById(R.id.refresh);
        historystatus = (TextView) rootView
                .findViewById(R.id.history_status);
        activityHistory = (TextView) rootView.findViewById(R.id.activity_history);
        activitystatus = (TextView) rootView.findViewById(R.id.status);
        noRecordsFound = (TextView) rootView.findViewById(R.id.no_records);
        date = (TextView) rootView.findViewById(R.id.date);
        time = (TextView) rootView.findViewById(R.id.time);
        updateOnRefresh();

        refresh.setOnClickListener(this);
        // MODEL_YEAR must hold an integer string. It is parsed even in demo mode, where the result
        // is not used.
        int updated = Integer.parseInt(securePreferences.getString(Utils.MODEL_YEAR));

        if(AppConstants.isDemoMode){

            String response= "{\"remoteHistoryList\":[{\"status\":\"FAILED\",\"serviceType\":\"REMOTE_DOOR_LOCK\",\"serviceRequestId\":\"ECF2A6A0-8CA4-11E7-828E-0050569C2F81\",\"message\":\"PIN for the Contact ID: 2175687 is not verified\",\"activationDateTime\":\"2017-08-29T05:29:23-05:00\",\"statusChangeDateTime\":\"2017-08-29T05:29:23-05:00\",\"command\":null},{\"status\":\"FAILED\",\"serviceType\":\"REMOTE_DOOR_LOCK\",\"serviceRequestId\":\"E06FFBD0-8CA4-11E7-828B-0050569C2F81\",\"message\":\"PIN for the Contact ID: 2175687 is not verified\",\"activationDateTime\":\"2017-08-29T05:29:03-05:00\",\"statusChangeDateTime\":\"2017-08-29T05:29:03-05:00\",\"command\":null},{\"status\":\"SUCCESS\",\"serviceType\":\"REMOTE_HORNBLOW_LIGHTFLASH\",\"serviceRequestId\":\"7434A080-8C39-11E7-B523-0050569C2F81\",\"message\":null,\"activationDateTime\":\"2017-08-28T16:40:05-05:00\",\"statusChangeDateTime\":\"2017-08-28T16:40:23-05:00\",\"command\":\"HORN_LIGHT\"},{\"status\":\"SUCCESS\",\"serviceType\":\"REMOTE_DOOR_UNLOCK\",\"serviceRequestId\":\"677EECB0-8C16-11E7-AE44-0050569C2F81\",\"message\":null,\"activationDateTime\":\"2017-08-28T12:29:12-05:00\",\"statusChangeDateTime\":\"2017-08-28T12:29:18-05:00\",\"command\":null},{\"status\":\"SUCCESS\",\"serviceType\":\"REMOTE_DOOR_LOCK\",\"serviceRequestId\":\"5AB96C80-8C16-11E7-AE41-0050569C2F81\",\"message\":\"Door lock was successful\",\"activationDateTime\":\"2017-08-28T12:28:51-05:00\",\"statusChangeDateTime\":\"2017-08-28T12:29:03-05:00\",\"command\":null},{\"status\":\"FAILED\",\"serviceType\":\"REMOTE_DOOR_LOCK\",\"serviceRequestId\":\"6447C210-8C0C-11E7-9E13-0050569C36EA\",\"message\":null,\"activationDateTime\":\"2017-08-28T11:17:32-05:00\",\"statusChangeDateTime\":\"2017-08-28T11:20:12-05:00\",\"command\":null},{\"status\":\"FAILED\",\"serviceType\":\"REMOTE_DOOR_LOCK\",\"serviceRequestId\":\"09C2C350-8C0A-11E7-ACD5-0050569C2F81\",\"message\":null,\"activationDateTime\":\"2017-08-28T11:00:40-05:00\",\"statusChangeDateTime\":\"2017-08-28T11:03:20-05:00\",\"command\":null},{\"status\":\"FAILED\",\"serviceType\":\"REMOTE_DOOR_LOCK\",\"serviceRequestId\":\"DA011320-8C08-11E7-ACAB-0050569C2F81\",\"message\":null,\"activationDateTime\":\"2017-08-28T10:52:11-05:00\",\"statusChangeDateTime\":\"2017-08-28T10:54:51-05:00\",\"command\":null},{\"status\":\"FAILED\",\"serviceType\":\"REMOTE_DOOR_LOCK\",\"serviceRequestId\":\"B861BE90-8C08-11E7-ACA8-0050569C2F81\",\"message\":null,\"activationDateTime\":\"2017-08-28T10:51:14-05:00\",\"statusChangeDateTime\":\"2017-08-28T10:53:54-05:00\",\"command\":null},{\"status\":\"SUCCESS\",\"serviceType\":\"REMOTE_DOOR_UNLOCK\",\"serviceRequestId\":\"2896DF30-8BE4-11E7-9812-0050569C36EA\",\"message\":null,\"activationDateTime\":\"2017-08-28T06:29:32-05:00\",\"statusChangeDateTime\":\"2017-08-28T06:29:46-05:00\",\"command\":null},{\"status\":\"FAILED\",\"serviceType\":\"REMOTE_DOOR_LOCK\",\"serviceRequestId\":\"0F45D960-8BCA-11E7-96C4-0050569C36EA\",\"message\":\"PIN for the Contact ID: 2175687 is not verified\",\"activationDateTime\":\"2017-08-28T03:22:43-05:00\",\"statusChangeDateTime\":\"2017-08-28T03:22:43-05:00\",\"command\":null},{\"status\":\"SUCCESS\",\"serviceType\":\"REMOTE_HORNBLOW_LIGHTFLASH\",\"serviceRequestId\":\"0435D160-8BCA-11E7-A5F6-0050569C2F81\",\"message\":null,\"activationDateTime\":\"2017-08-28T03:22:23-05:00\",\"statusChangeDateTime\":\"2017-08-28T03:22:34-05:00\",\"command\":\"LIGHT_ONLY\"},{\"status\":\"SUCCESS\",\"serviceType\":\"REMOTE_DOOR_UNLOCK\",\"serviceRequestId\":\"3DECB110-8B86-11E7-A47C-0050569C2F81\",\"message\":null,\"activationDateTime\":\"2017-08-27T19:17:15-05:00\",\"statusChangeDateTime\":\"2017-08-27T19:17:28-05:00\",\"command\":null},{\"status\":\"FAILED\",\"serviceType\":\"REMOTE_DOOR_LOCK\",\"serviceRequestId\":\"B852E100-8B85-11E7-A469-0050569C2F81\",\"message\":\"Door lock was not successful.The following doors are open : [ROW_1_PASSENGER]\",\"activationDateTime\":\"2017-08-27T19:13:31-05:00\",\"statusChangeDateTime\":\"2017-08-27T19:13:41-05:00\",\"command\":null},{\"status\":\"SUCCESS\",\"serviceType\":\"REMOTE_HORNBLOW_LIGHTFLASH\",\"serviceRequestId\":\"89498EE0-8B85-11E7-9551-0050569C36EA\",\"message\":null,\"activationDateTime\":\"2017-08-27T19:12:11-05:00\",\"statusChangeDateTime\":\"2017-08-27T19:12:36-05:00\",\"command\":\"LIGHT_ONLY\"}]}";

            populateHistoryData(response);

        }
        else{
            // For model years before 2018, the updated row and the list are hidden and the error
            // status is shown; no request is made.
            if (updated < 2018) {
                mUpdatedLayout.setVisibility(View.GONE);
                mActivityHistoryView.setVisibility(View.GONE);
                mErrorStatus.setVisibility(View.VISIBLE);
            } else {
                // A cached list is bound as is, without re-sorting and without sending it back to
                // the host.
                if (mHistoryList != null) {
                    mActivityHistoryAdapter = new ActivityHistoryAdapter(mReportsActivity, (ArrayList<RemoteHistory>) mHistoryList, ActivityHistoryFragment.this);
                    mActivityHistoryView.setAdapter(mActivityHistoryAdapter);
                    mActivityHistoryAdapter.notifyDataSetChanged();
                } else {
                    // Same telematics check as onClick: a stored value other than "Y" shows the
                    // expiry error and starts no task.
                    if (securePreferences.getString("telematicsenabled") != null && !securePreferences.getString("telematicsenabled").equalsIgnoreCase("Y")) {
                        AppUtils.showAPIError(mReportsActivity, getResources().getString(R.string.widget_expiry));
                    } else {
                        ActivityHistoryTask historyTask = new ActivityHistoryTask(ActivityHistoryFragment.this, ConnectionManager.mContext);
                        historyTask.execute();
                    }
                    displayStatusMsgs(getActivity());
                }
            }
        }



        // Page tracking runs after the view is set up, on every route including demo mode and the
        // early-model-year branch.
        trackNewPage.startTrackStateSubYear(getString(R.string.history_small), getString(R.string.reports_activity), getString(R.string.global_nav));


        return rootView;
    }

    @Override
    public void onAsyncTaskSuccessOff(APIResponse apiResponse, String response) {

    }

    @Override
    public void onAsyncTaskFailureOff(APIResponse apiResponse, String response) {

    }

    @Override
    public void onAsyncTaskFailure(APIResponse apiResponse, String response) {
        AppUtils.dismissProgressDialog();
        if (!apiResponse.isSuccess()) {
            int errorCode = apiResponse.getErrorCode();
            displayFailureStatusMsgs(getActivity());
            noRecordsFound.setVisibility(View.VISIBLE);

            String errorMessage = apiResponse.getErrorMessage();
            // isAdded() is checked first because getString needs an attached fragment; when
            // detached, the error code checks below decide instead.
            if (isAdded() && errorMessage.equalsIgnoreCase(getString(R.string.network_alert_message))) {
                AppUtils.showNetworkAlert(mReportsActivity, errorMessage);
            } else if (errorCode == 401) {
                if (errorMessage.equalsIgnoreCase("ForceUpdate")) {
                    AppUtils.ForceUpdateDialog(mReportsActivity, "Homescreen");
                } else {
                    // The flag is set before going to the login screen so the next login is
                    // treated as a first login.
                    AppConstants.isFirstTimeLogin = true;
                    Toast.makeText(mReportsActivity, R.string.session_expired, Toast.LENGTH_SHORT).show();
                    mReportsActivity.navigateToLoginScreen();
                }
            } else if (errorCode == 2001) {
                Utils.setShouldHideDrawerLayout(true);
                ((TorneVioApplication) mReportsActivity.getApplicationContext()).setSvlStatus(true);
                mReportsActivity.navigateToHomeScreen(apiResponse.getResponseValue().toString());
            } else {
                AppUtils.showAPIError(mReportsActivity, errorMessage);
            }
        }

    }

    @Override
    public void onAsyncTaskSuccess(APIResponse apiResponse, String response) {
        AppUtils.dismissProgressDialog();
        noRecordsFound.setVisibility(View.GONE);
        if (apiResponse != null && apiResponse.isSuccess()) {

            String jsonStr = apiResponse.getResponseValue();
            updateOnRefresh();
            refresh.setImageResource(R.drawable.ic_update_3);
            if (jsonStr.length() > 0) {
                populateHistoryData(jsonStr);
            }
        }
    }


    @Override
    public void onDestroyView() {
        // A null token removes every pending runnable and message on this handler. It runs before
        // super so no queued demo refresh outlives the views.
        mDemoHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
