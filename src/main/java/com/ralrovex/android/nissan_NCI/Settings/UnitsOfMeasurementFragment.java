/*
 * Shows distance, temperature and weight unit choices in three spinners and saves them only when
 * the activity's done button is clicked. onCreateView binds the views, picks default positions
 * from the stored country and attaches listeners that record the pending units and a changed flag.
 * populateSpinner then fills the spinners, using French labels for distance and weight unless the
 * language is English, and moves each spinner to its stored unit. onClick stores the units under
 * English names, sends the country and units to the wearable, rebroadcasts to each active
 * home-screen widget, and calls the activity's onBackPressed.
 */
package com.ralrovex.android.nissan_NCI.Settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan_NCI.BaseActivity;
import com.ralrovex.android.nissan_NCI.FourButtonWidgets.FourButtonWidget;
import com.ralrovex.android.nissan_NCI.FourButtonWidgets.ThreeButtonWidget;
import com.ralrovex.android.nissan_NCI.TorneVioApplication;
import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.SingleButtonWidget.BatteryPercentage;
import com.ralrovex.android.nissan_NCI.SingleButtonWidget.ClimateON;
import com.ralrovex.android.nissan_NCI.SingleButtonWidget.DoorLock;
import com.ralrovex.android.nissan_NCI.SingleButtonWidget.MycarFinder;
import com.ralrovex.android.nissan_NCI.Utilities.WearableServiceUtils;
import com.ralrovex.android.nissan_NCI.Utils;

import java.util.HashSet;
import java.util.Set;

import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

public class UnitsOfMeasurementFragment extends Fragment implements View.OnClickListener{


    private SettingsActivity mSettingsActivity;
    public TextView distanceTitle, temperatureTitle, weightTitle;
    private Spinner mDistanceSpinner, mTemperatureSpinner, weightSpinner;
    /**
     * These English labels are what the listeners store and what populateSpinner matches stored
     * values against.
     */
    public String[] distanceOptions = {"Miles", "Kilometres"};
    public String[] temperatureOptions = {"Fahrenheit", "Celsius"};
    public String[] weightOptions = {"Lbs", "Kilograms"};
    /**
     * Shown in place of the English distance and weight arrays when the stored language is not
     * English; their indices line up with the English arrays.
     */
    public String[] distanceOptionsFrench = {"Miles", "Kilomètres"};
    public String[] weightOptionsFrench = {"Lbs", " Kilogrammes"};

    /**
     * Start positions are set from the country in onCreateView and then replaced by
     * populateSpinner when a stored unit matches.
     */
    private int distanceSpinnerPosition =0;
    private int tempratureSpinnerPosition =0;
    private int weightSpinnerPosition =0;
    private SecurePreferences preferences;
    private TextView mDoneText;
    /**
     * Pending choices held until the done button is clicked; nothing is written to preferences
     * before then.
     */
    private String temperatureUnit, distanceUnit, weightUnit;
    /**
     * Set by any selection event the spinners report; onClick uses it to decide whether the
     * pending units are saved.
     */
    public boolean changed = false;
    private int countlang=0;
    /**
     * Static, so it spans every instance of this fragment in the process; it records each action
     * whose receiver is already registered.
     */
    private static final Set<String> sRegisteredWidgetActions = new HashSet<>();

    /**
     * Set.add returns false for an action already present, so each action gets at most one
     * receiver. The receiver is registered on the application context, so it is not tied to this
     * activity, and it is not exported to other apps.
     */
    private void registerWidgetReceiver(BroadcastReceiver receiver, String action) {
        if (sRegisteredWidgetActions.add(action)) {
            mSettingsActivity.getApplicationContext().registerReceiver(receiver, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
        }
    }
    /**
     * For each widget type flagged active in preferences, makes sure its receiver is registered,
     * then broadcasts that widget's action with IS_APP_LOGGED set to true. A widget whose flag is
     * false gets no broadcast.
     */
    private void UpdateAppWidgets() {
        if(preferences.getBoolean(Utils.IS_3WIDGET_ACTIVE)){
            registerWidgetReceiver(new ThreeButtonWidget(), Utils.APP3WIDGET_LISTENER);
            Intent intent=new Intent(Utils.APP3WIDGET_LISTENER);
            Bundle bundle=new Bundle();
            bundle.putBoolean(Utils.IS_APP_LOGGED,true);
            intent.putExtras(bundle);
            mSettingsActivity.sendBroadcast(intent);
        }
        if(preferences.getBoolean(Utils.IS_SINGLE_BATTERY_WIDGET_ACTIVE)){
            registerWidgetReceiver(new BatteryPercentage(), Utils.SINGLE_BATTERY_WIDGET_LISTENER);
            Intent intent=new Intent(Utils.SINGLE_BATTERY_WIDGET_LISTENER);
            Bundle bundle=new Bundle();
            bundle.putBoolean(Utils.IS_APP_LOGGED,true);
            intent.putExtras(bundle);
            mSettingsActivity.sendBroadcast(intent);
        }
        if(preferences.getBoolean(Utils.IS_SINGLE_CLIMATE_WIDGET_ACTIVE)){
            registerWidgetReceiver(new ClimateON(), Utils.APP_SINGLE_WIDGET_LISTENER_CLIMATE);
            Intent intent=new Intent(Utils.APP_SINGLE_WIDGET_LISTENER_CLIMATE);
            Bundle bundle=new Bundle();
            bundle.putBoolean(Utils.IS_APP_LOGGED,true);
            intent.putExtras(bundle);
            mSettingsActivity.sendBroadcast(intent);
        }
        if(preferences.getBoolean(Utils.IS_SINGLE_DOORLOCK_WIDGET_ACTIVE)){
            registerWidgetReceiver(new DoorLock(), Utils.APP_SINGLE_WIDGET_LISTENER_DOOR_LOCK);
            Intent intent=new Intent(Utils.APP_SINGLE_WIDGET_LISTENER_DOOR_LOCK);
            Bundle bundle=new Bundle();
            bundle.putBoolean(Utils.IS_APP_LOGGED,true);
            intent.putExtras(bundle);
            mSettingsActivity.sendBroadcast(intent);
        }
        if(preferences.getBoolean(Utils.IS_SINGLE_MYCARFINDER_WIDGET_ACTIVE)){
            registerWidgetReceiver(new MycarFinder(), Utils.APP_SINGLE_WIDGET_LISTENER_MYCARFINDER);
            Intent intent=new Intent(Utils.APP_SINGLE_WIDGET_LISTENER_MYCARFINDER);
            Bundle bundle=new Bundle();
            bundle.putBoolean(Utils.IS_APP_LOGGED,true);
            intent.putExtras(bundle);
            mSettingsActivity.sendBroadcast(intent);
        }
        if(preferences.getBoolean(Utils.IS_4WIDGET_ACTIVE)){
            registerWidgetReceiver(new FourButtonWidget(), Utils.APP4WIDGET_LISTENER);
            Intent intent=new Intent(Utils.APP4WIDGET_LISTENER);
            Bundle bundle=new Bundle();
            bundle.putBoolean(Utils.IS_APP_LOGGED,true);
            intent.putExtras(bundle);
            getActivity().sendBroadcast(intent);
        }
    }

    private void populateSpinner() {

        CustomAdapter customAdapterDistance;
        CustomAdapter customAdapterWeight;
        // Only a stored value of "English", in any case, selects the English labels; a null or any
        // other language gets the French arrays. Temperature labels are the same either way.
        if(preferences.getString(Utils.LANGUAGE)!=null && preferences.getString(Utils.LANGUAGE).equalsIgnoreCase("English")){
            customAdapterDistance = new CustomAdapter(getContext(), distanceOptions);
            customAdapterWeight = new CustomAdapter(getContext(), weightOptions);
        }else{
            customAdapterDistance = new CustomAdapter(getContext(), distanceOptionsFrench);
            customAdapterWeight = new CustomAdapter(getContext(), weightOptionsFrench);
        }

        mDistanceSpinner.setDropDownWidth(1200);
        mDistanceSpinner.setDropDownVerticalOffset(160);
        // Matching uses the English array even when French labels are shown: a stored "kilometres"
        // gives position 1, which displays Kilomètres under French.
        if(preferences.getString(Utils.DISTANCE_UNIT)!=null){
            for (int i=0;i<distanceOptions.length;i++){
                if(distanceOptions[i].equalsIgnoreCase(preferences.getString(Utils.DISTANCE_UNIT))){
                    distanceSpinnerPosition =i;
                    break;
                }
            }
        }

        mDistanceSpinner.setAdapter(customAdapterDistance);
        CustomAdapter customAdapterTemperature = new CustomAdapter(getContext(), temperatureOptions);
        mTemperatureSpinner.setDropDownWidth(1200);
        mTemperatureSpinner.setDropDownVerticalOffset(160);
        if(preferences.getString(Utils.TEMPRATURE_UNITS)!=null){
            for (int i=0;i<temperatureOptions.length;i++){
                if(temperatureOptions[i].equalsIgnoreCase(preferences.getString(Utils.TEMPRATURE_UNITS))){
                    tempratureSpinnerPosition =i;
                    break;
                }
            }
        }
        mTemperatureSpinner.setAdapter(customAdapterTemperature);

        weightSpinner.setDropDownWidth(1200);
        weightSpinner.setDropDownVerticalOffset(160);
        if(preferences.getString(Utils.WEIGHT_UNITS)!=null){
            for (int i=0;i<weightOptions.length;i++){
                if(weightOptions[i].equalsIgnoreCase(preferences.getString(Utils.WEIGHT_UNITS))){
                    weightSpinnerPosition =i;
                    break;
                }
            }
        }
        weightSpinner.setAdapter(customAdapterWeight);
    }

    /**
     * These static setters store the choice on the given instance and return it unchanged; the
     * listeners ignore the return value.
     */
    public static String setTemperatureUnit(UnitsOfMeasurementFragment instance, String temperatureOption) {
        instance.temperatureUnit = temperatureOption;

        return temperatureOption;
    }

    public static String setDistanceUnit(UnitsOfMeasurementFragment instance, String distanceOption) {
        instance.distanceUnit = distanceOption;
        return distanceOption;
    }

    public static String setWeightUnit(UnitsOfMeasurementFragment instance, String weightOption) {
        instance.weightUnit = weightOption;
        return weightOption;
    }
    private void setFont() {
        Typeface type = Typeface.createFromAsset(mSettingsActivity.getAssets(), "fonts/nissanproreg-webfont.ttf");
        Typeface type1 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/nissanprobold-webfont.ttf");
        distanceTitle.setTypeface(type);
        temperatureTitle.setTypeface(type);
        weightTitle.setTypeface(type);
        mDoneText.setTypeface(type1);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException under any other host; setFont and the app bar calls
        // depend on SettingsActivity.
        mSettingsActivity = (SettingsActivity) context;
        mSettingsActivity.adjustFontScale(context.getResources().getConfiguration());

    }

    @Override
    public void onClick(View view) {

        if(view.getId()==R.id.done){
            // When the units were changed, the new values are saved and the screen is left;
            // otherwise the else branch below runs.
            if (changed){
                Utils.isSettingsChanged = true;
                new StringBuilder().append("Saving:").append(temperatureUnit).append(" ").append(distanceUnit).append(" ").append(weightUnit);
                // When the language is not English, the French distance and weight labels are
                // mapped to the English values that populateSpinner matches later. This happens
                // before the three values are stored.
                if (preferences.getString(Utils.LANGUAGE)!=null &&
                        !preferences.getString(Utils.LANGUAGE).equalsIgnoreCase("English")){
                    if(distanceUnit.equalsIgnoreCase("Kilomètres")){
                        distanceUnit = "Kilometres";
                    }
                    if(weightUnit.equalsIgnoreCase("Kilogrammes")){
                        weightUnit = "Kilograms";
                    }
                }
                preferences.put(Utils.TEMPRATURE_UNITS,temperatureUnit);
                preferences.put(Utils.DISTANCE_UNIT,distanceUnit);
                preferences.put(Utils.WEIGHT_UNITS,weightUnit);
                mDoneText.setClickable(true);
                // Builds "country,temperature,distance,weight" from the stored country and the
                // units just saved, for example Canada,Celsius,Kilometres,Kilograms, and sends it
                // to the wearable.
                StringBuilder msg = new StringBuilder(preferences.getString(Utils.COUNTRY));
                msg.append(",");
                msg.append(temperatureUnit);
                msg.append(",");
                msg.append(distanceUnit);
                msg.append(",");
                msg.append(weightUnit);
                ((TorneVioApplication)TorneVioApplication.mContext).sendMessageToWearOnCountryChanged(WearableServiceUtils.REQUEST_COUNTRY_CHANGE_PATH,msg.toString());
                // Widgets are refreshed only after the new units are in preferences; then the
                // activity's back handling closes this screen.
                UpdateAppWidgets();
                ((SettingsActivity) getActivity()).onBackPressed();
            }else {
                // With no change, the flag is cleared and the done button is made unclickable, and
                // nothing is saved.
                Utils.isSettingsChanged = false;
                mDoneText.setClickable(false);
            }
        }
    }

    private static String TAG="UnitsOfMeasurementFragment";



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.units_of_measurement_fragment, container, false);
        distanceTitle = (TextView) view.findViewById(R.id.distance_title);
        temperatureTitle = (TextView) view.findViewById(R.id.temprature_title);
        weightTitle = (TextView) view.findViewById(R.id.weight_title);
        mDistanceSpinner = (Spinner) view.findViewById(R.id.distance_spinner);
        mTemperatureSpinner = (Spinner) view.findViewById(R.id.temperature_spinner);
        weightSpinner = (Spinner) view.findViewById(R.id.weight_spinner);
        preferences = SecurePreferences.getInstance(getActivity());
        // The done button belongs to the activity's layout, not this fragment's view, so it is
        // looked up on the activity and this fragment becomes its click listener.
        mDoneText = (TextView) ((BaseActivity) getActivity()).findViewById(R.id.done);
        mDoneText.setOnClickListener(this);
        // A stored country is required here, since a null value throws. United States selects the
        // first option of each spinner and Canada the second; any other country keeps the current
        // positions.
        String country=preferences.getString(Utils.COUNTRY);
        if(country.equalsIgnoreCase("United States")){
            distanceSpinnerPosition=0;
            tempratureSpinnerPosition=0;
            weightSpinnerPosition=0;
        }else if(country.equalsIgnoreCase("Canada")){
            distanceSpinnerPosition=1;
            tempratureSpinnerPosition=1;
            weightSpinnerPosition=1;
        }

        // Selections update only the pending fields and the changed flag; saving waits for the
        // done button.
        mTemperatureSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                changed=true;
                setTemperatureUnit(UnitsOfMeasurementFragment.this,temperatureOptions[i]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        mDistanceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                changed=true;
                setDistanceUnit(UnitsOfMeasurementFragment.this,distanceOptions[i]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });



        weightSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                changed=true;
                setWeightUnit(UnitsOfMeasurementFragment.this,weightOptions[i]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        ((SettingsActivity) getActivity()).initAppBar(true, false, false, true, false, false);
        ((SettingsActivity) getActivity()).setTitle(getString(R.string.units_of_measurement_title));
        // populateSpinner must run before setSelection: it sets the adapters and may replace the
        // country-based positions with stored ones.
        setFont();
        populateSpinner();
        mDistanceSpinner.setSelection(distanceSpinnerPosition);
        mTemperatureSpinner.setSelection(tempratureSpinnerPosition);
        weightSpinner.setSelection(weightSpinnerPosition);
        return view;

    }


}
