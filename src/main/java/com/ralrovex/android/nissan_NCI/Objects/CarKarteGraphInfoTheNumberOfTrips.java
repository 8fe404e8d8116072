package com.ralrovex.android.nissan_NCI.Objects;

/**
 * Number of trips in one period of the driving records, as an integer string.
 */
public class CarKarteGraphInfoTheNumberOfTrips {
    private String numberOfTrips;

    public String getNumberOfTrips() {
        return numberOfTrips;
    }

    public void setNumberOfTrips(String numberOfTrips) {
        this.numberOfTrips = numberOfTrips;
    }
}
