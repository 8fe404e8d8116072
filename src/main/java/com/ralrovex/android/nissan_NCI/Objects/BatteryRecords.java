package com.ralrovex.android.nissan_NCI.Objects;

import java.io.Serializable;

/**
 * The "batteryRecords" object of a vehicle: charge state, plug state, cruising ranges in metres
 * with the climate control on and off, and the time to a full charge per charger type. Screens
 * pass it to each other as a Serializable intent extra.
 */
public class BatteryRecords implements Serializable {
    private String operationResult;
    private String lastUpdatedDateAndTime;
    private BatteryStatus batteryStatus;
    private String pluginState;
    private int cruisingRangeAcOn;
    private int cruisingRangeAcOff;
    private TimeRequired timeRequired;
    private TimeRequired200 timeRequired200;
    private TimeRequired200_6kW timeRequired200_6kW;

    public String getOperationResult() {
        return operationResult;
    }

    public String getLastUpdatedDateAndTime() {
        return lastUpdatedDateAndTime;
    }

    public BatteryStatus getBatteryStatus() {
        return batteryStatus;
    }

    public String getPluginState() {
        return pluginState;
    }

    public int getCruisingRangeAcOn() {
        return cruisingRangeAcOn;
    }

    public int getCruisingRangeAcOff() {
        return cruisingRangeAcOff;
    }

    public TimeRequired getTimeRequired() {
        return timeRequired;
    }

    public TimeRequired200 getTimeRequired200() {
        return timeRequired200;
    }

    public TimeRequired200_6kW getTimeRequired200_6kW() {
        return timeRequired200_6kW;
    }

    /**
     * The "batteryStatus" object: battery capacity and remaining amount, and the charging status
     * (for example NOT_CHARGING or NORMAL_CHARGING).
     */
    public static class BatteryStatus implements Serializable {
        private String batteryChargingStatus;
        private int batteryCapacity;
        private int batteryRemainingAmount;

        public String getBatteryChargingStatus() {
            return batteryChargingStatus;
        }

        public int getBatteryCapacity() {
            return batteryCapacity;
        }

        public int getBatteryRemainingAmount() {
            return batteryRemainingAmount;
        }
    }
}
