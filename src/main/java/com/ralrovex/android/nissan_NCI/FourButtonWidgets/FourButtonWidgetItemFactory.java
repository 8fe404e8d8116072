/*
 * Builds the rows of a home-screen widget list, one row per vehicle of the signed-in user.
 * populateVehicleListItem reads the user name and default VIN from SecurePreferences and loads
 * vehicles and battery records from the SQLCipher database. It fills vehicleDataList with the
 * default vehicle first, and onCreate and onDataSetChanged both rebuild that list. getViewAt
 * renders a row from the list: it sets captions, attaches one click fill-in intent per button and
 * hands off to populateWidgetData for arcs, text, model-year layouts, per-VIN animation flags and
 * banners. securePreferences is assigned while the list is built and read while rows are rendered,
 * so population must run before getViewAt.
 */
package com.ralrovex.android.nissan_NCI.FourButtonWidgets;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.ralrovex.android.nissan_NCI.Database.DatabaseHelper;
import com.ralrovex.android.nissan_NCI.Objects.AppWidgetsAnimation;
import com.ralrovex.android.nissan_NCI.Objects.BatteryRecords;
import com.ralrovex.android.nissan_NCI.Objects.Vehicles;
import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.Utilities.AppUtils;
import com.ralrovex.android.nissan_NCI.Utils;
import com.ralrovex.android.nissan_NCI.WidgetObjects.WidgetVehicleData;
import com.ralrovex.android.nissan_NCI.widgetUtils.WidgetUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

class FourButtonWidgetItemFactory implements RemoteViewsService.RemoteViewsFactory {

    public  String className = FourButtonWidgetItemFactory.class.getName();
    /**
     * Assigned in populateVehicleListItem, getDistanceRecords and onDataSetChanged, then read by
     * getViewAt and populateWidgetData; rows rendered before any population would see it unset.
     */
    public SecurePreferences securePreferences;
    /**
     * Row model behind getCount and getViewAt; it is cleared and rebuilt on each population, so
     * index i is always row position i of the current build.
     */
    private ArrayList<WidgetVehicleData> vehicleDataList = new ArrayList<>();
    private int appWidgetId;
    /**
     * Maximum for both arc progress bars, so battery percentages are drawn on a 0 to 100 scale.
     */
    private static final int MAX_PROGRESS = 100;
    /**
     * Replaced in getViewAt by the context WidgetUtils.updateLanguage returns, so every later
     * resource lookup in this factory, including the labels in getChargingStatus, uses that
     * context.
     */
    private Context context;

    public FourButtonWidgetItemFactory(Context context, Intent intent) {
        this.context = context;
        // Falls back to AppWidgetManager.INVALID_APPWIDGET_ID when the binding intent carries no
        // widget id.
        appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
    }

    /**
     * Turns one vehicle and its battery record into a WidgetVehicleData row and appends it, so
     * call order decides row order; the seven flags are copied unchanged.
     */
    private void addtoList(BatteryRecords batteryRecords, Vehicles vehicles, boolean isClimateAnimation, boolean isClimateOffAnimation, boolean isChargeAnimation, boolean isClimateSuccess, boolean isChargeSuccess, boolean isBatteryRefreshAnimation, boolean isClimateOffSuccess) {
        WidgetVehicleData widgetVehicleData = new WidgetVehicleData();
        widgetVehicleData.nickname = vehicles.getNickname();
        widgetVehicleData.batteryPercentage = getBatteryPercentage(batteryRecords);
        widgetVehicleData.distance = getDistanceRecords(batteryRecords);
        // A non-null model year must parse as a decimal integer or Integer.valueOf throws
        // NumberFormatException; null becomes 0, which populateWidgetData treats as older than
        // both 2016 and 2018.
        widgetVehicleData.modelYear = vehicles.getModelyear() != null ? Integer.valueOf(vehicles.getModelyear()) : 0;
        widgetVehicleData.vin = vehicles.getUvi();
        widgetVehicleData.isChargeAnimation = isChargeAnimation;
        widgetVehicleData.isClimateAnimation = isClimateAnimation;
        widgetVehicleData.isClimateOffAnimation = isClimateOffAnimation;
        widgetVehicleData.isChargeSuccess = isChargeSuccess;
        widgetVehicleData.chargingStatus = getChargingStatus(batteryRecords);
        widgetVehicleData.isClimateSuccess = isClimateSuccess;
        widgetVehicleData.isClimateOffSuccess = isClimateOffSuccess;
        widgetVehicleData.isBatteryRefreshAnimation = isBatteryRefreshAnimation;
        vehicleDataList.add(widgetVehicleData);
    }
    /**
     * Maps plug state and charging state to a localized short label; branches are tried in order
     * and compare without case. Any NOT_CONNECTED gives unplugged; CONNECTED or QC_CONNECTED with
     * a charging value gives charging; connected otherwise gives plugged; an empty charging state
     * gives unplugged. For example "QC_CONNECTED" with "NORMAL_CHARGING" yields the charging
     * label, "OTHER" with no battery status yields unplugged, and a null plugin state yields "".
     */
    private String getChargingStatus(BatteryRecords batteryRecords) {
        String chargingStatus = "";
        if (batteryRecords != null && batteryRecords.getPluginState() != null) {

            String pluginState = batteryRecords.getPluginState() != null ? batteryRecords.getPluginState() : "";
            // A missing battery status or charging value becomes "", which sends a non-connected
            // plug state to the last branch.
            String batteryChargingState = batteryRecords.getBatteryStatus() != null && batteryRecords.getBatteryStatus().getBatteryChargingStatus() != null ? batteryRecords.getBatteryStatus().getBatteryChargingStatus() : "";
            if (pluginState.equalsIgnoreCase("NOT_CONNECTED") || batteryChargingState.equalsIgnoreCase("NOT_CONNECTED")) {
                chargingStatus = context.getResources().getString(R.string.unplugged_small);
            } else if ((pluginState.equalsIgnoreCase("CONNECTED") || pluginState.equalsIgnoreCase("QC_CONNECTED")) &&
                    (batteryChargingState.equalsIgnoreCase("NORMAL_CHARGING")
                            || batteryChargingState.equalsIgnoreCase("Quick_CHARGING")
                            || batteryChargingState.equalsIgnoreCase("RAPIDLY_CHARGING") || batteryChargingState.equalsIgnoreCase("YES")
                            || batteryChargingState.equalsIgnoreCase("Trickle_CHARGING") || batteryChargingState.equalsIgnoreCase("CT"))) {
                chargingStatus = context.getResources().getString(R.string.charging_small);
            } else if (pluginState.equalsIgnoreCase("CONNECTED") || pluginState.equalsIgnoreCase("QC_CONNECTED")) {
                chargingStatus = context.getResources().getString(R.string.plugged_small);
            } else if (batteryChargingState.isEmpty()) {
                chargingStatus = context.getResources().getString(R.string.unplugged_small);
            }
        }

        return chargingStatus;
    }
    /**
     * Rebuilds vehicleDataList in two passes over the same query result, so the vehicle whose VIN
     * matches the stored default VIN, compared without case, lands at index 0. Vehicles with a
     * null VIN are skipped in both passes.
     */
    private void populateVehicleListItem() {
        vehicleDataList.clear();
        // The SQLCipher native libraries are loaded before the database helper is opened.
        SQLiteDatabase.loadLibs(context);
        DatabaseHelper databaseHelper = DatabaseHelper.getDBInstance(context);
        securePreferences = SecurePreferences.getInstance(context);
        String user_name = securePreferences.getString(Utils.USER_NAME);
        String default_vin = securePreferences.getString(Utils.USER_VIN);
        // A missing or empty user name leaves the list empty, so getCount returns 0 and the widget
        // shows no rows.
        if (user_name != null && user_name.length() > 0) {
            ArrayList<Vehicles> vehicles_list = databaseHelper.queryVehiclesList(user_name);
            if (vehicles_list.size() > 0) {
                vehicleDataList.clear();
                // The default vehicle goes first, the others follow
                for (Vehicles vehicles : vehicles_list) {
                    BatteryRecords batteryRecords = databaseHelper.queryBatteryRecords(vehicles.getUvi(), user_name);
                    if (vehicles.getUvi() != null) {
                        if(default_vin.equalsIgnoreCase(vehicles.getUvi() )) {
                            // The preference keyed by the VIN holds a JSON array of
                            // AppWidgetsAnimation; only its first element sets the flags, and when
                            // the key is absent every flag stays false.
                            String charge = securePreferences.getString(vehicles.getUvi());
                            boolean isClimateAnimation = false, isClimateOffAnimation = false, isChargeAnimation = false, isClimateSuccess = false, isChargeSuccess = false, isBatteryRefreshAnimation = false,isClimateOffSuccess = false;
                            if (charge != null) {
                                Type type = new TypeToken<List<AppWidgetsAnimation>>() {
                                }.getType();
                                List<AppWidgetsAnimation> animation = new Gson().fromJson(charge, type);
                                isClimateAnimation = animation.get(0).isAnimateClimate();
                                isClimateOffAnimation = animation.get(0).isAnimateClimateOff();
                                isChargeAnimation = animation.get(0).isAnimateCharge();
                                isBatteryRefreshAnimation = animation.get(0).isAnimateBatteryRefresh();
                                isClimateSuccess = animation.get(0).isClimateSuccess();
                                isClimateOffSuccess = animation.get(0).isClimateOffSuccess();
                                isChargeSuccess = animation.get(0).isChargeSuccess() ? true : false;
                            }
                            addtoList(batteryRecords, vehicles, isClimateAnimation, isClimateOffAnimation, isChargeAnimation, isClimateSuccess, isChargeSuccess, isBatteryRefreshAnimation,isClimateOffSuccess);
                        }
                    }
                }


                // Second pass: appends every non-default vehicle in query order after the default
                // one.
                for (Vehicles vehicles : vehicles_list) {
                    BatteryRecords batteryRecords = databaseHelper.queryBatteryRecords(vehicles.getUvi(), user_name);
                    if (vehicles.getUvi() != null) {
                        if(!default_vin.equalsIgnoreCase(vehicles.getUvi() )) {
                            String charge = securePreferences.getString(vehicles.getUvi());
                            boolean isClimateAnimation = false, isClimateOffAnimation = false, isChargeAnimation = false, isClimateSuccess = false, isChargeSuccess = false, isBatteryRefreshAnimation = false,isClimateOffSuccess = false;
                            if (charge != null) {
                                Type type = new TypeToken<List<AppWidgetsAnimation>>() {
                                }.getType();
                                List<AppWidgetsAnimation> animation = new Gson().fromJson(charge, type);
                                isClimateAnimation = animation.get(0).isAnimateClimate();
                                isClimateOffAnimation = animation.get(0).isAnimateClimateOff();
                                isChargeAnimation = animation.get(0).isAnimateCharge();
                                isBatteryRefreshAnimation = animation.get(0).isAnimateBatteryRefresh();
                                isClimateSuccess = animation.get(0).isClimateSuccess();
                                isClimateOffSuccess = animation.get(0).isClimateOffSuccess();
                                isChargeSuccess = animation.get(0).isChargeSuccess();
                            }
                            addtoList(batteryRecords, vehicles, isClimateAnimation, isClimateOffAnimation, isChargeAnimation, isClimateSuccess, isChargeSuccess, isBatteryRefreshAnimation,isClimateOffSuccess);
                        }
                    }
                }
            }
        }
    }
    /**
     * Chooses the arc by battery level: 0 to 20 shows the red arc and hides the blue one, 21 to
     * 100 does the reverse. For example 15 fills the red arc to 15 of 100, and 64 fills the blue
     * arc. A value below 0 or above 100 leaves both arcs as getViewAt set them.
     */
    private void populateWidgetData(RemoteViews view, WidgetVehicleData item) {
        if (item.batteryPercentage <= 20 && item.batteryPercentage >= 0) {
            if (item.batteryPercentage <= 20) {
                view.setViewVisibility(R.id.arc_progress_red, View.VISIBLE);
                view.setViewVisibility(R.id.arc_progress_blue, View.INVISIBLE);
                view.setProgressBar(R.id.arc_progress_red, MAX_PROGRESS, item.batteryPercentage, false);
            }
        } else {
            if (item.batteryPercentage <= MAX_PROGRESS && item.batteryPercentage > 20) {
                view.setViewVisibility(R.id.arc_progress_red, View.INVISIBLE);
                view.setViewVisibility(R.id.arc_progress_blue, View.VISIBLE);
                view.setProgressBar(R.id.arc_progress_blue, MAX_PROGRESS, item.batteryPercentage, false);
            }
        }
        view.setTextViewText(R.id.vehicle_name, item.nickname);
        // Zero percent, which is also the result for a missing record, shows "--%" rather than
        // "0%".
        view.setTextViewText(R.id.battery_percentage_value, item.batteryPercentage > 0 ? String.valueOf(item.batteryPercentage) + "%" : "--%");
        view.setTextViewText(R.id.distance, String.valueOf(item.distance));
        // The model year picks the button set. Below 2018 the charge button replaces doors, and
        // below 2016 climate-off replaces car finder. So 2015 shows charge and climate-off, 2017
        // shows charge and car finder, and 2019 shows doors and car finder.
        if (item.modelYear < 2018) {
            view.setViewVisibility(R.id.doors_layout, View.INVISIBLE);
            view.setViewVisibility(R.id.charge_layout, View.VISIBLE);
        } else {
            view.setViewVisibility(R.id.doors_layout, View.VISIBLE);
            view.setViewVisibility(R.id.charge_layout, View.INVISIBLE);
        }
        if (item.modelYear < 2016) {
            view.setViewVisibility(R.id.Climate_off_layout, View.VISIBLE);
            view.setViewVisibility(R.id.my_car_finder_layout, View.INVISIBLE);
        } else {
            view.setViewVisibility(R.id.Climate_off_layout, View.INVISIBLE);
            view.setViewVisibility(R.id.my_car_finder_layout, View.VISIBLE);
        }
        // Each animation overlay shows only while its flag is set. Each success flag swaps the
        // normal icon for its success icon; the charge success icon is GONE rather than INVISIBLE
        // when off, so it takes no layout space.
        view.setViewVisibility(R.id.climateAnimation, (item.isClimateAnimation == true) ? View.VISIBLE : View.INVISIBLE);
        view.setViewVisibility(R.id.climateOffAnimation, (item.isClimateOffAnimation == true) ? View.VISIBLE : View.INVISIBLE);
        view.setViewVisibility(R.id.batteryRefresh, (item.isBatteryRefreshAnimation == true) ? View.VISIBLE : View.INVISIBLE);
        view.setViewVisibility(R.id.climate_on, (item.isClimateSuccess == true) ? View.INVISIBLE : View.VISIBLE);
        view.setViewVisibility(R.id.climate_on_success, (item.isClimateSuccess == true) ? View.VISIBLE : View.INVISIBLE);
        view.setViewVisibility(R.id.climate_off, (item.isClimateOffSuccess == true) ? View.INVISIBLE : View.VISIBLE);
        view.setViewVisibility(R.id.climate_off_success, (item.isClimateOffSuccess == true) ? View.VISIBLE : View.INVISIBLE);
        view.setViewVisibility(R.id.chargeAnimation, (item.isChargeAnimation == true) ? View.VISIBLE : View.INVISIBLE);
        view.setViewVisibility(R.id.charge_image, (item.isChargeSuccess == true) ? View.INVISIBLE : View.VISIBLE);
        view.setViewVisibility(R.id.charge_on_success, (item.isChargeSuccess == true) ? View.VISIBLE : View.GONE);
        Bundle bundle;
        // The enrollment banner applies only to pre-2018 vehicles whose VIN equals the stored
        // "enrollmentNotCompleted" value. It takes priority over the stolen-vehicle banner keyed
        // by "svlEnabled", and either banner hides the four buttons.
        if (securePreferences.getString("enrollmentNotCompleted") != null && item.modelYear < 2018 && securePreferences.getString("enrollmentNotCompleted").equalsIgnoreCase(item.vin)) {
            view.setViewVisibility(R.id.four_button, View.GONE);
            view.setViewVisibility(R.id.stolen_vehicle_layout, View.VISIBLE);
            String body = context.getString(R.string.pin_and_password);
            view.setTextViewText(R.id.stolen_vehicle, body);
        } else if (securePreferences.getString("svlEnabled") != null && securePreferences.getString("svlEnabled").equalsIgnoreCase(item.vin)) {
            view.setViewVisibility(R.id.four_button, View.GONE);
            view.setViewVisibility(R.id.stolen_vehicle_layout, View.VISIBLE);
            bundle = new Bundle();
            SpannableString stolenvehiclealerttext = new SpannableString(context.getResources().getString(R.string.stolen_alert_text_widget));
            view.setTextViewText(R.id.stolen_vehicle, stolenvehiclealerttext);
        } else {
            view.setViewVisibility(R.id.four_button, View.VISIBLE);
            view.setViewVisibility(R.id.stolen_vehicle_layout, View.GONE);
        }

        // The charging label shows the charging drawable, the unplugged label or an empty status
        // hides the icon, and any other label (plugged) shows the not-charging drawable. These
        // compare against the same string resources getChargingStatus returns.
        if(item.chargingStatus != null && item.chargingStatus.equalsIgnoreCase(context.getResources().getString(R.string.charging_small)))
        {
            view.setViewVisibility(R.id.battery_charge_status, View.VISIBLE);
            view.setImageViewResource(R.id.battery_charge_status,R.drawable.widget_charging_battery);
        } else if(item.chargingStatus != null && item.chargingStatus.equalsIgnoreCase(context.getResources().getString(R.string.unplugged_small))) {
            view.setViewVisibility(R.id.battery_charge_status, View.INVISIBLE);
        } else  if(item.chargingStatus == null || item.chargingStatus.isEmpty()) {
            view.setViewVisibility(R.id.battery_charge_status, View.INVISIBLE);
        } else  {
            view.setViewVisibility(R.id.battery_charge_status, View.VISIBLE);
            view.setImageViewResource(R.id.battery_charge_status,R.drawable.not_charging);
        }
    }

    /**
     * Button captions are reset from resources on every render, so they follow the context
     * getViewAt just replaced.
     */
    private void updateUI(RemoteViews widget) {
        widget.setTextViewText(R.id.charge, context.getResources().getString(R.string.charging_start_widget_action_name));
        widget.setTextViewText(R.id.door, context.getResources().getString(R.string.door_lock_widget_action_name));
        widget.setTextViewText(R.id.climate, context.getResources().getString(R.string.climate_on));
        widget.setTextViewText(R.id.climate_off_textview, context.getResources().getString(R.string.climate_off));
        widget.setTextViewText(R.id.my_car_finder_widget, context.getResources().getString(R.string.my_car_finder_widget_action_name));
    }

    /**
     * Rounds remaining divided by capacity, times 100, upward. For example 13 of 24 is 54.17,
     * which gives 55. A zero capacity or remaining amount, a missing battery status or a null
     * record gives 0.
     */
    public Integer getBatteryPercentage(BatteryRecords batteryRecords) {
        int capacity = 0;
        int remaining = 0;
        if (batteryRecords != null) {
            if (batteryRecords.getBatteryStatus() != null) {
                capacity = batteryRecords.getBatteryStatus().getBatteryCapacity();
                remaining = batteryRecords.getBatteryStatus().getBatteryRemainingAmount();
            }
            int val = 0;
            if (remaining != 0 && capacity != 0) {
                float percentage = (float) remaining / capacity * 100;
                val = (int) Math.ceil(percentage);
            }
            return val;
        }
        return 0;
    }
    @Override
    public int getCount() {
        return vehicleDataList.size();
    }
    /**
     * Builds "AC-on - AC-off unit". For example 80 and 95 in km give "80 - 95km". A zero AC-on
     * range gives "--95km", a zero AC-off range gives "80 - --", and a null record gives "----".
     * "Kilometres" units, compared without case, use AppUtils.converttoKm; any other or missing
     * unit uses converttomiles and the "mi" suffix.
     */
    public  String getDistanceRecords(BatteryRecords batteryRecords){
        int cruisingRangeAcoff,cruisingRangeAcon;
        String distance = "--";
        String distanceAcon = "--";
        securePreferences = SecurePreferences.getInstance(context);
        if(batteryRecords != null){
            cruisingRangeAcon = batteryRecords.getCruisingRangeAcOn();
            cruisingRangeAcoff = batteryRecords.getCruisingRangeAcOff();

            String units = securePreferences.getString(Utils.DISTANCE_UNIT);
            if (units != null && units.equalsIgnoreCase("Kilometres")) {
                cruisingRangeAcon = AppUtils.converttoKm(cruisingRangeAcon);
                cruisingRangeAcoff = AppUtils.converttoKm(cruisingRangeAcoff);
            } else{
                cruisingRangeAcon = AppUtils.converttomiles(cruisingRangeAcon);
                cruisingRangeAcoff = AppUtils.converttomiles(cruisingRangeAcoff);
            }

            distanceAcon=String.valueOf(cruisingRangeAcon) + " - ";
            distance= (units != null && units.equalsIgnoreCase("Kilometres"))?String.valueOf(cruisingRangeAcoff) + "km" :String.valueOf(cruisingRangeAcoff) + "mi";

            // The zero checks run after conversion, so they test the converted values.
            if (cruisingRangeAcon == 0) {
                distanceAcon = "--";
            }
            if(cruisingRangeAcoff == 0) {
                distance = "--";
            }
        }
        return distanceAcon + distance;
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the item id.
        return i;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null lets the widget host use its default loading view.
        return null;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public void onCreate() {
        // First population when the host binds the factory, before any getViewAt call.
        populateVehicleListItem();
    }
    @Override
    public void onDataSetChanged() {
        // Called by the host when the widget's list data is marked changed; the rows are rebuilt
        // from the database and preferences before the host asks for views again.
        populateVehicleListItem();
        securePreferences = SecurePreferences.getInstance(context);
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public int getViewTypeCount() {
        // Every row uses the single four_button_widget_list_item layout.
        return 1;
    }

    @Override
    public RemoteViews getViewAt(int i) {
        // The language update runs before inflation, so updateUI and populateWidgetData read
        // resources in the adjusted language.
        context = WidgetUtils.updateLanguage(context, securePreferences);
        RemoteViews four_button_widget_list_item = new RemoteViews(context.getPackageName(), R.layout.four_button_widget_list_item);
        updateUI(four_button_widget_list_item);
        // The blue arc starts visible, and populateWidgetData switches to red for levels 0 to 20.
        four_button_widget_list_item.setViewVisibility(R.id.arc_progress_blue, View.VISIBLE);
        WidgetVehicleData item = vehicleDataList.get(i);
        Bundle batteryKey = new Bundle();
        // Each button carries its navigation code (the Utils.WIDGET_* constants) and the row's
        // VIN. The platform merges fill-in intents into the collection's PendingIntent template,
        // so they fire only when a template is set.
        batteryKey.putInt(Utils.WIDGET_NAVIGATION, Utils.WIDGET_BATTERY_NAVIGATION_ID);
        batteryKey.putString(Utils.VIN, item.vin);
        Intent batteryIntent = new Intent();
        batteryIntent.putExtras(batteryKey);
        Bundle climateOffKey = new Bundle();
        climateOffKey.putInt(Utils.WIDGET_NAVIGATION, Utils.WIDGET_CLIMATE_OFF_NAVIGATION_ID);
        climateOffKey.putString(Utils.VIN, item.vin);
        Intent climaOffIntent = new Intent();
        climaOffIntent.putExtras(climateOffKey);
        Bundle climateOnKey = new Bundle();
        climateOnKey.putInt(Utils.WIDGET_NAVIGATION, Utils.WIDGET_CLIMATE_NAVIGATION_ID);
        climateOnKey.putString(Utils.VIN, item.vin);
        Intent climateOnIntent = new Intent();
        climateOnIntent.putExtras(climateOnKey);
        Bundle CarFinderKey = new Bundle();
        CarFinderKey.putInt(Utils.WIDGET_NAVIGATION, Utils.WIDGET_MY_CAR_FINDER_NAVIGATION_ID);
        CarFinderKey.putString(Utils.VIN, item.vin);
        Intent carfinderIntent = new Intent();
        carfinderIntent.putExtras(CarFinderKey);
        Bundle doorKey = new Bundle();
        doorKey.putInt(Utils.WIDGET_NAVIGATION, Utils.WIDGET_DOOR_NAVIGATION_ID);
        doorKey.putString(Utils.VIN, item.vin);
        Intent doorIntent = new Intent();
        doorIntent.putExtras(doorKey);
        Bundle chargingKey = new Bundle();
        chargingKey.putInt(Utils.WIDGET_NAVIGATION, Utils.WIDGET_CHARGE_START);
        chargingKey.putString(Utils.VIN, item.vin);
        Intent chargeIntent = new Intent();
        chargeIntent.putExtras(chargingKey);


            // Each fill-in intent is bound to a button's container view, while the battery intent
            // goes on the percentage view.
            four_button_widget_list_item.setOnClickFillInIntent(R.id.climate_on_layout, climateOnIntent);
            four_button_widget_list_item.setOnClickFillInIntent(R.id.charge_layout, chargeIntent);
           four_button_widget_list_item.setOnClickFillInIntent(R.id.doors_layout, doorIntent);
        four_button_widget_list_item.setOnClickFillInIntent(R.id.my_car_finder_layout, carfinderIntent);
        four_button_widget_list_item.setOnClickFillInIntent(R.id.battery_percentage, batteryIntent);
        four_button_widget_list_item.setOnClickFillInIntent(R.id.Climate_off_layout, climaOffIntent);
            // Row data is applied after the intents are attached; when a banner hides four_button,
            // those intents stay attached but cannot be tapped.
            populateWidgetData(four_button_widget_list_item, item);

        return four_button_widget_list_item;
    }

}
