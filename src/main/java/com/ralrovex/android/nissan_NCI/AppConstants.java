/*
 * Holds app-wide values as public static fields, mostly mutable, so every class that reads them
 * shares one global state: demo and login flags, VIN, subscription status, climate status, timers,
 * contact texts and request keys.
 */
package com.ralrovex.android.nissan_NCI;

import com.ralrovex.android.nissan_NCI.Climate.AcStatus;

public class AppConstants {


    //Class Constants
    public static String IS_DEMO = "ISDEMO";
    public static String termsVersion ="1";
    public static boolean isFirstTimeLogin = true;

    /**
     * Null until some code assigns it, as is VIN below.
     */
    public static String DEMO_MODE_VIN;


    /* Home Page Constants */

    public static String REQUEST_TERMS_CONDITIONS_PATH = "TERMS_CONDITION";
    public static String REQUEST_QUERY_VEHICLE_PATH = "QUERY_VEHICLE";
    public static String ENROLL_VEHICLE = "ENROLL_VEHICLE";

    /**
     * Connection states are final strings, so compare them with equals rather than ==.
     */
    public final static String CONNECTED = "CONNECTED";
    public final static String QC_CONNECTED = "QC_CONNECTED";
    public final static String NOT_CONNECTED = "NOT_CONNECTED";

    public final static String VEHICLE_LOCATOR_ENDDATE = "19700101";
    public final static String LOCATOR_SERVICE_NAME = "MyCarFinderResult";


    // Service Provider constants

    public static final String SXM_APPLICATION_VERSION = "1";
    public static final String SXM_APPLICATION_NAME_USA = "YOUR_SXM_APPLICATION_NAME_US";
    public static final String SXM_APPLICATION_NAME_CANADA = "YOUR_SXM_APPLICATION_NAME_CA";


    public static final String ACTION_TASK_COMPLETED = "action.task.completed";

    /**
     * One AcStatus instance is created when the class loads and shared by every reader; replacing
     * or changing it affects them all.
     */
    public static  AcStatus acStatus = new AcStatus();
    public static boolean isDoorLockAvailable = false;

    /* Other Constants */

    public static long AC_TIMER = 300000; // 300,000 milliseconds make one 5 minute
    public static long PROGRESS_BAR_TIMEOUT = 90000; //90 seconds
    /**
     * 300000 ms is 5 minutes, the same span as AC_TIMER.
     */
    public static long CLIMATE_TIMER_TIME_DIFFERENCE = 300000;

    public static String nissanEmail = "owner.services@support.example";
    public static String nissanEmailCanada = "owner.services.ca@support.example";
    public static String nissanEmailSub = "Email Title";
    public static String nissanEmailBody = "Owner Email body";
    public static String nissanEmailFeedback = "ev.feedback@support.example";
    public static String username = "demo.user@mail.example";
    public static String brand = "N";
    /**
     * Starts false, the default for an unset static boolean.
     */
    public static boolean isDemoMode;
    public static String VIN;
    public static boolean isUserSubscribed = false;
    public static boolean isFinishApp=true;
}
