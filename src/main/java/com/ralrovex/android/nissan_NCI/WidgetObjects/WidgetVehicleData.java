/*
 * Plain holder of public fields for one vehicle's widget display: battery level, distance and
 * charging text, identity, and flags for command results and running animations. It has no
 * behavior.
 */
package com.ralrovex.android.nissan_NCI.WidgetObjects;

public class WidgetVehicleData {
    public int batteryPercentage;
    public String distance;
    public String chargingStatus;
    public String nickname;
    public String vin;
    public int modelYear;
    public boolean isClimateSuccess;
    public boolean isClimateOffSuccess;
    public boolean isChargeSuccess;
    public boolean isChargeAnimation;
    public boolean isClimateAnimation;
    public boolean isClimateOffAnimation;
    public boolean isBatteryRefreshAnimation;
}
