package com.ralrovex.android.nissan_NCI.FourButtonWidgets.service;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;

import com.ralrovex.android.nissan_NCI.AppConstants;
import com.ralrovex.android.nissan_NCI.Database.DatabaseHelper;
import com.ralrovex.android.nissan_NCI.Objects.Vehicles;
import com.ralrovex.android.nissan_NCI.Utils;

import net.sqlcipher.database.SQLiteDatabase;

import java.util.ArrayList;

import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

/**
 * The background refresh that sign-in schedules as job 0. While the user stays signed in (and not
 * in demo mode), each run asks LoginIntentService to fetch the battery status of every stored
 * vehicle of the user, which updates the database and the home-screen widgets, and then schedules
 * the next run REFRESH_INTERVAL later under the same job id. After sign-out a run does nothing and
 * schedules no further run.
 */
public class PeriodicBackgroundService extends JobService {

    private static final int JOB_ID = 0;
    private static final long REFRESH_INTERVAL = 15 * 60 * 1000L;

    @Override
    public boolean onStartJob(final JobParameters params) {
        final SecurePreferences preferences = SecurePreferences.getInstance(this);
        if (!preferences.getBoolean(Utils.IS_APP_LOGGED, false) || preferences.getBoolean(AppConstants.IS_DEMO, false)) {
            return false;
        }
        // The database is read off the main thread; the fetches themselves run in
        // LoginIntentService.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String userName = preferences.getString(Utils.USER_NAME);
                if (userName != null && !userName.isEmpty()) {
                    SQLiteDatabase.loadLibs(PeriodicBackgroundService.this);
                    ArrayList<Vehicles> vehicles = DatabaseHelper.getDBInstance(PeriodicBackgroundService.this).queryVehiclesList(userName);
                    for (Vehicles vehicle : vehicles) {
                        if (vehicle.getUvi() != null) {
                            LoginIntentService.refreshBatteryData(PeriodicBackgroundService.this, vehicle.getUvi(), false);
                        }
                    }
                }
                // The next run is scheduled only after this one has finished: scheduling the id of a
                // running job would stop it.
                jobFinished(params, false);
                scheduleNextRefresh();
            }
        }).start();
        return true;
    }

    /**
     * A run the system stops before it finished is retried, so the chain of runs goes on.
     */
    @Override
    public boolean onStopJob(JobParameters params) {
        return true;
    }

    /**
     * Scheduling under the same id replaces a pending run, as the sign-in's scheduling does.
     */
    private void scheduleNextRefresh() {
        ComponentName component = new ComponentName(getApplicationContext(), PeriodicBackgroundService.class);
        JobInfo.Builder builder = new JobInfo.Builder(JOB_ID, component);
        builder.setMinimumLatency(REFRESH_INTERVAL);
        JobScheduler jobScheduler = getSystemService(JobScheduler.class);
        jobScheduler.schedule(builder.build());
    }
}
