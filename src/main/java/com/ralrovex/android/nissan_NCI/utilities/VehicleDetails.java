/*
 * Keeps one vehicle's latest status in mutable fields. These cover identity, timing, temperature,
 * charge and distance values as strings, a map position, a list of history entries and two flags.
 * Setters other than setHistoryDataItems and setShowPinPasswordMessage write the new value to the
 * debug log under TAG before storing it. String fields read null until set. History entries arrive
 * as comma-separated strings and are turned into HistoryDataItem objects.
 */
package com.ralrovex.android.nissan_NCI.utilities;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

/*
 * VehicleDetails are saved in a single object.
 */
public class VehicleDetails {

    private static final String TAG = "VehicleDetails";
    private String vin = null;
    private String vehicleName = null;
    private String lateUpdateTime = null;
    private String temperature = null;
    private String chargePercentage = null;
    private String minDistanceTravelled = null;
    private String maxDistanceTravelled = null;
    private String timeTravelled = null;
    private String chargeStatus = null;
    private String modelYear = null;
    /**
     * Starts at 0,0, so getLocationValue returns a non-null point before any setter call.
     */
    private LatLng locationValue = new LatLng(0, 0);
    /**
     * The single list instance kept for the object's lifetime; setHistoryDataItems refills it in
     * place.
     */
    private ArrayList<HistoryDataItem> historyDataItems = new ArrayList<>();

    private boolean svlStatus = false;
    private boolean showPinPasswordMessage = false;

    /**
     * Returns the internal list itself, so a later setHistoryDataItems call clears and refills
     * what callers already hold.
     */
    public ArrayList<HistoryDataItem> getHistoryDataItems() {
        return historyDataItems;
    }

    public void setHistoryDataItems(String[] _historyDataItems) {
        // The list is cleared before the null check, so a null array leaves the history empty
        // rather than keeping old entries.
        this.historyDataItems.clear();
        if (_historyDataItems == null)
            return;
        for (String addressMessage : _historyDataItems) {
            // each entry holds five comma-separated fields; others are skipped
            String[] detailsHistory = addressMessage.split(",");
            if (detailsHistory.length == 5) {
                // The first two fields are passed in swapped order, so "a,b,c,d,e" becomes
                // HistoryDataItem(b, a, c, d, e). String.split drops trailing empty fields, so
                // "a,b,c,d," yields four parts and is skipped.
                HistoryDataItem historyDataItem = new HistoryDataItem(detailsHistory[1], detailsHistory[0], detailsHistory[2], detailsHistory[3], detailsHistory[4]);
                historyDataItems.add(historyDataItem);
            }
        }


    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        Log.d(TAG, "setVin:" + vin);
        this.vin = vin;
    }

    public String getModelYear() {
        return modelYear;
    }

    public void setModelYear(String modelYear) {
        Log.d(TAG, "setModelYear:" + modelYear);
        this.modelYear = modelYear;
    }


    public String getChargeStatus() {
        return chargeStatus;
    }

    public void setChargeStatus(String chargeStatus) {
        Log.d(TAG, "setChargeStatus:" + chargeStatus);
        this.chargeStatus = chargeStatus;
    }

    public String getVehicleName() {
        return vehicleName;
    }

    public void setVehicleName(String vehicleName) {
        Log.d(TAG, "setVehicleName:" + vehicleName);
        this.vehicleName = vehicleName;
    }

    public String getLateUpdateTime() {
        return lateUpdateTime;
    }

    public void setLateUpdateTime(String lateUpdateTime) {
        Log.d(TAG, "setLateUpdateTime:" + lateUpdateTime);
        this.lateUpdateTime = lateUpdateTime;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        Log.d(TAG, "setTemperature:" + temperature);
        this.temperature = temperature;
    }

    public String getChargePercentage() {
        return chargePercentage;
    }

    public void setChargePercentage(String chargePercentage) {
        Log.d(TAG, "setChargePercentage:" + chargePercentage);
        this.chargePercentage = chargePercentage;
    }

    public String getMinDistanceTravelled() {
        return minDistanceTravelled;
    }

    public void setMinDistanceTravelled(String minDistanceTravelled) {
        Log.d(TAG, "setMinDistanceTravelled:" + minDistanceTravelled);
        this.minDistanceTravelled = minDistanceTravelled;
    }

    public String getMaxDistanceTravelled() {
        return maxDistanceTravelled;
    }

    public void setMaxDistanceTravelled(String maxDistanceTravelled) {
        Log.d(TAG, "setMaxDistanceTravelled:" + maxDistanceTravelled);
        this.maxDistanceTravelled = maxDistanceTravelled;
    }

    public String getTimeTravelled() {
        return timeTravelled;
    }

    public void setTimeTravelled(String timeTravelled) {
        Log.d(TAG, "setTimeTravelled:" + timeTravelled);
        this.timeTravelled = timeTravelled;
    }

    public LatLng getLocationValue() {
        return locationValue;
    }

    public void setLocationValue(LatLng locationValue) {
        // The value is logged through LatLng's toString before it is stored; a null argument is
        // stored as is and replaces the 0,0 default.
        Log.d(TAG, "setLocationValue:" + locationValue);
        this.locationValue = locationValue;
    }

    public boolean isSvlStatus() {
        return svlStatus;
    }

    public void setSvlStatus(boolean svlStatus) {
        Log.d(TAG, "setSvlStatus:" + svlStatus);
        this.svlStatus = svlStatus;
    }

    public boolean isShowPinPasswordMessage() {
        return showPinPasswordMessage;
    }

    public void setShowPinPasswordMessage(boolean showPinPasswordMessage) {
        this.showPinPasswordMessage = showPinPasswordMessage;
    }

}
