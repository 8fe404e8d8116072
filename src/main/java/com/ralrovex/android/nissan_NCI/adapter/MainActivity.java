/*
 * Builds the watch's main menu as a horizontally swiped list whose entries depend on the vehicle's
 * model year, and sends each tap to a feature screen. onCreate inflates the layout and then calls
 * setList, which reads the model year from TorneVioController, fills a MenuItem list and sets up
 * the WearableRecyclerView. The list gets a horizontal LinearLayoutManager, the circle page
 * indicator and a MainMenuAdapter whose callback receives the tapped position. Each callback case
 * asks isFeatureSubscribed about the feature name, then either starts that feature's activity and
 * sends two analytics events, or shows a not-subscribed toast.
 */
package com.ralrovex.android.nissan_NCI.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.wearable.view.WearableRecyclerView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrovex.android.nissan_NCI.TorneVioApplication;
import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.activities.BaseActivity;
import com.ralrovex.android.nissan_NCI.activities.ChargingActivity;
import com.ralrovex.android.nissan_NCI.activities.ClimateActivity;
import com.ralrovex.android.nissan_NCI.activities.DoorlockActivity;
import com.ralrovex.android.nissan_NCI.activities.HistoryActivity;
import com.ralrovex.android.nissan_NCI.activities.HornlightsActivity;
import com.ralrovex.android.nissan_NCI.activities.LightsActivity;
import com.ralrovex.android.nissan_NCI.activities.VehicleLocatorActivity;
import com.ralrovex.android.nissan_NCI.controller.TorneVioController;
import com.ralrovex.android.nissan_NCI.utilities.Util;

import java.util.ArrayList;

/**
 * Main activity of the wearable app, shows the selectable feature menu.
 *
 */
public class MainActivity extends BaseActivity {

    /**
     * Holds this activity so the anonymous adapter callback can pass it to Util.getStringFromId
     * and Toast.makeText. It is assigned in onCreate before setList, so it is already set when the
     * first tap arrives.
     */
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflating the layout has to come before setList, because setList looks up
        // R.id.main_menu_view with findViewById and casts it straight away; without the layout it
        // would get null.
        setContentView(R.layout.activity_main);
        context = this;
        // The menu is built once per activity creation. A change in model year or subscriptions is
        // only seen after the activity is created again.
        setList();
    }

    /**
     * Builds the menu data and wires the list, its layout manager, the page indicator and the
     * adapter in that order. The adapter is attached last, after the decoration, but still within
     * onCreate, so it is in place before the first draw asks for getAdapter().getItemCount().
     */
    void setList() {
        // Order matters: each MenuItem's index here becomes the menuPosition handed to the adapter
        // callback.
        ArrayList<MenuItem> menuItems = new ArrayList<>();

        TorneVioApplication.getTorneVioController();
        // The model year arrives as a string and is parsed with Integer.valueOf. A value that is
        // not a plain integer throws NumberFormatException, and a null string fails as well, so
        // setList, and with it onCreate, would stop. Example: "2017" parses to 2017, fails the
        // first test, passes the second, and gives the three-item menu.
        int modelYear = Integer.valueOf(TorneVioController.getVehicleDetails().getModelYear());

        // Add items to the menu list based on the users model year.
        if(modelYear < 2016) {
            // Years below 2016 get exactly two entries, charge and climate, at positions 0 and 1.
            menuItems.add(new MenuItem(R.mipmap.charge_menu_icon, getString(R.string.charge)));
            menuItems.add(new MenuItem(R.mipmap.climate_ctrl_menu_icon, getString(R.string.climate)));
        }
        else if (modelYear < 2018) {
            // Model years 2016 and 2017 get three entries, with the car finder at position 2.
            menuItems.add(new MenuItem(R.mipmap.charge_menu_icon, getString(R.string.charge)));
            menuItems.add(new MenuItem(R.mipmap.climate_ctrl_menu_icon, getString(R.string.climate)));
            menuItems.add(new MenuItem(R.mipmap.find_my_car_menu_icon, getString(R.string.my_car_finder)));
        }
        else {
            // From 2018 on, all seven entries appear. Positions 0 to 6 here are charge, climate,
            // doors, lights, horn and lights, car finder and history, the same order the switch
            // cases below use.
            menuItems.add(new MenuItem(R.mipmap.charge_menu_icon, getString(R.string.charge)));
            menuItems.add(new MenuItem(R.mipmap.climate_ctrl_menu_icon, getString(R.string.climate)));
            menuItems.add(new MenuItem(R.mipmap.lock_menu_icon, getString(R.string.doors)));
            menuItems.add(new MenuItem(R.mipmap.lights_menu_icon, getString(R.string.lights)));
            menuItems.add(new MenuItem(R.mipmap.horn_lights_menu_icon, getString(R.string.horn_light)));
            menuItems.add(new MenuItem(R.mipmap.find_my_car_menu_icon, getString(R.string.my_car_finder)));
            menuItems.add(new MenuItem(R.mipmap.history_menu_icon, getString(R.string.history)));
        }

        // The cast assumes activity_main declares this id as a WearableRecyclerView. Any other
        // view type throws ClassCastException here.
        WearableRecyclerView vewListMenu = (WearableRecyclerView) findViewById(R.id.main_menu_view);
        // Tells the RecyclerView that its own size does not depend on the adapter contents, so it
        // can skip re-measuring itself when items change.
        vewListMenu.setHasFixedSize(true);
        vewListMenu.setHorizontalFadingEdgeEnabled(true);
        // The layout manager must be a LinearLayoutManager, because CirclePagerIndicatorDecoration
        // casts to it and calls findFirstVisibleItemPosition. It must also be horizontal, because
        // the decoration reads swipe progress from the first visible child's left edge.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(MainActivity.this, LinearLayoutManager.HORIZONTAL, false);
        vewListMenu.setLayoutManager(layoutManager);

        // Draws one dot per menu item, centred near the bottom, and slides the highlighted dot as
        // the user swipes. Example with three items: the dots take 3 × 4dp plus 2 × 8dp of gaps,
        // 28dp in all, so the first dot starts at (width − 28dp) / 2. Swiping halfway moves the
        // highlight about 6dp, half of the 12dp dot-plus-gap step.
        CirclePagerIndicatorDecoration circlePagerIndicatorDecoration = new CirclePagerIndicatorDecoration();
        vewListMenu.addItemDecoration(circlePagerIndicatorDecoration);

        // The callback receives the adapter position as an Integer. The switch unboxes it, so a
        // null position would throw NullPointerException before any case is chosen.
        MainMenuAdapter menuAdapter = new MainMenuAdapter(MainActivity.this, menuItems, new MainMenuAdapter.AdapterCallback() {
            @Override
            public void onItemClicked(Integer menuPosition) {
                // A position with no case, such as 7 or above, matches nothing, so the tap does
                // nothing.
                switch (menuPosition) {
                    case 0:
                        // Charge option: open the screen and send analytics if the feature is subscribed.
                        if(isFeatureSubscribed(Util.getStringFromId(context, R.string.charge))) {
                            // startActivity returns at once, so both analytics calls below run
                            // while the charging screen is being launched.
                            Intent chargeIntent = new Intent(MainActivity.this, ChargingActivity.class);
                            startActivity(chargeIntent);

                            TorneVioApplication.getTorneVioController();
                            // The first event uses the state-tracking constant and passes the
                            // current model-year string as its eighth argument. This call reads
                            // getVehicleDetails again at tap time instead of reusing the value
                            // parsed in setList.
                            TorneVioController.createDataAndSendToAnalytics(Util.ANALYTICS_TRACK_STATE_WITH_STATUS_NOTIFICATION,
                                    getResources().getString(R.string.charge_wearable),
                                    getResources().getString(R.string.homescreen),
                                    getResources().getString(R.string.homescreen),
                                    getResources().getString(R.string.none),
                                    getResources().getString(R.string.en),
                                    getResources().getString(R.string.wearable),
                                    TorneVioController.getVehicleDetails().getModelYear(),
                                    getResources().getString(R.string.unplugged));

                            TorneVioApplication.getTorneVioController();
                            // The second event uses the action-tracking constant and passes null
                            // for the last three arguments, which the state event fills with
                            // language, platform, model year and plug status values.
                            TorneVioController.createDataAndSendToAnalytics(Util.ANALYTICS_TRACK_ACTION_PAGE_TRACKING_WEAR,
                                    getResources().getString(R.string.button_tapped),
                                    getResources().getString(R.string.homescreen_wearable),
                                    getResources().getString(R.string.button_wearable_charge),
                                    getResources().getString(R.string.charge_analytics),
                                    getResources().getString(R.string.homescreen_wearable_charge_charge_wearable),
                                    null,
                                    null,
                                    null);
                        }
                        else {
                            // Reached only when isFeatureSubscribed returned false, after that
                            // method has already called Toast.makeText with the same message.
                            Toast.makeText(context, Util.getStringFromId(context, R.string.feature_not_subscribed), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // Position 1 always maps to climate, in all three menu variants.
                    case 1:
                        // Climate option: open the screen and send analytics if the feature is subscribed.
                        if(isFeatureSubscribed(Util.getStringFromId(context, R.string.climate))) {
                            Intent climateIntent = new Intent(MainActivity.this, ClimateActivity.class);
                            startActivity(climateIntent);

                            TorneVioApplication.getTorneVioController();
                            TorneVioController.createDataAndSendToAnalytics(Util.ANALYTICS_TRACK_STATE_WITH_STATUS_NOTIFICATION,
                                    getResources().getString(R.string.climate_control_wearable),
                                    getResources().getString(R.string.homescreen),
                                    getResources().getString(R.string.homescreen),
                                    getResources().getString(R.string.none),
                                    getResources().getString(R.string.en),
                                    getResources().getString(R.string.wearable),
                                    TorneVioController.getVehicleDetails().getModelYear(),
                                    getResources().getString(R.string.unplugged));

                            TorneVioApplication.getTorneVioController();
                            TorneVioController.createDataAndSendToAnalytics(Util.ANALYTICS_TRACK_ACTION_PAGE_TRACKING_WEAR,
                                    getResources().getString(R.string.button_tapped),
                                    getResources().getString(R.string.homescreen_wearable),
                                    getResources().getString(R.string.button_wearable_climate_control),
                                    getResources().getString(R.string.climate_control_analytics),
                                    getResources().getString(R.string.homescreen_wearable_climate_control_climate_control_wearable),
                                    null,
                                    null,
                                    null);
                        }
                        else {
                            Toast.makeText(context, Util.getStringFromId(context, R.string.feature_not_subscribed), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // Checks the doors feature name before opening DoorlockActivity.
                    case 2:
                        // Door lock option: open the screen and send analytics if the feature is subscribed.
                        if(isFeatureSubscribed(Util.getStringFromId(context, R.string.doors))) {
                            Intent doorlockIntent = new Intent(MainActivity.this, DoorlockActivity.class);
                            startActivity(doorlockIntent);

                            TorneVioApplication.getTorneVioController();
                            TorneVioController.createDataAndSendToAnalytics(Util.ANALYTICS_TRACK_STATE_WITH_STATUS_NOTIFICATION,
                                    getResources().getString(R.string.doorlocks_wearable),
                                    getResources().getString(R.string.homescreen),
                                    getResources().getString(R.string.homescreen),
                                    getResources().getString(R.string.none),
                                    getResources().getString(R.string.en),
                                    getResources().getString(R.string.wearable),
                                    TorneVioController.getVehicleDetails().getModelYear(),
                                    getResources().getString(R.string.unplugged));

                            TorneVioApplication.getTorneVioController();
                            TorneVioController.createDataAndSendToAnalytics(Util.ANALYTICS_TRACK_ACTION_PAGE_TRACKING_WEAR,
                                    getResources().getString(R.string.button_tapped),
                                    getResources().getString(R.string.homescreen_wearable),
                                    getResources().getString(R.string.button_wearable_doorlocks),
                                    getResources().getString(R.string.doorlocks_analytics),
                                    getResources().getString(R.string.homescreen_wearable_doorlocks_doorlocks_wearable),
                                    null,
                                    null,
                                    null);
                        }
                        else {
                            Toast.makeText(context, Util.getStringFromId(context, R.string.feature_not_subscribed), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // Checks the lights feature name before opening LightsActivity.
                    case 3:
                        // Lights option: open the screen and send analytics if the feature is subscribed.
                        if(isFeatureSubscribed(Util.getStringFromId(context, R.string.lights))) {
                            Intent lightIntent = new Intent(MainActivity.this, LightsActivity.class);
                            startActivity(lightIntent);

                            TorneVioApplication.getTorneVioController();
                            TorneVioController.createDataAndSendToAnalytics(Util.ANALYTICS_TRACK_STATE_WITH_STATUS_NOTIFICATION,
                                    getResources().getString(R.string.lights_wearable),
                                    getResources().getString(R.string.homescreen),
                                    getResources().getString(R.string.homescreen),
                                    getResources().getString(R.string.none),
                                    getResources().getString(R.string.en),
                                    getResources().getString(R.string.wearable),
                                    TorneVioController.getVehicleDetails().getModelYear(),
                                    getResources().getString(R.string.unplugged));

                            TorneVioApplication.getTorneVioController();
                            TorneVioController.createDataAndSendToAnalytics(Util.ANALYTICS_TRACK_ACTION_PAGE_TRACKING_WEAR,
                                    getResources().getString(R.string.button_tapped),
                                    getResources().getString(R.string.homescreen_wearable),
                                    getResources().getString(R.string.button_wearable_lights),
                                    getResources().getString(R.string.lights_analytics),
                                    getResources().getString(R.string.homescreen_wearable_lights_lights_wearable),
                                    null,
                                    null,
                                    null);
                        }
                        else {
                            Toast.makeText(context, Util.getStringFromId(context, R.string.feature_not_subscribed), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // The subscription check here looks up R.string.hornlights, while the menu
                    // label for this position comes from R.string.horn_light. The subscribed list
                    // must therefore contain the hornlights text for HornlightsActivity to open.
                    case 4:
                        // Horn and lights option: open the screen and send analytics if the feature is subscribed.
                        if(isFeatureSubscribed(Util.getStringFromId(context, R.string.hornlights))) {
                            Intent hornlightsIntent = new Intent(MainActivity.this, HornlightsActivity.class);
                            startActivity(hornlightsIntent);

                            TorneVioApplication.getTorneVioController();
                            TorneVioController.createDataAndSendToAnalytics(Util.ANALYTICS_TRACK_STATE_WITH_STATUS_NOTIFICATION,
                                    getResources().getString(R.string.lights_horn_wearable),
                                    getResources().getString(R.string.homescreen),
                                    getResources().getString(R.string.homescreen),
                                    getResources().getString(R.string.none),
                                    getResources().getString(R.string.en),
                                    getResources().getString(R.string.wearable),
                                    TorneVioController.getVehicleDetails().getModelYear(),
                                    getResources().getString(R.string.unplugged));

                            TorneVioApplication.getTorneVioController();
                            TorneVioController.createDataAndSendToAnalytics(Util.ANALYTICS_TRACK_ACTION_PAGE_TRACKING_WEAR,
                                    getResources().getString(R.string.button_tapped),
                                    getResources().getString(R.string.homescreen_wearable),
                                    getResources().getString(R.string.button_wearable_lights_horn),
                                    getResources().getString(R.string.lights_horn_analytics),
                                    getResources().getString(R.string.homescreen_wearable_lights_horn_lights_horn_wearable),
                                    null,
                                    null,
                                    null);
                        }
                        else {
                            Toast.makeText(context, Util.getStringFromId(context, R.string.feature_not_subscribed), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // Opens VehicleLocatorActivity when the car finder name appears among the
                    // subscribed watch features.
                    case 5:
                        // Find my car option: open the screen and send analytics if the feature is subscribed.
                        if(isFeatureSubscribed(Util.getStringFromId(context, R.string.my_car_finder))) {
                            Intent myCarIntent = new Intent(MainActivity.this, VehicleLocatorActivity.class);
                            startActivity(myCarIntent);

                            TorneVioApplication.getTorneVioController();
                            TorneVioController.createDataAndSendToAnalytics(Util.ANALYTICS_TRACK_STATE_WITH_STATUS_NOTIFICATION,
                                    getResources().getString(R.string.vehicle_locator_wearable),
                                    getResources().getString(R.string.homescreen),
                                    getResources().getString(R.string.homescreen),
                                    getResources().getString(R.string.none),
                                    getResources().getString(R.string.en),
                                    getResources().getString(R.string.wearable),
                                    TorneVioController.getVehicleDetails().getModelYear(),
                                    getResources().getString(R.string.unplugged));

                            TorneVioApplication.getTorneVioController();
                            TorneVioController.createDataAndSendToAnalytics(Util.ANALYTICS_TRACK_ACTION_PAGE_TRACKING_WEAR,
                                    getResources().getString(R.string.button_tapped),
                                    getResources().getString(R.string.homescreen_wearable),
                                    getResources().getString(R.string.button_wearable_vehicle_locator),
                                    getResources().getString(R.string.vehicle_locator_analytics),
                                    getResources().getString(R.string.homescreen_wearable_vehicle_locator_vehicle_locator_wearable),
                                    null,
                                    null,
                                    null);
                        }
                        else {
                            Toast.makeText(context, Util.getStringFromId(context, R.string.feature_not_subscribed), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // Position 6 exists only in the seven-item menu built for model years 2018 and
                    // later.
                    case 6:
                        // History option: open the screen and send analytics if the feature is subscribed.
                        if(isFeatureSubscribed(Util.getStringFromId(context, R.string.history))) {
                            Intent historyIntent = new Intent(MainActivity.this, HistoryActivity.class);
                            startActivity(historyIntent);

                            TorneVioApplication.getTorneVioController();
                            TorneVioController.createDataAndSendToAnalytics(Util.ANALYTICS_TRACK_STATE_WITH_STATUS_NOTIFICATION,
                                    getResources().getString(R.string.history_wearable),
                                    getResources().getString(R.string.homescreen),
                                    getResources().getString(R.string.homescreen),
                                    getResources().getString(R.string.none),
                                    getResources().getString(R.string.en),
                                    getResources().getString(R.string.wearable),
                                    TorneVioController.getVehicleDetails().getModelYear(),
                                    getResources().getString(R.string.unplugged));

                            TorneVioApplication.getTorneVioController();
                            TorneVioController.createDataAndSendToAnalytics(Util.ANALYTICS_TRACK_ACTION_PAGE_TRACKING_WEAR,
                                    getResources().getString(R.string.button_tapped),
                                    getResources().getString(R.string.homescreen_wearable),
                                    getResources().getString(R.string.button_wearable_history),
                                    getResources().getString(R.string.history_analytics),
                                    getResources().getString(R.string.homescreen_wearable_history_history_wearable),
                                    null,
                                    null,
                                    null);
                        }
                        else {
                            Toast.makeText(context, Util.getStringFromId(context, R.string.feature_not_subscribed), Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }
        });

        // The list shows nothing until this adapter is set; the adapter owns the menuItems list
        // built above.
        vewListMenu.setAdapter(menuAdapter);
    }

    // Determine if the user subscribes to the feature
    private boolean isFeatureSubscribed(String watchFeature) {
        // Matching is an exact contains on the subscribed features collection against the
        // localized resource text. The strings in that collection must therefore equal these
        // resource values in the current language for a feature to count as subscribed.
        if(TorneVioApplication.getTorneVioController().getSubscribedWatchFeatures().contains(watchFeature)) {
            return true;
        }
        else {
            // On failure, this method shows the toast itself, using the activity as its context,
            // before returning false.
            Toast.makeText(this, Util.getStringFromId(this, R.string.feature_not_subscribed), Toast.LENGTH_SHORT).show();
        }
        // Only the contains branch returns true. Every other path falls through to here after the
        // toast.
        return false;
    }
}
