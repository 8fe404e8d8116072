package com.ralrovex.android.nissan_NCI.Objects;

import com.google.gson.annotations.SerializedName;

/**
 * A distance with its unit, MILE or KILOMETER, as in the valet alert radius. The request side
 * names the unit "unit" and the status answer "distanceUnit", so both keys are read.
 */
public class Distance {
    @SerializedName(value = "unit", alternate = {"distanceUnit"})
    private String unit;
    private double value;

    public String getUnit() {
        return unit;
    }

    public double getValue() {
        return value;
    }
}
