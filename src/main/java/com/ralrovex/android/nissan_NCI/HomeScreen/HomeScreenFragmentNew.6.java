package com.ralrovex.android.nissan_NCI.HomeScreen;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan_NCI.AppConstants;
import com.ralrovex.android.nissan_NCI.AsyncTasks.AsyncTaskHandler;
import com.ralrovex.android.nissan_NCI.AsyncTasks.AsyncTaskHandlerAutoRefresh;
import com.ralrovex.android.nissan_NCI.BaseActivity;
import com.ralrovex.android.nissan_NCI.Database.DatabaseHelper;
import com.ralrovex.android.nissan_NCI.FingerprintDialogHandler;
import com.ralrovex.android.nissan_NCI.FingerprintSuccessFailure;
import com.ralrovex.android.nissan_NCI.TorneVioApplication;
import com.ralrovex.android.nissan_NCI.Objects.BatteryRecords;
import com.ralrovex.android.nissan_NCI.Objects.InteriorTempRecords;
import com.ralrovex.android.nissan_NCI.Objects.LeafModels;
import com.ralrovex.android.nissan_NCI.Objects.Vehicles;
import com.ralrovex.android.nissan_NCI.Objects.Widget;
import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.Utilities.DialogHandlerInterface;
import com.ralrovex.android.nissan_NCI.Utils;
import com.google.android.gms.wearable.DataApi;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;
import tornevio.cts.com.nissanlibrary.Connectivity.Managers.SettingsManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

public class HomeScreenFragmentNew extends Fragment  implements  View.OnClickListener,
        FingerprintDialogHandler,FingerprintSuccessFailure,
        ServiceConnection, DataApi.DataListener,
        AsyncTaskHandler, AsyncTaskHandlerAutoRefresh, DialogHandlerInterface {

    private int ovalHeight;
    private String username, VIN = null;
   private SecurePreferences preferences;
    private HashMap<Integer, String> imageMap;

    private HomeScreenActivity mHomeScreenActivity;
    private BaseActivity mBaseActivity;
    public SettingsManager settingsManager;
    public DisplayMetrics displayMetrics;
    private LinearLayout mUpperLayout;
    private LinearLayout mLowerLayout;
    private BatteryRecords batteryRecords;

    private String interiorTemp;

    private InteriorTempRecords interiorTempRecords;
   public String vehicleId;

   public Bundle fragmentArguments;
    private View view, doorLockView;


    private void populateCARName(){

        // SQLCipher needs its native libraries loaded before the encrypted database is opened.
        SQLiteDatabase.loadLibs(mHomeScreenActivity);
        DatabaseHelper databaseHelper = DatabaseHelper.getDBInstance(mHomeScreenActivity);
        String carName = "My LEAF";

        // Without both VIN and username the default title "My LEAF" is used.
        if( VIN != null && username != null) {
            carName = databaseHelper.queryCarName(VIN, username);
        }

        // Names of 20 or more characters are cut to their first 20 and given "...". For example, a
        // 25-character name becomes 23 characters.
        if(carName.length()>=20){
            carName = carName.substring(0, 20)+"...";
        }

        if(AppConstants.isDemoMode){

            if( preferences.getString(Utils.LANGUAGE).equalsIgnoreCase("French")&&carName!=null&& carName.equalsIgnoreCase("My 2018 LEAF") ||
                    preferences.getString(Utils.LANGUAGE).equalsIgnoreCase("French") && preferences.getString(Utils.CAR_NICK_NAME).equalsIgnoreCase("My 2018 LEAF") ){
                mHomeScreenActivity.setTitle("Mon 2018 LEAF");}

            else if( preferences.getString(Utils.LANGUAGE).equalsIgnoreCase("French")&&carName!=null&& carName.equalsIgnoreCase("My 2017 LEAF") || preferences.getString(Utils.LANGUAGE).equalsIgnoreCase("French") && preferences.getString(Utils.CAR_NICK_NAME).equalsIgnoreCase("My 2017 LEAF") ){
                mHomeScreenActivity.setTitle("Mon 2012 LEAF");}

            else {
                // A null or empty stored name falls back to the nickname in preferences.
                mHomeScreenActivity.setTitle(carName != null && !carName.isEmpty() ? carName : preferences.getString(Utils.CAR_NICK_NAME));
            }}
        else {
            mHomeScreenActivity.setTitle(carName != null && !carName.isEmpty() ? carName : preferences.getString(Utils.CAR_NICK_NAME));
        }
    }

    private ArrayList<Widget> populateImageInWidget(ArrayList<Widget> widgets, HashMap<Integer,String> imageMap){

        for (Widget widget : widgets){
            int widgetID = widget.getWidgetId();
            String widgetName = widget.getWidgetName();

            widget.setWidgetImage(imageMap.get(widgetID));
        }

        return widgets;
    }

    private Widget populateWidgetExpiry(Widget widget, HashMap<String, Integer> subscriptions){

        String language = SecurePreferences.getInstance(mBaseActivity).getString(Utils.MODEL_YEAR);
        String[] widgetLabel ;

        if (Integer.parseInt(language) <2018){
            widgetLabel = mBaseActivity.getResources().getStringArray(R.array.widgets_below_2018);
        }else{
            widgetLabel = mBaseActivity.getResources().getStringArray(R.array.widgets_2018);
        }

        int widgetId = widget.getWidgetId();
        // Widget ids are 1-based positions in the label array chosen by model year, so id 1 maps
        // to widgetLabel[0].
        String widgetName = widgetLabel[widgetId-1];
        widget.setWidgetImage(imageMap.get(widgetId));

        if(subscriptions!= null && !subscriptions.isEmpty()) {

            // The valet on, valet off and car controls widgets share the valet alert subscription,
            // so their expiry is looked up under that key. The keys are localized string
            // resources, not widget ids.
            if (subscriptions.containsKey(getString(R.string.valet_alert_widget)) &&
                    (widgetName.equalsIgnoreCase(getString(R.string.valet_on_widget)) ||
                            widgetName.equalsIgnoreCase(getString(R.string.valet_off_widget))||
                    widgetName.equalsIgnoreCase(getString(R.string.car_controls_title)))) {
                widgetName = getString(R.string.valet_alert_widget);
            }

            else if (subscriptions.containsKey(getString(R.string.hornlights_on_widget)) &&
                    widgetName.equalsIgnoreCase(getString(R.string.lights_on_widget))) {
                widgetName = getString(R.string.hornlights_on_widget);
            }

            if (subscriptions.containsKey(widgetName)) {

                // The remaining days are stored as given, and calculateExpiry turns them into the
                // display text.
                int days = subscriptions.get(widgetName);
                String expiry = mHomeScreenActivity.calculateExpiry(days);
                widget.setSubscription(expiry);
                widget.setExpiryDays(days);

                return widget;
            }
        }

        return widget;
    }

    private void populateWidgetInHomeScreen(String VIN, String UserName, boolean isSubscribed){

        SQLiteDatabase.loadLibs(mHomeScreenActivity);

        DatabaseHelper databaseHelper = DatabaseHelper.getDBInstance(mHomeScreenActivity);

        ArrayList<Widget> activeWidgets = queryUserSelectedWidgets(VIN, UserName, true);

        //Get the subscriptions if any
        Vehicles vehicles = ((TorneVioApplication)mHomeScreenActivity.getApplicationContext()).getmDefaultVehicle();
        HashMap<String, Integer> subscriptions = mHomeScreenActivity.parseSubscriptionList(vehicles);

        ArrayList<Widget> withExpiryDate = new ArrayList<>();

        for(Widget widget : activeWidgets){
            if(subscriptions!= null && !subscriptions.isEmpty())
                withExpiryDate.add(populateWidgetExpiry(widget, subscriptions));
            else
                withExpiryDate = activeWidgets;
        }

        // populateWidgets reads exactly six entries, so short lists are padded with "add"
        // placeholders up to five and then one more is appended. For example, three active widgets
        // get two padding entries plus the final one, for six in total. A list that already holds
        // six or more entries is left unpadded.
        if (withExpiryDate.size() <= 5){

            int size = withExpiryDate.size();
            int add = 5 - withExpiryDate.size();

            if(add!=0)
            for (int i = 0; i < add; i++){

                Widget addWidget = new Widget();
                addWidget.setWidgetName(getString(R.string.add));
                addWidget.setWidgetId(101);
                addWidget.setWidgetImage("ic_hw_add");
                withExpiryDate.add(addWidget);

            }

            Widget addWidget = new Widget();
            addWidget.setWidgetName(mBaseActivity.getString(R.string.add));
            addWidget.setWidgetId(101);
            addWidget.setWidgetImage("ic_hw_add");
            withExpiryDate.add(addWidget);

        }

        activeWidgets = this.populateImageInWidget(withExpiryDate,imageMap );

        populateWidgets(activeWidgets);
    }

    private void populateWidgets(ArrayList<Widget> activeWidgets){

        mUpperLayout.removeAllViews();
        mLowerLayout.removeAllViews();
        int width = (Integer) mBaseActivity.getScreenResolutions().get("width");
        // Each cell gets a third of the screen width, for example 1080 / 3 = 360, with weight 1
        // spreading any remainder.
        int divider =  width/3;

        // Indexes 0 to 2 fill the upper row and 3 to 5 the lower row. A 2-pixel separator follows
        // indexes 0, 1, 3 and 4, so each row shows three cells with two dividers between them. The
        // list must hold at least six widgets or get(i) throws.
        for (int i=0;i<6;i++) {

            Widget widget = activeWidgets.get(i);

            if(i<2){
                mUpperLayout.addView(returnWidgetView( widget, divider));

                View myView = new View(mHomeScreenActivity);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(2,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                myView.setLayoutParams(params);
                myView.setBackgroundColor(ContextCompat.getColor(mHomeScreenActivity,R.color.home_chargevalue));

                mUpperLayout.addView(myView);
            }

            else if ( i==2){
                mUpperLayout.addView(returnWidgetView(widget, divider));
            }

            else if ( i >2 && i< 5){
                mLowerLayout.addView(returnWidgetView(widget, divider));

                View myView = new View(mHomeScreenActivity);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(2,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                myView.setLayoutParams(params);
                myView.setBackgroundColor(ContextCompat.getColor(mHomeScreenActivity,R.color.home_chargevalue));

                mLowerLayout.addView(myView);
            }

            else {
                mLowerLayout.addView(returnWidgetView(widget, divider));
            }

        }
    }

    public static void animateBatteryProgress(HomeScreenFragmentNew homeScreenFragmentNew, float fuelLevel) {
        homeScreenFragmentNew.animateCircularProgressBar(fuelLevel);

    }

    /**
     * Stores the records on the given fragment so that reloadDataFromDB uses them instead of
     * querying. The same object is returned.
     */
    public static BatteryRecords setBatteryRecords(HomeScreenFragmentNew homeScreenFragmentNew, BatteryRecords batteryRecords) {
            homeScreenFragmentNew.batteryRecords = batteryRecords;
            return batteryRecords;
    }


    /**
     * The isSubscribed argument is ignored, and the query always asks for subscribed widgets.
     */
    private ArrayList<Widget> queryUserSelectedWidgets(String vin, String username,  boolean isSubscribed){

            SQLiteDatabase.loadLibs(mHomeScreenActivity);

            DatabaseHelper databaseHelper = DatabaseHelper.getDBInstance(mHomeScreenActivity);

            return databaseHelper.queryUserSelectedWidgets(vin, username, true);

    }


    private ArrayList<Widget> queryUserWidgets(String vin, String username){

            SQLiteDatabase.loadLibs(mHomeScreenActivity);

            DatabaseHelper databaseHelper = DatabaseHelper.getDBInstance(mHomeScreenActivity);

            return databaseHelper.queryUserWidgets(vin, username);
    }

    public static HomeScreenActivity getHomeScreenActivity(HomeScreenFragmentNew homeScreenFragmentNew) {
        return homeScreenFragmentNew.mHomeScreenActivity;
    }

    private void redirectToPlayStore() {

        try {
            // The store app is tried first through the market scheme. If no activity handles it,
            // the web store page opens in a browser instead.
            Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getContext().getPackageName()));
            startActivity(intent1);

        } catch (ActivityNotFoundException e) {

            Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getContext().getPackageName()));
            startActivity(intent2);
        }


    }

    private void refreshWidgetTable(String modelYear, String InputPin){

        String VINInput = InputPin;

        // The VIN is published globally before any queries, and clearChildWidgetTable below reads
        // it from AppConstants.
        AppConstants.VIN = VINInput;

        LeafModels leafModels;
            leafModels = fetchWidgetData(modelYear);

        boolean wasSubScribedInDB = isVehicleSubscribed(VINInput, username);

        SQLiteDatabase.loadLibs(mHomeScreenActivity);
        DatabaseHelper databaseHelper = DatabaseHelper.getDBInstance(mHomeScreenActivity);
        Vehicles vehicles = ((TorneVioApplication)mHomeScreenActivity.getApplicationContext()).getmDefaultVehicle();
        HashMap<String, Integer> subscriptions = mHomeScreenActivity.parseSubscriptionList(vehicles);

        //Update Subscription state in Vehicle Table
        databaseHelper.updateVehicleDetails(vehicles,username,mHomeScreenActivity.isUserSubscribed());

        // When the subscription state differs from what the database held, the stored flag is
        // updated and the child widget table is cleared. This forces the rebuild branch below.
        if( wasSubScribedInDB != mHomeScreenActivity.isUserSubscribed()){
            updateSubscription(VINInput, username, String.valueOf(mHomeScreenActivity.isUserSubscribed()) );
            SQLiteDatabase.loadLibs(mHomeScreenActivity);
            DatabaseHelper databaseHelper1 = DatabaseHelper.getDBInstance(mHomeScreenActivity);
            databaseHelper1.clearChildWidgetTable(AppConstants.VIN, username);

        }


        // The table is rebuilt when no child widgets exist yet and a subscribed list is available,
        // or when the subscription state has changed. Otherwise the stored widgets are reused.
        if (!isWidgetPresentInChild(VINInput, username) && leafModels.getSubscribedwidgets()!= null || wasSubScribedInDB != mHomeScreenActivity.isUserSubscribed()) {

            List<String> items;

            int year = Integer.parseInt(modelYear);
            if(!AppConstants.isDemoMode) {
                boolean userSubscribed = mHomeScreenActivity.isUserSubscribed();
                // For 2018 and later, the default selection depends on subscription state. Earlier
                // years always use the subscribed list.
                if (year >= 2018 && userSubscribed) {
                    items = new ArrayList<>(Arrays.asList(leafModels.getSubscribedwidgets().split(",")));
                } else if(year >= 2018 && !userSubscribed){
                    items = new ArrayList<>(Arrays.asList(leafModels.getUnsubscribedwidgets().split(",")));

                } else{
                    items = new ArrayList<>(Arrays.asList(leafModels.getSubscribedwidgets().split(",")));
                }
            }else{
                boolean userSubscribed = mHomeScreenActivity.isUserSubscribed();
                if (year >= 2018 && userSubscribed){
                    items = new ArrayList<>(Arrays.asList(leafModels.getSubscribedwidgets().split(",")));
                }else if (year >= 2018 && !userSubscribed){
                    items = new ArrayList<>(Arrays.asList(leafModels.getUnsubscribedwidgets().split(",")));
                }else
                {
                    items = new ArrayList<>(Arrays.asList(leafModels.getSubscribedwidgets().split(",")));
                }



            }



            List<String> items1 = new ArrayList<>(Arrays.asList(leafModels.getNotselectedwidgets().split(",")));

                ArrayList<Widget> widgets = new ArrayList<>();

            for (String item: items){
                Widget widget = databaseHelper.queryWidgetFromMaster(item,true);
                widgets.add(widget);
            }


            // Widgets already in the selected list are dropped from the not-selected list, so each
            // widget is written once with the right selection flag.
            items1.removeAll(items);

            for(String innerItem: items1){
                Widget widget = databaseHelper.queryWidgetFromMaster(innerItem,false);
                widgets.add(widget);
            }


                for (Widget widget: widgets){


                    // populateWidgetExpiry sets the expiry fields on the widget itself, so the
                    // returned value is not needed here.
                    if(subscriptions!= null && !subscriptions.isEmpty())
                        populateWidgetExpiry(widget,subscriptions);

                    databaseHelper.updateChildWidgetTable(VINInput,username, widget);
                }

        }else{

            ArrayList<Widget> widgets = queryUserWidgets(VINInput, username);

            for (Widget widget : widgets){
                if(subscriptions!= null && !subscriptions.isEmpty())
                    populateWidgetExpiry(widget,subscriptions);
            }

        }

        populateWidgetInHomeScreen(VINInput, username, true);
    }

    private void reloadDataFromDB() {

        SQLiteDatabase.loadLibs(mBaseActivity);

        DatabaseHelper helper = DatabaseHelper.getDBInstance(mBaseActivity);

        String dbVehicleNickName = helper.queryVehicleNickName(VIN, username);

        if(AppConstants.isDemoMode){
            if( dbVehicleNickName!=null&& preferences.getString(Utils.LANGUAGE).equalsIgnoreCase("French")&&dbVehicleNickName.equalsIgnoreCase("My 2018 LEAF") ){
                mHomeScreenActivity.setTitle("Mon 2018 LEAF");}
            else if( dbVehicleNickName!=null&& preferences.getString(Utils.LANGUAGE).equalsIgnoreCase("French")&&dbVehicleNickName.equalsIgnoreCase("My 2017 LEAF")){
                mHomeScreenActivity.setTitle("Mon 2012 LEAF");}}
            else {
                mHomeScreenActivity.setTitle(dbVehicleNickName);
            }

        // Battery records already set through setBatteryRecords are reused. The database is read
        // only when none is held.
        if (batteryRecords == null) {
            batteryRecords = fetchBatteryRecords(VIN, username);
        }

        // The interior temperature comes from the held record when one exists, otherwise from the
        // database.
        if (interiorTempRecords == null) {
            interiorTemp = fetchInteriorTemp(VIN, username);
        } else {
            interiorTemp = interiorTempRecords.getInc_temp();
        }

        upDateField(batteryRecords, interiorTemp);

        float percent = populateBatteryRecords(batteryRecords, interiorTemp);

        // A zero percentage resets the circular bar instead of animating it to zero.
        if( percent != 0){
            animateCircularProgressBar(percent);
        } else {
            initCircularProgressBar();
        }

    }

    private View returnWidgetView(Widget widget, int divider){

        View view;

        view = LayoutInflater.from(mHomeScreenActivity).inflate(R.layout.grid_single, null);

        String imageName = "";

        imageName = widget.getWidgetImage();


        int widgetImage = -1;
        // The image name is resolved to a drawable id in this package at runtime. Widgets without
        // an image name keep the layout's default.
        if (imageName != null && !imageName.isEmpty()){
            widgetImage = mHomeScreenActivity.getResources().getIdentifier(imageName,
                    "drawable", mHomeScreenActivity.getPackageName());
            ((ImageView)view.findViewById(R.id.grid_image)).setImageDrawable(ContextCompat.getDrawable(mBaseActivity, widgetImage));
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(divider, LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 1.0f;
        view.setLayoutParams(params);
        view.setOnClickListener(HomeScreenFragmentNew.this);

        int i = widget.getWidgetId();

        String[] widgetLabel ;

        String language = SecurePreferences.getInstance(mHomeScreenActivity).getString(Utils.MODEL_YEAR);

        // The model year is stored as a string and must parse as an integer. Years before 2018 use
        // a different label set.
        if (Integer.valueOf(language) <2018){
            widgetLabel = getResources().getStringArray(R.array.widgets_below_2018);
        }else{
            widgetLabel = getResources().getStringArray(R.array.widgets_2018);
        }

         String widgetName;

        // Id 101 marks the "add" placeholder, which has no entry in the label arrays. Every other
        // id is a 1-based index into them.
        if (i == 101){
            widgetName = getString(R.string.add);
        } else {
            widgetName = widgetLabel[i-1];
        }

        widget.setWidgetName(widgetName);

      String widgetName_1 = widget.getWidgetName();




        // Only the first space becomes a line break, so "DOOR LOCK" shows as "DOOR" over "LOCK".
        // Longer names keep their remaining spaces.
        widgetName_1 = widgetName_1.replaceFirst(" ","\n");


        ((TextView) view.findViewById(R.id.grid_text)).setText(widgetName_1.toUpperCase());

        Typeface face = Typeface.createFromAsset(mHomeScreenActivity.getAssets(), "fonts/nissanproreg-webfont.ttf");
        ((TextView) view.findViewById(R.id.grid_text)).setTypeface(face);

        // The widget is stored as the view tag so the click handler can tell which cell was
        // tapped.
        view.setTag(widget);
        view.setContentDescription(widget.getWidgetName());

        // The name is compared in English and French forms because the label comes from the
        // localized resource array. The matching view is kept in doorLockView and the global
        // door-lock flag is raised.
        if(widget.getWidgetName().equalsIgnoreCase("DOOR LOCK")||
                (widget.getWidgetName().equalsIgnoreCase("VERR. PORTI\u00c8RES"))){

            doorLockView = view;
            Widget widget1 = (Widget) view.getTag();
            doorLockView.setContentDescription(widget1.getWidgetName());
            AppConstants.isDoorLockAvailable=true;

        }

        return view;

    }
    /**
     * A successful response with a fixed delivery status is built locally, so demo mode reports
     * success without making a request here.
     */
    private APIResponse runInDemoMode(){
        APIResponse success = new APIResponse();
        success.setSuccess(true);
        success.setResponseValue("{ \"messageDeliveryStatus\": \"Success\" }");
        return success;
    }

    /**
     * Stores the height on the given fragment and returns the same value.
     */
    public static int setOvalHeight(HomeScreenFragmentNew homeScreenFragment, int ovalHeight) {
        homeScreenFragment.ovalHeight = ovalHeight;
        return ovalHeight;
    }
}
