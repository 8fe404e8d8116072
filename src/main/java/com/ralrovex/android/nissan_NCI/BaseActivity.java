/*
 * Provides a shared activity shell: it inflates one layout with a toolbar, a full-width navigation
 * drawer and a fragment holder, sends drawer taps to feature activities, and runs the logout flows
 * that clear stored session data, reset home screen widgets and reopen the login screen. onCreate
 * must run first, because it loads secure preferences, applies the font scale and locale, and
 * binds the views that every later helper reads. Fragment changes go through setFragment, which
 * holds a fragment back until onResume while the app is in the background. A vehicle's
 * subscriptions are turned into a map of services to days left, kept on the application object,
 * and the drawer and watch features check that map. A frame-by-frame player reads raw image bytes
 * from an animation-list resource and steps through them on mHandler, which also drives the
 * progress dialog and toast messages.
 */
package com.ralrovex.android.nissan_NCI;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.XmlResourceParser;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.JobIntentService;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.adobe.mobile.Config;
import com.ralrovex.android.nissan_NCI.Charge.ChargingActivity;
import com.ralrovex.android.nissan_NCI.Climate.ClimateActivity;
import com.ralrovex.android.nissan_NCI.DashboardControls.DashboardControlActivity;
import com.ralrovex.android.nissan_NCI.Database.DatabaseHelper;
import com.ralrovex.android.nissan_NCI.FourButtonWidgets.FourButtonWidget;
import com.ralrovex.android.nissan_NCI.FourButtonWidgets.ThreeButtonWidget;
import com.ralrovex.android.nissan_NCI.HelpAndSupport.HelpandSupportActivity2;
import com.ralrovex.android.nissan_NCI.Helper.LocaleHelper;
import com.ralrovex.android.nissan_NCI.HomeScreen.HomeScreenActivity;
import com.ralrovex.android.nissan_NCI.HomeScreen.HomeScreenFragmentNew;
import com.ralrovex.android.nissan_NCI.HomeScreen.SettingsPage;
import com.ralrovex.android.nissan_NCI.MapsAndNavigation.MapsAndNavigationActivity;
import com.ralrovex.android.nissan_NCI.Objects.AppWidgetsAnimation;
import com.ralrovex.android.nissan_NCI.Objects.CurfewAlertsResponse;
import com.ralrovex.android.nissan_NCI.Objects.Subscription;
import com.ralrovex.android.nissan_NCI.Objects.Vehicles;
import com.ralrovex.android.nissan_NCI.Objects.Widget;
import com.ralrovex.android.nissan_NCI.ReportsAndActivity.ReportsAndActivity;
import com.ralrovex.android.nissan_NCI.Settings.BoundaryAlertGeofenceFragment;
import com.ralrovex.android.nissan_NCI.Settings.PinResetActivity;
import com.ralrovex.android.nissan_NCI.Settings.SettingsActivity;
import com.ralrovex.android.nissan_NCI.SingleButtonWidget.BatteryPercentage;
import com.ralrovex.android.nissan_NCI.SingleButtonWidget.ClimateON;
import com.ralrovex.android.nissan_NCI.SingleButtonWidget.DoorLock;
import com.ralrovex.android.nissan_NCI.SingleButtonWidget.MycarFinder;
import com.ralrovex.android.nissan_NCI.UserProfile.ProfileActivity;
import com.ralrovex.android.nissan_NCI.UserSegmentation.LoginActivity;
import com.ralrovex.android.nissan_NCI.UserSegmentation.NavigationDrawer;
import com.ralrovex.android.nissan_NCI.UserSegmentation.NavigationDrawerAdapter;
import com.ralrovex.android.nissan_NCI.UserSegmentation.SVLFragment;
import com.ralrovex.android.nissan_NCI.Utilities.AnalyticsData;
import com.ralrovex.android.nissan_NCI.Utilities.AppUtils;
import com.ralrovex.android.nissan_NCI.Utilities.WearableServiceUtils;
import com.ralrovex.android.nissan_NCI.widgetUtils.AppLifeCycleCatcher;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import net.sqlcipher.database.SQLiteDatabase;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.LogoutManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Serves as the click listener for drawer rows and for any view handed this activity, the callback
 * for network dialogs, and a drawer listener. Of the drawer events only opening is reported, and
 * onOk does nothing.
 */
public  class BaseActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, View.OnClickListener, NetworkDialogCallback, DrawerLayout.DrawerListener {


    private static final String TAG = "BaseActivity";
    public DrawerLayout drawerLayout;
    private LinearLayout mDrawerParent;
    /**
     * Created during field initialisation with this activity, so it exists before onCreate runs;
     * screen taps, drawer opening and drawer scroll direction are all reported through it.
     */
    public AnalyticsData analyticsData = new AnalyticsData(this);
    private NavigationDrawerAdapter navigationAdapter;
    /**
     * Titles of the drawer rows, reloaded from the base_grid_items array each time the drawer
     * adapter is rebuilt.
     */
    public String[] baseGridItems;
    /**
     * Row icons handed to the drawer adapter together with baseGridItems and paired with them by
     * position, so reordering either list changes which icon appears beside which title.
     */
    public int[] gridIcons = new int[]{R.drawable.charging,
            R.drawable.climate_ctrl, R.drawable.dashboard_controls,
            R.drawable.ev_a_b, R.drawable.reports_activity,
            R.drawable.profile,
            R.drawable.settings, R.drawable.back_arrow_blue_copy,
            R.drawable.help_support, R.drawable.logout};
    public LinearLayout fragmentHolder;
    /**
     * Transaction begun by the latest setFragment call; onResume commits pendingFragment through
     * this same transaction.
     */
    public FragmentTransaction fragmentTransaction;
    /**
     * Fragment held back by setFragment while the app is in the background; onResume commits it
     * and then clears this field.
     */
    public Fragment pendingFragment;
    /**
     * Text from Firebase Remote Config, set by fetchWelcome: first the loading phrase value, then
     * the welcome message once the fetch completes.
     */
    public String welcomeMessage;
    private LinearLayout mAppbarHolder;
    private ListView mNavigationList;
    private RelativeLayout mToolBar;
    private TextView mTitle;
    private TextView btn_cancel;
    private TextView btn_save;
    private ImageView mLogoImage;
    private TextView mDone;
    private ImageView mBack;
    private ImageView eLogo;
    /**
     * True when the device reports a permanent hardware menu key; read once in onCreate.
     */
    private boolean hasSoftKey;
    /**
     * Component of the running screen. Drawer handlers compare its class name with the target
     * screen, so tapping the row of the screen already showing does not start it again.
     */
    private ComponentName componentInfo;
    /**
     * Position chosen by getSubscriptionData; parseSubscriptionList then reads the subscription at
     * this position.
     */
    private int index = 0;
    /**
     * Set by a back press on the home or SVL fragment and cleared three seconds later; a second
     * press inside that window logs out.
     */
    public boolean backPressedOnce = false;
    private FragmentManager fragmentManagerOnPostResume;
    private DisplayMetrics metrics;

    private CurfewAlertsResponse curfewAlertSelected;

    /**
     * Most recently created BaseActivity, set in onCreate. The animation player,
     * setTransparentAppbar and the logout progress dialog read it, so it belongs to whichever
     * screen was created last, not necessarily this one.
     */
    public static Context mContext;

    /**
     * Support fragment manager captured in onCreate; onBackPressed reads the top fragment from it.
     */
    private FragmentManager fragmentManager;
    private TextView headerTextView;
    private NavigationDrawer Right_Adapter;
    private ProgressDialog progressDialogObj;
    /**
     * Secure preference store used by most helpers. onCreate, getLanguagePreference and
     * logoutFromWidgets each reload it from SecurePreferences.getInstance.
     */
    private SecurePreferences preferences;
    private ActionBarDrawerToggle mDrawerToggle;


    /**
     * Map from service names to localized widget titles, rebuilt by setMapWidgetNames and read
     * when subscriptions are parsed.
     */
    private HashMap<String, String> mapWidgetNames;
    /**
     * Mirrors AppConstants.isUserSubscribed; setUserSubscribed writes both together.
     */
    private boolean isUserSubscribed = false;

    /**
     * Values of msg.what for mHandler: show a long toast of msg.obj, show the shared progress
     * dialog, hide it but keep the instance, or cancel it and drop the instance.
     */
    public static final int MSG_TOAST = 0;
    public static final int MSG_SHOW_PROGRESS = 1;
    public static final int MSG_HIDE_PROGRESS = 2;
    public static final int MSG_CLOSE_PROGRESS = 3;

    /**
     * Progress dialog owned by mHandler. It is created lazily on MSG_SHOW_PROGRESS and set back to
     * null on MSG_CLOSE_PROGRESS.
     */
    private ProgressDialog mProgressDialog;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * Remote Config keys. The loading phrase seeds welcomeMessage before the fetch, and the
     * welcome message key replaces it afterwards.
     */
    private static final String LOADING_PHRASE_CONFIG_KEY = "loading_phrase";
    private static final String WELCOME_MESSAGE_KEY = "welcome_message";
    private static final String WELCOME_MESSAGE_CAPS_KEY = "welcome_message_caps";

    /**
     * Response of the last logout request, written and returned by the background step of each
     * logout task.
     */
    private APIResponse mLogOutString;
    private LogoutManager mLogoutManager;
    /**
     * Shared by all instances; set when the drawer is opened while the home or SVL fragment is on
     * top.
     */
    private static boolean hamburgerOpen;
    private static boolean hambergerClicked;
    /**
     * Number of extra passes the frame animation has played. It is static, so every activity's
     * animation shares one counter, and it goes back to 0 when a run finishes.
     */
    private static int count =0;
    private ImageButton imgHamburgerMenu;

    /**
     * How many times the frame animation restarts after its first pass: 2 by default, and 0
     * through the four-argument loadRaw.
     */
    private int animationCount = 2;
    private boolean islogoutdialog = false;

    /**
     * Second secure preference reference, assigned only when a logout task finishes.
     */
    private SecurePreferences prefs;

    /**
     * Starts playback at the first frame with no end action; loadFromXml calls it once the frames
     * have been read.
     */
    public void animateRawManually(List<MyFrame> frames, @NonNull final ImageView imageView) {
        animateRawManually(frames, imageView, null, 0);
    }

    /**
     * Sets which toolbar controls show. The logo flag wins over the back flag: with logoflag true
     * the back arrow is GONE even when backPressFlag asks for it. The extra logo is always hidden
     * here, and the Utils hide-drawer flag is cleared.
     */
    public void initAppBar(boolean backPressFlag, boolean hamburgerMenu, boolean logoflag, boolean doneFlag, boolean deleteFlag, boolean iconNavigation) {
        eLogo.setVisibility(View.GONE);
        Utils.setShouldHideDrawerLayout(false);
        // The back arrow and the menu button go INVISIBLE rather than GONE, so they keep their
        // space in the toolbar; the other controls are taken out of the layout with GONE.
        if (backPressFlag)
            mBack.setVisibility(View.VISIBLE);
        else
            mBack.setVisibility(View.INVISIBLE);


        if (hamburgerMenu) {
            imgHamburgerMenu.setVisibility(View.VISIBLE);
        } else
            imgHamburgerMenu.setVisibility(View.INVISIBLE);

        if (logoflag) {
            mLogoImage.setVisibility(View.VISIBLE);
            mBack.setVisibility(View.GONE);
        } else
            mLogoImage.setVisibility(View.GONE);

        if (doneFlag)
            mDone.setVisibility(View.VISIBLE);
        else
            mDone.setVisibility(View.GONE);
        if (deleteFlag) {
            btn_cancel.setVisibility(View.VISIBLE);
        } else
            btn_cancel.setVisibility(View.GONE);

        if (iconNavigation)
            btn_save.setVisibility(View.VISIBLE);
        else
            btn_save.setVisibility(View.GONE);
    }


    /**
     * Plays an animation-list resource once, because an animationCount of 0 makes the end-of-pass
     * check stop after the first pass.
     */
    public void loadRaw(final int rawError, final Context context, final String main, final ImageView imageView) {
        animationCount = 0;
        loadFromXml(rawError, context, main, imageView);
    }

    /**
     * Brings an existing HomeScreenActivity to the top and closes every activity above it. The
     * argument only serves as the Intent's context; the start is made by this activity.
     */
    public void navigateToHomeScreen(Activity mcontext) {
        Intent intent = new Intent(mcontext, HomeScreenActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

    }

    /**
     * Looks the title view up again on each call, so it works on whatever content view is current.
     */
    public void setTitle(SpannableStringBuilder spannableStringBuilder) {
        mTitle = findViewById(R.id.title);
        mTitle.setText(spannableStringBuilder);
    }

    /**
     * Shows the frame at index and prepares the next one. Two steps must finish before playback
     * moves on: the frame's display time on mHandler, and the decoding of the next frame.
     * Whichever finishes first sets nextFrame.loaded, and whichever finishes second advances, so
     * the slower of the two sets the pace.
     */
    private void animateRawManually(final List<MyFrame> frames, @NonNull final ImageView imageView, final Runnable endAction,
                                    final int index) {
        final MyFrame frame = frames.get(index);
        // Frame 0 is decoded here because no earlier step has prepared it; every later frame was
        // decoded by the previous step.
        if (index == 0) {
            // draw the first time
            frame.drawable = new BitmapDrawable(imageView.getContext().getResources(),
                    BitmapFactory.decodeByteArray(frame.data, 0, frame.data.length));
        } else {
            // load progressively
            MyFrame prevFrame = frames.get(index - 1);
            // remove image from memory
            if (!((BitmapDrawable) prevFrame.drawable).getBitmap().isRecycled()) {
                ((BitmapDrawable) prevFrame.drawable).getBitmap().recycle();
                // The recycled bitmap can no longer be drawn, so the reference is dropped.
                // Clearing loaded resets the handshake for that frame, so on a replay the next
                // pass again waits for both steps.
                prevFrame.drawable = null;
                prevFrame.loaded = false;
            }

        }
        imageView.setImageDrawable(frame.drawable);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Does nothing if the view now shows some other drawable, which happens when a
                // newer animation has taken over this ImageView; the old chain then stops.
                if (imageView.getDrawable() == frame.drawable) {
                    if ((index + 1) < frames.size()) {
                        MyFrame nextFrame = frames.get(index + 1);
                        // If the decoder already finished, the timer is second and moves on;
                        // otherwise it sets the flag for the decoder to find.
                        if (nextFrame.loaded) {
                            animateRawManuallyAt(BaseActivity.this, frames, imageView, endAction, index + 1);
                        } else
                            nextFrame.loaded = true;
                    } else {

                        // End of a pass. With animationCount 2 and count starting at 0, the first
                        // end raises count to 1 and replays, the second raises it to 2 and
                        // replays, and the third finds count equal and stops, so the frames play
                        // three times.
                        if (getCount() < getAnimationCount(BaseActivity.this)) {
                            incrementCount();
                            animateRawManually(frames, imageView);
                        } else if (getCount() == getAnimationCount(BaseActivity.this)) {
                            // Resets the shared counter for the next animation. When the latest
                            // activity is a SendToCar screen, it is told through
                            // iAnimationListener that playback is over.
                            setCount(0);
                            getHandler(BaseActivity.this).removeCallbacks(null);
                            if (BaseActivity.mContext instanceof SendToCar)
                                ((iAnimationListener) BaseActivity.mContext).onAnimationComplete();
                        }
                    }
                }
            }
        }, frame.duration);
        // Decodes the next frame's bytes ahead of its turn; this happens only when a next frame
        // exists.
        if ((index + 1) < frames.size())
            new Thread(new Runnable() {
                @Override
                public void run() {
                    MyFrame nextFrame = frames.get(index + 1);
                    nextFrame.drawable = new BitmapDrawable(imageView.getContext().getResources(),
                            BitmapFactory.decodeByteArray(nextFrame.data, 0, nextFrame.data.length));
                    // The same handshake from the decoder's side: if the timer already marked the
                    // frame, the decoder is second and advances.
                    if (nextFrame.loaded)
                        animateRawManuallyAt(BaseActivity.this, frames, imageView, endAction, index + 1);
                    else
                        nextFrame.loaded = true;
                }
            }).run();
    }

    /**
     * Does what the six-flag form does, then shows or hides the extra logo according to
     * visibility.
     */
    public void initAppBar(boolean backPressFlag, boolean hamburgerMenu, boolean logoflag, boolean doneFlag, boolean deleteFlag, boolean iconNavigation, boolean visibility) {
        initAppBar(backPressFlag, hamburgerMenu, logoflag, doneFlag, deleteFlag, iconNavigation);
        isHambergerMenuEnabled();
        if (visibility)
            eLogo.setVisibility(View.VISIBLE);
        else
            eLogo.setVisibility(View.GONE);
    }


    /**
     * Plays an animation-list resource and restarts it animationCount times after the first pass;
     * see the worked count in animateRawManually.
     */
    public void loadRaw(final int rawError, final Context context, final String main, final ImageView imageView, int animationCount) {
        this.animationCount = animationCount;
        loadFromXml(rawError, context, main, imageView);
    }

    /**
     * Works like the Activity form but passes s to the home screen under the SVLCheck extra.
     */
    public void navigateToHomeScreen(String s) {
        Intent intent = new Intent(this, HomeScreenActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("SVLCheck", s);
        startActivity(intent);
    }

    public void setTitle(String title) {
        mTitle = findViewById(R.id.title);
        mTitle.setText(title);
    }

    /**
     * Gives the drawer rows a scale layout animation, with each row starting a quarter of the
     * animation length after the one before. It plays when startLayoutAnimation runs as the drawer
     * opens.
     */
    private void animateHambergerMenu() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.scale);
        LayoutAnimationController animationController = new LayoutAnimationController(anim, 0.25f);
        mNavigationList.setLayoutAnimation(animationController);
    }

    /**
     * Implemented by screens that want to know when frame playback ends; the player calls it on
     * mContext.
     */
    public interface iAnimationListener {
        void onAnimationComplete();
    }

    /**
     * One frame of the manual animation: raw image bytes read from resources, the decoded
     * drawable, the display time in milliseconds, and loaded, the handshake flag set by whichever
     * of the timer or the decoder finishes first.
     */
    public static class MyFrame {
        public Drawable drawable;
        public byte[] data;
        public boolean loaded = false;
        public int duration;
    }

    /**
     * Any view that has this activity as its click listener acts as a back press.
     */
    @Override
    public void onClick(View view) {
        onBackPressed();
    }

    /**
     * The static setters return the value they store, so a call can be used inline.
     */
    public static boolean setHamburgerOpen(boolean flag) {
        hamburgerOpen = flag;
        return flag;
    }

    public static int getCount() {
        return count;
    }

    public static int setCount(int count) {
        BaseActivity.count = count;
        return count;
    }

    /**
     * Returns the count before it is increased, so a return of 1 means count is now 2.
     */
    public static int incrementCount() {
        return count++;
    }

    /**
     * Keeps, in the order of set, the names that are in keySet and have a day count above zero in
     * the application's expiry map. Example: set {A, B, C} with expiry map {A: 30, C: 0} gives
     * [A].
     */
    private ArrayList<String> filterNeededSubscribedList(String[] set, Set keySet) {
        ArrayList<String> mList = new ArrayList<String>();
        for (int i = 0; i < set.length; i++) {
            if (keySet.contains(set[i]))
                if ((Integer) ((TorneVioApplication) getApplicationContext()).getExpiryMap().get(set[i]) > 0)
                    mList.add(set[i]);
        }
        return mList;
    }

    public static boolean setHambergerClicked(boolean flag) {
        hambergerClicked = flag;
        return flag;
    }

    /**
     * Returns the height in pixels hidden from the app window by system bars: the real display
     * height minus the usable height, or 0 when they match. Example: real 2400 and usable 2274
     * gives 126.
     */
    private int getSoftButtonsBarHeight() {
        int usableHeight = 0;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        usableHeight = dm.heightPixels;
        getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        int realHeight = dm.heightPixels;
        if (realHeight > usableHeight)
            return realHeight - usableHeight;
        else
            return 0;
    }

    /**
     * Returns true if some non-null subscription has a product marketing name equal to s, ignoring
     * case, and leaves index at that position. With no match, index ends at the position of the
     * last non-null entry. For three non-null entries that all fail to match, index is 2, and the
     * caller falls back to the last subscription.
     */
    private boolean getSubscriptionData(String s, ArrayList<Subscription> sublist) {
        boolean result = false;
        // position counts only the non-null entries
        int position = 0;
        for (Subscription sub : sublist) {
            if (null == sub)
                continue;
            String marketingName = sub.getProduct().getMarketingName();
            if (null != marketingName && marketingName.equalsIgnoreCase(s)) {
                index = position;
                result = true;
                break;
            }
            index = position++;
        }
        return result;
    }



    /**
     * Full logout. The background step clears login state, signs out the watch and sends the
     * logout request. The UI step resets local data and widgets, then opens login in a fresh task
     * and finishes this screen. Both the drawer's logout row and a second back press on the home
     * fragment run it.
     */
    public class LogoutTask extends AsyncTask<Void, APIResponse, APIResponse> {

        @Override
        public APIResponse doInBackground(Void... voids) {
            // Marks logout as started and resets the rating popup counter and the Login flag
            // before the network call, so these hold even if the request fails.
            getSecurePreferences(BaseActivity.this).put(Utils.LOGOUT_TRIGGERED, true);
            getSecurePreferences(BaseActivity.this).putInt(Utils.RATEPOP_COUNT, 0);
            getSecurePreferences(BaseActivity.this).put("Login", false);
            String mModelYear;
            int modelYear = 0;
            if (getSecurePreferences(BaseActivity.this).getString(Utils.MODEL_YEAR) != null) {
                mModelYear = getSecurePreferences(BaseActivity.this).getString(Utils.MODEL_YEAR);
                modelYear = Integer.parseInt(mModelYear);
            }

            ((TorneVioApplication) TorneVioApplication.mContext)
                    .sendMessageToWear(WearableServiceUtils.REQUEST_LOGOUT_PATH,
                            WearableServiceUtils.EMPTY_STRING);
            ((TorneVioApplication) TorneVioApplication.mContext)
                    .stopWearableService();
            // logoutRequest runs synchronously on the background thread. Its response is kept in
            // mLogOutString and also handed to onPostExecute.
            setLogOutString(BaseActivity.this, getLogoutManager(BaseActivity.this).logoutRequest());
            return getLogOutString(BaseActivity.this);
        }


        @Override
        public void onPostExecute(APIResponse aPIResponse) {
            // Reads a fresh SecurePreferences instance into prefs, then clears the empty-vehicle
            // flag there.
            setSecurePrefs(BaseActivity.this, SecurePreferences.getInstance(BaseActivity.this));
            getSecurePrefs(BaseActivity.this).put(Utils.ISEMPTY_VEHICLE, false);
            // Widgets are told the app is logged out before the session token is removed from the
            // shared login preferences file.
            logoutFromWidgets();
            SharedPreferences.Editor loginPrefsEditor = getApplicationContext().getSharedPreferences("NissanPrefs", 0).edit();
            AppUtils.dismissProgressDialog();
            // Drops the stored token, marks the next login as a first-time login and records that
            // no token refresh is running. apply writes the file asynchronously.
            loginPrefsEditor.remove(Utils.TOKEN);
            AppConstants.isFirstTimeLogin = true;
            loginPrefsEditor.putBoolean(Utils.REFRESH_RUNNING,false);
            loginPrefsEditor.apply();
            // onDestroy reads this flag and then calls finish on the screen being destroyed as
            // well.
            AppConstants.isFinishApp = true;
            // Clears the keep-me-logged-in choice and the stored password, so the login screen
            // starts empty.
            preferences.put(Utils.KEEP_ME_LOGGED,false);
            preferences.put("userPwd","");
            Intent intent1 = new Intent(BaseActivity.this, LoginActivity.class);
            // NEW_TASK with CLEAR_TASK removes every activity of the task before login opens, so
            // back cannot return to a signed-in screen.
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            BaseActivity.this.startActivity(intent1);
            finish();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            AppUtils.displayProgressDialog(BaseActivity.this);
        }
    }


    /**
     * Logout variant that, unlike LogoutTask, also queues the PWSXMRegisterUserService job when
     * the SXM register flag is set, and shows no progress dialog of its own. Its post-execute
     * reset is the same as LogoutTask's.
     */
    public class LogoutTaskdelete extends AsyncTask<Void, APIResponse, APIResponse> {


        public LogoutTaskdelete() {

        }

        @Override
        public APIResponse doInBackground(Void... voids) {
            getSecurePreferences(BaseActivity.this).put(Utils.LOGOUT_TRIGGERED, true);
            getSecurePreferences(BaseActivity.this).putInt(Utils.RATEPOP_COUNT, 0);
            getSecurePreferences(BaseActivity.this).put("Login", false);
            String mModelYear;
            int modelYear = 0;
            if (getSecurePreferences(BaseActivity.this).getString(Utils.MODEL_YEAR) != null) {
                mModelYear = getSecurePreferences(BaseActivity.this).getString(Utils.MODEL_YEAR);
                modelYear = Integer.parseInt(mModelYear);
            }
            // Job id 301 is the same id the drawer logout uses for this service.
            if (getSecurePreferences(BaseActivity.this).getBoolean(Utils.SXM_REGISTER_USER)) {
                JobIntentService.enqueueWork(BaseActivity.this, PWSXMRegisterUserService.class, 301,
                        new Intent(BaseActivity.this, PWSXMRegisterUserService.class));

            }
            ((TorneVioApplication) TorneVioApplication.mContext)
                    .sendMessageToWear(WearableServiceUtils.REQUEST_LOGOUT_PATH,
                            WearableServiceUtils.EMPTY_STRING);
            ((TorneVioApplication) TorneVioApplication.mContext)
                    .stopWearableService();
            setLogOutString(BaseActivity.this, getLogoutManager(BaseActivity.this).logoutRequest());
            return getLogOutString(BaseActivity.this);
        }


        @Override
        public void onPostExecute(APIResponse aPIResponse) {
            setSecurePrefs(BaseActivity.this, SecurePreferences.getInstance(BaseActivity.this));
            getSecurePrefs(BaseActivity.this).put(Utils.ISEMPTY_VEHICLE, false);
            logoutFromWidgets();
            SharedPreferences.Editor loginPrefsEditor = getApplicationContext().getSharedPreferences("NissanPrefs", 0).edit();
            AppUtils.dismissProgressDialog();
            loginPrefsEditor.remove(Utils.TOKEN);
            AppConstants.isFirstTimeLogin = true;
            preferences.put(Utils.KEEP_ME_LOGGED,false);
            preferences.put("userPwd","");
            loginPrefsEditor.putBoolean(Utils.REFRESH_RUNNING,false);
            loginPrefsEditor.apply();
            AppConstants.isFinishApp = true;

            Intent intent1 = new Intent(BaseActivity.this, LoginActivity.class);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            BaseActivity.this.startActivity(intent1);
            finish();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Logout before a forced update. The background step sets only LOGOUT_TRIGGERED, the
     * empty-vehicle flag is left as it is, and once the login screen starts, the app's store page
     * opens in the store app. This screen is not finished here.
     */
    public class LogoutTaskForceUpdate extends AsyncTask<Void, APIResponse, APIResponse> {


        public LogoutTaskForceUpdate() {

        }

        @Override
        public APIResponse doInBackground(Void... voids) {
            getSecurePreferences(BaseActivity.this).put(Utils.LOGOUT_TRIGGERED, true);
            String mModelYear;
            int modelYear = 0;
            if (getSecurePreferences(BaseActivity.this).getString(Utils.MODEL_YEAR) != null) {
                mModelYear = getSecurePreferences(BaseActivity.this).getString(Utils.MODEL_YEAR);
                modelYear = Integer.parseInt(mModelYear);
            }
            if (getSecurePreferences(BaseActivity.this).getBoolean(Utils.SXM_REGISTER_USER)) {
                JobIntentService.enqueueWork(BaseActivity.this, PWSXMRegisterUserService.class, 301,
                        new Intent(BaseActivity.this, PWSXMRegisterUserService.class));

            }
            ((TorneVioApplication) TorneVioApplication.mContext)
                    .sendMessageToWear(WearableServiceUtils.REQUEST_LOGOUT_PATH,
                            WearableServiceUtils.EMPTY_STRING);
            ((TorneVioApplication) TorneVioApplication.mContext)
                    .stopWearableService();
            setLogOutString(BaseActivity.this, getLogoutManager(BaseActivity.this).logoutRequest());
            return getLogOutString(BaseActivity.this);
        }


        @Override
        public void onPostExecute(APIResponse aPIResponse) {

            setSecurePrefs(BaseActivity.this, SecurePreferences.getInstance(BaseActivity.this));
            logoutFromWidgets();
            SharedPreferences.Editor loginPrefsEditor = getApplicationContext().getSharedPreferences("NissanPrefs", 0).edit();
            AppUtils.dismissProgressDialog();
            loginPrefsEditor.remove(Utils.TOKEN);
            AppConstants.isFirstTimeLogin = true;
            loginPrefsEditor.putBoolean(Utils.REFRESH_RUNNING,false);
            loginPrefsEditor.apply();
            AppConstants.isFinishApp = true;
            preferences.put(Utils.KEEP_ME_LOGGED,false);
            preferences.put("userPwd","");
            Intent intent1 = new Intent(BaseActivity.this, LoginActivity.class);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            BaseActivity.this.startActivity(intent1);
            // setPackage limits the VIEW intent to the store app package, so no chooser appears;
            // if that app is missing, startActivity throws ActivityNotFoundException.
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.ralrovex.android.nissan_NCI&hl=en_CA"));
            intent.setPackage("com.android.vending");
            startActivity(intent);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            AppUtils.displayProgressDialog(BaseActivity.this);
        }
    }

    /**
     * Binds the toolbar and drawer views after setContentView. Later helpers assume these fields
     * are set, so it must run in onCreate before them. The header text gets the superscript style
     * from prepareStringStyle.
     */
    private void initViews() {
        fragmentHolder = this.findViewById(R.id.fragmentHolder);
        mDrawerParent = (LinearLayout) findViewById(R.id.drawer_parent);
        imgHamburgerMenu = (ImageButton) findViewById(R.id.menu);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mTitle = findViewById(R.id.title);
        btn_cancel = findViewById(R.id.btn_cancel);
        btn_save = findViewById(R.id.btn_save);
        mLogoImage = findViewById(R.id.logo);
        mDone = findViewById(R.id.done);
        headerTextView = findViewById(R.id.nissan_header);
        headerTextView.setText(prepareStringStyle(getString(R.string.nissan_connectev)));
        mBack = findViewById(R.id.back);
        eLogo = findViewById(R.id.e_logo);

        mNavigationList = (ListView) findViewById(R.id.navigationList);
        imgHamburgerMenu.setVisibility(View.VISIBLE);
        mToolBar = (RelativeLayout) findViewById(R.id.toolbar);
        setFont();
    }

    /**
     * Loads the bold font from assets on each call and applies it to the title only.
     */
    private void setFont() {
        Typeface myCustomFont = Typeface.createFromAsset(getAssets(), "fonts/nissanprobold-webfont.ttf");
        mTitle.setTypeface(myCustomFont);
    }

    /**
     * Wires the drawer's close and back buttons and its footer. Close reports the tap, navigates
     * home and then closes whichever side is open; back only closes the drawer.
     */
    private void initFooterAndHeader() {
        LayoutInflater inflater = getLayoutInflater();
        ImageView mClose = findViewById(R.id.close);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                analyticsData.actionTrack(getResources().getString(R.string.global_nav),
                        getResources().getString(R.string.button_go_close),
                        getResources().getString(R.string.close),
                        getResources().getString(R.string.global_nav) +
                                getResources().getString(R.string.dot) +
                                getResources().getString(R.string.close) +
                                getResources().getString(R.string.dot) +
                                getResources().getString(R.string.homescreen),
                        getResources().getString(R.string.button_tapped));
                navigateToHomeScreen(BaseActivity.this);
                if (drawerLayout.isDrawerOpen(Gravity.START) || drawerLayout.isDrawerOpen(Gravity.END)) {
                    if (drawerLayout.isDrawerOpen(Gravity.START))
                        drawerLayout.closeDrawer(Gravity.START);
                    else
                        drawerLayout.closeDrawer(Gravity.END);
                }
            }
        });
        ImageView mBack = findViewById(R.id.backpress);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerLayout.isDrawerOpen(Gravity.START) || drawerLayout.isDrawerOpen(Gravity.END)) {
                    if (drawerLayout.isDrawerOpen(Gravity.START))
                        drawerLayout.closeDrawer(Gravity.START);
                    else
                        drawerLayout.closeDrawer(Gravity.END);
                }
            }
        });
        // The footer is added with isSelectable false, so tapping it does not reach onItemClick.
        // Inflating with attachToRoot false gives it list layout params without attaching it
        // twice.
        ViewGroup footer = (ViewGroup) inflater.inflate(R.layout.footer, mNavigationList, false);
        mNavigationList.addFooterView(footer, null, false);

        // Reports the scroll direction by comparing the first visible row with the one seen in the
        // previous callback; no event fires when it has not changed.
        mNavigationList.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int mLastFirstVisibleItem = 0;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mLastFirstVisibleItem < firstVisibleItem) {

                    analyticsData.actionTrack(getString(R.string.global_nav),
                            getString(R.string.scroll),
                            getString(R.string.navigation),
                            getString(R.string.scroll_down),
                            getString(R.string.scroll_down));

                    // Scroll Down !
                }
                if (mLastFirstVisibleItem > firstVisibleItem) {

                    analyticsData.actionTrack(getString(R.string.global_nav),
                            getString(R.string.scroll),
                            getString(R.string.navigation),
                            getString(R.string.scroll_up),
                            getString(R.string.scroll_up));
                }
                mLastFirstVisibleItem = firstVisibleItem;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
        });
    }

    /**
     * Static accessors that take the activity as an argument expose private fields to inner
     * classes and callbacks.
     */
    public static ProgressDialog getProgressDialog(BaseActivity baseActivity) {
        return baseActivity.mProgressDialog;
    }

    public static ProgressDialog setProgressDialog(BaseActivity baseActivity, ProgressDialog progressDialog1) {
        baseActivity.mProgressDialog = progressDialog1;
        return progressDialog1;
    }

    public static Handler getHandler(BaseActivity baseActivity) {
        return baseActivity.mHandler;
    }

    /**
     * Commits a fragment that setFragment held back while the app was in the background, reusing
     * the transaction started then. A failure is printed, and pendingFragment then stays set.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (pendingFragment != null) {
                fragmentTransaction.replace(R.id.fragmentHolder, pendingFragment).addToBackStack(null).commit();
                pendingFragment = null;
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    public static FirebaseRemoteConfig getFirebaseRemoteConfig(BaseActivity baseActivity) {
        return baseActivity.mFirebaseRemoteConfig;
    }



    public static LinearLayout getDrawerParent(BaseActivity baseActivity) {
        return baseActivity.mDrawerParent;
    }

    /**
     * Maps provider display names to provider codes. The map is rebuilt on every lookup, and a
     * name that is not listed gives null.
     */
    private HashMap<String, String> mobileProviderMap() {
        HashMap<String, String> mobileProviderMap = new HashMap<>();
        mobileProviderMap.put("Cellular One of East Central Illinois", "ECIT");
        mobileProviderMap.put("Boost Unlimited", "BOOSTU");
        mobileProviderMap.put("US Cellular", "CELLULA");
        mobileProviderMap.put("Consumer Cellular", "CNSMRCL");
        mobileProviderMap.put("Alltel", "ALLTEL");
        mobileProviderMap.put("Appalachian Wireless", "APPALAC");
        mobileProviderMap.put("AT&T", "ATT");
        mobileProviderMap.put("Bluegrass Wireless", "BLUEGRA");
        mobileProviderMap.put("Boost", "BOOST");
        mobileProviderMap.put("Cellcom", "CELLCOM");
        mobileProviderMap.put("Cellular South", "CELLSOU");
        mobileProviderMap.put("Centennial Wireless", "CENTENN");
        mobileProviderMap.put("Cincinatti Bell", "CINBELL");
        mobileProviderMap.put("Cricket Communications", "CRICKET");
        mobileProviderMap.put("Dobson", "DOBSON");
        mobileProviderMap.put("Immix", "IMMIX");
        mobileProviderMap.put("Metro PCS", "METROPC");
        mobileProviderMap.put("Midwest Wireless", "MIDWEST");
        mobileProviderMap.put("Nextel", "NEXTEL");
        mobileProviderMap.put("nTelos", "NTELOS");
        mobileProviderMap.put("Revol", "REVOL");
        mobileProviderMap.put("Sprint", "SPRINT");
        mobileProviderMap.put("T-Mobile", "TMOBILE");
        mobileProviderMap.put("Verizon", "VERIZON");
        mobileProviderMap.put("Virgin Mobile", "VIRGIN");
        mobileProviderMap.put("Bell", "BELL");
        mobileProviderMap.put("Eastlink", "EASTLINK");
        mobileProviderMap.put("Fido", "FIDO");
        mobileProviderMap.put("Freedom", "FREEDOM");
        mobileProviderMap.put("Koodo", "KOODO");
        mobileProviderMap.put("Primus", "PRIMUS");
        mobileProviderMap.put("Public", "PUBLIC");
        mobileProviderMap.put("Rogers", "ROGERS");
        mobileProviderMap.put("Sasktel", "SASKTEL");
        mobileProviderMap.put("TELUS", "TELUS");
        mobileProviderMap.put("Other", "OTHER");
        return mobileProviderMap;
    }


    public static ListView getNavigationList(BaseActivity baseActivity) {
        return baseActivity.mNavigationList;
    }

    public static ProgressDialog getProgressDialogObj(BaseActivity baseActivity) {
        return baseActivity.progressDialogObj;
    }
    public static SecurePreferences getSecurePreferences(BaseActivity baseActivity) {
        return baseActivity.preferences;
    }

    /**
     * Styles the single character at index 13 as a superscript at 70 percent size. The string must
     * have at least 14 characters, or setSpan throws IndexOutOfBoundsException.
     */
    private SpannableStringBuilder prepareStringStyle(String stringValue) {
        SpannableStringBuilder result = new SpannableStringBuilder(stringValue);
        SuperscriptSpan superscriptSpan = new SuperscriptSpan();
        RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan((float) 0.7);
        int suffixIndex = 13;
        result.setSpan(superscriptSpan, suffixIndex, (suffixIndex + 1), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        result.setSpan(relativeSizeSpan, suffixIndex, (suffixIndex + 1), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return result;
    }

    public static APIResponse getLogOutString(BaseActivity baseActivity) {
        return baseActivity.mLogOutString;
    }

    public static APIResponse setLogOutString(BaseActivity baseActivity, APIResponse aPIResponse) {
        baseActivity.mLogOutString = aPIResponse;
        return aPIResponse;
    }

    public static LogoutManager getLogoutManager(BaseActivity baseActivity) {
        return baseActivity.mLogoutManager;
    }

    /**
     * Sets the drawer container to width pixels; the DrawerLayout field is looked up again here.
     */
    private void setDrawerWidth(int width) {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ViewGroup.LayoutParams paramsParent = mDrawerParent.getLayoutParams();
        paramsParent.width = width;
        mDrawerParent.setLayoutParams(paramsParent);
    }

    /**
     * Makes the drawer span the full screen width and has the toolbar back arrow close the
     * keyboard before the back press. Both the toggle and this activity are attached as drawer
     * listeners.
     */
    private void setHambergerMenuFullScreen() {
        HashMap<String, Integer> screenResolution = getScreenResolutions();
        setDrawerWidth(screenResolution.get("width"));

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                onBackPressed();
            }
        });

        drawerLayout.setDrawerListener(mDrawerToggle);
        drawerLayout.addDrawerListener(this);
    }

    public static SecurePreferences getSecurePrefs(BaseActivity baseActivity) {
        return baseActivity.prefs;
    }

    public static SecurePreferences setSecurePrefs(BaseActivity baseActivity, SecurePreferences securePreferences) {
        baseActivity.prefs = securePreferences;
        return securePreferences;
    }

    /**
     * Static bridge that the inner Runnables use to continue playback at frame i2.
     */
    public static void animateRawManuallyAt(BaseActivity baseActivity, List list, ImageView imageView, Runnable runnable, int i2) {
        baseActivity.animateRawManually(list, imageView, runnable, i2);
    }


    public static int getAnimationCount(BaseActivity baseActivity) {
        return baseActivity.animationCount;
    }

    /**
     * Created during construction on the main thread, so it runs on the main looper. Messages from
     * showProgress and hideProgress and the animation frame timers all run here, and stopHandler
     * clears all of them.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TOAST: {
                    // msg.obj must not be null; its toString gives the toast text.
                    String message = msg.obj.toString();
                    Toast.makeText(BaseActivity.this, message, Toast.LENGTH_LONG).show();
                    break;
                }
                // Reuses the dialog if one exists. It cannot be dismissed by back or by touches
                // outside it, only by hide or close messages.
                case MSG_SHOW_PROGRESS: {
                    if (null == getProgressDialog(BaseActivity.this)) {
                        setProgressDialog(BaseActivity.this, new ProgressDialog(BaseActivity.this));
                    }
                    getProgressDialog(BaseActivity.this).setCancelable(false);
                    getProgressDialog(BaseActivity.this).setCanceledOnTouchOutside(false);
                    getProgressDialog(BaseActivity.this).setMessage(AppUtils.formatString(getResources().getString(R.string.please_wait), BaseActivity.this));
                    getProgressDialog(BaseActivity.this).show();
                    break;
                }
                case MSG_HIDE_PROGRESS: {
                    if (null != getProgressDialog(BaseActivity.this)) {
                        // hide keeps the dialog object, so the next show message reuses it.
                        getProgressDialog(BaseActivity.this).hide();
                    }
                    break;
                }
                case MSG_CLOSE_PROGRESS: {
                    if (null != getProgressDialog(BaseActivity.this)) {
                        if (getProgressDialog(BaseActivity.this).isShowing()) {
                            getProgressDialog(BaseActivity.this).cancel();
                        }
                    }
                    // Drops the reference after cancelling, so the next show builds a new dialog.
                    setProgressDialog(BaseActivity.this, null);
                    break;
                }
            }
        }
    };


    /**
     * Builds a 400 ms downward slide of 5.2 times the view's own height that stays at its end
     * position; its listener does nothing.
     */
    public void SlideToDown() {
        Animation animate = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 5.2f); // toYDelta
        animate.setDuration(400);
        animate.setFillAfter(true);
        animate.setFillEnabled(true);
        animate.setAnimationListener(new Animation.AnimationListener()
        {
            public void onAnimationEnd(Animation arg0)
            {
            }
            public void onAnimationRepeat(Animation arg0)
            {

            }

            public void onAnimationStart(Animation arg0)
            {

            }
        });
    }

    /**
     * Sets font scale, density and locale from the device's horizontal dpi and writes them into
     * the base context resources, changing both configuration and the live resource DisplayMetrics
     * in place. Example: xdpi 420 on a display 1080 wide and 2340 high gives fontScale 1.0 and
     * densityDpi 400; the same xdpi on a display 1440 wide gives 1.1 and 470.
     */
    public void adjustFontScale(Configuration configuration) {
        Locale locale = new Locale(getLanguagePreference());
        DisplayMetrics display;
        float deviceSpecificDPI = 0.75f;
        display = getResources().getDisplayMetrics();
        WindowManager windowService = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = windowService.getDefaultDisplay();
        defaultDisplay.getMetrics(display);
        // scaledDensity takes the incoming fontScale before that field is overwritten below.
        display.scaledDensity = configuration.fontScale * display.density;
        // Every branch below assigns value again, so fontScale always ends as one of the bucket
        // values.
        float value = configuration.fontScale = deviceSpecificDPI;
        int deviceSpecific = (int) getResources().getDisplayMetrics().xdpi;

        // Most bounds are exclusive: exactly 300, 350, 400, 500 or 550 dpi matches no bucket and
        // falls to the last branch, which keeps densityDpi at the raw xdpi with fontScale 1.08.
        // Example: xdpi 350 keeps 350 and gets 1.08.
        if (deviceSpecific > 500 && deviceSpecific < 550) {
            value = 1.02f;
            deviceSpecific += 33;
        } else if (deviceSpecific > 550) {
            value = 1.04f;
            deviceSpecific += 36;
        } else if (deviceSpecific > 400 && deviceSpecific < 500) {
            if (display.widthPixels == 1440 || display.heightPixels >= 2976) {
                value = 1.1f;
                deviceSpecific += 50;
            } else {
                value = 1.0f;
                deviceSpecific -= 20;
            }
        } else if (deviceSpecific < 400 && deviceSpecific >= 390) {
            value = 1.08f;
            deviceSpecific += 34;
        } else if (deviceSpecific < 390 && deviceSpecific > 350) {
            value = 1.07f;
            deviceSpecific += 28;

        } else if (deviceSpecific < 350 && deviceSpecific > 300) {
            value = 1.1f;
            deviceSpecific -= 50;

        } else if (deviceSpecific < 300 && deviceSpecific >= 290) {
            value = 1.012f;
            deviceSpecific -= 11;

        } else if (deviceSpecific < 290 && deviceSpecific >= 280) {
            value = 1.05f;
            deviceSpecific -= 15;

        } else if (deviceSpecific < 280 && deviceSpecific >= 270) {
            value = 1.09f;
            deviceSpecific += 35;

        } else if (deviceSpecific < 270 && deviceSpecific >= 265) {
            value = 1.05f;
            deviceSpecific += 21;

        } else if (deviceSpecific < 265) {
            value = 1.065f;
            deviceSpecific += 20;

        } else {
            value = 1.08f;
        }
        configuration.fontScale = value;
        configuration.densityDpi = deviceSpecific;
        configuration.locale = locale;
        display.setTo(display);
        configuration.setTo(configuration);
        configuration.setLayoutDirection(locale);
        // updateConfiguration makes later resource loads and layouts use these values. onCreate
        // calls this before setContentView, so the first layout already uses them, and onRestart
        // applies them again.
        getBaseContext().getResources().updateConfiguration(configuration, display);
    }

    /**
     * Adds date days to today and formats the result as "MMM dd, yyyy" in the default locale. A
     * positive date gets the expiry prefix; zero or negative gets the expired prefix. For example,
     * 30 gives the date 30 days ahead.
     */
    public String calculateExpiry(int date) {
        Date cuurentDate = new Date();
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(cuurentDate);
        gc.add(Calendar.DATE, date);
        cuurentDate = gc.getTime();

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd, yyyy");
        String expiry = simpleDateFormat.format(cuurentDate);

        String result = (date > 0) ? getString(R.string.expiry) + expiry :
                getString(R.string.expired_subscription) + expiry;
        return result;
    }

    /**
     * Returns true when the isFirstTime key is missing or holds false, and false once
     * saveFirstTimeEntryInPrefs has stored true, because the stored value is inverted.
     */
    public boolean checkIfFirstTime() {
        boolean isFirstTime = true;
        SharedPreferences prefs = getApplicationContext().getSharedPreferences(
                "NissanPrefs", Context.MODE_PRIVATE);
        if (prefs.contains(getString(R.string.isFirstTime))) {
            isFirstTime = prefs.getBoolean(getString(R.string.isFirstTime), false);
            if (!isFirstTime)
                isFirstTime = true;
            else
                isFirstTime = false;
        }
        return isFirstTime;
    }

    /**
     * Returns the terms version saved by saveTermsVersionInPrefs, or an empty string when none is
     * saved.
     */
    public String checkTermVersion() {
        String isFirstTime = "";
        SharedPreferences prefs = getApplicationContext().getSharedPreferences(
                "NissanPrefs", Context.MODE_PRIVATE);
        if (prefs.contains(getString(R.string.terms_version))) {
            isFirstTime = prefs.getString(getString(R.string.terms_version), "");
        }
        return isFirstTime;
    }

    public void closeKeyboard() {

        // this will give us the view
        // which is currently focus
        // in this layout
        View view = this.getCurrentFocus();

        // if nothing is currently
        // focus then this will protect
        // the app from crash
        if (view != null) {

            // now assign the system
            // service to InputMethodManager
            InputMethodManager manager
                    = (InputMethodManager)
                    getSystemService(
                            Context.INPUT_METHOD_SERVICE);
            manager
                    .hideSoftInputFromWindow(
                            view.getWindowToken(), 0);
        }
    }

    /**
     * LOCK_MODE_LOCKED_CLOSED closes the drawer and stops the user from swiping it open;
     * openDrawer called from code still works.
     */
    public void disableHambergerMenu() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /**
     * Sets up Firebase Remote Config with a 60 second minimum fetch interval and local XML
     * defaults, reads the loading phrase at once, then fetches and activates. The completion
     * handler runs whether or not the fetch succeeded, so a failed fetch still stores the active
     * or default welcome message in secure preferences.
     */
    public void fetchWelcome() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(60)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        welcomeMessage = mFirebaseRemoteConfig.getString(LOADING_PHRASE_CONFIG_KEY);

        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            boolean updated = task.getResult();
                        }
                        welcomeMessage = getFirebaseRemoteConfig(BaseActivity.this).getString(WELCOME_MESSAGE_KEY);
                        getSecurePreferences(BaseActivity.this).put(Utils.FIREBASE_CONFIG_VALUE, welcomeMessage);

                    }
                });
    }

    /**
     * Back press handling. On the home or SVL fragment, an open drawer is closed first; otherwise
     * the first press shows a hint toast, and a second press within three seconds logs out, or
     * goes to login in demo mode. On other screens, a single fragment finishes the screen and a
     * deeper platform back stack is popped before the default behaviour runs.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout != null) {
            if (fragmentManager.getFragments() != null) {
                int size = fragmentManager.getFragments().size();
                // size - 1 is the most recently added fragment in the support manager's list; the
                // size > 0 check guards the lookup.
                if (size > 0 && (fragmentManager.getFragments().get(size > 0 ? size - 1 : size) instanceof HomeScreenFragmentNew ||
                        fragmentManager.getFragments().get(size > 0 ? size - 1 : size) instanceof SVLFragment)) {
                    if (drawerLayout.isDrawerOpen(Gravity.START)) {
                        drawerLayout.closeDrawer(Gravity.START);
                        return;
                    } else if (drawerLayout.isDrawerOpen(Gravity.END)) {
                        drawerLayout.closeDrawer(Gravity.END);
                        return;
                    }
                    // This check runs before backPressedOnce is set below, so only a press that
                    // arrives while the flag is still true from the previous press logs out.
                    if (backPressedOnce) {
                        if (AppConstants.isDemoMode) {
                            AppConstants.isFirstTimeLogin = true;
                            Intent intent = new Intent(BaseActivity.this, LoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        } else {
                            new LogoutTask().execute();
                        }
                    }
                    if (!backPressedOnce && !drawerLayout.isDrawerOpen(Gravity.START) && !drawerLayout.isDrawerOpen(Gravity.END)) {
                        Toast.makeText(this, AppUtils.formatString(getString(R.string.press_back_key), BaseActivity.this), Toast.LENGTH_SHORT).show();
                    }

                    backPressedOnce = true;
                    // A new Handler on the main looper clears the flag after 3000 ms, which closes
                    // the double-press window.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            backPressedOnce = false;
                        }
                    }, 3000);
                    return;
                }
                if (getFragmentManager().getBackStackEntryCount() > 1) {
                    getFragmentManager().popBackStack();
                    return;
                }
            } else {
                if (fragmentManager.getFragments() != null && fragmentManager.getFragments().size() == 1) {
                    finish();
                    return;
                }
                if (getFragmentManager().getBackStackEntryCount() > 1) {
                    getFragmentManager().popBackStack();
                    return;
                }
            }
            super.onBackPressed();
        } else {
            super.onStop();
        }

    }

    /**
     * Shows fragment in fragmentHolder and adds the step to the back stack. While the app is in
     * the background, the fragment is stored for onResume instead and nothing is committed; the
     * tag is not kept for that later commit. An empty tag always replaces, and any failure is
     * rethrown unchecked.
     */
    public void setFragment(Fragment fragment, String mTag) {
        try {
            fragmentManagerOnPostResume = getSupportFragmentManager();
            fragmentTransaction = fragmentManagerOnPostResume.beginTransaction();
            if(AppLifeCycleCatcher.get().isBackground())
                pendingFragment = fragment;
            else {
                if (mTag.length() > 0) {
                    // The geofence screen is added over the map fragment tagged
                    // BoundaryAlertMapFragment, which is hidden rather than removed, so the map
                    // comes back as it was on back press.
                    if (fragment instanceof BoundaryAlertGeofenceFragment) {
                        fragmentTransaction.hide(getSupportFragmentManager().findFragmentByTag("BoundaryAlertMapFragment"));
                        fragmentTransaction.add(R.id.fragmentHolder, fragment, mTag).addToBackStack(null);
                        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        fragmentTransaction.commit();
                    } else if (fragment instanceof HomeScreenFragmentNew) {
                        // The home fragment is attached and added rather than replacing, so the
                        // fragments below it stay in the container.
                        fragmentTransaction.attach(fragment).add(R.id.fragmentHolder, fragment, mTag).addToBackStack(null).commit();
                    } else
                        fragmentTransaction.replace(R.id.fragmentHolder, fragment, mTag).addToBackStack(null).commit();
                } else
                    fragmentTransaction.replace(R.id.fragmentHolder, fragment).addToBackStack(null).commit();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds a new map on each call from string resources. The keys are service names and the
     * values are localized titles, so the titles follow the current locale.
     */
    public void setMapWidgetNames(HashMap<String, String> mapWidgetNames1) {
        mapWidgetNames = new HashMap<>();
        mapWidgetNames.put(getString(R.string.remote_doorlock), getString(R.string.doorlock));
        mapWidgetNames.put(getString(R.string.remote_doorunlock), getString(R.string.doorunlock));
        mapWidgetNames.put("Speed Alert", getString(R.string.speed_alerts_title));
        mapWidgetNames.put("Curfew Alert", getString(R.string.curfew_alerts_title));
        mapWidgetNames.put("Boundary Alert", getString(R.string.boundary_alerts_title));
        mapWidgetNames.put("Remote Horn & Lights", getString(R.string.hornlights_on_widget));
        mapWidgetNames.put("Valet Alert", getString(R.string.valet_alert_title));
        mapWidgetNames.put("Roadside Assistance", getString(R.string.ev_roadside_widget));
    }

    /**
     * Gives the toolbar a white background and header-colored title text, and sets its height to
     * 100 px when the display is under 1550 px tall and 150 px otherwise; a display 1080 by 2340
     * gets 150. The display size comes from the static mContext.
     */
    public void setTransparentAppbar() {
        mToolBar.setBackgroundResource(android.R.color.white);
        Point screenSize = AppUtils.getDisplayDimensions(mContext);
        int height;
        if (screenSize.y < 1550)
            height = 100;
        else
            height = 150;
        mToolBar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        mTitle.setTextColor(getResources().getColor(R.color.header_text_color));
    }

    /**
     * Keeps the local flag and the app-wide AppConstants flag in step.
     */
    public void setUserSubscribed(boolean b) {
        isUserSubscribed = b;
        AppConstants.isUserSubscribed = b;
    }

    public void showAppBar() {
        mToolBar.setVisibility(View.VISIBLE);
    }


    /**
     * Maps the stored language name to a code: English gives en, French gives fr, any other stored
     * value gives en, and no stored value falls back to the first entry of Utils.getLocale. It
     * also reloads the preferences field.
     */
    public String getLanguagePreference() {
        preferences = SecurePreferences.getInstance(BaseActivity.this);
        String lang = null;
        String[] defaultlocale = Utils.getLocale(getApplicationContext());
        String language = preferences.getString(Utils.LANGUAGE);
        if (language != null) {
            if (language.equalsIgnoreCase("English"))
                lang = "en";
            else if (language.equalsIgnoreCase("French"))
                lang = "fr";
            else
                lang = "en";
        } else
            lang = defaultlocale[0];
        return lang;
    }

    public HashMap<String, String> getMapWidgetNames() {
        return mapWidgetNames;
    }

    /**
     * Returns the provider code for a display name, or null when the name is not in the map.
     */
    public String getMobileProviderCode(String mobileProviderName) {
        return mobileProviderMap().get(mobileProviderName);

    }


    public SecurePreferences getPrefsFromBase() {
        return preferences;
    }

    /**
     * Width and height in pixels of the default display's app area, under the keys width and
     * height; the metrics are also kept in the metrics field.
     */
    public HashMap<String, Integer> getScreenResolutions() {
        HashMap<String, Integer> screenResolutions = new HashMap<>();
        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        screenResolutions.put("width", width);
        screenResolutions.put("height", height);
        return screenResolutions;
    }

    /**
     * Converts the system bar height to dp, rounding half up. Example: 126 px at density 2.625
     * gives 48.
     */
    public int getSoftButtonsBarHeightInDp() {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (getSoftButtonsBarHeight() / scale + 0.5f);
    }

    /**
     * Lists the features offered on a paired watch as one comma-separated string. Four features
     * are always listed. For a default vehicle of model year above 2017, the language's feature
     * array is checked against the expiry map: a subscribed entry at index 0 or 1 adds Doors once,
     * and index 2 adds the lights entries. For those model years the stored language must be
     * English or French.
     */
    public String getSubscribedWatchFeatures() {

        int modelYear = Integer.valueOf(((TorneVioApplication) getApplicationContext()).getmDefaultVehicle().getModelyear());
        StringBuilder appendString = new StringBuilder("Charge, Climate, My Car Finder, History");

        if (modelYear > 2017) {
            String getWatchFeatueres[] = null;
            if (preferences.getString(Utils.LANGUAGE).equalsIgnoreCase("English")) {
                getWatchFeatueres = Utils.featureSupportedOnWatch_2017_Above;
            } else if (preferences.getString(Utils.LANGUAGE).equalsIgnoreCase("French")) {
                getWatchFeatueres = Utils.featureSupportedOnWatch_2017_Above_French;
            }
            Set<String> set = ((TorneVioApplication) getApplicationContext()).getExpiryMap().keySet();
            for (int i = 0; i < getWatchFeatueres.length; i++) {
                if (set.contains(getWatchFeatueres[i]) && (Integer) ((TorneVioApplication) getApplicationContext()).getExpiryMap().get(getWatchFeatueres[i]) > 0) {
                    switch (i) {
                        case 0:
                        case 1:
                            // Entries 0 and 1 both map to Doors, so this check keeps it from being
                            // added twice when both are subscribed.
                            if (appendString.indexOf("Doors") == -1 || appendString.indexOf("Doors") == -1)
                                appendString.append(", ").append("Doors");
                            break;

                        case 2:
                            appendString.append(", ").append("Lights").
                                    append(", ").append("Horn & Lights");
                            break;
                    }
                }

            }

        }
        return appendString.toString();
    }

    /**
     * Opens a feature after a home screen widget tap. Code 302 checks telematics and PIN setup and
     * then opens the send-to-car screen for the door lock widget; 304 opens the vehicle locator
     * with automatic refresh. Any other code does nothing.
     */
    public void handlingWidgetNavigation(int destination, Activity activity) {
        switch (destination) {
            case 302:
                // A stored telematics flag other than Y blocks the action; a missing flag lets it
                // go on.
                if (preferences.getString("telematicsenabled") != null && !preferences.getString("telematicsenabled").equalsIgnoreCase("Y")) {
                    String message = getResources().getString(R.string.widget_expiry);
                    AppUtils.showAPIError(BaseActivity.this, message);
                } else {
                    // Without a configured PIN and outside demo mode, PIN reset opens for result
                    // 111 and the send-to-car screen below still starts for result 100, so both
                    // are launched. Otherwise the door lock prompt flag is cleared.
                    if (!Utils.PIN_CONFIGURED && !AppConstants.isDemoMode) {
                        Intent intent = new Intent(activity, PinResetActivity.class);
                        startActivityForResult(intent, 111);
                    } else {
                        preferences.put(Utils.SHOW_DOOR_LOCK, false);
                    }
                    Intent sendToIntent = new Intent(activity, SendToCarNew.class);
                    double mXPosition = 597.0;
                    double mYposition = 1019.0;
                    sendToIntent.putExtra("btnOnPositionX", mXPosition);
                    sendToIntent.putExtra("btnOnPositionY", mYposition);
                    sendToIntent.putExtra("ScreenName", "HomeScreenFragmentNew");
                    // Describes the door lock widget by name, id 20 and image name, and passes it
                    // to the send-to-car screen under the viewdetail extra.
                    Widget mWidget = new Widget();
                    mWidget.setWidgetName(getString(R.string.door_lock_widget));
                    mWidget.setWidgetId(20);
                    mWidget.setWidgetImage("lock_grey");
                    sendToIntent.putExtra("viewdetail", mWidget);
                    startActivityForResult(sendToIntent, 100);
                }
                break;
            case 304:
                // Clears the car finder prompt flag before opening the map in vehicle locator
                // mode.
                preferences.put(Utils.SHOW_MY_CAR_FINDER,false);
                Intent intent = new Intent(activity, MapsAndNavigationActivity.class);
                intent.putExtra("navigate", "Vehicle Locator");
                intent.putExtra("autoRefreshVehicle", true);
                startActivity(intent);
                break;
        }
    }

    /**
     * GONE takes the toolbar out of the layout, so the content moves up into its space.
     */
    public void hideAppBar() {
        mToolBar.setVisibility(View.GONE);
    }


    /**
     * Closes whichever drawer is open, without the closing animation.
     */
    public void hideDrawerLayoutIfVisible() {
        if (drawerLayout.isDrawerOpen(Gravity.START) || drawerLayout.isDrawerOpen(Gravity.END)) {
            if (drawerLayout.isDrawerOpen(Gravity.START))
                drawerLayout.closeDrawer(Gravity.START, false); // closes the start menu
            else
                drawerLayout.closeDrawer(Gravity.END, false); // closes the end menu
        }
    }

    /**
     * Rebuilds the drawer list from the full item array and drops row 2 when it is the car
     * controls row; the new adapter is set either way.
     */
    public void hideMapAndVehicleControl() {
        baseGridItems = getResources().getStringArray(R.array.base_grid_items);
        navigationAdapter = new NavigationDrawerAdapter(this, baseGridItems, gridIcons);
        if (navigationAdapter.getItem(2).equalsIgnoreCase(getString(R.string.car_controls))) {
            navigationAdapter.removeViewAt(2);
        }

        mNavigationList.setAdapter(navigationAdapter);
    }

    /**
     * Sends MSG_CLOSE_PROGRESS, which cancels the dialog and drops it. It can be called from any
     * thread, because mHandler does the work on the main looper.
     */
    public void hideProgress() {
        Message message = new Message();
        message.what = MSG_CLOSE_PROGRESS;
        mHandler.sendMessage(message);
    }

    /**
     * Does nothing when no view has focus.
     */
    public void hideSoftKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Works like hideMapAndVehicleControl, but the list gets the new adapter only when row 2 was
     * removed; otherwise the current adapter stays.
     */
    public void hideVehicleControl() {
        baseGridItems = getResources().getStringArray(R.array.base_grid_items);
        navigationAdapter = new NavigationDrawerAdapter(this, baseGridItems, gridIcons);
        if (navigationAdapter.getItem(2).equalsIgnoreCase(getString(R.string.car_controls))) {
            navigationAdapter.removeViewAt(2);
            mNavigationList.setAdapter(navigationAdapter);
        }

    }

    /**
     * Returns false only when a running process of foreground importance lists this package; with
     * a null process list it reports background.
     */
    public boolean isAppIsInBackground(Context context) {
        boolean isInBackground = true;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
        if (runningProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (String activeProcess : processInfo.pkgList) {
                        if (activeProcess.equals(context.getPackageName())) {
                            isInBackground = false;
                        }
                    }
                }
            }
        }
        return isInBackground;
    }

    /**
     * Returns true when either side of the drawer is open right now.
     */
    public boolean isHambergerMenuEnabled() {
        if (drawerLayout.isDrawerOpen(Gravity.START) || drawerLayout.isDrawerOpen(Gravity.END))
            return true;
        else
            return false;
    }

    public boolean isHasSoftKey() {
        return hasSoftKey;
    }

    public boolean isUserSubscribed() {
        return isUserSubscribed;
    }

    /**
     * Reads the frames of the given animation-list resource and plays them on the image view.
     */
    public void loadFromXml(final int rawError, final Context context, final String main, final ImageView imageView) {
        // Parses the XML and, for each item element, reads the drawable's raw resource fully into
        // bytes in 4096-byte chunks; decoding waits until playback. Parse or read errors are
        // printed and no animation starts, and a resource with no items starts nothing.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    XmlResourceParser xmlPullParser = context.getResources().getXml(rawError);
                    final List<MyFrame> frames = new ArrayList<MyFrame>();
                    try {
                    while (xmlPullParser.getEventType() != XmlResourceParser.END_DOCUMENT) {
                        if ((xmlPullParser.getEventType() == XmlResourceParser.START_TAG) && (xmlPullParser.getName().equals("item"))) {
                            MyFrame myFrame = new MyFrame();
                            for (int attr = 0; attr < xmlPullParser.getAttributeCount(); attr++) {
                                if ("drawable".equals(xmlPullParser.getAttributeName(attr))) {
                                    InputStream input = context.getResources().openRawResource(xmlPullParser.getAttributeResourceValue(attr, -1));
                                    ByteArrayOutputStream output = new ByteArrayOutputStream();
                                    try {
                                        byte[] buffer = new byte[4096];
                                        int read;
                                        while ((read = input.read(buffer)) != -1) {
                                            output.write(buffer, 0, read);
                                        }
                                    } finally {
                                        input.close();
                                    }
                                    myFrame.data = output.toByteArray();
                                }
                            }
                            // Reads the item's last attribute by position, so the duration
                            // attribute must come last; when that attribute holds no integer, 100
                            // ms is used.
                            myFrame.duration = xmlPullParser.getAttributeIntValue(xmlPullParser.getAttributeCount() - 1, 100);
                            frames.add(myFrame);
                        }
                        xmlPullParser.next();
                    }
                    } finally {
                        xmlPullParser.close();
                    }
                    if (frames.size() > 0) {
                        // Playback is posted to the UI thread because it sets the ImageView and
                        // schedules steps on mHandler.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                animateRawManually(frames, imageView);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.run();
    }

    /**
     * Tells every home screen widget type that the user is logged out: for each type it registers
     * a receiver instance for that widget's actions, not exported, and then broadcasts
     * IS_APP_LOGGED false. Active climate and three-button widgets get resets marked not success
     * and not completed, and each stored vehicle's widget animation state is cleared.
     */
    public void logoutFromWidgets() {
        preferences = SecurePreferences.getInstance(BaseActivity.this);
        preferences.put(Utils.IS_APP_LOGGED, false);
        preferences.put("enrollmentNotCompleted", "");
        IntentFilter intentfilter_3widget = new IntentFilter();
        intentfilter_3widget.addAction(Utils.APP4WIDGET_LISTENER);
        intentfilter_3widget.addAction(Utils.APP4WIDGET_LISTENER_CLIMATE);
        intentfilter_3widget.addAction(Utils.APP4WIDGET_LISTENER_CLIMATE_OFF);

        // RECEIVER_NOT_EXPORTED keeps these runtime receivers from getting broadcasts sent by
        // other apps.
        registerReceiver(new FourButtonWidget(), intentfilter_3widget, Context.RECEIVER_NOT_EXPORTED);
        Intent intent31 = new Intent(Utils.APP4WIDGET_LISTENER);
        Bundle dataWidget3 = new Bundle();
        dataWidget3.putBoolean(Utils.IS_APP_LOGGED, false);
        intent31.putExtras(dataWidget3);
        sendBroadcast(intent31);

        IntentFilter intentfilter_3Allwidget = new IntentFilter();
        intentfilter_3Allwidget.addAction(Utils.APP3WIDGET_LISTENER);
        intentfilter_3Allwidget.addAction(Utils.APP3WIDGET_LISTENER);
        registerReceiver(new ThreeButtonWidget(), intentfilter_3Allwidget, Context.RECEIVER_NOT_EXPORTED);
        Intent intent31_3widget = new Intent(Utils.APP3WIDGET_LISTENER);
        intent31_3widget.putExtras(dataWidget3);
        sendBroadcast(intent31_3widget);


        registerReceiver(new BatteryPercentage(), new IntentFilter(Utils.SINGLE_BATTERY_WIDGET_LISTENER), Context.RECEIVER_NOT_EXPORTED);
        Intent intent41 = new Intent(Utils.SINGLE_BATTERY_WIDGET_LISTENER);
        intent41.putExtras(dataWidget3);
        sendBroadcast(intent41);

        IntentFilter intentfilter_3Singlewidget_climate = new IntentFilter();
        intentfilter_3Singlewidget_climate.addAction(Utils.APP_SINGLE_WIDGET_LISTENER_CLIMATE);
        intentfilter_3Singlewidget_climate.addAction(Utils.APP3WIDGET_CLICK_LISTENER_CLIMATE);
        intentfilter_3Singlewidget_climate.addAction(Utils.APP3WIDGET_CLICK_LISTENER_CLIMATE_OFF);
        registerReceiver(new ClimateON(), intentfilter_3Singlewidget_climate, Context.RECEIVER_NOT_EXPORTED);
        Intent intent_3singlewidget_climate = new Intent(Utils.APP_SINGLE_WIDGET_LISTENER_CLIMATE);
        intent_3singlewidget_climate.putExtras(dataWidget3);
        sendBroadcast(intent_3singlewidget_climate);

        Intent intent_3singlewidget_doorlock = new Intent(Utils.APP_SINGLE_WIDGET_LISTENER_DOOR_LOCK);
        registerReceiver(new DoorLock(), new IntentFilter(Utils.APP_SINGLE_WIDGET_LISTENER_DOOR_LOCK), Context.RECEIVER_NOT_EXPORTED);
        intent_3singlewidget_doorlock.putExtras(dataWidget3);
        sendBroadcast(intent_3singlewidget_doorlock);


        Intent intent_3singlewidget_mycarfinder = new Intent(Utils.APP_SINGLE_WIDGET_LISTENER_MYCARFINDER);
        registerReceiver(new MycarFinder(), new IntentFilter(Utils.APP_SINGLE_WIDGET_LISTENER_MYCARFINDER), Context.RECEIVER_NOT_EXPORTED);
        intent_3singlewidget_mycarfinder.putExtras(dataWidget3);
        sendBroadcast(intent_3singlewidget_mycarfinder);

        if (preferences.getBoolean(Utils.IS_SINGLE_CLIMATE_WIDGET_ACTIVE)) {
            Intent mSingleClimate = new Intent(Utils.APP_SINGLE_WIDGET_CLIMATE_ACTION);
            Bundle mSingleClimatedata = new Bundle();
            mSingleClimatedata.putBoolean(Utils.IS_SUCCESS, false);
            mSingleClimatedata.putBoolean(Utils.IS_COMPLETED, false);
            mSingleClimate.putExtras(mSingleClimatedata);
            sendBroadcast(mSingleClimate);
        }
        if (preferences.getBoolean(Utils.IS_3WIDGET_ACTIVE)) {
            Intent mSingle3BatteryLevel = new Intent(Utils.APP3WIDGET_CLICK_LISTENER_CHARGE);
            Bundle mSingleClimatedata = new Bundle();
            mSingleClimatedata.putBoolean(Utils.IS_SUCCESS, false);
            mSingleClimatedata.putBoolean(Utils.IS_COMPLETED, false);
            mSingle3BatteryLevel.putExtras(mSingleClimatedata);
            sendBroadcast(mSingle3BatteryLevel);
        }

        if (preferences.getBoolean(Utils.IS_3WIDGET_ACTIVE)) {
            Intent mSingle3ClimateLevel = new Intent(Utils.APP3WIDGET_CLICK_LISTENER_CLIMATE);
            Bundle mSingleClimatedata = new Bundle();
            mSingleClimatedata.putBoolean(Utils.IS_SUCCESS, false);
            mSingleClimatedata.putBoolean(Utils.IS_COMPLETED, false);
            mSingle3ClimateLevel.putExtras(mSingleClimatedata);
            sendBroadcast(mSingle3ClimateLevel);

            Intent climate = new Intent(Utils.APP3WIDGET_CLICK_LISTENER_CLIMATE);
            climate.putExtras(mSingleClimatedata);
            sendBroadcast(climate);
        }
        // SQLCipher's native libraries must be loaded before the encrypted database is opened.
        SQLiteDatabase.loadLibs(BaseActivity.this);

        DatabaseHelper dbHelper = DatabaseHelper.getDBInstance(this);
        preferences = SecurePreferences.getInstance(BaseActivity.this);
        String userid = preferences.getString(Utils.USER_NAME);
        // Without a stored user name, no vehicles are looked up and no per-vehicle state is reset.
        if (userid != null && !TextUtils.isEmpty(userid)) {
            ArrayList<Vehicles> vehicleList = dbHelper.queryVehiclesList(userid);
            if (vehicleList.size() > 0) {
                for (Vehicles vehicle : vehicleList) {
                    updateWidgetsForVin(vehicle.getUvi());
                }
            }
        }
    }

    /**
     * Touches only VINs that have stored widget state. That state becomes a one-element JSON list
     * with the climate, charge and battery refresh animations off. When the four-button widget is
     * active, it also gets climate and climate-off broadcasts for this VIN, marked not success and
     * not completed.
     */
    void updateWidgetsForVin(String vin) {
        if (preferences.getString(vin) != null) {
            ArrayList<AppWidgetsAnimation> animateWidget = new ArrayList<>();
            AppWidgetsAnimation widgetAnimate = new AppWidgetsAnimation();
            widgetAnimate.setAnimateClimate(false);
            widgetAnimate.setAnimateCharge(false);
            widgetAnimate.setAnimateBatteryRefresh(false);
            animateWidget.add(widgetAnimate);
            preferences.put(vin, new Gson().toJson(animateWidget));
            if (preferences.getBoolean(Utils.IS_4WIDGET_ACTIVE)) {
                Intent climateWidget = new Intent(Utils.APP4WIDGET_LISTENER_CLIMATE);
                Bundle climatedata = new Bundle();
                climatedata.putString(Utils.VIN, vin);
                climatedata.putBoolean(Utils.IS_SUCCESS, false);
                climatedata.putBoolean(Utils.IS_COMPLETED, false);
                climateWidget.putExtras(climatedata);
                sendBroadcast(climateWidget);
                Intent climateOffWidget = new Intent(Utils.APP4WIDGET_LISTENER_CLIMATE_OFF);
                Bundle climateOfdata = new Bundle();
                climateOfdata.putString(Utils.VIN, vin);
                climateOfdata.putBoolean(Utils.IS_SUCCESS, false);
                climateOfdata.putBoolean(Utils.IS_COMPLETED, false);
                climateOffWidget.putExtras(climateOfdata);
                sendBroadcast(climateOffWidget);
            }
        }

    }

    /**
     * Goes through setFragment with the home tag, so the fragment is attached and added rather
     * than replacing; the Login argument carries existingUser.
     */
    public void navigateToHomeScreenFragment(String existingUser) {
        AppConstants.isFirstTimeLogin = true;
        Bundle data = new Bundle();
        data.putString("Login", existingUser);
        // set Fragmentclass Arguments
        Fragment fragobj = new HomeScreenFragmentNew();
        fragobj.setArguments(data);
        setFragment(fragobj, "HomeScreenFragmentNew");
    }

    /**
     * CLEAR_TOP finishes the screens above an existing login activity; unlike the logout tasks, it
     * keeps the rest of the task.
     */
    public void navigateToLoginScreen() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Picks the language code from the stored preference and applies it through LocaleHelper
     * before the platform handles the change. French gives fr; English, any other value or none
     * gives en, and for English the new configuration is also reset to defaults first.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
       String languagePreference=  preferences.getString(Utils.LANGUAGE);
       String languageValue="en";
       if ("English".equalsIgnoreCase(languagePreference)){
           languageValue="en";
           newConfig.setToDefaults();
       }
       else if ("French".equalsIgnoreCase(languagePreference)){
           languageValue="fr";
       }
        else {
           languageValue="en";
        }
        LocaleHelper.setLocale(getApplicationContext(),languageValue);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Setup order matters. Preferences load before adjustFontScale, which reads the language; font
     * scale and locale are set before setContentView so the first layout uses them; setContentView
     * comes before initViews; and initViews comes before anything that uses the drawer list or
     * toolbar views. mContext becomes this activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences =SecurePreferences.getInstance(this);
        adjustFontScale(this.getResources().getConfiguration());
        mContext = this;
        Config.setContext(this.getApplicationContext());
        fragmentManager = getSupportFragmentManager();
        preferences = SecurePreferences.getInstance(BaseActivity.this);
        hasSoftKey = ViewConfiguration.get(this.getApplicationContext()).hasPermanentMenuKey();
        componentInfo = getComponentName();
        setContentView(R.layout.activity_main);
        fetchWelcome();
        initViews();
        initFooterAndHeader();
        animateHambergerMenu();
        SlideToDown();
        showVehicleControl();
        mNavigationList.setOnItemClickListener(this);
        mLogoutManager = new LogoutManager(this);
        setHambergerMenuFullScreen();
        // Opening from the home or SVL fragment sets both static drawer flags; the drawer then
        // opens with its row animation, and the tap is reported.
        imgHamburgerMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = 0;
                if (getSupportFragmentManager().getFragments().size() > 0) {
                    index = getSupportFragmentManager().getFragments().size();

                    if (getSupportFragmentManager().getFragments().get((index > 0 ? index - 1 : index)) instanceof HomeScreenFragmentNew || (getSupportFragmentManager().getFragments().get((index > 0 ? index - 1 : index)) instanceof SVLFragment)) {
                        setHamburgerOpen(true);
                        setHambergerClicked(true);
                    }
                }

                drawerLayout.openDrawer(getDrawerParent(BaseActivity.this));
                getNavigationList(BaseActivity.this).startLayoutAnimation();
                analyticsData.actionTrack(getString(R.string.homescreen_bracket),
                        getString(R.string.button_global),
                        getString(R.string.global),
                        getString(R.string.homescreen_global_global_nav),
                        getString(R.string.button_tapped));
            }
        });
        // The extra logo sets the Utils hide-drawer flag and returns to the home screen.
        eLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.setShouldHideDrawerLayout(true);
                navigateToHomeScreen(BaseActivity.this);
            }
        });
        // Builds the widget name map after the resources and locale are set.
        setMapWidgetNames(mapWidgetNames);
    }

    /**
     * When a logout task has set isFinishApp, finish is also called here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AppUtils.dismissProgressDialog();
        if(AppConstants.isFinishApp)
            finish();
    }

    @Override
    public void onDrawerClosed(View drawerView) {

    }

    /**
     * Only drawer opening is reported, as a page state.
     */
    @Override
    public void onDrawerOpened(View drawerView) {
        analyticsData.startTrackStateYear(getResources().getString(R.string.global_nav),
                getResources().getString(R.string.global_nav));
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    /**
     * Handles a drawer row tap by the row's displayed title, compared with localized strings
     * ignoring case, so the titles must match the string resources. Most rows are skipped while
     * the application reports SVL status, and no row restarts the screen already showing.
     * Afterwards the drawer closes unless this is the home screen activity.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        NavigationDrawerAdapter.ViewHolder holder = (NavigationDrawerAdapter.ViewHolder) view.getTag();
        String item = holder.textTitle.getText().toString();
        ArrayList<String> mList = new ArrayList<String>();
        // Falls back to an empty list when the application has no subscribed list yet.
        if (((TorneVioApplication) getApplicationContext()).getSubscribedList() != null)
            mList = (ArrayList<String>) ((TorneVioApplication) getApplicationContext()).getSubscribedList();

        if (item != null) {
            if (item.equalsIgnoreCase(getString(R.string.charge))) {
                if (!((TorneVioApplication) getApplicationContext()).getSvlStatus()) {
                    if(!componentInfo.getClassName().contains("ChargingActivity"))
                    {
                        startActivity(new Intent(this, ChargingActivity.class));
                        analyticsData.actionTrack(getResources().getString(R.string.global_nav),
                                getResources().getString(R.string.button_gn_charge),
                                getResources().getString(R.string.chargesmall),
                                getResources().getString(R.string.global_nav_charge_charge_main),
                                getResources().getString(R.string.button_tapped));
                    }

                }
            } else if (item.equalsIgnoreCase(getString(R.string.climate_control_widget))) {
                if (!((TorneVioApplication) getApplicationContext()).getSvlStatus()) {
                    if(!componentInfo.getClassName().contains("ClimateActivity"))
                    {
                        analyticsData.actionTrack(getResources().getString(R.string.global_nav),
                                getResources().getString(R.string.button_gn_climate_control),
                                getResources().getString(R.string.climate_control),
                                getResources().getString(R.string.global_nav_climate_climate_main),
                                getResources().getString(R.string.button_tapped));
                        Intent intent = new Intent(this, ClimateActivity.class);
                        startActivity(intent);
                    }

                }
            }
            else if (item.equalsIgnoreCase(getString(R.string.car_controls))) {
                // Car controls need at least one of seven subscribed services in the list, or the
                // expiry message shows; the stored model year must also be 2018 for the dashboard
                // to open.
                if (!mList.contains(getString(R.string.vehicle_control_widget)) && !mList.contains(getString(R.string.valet_alert_widget)) && !mList.contains(getString(R.string.door_unlock_widget))
                        && !mList.contains(getString(R.string.door_lock_widget)) && !mList.contains(getString(R.string.boundary_alert_title)) && !mList.contains(getString(R.string.speed_alerts)) && !mList.contains(getString(R.string.curfew_alert_title))) {
                    AppUtils.showAPIError(BaseActivity.this, getResources().getString(R.string.widget_expiry));
                } else {
                    if (!preferences.getString("model_year").equalsIgnoreCase("2018")) {
                        AppUtils.showAPIError(BaseActivity.this, "Functionality available only for Model year 2018 vehicles.", "Info");
                    } else if (!((TorneVioApplication) getApplicationContext()).getSvlStatus()) {
                        if(!componentInfo.getClassName().contains("DashboardControlActivity"))
                        {
                            analyticsData.actionTrack(getResources().getString(R.string.global_nav),
                                    getResources().getString(R.string.button_gn_vehicle_control),
                                    getResources().getString(R.string.vehicle_control),
                                    getResources().getString(R.string.global_nav_vehicle_control_vehicle_control_main),
                                    getResources().getString(R.string.button_tapped));
                            Intent intent = new Intent(this, DashboardControlActivity.class);
                            startActivity(intent);
                        }
                    }
                }
            }
            else if (item.equalsIgnoreCase(getString(R.string.maps_navigation))) {
                if (!((TorneVioApplication) getApplicationContext()).getSvlStatus()) {
                    if (!componentInfo.getClassName().contains("MapsAndNavigationActivity")) {
                        analyticsData.actionTrack(getResources().getString(R.string.global_nav),
                                getResources().getString(R.string.button_gn_maps_navigation),
                                getResources().getString(R.string.maps_navigation_small),
                                getResources().getString(R.string.global_nav_maps_navigation_maps_navigation_main),
                                getResources().getString(R.string.button_tapped));

                        Intent intent = new Intent(this, MapsAndNavigationActivity.class);
                        startActivity(intent);
                    }
                }
            } else if (item.equalsIgnoreCase(getString(R.string.reports_activity_settings))) {
                if (!((TorneVioApplication) getApplicationContext()).getSvlStatus()) {
                    if (!componentInfo.getClassName().contains("ReportsAndActivity")) {
                        analyticsData.actionTrack(getResources().getString(R.string.global_nav),
                                getResources().getString(R.string.button_gn_reports_activity),
                                getResources().getString(R.string.reports_activity),
                                getResources().getString(R.string.global_nav_reports_activity_reports_activity_main),
                                getResources().getString(R.string.button_tapped));
                        Intent intent = new Intent(this, ReportsAndActivity.class);
                        startActivity(intent);
                    }
                }
            } else if (item.equalsIgnoreCase(getString(R.string.profile))) {
                // Profile opens even while SVL status is set.
                if (!componentInfo.getClassName().contains("ProfileActivity")) {
                    analyticsData.actionTrack(getResources().getString(R.string.global_nav),
                            getResources().getString(R.string.button_gn_profile),
                            getResources().getString(R.string.profile_small),
                            getResources().getString(R.string.global_nav_profile_profile_main),
                            getResources().getString(R.string.button_tapped));
                    Intent intent = new Intent(this, ProfileActivity.class);
                    startActivity(intent);
                }
            } else if (item.equalsIgnoreCase(getString(R.string.settings))) {
                if (!((TorneVioApplication) getApplicationContext()).getSvlStatus()) {
                    if (!componentInfo.getClassName().contains("SettingsActivity")) {
                        analyticsData.actionTrack(getResources().getString(R.string.global_nav),
                                getResources().getString(R.string.button_gn_settings),
                                getResources().getString(R.string.settings_small),
                                getResources().getString(R.string.global_nav_settings_settings_main),
                                getResources().getString(R.string.button_tapped));
                        Intent intent = new Intent(this, SettingsActivity.class);
                        startActivity(intent);
                    }
                }
            } else if (item.equalsIgnoreCase(getString(R.string.widget_manager))) {
                if (!((TorneVioApplication) getApplicationContext()).getSvlStatus()) {
                    if (!componentInfo.getClassName().contains("SettingsPage")) {
                        analyticsData.actionTrack(getResources().getString(R.string.global_nav),
                                getResources().getString(R.string.button_gn_widget_manager),
                                getResources().getString(R.string.widget_manager_small),
                                getResources().getString(R.string.global_nav_widget_manager_widget_manager_main),
                                getResources().getString(R.string.button_tapped));
                        Intent intent = new Intent(this, SettingsPage.class);
                        startActivity(intent);
                    }
                }
            } else if (item.equalsIgnoreCase(getString(R.string.help_grid))) {
                if (!((TorneVioApplication) getApplicationContext()).getSvlStatus()) {
                    if (!componentInfo.getClassName().contains("HelpandSupportActivity2")) {
                        analyticsData.actionTrack(getResources().getString(R.string.global_nav),
                                getResources().getString(R.string.button_gn_help_support),
                                getResources().getString(R.string.help_support),
                                getResources().getString(R.string.global_nav_help_support_help_support_main),
                                getResources().getString(R.string.button_tapped));
                        Intent intenthelpsupport = new Intent(this, HelpandSupportActivity2.class);
                        startActivity(intenthelpsupport);
                    }
                }
            } else if (item.equalsIgnoreCase(getString(R.string.home))) {
                // Home only reports the tap; no navigation happens here.
                analyticsData.actionTrack(getResources().getString(R.string.global_nav),
                        getResources().getString(R.string.button_gn_home),
                        getResources().getString(R.string.home_small),
                        getResources().getString(R.string.global_nav_home_home_main),
                        getResources().getString(R.string.button_tapped));
            } else if (item.equalsIgnoreCase(getString(R.string.logout_title))) {

                analyticsData.actionTrack(getResources().getString(R.string.global_nav),
                        getResources().getString(R.string.button_gn_logout),
                        getResources().getString(R.string.log_out),
                        getResources().getString(R.string.global_nav_logout_logout_main),
                        getResources().getString(R.string.button_tapped));
                // Outside demo mode, logout needs a connection. The Login flag in the shared login
                // preferences file is cleared at once, the register-user job is queued if flagged,
                // and LogoutTask starts 2 seconds later on the main thread. Offline, only a
                // network alert shows.
                if (!AppConstants.isDemoMode) {
                    if(AppUtils.isOnline(BaseActivity.this)){
                        SharedPreferences.Editor loginPrefsEditor = getApplicationContext().getSharedPreferences("NissanPrefs", 0).edit();
                        loginPrefsEditor.putBoolean("Login", false);
                        loginPrefsEditor.apply();
                        if (preferences.getBoolean(Utils.SXM_REGISTER_USER)) {
                            JobIntentService.enqueueWork(BaseActivity.this, PWSXMRegisterUserService.class, 301,
                                    new Intent(BaseActivity.this, PWSXMRegisterUserService.class));
                            try{
                                AppUtils.displayProgressDialog(mContext);
                            }catch (Exception e){

                            }


                        }
                        Handler delayHandler=new Handler();
                        delayHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                new LogoutTask().execute();
                            }
                        },2000);
                    }else{
                        AppUtils.showNetworkAlert(BaseActivity.this,getString(R.string.no_network_connection));
                    }

                } else {
                    // Demo logout skips the server: it clears the demo and empty-vehicle flags,
                    // tells the watch, resets widgets and opens login.
                    preferences.put(AppConstants.IS_DEMO,false);
                    AppConstants.isFirstTimeLogin = true;
                    preferences.put(Utils.ISEMPTY_VEHICLE, false);
                    ((TorneVioApplication) TorneVioApplication.mContext)
                            .sendMessageToWear(WearableServiceUtils.REQUEST_LOGOUT_PATH,
                                    WearableServiceUtils.EMPTY_STRING);
                    logoutFromWidgets();
                    Intent intent = new Intent(BaseActivity.this, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    BaseActivity.this.startActivity(intent);
                }
            }
        }
        // The home screen activity keeps its drawer state; every other screen closes the open side
        // after a tap.
        if (!componentInfo.getClassName().contains("HomeScreenActivity")) {
            if (drawerLayout.isDrawerOpen(Gravity.START) || drawerLayout.isDrawerOpen(Gravity.END)) {
                if (drawerLayout.isDrawerOpen(Gravity.START))
                    drawerLayout.closeDrawer(Gravity.START);
                else
                    drawerLayout.closeDrawer(Gravity.END);
            }
        }
    }

    @Override
    public void onOk() {

    }

    @Override
    public void onRestart() {
        super.onRestart();
        adjustFontScale(getResources().getConfiguration());
    }

    /**
     * Installs a new in-memory cookie manager that accepts all cookies as the process-wide
     * default; cookies held by the previous default handler are no longer used.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        CookieManager manager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
        CookieHandler.setDefault(manager);
    }


    /**
     * Works like the menu button: it sets the static flags when the home or SVL fragment is on
     * top, opens the drawer, starts the row animation and reports the tap.
     */
    public void openNavigationDrawer() {
        int index = 0;
        if (getSupportFragmentManager().getFragments().size() > 0) {
            index = getSupportFragmentManager().getFragments().size();
            if (getSupportFragmentManager().getFragments().get((index > 0 ? index - 1 : index)) instanceof HomeScreenFragmentNew || (getSupportFragmentManager().getFragments().get((index > 0 ? index - 1 : index)) instanceof SVLFragment)) {
                hamburgerOpen = true;
                hambergerClicked = true;
            }
        }

        drawerLayout.openDrawer(mDrawerParent);
        mNavigationList.startLayoutAnimation();
        analyticsData.actionTrack(getString(R.string.homescreen_bracket),
                getString(R.string.button_global),
                getString(R.string.global),
                getString(R.string.homescreen_global_global_nav),
                getString(R.string.button_tapped));  }

    /**
     * Turns a vehicle's subscriptions into a map from upper-cased service names to days left,
     * stores that map on the application object and derives the subscribed car control list from
     * it. The plan used is the first of five plan names found, in priority order, or else the last
     * entry, and every service of that plan gets the same day count. An empty or missing list
     * marks the user unsubscribed and stores an empty map.
     */
    public HashMap<String, Integer> parseSubscriptionList(Vehicles vehicleObj) {
        setMapWidgetNames(mapWidgetNames);
        HashMap<String, Integer> mapServiceList = new HashMap<>();
        HashMap<String, String> mapWidgetMatchingValues = getMapWidgetNames();
        if (vehicleObj != null && vehicleObj.getSubcriptionList() != null && !vehicleObj.getSubcriptionList().isEmpty()) {
            ArrayList<Subscription> subList = (ArrayList<Subscription>) vehicleObj.getSubcriptionList();
            boolean hasserviceAvailable = false;
            // Each lookup runs only if the ones before it failed, so the higher plan wins when a
            // vehicle has several.
            hasserviceAvailable = getSubscriptionData("NissanConnect Services Premium Plus", subList);
            if (!hasserviceAvailable)
                hasserviceAvailable = getSubscriptionData("NissanConnect Services Premium", subList);
            if (!hasserviceAvailable)
                hasserviceAvailable = getSubscriptionData("NissanConnect Services Select", subList);
            if (!hasserviceAvailable)
                hasserviceAvailable = getSubscriptionData("Nissan Pre-RDR Services", subList);
            if (!hasserviceAvailable)
                hasserviceAvailable = getSubscriptionData("Select", subList);

            Subscription subObj = subList.get(index);
            if (subObj != null) {
                // Without remaining days, the plan adds no services and the subscribed flag keeps
                // its earlier value.
                if (subObj.getSubscriptionRemainingDays() != null) {
                    // Days are counted from today to the end date and floored at 0. Example: a
                    // plan ending 45 days from now gives 45 and marks the user subscribed; one
                    // that ended last week gives 0 and marks them unsubscribed.
                    int enrolleExpiryDays = Integer.parseInt(getDaysBetween(subObj.getSubscriptionStartDate()
                            , subObj.getSubscriptionEndDate()));
                    if (enrolleExpiryDays > 0)
                        setUserSubscribed(true);
                    else
                        setUserSubscribed(false);
                    int expiryValue = Integer.parseInt(getDaysBetween(subObj.getSubscriptionStartDate()
                            , subObj.getSubscriptionEndDate()));
                    if (subObj.getProduct() != null) {
                        if (subObj.getProduct().getServices() != null) {
                            String[] marketingName = subObj.getProduct().getServices();
                            for (int i = 0; i <= marketingName.length - 1; i++) {
                                // A known name becomes its localized widget title in upper case,
                                // the combined door lock name gets a fixed key, and any other name
                                // is kept in upper case.
                                if (mapWidgetMatchingValues.containsKey(marketingName[i])) {
                                    mapServiceList.put(mapWidgetMatchingValues.get(marketingName[i]).toUpperCase(), expiryValue);
                                } else if (marketingName[i].toUpperCase().equalsIgnoreCase("Remote Door Lock/Unlock")) {
                                    mapServiceList.put("REMOTE DOOR LOCk", expiryValue);
                                } else
                                    mapServiceList.put(marketingName[i].toUpperCase(), expiryValue);
                            }
                        }

                    }
                }
            }
        } else {
            setUserSubscribed(false);
        }
        ((TorneVioApplication) getApplicationContext()).setExpiryMap(mapServiceList);
        Set set1 = ((TorneVioApplication) getApplicationContext()).getExpiryMap().keySet();
        String[] carControlsubscription;
        // The car control names come from the English list only when the stored language is
        // English; any other value uses the French list.
        if (preferences.getString(Utils.LANGUAGE).equalsIgnoreCase("English")) {
            carControlsubscription = Utils.englishCarControlsubscriptionList;
        } else {
            carControlsubscription = Utils.frenchCarControlsubscriptionList;
        }
        // filterNeededSubscribedList never returns null, so the application's list is always
        // replaced.
        if (filterNeededSubscribedList(carControlsubscription, set1) != null)
            ((TorneVioApplication) getApplicationContext()).setSubscribedList(filterNeededSubscribedList(carControlsubscription, set1));
        return mapServiceList;
    }


    /**
     * Copies each vehicle's uvi value into a JSON array at the same position and stores the array
     * on the application. An entry whose uvi cannot be read is printed, and its position stays
     * empty, or becomes null once a later entry is added.
     */
    public void prepareVINArray(JSONArray responseVehicleList) {
        JSONArray vinArrayList = new JSONArray();
        ArrayList<String> vinList = new ArrayList<String>();
        for (int j = 0; j < responseVehicleList.length(); j++) {
            try {
                vinArrayList.put(j, responseVehicleList.optJSONObject(j).getString("uvi").toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ((TorneVioApplication) getApplicationContext()).setVINArray(vinArrayList);
    }

    /**
     * Gives the toolbar the top background image and white title text, keeping its current height.
     */
    public void provideAppBarBackground() {
        mToolBar.setBackgroundResource(R.drawable.ic_bg_top);
        mTitle.setTextColor(getResources().getColor(android.R.color.white));
    }

    /**
     * Works like provideAppBarBackground but also fixes the toolbar height at 200 px.
     */
    public void provideBlueBarBackground() {
        mToolBar.setBackgroundResource(R.drawable.ic_bg_top);
        mToolBar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
        mTitle.setTextColor(getResources().getColor(android.R.color.white));
    }

    /**
     * Loads the SQLCipher native libraries before opening the database, then returns its vehicle
     * list.
     */
    public ArrayList<String> queryVehicleList() {
        SQLiteDatabase.loadLibs(BaseActivity.this);

        DatabaseHelper dbHelper = DatabaseHelper.getDBInstance(this);
        return dbHelper.queryVehicleList();
    }

    /**
     * Restores the full drawer list, car controls included, under a new adapter.
     */
    public void refreshHamburgerMenu() {
        baseGridItems = getResources().getStringArray(R.array.base_grid_items);
        navigationAdapter = new NavigationDrawerAdapter(this, baseGridItems, gridIcons);
        mNavigationList.setAdapter(navigationAdapter);
    }

    /**
     * Counts whole days from today at midnight to mEndDate, both read as yyyy-MM-dd; today is
     * formatted and parsed back to drop the time of day, and the conversion truncates. An end date
     * ten days ahead gives 10, today gives 0, and a past date gives 0 because negative results are
     * replaced. On a parse failure the result is an empty string.
     */
    public String getDaysBetween(String mStartDate, String mEndDate) {
        String numberOfDays = "";
        Date dateAfter;
        Date today = new GregorianCalendar().getTime();
        SimpleDateFormat sdfSource = new SimpleDateFormat("yyyy-MM-dd");
        String todayDate = sdfSource.format(today);

        try {
            Date dateBefore = sdfSource.parse(todayDate);
            dateAfter = sdfSource.parse(mEndDate);


            long difference = dateAfter.getTime() - dateBefore.getTime();
            numberOfDays = String.valueOf(TimeUnit.DAYS.convert(difference, TimeUnit.MILLISECONDS));

            System.out.println("Days: " + TimeUnit.DAYS.convert(difference,
                    TimeUnit.MILLISECONDS));

        } catch (ParseException e) {

            e.printStackTrace();
        }
        if (numberOfDays.contains("-")) {
            return String.valueOf(0);
        } else
            return numberOfDays;
    }

    /**
     * Stores isFirstTime as true, which checkIfFirstTime then reports as false; commit writes
     * synchronously.
     */
    public void saveFirstTimeEntryInPrefs() {
        SharedPreferences loginPrefs = getApplicationContext()
                .getSharedPreferences("NissanPrefs", 0);
        SharedPreferences.Editor prefsEditor = loginPrefs.edit();
        prefsEditor.putBoolean(getString(R.string.isFirstTime), true);
        prefsEditor.commit();
    }

    /**
     * Saves the terms version synchronously with commit; checkTermVersion reads it back.
     */
    public void saveTermsVersionInPrefs(String version) {
        SharedPreferences loginPrefs = getApplicationContext()
                .getSharedPreferences("NissanPrefs", 0);
        SharedPreferences.Editor prefsEditor = loginPrefs.edit();
        prefsEditor.putString(getString(R.string.terms_version), version);
        prefsEditor.commit();
    }

    /**
     * Limits the title to one line and ends overflowing text with an ellipsis.
     */
    public void setEllipsis() {
        mTitle = findViewById(R.id.title);
        mTitle.setSingleLine(false);
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        mTitle.setLines(1);
    }

    /**
     * Sends MSG_SHOW_PROGRESS, so it can be called off the main thread; the dialog shows when
     * mHandler processes the message.
     */
    public void showProgress() {
        Message message = new Message();
        message.what = MSG_SHOW_PROGRESS;
        mHandler.sendMessage(message);
    }

    /**
     * Shows a non-cancelable dialog with messageValue and dismisses it 3 seconds later. The
     * delayed dismiss reads progressDialogObj when it fires, so a second call within that time
     * replaces the dialog the first timer will close.
     */
    public void showProgressForDemo(String messageValue) {
        progressDialogObj = new ProgressDialog(this);
        progressDialogObj.setMessage(AppUtils.formatString(messageValue, BaseActivity.this));
        progressDialogObj.setCancelable(false);
        progressDialogObj.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getProgressDialogObj(BaseActivity.this).dismiss();
            }
        }, 3000);
    }

    /**
     * Starts a method trace file named Trace- plus the current time in 12-hour form;
     * stopMethodTracing ends it.
     */
    public void startMethodTracing() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd_MM_yyyy_hh_mm_ss");
        Debug.startMethodTracing("Trace-" + sdf.format(new Date()));
    }

    /**
     * Removes every pending message and callback on mHandler, which stops queued progress changes
     * and any frame animation that is running.
     */
    public void stopHandler() {
        mHandler.removeCallbacksAndMessages(null);
    }

    public void stopMethodTracing() {
        Debug.stopMethodTracing();
    }

    /**
     * Restores the full drawer list, car controls included; onCreate calls this to fill the drawer
     * the first time.
     */
    public void showVehicleControl() {
        baseGridItems = getResources().getStringArray(R.array.base_grid_items);
        navigationAdapter = new NavigationDrawerAdapter(this, baseGridItems, gridIcons);
        mNavigationList.setAdapter(navigationAdapter);
    }

    /**
     * below method is to inflate the layout based on layout id passed
     * @param layoutResourceId
     */
    public void inflateLayout(int layoutResourceId){
        // Inflating with fragmentHolder as the root attaches the new views to it. fragmentHolder
        // is set in initViews, so this must run after onCreate.
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(layoutResourceId, fragmentHolder);
    }
}
