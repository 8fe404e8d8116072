/*
 * Settings screen where the user picks a country and a language from two spinners, plus static
 * helpers that refresh the home-screen widget receivers. onCreateView fills both spinners from the
 * stored COUNTRY and LANGUAGE preferences. The spinner listeners record the picks in pos and
 * posLang. The done button in the host activity's app bar saves the picks, sends the language to
 * the wearable, opens the home screen and calls resetWidgetUI. resetWidgetUI clears the animation
 * flags stored under each of the user's vehicles and then calls UpdateWidgetsUI, which swaps in a
 * fresh receiver for each active widget and broadcasts its state. The receivers live in static
 * fields shared by every instance, and onDestroy unregisters them.
 */
package com.ralrovex.android.nissan_NCI.Settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan_NCI.AppConstants;
import com.ralrovex.android.nissan_NCI.BaseActivity;
import com.ralrovex.android.nissan_NCI.Database.DatabaseHelper;
import com.ralrovex.android.nissan_NCI.FourButtonWidgets.FourButtonWidget;
import com.ralrovex.android.nissan_NCI.FourButtonWidgets.ThreeButtonWidget;
import com.ralrovex.android.nissan_NCI.HomeScreen.HomeScreenActivity;
import com.ralrovex.android.nissan_NCI.TorneVioApplication;
import com.ralrovex.android.nissan_NCI.Objects.AppWidgetsAnimation;
import com.ralrovex.android.nissan_NCI.Objects.Vehicles;
import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.SingleButtonWidget.BatteryPercentage;
import com.ralrovex.android.nissan_NCI.SingleButtonWidget.ClimateON;
import com.ralrovex.android.nissan_NCI.SingleButtonWidget.DoorLock;
import com.ralrovex.android.nissan_NCI.SingleButtonWidget.MycarFinder;
import com.ralrovex.android.nissan_NCI.Utilities.WearableServiceUtils;
import com.ralrovex.android.nissan_NCI.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

public class LanguageAndInputFragment extends Fragment implements View.OnClickListener {
    /**
     * Spinner entries: a position from either listener indexes straight into these arrays, so
     * their order must match the adapters built in populateSpinner.
     */
    public String[] countries = {"United States", "Canada"};
    /**
     * The second entry is displayed as "Français" but stored as "French"; the language listener
     * and populateSpinner translate between the two forms.
     */
    public String[] languages = {"English", "Français"};
    private Spinner mCountrySpinner;
    private Spinner mLanguageSpinner;
    private TextView countryTitle;
    private TextView languageTitle;
    private TextView mDoneText;
    /**
     * Country picked in the country spinner; it is written to the COUNTRY preference when done is
     * pressed.
     */
    private String pos;
    private SettingsActivity mSettingsActivity;
    private LinearLayout countrySpinnerLinearLayout;
    /**
     * Indexes that populateSpinner sets from the stored preferences and onCreateView then applies;
     * on a fresh fragment each stays 0, the first entry, when no stored value matches.
     */
    private int countrySpinnerPosition = 0;
    private int langSpinnerPosition = 0;
    public CustomAdapter countryAdapter, languageAdapter;

    /**
     * Static, so UpdateWidgetsUI, resetWidgetUI and onDestroy reach the same receiver objects
     * without a fragment instance; each is null until its widget is first refreshed.
     */
    private static FourButtonWidget fourButtonWidget;
    private static ThreeButtonWidget threeButtonWidget;
    private static MycarFinder mycarFinder;
    private static DoorLock doorLock;
    private static ClimateON climateON;
    private static BatteryPercentage batteryPercentage;
    private SecurePreferences preferences;

    /**
     * Acts only on the widget types whose active flag is set in preferences. For each one, it
     * unregisters the previous receiver, registers a new one for that widget's actions as not
     * exported, and then broadcasts to it. Every main broadcast carries the logged-in flag. Widget
     * types with climate or charge actions first receive those actions with IS_SUCCESS and
     * IS_COMPLETED false. With no flags set, the method registers and sends nothing.
     */
    public static void UpdateWidgetsUI(Context context) {
        SecurePreferences securePreferences = SecurePreferences.getInstance(context);

        Bundle data = new Bundle();
        data.putBoolean(Utils.IS_APP_LOGGED, securePreferences.getBoolean(Utils.IS_APP_LOGGED));

        // Unregistering before replacing keeps the old receiver from staying registered beside the
        // new one, where it would also handle every later broadcast.
        if (securePreferences.getBoolean(Utils.IS_4WIDGET_ACTIVE)) {
            unregisterQuietly(context, fourButtonWidget);
            fourButtonWidget = new FourButtonWidget();
            IntentFilter filterFour = new IntentFilter();
            filterFour.addAction(Utils.APP4WIDGET_LISTENER);
            context.registerReceiver(fourButtonWidget, filterFour, Context.RECEIVER_NOT_EXPORTED);
            // Sent after registration, so the receiver just registered is listening for it.
            Intent fourWidgetIntent = new Intent(Utils.APP4WIDGET_LISTENER);
            fourWidgetIntent.putExtras(data);
            context.sendBroadcast(fourWidgetIntent);
        }

        if (securePreferences.getBoolean(Utils.IS_3WIDGET_ACTIVE)) {
            unregisterQuietly(context, threeButtonWidget);
            threeButtonWidget = new ThreeButtonWidget();
            IntentFilter filterThree = new IntentFilter();
            filterThree.addAction(Utils.APP3WIDGET_LISTENER);
            filterThree.addAction(Utils.APP3WIDGET_CLICK_LISTENER_CLIMATE);
            filterThree.addAction(Utils.APP3WIDGET_CLICK_LISTENER_CLIMATE_OFF);
            filterThree.addAction(Utils.APP3WIDGET_CLICK_LISTENER_CHARGE);
            context.registerReceiver(threeButtonWidget, filterThree, Context.RECEIVER_NOT_EXPORTED);
            // Climate, climate-off and charge are reset to not successful and not completed before
            // the main three-button broadcast that carries the login flag.
            Intent climateWidgetIntent = new Intent(Utils.APP3WIDGET_CLICK_LISTENER_CLIMATE);
            Bundle climateData = new Bundle();
            climateData.putBoolean(Utils.IS_SUCCESS, false);
            climateData.putBoolean(Utils.IS_COMPLETED, false);
            climateWidgetIntent.putExtras(climateData);
            context.sendBroadcast(climateWidgetIntent);

            Intent climateOffWidgetIntent = new Intent(Utils.APP3WIDGET_CLICK_LISTENER_CLIMATE_OFF);
            // The same not-successful, not-completed bundle is reused for the climate-off action.
            climateOffWidgetIntent.putExtras(climateData);
            context.sendBroadcast(climateOffWidgetIntent);

            Intent chargeWidgetIntent = new Intent(Utils.APP3WIDGET_CLICK_LISTENER_CHARGE);
            Bundle chargeData = new Bundle();
            chargeData.putBoolean(Utils.IS_SUCCESS, false);
            chargeData.putBoolean(Utils.IS_COMPLETED, false);
            chargeWidgetIntent.putExtras(chargeData);
            context.sendBroadcast(chargeWidgetIntent);

            Intent threeWidgetIntent = new Intent(Utils.APP3WIDGET_LISTENER);
            threeWidgetIntent.putExtras(data);
            context.sendBroadcast(threeWidgetIntent);
        }

        if (securePreferences.getBoolean(Utils.IS_SINGLE_BATTERY_WIDGET_ACTIVE)) {
            unregisterQuietly(context, batteryPercentage);
            batteryPercentage = new BatteryPercentage();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Utils.SINGLE_BATTERY_WIDGET_LISTENER);
            context.registerReceiver(batteryPercentage, filter, Context.RECEIVER_NOT_EXPORTED);
            // Named like the four-button intent, but it targets the single battery widget action.
            Intent fourWidgetIntent = new Intent(Utils.SINGLE_BATTERY_WIDGET_LISTENER);
            fourWidgetIntent.putExtras(data);
            context.sendBroadcast(fourWidgetIntent);

        }

        if (securePreferences.getBoolean(Utils.IS_SINGLE_CLIMATE_WIDGET_ACTIVE)) {
            unregisterQuietly(context, climateON);
            climateON = new ClimateON();
            IntentFilter filterclimate = new IntentFilter();
            filterclimate.addAction(Utils.APP_SINGLE_WIDGET_LISTENER_CLIMATE);
            filterclimate.addAction(Utils.APP_SINGLE_WIDGET_CLIMATE_ACTION);
            context.registerReceiver(climateON, filterclimate, Context.RECEIVER_NOT_EXPORTED);
            // The climate action state is reset before the listener broadcast that carries the
            // login flag.
            Intent climateWidgetIntent = new Intent(Utils.APP_SINGLE_WIDGET_CLIMATE_ACTION);
            Bundle climateData = new Bundle();
            climateData.putBoolean(Utils.IS_SUCCESS, false);
            climateData.putBoolean(Utils.IS_COMPLETED, false);
            climateWidgetIntent.putExtras(climateData);
            context.sendBroadcast(climateWidgetIntent);

            Intent singleClimateAppWidgetIntent = new Intent(Utils.APP_SINGLE_WIDGET_LISTENER_CLIMATE);
            singleClimateAppWidgetIntent.putExtras(data);
            context.sendBroadcast(singleClimateAppWidgetIntent);
        }

        if (securePreferences.getBoolean(Utils.IS_SINGLE_DOORLOCK_WIDGET_ACTIVE)) {
            unregisterQuietly(context, doorLock);
            doorLock = new DoorLock();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Utils.APP_SINGLE_WIDGET_LISTENER_DOOR_LOCK);
            context.registerReceiver(doorLock, filter, Context.RECEIVER_NOT_EXPORTED);
            Intent singleDoorLockAppWidgetIntent = new Intent(Utils.APP_SINGLE_WIDGET_LISTENER_DOOR_LOCK);
            singleDoorLockAppWidgetIntent.putExtras(data);
            context.sendBroadcast(singleDoorLockAppWidgetIntent);

        }

        if (securePreferences.getBoolean(Utils.IS_SINGLE_MYCARFINDER_WIDGET_ACTIVE)) {
            unregisterQuietly(context, mycarFinder);
            mycarFinder = new MycarFinder();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Utils.APP_SINGLE_WIDGET_LISTENER_MYCARFINDER);
            context.registerReceiver(mycarFinder, filter, Context.RECEIVER_NOT_EXPORTED);
            Intent singleMyCarFinderAppWidgetIntent = new Intent(Utils.APP_SINGLE_WIDGET_LISTENER_MYCARFINDER);
            singleMyCarFinderAppWidgetIntent.putExtras(data);
            context.sendBroadcast(singleMyCarFinderAppWidgetIntent);
        }

    }

    /**
     * Does nothing for a receiver that was never created. Any exception thrown by
     * unregisterReceiver is printed and swallowed, so the caller goes on with its next receiver.
     */
    private static void unregisterQuietly(Context context, BroadcastReceiver receiver) {
        if (receiver == null) {
            return;
        }
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int getSpinnerItemPosition(Spinner spinner, String value) {
        return 0;
    }

    /**
     * Loads the SQLCipher native libraries, which must happen before the database helper opens its
     * encrypted database. It then resets the stored widget state for every vehicle of the stored
     * user name and refreshes all active widgets.
     */
    public static void resetWidgetUI(Context context, SecurePreferences securePreferences) {
        SQLiteDatabase.loadLibs(context);

        DatabaseHelper databaseHelper = DatabaseHelper.getDBInstance(context);
        SecurePreferences preferences = SecurePreferences.getInstance(context);

        String username = preferences.getString(Utils.USER_NAME);
        // With no stored user name, no vehicle is reset, but UpdateWidgetsUI still runs.
        if (username != null && !TextUtils.isEmpty(username)) {
            ArrayList<Vehicles> vehicles = databaseHelper.queryVehiclesList(username);
            // An empty vehicle list skips the loop; each vehicle's VIN comes from getUvi.
            if (vehicles.size() > 0) {
                for (Vehicles vehicle : vehicles) {
                    resetWidgetPreferences(vehicle.getUvi(), preferences, context);
                }
            }
        }

        LanguageAndInputFragment.UpdateWidgetsUI(context);

    }

    /**
     * Acts only when something is already stored under the VIN key. It replaces that value with a
     * one-element list whose climate, charge and battery-refresh animation flags are all false,
     * serialized with Gson. If the four-button widget is active, it then broadcasts the climate,
     * charge, battery-refresh and climate-off actions for that VIN, each with IS_SUCCESS and
     * IS_COMPLETED false.
     */
    private static void resetWidgetPreferences(String vin, SecurePreferences preferences, Context context) {
        if (preferences.getString(vin) != null) {

            ArrayList<AppWidgetsAnimation> animation = new ArrayList<>();
            AppWidgetsAnimation appWidgetsAnimation = new AppWidgetsAnimation();
            appWidgetsAnimation.setAnimateClimate(false);
            appWidgetsAnimation.setAnimateCharge(false);
            appWidgetsAnimation.setAnimateBatteryRefresh(false);
            animation.add(appWidgetsAnimation);
            preferences.put(vin, new Gson().toJson(animation));


            if (preferences.getBoolean(Utils.IS_4WIDGET_ACTIVE)) {
                FourButtonWidget fourButtonWidget = new FourButtonWidget();
                IntentFilter filter = new IntentFilter();
                filter.addAction(Utils.APP4WIDGET_LISTENER_CLIMATE);
                filter.addAction(Utils.APP4WIDGET_LISTENER_CLIMATE_OFF);
                filter.addAction(Utils.APP4WIDGET_LISTENER_CHARGE);
                filter.addAction(Utils.APP4WIDGET_LISTENER_BATTERY_REFRESH);
                // Each bundle carries the VIN, so the receiver can tell which vehicle's state is
                // being reset.
                Intent climateWidgetIntent = new Intent(Utils.APP4WIDGET_LISTENER_CLIMATE);
                Bundle climateData = new Bundle();
                climateData.putString(Utils.VIN, vin);
                climateData.putBoolean(Utils.IS_SUCCESS, false);
                climateData.putBoolean(Utils.IS_COMPLETED, false);
                climateWidgetIntent.putExtras(climateData);
                context.sendBroadcast(climateWidgetIntent);


                Intent chargeWidgetIntent = new Intent(Utils.APP4WIDGET_LISTENER_CHARGE);
                Bundle chargeData = new Bundle();
                chargeData.putString(Utils.VIN, vin);
                chargeData.putBoolean(Utils.IS_SUCCESS, false);
                chargeData.putBoolean(Utils.IS_COMPLETED, false);
                chargeWidgetIntent.putExtras(chargeData);
                context.sendBroadcast(chargeWidgetIntent);

                Intent batteryRefreshWidgetIntent = new Intent(Utils.APP4WIDGET_LISTENER_BATTERY_REFRESH);
                Bundle batteryRefreshData = new Bundle();
                batteryRefreshData.putString(Utils.VIN, vin);
                batteryRefreshData.putBoolean(Utils.IS_SUCCESS, false);
                batteryRefreshData.putBoolean(Utils.IS_COMPLETED, false);
                batteryRefreshWidgetIntent.putExtras(batteryRefreshData);
                context.sendBroadcast(batteryRefreshWidgetIntent);


                Intent updateClimateOffUI = new Intent(Utils.APP4WIDGET_LISTENER_CLIMATE_OFF);
                Bundle climateOffData = new Bundle();
                climateOffData.putString(Utils.VIN, vin);
                climateOffData.putBoolean(Utils.IS_SUCCESS, false);
                climateOffData.putBoolean(Utils.IS_COMPLETED, false);
                updateClimateOffUI.putExtras(climateOffData);
                context.sendBroadcast(updateClimateOffUI);
            }
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Casts the host to SettingsActivity, so attaching this fragment to any other activity
        // throws ClassCastException; the font scale is adjusted from the current configuration as
        // soon as the fragment attaches.
        mSettingsActivity = (SettingsActivity) context;
        Configuration configuration = context.getResources().getConfiguration();
        mSettingsActivity.adjustFontScale(configuration);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container.
        View view = inflater.inflate(R.layout.language_and_input_fragment, container, false);

        countryTitle = view.findViewById(R.id.country_title);
        languageTitle = view.findViewById(R.id.language_title);
        mCountrySpinner = view.findViewById(R.id.country_spinner);
        mLanguageSpinner = view.findViewById(R.id.language_spinner);
        countrySpinnerLinearLayout = view.findViewById(R.id.country_spinner_top_ll);
        preferences = SecurePreferences.getInstance(getActivity());

        // The done button belongs to the host activity's layout, not to this fragment's view, so
        // it is looked up on the activity.
        mDoneText = ((BaseActivity) getActivity()).findViewById(R.id.done);
        mDoneText.setOnClickListener(this);

        mCountrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Any call to this listener, whether from a user tap or from a programmatic
                // setSelection, marks the screen as changed.
                selectionChanged = true;
                pos = countries[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mLanguageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // shouldIgnoreSelection is set true just before the initial setSelection calls.
                // The next call to this listener therefore skips flagging a language change on the
                // application and clears the flag, and only later calls set it.
                if (!shouldIgnoreSelection && mSettingsActivity != null && isAdded()) {
                    ((TorneVioApplication) mSettingsActivity.getApplicationContext()).setHasLanguageChanged(true);
                }

                shouldIgnoreSelection = false;

                selectionChanged = true;

                // "Français" is stored as "French", the form that populateSpinner and
                // PinResetActivity match; "English" is stored as shown.
                String token = "French";
                if (languages[position].equalsIgnoreCase("Français")) {
                    posLang = token;
                } else {
                    posLang = languages[position];
                }

                // When countlang is nonzero, this finishes the settings activity and relaunches
                // its own intent with a "locale" extra and the single-top flag.
                if (countlang != 0) {
                    Intent intent = mSettingsActivity.getIntent();
                    intent.putExtra("locale", "localization");
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    mSettingsActivity.finish();
                    startActivity(intent);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // populateSpinner must run before the setSelection calls, because it sets both adapters
        // and computes both positions from preferences.
        setFont();
        populateSpinner();
        shouldIgnoreSelection = true;
        mCountrySpinner.setSelection(countrySpinnerPosition);
        mLanguageSpinner.setSelection(langSpinnerPosition);

        ((SettingsActivity) getActivity())
                .initAppBar(
                        true
                        , false
                        , false
                        , true
                        , false
                        , false);

        ((SettingsActivity) getActivity()).setTitle(getString(R.string.language_input_title));

        return view;
    }

    /**
     * Guards the language listener's first call after setup, which the listener clears.
     */
    private boolean shouldIgnoreSelection = false;
    private int countlang = 0;
    /**
     * Set by either spinner listener; onClick saves only when this is true.
     */
    public boolean selectionChanged = false;

    /**
     * Language value to store: "English" or "French".
     */
    private String posLang;


    private void setFont() {
        // The font is loaded from the app's assets, through the host activity's asset manager.
        Typeface typeface = Typeface.createFromAsset(mSettingsActivity.getAssets(),
                "fonts/nissanproreg-webfont.ttf");

        countryTitle.setTypeface(typeface);
        languageTitle.setTypeface(typeface);

    }

    /**
     * Creates both adapters and finds the stored country and language in the arrays, ignoring
     * case, with a stored "French" matched against "Français". For example, a stored "french"
     * gives language position 1. A stored value that is not in an array leaves that position
     * unchanged.
     */
    public void populateSpinner() {
        int i;

        countryAdapter = new CustomAdapter(getContext(), countries);
        // Drop-down width and offsets are raw pixel values.
        mCountrySpinner.setDropDownWidth(1200);
        mCountrySpinner.setDropDownVerticalOffset(160);
        mCountrySpinner.setDropDownHorizontalOffset(3);

        if (preferences.getString(Utils.COUNTRY) != null) {
            for (i = 0; i < countries.length; i++) {
                if (countries[i].equalsIgnoreCase(preferences.getString(Utils.COUNTRY))) {
                    countrySpinnerPosition = i;
                    break;
                }
            }
        }

        mCountrySpinner.setAdapter(countryAdapter);

        languageAdapter = new CustomAdapter(getContext(), languages);
        mLanguageSpinner.setDropDownWidth(1200);
        mLanguageSpinner.setDropDownVerticalOffset(160);
        mLanguageSpinner.setDropDownHorizontalOffset(3);


        if (preferences.getString(Utils.LANGUAGE) != null) {
            for (i = 0; i < languages.length; i++) {
                String language = preferences.getString(Utils.LANGUAGE).equalsIgnoreCase("French") ? "Français" : preferences.getString(Utils.LANGUAGE);
                if (languages[i].equalsIgnoreCase(language)) {
                    langSpinnerPosition = i;
                    break;
                }
            }
        }

        mLanguageSpinner.setAdapter(languageAdapter);

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.done) {


            // Saves both picks and sends the language to the wearable. It then opens the home
            // screen with the stored login data and refreshes the widgets. When nothing changed,
            // the done button is made unclickable instead.
            if (selectionChanged) {

                Utils.isSettingsChanged = true;
                AppConstants.isFinishApp = false;
                // The language is stored as "English" or "French", and the country as its
                // displayed name.
                preferences.put(Utils.LANGUAGE, posLang);
                preferences.put(Utils.COUNTRY, pos);

                StringBuilder temp = new StringBuilder();
                temp.append("country:").append(pos).append(" language:").append(posLang);

                ((TorneVioApplication) TorneVioApplication.mContext).sendMessageToWear(WearableServiceUtils.REQUEST_LANGUAGE_CHANGE_PATH, posLang);

                mDoneText.setClickable(true);
                Intent intent = new Intent(getContext(), HomeScreenActivity.class);
                intent.putExtra("Login", preferences.getString(Utils.LOGIN_DATA));
                startActivity(intent);
                resetWidgetUI(getContext(), preferences);

            } else {
                mDoneText.setClickable(false);
            }
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // unregisterQuietly skips a receiver never made and logs one not registered on this
        // context, so one failure does not stop the others.
        unregisterQuietly(mSettingsActivity, fourButtonWidget);
        unregisterQuietly(mSettingsActivity, threeButtonWidget);
        unregisterQuietly(mSettingsActivity, mycarFinder);
        unregisterQuietly(mSettingsActivity, doorLock);
        unregisterQuietly(mSettingsActivity, climateON);
        unregisterQuietly(mSettingsActivity, batteryPercentage);

    }

}
