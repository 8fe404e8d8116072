package com.ralrovex.android.nissan_NCI.Climate;

import com.ralrovex.android.nissan_NCI.AppConstants;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The climate control runs for AppConstants.AC_TIMER after it is started. This timer marks the
 * shared AC status as off when that time is up, unless it was stopped before.
 */
public class ClimateControlTimer {

    private static ClimateControlTimer instance;

    private Timer timer;

    private ClimateControlTimer() {
    }

    public static synchronized ClimateControlTimer getInstance() {
        if (instance == null) {
            instance = new ClimateControlTimer();
        }
        return instance;
    }

    /**
     * Starts the countdown afresh, replacing one already running. The status change is made on the
     * timer's thread.
     */
    public synchronized void startACTimer() {
        stopACTimer();
        // A daemon thread, so a pending countdown never keeps the process alive.
        final Timer acTimer = new Timer("ClimateControlTimer", true);
        timer = acTimer;
        acTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (ClimateControlTimer.this) {
                    // A stop or a restart since this was scheduled has replaced the timer.
                    if (timer == acTimer) {
                        AppConstants.acStatus.setStatus(false);
                        stopACTimer();
                    }
                }
            }
        }, AppConstants.AC_TIMER);
    }

    public synchronized void stopACTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
