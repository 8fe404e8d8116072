/*
 * Runs the launch screen: it decides whether this launch should go on, prepares app-wide state,
 * then sends the user to the home screen or to login. onCreate saves version changes, stops repeat
 * launcher starts that are not widget starts, handles widget starts with Remember Me off, starts
 * AppStateDetector and installs a cookie handler. It then logs out at once in demo mode, or runs
 * DBTask. DBTask seeds the encrypted database from an asset JSON off the main thread, then routes
 * on the Remember Me and Keep Me Logged In flags. As an AsyncTaskHandler it also takes login
 * results: it caches account and battery data, registers and notifies each active widget receiver,
 * schedules a periodic job and opens home, while failures lead to login. Receivers registered on
 * success are kept in fields so onDestroy can unregister them.
 */
package com.ralrovex.android.nissan_NCI.SplashScreen;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.adobe.mobile.Config;
import com.ralrovex.android.nissan_NCI.AppConstants;
import com.ralrovex.android.nissan_NCI.AsyncTasks.AsyncTaskHandler;
import com.ralrovex.android.nissan_NCI.AsyncTasks.SoftLoginTask;
import com.ralrovex.android.nissan_NCI.BaseActivity;
import com.ralrovex.android.nissan_NCI.Database.DatabaseHelper;
import com.ralrovex.android.nissan_NCI.FourButtonWidgets.FourButtonWidget;
import com.ralrovex.android.nissan_NCI.FourButtonWidgets.ThreeButtonWidget;
import com.ralrovex.android.nissan_NCI.FourButtonWidgets.service.PeriodicBackgroundService;
import com.ralrovex.android.nissan_NCI.HomeScreen.HomeScreenActivity;
import com.ralrovex.android.nissan_NCI.TorneVioApplication;
import com.ralrovex.android.nissan_NCI.Objects.BatteryRecords;
import com.ralrovex.android.nissan_NCI.Objects.LeafModels;
import com.ralrovex.android.nissan_NCI.Objects.LoginResponse;
import com.ralrovex.android.nissan_NCI.Objects.Vehicles;
import com.ralrovex.android.nissan_NCI.Objects.Widget;
import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.SingleButtonWidget.BatteryPercentage;
import com.ralrovex.android.nissan_NCI.SingleButtonWidget.ClimateON;
import com.ralrovex.android.nissan_NCI.SingleButtonWidget.DoorLock;
import com.ralrovex.android.nissan_NCI.SingleButtonWidget.MycarFinder;
import com.ralrovex.android.nissan_NCI.UserSegmentation.LoginActivity;
import com.ralrovex.android.nissan_NCI.Utilities.AnalyticsData;
import com.ralrovex.android.nissan_NCI.Utilities.AppUtils;
import com.ralrovex.android.nissan_NCI.Utilities.LogUtils;
import com.ralrovex.android.nissan_NCI.Utilities.NissanLogger;
import com.ralrovex.android.nissan_NCI.Utilities.WearableServicePhone;
import com.ralrovex.android.nissan_NCI.Utilities.WearableServiceUtils;
import com.ralrovex.android.nissan_NCI.Utils;
import com.ralrovex.android.nissan_NCI.widgetUtils.AppStateDetector;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import net.sqlcipher.database.SQLiteDatabase;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.SplashScreenManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AsyncTaskHandler so SoftLoginTask, given this activity, can report back through
 * onAsyncTaskSuccess and onAsyncTaskFailure.
 */
public class SplashScreenActivity extends BaseActivity implements AsyncTaskHandler

{
    /**
     * Remote Config key read in the fetch completion listener; its value is saved under
     * Utils.FIREBASE_CONFIG_VALUE.
     */
    private static final String WELCOME_MESSAGE_KEY = "welcome_message";
    private static final String WELCOME_MESSAGE_CAPS_KEY = "welcome_message_caps";
    /**
     * Remote Config key read right after defaults are set, before the fetch finishes.
     */
    private static final String LOADING_PHRASE_CONFIG_KEY = "loading_phrase";
    private FirebaseRemoteConfig mFirebaseRemoteConfig;


    private DatabaseHelper sqlDBHelper;
    /**
     * Holds the loading phrase first, then the welcome message once fetchAndActivate completes.
     */
    public String welcomeMessage2;
    public String language, country;
    /**
     * Rebuilt on each buildLoginJson call and returned by it.
     */
    private JSONObject jsonObject;
    /**
     * Reassigned with SecurePreferences.getInstance(this) in several methods before use.
     */
    public SecurePreferences securePrefs;
    private APIResponse mTermsResponseString;
    private ImageView mBack, mLogo, mHambergerMenu;
    private TextView mTitle;
    private SplashScreenManager mSplashManager;
    private PackageInfo pInfo;
    /**
     * Widget receivers stay null until onAsyncTaskSuccess registers them, so a non-null field
     * means a registration that onDestroy must undo.
     */
    public FourButtonWidget fourButtonWidget;
    public ThreeButtonWidget threeButtonWidget;
    public BatteryPercentage batteryPercentageWidget;
    public DoorLock doorLockWidget;
    public ClimateON climateOnWidget;
    public MycarFinder mycarFinderWidget;

    /**
     * Ends the splash screen instead of the default back handling.
     */
    @Override
    public void onBackPressed()
    {
        finish();
    }

    /**
     * The order matters: version bookkeeping and the task-root guard run before any service start
     * or navigation. Every early exit returns before the DB task can run.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashscreen_activity);
        // Must be set before fetchApiKey, because its completion listener writes to securePrefs.
        securePrefs = SecurePreferences.getInstance(this);
        fetchApiKey();
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (Exception e) {

        }
        String versionName = pInfo.versionName;
        // Runs only when a version was stored before. For example, stored "1.0" and installed
        // "1.1" store "1.1", set the rate-popup count to 0 and clear RATING_NOT_DONE. With nothing
        // stored, nothing is written here.
        if(securePrefs.getString(Utils.VERSION_NAME)!=null) {
            if(!versionName.equals(securePrefs.getString(Utils.VERSION_NAME))) {
                securePrefs.put(Utils.VERSION_NAME, versionName);
                securePrefs.putInt(Utils.RATEPOP_COUNT, 0);
                securePrefs.put(Utils.RATING_NOT_DONE, false);
            }
        }
        // A second launcher start while the app's task already exists finishes at once. A start
        // from a widget with IS_WIDGET true passes even when this is not the task root.
        if (!this.isTaskRoot()&& !(getIntent().getExtras()!=null && getIntent().getExtras().getBoolean(Utils.IS_WIDGET,false))) {
            finish();
            return;
        }else {
            // Widget starts check login state here. If getString returns null for the sign-in
            // message, equalsIgnoreCase throws and the catch hands off to LogoutTask.
            if(getIntent().getExtras()!=null && getIntent().getExtras().getBoolean(Utils.IS_WIDGET,false)) {
                try {
                    // Whichever message is stored, the same step follows: with Remember Me off,
                    // the watch is told to log out, widgets are logged out and login opens after a
                    // delay.
                    if (securePrefs.getString(Utils.APP_SIGNIN_MSG).equalsIgnoreCase("Please Sign In to access your Example Car features")) {
                        if (!isRememberMeOn()) {
                             ((TorneVioApplication) TorneVioApplication.mContext).sendMessageToWear(WearableServiceUtils.REQUEST_LOGOUT_PATH, WearableServiceUtils.EMPTY_STRING);
                            securePrefs.put(Utils.ISEMPTY_VEHICLE, false);
                            logoutFromWidgets();
                            startLogin();
                            return;
                        }
                    } else {
                        if (!isRememberMeOn()) {
                        ((TorneVioApplication) TorneVioApplication.mContext).sendMessageToWear(WearableServiceUtils.REQUEST_LOGOUT_PATH, WearableServiceUtils.EMPTY_STRING);
                            securePrefs.put(Utils.ISEMPTY_VEHICLE, false);
                            logoutFromWidgets();
                            startLogin();
                            return;
                        }
                    }
                    isKeepMeLoggedIn();
                }catch (Exception e) {
                    // Any exception in the widget branch ends onCreate here, so neither DBTask nor
                    // the service start below runs.
                    new LogoutTask().execute();
                    return;
                }
            }
        }
        // Started, not enqueued: Android calls onTaskRemoved only on a started service. The app is in
        // the foreground here, so the start is allowed.
        startService(new Intent(getBaseContext(), AppStateDetector.class));

        // One-shot flag: when it is set, it is cleared and the device push-registration status is
        // reset to false.
        if(securePrefs.getBoolean(Utils.SINGLE_TIME)) {
            securePrefs.put(Utils.SINGLE_TIME, false);
            securePrefs.put(Utils.PW_REGISTER_DEVICE_STATUS, false);
        }
        // Installs a process-wide java.net default, so any HttpURLConnection in the app stores and
        // sends cookies from any server.
        CookieManager cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
        CookieHandler.setDefault(cookieManager);

        // onDestroy calls showAppBar to undo this.
        hideAppBar();
        mSplashManager = new SplashScreenManager(((TorneVioApplication) SplashScreenActivity.this.getApplication()).getApplicationContext());
       // Demo mode skips database seeding and goes straight to login after the same logout steps
       // as a signed-out start.
       if(securePrefs.getBoolean(AppConstants.IS_DEMO,false)){
           ((TorneVioApplication) TorneVioApplication.mContext).sendMessageToWear(WearableServiceUtils.REQUEST_LOGOUT_PATH, WearableServiceUtils.EMPTY_STRING);
           securePrefs.put(Utils.ISEMPTY_VEHICLE, false);
           logoutFromWidgets();
           startLogin();
        }else {
           // Seeding runs on a worker thread; routing happens later in onPostExecute on the main
           // thread.
           new DBTask().execute();
        }
    }

    /**
     * Raw AsyncTask: doInBackground seeds the database, and onPostExecute decides where the user
     * goes. The outer activity can still call the private constructor.
     */
    public class DBTask extends AsyncTask {

        private DBTask() {
        }

        @Override
        public Object doInBackground(Object[] params) {
            try {
                // A malformed asset only prints the JSONException, so onPostExecute still routes
                // the user. Other runtime exceptions are not caught here.
                createDB();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Fills country and language defaults before either screen opens.
            checkTermsVersion();
            // Clears the refresh-running flag on each launch that reaches this point.
            securePrefs.put(Utils.REFRESH_RUNNING,false);
            // Home opens only when both flags are true. Because of the && short-circuit,
            // isKeepMeLoggedIn is not called (or logged) when Remember Me is off.
            if (isRememberMeOn() && isKeepMeLoggedIn()) {
                Intent intent=new Intent(SplashScreenActivity.this, HomeScreenActivity.class);
                intent.putExtra("scr","Splash");
                startActivity(intent);
                finish();
            }
            else {
                // With either flag off, the watch, the widgets and the empty-vehicle flag are
                // reset before the delayed login start.
                securePrefs.put(Utils.ISEMPTY_VEHICLE, false);
                ((TorneVioApplication) TorneVioApplication.mContext).sendMessageToWear(WearableServiceUtils.REQUEST_LOGOUT_PATH, WearableServiceUtils.EMPTY_STRING);
                logoutFromWidgets();
                startLogin();
            }

            // Runs in both branches; startLogin only posts a delayed task, so tracking happens
            // before the activity finishes.
            AnalyticsData analyticsData = new AnalyticsData(SplashScreenActivity.this);
            analyticsData.startTrackStateYear(getString(R.string.splash_page),"splash");


        }

    }

    /**
     * Writes defaults only for keys not yet stored, so saved choices are never overwritten. Any
     * country other than CA maps to "United States": "GB" gives United States and "ca" gives
     * Canada. Language "en" gives "English", "fr" gives "French", and any other code is stored as
     * given, such as "es".
     */
    private void checkTermsVersion() {
        String[] appLocale = Utils.getLocale(getApplicationContext());
        language = appLocale[0];
        country = appLocale[1];
        securePrefs = SecurePreferences.getInstance(this);

        if(securePrefs.getString(Utils.COUNTRY)==null) {
            if (country.equalsIgnoreCase("US")||!country.equalsIgnoreCase("CA")) {
                securePrefs.put(Utils.COUNTRY, "United States");
            } else {
                securePrefs.put(Utils.COUNTRY, "Canada");
            }
        }
        if(securePrefs.getString(Utils.LANGUAGE)==null) {
            if (language.equalsIgnoreCase("EN")) {
                securePrefs.put(Utils.LANGUAGE,"English");
            }else if(language.equalsIgnoreCase("FR")){
                securePrefs.put(Utils.LANGUAGE,"French");
            }else {
                securePrefs.put(Utils.LANGUAGE,language);
            }
        }

    }

    /**
     * Seeds the encrypted database only when master_widget is empty, so existing installs keep
     * their rows. Widgets.json must hold a "widgetmanager" array and a "modelyear" array. The
     * second array fills the model table only when that table is empty too.
     */
    private void createDB() throws JSONException {

        // The native SQLCipher libraries must be loaded before the helper opens the database.
        SQLiteDatabase.loadLibs(this);
        DatabaseHelper dbHelper = DatabaseHelper.getDBInstance(this);
        SQLiteDatabase sqliteDB = DatabaseHelper.getSqliteDB();

        // Only the row count matters; the cursor is closed at the end of the method.
        Cursor cursor = sqliteDB.rawQuery("select * from master_widget;", null);
        NissanLogger.add(SplashScreenActivity.class.getSimpleName(), "createDB", "TABLE_MASTER_WIDGET Count :: " + cursor.getCount());
        // Populate the tables only when the master widget table is empty
        if (cursor.getCount() == 0) {
            String widgetList = AppUtils.readWidgetLIstFromAssetFolder("Widgets.json", SplashScreenActivity.this);
            NissanLogger.add(SplashScreenActivity.class.getSimpleName(), "createDB", widgetList);

            JSONObject obj = new JSONObject(widgetList);
            // optJSONArray returns null when a key is missing, so both arrays must be present for
            // the loops below.
            JSONArray masterWidgetJSON = obj.optJSONArray("widgetmanager");
            JSONArray leafModels = obj.optJSONArray("modelyear");
            List<Widget> widgetsList = new ArrayList<Widget>();

            // Get local widget list from asset folder to database.
            for (int k = 0; k < masterWidgetJSON.length(); k++) {
                JSONObject widgetItems = masterWidgetJSON.getJSONObject(k);
                int widgetID = widgetItems.optInt("widgetid");
                String widgetName = widgetItems.optString("widgetname");
                String widgetURl = widgetItems.optString("widgetImage");
                String defaultSubscription = widgetItems.optString("subscription");
                // widgettype is read as text and parsed; a missing value (optString gives "")
                // throws NumberFormatException, and a value such as "3" gives 3.
                int widgetType = Integer.parseInt(widgetItems.optString("widgettype"));

                // Constructor order is id, name, image, type, subscription, which differs from the
                // read order above.
                widgetsList.add(new Widget(widgetID, widgetName, widgetURl, widgetType, defaultSubscription));
            }
            NissanLogger.add(SplashScreenActivity.class.getSimpleName(), "createDB", "Widget List size after population " + widgetsList.size());

            // Insert the widget list into the master widget table.
            dbHelper.insertInToMasterWidget(widgetsList);

            // Check master widget table count
            Cursor cursor2 = sqliteDB.rawQuery("select * from master_widget", null);
            // The recount is only logged; it does not affect what happens next.
            NissanLogger.add(SplashScreenActivity.class.getSimpleName(), "createDB", "Master widget table records count " + cursor2.getCount());
            cursor2.close();

            // This check only runs inside the empty-master branch, so with master_widget already
            // filled the model table is left as it is.
            Cursor curs2 = sqliteDB.rawQuery("select * from leaf_models", null);
            if (curs2.getCount() == 0) {
                List<LeafModels> leafModelsList = new ArrayList<LeafModels>();
                for (int i = 0; i < leafModels.length(); i++) {
                    JSONObject leafModelsDao = leafModels.getJSONObject(i);
                    String leafModel = leafModelsDao.optString("model");
                    String unsubscribedwidget = leafModelsDao.optString("unsubscribedwidgets");
                    String subscribedwidget = leafModelsDao.optString("subscribedwidgets");
                    String notselected = leafModelsDao.optString("notselectedwidgets");
                    // Each model row keeps its three widget-list strings exactly as written in the
                    // asset, and each row is inserted on its own.
                    LeafModels leafModelsOBJ = new LeafModels(leafModel, unsubscribedwidget, subscribedwidget, notselected);
                    dbHelper.insertInToMasterLeafModel(leafModelsOBJ);
                }
            }
            curs2.close();
        }
        cursor.close();
    }

    /**
     * Returns the stored Keep Me Logged In flag; both branches give the same result as getBoolean,
     * and the value is logged first.
     */
    private boolean isKeepMeLoggedIn() {
        securePrefs = SecurePreferences.getInstance(this);
        NissanLogger.add(SplashScreenActivity.class.getSimpleName(), "Keep Me logged in  : ", String.valueOf(securePrefs.getBoolean(Utils.KEEP_ME_LOGGED)));

        if(securePrefs.getBoolean(Utils.KEEP_ME_LOGGED)) {
            return securePrefs.getBoolean(Utils.KEEP_ME_LOGGED);
        }else {
            return false;
        }
    }

    /**
     * Returns the stored Remember Me flag, printed to standard output and to the logger before it
     * is returned.
     */
    private boolean isRememberMeOn() {
        securePrefs = SecurePreferences.getInstance(this);
        System.out.println("Remember Me : "+securePrefs.getBoolean(Utils.REMEMBER_ME));
        NissanLogger.add(SplashScreenActivity.class.getSimpleName(), "Remember me  : ", String.valueOf(securePrefs.getBoolean(Utils.REMEMBER_ME)));

        if(securePrefs.getBoolean(Utils.REMEMBER_ME)) {
            return securePrefs.getBoolean(Utils.REMEMBER_ME);
        }else {
            return false;
        }
    }

    /**
     * Handler() binds to the calling thread's looper, here the main thread, so the task runs there
     * 2000 ms later. TimerTask is used only as a Runnable. Extras from the launching intent, such
     * as those from a notification, are forwarded to LoginActivity.
     */
    private void startLogin() {
        new Handler().postDelayed(new TimerTask() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashScreenActivity.this, LoginActivity.class);
                Bundle bFromNoti = getIntent().getExtras();
                if (bFromNoti != null) {
                    intent.putExtras(bFromNoti);
                }
                startActivity(intent); // fire intent with extras if any
                saveFirstTimeEntryInPrefs();
                finish();
            }
        }, 2000);
    }

    /**
     * Builds {"authenticate":{userid, password, country, brand-s, language-s}} from the stored
     * credentials and the locale language. country is always "CA" here, whatever COUNTRY holds. If
     * a put throws before jsonObject is reassigned, the previous value is returned, which may be
     * null.
     */
    public JSONObject buildLoginJson() {

        String mSelectedLanguage;
        String[] appLocale = Utils.getLocale(getApplicationContext());
        mSelectedLanguage = appLocale[0];
        JSONObject auth = new JSONObject();
        try {
            auth.put("userid", securePrefs.getString(Utils.USER_NAME));
            auth.put("password", securePrefs.getString(Utils.USER_PWD));
            auth.put("country", "CA");
            auth.put("brand-s", "N");
            auth.put("language-s", mSelectedLanguage);
            jsonObject = new JSONObject();
            jsonObject.put("authenticate", auth);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Remote Config may refetch at most once per 60 seconds, and the XML defaults cover keys never
     * fetched. The listener runs after fetchAndActivate finishes, whether it succeeded or not.
     */
    public void fetchApiKey() {
        // Get Remote Config instance.
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(60)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        welcomeMessage2 = mFirebaseRemoteConfig.getString(LOADING_PHRASE_CONFIG_KEY);

        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            boolean updated = task.getResult();
                        }
                        // On a failed fetch the value comes from the last activated config or from
                        // the defaults, and it is saved either way.
                        welcomeMessage2=  mFirebaseRemoteConfig.getString(WELCOME_MESSAGE_KEY);
                        securePrefs.put(Utils.FIREBASE_CONFIG_VALUE,welcomeMessage2);
                    }
                });
    }

    /**
     * All work runs 5000 ms later on the main thread, and only if Keep Me Logged In is still on
     * and the response reports success. With vehicles [{uvi:null},{uvi:"X"}], "X" is stored as
     * USER_VIN and SoftLoginTask runs again, which calls back here. With [{uvi:null}], login opens
     * in a cleared task. With [{uvi:null},{uvi:null}], nothing opens and the splash stays. All
     * other responses go to the full login path below.
     */
    @Override
    public void onAsyncTaskSuccess(final APIResponse responseString, String dataType) {

        new Handler().postDelayed(new TimerTask() {
            @Override
            public void run() {
                if (isKeepMeLoggedIn()) {
                    if (responseString != null && responseString.isSuccess()) {
                        String returnedResponseStr = responseString.getResponseValue();
                        JSONObject result = null;

                        // An empty body shows a toast and leaves the splash screen open.
                        if (returnedResponseStr == null || returnedResponseStr.isEmpty()) {
                            Toast.makeText(SplashScreenActivity.this, "Failure!!", Toast.LENGTH_SHORT).show();
                        } else {
                            Gson gson = new GsonBuilder().create();
                            LoginResponse loginPojo;
                            loginPojo = gson.fromJson(returnedResponseStr, LoginResponse.class);
                            if (loginPojo != null && loginPojo.getVehicles() != null && (loginPojo.getVehicles().size() > 1 && loginPojo.getVehicles().get(0).getUvi() == null)) {
                                if (loginPojo.getVehicles().get(1).getUvi() != null) {
                                    securePrefs.put(Utils.USER_VIN, loginPojo.getVehicles().get(1).getUvi());
                                    new SoftLoginTask(SplashScreenActivity.this, SplashScreenActivity.this, buildLoginJson()).execute();
                                }
                            } else if (loginPojo.getVehicles() != null && loginPojo.getVehicles().size() != 0 && loginPojo.getVehicles().get(0).getUvi() == null) {
                                Intent intent = new Intent(SplashScreenActivity.this, LoginActivity.class);
                                intent.putExtra("Navigate_to_loginFragment", true);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            } else {
                                // getString throws when accountID or authToken is missing; the
                                // catch lets the has checks below decide. The first security
                                // question's id is stored under the user name plus QUESTION_ID,
                                // and PIN_CONFIGURED is a static shared across the app.
                                try {
                                    result = new JSONObject(returnedResponseStr);
                                    securePrefs.put(Utils.ACCOUNT_ID, result.getString("accountID"));
                                    securePrefs.put(Utils.TOKEN, result.getString("authToken"));
                                    JSONObject authJson = result.optJSONObject("authenticationInfo");
                                    if (authJson != null) {
                                        Utils.PIN_CONFIGURED = result.getJSONObject("authenticationInfo").getBoolean("pinConfigured");
                                        if (authJson.optJSONArray("securityQuestions") != null) {
                                            securePrefs.put(securePrefs.getString(Utils.USER_NAME) + Utils.QUESTION_ID, result.getJSONObject("authenticationInfo").getJSONArray("securityQuestions").getJSONObject(0).getString("questionId"));
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // A body that cannot be parsed, or one without both fields, is
                                // treated as a failure, which opens login.
                                if (result == null || !result.has("accountID") || !result.has("authToken")) {
                                    onAsyncTaskFailure(responseString, dataType);
                                    return;
                                }

                                // Without a vehicles array, an error is shown instead of opening
                                // home, but finish below still runs.
                                JSONArray vehicles = result.optJSONArray("vehicles");
                                if (vehicles == null) {
                                    AppUtils.showAPIError(SplashScreenActivity.this, "No Vehicles. Please login to Owners Portal to add a vehicle.");
                                } else {
                                    // Home gets the raw login JSON under "Login". When the splash
                                    // was started with extras, those are kept and "Login" is added
                                    // to them.
                                    Intent intent = new Intent(SplashScreenActivity.this, HomeScreenActivity.class);
                                    Bundle bFromNoti = getIntent().getExtras();
                                    if (bFromNoti == null) {
                                        intent.putExtra("Login", returnedResponseStr);
                                    } else {
                                        bFromNoti.putString("Login", returnedResponseStr);
                                        intent.putExtras(bFromNoti);
                                    }
                                    // Marks the session as logged in and clears the push and
                                    // satellite-radio registration flags so they run again for
                                    // this login.
                                    securePrefs.put(Utils.USER_FIRST_LOGIN, "true");
                                    securePrefs.put(Utils.IS_APP_LOGGED, true);
                                    securePrefs.put(Utils.PW_REGISTER_USER_STATUS, false);
                                    securePrefs.put(Utils.SXM_REGISTER_USER, false);

                                    // Caches first-vehicle nickname, model year and battery
                                    // figures for the widgets.
                                    if (loginPojo.getVehicles() != null && !loginPojo.getVehicles().isEmpty()) {
                                        UpdateBatteryRefreshData(loginPojo);
                                    }
                                    //Activate 3 button Widget
                                    if(securePrefs.getBoolean(Utils.IS_3WIDGET_ACTIVE)) {
                                        // Each active widget gets the same steps: create the
                                        // receiver, register it for its own listener action as not
                                        // exported, then broadcast IS_APP_LOGGED true to it.
                                        // Several widgets can be active at once, and each
                                        // registration is undone in onDestroy.
                                        threeButtonWidget= new ThreeButtonWidget();
                                        registerReceiver(threeButtonWidget, new IntentFilter(Utils.APP3WIDGET_LISTENER),RECEIVER_NOT_EXPORTED);
                                        Intent update = new Intent(Utils.APP3WIDGET_LISTENER);
                                        Bundle bu = new Bundle();
                                        bu.putBoolean(Utils.IS_APP_LOGGED, true);
                                        update.putExtras(bu);
                                        sendBroadcast(update);
                                    }

                                    // Activating single widget - Battery
                                    if(securePrefs.getBoolean(Utils.IS_SINGLE_BATTERY_WIDGET_ACTIVE)) {
                                        batteryPercentageWidget= new BatteryPercentage();
                                        registerReceiver(batteryPercentageWidget, new IntentFilter(Utils.SINGLE_BATTERY_WIDGET_LISTENER),RECEIVER_NOT_EXPORTED);
                                        Intent update = new Intent(Utils.SINGLE_BATTERY_WIDGET_LISTENER);
                                        Bundle bu = new Bundle();
                                        bu.putBoolean(Utils.IS_APP_LOGGED, true);
                                        update.putExtras(bu);
                                        sendBroadcast(update);

                                    }

                                    // Activating single widget - Climate
                                    if(securePrefs.getBoolean(Utils.IS_SINGLE_CLIMATE_WIDGET_ACTIVE)) {
                                        climateOnWidget= new ClimateON();
                                        registerReceiver(climateOnWidget, new IntentFilter(Utils.APP_SINGLE_WIDGET_LISTENER_CLIMATE),RECEIVER_NOT_EXPORTED);
                                        Intent update = new Intent(Utils.APP_SINGLE_WIDGET_LISTENER_CLIMATE);
                                        Bundle bu = new Bundle();
                                        bu.putBoolean(Utils.IS_APP_LOGGED, true);
                                        update.putExtras(bu);
                                        sendBroadcast(update);
                                    }

                                    // Activating single widget - DoorLock
                                    if(securePrefs.getBoolean(Utils.IS_SINGLE_DOORLOCK_WIDGET_ACTIVE)) {
                                        doorLockWidget= new DoorLock();
                                        registerReceiver(doorLockWidget, new IntentFilter(Utils.APP_SINGLE_WIDGET_LISTENER_DOOR_LOCK),RECEIVER_NOT_EXPORTED);
                                        Intent update = new Intent(Utils.APP_SINGLE_WIDGET_LISTENER_DOOR_LOCK);
                                        Bundle bu = new Bundle();
                                        bu.putBoolean(Utils.IS_APP_LOGGED, true);
                                        update.putExtras(bu);
                                        sendBroadcast(update);
                                    }

                                    // Activating single widget - MycarFinder
                                    if(securePrefs.getBoolean(Utils.IS_SINGLE_MYCARFINDER_WIDGET_ACTIVE)) {
                                        mycarFinderWidget= new MycarFinder();
                                        registerReceiver(mycarFinderWidget, new IntentFilter(Utils.APP_SINGLE_WIDGET_LISTENER_MYCARFINDER),RECEIVER_NOT_EXPORTED);
                                        Intent update = new Intent(Utils.APP_SINGLE_WIDGET_LISTENER_MYCARFINDER);
                                        Bundle bu = new Bundle();
                                        bu.putBoolean(Utils.IS_APP_LOGGED, true);
                                        update.putExtras(bu);
                                        sendBroadcast(update);
                                    }

                                    // Activating 4 Button widget
                                    if(securePrefs.getBoolean(Utils.IS_4WIDGET_ACTIVE)) {
                                        fourButtonWidget = new FourButtonWidget();
                                        registerReceiver(fourButtonWidget, new IntentFilter(Utils.APP4WIDGET_LISTENER),RECEIVER_NOT_EXPORTED);
                                        Intent update = new Intent(Utils.APP4WIDGET_LISTENER);
                                        Bundle bu = new Bundle();
                                        bu.putBoolean(Utils.IS_APP_LOGGED, true);
                                        update.putExtras(bu);
                                        sendBroadcast(update);
                                    }
                                    //Scheduling the job for periodic update
                                    ComponentName component = new ComponentName(getApplicationContext(), PeriodicBackgroundService.class);
                                    // Job id 0 with a minimum latency of 1000 ms; scheduling again
                                    // with the same id replaces any pending job 0.
                                    JobInfo.Builder builtQueueVariable= new JobInfo.Builder(0, component);
                                    builtQueueVariable.setMinimumLatency(1000);
                                    JobScheduler variableScheduler = getSystemService(JobScheduler.class);
                                    variableScheduler.schedule(builtQueueVariable.build());
                                    // After home is started, the 2018-model VINs are stored on the
                                    // application object.
                                    startActivity(intent);
                                    prepareVINArray(vehicles);
                                }
                                // Runs after both the no-vehicle and the home branches, ending the
                                // splash.
                                finish();
                            }
                        }
                    }
                }
            }
        }, 5000);
    }


    /**
     * The caller passes at least one vehicle, so get(0) is safe here. Battery percent is rounded
     * up, so remaining 7 of capacity 12 gives 58.33 and then 59. A zero remaining amount or a zero
     * capacity gives 0 and avoids division by zero.
     */
    private void UpdateBatteryRefreshData(LoginResponse loginPojo) {
        if(loginPojo.getVehicles()!=null)
            securePrefs.put("nick", loginPojo.getVehicles().get(0).getNickname());
        else
            securePrefs.put("nick", securePrefs.getString(Utils.CAR_NICK_NAME));

        if(loginPojo.getVehicles()!=null)
            securePrefs.put("modelYear", loginPojo.getVehicles().get(0).getModelyear());
        else
            securePrefs.put("modelYear", securePrefs.getString(Utils.MODEL_YEAR));

        BatteryRecords batteryRecords = loginPojo.getVehicles().get(0).getBatteryRecords();
        if (batteryRecords != null) {
            int batteryCapacity = 0;
            int batteryRemainingAmout = 0;
            if (batteryRecords.getBatteryStatus() != null) {
                batteryCapacity = batteryRecords.getBatteryStatus().getBatteryCapacity();
                batteryRemainingAmout = batteryRecords.getBatteryStatus().getBatteryRemainingAmount();
            }
            int percent = 0;
            if (batteryRemainingAmout == 0 || batteryCapacity == 0) {
                percent = 0;
            }
            else{
                percent = (int)Math.ceil((float)batteryRemainingAmout/batteryCapacity*100);
            }
            securePrefs.put("battery", String.valueOf(percent));

            int cruisingRangeAcOn = batteryRecords.getCruisingRangeAcOn();
            int cruisingRangeAcOff = batteryRecords.getCruisingRangeAcOff();
            int icruisingRangeAcOn = AppUtils.converttomiles(cruisingRangeAcOn);
            int icruisingRangeAcOff = AppUtils.converttomiles(cruisingRangeAcOff);

            // If the converted ranges are 80 and 95, distance is "80-95mi". A zero AC-on range
            // gives "--95mi", and a zero AC-off range gives "80---".
            String str1 = String.valueOf(icruisingRangeAcOn) + "-";
            String str2 = String.valueOf(icruisingRangeAcOff) + "mi";
            if (icruisingRangeAcOn == 0) str1 = "--";
            if (icruisingRangeAcOff == 0) str2 = "--";
            securePrefs.put("distance", str1 + str2);
            // The raw ranges are stored before conversion, next to the display string.
            securePrefs.put("cruisingRangeAcOn", String.valueOf(cruisingRangeAcOn));
            securePrefs.put("cruisingRangeAcOff", String.valueOf(cruisingRangeAcOff));
            securePrefs.put("pluginState", batteryRecords.getPluginState());
            // An empty string stands in when there is no battery status object.
            securePrefs.put("batteryChargingStatus", batteryRecords.getBatteryStatus() != null ? batteryRecords.getBatteryStatus().getBatteryChargingStatus() : "");
        }else {
            // Without battery records, figures reset to zero or empty, while "distance" keeps its
            // previous value.
            securePrefs.put("cruisingRangeAcOn",String.valueOf(0));
            securePrefs.put("cruisingRangeAcOff",String.valueOf(0));
            securePrefs.put("pluginState","");
            securePrefs.put("batteryChargingStatus","");
            securePrefs.put("battery",String.valueOf(0));
        }
        // Set in both branches once the cache is written.
        securePrefs.put("Login", true);
    }

    /**
     * Required by AsyncTaskHandler; nothing happens for this callback.
     */
    @Override
    public void onAsyncTaskSuccessOff(APIResponse responseString, String dataType) {

    }

    /**
     * Required by AsyncTaskHandler; nothing happens for this callback.
     */
    @Override
    public void onAsyncTaskFailureOff(APIResponse responseString, String dataType) {

    }

    /**
     * responsePojoObj must not be null, since its error code is read first. Code 928 is handled as
     * an empty-vehicle account: the flag is set true, and the phone wearable service and login
     * both get "IsFromEmptyVin". Any other code tells the watch to log out and clears the flag.
     * Both paths log out widgets, open login, save first-time entry and finish.
     */
    @Override
    public void onAsyncTaskFailure(APIResponse responsePojoObj, String dataType) {
        Intent intent = null;
        if (responsePojoObj.getErrorCode() == 928) {
            securePrefs.put(Utils.ISEMPTY_VEHICLE, true);
            logoutFromWidgets();
            Intent phoneService = new Intent(this, WearableServicePhone.class);
            phoneService.putExtra("IsFromEmptyVin", "emptyVin");
            this.startService(phoneService);
            intent = new Intent(SplashScreenActivity.this, LoginActivity.class);
            intent.putExtra("IsFromEmptyVin", "emptyVin");
        } else {
            ((TorneVioApplication) TorneVioApplication.mContext).sendMessageToWear(WearableServiceUtils.REQUEST_LOGOUT_PATH, WearableServiceUtils.EMPTY_STRING);
            securePrefs.put(Utils.ISEMPTY_VEHICLE, false);
            logoutFromWidgets();
            intent = new Intent(SplashScreenActivity.this, LoginActivity.class);
        }
        startActivity(intent);
        saveFirstTimeEntryInPrefs();
        finish();
    }

    /**
     * Collects, in order, the "uvi" of each vehicle whose model year is 2018. A JSON null comes
     * back from optString as the text "null", so it is skipped along with empty values. For
     * example, years "2018"/A, "2017"/B and "null" give ["A"]. A 2018 vehicle without "uvi" throws
     * JSONException, which is caught, and index does not advance.
     */
    @Override
    public void prepareVINArray(JSONArray vehicleArray) {

        JSONArray vinArray = new JSONArray();
        List<String> uviArray = new ArrayList<String>();
        int index = 0;
        for (int i = 0; i< vehicleArray.length(); i++) {
            JSONObject jsonObj = null;
            String modelYear="";
            try {
                jsonObj = vehicleArray.optJSONObject(i);
                modelYear = jsonObj.optString("modelyear");
                if (modelYear!=null && (!modelYear.isEmpty())&&(!modelYear.equalsIgnoreCase("null"))) {
                    int year = Integer.parseInt(modelYear);
                    if (year == 2018) {
                        vinArray.put(index,jsonObj.getString("uvi").toString());
                        index++;
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ((TorneVioApplication)getApplicationContext()).setVINArray(vinArray);
    }

    /**
     * Logs the confirmation and closes the splash.
     */
    @Override
    public void onOk() {
        LogUtils.d("SplashScreenActivity","onOk");
        finish();
    }

    /**
     * Lifecycle data collection starts on resume and pauses in onPause, so the two stay paired.
     */
    @Override
    public void onResume() {
        Config.collectLifecycleData(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        Config.pauseCollectingLifecycleData();
        super.onPause();
    }

    /**
     * Each receiver field is set only right after it is registered, so each non-null field is
     * unregistered once here before the activity goes away.
     */
    @Override
    public void onDestroy() {
        showAppBar();
        if(sqlDBHelper != null)
            sqlDBHelper.close();
        if (fourButtonWidget != null) {
            unregisterReceiver(fourButtonWidget);
        }
        if (threeButtonWidget != null) {
            unregisterReceiver(threeButtonWidget);
        }
        if (batteryPercentageWidget != null) {
            unregisterReceiver(batteryPercentageWidget);
        }
        if (doorLockWidget != null) {
            unregisterReceiver(doorLockWidget);
        }
        if (mycarFinderWidget != null) {
            unregisterReceiver(mycarFinderWidget);
        }
        if (climateOnWidget != null) {
            unregisterReceiver(climateOnWidget);
        }
        super.onDestroy();
    }
}
