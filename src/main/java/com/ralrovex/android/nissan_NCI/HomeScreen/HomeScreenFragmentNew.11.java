package com.ralrovex.android.nissan_NCI.HomeScreen;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralrovex.android.nissan_NCI.AppConstants;
import com.ralrovex.android.nissan_NCI.AsyncTasks.AsyncTaskHandler;
import com.ralrovex.android.nissan_NCI.AsyncTasks.AsyncTaskHandlerAutoRefresh;
import com.ralrovex.android.nissan_NCI.AsyncTasks.HomeScreenAutorefreshTask;
import com.ralrovex.android.nissan_NCI.BaseActivity;
import com.ralrovex.android.nissan_NCI.Database.DatabaseHelper;
import com.ralrovex.android.nissan_NCI.FingerprintDialogHandler;
import com.ralrovex.android.nissan_NCI.FingerprintSuccessFailure;
import com.ralrovex.android.nissan_NCI.FourButtonWidgets.FourButtonWidget;
import com.ralrovex.android.nissan_NCI.TorneVioApplication;
import com.ralrovex.android.nissan_NCI.Objects.BatteryRecords;
import com.ralrovex.android.nissan_NCI.OnBoarding.OnBoardingActivity;
import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.Utilities.AnalyticsData;
import com.ralrovex.android.nissan_NCI.Utilities.AppUtils;
import com.ralrovex.android.nissan_NCI.Utilities.DateUtils;
import com.ralrovex.android.nissan_NCI.Utilities.DialogHandlerInterface;
import com.ralrovex.android.nissan_NCI.Utilities.WearableServicePhone;
import com.ralrovex.android.nissan_NCI.Utils;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import javax.crypto.KeyGenerator;

import net.sqlcipher.database.SQLiteDatabase;

import tornevio.cts.com.nissanlibrary.Connectivity.ConnectionManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Managers.VehicleControlManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeScreenFragmentNew extends Fragment implements View.OnClickListener, FingerprintDialogHandler,FingerprintSuccessFailure, ServiceConnection, DataApi.DataListener, AsyncTaskHandler, AsyncTaskHandlerAutoRefresh, DialogHandlerInterface  {




    private SecurePreferences preferences;

    private int pinAndPassword;
    private KeyStore keyStore;
    private boolean fromSvlPage;


    private View view;
    public Bundle fragmentArguments;

    private HomeScreenActivity mHomeScreenActivity;
    private BaseActivity mBaseActivity;
    private AnalyticsData analytics;
    private ReviewManager reviewManager;


    private Date date;
    public DisplayMetrics displayMetrics;
    private  BatteryRecords batteryRecords=null;
    private String interiorTemp;
    public float batteryLevel;

    private TextView mTitle;
    private ImageView mDropDown;
    private ImageView mRefreshIcon;
    private TextView mRefreshDate;

    private LinearLayout mGridLayout;

    private RelativeLayout historyRefreshHolder;

    private VehicleControlManager mVehicleControlManager;

    private HashMap<Integer, String> imageMap;


    private boolean shouldNotRefreshWidgets;




    private String VIN;
    private String username;
    private String modelYear;
    private String timezone;
    private String response;
    private String pin;
    private String password;
    public String dateLabel;
    public String distanceUnits;
    public String vehicleId;

    public ArrayList vehicleList;


    public long lastRefreshTime = 0;

    public ConnectionManager connectionManager;




    private BroadcastReceiver messageHome;

    public AsyncTask autoRefreshTask;


    // Minutes elapsed since the stored outage load time, or -1 when none is stored
    public int getOutageElapsedMinutes(){
        Date loadTime=null;
        Date currentTime =null;

        int diffInMin=0;
        // LOAD_OUTAGE must be stored as "dd/MM/yyyy HH:mm". A value that does not parse throws a
        // RuntimeException out of this method instead of giving -1.
        if(preferences.getString(Utils.LOAD_OUTAGE)!=null){
            final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
            try {
                final Date dateObj = sdf.parse(preferences.getString(Utils.LOAD_OUTAGE));
                loadTime= dateObj;
                new StringBuilder().append("").append(dateObj).append(" 1");
            } catch (final ParseException e) {
                throw new RuntimeException(e);
            }
        }
        // This value is parsed only as "HH:mm", and the returned minutes never depend on it. A
        // malformed stored value still aborts the whole method with a RuntimeException.
        if(preferences.getString(Utils.LOAD_OUTAGE_EXTRA_ONEHOURS)!=null){
            final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            try {
                final Date dateObj = sdf.parse(preferences.getString(Utils.LOAD_OUTAGE_EXTRA_ONEHOURS));
                new StringBuilder().append("").append(dateObj).append(" 2");
            } catch (final ParseException e) {
                throw new RuntimeException(e);
            }
        }
        try{
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
            // getCurrentDateTime() has to produce the same "dd/MM/yyyy HH:mm" pattern. Any failure
            // in this block is swallowed, so with a valid load time the result is 0, not -1.
            currentTime= sdf.parse(getCurrentDateTime());
            long diff=0;
            if(loadTime!=null){
                diff =currentTime.getTime() - loadTime.getTime();
                // Both times have minute precision, so the difference is whole minutes. For
                // example, 09:15 stored and 10:40 now on the same day gives 85. A load time in the
                // future gives a negative value.
                diffInMin=(int)TimeUnit.MILLISECONDS.toMinutes(diff);
            }
        }catch(Exception ex){
        }

        new StringBuilder().append(diffInMin).append(" ").append(loadTime)
                .append(" ").append(currentTime);




        // Only a missing LOAD_OUTAGE produces -1. A failed parse of the current time still returns
        // 0.
        if(loadTime==null)
            return -1;
        else
            return diffInMin;
    }
    /**
     * Creates an AES/CBC/PKCS7 key under the alias "TorneVio". Because user authentication is
     * required, any cipher using this key can only be used after the user authenticates.
     * Generating again under the same alias replaces the earlier key.
     */
    public void createKeyStoreKey(){
        try{
            keyStore = KeyStore.getInstance("AndroidKeyStore");
        }catch(Exception ex){
            ex.printStackTrace();
        }

        // Create the key
        KeyGenerator keyGenerator;
        try {
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES,
                    "AndroidKeyStore");
        } catch (NoSuchAlgorithmException |
                NoSuchProviderException e) {
            throw new RuntimeException("Failed to get KeyGenerator instance", e);
        }

        try {
            // AndroidKeyStore has no file to read, but it must be loaded with null before keys can
            // be generated or looked up.
            keyStore.load(null);
            keyGenerator.init(new
                    KeyGenParameterSpec.Builder("TorneVio",
                    KeyProperties.PURPOSE_ENCRYPT |
                            KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(
                            KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
            keyGenerator.generateKey();
        } catch (NoSuchAlgorithmException |
                InvalidAlgorithmParameterException
                | CertificateException | IOException exception) {
            throw new RuntimeException(exception);
        }
    }
    private static String demoModeResponse;
    private boolean isFingerprintSuccess;
    private String userPin;
    private Intent intent = null;




    @Override
    public void onDataChanged(DataEventBuffer dataEventBuffer) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        String languages = preferences.getString(Utils.LANGUAGE);
        // English resets the configuration to defaults without calling super. Only French passes
        // the change to super, and any other language does neither. A null LANGUAGE value throws
        // here.
        if (languages.equalsIgnoreCase("English")) {
            newConfig.setToDefaults();
        } else if (languages.equalsIgnoreCase("French")) {
            super.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // displayMetrics, date and mHomeScreenActivity are read in this method, so they must be
        // set before the view is created. The larger layout is used only for a width of exactly
        // 1440 px or a height of at least 2976 px.
        if(displayMetrics.widthPixels ==1440 || displayMetrics.heightPixels >=2976){
                view = inflater.inflate(R.layout.activity_home_new, container, false);

        }else {
                view = inflater.inflate(R.layout.activity_home, container, false);
        }


        analytics = new AnalyticsData(getActivity());

        connectionManager = ConnectionManager.getInstance(mHomeScreenActivity);

        preferences = SecurePreferences.getInstance(getActivity());



        if (getArguments() != null) {
            fragmentArguments = getArguments();
            response = fragmentArguments.getString("Login");
            fromSvlPage = fragmentArguments.getBoolean("fromSvl", false);
            pin = fragmentArguments.getString("pin");
            password = fragmentArguments.getString("password");

            TorneVioApplication application = (TorneVioApplication) mHomeScreenActivity.getApplicationContext();
            application.setResponse(response);


            if (AppConstants.isDemoMode) {
                // demoModeResponse is static, so the demo login response survives recreation of
                // this fragment. It is parsed below to get the demo VIN.
                demoModeResponse = fragmentArguments.getString("Login");
            }
        }


        mHomeScreenActivity.initAppBar(false, true, true, false, false, false);
        mHomeScreenActivity.setTransparentAppbar();


        mBaseActivity = (BaseActivity) getActivity();
        mVehicleControlManager = new VehicleControlManager(mBaseActivity);
        preferences = SecurePreferences.getInstance(getActivity());
        if (preferences.getString(Utils.TIME_ZONE) != null && !preferences.getString(Utils.TIME_ZONE).isEmpty()) {
            timezone = preferences.getString(Utils.TIME_ZONE);
        } else {
            timezone = "default";
        }

        modelYear = preferences.getString(Utils.MODEL_YEAR);
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        String formattedDate = dateFormat.format(date);
        preferences.put(Utils.LAST_UPDATED_TIME, Utils.getDisplayDateFormat(formattedDate));

        if (AppConstants.isDemoMode) {
            username = AppConstants.username;
            try {
                // The VIN comes from the first vehicle's "uvi". A missing "uvi" leaves VIN null,
                // and only that JSONException is caught.
                VIN = new JSONObject(demoModeResponse).optJSONArray("vehicles").optJSONObject(0).getString("uvi");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            username = preferences.getString(Utils.USER_NAME);
            VIN = preferences.getString(Utils.USER_VIN);
        }
        // This is assigned in both modes, so outside demo mode it holds the stored user VIN.
        AppConstants.DEMO_MODE_VIN = VIN;
        imageMap = AppUtils.populateImageViewInHome(mHomeScreenActivity);

        mTitle = mBaseActivity.findViewById(R.id.title);
        mDropDown = mBaseActivity.findViewById(R.id.dropdown);

        updateUnitAccordingToCountry();
        Calendar cal = Calendar.getInstance();

        System.out.println("Current time => " + cal.getTime());

        DateFormat formatter = new SimpleDateFormat("HH:mm");
        formatter.format(cal.getTime());



        initViews();

        populateCARName();



        checkVehicleImage(modelYear);


        initCircularProgressBar();


        // A one-element array lets the anonymous listener write the height while the local stays
        // effectively final.
        final int[] headerHeight = {0};
        // The listener is never removed, so the oval height is recomputed on every layout pass.
        // For example, a screen height of 2960 and a grid height of 800 give an oval height of
        // 2160.
        mGridLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                headerHeight[0] = getMGridLayout(HomeScreenFragmentNew.this).getHeight();
                int height =  (int) getMBaseActivity(HomeScreenFragmentNew.this).getScreenResolutions().get("height");
                int ovalHeight = height - headerHeight[0];
                setOvalHeight(HomeScreenFragmentNew.this,ovalHeight);

            }
        });

        if (modelYear != null && !modelYear.equalsIgnoreCase("null")) {


            // The model year is read from preferences again and must be numeric, or parseInt
            // throws. Before 2016 the map and vehicle control are hidden. For 2016–2017 only
            // vehicle control is hidden. From 2018 history/refresh is shown.
            int year = Integer.parseInt(preferences.getString(Utils.MODEL_YEAR));
            if (year < 2016) {
                historyRefreshHolder.setVisibility(View.INVISIBLE);
                mBaseActivity.hideMapAndVehicleControl();

            } else if ((year < 2018)) {
                historyRefreshHolder.setVisibility(View.INVISIBLE);
                mBaseActivity.hideVehicleControl();
            } else {
                historyRefreshHolder.setVisibility(View.VISIBLE);
                mBaseActivity.showVehicleControl();
            }
        }

        final View alertstage = (RelativeLayout) view.findViewById(R.id.slider);
        final Animation Animationslide = AnimationUtils.loadAnimation(mBaseActivity, R.anim.slide_down);
        // Fill-after keeps the slider at its slid-down position once the animation ends.
        Animationslide.setFillAfter(true);
        alertstage.startAnimation(Animationslide);
        Animationslide.setAnimationListener(new Animation.AnimationListener() {


            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {

                // Visible views are refreshed only after the slide-down finishes, not when it
                // starts.
                refreshVisibleViews(HomeScreenFragmentNew.this);

            }
        });


        // When widget navigation is allowed, the delayed model check and data reload are skipped.
        // The Handler posts to the thread that created the view, 1710 ms later, and any failure is
        // only printed.
        if (!preferences.getBoolean(Utils.ALLOW_WIDGET_NAVIGATION)) {

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    try {

                        callCheckVehicleModel(HomeScreenFragmentNew.this, getModelYear(HomeScreenFragmentNew.this));
                        reloadData(HomeScreenFragmentNew.this);
                        triggerInitOnCreate(HomeScreenFragmentNew.this);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }, 1710);

        }




        final SecurePreferences pref = SecurePreferences.getInstance(mBaseActivity);

        // Onboarding is shown once per user. It needs the first-login flag "true" and the
        // per-username SHOW_ON_BOARDING flag unset, and the first-login flag is set to "false"
        // afterwards.
        if (pref.getString(Utils.USER_FIRST_LOGIN) != null && pref.getString(Utils.USER_FIRST_LOGIN).equalsIgnoreCase("true")
                && !pref.getBoolean(pref.getString(Utils.USER_NAME) + Utils.SHOW_ON_BOARDING)) {
            Bundle bundle = new Bundle();
            Intent intent = new Intent(getActivity(), OnBoardingActivity.class);
            // The PIN/password screen is requested only when both were passed in and non-empty.
            // The result comes back under the request code in pinAndPassword.
            if (pin != null && !pin.isEmpty() && password != null && !password.isEmpty()) {
                bundle.putString("showPinAndPasswordScreen", "Yes");
                intent.putExtras(bundle);
                startActivityForResult(intent, pinAndPassword);
            } else {
                startActivity(intent);
            }

            preferences.put(Utils.USER_FIRST_LOGIN, "false");

        }

        setFont();

        vehicleList = getVehicleList(username);

            // The wearable service is started only outside demo mode and only while the app is in
            // the foreground. Starting a service from the background can throw
            // IllegalStateException, which is caught.
            if(!AppConstants.isDemoMode){
                boolean applicationInForeground = applicationInForeground();
                if (applicationInForeground) {
                    System.out.println("EV Application is in Foreground");
                    try {

                        Intent serviceIntent = new Intent(mBaseActivity, WearableServicePhone.class);
                        serviceIntent.putExtra("IsFromEmptyVin", "wearLogin");
                        mBaseActivity.startService(serviceIntent);
                    } catch (final IllegalStateException e) {
                        e.printStackTrace();
                    }
                } else {
                    System.out.println("EV Application is in Background");
                }
            }

            if(preferences.getString(Utils.OUTAGEALERT)!=null && !preferences.getString(Utils.OUTAGEALERT).isEmpty()
                    && !preferences.getString(Utils.OUTAGEALERT).equalsIgnoreCase("")){
                // saveLoadOutageTime() runs before the alert is shown, and the alert appears only
                // when isShownMayBELater_outage() allows it.
                if(isShownMayBELater_outage()){

                    saveLoadOutageTime();


                    AppUtils.showCommonAlert(getContext(), preferences.getString(Utils.OUTAGEALERT));
                }

            }
        return view;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        mBaseActivity = (BaseActivity) getActivity();
        mBaseActivity.provideAppBarBackground();
        if (mDropDown != null)
            mDropDown.setVisibility(View.GONE);
        preferences = SecurePreferences.getInstance(getActivity());
        if (preferences != null) {
            // Clearing REFRESH_RUNNING here stops a refresh flag left by this fragment from making
            // the next onResume restart the spinning icon.
            if (Utils.REFRESH_RUNNING != null) {
                if (preferences.getBoolean(Utils.REFRESH_RUNNING)) {
                    preferences.put(Utils.REFRESH_RUNNING, false);
                    if (mRefreshIcon != null) {
                        mRefreshIcon.clearAnimation();
                    }
                }
            }
        }

    }

    @Override
    public void onFingerprintError() {

    }

    public void showRateApp(){
        reviewManager = ReviewManagerFactory.create(getContext());
        Task<ReviewInfo> request = reviewManager.requestReviewFlow();
        request.addOnCompleteListener(task-> onRateFlowComplete(task));
        request.addOnFailureListener(e-> onRateFlowFailed(e));

    }


    @Override
    public void onFingerprintFailure() {

        isFingerprintSuccess = false;
    }

    @Override
    public void onFingerprintSuccess() {
        isFingerprintSuccess = true;
        userPin = preferences.getString(Utils.PIN_ENTERED);

    }

    @Override
    public void onPause() {
        super.onPause();

        // This pairs with the registration in onResume.
        LocalBroadcastManager.getInstance(mBaseActivity).unregisterReceiver(messageHome);

        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is caught here.
            mBaseActivity.unregisterReceiver(new FourButtonWidget());
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }


    public String getCurrentDate2() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        String filename = sdf.format(new Date());
        return filename;
    }

    @Override
    public void onResume() {


        handleAppWidgetAction();

        new StringBuilder().append("OnResume ").append(HomeScreenFragmentNew.class.getName());

        // While a refresh is running, the icon keeps spinning and the date text is left as it is.
        if (preferences.getBoolean(Utils.REFRESH_RUNNING)) {
            startRefreshAnimation();
        } else {
            mRefreshIcon.clearAnimation();

            String formattedDate;

            if (!AppConstants.isDemoMode) {
                if ((VIN != null) && (username != null)) {
                    String timeStamp = DatabaseHelper.getDBInstance(mBaseActivity).queryLastUpdatedDate(VIN, username);
                    // A null or "0" timestamp means no stored update, so "not available" is shown.
                    if (timeStamp != null && !timeStamp.equalsIgnoreCase("0")) {

                        formattedDate = DateUtils.getDate(mBaseActivity, timeStamp, timezone);
                        mRefreshDate.setText(mBaseActivity.getResources().getString(R.string.updated_date) + " " + formattedDate);

                    } else {

                        mRefreshDate.setText(mBaseActivity.getResources().getString(R.string.not_available));
                    }
                } else {

                    mRefreshDate.setText(mBaseActivity.getResources().getString(R.string.not_available));
                }
            } else {
                // Demo mode always shows the current UTC time as the last update.
                formattedDate = DateUtils.getDate(mBaseActivity, AppUtils.getCurrentUTC(), timezone);
                mRefreshDate.setText(TorneVioApplication.getContext().getResources().getString(R.string.updated_date) + " " + formattedDate);
            }
        }

        if(!AppConstants.isDemoMode){
            if ((VIN != null) && (username != null)) {
                try{
                    batteryRecords= fetchBatteryRecords(VIN,username);
                    interiorTemp=fetchInteriorTemp(VIN,username);
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }else{
                try{
                    batteryRecords= fetchBatteryRecords(preferences.getString(Utils.USER_VIN),preferences.getString(Utils.USER_NAME));
                    interiorTemp=fetchInteriorTemp(preferences.getString(Utils.USER_VIN),preferences.getString(Utils.USER_NAME));

                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
            if(batteryRecords!=null && interiorTemp!=null){
                // The battery progress animates 1.5 s later, and only for a non-zero percentage.
                final float batteryPercent=populateBatteryRecords(batteryRecords,interiorTemp);

                if(batteryPercent!=0.0f){
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            animateBatteryProgress(HomeScreenFragmentNew.this,batteryPercent);
                        }
                    }, 1500);
                }
            }
        }

        preferences = SecurePreferences.getInstance(getActivity());

        mHomeScreenActivity.setTransparentAppbar();

        // super.onResume runs only after the refresh date and battery views have been updated.
        super.onResume();

        mBaseActivity = (BaseActivity) getActivity();


        LocalBroadcastManager.getInstance(mBaseActivity).registerReceiver(messageHome, new IntentFilter("LastUpdatedDateBattery"));

        SQLiteDatabase.loadLibs(mHomeScreenActivity);
        // The drop-down is offered only when this user has more than one vehicle.
        if (DatabaseHelper.getDBInstance(mHomeScreenActivity).getVehicleCount(username) > 1) {

            mDropDown.setVisibility(View.VISIBLE);

            mDropDown.setOnClickListener(this);
        } else {

            mDropDown.setVisibility(View.GONE);
        }
        if (Utils.isSettingsChanged) {
            populateBatteryRecords(batteryRecords,interiorTemp);

        }

         TorneVioApplication application = (TorneVioApplication) mBaseActivity.getApplicationContext();

        if (application.isDefaultVehicleChanged()) {
            VIN = preferences.getString(Utils.USER_VIN);

        }


        if (!shouldNotRefreshWidgets)
            refreshWidgetTable(modelYear, VIN);


        if (preferences.getString(Utils.TIME_ZONE) != null && !preferences.getString(Utils.TIME_ZONE).isEmpty()) {
            if (timezone != null && !timezone.equalsIgnoreCase(preferences.getString(Utils.TIME_ZONE))) {
                // batteryRecords must be non-null here. Storing the new zone afterwards means the
                // date is reformatted once per time-zone change.
                String formattedDate = DateUtils.getDate(mBaseActivity, batteryRecords.getLastUpdatedDateAndTime(), preferences.getString(Utils.TIME_ZONE));
                mRefreshDate.setText(mBaseActivity.getResources().getString(R.string.updated_date) + " " + formattedDate);
                timezone = preferences.getString(Utils.TIME_ZONE);
            }
        }

    if (Utils.isShouldHideDrawerLayout()) {
        mBaseActivity.hideDrawerLayoutIfVisible();


    }
        // After a language change, the navigation drawer is reopened.
        if (((TorneVioApplication) getActivity().getApplicationContext()).isHasLanguageChanged()) {
            mBaseActivity.openNavigationDrawer();
        }

    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    @Override
    public void onStart() {
        super.onStart();
            // The auto-refresh starts only when ConnectionManager already has a context.
            // THREAD_POOL_EXECUTOR runs it in parallel rather than on the serial default executor.
            if (ConnectionManager.mContext != null) {
                autoRefreshTask = new HomeScreenAutorefreshTask(HomeScreenFragmentNew.this, ConnectionManager.mContext,"");
                autoRefreshTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }
    }

    @Override
    public void onStop() {
        super.onStop();

        // onResume shows the drop-down again when more than one vehicle exists.
        mDropDown.setVisibility(View.GONE);
    }
}
