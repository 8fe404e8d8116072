package com.ralrovex.android.nissan_NCI.Objects;

/**
 * Distance travelled (metres) and energy economy (miles/kWh) of one period of the driving
 * records, as decimal strings.
 */
public class CarKarteGraphInfoTravelDistanceAndElectricMileage {
    private String travelDistance;
    private String electricMileage;

    public String getTravelDistance() {
        return travelDistance;
    }

    public void setTravelDistance(String travelDistance) {
        this.travelDistance = travelDistance;
    }

    public String getElectricMileage() {
        return electricMileage;
    }

    public void setElectricMileage(String electricMileage) {
        this.electricMileage = electricMileage;
    }
}
