package com.ralrovex.android.nissan_NCI.Objects;

/**
 * Top values of the two y axes of the distance and time chart: distance on the left, hours on
 * the right.
 */
public class YLabelsTop {
    private int distance;
    private int time;

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
