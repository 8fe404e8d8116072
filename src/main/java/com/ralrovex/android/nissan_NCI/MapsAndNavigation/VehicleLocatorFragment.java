/*
 * Shows the vehicle's last reported position and the phone's own position on a Google map, with a
 * label for when the vehicle position was received and a button that asks for a fresh position.
 * onCreateView starts a locator task, or parses built-in JSON in demo mode, under a timeout timer.
 * The result comes back through the AsyncTaskHandler callbacks, which set lat, lon and
 * lastUpdatedDate and ask the MapView for the map again. onMapReady then checks the location
 * settings, connects a GoogleApiClient and requests fused location updates. Each update redraws
 * both markers in onLocationChanged, but only after onMapLoaded has set isMapLoaded. After the
 * first response or failure, one refresh runs automatically.
 */
package com.ralrovex.android.nissan_NCI.MapsAndNavigation;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan_NCI.AppConstants;
import com.ralrovex.android.nissan_NCI.AsyncTasks.AsyncTaskHandler;
import com.ralrovex.android.nissan_NCI.AsyncTasks.VehicleLocRefreshTask;
import com.ralrovex.android.nissan_NCI.AsyncTasks.VehicleLocatorTask;
import com.ralrovex.android.nissan_NCI.BaseActivity;
import com.ralrovex.android.nissan_NCI.Database.DatabaseHelper;
import com.ralrovex.android.nissan_NCI.TorneVioApplication;
import com.ralrovex.android.nissan_NCI.Objects.Body;
import com.ralrovex.android.nissan_NCI.Objects.MyCarFinder;
import com.ralrovex.android.nissan_NCI.Objects.SandsNotificationEventListResponse;
import com.ralrovex.android.nissan_NCI.Objects.VehicleLocatorResponse;
import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.Utilities.AnalyticsData;
import com.ralrovex.android.nissan_NCI.Utilities.AppUtils;
import com.ralrovex.android.nissan_NCI.Utilities.DateUtils;
import com.ralrovex.android.nissan_NCI.Utils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import net.sqlcipher.database.SQLiteDatabase;

import tornevio.cts.com.nissanlibrary.Connectivity.ConnectionManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Managers.MapsManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Managers.ProfileManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.TimeoutProvider;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

/**
 * This class handles vehicle locator functionality.
 *
 */
public class VehicleLocatorFragment extends Fragment implements OnMapReadyCallback,
        GoogleMap.OnMapLoadedCallback, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener, AsyncTaskHandler {
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult. It must
     * differ from REQUEST_CHECK_SETTINGS because both codes share the switch there.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    /**
     * Request code for the location-settings resolution dialog. onActivityResult starts location
     * services when this code comes back with RESULT_OK.
     */
    public static final int REQUEST_CHECK_SETTINGS = 100;
    /**
     * Also used as the key passed to TimeoutProvider, so renaming it changes which timeout this
     * screen gets.
     */
    private static String TAG = "VehicleLocatorFragment";
    /**
     * Holds getArguments() when a bundle was supplied; only its "autoRefresh" entry is read.
     */
    public Bundle arguments;
    /**
     * At most one of each marker is on the map, because onLocationChanged removes the old marker
     * before it adds a new one.
     */
    public Marker currentPositionMarker, vehicleMarker;
    /**
     * Built in onConnected and used for the fused location updates that feed onLocationChanged.
     */
    public LocationRequest locationRequest;
    public Location lastLocation;
    /**
     * Delay in milliseconds before the timeout timer fires, as Timer.schedule expects.
     */
    public int timeout;
    /**
     * While firstTime is true, the next location update fits the camera to the phone and vehicle
     * points; each task result and each refresh set it back to true. carFirstTime is cleared on
     * the first update that draws a vehicle marker with the fine-location permission granted, and
     * nothing in this class sets it true again.
     */
    public boolean firstTime = true, carFirstTime = true;
    /**
     * Makes the automatic refresh after the first task result run only once, so the refresh's own
     * result does not start another one.
     */
    public boolean isAlreadyExecuted = false;
    /**
     * One-shot timer that dismisses the progress dialog after the timeout and, if the map has not
     * loaded yet, shows a timeout alert that leaves the screen.
     */
    public Timer timer;
    private ImageView mUpdate, mBack, eLogo;
    private MapView mMapView;
    private GoogleMap mMap;
    private MapsAndNavigationActivity mMapsNavigationActivity;
    private MapsManager mMapsManager;
    private BaseActivity mBaseActivity;
    private String VIN, lastUpdatedDate;
    private VehicleLocatorTask vehicleLocatorTask;
    private VehicleLocRefreshTask vehicleLocRefreshTask;
    private String username;
    /**
     * True while the refresh icon spins; refreshVehicleLocation ignores taps until a result
     * handler sets it back to false.
     */
    private boolean refreshStarted = false;
    private TextView mUpdateTextView;
    private String actualtime;
    private String actualdate;
    private boolean mSetDate = false;
    private long milliSeconds = 0;
    private Date date = new Date();
    private List<MyCarFinder> mycarfinder;
    private SecurePreferences preferences;
    private ProfileManager mProfileManager;
    private String timezone;
    /**
     * Set by onMapLoaded. onLocationChanged draws nothing until it is true, and the timeout timer
     * reads it to decide whether to show its alert.
     */
    private boolean isMapLoaded = false;
    private APIResponse mMapNavigationRes;
    /**
     * Vehicle coordinates in decimal degrees, parsed from the response's latitudeDMS and
     * longitudeDMS. A value of 0 means no vehicle position is known yet.
     */
    private double lat, lon;
    private FusedLocationProviderClient mfusedLocationProviderClient;
    /**
     * Client that carries the fused location updates; connectGoogleApiClient tears it down and
     * rebuilds it.
     */
    private GoogleApiClient mGoogleApiClient;
    private Boolean autoRefresh = false;
    private String currentDateTimeString;

    @Override
    public void onAttach(Context context) {
        // The cast below throws ClassCastException if the host is not a MapsAndNavigationActivity,
        // so this fragment works only inside that activity. The font scale is then adjusted from
        // the current configuration.
        super.onAttach(context);
        mMapsNavigationActivity = (MapsAndNavigationActivity) context;
        Configuration configuration = context.getResources().getConfiguration();
        mMapsNavigationActivity.adjustFontScale(configuration);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Analytics tracking for this screen starts near the end of this method.
        AnalyticsData analyticsData = new AnalyticsData(getActivity());
        View view = inflater.inflate(R.layout.maps_layout, container, false);
        mMapView = view.findViewById(R.id.mapView);
        mUpdate = view.findViewById(R.id.refresh_icon);
        mUpdateTextView = view.findViewById(R.id.refreshdate);
        mBack = view.findViewById(R.id.back);
        // The timeout is looked up by TAG and later drives the progress-dialog timer.
        timeout = new TimeoutProvider().provideTimeout(TAG);
        refreshStarted = false;
        // MapView needs its lifecycle calls forwarded by hand. onCreate must get the saved state
        // before getMapAsync, which later calls onMapReady on this fragment.
        mMapView.onCreate(savedInstanceState);
        mMapView.onResume();
        mMapView.getMapAsync(this);
        mMapsNavigationActivity = (MapsAndNavigationActivity) getActivity();
        mBaseActivity = (BaseActivity) getActivity();
        eLogo = view.findViewById(R.id.e_logo_map);
        mMapsManager = new MapsManager(mMapsNavigationActivity);
        mUpdateTextView.setVisibility(View.GONE);
        mUpdate.setVisibility(View.GONE);
        preferences = SecurePreferences.getInstance(getContext());
        // The app bar is hidden while the map is shown; the back button and onDestroy show it
        // again.
        mMapsNavigationActivity.hideAppBar();
        eLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer is flagged to stay hidden before the logo goes to the home screen.
                Utils.setShouldHideDrawerLayout(true);
                mBaseActivity.navigateToHomeScreen(getActivity());
            }
        });
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops this screen, then shows the app bar that onCreateView hid.
                mBaseActivity.onBackPressed();
                mBaseActivity.showAppBar();
            }
        });

        // In demo mode the built-in JSON is parsed at once, so no network task, progress dialog or
        // timeout timer is started.
        if (AppConstants.isDemoMode) {
            String dummyJson = "{ " + "\"sandsNotificationEvent\": { " + "\"sandsNotificationEvent\": { " + "\"body\": { " + "\"location\": { " + "\"locationType\": \"WGS84\", " + "\"latitudeMode\": \"NORTH\", " + "\"longitudeMode\": \"WEST\", " + "\"latitudeDeg\": \"35\", " + "\"latitudeDMS\": \"36.1126264\", " + "\"latitudeSec\": \"1677\", " + "\"longitudeDeg\": \"86\", " + "\"longitudeDMS\": \"-115.1767051\", " + "\"longitudeSec\": \"2028\", " + "\"position\": \"UNAVAILABLE\", " + "\"country\": null, " + "\"home\": \"OUTSIDE\" " + "} " + "}, " + "\"head\": { " + "\"code\": \"MyCarFinderResult\", " + "\"vin\": \"1N4BZ0CP7GC00000T\", " + "\"resultKey\": \"20170619202331422Z0f92d29d3494419f98b30bcbe94785d7\", " + "\"operationResult\": \"OK\", " + "\"receivedDate\": \"2017-06-17T10:50:10Z\", " + "\"userId\": \"NS0000000\" " + "} " + "} " + "} " + "}";
            parseVehicleLocation(dummyJson);
            username = AppConstants.username;
        } else {
            // The call goes ahead when the "telematicsenabled" preference is missing or equals "Y"
            // in any case; for example "y" passes and "N" shows the expiry error instead.
            if ((preferences.getString("telematicsenabled") == null) || (preferences.getString("telematicsenabled").equalsIgnoreCase("Y"))) {
                AppUtils.displayProgressDialog(mMapsNavigationActivity);
                // The timer task runs once on the timer's own thread. It always dismisses the
                // progress dialog, but shows the timeout alert only when the map is still not
                // loaded and the fragment still has an activity. The alert is posted to the UI
                // thread because dialogs must be shown from the main thread.
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        AppUtils.dismissProgressDialog();
                        if (!isMapLoaded && getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AppUtils.showAlertWithListner(getActivity(), getString(R.string.network_alert_title), getString(R.string.timeout_error_message))
                                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            // Closing the timeout alert leaves this screen.
                                            mBaseActivity.onBackPressed();
                                        }
                                    });
                                }
                            });
                        }

                        // Cancelling after the single run stops the timer's thread; onStop also
                        // cancels the timer if the screen stops before it fires.
                        timer.cancel();
                    }
                }, timeout);
                // The task reports back through onAsyncTaskSuccess or onAsyncTaskFailure on this
                // fragment.
                vehicleLocatorTask = new VehicleLocatorTask(this, ConnectionManager.mContext, "MyCarFinder");
                vehicleLocatorTask.execute();
            } else {
                AppUtils.showAPIError(mBaseActivity, getResources().getString(R.string.widget_expiry));
            }
            username = preferences.getString(Utils.USER_NAME);
        }

        if (getArguments() != null) {
            arguments = getArguments();
            // Defaults to false when the bundle has no "autoRefresh" entry.
            autoRefresh = arguments.getBoolean("autoRefresh", false);
        }
        mUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshVehicleLocation();
            }
        });
        analyticsData.startTrackContent(getString(R.string.global_nav), getString(R.string.vehicle_control), getString(R.string.google_map), getString(R.string.vehicle_locator_small));
        mfusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(mBaseActivity);

        // Asks for fine and coarse location only while the fragment is attached and fine location
        // is not yet granted. The answer arrives in onRequestPermissionsResult with
        // MY_PERMISSIONS_REQUEST_LOCATION.
        if (isAdded() && ContextCompat.checkSelfPermission(mBaseActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
        }
        return view;
    }

    private void refreshVehicleLocation() {
        // Taps are ignored while a refresh is still running, so only one refresh task is in flight
        // at a time.
        if (!refreshStarted) {
            // Spins the icon from 0 to 359 degrees around its own centre, with pivots at half its
            // width and height, once a second with no end until clearAnimation is called.
            RotateAnimation anim = new RotateAnimation(0.0f, 359.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setRepeatCount(Animation.INFINITE);
            anim.setRepeatMode(Animation.RESTART);
            anim.setDuration(1000);
            mUpdate.startAnimation(anim);
            refreshStarted = true;
            // Setting firstTime again makes the next location update reframe the camera around the
            // refreshed vehicle position.
            firstTime = true;
            mUpdateTextView.setText(mBaseActivity.getString(R.string.please_wait));
            if (AppConstants.isDemoMode) {
                String dummyJson = "{ " + "\"sandsNotificationEvent\": { " + "\"sandsNotificationEvent\": { " + "\"body\": { " + "\"location\": { " + "\"locationType\": \"WGS84\", " + "\"latitudeMode\": \"NORTH\", " + "\"longitudeMode\": \"WEST\", " + "\"latitudeDeg\": \"35\", " + "\"latitudeDMS\": \"36.1126264\", " + "\"latitudeSec\": \"1677\", " + "\"longitudeDeg\": \"86\", " + "\"longitudeDMS\": \"-115.1767051\", " + "\"longitudeSec\": \"2028\", " + "\"position\": \"UNAVAILABLE\", " + "\"country\": null, " + "\"home\": \"OUTSIDE\" " + "} " + "}, " + "\"head\": { " + "\"code\": \"MyCarFinderResult\", " + "\"vin\": \"1N4BZ0CP7GC00000T\", " + "\"resultKey\": \"20170619202331422Z0f92d29d3494419f98b30bcbe94785d7\", " + "\"operationResult\": \"OK\", " + "\"receivedDate\": \"2017-06-17T10:50:10Z\", " + "\"userId\": \"NS0000000\" " + "} " + "} " + "} " + "}";
                // The demo JSON is parsed synchronously, and parseVehicleLocation clears
                // refreshStarted and the animation itself.
                parseVehicleLocation(dummyJson);
            } else {
                if ((preferences.getString("telematicsenabled") == null) || (preferences.getString("telematicsenabled").equalsIgnoreCase("Y"))) {
                    mUpdateTextView.setText(mMapsNavigationActivity.getResources().getString(R.string.please_wait));
                    vehicleLocRefreshTask = new VehicleLocRefreshTask(this, ConnectionManager.mContext);
                    // Runs on the thread-pool executor rather than AsyncTask's default serial
                    // executor, so this task is not queued behind other AsyncTasks.
                    vehicleLocRefreshTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    AppUtils.showAPIError(mBaseActivity, getResources().getString(R.string.widget_expiry));
                }
            }
        }
    }

    private void resumeMap() {
        // Resumes the MapView, initialises the Maps SDK, with errors only printed, and asks for
        // the map again. onMapReady therefore runs again after every new vehicle position, which
        // also repeats the location-settings check.
        if (mMapView != null) {
            mMapView.onResume();
            try {
                MapsInitializer.initialize(getActivity().getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }

            mMapView.getMapAsync(this);
        }

    }

    @Override
    public void onAsyncTaskSuccess(APIResponse mapNavigationRes, String URL) {
        firstTime = true;
        mUpdate.setVisibility(View.VISIBLE);
        mUpdateTextView.setVisibility(View.VISIBLE);
        if (URL.contains("/VEHICLE_LOCATOR_REFRESH")) {
            Gson gson = new GsonBuilder().create();
            if (mapNavigationRes != null) {
                if (mapNavigationRes.isSuccess()) {
                    // The same JSON is read twice: as SandsNotificationEventListResponse for the
                    // head and body, and as VehicleLocatorResponse for the mycarfinder list that
                    // populateLocatorTable stores.
                    SandsNotificationEventListResponse sandsNotificationEventListResponse = gson.fromJson(mapNavigationRes.getResponseValue(), SandsNotificationEventListResponse.class);

                    if (sandsNotificationEventListResponse.getSandsNotificationEvent() != null
                            && sandsNotificationEventListResponse.getSandsNotificationEvent().getSandsNotificationEvent() != null) {
                        sandsNotificationEventListResponse.getSandsNotificationEvent().getSandsNotificationEvent().getHead();
                        Body body = sandsNotificationEventListResponse.getSandsNotificationEvent().getSandsNotificationEvent().getBody();
                        String receivedDate = sandsNotificationEventListResponse.getSandsNotificationEvent().getSandsNotificationEvent().getHead().getReceivedDate();
                        VehicleLocatorResponse vehicleLocatorResponse = gson.fromJson(mapNavigationRes.getResponseValue(), VehicleLocatorResponse.class);
                        mycarfinder = vehicleLocatorResponse.getMycarfinder();
                        populateLocatorTable();

                        if (body != null) {
                            com.ralrovex.android.nissan_NCI.Objects.Location location = body.getLocation();
                            if (location != null) {
                                preferences = SecurePreferences.getInstance(getContext());
                                // Uses the stored TIME_ZONE when it is non-null and non-empty,
                                // otherwise "default". For example, a stored empty string gives
                                // "default" and the first branch below.
                                timezone = (preferences.getString(Utils.TIME_ZONE) != null && !(preferences.getString(Utils.TIME_ZONE).isEmpty())) ? preferences.getString(Utils.TIME_ZONE) : "default";
                                // With no stored zone, receivedDate is formatted with "default".
                                // If receivedDate is null, the label keeps the previous
                                // lastUpdatedDate, or shows "not available" when there is none.
                                if(preferences.getString(Utils.TIME_ZONE) == null || preferences.getString(Utils.TIME_ZONE).isEmpty()) {
                                    if (receivedDate != null) {
                                        lastUpdatedDate = DateUtils.getDate(getContext(), receivedDate, timezone);
                                        if ((lastUpdatedDate != null) && lastUpdatedDate.length() >= 0) {
                                            mUpdateTextView.setText(mBaseActivity.getResources().getString(R.string.updated_date) + " " + lastUpdatedDate);
                                        } else {
                                            mUpdateTextView.setText(getResources().getString(R.string.not_available));
                                        }
                                    } else {
                                        if ((lastUpdatedDate != null) && lastUpdatedDate.length() >= 0) {
                                            mUpdateTextView.setText(mBaseActivity.getResources().getString(R.string.updated_date) + " " + lastUpdatedDate);
                                        } else {
                                            mUpdateTextView.setText(getResources().getString(R.string.not_available));
                                        }
                                    }
                                }
                                else {
                                    // With a stored zone, receivedDate is converted to that zone
                                    // before it is shown.
                                    if (timezone != null) {
                                        mUpdate.setVisibility(View.VISIBLE);
                                        mUpdateTextView.setVisibility(View.VISIBLE);
                                        if (receivedDate != null) {
                                            lastUpdatedDate = DateUtils.getDate(getContext(), receivedDate, preferences.getString(Utils.TIME_ZONE));
                                            if ((lastUpdatedDate != null) && lastUpdatedDate.length() >= 0) {
                                                mUpdateTextView.setText(mBaseActivity.getResources().getString(R.string.updated_date) + " " + lastUpdatedDate);
                                            } else {
                                                mUpdateTextView.setText(getResources().getString(R.string.not_available));
                                            }
                                            timezone = preferences.getString(Utils.TIME_ZONE);
                                        } else {
                                            if ((lastUpdatedDate != null) && lastUpdatedDate.length() >= 0) {
                                                mUpdateTextView.setText(mBaseActivity.getResources().getString(R.string.updated_date) + " " + lastUpdatedDate);
                                            } else {
                                                mUpdateTextView.setText(mBaseActivity.getResources().getString(R.string.not_available));
                                            }
                                        }
                                    }
                                }
                                // Double.parseDouble throws NumberFormatException for a
                                // non-numeric string and NullPointerException for null, so both
                                // DMS fields must hold plain decimal degrees.
                                lat = Double.parseDouble(location.getLatitudeDMS());
                                lon = Double.parseDouble(location.getLongitudeDMS());
                                // Re-requests the map so that the new lat and lon are picked up by
                                // the next location update.
                                resumeMap();
                            }
                        } else {
                            // A missing body keeps the last known date on the label and tells the
                            // user that the location could not be fetched.
                            if ((lastUpdatedDate != null) && lastUpdatedDate.length() >= 0) {
                                mUpdateTextView.setText(mBaseActivity.getResources().getString(R.string.updated_date) + " " + lastUpdatedDate);
                            } else {
                                mUpdateTextView.setText(getResources().getString(R.string.not_available));
                            }
                            AppUtils.dismissProgressDialog();
                            AppUtils.showCommonAlert(mBaseActivity, "Unable to fetch the Location from the server");
                        }
                    } else {
                        if ((lastUpdatedDate != null) && lastUpdatedDate.length() >= 0) {
                            mUpdateTextView.setText(mBaseActivity.getResources().getString(R.string.updated_date) + " " + lastUpdatedDate);
                        } else {
                            mUpdateTextView.setText(getResources().getString(R.string.not_available));
                        }
                        AppUtils.dismissProgressDialog();
                        AppUtils.showAPIError(mBaseActivity, "Unable to fetch the Location from the server");
                        AppUtils.dismissProgressDialog();
                    }
                    // Stops the spin and unlocks the refresh button once a successful refresh
                    // response has been handled.
                    refreshStarted = false;
                    mUpdate.clearAnimation();
                }
            }
        } else {
            // The first locator call's result, and anything else that is not a refresh, is handled
            // by parseVehicleLocation, but only when it reports success.
            if (mapNavigationRes != null && mapNavigationRes.isSuccess()) {
                parseVehicleLocation(mapNavigationRes.getResponseValue());
            }
        }
        // The flag is set before the call, so the refresh's own response, which comes back here,
        // does not trigger another refresh.
        if (!isAlreadyExecuted) {
            isAlreadyExecuted = true;
            refreshVehicleLocation();
        }
    }

    @Override
    public void onAsyncTaskSuccessOff(APIResponse mapNavigationResponse, String URL) {

    }


    public void parseVehicleLocation(String parser) {
        // Parses a locator JSON string and shows the result. A full event sets the date label and
        // lat and lon, then calls resumeMap. A missing event or body instead queries the stored
        // record through fetchLocaRecords, keeps the old date label, shows a failure alert and
        // dismisses the progress dialog. Every branch that returns normally ends by unlocking the
        // refresh button.
        mUpdate.setVisibility(View.VISIBLE);
        mUpdateTextView.setVisibility(View.VISIBLE);
        Gson gson = new GsonBuilder().create();
        // Gson returns null for empty input, so the null check below covers an empty response as
        // well as missing nested objects.
        SandsNotificationEventListResponse sandsNotificationEventListResponse = gson.fromJson(parser, SandsNotificationEventListResponse.class);

        if (sandsNotificationEventListResponse != null
                && sandsNotificationEventListResponse.getSandsNotificationEvent() != null
                && sandsNotificationEventListResponse.getSandsNotificationEvent().getSandsNotificationEvent() != null) {
            sandsNotificationEventListResponse.getSandsNotificationEvent().getSandsNotificationEvent().getHead();
            Body body = sandsNotificationEventListResponse.getSandsNotificationEvent().getSandsNotificationEvent().getBody();
            String receivedDate = sandsNotificationEventListResponse.getSandsNotificationEvent().getSandsNotificationEvent().getHead().getReceivedDate();
            if (body != null) {
                com.ralrovex.android.nissan_NCI.Objects.Location location = body.getLocation();
                if (location != null) {
                    preferences = SecurePreferences.getInstance(getContext());
                    // Same timezone choice as the refresh path: the stored TIME_ZONE if it is
                    // non-empty, else "default".
                    timezone = (preferences.getString(Utils.TIME_ZONE) != null && !(preferences.getString(Utils.TIME_ZONE).isEmpty())) ? preferences.getString(Utils.TIME_ZONE) : "default";
                    if(preferences.getString(Utils.TIME_ZONE) == null || preferences.getString(Utils.TIME_ZONE).isEmpty()) {
                        if (receivedDate != null) {
                            lastUpdatedDate = DateUtils.getDate(getContext(), receivedDate, timezone);
                            if ((lastUpdatedDate != null) && lastUpdatedDate.length() >= 0) {
                                mUpdateTextView.setText(mBaseActivity.getResources().getString(R.string.updated_date) + " " + lastUpdatedDate);
                            } else {
                                mUpdateTextView.setText(getResources().getString(R.string.not_available));
                            }
                        } else {
                            if ((lastUpdatedDate != null) && lastUpdatedDate.length() >= 0) {
                                mUpdateTextView.setText(mBaseActivity.getResources().getString(R.string.updated_date) + " " + lastUpdatedDate);
                            } else {
                                mUpdateTextView.setText(getResources().getString(R.string.not_available));
                            }
                        }
                    }
                    else {
                        if (timezone != null) {
                            if (receivedDate != null) {
                                lastUpdatedDate = DateUtils.getDate(getContext(), receivedDate, preferences.getString(Utils.TIME_ZONE));
                                if ((lastUpdatedDate != null) && lastUpdatedDate.length() >= 0) {
                                    mUpdateTextView.setText(mBaseActivity.getResources().getString(R.string.updated_date) + " " + lastUpdatedDate);
                                } else {
                                    mUpdateTextView.setText(getResources().getString(R.string.not_available));
                                }
                                timezone = preferences.getString(Utils.TIME_ZONE);
                            } else {
                                if ((lastUpdatedDate != null) && lastUpdatedDate.length() >= 0) {
                                    mUpdateTextView.setText(mBaseActivity.getResources().getString(R.string.updated_date) + " " + lastUpdatedDate);
                                } else {
                                    mUpdateTextView.setText(getResources().getString(R.string.not_available));
                                }
                            }
                        }
                    }
                    // Both fields must be plain decimal strings; a malformed value throws here
                    // before resumeMap runs.
                    lat = Double.parseDouble(location.getLatitudeDMS());
                    lon = Double.parseDouble(location.getLongitudeDMS());
                    resumeMap();
                }
            } else {
                // Looks up the stored my_car_finder record for VIN and username.
                fetchLocaRecords(VIN, username);
                if ((lastUpdatedDate != null) && lastUpdatedDate.length() >= 0) {
                    mUpdateTextView.setText(mBaseActivity.getResources().getString(R.string.updated_date) + " " + lastUpdatedDate);
                } else {
                    mUpdateTextView.setText(getResources().getString(R.string.not_available));
                }
                AppUtils.showCommonAlert(mBaseActivity, getString(R.string.vehicle_locator_location_fetch_failure_message));
                AppUtils.dismissProgressDialog();
            }

        } else {
            fetchLocaRecords(VIN, username);
            if ((lastUpdatedDate != null) && lastUpdatedDate.length() >= 0) {
                mUpdateTextView.setText(mBaseActivity.getResources().getString(R.string.updated_date) + " " + lastUpdatedDate);
            } else {
                mUpdateTextView.setText(getResources().getString(R.string.not_available));
            }
            AppUtils.showCommonAlert(mBaseActivity, getString(R.string.vehicle_locator_location_fetch_failure_message));
            AppUtils.dismissProgressDialog();
        }
        // Runs after every branch, so a parse always ends the spin and allows another refresh.
        refreshStarted = false;
        mUpdate.clearAnimation();
    }

    /**
     * Displays the select location option dialog.
     */
    private void displayLocationSettingsRequest(Context context) {
        // Builds a temporary client with no callbacks that is used only for this settings check
        // and is disconnected as soon as the result arrives.
        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context).addApi(LocationServices.API).build();
        googleApiClient.connect();
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Asks for high-accuracy updates every 10000 ms (10 s), and no faster than every 5000 ms.
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);
        // The result comes back asynchronously in the callback below.
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                googleApiClient.disconnect();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // When the settings already fit the request, location services start at
                        // once.
                        startLocationServices();
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            // Show the dialog from this fragment, so its answer comes back to
                            // onActivityResult here.
                            startIntentSenderForResult(status.getResolution().getIntentSender(), REQUEST_CHECK_SETTINGS, null, 0, 0, 0, null);
                        } catch (IntentSender.SendIntentException e) {
                        }

                        break;
                    // When the settings cannot be changed, no location updates start, so neither
                    // marker is drawn.
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        break;
                }
            }
        });
    }

    private void populateLocatorTable() {
        // The native libraries of net.sqlcipher must be loaded before the helper opens the
        // database.
        SQLiteDatabase.loadLibs(mMapsNavigationActivity);
        DatabaseHelper databaseHelper = DatabaseHelper.getDBInstance(mMapsNavigationActivity);
        SQLiteDatabase sqLiteDatabase = DatabaseHelper.getSqliteDB();
        // The row count decides between a bulk insert into an empty table and a record-by-record
        // check.
        Cursor cursor = sqLiteDatabase.rawQuery("select * from my_car_finder",
                null);
        if (cursor.getCount() == 0) {
            // An empty table receives the whole mycarfinder list, tagged with the current
            // username.
            databaseHelper.insertInToMyCarfinderTable((ArrayList<MyCarFinder>) mycarfinder, username);
        } else {
            ArrayList<String> vehicleList = databaseHelper.queryVehicleList();
            for (MyCarFinder myCarFinder : mycarfinder) {
                String latitude = myCarFinder.getLatitude();
                String logitude = myCarFinder.getLongitude();
                String userId = myCarFinder.getUser_id();
                String vin = myCarFinder.getVin();
                // A record is inserted only when none of its latitude, longitude, user id or vin
                // strings appears in the list from queryVehicleList. For example, a record whose
                // vin is already in that list is skipped even if its coordinates are new.
                if (!vehicleList.contains(latitude) && !vehicleList.contains(logitude) && !vehicleList.contains(userId) &&
                        !vehicleList.contains(vin)) {
                    ArrayList<MyCarFinder> loc = new ArrayList<>();
                    loc.add(myCarFinder);
                    databaseHelper.insertInToMyCarfinderTable(loc, username);
                }
            }
        }
        // The cursor is used only for its count and is closed after the inserts.
        cursor.close();
    }

    private MyCarFinder fetchLocaRecords(String vin, String username1) {
        // Loads the database libraries as populateLocatorTable does, then returns the stored
        // record that matches the vin and username.
        SQLiteDatabase.loadLibs(mMapsNavigationActivity);
        DatabaseHelper databaseHelper = DatabaseHelper.getDBInstance(mMapsNavigationActivity);
        return databaseHelper.queryVehlocRecords(vin, username1);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // Stores the map and registers this fragment for onMapLoaded, which sets isMapLoaded. It
        // then runs the settings check, which can end in startLocationServices. This runs again
        // every time resumeMap asks for the map.
        mMap = map;
        mMap.setOnMapLoadedCallback(this);
        displayLocationSettingsRequest(mMapsNavigationActivity);
        mMap.getUiSettings().setZoomControlsEnabled(true);
    }


    @Override
    public void onAsyncTaskFailure(APIResponse mapNavigationResponse, String URL) {
        // Dismisses the progress dialog, then handles the failure only when the response reports
        // failure and the fragment is still hosted by MapsAndNavigationActivity. A network message
        // shows a network alert. Error code 401 shows the force-update dialog when the message is
        // "ForceUpdate", and otherwise ends the session and goes to login. Error code 2001 sets
        // the application's Svl status and goes home. Any other error shows an API error.
        firstTime = true;
        AppUtils.dismissProgressDialog();
        int errorCode = 0;
        String errorMsg = null;
        if (!mapNavigationResponse.isSuccess() && getActivity() instanceof MapsAndNavigationActivity) {
            errorCode = mapNavigationResponse.getErrorCode();
            errorMsg = mapNavigationResponse.getErrorMessage();
            // A blank label means no date has been shown yet, so "not available" is shown and the
            // refresh controls are made visible to allow a retry.
            String refreshUpdateText = mUpdateTextView.getText().toString().trim();
            if ((refreshUpdateText != null) && !(refreshUpdateText.isEmpty())) {
                if ((lastUpdatedDate != null) && lastUpdatedDate.length() >= 0) {
                    mUpdateTextView.setText(mBaseActivity.getResources().getString(R.string.updated_date) + " " + lastUpdatedDate);
                } else {
                    mUpdateTextView.setText(getResources().getString(R.string.not_available));
                }
            } else {
                mUpdateTextView.setText(getResources().getString(R.string.not_available));
                mUpdateTextView.setVisibility(View.VISIBLE);
                mUpdate.setVisibility(View.VISIBLE);
            }
            if (errorMsg.equalsIgnoreCase(getString(R.string.network_alert_message))) {
                AppUtils.showNetworkAlert(mMapsNavigationActivity, errorMsg);
            } else {
                if (errorCode == 401) {
                    if (errorMsg.equalsIgnoreCase("ForceUpdate")) {
                        AppUtils.ForceUpdateDialog(mMapsNavigationActivity, "Homescreen");
                    } else {
                        AppConstants.isFirstTimeLogin = true;
                        Toast.makeText(mMapsNavigationActivity, R.string.session_expired, Toast.LENGTH_SHORT).show();
                        mMapsNavigationActivity.navigateToLoginScreen();
                    }
                } else if (errorCode == 2001) {
                    Utils.setShouldHideDrawerLayout(true);
                    TorneVioApplication application = (TorneVioApplication) mMapsNavigationActivity.getApplicationContext();
                    application.setSvlStatus(true);
                    // The response value is passed as a string to the home-screen navigation.
                    mMapsNavigationActivity.navigateToHomeScreen(mapNavigationResponse.getResponseValue().toString());
                } else {
                    // This known English server message is swapped for the localised string before
                    // it is shown.
                    if (errorMsg.equalsIgnoreCase("Error occured. Please try again later.")) {
                        errorMsg = getString(R.string.error_occured_message);
                        AppUtils.showAPIError(mMapsNavigationActivity, errorMsg);
                    } else {
                        AppUtils.showAPIError(mMapsNavigationActivity, errorMsg);
                    }
                }
            }

        }
        // Unlocks the refresh button whatever the error was.
        refreshStarted = false;
        mUpdate.clearAnimation();
        if (!isAlreadyExecuted) {
            isAlreadyExecuted = true;
            // Code 401 skips the automatic refresh because that branch has already sent the user
            // to login or to the update dialog. errorCode stays 0 when the response reports
            // success, so the refresh still runs then.
            if (errorCode != 401) {
                refreshVehicleLocation();
            }
        }
    }

    @Override
    public void onAsyncTaskFailureOff(APIResponse mapNavigationResponse, String URL) {

    }

    @Override
    public void onDestroy() {
        // Forwards destruction to the MapView, cancels both locator tasks with interruption,
        // disconnects the location client, stops the spin, restores the app bar and dismisses any
        // progress dialog.
        super.onDestroy();
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        if (vehicleLocRefreshTask != null) {
            vehicleLocRefreshTask.cancel(true);
        }
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
        if (vehicleLocatorTask != null) {
            vehicleLocatorTask.cancel(true);
        }
        if (mUpdate != null) {
            mUpdate.clearAnimation();
        }
        if (mBaseActivity != null) {
            mBaseActivity.showAppBar();
        }

        AppUtils.dismissProgressDialog();

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Forwarded because MapView does not receive fragment lifecycle calls on its own.
        mMapView.onLowMemory();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (mMapView != null) {
            // Saves the map state into the same bundle that onCreateView passes to
            // mMapView.onCreate.
            mMapView.onSaveInstanceState(bundle);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // MapView must be paused and resumed together with the fragment.
        mMapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Builds a balanced-power request at 1000 ms (1 s), a tighter interval than the 10 s one
        // used only for the settings check.
        locationRequest = new LocationRequest();
        locationRequest.setInterval(1000);
        locationRequest.setFastestInterval(1000);
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

        // Updates are requested only with fine location granted. If there is no client yet,
        // connectGoogleApiClient builds one, and its own connection calls this method again.
        if (ContextCompat.checkSelfPermission(mMapsNavigationActivity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (mGoogleApiClient == null) {
                connectGoogleApiClient();
            }
            if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                // Updates are delivered to onLocationChanged on this fragment.
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, locationRequest, this);
            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    @Override
    public void onLocationChanged(Location location) {
        // Ignores every update until the map has loaded. It then replaces the phone marker and,
        // when the vehicle position is known, the vehicle marker with a reverse-geocoded title,
        // and moves the camera as described below.
        try {
            if (isMapLoaded) {
                lastLocation = location;
                if (currentPositionMarker != null) {
                    currentPositionMarker.remove();
                }
                if (vehicleMarker != null) {
                    vehicleMarker.remove();
                }

                LatLng latLng;
                if (AppConstants.isDemoMode) {
                    // Demo mode pins the phone marker to fixed coordinates instead of the real
                    // fix.
                    latLng = new LatLng(36.112316, -115.178725);
                } else {
                    latLng = new LatLng(location.getLatitude(), location.getLongitude());
                }
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(latLng);
                // The marker title is in French when the stored LANGUAGE equals "French" in any
                // case, and in English otherwise.
                markerOptions.title((preferences.getString(Utils.LANGUAGE).equalsIgnoreCase("French")) ? ("position actuelle") : "Current Position");
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_current_position));
                currentPositionMarker = mMap.addMarker(markerOptions);


                LatLngBounds.Builder builder1 = new LatLngBounds.Builder();
                LatLng latLng1 = new LatLng(lat, lon);
                final MarkerOptions marker;

                // A zero latitude or longitude means no vehicle position yet. In that case no
                // vehicle marker is drawn, and the firstTime block below leaves the point
                // (lat, lon) out of its bounds.
                if (lat != 0 && lon != 0) {
                    builder1.include(latLng1);

                    marker = new MarkerOptions().position(latLng1);
                    marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.my_taxi));

                    Geocoder geocoder = new Geocoder(mBaseActivity, Locale.getDefault());
                    List<Address> addresses = null;
                    try {
                        // Asks for at most one address; an IOException is printed and leaves the
                        // list null, so the marker gets a null title.
                        addresses = geocoder.getFromLocation(lat, lon, 1);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    String fullAddress = null;
                    if ((addresses != null) && !(addresses.isEmpty())) {
                        // The title takes the form "address line-locality-admin area" from the
                        // first match.
                        fullAddress = addresses.get(0).getAddressLine(0) + "-" + addresses.get(0).getLocality() + "-" +
                                addresses.get(0).getAdminArea();
                    }
                    marker.title(fullAddress);
                    vehicleMarker = mMap.addMarker(marker);
                    try {
                        // Zooms to level 20 on the vehicle over 100 ms, then opens its info window
                        // so the address title shows.
                        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 20), 100, new GoogleMap.CancelableCallback() {
                            @Override
                            public void onFinish() {

                                if (vehicleMarker != null) {
                                    vehicleMarker.showInfoWindow();
                                }

                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    } catch (Exception exception) {
                        throw new RuntimeException(exception);
                    }
                    // Without fine location the camera simply zooms to the vehicle. With it, the
                    // first vehicle draw registers a map-loaded callback that fits the phone and
                    // vehicle with 300 px padding; this callback replaces the fragment's own
                    // onMapLoaded registration.
                    if (ContextCompat.checkSelfPermission(mMapsNavigationActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 20));
                    } else if (carFirstTime) {
                        carFirstTime = false;
                        LatLngBounds.Builder builder = new LatLngBounds.Builder();
                        builder.include(latLng);
                        builder.include(latLng1);
                        final LatLngBounds bounds = builder.build();
                        mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                            @Override
                            public void onMapLoaded() {
                                mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 300));
                            }
                        });
                    }
                }
                // Frames the phone point alone, or the phone and the vehicle when the vehicle is
                // known. For example, with no vehicle position the bounds hold a single point, so
                // the camera centres on the phone.
                if (firstTime) {
                    firstTime = false;
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    builder.include(latLng);
                    if (lat != 0 && lon != 0) {
                        builder.include(latLng1);
                    }
                    final LatLngBounds bounds = builder.build();

                    mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                        @Override
                        public void onMapLoaded() {
                            mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 300));
                        }
                    });

                }


            }
        } catch (RuntimeException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onMapLoaded() {
        // Clears the progress dialog and lets onLocationChanged start drawing. The timeout timer
        // reads the same flag.
        AppUtils.dismissProgressDialog();
        isMapLoaded = true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Fine location is the first permission in the request, so grantResults[0] is its answer.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(mMapsNavigationActivity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        // A client that already exists is kept here; startLocationServices, by
                        // contrast, always rebuilds it.
                        if (mGoogleApiClient == null) {
                            connectGoogleApiClient();
                        }
                        // The map may not be ready yet; onMapReady's settings check enables the
                        // layer later in that case.
                        if (mMap != null) {

                            mMap.setMyLocationEnabled(true);
                        }
                    }
                } else {
                    // A denial leads to checkLocationPermission, which may show a rationale and
                    // ask again.
                    checkLocationPermission();
                }
                break;

            case REQUEST_CHECK_SETTINGS:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // startLocationServices checks the fine-location permission again before it
                    // does anything.
                    startLocationServices();
                }
                break;
        }
    }

    private void startLocationServices() {
        // Needs fine location, and needs mMap to be set, which holds for its callers after
        // onMapReady. It replaces any existing client and turns on the map's own my-location
        // layer.
        if (ContextCompat.checkSelfPermission(mBaseActivity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            connectGoogleApiClient();
            mMap.setMyLocationEnabled(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the settings-resolution result is handled; a cancelled dialog leaves location
        // services off.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS: {
                if (resultCode == Activity.RESULT_OK) {
                    startLocationServices();
                }
                break;
            }
        }
    }

    private void updateVehicleLocation() {
        // Redraws only the vehicle marker, with an empty title, at lat and lon. Without fine
        // location it also zooms the camera to it; a zero coordinate leaves the old marker removed
        // and adds none.
        final LatLngBounds.Builder builder1 = new LatLngBounds.Builder();
        LatLng latLng1 = new LatLng(lat, lon);
        if (vehicleMarker != null) {
            vehicleMarker.remove();
        }

        final MarkerOptions marker;

        if (lat != 0 && lon != 0) {
            builder1.include(latLng1);

            marker = new MarkerOptions().position(latLng1).title("");

            marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.my_taxi));
            vehicleMarker = mMap.addMarker(marker);
            if (ContextCompat.checkSelfPermission(mMapsNavigationActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(vehicleMarker.getPosition(), 20));
            }
        }
    }

    public synchronized void connectGoogleApiClient() {
        // Removes updates from the old client while it is still connected, then disconnects it, so
        // only one client ever delivers updates. The new client's connection then calls
        // onConnected, which requests updates again.
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            }
            mGoogleApiClient.disconnect();
        }
        mGoogleApiClient = new GoogleApiClient.Builder(mMapsNavigationActivity).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
        mGoogleApiClient.connect();
    }

    private void checkLocationPermission() {
        // The dialog appears only when the platform says a rationale should be shown; otherwise a
        // denial ends here with no further prompt.
        if (isAdded() && ContextCompat.checkSelfPermission(mMapsNavigationActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(mMapsNavigationActivity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                new AlertDialog.Builder(mMapsNavigationActivity).setTitle(R.string.permission_title).setMessage(R.string.permission_description).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        // Asks again with the same code, so the answer comes back to
                        // onRequestPermissionsResult.
                        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
                    }
                }).create().show();
            }
        }
    }

    @Override
    public void onStop() {
        // Cancels the timeout timer so its alert cannot appear after the screen has stopped; any
        // exception from cancel is only printed.
        super.onStop();
        try {
            if (timer != null) {
                timer.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
