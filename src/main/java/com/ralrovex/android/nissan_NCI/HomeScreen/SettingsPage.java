/*
 * Activity where the user sorts home-screen widgets into a preferred section and an unselected
 * section, then saves that arrangement with a Done button. onCreate reads the default vehicle's
 * subscriptions, the model year and both widget lists from the database. It adds an image and a
 * subscription expiry to each widget and hands two section models to a RecyclerView adapter with a
 * touch helper attached. Nothing is stored until Done: onClick reads the sections back from the
 * adapter, clears the stored child widget rows and rewrites each widget with its selected flag.
 */
package com.ralrovex.android.nissan_NCI.HomeScreen;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrovex.android.nissan_NCI.AppConstants;
import com.ralrovex.android.nissan_NCI.BaseActivity;
import com.ralrovex.android.nissan_NCI.Database.DatabaseHelper;
import com.ralrovex.android.nissan_NCI.Helper.SimpleItemTouchHelperCallback;
import com.ralrovex.android.nissan_NCI.MyContextWrapper;
import com.ralrovex.android.nissan_NCI.TorneVioApplication;
import com.ralrovex.android.nissan_NCI.Objects.Subscription;
import com.ralrovex.android.nissan_NCI.Objects.Vehicles;
import com.ralrovex.android.nissan_NCI.Objects.Widget;
import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.Utilities.AnalyticsData;
import com.ralrovex.android.nissan_NCI.Utilities.AppUtils;
import com.ralrovex.android.nissan_NCI.Utilities.WearableServiceUtils;
import com.ralrovex.android.nissan_NCI.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

public class SettingsPage extends BaseActivity {

    private RecyclerView my_recycler_view;
    private RecyclerViewSectionAdapter adapter;

    private String TAG = "SettingsPage";
    private BaseActivity mBaseActivity;
    private String username, vin;

    private ArrayList<Subscription> mSubscriptionList;
    private DatabaseHelper mDBHelper;
    private Vehicles mSelectedVehicle;
    private boolean isSubscribed= false;
    /**
     * Maps a subscription or widget name to an Integer that calculateExpiry converts.
     * populateImageInWidget reads it, so it must be filled before that method runs.
     */
    public HashMap subscriptionMap;

    private SecurePreferences preferences;
    private TextView mDoneText;
    private ItemTouchHelper mItemTouchHelper;
    private AnalyticsData analytics;
    private List<DataModel> allSampleData;
    /**
     * Raw lists of Widget objects. After onCreate, any unselected entry equal to a preferred one
     * has been removed.
     */
    public ArrayList preferredWidgets;
    public ArrayList unselectedWidgets;


    private HashMap<Integer,String> imageMap;

    /**
     * Wraps the base context in a locale before the activity is built. Only a stored language of
     * French, in any case, selects fr; every other value, including English or none, selects en.
     */
    @Override
    public void attachBaseContext(Context newBase)
    {
        preferences = SecurePreferences.getInstance(newBase);
        String language = preferences.getString(Utils.LANGUAGE); //user selected language

        if (!"English".equalsIgnoreCase(language) && "French".equalsIgnoreCase(language))
        {
            super.attachBaseContext(MyContextWrapper.wrap(newBase, "fr"));
        }
        else
        {
            super.attachBaseContext(MyContextWrapper.wrap(newBase, "en"));
        }
    }
    /**
     * Back closes the screen without writing anything, so changes not saved with Done are dropped.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateLayout(R.layout.settingpage);
        analytics = new AnalyticsData(this);
        mSelectedVehicle = ((TorneVioApplication) getApplicationContext()).getmDefaultVehicle();
        /*Getting Subscription List*/
        subscriptionMap = parseSubscriptionList(((TorneVioApplication) getApplicationContext()).getmDefaultVehicle());
        // Subscriptions are parsed before populateImageInWidget runs below, because that method
        // reads subscriptionMap to set expiry values.
        isSubscribed = isUserSubscribed();
        imageMap = AppUtils.populateImageView(this);
        String widgetStr = getString(R.string.widgetmanager_Header);
        // A header longer than 17 characters is cut to its first 17 plus an ellipsis; for example,
        // a 22-character header shows 17 characters and then "...".
        if(widgetStr.length() >17){
            widgetStr = widgetStr.substring(0,17) + "...";
        }
        setTitle(widgetStr);
        initAppBar(true, false, false, true, false, false);
        mDoneText = (TextView) findViewById(R.id.done);
        String donestring=getResources().getString(R.string.save_wid);
        // The test is 8 or more, so a label of exactly 8 characters also keeps its 8 and gains
        // "...".
        if(donestring.length()>=8) {
            donestring = donestring.substring(0, 8) + "...";
        }
        mDoneText.setText(donestring);
        mDoneText.setOnClickListener(this);
        // Set here, before populateImageInWidget is called, because that method reads preferences
        // and resources through mBaseActivity.
        mBaseActivity = this;
        mDBHelper = DatabaseHelper.getDBInstance(mBaseActivity);

        // The stored model year must parse as an integer, or parseInt throws and creation fails.
        // Before 2016, map and vehicle control are hidden; 2016 and 2017 hide only vehicle
        // control; 2018 onward shows it. For example, 2017 fails the first test and passes the
        // second.
        int modelYear= Integer.parseInt(SecurePreferences.getInstance(this).getString(Utils.MODEL_YEAR));
        if(modelYear<2016){
            mBaseActivity.hideMapAndVehicleControl();
        }
        else if(modelYear<2018){
            mBaseActivity.hideVehicleControl();
        }else{
            mBaseActivity.showVehicleControl();
        }
        preferences = SecurePreferences.getInstance(this);
        // Demo mode uses the constant user name. The VIN always comes from AppConstants, and both
        // values key the widget queries below and the saves in onClick.
        username = (AppConstants.isDemoMode) ? AppConstants.username : preferences.getString("userName");
        vin = AppConstants.VIN;

        /*Structure of Selected Widgets*/
        preferredWidgets = mDBHelper.queryUserSelectedWidgets(vin, username, true);
        unselectedWidgets = mDBHelper.queryUserSelectedWidgets(vin, username, false);

        /*Removing Navigation Widgets for models before 2015*/
        if(modelYear<2015){

            // For model years before 2015, this removes the first widget in each list whose name
            // matches the navigation widget name, ignoring case. The break stops after one removal
            // per list.
            if(preferredWidgets!=null && !preferredWidgets.isEmpty()){
                for(int i = 0;i<preferredWidgets.size();i++){
                    Widget wg = (Widget)preferredWidgets.get(i);
                    if(wg.getWidgetName().equalsIgnoreCase(getResources().getString(R.string.maps_navigation))){
                        preferredWidgets.remove(i);
                        break;
                    }
                }
            }

            if(unselectedWidgets!=null && !unselectedWidgets.isEmpty()){
                for(int i = 0;i<unselectedWidgets.size();i++){
                    Widget wg = (Widget)unselectedWidgets.get(i);
                    if(wg.getWidgetName().equalsIgnoreCase(getResources().getString(R.string.maps_navigation))){
                        unselectedWidgets.remove(i);
                        break;
                    }
                }
            }
        }

        // Only the unselected list is sorted, by name using case-sensitive String order; the
        // preferred list keeps its database order.
        Collections.sort(unselectedWidgets, new Comparator<Widget>(){
            @Override
            public int compare(Widget widget, Widget widget2)
            {
                return widget.getWidgetName().compareTo(widget2.getWidgetName());
            }
        });
        preferredWidgets = populateImageInWidget(preferredWidgets, imageMap);
        unselectedWidgets = populateImageInWidget(unselectedWidgets, imageMap);
        // Removes from the unselected list each entry that is equal, by Widget's own equality, to
        // a preferred one, so no widget appears in both sections.
        unselectedWidgets.removeAll(preferredWidgets);

        allSampleData = new ArrayList<DataModel>();
        // Index 0 becomes the preferred section and index 1 the unselected section; onClick reads
        // them by these indexes.
        populateSampleData(preferredWidgets, unselectedWidgets);

        my_recycler_view = (RecyclerView) findViewById(R.id.my_recycler_view);
        my_recycler_view.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        WearableServiceUtils.setTotalNumberOfWidgetControl(unselectedWidgets.size() + preferredWidgets.size());
        adapter = new RecyclerViewSectionAdapter(allSampleData, this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        my_recycler_view.setLayoutManager(layoutManager);
        my_recycler_view.setAdapter(adapter);

        ItemTouchHelper.Callback callback =
                new SimpleItemTouchHelperCallback(adapter, this);
         mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(my_recycler_view);
        analytics.startTrackStateSubYear(mBaseActivity.getString(R.string.widget_manager_small), mBaseActivity.getString(R.string.widget_manager_small), mBaseActivity.getString(R.string.global_nav));
    }
    @Override
    public void onRestart() {
        super.onRestart();
        adjustFontScale(getResources().getConfiguration());
    }
    /*Make Widgets in Recycler View*/

    private void populateSampleData(ArrayList<Widget> preferredWidgets, ArrayList<Widget> unselectedWidgets) {
        // Runs exactly twice. Pass 1 adds the preferred header and list, and pass 2 adds the
        // unselected ones, appending to allSampleData in that order.
        for (int j = 1; j <= 2; ++j) {
            DataModel dm = new DataModel();
            ArrayList<Widget> widgetsList = new ArrayList<Widget>();
            Resources res = getResources();
            if (j == 1) {
                dm.setHeaderTitle(res.getString(R.string.widget_preferred));
                widgetsList = preferredWidgets;
            } else {
                dm.setHeaderTitle(res.getString(R.string.widget_unselected));
                widgetsList = unselectedWidgets;
            }

            dm.setAllItemsInSection(widgetsList);
            allSampleData.add(dm);
        }
    }

    /*Adding image and subscription status to Widget*/
    private ArrayList<Widget> populateImageInWidget(ArrayList<Widget> arr, HashMap<Integer, String> map) {
        // The model year picks the name array: the older list below 2018, otherwise the 2018 list.
        // A widget id is a 1-based position in the chosen array.
        int year = Integer.parseInt(SecurePreferences.getInstance(mBaseActivity).getString(Utils.MODEL_YEAR));
        Resources res = mBaseActivity.getResources();
        String[] inputArray = (year < 2018) ? res.getStringArray(R.array.widgets_below_2018):res.getStringArray(R.array.widgets_2018);

        for (Widget widget : arr) {
            int index = widget.getWidgetId();
            // For example, an id of 3 reads inputArray[2]; an id of 0, or one above the array
            // length, throws ArrayIndexOutOfBoundsException.
            String widgetName = inputArray[index-1];
            widget.setWidgetImage(map.get(index));
            if (subscriptionMap != null && !subscriptionMap.isEmpty()) {

                // The checks run in order and the first match wins. The valet alert subscription
                // covers the valet on, valet off and car controls widgets, and the horn-and-lights
                // subscription covers lights on. Any other widget uses the entry under its own
                // name. Values are cast to Integer, so a value of another type throws
                // ClassCastException.
                if (subscriptionMap.containsKey(getString(R.string.valet_alert_widget)) && (widgetName.equalsIgnoreCase(getString(R.string.valet_on_widget)) || widgetName.equalsIgnoreCase(getString(R.string.valet_off_widget)) || widgetName.equalsIgnoreCase(getString(R.string.car_controls_title)))) {
                    widget.setSubscription(calculateExpiry((Integer) subscriptionMap.get(getString(R.string.valet_alert_widget))));

                } else if (subscriptionMap.containsKey(getString(R.string.hornlights_on_widget)) && widgetName.equalsIgnoreCase(getString(R.string.lights_on_widget))) {
                    widget.setSubscription(calculateExpiry((Integer) subscriptionMap.get(getString(R.string.hornlights_on_widget))));

                } else if (subscriptionMap.containsKey(widgetName)) {
                    widget.setSubscription(calculateExpiry((Integer) subscriptionMap.get(widgetName)));
                }
            }
        }
        return arr;
    }
    @Override
    public void onClick(View v) {
        // Only the Done view is handled. The lists are read from the adapter rather than from the
        // activity fields, so whatever the adapter holds now is what gets saved.
        if (v.getId() == R.id.done) {

            List<DataModel> arr = adapter.getDataModelList();
            DataModel subscribedModel = arr.get(0);
            ArrayList<Widget> preferredWidgets = subscribedModel.getAllItemsInSection();

            DataModel unSubscribedModel = arr.get(1);
            ArrayList<Widget> unSelectedWidgets = unSubscribedModel.getAllItemsInSection();
            String userName=fetchUserNameFromPrefs();
            // Existing rows for this VIN and user are cleared first, so each widget is then
            // written anew along with its selected flag.
            mDBHelper.clearChildWidgetTable(AppConstants.VIN, userName);

            // A preferred section that holds only the placeholder entry named as no selected
            // widgets is emptied, so the placeholder is never saved as a widget.
            if(preferredWidgets.size()==1 && preferredWidgets.get(0).getWidgetName().equalsIgnoreCase(getString(R.string.no_selected_widgets))){
                preferredWidgets.clear();
            }

            for (Widget widget2 : preferredWidgets) {

                widget2.setSelected(true);
                mDBHelper.updateChildWidgetTable(vin, userName, widget2);
            }

            for (Widget widget2 : unSelectedWidgets) {
                widget2.setSelected(false);
                mDBHelper.updateChildWidgetTable(vin, userName, widget2);
            }

            analytics.actionTrack(getResources().getString(R.string.widget_manager_small),
                    getResources().getString(R.string.button_widget_done),
                    getResources().getString(R.string.widget_manager),
                    getResources().getString(R.string.widget_manager_small) + getResources().getString(R.string.dot)
                            + getResources().getString(R.string.done_small) + getResources().getString(R.string.dot)
                            + getResources().getString(R.string.global_nav),
                    getResources().getString(R.string.button_tapped));
            finish();


        }
    }    private String fetchUserNameFromPrefs(){
        username = (!AppConstants.isDemoMode) ? (preferences = SecurePreferences.getInstance(this)).getString("userName") : AppConstants.username;
        return username;
    }

    public void refreshListView(List<DataModel> list) {
        adapter =  new RecyclerViewSectionAdapter(list,this);
        LinearLayoutManager layoutManager =
                new LinearLayoutManager(getApplicationContext());
        // Clearing the recycled view pool stops view holders built for the old adapter from being
        // reused by the new one.
        my_recycler_view.getRecycledViewPool().clear();
        my_recycler_view.setLayoutManager(layoutManager);
        my_recycler_view.setAdapter(adapter);

        // The old helper is detached before a new one bound to the new adapter is attached;
        // otherwise it would keep routing gestures to the old adapter.
        mItemTouchHelper.attachToRecyclerView(null);
        SimpleItemTouchHelperCallback modifyObject = new SimpleItemTouchHelperCallback(adapter,this);
        mItemTouchHelper = new ItemTouchHelper(modifyObject);
        mItemTouchHelper.attachToRecyclerView(my_recycler_view);

    }

}
