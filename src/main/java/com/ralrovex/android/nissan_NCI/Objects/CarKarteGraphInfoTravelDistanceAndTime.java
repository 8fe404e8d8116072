package com.ralrovex.android.nissan_NCI.Objects;

/**
 * Distance travelled (metres) and driving time (seconds) of one period of the driving records,
 * as decimal strings.
 */
public class CarKarteGraphInfoTravelDistanceAndTime {
    private String travelDistance;
    private String travelTime;

    public String getTravelDistance() {
        return travelDistance;
    }

    public void setTravelDistance(String travelDistance) {
        this.travelDistance = travelDistance;
    }

    public String getTravelTime() {
        return travelTime;
    }

    public void setTravelTime(String travelTime) {
        this.travelTime = travelTime;
    }
}
