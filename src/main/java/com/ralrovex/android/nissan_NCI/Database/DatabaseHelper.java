package com.ralrovex.android.nissan_NCI.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.ralrovex.android.nissan_NCI.Objects.BatteryRecords;
import com.ralrovex.android.nissan_NCI.Objects.LeafModels;
import com.ralrovex.android.nissan_NCI.Objects.MyCarFinder;
import com.ralrovex.android.nissan_NCI.Objects.Vehicles;
import com.ralrovex.android.nissan_NCI.Objects.Widget;
import com.ralrovex.android.nissan_NCI.Utils;

import net.sqlcipher.database.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's database, one per process. It holds the signed-in users' vehicles, their last battery
 * and interior temperature readings, the car finder positions, the master list of home-screen
 * widgets and the default widget lists per model year (both seeded from assets/Widgets.json by the
 * splash screen), and each user's widgets per VIN.
 *
 * Rows of a user are keyed by the user name the callers pass (the e-mail of the account).
 * SQLiteDatabase.loadLibs must have run before the first getDBInstance.
 */
public class DatabaseHelper {

    private static final String DATABASE_NAME = "evconnect.db";

    private static final String TABLE_VEHICLES = "vehicles";
    private static final String TABLE_MASTER_WIDGET = "master_widget";
    // Named by the splash screen's own query.
    private static final String TABLE_MODELS = "leaf_models";
    private static final String TABLE_USER_WIDGETS = "user_widgets";
    private static final String TABLE_BATTERY_RECORDS = "battery_records";
    private static final String TABLE_MY_CAR_FINDER = "my_car_finder";

    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_UVI = "uvi";
    private static final String COLUMN_VIN = "vin";
    private static final String COLUMN_USER_NAME = "user_name";
    private static final String COLUMN_NICKNAME = "nickname";
    private static final String COLUMN_MODEL_YEAR = "modelyear";
    private static final String COLUMN_TELEMATICS_ENABLED = "telematicsenabled";
    private static final String COLUMN_SUBSCRIBED = "subscribed";
    private static final String COLUMN_WIDGET_ID = "widget_id";
    private static final String COLUMN_WIDGET_NAME = "widget_name";
    private static final String COLUMN_WIDGET_IMAGE = "widget_image";
    private static final String COLUMN_WIDGET_TYPE = "widget_type";
    private static final String COLUMN_SUBSCRIPTION = "subscription";
    private static final String COLUMN_EXPIRY_DAYS = "expiry_days";
    private static final String COLUMN_SELECTED = "selected";
    private static final String COLUMN_MODEL = "model";
    private static final String COLUMN_UNSUBSCRIBED_WIDGETS = "unsubscribedwidgets";
    private static final String COLUMN_SUBSCRIBED_WIDGETS = "subscribedwidgets";
    private static final String COLUMN_NOT_SELECTED_WIDGETS = "notselectedwidgets";
    private static final String COLUMN_LAST_UPDATED_DATE = "last_updated_date";
    private static final String COLUMN_BATTERY_RECORDS = "battery_records";
    private static final String COLUMN_INC_TEMP = "inc_temp";
    private static final String COLUMN_USER_ID = "user_id";
    private static final String COLUMN_LATITUDE = "latitude";
    private static final String COLUMN_LONGITUDE = "longitude";

    private static final String CREATE_TABLE_VEHICLES = "CREATE TABLE IF NOT EXISTS " + TABLE_VEHICLES + " ("
            + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COLUMN_UVI + " TEXT, "
            + COLUMN_USER_NAME + " TEXT, "
            + COLUMN_NICKNAME + " TEXT, "
            + COLUMN_MODEL_YEAR + " TEXT, "
            + COLUMN_TELEMATICS_ENABLED + " TEXT, "
            + COLUMN_SUBSCRIBED + " TEXT)";

    private static final String CREATE_TABLE_MASTER_WIDGET = "CREATE TABLE IF NOT EXISTS " + TABLE_MASTER_WIDGET + " ("
            + COLUMN_WIDGET_ID + " INTEGER PRIMARY KEY, "
            + COLUMN_WIDGET_NAME + " TEXT, "
            + COLUMN_WIDGET_IMAGE + " TEXT, "
            + COLUMN_WIDGET_TYPE + " INTEGER, "
            + COLUMN_SUBSCRIPTION + " TEXT)";

    private static final String CREATE_TABLE_MODELS = "CREATE TABLE IF NOT EXISTS " + TABLE_MODELS + " ("
            + COLUMN_MODEL + " TEXT PRIMARY KEY, "
            + COLUMN_UNSUBSCRIBED_WIDGETS + " TEXT, "
            + COLUMN_SUBSCRIBED_WIDGETS + " TEXT, "
            + COLUMN_NOT_SELECTED_WIDGETS + " TEXT)";

    private static final String CREATE_TABLE_USER_WIDGETS = "CREATE TABLE IF NOT EXISTS " + TABLE_USER_WIDGETS + " ("
            + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COLUMN_VIN + " TEXT, "
            + COLUMN_USER_NAME + " TEXT, "
            + COLUMN_WIDGET_ID + " INTEGER, "
            + COLUMN_WIDGET_NAME + " TEXT, "
            + COLUMN_WIDGET_IMAGE + " TEXT, "
            + COLUMN_WIDGET_TYPE + " INTEGER, "
            + COLUMN_SUBSCRIPTION + " TEXT, "
            + COLUMN_EXPIRY_DAYS + " INTEGER, "
            + COLUMN_SELECTED + " INTEGER)";

    // The battery records are kept as the JSON the server sent them in (written back with Gson).
    private static final String CREATE_TABLE_BATTERY_RECORDS = "CREATE TABLE IF NOT EXISTS " + TABLE_BATTERY_RECORDS + " ("
            + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COLUMN_VIN + " TEXT, "
            + COLUMN_USER_NAME + " TEXT, "
            + COLUMN_LAST_UPDATED_DATE + " TEXT, "
            + COLUMN_BATTERY_RECORDS + " TEXT, "
            + COLUMN_INC_TEMP + " TEXT)";

    // user_id is the server's user id from the position record; user_name is the app's user.
    private static final String CREATE_TABLE_MY_CAR_FINDER = "CREATE TABLE IF NOT EXISTS " + TABLE_MY_CAR_FINDER + " ("
            + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COLUMN_VIN + " TEXT, "
            + COLUMN_USER_NAME + " TEXT, "
            + COLUMN_USER_ID + " TEXT, "
            + COLUMN_LATITUDE + " TEXT, "
            + COLUMN_LONGITUDE + " TEXT)";

    private static final String WHERE_UVI_AND_USER = COLUMN_UVI + " = ? AND " + COLUMN_USER_NAME + " = ?";
    private static final String WHERE_VIN_AND_USER = COLUMN_VIN + " = ? AND " + COLUMN_USER_NAME + " = ?";

    private static DatabaseHelper dbInstance;
    private static SQLiteDatabase sqliteDB;

    private final Gson gson = new Gson();

    private DatabaseHelper(Context context) {
        File databaseFile = context.getDatabasePath(DATABASE_NAME);
        databaseFile.getParentFile().mkdirs();
        sqliteDB = SQLiteDatabase.openOrCreateDatabase(databaseFile, Utils._DATABASE_SECURITY_KEY, null);
        sqliteDB.execSQL(CREATE_TABLE_VEHICLES);
        sqliteDB.execSQL(CREATE_TABLE_MASTER_WIDGET);
        sqliteDB.execSQL(CREATE_TABLE_MODELS);
        sqliteDB.execSQL(CREATE_TABLE_USER_WIDGETS);
        sqliteDB.execSQL(CREATE_TABLE_BATTERY_RECORDS);
        sqliteDB.execSQL(CREATE_TABLE_MY_CAR_FINDER);
    }

    /**
     * Returns the one helper, opening the database (and creating its tables) on the first call.
     */
    public static synchronized DatabaseHelper getDBInstance(Context context) {
        if (dbInstance == null) {
            dbInstance = new DatabaseHelper(context);
        }
        return dbInstance;
    }

    /**
     * The open database, for callers that run their own queries. Null until getDBInstance has run.
     */
    public static SQLiteDatabase getSqliteDB() {
        return sqliteDB;
    }

    /**
     * Closes the database. The next getDBInstance opens it again.
     */
    public void close() {
        if (sqliteDB != null) {
            sqliteDB.close();
        }
        sqliteDB = null;
        dbInstance = null;
    }

    // ---- Widgets.json: master widgets and the default widget lists per model year ----

    public void insertInToMasterWidget(List<Widget> widgets) {
        for (Widget widget : widgets) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_WIDGET_ID, widget.getWidgetId());
            values.put(COLUMN_WIDGET_NAME, widget.getWidgetName());
            values.put(COLUMN_WIDGET_IMAGE, widget.getWidgetImage());
            values.put(COLUMN_WIDGET_TYPE, widget.getWidgetType());
            values.put(COLUMN_SUBSCRIPTION, widget.getSubscription());
            sqliteDB.insert(TABLE_MASTER_WIDGET, null, values);
        }
    }

    public void insertInToMasterLeafModel(LeafModels model) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_MODEL, model.getModel());
        values.put(COLUMN_UNSUBSCRIBED_WIDGETS, model.getUnsubscribedwidgets());
        values.put(COLUMN_SUBSCRIBED_WIDGETS, model.getSubscribedwidgets());
        values.put(COLUMN_NOT_SELECTED_WIDGETS, model.getNotselectedwidgets());
        sqliteDB.insert(TABLE_MODELS, null, values);
    }

    /**
     * Returns the widget lists for a model year, or null. Each entry's model is the first model
     * year it covers, so the entry with the highest model not above the given year is taken: with
     * entries 2011, 2016 and 2018, "2017" gets the 2016 entry and "2020" the 2018 one.
     */
    public LeafModels queryWidgetData(String modelYear) {
        Cursor cursor = sqliteDB.rawQuery("SELECT * FROM " + TABLE_MODELS
                + " WHERE CAST(" + COLUMN_MODEL + " AS INTEGER) <= CAST(? AS INTEGER)"
                + " ORDER BY CAST(" + COLUMN_MODEL + " AS INTEGER) DESC LIMIT 1", new String[]{modelYear});
        try {
            if (cursor.moveToFirst()) {
                return new LeafModels(getString(cursor, COLUMN_MODEL), getString(cursor, COLUMN_UNSUBSCRIBED_WIDGETS),
                        getString(cursor, COLUMN_SUBSCRIBED_WIDGETS), getString(cursor, COLUMN_NOT_SELECTED_WIDGETS));
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Returns the master widget with this name, marked selected or not, or null if there is none.
     */
    public Widget queryWidgetFromMaster(String widgetName, boolean isSelected) {
        Cursor cursor = sqliteDB.rawQuery("SELECT * FROM " + TABLE_MASTER_WIDGET + " WHERE " + COLUMN_WIDGET_NAME + " = ?",
                new String[]{widgetName});
        try {
            if (cursor.moveToFirst()) {
                Widget widget = new Widget(getInt(cursor, COLUMN_WIDGET_ID), getString(cursor, COLUMN_WIDGET_NAME),
                        getString(cursor, COLUMN_WIDGET_IMAGE), getInt(cursor, COLUMN_WIDGET_TYPE), getString(cursor, COLUMN_SUBSCRIPTION));
                widget.setSelected(isSelected);
                return widget;
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    // ---- The user's widgets per VIN ----

    /**
     * Stores a widget of the user's VIN: the stored row of the same widget id is updated, or a new
     * row is added at the end of the list.
     */
    public void updateChildWidgetTable(String vin, String userName, Widget widget) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_WIDGET_NAME, widget.getWidgetName());
        values.put(COLUMN_WIDGET_IMAGE, widget.getWidgetImage());
        values.put(COLUMN_WIDGET_TYPE, widget.getWidgetType());
        values.put(COLUMN_SUBSCRIPTION, widget.getSubscription());
        values.put(COLUMN_EXPIRY_DAYS, widget.getExpiryDays());
        values.put(COLUMN_SELECTED, widget.isSelected() ? 1 : 0);
        int updated = sqliteDB.update(TABLE_USER_WIDGETS, values, WHERE_VIN_AND_USER + " AND " + COLUMN_WIDGET_ID + " = ?",
                new String[]{vin, userName, String.valueOf(widget.getWidgetId())});
        if (updated == 0) {
            values.put(COLUMN_VIN, vin);
            values.put(COLUMN_USER_NAME, userName);
            values.put(COLUMN_WIDGET_ID, widget.getWidgetId());
            sqliteDB.insert(TABLE_USER_WIDGETS, null, values);
        }
    }

    /**
     * Returns the user's selected (or not selected) widgets of the VIN, in the order they were
     * stored.
     */
    public ArrayList<Widget> queryUserSelectedWidgets(String vin, String userName, boolean isSelected) {
        return queryWidgets("SELECT * FROM " + TABLE_USER_WIDGETS + " WHERE " + WHERE_VIN_AND_USER + " AND " + COLUMN_SELECTED + " = ?"
                + " ORDER BY " + COLUMN_ID, new String[]{vin, userName, isSelected ? "1" : "0"});
    }

    /**
     * Returns all of the user's widgets of the VIN, in the order they were stored.
     */
    public ArrayList<Widget> queryUserWidgets(String vin, String userName) {
        return queryWidgets("SELECT * FROM " + TABLE_USER_WIDGETS + " WHERE " + WHERE_VIN_AND_USER + " ORDER BY " + COLUMN_ID,
                new String[]{vin, userName});
    }

    /**
     * Returns the number of widgets stored for the user's VIN.
     */
    public int isWidgetAvailable(String vin, String userName) {
        return count(TABLE_USER_WIDGETS, WHERE_VIN_AND_USER, new String[]{vin, userName});
    }

    public void clearChildWidgetTable(String vin, String userName) {
        sqliteDB.delete(TABLE_USER_WIDGETS, WHERE_VIN_AND_USER, new String[]{vin, userName});
    }

    // ---- Vehicles ----

    /**
     * Adds the user's vehicle. Battery records that come with it are stored too, with the interior
     * temperature when that comes as well.
     */
    public void insertInToVehicleTable(Vehicles vehicle, String userName, boolean isSubscribed) {
        ContentValues values = vehicleValues(vehicle, isSubscribed);
        values.put(COLUMN_UVI, vehicle.getUvi());
        values.put(COLUMN_USER_NAME, userName);
        sqliteDB.insert(TABLE_VEHICLES, null, values);
        if (vehicle.getBatteryRecords() != null) {
            String interiorTemp = vehicle.getInteriorTempRecords() != null ? vehicle.getInteriorTempRecords().getInc_temp() : null;
            updateBatteryTable(vehicle.getBatteryRecords(), vehicle.getUvi(), userName, interiorTemp);
        }
    }

    /**
     * Updates the nickname, model year, telematics flag and subscription state of the user's stored
     * vehicle.
     */
    public void updateVehicleDetails(Vehicles vehicle, String userName, boolean isSubscribed) {
        sqliteDB.update(TABLE_VEHICLES, vehicleValues(vehicle, isSubscribed), WHERE_UVI_AND_USER,
                new String[]{vehicle.getUvi(), userName});
    }

    /**
     * Stores the subscription state ("true" or "false") of the user's vehicle.
     */
    public void updateVehicleSubscription(String vin, String userName, String isSubscribed) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_SUBSCRIBED, isSubscribed);
        sqliteDB.update(TABLE_VEHICLES, values, WHERE_UVI_AND_USER, new String[]{vin, userName});
    }

    /**
     * Returns the stored subscription state of the user's vehicle: "true", or "false" (also when the
     * vehicle is not stored).
     */
    public String isVehicleSubscribed(String vin, String userName) {
        String subscribed = queryVehicleColumn(COLUMN_SUBSCRIBED, vin, userName);
        return subscribed != null ? subscribed : "false";
    }

    /**
     * Removes the user's vehicle and what is stored for it: battery records, widgets and car finder
     * positions.
     */
    public void deleteUserVins(String vin, String userName) {
        String[] whereArgs = new String[]{vin, userName};
        sqliteDB.delete(TABLE_VEHICLES, WHERE_UVI_AND_USER, whereArgs);
        sqliteDB.delete(TABLE_BATTERY_RECORDS, WHERE_VIN_AND_USER, whereArgs);
        sqliteDB.delete(TABLE_USER_WIDGETS, WHERE_VIN_AND_USER, whereArgs);
        sqliteDB.delete(TABLE_MY_CAR_FINDER, WHERE_VIN_AND_USER, whereArgs);
    }

    /**
     * Returns the user's vehicles in the order they were stored, with VIN, nickname, model year and
     * telematics flag set.
     */
    public ArrayList<Vehicles> queryVehiclesList(String userName) {
        ArrayList<Vehicles> vehicles = new ArrayList<>();
        Cursor cursor = sqliteDB.rawQuery("SELECT * FROM " + TABLE_VEHICLES + " WHERE " + COLUMN_USER_NAME + " = ? ORDER BY " + COLUMN_ID,
                new String[]{userName});
        try {
            while (cursor.moveToNext()) {
                Vehicles vehicle = new Vehicles();
                vehicle.setUvi(getString(cursor, COLUMN_UVI));
                vehicle.setNickname(getString(cursor, COLUMN_NICKNAME));
                vehicle.setModelyear(getString(cursor, COLUMN_MODEL_YEAR));
                vehicle.setTelematicsenabled(getString(cursor, COLUMN_TELEMATICS_ENABLED));
                vehicles.add(vehicle);
            }
        } finally {
            cursor.close();
        }
        return vehicles;
    }

    /**
     * Returns the VINs stored for any user, each once.
     */
    public ArrayList<String> queryVehicleList() {
        ArrayList<String> vins = new ArrayList<>();
        Cursor cursor = sqliteDB.rawQuery("SELECT DISTINCT " + COLUMN_UVI + " FROM " + TABLE_VEHICLES, null);
        try {
            while (cursor.moveToNext()) {
                vins.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return vins;
    }

    public int getVehicleCount(String userName) {
        return count(TABLE_VEHICLES, COLUMN_USER_NAME + " = ?", new String[]{userName});
    }

    /**
     * Returns the nickname of the user's vehicle, or "" when there is none.
     */
    public String queryCarName(String vin, String userName) {
        String nickname = queryVehicleColumn(COLUMN_NICKNAME, vin, userName);
        return nickname != null ? nickname : "";
    }

    /**
     * Returns the nickname of the user's vehicle, or null when there is none.
     */
    public String queryVehicleNickName(String vin, String userName) {
        return queryVehicleColumn(COLUMN_NICKNAME, vin, userName);
    }

    // ---- Battery and interior temperature records ----

    /**
     * Stores the last battery records and interior temperature of the user's vehicle, replacing
     * what was stored for it.
     */
    public void updateBatteryTable(BatteryRecords batteryRecords, String vin, String userName, String interiorTemp) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_LAST_UPDATED_DATE, batteryRecords.getLastUpdatedDateAndTime());
        values.put(COLUMN_BATTERY_RECORDS, gson.toJson(batteryRecords));
        values.put(COLUMN_INC_TEMP, interiorTemp);
        int updated = sqliteDB.update(TABLE_BATTERY_RECORDS, values, WHERE_VIN_AND_USER, new String[]{vin, userName});
        if (updated == 0) {
            values.put(COLUMN_VIN, vin);
            values.put(COLUMN_USER_NAME, userName);
            sqliteDB.insert(TABLE_BATTERY_RECORDS, null, values);
        }
    }

    /**
     * Returns the stored battery records of the user's vehicle, or null.
     */
    public BatteryRecords queryBatteryRecords(String vin, String userName) {
        String json = queryBatteryColumn(COLUMN_BATTERY_RECORDS, vin, userName);
        return json != null ? gson.fromJson(json, BatteryRecords.class) : null;
    }

    /**
     * Returns the stored interior temperature of the user's vehicle, or null.
     */
    public String queryInteriorTemperature(String vin, String userName) {
        return queryBatteryColumn(COLUMN_INC_TEMP, vin, userName);
    }

    /**
     * Returns the date of the stored battery records of the user's vehicle, or "" when none is
     * stored.
     */
    public String queryLastUpdatedDate(String vin, String userName) {
        String lastUpdatedDate = queryBatteryColumn(COLUMN_LAST_UPDATED_DATE, vin, userName);
        return lastUpdatedDate != null ? lastUpdatedDate : "";
    }

    // ---- Car finder positions ----

    /**
     * Adds the positions for the app's user.
     */
    public void insertInToMyCarfinderTable(ArrayList<MyCarFinder> positions, String userName) {
        for (MyCarFinder position : positions) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_VIN, position.getVin());
            values.put(COLUMN_USER_NAME, userName);
            values.put(COLUMN_USER_ID, position.getUser_id());
            values.put(COLUMN_LATITUDE, position.getLatitude());
            values.put(COLUMN_LONGITUDE, position.getLongitude());
            sqliteDB.insert(TABLE_MY_CAR_FINDER, null, values);
        }
    }

    /**
     * Returns the position stored last for the user's vehicle, or null.
     */
    public MyCarFinder queryVehlocRecords(String vin, String userName) {
        Cursor cursor = sqliteDB.rawQuery("SELECT * FROM " + TABLE_MY_CAR_FINDER + " WHERE " + WHERE_VIN_AND_USER
                + " ORDER BY " + COLUMN_ID + " DESC LIMIT 1", new String[]{vin, userName});
        try {
            if (cursor.moveToFirst()) {
                MyCarFinder position = new MyCarFinder();
                position.setVin(getString(cursor, COLUMN_VIN));
                position.setUser_id(getString(cursor, COLUMN_USER_ID));
                position.setLatitude(getString(cursor, COLUMN_LATITUDE));
                position.setLongitude(getString(cursor, COLUMN_LONGITUDE));
                return position;
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    // ---- Helpers ----

    private ContentValues vehicleValues(Vehicles vehicle, boolean isSubscribed) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NICKNAME, vehicle.getNickname());
        values.put(COLUMN_MODEL_YEAR, vehicle.getModelyear());
        values.put(COLUMN_TELEMATICS_ENABLED, vehicle.getTelematicsenabled());
        values.put(COLUMN_SUBSCRIBED, String.valueOf(isSubscribed));
        return values;
    }

    private String queryVehicleColumn(String column, String vin, String userName) {
        return queryFirstString("SELECT " + column + " FROM " + TABLE_VEHICLES + " WHERE " + WHERE_UVI_AND_USER
                + " ORDER BY " + COLUMN_ID + " LIMIT 1", new String[]{vin, userName});
    }

    private String queryBatteryColumn(String column, String vin, String userName) {
        return queryFirstString("SELECT " + column + " FROM " + TABLE_BATTERY_RECORDS + " WHERE " + WHERE_VIN_AND_USER
                + " ORDER BY " + COLUMN_ID + " LIMIT 1", new String[]{vin, userName});
    }

    private String queryFirstString(String sql, String[] selectionArgs) {
        Cursor cursor = sqliteDB.rawQuery(sql, selectionArgs);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    private int count(String table, String whereClause, String[] whereArgs) {
        Cursor cursor = sqliteDB.rawQuery("SELECT COUNT(*) FROM " + table + " WHERE " + whereClause, whereArgs);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    private ArrayList<Widget> queryWidgets(String sql, String[] selectionArgs) {
        ArrayList<Widget> widgets = new ArrayList<>();
        Cursor cursor = sqliteDB.rawQuery(sql, selectionArgs);
        try {
            while (cursor.moveToNext()) {
                Widget widget = new Widget(getInt(cursor, COLUMN_WIDGET_ID), getString(cursor, COLUMN_WIDGET_NAME),
                        getString(cursor, COLUMN_WIDGET_IMAGE), getInt(cursor, COLUMN_WIDGET_TYPE), getString(cursor, COLUMN_SUBSCRIPTION));
                widget.setExpiryDays(getInt(cursor, COLUMN_EXPIRY_DAYS));
                widget.setSelected(getInt(cursor, COLUMN_SELECTED) == 1);
                widgets.add(widget);
            }
        } finally {
            cursor.close();
        }
        return widgets;
    }

    private static String getString(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    private static int getInt(Cursor cursor, String column) {
        return cursor.getInt(cursor.getColumnIndexOrThrow(column));
    }
}
